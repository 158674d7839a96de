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

import f.p_2;

import h1.p0_2;

import i9.h_2;

import k6.g_2;

import mmr.RangeConfirmListener;
import mmr.RangeDialogListener;

import n1.b0_2;
import n1.s;
import n1.x_2;

import prefs.PreferenceClickHandler;

import v9.o_2;

/**
 * Preferences for the app.
 */
public final class SettingsActivity extends p_2 {

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        q(toolbar);
        final g_2 actionBar = o();
        // The action bar can be null, so the two flags are set only when it exists.
        if (actionBar != null) {
            actionBar.U(true);
            actionBar.T(true);
        }
        p0_2 fragmentManager = l();

        // Display the fragment.
        h1.a_2 transaction = new h1.a_2(fragmentManager);
        transaction.e(R.id.fragment, new SettingsFragment(), null, 2);
        transaction.d(false);
    }

    @Override public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home button is consumed here; every other item goes to the superclass.
            case (android.R.id.home):
                k().b();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Fragment for the settings page.
     */
    public static final class SettingsFragment extends s {

        public static final int DEFAULT_INT = 0;

        /**
         * Backed by SkillTableLabelsProvider; V and W cast its value to String[] and index it with
         * the stored MMR range index.
         */
        public final h_2 skillTableLabels = new h_2(new SkillTableLabelsProvider(this));

        /**
         * Both preference fields stay null until T assigns them. Any access before that ends in
         * the throw null branches.
         */
        public Preference mmrRangeIndexPreference;

        public SwitchPreferenceCompat mmrRangeSwitchPreference;

        /**
         * The two fields must be assigned before W runs, because W dereferences both and throws
         * when either is null.
         */
        @Override public final void T() {
            Preference prefX = i0.g.x(o(R.string.pref_mmr_range_key));
            h8.g_2.h(prefX);
            mmrRangeIndexPreference = prefX;
            Preference prefX_2 = i0.g.x(o(R.string.pref_use_mmr_data_key));
            h8.g_2.h(prefX_2);
            mmrRangeSwitchPreference = (SwitchPreferenceCompat) prefX_2;

            // Initialize the title and summary.
            W();

            // Set click listeners.
            Preference switchPref = mmrRangeSwitchPreference;
            if (switchPref != null) {
                // One PreferenceClickHandler class serves all three preferences. The first
                // argument selects the behaviour: 0 for the switch, 1 for the range, 2 for auto
                // update.
                switchPref.r = new PreferenceClickHandler(0, this);
            } else {
                h8.g_2.O("mmrRangeSwitchPreference");
                throw null;
            }
            Preference indexPref = mmrRangeIndexPreference;
            if (indexPref != null) {
                indexPref.r = new PreferenceClickHandler(1, this);
            } else {
                h8.g_2.O("mmrRangeIndexPreference");
                throw null;
            }

            // Wire up data reload functionality.
            Preference prefX_3 = i0.g.x(o(R.string.pref_auto_update_key));
            h8.g_2.h(prefX_3);
            // This handler gets the worker's companion rather than the fragment.
            prefX_3.r = new PreferenceClickHandler(2, UpdateMatchupsWorker.companion);

        }

        /**
         * This must run after super.onCreate. Otherwise i0 is null and the RuntimeException below
         * is thrown.
         */
        @Override public final void U(String rootKey) {
            b0_2 prefManager = this.i0;
            if (prefManager != null) {
                Context context = N();
                // This flag stays true across inflation, attaching and the pending editor apply.
                // Keep those steps between the two assignments.
                prefManager.e = true;
                x_2 inflater = new x_2(context, prefManager);
                XmlResourceParser parser = context.getResources().getXml(R.xml.preferences);
                PreferenceGroup group;
                try {
                    group = inflater.c(parser);
                } finally {
                    parser.close();
                }
                PreferenceScreen screen = (PreferenceScreen) group;
                Preference prefX = screen;
                prefX.j(prefManager);
                SharedPreferences.Editor editor = prefManager.d;
                if (editor != null) {
                    editor.apply();
                }
                prefManager.e = false;
                boolean result = true;
                Preference preference = prefX;
                // A null rootKey uses the whole inflated screen. A non-null key must name a nested
                // PreferenceScreen, or an IllegalArgumentException is thrown.
                if (rootKey != null) {
                    prefX = screen.x(rootKey);
                    if (!(prefX instanceof PreferenceScreen)) {
                        throw new IllegalArgumentException("Preference object with key " + rootKey + " is not a PreferenceScreen");
                    }
                    preference = prefX;
                }
                PreferenceScreen newRoot = (PreferenceScreen) preference;
                PreferenceGroup oldRoot = prefManager.g;
                // The root is swapped only when it differs, and the old root is handled first. An
                // unchanged root leaves result false, so nothing is posted.
                if (newRoot != oldRoot) {
                    if (oldRoot != null) {
                        oldRoot.m();
                    }
                    prefManager.g = newRoot;
                } else {
                    result = false;
                }
                if (result && newRoot != null) {
                    k0 = true;
                    if (l0) {
                        Handler handler = n0;
                        // The hasMessages check keeps at most one message 1 queued, so repeated
                        // calls collapse into one.
                        if (!handler.hasMessages(1)) {
                            handler.obtainMessage(1).sendToTarget();
                        }
                    }
                }
            } else {
                throw new RuntimeException("This should be called after super.onCreate.");
            }
        }

        // Opens the dialog to change the MMR range used.
        public final void V() {
            final AppPreferences appPreferences = AppPreferences.INSTANCE;
            int currentIndex = appPreferences.getMmrRangeIndex2();
            final o_2 selectedIndex = new o_2();
            selectedIndex.n = currentIndex;
            d5.b_2 builder = new d5.b_2(N(), 0);
            f.h_2 params = (f.h_2) builder.o;
            params.d = params.a.getText(R.string.pref_mmr_range_title);
            builder.j((String[]) skillTableLabels.getValue(), currentIndex, new ChoiceClickListener(1, selectedIndex));

            RangeConfirmListener confirmListener = new RangeConfirmListener(selectedIndex, this);
            params.g = params.a.getText(android.R.string.ok);
            params.h = confirmListener;
            params.i = params.a.getText(android.R.string.cancel);
            params.j = null;
            params.l = new RangeDialogListener(this);
            builder.a().show();
        }

        // Update the MMR range summary.
        public final void W() {
            final AppPreferences appPreferences = AppPreferences.INSTANCE;
            if (appPreferences.getMmrRangeIndex2() == -1) {
                TwoStatePreference switchPref = mmrRangeSwitchPreference;
                if (switchPref != null) {
                    switchPref.x(false);
                } else {
                    h8.g_2.O("mmrRangeSwitchPreference");
                    throw null;
                }
                Preference indexPref = mmrRangeIndexPreference;
                if (indexPref != null) {
                    indexPref.u(o(R.string.pref_mmr_range_summary));
                } else {
                    h8.g_2.O("mmrRangeIndexPreference");
                    throw null;
                }
            } else {
                TwoStatePreference switchPref = mmrRangeSwitchPreference;
                if (switchPref != null) {
                    switchPref.x(true);
                } else {
                    h8.g_2.O("mmrRangeSwitchPreference");
                    throw null;
                }
                Preference indexPref = mmrRangeIndexPreference;
                if (indexPref != null) {
                    indexPref.u(((String[]) skillTableLabels.getValue())[appPreferences.getMmrRangeIndex2()]);
                } else {
                    h8.g_2.O("mmrRangeIndexPreference");
                    throw null;
                }
            }
        }

    }

}
