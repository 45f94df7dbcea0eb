/*
 * Shows a user info card as a bottom dialog, full screen width and MATCH_PARENT height, and swaps
 * its backgrounds for theme and scroll state. show passes straight to showCardDialog, while
 * createDialog and the two layout ids configure the dialog for the UserInfoCardDelegate base.
 * applyTheme records the night flag that onStateChanged3 later needs to restore the right root
 * background. onStateChanged dismisses the card and its action dialog when the scroll is not
 * upward.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.view.Gravity;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity;

public class MobileLiveRoomBackground extends UserInfoCardDelegate {

    /**
     * Set by the last applyTheme call and false before one runs. It lets a scroll back restore the
     * matching root drawable.
     */
    private boolean nightModel;

    public MobileLiveRoomBackground(FragmentActivity activity, LiveRoomHost liveRoomHost) {
        super(activity, liveRoomHost);
    }

    @Override
    public void show(MobileViewerEntity mobileViewerEntity, int index, int from) {
        showCardDialog(mobileViewerEntity, index, from );
    }

    @Override
    public void createDialog() {
        // Width is the screen width and height MATCH_PARENT, anchored at Gravity.BOTTOM with the
        // bottom dialog style. The two true flags are passed to the base unchanged.
        dialog = createGravityDialogWithType(DisplayUtils.getScreenWidth(getContext2()), ViewGroup.LayoutParams.MATCH_PARENT, Gravity.BOTTOM, true, true, ResourceIds.ResStyle.bottom_dialog_style);
    }

    @Override
    public int getLayoutId2() {
        // Dialog shell layout; getLayoutId below supplies the card content layout.
        return ResourceIds.LayoutRes.user_info_card_dialog;
    }

    @Override
    public int getLayoutId() {
        return ResourceIds.LayoutRes.user_info_card_content;
    }

    @Override
    protected void applyTheme(boolean isNightModel) {
        super.applyTheme(isNightModel);
        nightModel = isNightModel;
        if (isNightModel) {
            rootView.setBackgroundResource(ResourceIds.DrawableRes.card_root_bg_night);
            bodyContainer.setBackgroundResource(ResourceIds.DrawableRes.card_body_bg_night);
            cardView.setBackgroundResource(ResourceIds.DrawableRes.card_body_bg_night);
        } else {
            rootView.setBackgroundResource(ResourceIds.DrawableRes.card_root_bg);
            bodyContainer.setBackgroundResource(ResourceIds.DrawableRes.card_body_bg);
            cardView.setBackgroundResource(ResourceIds.DrawableRes.card_body_bg);
        }
    }

    @Override
    protected void onStateChanged3(boolean isScrollDown) {
        super.onStateChanged3(isScrollDown);
        // Scrolling down switches the root to the expanded background. Otherwise it goes back to
        // the root background for the current theme.
        if (isScrollDown) {
            rootView.setBackgroundResource(ResourceIds.DrawableRes.card_root_bg_expanded);
        } else {
            rootView.setBackgroundResource(nightModel ? ResourceIds.DrawableRes.card_root_bg_night : ResourceIds.DrawableRes.card_root_bg);
        }
    }

    @Override
    public void onStateChanged(boolean isScrollUp) {
        super.onStateChanged(isScrollUp);
        if (!isScrollUp && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (!isScrollUp && actionDialog != null && actionDialog.isShowing()) {
            actionDialog.dismiss();
        }
    }
}
