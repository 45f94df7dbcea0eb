package com.zaltatro.dorvatia.allinone.watch.interactive.delegate;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.EventInfo;
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.ExtraPhotoThemeInfo;
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.InteractProtocolCache;
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.InteractToastPushContent;
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.InteractToastPushData;
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.RespDoInteract;
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.ToastInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Ref;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 互动玩法在直播间内的控制：
 * 1. 互动倒计时（countText）归零时按选中的蛋位（未选时随机）发起互动；
 * 2. 奖励倒计时（awardText）归零后显示石板；
 * 3. toast推送按自己是发起方、接收方还是旁观者显示对应文案；
 * 4. 拍照队列进行中时定时查询合成进度，结果交给拍照面板显示；
 * 5. 悬浮图标点开后的挂起状态（pendingState）。
 */
public class InteractDelegate extends ResettableMediaDelegate {

    /** Message what of a photo compose progress (obj: ExtraPhotoThemeInfo). */
    public static final int MSG_PHOTO_THEME = 205472;
    /** Time between two compose progress queries while a photo queue is running. */
    private static final long RULE_CHECK_INTERVAL_MS = 3000L;

    private TextView countText;
    private TextView awardText;
    private ImageView currentIcon;
    private View stoneBoard;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private InteractPhotoDelegate photoDelegate;
    private Subscription countdownSubscription;
    private Subscription awardSubscription;
    private RequestHandle<?> interactRequest;
    private Toast lastToast;

    /** The egg position the user picked for the running round, -1 when none. */
    private int chosenPosition = -1;
    private boolean interactEnabled;
    private int pendingState;

    private final Ref.ObjectRef<Long> ruleIdRef = new Ref.ObjectRef<>();
    private final Ref.ObjectRef<String> queueIdRef = new Ref.ObjectRef<>();
    private final Ref.ObjectRef<String> nickNameRef = new Ref.ObjectRef<>();
    private boolean ruleCheckEnabled;
    private boolean ruleShowing;
    private RequestHandle<?> ruleCheckRequest;
    private ReloadRunnable reloadRunnable;

    public InteractDelegate(Activity activity, LiveRoomHost host) {
        super(activity, host);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        countText = view.findViewById(R.id.interact_count_text);
        awardText = view.findViewById(R.id.interact_award_text);
        currentIcon = view.findViewById(R.id.interact_current_icon);
        stoneBoard = view.findViewById(R.id.interact_stone_board);
    }

    /** The photo panel that shows the compose progress of a photo queue. */
    public void setPhotoDelegate(InteractPhotoDelegate photoDelegate) {
        this.photoDelegate = photoDelegate;
    }

    public TextView getAwardText() {
        return awardText;
    }

    public TextView getCountText2() {
        return countText;
    }

    /** The icon of the gift of the running round. */
    public ImageView getCurrentId() {
        return currentIcon;
    }

    /** Seconds as mm:ss. */
    public String formatCountdown(long seconds) {
        long s = Math.max(0L, seconds);
        return String.format(Locale.getDefault(), "%02d:%02d", s / 60, s % 60);
    }

    /** Seconds of the interaction countdown as shown on countText. */
    public String formatInt(int seconds) {
        return String.valueOf(Math.max(0, seconds));
    }

    // ---- interaction countdown ----

