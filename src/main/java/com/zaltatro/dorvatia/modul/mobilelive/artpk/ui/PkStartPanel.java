/*
 * Shows the start dialog that comes before a live-room PK between two anchors, and runs its short
 * countdown. show chooses one of two dialogs by match type. Types 10, 13 and 14 get a cross dialog
 * built here; every other type gets a main dialog from createDialog, whose content view
 * getContentView inflates lazily. Either fill method lays out the two sides, clamps the start
 * delay and calls updateCountdown. updateCountdown then re-arms itself through handler message 1
 * once a second, swapping the number image, until both dialogs are dismissed and 12110 is sent
 * with currentContent.
 */
package com.zaltatro.dorvatia.modul.mobilelive.artpk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.LevelInfo;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobilePKActionMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseViewerPanel;

/**
 * Views of both dialog layouts live in fields, but the countdown value and handler are shared.
 * Each fill removes pending tick messages before restarting, so only one tick chain runs at a
 * time.
 */
public class PkStartPanel extends BaseViewerPanel {
    private View startLayout;
    private TextView titleView;
    private TextView typeDesView;
    private TextView redName;
    private TextView blueName;
    private ImageView redImg;
    private ImageView blueImg;
    private RelativeLayout redImgBg;
    private RelativeLayout blueImgBg;
    private ImageView startImg;
    /**
     * Seconds left in the count. Each fill sets it to a value from 1 to 3, and each
     * updateCountdown call decrements it at the end. A value of -1 makes the next call finish the
     * sequence.
     */
    private int countdown = 3;
    private View titleBg;
    private Dialog pkNoticeDialog;
    private View leftLevelLayout;
    private ImageView leftLevelIcon;
    private TextView leftLevelName;
    private TextView leftStarNum;
    private View rightLevelLayout;
    private ImageView rightLevelIcon;
    private TextView rightLevelName;
    private TextView rightStarNum;
    /**
     * Content from the latest show call. fillCrossData reads it, and updateCountdown sends it with
     * 12110. A show during a running count therefore replaces the payload without restarting the
     * count.
     */
    private MobilePKActionMsg.Content currentContent;
    private TextView adventureDes;

    /**
     * Cross dialog views stay null until showCrossDialog first inflates its layout, which is why
     * updateCountdown null-checks crossStartImg.
     */
    private Dialog crossPkDialog;
    private View crossPkLayout;
    private TextView crossRedName;
    private TextView crossBlueName;
    private ImageView crossRedImg;
    private ImageView crossBlueImg;
    private ImageView crossStartImg;
    private RelativeLayout crossRedImgBg;
    private RelativeLayout crossBlueImgBg;

    public PkStartPanel(Activity activity, LiveViewerHelper controller) {
        super(activity, controller);
    }

    @Override
    protected View getContentView() {
        // Inflated and bound once, then cached, so later calls return the same view and the bound
        // fields stay valid.
        if (startLayout == null) {
            startLayout = LayoutInflater.from(getContext()).inflate(R.layout.fx_mobile_live_pk_start_layout, null);
            bindViews(startLayout);
        }
        return startLayout;
    }

    private void bindCrossViews(View pannel) {
        crossRedImg = pannel.findViewById(R.id.fx_cross_pk_mobilelive_red_userimg);
        crossBlueImg = pannel.findViewById(R.id.fx_cross_pk_mobilelive_blue_userimg);
        crossRedName = pannel.findViewById(R.id.fx_cross_pk_mobilelive_red_username);
        crossBlueName = pannel.findViewById(R.id.fx_cross_pk_mobilelive_blue_username);
        crossRedImgBg = pannel.findViewById(R.id.fx_cross_pk_mobilelive_red_userimg_bg);
        crossBlueImgBg = pannel.findViewById(R.id.fx_cross_pk_mobilelive_blue_userimg_bg);
        crossStartImg = pannel.findViewById(R.id.fx_cross_pk_mobilelive_start_dowm);
    }

