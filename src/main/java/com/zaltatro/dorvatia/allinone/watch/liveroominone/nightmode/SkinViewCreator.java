/*
 * Creates views by reflection from a layout tag name and its attributes. For names without a dot,
 * createView tries the android.widget, android.view and android.webkit prefixes in order.
 * createViewByName loads the class and calls its (Context, AttributeSet) constructor. Constructors
 * are cached in a static map shared by all contexts.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.nightmode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.View;

import androidx.collection.ArrayMap;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;

import java.lang.reflect.Constructor;
import java.util.Map;

class SkinViewCreator {
    /**
     * Keyed by the tag name as written, so "TextView" maps to whichever prefixed class loaded
     * first.
     */
    private static final Map<String, Constructor<? extends View>> constructorCache = new ArrayMap<>();
    private static final Class<?>[] constructorParamTypes = new Class<?>[]{Context.class, AttributeSet.class};
    private static final String[] widgetPackagePrefixes = {"android.widget.", "android.view.", "android.webkit."};


    static View createView(Context context, String name, AttributeSet attrs) {
        // A <view class="..."> tag names its real class in the class attribute.
        if (name.equals("view")) {
            name = attrs.getAttributeValue(null, "class");
        }

        try {
            // Each failed prefix makes createViewByName log and return null, so the loop moves on;
            // e.g. "SurfaceView" fails under android.widget and succeeds under android.view.
            if (-1 == name.indexOf('.')) {
                for (int i = 0; i < widgetPackagePrefixes.length; i++) {
                    View view = createViewByName(context, name, widgetPackagePrefixes[i], attrs);
                    if (view != null) {
                        return view;
                    }
                }
                return null;
            } else {
                return createViewByName(context, name, null, attrs);
            }
        } catch (Exception e) {
            // Any other exception, such as a null name from a view tag without a class attribute,
            // also yields null and hands creation back to the inflater.
            AppLog.errorWithThrowable("FASkin", e, new Object[0]);
            return null;
        }


    }


    private static View createViewByName(Context context, String name, String prefix, AttributeSet attrs) throws ClassNotFoundException, InflateException {
        Constructor<? extends View> constructor = constructorCache.get(name);

        try {
            if (constructor == null) {
                Class<? extends View> clazz = context.getClassLoader().loadClass(
                        prefix != null ? (prefix + name) : name).asSubclass(View.class);

                // Only public constructors are found, so a class without a public (Context,
                // AttributeSet) constructor ends in the catch and yields null.
                constructor = clazz.getConstructor(constructorParamTypes);
                constructor.setAccessible(true);
                constructorCache.put(name, constructor);
                AppLog.debug("FASkin", "createView: " + clazz);
            }

            // A new instance on every call; only the constructor is reused.
            return constructor.newInstance(context, attrs);
        } catch (Exception e) {
            AppLog.errorWithThrowable("FASkin", e, new Object[0]);
            return null;
        }
    }
}
