/*
 * Exposes typed getters and setters over five stored preferences, each backed by a static
 * PreferenceValue that reads and writes the application's SharedPreferences. The static block
 * builds Kotlin property references for the five properties, creates the singleton and then
 * constructs the delegates. Constructing the delegates needs the application's SharedPreferences
 * already set, or class initialization fails. Getters cast the stored value to the numeric or
 * boolean type that the delegate's default implies.
 */
package app.util;

import com.pelvevan.dota.topdraft.R;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;
import kotlin.reflect.KProperty;

/**
 * Holds application preferences as delegated properties.
 */
public final class AppPreferences {
    /**
     * Kotlin property references in declaration order: update status, last matchups update time,
     * auto update, MMR range index and clear filter on select.
     */
    public static final KProperty[] PROPERTIES;

    public final int getUpdateStatus() {
        return ((Number) updateStatusPref.getValue()).intValue();
    }

    /**
     * The int is boxed to Integer, which matches setValue's Integer branch and getValue's getInt
     * read, since the default is also an Integer.
     */
    public final void setUpdateStatus(int value) {
        updateStatusPref.setValue(value);
    }

    public final long getLastMatchupsUpdateTime() {
        return ((Number) lastUpdateTimePref.getValue()).longValue();
    }

    /**
     * Boxed to Long, so it is stored with putLong and read back with getLong against the Long
     * default.
     */
    public final void setLastMatchupsUpdateTime(long value) {
        lastUpdateTimePref.setValue(value);
    }

    public final boolean isAutoUpdateEnabled() {
        return (Boolean) autoUpdatePref.getValue();
    }

    public final int getMmrRangeIndex() {
        return ((Number) mmrRangePref.getValue()).intValue();
    }

    public final void setMmrRangeIndex(int value) {
        mmrRangePref.setValue(value);
    }

    public final boolean getClearFilterOnSelect() {
        return (Boolean) clearFilterPref.getValue();
    }

    public static final AppPreferences INSTANCE;
    /**
     * The first two delegates use fixed string keys; the others take their keys from string
     * resources.
     */
    public static final PreferenceValue updateStatusPref;
    public static final PreferenceValue lastUpdateTimePref;
    public static final PreferenceValue autoUpdatePref;
    public static final PreferenceValue mmrRangePref;
    public static final PreferenceValue clearFilterPref;

    static {
        KProperty[] props = new KProperty[5];
        KDeclarationContainer owner = Reflection.getOrCreateKotlinClass(AppPreferences.class);
        KProperty updateStatusProperty = new MutablePropertyReference1Impl(owner, "updateStatus",
                "getUpdateStatus()I");
        props[0] = updateStatusProperty;
        KProperty lastUpdateTimeProperty = new MutablePropertyReference1Impl(owner,
                "lastMatchupsUpdateTime",
                "getLastMatchupsUpdateTime()J");
        props[1] = lastUpdateTimeProperty;
        KProperty autoUpdateProperty = new PropertyReference1Impl(owner, "isAutoUpdateEnabled",
                "isAutoUpdateEnabled()Z");
        props[2] = autoUpdateProperty;
        KProperty mmrRangeProperty = new MutablePropertyReference1Impl(owner, "mmrRangeIndex",
                "getMmrRangeIndex()I");
        props[3] = mmrRangeProperty;
        KProperty clearFilterProperty = new PropertyReference1Impl(owner, "clearFilterOnSelect",
                "getClearFilterOnSelect()Z");
        props[4] = clearFilterProperty;
        PROPERTIES = props;
        INSTANCE = new AppPreferences();
        updateStatusPref = new PreferenceValue("update_status_key", Integer.valueOf(3));
        // Reads return -1 until a time has been stored.
        lastUpdateTimePref = new PreferenceValue("last_update_time", Long.valueOf(-1L));
        autoUpdatePref = new PreferenceValue(R.string.pref_auto_update_key, true);
        mmrRangePref = new PreferenceValue(R.string.pref_mmr_range_key, Integer.valueOf(-1));
        clearFilterPref = new PreferenceValue(R.string.pref_clear_filter_on_select_key, true);
    }
}
