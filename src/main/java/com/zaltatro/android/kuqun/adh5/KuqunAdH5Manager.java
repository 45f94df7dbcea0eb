/*
 * Fetches the ad H5 list for the current user and decides whether and when to show one of its
 * items in a web dialog. fetchAdH5Data requests the list and hands a result with status 1 to
 * KuqunAdH5Manager2. It then delivers the result on the main thread. showAdH5DialogWithText runs
 * setting, host and item checks, builds a KuqunWebDialog, stores it on KuqunAdH5Manager2 and loads
 * the item URL. The dialog is shown only from onReady, after the host and the item are checked
 * again. The stored dialog and the current show type live on KuqunAdH5Manager2, so
 * dismissAdH5Dialog resets both, and show records are kept as JSON under one cache key.
 */
package com.zaltatro.android.kuqun.adh5;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.zaltatro.android.app.helper.access.KuqunSettings;
import com.zaltatro.android.app.storage.cache.disk.CacheManager;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunNavigationUtils;
import com.zaltatro.android.kuqun.Toggleable;
import com.zaltatro.android.kuqun.adh5.KuqunAdH5Result.KuqunAdH5Item;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.pendant.KuqunWebDialog;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.base.MainFragmentContainer;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.framework.common.utils.ListUtils;

import java.util.Calendar;
import java.util.TimeZone;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 酷群广告H5弹窗逻辑处理类
 */
public class KuqunAdH5Manager {

