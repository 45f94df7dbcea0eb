/*
 * Shows a fan-group red packet as an exclusive dialog in the live room. It first asks the server
 * for the user's status on the packet, then lets the user claim it. openPacket sends the status
 * query and routes the result through showPacketDialog and updateButtons, which pick one of three
 * layouts. Packets that arrive while one is showing or being fetched wait in pendingPackets, and
 * hidePanel starts the next one after each close, so packets appear one at a time. receivePacket
 * sends the claim request; on success it plays a shrink-then-pop animation that swaps the layout
 * halfway through. The opening and receiving flags stop duplicate requests, and views are built
 * lazily on first show.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.ui;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.faimage.FAImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ChannelStatHelper;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils3;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.exclusion.ExclusionDialog;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.AppResources.ColorIds;
import com.zaltatro.dorvatia.allinone.AppResources.DrawableRes;
import com.zaltatro.dorvatia.allinone.AppResources.IdRes;
import com.zaltatro.dorvatia.allinone.AppResources.LayoutRes;
import com.zaltatro.dorvatia.allinone.AppResources.ResStyle;
import com.zaltatro.dorvatia.allinone.AppResources.StringIds;
import com.zaltatro.dorvatia.allinone.watch.bossteam.helper.BossTeamReportHelper;
import com.zaltatro.dorvatia.allinone.watch.bossteam.liveroom.TeamPacketOpenEntity;
import com.zaltatro.dorvatia.allinone.watch.bossteam.liveroom.TeamPacketOpenProtocol;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowHelper;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowBiHelper;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowParam;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowParamP3Extend;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.PopupMessageEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.FansTeamHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.entity.FxFollowBiP3Entity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.entity.FansTeamPackageEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * 粉丝团红包dialog
 */
public class FansTeamRedPacketDialog extends DialogMediaDelegate implements View.OnClickListener {
    /**
     * Inflated by initViews on the first showPacketDialog; until then it is null, and
     * getContentView returns null too.
     */
    private View rootView;
    private View closeView;
    /**
     * Default thank-you lines for the picker. Both server callbacks replace the array with a
     * non-empty acknowledgement array and put its first entry into ackTextView.
     */
    private String[] acknowledgements = {"大哥威武~", "感谢大哥~","大哥666","我家大哥最牛", "红包好大啊","抢到红包好开心"};
    private ImageView callButtonView;
    /**
     * The packet being fetched or shown. receivePacket and the detail button read it; hidePanel
     * and resetState clear it.
     */
    private FansTeamPackageEntity currentPacket;
    /**
     * FIFO queue fed by openPacket and drained one entry per hidePanel. Duplicate packets are not
     * filtered out.
     */
    private LinkedList<FansTeamPackageEntity> pendingPackets = new LinkedList<>();
    private PopupBuilder tipPopup;
    /**
     * Holds the latest claim animation so that a second one is not started while it runs and so
     * resetState can cancel it.
     */
    private AnimatorSet scaleAnimatorSet;
    private View dialogRootView;
    private ImageView openButtonView;
    private ProgressBar loadingProgress;
    /**
     * Starts empty, so the tips button stays hidden. It is replaced only when the server sends a
     * non-empty array, so the last non-empty list carries over to later packets.
     */
    private String[] tips = new String[0];
    private View contentLayout;
    private TextView notSendTip;
    private TextView hintView;
    private TextView coinView;
    private TextView totalView;
    private View openedStateView;
    private View closedStateView;
    private View buttonsLayout;
    private TextView groupNameView;
    private TextView titleNameView;
    private TextView postscriptView;
    private ImageView senderAvatarView;
    private ImageView bottomAvatarView;
    private TextView ackTextView;
    private Button sendButton;
    private TextView detailButton;
    private ImageView giftImageView;
    private TextView giftNameView;
    /**
     * Guards the status query in openPacket. It is cleared in the success, fail and network-error
     * callbacks once the activity check passes.
     */
    private boolean opening = false; // 是否正在开抢
    /**
     * Guards the claim request in receivePacket. It is cleared in the same three callbacks, each
     * paired with hideLoadingState.
     */
    private boolean receiving = false; // 是否正在领取
    private View tipsButtonView;
    private Dialog loadingDialog;

    public FansTeamRedPacketDialog(Activity activity, LiveRoomHost roomHost) {
        super(activity, roomHost);

    }

    @Override
    protected View getContentView() {
        // Null until initViews has run.
        return this.rootView;
    }

    @Override
    public void onDestroy2() {
        resetState();
    }

