/*
 * Static display helpers: dp-to-pixel conversion, hiding the soft keyboard, screen width, status
 * bar height, and resizing a top container so that it extends under the status bar.
 * adjustStatusBar sets the container height to the bar-height dimension plus getStatusBarHeight,
 * which falls back to 25 dp through dp2px. Several methods catch exceptions and return a fallback
 * value instead of failing.
 */
package com.zaltatro.dorvatia.common.helper;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaltatro.dorvatia.allinone.common.AppResources;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;

import java.lang.reflect.Method;

public class ScreenUtil {

	static public int dp2px(Context context, float dpValue) {
		if (context != null) {
			final float scale = context.getResources().getDisplayMetrics().density;
			// Adding 0.5 before the int cast rounds positive values to the nearest pixel; for
			// example, 25 dp at density 2.75 gives 68.75 + 0.5 = 69.25, which becomes 69.
			return (int) (dpValue * scale + 0.5f);
		}
		// A null context yields 0 instead of throwing.
		return 0;
	}

    static public void hideKeyboard(Context context,View view){
        try {
            InputMethodManager  mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Any exception is swallowed, including one caused by a null context or view, so a
            // failed hide does nothing visible.
            mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }catch (Exception e){}       
    }

	public static int getScreenWidth(Context context) {
		if (context == null) {
			return 0;
		}
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int screenWidth;
		try {
			Class[] sizeTypes = { Point.class };
			Point screenSize = new Point();
			// getSize is looked up by reflection; if the lookup or the call throws, the width
			// comes from Display.getWidth().
			Method localMethod = Display.class.getMethod("getSize", sizeTypes);
			localMethod.invoke(display, screenSize);
			screenWidth = screenSize.x;
		} catch (Exception e) {
			screenWidth = display.getWidth();
		}
		return screenWidth;
	}

    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            // Reads the framework's status_bar_height resource id by reflection. On any failure it
            // prints the stack trace and uses 25 dp converted to pixels.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
            statusBarHeight = dp2px(context, 25);
        }
        return statusBarHeight;
    }

    /**
     * 调整状态栏
     * @param contain
     * @param context
     */
    public static void adjustStatusBar(View contain, Context context) {

        if(contain == null) {
            return;
        }

        // Below Lollipop the method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets the content lay out beneath the status bar, which is why the height below is
            // increased by the status bar height.
            contain.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // Without a parent no LayoutParams type can be chosen, so the view keeps only the
            // visibility flag.
            if (contain.getParent() == null){
                AppLog.debug("adjustStatusBar", "adjustStatusBar: not worked");
                return;
            }
                ViewParent parent = contain.getParent();

                // New params of the parent's type replace the old ones. Width becomes
                // MATCH_PARENT, earlier margins and rules are lost, and height is barHeight plus
                // the status bar height, truncated; for example, 48 px plus 75 px gives 123.
                // Parents of any other type keep their params unchanged.
                if(parent instanceof RelativeLayout){

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    int statusHeight = (int) (context.getResources().getDimension(AppResources.Dimens.barHeight) + getStatusBarHeight(context));
                    params.height = statusHeight;
                    contain.setLayoutParams(params);

                }else if(parent instanceof LinearLayout){

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    int statusHeight = (int) (context.getResources().getDimension(AppResources.Dimens.barHeight) + getStatusBarHeight(context));
                    params.height = statusHeight;
                    contain.setLayoutParams(params);

                }else if(parent instanceof FrameLayout){

                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    int statusHeight = (int) (context.getResources().getDimension(AppResources.Dimens.barHeight) + getStatusBarHeight(context));
                    params.height = statusHeight;
                    contain.setLayoutParams(params);
                }
        }
    }

}
