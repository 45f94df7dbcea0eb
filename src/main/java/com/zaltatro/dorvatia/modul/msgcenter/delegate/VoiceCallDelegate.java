/*
 * Drives the in-call screen of a one-to-one voice call, from the "connecting" state to the
 * connected state, on a layout that starts as a ViewStub and is inflated and bound once.
 * showConnecting and showConnected must run before any tick, because they inflate the views that
 * every later step dereferences. Once connected, a main-looper Handler ticks once per second and
 * recomputes elapsed seconds from SystemClock.elapsedRealtime. Each tick refreshes the elapsed,
 * free-time and remaining-time bars and, for the caller, polls a rate-limited balance request
 * whose answer can move the deadline or end the call. Gift messages, heart taps, speaker, rule,
 * report and hang-up clicks feed the same state, and reset tears it all down.
 */
package com.zaltatro.dorvatia.modul.msgcenter.delegate;

import android.text.Spanned;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.modul.msgcenter.helper.VoiceCallLog;

import java.util.List;

public class VoiceCallDelegate extends com.zaltatro.dorvatia.modul.msgcenter.delegate.BaseMsgCenterDelegate implements android.os.Handler.Callback, android.view.View.OnClickListener {
    private static final String TAG = "VoiceCallingDelegate";
    /**
     * What the Handler message carries; handleMessage checks this value, and it is not the heart
     * button.
     */
    private static final int MSG_HEART_BEAT = 1;
    private static final int VIEW_STATE_CONNECTING = 0;
    private static final int VIEW_STATE_CONNECTED = 1;
    private static final int CALL_TYPE_NORMAL = 1;
    private static final int CALL_TYPE_MASTER = 2;
    /**
     * Default gap between balance polls, in seconds; the server can replace it with a positive
     * rate time.
     */
    private static final long DEFAULT_RATE_TIME = 30;
    /**
     * Free-time countdown values, in seconds, at which the free-time bar shakes; they are compared
     * with equality on whole-second ticks.
     */
    private static final long FREE_CALL_ALERT_HALF = 120;
    private static final long FREE_CALL_ALERT_FULL = 60;
    /**
     * Remaining-time thresholds, in seconds: below the first, the recharge bar appears; below the
     * second, the one-minute hint, recharge dialog and vibration apply.
     */
    private static final long REMAIN_TIME_ALERT_HALF = 120;
    private static final long REMAIN_TIME_ALERT_FULL = 60;
    /**
     * Seconds a callee must stay in a normal, non-voice-match call before the hang-up button ends
     * it.
     */
    private static final long MIN_CALL_DURATION = 30;

    private android.widget.TextView connectingTv;
    private android.widget.ImageView targetIv;
    private android.widget.TextView targetNameTv;
    private android.widget.ImageView meAvatarIv;
    private android.widget.TextView meNameTv;
    private android.widget.LinearLayout callingLayout;
    private android.widget.ImageView frameIv;
    private android.widget.TextView elapsedTimeTv;
    private android.widget.ImageView ruleIv;
    private android.widget.ImageView reportIv;
    private android.widget.TextView topicTv;
    private android.widget.TextView changeTopicTv;
    private android.widget.TextView rechargeTv;
    private android.widget.TextView freeTimeTv;
    private android.widget.TextView countTimeTv;
    private android.view.View freeTimeBar;
    private android.view.View remainTimeBar;
    private android.view.View speakerBar;
    private android.view.View hangUpBar;
    private android.view.View giftBar;
    private android.widget.ImageView speakerIv;
    private android.widget.TextView speakerTv;
    private android.widget.ImageView hangUpIv;
    private android.widget.TextView hangUpTv;
    private android.widget.ImageView giftIv;
    private android.widget.TextView giftTv;
    private android.widget.ImageView giftEffectIv;
    private android.animation.AnimatorSet giftAnimatorSet;
    private android.graphics.drawable.LayerDrawable speakerCallingDrawable;
    private android.graphics.drawable.LayerDrawable hangUpDrawable;
    private android.graphics.drawable.LayerDrawable giftDrawable;
    private android.graphics.drawable.LayerDrawable speakerMutedDrawable;
    private com.zaltatro.dorvatia.modul.msgcenter.helper.AudioManagerHelper.OnAudioChangeListener audioListener;

    /**
     * VIEW_STATE_CONNECTING or VIEW_STATE_CONNECTED; the hang-up rules in onClick apply only when
     * connected.
     */
    private int viewState;
    /**
     * elapsedRealtime in milliseconds when the timer started; costTime is measured from it.
     */
    private long startTime;
    /**
     * Whole seconds of call time, truncated, as computed on the last tick.
     */
    private long costTime;
    /**
     * Free-call allowance in seconds, counted from call start; 0 or less means none, which lets a
     * balance reply fill it in.
     */
    private long freeStartTime;
    /**
     * Minimum seconds between balance polls that are not forced.
     */
    private long rateTime;
    /**
     * Set while a balance request is in flight so ticks don't start a second one; all three
     * callbacks clear it.
     */
    private boolean balanceRequesting;
    private long lastBalanceRequestTime;
    /**
     * When true, the next drop below one minute of remaining time opens the recharge dialog once.
     */
    private boolean rechargeTipShown;
    /**
     * Remaining-seconds value at which the next vibration fires; it steps down by 30 after each
     * vibration.
     */
    private int vibrateTime;
    private android.os.Handler tickHandler;

    private com.zaltatro.dorvatia.allinone.common.user.entity.GuestUserInfo guestInfo;
    private com.zaltatro.dorvatia.modul.msgcenter.entity.VoiceCallHandUpNumEntity handUpNumInfo;

    private int topicIndex;
    private int callType;
    private String ruleText;

    private int connectId;
    /**
     * Deadline expressed as call-elapsed seconds, so remainTime - costTime is the time left; -1
     * means no limit and hides the remaining-time bar.
     */
    private long remainTime;

    private com.zaltatro.dorvatia.allinone.watch.gift.GiftPanelDelegate giftHelper;
    /**
     * Gift source sent to the gift panel, and also the subType that MessageInfoEvent must carry to
     * be saved.
     */
    private int eventType;

    public VoiceCallDelegate(android.app.Activity activity, com.zaltatro.dorvatia.modul.msgcenter.delegate.DelegateHost host) {
        super(activity, host);
        this.viewState = 0;
        this.rateTime = DEFAULT_RATE_TIME;
        this.callType = CALL_TYPE_NORMAL;
        this.eventType = 2;
        // Captures the page type current at construction; inflateContainer re-reads it each time
        // the screen is shown.
        this.connectId = com.zaltatro.dorvatia.modul.msgcenter.helper.MsgCallHelper.pageType;
        this.giftHelper = new com.zaltatro.dorvatia.allinone.watch.gift.GiftPanelDelegate(activity, this.connectId);
        this.giftHelper.setSource(this.eventType);
    }

