/*
 * Shows a party invitation message as a chat bubble with the sender avatar, the party cover, a tag
 * image and a title, mirrored left or right by isLeftView. createView inflates the layout and
 * caches the views. bindData must then run before any click, because onClick reads the partyInfo
 * and leftView it stores. Tapping join does one of three things: it enters the room directly when
 * the user is in no party room, shows a toast when they are already in that room, or asks for
 * confirmation first. For incoming invites, entering also sends an invite request for the sender
 * through the protocol picked by partyRoomFlag.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder;
import com.zaltatro.common.widget.roundedimageview.RoundedImageView;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ChatFactoryProvider;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.ChatMsgAdapter;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.navigation.ChatNavigator;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MsgEntityBaseForUI;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.PartyInviteMsgExt;
import com.zaltatro.dorvatia.allinone.watch.partyroom.protocol.PartyProtocolFactory;
import com.zaltatro.dorvatia.PlayerState;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.msgcenter.FAImMainSdkWrapper;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

/**
 * 派对邀请视图Holder
 */
public class PartyInviteViewHolder extends BaseMsgHolder2<MsgEntityBaseForUI> implements View.OnClickListener, View.OnLongClickListener {

    View rootView;
    ImageView avatarImage;
    TextView nameView;
    LinearLayout contentLayout;
    RoundedImageView cardImage;
    RoundedImageView bubbleImage;
    ImageView tagImage;
    PartyInviteMsgExt partyInfo;
    TextView titleView;
    View bottomView;
    /**
     * Whether the bound message is shown on the left. It picks the layout side in bindData, the
     * name used in the join dialog, and whether jumpToPartyRoom sends an invite request.
     */
    boolean leftView;

    private TextView joinButton;
    /**
     * Set only after partyInfo is found; jumpToPartyRoom reads the sender uid from it.
     */
    MsgEntityBaseForUI partyMessage;
    /**
     * Set on every bind, even when the extension is missing, and passed to the long-press popup.
     */
    private MsgEntityBaseForUI entity;
    /**
     * The bubble corner radius: 15dp converted to pixels.
     */
    private int cornerRadius = DisplayUtils.dip2px(context, 15f);

    boolean partyEnabled = NightModeManager.getInstance().isNightMode() && PlayerState.ready;
    /**
     * Set from the constructor's type argument. It selects the protocol for invite requests, and
     * its negation goes to the router's setIsPartyRoom.
     */
    private boolean partyRoomFlag = false;

    public PartyInviteViewHolder(Context context, ChatMsgAdapter adapter, boolean type) {
        super(context, adapter);
        partyRoomFlag = type;
    }

    @Override
    public View createView(ViewGroup parent) {
        View view = inflater.inflate(AppResources.ResourceIds.LayoutRes.item_party_invite_msg, parent, false);
        bindViews(view);
        return view;
    }

    @Override
    public void bindData(MsgEntityBaseForUI entity) {
        this.entity = entity;
        leftView = entity.isLeftView();
        partyInfo = entity.msgExtInfo.getCustomExtInfo(PartyInviteMsgExt.class);
        // Without the party extension the method returns before touching any view or listener.
        if (partyInfo == null) {
            return;
        }

        this.partyMessage = entity;

        String avatarThumb = adapter.getNickname(entity.uid);
        avatarThumb = ImageUrlHelper.resizeUrl(avatarThumb, "100x100");

        ImageLoader.with2(context).buildRequest(ImageUrlHelper.resizeUrl(avatarThumb, "100x100")).circleCrop().placeholder(AppResources.ResourceIds.DrawableRes.default_avatar).into(avatarImage);
        ImageLoader.with2(context).buildRequest(ImageUrlHelper.resizeUrl(partyInfo.url, "200x200")).circleCrop().border(DisplayUtils.dip2px(context, 2), context.getResources().getColor(AppResources.ResourceIds.ColorIds.party_invite_tag_border)).placeholder(AppResources.ResourceIds.DrawableRes.party_invite_tag_default).into(tagImage);
        ImageLoader.with2(context).buildRequest(ImageUrlHelper.resizeUrl(partyInfo.url, "640x640")).into(cardImage);
        // Literal backslash-n sequences in the title become real line breaks, e.g. the text
        // Join\nnow shows on two lines.
        String title = partyInfo.title.replace("\\n", "\n");
        titleView.setText(title);

        // mutate gives this view its own drawable state, so changing the corner radii does not
        // alter other views that share the same background. The cast requires the layout
        // background to be a GradientDrawable.
        GradientDrawable bubbleDrawable = (GradientDrawable) bubbleImage.getBackground().mutate();
        ConstraintLayout.LayoutParams avatarParams = (ConstraintLayout.LayoutParams) avatarImage.getLayoutParams();
        ConstraintLayout.LayoutParams containerParams = (ConstraintLayout.LayoutParams) contentLayout.getLayoutParams();
        // Each branch sets one constraint and clears its opposite, because a recycled holder may
        // have been laid out for the other side and both constraints would otherwise remain. Left
        // messages pin the avatar to the parent's left with the content to its right; right
        // messages mirror that.
        if (leftView) {
            avatarParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            avatarParams.rightToRight = ConstraintLayout.LayoutParams.UNSET;
            containerParams.leftToRight = avatarImage.getId();
            containerParams.rightToLeft = ConstraintLayout.LayoutParams.UNSET;
            // Radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left, so
            // only the top-right corner is rounded here, and only the top-left in the other
            // branch.
            bubbleDrawable.setCornerRadii(new float[]{0, 0, cornerRadius, cornerRadius, 0, 0, 0, 0});
            cardImage.setCornerRadii(0, DisplayUtils.dip2px(context, 15), 0, 0);
        } else  {
            avatarParams.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
            avatarParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            containerParams.rightToLeft = avatarImage.getId();
            containerParams.leftToRight = ConstraintLayout.LayoutParams.UNSET;
            bubbleDrawable.setCornerRadii(new float[]{cornerRadius, cornerRadius, 0, 0, 0, 0, 0, 0});
            cardImage.setCornerRadii(DisplayUtils.dip2px(context, 15), 0, 0, 0);
        }
        bubbleImage.setBackground(bubbleDrawable);

        // The long-press listener is set on each bind, while the join button's click listener was
        // set once in bindViews.
        contentLayout.setOnLongClickListener(this);

        applyBackground();
    }

