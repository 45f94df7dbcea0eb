/*
 * Shows a timed clan PK banner in the live room. It fetches the room's clan PK rules, then on each
 * PK progress tick picks the rule whose time window covers the elapsed seconds, works out a stage
 * and a remaining-second count, renders styled text into the shared ArtPkInfo's mClanPkTopic and
 * forwards message 12015 carrying the stage. PK start, or a switch to PK mode, schedules rule
 * loading one second later through the weak-referenced handler, and a failed or empty load is
 * retried at most once per cycle. The rules list, pkStage, topicBuilder and lastSyncTime are
 * shared by these paths; clearState resets them and drops pending handler messages on PK end, a
 * mode change or destroy.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.delegate;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.helper.FontManager;
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode;
import com.zaltatro.dorvatia.allinone.common.network.http.callback.ListCallback;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.ArtPkInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.ClanPkRuleInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.CustomTypefaceSpan;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.PkScoreHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.listener.PkProgressListener;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.protocol.ClanPkRuleProtocol;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.PkStateListener;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 艺人PK业务互动类型主题栏显示
 */
public class ClanPkTopicDelegate extends ResettableMediaDelegate implements PkProgressListener, PkStateListener {
    private static final String TAG = ClanPkTopicDelegate.class.getSimpleName();
    /**
     * Passed to every PkScoreHelper and LiveRoomStateHelper call so the delegate reads the PK data
     * of the matching room side.
     */
    private boolean isAnchorRoom;
    //高亮颜色
    private String highlightColor = "#F8E71C";
    //存储互动业务规则
    private List<ClanPkRuleInfoEntity> rules = new ArrayList<>();
    //游戏阶段 0:无 1:倒计时 2:剩余时间
    private int pkStage = 0;
    /**
     * Message 1 triggers loadRules and message 3 a deferred sendTopicUpdate. The handler is
     * created during field initialisation, so it runs on the looper of the thread that constructs
     * the delegate.
     */
    private PkTopicHandler handler = new PkTopicHandler(this);
    //主题
    private SpannableStringBuilder topicBuilder = new SpannableStringBuilder();
    /**
     * Set while a rule request is in flight, so repeated message 1 deliveries do not start
     * parallel requests; both callbacks reset it.
     */
    private boolean requesting;
    /**
     * Counts failed loads since the last clearState. Only the first failure schedules a retry.
     */
    private int retryCount;
    /**
     * Stamped when a PK starts. sendTopicUpdate holds back topic messages until three seconds have
     * passed since this value.
     */
    private long lastSyncTime;

    public ClanPkTopicDelegate(Activity activity, LiveRoomHost liveRoomHost, boolean isAnchorRoom) {
        super(activity, liveRoomHost);
        this.isAnchorRoom = isAnchorRoom;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Also removes queued handler messages, so no loadRules or topic update runs after
        // teardown.
        clearState();
    }

    @Override
    public void onDestroy2() {
        clearState();
    }

