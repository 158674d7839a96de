/*
 * Hosts the settings screen: the activity installs a toolbar with an up arrow and puts a
 * SettingsFragment in the fragment container. The fragment inflates the preference XML, and
 * initPreferences looks up the MMR range row and the switch for MMR data, fills in their state and
 * attaches click handlers. showMmrRangeDialog offers the range labels as single-choice items, and
 * its listeners share an IntRef that holds the selected index. updateMmrRangeSummary keeps the
 * switch and the summary in step with the index stored in AppPreferences, where -1 means no range
 * is chosen.
 */
package com.pelvevan.dota.topdraft.activity.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreferenceCompat;
import androidx.preference.TwoStatePreference;

import app.draft.ChoiceClickListener;

import app.util.AppPreferences;

import com.pelvevan.dota.topdraft.R;
import com.pelvevan.dota.topdraft.network.UpdateMatchupsWorker;

import androidx.appcompat.app.AppCompatActivity;

import androidx.fragment.app.FragmentManager;

import kotlin.Lazy;

import androidx.appcompat.app.ActionBar;

import mmr.RangeConfirmListener;
import mmr.RangeDialogListener;

import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceFragmentCompat;
import androidx.fragment.app.FragmentTransaction;

import prefs.PreferenceClickHandler;

import kotlin.jvm.internal.Ref;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * Preferences for the app.
 */
public final class SettingsActivity extends AppCompatActivity {

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Once setSupportActionBar has installed the toolbar it becomes the action bar, and the up
        // arrow enabled here arrives in onOptionsItemSelected as android.R.id.home.
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();

