/*
 * Keeps the live room's entertainment menu in static, process-wide state, loads it from two HTTP
 * endpoints and stores the last response in shared preferences. requestTips(callback) flattens
 * grouped play items into JoyMenuConfigEntity rows, with header rows of viewType 1 and item rows
 * of viewType 3. requestTipsOfModule builds rows for one module of the module list through
 * buildMenuConfig and caches the raw response. After a non-empty load, one of the two tips
 * requests is chained, and tips reach the UI as EventBus2 events rather than return values.
 * getMenuConfigs falls back to persisted rows while the in-memory list is empty, and hasPlayMenu
 * and findMenuItem read from whichever source the feature switch selects.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.helper;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.JoyMenuTipsEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.JoyMenuTipsV2Event;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity.JoyLocalDataEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity.JoyMenuConfigEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity.JoyMenuGroupEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity.JoyMenuGroupNewEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity.JoyMenuItemEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity.JoyMenuResponEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity.JoyMenuResponNewEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity.JoyMenuTipsEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity.JoyMenuTipsV2Entity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.tips.TipsProtocol;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.slidebar.SlideBarApi;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.work.SongEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerFeatureSwitch;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * ClassName: JoyMenuHelper2
 * <p>
 * Description: 娱乐菜单Helper
 */
public class JoyMenuHelper2 {

    /**
     * Shared menu rows. Both response handlers clear and refill this list in place, and
     * getMenuConfigs may replace the reference with rows read from preferences. getMenuConfigs
     * hands out the reference itself, so a later refill also changes a list a caller already
     * holds, as long as the reference was not replaced in between.
     */
    private static List<JoyMenuConfigEntity> menuConfigs = new ArrayList<>();
    /**
     * Song list that only setSongs and clearSongs change in place; getSongs returns this same
     * instance.
     */
    private static List<SongEntity> songs = new ArrayList<>();
    /**
     * Parsed persisted menu data, kept after the first successful read so that
     * loadLocalMenuConfigs does not read preferences again. saveMenuConfigs never updates it, so a
     * save during the same process is not reflected here.
     */
    private static JoyLocalDataEntity localData;
    /**
     * Once true, saveMenuConfigs stops writing, so at most one list is persisted per process;
     * nothing here resets it.
     */
    private static boolean localDataSaved = false;

    /**
     * onLoaded receives the shared menuConfigs list itself, not a copy; onLoadError is used for
     * both server failures and network errors.
     */
    public interface LoadCallback {
        void onLoaded(List<JoyMenuConfigEntity> configs);

        void onLoadError();
    }

    /**
     * Lazy fallback: while the in-memory list is null or empty it is replaced by
     * loadLocalMenuConfigs. When nothing is persisted, that call returns menuConfigs itself, so an
     * empty list stays empty and the lookup runs again on the next call.
     */
    public static List<JoyMenuConfigEntity> getMenuConfigs(Context context) {
        if (menuConfigs == null || menuConfigs.size() == 0) {
            menuConfigs = loadLocalMenuConfigs(context);
        }
        return menuConfigs;
    }

    public static List<SongEntity> getSongs() {
        return songs;
    }

