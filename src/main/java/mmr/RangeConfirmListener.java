package mmr;

import android.content.DialogInterface;

import app.util.AppPreferences;

import com.pelvevan.dota.topdraft.activity.settings.SettingsActivity;

import kotlin.jvm.internal.Ref;

/**
 * OK of the MMR range dialog: stores the chosen index, then updates the summary and the switch.
 */
public final class RangeConfirmListener implements DialogInterface.OnClickListener {

    public final Ref.IntRef selectedIndex;
    public final SettingsActivity.SettingsFragment fragment;

    public RangeConfirmListener(Ref.IntRef selectedIndex, SettingsActivity.SettingsFragment fragment) {
        this.selectedIndex = selectedIndex;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppPreferences.INSTANCE.setMmrRangeIndex(selectedIndex.element);
        fragment.updateMmrRangeSummary();
    }

}
