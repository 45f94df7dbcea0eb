/*
 * Shows the user info panel of PcUserInfoDelegate as a dialog fixed to the bottom edge and as wide
 * as the screen, with its own layouts, menu layout, background and dialog style. It is always
 * built with inLiveRoom false, so the base class hides the more button, keeps follow views hidden
 * and loads user data with the LiveRoomInOneStaticCache ids.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.view.Gravity;

import androidx.fragment.app.FragmentActivity;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity;

/**
 * 直播间底部信息弹窗
 *
 */
public class BottomUserInfoDelegate extends PcUserInfoDelegate {
    public BottomUserInfoDelegate(FragmentActivity activity, LiveRoomHost host) {
        super(activity, host, false);
    }

    /**
     * Calls showPanel directly because the inherited show would, in landscape with inLiveRoom
     * false, create yet another bottom delegate and forward to it again.
     */
    @Override
    public void show(MobileViewerEntity info, int step, int maxStep) {
        showPanel(info, step, maxStep);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_land_user_info;
    }

    @Override
    protected int getMenuLayoutId() {
        return R.layout.dlg_land_user_info_menu;
    }

    @Override
    public void createDialog() {
        dialog = createGravityDialogWithType(DisplayUtils.getScreenWidth(getContext2()), -1,
                Gravity.BOTTOM, true, true, R.style.fa_bottom_user_info_dialog);
    }

    @Override
    protected void initBackground() {
        backgroundView.setBackgroundResource(R.drawable.fx_user_info_frame_bkg_bottom);
    }

    @Override
    public void onStateChanged(boolean foreground) {
        super.onStateChanged(foreground);
        // When the host goes to the background, the panel and any open more menu are dismissed so
        // neither is left on screen.
        if (!foreground) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            if (menuDialog != null && menuDialog.isShowing()) {
                menuDialog.dismiss();
            }
        }
    }
}
