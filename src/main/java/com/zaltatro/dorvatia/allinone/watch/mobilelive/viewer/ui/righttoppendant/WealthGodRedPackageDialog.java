/*
 * Shows a full-screen dialog after a coin-grab gift is sent. It holds the sender avatar, a message
 * with the minutes until grabbing opens, a help popup, and a tag shown for type 1. The dialog is
 * built on the first showGiftSentDialog call and reused after that, only resized to the screen.
 * buildViewDialog returns a WealthGodDialog, which receives dismiss values that shrink and fade
 * the content toward the pendant view. destroy also closes the help popup.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant;

import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerFeatureSwitch;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.wealthgod.WealthGodDialog;

/**
 * 赠送抢币礼物后弹出的提示弹窗
 */
public class WealthGodRedPackageDialog extends DialogMediaDelegate {

    private View contentView;
    private ImageView avatarImage;
    private TextView messageText;
    private PopupBuilder tipPopup;
    private View tipAnchor;

    public WealthGodRedPackageDialog(Activity parent, LiveRoomHost livePage) {
        super(parent, livePage);
    }

    @Override
    public void onDestroy2() {
    }

    /**
     * Returns one more than the whole minutes in time, capped at 5. For example, 150000 ms passes
     * the 120000 check and gives 3; 240000 or more gives 5; anything under 60000, zero or negative
     * included, gives 1.
     */
    private int toMinutes(long time) {
        if (time >= (4 * 60 * 1000)) {
            return 5;
        } else if (time >= (3 * 60 * 1000)) {
            return 4;
        } else if (time >= (2 * 60 * 1000)) {
            return 3;
        } else if (time >= 60 * 1000) {
            return 2;
        }
        return 1;
    }


    /**
     * user is loaded as the avatar URL, name goes into the message, and time is passed through
     * toMinutes. Type 1 picks the world-wide wording. Each call reloads the avatar, rewrites the
     * message and shows the dialog.
     */
    public void showGiftSentDialog(String user, String name, long time, int type) {
        // Build path. The tag visibility for type 1 is set only here, so later calls keep the
        // choice made on the first call.
        if (dialog == null) {

            int w = DisplayUtils.getScreenWidth(getContext2());
            int h =  DisplayUtils.getScreenHeight(getContext2());
            contentView = LayoutInflater.from(activity).inflate(R.layout.fx_wealth_god_red_pack_gift_sent_dialog,null);
            View tipBg = contentView.findViewById(R.id.fa_wealth_big_red_tip);
            // A skin drawable, when the skin manager returns one, takes precedence over the
            // bundled background.
            Drawable bg = SkinResourceManager.getInstance(getContext2()).getDrawable("fa_wealth_god_dialog_bg_new");
            if (bg != null) {
                tipBg.setBackground(bg);
            } else {
                tipBg.setBackgroundResource(R.drawable.fa_wealth_god_dialog_bg);
            }
            contentView.findViewById(R.id.fa_wealth_big_red_know_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hidePanel();
                }
            });

