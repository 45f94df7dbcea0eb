/*
 * Shows an incoming relationship invite as a dialog with a live countdown that auto-rejects at
 * zero, and holds back invites that arrive while one is on screen. showInvite either shows the
 * invite at once or enqueues it. showDialog builds the dialog lazily, binds the entity and marks
 * it as showing. Dismissal clears all handler work and posts the next queued invite back through
 * showInvite. The countdown is a chain of handler messages whose what field carries the remaining
 * seconds; DelegateHandler decrements it and feeds it to onCountDownTick. Accept, reject and
 * timeout all answer through respondInvite, which dismisses the dialog or shows a toast depending
 * on the outcome.
 */
package com.zaltatro.yusheng.pr.delegate;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.main.prein.roomupdate.ImageUrls;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.dorvatia.allinone.base.facore.utils.DensityUtils;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtil;
import com.zaltatro.dorvatia.allinone.common.utils.DeviceUtils;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.ui.widget.ShadowLayout;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.RelationUpdateEntity;
import com.zaltatro.yusheng.pr.util.DialogHelper;
import com.zaltatro.yusheng.pr.network.PartyRelationRequest;
import com.zaltatro.yusheng.pr.widget.YSCornerTextView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.LinkedList;

/**
 * One instance reuses a single dialog and content view for every invite. relationEntity,
 * dialogShowing and the handler's pending messages together describe the invite currently on
 * screen.
 */
public class YSReceiveInviteDialogDelegate extends YSAbsDialogDelegate {
    /**
     * Invite currently bound to the dialog. showDialog sets it and clearState nulls it, which also
     * keeps onCountDownTick from auto-rejecting an invite that is no longer shown.
     */
    private RelationUpdateEntity relationEntity;
    private TextView countDownText;

    /**
     * Shared by the countdown messages, the queued pollTask and the delayed shadow runnable, so
     * the single removeCallbacksAndMessages(null) in clearState cancels all three.
     */
    private DelegateHandler handler = new DelegateHandler(this);
    private TextView nickNameText;
    private TextView initiatorNameText;
    /**
     * Created on the first showDialog and reused for every later invite; each bind replaces its
     * texts, images and click listeners.
     */
    private Dialog inviteDialog;
    private YSCornerTextView rejectButton;
    private YSCornerTextView acceptButton;
    private ImageView initiatorAvatar;
    private ImageView userAvatar;
    private TextView contentText;
    private TextView titleText;
    private View backgroundView;
    private ImageView giftImageA;
    private ImageView giftImageB;
    private ImageView giftImageC;
    private ImageView ringImage1;
    private ImageView ringImage2;
    private ImageView ringImage3;
    private ImageView ringImage4;
    private ShadowLayout leftShadowLayout;
    private ShadowLayout rightShadowLayout;
    /**
     * Reused runnable that takes the head of pendingQueue and passes it through showInvite, so
     * queued entries get the same null and countdown checks as fresh ones.
     */
    private Runnable pollTask;
    /**
     * Taken from the ring drawable the layout provides, the first time an entity is bound. Later
     * binds recolor from this source, not from the already recolored bitmap now on ringImage1.
     */
    private Bitmap ringSourceBitmap;

    /**
     * 待显示的邀请队列。
     * 当弹窗正在显示时，新邀请会被放入此队列，
     * 等当前弹窗关闭后依次弹出，避免两个弹窗叠加。
     */
    private LinkedList<RelationUpdateEntity> pendingQueue = new LinkedList<>();

    /**
     * 标记弹窗是否正在显示
     */
    private boolean dialogShowing;

    public YSReceiveInviteDialogDelegate(KuQunChatFragment fragment, View view, MessageCallback callback) {
        super(fragment, view, callback);
    }

    /**
     * 显示邀请弹窗。
     * 如果当前有弹窗正在显示，则将邀请放入队列等待，前一个弹窗关闭后自动弹出。
     */
    public void showInvite(RelationUpdateEntity entity) {
        // Invites with no remaining countdown are dropped, since the first tick would auto-reject
        // them. The same check applies to entries taken from the queue.
        if (entity == null || entity.getCountDown() <= 0) {
            return;
        }

        if (dialogShowing) {
            // 当前有弹窗正在显示，放入队列等待
            enqueueInvite(entity);
        } else {
            showDialog(entity);
        }
    }

    private void showDialog(RelationUpdateEntity entity) {
        if (inviteDialog == null) {
            createDialog();
        }

        // The field must be set before bindEntity, because onCountDownTick, called from
        // bindEntity, reads relationEntity when the countdown is already at zero.
        relationEntity = entity;
        bindEntity(relationEntity);
        inviteDialog.show();
        // From here until dismissal, further showInvite calls go to the queue.
        dialogShowing = true;
    }

