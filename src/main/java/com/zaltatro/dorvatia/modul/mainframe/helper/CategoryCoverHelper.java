/*
 * Loads cover images for category room and anchor items into ImageViews, and switches the
 * negative-report overlay and state backgrounds on cards. Every public load method ends in
 * loadCoverImage, either directly with a CoverConfig from the caller or through
 * loadCoverWithListener, which builds one from RoomScaleHelper's gesture flag. loadCoverImage may
 * swap in the item's video cover, picks a URL size from the view's layout params, and passes the
 * result to CoverLayoutHelper. updateNegativeReport uses fadeBackground for the background view
 * and a delayed post for the positive view.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorItem;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryBaseInfo;
import com.zaltatro.dorvatia.allinone.watch.category.entity.HomeRoom;
import com.zaltatro.dorvatia.allinone.watch.category.roomscale.RoomScaleHelper;
import com.zaltatro.dorvatia.core.modul.category.entity.CategoryConfig;
import com.zaltatro.dorvatia.core.modul.category.entity.CoverConfig;
import com.zaltatro.dorvatia.resources.ResourceIds;
import com.zaltatro.dorvatia.modul.mainframe.helper.layout.CoverLayoutHelper;

public class CategoryCoverHelper {
    public static void loadRoomCover(HomeRoom item, ImageView imageView) {
        if (item == null || imageView == null) return;
        loadCover(item, item.getImgPath(), imageView);
    }

    public static void loadRoomCoverWithListener(HomeRoom item, ImageView imageView, MainFrameListener listener) {
        if (item == null || imageView == null) return;
        loadCoverWithListener(item, item.getImgPath(), imageView, listener);
    }

    public static void loadAnchorCover(CategoryAnchorItem item, ImageView imageView) {
        if (imageView == null) return;
        loadCover(item, item.getImgPath(), imageView);
    }

    public static void loadAnchorInfoCover(CategoryAnchorInfo item, ImageView imageView, MainFrameListener listener, CoverConfig config) {
        if (imageView == null) return;
        if (item != null && item != null) {
            loadCoverImage(item, item.getImgPath(), imageView, listener, config);
        }
    }

    public static void loadAnchorCoverWithConfig(CategoryAnchorItem item, ImageView imageView, MainFrameListener listener, CoverConfig config) {
        if (imageView == null) return;
        loadCoverImage(item, item.getImgPath(), imageView, listener, config);
    }

    /**
     * Passes a null listener, so CoverLayoutHelper gets no callback for these loads.
     */
    private static void loadCover(CategoryBaseInfo categoryBaseInfo, String imagePath, ImageView imageView) {
        loadCoverWithListener(categoryBaseInfo, imagePath, imageView, null);
    }

    private static void loadCoverWithListener(CategoryBaseInfo categoryBaseInfo, String imagePath, ImageView imageView, final MainFrameListener listener) {
        // A new CoverConfig is built on every call, so a change in RoomScaleHelper's gesture flag
        // applies from the next bind on.
        CoverConfig coverConfig = new CoverConfig(RoomScaleHelper.isGestureFlagEnabled());
        loadCoverImage(categoryBaseInfo, imagePath, imageView, listener, coverConfig);
    }

    private static void loadCoverImage(CategoryBaseInfo categoryBaseInfo, String imagePath, ImageView imageView, MainFrameListener listener, CoverConfig coverConfig) {
        // The video cover replaces the given path only when it is non-empty and the home video
        // cover switch is on. In every other case the passed imagePath is used.
        if (!TextUtils.isEmpty(categoryBaseInfo.getVideoCoverImg()) && FAConstant.isHomeVideoCoverEnabled()) {
            imagePath = categoryBaseInfo.getVideoCoverImg();
        }
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        String url;
        // A fixed positive size in the layout params, such as 180 by 240 px, asks for a URL
        // resized to exactly that size. WRAP_CONTENT (-2), MATCH_PARENT (-1) or 0 in either
        // dimension falls back to the fixed 320x320 size.
        if (params.width > 0 && params.height > 0) {
            url = ImageUrlHelper.getResizedUrl(imagePath, params.width, params.height);
        } else {
            url = ImageUrlHelper.getSizedUrl(imagePath, "320x320");
        }
        CoverLayoutHelper.loadCover(imageView, url, listener, coverConfig);
    }

    public static void updateNegativeReport(View view, View bgView, View positiveView, CategoryConfig config) {
        if (view == null || bgView == null || config == null) return;
        if (config.isEnableNegativeReport()) {
            // While the report is shown, the positive view is hidden at once and the report
            // background fades in.
            if (config.isShowNegativeReport()) {
                view.setVisibility(View.VISIBLE);
                positiveView.setVisibility(View.GONE);
                fadeBackground(bgView, true);
            } else {
                view.setVisibility(View.GONE);
                // The positive view comes back 500 ms later, after the 300 ms background fade-out
                // has run. The posted Runnable keeps a reference to positiveView until it runs.
                positiveView.postDelayed(() -> showView(positiveView), 500L);
                fadeBackground(bgView, false);
            }
        } else {
            // With reporting disabled, both views are hidden without animation, and positiveView
            // keeps whatever visibility it had.
            view.setVisibility(View.GONE);
            bgView.setVisibility(View.GONE);
        }
    }

    private static void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing if the view is already VISIBLE when showing, or already GONE when hiding, so
     * only a view that changes state gets faded.
     */
    private static void fadeBackground(View view, boolean show) {
        if (view.getVisibility() == (show ? View.VISIBLE : View.GONE)) return;

        AlphaAnimation animation;
        if (show) {
            animation = new AlphaAnimation(0f, 1f);
            // Visibility changes right away in both branches, and the alpha animation runs on top
            // of the new state.
            view.setVisibility(View.VISIBLE);
            view.setBackgroundResource(ResourceIds.TabIconRes.negativeReportBackground);
        } else {
            animation = new AlphaAnimation(1f, 0f);
            view.setVisibility(View.GONE);
            // Resource id 0 removes the background drawable.
            view.setBackgroundResource(0);
        }
        animation.setDuration(300L);
        view.startAnimation(animation);
    }

    public static void setBackgroundByState(View view, boolean enabled) {
        if (view == null) return;
        // An enabled state takes its background from ResourceConfig and a disabled state from
        // TabIconRes.
        view.setBackgroundResource(enabled ? ResourceIds.ResourceConfig.stateEnabledBackground : ResourceIds.TabIconRes.stateDisabledBackground);
    }
}