    /**
     * Dismisses the loading dialog, drops the current and queued packets and stops the animation.
     * onDestroy2 and destroy both call it, so no queued packet can be reopened afterwards.
     */
    private void resetState() {
        dismissLoadingDialog();
        this.currentPacket = null;
        if (pendingPackets != null) {
            pendingPackets.clear();
        }
        cancelScaleAnimation();
    }

    @Override
    public void hidePanel() {
        super.hidePanel();
        // currentPacket is cleared before the next packet is opened. The queued packet is then not
        // re-queued by openPacket's visible-packet check.
        this.currentPacket = null;
        if (isActivityUnavailable()) {
            return;
        }
        // Queued packets reopen with clickable true: no loading dialog and no failure toast.
        // Example: packets A, B and C arrive together. A is shown and the queue holds [B, C].
        // Closing A polls B and starts B's status query; closing B polls C.
        if (pendingPackets != null && !pendingPackets.isEmpty()) {
            FansTeamPackageEntity poll = pendingPackets.poll();
            openPacket(poll, true);
        }

    }

    @Override
    public void destroy() {
        // The queue is emptied before super.destroy, so it is already empty if hidePanel runs
        // afterwards. The tip popup is dismissed only on this path, not in onDestroy2.
        resetState();
        super.destroy();
        if (isActivityUnavailable()) {
            return;
        }
        if (tipPopup != null) {
            tipPopup.dismiss();
            tipPopup = null;
        }
    }

    private void showLoadingDialog() {
        // Built once and reused. It is cancelable, so the user can back out of a slow query. show
        // is skipped when it is already visible.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialogBuilder(activity, 0).setCancelable(true).build();
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        // This only dismisses the dialog; the instance is kept for the next showLoadingDialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * With clickable true the call is quiet. It needs a logged-in user, queues behind a visible
     * packet, shows no loading dialog and shows no toast on failure. With clickable false, login
     * and visibility checks are skipped, a loading dialog is shown and failures are toasted.
     */
    public void openPacket(final FansTeamPackageEntity packet, final boolean clickable) {
        if (packet == null) {
            return;
        }
        if (clickable) {
            if (!GlobalUser.isLoggedIn()) {
                return;
            }
            // A packet is queued only when one is set and the dialog is actually visible. If the
            // dialog was closed some other way, the new packet replaces the current one.
            if (currentPacket != null && dialog != null && dialog.isShowing()) {
                pendingPackets.add(packet);
                return;
            }
        }
        // While a request is already in flight, no second request is sent. The new packet waits
        // in pendingPackets and currentPacket keeps the packet being fetched.
        if (opening) {
            pendingPackets.add(packet);
            return;
        }
        // currentPacket is set before the request is sent, so a packet that arrives in the
        // meantime is caught by the opening check above.
        currentPacket = packet;
        opening = true;
        if (!clickable) {
            showLoadingDialog();
        }

        // The query is keyed by the user's id and the packet id. The callbacks capture packet and
        // clickable from this call, not currentPacket.
        new TeamPacketOpenProtocol(getActivity7()).getUserOpenStatus(GlobalUser.getKugouId(),
                packet.getRedPacketId(), new ObjectCallback<TeamPacketOpenEntity>() {
                    @Override
                    public void onSuccess(TeamPacketOpenEntity result) {
                        handleOpenEntity(result);
                    }

                    public void handleOpenEntity(TeamPacketOpenEntity entity) {
                        if (isActivityUnavailable()) {
                            return;
                        }
                        // Server-side tips, group name and postscript are copied onto the packet
                        // before showPacketDialog, so bindPacket shows them. With a null entity,
                        // the packet keeps its own values.
                        if (entity != null){
                            if (entity.tips != null && entity.tips.length > 0) {
                                tips = entity.tips;
                            }
                            packet.setFansGroupName(entity.fansGroupName);
                            packet.setPostscript(entity.postscript);
                        }
                        // opening is cleared before any layout work, so a packet queued during the
                        // request can be opened once this one is closed.
                        opening = false;
                        dismissLoadingDialog();
                        // A positive giftId selects the opened layout, with buttons, detail and
                        // gift row. Any other entity, including null, gets the closed layout with
                        // the claim button.
                        if (entity != null && entity.giftId > 0) {
                            showPacketDialog(packet, true, true);
                            // The gift is bound after showPacketDialog because on the first show
                            // giftImageView only exists once initViews has run inside that call.
                            FAImageLoader.with(getContext2()).buildRequest(ImageUrlUtils.getFullUrl(entity.giftImage)).placeholder(DrawableRes.gift_placeholder).into(giftImageView);
                            giftNameView.setText(entity.giftName + "x" + entity.giftNum);
                            if (entity.acknowledgement != null && entity.acknowledgement.length > 0 && ackTextView != null) {
                                acknowledgements = entity.acknowledgement;
                                ackTextView.setText(acknowledgements[0]);
                            }
                        } else {
                            showPacketDialog(packet, false, false);
                        }
                    }

                    @Override
                    public void onFail(Integer code, String message) {
                        if (isActivityUnavailable()) {
                            return;
                        }
                        opening = false;
                        dismissLoadingDialog();
                        // For code 20102 the dialog shows the state layout with notSendTip and no
                        // buttons. Other failures show no dialog, and the message, or a fallback
                        // text when empty, is toasted only when clickable is false.
                        if (code != null && code == 20102) {
                            showPacketDialog(packet, true, false);
                        } else {
                            if (!clickable) {
                                if (TextUtils.isEmpty(message)) {
                                    message = "请求失败，请重试";
                                }
                                FxToast.show(getActivity7(), message);
                            }
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (isActivityUnavailable()) {
                            return;
                        }
                        opening = false;
                        dismissLoadingDialog();
                        if (!clickable) {
                            FxToast.showRes(getActivity7(), StringIds.NetworkErrorAuditText);
                        }
                    }
                });

    }

    /**
     * The order matters: initViews must run before updateButtons and bindPacket, which use the
     * view fields. The dialog is built once and reused for later packets. 17 is Gravity.CENTER, so
     * the wrap-content dialog is centered.
     */
    private void showPacketDialog(FansTeamPackageEntity packet, boolean showState, boolean open) {
        if (this.rootView == null) {
            initViews();
        }
        updateButtons(showState, open);
        bindPacket(packet);
        if (this.dialog == null) {
            this.dialog = buildViewDialog(this.rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 17, true, true, ResStyle.dialog_animation);
        }
        this.dialog.show();

    }


    /**
     * Undoes showLoadingState and then closes like the close button, which also starts the next
     * queued packet.
     */
    public void hideDialog() {
        this.openButtonView.setVisibility(View.VISIBLE);
        this.loadingProgress.setVisibility(View.GONE);
        this.callButtonView.setClickable(true);
        hidePanel();
    }

    /**
     * Swaps the open image for the spinner and stops clicks on the claim button while the claim
     * request runs. hideLoadingState reverses all three changes.
     */
    private void showLoadingState() {
        openButtonView.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.VISIBLE);
        callButtonView.setClickable(false);
    }

    private void hideLoadingState() {
        openButtonView.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.GONE);
        callButtonView.setClickable(true);
    }