    @Override
    protected void onDialogShown() {
        super.onDialogShown();
    }

    @Override
    protected void onDialogDismissed() {
        super.onDialogDismissed();
        // clearState must run before showNextPending. It removes every handler callback, so a
        // pollTask posted first would be wiped at once. It also stops the outgoing invite's
        // countdown messages.
        clearState();
        dialogShowing = false;
        // 弹窗关闭后，检查队列中是否有待显示的邀请
        showNextPending();
    }

    /**
     * 从队列中取出下一个待显示的邀请并显示
     */
    private void showNextPending() {
        if (isFragmentUnusable()) {
            return;
        }
        if (pendingQueue.isEmpty()) {
            return;
        }


        if (pollTask == null) {
            pollTask = new Runnable() {
                @Override
                public void run() {
                    RelationUpdateEntity entity = pendingQueue.poll();
                    showInvite(entity);
                }
            };
        }

        // Removing before posting keeps at most one pollTask pending, so each run releases a
        // single queued invite. Posting instead of calling directly lets the current dismissal
        // finish before the next dialog opens.
        handler.removeCallbacks(pollTask);
        handler.post(pollTask);
    }

    /**
     * 将邀请放入等待队列（去重）
     */
    private void enqueueInvite(RelationUpdateEntity entity) {
        // Duplicates are found through RelationUpdateEntity.equals. The invite on screen is not in
        // the queue, so an equal invite can still be queued once.
        if (!pendingQueue.contains(entity)) {
            pendingQueue.offer(entity);
        }
    }



    @Override
    protected android.view.View createContentView() {
        // The view is inflated once and kept in the base class field, so bindViews and bindEntity
        // always work on the same hierarchy.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.ys_receive_invite_dialog, null);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the countdown chain, any queued pollTask and the delayed shadow update before
        // the dialog is dismissed.
        clearState();
        if (inviteDialog != null && inviteDialog.isShowing()) {
            inviteDialog.dismiss();
        }
    }

    private void clearState() {
        handler.removeCallbacksAndMessages(null);
        relationEntity = null;
        dialogShowing = false;
    }

    /**
     * 创建弹窗，并绑定控件
     */
    private void createDialog() {
        // bindViews runs right after the dialog is built, so the control fields are filled before
        // the first bindEntity.
        inviteDialog = showDialog(-1,
                DensityUtils.dpToPx(getContext(), 320),
                true);
        // Taps outside the dialog are ignored, so an outside touch cannot skip the answer.
        inviteDialog.setCanceledOnTouchOutside(false);
        DialogHelper.initDialogStyle(inviteDialog);
        bindViews();
    }

    private void bindViews() {
        // Without the content view every control field stays null. bindEntity checks view first
        // for the same reason.
        if (view == null) {
            return;
        }

        titleText = view.findViewById(R.id.ys_invite_title);
        contentText = view.findViewById(R.id.ys_invite_content);
        userAvatar = view.findViewById(R.id.ys_invite_user_avatar);
        initiatorAvatar = view.findViewById(R.id.ys_invite_initiator_avatar);
        giftImageA = view.findViewById(R.id.ys_invite_gift_a);
        nickNameText = view.findViewById(R.id.ys_invite_nick_name);
        initiatorNameText = view.findViewById(R.id.ys_invite_initiator_name);
        rejectButton = view.findViewById(R.id.ys_invite_reject);
        acceptButton = view.findViewById(R.id.ys_invite_accept);
        countDownText = view.findViewById(R.id.ys_invite_count_down);
        backgroundView = view.findViewById(R.id.ys_invite_background);
        giftImageB = view.findViewById(R.id.ys_invite_gift_b);
        giftImageC = view.findViewById(R.id.ys_invite_gift_c);
        ringImage1 = view.findViewById(R.id.ys_invite_ring_1);
        ringImage2 = view.findViewById(R.id.ys_invite_ring_2);
        ringImage3 = view.findViewById(R.id.ys_invite_ring_3);
        ringImage4 = view.findViewById(R.id.ys_invite_ring_4);
        leftShadowLayout = view.findViewById(R.id.ys_invite_left_shadow);
        rightShadowLayout = view.findViewById(R.id.ys_invite_right_shadow);
    }

