/*
 * Shows a short celebration dialog when two users become CP or close friends, queues relations
 * that arrive while one is on screen, and lets the viewer send a wish for the new relation.
 * onRelationMessage either shows at once or enqueues. showDialog binds the content, plays the
 * entry animation and prefetches the wish text, while onDialogShown starts the effect and a 5
 * second auto-close. Dismissal stops the timer and effect, resets animated properties and posts
 * the next queued item back through onRelationMessage. Wish state is shared through
 * currentContent, pendingWish and wishedIds, which fetchWish, reportWish and updateWishButton keep
 * in step for the relation on screen.
 */
package com.zaltatro.yusheng.pr.delegate;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.main.prein.roomupdate.ImageUrls;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.allinone.base.facore.utils.DensityUtils;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtil;
import com.zaltatro.dorvatia.allinone.network.JsonObjectCallback;
import com.zaltatro.yusheng.allinone.YSFacade;
import com.zaltatro.yusheng.pr.entity.YSRelationMsg;
import com.zaltatro.yusheng.pr.entity.YSRelationMsg.Content;
import com.zaltatro.yusheng.pr.network.PartyRelationRequest;
import com.zaltatro.yusheng.pr.util.LoginChecker;
import com.zaltatro.yusheng.pr.widget.YSWishEffectView;

import java.util.HashSet;
import java.util.LinkedList;

import org.json.JSONObject;

public class YSRelationCeleDelegate extends YSAbsDialogDelegate implements View.OnClickListener {


    private View cardView;
    private TextView titleText;
    private View skipButton;
    private ImageView relationIcon;
    private ImageView userAvatar;
    private ImageView initiatorAvatar;
    private TextView userNameText;
    private TextView initiatorNameText;
    private TextView wishButton;
    private YSWishEffectView wishEffectView;

    /**
     * Reused runnable that passes the queue head to onRelationMessage. It is posted rather than
     * run directly, so the next dialog opens after the current dismissal finishes.
     */
    private Runnable pollTask;
    private Runnable autoHideTask;
    /**
     * 待展示的内容队列
     */
    private final LinkedList<Content> pendingQueue = new LinkedList<>();
    /**
     * Main-looper handler for autoHideTask and pollTask; clearState cancels both with one
     * removeCallbacksAndMessages(null).
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * 已经赠送过心愿的关系 ID 集合
     */
    private final HashSet<Long> wishedIds = new HashSet<>();
    /**
     * 待发送的心愿内容
     */
    private String pendingWish;
    /**
     * 当前展示的关系消息内容
     */
    private YSRelationMsg.Content currentContent;
    /**
     * True from showDialog until dismissal; while it is set, new relations go to pendingQueue.
     */
    private boolean showing;

    public YSRelationCeleDelegate(KuQunChatFragment fragment, View view, MessageCallback callback) {
        super(fragment, view, callback);
    }

    @Override
    protected View createContentView() {
        if (view == null) {
            // bindViews runs only with this first inflation, so click listeners are attached once.
            view = LayoutInflater.from(getContext()).inflate(R.layout.ys_relation_cele_dialog, null, false);
            bindViews(view);
        }

        return view;
    }

    @Override
    protected void onDialogShown() {
        super.onDialogShown();

        // 弹窗显示后启动心愿特效，并安排自动关闭任务。
        if (wishEffectView != null) {
            wishEffectView.startEffect();
        }
        // Each show posts a new auto-close. onDialogDismissed removes it, so a dialog closed early
        // by skip or wish leaves no timer to close the next one.
        scheduleAutoHide();
    }