    /**
     * Starts a round: countText counts seconds down, and at zero the interaction is sent for the
     * picked egg position (a random one when none was picked) if interacting is enabled.
     */
    public void startInteractCountdown(int seconds, Long playerKugouId, String ruleKey, Long interactId, boolean enabled) {
        init();
        interactEnabled = enabled;
        chosenPosition = -1;
        Ref.IntRef remaining = new Ref.IntRef();
        remaining.element = seconds;
        countdownSubscription = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CountdownIntSubscriber(remaining, this, playerKugouId, ruleKey, interactId));
    }

    /** The user picked an egg of the running round. */
    public void chooseEggPosition(int position) {
        chosenPosition = position;
    }

    /** The picked egg position, -1 when none was picked. */
    public int getCtHelper() {
        return chosenPosition;
    }

    public boolean isInteractEnabled() {
        return interactEnabled;
    }

    /** Stops the interaction countdown and hides its text. */
    public void init() {
        if (countdownSubscription != null) {
            countdownSubscription.unsubscribe();
            countdownSubscription = null;
        }
        if (countText != null) {
            countText.setVisibility(View.GONE);
        }
    }

    /** The round's gift is spent: its icon no longer takes clicks. */
    public void onGiftClick() {
        if (currentIcon != null) {
            currentIcon.setClickable(false);
        }
    }

    /** The countdown subscription of the running round, null once it ended. */
    public Subscription getCuHelper() {
        return countdownSubscription;
    }

    /**
     * Sends the interaction: the player's kugou id, the rule (its id as text), the interaction id
     * and the egg position. A failure is shown as a toast.
     */
    public void doInteract(Long playerKugouId, String ruleKey, Long interactId, int position) {
        Long ruleId = parseLong(ruleKey);
        if (interactRequest != null) {
            interactRequest.cancel();
        }
        interactRequest = InteractProtocolCache.INSTANCE.doInteract(playerKugouId, interactId, null, ruleId, position,
                new NetworkCallbacks.ObjectCallback<RespDoInteract>() {
                    @Override
                    public void onSuccess(RespDoInteract result) {
                        interactRequest = null;
                        if (result != null && result.getRuleId() != null) {
                            ruleIdRef.element = result.getRuleId();
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        interactRequest = null;
                        showToast(errorMessage);
                    }

                    @Override
                    public void onNetworkError() {
                        interactRequest = null;
                    }
                });
    }

    // ---- award countdown ----

    /** awardText counts seconds down; at zero the award views are reset and the stone board shows. */
    public void startAwardCountdown(long seconds) {
        initViews2();
        Ref.LongRef remaining = new Ref.LongRef();
        remaining.element = seconds;
        if (awardText != null) {
            awardText.setText(formatCountdown(seconds));
            awardText.setVisibility(View.VISIBLE);
        }
        awardSubscription = Observable.interval(1L, 1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CountdownLongSubscriber(remaining, this));
    }

    /** Stops the award countdown and hides the award text and the stone board. */
    public void initViews2() {
        if (awardSubscription != null) {
            awardSubscription.unsubscribe();
            awardSubscription = null;
        }
        if (awardText != null) {
            awardText.setVisibility(View.GONE);
        }
        if (stoneBoard != null) {
            stoneBoard.setVisibility(View.GONE);
        }
    }

    public void showStoneBoard() {
        if (stoneBoard != null) {
            stoneBoard.setVisibility(View.VISIBLE);
        }
    }

    /** Loads the round's gift icon into currentIcon, sized to a 15dp height. */
    public void loadCurrentIcon(String url) {
        if (currentIcon == null || TextUtils.isEmpty(url)) {
            return;
        }
        currentIcon.setClickable(true);
        ImageLoader.with2(getContext2()).load(url).listener(new BitmapSizeCallback(url, this)).submitDirect();
    }

    // ---- toasts ----

    /** Shows a toast push (its JSON text) on the main thread. */
    public void onToastPush(String json) {
        Ref.ObjectRef<String> text = new Ref.ObjectRef<>();
        text.element = json != null ? json : "";
        mainHandler.post(new TextUpdateRunnable(text, this));
    }

    /**
     * Picks the toast of a toast push for this user: the sender's text when the user sent it,
     * the receiver's when the user received it, the others' text otherwise.
     */
    public void parseToastPush(String json) {
        InteractToastPushData data = JsonUtils.fromJson(json, InteractToastPushData.class);
        InteractToastPushContent content = data != null ? data.getContent() : null;
        if (content == null || content.getToastInfo() == null) {
            return;
        }
        ToastInfo toastInfo = content.getToastInfo();
        EventInfo eventInfo = content.getEventInfo();
        long me = GlobalUser.getKugouId();
        String text;
        if (eventInfo != null && eventInfo.getFromKugouId() != null && eventInfo.getFromKugouId() == me) {
            text = toastInfo.getFromKugouIdToast();
        } else if (eventInfo != null && eventInfo.getToKugouId() != null && eventInfo.getToKugouId() == me) {
            text = toastInfo.getToKugouIdToast();
        } else {
            text = toastInfo.getOtherToast();
        }
        showToast(text);
    }

    /** Shows text as a toast; null or empty text takes the last toast away. */
    public void showToast(String text) {
        if (lastToast != null) {
            lastToast.cancel();
            lastToast = null;
        }
        if (TextUtils.isEmpty(text) || isActivityUnavailable()) {
            return;
        }
        lastToast = Toast.makeText(getContext2(), text, Toast.LENGTH_SHORT);
        lastToast.show();
    }

    // ---- photo queue progress ----

    /** Polls the compose progress of the photo queue of ruleId until stopRuleCheck. */
    public void startRuleCheck(Long ruleId, String queueId, String nickName) {
        ruleIdRef.element = ruleId;
        queueIdRef.element = queueId;
        nickNameRef.element = nickName;
        ruleCheckEnabled = true;
        if (reloadRunnable == null) {
            reloadRunnable = new ReloadRunnable(ruleIdRef, this);
        }
        mainHandler.removeCallbacks(reloadRunnable);
        mainHandler.post(reloadRunnable);
    }

    public void stopRuleCheck() {
        ruleCheckEnabled = false;
        if (reloadRunnable != null) {
            mainHandler.removeCallbacks(reloadRunnable);
        }
        if (ruleCheckRequest != null) {
            ruleCheckRequest.cancel();
            ruleCheckRequest = null;
        }
    }

    public boolean isRuleCheckEnabled() {
        return ruleCheckEnabled && !isActivityUnavailable();
    }

    /** Whether the photo panel is showing a progress, during which no query is made. */
    public boolean isRuleShowing() {
        return ruleShowing;
    }

    /** Queries the compose progress now and schedules the next query. */
    public void scheduleRuleCheck(Long ruleId) {
        ruleCheckRequest = InteractProtocolCache.INSTANCE.getPhotoTheme(ruleId, queueIdRef.element,
                new ThemeInfoCallback(ruleIdRef, queueIdRef, nickNameRef, this));
        if (reloadRunnable != null) {
            mainHandler.postDelayed(reloadRunnable, RULE_CHECK_INTERVAL_MS);
        }
    }

    /** A compose progress (MSG_PHOTO_THEME) goes to the photo panel. */
    public void handlePushData(Message message) {
        if (message == null || message.what != MSG_PHOTO_THEME) {
            return;
        }
        ExtraPhotoThemeInfo info = (ExtraPhotoThemeInfo) message.obj;
        if (info == null || photoDelegate == null) {
            return;
        }
        ruleShowing = true;
        photoDelegate.bindData(info);
    }

    /** The photo panel was closed: progress queries go on. */
    public void onPhotoPanelClosed() {
        ruleShowing = false;
    }

    // ---- floating icon ----

    /** 0: the content is shown again from the floating icon. */
    public void setPendingState(int state) {
        pendingState = state;
    }

    private static Long parseLong(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public void destroy() {
        init();
        initViews2();
        stopRuleCheck();
        if (interactRequest != null) {
            interactRequest.cancel();
            interactRequest = null;
        }
        mainHandler.removeCallbacksAndMessages(null);
        showToast(null);
        super.destroy();
    }
}
