package prefs;

import androidx.preference.Preference;
import androidx.preference.TwoStatePreference;

import app.util.AppPreferences;

import com.pelvevan.dota.topdraft.activity.settings.SettingsActivity;
import com.pelvevan.dota.topdraft.network.UpdateMatchupsWorker;

/**
 * Click listener of the settings preferences. The kind selects the behaviour: 0 the MMR switch, 1
 * the MMR range, 2 auto update (target is then the worker's companion, else the fragment).
 */
public final class PreferenceClickHandler implements Preference.OnPreferenceClickListener {

    public final int kind;
    public final Object target;

    public PreferenceClickHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        switch (kind) {
            case 0: {
                SettingsActivity.SettingsFragment fragment = (SettingsActivity.SettingsFragment) target;
                // The switch has already toggled: on asks for a range, off clears it.
                if (((TwoStatePreference) preference).isChecked()) {
                    fragment.showMmrRangeDialog();
                } else {
                    AppPreferences.INSTANCE.setMmrRangeIndex(-1);
                    fragment.updateMmrRangeSummary();
                }
                return true;
            }
            case 1:
                ((SettingsActivity.SettingsFragment) target).showMmrRangeDialog();
                return true;
            default:
                // schedule() reads the switch, already stored, and enqueues or cancels the work.
                ((UpdateMatchupsWorker.Companion) target).schedule();
                return true;
        }
    }

}