    private void bindViews(View pannel) {
        titleBg = pannel.findViewById(R.id.fx_mobilelive_pk_title_bg);
        titleView = pannel.findViewById(R.id.fx_mobilelive_pk_title);
        redName = pannel.findViewById(R.id.fx_mobilelive_red_username);
        blueName = pannel.findViewById(R.id.fx_mobilelive_blue_username);
        typeDesView = pannel.findViewById(R.id.fx_pk_type_des);
        redImg = pannel.findViewById(R.id.fx_mobilelive_red_userimg);
        blueImg = pannel.findViewById(R.id.fx_mobilelive_blue_userimg);
        redImgBg = pannel.findViewById(R.id.fx_mobilelive_red_userimg_bg);
        blueImgBg = pannel.findViewById(R.id.fx_mobilelive_blue_userimg_bg);
        startImg = pannel.findViewById(R.id.fx_mobilelive_start_dowm);
        leftLevelLayout = pannel.findViewById(R.id.fx_mobilelive_left_level_layout);
        leftLevelIcon = pannel.findViewById(R.id.fx_mobilelive_left_level_iv);
        leftLevelName = pannel.findViewById(R.id.fx_mobilelive_left_level_name_tv);
        leftStarNum = pannel.findViewById(R.id.fx_mobilelive_left_star_num_tv);
        rightLevelLayout = pannel.findViewById(R.id.fx_mobilelive_right_level_layout);
        rightLevelIcon = pannel.findViewById(R.id.fx_mobilelive_right_level_iv);
        rightLevelName = pannel.findViewById(R.id.fx_mobilelive_right_level_name_tv);
        rightStarNum = pannel.findViewById(R.id.fx_mobilelive_right_star_num_tv);

        // adventureDes is looked up only when the adventure feature is on; otherwise it stays null
        // and show skips the adventure text entirely.
        if (FAConstant.isPkAdventureEnabled()) {
            adventureDes = pannel.findViewById(R.id.fx_pk_adventure_des);
        }
    }


    public void show(final MobilePKActionMsg.Content content) {
        if (content == null) {
            return;
        }
        currentContent = content;
        // Types 10, 13 and 14 use the separate cross dialog. It is filled from currentContent, so
        // the assignment above must happen first.
        if (currentContent.matchType == 10 || currentContent.matchType == 13
                || currentContent.matchType == 14) {
            showCrossDialog();
            return;
        }
        // The main dialog is built once at 275 by 262 dp, centred with a fade. Neither back nor an
        // outside touch can cancel it, so only the countdown's final step closes it.
        if (pkNoticeDialog == null) {
            pkNoticeDialog = createDialog(DisplayUtils.dip2px(activity, 275.0f), DisplayUtils.dip2px(activity, 262.0f), true);
            Window window = pkNoticeDialog.getWindow();
            window.setWindowAnimations(R.style.fa_dialog_show_fade);

            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
            pkNoticeDialog.setCanceledOnTouchOutside(false);
            pkNoticeDialog.setCancelable(false);
        }
        // Filling only when the dialog is not already visible keeps a repeated show from resetting
        // the views and restarting the countdown.
        if (!pkNoticeDialog.isShowing()) {
            fillPkData(content);
            pkNoticeDialog.show();
        }

        // Runs on every non-cross show, even when the dialog was already visible. The first branch
        // covers a match with adventure on. The second covers the current user's own side (as
        // master or competitor) having its adventure flag at 1 while the match has it off, so the
        // text blames the other side. Otherwise the text just says it is off.
        if (adventureDes != null) {//大冒险
            adventureDes.setVisibility(View.VISIBLE);

            if (content.isEnableAdventure()) {
                adventureDes.setText("本场已开启大冒险");
            } else if ((content.masterKugouId == com.zaltatro.dorvatia.allinone.common.global.GlobalUser.getKugouId() && content.masterAdventure == 1)
                    || (content.competitorKugouId == com.zaltatro.dorvatia.allinone.common.global.GlobalUser.getKugouId() && content.competitoAdventure == 1)) {
                adventureDes.setText("因对方未开启，本场pk将不开启大冒险~");
            } else {
                adventureDes.setText("本场未开启大冒险");
            }
        }
    }