    private void bindViews(View view) {
        // A null view caches nothing.
        if (view == null)
            return;
        rootView = view;
        avatarImage = rootView.findViewById(AppResources.ResourceIds.IdRes.party_invite_avatar);
        nameView = rootView.findViewById(AppResources.ResourceIds.IdRes.party_invite_name);
        contentLayout = rootView.findViewById(AppResources.ResourceIds.IdRes.party_invite_content);
        cardImage = rootView.findViewById(AppResources.ResourceIds.IdRes.party_invite_cover);
        bubbleImage = rootView.findViewById(AppResources.ResourceIds.IdRes.party_invite_bubble);
        tagImage = rootView.findViewById(AppResources.ResourceIds.IdRes.party_invite_tag);
        titleView = rootView.findViewById(AppResources.ResourceIds.IdRes.party_invite_title);
        bottomView = rootView.findViewById(AppResources.ResourceIds.IdRes.party_invite_bottom);

        joinButton = rootView.findViewById(AppResources.ResourceIds.IdRes.party_invite_join);
        joinButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks before a successful bind, or on a message without the extension, do nothing.
        if (partyInfo == null) {
            return;
        }
        // Outside any party room the join goes ahead with no dialog.
        if (!LiveRoomInOneStaticCache.isInPartyRoom()) {
            jumpToPartyRoom();
            return;
        }
        // Being already in the invited room only shows a toast.
        if (LiveRoomInOneStaticCache.isInPartyRoom() && LiveRoomInOneStaticCache.getRoomId3() == partyInfo.roomId) {
            FxToast.show(context, "你已在该房间", 1);
            return;
        }
        // Without a sender nickname, no dialog is shown and nothing happens.
        if (adapter.getSenderInfo() == null || TextUtils.isEmpty(adapter.getSenderInfo().getNickName()))
            return;
        String msg = "";
        // The prompt names the sender for incoming messages and the current user for outgoing
        // ones. It also asks about leaving the mic when the user is on mic in the party room. Only
        // the confirm action enters the room.
        if (LiveRoomInOneStaticCache.isInPartyRoom() && FAImMainSdkWrapper.getInstance().isOnMicInPartyRoom()) {
            msg = "你正在连麦,是否下麦进入" + (leftView ? adapter.getSenderInfo().getNickName() : GlobalUser.getUserInfo().getNickName()) + "的派对？";
        } else {
            msg = "是否要加入" + (leftView ? adapter.getSenderInfo().getNickName() : GlobalUser.getUserInfo().getNickName()) + "的派对？";
        }
        FAImMainSdkWrapper.getInstance().showNormalDialog(context, "", msg, "确定", "取消", true, new Runnable() {
            @Override
            public void run() {
                jumpToPartyRoom();
            }
        }, new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * Logs the enter event with the room id and enters the room through the router. For incoming
     * invites only, and only when the context is an Activity, it then requests an invite for the
     * sender using that Activity's class.
     */
    private void jumpToPartyRoom() {
        StatisticsEvents.onEvent(context, StatisticsEvents.EVENT_PARTY_INVITE_ENTER, String.valueOf(partyInfo.roomId));
        FALiveRoomRouter.obtain().setLiveRoomListEntity(LiveRoomEntityFactory.create(0, partyInfo.roomId, 23, "")).setRefer(2295).setFAKeySource(Source.FX_IM_MSG_CENTER_ENTER).setIsPartyRoom(!partyRoomFlag).enter(context);
        if (leftView) {
            long friendId = partyMessage.uid;
            if (context instanceof Activity) {
                requestPartyInvite(((Activity) context).getClass(), friendId);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long press unconsumed.
        if (adapter != null) {
            adapter.showChatPopup(v, this.entity);
        }
        return false;
    }

    /**
     * The protocol is chosen by partyRoomFlag and receives the calling Activity class and the
     * friend uid.
     */
    public void requestPartyInvite(final Class<? extends Activity> clazz, long friendId){
        PartyProtocolFactory.getProtocol(partyRoomFlag).request(clazz, friendId, new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onNetworkError() {

            }

            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onFail(Integer integer, String s) {

            }
        });
    }

    private void applyBackground() {
        // Under the custom theme only, the bottom view gets a LINE-colored background with 10dp
        // radii on the last two corner arguments.
        if (ChatNavigator.isCustomTheme(adapter.getChatType())) {
            int r = DisplayUtils.dip2px(context, 10f);
            Drawable bg = new DrawableBuilder()
                    .cornerRadius(0, 0, r, r)
                    .solidColor(ChatFactoryProvider.getFactory().getColor("LINE"))
                    .build();
            ViewBackgroundHelper.setBackground(bottomView, bg);
        }
    }
}
