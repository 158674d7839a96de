package mmr;

import android.content.DialogInterface;

import com.pelvevan.dota.topdraft.activity.settings.SettingsActivity;

/**
 * Runs whenever the MMR range dialog goes away. Without OK nothing was stored, so the summary and
 * the switch (which a click may have turned on) go back to the stored range.
 */
public final class RangeDialogListener implements DialogInterface.OnDismissListener {

    public final SettingsActivity.SettingsFragment fragment;

    public RangeDialogListener(SettingsActivity.SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        fragment.updateMmrRangeSummary();
    }

}
