/*
 * Shows the party room's user-logo (mic seat) widget and a video cover image in a view bound from
 * a layout or a ViewStub. bindView inflates the stub if needed, then initViews sizes the root and
 * the widget. The sizes are a 360dp square in fixed-width mode, and otherwise match the parent,
 * with the widget as tall as the screen is wide. It loads a skinned cover or a default one, sets
 * the top margin and makes everything visible. Mic location and state updates go to the widget
 * once it exists. Reset and destroy hide the whole view, and hideCover hides only the cover.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicLocationInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomConfig;
import com.zaltatro.dorvatia.allinone.watch.partyroom.widget.PartyInfoRootLayout;
import com.zaltatro.dorvatia.allinone.watch.partyroom.widget.PartyRoomUserLogoWidget;

public class PartyMediaUserLogoDelegate extends PartyMediaBaseDelegate {
    private PartyInfoRootLayout rootLayout;
    private PartyRoomUserLogoWidget userLogoWidget;
    private ImageView coverImage;

    public PartyMediaUserLogoDelegate(Activity activity, LiveRoomHost liveRoomHost) {
        super(activity, liveRoomHost);
    }

    @Override
    public void onViewReset() {
        // A reset hides the view rather than clearing widget state.
        AppLog.debug("PrMediaUserLogoDelegate", "onViewReset");
        hideView();
    }


    private void hideView() {
        if (view != null)
            view.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        AppLog.debug("PrMediaUserLogoDelegate", "onDestroy");
        hideView();
        super.onDestroy();
    }

    /**
     * A ViewStub is replaced by its inflated layout, so view always ends up pointing at the real
     * content.
     */
    @Override
    public void bindView(View parentView) {
        if (parentView instanceof ViewStub) {
            view = ((ViewStub) parentView).inflate();
        } else {
            view = parentView;
        }
        //保存view对象
        initViews(view);
    }


    /**
     * The parent of party_info_root must be a RelativeLayout, because its layout params are cast
     * to RelativeLayout.LayoutParams.
     */
    private void initViews(View parentView) {
        if (parentView == null)
            return;

        rootLayout = parentView.findViewById(R.id.party_info_root);
        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
        relativeLayoutParams.width = PartyRoomConfig.isFixedWidthMode() ? DisplayUtils.dip2px(getContext2(), 360f) : ViewGroup.LayoutParams.MATCH_PARENT;
        relativeLayoutParams.height = PartyRoomConfig.isFixedWidthMode() ? DisplayUtils.dip2px(getContext2(), 360f) : ViewGroup.LayoutParams.MATCH_PARENT;
        relativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        rootLayout.setLayoutParams(relativeLayoutParams);

        userLogoWidget = parentView.findViewById(R.id.party_user_logo_widget);
        // When not in fixed-width mode the widget's height is set to the screen width, which makes
        // the logo area as tall as the screen is wide.
        userLogoWidget.getLayoutParams().height = PartyRoomConfig.isFixedWidthMode() ? DisplayUtils.dip2px(getContext2(), 360f) : DisplayUtils.getScreenWidth(getContext2());
        userLogoWidget.getLayoutParams().width = PartyRoomConfig.isFixedWidthMode() ? DisplayUtils.dip2px(getContext2(), 360f) : ViewGroup.LayoutParams.MATCH_PARENT;

        coverImage = parentView.findViewById(R.id.party_video_cover);

        // A skin drawable takes priority. Only when the skin does not provide one is the bundled
        // default set, as a background rather than as the image.
        Drawable drawable = SkinResourceManager.getInstance(getContext2()).getDrawable("fa_partyroom_img_videocover_new");
        if (drawable != null) {
            coverImage.setImageDrawable(drawable);
        } else {
            ViewBackgroundHelper.setBackground(coverImage, getContext2().getResources().getDrawable(R.drawable.party_video_cover_default));
        }

        updateTopMargin();
        coverImage.setVisibility(View.VISIBLE);
        parentView.setVisibility(View.VISIBLE);
    }


    /**
     * 重新适配不同分辨率下头像view的位置
     */
    private void updateTopMargin() {
        // The whole bound view is moved down by the dimension plus the status bar height. For
        // example, a 40px dimension and a 72px status bar give a 112px top margin. Its height is
        // also set to the screen width.
        if (view == null) {
            return;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.topMargin = (int) getActivity7().getResources().getDimension(R.dimen.party_user_logo_top_margin) + DisplayUtils.getStatusBarHeight(getContext2());
        layoutParams.height = DisplayUtils.getScreenWidth((Context) activity);
        view.requestLayout();
    }

    /**
     * Hides only the cover image; the widget and the root stay visible.
     */
    @Override
    public void hideCover() {
        if (coverImage != null)
            coverImage.setVisibility(View.GONE);
    }

    //更新麦位
    @Override
    public void updateMicLocation(MicLocationInfoEntity e) {
        // Calls made before bindView has run are ignored, because the widget is still null.
        if (userLogoWidget != null)
            userLogoWidget.updateMicLocation(e);
    }

    @Override
    public void updateMicState(int micCount, boolean micStateChange) {
        if (userLogoWidget != null)
            userLogoWidget.updateMicState(micCount, micStateChange);
    }

}
