/*
 * Shows guidance over the settings screen: a one-time full-window mask guide that highlights the
 * floating-window setting, and two popups anchored to setting rows that toggle on each call. The
 * mask guide is scheduled through a Handler that destroy clears. Each popup is built once and
 * reused, so the arrow offset computed on first use stays fixed afterwards.
 */
package com.zaltatro.dorvatia.modul.setting.delegate;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.storage.AppPrefs;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.view.MaskGuideView;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.allinone.watch.floating.bussiness.FALiveFloatManager;
import com.zaltatro.dorvatia.allinone.watch.specialfollow.SpecialFollowUtils;

/**
 * 设置 提示引导管理
 */
public class SettingTipsDelegate extends Delegate {
    /**
     * Built lazily on the first call and kept; later calls only show or dismiss them.
     */
    private PopupBuilder specialFollowTipsPopup, miniPlayerTipsPopup;

    private MaskGuideView maskGuideView;
    /**
     * Holds the delayed mask-guide post; destroy removes it so it cannot run after teardown.
     */
    private final Handler handler = new Handler();

    public SettingTipsDelegate(Activity activity) {
        super(activity);
    }

    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
    }

    @Override
    public void destroy() {
        super.destroy();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The preference flag is set before the delayed post, so the guide is attempted at most once,
     * even if the screen closes within the 500 ms. It also requires floating to be allowed.
     */
    public void showFloatingGuide() {
        if (!FAConstant.isFloatWindowEnabled()) return;
        if (!AppPrefs.getBoolean("SP_KEY_SETTING_FLOATING_GUIDE", false)
                && FALiveFloatManager.getInstance().isFloatingAllowed()
                ) {
            AppPrefs.putBoolean("SP_KEY_SETTING_FLOATING_GUIDE", true);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showFloatingMaskGuide();
                }
            }, 500L);
        }
    }

    /**
     * The feature flag and the activity are checked again because this runs 500 ms after
     * scheduling. The mask is added to the window decor view at full size and removes itself from
     * it when dismissed.
     */
    private void showFloatingMaskGuide() {
        if (!FAConstant.isFloatWindowEnabled()) return;
        if (isActivityUnavailable()) return;

        final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        decorView.addView(maskGuideView = new MaskGuideView.Builder(getContext2())
                        .setCancelable(false)
                        .setShape(0)
                        .setCornerRadius((float) DisplayUtils.dp2px(getContext2(), 4.0f))
                        .setPadding(DisplayUtils.dp2px(getContext2(), 10.0f))
                        .setOnDismissListener(new MaskGuideView.OnDismissListener() {
                            @Override
                            public void onDismiss(boolean status) {
                                maskGuideView.hide();
                                decorView.removeView(maskGuideView);
                            }
                        })
                        .build(),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


        // Highlights the floating settings container and places the inflated guide layout at index
        // 0.
        maskGuideView.setTarget(view.findViewById(R.id.fx_settings_floating_container));
        View guideView = LayoutInflater.from(getContext2()).inflate(R.layout.fx_setting_floating_live_guide, null);
        maskGuideView.addGuideView(guideView, 0);
    }

    /**
     * Each call toggles the popup. The arrow's left margin is taken from anchor.getLeft() only
     * when the popup is first built.
     */
    public void showMiniPlayerTips(View anchor) {
        if (!FAConstant.isFloatWindowEnabled()) return;
        if (miniPlayerTipsPopup == null) {
            View view = LayoutInflater.from(getContext2()).inflate(R.layout.fa_liveroom_gift_tips, null);
            TextView textView = (TextView) view.findViewById(R.id.fa_dialog_text);
            int padding = DisplayUtils.dp2px(getContext2(), 10.0f);
            textView.setPadding(padding, padding, padding, padding);
            textView.setText("关闭后，不再小窗播放直播间内容");
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.findViewById(R.id.fa_image_arror).getLayoutParams();
            params.gravity = Gravity.LEFT;
            params.leftMargin = anchor.getLeft();
            miniPlayerTipsPopup = PopupBuilder.create().setContentView(view).setFocusAndOutsideEnable(true).apply();
        }
        if (miniPlayerTipsPopup.isShowing()) {
            miniPlayerTipsPopup.dismiss();
        } else {
            miniPlayerTipsPopup.showAtAnchorView(anchor, 1, 0, 0, DisplayUtils.dp2px(getContext2(), 13.0f));
        }
    }

    /**
     * The popup is anchored to the row's parent, while the arrow's margin comes from the row's own
     * left offset inside that parent. The method returns without showing anything when the parent
     * is not a View.
     */
    public void showSpecialFollowTips(View anchorRow) {
        if (!SpecialFollowUtils.canShowFloatWindow()) return;
        ViewParent parent = anchorRow.getParent();
        if (!(parent instanceof View)) return;
        View anchor = (View) parent;
        if (specialFollowTipsPopup == null) {
            View view = LayoutInflater.from(getContext2()).inflate(R.layout.fa_setting_special_follow_question_tips, null);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.findViewById(R.id.fa_image_arror).getLayoutParams();
            params.gravity = Gravity.START;
            params.leftMargin = anchorRow.getLeft();
            specialFollowTipsPopup = PopupBuilder.create().setContentView(view).setFocusAndOutsideEnable(true).apply();
        }
        if (specialFollowTipsPopup.isShowing()) {
            specialFollowTipsPopup.dismiss();
        } else {
            specialFollowTipsPopup.showAtAnchorView(anchor, 1, 3, DisplayUtils.dp2px(getContext2(), 2.0f), DisplayUtils.dp2px(getContext2(), 13.0f));
        }
    }
}