    /**
     * Both avatars get the same 200x200 sender logo, drawn as a circle with a 2dp border.
     */
    private void bindPacket(FansTeamPackageEntity packet) {
        if (packet == null) {
            return;
        }
        FAImageLoader.with(getContext2()).buildRequest(ImageUrlHelper.getSizedUrl(packet.getSenderUserLogo(), "200x200")).circle().placeholder(DrawableRes.avatar_placeholder).border(DisplayUtils.dp2px(getContext2(), 2.0f), getResources2().getColor(ColorIds.avatar_border)).into(this.senderAvatarView);
        FAImageLoader.with(getContext2()).buildRequest(ImageUrlHelper.getSizedUrl(packet.getSenderUserLogo(), "200x200")).circle().placeholder(DrawableRes.avatar_placeholder).border(DisplayUtils.dp2px(getContext2(), 2.0f), getResources2().getColor(ColorIds.avatar_border)).into(this.bottomAvatarView);
        String senderUserNickName = packet.getSenderUserNickName();
        // Long nicknames are cut to their first 8 characters plus "...". Example: a 10-character
        // name becomes 8 characters plus "...", 11 in all. The cut name is used in both the group
        // line and the title.
        if (senderUserNickName.length() > 8) {
            senderUserNickName = senderUserNickName.substring(0, 8) + "...";
        }
        // Without a group name a generic prefix is used; otherwise the group name is put before
        // the same suffix.
        if (TextUtils.isEmpty(packet.getFansGroupName())) {
            this.groupNameView.setText("粉丝团令主：" + senderUserNickName);
        } else {
            this.groupNameView.setText(packet.getFansGroupName() + "团令主：" + senderUserNickName);
        }
        this.titleNameView.setText(senderUserNickName + "的红包");
        this.coinView.setText(String.valueOf(packet.getCoin()));
        this.postscriptView.setText(packet.getPostscript());
        // Example: coin 1000 and 10 packets give "红包总额：1000星币，共10个".
        this.totalView.setText("红包总额：" + packet.getCoin() + "星币，共" + packet.getRedPacketNum() + "个");
        this.hintView.setVisibility(View.GONE);
    }

