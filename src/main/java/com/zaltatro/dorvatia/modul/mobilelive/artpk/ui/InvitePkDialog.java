/*
 * Shows an accept-or-refuse prompt when another performer invites the viewer's host to a talent
 * PK, or offers a rematch. show() stores the invite data, sizes and opens a non-cancelable dialog
 * and calls refreshContent(), which builds the invite text and restarts a 60-step countdown driven
 * by timerHandler. A refusal or a first-time acceptance goes to the server through
 * respondInvite(). A rematch acceptance is passed on as a delegate message carrying pkId. The
 * countdown dismisses the dialog when it runs out, and detachView() cancels any pending tick.
 */
package com.zaltatro.dorvatia.modul.mobilelive.artpk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.PkAdventureWebLauncher;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveSongHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseViewerPanel;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.modul.mobilelive.artpk.protocol.PkInviteResponseProtocol;
import com.zaltatro.dorvatia.proxy.ProxyManager;

/**
 * The content view is inflated once and reused, so bindViews() runs a single time while show() may
 * run many times, each with a new Dialog.
 */
public class InvitePkDialog extends BaseViewerPanel implements View.OnClickListener {
    private Dialog dialog;
    private View rootView;
    private TextView inviteText;
    private TextView refuseButton;
    private TextView acceptButton;
    private View otherMsgView;
    private ImageView otherMsgIcon;
    private View flowTipsView;
    private View adventureTitleView;
    private long pkId;
    /**
     * Seconds left before the prompt closes itself; refreshContent() resets it to 60 and
     * updateCountdown() decrements it once per tick.
     */
    private int countdown = 60;
    private boolean isAgain;
    private String nickname;
    private int userId;
    /**
     * Selected means the user opted out of PK chat: on accept, the chat flag is stored as the
     * inverse of this value.
     */
    private boolean otherMsgSelected = false;

