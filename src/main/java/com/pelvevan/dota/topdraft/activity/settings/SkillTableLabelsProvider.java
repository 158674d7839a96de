package com.pelvevan.dota.topdraft.activity.settings;

import com.pelvevan.dota.topdraft.R;

import v9.g_2;

public final class SkillTableLabelsProvider extends g_2 implements u9.a_2 {

    public final SettingsActivity.SettingsFragment fragment;

    /**
     * Returns the skill_table_labels string array, which the fragment casts to String[].
     */
    @Override
    public final Object c() {
        return this.fragment.n().getStringArray(R.array.skill_table_labels);
    }

    public SkillTableLabelsProvider(SettingsActivity.SettingsFragment fragment) {
        super(0);
        this.fragment = fragment;
    }

}
