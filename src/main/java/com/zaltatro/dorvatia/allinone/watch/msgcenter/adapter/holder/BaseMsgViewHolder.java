/*
 * Binds one chat message row: the sender avatar and header badges, the message bubble, send-state
 * icons, the time label, the junk-mail notice and an optional error panel. Subclasses call
 * bindViews once on the inflated row and then bindMessage on every bind. bindMessage stores the
 * message in the msg field and passes it through the junk state, the group sender header, the
 * left-or-right layout mirroring, the send tips and finally the theme colours. Click listeners,
 * the recall request and the resend dialog read msg at the moment they fire, so they act on
 * whatever message is bound then.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.dorvatia.PlayerState;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansPlateHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ChatFactoryProvider;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.ChatMsgAdapter;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.util.ChatIdUtils;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.navigation.ChatNavigator;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.utils.MsgTimeFormat;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MsgEntityBaseForUI;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.SenderInfo;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.event.TextFlagEvent;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.MsgDao;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.service.JunkMsgApi;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.util.MsgCenterDataStore;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.groupchat.GroupConfigManager;
import com.zaltatro.dorvatia.groupchat.setting.entity.GroupDetailEntity;

/**
 * Abstract holder for message rows whose entity type is T. Every view field may stay null when the
 * layout lacks its id, so each use is guarded, apart from the views the bind path assumes once the
 * bubble and avatar exist.
 */
public abstract class BaseMsgViewHolder<T extends MsgEntityBaseForUI> extends BaseMsgHolder2<T> implements View.OnClickListener, View.OnLongClickListener {
    View rootView;
    ImageView avatarView;
    TextView nameView;
    TextView ownerTagView;
    ImageView richLevelView;
    TextView intimacyView;
    ImageView starLevelView;
    ImageView adminIconView;
    ImageView resendView;
    ProgressBar sendingProgress;
    View contentContainer;
    View bubbleView;
    View bubbleSpacer;
    TextView timeView;
    TextView menuView;
    TextView sendTipsView;
    View errorLayout;
    /**
     * Message bound by the latest bindMessage call. Listeners set up once per holder read it
     * later, so after recycling they see the new message.
     */
    T msg;
    TextView junkTitleView;
    TextView junkActionView;
    ViewGroup junkContainer;
    View junkBackground;
    View junkDivider;
    /**
     * Assigned only for group messages (fxChatType 1) whose header views all exist. For other
     * messages it keeps the value from an earlier bind, and onClick reads it only after checking
     * for type 1.
     */
    SenderInfo senderInfo;
    /**
     * 30dp converted to pixels once, in the constructor.
     */
    int avatarSize;
    /**
     * Computed once per holder: true only when the adapter is a group chat, night mode is on and
     * PlayerState.ready is set. Later changes to these flags are not picked up on rebind.
     */
    boolean useNewTheme;

    /**
     * Stores context, adapter and an inflater in the fields inherited from BaseMsgHolder2, which
     * the helpers below depend on.
     */
    public BaseMsgViewHolder(Context context, ChatMsgAdapter adapter) {
        super(context, adapter);
        this.context = context;
        this.adapter = adapter;
        this.inflater = LayoutInflater.from(context);
        avatarSize = DisplayUtils.dip2px(context, 30.0F);
        this.useNewTheme = adapter.isGroupChat()
                && NightModeManager.getInstance().isNightMode()
                && PlayerState.ready;
    }

    /**
     * Looks up every row view once. A null root leaves all fields null, and bindMessage then
     * returns at once because contentContainer is null.
     */
    protected void bindViews(View root) {
        if (root == null) {
            return;
        }
        rootView = root;
        avatarView = root.findViewById(R.id.com_dorvatia_msg_header);
        nameView = root.findViewById(R.id.com_dorvatia_msg_header_name);
        ownerTagView = root.findViewById(R.id.com_dorvatia_room_owner_text);
        richLevelView = root.findViewById(R.id.com_dorvatia_msg_fan_level);
        intimacyView = root.findViewById(R.id.com_dorvatia_intimacy_text);
        starLevelView = root.findViewById(R.id.com_dorvatia_star_level);
        adminIconView = root.findViewById(R.id.com_dorvatia_admin_icon);
        resendView = root.findViewById(R.id.com_dorvatia_msg_fail);
        sendingProgress = root.findViewById(R.id.com_dorvatia_msg_send_progress);
        contentContainer = root.findViewById(R.id.msg_item_left);
        bubbleView = root.findViewById(R.id.msg_item_content);
        bubbleSpacer = root.findViewById(R.id.msg_item_spacer);
        timeView = root.findViewById(R.id.msg_item_time);
        sendTipsView = root.findViewById(R.id.sender_tips);
        junkTitleView = root.findViewById(R.id.junk_title_content);
        junkActionView = root.findViewById(R.id.junk_action_content);
        junkContainer = root.findViewById(R.id.junk_container);
        junkBackground = root.findViewById(R.id.junk_background);
        junkDivider = root.findViewById(R.id.divider_junk);
        // Runs after the junk views are looked up, since the recall listener is attached to
        // junkActionView and is skipped when it is missing.
        setupRecallListener();

        // When both the bubble and the avatar exist, the resend icon and the progress bar are
        // expected to exist too. Only their click listeners and the bubble's long-click listener
        // are wired here.
        if (bubbleView != null && avatarView != null) {
            avatarView.setOnClickListener(this);
            resendView.setOnClickListener(this);
            sendingProgress.setOnClickListener(this);
            bubbleView.setOnLongClickListener(this);
        }
        // Looked up apart from the block above, so a layout with a menu but no bubble still gets
        // the click listener. onClick in this class acts only on the resend and avatar ids.
        menuView = root.findViewById(R.id.com_dorvatia_msg_menu);
        if(menuView != null){
            menuView.setOnClickListener(this);
        }
    }