    /**
     * Message what == 1 is the only countdown tick; each handled tick schedules the next one from
     * updateCountdown().
     */
    Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                updateCountdown();
            }
        }
    };

    public InvitePkDialog(Activity activity, LiveViewerHelper helper) {
        super(activity, helper);
    }

    @Override
    protected View createContentView() {
        if (rootView == null) {
            rootView = LayoutInflater.from(getHostContext()).inflate(R.layout.fx_mobile_live_pk_invite_layout, null);
            bindViews(rootView);
        }
        return rootView;
    }

    private void bindViews(View view) {
        inviteText = (TextView) view.findViewById(R.id.fx_pk_invite_txt);
        refuseButton = (TextView) view.findViewById(R.id.fx_pk_invite_refuse);
        flowTipsView = view.findViewById(R.id.fx_star_art_pk_invite_dialog_flow_tips);
        acceptButton = (TextView) findView(view, R.id.fx_pk_invite_accept);
        otherMsgView = findView(view, R.id.fx_star_art_pk_other_msg);
        otherMsgIcon = (ImageView) findView(view, R.id.fx_star_art_pk_other_msg_iv);
        // The other-message row is hidden but still gets a click listener below, and show() uses
        // the same flag to add its 36 dp to the dialog height.
        if (!FAConstant.isPkOtherMsgEnabled()) {
            otherMsgView.setVisibility(View.GONE);
        }
        acceptButton.setOnClickListener(this);
        otherMsgView.setOnClickListener(this);
        view.findViewById(R.id.fx_pk_invite_colse).setOnClickListener(this);
        refuseButton.setOnClickListener(this);
        // adventureTitleView stays null when the feature is off, so later code null-checks it
        // before toggling visibility.
        if (FAConstant.isPkAdventureEnabled()) {
            adventureTitleView = findView(view, R.id.fx_pk_invite_adventure_title);
            adventureTitleView.setOnClickListener(this);
        }
    }

    public void show(boolean isAgain, long pkId, String nickname, int userId, boolean showAdventure) {
        // No dialog is shown at all while singing, so the invite is silently skipped and no
        // countdown starts.
        if (LiveSongHelper.isSinging()) return;
        // An already visible dialog is dismissed before a new one replaces the field, so only one
        // prompt is on screen at a time.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = createDialog(DisplayUtils.getScreenWidth(activity), DisplayUtils.dip2px(activity, 200.0f), true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        // The opt-out checkbox is reset on every show, so a previous choice never carries into a
        // new invite.
        if (otherMsgIcon != null) {
            otherMsgSelected = false;
            otherMsgIcon.setSelected(otherMsgSelected);
        }

        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (layoutParams != null) {

                // Height in dp: 200 by default, 225 when the mobile-network proxy tip is shown,
                // plus 36 for the other-message row. With both, 225 + 36 = 261 dp, converted to
                // pixels below.
                int height = 200;

                if (NetworkUtils.isMobileNetwork() && ProxyManager.getInstance().isProxyEnabled()) {
                    height = 225;
                }
                if (FAConstant.isPkOtherMsgEnabled()) {
                    height += 36;
                }
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = DisplayUtils.dip2px(activity, (float) height);
            }
        }

        // State must be stored before refreshContent(), which reads isAgain, nickname and userId
        // to build the text and button labels.
        this.isAgain = isAgain;
        this.pkId = pkId;
        this.nickname = nickname;
        this.userId = userId;

        refreshContent();
        dialog.show();

        if (isAgain) {
            StatisticsEvents.onEvent(activity, "fx_mobile_pk_pk_again_show", MobileLiveStaticCache.getRoomIdString());
        } else {
            StatisticsEvents.onEvent(activity, "fx_mobile_pk_pk_invite_dialog_show", MobileLiveStaticCache.getRoomIdString());
        }

        // Visibility is applied after show(), and only when the adventure feature created the view
        // in bindViews().
        if (adventureTitleView != null) {
            adventureTitleView.setVisibility(showAdventure ? View.VISIBLE : View.GONE);
        }
    }

    private void refreshContent() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // A trailing space separates the name from the level icon; an empty nickname still yields
        // one space so the span range is never empty.
        SpannableStringBuilder nicknameSpan = new SpannableStringBuilder(TextUtils.isEmpty(nickname) ? " " : (nickname + " "));
        int nameLen = nicknameSpan.length();
        nicknameSpan.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.fa_skin_primary_text)), 0, nameLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A rematch puts the nickname after a lead-in phrase, while a first invite starts with the
        // nickname. Both append the inviter's rich-level icon at 14 after the name.
        if (isAgain) {
            builder.append("不甘心？与 ");
            builder.append(nicknameSpan);
            builder.append(BitmapSpanHelper.createIconSpan(activity, RichLevelUtils.getRichLevelIcon(activity, userId), 14));
            builder.append(" 再战一局，一雪前耻吧");
        } else {
            builder.append(nicknameSpan);
            builder.append(BitmapSpanHelper.createIconSpan(activity, RichLevelUtils.getRichLevelIcon(activity, userId), 14));
            builder.append(" 邀请你进行才艺PK，是否迎战？");
        }
        inviteText.setText(builder);
        acceptButton.setText(isAgain ? "再战一局" : "欢快答应");
        // Pending ticks are removed before resetting, so reopening the dialog does not run two
        // timers at double speed.
        timerHandler.removeMessages(1);
        countdown = 60;
        updateCountdown();
        // The data-usage tip matches the taller 225 dp height chosen in show() for mobile network
        // with proxy enabled.
        if (flowTipsView != null) {
            if (NetworkUtils.isMobileNetwork() && ProxyManager.getInstance().isProxyEnabled()) {
                flowTipsView.setVisibility(View.VISIBLE);
            } else {
                flowTipsView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Closing only dismisses the dialog; it sends no response to the server, unlike refuse.
        if (id == R.id.fx_pk_invite_colse) {
            if (isAgain) {
                StatisticsEvents.onEvent(activity, "fx_mobile_pk_pk_invite_dialog_close_click", MobileLiveStaticCache.getRoomIdString());
            } else {
                StatisticsEvents.onEvent(activity, "fx_mobile_pk_pk_again_close_click", MobileLiveStaticCache.getRoomIdString());
            }

            if (dialog != null) {
                dialog.dismiss();
            }
        } else if (id == R.id.fx_pk_invite_refuse) {
            // Refuse and accept are throttled to one accepted click per 1000 ms; a rejected click
            // returns without closing the panel.
            if (activity == null || !ClickThrottle.tryAcquire1000ms()) {
                return;
            }

            // Only a first-time invite sends a refusal (type 0) to the server; declining a rematch
            // just closes the panel.
            if (!isAgain) {
                respondInvite(0);
            }
            if (isAgain) {
                StatisticsEvents.onEvent(activity, "fx_mobile_pk_pk_invite_dialog_refuse_click", MobileLiveStaticCache.getRoomIdString());
            } else {
                StatisticsEvents.onEvent(activity, "fx_mobile_pk_pk_again_no_click", MobileLiveStaticCache.getRoomIdString());
            }
            closePanel();
        } else if (id == R.id.fx_pk_invite_accept) {
            if (activity == null || !ClickThrottle.tryAcquire1000ms()) {
                return;
            }

            // Singing blocks acceptance with a toast, and the panel still closes below.
            if (LiveSongHelper.isSinging()) {
                FxToast.showRes(activity, R.string.fx_art_pk_singing_cannot_pk, 1);
            } else {

                // A rematch hands pkId to the delegate as message 12111 instead of calling the
                // invite-response request used for type 1.
                if (isAgain) {
                    Message message = createMessage(12111);
                    message.obj = pkId;
                    sendDelegateMessage(message);
                } else {
                    respondInvite(1);
                }

                // The stored chat flag is read back at once for the statistics value: "1" when
                // chat stays enabled, "2" when opted out.
                MobileLiveStaticCache.setPkChatEnabled(!otherMsgSelected);
                StatisticsEvents.onEvent(getHostContext(), "fx_talentpk_star_ifchat_click",
                        MobileLiveStaticCache.isPkChatEnabled() ? "1" : "2", SessionState.getUserId() + "");
                if (isAgain) {
                    StatisticsEvents.onEvent(activity, "fx_mobile_pk_pk_invite_dialog_yes_click", MobileLiveStaticCache.getRoomIdString());
                } else {
                    StatisticsEvents.onEvent(activity, "fx_mobile_pk_pk_again_yes_click", MobileLiveStaticCache.getRoomIdString());
                }
            }
            closePanel();
        } else if (id == R.id.fx_star_art_pk_other_msg) {
            toggleOtherMsg();
        } else if (id == R.id.fx_pk_invite_adventure_title) {
            PkAdventureWebLauncher.INSTANCE.openRulePage("1");
        }

    }

    /**
     * Without the icon there is nothing to show the state, so the flag is left unchanged.
     */
    private void toggleOtherMsg() {
        if (otherMsgIcon != null) {
            otherMsgSelected = !otherMsgSelected;
            otherMsgIcon.setSelected(otherMsgSelected);
        }
    }

    /**
     * respondType 0 refuses and 1 accepts; the value also picks the fallback failure text when the
     * server sends no message.
     */
    private void respondInvite(final int respondType) {
        PkInviteResponseProtocol protocol = new PkInviteResponseProtocol(activity);
        protocol.respond(pkId, respondType, new BaseStringCallback() {
            @Override
            public void onSuccess(String result) {
                // Callbacks may arrive after the host is gone, so every branch returns early
                // before touching the dialog or showing a toast.
                if (isActivityUnavailable()) {
                    return;
                }
                if (dialog != null) dialog.dismiss();
            }

            @Override
            public void onNetworkError() {
                if (isActivityUnavailable()) {
                    return;
                }
                FxToast.showText(activity, "网络异常", 1);
            }

            @Override
            public void onFail(final Integer errorCode, final String errorMsg) {
                if (isActivityUnavailable()) {
                    return;
                }
                // The server's error text is preferred; an empty one falls back to a refuse- or
                // accept-specific message.
                FxToast.showText(activity, !TextUtils.isEmpty(errorMsg) ? errorMsg : (respondType == 0 ? "拒绝邀请失败" : "接受邀请失败"), 1);
            }
        });
    }

    /**
     * Displays the current value on the refuse button, schedules the next tick one second later,
     * then decrements. Starting from 60, the labels run 60 down to 1, and the call after showing 1
     * finds 0 and dismisses, about 60 seconds after refreshContent().
     */
    public void updateCountdown() {
        // On timeout the dialog is dismissed without any server response, and no further tick is
        // scheduled.
        if (countdown == 0) {
            if (dialog != null) {
                dialog.dismiss();
            }
            return;
        }
        refuseButton.setText((isAgain ? "算了" : "拒绝") + "(" + countdown + ")");
        timerHandler.sendEmptyMessageDelayed(1, 1000);
        countdown--;
    }

    @Override
    public void detachView() {
        super.detachView();
        // Removing tick 1 stops updateCountdown() from running against a detached view.
        if (timerHandler != null) {
            timerHandler.removeMessages(1);
        }
    }
}
