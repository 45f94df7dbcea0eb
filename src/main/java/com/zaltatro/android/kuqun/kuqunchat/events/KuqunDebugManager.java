/*
 * Process-wide, lazily created store of the latest 50 debug strings, with one optional observer
 * told of each add and each trim. checkIsInGroup fetches the group member list on an IO thread and
 * maps it to an in-group or not-in-group label for the current user. It then records that label,
 * or a failure event, on the main thread.
 */
package com.zaltatro.android.kuqun.kuqunchat.events;

import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.protocol.GroupMemberListProtocol.MemberListResult;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.KgLog;

import java.util.LinkedList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class KuqunDebugManager {

    /**
     * volatile, so the double-checked creation in getInstance publishes a fully built instance.
     */
    private static volatile KuqunDebugManager instance;
    private EventObserver<String> listener;
    /**
     * Oldest first; getEvents returns this same list, so callers see later changes.
     */
    final List<String> events = new LinkedList<>();

    private KuqunDebugManager() {

    }

    public static KuqunDebugManager getInstance() {
        if (instance == null) {
            synchronized (KuqunDebugManager.class) {
                if (instance == null) {
                    instance = new KuqunDebugManager();
                }
            }
        }
        return instance;
    }

    public void addEvent(String eventStr) {
        if (KgLog.isDebugEnabled()) {
            KgLog.logDebugWithTag("KuqunDebugManager", "addEvent - " + eventStr);
        }
        events.add(eventStr);
        if (listener != null) {
            // The observer gets the index before trimming, so on the 51st add it sees 50 and then
            // a removal at 0.
            listener.onEventAdded(events.size() - 1, eventStr);
        }
        if (events.size() > 50) {
            events.remove(0);
            if (listener != null) {
                listener.onEventRemoved(0);
            }
        }
    }

    public void checkIsInGroup() {
        KuQunGroupMembersManager.createMemberObservable().subscribeOn(Schedulers.io())
            .map(new Func1<MemberListResult, Object>() {

                @Override
                public Object call(MemberListResult memberListResult) {
                    KuQunMember member = new KuQunMember(UserInfoHelper.getUserId());
                    // contains relies on KuQunMember equality for a member built from the user id
                    // alone.
                    if (memberListResult != null && memberListResult.members != null && memberListResult.members.contains(member)) {
                        return "在群";
                    } else {
                        return "不在群";
                    }
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<Object>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable throwable) {
                    // A failed member request is recorded as an event too.
                    addEvent("访问在群接口失败");
                }

                @Override
                public void onNext(Object status) {
                    addEvent("访问在群接口：" + status);
                }
            });
    }

    public void setListener(EventObserver<String> listener) {
        this.listener = listener;
    }

    public List<String> getEvents() {
        return events;
    }
}
