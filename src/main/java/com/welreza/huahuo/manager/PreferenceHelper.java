/*
 * Wraps a SharedPreferences file and one Editor opened with it. Reads fall back to the caller's
 * default when no preferences are loaded. Writes are only staged on the editor until apply,
 * commit, save or saveLong flushes them. Flushing calls Editor.apply through reflection when that
 * method exists, and otherwise uses the synchronous commit.
 */
package com.welreza.huahuo.manager;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PreferenceHelper {
    /**
     * Looked up once when the class loads and shared by all helpers.
     */
    private static final Method applyMethod = PreferenceHelper.lookupApplyMethod();
    private SharedPreferences preferences;
    /**
     * Created once in open; each put stays staged here until a flush.
     */
    private SharedPreferences.Editor editor;

    private PreferenceHelper () {
    }

    /**
     * Not a singleton: each call opens a new helper over the "desk" file in private mode.
     */
    public static PreferenceHelper getInstance(Context context) {
        return open(context, "desk", Context.MODE_PRIVATE);
    }

    /**
     * Returns null for a null context, or if opening the file throws, so callers must check the
     * result.
     */
    public static PreferenceHelper open(Context context, String name, int mode) {
        if (context != null) {
            try {
                PreferenceHelper helper = new PreferenceHelper();
                helper.preferences = context.getSharedPreferences(name, mode);
                helper.editor = helper.preferences.edit();

                return helper;
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Each getter returns defaultValue when no preferences are loaded, as well as when the key is
     * absent.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        return this.preferences != null?this.preferences.getBoolean(key, defaultValue):defaultValue;
    }

    public int getInt(String key, int defaultValue) {
        return this.preferences != null?this.preferences.getInt(key, defaultValue):defaultValue;
    }

    public long getLong(String key, long defaultValue) {
        return this.preferences != null?this.preferences.getLong(key, defaultValue):defaultValue;
    }

    public String getString(String key, String defaultValue) {
        return this.preferences != null?this.preferences.getString(key, defaultValue):defaultValue;
    }

    /**
     * Staged only; nothing is written until apply or one of its aliases runs.
     */
    public void putBoolean(String key, boolean value) {
        if (this.editor != null) {
            this.editor.putBoolean(key, value);
        }
    }

    public void putInt(String key, int value) {
        if (this.editor != null) {
            this.editor.putInt(key, value);
        }
    }

    public void putLong(String key, long value) {
        if (this.editor != null) {
            this.editor.putLong(key, value);
        }
    }

    public void putString(String key, String value) {
        if (this.editor != null) {
            this.editor.putString(key, value);
        }
    }

    /**
     * Writes every staged change from this helper's editor.
     */
    public void apply() {
        if (this.editor != null) {
            PreferenceHelper.applyEditor(this.editor);
        }

    }

    /**
     * Stages one long and flushes it at once, together with any other staged changes.
     */
    public void saveLong(String key, long value) {
        putLong(key, value);
        apply();
    }

    /**
     * Goes through the same path as apply, so it is asynchronous whenever Editor.apply exists, not
     * a synchronous commit.
     */
    public void commit() {
        apply();
    }

    public void save() {
        apply();
    }

    /**
     * Returns the helper's own editor when there is one, so its staged changes are visible to the
     * caller; otherwise it returns a fresh editor, or null.
     */
    public SharedPreferences.Editor getEditor() {
        return this.editor != null?this.editor:(this.preferences != null?this.preferences.edit():null);
    }

    /**
     * Returns null when Editor has no public apply method.
     */
    private static Method lookupApplyMethod() {
        Method applyMethod = null;

        try {
            applyMethod = SharedPreferences.Editor.class.getMethod("apply", new Class[0]);
        } catch (NoSuchMethodException e) {
            ;
        }

        return applyMethod;
    }

    /**
     * Uses apply when it was found; if the method is missing or invoking it fails, it falls back
     * to commit, which writes synchronously.
     */
    private static void applyEditor(SharedPreferences.Editor editor) {
        if (applyMethod != null) {
            try {
                applyMethod.invoke(editor, new Object[0]);
                return;
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        editor.commit();
    }
}
