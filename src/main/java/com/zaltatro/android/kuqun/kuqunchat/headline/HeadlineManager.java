/*
 * Keeps a newest-first list of headline gift messages and a set of listeners, fed from two
 * sources: a network request and pushed gift messages. The request runs on the IO scheduler and
 * delivers on the main thread, where the remaining time is corrected by half the round trip before
 * listeners hear of it; failures reach listeners with an error text. Pushed messages are only
 * stored, may show a treasure-box tip, and are signalled through an EventBus event. Consumers read
 * messages with getNewestMessage, and reset clears the singleton's state without replacing it.
 */
package com.zaltatro.android.kuqun.kuqunchat.headline;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.SimpleSubscriber;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuqunMsgParser;
import com.zaltatro.android.kuqun.kuqunchat.KuqunTipManager;
import com.zaltatro.android.kuqun.kuqunchat.event.BoolIntEvent;
import com.zaltatro.android.kuqun.kuqunchat.headline.protocol.HeadlineProtocol;
import com.zaltatro.android.kuqun.kuqunchat.headline.protocol.Result;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.framework.common.utils.ListUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 头条礼物消息管理类
 */
public class HeadlineManager {

    public interface HeadlineListener {
        void onResult(boolean isSucceed, String errorMsg, HeadlineMessage message);             // 请求成功或失败回调

    }

    /**
     * volatile is what makes the double-checked locking in getInstance sound, so no thread sees a
     * partly built instance.
     */
    private static volatile HeadlineManager instance;
    /**
     * Blocks overlapping requests; cleared on each result and error path and by reset.
     */
    private boolean requesting = false;
    /**
     * Newest at index 0; the synchronized wrapper makes single calls thread-safe.
     */
    private final List<HeadlineMessage> messages = Collections.synchronizedList(new ArrayList<HeadlineMessage>());
    private final List<HeadlineListener> listeners = Collections.synchronizedList(new ArrayList<HeadlineListener>());
    private Subscription subscription;

    private HeadlineManager() {

    }

    public static HeadlineManager getInstance() {
        if (instance == null) {
            synchronized (HeadlineManager.class) {
                if (instance == null) {
                    instance = new HeadlineManager();
                }
            }
        }
        return instance;
    }

    /**
     * The instance is kept. Listeners are cleared too, so they must register again afterwards.
     */
    public static synchronized void reset() {
        if (instance != null) {
            instance.messages.clear();
            instance.listeners.clear();
            if (instance.subscription != null) {
                instance.subscription.unsubscribe();
            }
            // Cleared even if the unsubscribed request never finished, so a new request can start.
            instance.requesting = false;
        }
    }