    /**
     * Subscription happens on the io scheduler and subscribers receive the result on the main
     * thread. The map step updates KuqunAdH5Manager2 as a side effect and passes the result
     * through unchanged.
     */
    public static rx.Observable<KuqunAdH5Result> fetchAdH5Data() {
        KuqunAdH5Api api = new KuqunAdH5Api();
        return api.fetchAdList(UserInfoHelper.getUserId())
                .subscribeOn(Schedulers.io())
                .map(new Func1<KuqunAdH5Result, KuqunAdH5Result>() {
                    @Override
                    public KuqunAdH5Result call(KuqunAdH5Result adH5Result) {
                        return processResult(adH5Result);
                    }

                    private KuqunAdH5Result processResult(KuqunAdH5Result result) {
                        // A null result or any status other than 1 sets show-valid to false and
                        // skips handleAdResult. The result is still returned as is, so subscribers
                        // also see failed results.
                        if (result != null && result.getStatus() == 1) {
                            if (KgLog.isLogEnabled()) {
                                // The first item's URL is logged only when the list is non-empty,
                                // so get(0) stays in range.
                                if (result.getData() != null && result.getData().size() > 0) {
                                    KgLog.logErrorWithTag("anlan_h5_ad", "getKuqunAdH5Data result = "
                                            + result.getData().size());
                                    KgLog.logErrorWithTag("anlan_h5_ad", "getKuqunAdH5Data result = "
                                            + result.getData().get(0).getUrl());
                                } else {
                                    KgLog.logErrorWithTag("anlan_h5_ad", "getKuqunAdH5Data result = null");
                                }
                            }
                            KuqunAdH5Manager2.getInstance().setShowValid(true);
                            KuqunAdH5Manager2.getInstance().handleAdResult(result);
                        } else {
                            KuqunAdH5Manager2.getInstance().setShowValid(false);
                        }
                        return result;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same as showAdH5DialogWithText with an empty match text.
     */
    public static void showAdH5Dialog(final DelegateFragment fragment, final int action, int roomId) {
        showAdH5DialogWithText(fragment, action, "", roomId);
    }

    /**
     * The guards run in order: the block setting, a show type already set, then the host check. A
     * failing guard returns without posting any event. Only after all three pass is an item looked
     * up by action and text.
     */
    public static void showAdH5DialogWithText(final DelegateFragment fragment, final int action, String text,
                                              int roomId) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("anlan_h5_ad", "showADH5Dialog action = " + action);
        }
        if (KuqunSettings.isAdH5Blocked()) {
            return;
        }
        if (KuqunAdH5Manager2.getInstance().hasShowType()) {
            return;
        }
        if (!checkHostValid(fragment, action)) {
            return;
        }

        final KuqunAdH5Item item = KuqunAdH5Manager2.getInstance().findAdItem(action, text);
        if (item == null) {
            // With no matching item, an action other than 3 resets the next show type to 0 and
            // posts event 3, while action 3 posts the stored next show type. Both post an empty
            // URL. Example: action 1 with no match posts (3, "").
            if (action != 3) {
                KuqunAdH5Manager2.getInstance().setNextShowType(0);
                AdH5Event.post(3, "");
            } else {
                AdH5Event.post(KuqunAdH5Manager2.getInstance().getNextShowType(), "");
            }
            return;
        }
        if (KgLog.isLogEnabled()) {
            KgLog.logErrorWithTag("anlan_h5_ad", "showADH5Dialog item = " + item.getUrl());
        }
        // Any earlier dialog is destroyed and dropped before the new one is stored, so
        // KuqunAdH5Manager2 holds one web dialog at a time.
        dismissAdH5Dialog();
        // The show type is set before loading and set back to 0 in onPageStart and in
        // dismissAdH5Dialog.
        KuqunAdH5Manager2.getInstance().setCurrentShowType(action);
        KuqunWebDialog webDialog = new KuqunWebDialog(fragment);
        webDialog.setType(2);
        webDialog.setCallback(new KuqunWebDialog.WebDialogListener() {
            @Override
            public void onReady() {
                if (KgLog.isLogEnabled()) {
                    KgLog.logErrorWithTag("anlan_h5_ad", "webLoadFinish");
                }
                // The stored dialog is checked for null because dismissAdH5Dialog clears it. Host
                // and item are checked again because the fragment or the room state can change
                // while the page loads. If either check fails, the dialog is destroyed instead of
                // shown.
                if (KuqunAdH5Manager2.getInstance().getWebDialog() != null) {
                    if (checkHostValid(fragment, action) && isItemValid(item)) {
                        KuqunAdH5Manager2.getInstance().getWebDialog().show();
                        // Items with action 3 are removed from the list once shown. Other items
                        // get a show record for the current user with addCount true.
                        if (item.getAction() == 3) {
                            KuqunAdH5Manager2.getInstance().removeAdItem(item);
                        } else {
                            KuqunAdH5Manager2.getInstance().recordAdShow(UserInfoHelper.getUserId(), item, true);
                        }
                    } else {
                        KuqunAdH5Manager2.getInstance().getWebDialog().destroy();
                    }
                }
            }

            @Override
            public void onPageStart() {
                if (KgLog.isLogEnabled()) {
                    KgLog.logErrorWithTag("anlan_h5_ad", "onDialogDissmiss");
                }
                // Resets the show type and posts the dialog's action together with the item URL.
                KuqunAdH5Manager2.getInstance().setCurrentShowType(0);
                AdH5Event.post(action, item.getUrl());
            }
        });
        KuqunAdH5Manager2.getInstance().setWebDialog(webDialog);
        // The URL is built by plain concatenation with no encoding. For item URL u, user 42 and
        // room 7 it loads u?uid=42&roomid=7.
        webDialog.load(item.getUrl() + "?uid=" + UserInfoHelper.getUserId() + "&roomid=" + roomId);
    }

    /**
     * Resets the show type, detaches the callback and destroys the dialog before dropping the
     * reference. Nothing happens when no dialog is stored.
     */
    public static void dismissAdH5Dialog() {
        if (KuqunAdH5Manager2.getInstance().getWebDialog() != null) {
            KuqunAdH5Manager2.getInstance().setCurrentShowType(0);
            KuqunAdH5Manager2.getInstance().getWebDialog().setCallback(null);
            KuqunAdH5Manager2.getInstance().getWebDialog().destroy();
            KuqunAdH5Manager2.getInstance().setWebDialog(null);
        }
    }

    /**
     * A null or not-alive fragment fails for every action. Actions 1 and 2 need either a
     * MainFragmentContainer host or an enabled Toggleable container, plus the allow setting. On
     * failure they record the action as display state, and on success they record 0. Action 4
     * needs the slide fragment in the container's stack, action 3 defers to isH5Enabled, and any
     * other action fails.
     */
    private static boolean checkHostValid(DelegateFragment fragment, int action) {
        if (KgLog.isLogEnabled()) {
            // When logging is on, a full stack trace is logged so the calling path of each check
            // shows up.
            KgLog.logDebugWithTag("anlan_h5_ad", "checkHostValid action " + Log.getStackTraceString(new Throwable()));
        }
        if (fragment == null || !fragment.isAlive()) {
            return false;
        }
        if (action == 1 || action == 2) {
            if (!((fragment.getContainer() instanceof MainFragmentContainer)
                    || isMainContainerFragment(fragment)) || !KuqunSettings.isAdH5Allowed()) {
                KuqunAdH5Manager2.getInstance().setDisplayState(action);
                return false;
            }
            KuqunAdH5Manager2.getInstance().setDisplayState(0);
            return true;
        } else if (action == 4) {
            // A null container, a null stack or no slide fragment found all fall through to the
            // final false.
            if (!(fragment.getContainer() == null || fragment.getContainer().getFragmentStack() == null
                    || fragment.getContainer().getFragmentStack()
                    .findFragment(KuqunNavigationUtils.slideFragmentClass) == null)) {
                return true;
            }
        } else if (action == 3) {
            return KuqunAdH5Manager2.getInstance().isH5Enabled();
        }
        return false;
    }

    /**
     * True only when the container is a Toggleable that reports itself enabled.
     */
    private static boolean isMainContainerFragment(DelegateFragment fragment) {
        if (fragment.getContainer() == null) {
            return false;
        } else if (fragment.getContainer() instanceof Toggleable) {
            return ((Toggleable) fragment.getContainer()).isEnabled();
        } else {
            return false;
        }
    }

    private static boolean isItemValid(KuqunAdH5Item item) {
        if (item == null) {
            return false;
        }
        // Only action-3 items bound to a nonzero room are limited: the user must be in a room
        // whose team id equals the item's room id. Example: an item for room 100 passes while in
        // team 100, and fails in team 200 or outside any room.
        if (item.getAction() == 3 && item.getRoomId() != 0) {
            return GroupStatusManager.getInstance().isInRoom()
                    && GroupStatusManager.getInstance().getTeamId() == item.getRoomId();
        } else {
            return true;
        }
    }

    /**
     * An empty cached string or a parse failure gives a new empty instance instead of null.
     */
    public static KuqunAdH5ShowInfo loadLocalShowInfo() {
        String json = CacheManager.getInstance(AppContext.getContext()).getString("KuqunAdShowInfo");
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("anlan_h5_ad", "getLocalAdH5ShowInfo = " + json);
        }
        if (!TextUtils.isEmpty(json)) {
            try {
                Gson gson = new Gson();
                return gson.fromJson(json, KuqunAdH5ShowInfo.class);
            } catch (Exception e) {
                KgLog.ignoreThrowable(e);
            }
        }
        return new KuqunAdH5ShowInfo();
    }

    /**
     * A null info, or one with no URL records, is stored as an empty string, and a serialization
     * failure also writes the empty string. loadLocalShowInfo reads that back as a new empty
     * instance.
     */
    public static void saveLocalShowInfo(KuqunAdH5ShowInfo adH5ShowInfo) {
        String json = "";
        if (adH5ShowInfo != null && ListUtils.isNotEmpty(adH5ShowInfo.getUidInfos())) {
            try {
                Gson gson = new Gson();
                json = gson.toJson(adH5ShowInfo);
            } catch (Exception e) {
                KgLog.ignoreThrowable(e);
            }
        }
        CacheManager.getInstance(AppContext.getContext()).putString("KuqunAdShowInfo", json);

        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("anlan_h5_ad", "putLocalAdH5ShowInfo = " + json);
        }
    }

    /**
     * Returns, in seconds, the start of the day that contains the given millisecond time in the
     * Asia/Shanghai zone. Example: 1700000000123 ms is 06:13:20 local time, so the result is
     * 1699977600, which is 22400 seconds earlier.
     */
    public static long getDayStartTimestamp(long currentTimeMillis) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
        calendar.setTimeInMillis(currentTimeMillis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() / 1000;
    }
}
