/*
 * Keeps one shared bottom-menu state for the live room: a main item list, a backup list, parsed
 * default items and per-key icon states. Server fetches through BottomMenuApi fill the lists, and
 * a failed main fetch falls back to hard-coded JSON defaults chosen by room type. The main fetch
 * posts a BottomMenuChangeEvent. Readers call getMenuItems or getBackupItems, which copy the
 * stored list and run the copy through visibility and follow/subscription filters driven by room
 * and user state from LiveRoomInOneStaticCache and other helpers. The getters do not change the
 * stored list's membership, though they do write item fields such as funcName and showRed.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.bottommenu;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.fastream.agent.AppLifeCycleAgent;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfigStore;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.PendantManager;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.ResponseCallback;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.allinone.watch.bossteam.BossTeamHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.ChatSwitchHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.ClearScreenHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.SoundEffectHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bottommenu.entity.BottomMenuEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bottommenu.entity.BottomMenuIconState;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bottommenu.entity.BottomMenuItemEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bottommenu.protocol.BottomMenuApi;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.BottomMenuChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.condition.ConditionRepoManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.setting.longpress.NegativeRefreshGuard;
import com.zaltatro.dorvatia.allinone.watch.official.channel.OfficialChannelHelper;
import com.zaltatro.dorvatia.common.helper.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 底部工具栏单例管理
 */
public class BottomMenuManager {

    /**
     * Set by callers through setShowing and set false by reset. filterByVisibility reads it so the
     * gift-effect red dot appears only while the menu is shown.
     */
    private boolean showing;
    /**
     * Main list exactly as passed to setMenuItems, the same reference. When it is null or empty,
     * getMenuItems falls back to the parsed defaults.
     */
    private List<BottomMenuItemEntity> cachedItems;
    /**
     * Backup list from fetchBackupMenu. It survives reset and is dropped only by clearBackupItems.
     */
    private List<BottomMenuItemEntity> backupItems;
    /**
     * In-memory checked states keyed by item key, for example cleanScreen, giftEffect or
     * cleanChatSwitch.
     */
    private final Map<String, BottomMenuIconState> iconStates = new HashMap<>();

    /**
     * Returns the instance held by the holder class, which is created when that class is first
     * loaded.
     */
    public static BottomMenuManager getInstance() {
        return InstanceHolder.instance;
    }

    private BottomMenuManager() {
    }

    public List<BottomMenuItemEntity> getMenuItems() {
        // Filters run on this copy, so removals never touch cachedItems or defaultItems. The copy
        // is shallow, so field writes made by filterByVisibility land on the stored entities.
        List<BottomMenuItemEntity> result = (cachedItems == null || cachedItems.isEmpty())
                ? new ArrayList<>(loadDefaultItems())
                : new ArrayList<>(cachedItems);
        filterByVisibility(result);
        // Passing false means follow, unfollow, subscription, unsubscription and negative items
        // are always removed from the main list.
        applyRelationFilter(result, false);
        return result;
    }

    public List<BottomMenuItemEntity> getBackupItems() {
        // Returns null rather than an empty list when nothing is stored. Otherwise it returns a
        // filtered copy in which relation items stay only where the current user and room allow.
        if (CollectionUtils.isEmpty(backupItems)) {
            return null;
        }
        List<BottomMenuItemEntity> result = new ArrayList<>(backupItems);
        filterByVisibility(result);
        applyRelationFilter(result, true);
        return result;
    }

    public void setMenuItems(List<BottomMenuItemEntity> items) {
        // The previous list object is emptied in place, so any other holder of that same list sees
        // it emptied too.
        if (cachedItems != null) {
            cachedItems.clear();
        }
        // Removes null entries from the caller's list itself and updates the clean-screen
        // availability flag before the list is stored.
        applyCleanScreenFilter(items);
        cachedItems = items;
        // Runs after the swap because it inspects the new cachedItems.
        initDefaultIconStates();
    }

    public void setBackupItems(List<BottomMenuItemEntity> items) {
        if (backupItems != null) {
            backupItems.clear();
        }
        // Nulls are removed from the caller's list in place, and that list is then stored by
        // reference.
        removeNullItems(items);
        backupItems = items;
    }

