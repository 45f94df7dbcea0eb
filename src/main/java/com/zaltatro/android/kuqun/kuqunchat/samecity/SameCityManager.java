/*
 * Keeps the state behind the same-city feature of a group room. Owner and guest tip counters live
 * in shared preferences and decide whether a tip is still shown. queryLocationSwitch asks the
 * server for the current group's switch, reports it to an optional callback, stores it in
 * roomStateCache and posts SameCityEnableEvent when the stored value changes. canShowManagerEnter
 * reads only that cache, so it answers false until a query for the group has succeeded.
 * openUserInfoEditor either starts a profile activity or fetches guest info off the main thread
 * and opens the guest page.
 */
package com.zaltatro.android.kuqun.kuqunchat.samecity;

import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.drawable.NetAgentHelper;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.samecity.entity.SameCityEnableEntity;
import com.zaltatro.android.kuqun.kuqunchat.samecity.event.SameCityEnableEvent;
import com.zaltatro.common.userCenter.GuestUserInfoEntity;
import com.zaltatro.common.userCenter.request.GuestUserInfoFetcher;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.base.fawatchdog.util.SharedPrefUtils;
import com.zaltatro.dorvatia.allinone.network.ListCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.yusheng.allinone.YSFacade;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;
import com.zaltatro.yusheng.base.AppHelper;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 同城管理类
 */
public class SameCityManager {

    //房主提示展示次数
    private static int getManagerTipCount() {
        // Reads the stored count, 0 when nothing was saved; the cast needs the value to have been
        // stored as an int, as incrementTipCount does.
        return (int) SharedPrefUtils.get(AppHelper.getApplication(), "same_city_mic_location_owner_tip_key", 0);
    }

    //嘉宾提示展示次数
    private static int getGuestTipCount() {
        // Same as the owner count but under its own key, so owner and guest tips are counted
        // apart.
        return (int) SharedPrefUtils.get(AppHelper.getApplication(), "same_city_mic_location_guest_tip_key", 0);
    }

    //增加展示次数
    public static void incrementTipCount(boolean apply) {
        if (apply) {
            // The count is read, then written back plus one; true selects the owner counter and
            // false the guest counter, the same choice shouldShowTip makes.
            SharedPrefUtils.put(AppHelper.getApplication(), "same_city_mic_location_owner_tip_key", getManagerTipCount() + 1);
        } else {
            SharedPrefUtils.put(AppHelper.getApplication(), "same_city_mic_location_guest_tip_key", getGuestTipCount() + 1);
        }
    }

    //是否需要显示
    public static boolean shouldShowTip(boolean apply) {
        // Stored counts 0 through 3 give true, so with one increment per showing a tip appears
        // four times; a count of 4 or more gives false.
        return (apply ? getManagerTipCount() : getGuestTipCount()) <= 3;
    }

    /**
     * Guards the non-Dorvatia branch so only one profile fetch runs at a time. Both the success and
     * error paths clear it.
     */
    private static boolean requesting;