    private void setupRecallListener() {
        if (junkActionView == null) {
            return;
        }
        // The listener is attached once per holder and reads the msg field when tapped. It
        // therefore acts on whichever message is bound at that moment, and the callbacks below
        // keep that same message.
        junkActionView.setOnClickListener(v -> {
            // Taps that the throttle refuses are dropped, so a quick double tap does not send two
            // requests.
            if (!ClickThrottle.tryAcquire500ms()) {
                return;
            }
            if (msg == null || adapter == null) {
                return;
            }
            // Captures the tapped message so the asynchronous callback updates that entity even if
            // the holder is rebound to another message before the response arrives.
            final T target = msg;
            // Identifies the message to the server by its sender uid and its msgid, passed as a
            // string.
            JunkMsgApi.Companion.relieveJunkMsg(msg.uid, String.valueOf(msg.msgid), new NetworkCallbacks.BaseStringCallback() {
                @Override
                public void onSuccess(String result) {
                    // On success the toast appears only when the view's context is an Activity,
                    // because FxToast.show takes an Activity.
                    if (junkActionView == null) return;
                    if (junkActionView.getContext() instanceof Activity) {
                        FxToast.show((Activity) junkActionView.getContext(), "撤销成功");
                    }
                    // Clearing both flags makes the next bindJunkState call take its normal branch
                    // and show the ordinary content.
                    target.isJunkMsg = false;
                    target.isFromJunkBox = false;
                    MsgDao msgDao = MsgCenterDataStore.getMsgDao();
                    if (msgDao != null) {
                        // The chat id comes from the current user's id and the sender uid. A
                        // TextFlagEvent with true is posted only when the DAO reports privilege
                        // for this msgid in that chat.
                        String chatId = ChatIdUtils.buildChatId(GlobalUser.getKugouId(), target.uid);
                        if (msgDao.hasPrivilege(GlobalUser.getKugouId(), target.msgid, chatId)) {
                            TextFlagEvent textFlagEvent = new TextFlagEvent(chatId, true);
                            EventBus2.getDefault().post(textFlagEvent);
                        }
                    }
                    // Rebinds every visible row, so this row redraws with the cleared flags
                    // instead of the notice.
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFail(Integer code, String msgContent) {
                    // Shows the server's failure text when it is non-empty and otherwise the fixed
                    // fallback text.
                    if (junkActionView != null && junkActionView.getContext() instanceof Activity) {
                        FxToast.show((Activity) junkActionView.getContext(), TextUtils.isEmpty(msgContent) ? "撤销失败" : msgContent);
                    }
                }

                @Override
                public void onNetworkError() {
                }
            });
        });
    }

    /**
     * Returns early without touching the row when the bubble or the content container is missing.
     * When bindJunkState reports a junk message, only the notice is shown and the rest of the
     * binding is skipped.
     */
    protected void bindMessage(final T msg) {
        if (contentContainer == null || bubbleView == null) {
            return;
        }
        this.msg = msg;
        if (bindJunkState(msg)) {
            return;
        }
        boolean hasSender = false;
        boolean isOwner = false;
        boolean isAdmin = false;
        // Group sender header. All six header views are hidden first so that a recycled row never
        // keeps the previous sender's badges. Each one is then made visible only when it applies.
        if (msg.fxChatType == 1
                && nameView != null
                && ownerTagView != null
                && richLevelView != null
                && intimacyView != null
                && starLevelView != null
                && adminIconView != null) {
            nameView.setVisibility(View.GONE);
            ownerTagView.setVisibility(View.GONE);
            richLevelView.setVisibility(View.GONE);
            intimacyView.setVisibility(View.GONE);
            starLevelView.setVisibility(View.GONE);
            adminIconView.setVisibility(View.GONE);
            // hasSender becomes true even when no SenderInfo is found. In that case the header
            // views stay hidden, but their layout params are still reassigned below.
            senderInfo = adapter.getSenderInfoById(msg.uid);
            hasSender = true;
            if (senderInfo != null) {
                GroupDetailEntity groupDetail = adapter.getGroupDetail();
                if (groupDetail != null) {
                    // The owner is the sender whose uid equals the group detail's id. isAdmin is
                    // tested only for non-owners, so an owner never also gets the admin icon.
                    isOwner = groupDetail.getKugouId() == msg.uid;
                    isAdmin = !isOwner && groupDetail.isAdmin(msg.uid);
                }
                nameView.setVisibility(View.VISIBLE);
                richLevelView.setVisibility(View.VISIBLE);
                nameView.setText(senderInfo.nickName);
                RichLevelUtils.setRichLevelIcon(context, senderInfo.richLevel, richLevelView);
                // Badge sets: an owner gets the owner tag and star level, an admin gets the admin
                // icon, and any non-owner gets the intimacy plate when intimacyLevel is above 0.
                // The name and the rich level show whenever SenderInfo exists.
                if (isOwner) {
                    ownerTagView.setVisibility(View.VISIBLE);
                    starLevelView.setVisibility(View.VISIBLE);
                    RichLevelUtils.setStarLevelIcon(context, senderInfo.starLevel, starLevelView);
                } else if (isAdmin) {
                    adminIconView.setVisibility(View.VISIBLE);
                    if (senderInfo.intimacyLevel > 0) {
                        intimacyView.setVisibility(View.VISIBLE);
                        // The plate text is built asynchronously. roleShow is converted to
                        // zero-based before the request, and the callback writes the finished span
                        // into intimacyView.
                        FansPlateHelper.createRequest(context, senderInfo.plateId,
                                        senderInfo.intimacyLevel, GroupConfigManager.Companion.getInstance()
                                                .toZeroBased(senderInfo.roleShow),
                                        senderInfo.plateName, intimacyView)
                                .setLighted(senderInfo.isLighted())
                                .load(new FansPlateHelper.SpanCallback() {
                                    @Override
                                    public void onSpanReady(SpannableStringBuilder sb) {
                                        intimacyView.setText(sb);
                                    }
                                });
                    }
                } else {
                    if (senderInfo.intimacyLevel > 0) {
                        intimacyView.setVisibility(View.VISIBLE);
                        FansPlateHelper.createRequest(context, senderInfo.plateId,
                                        senderInfo.intimacyLevel, GroupConfigManager.Companion.getInstance()
                                                .toZeroBased(senderInfo.roleShow),
                                        senderInfo.plateName, intimacyView)
                                .setLighted(senderInfo.isLighted())
                                .load(new FansPlateHelper.SpanCallback() {
                                    @Override
                                    public void onSpanReady(SpannableStringBuilder sb) {
                                        intimacyView.setText(sb);
                                    }
                                });
                    }
                }
            }
        }
        // Attaches the message to the bubble view as its tag, so code holding only the view can
        // reach the bound message.
        bubbleView.setTag(msg);
        if (msg != null) {
            // These casts need ConstraintLayout params on each view and would throw a
            // ClassCastException in any other parent.
            ConstraintLayout.LayoutParams layoutAvatar = (ConstraintLayout.LayoutParams) avatarView.getLayoutParams();
            ConstraintLayout.LayoutParams layoutContainer = (ConstraintLayout.LayoutParams) contentContainer.getLayoutParams();
            ConstraintLayout.LayoutParams layoutBubble = (ConstraintLayout.LayoutParams) bubbleView.getLayoutParams();
            ConstraintLayout.LayoutParams layoutSpacer = (ConstraintLayout.LayoutParams) bubbleSpacer.getLayoutParams();
            ConstraintLayout.LayoutParams layoutName = null;
            ConstraintLayout.LayoutParams layoutOwnerTag = null;
            ConstraintLayout.LayoutParams layoutLevel = null;
            ConstraintLayout.LayoutParams layoutIntimacy = null;
            ConstraintLayout.LayoutParams layoutStar = null;
            ConstraintLayout.LayoutParams layoutAdmin = null;
            // Header params are fetched only in the group-sender case. They stay null otherwise,
            // which skips the header chain code in both branches below.
            if (hasSender && nameView != null
                    && ownerTagView != null
                    && richLevelView != null
                    && intimacyView != null
                    && starLevelView != null
                    && adminIconView != null) {
                layoutName = (ConstraintLayout.LayoutParams) nameView.getLayoutParams();
                layoutOwnerTag = (ConstraintLayout.LayoutParams) ownerTagView.getLayoutParams();
                layoutLevel = (ConstraintLayout.LayoutParams) richLevelView.getLayoutParams();
                layoutIntimacy = (ConstraintLayout.LayoutParams) intimacyView.getLayoutParams();
                layoutAdmin = (ConstraintLayout.LayoutParams) adminIconView.getLayoutParams();
                layoutStar = (ConstraintLayout.LayoutParams) starLevelView.getLayoutParams();
            }
            // Right-side row: the avatar is pinned to the parent's right edge, the content sits to
            // its left, and the spacer sits 4dp left of the bubble. Each constraint is paired with
            // UNSET on the opposite side, because a recycled holder may carry left-side
            // constraints that would otherwise pin the view to both sides.
            if (!msg.isLeftView()) {
                layoutAvatar.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutAvatar.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
                layoutAvatar.setMarginEnd(DisplayUtils.dip2px(context, 10.0F));
                layoutContainer.rightToLeft = avatarView.getId();
                layoutContainer.leftToRight = ConstraintLayout.LayoutParams.UNSET;
                layoutBubble.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutBubble.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
                layoutSpacer.rightToLeft = bubbleView.getId();
                layoutSpacer.leftToRight = ConstraintLayout.LayoutParams.UNSET;
                layoutSpacer.rightMargin = DisplayUtils.dip2px(context, 4.0F);
                // The header chain grows leftward from the avatar, each badge 5dp left of the
                // previous one. Margins on the unused side are zeroed so that values from a
                // left-side bind do not remain.
                if (layoutName != null
                        && layoutOwnerTag != null
                        && layoutLevel != null
                        && layoutIntimacy != null
                        && layoutAdmin != null
                        && layoutStar != null) {
                    layoutName.rightToLeft = avatarView.getId();
                    layoutName.leftToRight = ConstraintLayout.LayoutParams.UNSET;
                    layoutName.rightMargin = DisplayUtils.dip2px(context, 10.0F);
                    layoutName.leftMargin = 0;
                    // Owner chain, from the avatar outward: name, owner tag, rich level, star
                    // level.
                    if (isOwner) {
                        layoutOwnerTag.rightToLeft = nameView.getId();
                        layoutOwnerTag.leftToRight = ConstraintLayout.LayoutParams.UNSET;
                        layoutOwnerTag.leftMargin = 0;
                        layoutOwnerTag.rightMargin = DisplayUtils.dip2px(context, 5.0F);
                        layoutLevel.rightToLeft = ownerTagView.getId();
                        layoutLevel.leftToRight = ConstraintLayout.LayoutParams.UNSET;
                        layoutLevel.leftMargin = 0;
                        layoutLevel.rightMargin = DisplayUtils.dip2px(context, 5.0F);
                        layoutStar.rightToLeft = richLevelView.getId();
                        layoutStar.leftToRight = ConstraintLayout.LayoutParams.UNSET;
                        layoutStar.leftMargin = 0;
                        layoutStar.rightMargin = DisplayUtils.dip2px(context, 5.0F);
                    } else if (isAdmin) {
                        layoutAdmin.rightToLeft = nameView.getId();
                        layoutAdmin.leftToRight = ConstraintLayout.LayoutParams.UNSET;
                        layoutAdmin.leftMargin = 0;
                        layoutAdmin.rightMargin = DisplayUtils.dip2px(context, 5.0F);
                        layoutLevel.rightToLeft = adminIconView.getId();
                        layoutLevel.leftToRight = ConstraintLayout.LayoutParams.UNSET;
                        layoutLevel.leftMargin = 0;
                        layoutLevel.rightMargin = DisplayUtils.dip2px(context, 5.0F);
                        layoutIntimacy.rightToLeft = richLevelView.getId();
                        layoutIntimacy.leftToRight = ConstraintLayout.LayoutParams.UNSET;
                        layoutIntimacy.leftMargin = 0;
                        layoutIntimacy.rightMargin = DisplayUtils.dip2px(context, 5.0F);
                    } else {
                        layoutLevel.rightToLeft = nameView.getId();
                        layoutLevel.leftToRight = ConstraintLayout.LayoutParams.UNSET;
                        layoutLevel.leftMargin = 0;
                        layoutLevel.rightMargin = DisplayUtils.dip2px(context, 5.0F);
                        layoutIntimacy.rightToLeft = richLevelView.getId();
                        layoutIntimacy.leftToRight = ConstraintLayout.LayoutParams.UNSET;
                        layoutIntimacy.leftMargin = 0;
                        layoutIntimacy.rightMargin = DisplayUtils.dip2px(context, 5.0F);
                    }
                }
            } else {
                // Left-side row: a mirror image of the branch above, with the avatar pinned to the
                // parent's left edge with a 10dp start margin and everything chained rightward.
                layoutAvatar.rightToRight = ConstraintLayout.LayoutParams.UNSET;
                layoutAvatar.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutAvatar.setMarginStart(DisplayUtils.dip2px(context, 10.0F));
                layoutContainer.rightToLeft = ConstraintLayout.LayoutParams.UNSET;
                layoutContainer.leftToRight = avatarView.getId();
                layoutBubble.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutSpacer.rightToLeft = ConstraintLayout.LayoutParams.UNSET;
                layoutSpacer.leftToRight = bubbleView.getId();
                layoutBubble.rightToRight = ConstraintLayout.LayoutParams.UNSET;
                layoutSpacer.leftMargin = DisplayUtils.dip2px(context, 4.0F);
                // Mirror of the right-side header chain, using left margins of 10dp for the name
                // and 5dp for each badge, with the right margins zeroed.
                if (layoutName != null
                        && layoutOwnerTag != null
                        && layoutLevel != null
                        && layoutIntimacy != null
                        && layoutAdmin != null
                        && layoutStar != null) {
                    layoutName.rightToLeft = ConstraintLayout.LayoutParams.UNSET;
                    layoutName.leftToRight = avatarView.getId();
                    layoutName.leftMargin = DisplayUtils.dip2px(context, 10.0F);
                    layoutName.rightMargin = 0;
                    if (isOwner) {
                        layoutOwnerTag.rightToLeft = ConstraintLayout.LayoutParams.UNSET;
                        layoutOwnerTag.leftToRight = nameView.getId();
                        layoutOwnerTag.leftMargin = DisplayUtils.dip2px(context, 5.0F);
                        layoutOwnerTag.rightMargin = 0;
                        layoutLevel.rightToLeft = ConstraintLayout.LayoutParams.UNSET;
                        layoutLevel.leftToRight = ownerTagView.getId();
                        layoutLevel.leftMargin = DisplayUtils.dip2px(context, 5.0F);
                        layoutLevel.rightMargin = 0;
                        layoutStar.rightToLeft = ConstraintLayout.LayoutParams.UNSET;
                        layoutStar.leftToRight = richLevelView.getId();
                        layoutStar.leftMargin = DisplayUtils.dip2px(context, 5.0F);
                        layoutStar.rightMargin = 0;
                    } else if (isAdmin) {
                        layoutAdmin.rightToLeft = ConstraintLayout.LayoutParams.UNSET;
                        layoutAdmin.leftToRight = nameView.getId();
                        layoutAdmin.leftMargin = DisplayUtils.dip2px(context, 5.0F);
                        layoutAdmin.rightMargin = 0;
                        layoutLevel.rightToLeft = ConstraintLayout.LayoutParams.UNSET;
                        layoutLevel.leftToRight = adminIconView.getId();
                        layoutLevel.leftMargin = DisplayUtils.dip2px(context, 5.0F);
                        layoutLevel.rightMargin = 0;
                        layoutIntimacy.rightToLeft = ConstraintLayout.LayoutParams.UNSET;
                        layoutIntimacy.leftToRight = richLevelView.getId();
                        layoutIntimacy.leftMargin = DisplayUtils.dip2px(context, 5.0F);
                        layoutIntimacy.rightMargin = 0;
                    } else {
                        layoutLevel.rightToLeft = ConstraintLayout.LayoutParams.UNSET;
                        layoutLevel.leftToRight = nameView.getId();
                        layoutLevel.leftMargin = DisplayUtils.dip2px(context, 5.0F);
                        layoutLevel.rightMargin = 0;
                        layoutIntimacy.rightToLeft = ConstraintLayout.LayoutParams.UNSET;
                        layoutIntimacy.leftToRight = richLevelView.getId();
                        layoutIntimacy.leftMargin = DisplayUtils.dip2px(context, 5.0F);
                        layoutIntimacy.rightMargin = 0;
                    }
                }
            }
            // sendState 1 shows the progress spinner and 3 shows the resend icon. Any other value
            // hides both.
            setSendingVisible(msg.sendState == 1);
            setResendVisible(msg.sendState == 3);
            // The adapter's getNickname result for the sender uid is used as the avatar URL,
            // resized to 100x100 by ImageUrlHelper.
            loadImage(ImageUrlHelper.getSizedUrl(adapter.getNickname(msg.uid), "100x100"));
            // Plain tips are shown or cleared first. bindSendTips then hides them again when the
            // error panel takes their place.
            String tips = msg.getSendTips();
            if (!TextUtils.isEmpty(tips)) {
                sendTipsView.setText(tips);
                sendTipsView.setVisibility(View.VISIBLE);
            } else {
                sendTipsView.setText("");
                sendTipsView.setVisibility(View.GONE);
            }
            bindSendTips(msg);

            // Shows the time label only when isShowTime is set, formatted from addtime by
            // MsgTimeFormat.
            if (msg.isShowTime()) {
                timeView.setText(MsgTimeFormat.format(msg.addtime, true, true));
                timeView.setVisibility(View.VISIBLE);
            } else {
                timeView.setVisibility(View.GONE);
            }

            // The bubble drawable is chosen by side and by useNewTheme. In themed chats,
            // applyThemeColors replaces it afterwards.
            int bg;
            if (msg.isLeftView()) {
                bg = useNewTheme ? R.drawable.com_dorvatia_msg_bubble_conner_bg_left_night_theme : R.drawable.com_dorvatia_msg_bubble_conner_bg_left;
            } else {
                bg = useNewTheme ? R.drawable.com_dorvatia_msg_bubble_conner_bg_right_night_theme : R.drawable.com_dorvatia_msg_bubble_conner_bg_right;
            }
            // The bubble gets a fixed padding of 10dp on all four sides for every message type
            // bound here.
            float contentPaddingDp = 10.0F;
            int paddingPx = DisplayUtils.dip2px(context, contentPaddingDp);
            bubbleView.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
            bubbleView.setBackgroundResource(bg);
            // Runs last so that its themed colours and backgrounds override the defaults set
            // above.
            applyThemeColors();
        }
    }

    /**
     * Shows one of three states. isJunkMsg shows only the notice, isFromJunkBox shows the notice
     * with the content kept, and otherwise the notice is hidden. isJunkMsg is checked first, so it
     * wins when both flags are set. Returns true only for isJunkMsg. When any junk view is
     * missing, it returns false and changes nothing.
     */
    private boolean bindJunkState(T msg) {
        if (junkContainer == null
                || junkTitleView == null
                || junkActionView == null
                || junkBackground == null
                || junkDivider == null) {
            return false;
        }
        if (msg.isJunkMsg) {
            junkContainer.setVisibility(View.VISIBLE);
            // The notice is placed under the time label with no margins, the message content is
            // hidden, and the grey background is cleared and anchored to the content container.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) junkContainer.getLayoutParams();
            params.topToBottom = R.id.msg_item_time;
            params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
            params.setMargins(0, 0, 0, 0);
            junkContainer.setLayoutParams(params);
            setContentVisibility(View.GONE);
            setJunkBackground(null, R.id.msg_item_left);
            junkDivider.setVisibility(View.GONE);
            junkTitleView.setText("消息已标记并移到垃圾信箱");
            junkActionView.setText("撤销");
        } else if (msg.isFromJunkBox) {
            // For a message from the junk box, the notice is pinned to the bottom of the junk
            // background with an 11dp bottom margin. The background drawable stretches down to the
            // divider, and the message content stays visible above it.
            junkContainer.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) junkContainer.getLayoutParams();
            params.topToBottom = ConstraintLayout.LayoutParams.UNSET;
            params.bottomToBottom = R.id.junk_background;
            params.setMargins(0, 0, 0, DisplayUtils.dip2px(context, 11.0F));
            junkContainer.setLayoutParams(params);
            setJunkBackground(this.context.getResources().getDrawable(R.drawable.com_dorvatia_msg_junk_box_bg), R.id.divider_junk);
            junkDivider.setVisibility(View.VISIBLE);
            setContentVisibility(View.VISIBLE);
            junkTitleView.setText("此消息被屏蔽为垃圾消息");
            junkActionView.setText("解除屏蔽");
        } else {
            // Normal message: the content is visible, the notice and divider are hidden, and the
            // background is reset to match the junk-message layout.
            setContentVisibility(View.VISIBLE);
            junkDivider.setVisibility(View.GONE);
            junkContainer.setVisibility(View.GONE);
            setJunkBackground(null, R.id.msg_item_left);
        }
        return msg.isJunkMsg;
    }

