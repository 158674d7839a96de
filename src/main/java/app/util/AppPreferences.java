package app.util;

import com.pelvevan.dota.topdraft.R;

import v9.i_2;
import v9.q_2;

/**
 * Holds application preferences as delegated properties.
 */
public final class AppPreferences {
    /**
     * Order is fixed: updateStatus, lastMatchupsUpdateTime, isAutoUpdateEnabled, mmrRangeIndex,
     * clearFilterOnSelect. The getters index by position.
     */
    public static final z9.f_2[] PROPERTIES;

    public final int getUpdateStatus() {
        z9.f_2 property = PROPERTIES[0];
        // The value is unboxed as a Number, so the default must stay an Integer.
        return ((Number) updateStatusPref.getValue()).intValue();
    }

    public final int getMmrRangeIndex() {
        z9.f_2 property = PROPERTIES[3];
        return ((Number) mmrRangePref.getValue()).intValue();
    }

    public static final AppPreferences INSTANCE;
    public static final PreferenceValue updateStatusPref;
    public static final PreferenceValue lastUpdateTimePref;
    public static final PreferenceValue autoUpdatePref;
    public static final PreferenceValue mmrRangePref;
    public static final PreferenceValue clearFilterPref;

    static {
        // Static fields initialize in textual order, so PROPERTIES and INSTANCE exist before any
        // PreferenceValue is created.
        z9.f_2[] props = new z9.f_2[5];
        i_2 updateStatusProperty = new i_2("updateStatus", "getUpdateStatus()I");
        q_2.a.getClass();
        props[0] = updateStatusProperty;
        i_2 lastUpdateTimeProperty = new i_2("lastMatchupsUpdateTime",
                "getLastMatchupsUpdateTime()J");
        props[1] = lastUpdateTimeProperty;
        i_2 autoUpdateProperty = new i_2("isAutoUpdateEnabled", "isAutoUpdateEnabled()Z");
        props[2] = autoUpdateProperty;
        i_2 mmrRangeProperty = new i_2("mmrRangeIndex", "getMmrRangeIndex()I");
        props[3] = mmrRangeProperty;
        i_2 clearFilterProperty = new i_2("clearFilterOnSelect", "getClearFilterOnSelect()Z");
        props[4] = clearFilterProperty;
        PROPERTIES = props;
        INSTANCE = new AppPreferences();
        // String keys with boxed numbers go through the (String, Number) constructor. The
        // default's type fixes the stored type, so 3 is an int and -1L is a long.
        updateStatusPref = new PreferenceValue("update_status_key", Integer.valueOf(3));
        lastUpdateTimePref = new PreferenceValue("last_update_time", Long.valueOf(-1L));
        // An int resource id with a boxed Boolean selects the (int, Object) constructor.
        autoUpdatePref = new PreferenceValue(R.string.pref_auto_update_key, true);
        mmrRangePref = new PreferenceValue(R.string.pref_mmr_range_key, Integer.valueOf(-1));
        clearFilterPref = new PreferenceValue(R.string.pref_clear_filter_on_select_key, true);
    }
}