    /**
     * 绑定数据到控件
     */
    private void bindEntity(final RelationUpdateEntity relationEntity) {
        if (view == null || relationEntity == null) {
            return;
        }

        // Color stays 0, which is fully transparent, when the entity has no color or
        // Color.parseColor throws on it. Borders, button colors and countdown text then use that
        // transparent value.
        int color = 0;
        try {
            if (!TextUtils.isEmpty(relationEntity.getColor())) {
                color = Color.parseColor(relationEntity.getColor());
            }
        } catch (IllegalArgumentException e) {
            color = 0;
            e.printStackTrace();
        }

        // Title and body are formatted from the relation name and the gift coin amount;
        // String.format prints a null argument as "null".
        titleText.setText(String.format("邀请你成为%s", relationEntity.getRelationFirstName()));
        contentText.setText(String.format("接受邀请即可建立关系并获得%s星币的礼物分成", relationEntity.getGiftCoin()));

        int avatarStroke = DensityUtils.dpToPx(getContext(), 2);
        // Both avatars are circle-cropped with a 2dp border in the relation color and show
        // ys_default_image until loaded.
        ImageLoader.with(getContext()).buildRequest(ImageUrls.replaceWith200(relationEntity.getUserLogo())).placeholder(R.drawable.ys_default_image)
                .circleCrop().border(avatarStroke, color).into(userAvatar);

        ImageLoader.with(getContext()).buildRequest(ImageUrls.replaceWith200(relationEntity.getIntiUserLogo())).placeholder(R.drawable.ys_default_image)
                .circleCrop().border(avatarStroke, color).into(initiatorAvatar);

        // The same gift logo is loaded into all three gift slots.
        ImageLoader.with(getContext()).buildRequest(ImageUrls.replaceWith200(relationEntity.getGiftLogo()))
                .into(giftImageA);
        ImageLoader.with(getContext()).buildRequest(ImageUrls.replaceWith200(relationEntity.getGiftLogo()))
                .into(giftImageB);
        ImageLoader.with(getContext()).buildRequest(ImageUrls.replaceWith200(relationEntity.getGiftLogo()))
                .into(giftImageC);
        nickNameText.setText(StringUtil.truncate(relationEntity.getNickName(), 16, true));
        initiatorNameText.setText(StringUtil.truncate(relationEntity.getIntiNickName(), 16, true));

        // Reject is outlined and lettered in the relation color, while accept is filled with it.
        rejectButton.setTextColor(color);
        rejectButton.setStrokeColor(color);
        acceptButton.setFillColor(color);
        countDownText.setTextColor(color);
        countDownText.setText(String.format("%ds后自动拒绝", relationEntity.getCountDown()));

        // 用关系颜色重绘装饰图
        if (ringSourceBitmap == null) {
            // The cast expects the layout to give ringImage1 a BitmapDrawable. It must be read
            // before the setImageDrawable calls below replace that drawable.
            ringSourceBitmap = ((BitmapDrawable) ringImage1.getDrawable()).getBitmap();
        }
        Bitmap bitmap = ringSourceBitmap;
        Resources resources = getContext().getResources();
        // recolorBitmap receives the source bitmap, the ring view's layout width and height, the
        // ys_relation_border color and the relation color. The one result is wrapped in four
        // separate drawables, one per ring view.
        bitmap = BitmapUtils.recolorBitmap(bitmap, ringImage1.getLayoutParams().width,
                ringImage1.getLayoutParams().height, resources.getColor(R.color.ys_relation_border),
                color, 0);
        ringImage1.setImageDrawable(new BitmapDrawable(resources, bitmap));
        ringImage2.setImageDrawable(new BitmapDrawable(resources, bitmap));
        ringImage3.setImageDrawable(new BitmapDrawable(resources, bitmap));
        ringImage4.setImageDrawable(new BitmapDrawable(resources, bitmap));

        final int finalColor = color;
        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reject dismisses at once without waiting for the request. This is why
                // respondInvite's success path dismisses only for accept.
                respondInvite(relationEntity.getKugouId(), false);
                dismissInviteDialog();
            }
        });
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accept keeps the dialog open until the server answers. Success dismisses it;
                // failure shows a toast and leaves the dialog up with the countdown still running.
                respondInvite(relationEntity.getKugouId(), true);
            }
        });
        // Tablets get a top-to-bottom gradient from white to the relation color, sized to the
        // display width by 270dp. Other devices keep the existing background.
        if (DeviceUtils.isPad()) {
            int[] colors = {Color.WHITE, finalColor};
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColors(colors);
            drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            drawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
            drawable.setSize(DensityUtils.getDisplayWidth(getContext()), DensityUtils.dpToPx(getContext(), 270));
            backgroundView.setBackground(drawable);
        }

        // Starts the countdown chain. For a countDown of 3 this shows 3s and sends a message with
        // what = 3 one second later. DelegateHandler turns it into tick(2), then tick(1), then
        // tick(0), which auto-rejects, so the invite lasts about three seconds.
        onCountDownTick(relationEntity.getCountDown());
        try {
            if (!TextUtils.isEmpty(relationEntity.getColor())) {
                // Inserts "4c" after the leading character to add an alpha byte. For example,
                // #FF3366 becomes #4cFF3366, alpha 0x4c, which is 76 of 255. A color already in
                // #AARRGGBB form yields eleven characters, parseColor throws, and the catch below
                // leaves both shadows unchanged.
                final String colorStr = new StringBuilder(relationEntity.getColor().substring(0, 1)).append("4c")
                        .append(relationEntity.getColor().substring(1)).toString();
                final int finalColor2 = Color.parseColor(colorStr);

                // Delayed 200ms and applied only to layouts that already have a size, so the
                // shadow is set after layout. A dismissal within those 200ms removes this runnable
                // through clearState.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (leftShadowLayout.getWidth() > 0 && leftShadowLayout.getHeight() > 0) {
                            leftShadowLayout.setShadowColor(finalColor2);
                        }
                        if (rightShadowLayout.getWidth() > 0 && rightShadowLayout.getHeight() > 0) {
                            rightShadowLayout.setShadowColor(finalColor2);
                        }
                    }
                }, 200L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, holding a weak reference, so queued countdown messages do not keep the delegate
     * alive. A collected delegate or an unusable activity ends the chain.
     */
    private static class DelegateHandler extends Handler {
        private WeakReference<YSReceiveInviteDialogDelegate> delegateRef;
        public DelegateHandler(YSReceiveInviteDialogDelegate delegate) {
            this.delegateRef = new WeakReference<>(delegate);
        }
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            YSReceiveInviteDialogDelegate delegate = delegateRef.get();
            if (delegate == null || delegate.isActivityUnusable()) {
                return;
            }
            // message.what holds the seconds shown when the message was sent. Pre-decrementing
            // passes the next value, so each message lowers the countdown by one.
            delegate.onCountDownTick(--message.what);
        }
    }
    /**
     * Source-only annotation used as a holder for the answer codes sent to answerInvite: 1 accepts
     * and 2 rejects.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AnswerType {
        public final static int TYPE_ACCEPT = 1;
        public final static int TYPE_REJECT = 2;
    }

    /**
     * 接受或拒绝邀请
     * @param accept 是否为接受操作
     */
    private void respondInvite(final long kugouId, final boolean accept) {
        PartyRelationRequest.answerInvite(kugouId,
                accept ? AnswerType.TYPE_ACCEPT : AnswerType.TYPE_REJECT,
                new BaseStringCallback() {
                    @Override
                    public void onSuccess(String s) {
                        // Reject has already dismissed on click or timeout, so only accept needs
                        // dismissing here.
                        if (accept) {
                            dismissInviteDialog();
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        if (isFragmentUnusable()) {
                            return;
                        }
                        // Precedence reads this as (empty && accept) ? "接受失败" : errorMessage. A
                        // failed accept with no message gets the fixed text; every other case
                        // shows the server message as given.
                        String errorTip = TextUtils.isEmpty(errorMessage) && accept ? "接受失败" : errorMessage;
                        showToast(errorTip);
                    }

                    @Override
                    public void onNetworkError() {
                        if (isFragmentUnusable()) {
                            return;
                        }
                        String errorTip = accept ? "网络异常" : null;
                        // Network errors are reported only for accept and only while the fragment
                        // is alive; a failed reject stays silent.
                        if (!accept || !fragment.isAlive()) {
                            return;
                        }
                        showToast(errorTip);
                    }
                });
    }

    private void showToast(String errorTip) {
        // Message code 4, with the tip text as payload, goes through the base class
        // dispatchMessage.
        dispatchMessage(createMessageWithObj(4, errorTip));
    }

    private void dismissInviteDialog() {
        // The isShowing check makes repeat calls, such as a reject click followed by a late
        // success callback, do nothing once the dialog is closed.
        if (inviteDialog != null && inviteDialog.isShowing()) {
            inviteDialog.dismiss();
        }
    }

    private void onCountDownTick(int second) {
        // relationEntity is null after clearState, so a zero tick arriving after dismissal does
        // not send a second reject.
        if (second <= 0 && relationEntity != null) {
            // 倒计时结束，自动拒绝
            respondInvite(relationEntity.getKugouId(), false);
            dismissInviteDialog();
        }
        if (second > 0 && countDownText != null) {
            countDownText.setText(String.format("%ds后自动拒绝", second));
            // The message's what carries the current second. No message is sent at zero, which
            // ends the chain.
            handler.sendEmptyMessageDelayed(second, 1000);
        }
    }

    @Override
    protected String getLogTag() {
        return "YSReceiveInviteDialogDelegate";
    }
}
