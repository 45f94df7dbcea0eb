package com.zaltatro.dorvatia.allinone.watch.nft.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;

/**
 * Builds the host content view of a digital collection page (DcView.getContentView): the
 * activity's content container, with the top bar shown or hidden and, when a background drawable
 * is named, that drawable behind the page's content.
 */
public class DcViewFactory {

    public static View createView(Activity activity, boolean showTopBar) {
        return createView(activity, showTopBar, null, false, ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * bgName is a drawable resource name; fullScreenBg lays the background under the status bar
     * too, else it starts below it.
     */
    public static View createView(Activity activity, boolean showTopBar, String bgName, boolean fullScreenBg, ImageView.ScaleType scaleType) {
        if (activity instanceof BaseUIActivity) {
            ((BaseUIActivity) activity).setTopBarVisible(showTopBar);
        }
        View content = activity.findViewById(android.R.id.content);
        if (!(content instanceof ViewGroup) || bgName == null) {
            return content;
        }
        ViewGroup container = (ViewGroup) content;
        int resId = activity.getResources().getIdentifier(bgName, "drawable", activity.getPackageName());
        if (resId == 0 || container.findViewWithTag(bgName) != null) {
            return content;
        }
        Drawable drawable = activity.getResources().getDrawable(resId);
        ImageView background = new ImageView(activity);
        background.setTag(bgName);
        background.setScaleType(scaleType);
        background.setImageDrawable(drawable);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (!fullScreenBg) {
            params.topMargin = com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils.getStatusBarHeight(activity);
        }
        container.addView(background, 0, params);
        return content;
    }
}