    /**
     * 安排 5 秒后自动关闭弹窗
     */
    private void scheduleAutoHide() {
        if (autoHideTask == null) {
            autoHideTask = new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                }
            };
        }
        handler.postDelayed(autoHideTask, 5000L);
    }

    @Override
    protected void onDialogDismissed() {
        super.onDialogDismissed();

        // 去除定时任务
        showing = false;
        if (autoHideTask != null) {
            handler.removeCallbacks(autoHideTask);
        }
        if (wishEffectView != null) {
            wishEffectView.stopEffect();
        }
        // Puts the names back to alpha 0 and the avatars back to their layout position, which is
        // the start state the next playEnterAnimation expects.
        resetAnimations();
        showNextFromQueue();
    }

    /**
     * 弹窗关闭后，显示队列中的下一条关系内容
     */
    private void showNextFromQueue() {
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
                    Content content = pendingQueue.poll();
                    onRelationMessage(content);
                }
            };
        }

        // Removing before posting keeps at most one poll pending, so each dismissal releases a
        // single queued relation.
        handler.removeCallbacks(pollTask);
        handler.post(pollTask);
    }

    /**
     * 将关系内容加入等待队列
     */
    private void enqueueContent(Content content) {
        // Duplicates are found through Content.equals. The relation on screen is not in the queue,
        // so an equal one can still be queued once.
        if (!pendingQueue.contains(content)) {
            pendingQueue.offer(content);
        }
    }

    /**
     * 处理新的关系建立消息
     *
     * @param content 关系消息内容对象
     */
    public void onRelationMessage(YSRelationMsg.Content content) {
        if (content == null) {
            return;
        }
        if (showing) {
            // 当前正在展示过程中，放入待播放队列。
            enqueueContent(content);
        } else {
            showDialog(content);
        }
    }

    /**
     * 展示庆祝弹窗
     */
    private void showDialog(Content content) {
        // The dialog is built once and reused; the popupAnimation window style is set only when it
        // is created.
        if (dialog == null) {
            dialog = showDialog(-1,
                    DensityUtils.dpToPx(getContext(), 300),
                    false);
            dialog.getWindow().setWindowAnimations(R.style.popupAnimation);
        }
        dialog.show();

        // 绑定内容
        currentContent = content;
        // Clearing the cached wish keeps text fetched for the previous relation from being sent
        // for this one.
        pendingWish = null;
        bindContent(content);
        // At this point the button state comes from wishedIds alone; fetchWish below may change it
        // when the server replies.
        updateWishButton();
        showing = true;
        playEnterAnimation();

        // 获取心愿
        fetchWish(null);
    }

    /**
     * 将数据绑定到各个视图
     */
    private void bindContent(Content content) {
        boolean isCp = content.isCp();
        String colorStr = content.color;
        int color;

        //解析颜色，出错时使用默认颜色
        try {
            // Catching Exception also covers a null color string, which parseColor cannot read.
            // The fallback is the CP or friend resource color.
            color = Color.parseColor(colorStr);
        } catch (Exception e) {
            color = getContext().getResources().getColor(isCp ? R.color.ys_relation_cp : R.color.ys_relation_friend);
        }

        //设置背景颜色
        cardView.getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        titleText.setText(isCp ? "恭喜成为CP" : "恭喜成为密友");
        userNameText.setText(StringUtil.truncate(content.userName, 15, true));
        initiatorNameText.setText(StringUtil.truncate(content.intiUserName, 15, true));

        // Avatars load at 60dp through loadAvatar. The relation icon is loaded from its URL as
        // given, circle-cropped.
        loadAvatar(content.userLogo, userAvatar);
        loadAvatar(content.intiUserLogo, initiatorAvatar);
        ImageLoader.with(getContext())
                .buildRequest(content.relationLogo)
                .circleCrop()
                .placeholder(R.drawable.ys_default_image)
                .into(relationIcon);
    }

    /**
     * 加载用户头像
     */
    private void loadAvatar(String avatarUrl, ImageView avatarView) {
        // Both avatars use the same 60dp size and a 2dp border in ys_relation_border, whatever the
        // relation color is.
        int size = DensityUtils.dpToPx(getContext(), 60);
        ImageLoader.with(getContext()).buildRequest(ImageUrls.replaceWith400(avatarUrl))
                .circleCrop().border(DensityUtils.dpToPx(getContext(), 2), getContext().getResources().getColor(R.color.ys_relation_border))
                .resize(size, size).placeholder(R.drawable.ys_default_image).into(avatarView);
    }

    /**
     * 播放弹窗入场动画
     */
    private void playEnterAnimation() {
        // Distance is a quarter of the screen width; on a 1080px-wide screen each avatar ends
        // 270px to its side of its layout position.
        int distance = DensityUtils.getScreenWidth(getContext()) / 4;

        // 两个头像从中间位置向两侧移动
        animateSlide(userAvatar, -distance);
        animateSlide(initiatorAvatar, distance);

        // 中央关系图标缩放入场
        relationIcon.setScaleX(0.5F);
        relationIcon.setScaleY(0.5F);
        relationIcon.setAlpha(0.5F);
        relationIcon.animate().scaleY(1.0F).scaleX(1.0F).alpha(1.0F).setDuration(500L).start();

        // 文字淡入并平移
        int offset = DensityUtils.dpToPx(getContext(), 5);
        // Each name starts offset (5dp) left of its avatar's end x and slides right by 5dp while
        // moving 5dp down. The later alpha(1.0F) replaces alphaBy(0.0F), so both names fade to
        // full opacity.
        userNameText.setTranslationX(-distance - offset);
        userNameText.animate().alphaBy(0.0F).alpha(1.0F).translationY(offset).translationX(-distance).setDuration(500L).start();
        initiatorNameText.setTranslationX(distance - offset);
        initiatorNameText.animate().alphaBy(0.0F).alpha(1.0F).translationY(offset).translationX(distance).setDuration(500L).start();
    }

    private void animateSlide(View view, float targetX) {
        // Resetting to 0 first makes a repeated show always slide from the layout position.
        // translationXBy(0) is superseded by the translationX target.
        view.setTranslationX(0.0F);
        view.animate().translationXBy(0.0F).translationX(targetX).setDuration(500L).setInterpolator(new LinearInterpolator()).start();
    }

    /**
     * 重置各元素的动画属性，为下一次展示做准备
     */
    private void resetAnimations() {
        if (userAvatar != null) {
            userAvatar.setTranslationX(0.0F);
            userAvatar.animate().cancel();
        }

        if (initiatorAvatar != null) {
            initiatorAvatar.setTranslationX(0.0F);
            initiatorAvatar.animate().cancel();
        }

        if (relationIcon != null) {
            relationIcon.setScaleX(0.5F);
            relationIcon.setScaleY(0.5F);
            // Alpha is restored to 1 here; playEnterAnimation sets it back to 0.5 before
            // animating.
            relationIcon.setAlpha(1.0F);
            relationIcon.animate().cancel();
        }

        if (userNameText != null) {
            userNameText.setTranslationY(0.0F);
            userNameText.setAlpha(0.0F);
            userNameText.animate().cancel();
        }

        if (initiatorNameText != null) {
            initiatorNameText.setTranslationY(0.0F);
            initiatorNameText.setAlpha(0.0F);
            initiatorNameText.animate().cancel();
        }
    }

    /**
     * 绑定视图控件
     */
    private void bindViews(View view) {
        cardView = view.findViewById(R.id.ys_cele_card);
        titleText = view.findViewById(R.id.ys_cele_title);
        skipButton = view.findViewById(R.id.ys_cele_skip);
        relationIcon = view.findViewById(R.id.ys_cele_relation_icon);
        userAvatar = view.findViewById(R.id.ys_cele_user_avatar);
        initiatorAvatar = view.findViewById(R.id.ys_cele_initiator_avatar);
        userNameText = view.findViewById(R.id.ys_cele_user_name);
        initiatorNameText = view.findViewById(R.id.ys_cele_initiator_name);
        wishButton = view.findViewById(R.id.ys_cele_wish);
        wishEffectView = view.findViewById(R.id.ys_cele_wish_effect);

        // The delegate is the single click listener for both buttons; onClick tells them apart by
        // id.
        wishButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearState();

    }

    private void clearState() {
        // Removes any pending auto-close and queued poll before dismissing.
        handler.removeCallbacksAndMessages(null);
        currentContent = null;
        showing = false;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        wishedIds.clear();
        // Wish state is dropped along with the delegate. An empty pendingWish is treated by
        // sendWish the same as having no cached text.
        pendingWish = "";
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing, including skip, when the viewer is not logged in.
        if (!LoginChecker.isLoggedIn()) {
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.ys_cele_wish) {
            // A disabled wish button means the relation is in wishedIds; this check stops a second
            // send.
            if (!v.isEnabled()) return;
            sendWish();
        } else if (viewId == R.id.ys_cele_skip) {
            dismissDialog();
        }
    }

    /**
     * 发送心愿
     */
    private void sendWish() {
        if (currentContent == null) {
            return;
        }

        // The dialog closes before the wish goes out. relationId is captured here because a queued
        // relation may replace currentContent once the dismissal has been handled.
        dismissDialog();
        final long relationId = currentContent.relationId;

        // 优先使用缓存的心愿文案，没有则重新获取
        if (!TextUtils.isEmpty(pendingWish)) {
            // A prefetched wish is sent at once. Otherwise the fetch callback sends only if the
            // same relation is still current, so the wish is dropped if another relation has taken
            // the screen.
            postWishMessage(pendingWish, relationId);
        } else {
            fetchWish(new Runnable() {
                @Override
                public void run() {
                    if (isFragmentUnusable()) {
                        return;
                    }

                    if (!TextUtils.isEmpty(pendingWish) &&
                            currentContent != null &&
                            currentContent.relationId == relationId) {
                        postWishMessage(pendingWish, relationId);
                    }
                }
            });
        }
    }

    /**
     * 上报心愿赠送到服务器
     *
     * @param relationId 关系 ID
     * @param wish       心愿文案
     */
    private void reportWish(final long relationId, String wish) {
        PartyRelationRequest.wishRelation(relationId, wish,
                new JsonObjectCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        KgLog.logDebug("doReportWish success");
                        if (isFragmentUnusable()) {
                            return;
                        }
                        // Only a confirmed report adds the relation to wishedIds here; failures
                        // are only logged and network errors are ignored.
                        wishedIds.add(relationId);
                    }

                    @Override
                    public void onFail(Integer errorCode, String message) {
                        KgLog.logDebug("doReportWish onFail");
                    }

                    @Override
                    public void onNetworkError() {

                    }
                }, getActivityClass());
    }

    /**
     * 获取心愿文案
     *
     * @param afterFetch 获取成功后的回调
     */
    private void fetchWish(Runnable afterFetch) {
        Content content = currentContent;
        if (content == null) {
            return;
        }

        // 调用服务器获取心愿文案
        final long relationId = content.relationId;
        // Failures and network errors do nothing, so afterFetch never runs and a send waiting on
        // this fetch is abandoned.
        PartyRelationRequest.getWish(relationId, new JsonObjectCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (isFragmentUnusable() || jsonObject == null) {
                    return;
                }
                // optString returns an empty string for a missing key. A non-empty wish keeps the
                // relation open for wishing; an empty one adds it to wishedIds, so
                // updateWishButton shows it as already sent.
                String wish = jsonObject.optString("wish");
                if (!TextUtils.isEmpty(wish)) {
                    wishedIds.remove(relationId);
                } else {
                    wishedIds.add(relationId);
                }

                // The cache and button update only when the reply belongs to the relation still
                // shown; afterFetch runs either way and makes its own check.
                if (currentContent != null && currentContent.relationId == relationId) {
                    pendingWish = wish;
                    updateWishButton();
                }
                if (afterFetch != null) {
                    afterFetch.run();
                }
            }

            @Override
            public void onFail(Integer errorCode, String message) {
            }

            @Override
            public void onNetworkError() {
            }
        }, getActivityClass());
    }

    /**
     * 更新「送上祝福」按钮的状态
     * <p>
     * 如果当前关系ID已经赠送过心愿，则禁用按钮并显示「已送祝福」；否则启用并显示「送上祝福」。
     */
    private void updateWishButton() {
        if (wishButton == null || currentContent == null) return;

        // The button is enabled exactly when the current relation id is absent from wishedIds.
        boolean isSent = wishedIds.contains(currentContent.relationId);
        wishButton.setEnabled(!isSent);
        wishButton.setText(isSent ? "已送祝福" : "送上祝福");
    }

    /**
     * 上报心愿并分发祝福消息
     *
     * @param wish       心愿文案
     * @param relationId 关系 ID
     */
    private void postWishMessage(String wish, long relationId) {
        // Needs a logged-in user through YSFacade and a non-empty wish; otherwise neither the
        // report nor the message goes out.
        if (!YSFacade.isLoggedIn() || TextUtils.isEmpty(wish)) {
            return;
        }

        // The report is not awaited, and message code 3 with the wish text is dispatched right
        // away whatever the report's outcome.
        reportWish(relationId, wish);

        // 分发祝福消息
        dispatchMessage(createMessageWithObj(3, (Object) wish));
    }

    private Class<? extends Activity> getActivityClass() {
        // Returns null when there is no fragment; the class is passed along with each wish
        // request.
        return fragment != null ? fragment.getActivity().getClass() : null;
    }

    @Override
    protected String getLogTag() {
        return null;
    }
}
