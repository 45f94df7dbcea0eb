/*
 * Converts sp and dp values to pixels, measures screen width and a top offset (a bar dimension
 * plus the status bar), shows or hides the soft keyboard for a view, and probes a platform feature
 * by reflection. Every conversion rounds by adding 0.5 before truncating to int. The reflection
 * paths fall back or return false when the class or method is absent. dpToPxGlobal reads density
 * from the AppContext instance, so it needs no caller context.
 */
package com.zaltatro.common.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.utils.statusbar.StatusBarHelper;

import java.lang.reflect.Method;

/**
 * Display 相关工具类.
 */
public class DisplayUtils {

    public static int spToPx(Context context, float spValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5f before the int cast rounds to nearest for positive values: 10sp at
        // scaledDensity 2.75 gives 27.5 + 0.5 = 28.0, so 28 px.
        return (int) (spValue * fontScale + 0.5f);
    }

    public static int getScreenWidth(Context ctx) {
        if (ctx == null) {
            return 0;
        }
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int screenWidth;
        try {
            // getSize is reached by reflection; if the lookup or the call throws, the width comes
            // from the older Display.getWidth instead.
            Method method = Display.class.getMethod("getSize", Point.class);
            Point screenPoint = new Point();
            method.invoke(display, screenPoint);
            screenWidth = screenPoint.x;
        } catch (Exception e) {
            screenWidth = display.getWidth();
        }
        return screenWidth;
    }

    /**
     * 由dp值转换为像素值
     */
    public static int dpToPx(Context ctx, float dpValue) {
        float scale = ctx.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 由dp值转换为像素值，使用应用全局Context的屏幕密度
     */
    public static int dpToPxGlobal(float dpValue) {
        float scale = AppContext.getInstance().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 顶部尺寸资源加上状态栏高度
     */
    public static int getTopOffset(Context ctx) {
        // getDimension returns a float, so the status bar height is added first and the sum is
        // truncated toward zero only once.
        float spaceToAct = ctx.getResources().getDimension(KuqunResources.DimenRes.top_bar_height) + getStatusBarHeight(ctx);
        return (int) spaceToAct;
    }

    /**
     * 获取屏幕的状态栏高度
     */
    public static int getStatusBarHeight(Context ctx) {
        return StatusBarHelper.getHeight(ctx);
    }

    /**
     * 显示输入法键盘
     */
    public static void showSoftInput(Context context, View view) {
        try {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                // The keyboard is requested only when the manager reports the view as active;
                // otherwise nothing happens. Any exception is caught and printed.
                if (inputMethodManager.isActive(view)) {
                    inputMethodManager.showSoftInput(view, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏输入法
     */
    public static void hideSoftInput(Context context, View view) {
        if (context != null && view != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                if (inputMethodManager.isActive(view)) {
                    // Uses the view's window token and runs only for an active view; a null
                    // context or view skips everything without error.
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
    }

    /**
     * 通过反射调用 android.util.FtFeature 的 isFeatureSupport(0x20)
     */
    public static boolean isFtFeatureSupported(Context context) {
        boolean isFtFeatureSupported = false;
        try {
            Class ftFeatureClazz = context.getClassLoader().loadClass("android.util.FtFeature");
            final Method[] declaredMethods = ftFeatureClazz.getDeclaredMethods();
            if (declaredMethods != null) {
                for (int i = 0; i < declaredMethods.length; ++i) {
                    final Method method = declaredMethods[i];
                    if (method != null && method.getName().equalsIgnoreCase("isFeatureSupport")) {
                        // The first declared method whose name matches ignoring case is invoked
                        // statically with the argument 0x20, and its Boolean result is returned
                        // directly; if no method matches or loading the class throws, the result
                        // is false.
                        return (Boolean) method.invoke(ftFeatureClazz, 0x20);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isFtFeatureSupported;
    }

}