            tipAnchor = contentView.findViewById(R.id.fa_wealth_god_big_red_know_tips);
            tipAnchor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTipPopup();
                }
            });

            avatarImage = contentView.findViewById(R.id.fa_wealth_god_home_logo_iv);
            messageText = contentView.findViewById(R.id.fa_wealth_god_big_red_time_message_tv);
            contentView.findViewById(R.id.big_red_big_tag).setVisibility(type==1?View.VISIBLE:View.GONE);
            dialog = buildViewDialog(contentView, w, h, Gravity.CENTER, true, true, R.style.f_common_dialog);

            // Dismiss values are passed only when the dialog is a WealthGodDialog and a pendant
            // view exists.
            if (dialog instanceof WealthGodDialog && view != null){
                int length = 2;
                int[] ivLocation = new int[length];
                view.getLocationOnScreen(ivLocation);
                final int y;
                final int x;
                // Targets are the view's screen position measured from the screen centre, where
                // the full-screen content is centred. On a 1080x1920 screen, with the view at
                // (900, 200) and 100 px wide, the non-zoom branch gives y = 200 - 960 = -760 and x
                // = 900 + 100 - 540 = 460, the view's right edge. The zoom branch aims at the left
                // edge, 36 dp higher.
                if (ViewerFeatureSwitch.isZoomAllowed()) {
                    y = ivLocation[1] - DisplayUtils.getScreenHeight(getContext2()) / 2 - DisplayUtils.dip2px(getContext2(), 36f);
                    x = ivLocation[0] - DisplayUtils.getScreenWidth(getContext2()) / 2;
                } else {
                    y = ivLocation[1] - DisplayUtils.getScreenHeight(getContext2()) / 2;
                    x = ivLocation[0] + view.getWidth() - DisplayUtils.getScreenWidth(getContext2()) / 2;
                }

                // Scale and alpha fall from 1 to 0 while translation moves from 0 to the target,
                // so the content shrinks into that point as it fades.
                PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0f);
                PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0f);
                PropertyValuesHolder pvhTransY = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0f, y);
                PropertyValuesHolder pvhTransX = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0f, x);
                PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f);

                WealthGodDialog dia = (WealthGodDialog) dialog;
                dia.setDismissAnimValues(pvhX, pvhY, pvhTransY, pvhTransX, pvhAlpha);
            }
            // Taps on the full-screen content outside the inner container hide the panel.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hidePanel();
                }
            });
            //消费容器内的触摸事件，不让它冒泡到外层而关闭弹窗
            contentView.findViewById(R.id.fa_wealth_big_red_container).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        } else {
            // Reuse path: only the window size is refreshed to the current screen; views,
            // listeners and dismiss values from the first build stay.
            int width = DisplayUtils.getScreenWidth(getContext2());
            int height = DisplayUtils.getScreenHeight(getContext2());

            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = width;
            params.height = height;

            dialog.getWindow().setAttributes(params);

        }
        ImageLoader.with2(getActivity7())
                .buildRequest(ImageUrlUtils.formatUrl(user))
                .placeholder(R.drawable.fa_user_pic_default)
                .into(avatarImage);
        if (type == 1) {
            messageText.setText("成功送出1个世界抢币礼物（"+name+"），"+toMinutes(time)+"分钟后观众可以参与抢币，已发全服通知");
        } else {
            messageText.setText("成功送出1个抢币礼物（" + name + "）\n将在" + toMinutes(time) + "分钟后开启抢币哦~");
        }
        dialog.show();

    }

    /**
     * Builds a new popup on each tap and keeps only the latest in tipPopup, so destroy dismisses
     * that one alone.
     */
    private void showTipPopup() {
        tipPopup = PopupBuilder.create()
                .setContentView(activity, R.layout.fx_wealth_god_big_red_rain_help)
                .setFocusAndOutsideEnable(true)
                .apply();
        ((TextView)tipPopup.findViewById(R.id.fa_wealth_big_tip_content_tv))
                .setText("1. 5分钟倒计时结束后开启抢星币，请在倒计时结束后立即开抢，手慢就没了哦。\n2. 必须绑定手机和关注主播才能抢星币。");
        tipPopup.showAsDropDown(tipAnchor, 0, DisplayUtils.dip2px(activity, 3f), DisplayUtils.dip2px(activity,32f));
    }

    @Override
    protected View getContentView() {
        return contentView;
    }

    @Override
    public void destroy() {
        super.destroy();
        // The popup is dismissed only while the activity is usable; otherwise tipPopup keeps its
        // reference.
        if (!isActivityUnavailable()) {
            if(tipPopup!=null){
                tipPopup.dismiss();
                tipPopup = null;
            }
        }
    }

    @Override
    protected Dialog buildViewDialog(View contentView, int width, int height, int gravity, boolean judgeOutside, boolean canCancel, int resId) {
        final Dialog dialog = new WealthGodDialog(activity, resId);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        if (!judgeOutside) {
            params.flags = params.flags & (~WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        params.gravity = gravity;
        params.width = width;
        params.height = height;
        window.setAttributes(params);
        if (canCancel) {
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
        return dialog;
    }
}
