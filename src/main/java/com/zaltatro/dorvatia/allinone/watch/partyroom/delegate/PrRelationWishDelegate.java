/*
 * Shows a celebration dialog for a newly formed relation, with the two users' avatars, names and a
 * relation icon animated in, and lets a viewer send a wish. show either opens the dialog for a
 * content or queues it while one is showing. On dismiss, effects stop, views are reset, a one-time
 * tip may appear and the next queued content is posted. Each shown content calls fetchWishState,
 * which keeps the server's wish text in pendingWish and updates wishedRelationIds, and that set
 * drives the wish button. A wish click closes the panel, forwards a popup message and reports the
 * wish; the dialog also closes itself after five seconds.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.widget.common.EasyTipsView;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.JsonObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.PopupMessageEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrRelationMsg;
import com.zaltatro.dorvatia.allinone.watch.partyroom.protocol.PartyProtocolFactory;
import com.zaltatro.dorvatia.allinone.watch.partyroom.widget.PrWishEffectView;

import java.util.HashSet;
import java.util.LinkedList;

import org.json.JSONObject;

public class PrRelationWishDelegate extends DialogMediaDelegate implements View.OnClickListener {
    /**
     * FIFO of contents that arrive while a dialog is up; an entry already queued (by equals) is
     * not added twice.
     */
    private LinkedList<PrRelationMsg.Content> pendingQueue = new LinkedList<>();
    /**
     * One reused runnable; removing it before posting keeps at most one dequeue pending.
     */
    private Runnable dequeueRunnable;
    private Runnable dismissRunnable;
    private Handler mainHandler;
    private View contentRoot;
    private TextView titleText;
    private View closeButton;
    private ImageView relationIcon;
    private ImageView userAvatar, initiatorAvatar;
    private TextView userNameText, initiatorNameText;
    private TextView wishButton;
    private PrRelationMsg.Content currentContent;
    /**
     * True from show until onDialogDismissed, and it decides whether show opens the dialog or
     * queues.
     */
    private boolean showing;
    private PrWishEffectView effectView;
    /**
     * Relation ids whose button is shown as already wished and disabled; filled by fetchWishState
     * and reportWish.
     */
    private HashSet<Long> wishedRelationIds = new HashSet<>();
    /**
     * Wish text returned by the server for currentContent; empty means not fetched yet or no text.
     */
    private String pendingWish;
    private PopupBuilder tipPopup;

    public PrRelationWishDelegate(Activity activity, LiveRoomHost host) {
        super(activity, host);
        // Bound to the main looper, so every posted runnable touches views on the UI thread.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected View getContentView() {
        if (view == null) {
            view = LayoutInflater.from(getContext2()).inflate(R.layout.pr_relation_wish_dialog, null, false);
            // Views are bound only with this first inflation, so the view fields are set from then
            // on.
            bindViews(view);
        }
        return view;
    }

    @Override
    protected void onDialogShown() {
        super.onDialogShown();
        // Each appearance restarts the effect and arms a new auto-dismiss timer.
        if (effectView != null) effectView.startEffect();
        scheduleAutoDismiss();
    }

    private void scheduleAutoDismiss() {
        if (dismissRunnable == null) {
            dismissRunnable = new Runnable() {
                @Override
                public void run() {
                    hidePanel();
                }
            };
        }
        // Fires after 5000 ms; onDialogDismissed removes this runnable, so a manual close cancels
        // the pending auto-hide.
        mainHandler.postDelayed(dismissRunnable, 5000);
    }

    @Override
    protected void onDialogDismissed() {
        super.onDialogDismissed();
        showing = false;
        if (!isActivityUnavailable()) {
            // Runs while currentContent still holds the content that was just shown.
            showWishTip();
        }
        if (dismissRunnable != null) {
            mainHandler.removeCallbacks(dismissRunnable);
        }
        if (effectView != null) {
            effectView.stopEffect();
        }
        // Puts avatars, icon and names back to their start state before any queued content is
        // shown.
        resetViews();
        showNextPending();
    }

    private void showNextPending() {
        if (isActivityUnavailable()) return;
        // With an empty queue the panel simply stays closed.
        if (pendingQueue.isEmpty()) return;
        if (dequeueRunnable == null) {
            dequeueRunnable = new Runnable() {
                @Override
                public void run() {
                    // By the time this runs, showing is already false, so show opens the dialog
                    // directly for the polled content.
                    PrRelationMsg.Content content = pendingQueue.poll();
                    show(content);
                }
            };
        }
        mainHandler.removeCallbacks(dequeueRunnable);
        mainHandler.post(dequeueRunnable);
    }

    private void enqueue(PrRelationMsg.Content content) {
        if (pendingQueue.contains(content)) return;
        pendingQueue.offer(content);
    }

    public void show(PrRelationMsg.Content content) {
        if (content == null) return;
        if (showing) {
            // While a dialog is up, new content waits instead of replacing the current one.
            enqueue(content);
            return;
        }
        if (dialog == null) {
            // Created once with full width and 300dp height; the custom window animation is set
            // only at creation.
            dialog = createDialog(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(getContext2(), 300), false);
            dialog.getWindow().setWindowAnimations(R.style.pr_relation_dialog_animation);
        }
        dialog.show();
        currentContent = content;
        bindContent(content);
        // The button state first comes from the cached set, and fetchWishState updates it once the
        // server answers.
        refreshWishButton();
        showing = true;
        startEnterAnimation();
        // Cleared before the fetch so text from the previous relation is never sent for this one.
        pendingWish = "";
        fetchWishState(null);
    }

    private void bindContent(PrRelationMsg.Content content) {
        // The default colour depends on the relation type and is used whenever content.color fails
        // to parse, for example when it is null or malformed.
        int defaultColor = content.isCp() ? R.color.pr_relation_cp_default : R.color.pr_relation_friend_default;
        int color;
        try {
            color = Color.parseColor(content.color);
        } catch (Exception e) {
            color = getResources2().getColor(defaultColor);
        }
        // MULTIPLY tints the existing background drawable with the chosen colour.
        contentRoot.getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY);

        String title = content.isCp() ? "恭喜成为CP" : "恭喜成为密友";
        titleText.setText(title);
        // Both names go through the same ellipsize call with a limit of 15.
        userNameText.setText(StringUtils2.ellipsize(content.userName, 15, true));
        initiatorNameText.setText(StringUtils2.ellipsize(content.intiUserName, 15, true));

        loadAvatar(content.userLogo, userAvatar);
        loadAvatar(content.intiUserLogo, initiatorAvatar);

        ImageLoader.with2(getContext2()).load(content.relationLogo)
                .circle().placeholder(R.drawable.pr_relation_logo_default).into(relationIcon);
    }

    private void loadAvatar(String url, ImageView iv) {
        // Avatars are shown at 60dp and loaded from the 400x400 variant of the URL, with a 2dp
        // highlight border.
        int pixel = DisplayUtils.dip2px(getContext2(), 60);
        ImageLoader.with2(getContext2())
                .load(ImageUrlHelper.getSizedUrl(url, "400x400"))
                .circle().border(DisplayUtils.dip2px(getContext2(), 2), getResources2().getColor(R.color.pr_relation_highlight))
                .resize(pixel, pixel)
                .placeholder(R.drawable.pr_default_avatar)
                .into(iv);
    }

    private void startEnterAnimation() {
        int duration = 500;
        // A quarter of the screen width; on a 1080px screen the user avatar slides 270px left and
        // the initiator's 270px right.
        int left = DisplayUtils.getScreenWidth(getContext2()) / 4;
        animateTranslationX(userAvatar, -left);
        animateTranslationX(initiatorAvatar, left);

        // The icon grows from half size and half alpha to full over the same 500 ms.
        float scale = 0.5f;
        relationIcon.setScaleX(scale);
        relationIcon.setScaleY(scale);
        relationIcon.setAlpha(scale);
        relationIcon.animate().scaleY(1f).scaleX(1f).alpha(1f).setDuration(duration).start();

        // Each name starts 5dp further left of its target and moves right and down by 5dp while
        // fading in; with 15px that is -285 to -270 for the user's name.
        int preview = DisplayUtils.dip2px(getContext2(), 5);
        userNameText.setTranslationX(-left - preview);
        userNameText.animate().alphaBy(0f).alpha(1f)
                .translationY(preview)
                .translationX(-left).setDuration(duration).start();
        initiatorNameText.setTranslationX(left - preview);
        initiatorNameText.animate().alphaBy(0f).alpha(1f)
                .translationY(preview)
                .translationX(left)
                .setDuration(duration).start();
    }

    /**
     * 从原位匀速平移到指定的 X 偏移
     *
     * @param view
     * @param translationX
     */
    private void animateTranslationX(View view, float translationX) {
        // Starts from 0 every time so each show replays the same slide.
        view.setTranslationX(0);
        view.animate().translationXBy(0f).translationX(translationX)
                .setDuration(500).setInterpolator(new LinearInterpolator()).start();
    }

    /**
     * Undoes startEnterAnimation: avatars back to the centre, names hidden again at alpha 0 and
     * the icon back to half scale.
     */
    private void resetViews() {
        if (userAvatar != null) {
            userAvatar.setTranslationX(0f);
            userAvatar.animate().cancel();
        }
        if (initiatorAvatar != null) {
            initiatorAvatar.setTranslationX(0f);
            initiatorAvatar.animate().cancel();
        }

        if (relationIcon != null) {
            relationIcon.setScaleX(0.5f);
            relationIcon.setScaleY(0.5f);
            relationIcon.setAlpha(1f);
            relationIcon.animate().cancel();
        }

        if (userNameText != null) {
            userNameText.setTranslationY(0f);
            userNameText.setAlpha(0f);
            userNameText.animate().cancel();
        }
        if (initiatorNameText != null) {
            initiatorNameText.setTranslationY(0f);
            initiatorNameText.setAlpha(0f);
            initiatorNameText.animate().cancel();
        }
    }

    private void bindViews(View contentView) {
        contentRoot = contentView.findViewById(R.id.pr_relation_content);
        titleText = (TextView) contentView.findViewById(R.id.pr_relation_title);
        closeButton = contentView.findViewById(R.id.pr_relation_close);
        relationIcon = (ImageView) contentView.findViewById(R.id.pr_relation_icon);
        userAvatar = (ImageView) contentView.findViewById(R.id.pr_relation_user_avatar);
        initiatorAvatar = (ImageView) contentView.findViewById(R.id.pr_relation_initiator_avatar);
        userNameText = (TextView) contentView.findViewById(R.id.pr_relation_user_name);
        initiatorNameText = (TextView) contentView.findViewById(R.id.pr_relation_initiator_name);
        wishButton = (TextView) contentView.findViewById(R.id.pr_relation_wish_button);
        effectView = (PrWishEffectView) contentView.findViewById(R.id.pr_wish_effect_view);
        wishButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onDestroy2() {
        // Both lifecycle paths run reset, so queued items and timers are dropped however the
        // delegate ends.
        reset();
    }

    @Override
    public void destroy() {
        super.destroy();
        reset();
    }

    private void reset() {
        // A null token removes every pending runnable: auto-dismiss, dequeue and the tip timeout.
        mainHandler.removeCallbacksAndMessages(null);
        currentContent = null;
        showing = false;
        pendingQueue.clear();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        wishedRelationIds.clear();
        pendingWish = "";
        dismissTip();
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated clicks on either button are dropped.
        if (!ClickThrottle.tryAcquire()) return;
        int id = v.getId();
        if (id == R.id.pr_relation_wish_button) {
            // A disabled button means this relation is already wished, so the click does nothing.
            if (v.isEnabled()) {
                onWishClicked();
            }
        } else if (id == R.id.pr_relation_close) {
            hidePanel();
        }
    }

    private void onWishClicked() {
        if (currentContent == null) return;
        hidePanel();
        // Captured so the later fetch callback can check that the panel has not moved on to
        // another relation.
        final long relationId = currentContent.relationId;
        if (!TextUtils.isEmpty(pendingWish)) {
            sendWishMessage(pendingWish, relationId);
        } else {
            // The wish text is not known yet, so it is fetched first and sent only if it is
            // non-empty and the same relation is still current.
            fetchWishState(new Runnable() {
                @Override
                public void run() {
                    if (isActivityUnavailable()) return;
                    if (!TextUtils.isEmpty(pendingWish)
                            && currentContent != null
                            && currentContent.relationId == relationId) {
                        sendWishMessage(pendingWish, relationId);
                    }
                }
            });
        }
    }

    private void reportWish(final long relationId, final String wish) {
        PartyProtocolFactory.getProtocol().reportWish(relationId, wish,
                new JsonObjectCallback() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        AppLog.debug("doReportWish success");
                        if (isActivityUnavailable()) return;
                        // The relation is marked as wished after the server accepts the report;
                        // failures leave the set unchanged.
                        wishedRelationIds.add(relationId);
                    }

                    @Override
                    public void onFail(Integer code, String msg) {
                        AppLog.debug("doReportWish onFail");
                    }

                    @Override
                    public void onNetworkError() {
                    }
                }, getActivityClass()
        );
    }

    private void fetchWishState(final Runnable callback) {
        if (currentContent == null) return;
        final long relationId = currentContent.relationId;
        PartyProtocolFactory.getProtocol().fetchWish(relationId, new JsonObjectCallback() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        if (isActivityUnavailable()) return;
                        if (json == null) return;
                        // optString returns an empty string when the key is missing.
                        String wish = json.optString("wish");
                        if (!TextUtils.isEmpty(wish)) {
                            // A non-empty server wish leaves the button enabled; an empty one adds
                            // the id and disables it.
                            wishedRelationIds.remove(relationId);
                        } else {
                            wishedRelationIds.add(relationId);
                        }
                        // The id set is updated even if the content has changed, but pendingWish,
                        // the button and the callback apply only to the same relation.
                        if (currentContent == null || currentContent.relationId != relationId) return;
                        pendingWish = wish;
                        refreshWishButton();
                        if (callback != null) {
                            callback.run();
                        }
                    }

                    @Override
                    public void onFail(Integer code, String msg) {
                    }

                    @Override
                    public void onNetworkError() {
                    }
                }, getActivityClass()
        );
    }

    private void refreshWishButton() {
        if (wishButton != null && currentContent != null) {
            // For example, if relation 42 is in the set, the button is disabled and shows the
            // already-sent label.
            boolean wished = wishedRelationIds.contains(currentContent.relationId);
            wishButton.setEnabled(!wished);
            wishButton.setText(wished ? "已送祝福" : "送上祝福");
        }

    }

    private void sendWishMessage(String pendingWish, long relationId) {
        // Nothing is sent for a logged-out user or empty text.
        if (!GlobalUser.isLogin() || TextUtils.isEmpty(pendingWish)) {
            return;
        }
        UserInfoWrapper infoWrapper = GlobalUser.getUserInfo();
        // Without user info, the nickname falls back to the user id as a string and the rich level
        // to 0.
        String nickName = infoWrapper == null ? GlobalUser.getKugouId() + "" : infoWrapper.getNickName();
        int richLevel = infoWrapper == null ? 0 : infoWrapper.getRichLevel();
        PopupMessageEvent popupMsg = new PopupMessageEvent(nickName, richLevel,
                pendingWish);
        // The popup message is forwarded to the host before the wish is reported to the server.
        forwardMessage(createMessageWithObject(20, popupMsg));
        reportWish(relationId, pendingWish);
    }

    private void showWishTip() {
        // A flag in shared preferences limits the tip to a single showing, and only to either of
        // the two users in the relation.
        boolean isShow = (boolean) SpUtils.get(getContext2(), "is_show_relationship_tis", false);
        boolean isRole = currentContent != null &&
                (currentContent.kugouId == GlobalUser.getKugouId() || currentContent.intiKugouId == GlobalUser.getKugouId());
        if (isRole && !isShow) {
            // The flag is stored before the anchor lookup, so it is set even when no anchor view
            // is found.
            SpUtils.put(getContext2(), "is_show_relationship_tis", true);
            final int hPadding = DisplayUtils.dip2px(getContext2(), 10);
            int vPadding = DisplayUtils.dip2px(getContext2(), 5);
            EasyTipsView tipView = new EasyTipsView(getContext2(),
                    getResources2().getColor(R.color.pr_relation_highlight), 2, 0.5f,
                    hPadding, vPadding, hPadding, hPadding);
            tipView.setTextColor(getResources2().getColor(R.color.pr_tips_text));
            tipView.setTextSize(12);
            tipView.setText(R.string.pr_relationship_tips);
            tipPopup = PopupBuilder.from(activity).setContentView(tipView)
                    .setOutsideTouchable(true).setFocusable(true).setClippingEnabled(false).build();
            View anchior = getActivity7().findViewById(R.id.pr_relationship_tips_anchor);
            if (anchior != null) {
                tipPopup.showAtAnchor(anchior, 1, 0, 0, 0);
                // Hides the tip after 3000 ms; reset also drops this runnable through
                // removeCallbacksAndMessages.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissTip();
                    }
                }, 3000);
            }
        }
    }

    private void dismissTip() {
        if (tipPopup != null && tipPopup.isShowing()) {
            tipPopup.dismiss();
        }
    }

    private Class<? extends Activity> getActivityClass() {
        // Returns null when there is no activity; the result is passed along with each protocol
        // call.
        return activity != null ? activity.getClass() : null;
    }
}
