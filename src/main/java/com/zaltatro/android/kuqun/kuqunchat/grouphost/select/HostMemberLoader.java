/*
 * Fetches the first user page on an io thread and turns each user into a KuQunMember, skipping id
 * 0 and any excluded id. The result is handed to the listener on the main thread. A rejected
 * response and a thrown error both reach the listener as null, while a valid page with no usable
 * users gives an empty list. The subscription is added to the helper of this lifecycle observer.
 */
package com.zaltatro.android.kuqun.kuqunchat.grouphost.select;

import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.common.kuqunapp.lifecycle.KuqunLifeCycleObserver;
import com.zaltatro.common.userCenter.UserInfo;
import com.zaltatro.common.userCenter.UserListResponse;
import com.zaltatro.common.userCenter.request.UserPageApi;
import com.zaltatro.framework.common.utils.ListUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HostMemberLoader extends KuqunLifeCycleObserver {
    /**
     * May be null or empty, in which case only id 0 is left out.
     */
    private long[] excludedUserIds;
    public HostMemberLoader(long[] excludedUserIds) {
        this.excludedUserIds = excludedUserIds;
    }

    public void loadMembers(OnMembersLoadedListener listener) {
        // The null item only serves as a trigger, so that the query in map runs on
        // Schedulers.io().
        Subscription subscription = Observable.just((Object) null).subscribeOn(Schedulers.io()).map(new Func1() {
            @Override
            public Object call(Object o) {
                return queryMembers(o);
            }

            public List<KuQunMember> queryMembers(Object o) {
                UserListResponse response = new UserPageApi().getUserPage(0);
                List<KuQunMember> members = null;
                // The page is accepted only when getTotal() is exactly 1 and the user list is
                // present. Otherwise null is returned and delivered just like an error.
                if (response != null && response.getTotal() == 1 && response.getUsers() != null) {
                    members = new ArrayList<>();
                    ArrayList<UserInfo> users = response.getUsers();
                    if (ListUtils.isNotEmpty(users)) {
                        Iterator<UserInfo> iterator = users.iterator();
                        while (iterator.hasNext()) {
                            UserInfo record = iterator.next();
                            if (HostMemberLoader.this.isExcluded(record.getUserId())) {
                                continue;
                            }
                            KuQunMember member = new KuQunMember(record.getUserId());
                            member.setNick_name(record.getNickName());
                            member.setName(record.getsName());
                            member.setImg(record.getPic());
                            member.setGender(record.getSex());
                            members.add(member);
                        }
                    }
                }
                return members;
            }

        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                deliver((List) o);
            }

            public void deliver(List<KuQunMember> members) {
                OnMembersLoadedListener loadedListener = listener;
                if (loadedListener != null) {
                    loadedListener.onMembersLoaded(members);
                }
            }

        }, new Action1() {
            @Override
            public void call(Object o) {
                deliverError((Throwable) o);
            }

            public void deliverError(Throwable e) {
                OnMembersLoadedListener loadedListener = listener;
                if (loadedListener != null) {
                    loadedListener.onMembersLoaded(null);
                }
            }

        });
        getHelper().add(subscription);
    }

    /**
     * Id 0 is always excluded. Otherwise this is a linear scan of the excluded ids, and duplicates
     * in the array have no effect.
     */
    private boolean isExcluded(long userId) {
        if (userId == 0) {
            return true;
        }
        long[] excluded = excludedUserIds;
        if (excluded == null || excluded.length == 0) {
            return false;
        }

        long[] ids = excludedUserIds;
        int count = ids.length;

        for (int i = 0; i < count; i++) {
            long id = ids[i];
            if (Long.valueOf(id).longValue() == userId) {
                return true;
            }
        }

        return false;
    }

}
