/*
 * Turns a game instruction given as JSON text into an action: type 1 posts an event for a known
 * keyword, and type 2 opens the link as a web dialog, a browser page or a game page. Every
 * successfully parsed instruction, of any type, also records auto-launch info holding its gameId.
 * Opening a game checks the URL's minimum SDK and login parameters, then sends an init call to the
 * LIVE process and starts the game activity only in its success callback. Query values are read
 * with Uri, and a parse failure counts as an absent value.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.base.process.ProcessManager;
import com.zaltatro.dorvatia.allinone.base.process.ProcessType;
import com.zaltatro.dorvatia.allinone.base.process.entity.ProcessCallback;
import com.zaltatro.dorvatia.allinone.base.process.entity.ProcessResult;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.browser.event.BrowserStateEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.MPAutoLaunchInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.LiveRoomMarkerEvent;
import com.zaltatro.dorvatia.router.FARouterManager;
import com.zaltatro.dorvatia.web.ipc.util.IpcAvailability;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏指令解析帮助类
 */
public class GameActionHelper {

    /**
     * Set once the LIVE process init call succeeds and never reset here; while it is false,
     * launchGame also asks ProcessManager to start the MAIN process when IPC is available.
     */
    private static boolean processInitialized = false;
    /**
     * 解析游戏指令，并进入游戏
     *
     * @param jsonStr 游戏指令json文本
     */
    public static void launchFromJson(Activity activity, String jsonStr) {
        launchFromJsonConfig(activity, jsonStr, false);
    }