    /**
     * A null drawable clears the background. The bottom constraint is set to the given view id, so
     * the background's height follows that view.
     */
    private void setJunkBackground(Drawable drawable, int bottomToBottom) {
        if (junkBackground == null) {
            return;
        }
        junkBackground.setBackground(drawable);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) junkBackground.getLayoutParams();
        params.bottomToBottom = bottomToBottom;
        junkBackground.setLayoutParams(params);
    }

    /**
     * Applies one visibility to the avatar, the content container, the send tips and the error
     * panel. The error panel is included only once bindSendTips has looked it up.
     */
    private void setContentVisibility(int visibility) {
        if (avatarView != null) {
            avatarView.setVisibility(visibility);
        }
        if (contentContainer != null) {
            contentContainer.setVisibility(visibility);
        }
        if (sendTipsView != null) {
            sendTipsView.setVisibility(visibility);
        }
        if (contentContainer != null) {
            contentContainer.setVisibility(visibility);
        }
        if (errorLayout != null) {
            errorLayout.setVisibility(visibility);
        }
    }

    /**
     * The error panel shows only for a failed send (sendState 3) with one of two specific error
     * codes and non-empty sendTips. In that case the plain tips line is hidden. When the adapter
     * says chatting is allowed, the panel is hidden if it has already been inflated, and nothing
     * more is shown.
     */
    private void bindSendTips(final T message) {
        if (message.sendState == 3
                && (message.getErrorCode() == 100035055 || message.getErrorCode() == 100035056)
                && !TextUtils.isEmpty(message.sendTips)) {
            sendTipsView.setVisibility(View.GONE);
            if (adapter.canChat()) {
                if (errorLayout != null && !(errorLayout instanceof ViewStub)) {
                    errorLayout.setVisibility(View.GONE);
                }
                return;
            }
            // Lazy lookup: the first time, the id resolves to a ViewStub. It is inflated and the
            // field is replaced with the inflated view, so later binds reuse that view.
            if (errorLayout == null) {
                errorLayout = rootView.findViewById(R.id.bg_error_layout);
            }
            if (errorLayout instanceof ViewStub) {
                errorLayout = ((ViewStub) errorLayout).inflate();
            }
            errorLayout.setVisibility(View.VISIBLE);
            TextView tipsTv = errorLayout.findViewById(R.id.tips_tv);
            ImageView placeImgView = errorLayout.findViewById(R.id.holder_img);
            // Loads the logo into the panel's image as a 36dp square, centre-cropped, with the
            // room cover as placeholder and error image.
            ImageLoader.with2(context).scaleType(ImageView.ScaleType.CENTER_CROP).placeholder(R.drawable.cover_room_default).resize(DisplayUtils.dip2px(context, 36.0F), DisplayUtils.dip2px(context, 36.0F)).error(R.drawable.cover_room_default).load(R.drawable.dorvatia_logo).into(placeImgView);
            // 设置链接点击事件
            ClickableSpan clickableSpan = new ClickableSpan() {
                // Link colour: in a themed chat without the default theme, the factory's
                // SECONDARY_TEXT colour with an underline is used, and otherwise the
                // msg_tips_link_text resource with no underline.
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    if (ChatNavigator.isThemedChat(adapter.getChatType())
                            && !ChatFactoryProvider.getFactory().isDefaultTheme()) {
                        ds.setColor(ChatFactoryProvider.getFactory().getColor("SECONDARY_TEXT"));
                        ds.setUnderlineText(true);
                    } else {
                        ds.setColor(ContextCompat.getColor(context, R.color.msg_tips_link_text));
                        ds.setUnderlineText(false);
                    }
                }

                @Override
                public void onClick(View widget) {
                    if (adapter != null) {
                        if (100035055 == message.getErrorCode()) {
                            adapter.onRetryLoad();
                        } else if (100035056 == message.getErrorCode()) {
                            adapter.onPullRefresh();
                        }
                    }
                }
            };
            Spannable span;
            // The non-greedy pattern matches a single pair, and replaceFirst below strips only the
            // first pair of tags.
            String replaceSource = "<gr>.*?</gr>";
            String textSource = message.sendTips;
            // Only the first <gr>…</gr> pair becomes a link. For "Send failed, <gr>retry</gr>
            // now", openTagIndex is 13 and the inner text is "retry". Removing the tags gives
            // "Send failed, retry now", and the span then covers 13 to 18.
            int openTagIndex = textSource.indexOf("<gr>");
            int closeTagIndex = textSource.indexOf("</gr>");
            if (openTagIndex != -1 && closeTagIndex != -1) {
                int i = openTagIndex + 4;
                String text = textSource.substring(i, closeTagIndex);
                textSource = textSource.replaceFirst(replaceSource, text);
                // After the replacement the inner text starts at openTagIndex, because removing
                // "<gr>" moves it 4 characters to the left.
                i = openTagIndex;
                int s = i, e = i + text.length();
                span = new SpannableString(textSource);
                span.setSpan(clickableSpan, s, e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                span = new SpannableString(textSource);
            }
            // LinkMovementMethod is needed for the ClickableSpan to receive taps inside the
            // TextView.
            tipsTv.setMovementMethod(LinkMovementMethod.getInstance());
            tipsTv.setText(span);
        } else {
            // For any other message, the panel is hidden if it has been looked up, so a recycled
            // row does not keep another message's error.
            if (errorLayout != null) {
                errorLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads the URL into the avatar with a circular crop and the default avatar as placeholder.
     */
    public void loadImage(String url) {
        ImageLoader.with2(context).load(url).circleCrop().placeholder(R.drawable.com_dorvatia_msg_from_default_male).into(avatarView);
    }

    /**
     * Returns false so that the long press is not consumed in this class.
     */
    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    /**
     * Does nothing when no message is bound. The resend icon opens the confirm dialog and the
     * avatar opens the profile. Other registered views, such as the progress bar, fall through
     * with no action here.
     */
    @Override
    public void onClick(View v) {
        if (msg == null || adapter == null) {
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.com_dorvatia_msg_fail) {
            showResendDialog();
        } else if (viewId == R.id.com_dorvatia_msg_header) {
            boolean clickable = true; // 点击头像
            // For a group message whose sender reports isMystics, the avatar tap is ignored.
            if (msg != null && msg.getFxChatType() == 1 && senderInfo != null && senderInfo.isMystics()) {
                clickable = false;
            }

            if (clickable && adapter != null) {
                // The cast requires the bound T to also be a MsgEntity and would throw a
                // ClassCastException otherwise.
                adapter.onProfilePhotoClick((MsgEntity) msg);
            }
        }
    }

    /**
     * Null-guarded: rows without a progress bar are left unchanged.
     */
    protected void setSendingVisible(boolean visible) {
        if (sendingProgress != null) {
            sendingProgress.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected void setResendVisible(boolean visible) {
        if (resendView != null) {
            resendView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * On OK, the dialog is dismissed, the row switches to the spinner, and the message bound at
     * that moment is passed to adapter.prepareSend. Cancel only dismisses.
     */
    protected void showResendDialog() {
        DialogUtils.showConfirmDialog(context, "", "重发该消息？", "确定", "取消", new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                if (context != null && adapter != null) {
                    setSendingVisible(true);
                    setResendVisible(false);
                    adapter.prepareSend(msg);
                }
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Screen width minus a reserved margin, but never below a minimum. With 3 px per dp on a 1080
     * px screen, compact mode gives max(1080 - 456, 615) = 624, and normal mode gives max(1080 -
     * 450, 690) = 690.
     */
    protected int getMaxBubbleWidth() {
        if (isCompactScreen()) {
            return Math.max(DisplayUtils.getScreenWidth(context) - DisplayUtils.dip2px(context, 152.0F), DisplayUtils.dip2px(this.context, 205.0F));
        }
        return Math.max(DisplayUtils.getScreenWidth(context) - DisplayUtils.dip2px(context, 150.0F), DisplayUtils.dip2px(this.context, 230.0F));
    }

    /**
     * 是否很窄的界面;
     */
    protected boolean isCompactScreen() {
        // Returns the mode flag from CoreProvider. Subclasses can override it to change the bubble
        // width limits.
        return CoreProvider.isDorvatiaMode();
    }

    /**
     * The default is skin_primary_text, or the night colour for left-side messages when
     * useNewTheme is set. In themed chats, left messages use PRIMARY_TEXT, and right messages use
     * skin_primary_text for light or default themes and -1 otherwise.
     */
    protected int getTextColor() {
        int color = context.getResources().getColor(R.color.skin_primary_text);
        if (msg != null && msg.isLeftView() && useNewTheme) {
            color = context.getResources().getColor(R.color.fx_chat_content_left_text_color_night_theme);
        }
        return ChatNavigator.isThemedChat(adapter.getChatType())
                ? msg.isLeftView() ? ChatFactoryProvider.getFactory().getColor("PRIMARY_TEXT")
                : ChatFactoryProvider.getFactory().isLightTheme()
                || ChatFactoryProvider.getFactory().isDefaultTheme() ? ContextCompat.getColor(context, R.color.skin_primary_text) : -1
                : color;
    }

    /**
     * Returns skin_gradient7, or its night variant when useNewTheme is set. Themed chats use the
     * factory's GRADIENT_COLOR instead.
     */
    protected int getGradientColor() {
        int mGradientColor = context.getResources().getColor(R.color.skin_gradient7);
        if (useNewTheme) {
            mGradientColor = context.getResources().getColor(R.color.fx_skin_gradient7_night_theme);
        }
        return ChatNavigator.isThemedChat(adapter.getChatType())
                ? ChatFactoryProvider.getFactory().getColor("GRADIENT_COLOR") : mGradientColor;
    }

    /**
     * Acts only in themed chats. It recolours the tips, time and menu text and replaces the bubble
     * background with a built rounded drawable. msg is set here, since the only call comes from
     * bindMessage after the non-null check.
     */
    private void applyThemeColors() {
        if (ChatNavigator.isThemedChat(adapter.getChatType())) {
            if (sendTipsView != null) {
                sendTipsView.setTextColor(ChatFactoryProvider.getFactory().getColor("SECONDARY_TEXT"));
            }

            if (timeView != null) {
                timeView.setTextColor(ChatFactoryProvider.getFactory().getColor("SECONDARY_TEXT"));
            }

            if (menuView != null) {
                menuView.setTextColor(ChatFactoryProvider.getFactory().getColor("GRADIENT_COLOR"));
            }

            int defCorner = DisplayUtils.dip2px(context, 10.0F);
            Drawable drawable = null;
            // Each side has one zero corner radius in a different position. Left bubbles use the
            // divider colour for light or default themes, a 0.1 alpha version of -1 in night mode,
            // and otherwise the factory's LINE colour.
            if (msg.isLeftView()) {
                int strokeColor = ChatFactoryProvider.getFactory().isLightTheme()
                        || ChatFactoryProvider.getFactory().isDefaultTheme() ?
                        ContextCompat.getColor(context, R.color.skin_divider_line)
                        : ChatFactoryProvider.getFactory().isNightMode() ?
                        ChatFactoryProvider.getFactory().adjustAlpha(-1, 0.1f)
                        : ChatFactoryProvider.getFactory().getColor("LINE");
                drawable = new DrawableBuilder()
                        .setCornerRadii(0, defCorner, defCorner, defCorner)
                        .setColor(strokeColor)
                        .build();
            } else {
                // Right bubbles use msg_bubble_right_bg for light or default themes, and otherwise
                // the factory's COMMON_WIDGET colour.
                int solidColor = ChatFactoryProvider.getFactory().isLightTheme()
                        || ChatFactoryProvider.getFactory().isDefaultTheme() ?
                        ContextCompat.getColor(context, R.color.msg_bubble_right_bg) :
                        ChatFactoryProvider.getFactory().getColor("COMMON_WIDGET");
                drawable = new DrawableBuilder()
                        .setCornerRadii(defCorner, 0, defCorner, defCorner)
                        .setColor(solidColor)
                        .build();
            }
            if (drawable != null && bubbleView != null) {
                ViewBackgroundHelper.setBackground(bubbleView, drawable);
            }

            // The error panel is restyled only while it is visible, with 15dp corners and the same
            // colour rule as left bubbles.
            if (errorLayout != null && errorLayout.getVisibility() == View.VISIBLE) {
                int strokeColor = ChatFactoryProvider.getFactory().isLightTheme()
                        || ChatFactoryProvider.getFactory().isDefaultTheme() ?
                        ContextCompat.getColor(context, R.color.skin_divider_line)
                        : ChatFactoryProvider.getFactory().isNightMode() ?
                        ChatFactoryProvider.getFactory().adjustAlpha(-1, 0.1f)
                        : ChatFactoryProvider.getFactory().getColor("LINE");
                Drawable errorLayoutDrawable = new DrawableBuilder()
                        .setCornerRadius(DisplayUtils.dip2px(context, 15.0F))
                        .setColor(strokeColor)
                        .build();
                ViewBackgroundHelper.setBackground(errorLayout, errorLayoutDrawable);
                TextView tipsTv = errorLayout.findViewById(R.id.tips_tv);
                tipsTv.setTextColor(ChatFactoryProvider.getFactory().getColor("SECONDARY_TEXT"));
            }
        }
    }

}