    /**
     * Runs once per instance, guarded by the rootView null check in showPacketDialog. It wires six
     * click targets to onClick.
     */
    private void initViews() {
        this.rootView = View.inflate(this.activity, LayoutRes.red_packet_dialog, null);
        this.closeView = findView(this.rootView, IdRes.red_packet_close);
        this.tipsButtonView = findView(this.rootView, IdRes.red_packet_tips);
        this.callButtonView = (ImageView) findView(this.rootView, IdRes.red_packet_call_button);
        this.ackTextView = (TextView) findView(this.rootView, IdRes.red_packet_ack_text);
        this.sendButton = (Button) findView(this.rootView, IdRes.red_packet_send);
        this.contentLayout = findView(this.rootView, IdRes.red_packet_content);
        this.senderAvatarView = (ImageView) findView(this.rootView, IdRes.red_packet_sender_avatar);
        this.buttonsLayout = findView(this.rootView, IdRes.red_packet_buttons);
        this.groupNameView = (TextView) findView(this.rootView, IdRes.red_packet_group_name);
        this.coinView = (TextView) findView(this.rootView, IdRes.red_packet_coin);
        this.postscriptView = (TextView) findView(this.rootView, IdRes.red_packet_postscript);
        this.totalView = (TextView) findView(this.rootView, IdRes.red_packet_total);
        this.giftImageView = (ImageView) findView(this.rootView, IdRes.red_packet_gift_image);
        this.giftNameView = (TextView) findView(this.rootView, IdRes.red_packet_gift_name);
        this.notSendTip = (TextView) findView(this.rootView, IdRes.red_packet_not_send_tip);
        this.hintView = (TextView) findView(this.rootView, IdRes.red_packet_hint);
        this.closedStateView = findView(this.rootView, IdRes.red_packet_closed_state);
        this.openedStateView = findView(this.rootView, IdRes.red_packet_opened_state);
        this.bottomAvatarView = (ImageView) findView(this.rootView, IdRes.red_packet_bottom_avatar);
        this.titleNameView = (TextView) findView(this.rootView, IdRes.red_packet_title_name);
        this.detailButton = (TextView) findView(this.rootView, IdRes.red_packet_detail);
        this.dialogRootView = findView(this.rootView, IdRes.red_packet_dialog_root);
        // A skinned background takes precedence; the built-in drawable is used only when the skin
        // manager returns null.
        Drawable drawable = SkinResourceManager.getInstance(getContext2()).getDrawable("fa_boss_red_dialog_bg");
        if (drawable != null) {
            this.dialogRootView.setBackground(drawable);
        } else {
            this.dialogRootView.setBackgroundResource(DrawableRes.red_packet_dialog_bg);
        }
        this.openButtonView = (ImageView) findView(this.rootView, IdRes.red_packet_open_image);
        this.loadingProgress = (ProgressBar) findView(this.rootView, IdRes.red_packet_loading);
        this.closeView.setOnClickListener(this);
        this.tipsButtonView.setOnClickListener(this);
        this.callButtonView.setOnClickListener(this);
        this.ackTextView.setOnClickListener(this);
        this.sendButton.setOnClickListener(this);
        this.detailButton.setOnClickListener(this);
    }