    /**
     * On success with a non-null entity, stores funcList, posts the change event and forwards the
     * entity. A null entity changes nothing and calls no callback. On failure or network error,
     * stores a copy of the defaults for the current room type and forwards the error, but posts no
     * change event.
     */
    public void fetchMenu(final ResponseCallback<BottomMenuEntity> callback) {
        BottomMenuApi.fetchMenu(new ResponseCallback<BottomMenuEntity>() {
            @Override
            public void onSuccess(BottomMenuEntity entity) {
                handleEntity(entity);
            }

            private void handleEntity(BottomMenuEntity entity) {
                if (entity != null) {
                    setMenuItems(entity.funcList);
                    //发出事件通知
                    EventBus2.getDefault().post(new BottomMenuChangeEvent());
                    if (callback != null) {
                        callback.onSuccess(entity);
                    }
                }
            }

            @Override
            public void onFail(Integer errorCode, String msg) {
                // 使用副本,避免后续清空缓存列表时连带清空默认列表
                setMenuItems(new ArrayList<>(loadDefaultItems()));
                if (callback != null) {
                    callback.onFail(errorCode, msg);
                }
            }

            @Override
            public void onNetworkError() {
                setMenuItems(new ArrayList<>(loadDefaultItems()));
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });
    }

    /**
     * Unlike fetchMenu, failures store nothing, so the previous backup list stays in place. No
     * change event is posted on any path, and a null entity calls no callback.
     */
    public void fetchBackupMenu(final ResponseCallback<BottomMenuEntity> callback) {
        BottomMenuApi.fetchBackupMenu(new ResponseCallback<BottomMenuEntity>() {
            @Override
            public void onSuccess(BottomMenuEntity entity) {
                handleEntity(entity);
            }

            private void handleEntity(BottomMenuEntity entity) {
                if (entity != null) {
                    setBackupItems(entity.funcList);
                    if (callback != null) {
                        callback.onSuccess(entity);
                    }
                }
            }

            @Override
            public void onFail(Integer errorCode, String msg) {
                if (callback != null) {
                    callback.onFail(errorCode, msg);
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public boolean isGiftEffectRedEnabled() {
        // The preference defaults to true, so the gift-effect red dot is pending until
        // filterByVisibility shows it once and writes false.
        return SpUtils.get(AppFacade.getApplication(), "key_gift_effect_red_enable", Boolean.valueOf(true));
    }

    public void setGiftEffectRedEnabled(boolean enable) {
        SpUtils.put(AppFacade.getApplication(), "key_gift_effect_red_enable", Boolean.valueOf(enable));
    }

    public boolean isVipMountRed() {
        // Defaults to false. filterByVisibility copies this value to the newMount item's showRed
        // without clearing it.
        return SpUtils.get(AppFacade.getApplication(), "SP_KEY_VIP_MOUNT_MENU_ITEM_RED", Boolean.valueOf(false));
    }

    public void setVipMountRed(boolean mountRed) {
        SpUtils.put(AppFacade.getApplication(), "SP_KEY_VIP_MOUNT_MENU_ITEM_RED", Boolean.valueOf(mountRed));
    }

    /**
     * Only updates an existing state and ignores unknown keys. toggleIconChecked, by contrast,
     * creates a state for an unknown key.
     */
    public void setIconChecked(String key, boolean checked) {
        BottomMenuIconState iconState = getIconState(key);
        if (iconState == null) return;
        iconState.isChecked = checked;
        putIconState(key, iconState);
    }

    public void toggleIconChecked(String key) {
        BottomMenuIconState iconState = getIconState(key);
        // A key with no state starts out checked, so the first toggle of a new key yields true.
        if (iconState == null) {
            iconState = new BottomMenuIconState();
            iconState.isChecked = true;
        } else {
            iconState.isChecked = !iconState.isChecked;
        }
        putIconState(key, iconState);
    }

    public boolean isIconChecked(String key) {
        BottomMenuIconState iconState = getIconState(key);
        // A missing state reads as not checked.
        if (iconState == null) return false;
        return iconState.isChecked;
    }

    /**
     * Replaces any state stored for the key. The stored object can later be mutated in place by
     * setIconChecked or toggleIconChecked.
     */
    public void putIconState(String key, BottomMenuIconState iconState) {
        iconStates.put(key, iconState);
    }

    public BottomMenuIconState getIconState(String key) {
        return iconStates.get(key);
    }

    /**
     * Icon states are cleared only when caching is enabled. Backup items survive a reset; the
     * parsed defaults are dropped so the next room builds its own.
     */
    public void reset() {
        if (cachedItems != null) {
            // Clearing before nulling empties the very list object that setMenuItems received.
            cachedItems.clear();
            cachedItems = null;
        }
        defaultItems = null;
        if (isCacheEnabled()) {
            iconStates.clear();
        }
        showing = false;
    }

    /**
     * Kept separate from reset so backup items can outlive a room switch.
     */
    public void clearBackupItems() {
        if (backupItems != null) {
            backupItems.clear();
            backupItems = null;
        }
    }

    public boolean isCacheEnabled() {
        // Only the remote value 0 enables caching; any other value disables it.
        return FAConstant.getIntValue(FAConstantKey.fx_bottomslidebar_cache_state) == 0;
    }

    private void initDefaultIconStates() {
        // Acts only when caching is on and the main list is non-empty. It then replaces the
        // cleanScreen and giftEffect states with fresh ones built with false, discarding earlier
        // toggles for those keys. Otherwise the states are left as they are.
        if (cachedItems == null || cachedItems.isEmpty() || iconStates == null || !isCacheEnabled())
            return;
        putIconState("cleanScreen", new BottomMenuIconState(false));
        putIconState("giftEffect", new BottomMenuIconState(false));
    }

    public boolean hasGrabCrown() {
        // Applies only in grab-crown rooms and uses the filtered list with a case-sensitive key
        // match. None of the default JSON sets contains GrabCrown, so with defaults this returns
        // false. Each call re-runs the filters, side effects included.
        if (LiveRoomInOneStaticCache.isGrabCrownRoom()) {
            List<BottomMenuItemEntity> items = getMenuItems();
            if (items != null && !items.isEmpty()) {
                for (BottomMenuItemEntity item : items) {
                    if (item != null && TextUtils.equals(item.key, "GrabCrown")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** The tool menu is offered when the room's bottom menu has at least one item. */
    public boolean isToolMenuEnable() {
        List<BottomMenuItemEntity> items = getMenuItems();
        return items != null && !items.isEmpty();
    }

    public boolean hasGiftEffect() {
        // Matches giftEffect with exact case after filtering. Calling it while showing runs
        // filterByVisibility, which can consume the one-time gift-effect red-dot preference.
        List<BottomMenuItemEntity> items = getMenuItems();
        if (items != null && !items.isEmpty()) {
            for (BottomMenuItemEntity item : items) {
                if (item != null && TextUtils.equals(item.key, "giftEffect")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 清屏功能过滤
     */
    public static void applyCleanScreenFilter(List<BottomMenuItemEntity> list) {
        // A null or empty list still signals the clear_screen_msg_success condition but leaves the
        // availability flag untouched.
        if (list == null || list.isEmpty()) {
            ConditionRepoManager.INSTANCE.achieve("clear_screen_msg_success");
            return;
        }
        Iterator<BottomMenuItemEntity> it = list.iterator();
        boolean isFound = false;
        while (it.hasNext()) {
            BottomMenuItemEntity item = it.next();
            if (item == null) {
                it.remove();
                continue;
            }
            // Example: [null, share, cleanScreen] in normal room mode becomes [share, cleanScreen]
            // with the flag set true. Outside normal mode the flag ends false, but the item stays
            // here; filterByVisibility removes it later.
            if (TextUtils.equals(item.key, "cleanScreen")) {
                if (ClearScreenHelper.isNormalRoomMode()) {
                    LiveRoomInOneStaticCache.setCleanScreenAvailable(true);
                    isFound = true;
                }
            }
        }
        if (!isFound) {
            LiveRoomInOneStaticCache.setCleanScreenAvailable(false);
        }
        // Signalled on every path, and only after the flag holds its final value.
        ConditionRepoManager.INSTANCE.achieve("clear_screen_msg_success");
    }

    /**
     * 移除null元素
     */
    public static void removeNullItems(List<BottomMenuItemEntity> list) {
        // Mutates the given list; null or empty lists are left alone.
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        Iterator<BottomMenuItemEntity> it = list.iterator();
        while (it.hasNext()) {
            BottomMenuItemEntity item = it.next();
            if (item == null) {
                it.remove();
            }
        }
    }

    /**
     * 根据状态,过滤项目
     */
    public static void filterByVisibility(List<BottomMenuItemEntity> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // id holds the stream's supported qualities and hybridMix its layout value. In landscape
        // they stay null and 0, which makes clarity, acoustics and video_size drop out below.
        int[] id = null;
        int hybridMix;
        if (!LiveRoomInOneStaticCache.isLandscapeLive() && !LiveRoomInOneStaticCache.isLandscapeLive()) {
            list.iterator();
            AppLifeCycleAgent appMgr = AppLifeCycleAgent.getInstance();
            int appId = appMgr.getStreamManager().getStreamId((long) LiveRoomInOneStaticCache.getRoomId());
            // The stream info is refreshed before the layout and qualities are read from the
            // registry.
            appMgr.getStreamRegistry().refreshStreamInfo(appId);
            hybridMix = appMgr.getStreamRegistry().getStreamLayout(appId);
            id = appMgr.getStreamRegistry().getSupportedQualities(appId);
        } else {
            hybridMix = 0;
        }
        Iterator<BottomMenuItemEntity> it = list.iterator();
        while (it.hasNext()) {
            BottomMenuItemEntity item = it.next();
            if (item == null) {
                it.remove();
                continue;
            }

            // Keys from jiayou through BossTeam compare with exact case. From cleanChatSwitch
            // onward, case is ignored.
            if (TextUtils.equals(item.key, "jiayou")) {
                if (LiveRoomInOneStaticCache.shouldHideSupportEntries()
                        || LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
                    it.remove();
                    continue;
                }
            } else if (TextUtils.equals(item.key, "audiencebuying")) {
                if (!FAConstant.isAudienceBuyingEnabled() || LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
                    it.remove();
                    continue;
                }
            } else if ("littleGuard".equals(item.key) && LiveRoomInOneStaticCache.shouldHideSupportEntries()) {
                it.remove();
                continue;
            } else if ("record".equals(item.key) && !isRecordEnabled()
                    || "MickLinkKEY".equals(item.key) && !LiveRoomInOneStaticCache.isMicLinkEnabled()
                    || "arliveTitle".equals(item.key) && !FAConstant.isArLiveEnabled()
                    || "arliveLevel".equals(item.key) && !FAConstant.isArLiveEnabled()) {
                it.remove();
                continue;
            } else if ("cleanScreen".equals(item.key)) {
                if (!ClearScreenHelper.isNormalRoomMode()) {
                    it.remove();
                }
                continue;
            } else if ("BossTeam".equals(item.key)) {
                if (BossTeamHelper.isBossTeamHidden()) {
                    it.remove();
                }
                continue;
            } else if ("cleanChatSwitch".equalsIgnoreCase(item.key)) {
                // Writes to the shared entity. The icon state becomes checked when public chat is
                // hidden, and funcName switches between two labels by chat visibility.
                if (ChatSwitchHelper.isEnabled()) {
                    boolean chatVisible = LiveRoomInOneStaticCache.isPublicChatVisible();
                    BottomMenuManager.getInstance().setIconChecked(item.key, !chatVisible);
                    item.funcName = chatVisible ? "隐藏公聊区" : "恢复公聊区";
                } else {
                    it.remove();
                }
                continue;
            } else if ("room_theme".equalsIgnoreCase(item.key)) {
                if (LiveRoomInOneStaticCache.isRoomThemeHidden()) {
                    it.remove();
                }
                continue;
            } else if ("clarity".equalsIgnoreCase(item.key)) {
                if (LiveRoomInOneStaticCache.isLandscapeLive()
                        || LiveRoomInOneStaticCache.isOfficialChannelRoom()
                        || LiveRoomInOneStaticCache.isClarityHidden()
                        || id == null || id.length <= 0) {
                    it.remove();
                }
                continue;
            } else if ("acoustics".equalsIgnoreCase(item.key)) {
                // Like clarity, this needs a non-empty quality list, a portrait room, and an
                // available sound-effect helper.
                if (LiveRoomInOneStaticCache.isLandscapeLive()
                        || !SoundEffectHelper.getInstance().isAvailable()
                        || id == null || id.length <= 0
                        || TextUtils.isEmpty(!SoundEffectHelper.getInstance().isOpened()
                        ? "音效" : SoundEffectHelper.getInstance().getEffectName())) {
                    it.remove();
                }
                continue;
            } else if ("video_size".equalsIgnoreCase(item.key)) {
                if (LiveRoomInOneStaticCache.isLandscapeLive()) {
                    it.remove();
                } else {
                    if (id == null || id.length <= 0) {
                        it.remove();
                        continue;
                    }

                    // Example: portrait, qualities non-empty, mode 0, hybridMix 1, switch on and
                    // not ignored keeps the item. The same room with hybridMix 2 removes it.
                    if (LiveRoomInOneStaticCache.getVideoSizeMode() != 0 || hybridMix != 1
                            || !FAConstant.isVideoSizeEnabled() || LiveRoomInOneStaticCache.isVideoSizeIgnored()) {
                        it.remove();
                    }
                }
                continue;
            } else if ("lyric".equalsIgnoreCase(item.key)) {
                // lyric and Widget both require pendants to be enabled and not hidden; Widget is
                // also dropped in official channel rooms.
                if (!PendantManager.getInstance().isPendantEnabled()) {
                    it.remove();
                    continue;
                }
                if (LiveRoomStateHelper.isPendantHidden()) {
                    it.remove();
                }
                continue;
            } else if ("suspendroom".equalsIgnoreCase(item.key)) {
                if (!FAConstant.isSuspendRoomEnabled()) {
                    it.remove();
                }
                continue;
            } else if ("Widget".equalsIgnoreCase(item.key)) {
                if (!PendantManager.getInstance().isPendantEnabled()) {
                    it.remove();
                    continue;
                }
                if (LiveRoomStateHelper.isPendantHidden() || LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
                    it.remove();
                }
                continue;
            } else if ("giftEffect".equalsIgnoreCase(item.key)) {
                // The dot shows only while the menu is showing. Showing it once writes false to
                // the preference, so later calls show no dot.
                item.showRed = BottomMenuManager.getInstance().isShowing() && BottomMenuManager.getInstance().isGiftEffectRedEnabled();
                if (item.showRed) BottomMenuManager.getInstance().setGiftEffectRedEnabled(false);
                continue;
            } else if ("newMount".equalsIgnoreCase(item.key)) {
                item.showRed = BottomMenuManager.getInstance().isVipMountRed();
                continue;
            }
        }
    }

    private static boolean isFollowItem(BottomMenuItemEntity item) {
        // Null items and empty keys never count as relation items.
        if (item == null || TextUtils.isEmpty(item.key)) {
            return false;
        }
        return "follow".equalsIgnoreCase(item.key)
                || "unfollow".equalsIgnoreCase(item.key)
                || "subscription".equalsIgnoreCase(item.key)
                || "unsubscription".equalsIgnoreCase(item.key)
                || "negative".equalsIgnoreCase(item.key);
    }

    private static void applyRelationFilter(List<BottomMenuItemEntity> list, boolean isBackupInterface) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        boolean showFollow = false;
        boolean showUnfollow = false;
        boolean showSubscription = false;
        boolean showUnsubscription = false;
        boolean showNegative = false;

        // Guests and restricted rooms leave all five flags false, which removes every relation
        // item.
        if (GlobalUser.isLoggedIn() && !LiveRoomInOneStaticCache.isRestrictedRoom()) {
            // In official channel rooms, exactly one of unsubscription or subscription is shown,
            // depending on subscribed state. Elsewhere a non-star viewer gets unfollow when
            // following, or else follow plus negative when both switches are on. The star viewing
            // their own room gets none of them.
            if (LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
                boolean showAcSubscription = false;
                if (OfficialChannelHelper.isSubscribed()) {
                    showUnsubscription = true;
                } else {
                    showAcSubscription = true;
                }
                if (showAcSubscription) {
                    showSubscription = true;
                }
            } else if (GlobalUser.getUserId() != LiveRoomInOneStaticCache.getStarUserId()) {
                if (LiveRoomInOneStaticCache.isFollowing()) {
                    showUnfollow = true;
                } else {
                    showFollow = true;
                    if (NegativeRefreshGuard.isNegativeRefreshEnabled()
                            && DorvatiaRouter.isPersonalRecommendSwitchEnable()) {
                        showNegative = true;
                    }
                }
            }
        }

        Iterator<BottomMenuItemEntity> it = list.iterator();
        while (it.hasNext()) {
            BottomMenuItemEntity item = it.next();
            if (item == null) {
                it.remove();
                continue;
            }

            // 备用接口不需要过滤关注
            if (!isBackupInterface && isFollowItem(item)) {
                it.remove();
                continue;
            }

            if (!showFollow && "follow".equalsIgnoreCase(item.key)) {
                it.remove();
                continue;
            }

            if (!showUnfollow && "unfollow".equalsIgnoreCase(item.key)) {
                it.remove();
                continue;
            }

            if (!showSubscription
                    && "subscription".equalsIgnoreCase(item.key)) {
                it.remove();
                continue;
            }

            if (!showUnsubscription
                    && "unsubscription".equalsIgnoreCase(item.key)) {
                it.remove();
                continue;
            }

            if (!showNegative && "negative".equalsIgnoreCase(item.key)) {
                it.remove();
                continue;
            }
        }
    }

    /**
     * 录制功能
     */
    public static boolean isRecordEnabled() {
        // All four conditions must hold. A remote status of 0 or more counts as supported, and a
        // negative status disables recording.
        return !LiveRoomInOneStaticCache.isRestrictedRoom()
                && FAConstant.isRecordSwitchOn()
                && !LiveRoomInOneStaticCache.isOfficialChannelRoom()
                && RemoteConfigStore.getRecordSupportStatus() >= 0;
    }

    /**
     * Holder idiom: class initialization creates the instance on the first getInstance call.
     */
    private static class InstanceHolder {
        static BottomMenuManager instance = new BottomMenuManager();
    }

    /**
     * Parsed defaults for the room type seen at parse time; reset sets this back to null.
     */
    private List<BottomMenuItemEntity> defaultItems;

    /**
     * The parsed list is kept until reset, so the room type seen on the first call after a reset
     * decides the defaults until the next reset. A parse failure caches an empty list and is not
     * retried before then.
     */
    private List<BottomMenuItemEntity> loadDefaultItems() {
        if (defaultItems != null)
            return defaultItems;
        try {
            JSONArray jsonArr = new JSONArray(buildDefaultJson());
            defaultItems = JsonUtils2.parseList(jsonArr, BottomMenuItemEntity.class);
        } catch (Exception e) {
            // Any parse exception leaves an empty list, so getMenuItems then yields an empty
            // filtered list.
            defaultItems = new ArrayList<>();
        }
        return defaultItems;
    }

    private String buildDefaultJson() {
        // AR is checked first, so a room that is both AR and grab-crown gets the AR set. Entries
        // with gotoType 2 build funcUrl from AppConfig.getH5BaseUrl() at call time; gotoType 1
        // entries carry a null funcUrl.
        if (LiveRoomInOneStaticCache.isArLiveRoom()) {
            return "[{\"key\":\"arliveTitle\",\"funcName\":\"我的头衔\",\"funcPic\":\"http://images.example/bss/mfx/7837d652213973245f42531dea11d9a7.png\",\"gotoType\":1,\"funcUrl\":null},{\"key\":\"arliveLevel\",\"funcName\":\"元气等级\",\"funcPic\":\"http://images.example/bss/mfx/25c6b82b5f921c206a1a0188194cb2fc.png\",\"gotoType\":1,\"funcUrl\":null},{\"key\":\"record\",\"funcName\":\"录制\",\"funcPic\":\"http://images.example/bss/mfx/c1ae16731ee77345b3c7ef741e78d733.jpg\",\"gotoType\":1,\"funcUrl\":null},{\"key\":\"share\",\"funcName\":\"分享\",\"funcPic\":\"http://images.example/bss/mfx/017bd565d0e6458f4d1ea162278e8afe.jpg\",\"gotoType\":1,\"funcUrl\":null},{\"key\":\"customerService\",\"funcName\":\"客服中心\",\"funcPic\":\"http://images.example/bss/mfx/f1ab0bf33650e73a6de9e5187680125a.jpg\",\"gotoType\":2,\"funcUrl\":\"" + AppConfig.getH5BaseUrl() + "/pub/mkefu/index.html\"},{\"key\":\"starVipClub\",\"funcName\":\"星钻俱乐部\",\"funcPic\":\"http://images.example/bss/mfx/b60af56c7c2d8e72d9558779884a54d1.jpg\",\"gotoType\":2,\"funcUrl\":\"" + AppConfig.getH5BaseUrl() + "/cterm/starvip/m/views/index.html#from=4\"},{\"key\":\"report\",\"funcName\":\"举报\",\"funcPic\":\"http://images.example/bss/mfx/c6b0150705a6a8ee05af00b7ef3c5cb0.jpg\",\"gotoType\":1,\"funcUrl\":null},{\"key\":\"BossTeam\",\"funcName\":\"Boss团\",\"funcPic\":\"http://images.example/bss/mfx/7177999d6a25128d96ae6f9267e0f44e.jpg\",\"gotoType\":1,\"funcUrl\":null},{\"key\":\"roomset\",\"funcName\":\"直播间设置\",\"funcPic\":\"http://images.example/bss/mfx/35d31aac696fee01016c99212fa259bf.jpg\",\"gotoType\":1,\"funcUrl\":null},]";
        } else if (LiveRoomInOneStaticCache.isGrabCrownRoom()) {
            // This grab-crown set has no GrabCrown entry, so it lists no crown action of its own.
            return "[{\"key\":\"customerService\",\"funcName\":\"客服中心\",\"funcPic\":\"http://images.example/bss/mfx/f1ab0bf33650e73a6de9e5187680125a.jpg\",\"gotoType\":2,\"funcUrl\":\"" + AppConfig.getH5BaseUrl() + "/pub/mkefu/index.html\"},{\"key\":\"report\",\"funcName\":\"举报\",\"funcPic\":\"http://images.example/bss/mfx/c6b0150705a6a8ee05af00b7ef3c5cb0.jpg\",\"gotoType\":1,\"funcUrl\":null},{\"key\":\"roomset\",\"funcName\":\"房间设置\",\"funcPic\":\"http://images.example/bss/mfx/35d31aac696fee01016c99212fa259bf.jpg\",\"gotoType\":1,\"funcUrl\":null},{\"key\":\"share\",\"funcName\":\"邀请好友\",\"funcPic\":\"http://images.example/bss/mfx/017bd565d0e6458f4d1ea162278e8afe.jpg\",\"gotoType\":1,\"funcUrl\":null}]";
        } else {
            return "[{\"key\":\"share\",\"funcName\":\"分享\",\"funcPic\":\"http://images.example/bss/mfx/017bd565d0e6458f4d1ea162278e8afe.jpg\",\"gotoType\":1,\"funcUrl\":null},{\"key\":\"customerService\",\"funcName\":\"客服中心\",\"funcPic\":\"http://images.example/bss/mfx/f1ab0bf33650e73a6de9e5187680125a.jpg\",\"gotoType\":2,\"funcUrl\":\"" + AppConfig.getH5BaseUrl() + "/pub/mkefu/index.html\"},{\"key\":\"starVipClub\",\"funcName\":\"星钻俱乐部\",\"funcPic\":\"http://images.example/bss/mfx/b60af56c7c2d8e72d9558779884a54d1.jpg\",\"gotoType\":2,\"funcUrl\":\"" + AppConfig.getH5BaseUrl() + "/cterm/starvip/m/views/index.html#from=4\"},{\"key\":\"report\",\"funcName\":\"举报\",\"funcPic\":\"http://images.example/bss/mfx/c6b0150705a6a8ee05af00b7ef3c5cb0.jpg\",\"gotoType\":1,\"funcUrl\":null},{\"key\":\"BossTeam\",\"funcName\":\"Boss团\",\"funcPic\":\"http://images.example/bss/mfx/7177999d6a25128d96ae6f9267e0f44e.jpg\",\"gotoType\":1,\"funcUrl\":null},{\"key\":\"roomset\",\"funcName\":\"直播间设置\",\"funcPic\":\"http://images.example/bss/mfx/35d31aac696fee01016c99212fa259bf.jpg\",\"gotoType\":1,\"funcUrl\":null},]";
        }
    }

}
