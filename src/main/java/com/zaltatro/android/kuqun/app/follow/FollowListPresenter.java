package com.zaltatro.android.kuqun.app.follow;

import com.zaltatro.android.kuqun.follow.list.FollowListProtocol;
import com.zaltatro.android.kuqun.follow.list.FollowListResult;
import com.zaltatro.android.kuqun.main.entity.ChildBean;
import com.zaltatro.common.base.lifecycle.KGLifeCycleEvent;
import com.zaltatro.common.kuqunapp.lifecycle.KuqunLifeCycleObserver;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.userCenter.UserListResponse;
import com.zaltatro.common.userCenter.request.UserPageApi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class FollowListPresenter extends KuqunLifeCycleObserver {

    public static final int INDEX_FOLLOWED = 0;
    public static final int INDEX_LIVE = 1;
    public static final int INDEX_ROOM = 2;
    public static final int INDEX_ALL = 3;
    private static final int ROOM_PAGE_LIMIT = 50;

    private FollowDataCallback callback;
    private volatile boolean loading = false;
    private int totalCount;
    private FollowDataStore dataStore;
    private volatile boolean followRequestFailed;
    private volatile boolean roomRequestFailed;

    public FollowListPresenter() {
        dataStore = new FollowDataStore();
    }

    public void setCallback(FollowDataCallback callback) {
        this.callback = callback;
    }

    public void loadData() {
        loading = true;
        Subscription subscription = Observable.zip(
                requestFollowList(0), requestRoomList(),
                new Func2<UserListResponse, List<ChildBean>, Object>() {
            @Override
            public FollowDataStore call(UserListResponse followResp, List<ChildBean> beans) {
                if (followResp != null && followResp.getTotal() == 1 && followResp.getUsers() != null) {
                    dataStore.fillList(followResp.getUsers(), INDEX_FOLLOWED);
                    followRequestFailed = false;
                } else {
                    followRequestFailed = true;
                }
                dataStore.mergeChildBeans(beans);
                dataStore.release();
                dataStore.sortLists();
                List<FollowEntity2> rooms = excludeUsers(dataStore.getFollowedList(), dataStore.getLiveList());
                dataStore.getRoomList().clear();
                dataStore.getRoomList().addAll(rooms);
                callback.onListUpdated();
                return dataStore;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                loading = false;
                callback.onLoadError();
            }

            @Override
            public void onNext(Object result) {
                deliver((FollowDataStore) result);
            }

            private void deliver(FollowDataStore store) {
                loading = false;
                callback.onDataReady(store);
            }

        });
        getHelper().add(subscription);
    }

    private Observable<UserListResponse> requestFollowList(final int page) {
        return Observable.create(new Observable.OnSubscribe<UserListResponse>() {
            @Override
            public void call(Subscriber<? super UserListResponse> subscriber) {
                subscriber.onNext(new UserPageApi().getUserPage(page));
                subscriber.onCompleted();
            }
        });
    }

    private Observable<List<ChildBean>> requestRoomList() {
        return Observable.create(new Observable.OnSubscribe<List<ChildBean>>() {
            @Override
            public void call(Subscriber<? super List<ChildBean>> subscriber) {
                FollowListResult temp = fetchRoomPage(0);
                List<ChildBean> beans = null;
                if (FollowListResult.isSuccess(temp)) {
                    totalCount = temp.total;
                    beans = temp.toChildBeans();
                    if (beans == null) {
                        beans = new ArrayList<>();
                    }
                    if (totalCount > ROOM_PAGE_LIMIT) {
                        int count = totalCount / ROOM_PAGE_LIMIT;
                        for (int i = 0; i < count; i++) {
                            temp = fetchRoomPage(i + 1);
                            if (FollowListResult.isSuccess(temp)) {
                                totalCount = temp.total;
                                ArrayList<ChildBean> childBeans = temp.toChildBeans();
                                if (childBeans != null) {
                                    beans.addAll(childBeans);
                                }
                            }
                        }
                    }
                    roomRequestFailed = false;
                } else {
                    roomRequestFailed = true;
                }
                subscriber.onNext(beans);
                subscriber.onCompleted();
            }

            private FollowListResult fetchRoomPage(int page) {
                long userId = UserInfoHelper.getUserId();
                FollowListProtocol protocol = new FollowListProtocol();
                FollowListResult result = protocol.fetchFollowList(userId, page, ROOM_PAGE_LIMIT);
                return result;
            }
        });
    }

    private List<FollowEntity2> excludeUsers(
            List<FollowEntity2> left, List<FollowEntity2> right) {
        if (left == null || left.size() == 0) {
            return new ArrayList<>();
        }
        if (right == null) {
            return left;
        }
        LinkedHashMap<Long, FollowEntity2> result = new LinkedHashMap<>();
        synchronized (left) {
            for (FollowEntity2 entity : left) {
                if (entity.getUserInfo() != null) {
                    long id = entity.getUserInfo().getUserid();
                    result.put(id, entity);
                }
            }
        }
        synchronized (right) {
            for (FollowEntity2 entity : right) {
                if (entity.getUserInfo() != null) {
                    long id = entity.getUserInfo().getUserid();
                    if (result.get(id) != null) {
                        result.remove(id);
                    }
                }
            }
        }
        List<FollowEntity2> list = new ArrayList<>();
        for (Map.Entry<Long, FollowEntity2> entity : result.entrySet()) {
            list.add(entity.getValue());
        }
        return list;
    }

    @Override
    public void onCreate(KGLifeCycleEvent event) {
        loadData();
    }

    public void clearData() {
        if (dataStore != null){
            dataStore.clearAll();
        }
    }

    public boolean hasLoadError(int followType) {
        if (followType == INDEX_ROOM) {
            return roomRequestFailed;
        }
        if (followType == INDEX_ALL) {
            return (followRequestFailed || roomRequestFailed);
        }
        return false;
    }
}
