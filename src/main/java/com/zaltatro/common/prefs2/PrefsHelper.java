/*
 * Stores and reads single SharedPreferences values in a named private file. The typed accessor is
 * chosen from the runtime type of the value or default passed in. Writes go through EditorApplier,
 * which calls apply found by reflection and falls back to commit. putPreference reports any
 * exception as false, while getPreference lets exceptions propagate.
 */
package com.zaltatro.common.prefs2;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

public class PrefsHelper {
    public static boolean putPreference(Context context, String sharedName, String key, Object object) {
        try {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(
                    sharedName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            // A null value goes through putString. Types not listed are stored as their toString
            // text, so they read back only as a String.
            if ((object == null) || (object instanceof String)) {
                editor.putString(key, (String) object);
            } else if (object instanceof Integer) {
                editor.putInt(key, (Integer) object);
            } else if (object instanceof Boolean) {
                editor.putBoolean(key, (Boolean) object);
            } else if (object instanceof Float) {
                editor.putFloat(key, (Float) object);
            } else if (object instanceof Long) {
                editor.putLong(key, (Long) object);
            } else if (object instanceof Set) {
                editor.putStringSet(key, (Set<String>) object);
            } else {
                editor.putString(key, object.toString());
            }
            // Returns true once the write is handed off, even when apply persists it later.
            EditorApplier.applyOrCommit(editor);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The default's type picks the getter, so a null default reads a String. A default of an
     * unlisted type returns null without reading.
     */
    public static Object getPreference(Context context, String sharedName, String key, Object object) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(sharedName, Context.MODE_PRIVATE);
        if ((object == null) || (object instanceof String)) {
            return mSharedPreferences.getString(key, (String) object);
        } else if (object instanceof Integer) {
            return mSharedPreferences.getInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            return mSharedPreferences.getBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            return mSharedPreferences.getFloat(key, (Float) object);
        } else if (object instanceof Long) {
            return mSharedPreferences.getLong(key, (Long) object);
        } else if (object instanceof Set) {
            return mSharedPreferences.getStringSet(key, (Set<String>) object);
        } else {
            return null;
        }
    }

    private static class EditorApplier {
        /**
         * Looked up once when the class loads; null when the editor has no apply method.
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                return SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException ignored) {
            }
            return null;
        }

        public static void applyOrCommit(SharedPreferences.Editor editor) {
            try {
                // Any reflection failure falls through to the synchronous commit, so the write is
                // still attempted.
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException ignored) {
            } catch (IllegalAccessException ignored) {
            } catch (InvocationTargetException ignored) {
            }
            // fall through
            editor.commit();
        }
    }

}
