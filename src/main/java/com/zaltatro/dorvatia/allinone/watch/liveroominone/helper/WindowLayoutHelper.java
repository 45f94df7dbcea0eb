/*
 * Positions a Window either docked right at full height or docked to the bottom, by editing its
 * LayoutParams and then calling setAttributes. The side layout adds the fullscreen flag and the
 * bottom layout clears it, each with a matching window animation, and dim-behind is cleared unless
 * skipWindowUpdate asks otherwise. The methods differ in units and in what skipWindowUpdate
 * suppresses: applyWindowLayout converts its sizes with dpIntToPx, while the others use them as
 * given.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

public class WindowLayoutHelper {

    // Side layout docks to the right at full height; otherwise the window docks to the bottom at full width
    public static void applyWindowLayout(boolean isSideLayout, int sideWidth, int bottomHeight, Window window) {
        if (isSideLayout) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = Gravity.RIGHT;
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            // sideWidth and bottomHeight pass through dpIntToPx here, while
            // applyWindowLayoutWithOptions and applyWindowLayoutForLive assign them unconverted,
            // so the same arguments give different sizes.
            attributes.width = DisplayUtils.dpIntToPx(DorvatiaRouter.getApplication(), sideWidth);
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setWindowAnimations(R.style.SideWindowAnimation);
            // setAttributes comes last so the edited gravity and size are applied in one update.
            window.setAttributes(attributes);
        } else {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = Gravity.BOTTOM;
            // Width always tracks the current screen width; only the height comes from the caller.
            attributes.width = DisplayUtils.getScreenWidth(DorvatiaRouter.getApplication());
            attributes.height = DisplayUtils.dpIntToPx(DorvatiaRouter.getApplication(), bottomHeight);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setWindowAnimations(R.style.BottomWindowAnimation);
            window.setAttributes(attributes);
        }
    }

    /**
     * Delegates with skipWindowUpdate false, so it takes sizes as given, not through dpIntToPx
     * like applyWindowLayout.
     */
    public static void applyWindowLayoutDefault(boolean isSideLayout, int sideWidth, int bottomHeight, Window window) {
        applyWindowLayoutWithOptions(isSideLayout, sideWidth, bottomHeight, window, false);
    }

    public static void applyWindowLayoutWithOptions(boolean isSideLayout, int sideWidth, int bottomHeight, Window window, boolean skipWindowUpdate) {
        if (isSideLayout) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = Gravity.RIGHT;
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.width = sideWidth;
            // With skipWindowUpdate true, the fields are changed on the object from getAttributes,
            // but no flags, animation or setAttributes call are applied.
            if (!skipWindowUpdate) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.setWindowAnimations(R.style.SideWindowAnimation);
                window.setAttributes(attributes);
            }
        } else {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = Gravity.BOTTOM;
            attributes.width = DisplayUtils.getScreenWidth(DorvatiaRouter.getApplication());
            attributes.height = bottomHeight;
            if (!skipWindowUpdate) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.setWindowAnimations(R.style.BottomWindowAnimation);
                window.setAttributes(attributes);
            }
        }
    }

    /**
     * Here skipWindowUpdate only leaves the dim-behind flag untouched; the fullscreen flag,
     * animation and setAttributes are applied regardless.
     */
    public static void applyWindowLayoutForLive(boolean isSideLayout, int sideWidth, int bottomHeight, Window window, boolean skipWindowUpdate, boolean hideMenu) {
        if (isSideLayout) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = Gravity.RIGHT;
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            // Landscape or full-screen rooms widen the side panel to the whole window, ignoring
            // sideWidth.
            if (LiveRoomInOneStaticCache.isLandscape() || LiveRoomInOneStaticCache.isFullScreenRoom()) {
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            } else {
                attributes.width = sideWidth;
            }
            if (!skipWindowUpdate) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setWindowAnimations(R.style.SideWindowAnimation);
            window.setAttributes(attributes);
        } else {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // On large screens with the menu shown, the bottom variant docks right instead, with
            // width the larger of 333dp and half the screen. Example: if dpToPx gives 999 on a
            // 1200-wide screen, the width is 999; on a 2400-wide screen half is 1200 and wins.
            if (CoreProvider.getProvider().getDeviceInfo().isLargeScreen() && !hideMenu) {
                attributes.gravity = Gravity.RIGHT;
                int width = DisplayUtils.dpToPx(DorvatiaRouter.getApplication(), 333.0F);
                attributes.width = Math.max(width, DisplayUtils.getScreenWidth(DorvatiaRouter.getApplication()) / 2);
            } else {
                attributes.gravity = Gravity.BOTTOM;
                attributes.width = DisplayUtils.getScreenWidth(DorvatiaRouter.getApplication());
            }
            // Height comes from bottomHeight in both gravity cases.
            attributes.height = bottomHeight;
            if (!skipWindowUpdate) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setWindowAnimations(R.style.BottomWindowAnimation);
            window.setAttributes(attributes);
        }
    }
}
