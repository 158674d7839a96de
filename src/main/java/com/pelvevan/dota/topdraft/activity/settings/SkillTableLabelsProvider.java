/*
 * Supplies the lazy value behind SettingsFragment.skillTableLabels by reading the
 * skill_table_labels string array from the fragment's resources on first use.
 */
package com.pelvevan.dota.topdraft.activity.settings;

import com.pelvevan.dota.topdraft.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SkillTableLabelsProvider extends Lambda implements Function0 {

    public final SettingsActivity.SettingsFragment fragment;

    @Override
    public final Object invoke() {
        // getResources needs the fragment attached to a context, so the first read of the lazy
        // value must happen while the fragment is attached.
        return this.fragment.getResources().getStringArray(R.array.skill_table_labels);
    }

    public SkillTableLabelsProvider(SettingsActivity.SettingsFragment fragment) {
        // The 0 is the function's arity and matches the zero arguments of Function0.
        super(0);
        this.fragment = fragment;
    }

}
