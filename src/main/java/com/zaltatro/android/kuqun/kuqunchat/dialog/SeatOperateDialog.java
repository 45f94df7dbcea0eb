/*
 * Per-seat action sheet for a multi-live room. It builds a vertical list of text buttons from the
 * seat's lock and mute state, the live mode, whether the current user is on mic and the
 * openOrClose flag. It can also put a golden-reward entry first. Each click forwards the seat
 * index and seatInfo to KuqunLiveSeatView.SeatListener and closes the dialog. A single "关闭"
 * (close) button sits at the bottom.
 */
package com.zaltatro.android.kuqun.kuqunchat.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.golderreward.helper.GoldenRewardTipsHelper;
import com.zaltatro.android.kuqun.golderreward.GolderRewardDelegate;
import com.zaltatro.android.kuqun.golderreward.YSGolderRewardNavigator;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMultiLiveSeatInfo;
import com.zaltatro.android.kuqun.kuqunchat.linklive.multilive.KuqunLiveSeatView;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;

import java.util.ArrayList;
import java.util.List;

public class SeatOperateDialog extends VolumeKeyDialog implements View.OnClickListener {
    /**
     * The seat index passed to every SeatListener call.
     */
    private int seatPosition;
    private KuqunLiveSeatView.SeatListener seatListener;
    /**
     * False only when openOrClose is 2. It is assigned in buildActionButtons and hides the
     * take-seat and lock actions.
     */
    private boolean isSeatMode = true;
    private KuQunMultiLiveSeatInfo seatInfo;
    /**
     * Body view whose contentView LinearLayout receives the built action rows.
     */
    private View contentView6;

    /**
     * openOrClose 1 always gives take-seat plus mute, 2 drops the seat actions, and any other
     * value, including 0 from the shorter constructor, is normal seat mode.
     */
    public SeatOperateDialog(Context context, int clickIndex, KuQunMultiLiveSeatInfo seatInfo, KuqunLiveSeatView.SeatListener seatListener, int openOrClose) {
        super(context);
        seatPosition = clickIndex;
        this.seatInfo = seatInfo;
        this.seatListener = seatListener;
        setCanceledOnTouchOutside(true);
        setTitleView((View) null);
        setTitleVisible(false);
        useSingleButton();
        setButtonText("关闭");

        contentView6 = LayoutInflater.from(getContext()).inflate(KuqunResources.layout.layout_kuqun_multilive_half_dialog_6, null);
        LinearLayout ll6 = contentView6.findViewById(KuqunResources.id.contentView);
        // Clears any children the layout ships with, so that only the built rows are shown.
        ll6.removeAllViews();

        ArrayList<View> views = buildActionButtons(seatInfo, openOrClose);
        for (View v : views)
            ll6.addView(v);
        setBodyView(contentView6);

        Button cancel = (Button) getButtonBar().findViewById(KuqunResources.id.bottom_button);
        // Restyles the single bottom button: text colour, button-bar background and then the
        // drawable background.
        cancel.setTextColor(context.getResources().getColor(KuqunResources.color.ku_states_normal_color_style1));
        getButtonBar().findViewById(KuqunResources.id.button_container).setBackgroundColor(Color.parseColor("#0F333333"));
        applyCancelBackground();

    }

    public SeatOperateDialog(Context context, int clickIndex, KuQunMultiLiveSeatInfo seatInfo, KuqunLiveSeatView.SeatListener seatListener) {
        this(context, clickIndex, seatInfo, seatListener, 0);
    }

    /**
     * 设置底部按钮的背景
     */
    private void applyCancelBackground() {
        // A plain solid-colour GradientDrawable used as the bottom button's background.
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(getContext().getResources().getColor(KuqunResources.color.ku_weekday_sub_card_item_color));
        setButtonBackground(bg);
    }

