/*
 * Detects the soft keyboard opening and closing by listening for global layout changes on the
 * activity's content root. On each change it compares the visible window height with the root
 * height minus the status and navigation bars. It then sets the content view's layout height and
 * tells a listener whether the keyboard is showing. release unregisters the layout listener and
 * drops the activity, listener and view references.
 */
package com.zaltatro.shortvideo.common.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.zaltatro.dorvatia.allinone.base.famp.ui.utils.GlobalLayoutHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DeviceUtils;

import java.lang.reflect.Field;

public class SoftKeyboardWatcher {
    private Activity activity;
    private KeyboardListener listener;
    private View      contentView;
    private int       lastVisibleHeight;
    private int       statusBarHeight;

    private FrameLayout.LayoutParams contentParams;

    private final GlobalLayoutHelper globalLayoutHelper;

    public SoftKeyboardWatcher(Activity activity, KeyboardListener listener) {
        this.listener = listener;
        this.activity = activity;
        // Takes the first child of android.R.id.content. Its layout params are later cast to
        // FrameLayout.LayoutParams, so that child must sit directly in the content FrameLayout.
        this.contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Must run after the activity field is set, because getStatusBarHeight reads resources
        // through it.
        this.statusBarHeight = getStatusBarHeight();
        globalLayoutHelper = new GlobalLayoutHelper();
        globalLayoutHelper.addOnGlobalLayoutListener(contentView, new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                checkKeyboardState();
            }
        });
        this.contentParams = (FrameLayout.LayoutParams) this.contentView.getLayoutParams();
    }

    public void release() {
        if (globalLayoutHelper != null) {
            globalLayoutHelper.release();
        }
        activity = null;
        listener = null;
        contentView = null;
    }

    private void checkKeyboardState() {
        int visibleHeight = getVisibleHeight();
        // Work happens only when the visible height changes. The layout pass triggered by the
        // requestLayout below reports the same height and does nothing.
        if (visibleHeight != lastVisibleHeight) {
            int total = contentView.getRootView().getHeight() - statusBarHeight - DeviceUtils.getNavigationBarHeight(activity);
            // The keyboard counts as open when more than a quarter of the usable height is hidden.
            // For example, with total 2000 and visible 1200, 800 is hidden, which is more than
            // 500, so it is open.
            if (total - visibleHeight > total / 4) { // open
                contentParams.height = total - 1;
                if (listener != null) {
                    listener.onKeyboardVisibilityChanged(true);
                }
            } else { //close
                if (listener != null) {
                    listener.onKeyboardVisibilityChanged(false);
                }
                contentParams.height = total;
            }
            contentView.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
    }

    public int getVisibleHeight() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        // Adds the status bar height back so the value is comparable with the root height used in
        // checkKeyboardState.
        return rect.bottom - rect.top + statusBarHeight;
    }

    /**
     * 获取状态栏高度
     */
    private int getStatusBarHeight() {
        try {
            // Reads the internal dimen id through reflection. Any failure along the way is caught
            // and the height falls back to 0.
            Class<?> c           = Class.forName("com.android.internal.R$dimen");
            Object   obj         = c.newInstance();
            Field    field       = c.getField("status_bar_height");
            int      x           = Integer.parseInt(field.get(obj).toString());
            return activity.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return 0;
    }

    public interface KeyboardListener {
        void onKeyboardVisibilityChanged(boolean visibility);
    }
}
