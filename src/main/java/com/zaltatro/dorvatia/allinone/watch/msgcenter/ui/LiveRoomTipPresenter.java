/*
 * Shows a tip bar in a chat page when the target user is live in a personal room, a ys room or a
 * party room, plays a frame animation on it, and opens the matching room when tapped. attachView
 * must run first: it finds the child views, sets the click listener and background, and recolours
 * them for supported sources. loadTargetInfo then reads the target from a Bundle and decides
 * whether the bar shows. updateLiveInfo decides again from new live and party values, and keeps
 * the ys values from the Bundle. onClick tries the ys room first, then the party room, then the
 * personal live room.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.ui;

import android.app.Activity;
import android.graphics.ColorFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColorManager;
import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.dorvatia.allinone.activityfinish.DelayedActivityFinisher;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder;
import com.zaltatro.dorvatia.allinone.resources.R;
import com.zaltatro.dorvatia.allinone.roomguard.LiveRoomGuard;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.navigation.ChatNavigator;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.msgcenter.FAImMainSdkWrapper;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

public class LiveRoomTipPresenter extends BaseChatPresenter implements View.OnClickListener {
    public long targetKugouId;
    private int targetRoomId;
    private int liveStatus;
    //有爱直播状态和酷群号
    private int ysLiveStatus;
    private int ysKugouId;
    private String liveText;
    private String targetNickname;
    private String targetUserLogo;
    private TextView liveTextView;
    private View liveContainer;
    private ImageView animIcon;
    private ImageView partyIcon;
    /**
     * Set from the Bundle and from updateLiveInfo. onClick takes the party branch when both are
     * positive.
     */
    public int partyRoomId;
    public int partyStatus;

    public LiveRoomTipPresenter(Activity activity, ChatHost host) {
        super(activity, host);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);
        initViews(view);
    }

    private void initViews(View contentView) {
        liveContainer = contentView.findViewById(R.id.live_container);
        if (liveContainer != null) {
            liveContainer.setOnClickListener(this);
            // The night-mode resource here is replaced by a rounded drawable in applyTheme for
            // supported sources.
            liveContainer.setBackgroundResource(NightModeManager.getInstance().isNightMode() ? R.drawable.live_room_tip_bg_night : R.drawable.live_room_tip_bg);
        }
        liveTextView = contentView.findViewById(R.id.live_text_view);
        animIcon = contentView.findViewById(R.id.anim_icon);
        partyIcon = contentView.findViewById(R.id.party_icon);

        // Recoloured only when host exists and its source is supported.
        if(host != null && ChatNavigator.isSupportedSource(host.getJumpSource())){
            int themeColor = SkinColorManager.getInstance().getColor4(SkinColorType.COMMON_WIDGET);
            ColorFilter filter = SkinColorManager.getColorFilter(SkinColorType.HEADLINE_TEXT);
            liveTextView.setTextColor(themeColor);
            animIcon.setColorFilter(filter);
            partyIcon.setColorFilter(filter);
        }
    }

    /**
     * attachView must run first, because view and liveTextView are used without null checks.
     * Missing keys give 0 or null.
     */
    public void loadTargetInfo(Bundle bundle) {
        targetKugouId = bundle.getLong("target_kugouid");
        targetRoomId = bundle.getInt("key_target_roomid");
        liveStatus = bundle.getInt("key_target_live_status");
        ysLiveStatus = bundle.getInt("key_im_ys_live_status");
        ysKugouId = bundle.getInt("key_im_ys_kugou_id");
        liveText = bundle.getString("key_target_live_text");
        targetNickname = bundle.getString("target_nickname");
        targetUserLogo = bundle.getString("target_userlogo");

        // Party status is not part of this check, unlike in updateLiveInfo. For example,
        // liveStatus 0 with only a party room live hides the bar here.
        boolean needShowPartyTip = (liveStatus != 0 && targetRoomId > 0) || (ysLiveStatus > 0 && ysKugouId > 0);
        view.setVisibility(needShowPartyTip? View.VISIBLE : View.GONE);

        // Party fields are read after the check, so they affect only the click target chosen
        // later.
        partyRoomId = bundle.getInt("target_party_room_id");
        partyStatus = bundle.getInt("target_party_room_status");

        // Shown only when the target's room or ys room is live, the live text is not empty, and
        // the target differs from getKugouId2().
        if (needShowPartyTip
                && !TextUtils.isEmpty(liveText)
                && targetKugouId != LiveRoomInOneStaticCache.getKugouId2()) {
            view.setVisibility(View.VISIBLE);
            liveTextView.setText(liveText);
            startAnimation();
        } else {
            view.setVisibility(View.GONE);
            stopAnimation();
        }
        //😍 这里需要初始化一下主题
        applyTheme();
    }

    /**
     * The ys values are not parameters, so the ones loaded from the Bundle still count. For
     * example, liveStatus 0, roomId 0, partyStatus 1 and partyRoomId 88 show the bar if liveText
     * is not empty and the target differs from getKugouId2().
     */
    public void updateLiveInfo(int liveStatus, int roomId, int partyStatus, int partyRoomId, String liveText) {
        this.liveStatus = liveStatus;
        this.liveText = liveText;
        this.partyStatus = partyStatus;
        this.partyRoomId = partyRoomId;
        this.targetRoomId = roomId;


        //有爱房直播中，or 个人直播中or 派对房直播中，需要展示
        boolean needShowPartyTip = (liveStatus != 0 && roomId > 0)
                || (partyStatus != 0 && this.partyRoomId > 0)
                ||(ysLiveStatus > 0 && ysKugouId > 0);
        if (needShowPartyTip
                && !TextUtils.isEmpty(liveText)
                && targetKugouId != LiveRoomInOneStaticCache.getKugouId2()) {
            view.setVisibility(View.VISIBLE);
            liveTextView.setText(liveText);
            startAnimation();
        } else {
            view.setVisibility(View.GONE);
            stopAnimation();
        }
    }

    private void startAnimation() {
        if (animIcon != null) {
            // Nothing happens when the icon has no drawable.
            AnimationDrawable frameAnimation = (AnimationDrawable) animIcon.getDrawable();
            if (frameAnimation != null) {
                frameAnimation.start();
            }
        }
    }

    private void stopAnimation() {
        if (animIcon != null) {
            AnimationDrawable frameAnimation = (AnimationDrawable) animIcon.getDrawable();
            if (frameAnimation != null) {
                frameAnimation.stop();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickThrottle refuses are ignored. Otherwise the soft keyboard is hidden
        // before any navigation.
        if (!com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle.tryAcquire500ms()) return;
        if (v.getId() == R.id.live_container) {
            DisplayUtils.hideSoftInput(getActivity());
            // A ys room with both values positive takes priority over party and personal rooms.
            if(ysLiveStatus > 0 && ysKugouId > 0){
                CoreProvider.getProvider().getYsRoomHost().openKuqunChatFragmentByKgId(getActivity(), ysKugouId, 31, "", "158", null, true,false,new DelayedActivityFinisher(getActivity(), 150L));
            }else if(partyRoomId > 0 && partyStatus > 0){
                // Inside a live room, tapping the party room already in use only shows a toast and
                // returns early, so no statistics event is sent.
                if(LiveRoomInOneStaticCache.isInLiveRoom()){
                    if(LiveRoomInOneStaticCache.getRoomId3() == partyRoomId){
                        FxToast.b(getContext(), "您已在该房间", 1);
                        return;
                    }
                    String alertText = "";
                    // The prompt has a different text when the user is on the mic in a party room.
                    // Confirming enters the party room, and cancelling does nothing.
                    if(FAImMainSdkWrapper.getInstance().isOnMicInPartyRoom()){
                        alertText = "你正在连麦，是否下麦进入" + targetNickname + "的派对？";
                    }else{
                        alertText = "是否要加入" + targetNickname + "的派对？";
                    }
                    // values are captured now, before the dialog is confirmed
                    final long kugouId = targetKugouId;
                    final int roomId = partyRoomId;
                    final String nickname = targetNickname;
                    FAImMainSdkWrapper.getInstance().showNormalDialog(getContext(), "", alertText,"确定","取消", true, new Runnable() {
                        @Override
                        public void run() {
                            FALiveRoomRouter.obtain()
                                    .setLiveRoomListEntity(LiveRoomEntityFactory.create(kugouId, roomId, 0, nickname))
                                    .setRefer(2414)
                                    .setFAKeySource(Source.FX_APP_IM_CHAT_PAGE)
                                    .setIsPartyRoom(true)
                                    .enter(activity);
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }else{
                    // Outside a live room, LiveRoomGuard confirms first. This runnable reads the
                    // fields when it runs, unlike the captured copies in the dialog branch.
                    LiveRoomGuard.playWithConfirm(getActivity(), true, targetKugouId, new Runnable() {
                        @Override
                        public void run() {
                            FALiveRoomRouter.obtain()
                                    .setLiveRoomListEntity(LiveRoomEntityFactory.create(targetKugouId, partyRoomId, 0, targetNickname))
                                    .setRefer(2414)
                                    .setFAKeySource(Source.FX_APP_IM_CHAT_PAGE)
                                    .setIsPartyRoom(true)
                                    .enter(activity);
                        }
                    });
                }
            }else{
                // The personal live room entry also passes the user logo, and it enters through
                // getContext() rather than activity.
                LiveRoomGuard.playWithConfirm(getActivity(), true, targetKugouId, new Runnable() {
                    @Override
                    public void run() {
                        FALiveRoomRouter.obtain()
                                .setLiveRoomListEntity(LiveRoomEntityFactory.create(targetKugouId, targetRoomId, targetUserLogo, targetNickname))
                                .setRefer(2414)
                                .setFAKeySource(Source.FX_APP_IM_CHAT_PAGE)
                                .enter(getContext());
                    }
                });
            }
            // Sent after every branch except the same-room toast. For the dialog and guard
            // branches it is sent before the user confirms.
            StatisticsEvents.onEvent(getContext(), "fx_message_go_liveroom_click");
        }
    }

    private void applyTheme(){
        // host, liveContainer and liveTextView must be non-null here. Background colour 0
        // makes view transparent.
        if(ChatNavigator.isSupportedSource(host.getJumpSource())){
            view.setBackgroundColor(0);
            liveTextView.setTextColor(SkinColorManager.getInstance().getColor4(SkinColorType.HEADLINE_TEXT));

            // A 10 dp rounded background in the BOLD_LINE colour replaces the resource that
            // initViews set.
            Drawable backgroundDrawable = new DrawableBuilder()
                    .setCornerRadius(DisplayUtils.dpToPx(getActivity(),10.0f))
                    .setSolidColor(SkinColorManager.getInstance().getColor4(SkinColorType.BOLD_LINE))
                    .build();
            liveContainer.setBackground(backgroundDrawable);
        }
    }
}
