/*
 * Gathers sound levels between VAD callbacks. The capture VAD callback also acts as the clock:
 * once SOUND_CHECK_INTERVAL of server time has passed since the last reset, it reports the
 * gathered result and starts a new window. The report goes to the state listener, but only for the
 * owner and on a background thread, and to LiveSoundCallback for each kid waiting on a voice
 * check. Level updates must arrive before the VAD call that closes the window to be counted.
 */
package com.zaltatro.android.zego.forkuqun.fxsdk;

import com.zaltatro.android.zego.kuqun.IKuqunZegoStateListener;
import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.framework.common.collection.ListUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 在一个检测间隔内汇总上行、下行的声音和vad状态，
 * 间隔结束时通知是否有声音，并回调检测声音的结果
 */
class ZegoKuqunLiveSoundHelper {
    /**
     * 5000 - 3200 = 1800 ms of server time per window.
     */
    public static int SOUND_CHECK_INTERVAL = 5_000 - 3_200; //检测声音时间间隔
    private static final String TAG = "ZegoKuqunLiveSoundHelper";
    private IKuqunZegoStateListener zegoStateListener;
    /**
     * Kids waiting for a voice-check result, kept free of duplicates by updateVoiceCheckList.
     */
    private final CopyOnWriteArrayList<Long> voiceCheckList = new CopyOnWriteArrayList<>();
    /** 是否处于检测声音状态 */
    private boolean voiceCheck = false;
    private boolean selfHasVoice;     //上行：自身是否有声音
    private boolean otherHasVoice;    //下行：拉流是否有声音
    private boolean vadResult;        //统计收集期间的vad
    private long lastNotifyTime;      //上次通知时间
    private boolean isOwner = false;
    /**
     * A level of 7 or more counts as voice, for both the self level and the remote levels.
     */
    private static final int SOUND_BOUND = 7; //声音阈值
    private LiveSoundCallback mLiveSoundCallback;

    public ZegoKuqunLiveSoundHelper(IKuqunZegoStateListener listener, boolean isOwner, LiveSoundCallback mLiveSoundCallback) {
        setZegoStateListener(listener);
        this.isOwner = isOwner;
        this.mLiveSoundCallback = mLiveSoundCallback;
    }

    /**
     * Also restarts the window from now, through resetData.
     */
    public void release() {
        voiceCheckList.clear();
        voiceCheck = false;
        resetData();
    }

    public void setZegoStateListener(IKuqunZegoStateListener listener) {
        this.zegoStateListener = listener;
    }

    public void onSelfSoundLevelUpdate(float value) {
        // Sticky OR: one level of 7 or more keeps the flag true until resetData.
        selfHasVoice = selfHasVoice | value >= SOUND_BOUND;
    }

    /**
     * A null or empty value array leaves otherHasVoice unchanged; the ids are not consulted.
     */
    public void onOtherSoundLevelUpdate(long[] id, float[] value) {
        if (null != value && value.length > 0) {
            for (float v : value) {
                otherHasVoice = otherHasVoice | v >= SOUND_BOUND;
            }
        }
    }

    public void onCapturedAudioVADStateUpdate(int value) {
        // VAD 0 gives false. VAD 1 or more gives selfHasVoice when a callback is set, otherwise
        // true. Remote voice then forces true. Example: VAD 1, callback set, self level 5, remote
        // level 8 gives true through otherHasVoice.
        boolean hasVoice = value >= 1 ? (null != mLiveSoundCallback ? selfHasVoice : true) : false;
        hasVoice = hasVoice ? true : otherHasVoice;

        long time = SystemUtils.getServerTimeMillis();
        // lastNotifyTime starts at 0, so the first call always closes a window and reports false.
        // The call that closes a window reports only what earlier calls gathered; its own hasVoice
        // is not added.
        if (time - lastNotifyTime < SOUND_CHECK_INTERVAL) {
            vadResult = vadResult | hasVoice;
            return;
        }
        if (KgLog.isLogEnabled())
            KgLog.logDebugWithTag(TAG, "onCapturedAudioVADStateUpdate state:" + value + ", hasVoice:" + vadResult);
        notifyHasVoice(vadResult);
        // Hands over the live list itself, and only when kids are waiting.
        if (null != mLiveSoundCallback && ListUtils.isNotEmpty(voiceCheckList)) {
            if (KgLog.isLogEnabled()) KgLog.logDebugWithTag(TAG, "responseVoiceCheckResult");
            mLiveSoundCallback.responseVoiceCheckResult(voiceCheckList, vadResult, value);
        }
        resetData();
    }

    private void notifyHasVoice(final boolean hasVoice) {
        // Only the owner tells the listener; others still feed the voice-check callback.
        if (!isOwner)
            return;
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the task runs, so a listener set after scheduling is
                // the one used.
                if (null == zegoStateListener) return;
                try {
                    zegoStateListener.onZegoStateOrder(9, hasVoice ? 1 : 0, 0, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void resetData() {
        vadResult = false;
        otherHasVoice = false;
        selfHasVoice = false;
        // Restarts the window from the current server time.
        lastNotifyTime = SystemUtils.getServerTimeMillis();
    }

    /**
     * voiceCheck follows the latest call, even if other kids are still in the list.
     */
    public void updateVoiceCheckList(long activeKid, boolean isCheck) {
        voiceCheck = isCheck;
        if (isCheck) {
            // The long is boxed to Long here and below, so remove(Object) removes the kid itself,
            // not an element by index.
            if (!voiceCheckList.contains(activeKid))
                voiceCheckList.add(activeKid);
        } else
            voiceCheckList.remove(activeKid);
    }

    public void setVoiceCheck(boolean isCheck) {
        voiceCheck = isCheck;
    }

    public boolean isVoiceCheck() {
        return voiceCheck;
    }

    interface LiveSoundCallback {
        void responseVoiceCheckResult(List<Long> kids, boolean hasVoice, int vadState);
    }
}