    @Override
    public void bindView(android.view.View rootView) {
        super.bindView(rootView);
        if (giftHelper != null) {
            // The gift helper is bound to the root here and rebound to the inflated call view in
            // showConnected.
            giftHelper.bindView(rootView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (giftHelper != null) {
            // Tells the gift panel whether the screen is in the foreground.
            giftHelper.setForeground(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (giftHelper != null) {
            giftHelper.setForeground(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs before the gift helper is destroyed, so reset still sees a live heart layout and
        // frame animation to stop.
        reset();
        if (giftHelper != null) {
            giftHelper.destroy();
        }
        // Detaches the audio listener that inflateContainer registered.
        com.zaltatro.dorvatia.modul.msgcenter.helper.AudioManagerHelper.getInstance().removeListener(audioListener);
    }

    public void showConnecting() {
        viewState = VIEW_STATE_CONNECTING;
        // Must run first: until the stub is inflated, every view field used below is still null.
        inflateContainer();
        connectingTv.setVisibility(android.view.View.VISIBLE);
        callingLayout.setVisibility(android.view.View.GONE);
        remainTimeBar.setVisibility(android.view.View.GONE);
        freeTimeBar.setVisibility(android.view.View.GONE);
        // The heart layout stays hidden while connecting; updateHeartLayout shows it after connect
        // for voice matches only.
        heartLayout.setVisibility(android.view.View.GONE);
        loadRuleText();
        loadAvatars();
        updateGiftEntry();
    }

    public void showConnected() {
        viewState = VIEW_STATE_CONNECTED;
        // Works whether or not showConnecting ran first, since inflation happens at most once.
        inflateContainer();
        connectingTv.setVisibility(android.view.View.GONE);
        callingLayout.setVisibility(android.view.View.VISIBLE);
        // initCallData resets costTime and startTime to 0, and startTimer then stamps the real
        // start, so the first tick reads about one second.
        this.initCallData();
        this.startTimer();
        if (giftHelper != null) {
            // Rebinds the gift helper to the inflated call view, which replaced the stub held at
            // bindView time.
            giftHelper.bindView(view);
        }
    }

    private void inflateContainer() {
        // With no view there is nothing to inflate; the caller's later view accesses rely on a
        // non-null view.
        if (view == null) {
            return;
        }
        // The stub is replaced by its inflated layout only on the first call; later calls skip
        // binding and just re-show the view.
        if (view instanceof android.view.ViewStub) {
            view = ((android.view.ViewStub) view).inflate();
            // Top padding equal to the status-bar height keeps the content below the status bar.
            view.setPadding(0, com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils.getStatusBarHeight(this.getContext2()), 0, 0);
            bindReportRuleViews();
            bindTargetViews();
            bindGiftEffectView();
            bindTopicViews();
            bindRemainTimeViews();
            bindFreeTimeViews();
            bindBottomButtons();
            // The heart layout is bound last, but showConnecting still hides it after this runs.
            bindHeartLayout();
        }

        view.setVisibility(android.view.View.VISIBLE);
        // The page type is re-read each time the screen is shown, so the gift panel follows the
        // current call.
        connectId = com.zaltatro.dorvatia.modul.msgcenter.helper.MsgCallHelper.pageType;
        if (giftHelper != null) {
            giftHelper.setPageType(connectId);
        }
        refreshSpeakerIcon();

        // The listener is created once and reused, so removeListener in onDestroy receives the
        // same instance that was added.
        if (audioListener == null) {
            audioListener = new com.zaltatro.dorvatia.modul.msgcenter.helper.AudioManagerHelper.OnAudioChangeListener() {
                @Override
                public void onModeChanged() {
                    // A mode or routing change from outside, for example a headset, can change the
                    // speaker icon, so both callbacks redraw it.
                    refreshSpeakerIcon();
                }

                @Override
                public void onDeviceChanged() {
                    refreshSpeakerIcon();
                }
            };
        }
        com.zaltatro.dorvatia.modul.msgcenter.helper.AudioManagerHelper.getInstance().addListener(audioListener);
    }

    private void bindReportRuleViews() {
        reportIv = view.findViewById(com.zaltatro.dorvatia.R.id.fx_im_calling_report_iv);
        ruleIv = view.findViewById(com.zaltatro.dorvatia.R.id.fx_im_calling_rule_iv);
        // Both icons share this class's onClick, which tells them apart by view id.
        ruleIv.setOnClickListener(this);
        reportIv.setOnClickListener(this);
    }

    private void bindTargetViews() {
        targetIv = view.findViewById(com.zaltatro.dorvatia.R.id.fx_im_calling_target_iv);
        targetNameTv = view.findViewById(com.zaltatro.dorvatia.R.id.fx_im_calling_target_name_tv);
        meAvatarIv = view.findViewById(com.zaltatro.dorvatia.R.id.fx_im_calling_me_iv);
        meNameTv = view.findViewById(com.zaltatro.dorvatia.R.id.fx_im_calling_me_name_tv);
        connectingTv = view.findViewById(com.zaltatro.dorvatia.R.id.fx_im_connecting_tv);
        callingLayout = view.findViewById(com.zaltatro.dorvatia.R.id.fx_im_calling_frame_layout);
        frameIv = view.findViewById(com.zaltatro.dorvatia.R.id.fx_im_calling_frame_iv);
        elapsedTimeTv = view.findViewById(com.zaltatro.dorvatia.R.id.fx_im_calling_time_tv);
        // Starts the elapsed counter at zero before the first tick replaces it.
        elapsedTimeTv.setText("00:00");
    }

    private void bindGiftEffectView() {
        giftEffectIv = view.findViewById(com.zaltatro.dorvatia.R.id.fx_im_calling_gift_effect_iv);
    }

    private void bindTopicViews() {
        topicTv = view.findViewById(com.zaltatro.dorvatia.R.id.fx_im_calling_topic_tv);
        changeTopicTv = view.findViewById(com.zaltatro.dorvatia.R.id.fx_im_calling_change_topic_tv);
        changeTopicTv.setOnClickListener(this);
        // Starting at -1 makes the first switchTopic land on index 0.
        topicIndex = -1;
        switchTopic();
    }

    private void bindRemainTimeViews() {
        remainTimeBar = view.findViewById(com.zaltatro.dorvatia.R.id.fx_im_calling_remain_time_rl);
        countTimeTv = view.findViewById(com.zaltatro.dorvatia.R.id.fx_im_calling_count_time_tv);
        rechargeTv = view.findViewById(com.zaltatro.dorvatia.R.id.fx_im_calling_recharge_tv);
        rechargeTv.setOnClickListener(this);
    }

    private void bindFreeTimeViews() {
        freeTimeBar = view.findViewById(com.zaltatro.dorvatia.R.id.fx_im_calling_free_time_rl);
        freeTimeTv = view.findViewById(com.zaltatro.dorvatia.R.id.fx_im_calling_free_time_tv);
    }

    private void bindBottomButtons() {
        speakerBar = view.findViewById(com.zaltatro.dorvatia.R.id.fx_im_calling_bottom_speaker);
        // The three bottom buttons reuse one item layout, so each icon and label is looked up
        // inside its own bar.
        speakerIv = speakerBar.findViewById(com.zaltatro.dorvatia.R.id.fx_im_bottom_operate_iv);
        speakerTv = speakerBar.findViewById(com.zaltatro.dorvatia.R.id.fx_im_bottom_operate_tv);
        speakerBar.setOnClickListener(this);
        speakerTv.setText("免提");
        // refreshSpeakerIcon needs speakerIv, which exists only from this point on.
        refreshSpeakerIcon();

        hangUpBar = view.findViewById(com.zaltatro.dorvatia.R.id.fx_im_calling_bottom_hangup);
        hangUpIv = hangUpBar.findViewById(com.zaltatro.dorvatia.R.id.fx_im_bottom_operate_iv);
        hangUpTv = hangUpBar.findViewById(com.zaltatro.dorvatia.R.id.fx_im_bottom_operate_tv);
        hangUpIv.setImageDrawable(getHangUpDrawable());
        hangUpBar.setOnClickListener(this);
        hangUpTv.setText("挂断");

        giftBar = view.findViewById(com.zaltatro.dorvatia.R.id.fx_im_calling_bottom_gift);
        giftIv = giftBar.findViewById(com.zaltatro.dorvatia.R.id.fx_im_bottom_operate_iv);
        giftTv = giftBar.findViewById(com.zaltatro.dorvatia.R.id.fx_im_bottom_operate_tv);
        giftBar.setOnClickListener(this);
        giftIv.setImageDrawable(getGiftDrawable());
        giftTv.setText("送礼物");
    }

    private android.graphics.drawable.Drawable getSpeakerDrawable() {
        // Three icon states from the audio helper's speaker mode: MODE_IN_COMMUNICATION shows the
        // "no speaker" icon, mode 1 the selected icon, and anything else the calling icon.
        if (com.zaltatro.dorvatia.modul.msgcenter.helper.AudioManagerHelper.getInstance().getSpeakerMode() == android.media.AudioManager.MODE_IN_COMMUNICATION) {
            if (speakerMutedDrawable == null) {
                // Round-background icons are built once and cached; the selected icon is fetched
                // fresh from resources on each call.
                speakerMutedDrawable = createIconDrawable(com.zaltatro.dorvatia.R.drawable.fx_im_icon_speaker_no);
            }
            return speakerMutedDrawable;
        }
        if (com.zaltatro.dorvatia.modul.msgcenter.helper.AudioManagerHelper.getInstance().getSpeakerMode() == 1) {
            return getResources2().getDrawable(com.zaltatro.dorvatia.R.drawable.fx_im_icon_speaker_selected);
        }
        if (speakerCallingDrawable == null) {
            speakerCallingDrawable = createIconDrawable(com.zaltatro.dorvatia.R.drawable.fx_im_icon_speaker_calling);
        }
        return speakerCallingDrawable;
    }

    private android.graphics.drawable.Drawable getHangUpDrawable() {
        if (hangUpDrawable == null) {
            hangUpDrawable = createIconDrawable(com.zaltatro.dorvatia.R.drawable.fx_im_icon_hungup_limit);
        }
        return hangUpDrawable;
    }

    private android.graphics.drawable.Drawable getGiftDrawable() {
        if (giftDrawable == null) {
            giftDrawable = createIconDrawable(com.zaltatro.dorvatia.R.drawable.fx_im_icon_gift);
        }
        return giftDrawable;
    }

    /** Icon drawn on a translucent round background. */
    private android.graphics.drawable.LayerDrawable createIconDrawable(int drawableRes) {
        // A 48 dp circle with the icon inset 9 dp on every side leaves the icon a 30 dp square (48
        // - 2 × 9).
        int bgSize = com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils.dip2px(getContext2(), 48f);
        int iconInset = com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils.dip2px(getContext2(), 9f);
        android.graphics.drawable.Drawable bg = new android.graphics.drawable.ShapeDrawable(new android.graphics.drawable.shapes.OvalShape());
        // SRC mode replaces the oval's paint with the filter color, so the shape takes exactly
        // that semi-transparent color.
        bg.setColorFilter(new android.graphics.PorterDuffColorFilter(android.graphics.Color.parseColor("#1AFFFFFF"), android.graphics.PorterDuff.Mode.SRC));
        // Explicit bounds give the shape its size, since a ShapeDrawable has no intrinsic size of
        // its own.
        bg.setBounds(0, 0, bgSize, bgSize);
        android.graphics.drawable.Drawable icon = getResources2().getDrawable(drawableRes);
        android.graphics.drawable.LayerDrawable result = new android.graphics.drawable.LayerDrawable(new android.graphics.drawable.Drawable[]{bg, icon});
        // Layer 1 is the icon; layer 0, the background, fills the whole drawable.
        result.setLayerInset(1, iconInset, iconInset, iconInset, iconInset);
        return result;
    }

    private com.zaltatro.dorvatia.modul.msgcenter.widget.VoiceCallDoubleHeartLayout heartLayout;

    private void bindHeartLayout() {
        heartLayout = view.findViewById(com.zaltatro.dorvatia.R.id.fx_voice_call_double_heart_ly);
        heartLayout.setOnHeartClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Logs the heart tap with the user id and entry source before sending the request.
                com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents.onEvent(getContext2(), "fx_friends_voicematch_heart_btn_click", String.valueOf(com.zaltatro.dorvatia.allinone.common.global.GlobalUser.getKugouId()), String.valueOf(com.zaltatro.dorvatia.modul.msgcenter.helper.MsgCallHelper.enterSource));
                sendHeart();
            }
        });
    }

    private void initCallData() {
        // A forced balance request bypasses the rate limit so the deadline and free time arrive as
        // early as possible; it only fires for the caller on a non-master call.
        this.refreshBalance(true);
        this.requestHandUpNum();
        // guestInfo also gates the gift panel and saving call messages; reset clears it again.
        guestInfo = com.zaltatro.dorvatia.modul.msgcenter.helper.MsgCallHelper.getGuestUserInfo();
        loadRuleText();
        loadBackground();
        costTime = 0L;
        startTime = 0L;
        loadAvatars();
        playFrameAnimation();
        // The free allowance from the helper is used first; a balance reply fills it in only if
        // this value is 0 or less.
        freeStartTime = com.zaltatro.dorvatia.modul.msgcenter.helper.MsgCallHelper.getStartFreeTime();
        updateFreeTimeView();
        // Arms the one-time recharge dialog and the first vibration, at 59 seconds left, for this
        // call.
        rechargeTipShown = true;
        vibrateTime = 59;
        // The helper's deadline may be replaced by the balance reply, which adds costTime to the
        // server's remaining seconds.
        remainTime = com.zaltatro.dorvatia.modul.msgcenter.helper.MsgCallHelper.getRemainTime();
        updateGiftEntry();
        updateHeartLayout();
        com.zaltatro.dorvatia.allinone.common.base.AppLog.d(TAG, "initData isMaster = " + com.zaltatro.dorvatia.modul.msgcenter.helper.MsgCallHelper.isMaster + ", mRemainTime = " + remainTime + ", mStartFreeTime = " + freeStartTime + ", targetRoomId = " + com.zaltatro.dorvatia.modul.msgcenter.helper.MsgCallHelper.getTargetRoomId());
    }

    private void updateHeartLayout() {
        if (heartLayout != null) {
            // The heart buttons are shown and animated only in voice-match calls.
            if (com.zaltatro.dorvatia.modul.msgcenter.helper.MsgCallHelper.isVoiceMatch()) {
                heartLayout.setVisibility(android.view.View.VISIBLE);
                heartLayout.startAnim();
            } else {
                heartLayout.setVisibility(android.view.View.GONE);
            }
        }
    }

    private void showRechargeHint(String times) {
        if (remainTimeBar != null) {
            // Puts a fixed prefix in front of the duration phrase that the caller passes in.
            String text = "可通话时长" + times;
            android.text.SpannableString ss = new android.text.SpannableString(text);
            // highlight the part after the five-character prefix
            ss.setSpan(new android.text.style.ForegroundColorSpan(android.graphics.Color.parseColor("#02D2BB")), 5, ss.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            countTimeTv.setText(ss);
            remainTimeBar.setVisibility(android.view.View.VISIBLE);
        }
    }

    private void switchTopic() {
        List<String> topics = com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.IntimacyManager.getInstance().getCallingTopicTips();
        // Fewer than two topics means switching can't change anything, so a toast appears; a
        // single topic is still shown below.
        if (topics == null || topics.size() < 2) {
            com.zaltatro.dorvatia.allinone.common.utils.FxToast.show(getContext2(), "获取失败，请稍后再试", 1);
        }
        if (topics != null && topics.size() > 0) {
            // Cycles through the list; with 3 topics the index goes -1 → 0 → 1 → 2 → 0.
            topicIndex = (topicIndex + 1) % topics.size();
            // An empty topic leaves the previous text on screen.
            if (topicIndex >= 0 && !android.text.TextUtils.isEmpty(topics.get(topicIndex))) {
                topicTv.setText(topics.get(topicIndex));
            }
        }
    }

    private void loadRuleText() {
        // Once a non-empty rule is cached it is kept; updateTime calls this each tick, so an empty
        // rule is retried every second.
        if (!android.text.TextUtils.isEmpty(ruleText)) {
            return;
        }
        ruleText = com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.IntimacyManager.getInstance().getVoiceChatRule();
        // The rule icon appears only once rule text exists.
        ruleIv.setVisibility(android.text.TextUtils.isEmpty(ruleText) ? android.view.View.GONE : android.view.View.VISIBLE);
    }

    private void loadBackground() {
        // Loads a blurred version of the helper's background image, sized to the screen, and sets
        // it as the call view's background.
        com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader.with(getContext2())
                .load(com.zaltatro.dorvatia.modul.msgcenter.helper.MsgCallHelper.getBlurImageUrl())
                .blur(new com.zaltatro.dorvatia.allinone.base.faimage.BlurParam(com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils.getScreenWidth(getContext2()), com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils.getScreenHeight(getContext2()), 20.0f,
                        179,
                        16,
                        16,
                        16,
                        0))
                .listener(new com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback() {
                    @Override
                    public void onResult(Object result) {
                        // The generic callback casts the result to a Bitmap and passes it to the
                        // typed overload below.
                        onResult((android.graphics.Bitmap) result);
                    }

                    void onResult(android.graphics.Bitmap result) {
                        // The bitmap is scaled to the screen size; a null result leaves the
                        // current background unchanged.
                        result = com.zaltatro.dorvatia.allinone.common.utils.BitmapUtil.scaleBitmap(result, com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils.getScreenWidth(getContext2()), com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils.getScreenHeight(getContext2()));
                        if (result != null) {
                            view.setBackground(new android.graphics.drawable.BitmapDrawable(view.getResources(), result));
                        }
                    }
                })
                .request();
    }

    private void loadAvatars() {
        // The other party's avatar is requested at 200x200 and drawn as a circle, with a
        // placeholder until it loads.
        com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader.with(getContext2()).load(com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper.getSizedUrl(com.zaltatro.dorvatia.modul.msgcenter.helper.MsgCallHelper.getTargetLogo(), "200x200")).placeholder(com.zaltatro.dorvatia.R.drawable.fa_default_user_circle).circle().into(targetIv);
        targetNameTv.setText(com.zaltatro.dorvatia.modul.msgcenter.helper.MsgCallHelper.getTargetNickName());

        // The local user's avatar gets the same treatment.
        com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader.with(getContext2()).load(com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper.getSizedUrl(com.zaltatro.dorvatia.allinone.common.global.GlobalUser.getUserLogo(), "200x200")).placeholder(com.zaltatro.dorvatia.R.drawable.fa_default_user_circle).circle().into(meAvatarIv);
    }

    private void playFrameAnimation() {
        android.graphics.drawable.Drawable drawable = frameIv.getDrawable();
        com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.anim.FrameAnimDrawable animDrawable;
        // If a frame animation is already installed it is reused, so a second call keeps its
        // frames and only restarts.
        if (drawable instanceof com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.anim.FrameAnimDrawable) {
            animDrawable = (com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.anim.FrameAnimDrawable) drawable;
        } else {
            animDrawable = new com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.anim.FrameAnimDrawable();
            // 15 frames at 50 ms each make a 750 ms loop that repeats, because one-shot is off.
            int size = 15;
            com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.anim.FrameAnimDrawable.Frame[] frames = new com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.anim.FrameAnimDrawable.Frame[size];
            // first frame is the drawable set in the layout, the rest are loaded by name
            frames[0] = new VoiceCallDelegate.AnimFrame(drawable);
            for (int i = 1; i < size; i++) {
                // Frames 1 to 14 are named fx_im_calling_frame_01 to fx_im_calling_frame_14; each
                // keeps the layout drawable as a fallback.
                frames[i] = new VoiceCallDelegate.AnimFrame(drawable, java.lang.String.format(java.util.Locale.US, "fx_im_calling_frame_%02d", i), -1);
            }
            animDrawable.setFrameDuration(50);
            animDrawable.setFrames(frames);
            animDrawable.setOneShot(false);
            frameIv.setImageDrawable(animDrawable);
        }
        animDrawable.start();
    }

    private void updateTime() {
        // Elapsed time comes from the clock, not from counting ticks, so a late tick doesn't add
        // up error; integer division truncates to whole seconds.
        costTime = (android.os.SystemClock.elapsedRealtime() - startTime) / 1000;
        com.zaltatro.dorvatia.allinone.common.base.AppLog.d(TAG, "updateTime costTime = " + costTime);
        updateElapsedView();
        // callType is refreshed before the remaining-time view, because that view and the balance
        // poll are both gated on it.
        loadCallType();
        updateRemainTimeView();
        updateFreeTimeView();
        // A non-forced poll; requestBalance rate-limits it to one per rateTime seconds.
        refreshBalance(false);
        loadRuleText();
    }

    private void requestHandUpNum() {
        if (com.zaltatro.dorvatia.modul.msgcenter.helper.MsgCallHelper.isVoiceMatch()) {
            // Clears the previous notice so a stale one is never shown while the new request is
            // pending.
            handUpNumInfo = null;
            com.zaltatro.dorvatia.modul.msgcenter.protocol.VoiceCallApi.getHangUpNum(getActivity2().getClass(), new com.zaltatro.dorvatia.allinone.network.ObjectCallback<com.zaltatro.dorvatia.modul.msgcenter.entity.VoiceCallHandUpNumEntity>() {
                @Override
                public void onSuccess(com.zaltatro.dorvatia.modul.msgcenter.entity.VoiceCallHandUpNumEntity result) {
                    // A reply that arrives after the activity is gone, or that is empty, is
                    // dropped.
                    if (isActivityUnavailable() || result == null) {
                        return;
                    }
                    handUpNumInfo = result;
                }

                @Override
                public void onFail(java.lang.Integer errorCode, java.lang.String error) {
                }

                @Override
                public void onNetworkError() {
                }
            });
        }
    }

    private void refreshBalance(boolean force) {
        // Only the caller (isMaster) on a call type other than CALL_TYPE_MASTER polls the balance.
        if (com.zaltatro.dorvatia.modul.msgcenter.helper.MsgCallHelper.isMaster && callType != CALL_TYPE_MASTER) {
            requestBalance(force);
        }
    }

    private void sendHeart() {
        // Sends a heart for the current connect id; on success only the local heart is lit.
        com.zaltatro.dorvatia.modul.msgcenter.protocol.VoiceCallApi.sendHeart(getActivity2().getClass(), com.zaltatro.dorvatia.modul.msgcenter.helper.MsgCallHelper.getConnectId(), 1, new com.zaltatro.dorvatia.allinone.network.BaseStringCallback() {
            @Override
            public void onSuccess(java.lang.String result) {
                if (isActivityUnavailable() || heartLayout == null) {
                    return;
                }
                heartLayout.lightMyHeart();
            }

            @Override
            public void onFail(java.lang.Integer errorCode, java.lang.String error) {
                if (isActivityUnavailable()) {
                    return;
                }
                // Shows the server's error text when there is one, otherwise a generic message.
                com.zaltatro.dorvatia.allinone.common.utils.FxToast.showCenter(VoiceCallDelegate.this.getContext2(), android.text.TextUtils.isEmpty(error) ? "请求失败，请稍后再试" : error, 1);
            }

            @Override
            public void onNetworkError() {
                // A network error goes through onFail with a fixed code and message.
                this.onFail(100000, "当前没有网络,请检查网络设置");
            }
        });
    }

    private void requestBalance(boolean force) {
        // Only one request may be in flight; ticks during a pending request are skipped.
        if (balanceRequesting) {
            return;
        }

        // unless forced, ask at most once every rateTime seconds
        if (!force && android.os.SystemClock.elapsedRealtime() - lastBalanceRequestTime < rateTime * 1000L) {
            return;
        }

        // The timestamp is taken before the request, so the rate window runs from when it was
        // sent.
        lastBalanceRequestTime = android.os.SystemClock.elapsedRealtime();
        balanceRequesting = true;
        com.zaltatro.dorvatia.modul.msgcenter.protocol.VoiceCallApi.getLinkBalanceInfo(getActivity2().getClass(), com.zaltatro.dorvatia.modul.msgcenter.helper.MsgCallHelper.getConnectId(), (com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback) new com.zaltatro.dorvatia.allinone.network.ObjectCallback<com.zaltatro.dorvatia.modul.msgcenter.entity.VoiceCallBanlanceInfo>() {
            @Override
            public void onSuccess(com.zaltatro.dorvatia.modul.msgcenter.entity.VoiceCallBanlanceInfo result) {
                // Cleared before the activity check so later polls aren't blocked even when the
                // reply is dropped.
                balanceRequesting = false;
                if (isActivityUnavailable()) {
                    return;
                }
                if (result == null) {
                    return;
                }
                // callType is re-read so the master check below uses its current value.
                loadCallType();
                VoiceCallLog.log(TAG, "mType = " + callType + ", remainTime = " + result.getRemainTime() + ", connectType = " + result.getConnectType());
                // This branch returns after hangUp(2), so the master block below does not run and
                // cannot overwrite rateTime, remainTime and freeStartTime.
                if (result.getConnectType() == -1) {
                    hangUp(2);
                    return;
                }
                if (com.zaltatro.dorvatia.modul.msgcenter.helper.MsgCallHelper.isMaster && callType != CALL_TYPE_MASTER) {
                    if (result.getRateTime() > 0) {
                        // A non-positive rate from the server keeps the previous interval.
                        rateTime = result.getRateTime();
                    }
                    if (result.getRemainTime() > 0) {
                        // Server seconds plus elapsed seconds give the call-elapsed deadline; for
                        // example, 90 seconds left reported at costTime 40 gives remainTime 130.
                        remainTime = result.getRemainTime() + costTime;
                    } else if (result.getRemainTime() == 0) {
                        // Zero seconds left ends the call, but the free-time update below still
                        // runs.
                        hangUp(2);
                    } else {
                        // A negative remaining time becomes -1, which updateRemainTimeView treats
                        // as unlimited.
                        remainTime = -1;
                    }
                    // The server's coupon time is taken only when no free allowance is known yet.
                    if (freeStartTime <= 0) {
                        freeStartTime = result.getCouponRemainTime();
                    }
                }
            }

            @Override
            public void onFail(java.lang.Integer errorCode, java.lang.String error) {
                balanceRequesting = false;
                com.zaltatro.dorvatia.allinone.common.base.AppLog.d(TAG, "getLinkBanlanceInfo onFail:" + error);
                // This code also ends the call, after showing the server's message on the
                // application context, if there is one.
                if (errorCode == 1400010) {
                    if (!android.text.TextUtils.isEmpty(error)) {
                        com.zaltatro.dorvatia.allinone.common.utils.FxToast.show(com.zaltatro.dorvatia.allinone.common.base.AppFacade.getApplication(), error, 1);
                    }
                    hangUp(2);
                }
            }

            @Override
            public void onNetworkError() {
                balanceRequesting = false;
            }
        });
    }

    private void loadCallType() {
        callType = com.zaltatro.dorvatia.modul.msgcenter.helper.MsgCallHelper.getCallType();
    }

    private void updateFreeTimeView() {
        if (!com.zaltatro.dorvatia.modul.msgcenter.helper.MsgCallHelper.isMaster) {
            freeTimeBar.setVisibility(android.view.View.GONE);
        } else {
            // Free seconds left. For example, with 300 free seconds, at costTime 180 the value is
            // 120 and the bar shakes; it shakes again at 60.
            long countTime = freeStartTime - costTime;
            // When the allowance is used up or was never set, the bar is hidden.
            if (countTime > 0) {
                if (countTime == FREE_CALL_ALERT_HALF) {
                    shakeFreeTimeView();
                } else if (countTime == FREE_CALL_ALERT_FULL) {
                    shakeFreeTimeView();
                }
                freeTimeTv.setText("剩余 " + com.zaltatro.dorvatia.allinone.common.utils.StringUtils2.formatDuration(countTime));
                freeTimeBar.setVisibility(android.view.View.VISIBLE);
            } else {
                freeTimeBar.setVisibility(android.view.View.GONE);
            }
        }
    }

    private void shakeFreeTimeView() {
        if (freeTimeBar != null) {
            // Rocks the bar between +10° and -10° three times over 800 ms and ends level.
            android.animation.ObjectAnimator oa = android.animation.ObjectAnimator.ofFloat(freeTimeBar, android.view.View.ROTATION, 0, 10f, 0, -10f, 0, 10f, 0, -10f, 0, 10f, 0, -10f, 0);
            oa.setDuration(800).start();
        }
    }

    private void updateElapsedView() {
        elapsedTimeTv.setText(com.zaltatro.dorvatia.allinone.common.utils.StringUtils2.formatDuration(costTime));
    }

    private void updateRemainTimeView() {
        if (!com.zaltatro.dorvatia.modul.msgcenter.helper.MsgCallHelper.isMaster) {
            remainTimeBar.setVisibility(android.view.View.GONE);
        } else {
            // Only limited calls of a non-master type count down; otherwise the bar is hidden and
            // the alerts are re-armed.
            if (remainTime > -1 && callType != CALL_TYPE_MASTER) {
                long countTime = remainTime - costTime;
                // With two minutes or more left, the bar hides and the recharge dialog and
                // vibration re-arm, so topping up resets them for the next drop.
                if (countTime >= REMAIN_TIME_ALERT_HALF) {
                    rechargeTipShown = true;
                    vibrateTime = 59;
                    remainTimeBar.setVisibility(android.view.View.GONE);
                } else {
                    // The statistics event fires only when the bar goes from hidden to visible,
                    // not on every tick.
                    if (remainTimeBar.getVisibility() == android.view.View.GONE) {
                        com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents.onEvent(getContext2(), FAStatisticsKey.fx_msgcenter_voicecall_recharge_tips_show.getKey(), String.valueOf(com.zaltatro.dorvatia.modul.msgcenter.helper.MsgCallHelper.enterSource));
                    }
                    remainTimeBar.setVisibility(android.view.View.VISIBLE);
                    if (countTime < REMAIN_TIME_ALERT_FULL) {
                        showRechargeHint("不足1分钟");
                        // The recharge dialog opens once per drop below one minute; the flag is
                        // re-armed only when time climbs back to one minute or more.
                        if (rechargeTipShown) {
                            rechargeTipShown = false;
                            startRecharge();
                        }
                        // vibrate at 59s and again at 29s left
                        if (countTime == vibrateTime && vibrateTime > 0) {
                            com.zaltatro.dorvatia.allinone.common.base.AppLog.d(TAG, "vibrate mVibratorTime = " + vibrateTime);
                            vibrateTime = vibrateTime - 30;
                            com.zaltatro.dorvatia.allinone.common.utils.VibrateUtils.vibrate(getContext2(), 500);
                        }
                    } else {
                        // Between one and two minutes left, the two-minute hint shows and the
                        // one-minute alerts re-arm.
                        showRechargeHint("不足2分钟");
                        rechargeTipShown = true;
                        vibrateTime = 59;
                    }
                }
            } else {
                remainTimeBar.setVisibility(android.view.View.GONE);
                rechargeTipShown = true;
                vibrateTime = 59;
            }
        }
    }

    private void updateGiftEntry() {
        // && binds tighter than ||, so the gift button shows if the local user has a room id above
        // 0, or if the target's room id is above 0.
        boolean isGiftEntryVisible = com.zaltatro.dorvatia.allinone.common.global.GlobalUser.getUserInfo() != null
                && com.zaltatro.dorvatia.allinone.common.global.GlobalUser.getUserInfo().getRoomId() > 0
                || com.zaltatro.dorvatia.modul.msgcenter.helper.MsgCallHelper.getTargetRoomId() > 0;
        giftBar.setVisibility(isGiftEntryVisible ? android.view.View.VISIBLE : android.view.View.GONE);
        loadCallType();
    }

    private void startRecharge() {
        // Picks 1 or 2 at random, giving a suggested top-up of 30000 or 60000 coins (count × 100 ×
        // 300).
        int rechargeCount = new java.util.Random().nextInt(2) + 1;
        long coinValue = rechargeCount * 100 * 300L;
        com.zaltatro.dorvatia.allinone.common.base.AppLog.d(TAG, "startRecharge coin = " + coinValue);
        // Opens the charge dialog at once with that coin amount and a from value of 18.
        com.zaltatro.dorvatia.allinone.watch.charge.ChargeDialogBuilder.with(getContext2()).setFrom(18).setAutoShow(true).setCoin(coinValue).show();
    }

    public void handleGiftMsgs(com.zaltatro.common.msgcenter.entity.MsgEntity[] entities, boolean isTimeMachine, int distanceToLast) {
        // A null or empty batch is ignored, and so are null entries inside it.
        if (entities == null || entities.length <= 0) {
            return;
        }

        for (com.zaltatro.common.msgcenter.entity.MsgEntity entity : entities) {
            if (entity == null) {
                continue;
            }
            com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ChatMsgEntityForUI chatMsg = new com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ChatMsgEntityForUI(entity);
            // Only messages of type 11 whose business data is a gift with a non-empty image URL
            // trigger the effect.
            if (chatMsg.fxMsgType == 11) {
                com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MsgExtInfo extInfo = chatMsg.getMsgExtInfo();
                if (extInfo != null && extInfo.getExtBusinessData() instanceof com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.GiftMsgBusinessExt) {
                    String url = ((com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.GiftMsgBusinessExt) extInfo.getExtBusinessData()).url;
                    if (!android.text.TextUtils.isEmpty(url)) {
                        fetchGiftEffect(url);
                    }
                }
            }
        }
    }

    private void fetchGiftEffect(String url) {
        // Each gift forces a balance refresh outside the rate limit, then loads the effect image.
        refreshBalance(true);
        com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils.post(() -> loadGiftEffect(url));
    }

    private void loadGiftEffect(String url) {
        displayGiftEffect(url);
    }

    private void displayGiftEffect(String giftUrl) {
        // A null URL does nothing; handleGiftMsgs already filters empty ones.
        if (giftUrl != null) {
            com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader.with(getContext2()).load(giftUrl).listener(new com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback() {
                @Override
                public void onResult(Object result) {
                    onResult((android.graphics.Bitmap) result);
                }

                void onResult(android.graphics.Bitmap result) {
                    if (giftEffectIv != null && result != null) {
                        // A running effect is cancelled before the new bitmap goes in, so the
                        // newest gift's animation restarts from the start.
                        if (giftAnimatorSet != null) {
                            giftAnimatorSet.cancel();
                        }
                        giftEffectIv.setImageBitmap(result);
                        playGiftAnimation();
                    }
                }
            }).request();
        }
    }

    private void playGiftAnimation() {
        giftEffectIv.setVisibility(android.view.View.VISIBLE);
        // Fade in over 500 ms.
        android.animation.ObjectAnimator fadeInAnim = android.animation.ObjectAnimator.ofFloat(giftEffectIv, android.view.View.ALPHA, 0f, 1f);
        fadeInAnim.setDuration(500);
        // Rocks ±15° six times over 3000 ms.
        android.animation.ObjectAnimator rotationAnim = android.animation.ObjectAnimator.ofFloat(giftEffectIv, android.view.View.ROTATION, 0f, 15f, 0f, -15f, 0f, 15f, 0f, -15f, 0f, 15f, 0f, -15f, 0f);
        rotationAnim.setDuration(3000);
        // Fade out over 1000 ms, after which the view is hidden.
        android.animation.ObjectAnimator fadeOutAnim = android.animation.ObjectAnimator.ofFloat(giftEffectIv, android.view.View.ALPHA, 1f, 0f);
        fadeOutAnim.setDuration(1000);
        fadeOutAnim.addListener(new com.zaltatro.dorvatia.allinone.common.utils.AnimUtils.SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                giftEffectIv.setVisibility(android.view.View.GONE);
            }
        });
        giftAnimatorSet = new android.animation.AnimatorSet();
        giftAnimatorSet.setInterpolator(new android.view.animation.LinearInterpolator());
        // Both after() calls tie to the fade-out, so the fade-in and the rotation start together
        // and the fade-out begins when both have ended, about 4 seconds in all.
        giftAnimatorSet.play(fadeOutAnim).after(rotationAnim).after(fadeInAnim);
        giftAnimatorSet.start();
    }

    public void openGiftPanel() {
        // The panel needs guestInfo, which exists only between initCallData and reset.
        if (giftHelper != null && guestInfo != null) {
            giftHelper.showForUser(guestInfo, guestInfo.getRoomId());
        }
    }

    private void switchSpeaker() {
        // The audio helper toggles the routing, and the icon is then redrawn from the new mode.
        com.zaltatro.dorvatia.modul.msgcenter.helper.AudioManagerHelper.getInstance().switchSpeaker(getContext2());
        refreshSpeakerIcon();
    }

    private void refreshSpeakerIcon() {
        speakerIv.setImageDrawable(getSpeakerDrawable());
    }

    private void hangUp(int type) {
        com.zaltatro.dorvatia.allinone.common.base.AppLog.d(TAG, "hangUp endType = " + type);
        // The end type is stored on the helper before the host is told to act, so the host's
        // handling of action 7 can read it; user taps pass 0 and the balance checks pass 2.
        com.zaltatro.dorvatia.modul.msgcenter.helper.MsgCallHelper.endType = type;
        host.onAction(7);
    }

    /**
     * Returns whole seconds since connect, as of the last tick.
     */
    public long getCostTime() {
        return costTime;
    }

    public void reset() {
        // Stopping the timer first means no tick can run against the state being cleared.
        stopTimer();
        // Each view is null-checked because reset can run from onDestroy before the stub was ever
        // inflated.
        if (heartLayout != null) {
            heartLayout.release();
            heartLayout.setVisibility(android.view.View.GONE);
        }
        if (frameIv != null) {
            android.graphics.drawable.Drawable drawable = frameIv.getDrawable();
            if (drawable instanceof com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.anim.FrameAnimDrawable) {
                ((com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.anim.FrameAnimDrawable) drawable).stop();
            }
        }
        if (elapsedTimeTv != null) {
            elapsedTimeTv.setText("00:00");
        }
        if (view != null) {
            view.setVisibility(android.view.View.GONE);
        }
        // Counters and flags go back to their constructor or idle values; the next showConnected
        // sets them again through initCallData.
        callType = CALL_TYPE_NORMAL;
        balanceRequesting = false;
        lastBalanceRequestTime = 0L;
        handUpNumInfo = null;
        guestInfo = null;
        viewState = VIEW_STATE_CONNECTING;
        costTime = 0L;
        startTime = 0L;
        freeStartTime = 0L;
        if (freeTimeBar != null) {
            freeTimeBar.setVisibility(android.view.View.GONE);
        }
        if (callingLayout != null) {
            callingLayout.setVisibility(android.view.View.GONE);
        }
        if (remainTimeBar != null) {
            remainTimeBar.setVisibility(android.view.View.GONE);
        }
        rechargeTipShown = false;
        remainTime = 0L;
    }

    private void showRuleDialog() {
        android.app.Dialog d = com.zaltatro.dorvatia.allinone.common.utils.DialogUtils.showTipDialog(getContext2(), "语音通话规则", ruleText, null);
        // Left-aligns the dialog's message text, which the tip dialog otherwise aligns its own
        // way.
        android.widget.TextView tv = d.findViewById(android.R.id.message);
        tv.setTextAlignment(android.view.View.TEXT_ALIGNMENT_TEXT_START);
    }

    private void openReport() {
        // Passes the target user id with report_src and jump_source both set to 1 to the report
        // screen.
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putLong("starid", com.zaltatro.dorvatia.modul.msgcenter.helper.MsgCallHelper.getTargetUserId());
        bundle.putInt("report_src", 1);
        bundle.putInt("jump_source", 1);
        com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter.showReportActivityWithBundle(this.activity, bundle);
    }

    public void showHangUpTooShortDialog() {
        com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2.showConfirmDialog(getContext2(), "通话不足30秒", "为保障拨打方体验，通话前30秒不可挂断哦", "知道了", null);
    }

    /**
     * Does nothing without a notice; after showing it, the notice is cleared, so the next hang-up
     * tap ends the call.
     */
    public void showHangUpNoticeDialog() {
        if (handUpNumInfo == null) {
            return;
        }
        java.lang.String title = handUpNumInfo.title;
        java.lang.String content = handUpNumInfo.content;
        com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2.showConfirmDialog(getContext2(), title, content, "知道了", null);
        handUpNumInfo = null;
    }

    private void startTimer() {
        // The start is stamped before the first tick is queued; updateTime measures costTime from
        // here.
        startTime = android.os.SystemClock.elapsedRealtime();
        if (tickHandler == null) {
            // Created once, on the main looper, with this delegate as its callback; later calls
            // reuse it.
            tickHandler = new android.os.Handler(android.os.Looper.getMainLooper(), this);
        }
        scheduleTick();
    }

    private void stopTimer() {
        if (tickHandler != null) {
            // Removing every pending message breaks the self-rescheduling chain, so ticks stop.
            tickHandler.removeCallbacksAndMessages(null);
        }
    }

    private void scheduleTick() {
        if (tickHandler != null) {
            android.os.Message message = android.os.Message.obtain();
            message.what = MSG_HEART_BEAT;
            // One tick a second; handleMessage queues the next one.
            tickHandler.sendMessageDelayed(message, 1000);
        }
    }

    @Override
    public void onNoticeMsg(com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.NoticeMsgBusinessExt extInfo) {
        super.onNoticeMsg(extInfo);
        // Only notices for the current connect id count; subType 17 with comment type 3 lights the
        // other party's heart.
        if (extInfo != null && extInfo.connectId == com.zaltatro.dorvatia.modul.msgcenter.helper.MsgCallHelper.getConnectId()) {
            if (heartLayout != null && extInfo.subType == 17 && extInfo.fromCommentType == 3) {
                heartLayout.lightTargetHeart();
            }
        }
    }

    @Override
    public boolean handleMessage(android.os.Message msg) {
        if (msg.what == MSG_HEART_BEAT) {
            // The next tick is queued before updating, so a tick that hangs up through the host
            // still leaves a tick pending until stopTimer runs.
            scheduleTick();
            updateTime();
        }
        // Returning false leaves the message unconsumed for the Handler's own handleMessage, which
        // here has no override.
        return false;
    }

    @Override
    public void onClick(android.view.View v) {
        if (v == null) return;
        // Taps that ClickThrottle refuses are dropped, so a quick double tap acts only once.
        if (!com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle.tryAcquire()) return;
        if (v.getId() == com.zaltatro.dorvatia.R.id.fx_im_calling_rule_iv) {
            // Voice matches show the host's rule screen; other calls show the cached rule text in
            // a dialog.
            if (com.zaltatro.dorvatia.modul.msgcenter.helper.MsgCallHelper.isVoiceMatch() && host != null) {
                host.showVoiceMatchRule();
            } else {
                showRuleDialog();
            }
        } else if (v.getId() == com.zaltatro.dorvatia.R.id.fx_im_calling_report_iv) {
            openReport();
        } else if (v.getId() == com.zaltatro.dorvatia.R.id.fx_im_calling_change_topic_tv) {
            com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents.onEvent(getContext2(), FAStatisticsKey.fx_msgcenter_voicecall_change_topic_btn_click.getKey(), String.valueOf(com.zaltatro.dorvatia.modul.msgcenter.helper.MsgCallHelper.enterSource));
            switchTopic();
        } else if (v.getId() == com.zaltatro.dorvatia.R.id.fx_im_calling_recharge_tv) {
            startRecharge();
        } else if (v.getId() == com.zaltatro.dorvatia.R.id.fx_im_calling_bottom_speaker) {
            switchSpeaker();
        } else if (v.getId() == com.zaltatro.dorvatia.R.id.fx_im_calling_bottom_hangup) {
            if (com.zaltatro.dorvatia.modul.msgcenter.helper.MsgCallHelper.isVoiceMatch()) {
                // For voice matches, a connected call shorter than the server's hangUpNoticeSecond
                // first shows the notice; for example, a limit of 20 at costTime 12 shows it, and
                // the next tap hangs up.
                if (viewState != VIEW_STATE_CONNECTING && handUpNumInfo != null && handUpNumInfo.textIsNotEmpty() && costTime < handUpNumInfo.hangUpNoticeSecond) {
                    showHangUpNoticeDialog();
                } else {
                    hangUp(0);
                }
            } else if (!com.zaltatro.dorvatia.modul.msgcenter.helper.MsgCallHelper.isMaster && viewState != VIEW_STATE_CONNECTING && callType != CALL_TYPE_MASTER && costTime < MIN_CALL_DURATION) {
                showHangUpTooShortDialog();
            } else {
                hangUp(0);
            }
        } else if (v.getId() == com.zaltatro.dorvatia.R.id.fx_im_calling_bottom_gift) {
            openGiftPanel();
        }
    }

    public void onEventMainThread(com.zaltatro.dorvatia.modul.me.entity.RechargeEvent event) {
        // After a recharge, the balance is refetched at once, outside the rate limit.
        refreshBalance(true);
    }

    public void onEventMainThread(com.zaltatro.dorvatia.allinone.watch.msgcenter.event.MessageInfoEvent messageInfoEvent) {
        // Messages are saved only while a call has guest info, and only for the eventType subtype.
        if (guestInfo == null) {
            return;
        }
        if (messageInfoEvent == null || messageInfoEvent.subType != eventType) {
            return;
        }

        // The room id is the guest's if above 0, otherwise the local user's, or 0 when no user
        // info exists.
        int parentId = com.zaltatro.dorvatia.allinone.common.global.GlobalUser.getUserInfo() == null ? 0 : com.zaltatro.dorvatia.allinone.common.global.GlobalUser.getUserInfo().getRoomId();
        // The last argument is 4 for voice-match calls and 3 otherwise.
        com.zaltatro.dorvatia.allinone.watch.msgcenter.util.MsgCenterDataStore.saveCallMessage(guestInfo.getKugouId(), messageInfoEvent.content, messageInfoEvent.title, guestInfo.getRoomId() > 0 ? guestInfo.getRoomId() : parentId, com.zaltatro.dorvatia.modul.msgcenter.helper.MsgCallHelper.getConnectId(), com.zaltatro.dorvatia.modul.msgcenter.helper.MsgCallHelper.isVoiceMatch() ? 4 : 3);
    }

    /**
     * One frame of the calling animation: it prefers a skin bitmap looked up by name and falls
     * back to the drawable it was given.
     */
    public static class AnimFrame implements com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.anim.FrameAnimDrawable.Frame {
        private final android.graphics.drawable.Drawable drawable;
        private final int durationMs;
        private final java.lang.String frameName;

        public AnimFrame(android.graphics.drawable.Drawable drawable, java.lang.String frameName, int durationMs) {
            this.drawable = drawable;
            this.durationMs = durationMs;
            this.frameName = frameName;
        }

        public AnimFrame(android.graphics.drawable.Drawable drawable) {
            // Frame 0 uses an empty name, so getBitmap goes straight to the drawable.
            this(drawable, "", -1);
        }

        @Override
        public android.graphics.Bitmap getBitmap() {
            if (!android.text.TextUtils.isEmpty(frameName)) {
                // A named frame is looked up in the skin resources first; if none is found, the
                // drawable is used.
                android.graphics.Bitmap bitmap = com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager.getInstance(DorvatiaRouter.getContext()).getBitmap(frameName);
                if (bitmap != null) {
                    return bitmap;
                }
            }
            // Only a BitmapDrawable can supply a bitmap; any other drawable type yields null.
            if (drawable instanceof android.graphics.drawable.BitmapDrawable) {
                return ((android.graphics.drawable.BitmapDrawable) drawable).getBitmap();
            }
            return null;
        }

        @Override
        public int getDuration() {
            return durationMs;
        }
    }
}