    private void clearState() {
        topicBuilder.clear();
        retryCount = 0;
        lastSyncTime = 0;
        pkStage = 0;
        rules.clear();
        // A null token removes every pending message, both the rule loads (1) and the deferred
        // updates (3).
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRoomModeChanged(LiveRoomMode mode) {
        if (mode == LiveRoomMode.PK) {
            // Loading is skipped only for a clan PK whose feature is turned off. Any other PK
            // still schedules message 1, and loadRules then returns early if clan PK is disabled.
            if (!PkScoreHelper.isClanPkEnabled(isAnchorRoom) && PkScoreHelper.isClanPk(isAnchorRoom))
                return;
            lastSyncTime = SystemClock.elapsedRealtime();
            // The one-second delay lets the PK state settle before loadRules reads the room id and
            // pk id.
            handler.sendEmptyMessageDelayed(1, 1000);
        } else {
            clearState();
        }
    }

    @Override
    public void onCountdownTick(long countdownTime, long totalTime) {
    }

    @Override
    public void onPkStart() {
        // Start and end events are handled only in mobile live. Other room types rely on
        // onRoomModeChanged.
        if (!LiveRoomStateHelper.isMobileLive()) return;
        if (!PkScoreHelper.isClanPkEnabled(isAnchorRoom) && PkScoreHelper.isClanPk(isAnchorRoom))
            return;
        lastSyncTime = SystemClock.elapsedRealtime();
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    @Override
    public void onPkEnd() {
        if (!LiveRoomStateHelper.isMobileLive()) return;
        clearState();
    }

    @Override
    public void onPkProgress(long pkProgressTime, long pkTicket) {
        // Nothing is rendered until rules have been loaded for an enabled clan PK.
        if (!isPkActive()) return;
        ArtPkInfo artPkInfo = LiveRoomStateHelper.getArtPkInfo(isAnchorRoom);
        if (artPkInfo == null) return;
        // Elapsed whole seconds of the PK, from progress in milliseconds. For example, progress
        // 120000 gives 120. Rule windows below are matched against this value.
        int seconds = (int) (pkProgressTime / 1000);
        ClanPkRuleInfoEntity currentRule = findRule(pkProgressTime, seconds);
        if (currentRule != null) {
            // Kept in a field because sendTopicUpdate, including a deferred call from message 3,
            // sends the latest stage.
            pkStage = getStage(currentRule, seconds, pkTicket);
            int countDownTime = getRemainingSeconds(artPkInfo, currentRule, pkStage, seconds);
            buildTopicText(currentRule, countDownTime, pkStage, artPkInfo);
            sendTopicUpdate();
        } else {
            // Outside every rule window the stage resets. The topic is cleared and an update sent
            // only if a topic is currently shown.
            pkStage = 0;
            clearClanTopic(artPkInfo);
        }
    }

    private ClanPkRuleInfoEntity findRule(long progress, int seconds) {
        // progress is used only for this guard. Matching is done on the whole-second value.
        if (progress <= 0) return null;
        ClanPkRuleInfoEntity result = null;
        if (rules.isEmpty()) {
            return null;
        }
        for (ClanPkRuleInfoEntity entity : rules) {
            // Each window is half-open: with start 60, countdown 30 and show 60 it covers seconds
            // 60 to 149, and second 150 no longer matches. The first matching rule in list order
            // wins.
            int maxRange = entity.startSecond + entity.countDownSeconds + entity.showSeconds;
            if (seconds >= entity.startSecond && seconds < maxRange) {
                result = entity;
                break;
            }
        }
        return result;
    }

    private boolean isPkActive() {
        return PkScoreHelper.isClanPk(isAnchorRoom) && PkScoreHelper.isClanPkEnabled(isAnchorRoom) && !rules.isEmpty();
    }

    public void onDetach() {

    }

    public void loadRules() {
        if (!PkScoreHelper.isClanPkEnabled(isAnchorRoom)) return;
        final long roomId = LiveRoomStateHelper.getRoomId();
        if (roomId <= 0) return;
        String pkId = PkScoreHelper.getClanPkId(isAnchorRoom);
        if (!TextUtils.isEmpty(pkId)) {
            if (requesting) return;
            requesting = true;
            // The room id is captured before the request, so a response that arrives after the
            // user has changed room can be detected and dropped.
            new ClanPkRuleProtocol(getContext2()).requestClanPkRule(roomId, pkId, new ListCallback<ClanPkRuleInfoEntity>() {
                @Override
                public void onSuccess(List<ClanPkRuleInfoEntity> list) {
                    if (isActivityUnavailable()) return;
                    requesting = false;
                    // A response for a room the user has left is discarded. requesting has already
                    // been cleared, so a new load can start.
                    if (roomId != LiveRoomStateHelper.getRoomId()) return;
                    if (list == null || list.isEmpty()) {
                        // An empty rule list is handled as a failure, so it goes through the same
                        // single retry.
                        onFail(200002, "数据异常");
                        return;
                    }
                    applyRules(list);
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    if (isActivityUnavailable()) return;
                    requesting = false;
                    scheduleNextCheck();
                }

                @Override
                public void onNetworkError() {
                    // A network error takes the same path as a server failure.
                    onFail(100000, "当前没有网络,请检查网络设置");
                }
            });
        }
    }

    private void scheduleNextCheck() {
        retryCount++;
        // Only the first failure (count 1) reschedules. Later failures give up until clearState
        // resets the counter.
        if (retryCount > 1) return;
        ArtPkInfo artPkInfo = LiveRoomStateHelper.getArtPkInfo(isAnchorRoom);
        // The retry is aimed at progress value 60: progress 20 gives a delay of (60 - 20) * 1000 =
        // 40000 ms. At progress 60 or later, or with no PK info, no retry is scheduled.
        if (artPkInfo != null && artPkInfo.progress < 60)
            handler.sendEmptyMessageDelayed(1, (60 - artPkInfo.progress) * 1000);
    }

    private void applyRules(List<ClanPkRuleInfoEntity> list) {
        if (list == null || list.isEmpty()) return;
        // Existing rules are replaced, not merged. If every entry is rejected the list stays
        // empty, and isPkActive then stops all rendering.
        rules.clear();
        int k = list.size();
        // At most the first three entries of the response are considered. Entries that fail
        // isRuleValid or have a businessType other than 1, 2 or 3 are skipped and do not count
        // toward the next slot.
        for (int i = 0; i < 3; i++) {
            if (k <= i) return;
            ClanPkRuleInfoEntity tmp = list.get(i);
            //规则设置异常
            if (!isRuleValid(tmp)) continue;
            if (tmp.businessType == 1 || tmp.businessType == 2 || tmp.businessType == 3) rules.add(tmp);
        }
    }

    /**
     * @param stage 0:无 1:倒计时 2:剩余时间
     */
    private int getRemainingSeconds(ArtPkInfo artPkInfo, ClanPkRuleInfoEntity currentRule, int stage, int duration) {
        // Stage 1 of a ticket rule (type 3) counts down to the end of the whole window, and other
        // types count to the end of the countdown part. Stage 2 always counts to the window end,
        // and stage 0 gives 0. With start 60, countdown 30, show 60 and second 75: a non-ticket
        // rule gives 60+30-75 = 15, and a ticket rule gives 150-75 = 75.
        boolean isTicket = currentRule.businessType == 3;//判断是否为内票展示
        int second = 0;
        if (currentRule == null || artPkInfo == null) return second;
        switch (stage) {
            case 1:
                if (isTicket)
                    second = currentRule.startSecond + currentRule.countDownSeconds + currentRule.showSeconds - duration;
                else
                    second = currentRule.startSecond + currentRule.countDownSeconds - duration;
                break;
            case 2:
                second = currentRule.startSecond + currentRule.countDownSeconds + currentRule.showSeconds - duration;
                break;
        }
        return second;
    }

    private int getStage(ClanPkRuleInfoEntity currentRule, int tm, long pkTicket) {
        // For time-based rules, stage 0 means before start, 1 means in the countdown and 2 means
        // in the show period. With start 60, countdown 30 and show 60, second 75 gives 1, 100
        // gives 2 and 150 gives 0.
        if (currentRule == null) return 0;
        int startSecond = currentRule.startSecond;
        int countDownSeconds = currentRule.countDownSeconds;
        int showSeconds = currentRule.showSeconds;

        int result = 0;
        int maxRemainingShowTime = startSecond + countDownSeconds + showSeconds;
        int minCountDownPlayTime = startSecond + countDownSeconds;

        if (tm < maxRemainingShowTime) {
            boolean isTicket = currentRule.businessType == 3;//判断是否为内票展示
            // A ticket rule ignores the countdown/show split. It stays in stage 1 until the PK's
            // tickets reach ticketCount, then switches to 2 for the rest of the window.
            if (isTicket) {
                if (pkTicket < currentRule.ticketCount) {
                    result = 1;
                } else {
                    result = 2;
                }
            } else {
                if (tm < startSecond) {
                    result = 0;
                } else if (tm >= startSecond && tm < minCountDownPlayTime) {
                    result = 1;
                } else if (tm >= minCountDownPlayTime && tm < maxRemainingShowTime) {
                    result = 2;
                }
            }
        }
        return result;
    }

    /**
     * @return true可执行规则，false非正常规则
     */
    private boolean isRuleValid(ClanPkRuleInfoEntity entity) {
        // A rule is usable only while PK info exists, the stage is "pk", the window has not
        // already ended and every duration is non-negative. The check uses the progress at load
        // time, so rules whose window is over by then are dropped.
        ArtPkInfo artPkInfo = LiveRoomStateHelper.getArtPkInfo(isAnchorRoom);
        if (artPkInfo == null || entity == null) return false;
        if (!TextUtils.equals("pk", artPkInfo.stage)) return false;

        int start = entity.startSecond;
        int coundDown = entity.countDownSeconds;
        int showing = entity.showSeconds;

        // Progress equal to the window end still passes; only a strictly later value rejects the
        // rule.
        if (artPkInfo.progress > start + coundDown + showing) return false;
        if (start < 0) return false;
        if (showing < 0) return false;
        if (coundDown < 0) return false;
        return true;
    }

    private void sendTopicUpdate() {
        ArtPkInfo artPkInfo = LiveRoomStateHelper.getArtPkInfo(isAnchorRoom);
        if (artPkInfo != null) {
            // A custom topic set on the PK takes priority, so clan topic updates are suppressed
            // while it is present.
            if (!TextUtils.isEmpty(artPkInfo.mCustomTopic)) {
                AppLog.debug(TAG, "sendUpdatePKTopicMessage fail, mCustomTopic not empty");
                return;
            }
            if (!TextUtils.equals("pk", artPkInfo.stage)) return;
        }
        // Within the first three seconds after lastSyncTime, the update is postponed to a single
        // message 3 timed for the three-second mark. For example, 1200 ms after sync it is
        // scheduled 1800 ms later. The hasMessages check stops repeated ticks from stacking
        // copies.
        long time = SystemClock.elapsedRealtime() - lastSyncTime;
        if (time > 3000) {
            // The stage value is boxed as the message object and forwarded to the other media
            // delegates.
            forwardMessage(createMessageWithObject(12015, pkStage));
        } else {
            if (handler != null && !handler.hasMessages(3))
                handler.sendEmptyMessageDelayed(3, 3000 - time);
        }
    }

    private void clearClanTopic(ArtPkInfo artPkInfo) {
        // The check on an empty topic makes repeated ticks outside any window send only one
        // clearing update.
        if (artPkInfo != null && !TextUtils.isEmpty(artPkInfo.mClanPkTopic)) {
            artPkInfo.mClanPkTopic = "";
            sendTopicUpdate();
        }
    }

    private void buildTopicText(ClanPkRuleInfoEntity rule, int countDownTime, int pkStage, ArtPkInfo artPkInfo) {
        if (rule == null || artPkInfo == null) return;
        // Non-mobile rooms use a fixed yellow. Mobile rooms take the colour from configuration,
        // which Color.parseColor must be able to parse.
        highlightColor = !LiveRoomStateHelper.isMobileLive() ? "#F8E71C" : AppConfig.getPkHighlightColor();
        int businessType = rule.businessType;
        try {
            boolean isTenThousand;
            switch (pkStage) {
                case 0:
                    topicBuilder.clear();
                    topicBuilder.clearSpans();
                    break;

                case 1:
                    //开始倒计时
                    if (countDownTime <= 0) return;
                    topicBuilder.clear();
                    topicBuilder.clearSpans();
                    SpannableString spannableString = new SpannableString(String.format("%ss", countDownTime));
                    // The LCD face, colour and size cover only the digits, not the trailing "s":
                    // 15 gives "15s" with a span over 0 to 2.
                    spannableString = applySpan(spannableString, FontManager.getInstance(getContext2()).getLcdTypeface(), Color.parseColor(highlightColor), 11, 0, String.valueOf(countDownTime).length());
                    topicBuilder.append(spannableString).append(" ");
                    if (businessType == 3) {
                        isTenThousand = rule.ticketCount >= 10000;
                        String value0 = NumberFormatUtils.formatNumber(rule.ticketCount);
                        SpannableString spannableString0;
                        if (LiveRoomStateHelper.isMobileLive())
                            spannableString0 = new SpannableString(String.format("内突破%s票", value0));
                        else spannableString0 = new SpannableString(String.format("内票数突破%s票", value0));
                        // The span starts at the formatted number and stops before the trailing 票;
                        // for "500" in "内突破500票" that is 3 to 6. When ticketCount is 10000 or
                        // more, the span ends one character earlier.
                        spannableString0 = applySpan(spannableString0, FontManager.getInstance(getContext2()).getFuturaTypeface(), Color.parseColor("#FFFFFF"), 11, spannableString0.length() - value0.length() - 1, spannableString0.length() - 1 - (isTenThousand ? 1 : 0));
                        if (LiveRoomStateHelper.isMobileLive())
                            topicBuilder.append(spannableString0);
                        else topicBuilder.append(spannableString0).append("\n");
                        String ticketRate = String.valueOf(rule.ticketRate);
                        SpannableString spannableString1;
                        if (LiveRoomStateHelper.isMobileLive())
                            spannableString1 = new SpannableString(String.format(",立刻开启票数加成%s", ticketRate) + "%");
                        else
                            spannableString1 = new SpannableString(String.format("即可开启票数加成%s", ticketRate) + "%");
                        spannableString1 = applySpan(spannableString1, FontManager.getInstance(getContext2()).getFuturaTypeface(), Color.parseColor(highlightColor), 11, spannableString1.length() - 1 - ticketRate.length(), spannableString1.length() - 1);
                        topicBuilder.append(spannableString1);
                    }
                    else if (businessType == 1) {
                        topicBuilder.append("后进入 蓄力加成时段").append("\n");
                        String minutes = String.valueOf(rule.startMins);
                        SpannableString spannableString2 = new SpannableString(String.format("第%s分钟", minutes));
                        // A colour of 0 makes applySpan skip the colour span, so the minute number
                        // keeps the default text colour.
                        spannableString2 = applySpan(spannableString2, FontManager.getInstance(getContext2()).getFuturaTypeface(), 0, 11, 1,
                                minutes.length() + 1);
                        topicBuilder.append(spannableString2);
                        String ticketRate = String.valueOf(rule.ticketRate);
                        SpannableString spannableString1;
                        spannableString1 = new SpannableString(String.format("票数加成%s", ticketRate) + "%");
                        spannableString1 = applySpan(spannableString1, FontManager.getInstance(getContext2()).getFuturaTypeface(), Color.parseColor(highlightColor), 11, spannableString1.length() - 1 - ticketRate.length(), spannableString1.length() - 1);
                        topicBuilder.append(spannableString1);
                    } else {
                        topicBuilder.append("后进行蓄力加票").append("\n");
                        topicBuilder.append("按公会蓄力值为主播加");
                        SpannableString spannableString1;
                        spannableString1 = new SpannableString(String.format("%s票", String.valueOf(rule.ticketCount)));
                        spannableString1 = applySpan(spannableString1, FontManager.getInstance(getContext2()).getLcdTypeface(), Color.parseColor(highlightColor), 11, 0, spannableString1.length() - 1);
                        topicBuilder.append(spannableString1);
                    }
                    break;

                case 2:
                    //剩余时间
                    topicBuilder.clear();
                    topicBuilder.clearSpans();
                    // Unlike stage 1, the builder is cleared before the non-positive check.
                    if (countDownTime <= 0) return;
                    // Ticket and surge rules (types 3 and 1) both show the remaining voting
                    // seconds and the ticket rate. Type 2 shows the fixed ticket count instead.
                    if (businessType == 3 || businessType == 1) {
                        SpannableString spannableString2 = new SpannableString(String.format("%ss内投票", countDownTime));
                        spannableString2 = applySpan(spannableString2, FontManager.getInstance(getContext2()).getLcdTypeface(), Color.parseColor(highlightColor), 12, 0, String.valueOf(countDownTime).length());
                        topicBuilder.append(spannableString2).append(" ");
                        String ticketRate = String.valueOf(rule.ticketRate);
                        SpannableString spannableString1;
                        spannableString1 = new SpannableString(String.format("票数加成%s", ticketRate) + "%");
                        spannableString1 = applySpan(spannableString1, FontManager.getInstance(getContext2()).getFuturaTypeface(), Color.parseColor(highlightColor), 12, spannableString1.length() - 1 - ticketRate.length(), spannableString1.length() - 1);
                        topicBuilder.append(spannableString1);
                    } else {
                        topicBuilder.append("已为主播蓄力加票");
                        SpannableString spannableString1;
                        spannableString1 = new SpannableString(String.format("%s票", rule.ticketCount));
                        spannableString1 = applySpan(spannableString1, FontManager.getInstance(getContext2()).getLcdTypeface(), Color.parseColor(highlightColor), 12, 0, spannableString1.length() - 1);
                        topicBuilder.append(spannableString1);
                    }
                    break;

                default:
                    //清空
                    topicBuilder.clear();
                    topicBuilder.clearSpans();
                    break;
            }
            // Reached for stages 0 and 2 and for stage 1 with a positive countdown, so the PK info
            // then holds the new text (empty for stage 0).
            artPkInfo.mClanPkTopic = topicBuilder;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The argument is styled in place and returned. Font and absolute size (in dip, since the flag
     * is true) are set over the range from start up to but not including end. Exclusive flags keep
     * text inserted at either edge unstyled.
     */
    private SpannableString applySpan(SpannableString spannableString, Typeface typeface, int color, int size, int start, int end) {
        if (spannableString == null) return spannableString;
        CustomTypefaceSpan lcdTypefaceSpan = new CustomTypefaceSpan("", typeface);
        spannableString.setSpan(lcdTypefaceSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(size, true);
        spannableString.setSpan(sizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (color != 0) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            spannableString.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Handler以弱引用的方式定义在类中，避免内存泄露
     */
    private static class PkTopicHandler extends Handler {
        /**
         * A weak reference lets the delegate be collected even while delayed messages are still
         * queued.
         */
        WeakReference<ClanPkTopicDelegate> ownerRef;

        public PkTopicHandler(ClanPkTopicDelegate owner) {
            this.ownerRef = new WeakReference<ClanPkTopicDelegate>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final ClanPkTopicDelegate owner = ownerRef.get();
            // Messages that arrive after the owner is collected or its activity is gone are
            // dropped.
            if (owner == null || owner.isActivityUnavailable()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    owner.loadRules();
                    break;
                case 3:
                    owner.sendTopicUpdate();
                    break;
            }
        }

    }
}