    /**
     * Makes no network request. With the feature switch on, it parses the cached module list from
     * preferences on every call and looks for a group with a fixed module key. With the switch
     * off, it looks for a menu row whose code equals "1", ignoring case.
     */
    public static boolean hasPlayMenu(Context context) {

        //是否使用模块列表数据
        boolean flagGEnabled = ViewerFeatureSwitch.isFlagGEnabled();

        if (flagGEnabled) {
            JoyMenuResponNewEntity entity = loadModuleListData();
            if (entity != null && entity.list != null && entity.list.size() > 0) {
                for (JoyMenuGroupNewEntity group : entity.list) {
                    if (group == null) {
                        continue;
                    }
                    // This key differs from the one that requestTipsOfModule turns into rows. The
                    // whole module list is cached, so a group that never became a menu row still
                    // counts here.
                    if ("play_menu_00000004".equals(group.getModuleKey())) {
                        return true;
                    }
                }
            }

        } else {
            List<JoyMenuConfigEntity> list = getMenuConfigs(context);
            if (list != null && list.size() > 0) {
                for (JoyMenuConfigEntity entity : list) {
                    if (entity == null) {
                        continue;
                    }

                    if ("1".equalsIgnoreCase(entity.code)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Returns the item behind the first row whose related sources include appId. Rows without an
     * item are skipped, such as the viewType 1 header rows built in requestTips. Returns null for
     * an empty appId or when nothing matches.
     */
    public static JoyMenuItemEntity findMenuItem(Context context, String appId) {
        if (!TextUtils.isEmpty(appId)) {
            List<JoyMenuConfigEntity> list = getMenuConfigs(context);
            if (list != null && list.size() > 0) {
                for (JoyMenuConfigEntity entity : list) {
                    if (entity == null || entity.itemEntity == null) {
                        continue;
                    }
                    if (matchesRelatedSource(appId, entity.itemEntity.getExtRelatedSources())) {
                        return entity.itemEntity;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 检查 appId 是否与关联来源列表中的某一项匹配
     */
    private static boolean matchesRelatedSource(String appId, List<JoyMenuItemEntity.ExtRelatedSource> extRelatedSources) {
        // The match ignores case and skips null entries and blank related values. For example,
        // appId "abc" matches a source whose value is "ABC".
        if (TextUtils.isEmpty(appId) || extRelatedSources == null || extRelatedSources.size() <= 0) {
            return false;
        }

        for (JoyMenuItemEntity.ExtRelatedSource extRelatedSource : extRelatedSources) {
            if (extRelatedSource == null) {
                continue;
            }

            String relatedValue = extRelatedSource.getRelatedValue();
            if (!TextUtils.isEmpty(relatedValue) && appId.equalsIgnoreCase(relatedValue)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Wraps the rows in JoyLocalDataEntity and stores them as JSON. An empty list does not set the
     * flag, and an exception is swallowed before the flag is set, so either case lets a later call
     * try again.
     */
    public static void saveMenuConfigs(Context c, List<JoyMenuConfigEntity> list) {
        try {
            if (!localDataSaved && list != null && list.size() > 0) {
                JoyLocalDataEntity data = new JoyLocalDataEntity();
                data.setDatas(list);
                String result = JsonUtils.toJson(data);
                SpUtils.put(c, "KEY_JOY_MENU_LAST_DATA", result);
                localDataSaved = true;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Copies into the existing list instead of swapping the reference, so holders of the shared
     * list see the new rows. The call does nothing if either list is null.
     */
    public static void setMenuConfigs(List<JoyMenuConfigEntity> list) {
        if (menuConfigs != null && list != null) {
            menuConfigs.clear();
            menuConfigs.addAll(list);
        }
    }

    /**
     * Same in-place copy as setMenuConfigs, applied to the shared song list.
     */
    public static void setSongs(List<SongEntity> list) {
        if (songs != null && list != null) {
            songs.clear();
            songs.addAll(list);
        }
    }

    public static void clearSongs() {
        if (songs != null) {
            songs.clear();
        }
    }

    /**
     * Serializes the whole response under its own key. Unlike saveMenuConfigs it has no once-only
     * flag, so every call overwrites the previous value. It uses AppFacade's context rather than a
     * caller-supplied one.
     */
    public static void saveModuleListData(JoyMenuResponNewEntity entity) {

        if (entity == null) {
            return;
        }

        try {
            String savedString = JsonUtils.toJson(entity);
            SpUtils.put(AppFacade.getContext(), "KEY_JOY_MENU_LAST_MODULE_LIST_DATA", savedString);
        } catch (Exception e) {

        }
    }

    /**
     * Reads and parses preferences on every call without keeping the result. Returns null when
     * nothing is stored or when reading or parsing throws.
     */
    public static JoyMenuResponNewEntity loadModuleListData() {
        try {
            String localString = SpUtils.get(AppFacade.getContext(), "KEY_JOY_MENU_LAST_MODULE_LIST_DATA", "");
            if (!TextUtils.isEmpty(localString)) {
                return JsonUtils.fromJson(localString, JoyMenuResponNewEntity.class);
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Has three outcomes in order: the remembered localData, a fresh parse of the stored JSON, or
     * else the current in-memory list. A non-null parse is remembered even when its rows are
     * empty, so stored data is read at most once while it parses.
     */
    public static List<JoyMenuConfigEntity> loadLocalMenuConfigs(Context c) {
        try {
            if (localData != null) {
                return localData.getDatas();
            }

            String localString = SpUtils.get(c, "KEY_JOY_MENU_LAST_DATA", "");
            if (!TextUtils.isEmpty(localString)) {
                localData = JsonUtils.fromJson(localString, JoyLocalDataEntity.class);
                if (localData != null) {
                    return localData.getDatas();
                }
            }
        } catch (Exception e) {
        }
        // Returning the in-memory list lets getMenuConfigs keep the same reference when nothing is
        // stored or parsing fails.
        return menuConfigs;
    }

    /**
     * Sends room id, the current user id, room type, live type and the value of getKugouId2 as
     * request parameters. The response is flattened in handleResponse.
     */
    public static void requestTips(final LoadCallback callback) {
        HttpClientFactory.create()
                .url("https://api.example/activity/register/center/play/list")
                .requestType(HttpRequestType.JOY_MENU_PLAY_LIST)
                .param("roomId", Integer.valueOf(LiveRoomInOneStaticCache.getRoomId3()))
                .param("kugouId", Long.valueOf(GlobalUser.getKugouId()))
                .param("roomTypeV2", SlideBarApi.getRoomTypeV2())
                .param("liveType", SlideBarApi.getLiveType())
                .param("starKugouId", Long.valueOf(LiveRoomInOneStaticCache.getKugouId2()))
                .build()
                .execute(new ObjectCallback<JoyMenuResponEntity>() {
                    @Override
                    public void onSuccess(JoyMenuResponEntity response) {
                        handleResponse(response);
                    }

                    // The list is cleared before the body is checked. A null or empty response
                    // therefore leaves the shared list empty, chains no tips request and calls
                    // neither callback method, because onLoaded is reached only inside the
                    // non-empty branch.
                    public void handleResponse(JoyMenuResponEntity entity) {
                        if (menuConfigs == null) {
                            menuConfigs = new ArrayList<>();
                        }
                        if (menuConfigs != null) {
                            menuConfigs.clear();
                        }

                        if (entity != null && entity.getPlayData() != null && entity.getPlayData().size() > 0) {
                            for (JoyMenuGroupEntity group : entity.getPlayData()) {
                                // A group with no play items adds nothing, not even its header
                                // row.
                                if (group.getPlayList() != null && group.getPlayList().size() > 0) {

                                    String sideBarName = "";
                                    // A non-blank sidebar name adds a viewType 1 header row and is
                                    // copied into each of the group's item rows. A blank name adds
                                    // no header, and the items get an empty sideBarName.
                                    if (!TextUtils.isEmpty(group.getSidebarName())) {
                                        JoyMenuConfigEntity mcEntity = new JoyMenuConfigEntity();
                                        mcEntity.viewType = 1;
                                        mcEntity.title = group.getSidebarName();
                                        sideBarName = group.getSidebarName();
                                        menuConfigs.add(mcEntity);
                                    }

                                    // Numbering restarts for each group. For example, a group of
                                    // three items gets 1, 2 and 3, and the next group starts again
                                    // at 1.
                                    int contentIndex = 1;
                                    for (JoyMenuItemEntity item : group.getPlayList()) {
                                        JoyMenuConfigEntity mcEntity = new JoyMenuConfigEntity();
                                        mcEntity.code = item.getActivityKey();
                                        // showType 0 maps to "h5", showType 2 is overridden to
                                        // "MP", and any other value, such as 1, stays "native".
                                        mcEntity.type = item.getShowType() == 0 ? "h5" : "native";

                                        // 支持小程序
                                        int showType = item.getShowType();
                                        if (showType == 2) {
                                            mcEntity.type = "MP";
                                        }

                                        // The activity key serves as both code and url.
                                        mcEntity.url = item.getActivityKey();
                                        mcEntity.viewType = 3;
                                        mcEntity.itemEntity = item;
                                        mcEntity.mustLogin = item.getMustLogin();
                                        mcEntity.contentIndex = contentIndex;
                                        mcEntity.title = item.getActivityName();
                                        mcEntity.extParams = item.getExtParams();
                                        mcEntity.extParamsType = item.getExtParamsType();
                                        contentIndex++;
                                        mcEntity.sideBarName = sideBarName;

                                        menuConfigs.add(mcEntity);
                                    }
                                }
                            }

                            // Tips are requested only after a non-empty menu. The V2 flag chooses
                            // TipsProtocol over the tips endpoint.
                            if (FAConstant.isJoyMenuV2ApiEnabled()) {
                                requestTipsV2();
                            } else {
                                requestTips();
                            }

                            if (callback != null) {
                                callback.onLoaded(menuConfigs);
                            }
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        if (callback != null) {
                            callback.onLoadError();
                        }

                        //未启用V2接口时，接口失败则置空提示
                        if (!FAConstant.isJoyMenuV2ApiEnabled()) {
                            postTips("", 0, 0);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        // A network error reports the load error but leaves the tips as they are.
                        if (callback != null) {
                            callback.onLoadError();
                        }
                    }
                });
    }

    /**
     * Also sends platform, version code and domainKey "play_menu". userType is 2 when the current
     * user id equals getKugouId2 and 1 otherwise.
     */
    public static void requestTipsOfModule(final LoadCallback callback) {
        HttpClientFactory.create()
                .url("https://api.example/activity/register/center/module/list")
                .requestType(HttpRequestType.JOY_MENU_MODULE_LIST)
                .param("roomId", Integer.valueOf(LiveRoomInOneStaticCache.getRoomId3()))
                .param("platform", Integer.valueOf(AppFacade.getPlatform()))
                .param("version", Integer.valueOf(AppFacade.getVersionCode()))
                .param("starKugouId", Long.valueOf(LiveRoomInOneStaticCache.getKugouId2()))
                .param("roomTypeV2", SlideBarApi.getRoomTypeV2())
                .param("liveType", SlideBarApi.getLiveType())
                .param("userType", Integer.valueOf(LiveRoomInOneStaticCache.getKugouId2() == GlobalUser.getKugouId() ? 2 : 1))
                .param("domainKey", "play_menu")
                .build()
                .execute(new ObjectCallback<JoyMenuResponNewEntity>() {
                    @Override
                    public void onSuccess(JoyMenuResponNewEntity response) {
                        handleNewResponse(response);
                    }

                    // The whole response is cached before filtering, so hasPlayMenu can see every
                    // group. Only groups with the key compared below become rows; their title
                    // becomes sideBarName, and no header rows are added. Unlike handleResponse,
                    // onLoaded is called even for an empty response, so callers receive the
                    // cleared list.
                    public void handleNewResponse(JoyMenuResponNewEntity entity) {
                        if (menuConfigs == null) {
                            menuConfigs = new ArrayList<>();
                        }
                        if (menuConfigs != null) {
                            menuConfigs.clear();
                        }

                        if (entity != null && entity.list != null && entity.list.size() > 0) {

                            //缓存到本地
                            saveModuleListData(entity);

                            for (JoyMenuGroupNewEntity group : entity.list) {
                                if (!"play_menu_00000003".equals(group.getModuleKey())) {
                                    continue;
                                }
                                if (group.getPlayContentList() != null && group.getPlayContentList().size() > 0) {
                                    int contentIndex = 1;
                                    for (JoyMenuItemEntity item : group.getPlayContentList()) {
                                        // contentIndex advances only when a row is built, so null
                                        // items leave no gaps. For example, items [a, null, b] are
                                        // numbered 1 and 2.
                                        JoyMenuConfigEntity mcEntity = buildMenuConfig(contentIndex, group.getTitle(), item);
                                        if (mcEntity != null) {
                                            menuConfigs.add(mcEntity);
                                            contentIndex++;
                                        }
                                    }
                                }
                            }

                            if (FAConstant.isJoyMenuV2ApiEnabled()) {
                                requestTipsV2();
                            } else {
                                requestTips();
                            }
                        }

                        if (callback != null) {
                            callback.onLoaded(menuConfigs);
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        if (callback != null) {
                            callback.onLoadError();
                        }

                        //未启用V2接口时，接口失败则置空提示
                        if (!FAConstant.isJoyMenuV2ApiEnabled()) {
                            postTips("", 0, 0);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (callback != null) {
                            callback.onLoadError();
                        }
                    }
                });
    }

    /**
     * A non-null body posts its tips, total and show time. A null body or a server failure posts
     * "" with zeros, which clears the tips. A network error posts nothing, so the last tips stay
     * shown.
     */
    public static void requestTips() {
        HttpClientFactory.create()
                .url("https://api.example/activity/register/center/play/tips")
                .requestType(HttpRequestType.JOY_MENU_PLAY_TIPS)
                .param("roomId", Integer.valueOf(LiveRoomInOneStaticCache.getRoomId3()))
                .param("kugouId", Long.valueOf(GlobalUser.getKugouId()))
                .param("starKugouId", Long.valueOf(LiveRoomInOneStaticCache.getKugouId2()))
                .param("roomTypeV2", SlideBarApi.getRoomTypeV2())
                .param("liveType", SlideBarApi.getLiveType())
                .build()
                .execute(new ObjectCallback<JoyMenuTipsEntity>() {
                    @Override
                    public void onSuccess(JoyMenuTipsEntity response) {
                        handleTips(response);
                    }

                    public void handleTips(JoyMenuTipsEntity entity) {
                        if (entity != null) {
                            postTips(entity.getTips(), entity.getTotal(), entity.getShowTime());
                        } else {
                            postTips("", 0, 0);
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        postTips("", 0, 0);
                    }

                    @Override
                    public void onNetworkError() {

                    }
                });
    }

    /**
     * Posts a JoyMenuTipsV2Event only when the tips list is non-empty. Failures and network errors
     * are only logged and post no clearing event, unlike the endpoint path in requestTips().
     */
    public static void requestTipsV2() {
        TipsProtocol protocol = new TipsProtocol();
        protocol.requestTips(new ResponseCallback<JoyMenuTipsV2Entity>() {
            @Override
            public void onSuccess(JoyMenuTipsV2Entity response) {
                handleTipsV2(response);
            }

            public void handleTipsV2(JoyMenuTipsV2Entity entity) {
                AppLog.debug("helper-test", "reqTipsConfig: onSuccess");
                if (entity != null && entity.getTips() != null && !entity.getTips().isEmpty()) {
                    JoyMenuTipsV2Event event = new JoyMenuTipsV2Event(0, entity.getTips());
                    EventBus2.getDefault().post(event);
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                AppLog.debug("helper-test", "reqTipsConfig: errorCode = " + errorCode + ", errorMessage = " + errorMessage);
            }

            @Override
            public void onNetworkError() {
                AppLog.debug("helper-test", "reqTipsConfig: reqTipsConfigonNetworkError");
            }
        });
    }

    /**
     * Every clearing path in this class sends "" with a total and show time of 0 through this
     * wrapper to signal no tips.
     */
    private static void postTips(String tips, int total, int showTime) {
        JoyMenuTipsEvent eve = new JoyMenuTipsEvent(tips, total, showTime);
        EventBus2.getDefault().post(eve);
    }

    /**
     * Builds the same item row as the inline loop in handleResponse, with viewType 3 and the same
     * type mapping. Returns null for a null item. The caller supplies the numbering and the
     * sidebar name, as handleNewResponse does with the group title.
     */
    public static JoyMenuConfigEntity buildMenuConfig(int contentIndex, String sideBarName, JoyMenuItemEntity itemEntity) {

        if (itemEntity == null) {
            return null;
        }

        JoyMenuConfigEntity mcEntity = new JoyMenuConfigEntity();
        mcEntity.code = itemEntity.getActivityKey();
        mcEntity.type = itemEntity.getShowType() == 0 ? "h5" : "native";

        // 支持小程序
        int showType = itemEntity.getShowType();
        if (showType == 2) {
            mcEntity.type = "MP";
        }

        mcEntity.url = itemEntity.getActivityKey();
        mcEntity.viewType = 3;
        mcEntity.itemEntity = itemEntity;
        mcEntity.mustLogin = itemEntity.getMustLogin();
        mcEntity.contentIndex = contentIndex;
        mcEntity.title = itemEntity.getActivityName();
        mcEntity.extParams = itemEntity.getExtParams();
        mcEntity.extParamsType = itemEntity.getExtParamsType();
        mcEntity.sideBarName = sideBarName;

        return mcEntity;
    }
}