    /**
     * 设置用户信息
     */
    public static void openUserInfoEditor(final Fragment fragment) {
        // Dorvatia opens the update activity by class name. Any failure to start it, such as the
        // activity being absent, is caught and only printed.
        if (AppRuntime.isDorvatiaApp()) {
            if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                return;
            }
            Intent intent = new Intent();
            try {
                intent.setClassName(fragment.getActivity(), "com.zaltatro.dorvatia.core.modul.user.ui.UpdateUserInfoActivity");
                fragment.getActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The flag is set on the calling thread and cleared in the main-thread callbacks; a
            // second call while a fetch is pending returns at once.
            if (!requesting) {
                requesting = true;
            } else {
                return;
            }
            // The argument of just is evaluated right away, so YSFacade.refresh runs on the
            // calling thread; only the fetch in map moves to the io scheduler, and the result
            // comes back on the main thread.
            Observable.just(Long.valueOf(YSFacade.refresh())).subscribeOn(Schedulers.io())
                    .map(new Func1<Long, GuestUserInfoEntity>() {
                        @Override
                        public GuestUserInfoEntity call(Long userId) {
                            return GuestUserInfoFetcher.fetchGuestUserInfo((long) userId);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<GuestUserInfoEntity>() {
                        @Override
                        public void call(GuestUserInfoEntity entity) {
                            // The page opens only when the fragment still has an unfinished
                            // activity and the fetch returned an entity.
                            if (fragment != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                                if (entity != null) {
                                    AdapterManager.getInstance().getUserAdapter().openGuestPage(fragment.getActivity(), entity);
                                }
                            }
                            // Cleared on every success, including a gone activity or a null
                            // entity, so the next call can fetch again.
                            requesting = false;
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable e2) {
                            // A failed fetch shows nothing; clearing the flag lets the user try
                            // again.
                            requesting = false;
                        }
                    });
        }
    }

    /**
     * The same-city entry of the room menu. The city shown is the one in the user's profile, so
     * the entry opens the profile editor; the room's switch is queried again on the way, so the
     * manager entry follows a change made meanwhile.
     */
    public static void openSameCity(DelegateFragment fragment) {
        // The query gets no callback and is not awaited; the editor opens at once, and the cache
        // and any event follow when the response arrives.
        queryLocationSwitch(fragment, null);
        openUserInfoEditor(fragment);
    }

    //位置开关查询回调
    public interface SameCityCallback {
        public void onLocationSwitched(int partyId, boolean enabled);
    }

    /**
     * 查询当前群的同城位置开关状态
     */
    public static void queryLocationSwitch(final DelegateFragment fragment, final SameCityCallback callback) {
        // Any failure reading the group id leaves it at 0, which the next check treats as no
        // group.
        int groupId = 0;
        try {
            groupId = GroupStatusManager.getInstance().getGroupId();
        } catch (Exception ignore) {

        }
        // Without a positive group id no request is made and the callback is never called.
        if (groupId <= 0) return;
        final int groupIdCopy = groupId;
        HttpClientFactory.newClientWithHandler()
                .setUrl("https://api.example/fxgroup/room/business/location/querySwitch")
                .setParams(NetAgentHelper.getLegacyParams())
                .setConfigKey(KuqunConfigKeys.SAME_CITY_QUERY_SWITCH)
                .addParam("type", 2)
                .addParam("groupId", groupId)
                .build().request(new ListCallback<SameCityEnableEntity>() {
            @Override
            public void onDataParsed(List<SameCityEnableEntity> list) {
                // With the fragment gone the whole response is dropped: no callback, no cache
                // write and no event.
                if (fragment == null || !fragment.isAlive()) {
                    return;
                }
                int flag = 0;
                if (list != null && list.size() > 0) {
                    for (SameCityEnableEntity entity : list) {
                        // Only entries of type 2 count, and the last such entry wins; with none,
                        // flag stays 0 and the switch counts as off.
                        if (entity != null && entity.type == 2) {
                            flag = entity.flag;
                        }
                    }
                }
                if (callback != null) {
                    callback.onLocationSwitched(groupIdCopy, flag == 1);
                }

                // The cache key is the group id as a decimal string, the same form
                // canShowManagerEnter builds.
                final String key = groupIdCopy + "";
                // A group never stored reads as 0, which differs from both stored values, so the
                // first answer for a group always posts an event.
                final int pre = roomStateCache.containsKey(key) ? roomStateCache.get(key) : 0;
                // Only flag 1 maps to 1; any other flag, including 0 when no entry matched, maps
                // to 2.
                final int cur = flag == 1 ? 1 : 2;
                synchronized (roomStateCache) {
                    try {
                        // Above 500 entries a batch is removed first. Keys come in HashMap order,
                        // unrelated to age; non-empty keys other than the current one are removed
                        // until one is removed after more than 100 were visited. For example, 501
                        // entries lose 101 and keep 400 before the put.
                        if (roomStateCache.size() > 500) {
                            Set<String> set = roomStateCache.keySet();
                            if (set != null) {
                                Iterator<String> it = set.iterator();
                                int count = 0;
                                while (it.hasNext()) {
                                    String keyTemp = it.next();
                                    count++;
                                    if (!TextUtils.isEmpty(keyTemp) && !keyTemp.equals(key)) {
                                        it.remove();
                                        if (count > 100) {
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        //remove error ignore
                    }
                    roomStateCache.put(key, cur);
                }
                // Posted only on a change and carrying the new state; a repeat query with the same
                // answer posts nothing.
                if (pre != cur) {
                    EventBus.getDefault().post(new SameCityEnableEvent(flag == 1 ? true : false));
                }
            }

            // Server and network errors are both ignored: no callback is made and the cache keeps
            // its old value.
            @Override
            public void onFail(Integer errCode, String errMsg) {

            }

            @Override
            public void onNetworkError() {

            }
        });
    }


    /**
     * 各群的同城开关状态:
     * 0 -- 未缓存;
     * 1 -- 开启;
     * 2 -- 未开启
     */
    public static final HashMap<String, Integer> roomStateCache = new HashMap<>(300);


    /**
     * Answers from roomStateCache alone, with no request: true only when the current group's
     * stored value is 1, false for a missing entry or a 2. If reading the group id throws, the
     * result stays true as set before the try.
     */
    public static boolean canShowManagerEnter() {
        boolean canShowManagerEnter;
        synchronized (roomStateCache) {
            canShowManagerEnter = true;
            try {
                int partyId = GroupStatusManager.getInstance().getGroupId();
                if (roomStateCache.containsKey(partyId + "")) {
                    int index = roomStateCache.get(partyId + "");
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("SameCity", "canShowManagerEnter, index = " + index + "canShowManagerEnter = " + true);
                    }
                    if (index != 1) {
                        canShowManagerEnter = false;
                    }
                } else {
                    canShowManagerEnter = false;
                }
            } catch (Exception e) {
            }
        }
        return canShowManagerEnter;
    }
}