    private ArrayList<View> buildActionButtons(KuQunMultiLiveSeatInfo member, int openOrClose) {
        isSeatMode = openOrClose != 2;
        boolean isMuted = member.isQuiet();
        // Outside seat mode, on a disabled seat, the mute label follows shouldInterceptSeat
        // instead of member.isQuiet(). For example, with openOrClose 2, a disabled seat and
        // intercept true, the label becomes "取消静音" (unmute).
        if (!isSeatMode && !seatListener.isSeatEnabled(seatPosition))
            isMuted = seatListener.shouldInterceptSeat(seatPosition);
        // 构建显示的按钮
        List<Integer> idList = new ArrayList<>();
        List<String> actionList = new ArrayList<>();
        // The labels are "立即上麦" (take seat now), "静音" (mute), "取消静音" (unmute), "锁定" (lock) and
        // "解除锁定" (unlock). idList and actionList must stay index-aligned.
        String closeQuiet = "取消静音";
        // Mode 1 ignores the lock state and always offers take-seat and mute.
        if (openOrClose == 1) {
            idList.add(KuqunResources.id.leave);
            idList.add(KuqunResources.id.quiet);
            actionList.add("立即上麦");
            actionList.add(isMuted ? closeQuiet : "静音");
        } else {
            // A locked seat offers only unlock, apart from the possible reward entry added below.
            if (member.isLock()) {
                idList.add(KuqunResources.id.open);
                actionList.add("解除锁定");
            } else if (GroupStatusManager.getInstance().isMultiLiveMode()) {
                if (isSeatMode) {
                    // Take-seat appears when the user is not pushing or not on mic, and
                    // canEnterGame is false.
                    if (!com.zaltatro.android.kuqun.player.PlayerCommander.isPushingAlias() || !KuQunGroupMembersManager.getInstance().isOnMic(com.zaltatro.common.session.UserInfoHelper.getUserId())) {
                        if (!GroupStatusManager.getInstance().canEnterGame()) {
                            idList.add(KuqunResources.id.leave);
                            actionList.add("立即上麦");
                        }
                    }
                    idList.add(KuqunResources.id.open);
                    actionList.add("锁定");
                }
                idList.add(KuqunResources.id.quiet);
                actionList.add(isMuted ? closeQuiet : "静音");
            } else {
                if (isSeatMode) {
                    // Outside multi-live mode, take-seat needs an empty seat and a user who is not
                    // on mic.
                    if (member.getMember() == null && !KuQunGroupMembersManager.getInstance().isOnMic(com.zaltatro.common.session.UserInfoHelper.getUserId())) {
                        idList.add(KuqunResources.id.leave);
                        actionList.add("立即上麦");
                    }
                    idList.add(KuqunResources.id.open);
                    actionList.add("锁定");
                }
                idList.add(KuqunResources.id.quiet);
                actionList.add(isMuted ? closeQuiet : "静音");
            }
        }
        boolean hasAward = false;
        // 座位无人且无打赏任务时，在首位展示黄金打赏按钮
        if (GroupStatusManager.getInstance().isMultiLiveMode() && member.getMember() == null && member.getRewardTask() == null) {
            if (GolderRewardDelegate.Companion.isRewardAvailable() && GoldenRewardTipsHelper.isRewardEnabled()) {
                hasAward = true;
                idList.add(0, KuqunResources.id.hasGolderRewardSeat);
                actionList.add(0, getContext().getResources().getString(KuqunResources.string.hasGolderReward));
            }
        }
        ArrayList<View> viewArrayList = new ArrayList<>();
        for (int i = 0, size = idList.size(); i < size; i++) {
            // Only the first row, and only when a reward entry was added, uses the reward prompt
            // layout.
            int layoutId = (i == 0 && hasAward) ? KuqunResources.layout.layout_kuqun_multilive_golderreward_prompt_5
                    : KuqunResources.layout.layout_kuqun_multilive_half_dialog_5;
            View item = LayoutInflater.from(getContext()).inflate(layoutId, null);
            TextView btn = item.findViewById(KuqunResources.id.actionName);
            btn.setText(actionList.get(i));
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) btn.getLayoutParams();

            if (i == 0 && hasAward) {
                p.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                btn.setTextColor(getContext().getResources().getColor(KuqunResources.color.ku_multilive_golderreward_color));
                ImageView actionIcon = item.findViewById(KuqunResources.id.hasGolderRewardIcon);
                actionIcon.setImageResource(KuqunResources.drawable.multilive_prompt_dialog_btn_golderreward_item_icon);
                View layoutContent = item.findViewById(KuqunResources.id.layout_content);
                // For the reward row, the id and click listener go on the layout_content
                // container, so the whole row is clickable. The other rows put them on the text
                // view itself.
                layoutContent.setId(idList.get(i));
                layoutContent.setOnClickListener(this);
            } else {
                btn.setTextColor(getContext().getResources().getColor(KuqunResources.color.ku_states_normal_color_style1));
                btn.setId(idList.get(i));
                btn.setOnClickListener(this);
                // Normal rows stretch the text to full width, while the reward row wraps its text.
                p.width = LinearLayout.LayoutParams.MATCH_PARENT;
            }
            btn.setLayoutParams(p);
            // Gives every row, including the reward row, the same divider colour.
            item.findViewById(KuqunResources.id.alphaline).setBackgroundColor(Color.parseColor("#14000000"));
            viewArrayList.add(item);
        }
        return viewArrayList;
    }


    @Override
    public void onClick(View v) {
        // The open id serves both lock and unlock: it passes the inverse of the current lock
        // state. Without a listener the dialog stays open.
        if (v.getId() == KuqunResources.id.open) {
            if (seatListener != null) {
                if (GroupStatusManager.getInstance().isMultiLiveMode()) {
                    BiTraceSender.sendBiEvent(KuqunStatEvents.statEvent12786);
                }
                seatListener.onSeatToggle(seatPosition, !this.seatInfo.isLock(), seatInfo);
                dismiss();
            }
        } else if (v.getId() == KuqunResources.id.quiet) {
            if (seatListener != null) {
                if (GroupStatusManager.getInstance().isMultiLiveMode()) {
                    BiTraceSender.sendBiEvent(KuqunStatEvents.statEvent12787);
                }
                // Requests the inverse of seatInfo.isQuiet(), even when the label was chosen from
                // shouldInterceptSeat.
                seatListener.onSeatAction(seatPosition, !this.seatInfo.isQuiet(), seatInfo);
                dismiss();
            }
        } else if (v.getId() == KuqunResources.id.leave) {
            if (seatListener != null) {
                // The take-seat row carries the leave id and calls onSeatLeave with only the seat
                // index.
                seatListener.onSeatLeave(seatPosition);
                dismiss();
            }
        } else if (v.getId() == KuqunResources.id.hasGolderRewardSeat) {
            // The reward entry needs no listener: it opens the SQUARE page and then closes the
            // dialog.
            YSGolderRewardNavigator.Companion.navigate(dialogContext, YSGolderRewardNavigator.Page.SQUARE);
            dismiss();
        }
    }

}