    /**
     * 解析游戏指令，并进入游戏
     *
     * @param jsonStr 游戏指令json文本
     */
    public static void launchFromJsonConfig(Activity activity, String jsonStr, boolean fromSplash) {
        // Empty text or a null activity does nothing; malformed JSON is caught below and only
        // printed, so no auto-launch info is recorded in that case.
        if (!TextUtils.isEmpty(jsonStr) && activity != null) {
            try {
                JSONObject json = new JSONObject(jsonStr);

                // Missing fields fall back to 0 or an empty string, so a type other than 1 or 2
                // only records the auto-launch info.
                int type = json.optInt("type", 0); //int类型，1是关键字游戏（如果type为1的话，说明是关键字游戏。我们只要跳转到对应的界面就可以了 ），2是h5游游戏
                String key = json.optString("key", "");//：String类型，表示进入直播间内的关键字游戏（如果type：1的话，我们的直播间的展示的是这个key对应的界面）
                String url = json.optString("link", "");//String类型，表示进入直播间的h5游戏(如果type：2的话，我们的直播间的展示的是这个link对应的界面)
                String prizeid = json.optString("gameId", "");//游戏的id

                if (type == 1) {
                    handleKeyAction(key);
                } else if (type == 2) {
                    openByUrl(activity, url, fromSplash);
                }
                //设置唤起信息
                LiveRoomInOneStaticCache.setMpAutoLaunchInfo(new MPAutoLaunchInfoEntity(1, prizeid));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private static void openByUrl(Activity activity, final String url, final boolean fromSplash) {
        if (!TextUtils.isEmpty(url) && activity != null) {
            // This version check on the whole URL runs before any branch, so an unsupported URL
            // shows the toast and opens nothing.
            if (!WebDialogParams.isSupportSysVersionUrl(url)) {
                FxToast.show(activity, "手机系统版本过低，请更换设备进行游戏", 0);
                return;
            }
            // This branch is tested first, so a URL that is both a common dialog URL and type=game
            // opens as a dialog. The BrowserStateEvent is posted before the params are parsed on a
            // worker thread.
            if (WebDialogParams.isCommonWebDialogUrl(url)) {
                EventBus2.getInstance().post(new BrowserStateEvent(true));
                ThreadUtils.execute(new Runnable() {
                    public void run() {
                        // Parsing runs off the main thread, and its result reaches the consumer
                        // only through GetCommonWebUrlEvent, with display forced to 1 and the
                        // splash flag carried along.
                        WebDialogParams params = WebDialogParams.parseParamsByUrl(url, false);

                        params.display = 1;
                        params.fromSplash = fromSplash;
                        EventBus2.getInstance().post(new GetCommonWebUrlEvent(url, params));
                    }
                });
            } else if (!isGameUrl(url)) {
                // A URL without type=game in its query opens as a plain browser page.
                DorvatiaRouter.showBrowserPage(activity, url);
            } else {
                launchGame(activity, url);
            }
        }
    }


    private static void handleKeyAction(String key) {
        // This check also keeps a null key away from the string switch below, which would throw on
        // null.
        if (TextUtils.isEmpty(key))
            return;

        // The key is mapped to a code first: only DragonSlayer is known and becomes code 0, which
        // posts a LiveRoomMarkerEvent, while any other key keeps -1 and is ignored.
        int code = -1;
        switch (key) {
            case "DragonSlayer":
                code = 0;
                break;
        }

        switch (code) {
            case 0:
                EventBus2.getInstance().post(new LiveRoomMarkerEvent());
                break;
        }
    }

    /**
     * 打开游戏页面
     *
     * @param context 上下文
     * @param url     webview加载链接
     */
    public static void launchGame(Context context, String url) {

        //自定义版本号-----------start-----------


        String minSysVersion = getQueryParam(url, "minAndroidSysVersion");

        // A missing parameter skips the check, and a non-numeric value such as "abc" makes
        // parseInt throw, which is swallowed, so the game still opens. Example:
        // minAndroidSysVersion=26 on a device with SDK_INT 24 shows the toast and stops.
        if (!TextUtils.isEmpty(minSysVersion)) {

            try {
                int minSdkVersion = Integer.parseInt(minSysVersion);

                if (android.os.Build.VERSION.SDK_INT < minSdkVersion) {
                    FxToast.show(context, "手机系统版本过低，请更换设备进行游戏", 0);
                    return;
                }
            } catch (Exception ignored) {
            }

        }

        //自定义版本号-----------end-----------

        //是否需要登录-----------start-----------

        if (checkQueryParam(url, "isNeedLogin", "1") && !GlobalUser.isLogin()) {
            // Only isNeedLogin=1 exactly requires login; a logged-out user is sent to login, and
            // this call does not open the game afterwards.
            AppFacade.startLogin(context);
            return;
        }

        //是否需要登录-----------end-----------------

        if (!processInitialized && (IpcAvailability.isAvailable())){
            // Started only while no init call has succeeded yet and IPC is available.
            ProcessManager.getInstance().startProcess(AppFacade.getApplication(), ProcessType.MAIN);
        }

        // The action key is sent only to make sure the LIVE process is up; the game activity is
        // started only on success, so a failure leaves nothing but a debug log.
        ProcessManager.newCall(ProcessType.LIVE, "ACTION_KEY_JUST_FOR_INIT_PROCESS")
                .build().send(new ProcessCallback() {
            @Override
            public void onSuccess(ProcessResult processResult) {
                processInitialized = true;
                try {
                    Bundle options = new Bundle();

                    int liveRoomId = LiveRoomInOneStaticCache.getLiveRoomId();
                    // The room id falls back to getRoomId3 when getLiveRoomId is 0 or negative;
                    // for example, 0 and 8001 give "8001".
                    options.putString("roomId", String.valueOf(liveRoomId > 0 ? liveRoomId : LiveRoomInOneStaticCache.getRoomId3()));
                    options.putString("operateH5Url", url);

                    // With the game container flag set, the extra options name the fragment class
                    // to host and the status-bar handling, and a different route id is chosen
                    // below.
                    if (FactoryProvider.isKgGameContainer()){
                        options.putInt("MAGIC_GAME_CONTAINER_TYPE_KG", 1);
                        options.putString("KEY_FRAG_CLASS", "com.zaltatro.dorvatia.allinone.watch.game.lottery.SlotMachineLiveRoomFragment");
                        options.putBoolean("KEY_NEED_ADJUST_STATUS_BAR", true);
                        options.putBoolean("KEY_NEED_STATUS_BAR_TEXT_COLOR_CHANGE", false);
                    }
                    FARouterManager.getInstance().startActivity(context, FactoryProvider.isKgGameContainer() ? 276477263 : 469753287, options);
                } catch (Exception e) {
                    // Any failure while building the options or routing is only printed.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int i, String s) {
                AppLog.debug("GameActionHelper", "fail: " + i + ", s: " + s);
            }
        });

    }

    /**
     * 查看url中type字段判断是否游戏链接
     *
     * @param url Uri地址
     * @return 是否是游戏链接
     */
    public static boolean isGameUrl(String url) {
        // True only when the type query parameter is exactly "game", compared case-sensitively.
        return checkQueryParam(url, "type", "game");
    }

    /**
     * 检查url中某个参数是否为期望值
     *
     * @param url   Uri链接
     * @param key   某个key
     * @param state 期望值
     * @return url中key对应的值是否为state
     */
    public static boolean checkQueryParam(String url,
                                          String key,
                                          String state) {
        // Holds the match result: false for a null state, and false for an absent key because
        // equals(null) is false.
        boolean isNeedLogin = false;

        if (state != null) {
            try {
                String target = getQueryParam(url, key);
                isNeedLogin = state.equals(target);
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.debug("=====> checkFiledState Error: " + e.getMessage());
            }
        }

        return isNeedLogin;
    }

    /**
     * 获取url中对应key的值
     *
     * @param url Uri链接
     * @param key 某个key
     * @return 对应key的value
     */
    private static String getQueryParam(String url, String key) {
        // Null is returned when the key is absent or when lookup throws, as getQueryParameter does
        // on a non-hierarchical URI such as mailto:x. Values come back decoded, so isNeedLogin=%31
        // reads as "1".
        String target = null;

        try {
            Uri gameUri = Uri.parse(url);
            target = gameUri.getQueryParameter(key);
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.debug("=====> getUriQueryParam Error: " + e.getMessage());
        }

        return target;
    }
}