    private void showCrossDialog() {
        if (crossPkDialog == null) {
            if (crossPkLayout == null) {
                crossPkLayout = LayoutInflater.from(getContext()).inflate(R.layout.fx_cross_pk_start_layout, null);
                bindCrossViews(crossPkLayout);
            }
            // The cross dialog is created directly rather than through createDialog. Its show
            // listener therefore sends the 12115 that onShown sends for the main dialog.
            crossPkDialog = new Dialog(getActivity(), R.style.fa_Dorvatia_LiveRoom_Dialog);
            crossPkDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });
            crossPkDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    sendMessage(Delegate.createMessage(12115));
                }
            });
            Window window = crossPkDialog.getWindow();

            // The content view is set before the window attributes are edited, and the size is
            // forced through the params: 278 by 294.5 dp.
            crossPkDialog.setContentView(crossPkLayout);

            window.setWindowAnimations(R.style.fa_dialog_show_fade);

            WindowManager.LayoutParams params = window.getAttributes();
            params.width = DisplayUtils.dip2px(activity, 278.0f);
            params.height = DisplayUtils.dip2px(activity, 294.5f);
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
            crossPkDialog.setCanceledOnTouchOutside(false);
            crossPkDialog.setCancelable(false);

        }
        // As with the main dialog, a repeat call while showing does not refill or restart the
        // count.
        if (!crossPkDialog.isShowing()) {
            fillCrossData(currentContent);
            crossPkDialog.show();
        }
    }

    private void fillCrossData(MobilePKActionMsg.Content content) {
        if (content == null) {
            return;
        }
        // When the current user is the competitor, their side goes into the red slot and the
        // master into the blue slot. The ring colours still follow the roles: the master's ring is
        // red and the competitor's is blue in both branches.
        if (content.competitorKugouId == com.zaltatro.dorvatia.allinone.common.global.GlobalUser.getKugouId()) {
            crossBlueName.setText(TextUtils.isEmpty(content.masterNickName)? "" : content.masterNickName);
            crossRedName.setText(TextUtils.isEmpty(content.competitorNickName)? "" : content.competitorNickName);

            com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader.with(activity).load(com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper.appendSize(content.competitorUserLogo, "200x200")).placeholder(R.drawable.fa_default_user_circle).circle().into(crossRedImg);
            com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader.with(activity).load(com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper.appendSize(content.masterUserLogo, "200x200")).placeholder(R.drawable.fa_default_user_circle).circle().into(crossBlueImg);

            crossBlueImgBg.setBackgroundResource(R.drawable.fx_shape_pk_user_circle_red);
            crossRedImgBg.setBackgroundResource(R.drawable.fx_shape_pk_user_circle_blue);
        } else {
            crossRedName.setText(TextUtils.isEmpty(content.masterNickName)? "" : content.masterNickName);
            crossBlueName.setText(TextUtils.isEmpty(content.competitorNickName)? "" : content.competitorNickName);

            com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader.with(activity).load(com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper.appendSize(content.masterUserLogo, "200x200")).placeholder(R.drawable.fa_default_user_circle).circle().into(crossRedImg);
            com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader.with(activity).load(com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper.appendSize(content.competitorUserLogo, "200x200")).placeholder(R.drawable.fa_default_user_circle).circle().into(crossBlueImg);

            crossRedImgBg.setBackgroundResource(R.drawable.fx_shape_pk_user_circle_red);
            crossBlueImgBg.setBackgroundResource(R.drawable.fx_shape_pk_user_circle_blue);
        }
        // The background comes from the skin manager on every fill, so a skin change shows up the
        // next time the dialog opens.
        SkinResourceManager skinResourceManager = SkinResourceManager.getInstance(getActivity());
        crossPkLayout.setBackground(skinResourceManager.getDrawable("fa_cross_pk_star_bg"));

        // Pending ticks are removed before the count is reset, so an older chain cannot run
        // alongside the new one and decrement twice per second.
        handler.removeMessages(1);
        // The delay is clamped to 1 to 3 seconds: 2 stays 2, while 0 or 5 become 3.
        if (content.matchDelaySeconds <= 3 && content.matchDelaySeconds >= 1) {
            countdown = content.matchDelaySeconds;
        } else {
            countdown = 3;
        }
        updateCountdown(true, content.matchType);
    }

    @Override
    protected void onShown() {
        super.onShown();
        // Only the main dialog is tracked and announced here. The cross dialog sends its own 12115
        // from its show listener.
        com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.dialog.DialogManagerProxy.INSTANCE.track(pkNoticeDialog);
        sendMessage(createMessage(12115));
    }

    private void fillPkData(MobilePKActionMsg.Content content) {
        // Type 4 gets the guild look only while that feature is on; otherwise it falls through to
        // the default art PK branch below.
        if (content.matchType == 4 && FAConstant.isGuildPkEnabled()) {
            titleView.setText("团战PK");
            typeDesView.setText("即将进入PK...");
            startImg.setImageResource(R.drawable.fa_guild_pk_notice_dialog_vs);
            titleBg.setBackgroundResource(R.drawable.fa_guild_pk_notice_dialog_bg);
        } else if (content.matchType == 6) {//酷暑冲刺PK
            titleView.setText("酷暑冲刺PK");
            typeDesView.setText("匹配到了主播，即将进入PK...");
            startImg.setImageResource(R.drawable.fx_mobilelive_start_dowm_0);
            titleBg.setBackgroundResource(R.drawable.fx_anchor_img_summer_popup);
        } else if (content.matchType == 7) {//盛典助力PK
            titleView.setText("盛典助力PK");
            typeDesView.setText("匹配到了主播，即将进入PK...");
            startImg.setImageResource(R.drawable.fx_mobilelive_start_dowm_0);
            titleBg.setBackgroundResource(R.drawable.fx_anchor_img_summer_popup);
        } else if (content.matchType == 18) {//才艺连线
            titleView.setText("才艺连线");
            typeDesView.setText("匹配到了主播，即将进入连线...");
            startImg.setImageResource(R.drawable.fx_mobilelive_start_down_art_link);
            titleBg.setBackgroundResource(R.drawable.fx_mobilelive_start_bg);
        } else {
            startImg.setImageResource(R.drawable.fx_mobilelive_start_dowm_0);
            titleBg.setBackgroundResource(R.drawable.fx_mobilelive_start_bg);
            titleView.setText("才艺PK");
            // Either success actionId means a random match. Any other actionId is treated as an
            // accepted invitation, worded by whether the current user is the competitor.
            if ("MATCH_SUCCESS".equals(content.actionId)
                    || "NO_LINKS_MATCH_SUCCESS".equals(content.actionId)) {
                typeDesView.setText("匹配到了主播，即将进入PK...");
            } else {
                if (content.competitorKugouId == com.zaltatro.dorvatia.allinone.common.global.GlobalUser.getKugouId()) {
                    typeDesView.setText("你接受了主播的邀请，即将进入PK...");
                } else {
                    typeDesView.setText("主播接受了你的邀请，即将进入PK...");
                }
            }
        }

        // Same slot mapping as fillCrossData: the current user as competitor takes the red slot
        // while ring colours follow roles. The level badges follow the names, with the left badge
        // on the red slot's person.
        if (content.competitorKugouId == com.zaltatro.dorvatia.allinone.common.global.GlobalUser.getKugouId()) {
            blueName.setText(TextUtils.isEmpty(content.masterNickName)? "" : content.masterNickName);
            redName.setText(TextUtils.isEmpty(content.competitorNickName)? "" : content.competitorNickName);

            com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader.with(activity).load(com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper.appendSize(content.competitorUserLogo, "200x200")).placeholder(R.drawable.fa_default_user_circle).circle().into(redImg);
            com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader.with(activity).load(com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper.appendSize(content.masterUserLogo, "200x200")).placeholder(R.drawable.fa_default_user_circle).circle().into(blueImg);

            blueImgBg.setBackgroundResource(R.drawable.fx_shape_pk_user_circle_red);
            redImgBg.setBackgroundResource(R.drawable.fx_shape_pk_user_circle_blue);

            showLeftLevel(content.competitorLevelInfo);
            showRightLevel(content.masterLevelInfo);
        } else {
            redName.setText(TextUtils.isEmpty(content.masterNickName)? "" : content.masterNickName);
            blueName.setText(TextUtils.isEmpty(content.competitorNickName)? "" : content.competitorNickName);

            com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader.with(activity).load(com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper.appendSize(content.masterUserLogo, "200x200")).placeholder(R.drawable.fa_default_user_circle).circle().into(redImg);
            com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader.with(activity).load(com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper.appendSize(content.competitorUserLogo, "200x200")).placeholder(R.drawable.fa_default_user_circle).circle().into(blueImg);

            redImgBg.setBackgroundResource(R.drawable.fx_shape_pk_user_circle_red);
            blueImgBg.setBackgroundResource(R.drawable.fx_shape_pk_user_circle_blue);

            showLeftLevel(content.masterLevelInfo);
            showRightLevel(content.competitorLevelInfo);

        }
        // Same reset and 1 to 3 clamp as in fillCrossData, so both dialogs count the same way.
        handler.removeMessages(1);
        if (content.matchDelaySeconds <= 3 && content.matchDelaySeconds >= 1) {
            countdown = content.matchDelaySeconds;
        } else {
            countdown = 3;
        }
        updateCountdown(true, content.matchType);
    }

    /**
     * Missing info or an empty levelId hides the whole left badge. A negative star count shows as
     * zero: curStars -1 gives "x0" and 4 gives "x4".
     */
    private void showLeftLevel(LevelInfo levelInfoJson) {
        if (levelInfoJson == null || TextUtils.isEmpty(levelInfoJson.levelId)) {
            leftLevelLayout.setVisibility(View.GONE);
            return;
        }
        leftLevelLayout.setVisibility(View.VISIBLE);

        com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader.with(activity).load(ImageUrlUtils.getFullUrl(activity, levelInfoJson.levelIcon))
                .placeholder(R.color.fa_c_ddebee).into(leftLevelIcon);
        leftLevelName.setText(levelInfoJson.levelName);

        int num = 0;
        if (levelInfoJson.curStars >= 0) {
            num = levelInfoJson.curStars;
        }
        leftStarNum.setText("x" + String.valueOf(num));
    }

    /**
     * Mirrors showLeftLevel for the right badge, with the same hiding rule and zero floor.
     */
    private void showRightLevel(LevelInfo levelInfoJson) {
        if (levelInfoJson == null || TextUtils.isEmpty(levelInfoJson.levelId)) {
            rightLevelLayout.setVisibility(View.GONE);
            return;
        }
        rightLevelLayout.setVisibility(View.VISIBLE);

        com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader.with(activity).load(ImageUrlUtils.getFullUrl(activity, levelInfoJson.levelIcon))
                .placeholder(R.color.fa_c_ddebee).into(rightLevelIcon);
        rightLevelName.setText(levelInfoJson.levelName);

        int num = 0;
        if (levelInfoJson.curStars >= 0) {
            num = levelInfoJson.curStars;
        }
        rightStarNum.setText("x" + String.valueOf(num));
    }

    /**
     * Trace with countdown 3. The first call shows the start image and leaves 2. Ticks at 1 s, 2 s
     * and 3 s show images 3, 2 and 1 and leave 1, 0 and -1. The tick at 4 s dismisses both dialogs
     * and sends 12110. With countdown 1, the images for 3 and 2 never appear and the dialogs close
     * at 2 s.
     */
    public void updateCountdown(boolean first, int matchType) {
        // This terminal step returns before re-arming the handler, which ends the tick chain. Both
        // dialogs are dismissed because either may be the one showing.
        if (countdown == -1) {
            if (pkNoticeDialog != null) {
                pkNoticeDialog.dismiss();
            }
            if (crossPkDialog != null) {
                crossPkDialog.dismiss();
            }
            sendMessage(createMessageWithObject(12110, currentContent));
            return;
        }
        // The first call shows the type's start image without animation. Here the cross image is
        // set only outside the guild case.
        if (first) {
            if (matchType == 4 && FAConstant.isGuildPkEnabled()) {
                if (startImg != null) {
                    startImg.setImageResource(R.drawable.fa_guild_pk_notice_dialog_vs);
                }
            } else {
                if (matchType == 18) {
                    if (startImg != null) {
                        startImg.setImageResource(R.drawable.fx_mobilelive_start_down_art_link);
                    }
                } else {
                    if (startImg != null) {
                        startImg.setImageResource(R.drawable.fx_mobilelive_start_dowm_0);
                    }
                }
                if (crossStartImg != null) {
                    crossStartImg.setImageResource(R.drawable.fx_mobilelive_start_dowm_0);
                }
            }
        } else {
            // The value here is the one left by the previous call, so 2, 1 and 0 show images 3, 2
            // and 1. Any other value leaves the image unchanged.
            switch (countdown) {
                case 2:
                    if (startImg != null) {
                        startImg.setImageResource(R.drawable.fx_mobilelive_start_dowm_3);
                    }
                    if (crossStartImg != null) {
                        crossStartImg.setImageResource(R.drawable.fx_mobilelive_start_dowm_3);
                    }
                    break;
                case 1:
                    if (startImg != null) {
                        startImg.setImageResource(R.drawable.fx_mobilelive_start_dowm_2);
                    }
                    if (crossStartImg != null) {
                        crossStartImg.setImageResource(R.drawable.fx_mobilelive_start_dowm_2);
                    }
                    break;
                case 0:
                    if (startImg != null) {
                        startImg.setImageResource(R.drawable.fx_mobilelive_start_dowm_1);
                    }
                    if (crossStartImg != null) {
                        crossStartImg.setImageResource(R.drawable.fx_mobilelive_start_dowm_1);
                    }
                    break;
            }
        }
        // Clearing first keeps a half-finished animation from the previous second from overlapping
        // the new one.
        if (startImg != null) {
            startImg.clearAnimation();
        }
        if (crossStartImg != null) {
            crossStartImg.clearAnimation();
        }
        if (!first) {
            // One Animation instance drives both images, so whichever dialog is visible animates
            // the same way.
            Animation anim = AnimationUtils.loadAnimation(activity, R.anim.fx_mobile_live_pk_start_anim);
            if (startImg != null) {
                startImg.startAnimation(anim);
            }
            if (crossStartImg != null) {
                crossStartImg.startAnimation(anim);
            }
        }
        // The next tick is queued before the decrement, so the tick sees the already-lowered
        // value.
        handler.sendEmptyMessageDelayed(1, 1000);
        countdown--;
    }

    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that
     * constructs the panel. Ticks pass matchType 0, which matters only when first is true.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                updateCountdown(false, 0);
            }
        }
    };

    /**
     * Removing message 1 stops the count, so no further 12110 is sent after destroy. The cross
     * dialog is dismissed here as well.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (startImg != null) {
            startImg.clearAnimation();
        }
        if (handler != null) {
            handler.removeMessages(1);
        }

        if (crossPkDialog != null) {
            crossPkDialog.dismiss();
        }
    }

}