    public void requestHeadlines() {
        // A call while a request is in flight is dropped, not queued.
        if (requesting) {
            return;
        }
        this.requesting = true;
        // nanoTime is monotonic; the divisions turn it into milliseconds.
        final long startTime = System.nanoTime() / 1000L / 1000L;
        // Captured so that a result arriving after the user has switched groups can be dropped.
        final int groupId = GroupStatusManager.getInstance().getGroupId();
        subscription = HeadlineProtocol.getHeadlineResult(UserInfoHelper.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((Result) o);
                    }

                    public void handleResult(Result result) {
                        requesting = false;
                        if (KuqunNetResult.isNetSuceed(result) && result.isDataAvailable()) {
                            long endTime = System.nanoTime() / 1000 / 1000;

                            int intervalTime = (int) (endTime - startTime);
                            // A round trip over 20 s is treated as 0, so no correction is applied.
                            if (intervalTime > 20000) {
                                intervalTime = 0;
                            }
                            // Half the round trip, rounded to whole seconds: 3000 ms gives (500 +
                            // 1500) / 1000 = 2 s, 1000 ms gives 1 s, and 800 ms gives 0 s.
                            intervalTime = (500 + (intervalTime / 2)) / 1000; //ms转为s
                            if (KgLog.isLogEnabled()) {
                                KgLog.logDebugWithTag("torahlog HeadLineViewModel", "onNext --- 修正时间（s）:" + intervalTime);
                            }
                            HeadlineMessage headline = HeadlineMessage.fromResult(result);
                            if (headline != null && headline.isValid()) {
                                headline.setSpareTime(headline.getSpareTime() - intervalTime);//时间纠偏处理
                                // If the group changed, the headline is dropped silently: it is
                                // not stored and no listener is called.
                                if (groupId == GroupStatusManager.getInstance().getGroupId()) {
                                    notifyMessageReceived(headline);
                                }
                            } else {
                                // A message that parses but fails isValid is reported as a failure
                                // with the result's error text.
                                notifyFailure(result);
                            }
                        } else {
                            notifyFailure(result);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Cleared here as well, so an error does not block later requests.
                        requesting = false;
                        notifyFailure(null);
                    }
                });
    }

    private void notifyFailure(Result result) {
        if (listeners.size() > 0) {
            // Used when there is no result or its error text is empty.
            String error = "网络错误，请稍后重试";
            if (result != null && !TextUtils.isEmpty(result.error)) {
                error = result.error;
            }
            for (HeadlineListener listener : listeners) {
                listener.onResult(false, error, null);
            }
        }
    }

    private void notifyMessageReceived(HeadlineMessage headline) {
        // Inserting at the front keeps the list newest-first, which getNewestMessage relies on.
        messages.add(0, headline);
        if (KgLog.isLogEnabled())
            KgLog.logDebugWithTag("torahlog HeadLineViewModel", "onDataSucceed---observerList:" + headline + " " + listeners.size());

        if (listeners.size() > 0) {
            for (HeadlineListener listener : listeners) {
                //观察回调
                listener.onResult(true, null, headline);
            }
        }

    }

    public void addListener(HeadlineListener listener) {
        // Null and already-registered listeners (matched by equals) are ignored, so each listener
        // is called at most once per notification.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(HeadlineListener listener) {
        listeners.remove(listener);
    }

    /**
     * Stores a pushed message without calling listeners; the caller's timestamp is set on the
     * message.
     */
    public void handleGiftMessage(JSONObject content, long timestamp) {

        HeadlineMessage headline = HeadlineMessage.fromJson(content);
        if (headline != null && headline.isValid()) {
            headline.setTimestamp(timestamp);
            messages.add(0, headline);
            int totalCount = 1;
            if (headline.isTreasureBox()) {//宝箱开出
                JSONArray attrs = new JSONArray();
                attrs.put(headline.getSenderNickname());
                attrs.put(headline.getGroupName());
                attrs.put(headline.getGiftName());
                KuqunTipManager.TipMessage tipMessage = new KuqunTipManager.TipMessage(2).setId(2147483645)
                        .setImageUrl(headline.getDisplayGiftImg()).setTimestamp(timestamp);
                // totalCount becomes 0 when no tip was showing before this one and stays 1
                // otherwise; it is sent in the event below.
                if (!KuqunTipManager.getInstance().isTipShowing()) {
                    totalCount = 0;
                }
                // The three attrs fill the three %s placeholders in order: sender nickname, group
                // name, gift name.
                KuqunMsgParser.showTip(tipMessage, "%s在%s直播间送出礼物%s", attrs);
            }
            EventBus.getDefault().post(new BoolIntEvent(true, totalCount));
        }

    }

    /**
     * With remove false, returns the head and leaves the list as it is. With remove true, the head
     * is taken and, if valid, the whole list is cleared, so older messages are dropped; a null or
     * invalid head is discarded and the call recurses onto the next one. The result is null once
     * the list is empty.
     */
    public HeadlineMessage getNewestMessage(boolean remove) {
        if (KgLog.isLogEnabled())
            KgLog.logDebugWithTag("torahlog HeadLineViewModel", "getNewestMessageInfo size = " + messages.size());
        HeadlineMessage headline = null;
        if (ListUtils.isNotEmpty(messages)) {
            if (remove) {
                headline = messages.remove(0);
            } else {
                headline = messages.get(0);
            }
            if (headline == null || !headline.isValid()) {
                headline = getNewestMessage(remove);
            }else{
                if(remove){
                    messages.clear();
                }
            }
        }
        return headline;
    }
}
