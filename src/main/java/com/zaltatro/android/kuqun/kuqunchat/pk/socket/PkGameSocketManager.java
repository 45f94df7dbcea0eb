/*
 * Process-wide singleton that turns game actions (moves, throws, surrender) into JSON and sends
 * them through ShareManager on a dedicated HandlerThread, while counting how many were produced
 * and sent. The public send methods build the payload on the caller's thread and post it to
 * SendHandler. The handler wraps the payload with a type and a sequence number, checks it with
 * ShareManager.isValid and records the outcome. connect starts sharing, and setListener links this
 * manager to ShareManager. finishSession logs the counters, may upload them and then resets them,
 * and release stops the thread and drops the instance.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.socket;

import android.graphics.Point;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.android.kuqun.kuqunchat.pk.msg.GroupActionMsg;
import com.zaltatro.android.kuqun.kuqunchat.pk.msg.MoveActionMsg;
import com.zaltatro.android.kuqun.kuqunchat.pk.msg.ThrowThingsMsg;
import com.zaltatro.android.kuqun.kuqunchat.pk.request.PkTraceRequest;
import com.zaltatro.android.kuqun.share.ShareListener;
import com.zaltatro.android.kuqun.share.ShareManager;
import com.zaltatro.android.kuqun.share.model.ShareContent;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.common.utils.KgLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PkGameSocketManager implements ShareListener {
    /**
     * volatile so the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile PkGameSocketManager instance;
    PkMessageCallback listener;
    private final HandlerThread sendThread;
    private SendHandler sendHandler;
    /**
     * Message what codes; the handler acts only on typeBasic and typeAction, so a message with any
     * other what is dropped.
     */
    final int typeBasic = 100, typeAction = 101, typeSpecial = 102;
    private final int[] validTypes = {typeBasic, typeAction, typeSpecial};
    /**
     * Counters for the current session, cleared by resetCounters; failCount counts consecutive
     * failures only.
     */
    private int sentCount = 0, successCount = 0, replyCount = 0, appliedCount = 0, failCount;
    private int startStep = 0, endStep = 0, receivedSteps = 0;
    private int sessionIndex;
    private boolean hasMoved = false;

    private PkGameSocketManager() {
        Arrays.sort(validTypes);
        // Sends run on this thread, so building the envelope and calling ShareManager stay off the
        // caller's thread.
        sendThread = new HandlerThread("PKgameSocketManager-send");
        sendThread.start();
        sendHandler = new SendHandler(sendThread.getLooper());
    }

    public static PkGameSocketManager getInstance() {
        if (instance == null) {
            synchronized (PkGameSocketManager.class) {
                if (instance == null) {
                    instance = new PkGameSocketManager();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized because it runs on the send thread, while resetCounters may run on a caller's
     * thread. A success clears failCount; the second failure in a row and every one after it shows
     * the notice. For example, fail then fail shows it once, while fail, success, fail shows
     * nothing.
     */
    private synchronized void recordResult(boolean success) {
        sentCount++;
        if (success) {
            failCount = 0;
            successCount++;
        } else if (++failCount > 1) {
            if (listener != null) {
                listener.showMessage("操作失败，活动服务器未连接");
            }
        }
    }

    private void logStatistics() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("共产生").append(sentCount).append(",");
        buffer.append("发出").append(successCount).append(",");
        buffer.append("收到回执").append(replyCount).append(",");
        buffer.append("生效").append(appliedCount).append("个\n");
        if (KgLog.isDebugEnabled()) {
            KgLog.logErrorQuiet("MsgSocket", buffer.toString());
        }

        buffer = new StringBuilder();
        // Steps are counted inclusively: start 3 and end 7 give 5.
        int total = endStep - startStep + 1;
        buffer.append("开始").append(startStep).append("，结束").append(endStep).append(",")
                .append("共").append(total).append("步").append("，")
                .append("实际收到")
                .append(receivedSteps)
                .append("步");
        if(KgLog.isDebugEnabled()){
          KgLog.logErrorQuiet("MsgSocket",buffer.toString());
        }
        // The upload happens when an action message was handled this session, otherwise about one
        // time in ten, since nextInt(10) returns 1 for one of ten values.
        if(hasMoved||new Random(System.currentTimeMillis()).nextInt(10)==1){
           // 有发送操作或随机抽中时上报统计
           int xSent=sentCount;
           int xSuccess=successCount;
           int xReply=replyCount;
           int xApplied=appliedCount;
           int xStep=total;
           int xRecv=receivedSteps;
          BackgroundExecutor.getInstance().execute(new Runnable() {
              @Override
              public void run() {
                 new PkTraceRequest().uploadTrace(xSent,xSuccess,xReply,xApplied,xStep,xRecv);
              }
          });
        }
    }

    private synchronized void resetCounters() {
        sentCount = startStep = endStep = receivedSteps = successCount = replyCount = appliedCount = failCount = 0;
        sessionIndex=0;
        hasMoved=false;
    }

    private void sendMessage(int type, JSONObject data) {
        // obtainMessage puts the payload in obj and leaves arg1 at 0, so the handler fires no
        // throw statistic.
        Message msg = sendHandler.obtainMessage(type, data);
        sendHandler.sendMessage(msg);
    }

    private void sendMessageWithArg(int type, JSONObject data,int arg) {
        // arg1 carries the flag the handler checks; a value of 1 fires the statistic event after a
        // valid send.
        Message msg = sendHandler.obtainMessage(type, arg,0,data);
        sendHandler.sendMessage(msg);
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    /**
     * Pending messages are removed before quitting so nothing queued still runs;
     * ShareManager.reset runs even when no instance exists.
     */
    public static void release() {
        if (instance != null) {
            instance.sendHandler.removeCallbacksAndMessages(null);
            instance.sendThread.quit();
            instance = null;
        }
        ShareManager.reset();
    }

    /**
     * Envelope with key _t for the type and id for the sequence number; data is added only when it
     * is non-null.
     */
    private static JSONObject buildPayload(int type, int id, JSONObject data) throws JSONException {
        JSONObject message = new JSONObject();
        message.put("_t", type);
        message.put("id", id);
        if (data != null) {
            message.put("data", data);
        }
        return message;
    }

    public boolean sendTeamMemberMove(long memberId, Point oldPos, Point newPos, long time) {
        if (KgLog.isDebugEnabled()) {
            KgLog.logDebugWithTag("PKgameSocketManagerLog", " KuqunPkActionProtocol.teamMemberMove -- actionTime:" + time + "\noldP" + oldPos + "\nnewP" + newPos);
        }
        try {
            JSONObject payload = MoveActionMsg.toJson(memberId, oldPos, newPos, time);
            // The payload is queued here, not sent, so true means it was built and queued, not
            // that it reached the server.
            sendMessage(typeAction, payload);
            return true;
        } catch (JSONException e) {
            KgLog.logThrowable("torahlog", e);
            return false;
        }
    }
    /**
     * Behaves exactly like sendTeamMemberMove.
     */
    public boolean queueTeamMemberMove(long memberId, Point oldPos, Point newPos, long time){
        return sendTeamMemberMove(memberId,oldPos,newPos,time);
    }

    public boolean sendBombType1(long memberId, Point pos, int bombIndex, long startTime, long duration) {
        if (KgLog.isDebugEnabled()) {
            KgLog.logDebugWithTag("PKgameSocketManagerLog", " KuqunPkActionProtocol.sendBomb -- :" + pos);
        }
        try {
            JSONObject payload = ThrowThingsMsg.toJson(memberId, 1, pos, bombIndex, startTime, duration);
            // Only this throw path sets arg1 to 1, so only type 1 throws fire the statistic event.
            sendMessageWithArg(typeAction, payload,1);
            return true;
        } catch (JSONException e) {
            KgLog.logThrowable("torahlog", e);
            return false;
        }
    }

    public boolean sendBombType2(long memberId, Point pos, int bombIndex, long startTime, long duration) {
        if (KgLog.isDebugEnabled()) {
            KgLog.logDebugWithTag("PKgameSocketManagerLog", " KuqunPkActionProtocol.sendBomb -- :" + pos);
        }

        try {
            JSONObject payload = ThrowThingsMsg.toJson(memberId, 2, pos, bombIndex, startTime, duration);
            sendMessage(typeAction, payload);
            return true;
        } catch (JSONException e) {
            KgLog.logThrowable("torahlog", e);
            return false;
        }
    }

    public boolean sendLeaderSurrender(long memberId, int surrenderType) {
        if (KgLog.isDebugEnabled()) {
            KgLog.logDebugWithTag("PKgameSocketManagerLog", " KuqunPkActionProtocol.leaderSurrender -- :" + memberId);
        }
        try {
            JSONObject payload = GroupActionMsg.toJson(memberId, surrenderType);
            sendMessage(typeAction, payload);
            return true;
        } catch (JSONException e) {
            KgLog.logThrowable("torahlog", e);
            return false;
        }
    }

    public void connect(ArrayList<ShareContent> contents, String roomId, boolean isMinorMode) {
        ShareManager.getInstance().sendShare(contents, roomId, isMinorMode);
        ShareManager.getInstance().setVisible(true);
    }

    /**
     * Statistics and dismiss run only when ShareManager reports support, but the counters are
     * reset in every case.
     */
    public synchronized void finishSession() {
        if (ShareManager.isSupported()) {
            logStatistics();
            ShareManager.getInstance().dismiss();
        }
        resetCounters();
    }

    /**
     * This manager is registered with ShareManager only for a non-null callback; the share channel
     * is set to 1 either way.
     */
    public void setListener(PkMessageCallback callback) {
        listener = callback;
        if (callback != null) {
            ShareManager.getInstance().setListener(this);
        }
        ShareManager.getInstance().setShareChannel(1);
    }

    public class SendHandler extends Handler {
        /**
         * Starts at 1 and is touched only on the send thread. It advances for every handled
         * message, including those whose payload is not valid or whose envelope throws, because
         * the increment is evaluated before buildPayload runs.
         */
        private volatile int messageSeq = 1;

        public SendHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == typeBasic || msg.what == typeAction) {
                if (msg.what == typeAction) {
                    synchronized (PkGameSocketManager.this) {
                        // Marks that an action was handled this session, which forces the
                        // statistics upload in logStatistics.
                        hasMoved = true;
                    }
                }
                try {
                    JSONObject payload = buildPayload(msg.what, messageSeq++, (JSONObject) msg.obj);
                    // The result of isValid is what recordResult counts as success or failure.
                    boolean valid = ShareManager.getInstance().isValid(payload.toString());
                    if (KgLog.isDebugEnabled()) {
                        KgLog.logDebugWithTag("PKgameSocketManagerLog", " SendHandler.handleMessage -- :" + valid);
                    }
                    recordResult(valid);
                    if (valid && msg.arg1 == 1) {  // 发送成功且为类型 1 的投掷
                        BiTraceSender.sendBiEvent(KuqunStatEvents.statEvent14059);
                    }
                } catch (JSONException e) {
                    // A JSON failure is only logged and is not passed to recordResult, so it does
                    // not count toward failCount.
                    KgLog.logThrowable("torahlog", e);
                    if (KgLog.isDebugEnabled()) {
                        KgLog.logWarn("PKgameSocketManagerLog", " SendHandler.handleMessage -- 发送失败:" + msg.obj);
                    }
                }
            }
        }
    }
}
