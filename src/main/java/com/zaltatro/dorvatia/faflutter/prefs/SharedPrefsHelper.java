/*
 * Static helpers that store, read and remove single values in the private "flutter_share_data"
 * preferences file. Writes choose the stored type from the value's runtime class, and reads choose
 * it from the default's class, so a value must be read back with a default of the same type it was
 * written with. Writes go through EditorApplier, which uses apply (looked up once by reflection)
 * unless a synchronous commit is requested, and falls back to commit when apply is missing or
 * fails.
 */
package com.zaltatro.dorvatia.faflutter.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SharedPrefsHelper {

    /**
     * 在某个方法中内联调用，例如：
     *
     * SharedPrefsHelper.putValue(XxxActivity.this, "age", 18);
     *
     * */
    public static void putValue(Context context, String key, Object obj) {
        putValueSync(context, key, obj, false);
    }

    public static void putValueSync(Context context, String key, Object obj, boolean isSync) {
        SharedPreferences sp = context.getSharedPreferences("flutter_share_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // A null value goes through putString, which Android treats the same as removing the key.
        if (obj == null || obj instanceof String) {
            editor.putString(key, (String) obj);
        } else if (obj instanceof Integer) {
            editor.putInt(key, (Integer) obj);
        } else if (obj instanceof Boolean) {
            editor.putBoolean(key, (Boolean) obj);
        } else if (obj instanceof Float) {
            editor.putFloat(key, (Float) obj);
        } else if (obj instanceof Long) {
            editor.putLong(key, (Long) obj);
        } else {
            // Any other type is stored as its toString text, so a Double 2.5 becomes "2.5" and can
            // only be read back with a String default.
            editor.putString(key, obj.toString());
        }
        EditorApplier.applyOrCommit(editor, isSync);
    }

    public static Object getValue(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences("flutter_share_data", Context.MODE_PRIVATE);
        // A null default reads the key as a String and returns null when it is absent.
        if (defaultObject == null || defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            // If the key holds another type, SharedPreferences throws ClassCastException; for
            // example, a Long 18L read with Integer default 0 throws.
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else {
            // Any other default type returns null without reading, even when the key exists.
            return null;
        }
    }

    public static void removeValue(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("flutter_share_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        // Removal uses apply when it is available, so it is asynchronous.
        EditorApplier.applyEditor(editor);
    }

    private static class EditorApplier {
        // 通过反射查找一次 apply 方法
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                return SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException unused) {
            }

            return null;
        }

        public static void applyEditor(SharedPreferences.Editor editor) {
            applyOrCommit(editor, false);
        }

        public static void applyOrCommit(SharedPreferences.Editor editor, boolean isSync) {
            // isSync true skips apply and commits on the calling thread, which blocks until the
            // data is written.
            boolean useCommit = isSync;
            if (!useCommit) {
                try {
                    if (applyMethod != null) {
                        applyMethod.invoke(editor);
                        // Returning here keeps commit from also running after a successful apply.
                        return;
                    }
                } catch (IllegalArgumentException ignored) {
                } catch (IllegalAccessException ignored) {
                } catch (InvocationTargetException ignored) {
                }
            }

            // Reached when a sync write was requested, apply was not found, or invoking it threw
            // one of the three caught exceptions.
            editor.commit();
        }
    }
}