    /**
     * 更新按钮
     */
    private void updateButtons(boolean showState, boolean open) {
        // Three layouts. showState false: closed state with content and postscript, detail hidden,
        // claim button enabled. showState and open true: opened state with buttons and detail.
        // showState true and open false: closed state with notSendTip and detail, no buttons.
        this.contentLayout.setVisibility(showState ? View.GONE : View.VISIBLE);
        this.postscriptView.setVisibility(showState ? View.GONE : View.VISIBLE);
        this.detailButton.setVisibility(showState ? View.VISIBLE : View.GONE);

        if (showState) {
            if (open) {
                this.buttonsLayout.setVisibility(View.VISIBLE);
                this.notSendTip.setVisibility(View.GONE);
                this.openedStateView.setVisibility(View.VISIBLE);
                this.closedStateView.setVisibility(View.GONE);
            } else {
                this.buttonsLayout.setVisibility(View.GONE);
                this.notSendTip.setVisibility(View.VISIBLE);
                this.openedStateView.setVisibility(View.GONE);
                this.closedStateView.setVisibility(View.VISIBLE);
            }
        } else {
            this.buttonsLayout.setVisibility(View.GONE);
            this.notSendTip.setVisibility(View.GONE);
            this.openedStateView.setVisibility(View.GONE);
            this.closedStateView.setVisibility(View.VISIBLE);
        }
        // The claim button is reset only for the pre-claim layout. In the state layouts the open
        // image, spinner and clickability keep whatever values they last had.
        if (!showState) {
            this.openButtonView.setVisibility(View.VISIBLE);
            this.loadingProgress.setVisibility(View.GONE);
            this.callButtonView.setClickable(true);
        }

        // The tips button needs a non-empty tips array, a hidden opened state and the feature
        // flag. It depends on openedStateView's visibility having just been set above, so this
        // check must stay after the layout switch.
        if (tips != null && tips.length > 0 && this.openedStateView.getVisibility() != View.VISIBLE) {
            if (FAConstant.isRedPacketTipsEnabled()) {
                this.tipsButtonView.setVisibility(View.VISIBLE);
            } else {
                this.tipsButtonView.setVisibility(View.GONE);
            }
        } else {
            this.tipsButtonView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // One throttle covers every button here. A click rejected by ClickThrottle.tryAcquire800ms
        // is dropped without any action.
        if (!ClickThrottle.tryAcquire800ms()) {
            return;
        }
        int i = v.getId();
        if (i == IdRes.red_packet_close) {
            hidePanel();
        } else if (i == IdRes.red_packet_call_button) {
            receivePacket();
            StatisticsEvents.onEvent(getContext2(), "fx_liveroom_callhb_click", String.valueOf(LiveRoomStateHelper.getStarKugouId()));
        } else if (i == IdRes.red_packet_ack_text) {
            showNameList();
        } else if (i == IdRes.red_packet_detail) {
            if (this.currentPacket != null) {
                // The packet id is boxed as a Long in message 300920 and forwarded. Nothing
                // happens when no packet is current.
                Message packetMessage = createMessageWithObject(300920, Long.valueOf(currentPacket.getRedPacketId()));
                forwardMessage(packetMessage);
                BossTeamReportHelper.reportCallRedPacketClick(getContext2(), 4);
            }
        } else if (i == IdRes.red_packet_send) {
            // Posts the text currently in ackTextView, which is the server's first line or the one
            // picked in showNameList, together with the user's nickname and rich level. hidePanel
            // then closes the dialog and moves to the next packet.
            forwardMessage(createMessageWithObject(20, new PopupMessageEvent(GlobalUser.getNickName(), GlobalUser.getRichLevel(), ackTextView.getText().toString())));
            hidePanel();
        } else if (i == IdRes.red_packet_tips && tips != null && tips.length > 0) {
            // Joins the non-empty tips with newlines. Example: ["a", "", "b"] gives "a\nb". The
            // local tips below hides the field of the same name.
            StringBuilder sb = new StringBuilder();
            for (int j = 0; j < tips.length; j++) {
                String tip = tips[j];
                if (!TextUtils.isEmpty(tip)) {
                    sb.append(tip);
                    if (j != tips.length - 1) {
                        sb.append("\n");
                    }
                }
            }
            String tips = sb.toString();
            showTipsPopup(v, tips);
        }
    }

    private void showTipsPopup(View anchor, String tips) {
        if (anchor == null || TextUtils.isEmpty(tips)) {
            return;
        }
        // A fresh popup is inflated on each click. tipPopup keeps only the latest one, which
        // destroy dismisses.
        View piv = View.inflate(this.activity, LayoutRes.tips_popup, null);
        TextView contentView = (TextView) piv.findViewById(IdRes.tips_popup_text);
        contentView.setText(tips);
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // The text is 12dp. It scrolls inside the
        // 215dp-wide popup.
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        // The width is set through the inflated view's existing layout params before the popup is
        // built, so it applies when the popup measures.
        contentView.getLayoutParams().width = DisplayUtils.dp2px(this.activity, 215.0f);
        this.tipPopup = PopupBuilder.create().setContentView(piv).setFocusAndOutsideEnable(true)
                .apply();
        this.tipPopup.showAtAnchorView(anchor, DisplayUtils.dp2px(getContext2(), 2.0f), 0);
    }


    /**
     * 领取
     */
    private void receivePacket() {
        // Checks run in order: live activity, then a current packet, then login, which routes to
        // the login screen instead, then no claim already in flight.
        if (this.isActivityUnavailable()) {
            return;
        }
        if (currentPacket == null) {
            return;
        }
        if (!GlobalUser.isLoggedIn()) {
            DorvatiaRouter.startLogin(getContext2());
            return;
        }
        if (receiving) {
            return;
        }
        receiving = true;
        showLoadingState();
        // The claim request uses the current packet's id, read when the request is made.
        new TeamPacketOpenProtocol(getActivity7()).openRedPacket(GlobalUser.getKugouId(),
                currentPacket.getRedPacketId(), new ObjectCallback<TeamPacketOpenEntity>() {
                    @Override
                    public void onSuccess(TeamPacketOpenEntity result) {
                        handleOpenEntity(result);
                    }

                    public void handleOpenEntity(TeamPacketOpenEntity entity) {
                        if (isActivityUnavailable()) {
                            return;
                        }
                        receiving = false;
                        hideLoadingState();
                        // On success the gift row and thank-you line are filled first. The
                        // animation then switches to the opened layout, and a stat event is
                        // reported with value "1".
                        if (entity != null && entity.giftId > 0) {
                            FAImageLoader.with(getContext2()).buildRequest(ImageUrlUtils.getFullUrl(entity.giftImage)).placeholder(DrawableRes.gift_placeholder).into(giftImageView);
                            giftNameView.setText(entity.giftName + "x" + entity.giftNum);
                            if (entity.acknowledgement != null && entity.acknowledgement.length > 0 && ackTextView != null) {
                                acknowledgements = entity.acknowledgement;
                                ackTextView.setText(acknowledgements[0]);
                            }
                            playDismissAnimation(true, true);

                            StatisticsEvents.onEvent(getActivity7(),
                                    FAStatisticsKey.fx_room_openbutton_callredpacket_bossgroup_click.getKey(),
                                    "1");
                        } else {
                            // A success without a gift keeps the closed layout and shows a toast.
                            FxToast.show(getActivity7(), "领取失败，请重试");
                        }

                    }

                    @Override
                    public void onFail(Integer code, String message) {
                        if (isActivityUnavailable()) {
                            return;
                        }
                        receiving = false;
                        hideLoadingState();
                        // Code 20102 animates into the state layout with notSendTip and no
                        // buttons.
                        if (code != null && code.intValue() == 20102) {
                            playDismissAnimation(true, false);
                        } else if (code != null && code == 20117) {
                            final View contentView = LayoutInflater.from(getContext2()).inflate(LayoutRes.red_packet_condition_dialog, null);
                            final TextView textView = (TextView) contentView.findViewById(IdRes.dialog_message);
                            ((TextView) contentView.findViewById(IdRes.dialog_ok_button)).setText("关注主播领取红包");
                            if (TextUtils.isEmpty(message)) {
                                textView.setText("你还没有关注主播，无法领取召集红包");
                            } else {
                                textView.setText(message);
                            }
                            StatisticsEvents.onEvent(getContext2(), "fx_liveroom_callfollow_show", String.valueOf(LiveRoomStateHelper.getStarKugouId()));
                            final Dialog dialog2 = DialogUtils3.createConfirmDialog(getContext2(), contentView, IdRes.dialog_ok_button, 0, new DialogUtils.DialogClickListener() {
                                @Override
                                public void onOKClick(DialogInterface dialog) {
                                    // The BI entity carries the streamer's user id and the room
                                    // id. The same entity goes to ChannelStatHelper and into the
                                    // follow params, both with the source "callfollow".
                                    FxFollowBiP3Entity entity = new FxFollowBiP3Entity(LiveRoomStateHelper.getStarUserId());
                                    entity.setAid(LiveRoomStateHelper.getStarUserId());
                                    entity.setRid(LiveRoomStateHelper.getRoomId());
                                    ChannelStatHelper.recordFollowSource("callfollow",
                                            false, entity);
                                    FollowParam param = new FollowParam();
                                    param.setSource("callfollow");
                                    param.setFxFollowBiP3Entity(entity);
                                    param.setRoomRecomJson(FollowBiHelper.getRoomRecomJson());
                                    param.setAutoFollow(false);
                                    param.setKugouId(LiveRoomStateHelper.getStarKugouId());
                                    param.setRoomId((int) LiveRoomStateHelper.getRoomId());
                                    param.setOfficialRoom(LiveRoomInOneStaticCache.isOfficialRoom());
                                    param.setBiP3(FollowBiHelper.buildBiP3(new FollowParamP3Extend()));
                                    FollowHelper.follow(getContext2(), LiveRoomStateHelper.getStarUserId(), true, "", param);
                                    dialog.dismiss();
                                    StatisticsEvents.onEvent(getContext2(), "fx_liveroom_callfollow_click", String.valueOf(LiveRoomStateHelper.getStarKugouId()));
                                }

                                @Override
                                public void onCancelClick(DialogInterface dialog) {
                                }
                            });
                            // The close view in the custom layout only dismisses; it sends no
                            // follow request and reports no click event.
                            contentView.findViewById(IdRes.dialog_close).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog2.dismiss();
                                }
                            });
                            dialog2.show();
                        } else if (code != null && code == 20119) {
                            final View contentView = LayoutInflater.from(getContext2()).inflate(LayoutRes.red_packet_condition_dialog, null);
                            final TextView textView = (TextView) contentView.findViewById(IdRes.dialog_message);
                            ((TextView) contentView.findViewById(IdRes.dialog_ok_button)).setText("提升粉丝等级");
                            if (TextUtils.isEmpty(message)) {
                                textView.setText("你的粉丝等级未达到领取条件，无法领取召集红包");
                            } else {
                                textView.setText(message);
                            }
                            StatisticsEvents.onEvent(getContext2(), "fx_liveroom_calllvup_show", String.valueOf(LiveRoomStateHelper.getStarKugouId()));
                            final Dialog dialog2 = DialogUtils3.createConfirmDialog(getContext2(), contentView, IdRes.dialog_ok_button, 0, new DialogUtils.DialogClickListener() {
                                @Override
                                public void onOKClick(DialogInterface dialog) {
                                    forwardMessage(createMessageWithObject(205283,
                                            FansTeamHelper.Params.forFans(false, "")));
                                    dialog.dismiss();
                                    StatisticsEvents.onEvent(getContext2(), "fx_liveroom_calllvup_click", String.valueOf(LiveRoomStateHelper.getStarKugouId()));
                                }

                                @Override
                                public void onCancelClick(DialogInterface dialog) {
                                }
                            });
                            contentView.findViewById(IdRes.dialog_close).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog2.dismiss();
                                }
                            });
                            dialog2.show();

                        } else {
                            // Any other code shows a toast of type 1, using a fallback text when
                            // the message is empty.
                            if (TextUtils.isEmpty(message)) {
                                message = "领取失败，请重试";
                            }
                            FxToast.showWithType(getActivity7(), message, 1);
                        }

                        // The stat reason is reported for every failure, including the dialog
                        // cases above: 20101 gives 3, 20102 gives 2, 20107 gives 4, and any other
                        // or null code gives 0. Example: 20117 is reported as 0. Success reports 1
                        // elsewhere.
                        int reason = 0;
                        if (code != null){
                            if (code.intValue() == 20101){
                                reason = 3;
                            }else if (code.intValue() == 20102){
                                reason = 2;
                            }else if (code.intValue() == 20107){
                                reason = 4;
                            }
                        }
                        StatisticsEvents.onEvent(
                                getActivity7(), FAStatisticsKey.fx_room_openbutton_callredpacket_bossgroup_click.getKey(),
                                String.valueOf(reason));
                    }

                    @Override
                    public void onNetworkError() {
                        if (isActivityUnavailable()) {
                            return;
                        }
                        // The layout is left unchanged so the user can tap the claim button again.
                        receiving = false;
                        hideLoadingState();
                        FxToast.showRes(getActivity7(), StringIds.NetworkErrorAuditText);
                    }
                });

    }

    /**
     * 先缩小红包再弹起，缩小结束时切换按钮状态
     */
    private void playDismissAnimation(final boolean showState, final boolean open) {
        // A call while an animation is running is dropped, and so is its layout switch.
        if (scaleAnimatorSet != null && scaleAnimatorSet.isRunning()) {
            return;
        }
        // The shrink takes TIME / 2 = 250 ms and the pop takes 500 ms. Played in sequence, that is
        // 750 ms in total.
        int TIME = 500;
        //开抢缩小
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 0.0f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 0.0f);
        PropertyValuesHolder pvhA = PropertyValuesHolder.ofFloat(View.ALPHA, 1.0f, 0.0f);
        // Scale and alpha both go from 1 to 0 on dialogRootView, so the red packet fully
        // disappears.
        ValueAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(this.dialogRootView, pvhX, pvhY, pvhA);
        objectAnimator.setDuration(TIME / 2);
        // updateButtons runs when the shrink ends, while the view is invisible, so the layout swap
        // is never seen.
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                updateButtons(showState, open);
            }
        });

        //红包弹起
        PropertyValuesHolder pvhX1 =
                PropertyValuesHolder.ofKeyframe(View.SCALE_X, Keyframe.ofFloat(0.0f, 0.0f),
                        Keyframe.ofFloat((TIME / 2f) / TIME, 1.2f),
                        Keyframe.ofFloat((TIME / 2f + TIME / 4f) / TIME, 0.9f),
                        Keyframe.ofFloat(1.0f, 1.0f));
        // Same keyframes as X. Fractions are (250) / 500 = 0.5 and (250 + 125) / 500 = 0.75. Over
        // 500 ms the scale grows from 0 to 1.2 by 250 ms, falls back to 0.9 by 375 ms and settles
        // at 1.0 at 500 ms.
        PropertyValuesHolder pvhY1 =
                PropertyValuesHolder.ofKeyframe(View.SCALE_Y, Keyframe.ofFloat(0.0f, 0.0f),
                        Keyframe.ofFloat((TIME / 2f) / TIME, 1.2f),
                        Keyframe.ofFloat((TIME / 2f + TIME / 4f) / TIME, 0.9f),
                        Keyframe.ofFloat(1.0f, 1.0f));
        // Alpha is fully restored by the halfway point and stays at 1 while the scale overshoots
        // and settles.
        PropertyValuesHolder pvhA1 =
                PropertyValuesHolder.ofKeyframe(View.ALPHA, Keyframe.ofFloat(0.0f, 0.0f),
                        Keyframe.ofFloat((TIME / 2f) / TIME, 1.0f),
                        Keyframe.ofFloat((TIME / 2f + TIME / 4f) / TIME, 1.0f),
                        Keyframe.ofFloat(1.0f, 1.0f));

        ValueAnimator objectAnimator2 = ObjectAnimator.ofPropertyValuesHolder(this.dialogRootView, pvhX1, pvhY1,
                pvhA1);
        objectAnimator2.setDuration(TIME);
        scaleAnimatorSet = new AnimatorSet();
        // The pop starts only after the shrink has finished, so it begins from the swapped layout
        // at scale 0.
        scaleAnimatorSet.playSequentially(objectAnimator, objectAnimator2);
        scaleAnimatorSet.start();
    }

    /**
     * Cancels only a running set; a finished or missing one is left alone.
     */
    private void cancelScaleAnimation() {
        if (scaleAnimatorSet != null && scaleAnimatorSet.isRunning()) {
            scaleAnimatorSet.cancel();
        }
    }

    /**
     * 显示感谢语列表
     */
    private void showNameList() {
        // A 235x186dp popup of thank-you lines is placed just above ackTextView. Example: text top
        // at window y 1200px and density 3 give height 558px, so the popup is shown at y 642 and
        // its bottom meets the text.
        final View contentView = View.inflate(activity, LayoutRes.ack_list_popup, null);
        int[] location = new int[2];
        ackTextView.getLocationInWindow(location);
        int width = DisplayUtils.dp2px(getContext2(), 235);
        int height = DisplayUtils.dp2px(getContext2(), 186);
        final PopupWindow popup = new PopupWindow(contentView, width, height);
        popup.setFocusable(true);
        popup.setAnimationStyle(ResStyle.dialog_animation);
        // With focusable set, a background drawable lets touches outside the popup dismiss it.
        popup.setBackgroundDrawable(new BitmapDrawable());
        ListView listView = (ListView) contentView.findViewById(IdRes.ack_list);
        final StringItemAdapter adapter = new StringItemAdapter(getContext2());
        // The lines are copied into a separate ArrayList, so the adapter does not hold the
        // acknowledgements array itself.
        List<String> items = new ArrayList<>();
        items.addAll(Arrays.asList(acknowledgements));
        adapter.setData(items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen line replaces ackTextView's text, which the send button later posts.
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                    ackTextView.setText((CharSequence) adapter.getItem(position));
                }
            }
        });
        popup.showAtLocation(ackTextView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, location[1] - height);
    }

    /**
     * The dialog is created with setCanceledOnTouchOutside(true), so a tap outside closes it.
     * Width, height and gravity come from the caller; showPacketDialog passes wrap-content and
     * center.
     */
    @Override
    protected Dialog buildViewDialog(View dialogView, int width, int height, int gravity, boolean dim, boolean matchParent, int animationStyle) {
        ExclusionDialog dialog = new ExclusionDialog(activity, animationStyle, 4);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(dialogView);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The dim flag is cleared only when dim is false; showPacketDialog passes true, so the dim
        // behind stays.
        if (!dim) {
            lp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        }
        lp.gravity = gravity;
        lp.width = width;
        lp.height = height;
        window.setAttributes(lp);
        // matchParent only controls the window background here. A fully transparent ColorDrawable
        // leaves just dialogRootView's own skinned background visible.
        if (matchParent) {
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        return dialog;
    }

    @Override
    protected boolean isExclusiveDialog() {
        return true;
    }
}