        // Display the fragment.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes any fragment already in the container, including one restored after the
        // activity is recreated, so only one settings fragment is ever shown.
        transaction.replace(R.id.fragment, new SettingsFragment(), null);
        transaction.commit();
    }

    @Override public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case (android.R.id.home):
                // The up arrow is routed through the back dispatcher, so it does whatever back
                // does here, by default finishing this activity.
                getOnBackPressedDispatcher().onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Fragment for the settings page.
     */
    public static final class SettingsFragment extends PreferenceFragmentCompat {

        public static final int DEFAULT_INT = 0;

        /**
         * Backed by SkillTableLabelsProvider; the MMR range methods cast its value to String[] and index it with
         * the stored MMR range index.
         */
        public final Lazy skillTableLabels = LazyKt.lazy(new SkillTableLabelsProvider(this));

        /**
         * Both preference fields stay null until initPreferences assigns them. Any access before that ends in
         * the throw null branches.
         */
        public Preference mmrRangeIndexPreference;

        public SwitchPreferenceCompat mmrRangeSwitchPreference;

        /**
         * The two fields must be assigned before the summary update runs, because it dereferences both and throws
         * when either is null.
         */
        public final void initPreferences() {
            // findPreference returns null when the current screen has no preference with that key,
            // and checkNotNull turns that into an immediate exception instead of a later failure.
            Preference prefX = findPreference(getString(R.string.pref_mmr_range_key));
            Intrinsics.checkNotNull(prefX);
            mmrRangeIndexPreference = prefX;
            Preference prefX_2 = findPreference(getString(R.string.pref_use_mmr_data_key));
            Intrinsics.checkNotNull(prefX_2);
            // The cast throws ClassCastException if the XML puts this key on a preference that is
            // not a SwitchPreferenceCompat.
            mmrRangeSwitchPreference = (SwitchPreferenceCompat) prefX_2;

            // Initialize the title and summary.
            updateMmrRangeSummary();

            // Set click listeners.
            Preference switchPref = mmrRangeSwitchPreference;
            if (switchPref != null) {
                // Both MMR handlers are given this fragment, so a click on either row can call
                // back into it, for example to open the range dialog.
                switchPref.setOnPreferenceClickListener(new PreferenceClickHandler(0, this));
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mmrRangeSwitchPreference");
                throw null;
            }
            Preference indexPref = mmrRangeIndexPreference;
            if (indexPref != null) {
                indexPref.setOnPreferenceClickListener(new PreferenceClickHandler(1, this));
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mmrRangeIndexPreference");
                throw null;
            }

            // Wire up data reload functionality.
            Preference prefX_3 = findPreference(getString(R.string.pref_auto_update_key));
            Intrinsics.checkNotNull(prefX_3);
            // This handler gets the worker's companion instead of the fragment, so a click on the
            // auto-update row reaches the worker directly.
            prefX_3.setOnPreferenceClickListener(new PreferenceClickHandler(2, UpdateMatchupsWorker.Companion));

        }

        /**
         * This must run after super.onCreate. Otherwise the manager is null and the RuntimeException below
         * is thrown.
         */
        @Override public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            PreferenceManager prefManager = getPreferenceManager();
            if (prefManager != null) {
                Context context = requireContext();
                // inflateFromResource builds the whole tree from R.xml.preferences, and a non-null
                // rootKey then picks a nested PreferenceScreen inside it as the displayed root.
                PreferenceScreen screen = prefManager.inflateFromResource(context, R.xml.preferences, null);
                Preference root = screen;
                Preference preference = root;
                if (rootKey != null) {
                    root = screen.findPreference(rootKey);
                    // instanceof is false for null, so a key that is not found and a key on a
                    // preference that is not a screen both end in this exception.
                    if (!(root instanceof PreferenceScreen)) {
                        throw new IllegalArgumentException("Preference object with key " + rootKey + " is not a PreferenceScreen");
                    }
                    preference = root;
                }
                PreferenceScreen newRoot = (PreferenceScreen) preference;
                setPreferenceScreen(newRoot);
                // initPreferences has to follow setPreferenceScreen, because its findPreference
                // calls search the screen set here.
                initPreferences();
            } else {
                throw new RuntimeException("This should be called after super.onCreate.");
            }
        }

        // Opens the dialog to change the MMR range used.
        public final void showMmrRangeDialog() {
            final AppPreferences appPreferences = AppPreferences.INSTANCE;
            // The stored index serves as the preselected row and as the starting value of
            // selectedIndex. A value of -1 leaves no row checked.
            int currentIndex = appPreferences.getMmrRangeIndex();
            // A mutable box shared by the choice listener and the confirm listener, so the index a
            // tap records is the one OK sees.
            final Ref.IntRef selectedIndex = new Ref.IntRef();
            selectedIndex.element = currentIndex;
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext(), 0);
            builder.setTitle(R.string.pref_mmr_range_title);
            // The first read of skillTableLabels loads the string array. Its order must match the
            // stored indices, because updateMmrRangeSummary indexes the same array with the same
            // value.
            builder.setSingleChoiceItems((String[]) skillTableLabels.getValue(), currentIndex, new ChoiceClickListener(1, selectedIndex));

            RangeConfirmListener confirmListener = new RangeConfirmListener(selectedIndex, this);
            builder.setPositiveButton(android.R.string.ok, confirmListener);
            // Cancel has no listener, so it only closes the dialog. The dismiss listener below
            // still runs, because dismissal follows every button press and every outside tap.
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.setOnDismissListener(new RangeDialogListener(this));
            builder.show();
        }

        // Update the MMR range summary.
        public final void updateMmrRangeSummary() {
            final AppPreferences appPreferences = AppPreferences.INSTANCE;
            // -1 turns the switch off and shows the generic summary. Any other value turns the
            // switch on and shows that label: index 2, for example, shows the third entry of
            // skill_table_labels.
            if (appPreferences.getMmrRangeIndex() == -1) {
                TwoStatePreference switchPref = mmrRangeSwitchPreference;
                if (switchPref != null) {
                    switchPref.setChecked(false);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mmrRangeSwitchPreference");
                    throw null;
                }
                Preference indexPref = mmrRangeIndexPreference;
                if (indexPref != null) {
                    indexPref.setSummary(getString(R.string.pref_mmr_range_summary));
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mmrRangeIndexPreference");
                    throw null;
                }
            } else {
                TwoStatePreference switchPref = mmrRangeSwitchPreference;
                if (switchPref != null) {
                    switchPref.setChecked(true);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mmrRangeSwitchPreference");
                    throw null;
                }
                Preference indexPref = mmrRangeIndexPreference;
                if (indexPref != null) {
                    // An index past the end of the array, or a negative value other than -1,
                    // throws ArrayIndexOutOfBoundsException here.
                    indexPref.setSummary(((String[]) skillTableLabels.getValue())[appPreferences.getMmrRangeIndex()]);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mmrRangeIndexPreference");
                    throw null;
                }
            }
        }

    }

}
