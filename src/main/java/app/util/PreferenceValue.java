/*
 * Reads and writes one SharedPreferences entry whose type is fixed by the runtime type of its
 * default value: Integer, Long, Float, Boolean or String. getValue picks the matching typed
 * getter, and setValue picks the matching editor put. useCommit chooses between a synchronous
 * commit and an asynchronous apply. The two shorter constructors always use apply and the
 * application's SharedPreferences, and one of them resolves a string resource id into the key.
 */
package app.util;

import android.content.SharedPreferences;

import com.pelvevan.dota.topdraft.TopDraftApplication;

import app.AppContext;
import kotlin.jvm.internal.Intrinsics;

/**
 * A delegate for saving and retrieving various preference values.
 */
public final class PreferenceValue {

    public final String key;
    public final Object defaultValue;
    public final boolean useCommit;
    public final SharedPreferences preferences;

    public PreferenceValue(String key, Object defaultValue, boolean useCommit,
            SharedPreferences preferences) {
        this.key = key;
        this.defaultValue = defaultValue;
        this.useCommit = useCommit;
        this.preferences = preferences;
    }

    public final Object getValue() {
        Object value;
        // Any other default type throws IllegalArgumentException. A stored value whose type
        // differs from the default makes SharedPreferences throw ClassCastException.
        if (this.defaultValue instanceof Integer) {
            value = this.preferences.getInt(this.key, ((Number) this.defaultValue).intValue());
        } else if (this.defaultValue instanceof Long) {
            value = this.preferences.getLong(this.key, ((Number) this.defaultValue).longValue());
        } else if (this.defaultValue instanceof Float) {
            value = this.preferences.getFloat(this.key, ((Number) this.defaultValue).floatValue());
        } else if (this.defaultValue instanceof Boolean) {
            value = this.preferences.getBoolean(this.key, (Boolean) this.defaultValue);
        } else {
            if (!(this.defaultValue instanceof String)) {
                throw new IllegalArgumentException();
            }
            value = this.preferences.getString(this.key, (String) this.defaultValue);
        }
        return value;
    }

    /**
     * Only Integer, Long and Float values reach a put. Any other Number subclass, such as Double,
     * throws IllegalArgumentException before anything is written.
     */
    public final void setValue(Number value) {
        SharedPreferences.Editor editor = this.preferences.edit();
        if (value instanceof Integer) {
            editor.putInt(this.key, value.intValue());
        } else if (value instanceof Long) {
            editor.putLong(this.key, value.longValue());
        } else if (value instanceof Float) {
            editor.putFloat(this.key, value.floatValue());
        } else if ((Object) value instanceof Boolean) {
            editor.putBoolean(this.key, (Boolean) (Object) value);
        } else {
            if (!((Object) value instanceof String)) {
                throw new IllegalArgumentException();
            }

            editor.putString(this.key, (String) (Object) value);
        }

        // commit writes to disk before returning; apply updates memory at once and writes in the
        // background.
        if (this.useCommit) {
            editor.commit();
        } else {
            editor.apply();
        }

    }

    public PreferenceValue(int keyId, Object defaultValue) {
        this(AppContext.get().getString(keyId), defaultValue, false,
                requirePreferences());
    }

    public PreferenceValue(String key, Number defaultValue) {
        this((String) key, (Object) defaultValue, false,
                requirePreferences());
    }

    /**
     * Throws Kotlin's UninitializedPropertyAccessException when the application has not yet set
     * its preferences, so these constructors must run after that.
     */
    private static SharedPreferences requirePreferences() {
        SharedPreferences preferences = TopDraftApplication.preferences;
        if (preferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("preferences");
        }
        return preferences;
    }
}
