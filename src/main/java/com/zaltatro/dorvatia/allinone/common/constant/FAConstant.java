package com.zaltatro.dorvatia.allinone.common.constant;

import android.text.TextUtils;
import com.zaltatro.common.network.netgate.HostKeyProtocolEntity;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.base.facore.utils.MemoryUtils;
import com.zaltatro.dorvatia.allinone.base.net.service.address.model.entity.HostAddress;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.config.SocketHostManager;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.network.http.ServerUrls;
import com.zaltatro.dorvatia.allinone.common.socket.SocketHost;
import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DeviceUtils;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.HorizontalVideoHelper;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import com.zaltatro.dorvatia.allinone.base.net.service.core.config.callback.ConfigCallback;
import android.os.Build;
import com.zaltatro.common.app.AppContextProvider;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;
import com.zaltatro.dorvatia.allinone.base.net.agent.config.DispatchDomain;
import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.common.network.netgate.AckHostConfigEntity;
import com.zaltatro.dorvatia.allinone.base.fawatchdog.monitor.WatchdogMemoryMonitor;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DevModeHelper;
import com.zaltatro.dorvatia.modul.absdressup.core.DressUpDeviceChecker;
import com.zaltatro.dorvatia.allinone.utils.ExpressEdition;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;

public class FAConstant {

    public static class ConfigItem {
        public String value;
        public int minVersion;
        public int end;
    }

    public static Integer currentNumber;
    private static Boolean cachedSwitch;
    private static Boolean cachedToggle;
    private static Boolean cachedFlag;
    private static String[] cachedItems;
    private static boolean configReady;
    private static Boolean cachedOption;
    private static Boolean cachedState;
    private static float[] cachedRatios;
    private static Boolean cachedSetting;
    private static List<String> cachedList;
    private static List<String> storedList;
    private static volatile boolean syncEnabled;
    private static Boolean storedSwitch;
    private static Boolean storedToggle;
    private static volatile boolean loadReady;
    private static volatile String cachedText;
    private static volatile boolean loadDone;
    private static Boolean delegateLoaderEnabled;
    private static Boolean storedFlag;
    private static Boolean storedOption;
    private static volatile Boolean storedState;
    private static Boolean storedSetting;
    private static Boolean savedSwitch;
    private static Boolean savedToggle;
    private static Set<String> cachedSet;
    private static String[] storedItems;
    private static Boolean savedFlag;
    private static Boolean savedOption;
    private static Boolean savedState;
    private static volatile boolean loadActive;
    private static volatile boolean loadChecked;
    private static Boolean savedSetting;
    private static Boolean loadedSwitch;
    private static Boolean loadedToggle;
    private static Boolean loadedFlag;
    private static Boolean loadedOption;
    private static Boolean loadedState;
    private static Boolean loadedSetting;
    private static Boolean lazySwitch;
    private static Boolean lazyToggle;
    private static Boolean lazyFlag;
    private static boolean configDone;
    private static List<String> savedList;
    private static int cachedCount;
    private static boolean configActive;
    private static long storedLongValue;
    private static volatile boolean loadEnabled;
    private static boolean configChecked;
    private static Map<String, HostKeyProtocolEntity> hostKeyProtocolMap;
    private static volatile boolean updateReady;
    private static volatile boolean updateDone;
    private static volatile boolean updateActive;
    private static volatile Boolean lazyOption;
    private static String[] savedItems;
    private static Long cachedLongValue;
    private static volatile Boolean lazyState;
    private static boolean configEnabled;
    private static Integer cachedNumber;
    private static Boolean lazySetting;
    private static List<String> loadedList;
    private static Boolean remoteSwitch;
    private static boolean remoteReady;
    private static Boolean remoteToggle;
    private static Boolean remoteFlag;
    private static Boolean remoteOption;
    private static Boolean remoteState;
    private static Boolean remoteSetting;
    private static volatile boolean fetchDone;
    private static boolean remoteDone;
    private static boolean remoteActive;
    private static int storedCount;
    private static boolean remoteChecked;
    private static boolean remoteEnabled;
    private static int savedCount;
    private static Map<String, ConfigItem> configItemMap;
    private static String[] loadedItems;
    private static Boolean localSwitch;
    private static volatile Boolean localToggle;
    private static Boolean localFlag;
    private static Integer storedNumber;
    private static HashMap<Integer, Integer> intMapping;
    private static Boolean localOption;
    private static boolean localReady;
    private static int cachedLevel;
    private static int storedLevel;
    private static int savedLevel;
    private static int cachedValue;
    private static int storedValue;
    private static int savedValue;
    private static boolean localDone;
    private static Boolean localState;
    private static Boolean localSetting;
    private static Boolean pendingSwitch;
    private static Boolean pendingToggle;
    private static Boolean pendingFlag;
    private static Boolean pendingOption;
    private static boolean localActive;
    public static Boolean s64BitBlacklisted;
    public static final ConcurrentHashMap<String, Integer> INT_VALUE_MAP = new ConcurrentHashMap<>();
    public static final String[] CHAT_SERVER_HOSTS = {"chat1.dorvatia.zaltatro.com", "chat2.dorvatia.zaltatro.com"};
    public static final int CONNECT_TIMEOUT = AppConfig.getConnectTimeout();
    /**
     * These paths, like the URL constants and CONNECT_TIMEOUT, are evaluated once when the class
     * is initialised. They capture whatever AppConfig and the cache directories report at that
     * moment.
     */
    public static final String IM_VOICE_DIR = CacheDirUtils.getAppCacheDirPath(AppRuntime.getContext(), true) + "/im/voice/";
    public static final String IM_THUMB_DIR = CacheDirUtils.getAppCacheDirPath(AppRuntime.getContext(), true) + "/im/.thumb/";
    public static final String IM_COVER_DIR = CacheDirUtils.getAppCacheDirPath(AppRuntime.getContext(), true) + "/im/.cover/";
    public static final String IM_VIDEO_DIR = CacheDirUtils.getAppCacheDirPath(AppRuntime.getContext(), true) + "/im/.video/";
    public static final String MV_COVER_DIR = CacheDirUtils.getAppCacheDirPath(AppRuntime.getContext(), true) + "/mv/cover/";
    public static final File SCREEN_RECORD_DIR = CacheDirUtils.getCacheSubDir(AppRuntime.getContext(), "screenrecord");
    public static final String SCREEN_RECORD_PATH = SCREEN_RECORD_DIR.getAbsolutePath();
    public static final String LIVE_DIR_PATH = CacheDirUtils.getExternalStorageDir(AppRuntime.getContext(), "/dorvatia/live").getAbsolutePath();
    public static final String CHORUS_RECORD_PATH = LIVE_DIR_PATH + "/chorus_record.mp3";
    /**
     * Used only as a fallback when the matching remote config value is empty; see the getters
     * below.
     */
    public static final String INTERACTIVE_GIFT_URL = AppConfig.getH5Host() + "/cterm/interactive_gift/m/views/index.html?overlay=0.25&gravity=bottom&width=100&height=90&type=half";
    public static final String BLIND_BOX_URL = AppConfig.getH5Host() + "/cterm/blind_box/m/views/index.html?overlay=0&type=half&gravity=bottom&width=100&height=90&boxGiftId=";
    public static final String KOI_GIFT_URL = AppConfig.getH5Host() + "/ether/31a8040b3147.html?overlay=0&type=half&gravity=bottom&width=100&height=75&destroy=1&koiGiftId=";
    public static final String SHOOTING_GIFT_URL = AppConfig.getH5Host() + "/ether/shooting_226.html?overlay=0&type=half&gravity=bottom&width=100&height=75&sourceId=1&giftId=";
    public static final String STAR_VIP_URL = AppConfig.getH5Host() + "/cterm/starvip/m/views/index.html";
    public static final String czListUrl = AppConfig.getH5Host() + "/cterm/cz_list/m/views/index.html";
    public static final String H5_URL_ONE = AppConfig.getRechargeAgreementUrl();
    public static final String H5_URL_TWO = AppConfig.getSingCoinRechargeAgreementUrl();
    public static int currentValue = -1;
    private static final Object cacheLock = new Object();
    public static int longPeriod = 30;
    public static int shortPeriod = 15;
    public static int weekHours = 168;
    public static boolean defaultSwitchOn = true;
    private static boolean localChecked = false;
    private static boolean localEnabled = false;
    private static boolean cacheReady = false;
    private static boolean cacheDone = false;
    private static boolean cacheActive = true;
    private static int defaultMode = 1;
    private static int defaultLevel = 1;
    private static int defaultLimit = 30;
    public static int maxBitrate = 2500;
    public static int peakBitrate = 3500;
    public static int minBitrate = 1400;
    public static int baseBitrate = 2000;
    public static int lowQualityStep = 8;
    public static int highQualityStep = 8;
    public static int sdLongSide = 960;
    public static int sdAltLongSide = 854;
    public static int hdLongSide = 1440;
    public static int hdAltLongSide = 1280;
    public static int uhdLongSide = 2160;
    public static int uhdAltLongSide = 1920;
    private static boolean cacheChecked = false;
    public static int secondaryMaxBitrate = 2500;
    public static int secondaryPeakBitrate = 3500;
    public static int secondaryMinBitrate = 1400;
    public static int secondaryBaseBitrate = 2000;
    public static int secondaryLowQualityStep = 8;
    public static int secondaryHighQualityStep = 8;
    public static int secondarySdLongSide = 960;
    public static int secondarySdAltLongSide = 854;
    public static int secondaryHdLongSide = 1440;
    public static int secondaryHdAltLongSide = 1280;
    public static int secondaryUhdLongSide = 2160;
    public static int secondaryUhdAltLongSide = 1920;
    private static boolean cacheEnabled = false;
    private static boolean syncReady = false;
    private static int maxThreshold = 8000;
    private static int minThreshold = 1000;
    private static int[] storedInts = null;
    private static int defaultSize = 4;
    private static int defaultPeriod = 60;
    private static final Object storeLock = new Object();
    private static volatile boolean updateChecked = false;
    private static final Object loadLock = new Object();
    private static final Map<String, List<HostAddress>> hostAddressMap = new HashMap<>();
    private static final Map<String, List<String>> cachedListMap = new HashMap<>();
    private static final Object syncLock = new Object();
    private static final Object updateLock = new Object();
    private static final Object fetchLock = new Object();
    private static final Object listLock = new Object();
    private static final Object mapLock = new Object();
    private static final Object setLock = new Object();
    private static volatile boolean updateEnabled = false;
    private static final Map<String, List<String>> storedListMap = new HashMap<>();
    private static final Map<String, String> cachedStringMap = new HashMap<>();
    private static final Map<String, List<String>> savedListMap = new HashMap<>();
    private static final Map<String, Set<String>> cachedSetMap = new HashMap<>();
    private static final Object arrayLock = new Object();
    private static final Map<String, String[]> cachedArrayMap = new HashMap<>();
    private static final Object textLock = new Object();
    private static volatile boolean fetchReady = false;
    private static final Map<String, Set<String>> storedSetMap = new HashMap<>();
    private static final Object stateLock = new Object();
    private static Boolean pendingState = null;
    private static Boolean pendingSetting = null;
    private static int cachedIndex = -1;
    private static int storedIndex = -1;
    private static int savedIndex = -1;
    private static Boolean resolvedSwitch = null;
    private static Boolean resolvedToggle = null;
    private static Integer savedNumber = null;
    private static Integer loadedNumber = null;
    private static Boolean resolvedFlag = null;
    private static Integer lazyNumber = null;
    private static Integer remoteNumber = null;
    public static boolean defaultToggleOn = true;
    private static String storedText = "";
    private static float cachedRatio = -1.0F;
    private static boolean syncDone = false;
    private static boolean syncActive = false;
    private static boolean syncChecked = false;
    private static int resolvedIndex = -1;
    private static final Map<String, String> storedStringMap = new HashMap<>();
    private static final Object configLock = new Object();

    /**
     * The remote value wins whenever it is non-empty. The class-load constant is used only as the
     * fallback.
     */
    public static String getInteractiveGiftUrl() {
        String configValue = FxConfigManager.getInstance().getConfigValue(HttpRequestType.INTERACTIVE_GIFT_H5_URL);
        return TextUtils.isEmpty(configValue) ? INTERACTIVE_GIFT_URL : configValue;
    }

    /**
     * The configured or default URL must end with a parameter name awaiting a value. For example,
     * id 123 turns the default into "...boxGiftId=123&boxVersion=1".
     */
    public static String getBlindBoxUrl(long boxGiftId) {
        String configValue = FxConfigManager.getInstance().getConfigValue(HttpRequestType.BLIND_BOX_H5_URL);
        // boxVersion is always appended after the id, whether the base URL came from config or the
        // constant.
        return (TextUtils.isEmpty(configValue) ? BLIND_BOX_URL : configValue) + boxGiftId + "&boxVersion=1";
    }

    public static String getKoiGiftUrl() {
        String configValue = FxConfigManager.getInstance().getConfigValue(HttpRequestType.KOI_GIFT_H5_URL);
        return TextUtils.isEmpty(configValue) ? KOI_GIFT_URL : configValue;
    }

    public static String getShootingGiftUrl() {
        String configValue = FxConfigManager.getInstance().getConfigValue(HttpRequestType.SHOOTING_GIFT_H5_URL);
        return TextUtils.isEmpty(configValue) ? SHOOTING_GIFT_URL : configValue;
    }

    /**
     * The verdict is cached in s64BitBlacklisted after the first call. Later changes to either
     * blacklist have no effect until that public field is set back to null.
     */
    public static boolean isIn64BitBlackList() {
        if (s64BitBlacklisted != null) {
            return s64BitBlacklisted.booleanValue();
        }
        String cpuName = MemoryUtils.getCpuName();
        Logger.debug("isIn64BitBlackList", "isIn64BitBlackList cpuName:" + cpuName);
        // A CPU entry matches when it appears anywhere in the CPU name, ignoring case. For
        // example, the entry "abc" matches the name "XYZ-ABC-1".
        if (!TextUtils.isEmpty(cpuName)) {
            String stringConfig = getStringConfig(FAConstantKey.fa_64_bit_cpu_black_list);
            if (!TextUtils.isEmpty(stringConfig)) {
                String[] split = stringConfig.split(";");
                if (split != null && split.length > 0) {
                    for (String str : split) {
                        // Empty entries are skipped. An empty string is contained in every name,
                        // so without this check a stray ";" in the list would blacklist every CPU.
                        if (!TextUtils.isEmpty(str) && cpuName.toUpperCase().contains(str.toUpperCase())) {
                            Logger.debug("isIn64BitBlackList", "isIn64BitBlackList attach cpu");
                            s64BitBlacklisted = Boolean.TRUE;
                            return true;
                        }
                    }
                }
            }
        }
        String model = DeviceUtils.getModel();
        Logger.debug("isIn64BitBlackList", "isIn64BitBlackList model:" + model);
        if (!TextUtils.isEmpty(model)) {
            String stringConfig2 = getStringConfig(FAConstantKey.fa_64_bit_model_black_list);
            if (!TextUtils.isEmpty(stringConfig2)) {
                String[] split2 = stringConfig2.split(";");
                if (split2 != null && split2.length > 0) {
                    for (String listedModel : split2) {
                        // A model entry matches only the whole model name, ignoring case. This is
                        // stricter than the substring test used for CPU names.
                        if (model.equalsIgnoreCase(listedModel)) {
                            Logger.debug("isIn64BitBlackList", "isIn64BitBlackList attach model");
                            s64BitBlacklisted = Boolean.TRUE;
                            return true;
                        }
                    }
                }
            }
        }
        // FALSE is cached too, so a device that does not match is never checked again in this
        // process.
        s64BitBlacklisted = Boolean.FALSE;
        return false;
    }

    public static boolean isChorusEnabled() {
        return getIntConfig(FAConstantKey.fx_client_chorus_s) == 1;
    }

    public static boolean isFollowBackRemindOpen() {
        return getIntConfig(FAConstantKey.is_follow_back_remind_open) == 1;
    }

    /**
     * Zero or negative config values fall back to 5.
     */
    public static int getFollowAlertShowTime() {
        int intConfig = getIntConfig(FAConstantKey.fx_follow_alert_show_time);
        if (intConfig <= 0) {
            return 5;
        }
        return intConfig;
    }

    public static boolean isWawajiSlideEnabled() {
        return getIntConfig(FAConstantKey.fx_game_wawaji_slide_enable) == 1;
    }

    /**
     * The list always has at least one element, because String.split on an empty string returns
     * one empty entry. For example, "101,202" gives [101, 202].
     */
    public static List<Integer> getPreloadGiftIds() {
        List<Integer> arrayList = new ArrayList<>();
        String[] split = getStringConfig(FAConstantKey.fx_preload_gift_ids).split(",");
        for (String str : split) {
            arrayList.add(Integer.valueOf(NumberFormatUtils.parseInt(str)));
        }
        return arrayList;
    }

    public static int getRedPointUpdateInterval() {
        return getIntConfig(FAConstantKey.fx_login_user_red_point_update_time_interval);
    }

    public static boolean isMultiAccountRedPointEnabled() {
        return getIntConfig(FAConstantKey.fx_multi_account_red_point_enable) == 1;
    }

    public static boolean isDelegateLoaderEnabled() {
        // Computed once and then kept. A config change to fx_delegate_loader_enable after the
        // first call is not seen.
        if (delegateLoaderEnabled == null) {
            delegateLoaderEnabled = getIntConfig(FAConstantKey.fx_delegate_loader_enable) == 1 && isDelegateLoaderSupported();
        }
        return delegateLoaderEnabled.booleanValue();
    }

    public static boolean isLiveRoomUiAlphaEnabled() {
        return getIntConfig(FAConstantKey.fx_live_room_ui_alpha) == 1;
    }

    public static boolean isStarNicknameCheckEnabled() {
        return getIntConfig(FAConstantKey.fx_live_room_star_nickname_check) == 1;
    }

    public static boolean isShowH5BlindBoxResultDialog() {
        return getIntConfig(FAConstantKey.fa_show_h5_blindbox_result_dialog) == 1;
    }

    public static boolean isPkStarOtherMsgShow() {
        return getIntConfig(FAConstantKey.fa_pk_star_other_msg_show) == 1;
    }

    /**
     * The device check runs first, so the config is not consulted on unsupported devices.
     */
    public static boolean isAiEntranceEnabled() {
        return DeviceUtils.isAiSupported() && getIntConfig(FAConstantKey.fx_ai_entrance_enable) == 1;
    }

    public static String getStarVipUrl() {
        String configValue = FxConfigManager.getInstance().getConfigValue(HttpRequestType.STAR_VIP_URL);
        return TextUtils.isEmpty(configValue) ? STAR_VIP_URL : configValue;
    }

    /**
     * The method shares its name with the czListUrl field. Inside it, the bare name refers to the
     * field, which serves as the fallback.
     */
    public static String czListUrl() {
        String configValue = FxConfigManager.getInstance().getConfigValue(HttpRequestType.CZ_LIST_URL);
        return TextUtils.isEmpty(configValue) ? czListUrl : configValue;
    }

    /**
     * The method shares its name with the H5_URL_ONE field. The field, captured at class load, is
     * the fallback when the remote value is empty.
     */
    public static String H5_URL_ONE() {
        String configValue = FxConfigManager.getInstance().getConfigValue(HttpRequestType.RECHARGE_AGREEMENT_URL);
        return TextUtils.isEmpty(configValue) ? H5_URL_ONE : configValue;
    }

    /**
     * Uses an FxConfigKey built from a literal name, not an HttpRequestType constant. Renaming the
     * remote key means editing this string.
     */
    public static String H5_URL_TWO() {
        String configValue = FxConfigManager.getInstance().getConfigValue(new FxConfigKey("html.mfanxing.recharge_agreement_singcoin"));
        return TextUtils.isEmpty(configValue) ? H5_URL_TWO : configValue;
    }

    public static String getStringConfig(FAConstantKey key) {
        if (!isConfigTypeMatch(key, String.class)) {
            return "";
        }
        return RemoteConfigStore.getString(key.getKey(), (String) key.getDefaultValue());
    }

    /**
     * Reads by raw key name with no type check, so any key name works and the caller supplies the
     * fallback.
     */
    public static String getStringConfig(String key, String defaultValue) {
        return RemoteConfigStore.getString(key, defaultValue);
    }

    public static int getIntConfig(FAConstantKey key) {
        if (!isConfigTypeMatch(key, Integer.class)) {
            return 0;
        }
        return RemoteConfigStore.getInt(key.getKey(), ((Integer) key.getDefaultValue()).intValue());
    }

    public static boolean isShowSingingGuideNum() {
        return getIntConfig(FAConstantKey.fx_live_room_show_singing_guide_num) == 1;
    }

    public static double getDoubleConfig(FAConstantKey key) {
        // Float defaults are widened to double before being passed as the fallback.
        if (isConfigTypeMatch(key, Double.class) || isConfigTypeMatch(key, Float.class)) {
            double defaultDouble = 0.0d;
            Object defaultValue = key.getDefaultValue();
            if (defaultValue instanceof Float) {
                defaultDouble = ((Float) defaultValue).doubleValue();
            } else if (defaultValue instanceof Double) {
                defaultDouble = ((Double) defaultValue).doubleValue();
            }
            return RemoteConfigStore.getDouble(key.getKey(), defaultDouble);
        }
        return 0.0d;
    }

    public static long getLongConfig(FAConstantKey key) {
        // Integer defaults are accepted and widened, so a key defined with an int default can
        // still be read as long.
        if (isConfigTypeMatch(key, Long.class) || isConfigTypeMatch(key, Integer.class)) {
            long defaultLong = 0;
            Object defaultValue = key.getDefaultValue();
            if (defaultValue instanceof Integer) {
                defaultLong = ((Integer) defaultValue).longValue();
            } else if (defaultValue instanceof Long) {
                defaultLong = ((Long) defaultValue).longValue();
            }
            return RemoteConfigStore.getLong(key.getKey(), defaultLong);
        }
        return 0L;
    }

    /**
     * Returns true only when the key is non-null, has a non-empty name and a non-null default
     * whose class can hold the requested type. Every typed getter relies on this. On a mismatch
     * they return a fixed "", 0, 0.0 or 0L, not the key's own default.
     */
    private static <T> boolean isConfigTypeMatch(FAConstantKey key, Class cls) {
        // The check runs on the default value's runtime class. A key declared with an Integer
        // default is therefore unreadable through getStringConfig, and the reverse also holds.
        return (key == null || TextUtils.isEmpty(key.getKey()) || key.getDefaultValue() == null || !key.getDefaultValue().getClass().isAssignableFrom(cls)) ? false : true;
    }

    // A user is sampled when listed by user id or by device id.
    public static boolean isLogSampleUser() {
        String stringConfig = getStringConfig(FAConstantKey.fx_log_sample_userIds);
        long userId = GlobalUser.getUserId();
        // Logged-out users (id 0 or below) skip the id list but can still match by device id.
        if (!TextUtils.isEmpty(stringConfig) && userId > 0) {
            String[] split = stringConfig.split(",");
            String userIdText = String.valueOf(userId);
            if (split.length > 0) {
                for (String str : split) {
                    if (userIdText.equals(str)) {
                        return true;
                    }
                }
            }
        }
        String sampleUuids = getLogSampleUuids();
        String fxDeviceId = AppFacade.getFxDeviceId();
        // The device-id list is read from fx_log_sample_uuIds and is only checked when both it and
        // the device id are non-empty.
        if (!TextUtils.isEmpty(sampleUuids) && !TextUtils.isEmpty(fxDeviceId)) {
            String[] split = sampleUuids.split(",");
            if (split.length > 0) {
                for (String sampleUuid : split) {
                    if (fxDeviceId.equals(sampleUuid)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A rate of 0 or below disables sampling without calling rollPercent. Otherwise the rate is
     * compared against a fresh roll on every call, so repeated calls can disagree.
     */
    public static boolean isLogReportSampled() {
        int intConfig = getIntConfig(FAConstantKey.fx_log_sample_rate);
        if (intConfig <= 0) {
            return false;
        }
        return rollPercent() < intConfig;
    }

    /**
     * Same rule as isLogReportSampled, but driven by the separate fx_log_write_sample_rate key.
     */
    public static boolean isLogWriteSampled() {
        int intConfig = getIntConfig(FAConstantKey.fx_log_write_sample_rate);
        if (intConfig <= 0) {
            return false;
        }
        return rollPercent() < intConfig;
    }

    public static int getLogReportLevel() {
        return getIntConfig(FAConstantKey.fx_log_report_level);
    }

    /**
     * The config holds seconds. For example, 60 becomes 60000 milliseconds.
     */
    public static long getLogReportInterval() {
        return getLongConfig(FAConstantKey.fx_log_report_interval) * 1000;
    }

    public static boolean isParentModeEnabled() {
        return getIntConfig(FAConstantKey.fx_parentMode_switch) == 1;
    }

    public static boolean isPkSocketLimitEnabled() {
        return getIntConfig(FAConstantKey.fx_pk_socket_limit) == 1;
    }

    public static boolean isCrossPkEnabled() {
        return getIntConfig(FAConstantKey.fx_cross_pk_enable) == 1;
    }

    public static boolean isGiftListRecentEnabled() {
        return getIntConfig(FAConstantKey.fx_gift_list_recent_enable) == 1;
    }

    public static boolean isPrivateRoomEnabled() {
        return getIntConfig(FAConstantKey.fx_private_room_enable) == 1;
    }

    public static boolean isBlindGiftH5DialogEnabled() {
        return getIntConfig(FAConstantKey.fx_blind_gift_h5_dialog_enable) == 1;
    }

    /**
     * The fixed list is returned only if reading or splitting throws. An empty config string does
     * not throw: it yields a one-element array holding "".
     */
    public static String[] getPrivateRoomSocketCmdWhiteList() {
        try {
            return getStringConfig(FAConstantKey.fx_private_room_socket_cmd_whiteList).split(",");
        } catch (Exception unused) {
            return new String[]{"501", "601", "901", "300101", "304743", "304744", "304745", "304748", "304747", "99990", "99991", "99998", "99992"};
        }
    }

    /**
     * Same rule as the socket list: the built-in fallback applies only when an exception is
     * thrown, not when the config is empty.
     */
    public static String[] getPrivateRoomChatCmdWhiteList() {
        try {
            return getStringConfig(FAConstantKey.fx_private_room_chat_cmd_whiteList).split(",");
        } catch (Exception unused) {
            return new String[]{"0", "1006", "109"};
        }
    }

    public static boolean isGiftListComboIconEnabled() {
        return getIntConfig(FAConstantKey.fx_gift_list_comboIcon_enable) == 1;
    }

    public static boolean isPkStreamLayoutEnabled() {
        return getIntConfig(FAConstantKey.fx_pk_stream_layout_switch) == 1;
    }

    public static boolean isGiftCastEnabled() {
        return getIntConfig(FAConstantKey.fx_gift_cast_state) == 1;
    }

    public static boolean isInteractGameLeftTopEntryEnabled() {
        return getIntConfig(FAConstantKey.fx_interact_game_left_top_entry) == 1;
    }

    public static boolean isStorageAssetListEnabled() {
        return getIntConfig(FAConstantKey.fx_storage_asset_list_enable) == 1;
    }

    /**
     * Returns the raw int rather than a boolean, so callers can tell apart values other than 0 and
     * 1.
     */
    public static int getGiftUpgradeEnable() {
        return getIntConfig(FAConstantKey.fa_gift_upgrade_enable);
    }

    public static boolean isRechargeBoxEnabled() {
        return getIntConfig(FAConstantKey.fx_recharge_box) == 1;
    }

    public static int getAlipayCrashReport() {
        return getIntConfig(FAConstantKey.fx_recharge_alipay_crash_report);
    }

    public static boolean isH5TextSizeLimitEnabled() {
        return getIntConfig(FAConstantKey.fx_h5_textsize_limit_switch) == 1;
    }

    public static int getGiftStoreStyle() {
        return getIntConfig(FAConstantKey.fx_gift_store_style);
    }

    public static int getLogWriteLevel() {
        return getIntConfig(FAConstantKey.fx_log_write_level);
    }

    private static String getLogSampleUuids() {
        return getStringConfig(FAConstantKey.fx_log_sample_uuIds);
    }

    public static int getLogCacheDays() {
        return getIntConfig(FAConstantKey.fx_log_cache_numofDay);
    }

    public static int getLogCallstackNum() {
        return getIntConfig(FAConstantKey.fx_log_callstack_num);
    }

    /**
     * Values are separated by "-". For example, "3-5-8" gives [3, 5, 8]. Each piece goes through
     * NumberFormatUtils.parseInt.
     */
    public static List<Integer> getPlayerLoadingTimes() {
        List<Integer> arrayList = new ArrayList<>();
        String[] split = getStringConfig(FAConstantKey.player_chrysanthemum_time).split("-");
        for (String str : split) {
            arrayList.add(Integer.valueOf(NumberFormatUtils.parseInt(str)));
        }
        return arrayList;
    }

    // Picks one of the two chat hosts by the parity of the current time.
    public static String getChatHost() {
        // currentTimeMillis is non-negative here, so the remainder is 0 or 1 and always indexes
        // the two-element host array.
        return CHAT_SERVER_HOSTS[(int) (System.currentTimeMillis() % 2)];
    }

    public static List<SocketHost> getSocketHosts() {
        return SocketHostManager.getSocketHosts();
    }

    public static boolean isStuckInfoReportEnabled() {
        return getIntConfig(FAConstantKey.stuckInfoReport) == 1;
    }

    public static boolean isAudioNoCache() {
        return getIntConfig(FAConstantKey.audioNoCache) == 1;
    }

    /**
     * Returns null, not an empty array, when the config is empty or the literal text "null".
     * Callers must handle null. Entries are separated by "#".
     */
    public static String[] getAudioAutoSpeed() {
        String stringConfig = getStringConfig(FAConstantKey.audioAutoSpeed);
        if (TextUtils.isEmpty(stringConfig) || stringConfig.equals("null")) {
            return null;
        }
        return stringConfig.split("#");
    }

    /**
     * Bypasses the type check and falls back to the KLV log base URL rather than the key's
     * declared default.
     */
    public static String getBiReportUrl() {
        return RemoteConfigStore.getString(FAConstantKey.bi_kugou_rpt_url.getKey(), ServerUrls.getKlvLogBase());
    }

    public static boolean isStuckSample() {
        return getIntConfig(FAConstantKey.isStuckSample) == 1;
    }

    /**
     * The local helper takes precedence. The remote entrance flag is read only when the helper
     * reports disabled.
     */
    public static boolean isHorizontalVideoEntranceEnabled() {
        if (HorizontalVideoHelper.isHorizontalVideoEnabled()) {
            return true;
        }
        return getIntConfig(FAConstantKey.fx_live_room_horizontal_video_ration_entrance) == 1;
    }

    public static int getMinLagHold() {
        return getIntConfig(FAConstantKey.MinLagHold);
    }

    /**
     * The switch is a comma-separated list of flags, and this reads position 2. For example,
     * "0,1,1,0" makes the third flag on. A shorter list means off.
     */
    public static boolean isPcMobileThirdFlagOn() {
        String[] split = getPcMobileSwitch().split(",");
        return split != null && split.length > 2 && TextUtils.equals(split[2], "1");
    }

    /**
     * Reads position 1 of the comma-separated switch. Only the exact text "1" counts as on.
     */
    public static boolean isPcMobileSecondFlagOn() {
        String[] split = getPcMobileSwitch().split(",");
        return split != null && split.length > 1 && TextUtils.equals(split[1], "1");
    }

    /**
     * Reads position 3. It needs at least four fields, otherwise it reports off.
     */
    public static boolean isPcMobileFourthFlagOn() {
        String[] split = getPcMobileSwitch().split(",");
        return split != null && split.length > 3 && TextUtils.equals(split[3], "1");
    }

    public static String getPcMobileSwitch() {
        return getStringConfig(FAConstantKey.pcMobileS);
    }

    /**
     * The threshold is the sixth comma-separated field. For example, "a,b,c,d,e,20" gives 20. A
     * missing, unparsable or non-positive field gives 10.
     */
    public static int getNewStuckReportThreshold() {
        String[] split = getStringConfig(FAConstantKey.fx_live_new_struck_report).split(",");
        if (split != null && split.length > 5) {
            int value = NumberFormatUtils.parseInt(split[5]);
            if (value > 0) {
                return value;
            }
        }
        return 10;
    }

    /**
     * The config holds seconds and the result is int milliseconds. Only values up to 2147483
     * seconds fit after scaling.
     */
    public static int getLiveDelayTimeMillis() {
        return getIntConfig(FAConstantKey.fx_live_delay_time) * 1000;
    }

    /**
     * Seconds scaled to int milliseconds, with the same range limit as getLiveDelayTimeMillis.
     */
    public static int getArtPkBloodApmDurationMillis() {
        return getIntConfig(FAConstantKey.fx_art_pk_blood_apm_duration) * 1000;
    }
	private static Boolean roomGiftSwitchCache;
	private static Boolean roomChatSwitchCache;
	private static Boolean roomPkSwitchCache;
	private static String[] hostWhitelist;
	private static boolean hostWhitelistLoaded;
	private static Boolean playerSwitchCache;
	private static Boolean decoderSwitchCache;
	private static float[] beautyLevels;
	private static Boolean beautySwitchCache;
	private static List<String> blockedModels;
	private static List<String> blockedBrands;
	private static volatile boolean callbackMapLoaded;
	private static Boolean socketSwitchCache;
	private static Boolean socketRetrySwitchCache;
	private static volatile boolean preConnectLoaded;
	private static volatile String preConnectConfig;
	private static volatile boolean preConnectEnabled;
	private static volatile boolean retryConfigLoaded;
	private static volatile boolean httpDnsLoaded;
	private static Boolean searchSwitchCache;
	private static Boolean followSwitchCache;
	private static Boolean rankSwitchCache;
	private static Boolean shareSwitchCache;
	private static Boolean videoSwitchCache;
	private static Boolean imageSwitchCache;
	private static Boolean micSwitchCache;
	private static Boolean audioSwitchCache;
	private static Boolean recordSwitchCache;
	private static boolean recordConfigLoaded;
	private static List<String> recordModelList;
	private static boolean heartbeatEnabled;
	private static long heartbeatInterval;
	private static volatile boolean heartbeatLoaded;
	private static boolean connectionPoolEnabled;
	private static volatile boolean connectionPoolLoaded;
	private static volatile boolean httpsRetryEnabled;
	private static volatile boolean httpsRetryLoaded;
	private static volatile Boolean requestConfigEnabled;
	private static String[] requestConfigHosts;
	private static Long requestConfigTimeout;
	private static volatile Boolean gatewayConfigEnabled;
	private static boolean liveMonitorEnabled;
	private static Integer liveMonitorInterval;
	private static Boolean pushSwitchCache;
	private static List<String> pushChannelList;
	private static Boolean noticeSwitchCache;
	private static boolean lowMemoryMode;
	private static Boolean animationSwitchCache;
	private static Boolean effectSwitchCache;
	private static Boolean pagSwitchCache;
	private static Boolean svgaSwitchCache;
	private static Boolean webpSwitchCache;
	private static volatile boolean configItemsLoaded;
	private static boolean preloadEnabled;
	private static boolean preloadConfigLoaded;
	private static int preloadCount;
	private static boolean prefetchEnabled;
	private static boolean prefetchConfigLoaded;
	private static int prefetchCount;
	private static String[] configItemKeys;
	private static Boolean reportSwitchCache;
	private static volatile Boolean apmSwitchCache;
	private static Boolean slideSwitchCache;
	private static Integer slideLimitCache;
	private static HashMap<Integer, Integer> levelMapping;
	private static Boolean levelSwitchCache;
	private static boolean playerConfigLoaded;
	private static int playerBufferMin;
	private static int playerBufferMax;
	private static int playerStartBuffer;
	private static int playerRetryCount;
	private static int playerRetryInterval;
	private static int playerTimeout;
	private static boolean playerConfigValid;
	private static Boolean adSwitchCache;
	private static Boolean fansSwitchCache;
	private static Boolean guardSwitchCache;
	private static Boolean vipSwitchCache;
	private static Boolean nobleSwitchCache;
	private static Boolean medalSwitchCache;
	private static boolean medalConfigLoaded;
	public static final ConcurrentHashMap<String, Integer> valueCache = new ConcurrentHashMap<>();
	/**
	 * 配置文件的版本号
	 */
	public static final int configVersion = AppConfig.getConnectTimeout();// 配置文件的版本号
	/**
	 * 视频缓存的目录
	 */
	public static final String VIDEO_DIR = CacheDirUtils.getCacheDirPath(AppRuntime.getContext(), true) + "/im/.video/";
	/**
	 * 是否支持礼物按需加载
	 */
	private static boolean giftOnDemand = false;
	/**
	 * 礼物图片下载是否受流量控制
	 */
	private static boolean giftDownloadBelowLimit = false;
	/**
	 * 如果用户关闭了无流量播放，是否开启buffer缓冲
	 */
	private static boolean bufferWhenAutoPlayOff = true;
	/**
	 * 礼物图片下载并发数
	 */
	private static int giftDownloadConcurrency = 1;
	/**
	 * 礼物下载是否使用p2p
	 */
	private static int giftDownloadUseP2p = 1;
	/**
	 * P2P 链接多少秒开始 开始使用网络
	 */
	private static int p2pFallbackSeconds = 30;

	/**
	 * 是否需要采集当前直播经纬度
	 */
	private static boolean collectLiveLocation = false;

	/**
	 * 是否开启CDN的加密地址
	 */
	private static boolean cdnEncryptedUrlEnabled = false;
	/**
	 * 断线重连3G,4G下重连时长
	 */
	private static int lineReconnectTimeout = 8000;
	/**
	 * 断线重连间隔
	 */
	private static int lineReconnectInterval = 1000;
	/**
	 * 首页弹窗tabid
	 */
	private static int[] homePopupTabIds = null;
	/**
	 * 首页tab位置
	 */
	private static int homeTabPosition = 4;
	/**
	 * 首页弹窗延迟事件
	 */
	private static int homePopupDelay = 60;

	private static final Object initLock = new Object();
	private static volatile boolean smartDispatchingLoaded = false;

	private static final Object smartDispatchingLock = new Object();


	private static final Map<String, List<ConfigCallback>> configCallbackMap = new HashMap<String, List<ConfigCallback>>();// 订阅配置更新id
	private static final Map<String, List<String>> preConnectMap = new HashMap<>();
	private static final Object preConnectLock = new Object();

	private static final Object connectionPoolLock = new Object();

	private static final Object httpsProtocolRetryLock = new Object();


	private static final Object liveRoomHeartbeatLock = new Object();


	private static final Object requestConfigLock=new Object();


	private static final Object gatewayLock = new Object();

	private static volatile boolean unifiedGatewayEnabled = false;

	private static final Map<String, List<String>> maxRetryConfigMap = new HashMap<String, List<String>>();// 配置最多重试次数
	private static final Map<String, String> retryAfterAllFailedMap = new HashMap<String, String>();// 配置所有请求失败之后是否重试
	private static final Map<String, List<String>> reconnectDisabledApiMap = new HashMap<String, List<String>>();// 配置重连时禁用的接口
	private static final Map<String, Set<String>> reconnectDisabledApiSetMap = new HashMap<String, Set<String>>();// 配置重连时禁用的接口

	private static final Object retryConfigLock = new Object();

	private static final Map<String, String[]> httpDnsConfig = new HashMap<String, String[]>();
	private static final Object httpDnsLock = new Object();


	private static volatile boolean apiSetLoaded = false;

	private static final Map<String, Set<String>> apiSetMap = new HashMap<String, Set<String>>();
	private static final Object apiSetLock = new Object();

	private static Boolean dynamicEnabledCache = null;

	private static Boolean dynamicEntryCache = null;

	private static int dynamicPlayTypeCache = -1;

	private static int dynamicMergeCache = -1;

	private static int dynamicRedPointCache = -1;

	private static Boolean dynamicGuideCache = null;

	private static Boolean dynamicAutoPlayCache = null;

	private static Integer dynamicPageSizeCache = null;

	private static Integer dynamicPreloadCountCache = null;

	private static Boolean lowEndDeviceCache = null;

	private static Integer androidApiLevelCache = null;

	private static Integer deviceLevel = null;

	private static String abReportInfoCache = "";

	private static float deviceScoreCache = -1.0F;

	private static boolean reportConfigLoaded = false;

	private static boolean reportEnabled = false;

	private static boolean pushConfigLoaded = false;

	private static int pushIntervalCache = -1;

	private static final Map<String, String> configOverrideMap = new HashMap<>();

	private static final Object configItemLock = new Object();

	/**
	 * 获取推流前进入直播间时拉流多久（配置单位：s，返回单位：ms）
	 * 
	 * @return
	 */
	public static int getLivePullTimeMillis() {
		// The setting is stored in seconds and returned in milliseconds, so 5 becomes 5000.
		return getIntConfig(FAConstantKey.fx_live_pull_time) * 1000;
	}

	public static boolean isReportStuckOnRoomExit() {
		// As with the other is* switches here, only the exact value 1 turns this on; 0 or any
		// other number reads as off.
		return getIntConfig(FAConstantKey.report_stuck_on_room_exit_switch) == 1;
	}

	/**
	 * 多人PK送礼开关
	 * 
	 * @return
	 */
	public static boolean isRoomMultipkSendGiftEnabled() {
		return getIntConfig(FAConstantKey.fx_live_room_multipk_sendgift_enable) == 1;
	}

	/** 新卡顿率统计开关 */
	public static boolean isNewStuckRateSwitchOn() {
		return getIntConfig(FAConstantKey.new_stuck_rate_switch) == 1;
	}

	/** 快速连击命中率 */
	public static int getQuickContinueHitRate() {
		return getIntConfig(FAConstantKey.quickContinueHitRate);
	}

	/** 快速连击起始值 */
	public static int getQuickContinueHitStart() {
		return getIntConfig(FAConstantKey.quickContinueHitStart);
	}

	/**
	 * 屏蔽小礼物特效
	 * 
	 * @return
	 */
	public static boolean isCancelSmallGiftEffect() {
		return getIntConfig(FAConstantKey.cancel_small_gift_effect) == 1;
	}

	/**
	 * 新人看播送礼引导开关
	 * 
	 * @return
	 */
	public static boolean isNewUserWatchGiftEnabled() {
		return getIntConfig(FAConstantKey.fx_new_user_watch_gift_enable) == 1;
	}

	/**
	 * 商品卡和直播卖货同步功能开关
	 * 
	 * @return
	 */
	public static boolean isSalesLiveBcEnabled() {
		return getIntConfig(FAConstantKey.fx_sales_live_bc_enable) == 1;
	}

	/**
	 * 是否显示横向的小时榜
	 * 
	 * @return
	 */
	public static boolean isShowHourRankGiftLayout() {
		return getIntConfig(FAConstantKey.show_hour_rank_gift_layout) == 1;
	}

	/**
	 * fx_contribu_rank_bottom_hide此key主要为了控制财富榜和礼物榜等榜单是否隐藏底部的 收入=金额这个提示和背包按钮
	 * 
	 * @return true隐藏 false不隐藏
	 */
	public static boolean isContribuRankBottomHidden() {
		return getIntConfig(FAConstantKey.fx_contribu_rank_bottom_hide) == 1;
	}

	/**
	 * 1为展示；其他不显示
	 * 
	 * @return
	 */
	public static boolean isShowRichRankGiftLayout() {
		return getIntConfig(FAConstantKey.show_rich_rank_gift_layout) == 1;
	}

	/**
	 * 首冲礼包pag动画显示时间
	 * @return
	 */
	public static int getFirstChargePagShowTime() {
		return getIntConfig(FAConstantKey.fa_first_charge_pag_show_time);
	}

	/**
	 * 是否上报所有卡顿
	 * 
	 * @return
	 */
	public static boolean isReportAllLag() {
		return getIntConfig(FAConstantKey.report_all_lag) == 1;
	}

	/**
	 * 新结构卡顿上报第二个区间值
	 * 
	 * @return
	 */
	public static int getStruckReportSecondValue() {
		// The setting is one comma-separated list of five thresholds, which the five
		// getStruckReport*Value methods read by position. This one takes the second entry:
		// "200,400,5,2,20" gives 400. A missing entry, or one that parses to zero or less, falls
		// back to 300.
		String[] array = getStringConfig(FAConstantKey.fx_live_new_struck_report).split(",");
		// String.split never returns null, so only the length check matters. An empty setting
		// splits into one empty entry, so the length test fails here and the default is returned.
		if (array != null && array.length > 1) {
			int value = NumberFormatUtils.parseInt(array[1]);
			if (value > 0) {
				return value;
			}
		}
		return 300;
	}

	/**
	 * 新结构卡顿上报第一个区间值
	 * 
	 * @return
	 */
	public static int getStruckReportFirstValue() {
		// Reads the first position of the same list: "200,400" returns 200. It falls back to 150
		// when that entry is absent or not positive.
		String[] array = getStringConfig(FAConstantKey.fx_live_new_struck_report).split(",");
		if (array != null && array.length > 0) {
			int value = NumberFormatUtils.parseInt(array[0]);
			if (value > 0) {
				return value;
			}
		}
		return 150;
	}

	/**
	 * 新结构卡顿上报第三个区间值
	 * 
	 * @return
	 */
	public static int getStruckReportThirdValue() {
		// Reads the third position and falls back to 3. With "200,400" there are only two entries,
		// so this returns 3 without parsing anything.
		String[] array = getStringConfig(FAConstantKey.fx_live_new_struck_report).split(",");
		if (array != null && array.length > 2) {
			int value = NumberFormatUtils.parseInt(array[2]);
			if (value > 0) {
				return value;
			}
		}
		return 3;
	}

	/**
	 * 新结构卡顿上报第四个区间值
	 * 
	 * @return
	 */
	public static int getStruckReportFourthValue() {
		// Reads the fourth position and falls back to 1 when that entry is absent or not positive.
		String[] array = getStringConfig(FAConstantKey.fx_live_new_struck_report).split(",");
		if (array != null && array.length > 3) {
			int value = NumberFormatUtils.parseInt(array[3]);
			if (value > 0) {
				return value;
			}
		}
		return 1;
	}

	/**
	 * 新结构卡顿上报第五个区间值
	 * 
	 * @return
	 */
	public static int getStruckReportFifthValue() {
		// Reads the fifth position and falls back to 10. No reader looks past the fifth entry, so
		// any further entries have no effect.
		String[] array = getStringConfig(FAConstantKey.fx_live_new_struck_report).split(",");
		if (array != null && array.length > 4) {
			int value = NumberFormatUtils.parseInt(array[4]);
			if (value > 0) {
				return value;
			}
		}
		return 10;
	}

	/**
	 * 卡顿ping网配置
	 * 
	 * @return
	 */
	public static long getStuckPingNetValue() {
		return getLongConfig(FAConstantKey.fx_live_stuck_ping_net_value);
	}

	/**
	 * 是否开启双直播
	 * 
	 * @return
	 */
	public static int getDoubleLiveEnableFlag() {
		// With a configured value of 3, rich levels up to and including 3 get 1 and level 4 gets
		// 0. The result is an int flag, not a boolean.
		int configStr = getIntConfig(FAConstantKey.doubleLive_enable_richLevel);
		// 用户财富等级不高于配置值时返回1，否则返回0
		if (GlobalUser.getRichLevel() <= configStr) {
			return 1;
		}
		return 0;
	}

	/**
	 * 直播间面萌特效信号源动画度数开关
	 * 
	 * @return
	 */
	public static boolean isFaceMoeSourceDegreeOn() {
		return getIntConfig(FAConstantKey.fx_face_moe_source_degree) == 1;
	}

	/**
	 * 直播间面萌特效动画开关
	 * 
	 * @return
	 */
	public static boolean isFaceMoeAnimationOpen() {
		return getIntConfig(FAConstantKey.fx_is_open_face_moe_animation) == 1;
	}

	public static long getSocketWaitTimeByNoNetwork() {
		return getLongConfig(FAConstantKey.socket_wait_time_by_no_network);
	}

	public static long getSocketWaitTimeByRetry() {
		return getLongConfig(FAConstantKey.socket_wait_time_by_retry);
	}

	public static long getSocketWaitOffsetTimeByUpdate() {
		return getLongConfig(FAConstantKey.socket_wait_offset_time_by_update);
	}

	public static long getSocketWaitMaxTimeByUpdate() {
		return getLongConfig(FAConstantKey.socket_wait_max_time_by_update);
	}

	public static long getSocketConnectAllowShowTimeout() {
		return getLongConfig(FAConstantKey.socket_connect_allowShow_timeout_duration);
	}

	public static long getSocketConnectLoginTimeout() {
		return getLongConfig(FAConstantKey.socket_connect_login_timeout_duration);
	}

	public static long getSocketReturnMsgTimeout() {
		return getLongConfig(FAConstantKey.socket_return_msg_timeout_duration);
	}

	public static long getSocketReturnMsgTimeout2() {
		return getLongConfig(FAConstantKey.socket_return_msg_timeout_duration_2);
	}

	public static boolean isReportSocketChatReturn2Apm() {
		return getIntConfig(FAConstantKey.is_report_socket_chat_return_2_apm) == 1;
	}

	public static int getSocketAddressRetryMaxCount() {
		return getIntConfig(FAConstantKey.socket_address_retry_max_count);
	}

	public static long getSocket622ErrorRetryMaxDuration() {
		return getLongConfig(FAConstantKey.socket_622_error_retry_max_duration);
	}

	public static boolean isShowChatShareRemind() {
		return getIntConfig(FAConstantKey.show_chat_share_remind_switch) == 1;
	}

	public static boolean isShowChatSendGiftRemind() {
		return getIntConfig(FAConstantKey.show_chat_sendGift_remind_switch) == 1;
	}

	public static boolean isViewerBuyAudienceOn() {
		return getIntConfig(FAConstantKey.viewer_buy_audience_switch) == 1;
	}

	/**
	 * 直播间侧边栏是否懒加载
	 * 
	 * @return
	 */

	public static boolean isSideViewLazyloadEnabled() {
		return getIntConfig(FAConstantKey.fx_live_room_sideView_lazyload_enable) == 1;
	}

	public static boolean isAutoLoginAfterLogoutEnabled() {
		return getIntConfig(FAConstantKey.fx_auto_login_after_logout_enable) == 1;
	}

	public static boolean isSingPkEnabled() {
		return getIntConfig(FAConstantKey.fx_singpk_enable) == 1;
	}

	public static double getSingPkSmallScreen() {
		return getDoubleConfig(FAConstantKey.fx_singpk_small_screen);
	}

	public static boolean isAutoLoginUnableUser(long userId) {
		// A zero or negative id never matches, and the list is not read at all.
		if (userId <= 0) {
			return false;
		}

		String unableUsers = getStringConfig(FAConstantKey.fx_auto_login_unable_users);
		// A null or empty list means no user is matched.
		if (TextUtils.isEmpty(unableUsers)) {
			return false;
		}

		// Entries are compared as exact strings with no trimming. "100,200" matches user 200, but
		// "100, 200" does not, because the second entry is " 200" with a leading space.
		String[] users = unableUsers.split(",");
		for (String user : users) {
			if (String.valueOf(userId).equals(user)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isPlayWarnEnabled() {
		return getIntConfig(FAConstantKey.fx_play_warn_enable) == 1;
	}

	public static boolean isPkSpecialExtraGiftEnabled() {
		return getIntConfig(FAConstantKey.fa_pk_speial_extra_gift_enable) == 1;
	}

	public static int getGdtRewardAdVideoTime() {
		return getIntConfig(FAConstantKey.fx_gdt_reward_ad_video_time);
	}

	public static int getRewardAdVideoLimitMem() {
		return getIntConfig(FAConstantKey.fx_reward_ad_video_limit_mem);
	}

	/**
	 * 是否展示直播tab底部的icon
	 * 
	 * @return
	 */
	public static boolean isLiveTabbarIconShown() {
		return getIntConfig(FAConstantKey.fx_live_tabbar_icon_s) == 1;
	}

	/**
	 * 直播tabbar气泡显示时长
	 * 
	 * @return
	 */
	public static long getLiveTabbarBubbleDuration() {
		return getLongConfig(FAConstantKey.fx_live_tabbar_bubble_dur);
	}

	/**
	 * 直播tabbar图标显示时长
	 * 
	 * @return
	 */
	public static long getLiveTabbarIconDuration() {
		return getLongConfig(FAConstantKey.fx_live_tabbar_icon_dur);
	}

	/**
	 * 任务中心开关的缓存，宿主版本下任务中心入口全部隐藏
	 */
	private static Boolean taskCenterEnabledCache;

	/**
	 * 任务中心
	 */
	public static boolean isTaskCenterEnabled() {
		// The partner-host check runs before the cache. In that host this returns false without
		// reading or caching the setting.
		if (AppRuntime.isPartnerApp()) {
			return false;
		}

		// The setting is read on the first call outside the partner host and kept for the rest of
		// the process. Later config updates do not change the result.
		if (taskCenterEnabledCache == null) {
			taskCenterEnabledCache = (getIntConfig(FAConstantKey.fx_task_center_enable) == 1);
		}

		// The cache is non-null at this point, so comparing the Boolean with true unboxes without
		// a null pointer.
		return (taskCenterEnabledCache == true);
	}

	public static boolean isStarOpenLivePushSettingEnabled() {
		return getIntConfig(FAConstantKey.fx_star_open_live_push_setting_enable) == 1;
	}

	/**
	 * 任务中心提现
	 * 
	 * @return
	 */
	public static boolean isTaskCenterCashOutEnabled() {
		return getIntConfig(FAConstantKey.fx_task_center_cash_out_enable) == 1;
	}

	/**
	 * 任务中心赚钱提现
	 * 
	 * @return
	 */
	public static boolean isTaskCenterMoneyCashOutEnabled() {
		return getIntConfig(FAConstantKey.fx_task_center_money_cash_out_enable) == 1;
	}

	/**
	 * 任务中心抽奖礼物出现概率
	 * 
	 * @return
	 */
	public static String getTaskCenterLuckProb() {
		return getStringConfig(FAConstantKey.fx_task_center_luck_prob);
	}

	public static String getTaskCenterLuckGiftBg3() {
		return getStringConfig(FAConstantKey.fx_task_center_luck_gift_bg3);
	}

	public static String getLuckyGiftBg() {
		return getStringConfig(FAConstantKey.fx_lucky_gift_bg);
	}

	public static String getLuckyGiftBt() {
		return getStringConfig(FAConstantKey.fx_lucky_gift_bt);
	}

	public static String getLuckyGiftTitleBg() {
		return getStringConfig(FAConstantKey.fx_lucky_gift_title_bg);
	}

	public static String getLuckyGiftSuccessBg() {
		return getStringConfig(FAConstantKey.fx_lucky_gift_success_bg);
	}

	public static String getLuckyGiftSuccessBt() {
		return getStringConfig(FAConstantKey.fx_lucky_gift_success_bt);
	}

	public static String getViolationNoticeUnbanUrl() {
		return getStringConfig(FAConstantKey.fx_violation_notice_unban_url);
	}

	/**
	 * 任务商城大图bg
	 * 
	 * @return
	 */
	public static String getTaskMallBigBg() {
		return getStringConfig(FAConstantKey.fx_task_mall_big_bg);
	}

	/**
	 * 任务中心说明页面
	 * 
	 * @return
	 */
	public static String getTaskCenterRule() {
		return getStringConfig(FAConstantKey.fx_task_center_rule);
	}

	/**
	 * 看视频单次奖励金币配置
	 * 
	 * @return
	 */
	public static int getTaskCenterSignVideoGold() {
		return getIntConfig(FAConstantKey.fx_task_center_sign_video_gold);
	}

	public static boolean isTaskCenterGuideEnabled() {
		return getIntConfig(FAConstantKey.fx_task_center_guide_enable) == 1;
	}

	public static boolean isSlideTaskCenterEnabled() {
		return getIntConfig(FAConstantKey.fa_slide_task_center_enable) == 1;
	}

	public static boolean isNewTaskCenterEnabled() {
		return getIntConfig(FAConstantKey.fa_new_task_center_enable) == 1;
	}

	public static int getNewTaskCenterPkTipsTime() {
		return getIntConfig(FAConstantKey.fa_new_task_center_pk_tips_time);
	}

	public static boolean isNewTaskCenterTodayGoldShown() {
		return getIntConfig(FAConstantKey.fa_new_task_center_today_gold_show) == 1;
	}

	public static boolean isYushengFaliveSlideMainEnabled() {
		return getIntConfig(FAConstantKey.fa_yusheng_falive_slide_main_enable) == 1;
	}

	public static boolean isHomelistYushengFaliveSlideSyncEnabled() {
		return getIntConfig(FAConstantKey.fa_homelist_yusheng_falive_slide_sync_enable) == 1;
	}

	public static boolean isImCompressVideoEnabled() {
		return getIntConfig(FAConstantKey.fx_im_compress_video_enable) == 1;
	}

	public static boolean isImCompressImageEnabled() {
		return getIntConfig(FAConstantKey.fx_im_compress_image_enable) == 1;
	}

	public static String getImCompressSpecialModelRotation() {
		return getStringConfig(FAConstantKey.fx_im_compress_special_model_rotation);
	}

	public static String getImCompressSpecialModelSkip() {
		return getStringConfig(FAConstantKey.fx_im_compress_special_model_skip);
	}

	public static boolean isH5GetClipboardTextEnabled() {
		return getIntConfig(FAConstantKey.fa_h5_get_clipboard_text_enable) == 1;
	}

	/**
	 * 历史聊天消息地址
	 * 
	 * @return
	 */
	public static final String getRoomHistoryMsgUrl() {
		return getStringConfig(FAConstantKey.room_history_msg_url);
	}

	/**
	 * 获取深度链接自定义地址
	 * 
	 * @return
	 */
	public static String getDeepLinkEnterRoomH5Url() {
		return getStringConfig(FAConstantKey.fx_deepLink_enterroom_h5_url);
	}

	/**
	 * DIY礼物动态配置——礼物baseurl
	 * 
	 * @return
	 */
	public static String getDiyGiftHost() {
		return getStringConfig(FAConstantKey.fx_diy_gift_host);
	}

	/**
	 * 指定房间配置主播爆率，格式为 roomId,1/0，多个房间以#分隔
	 * (1表示该房间必触发彩蛋，0表示该房间必不触发彩蛋)
	 * 
	 * @return
	 */
	public static String getRedLoadingSpecialRate() {
		return getStringConfig(FAConstantKey.fx_red_loading_special_rate);
	}

	/**
	 * redloading配置--彩蛋redloading变色时间占总动画时长的比例
	 * 
	 * @return
	 */
	public static String getRedLoadingSpecialChangeColorTime() {
		return getStringConfig(FAConstantKey.red_loading_special_change_color_time);
	}

	/**
	 * 送礼时是否展示头条
	 * 
	 * @return
	 */
	public static boolean isHeadlineSendGiftShown() {
		return getIntConfig(FAConstantKey.show_headline_send_gift) == 1;
	}

	public static boolean isHourRankSendGiftShown() {
		return getIntConfig(FAConstantKey.show_hour_rank_send_gift) == 1;
	}

	public static boolean isFirstConsumeReminderShown() {
		return getIntConfig(FAConstantKey.show_first_consume_reminder) == 1;
	}

	/**
	 * 1在周榜banner上方进行展示；其他不展示
	 * 
	 * @return
	 */
	public static boolean isWeekRankSendGiftShown() {
		return getIntConfig(FAConstantKey.show_week_rank_send_gift) == 1;
	}

	/**
	 * 1在周榜banner上方进行展示；其他不展示
	 * 
	 * @return
	 */
	public static boolean isWeekSpokesRankSendGiftShown() {
		return getIntConfig(FAConstantKey.show_week_spokes_rank_send_gift) == 1;
	}

	/**
	 * 新周榜开关
	 * 
	 * @return
	 */
	public static boolean isNewWeekRankEnabled() {
		return getIntConfig(FAConstantKey.fx_new_week_rank_enable) == 1;
	}

	/**
	 * 周贡献榜开关
	 * 
	 * @return
	 */
	public static boolean isWeekSpokesRankEnabled() {
		return getIntConfig(FAConstantKey.fx_week_spokes_rank_enable) == 1;
	}

	/**
	 * 直播录屏开关
	 * 
	 * @return
	 */
	public static boolean isScreenRecordEnabled() {
		return getIntConfig(FAConstantKey.screen_record_s) == 1;
	}

	public static int getScreenRecordDuration() {
		return getIntConfig(FAConstantKey.screen_record_duration);
	}

	public static boolean isScreenRecordBakEnabled() {
		return getIntConfig(FAConstantKey.screen_record_bak_enable) == 1;
	}

	/**
	 * 是否开启新版多人连麦
	 * 
	 * @return
	 */
	public static boolean isMiclinkNewVersionOn() {
		return getIntConfig(FAConstantKey.miclink_new_version_switch) == 1;
	}

	public static boolean isSalesFloatOpen() {
		return getIntConfig(FAConstantKey.fx_sales_float_open) == 1;
	}

	public static boolean isRadioRoomEnabled() {
		return getIntConfig(FAConstantKey.fx_radio_room_enable) == 1;
	}

	public static boolean isMusicRoomEnabled() {
		return getIntConfig(FAConstantKey.fx_music_room_enable) == 1;
	}

	public static String getSalesYzPayResult() {
		return getStringConfig(FAConstantKey.sales_yz_pay_result);
	}

	public static boolean isMusicSearchV3On() {
		return getIntConfig(FAConstantKey.music_search_v3) == 1;
	}

	public static boolean isSearchTopicTabEnabled() {
		return getIntConfig(FAConstantKey.fx_search_show_topic_tab_enable) == 1;
	}

	/**
	 * 搜索无结果时推荐区域的标题
	 * 
	 * @return
	 */
	public static String getSearchEmptyRecommendTitle() {
		return getStringConfig(FAConstantKey.fa_search_empty_recommend_title);
	}

	/**
	 * 搜索中间页的数据维度数值，少于数值则触发展开逻辑
	 * 
	 * @return
	 */
	public static int getSearchTabDataMinSize() {
		return getIntConfig(FAConstantKey.fx_search_tab_data_min_size);
	}

	public static int getSearchKeyboardDelayTime() {
		return getIntConfig(FAConstantKey.fx_search_keyboard_delay_time);
	}

	public static boolean isSearchRankEnabled() {
		return getIntConfig(FAConstantKey.fx_search_rank_enable) == 1;
	}

	public static boolean isSearchVerticalLayoutEnabled() {
		// Both host checks run before the setting is read, so in those hosts the layout is off
		// whatever the config says.
		if (AppRuntime.isPartnerApp() || AppRuntime.isSecondaryApp()) {
			return false;
		}
		return getIntConfig(FAConstantKey.fx_search_vertical_layout_enable) == 1;
	}

	public static boolean isSearchVideoLayoutEnabled() {
		return getIntConfig(FAConstantKey.fx_search_video_layout_enable) == 1;
	}

	public static boolean isSearchTopicLayoutEnabled() {
		return getIntConfig(FAConstantKey.fx_search_topic_layout_enable) == 1;
	}

	public static boolean isSearchKumaoLayoutEnabled() {
		return getIntConfig(FAConstantKey.fx_search_kumao_layout_enable) == 1;
	}

	/**
	 * 个人中心高光视频最多可选数量
	 */
	public static int getUserHighLightVideoMaxChooseCount() {
		return getIntConfig(FAConstantKey.fx_user_hight_light_video_max_choose_count);
	}

	/**
	 * 高光视频指导文案
	 * 
	 * @return
	 */
	public static String getUserHighLightVideoGuide() {
		return getStringConfig(FAConstantKey.fx_user_hight_light_video_guide);
	}

	/**
	 * 高光视频是否使用textview来装饰文本
	 */
	public static boolean isUserHighLightDecorateWithTextView() {
		return getIntConfig(FAConstantKey.fx_user_hight_light_decorateWithTextView) == 1;
	}

	/**
	 * 搜索功能列表
	 * 
	 * @return
	 */
	public static boolean isSearchFunctionListEnabled() {
		return getIntConfig(FAConstantKey.fx_search_function_list_enable) == 1;
	}

	public static boolean isSearchMatchEnableRoomEnabled() {
		return getIntConfig(FAConstantKey.fx_search_match_enable_room_enable) == 1;
	}

	public static int getSearchHistoryLineNumber() {
		int value = getIntConfig(FAConstantKey.fx_search_history_line_number);
		// The result is held to at least one line, so a zero or negative setting still shows a
		// single history row.
		if (value <= 0) {
			value = 1;
		}
		return value;
	}

	public static int getSearchHotSearchLineNumber() {
		return getIntConfig(FAConstantKey.fx_search_hot_search_line_number);
	}

	public static boolean isSearchLiveroomShowFollowEnabled() {
		return getIntConfig(FAConstantKey.fx_search_liveroom_show_follow_enable) == 1;
	}

	/**
	 * 搜索页面结果页顶部快捷方式项控制
	 * 
	 * @return
	 */
	public static String getSearchRankListClassifyOrder() {
		return getStringConfig(FAConstantKey.fx_search_rank_list_classify_order);
	}

	/**
	 * 垂直分类白名单设置
	 * 
	 * @return
	 */
	public static String getSearchVerticalClassifyOrder() {
		return getStringConfig(FAConstantKey.fx_search_vertical_classify_order);
	}

	/**
	 * 歌曲详情角标开关
	 * 
	 * @return
	 */
	public static boolean isSongDetailMarkShown() {
		return getIntConfig(FAConstantKey.song_detail_mark_show_switch) == 1;
	}

	/**
	 * 歌曲详情播歌开关
	 * 
	 * @return
	 */
	public static boolean isSongDetailPlaySongOn() {
		return getIntConfig(FAConstantKey.song_detail_play_song_switch) == 1;
	}

	/**
	 * 直播间内展示守护入口图片
	 * 
	 * @return
	 */
	public static String getGuardEntranceImgUrl() {
		return getStringConfig(FAConstantKey.guard_entrance_img_url);
	}

	/**
	 * 直播间主播任务开关
	 */
	public static boolean isStarTaskEnabled() {
		return getIntConfig(FAConstantKey.fx_star_task_s) == 1;
	}

	/**
	 * 直播间答题投票弹窗开关
	 */
	public static boolean isRoomQuestionVoteEnabled() {
		return getIntConfig(FAConstantKey.fx_room_question_vote) == 1;
	}

	/**
	 * 直播间专家打分弹窗开关
	 */
	public static boolean isArliveFrontExpertScoreEnabled() {
		return getIntConfig(FAConstantKey.fx_arlive_front_expert_score) == 1;
	}

	/**
	 * 直播间专家打分弹窗倒计时时长，未配置或不大于0时取15秒
	 */
	public static int getArliveFrontExpertScoreCountDown() {
		return getIntConfig(FAConstantKey.fx_arlive_front_expert_score_count_down) > 0
				? getIntConfig(FAConstantKey.fx_arlive_front_expert_score_count_down) : 15;
	}

	/**
	 * 创作工具下载页地址
	 * 
	 * @return
	 */
	public static String getKucyDownloadUrl() {
		return getStringConfig(FAConstantKey.fx_kucy_download_url);
	}

	/**
	 * 众筹房间id
	 */
	public static String getArliveCrowdfundingRoomId() {
		return getStringConfig(FAConstantKey.fx_arlive_crowdfunding_roomId);
	}

	/** 众筹礼物活动标签 */
	public static String getArliveCrowdfundingActivityTag() {
		return getStringConfig(FAConstantKey.fx_arlive_crowdfunding_activity_tag);
	}

	/** 导流进房 EntryId 统一开关 */
	public static boolean isDiversionKgEntryIdUnifyEnabled() {
		return getIntConfig(FAConstantKey.fx_diversion_from_kg_entryId_unify_enable) == 1;
	}

	/** 导流跳转页面开关 */
	public static boolean isDiversionKgJumpPageEnabled() {
		return getIntConfig(FAConstantKey.fx_diversion_from_kg_jump_page_enable) == 1;
	}

	/** 礼物流点击开关 */
	public static boolean isGiftStreamClickEnabled() {
		return getIntConfig(FAConstantKey.fx_gift_stream_click_enable) == 1;
	}

	/** 送礼界面是否展示主播资料卡 */
	public static boolean isSendGiftStreamerPersonalCardShown() {
		return getIntConfig(FAConstantKey.fx_sendgift_streamer_personalcard_show) == 1;
	}

	/** 众筹动画 id **/
	public static int getArliveCrowdfundingAnimationId() {
		return getIntConfig(FAConstantKey.fx_arlive_crowdfunding_animation_id);
	}

	/** 星际狼烟开关 **/
	public static boolean isArliveStarclanEnabled() {
		return getIntConfig(FAConstantKey.fx_arlive_starclan_enable) == 1;
	}

	/**
	 * 非付费头条开关
	 */
	public static boolean isNonmoneyHeadlineEnabled() {
		return getIntConfig(FAConstantKey.fx_nonmoney_headline_enable) == 1;
	}

	/**
	 * 掉落礼物头条开关
	 */
	public static boolean isDroppedGiftHeadlineEnabled() {
		// This switch goes through getStuckFlag instead of comparing getIntConfig with 1, so it
		// follows that method's rule and not the == 1 rule used by the other switches.
		return getStuckFlag(FAConstantKey.fx_dropped_gift_headline_enable);
	}

	/**
	 * 掉落礼物开关
	 */
	public static boolean isDroppedGiftEnabled() {
		// Like the headline switch above, this goes through getStuckFlag and not the == 1
		// comparison.
		return getStuckFlag(FAConstantKey.fx_dropped_gift_enable);
	}

	/**
	 * 拉活任务领券H5地址
	 *
	 * @return
	 */
	public static String getPullAliveTaskCouponH5Url() {
		return getStringConfig(FAConstantKey.fx_pull_alive_task_coupon_h5_url);
	}

	/**
	 * 曝光主播列表最大数量
	 * 
	 * @return
	 */
	public static int getAllExpoStarListMaxCount() {
		return getIntConfig(FAConstantKey.fx_all_expo_star_list_max_count);
	}

	/**
	 * 是否开启陪你开工
	 * 
	 * @return
	 */
	public static boolean isInviteLotteryEnabled() {
		return getIntConfig(FAConstantKey.fx_invite_lottery_enable_state) == 1;
	}

	/**
	 * 陪你开工h5地址
	 * 
	 * @return
	 */
	public static String getInviteLotteryH5Url() {
		return getStringConfig(FAConstantKey.fx_invite_lottery_h5_url);
	}

	/**
	 * 报名机会获取延迟时间
	 * 
	 * @return
	 */
	public static int getInviteLotterySignUpDelay() {
		return getIntConfig(FAConstantKey.fx_invite_lottery_sign_up_delay);
	}

	/**
	 * 占卜收益获取延迟时间
	 * 
	 * @return
	 */
	public static int getInviteLotteryEstimateProfitDelay() {
		return getIntConfig(FAConstantKey.fx_invite_lottery_estimate_profit_delay);
	}

	/**
	 * 邀约作品获取轮询时间
	 * 
	 * @return
	 */
	public static int getInviteLotteryInvitePollInterval() {
		return getIntConfig(FAConstantKey.fx_invite_lottery_invite_poll_interval);
	}

	/**
	 * 报名机会 获取最大关闭时间
	 * 
	 * @return
	 */
	public static int getInviteLotterySignUpMaxCloseTime() {
		return getIntConfig(FAConstantKey.fx_invite_lottery_sign_up_max_close_time);
	}

	/**
	 * 占卜收益获 最大关闭时间
	 * 
	 * @return
	 */
	public static int getInviteLotteryEstimateProfitMaxCloseTime() {
		return getIntConfig(FAConstantKey.fx_invite_lottery_estimate_profit_max_close_time);
	}

	/**
	 * 邀约 最大关闭时间
	 * 
	 * @return
	 */
	public static int getInviteLotteryInviteMaxCloseTime() {
		return getIntConfig(FAConstantKey.fx_invite_lottery_invite_max_close_time);
	}

	/**
	 * 推荐列表是否使用global_table配置接口
	 * 
	 * @return
	 */
	public static boolean isLiveRecommendListUseGlobalTable() {
		return getIntConfig(FAConstantKey.fa_live_recommend_list_use_global_table_enable) == 1;
	}

	/**
	 * 新人模块开关
	 * 
	 * @return
	 */
	public static boolean isNewUserBlockEnabled() {
		return getIntConfig(FAConstantKey.fx_new_user_block_enable) == 1;
	}

    private static Set<String> h5DnsHosts;

    /**
     * Sampling results are cached per process; null means the sample has not been rolled yet.
     */
    private static Boolean playerSampleHit;
    private static Boolean mvPlayerSampleHit;
    private static Boolean enterRoomReportHit;

    private static Boolean h5OptimizeHit;
    private static volatile Boolean httpDnsHit;
    private static Boolean h5DnsHit;
    private static Boolean cronetHit;

    private static Boolean svgaGroupGiftHit;

    private static final Object lock = new Object();

    // Random value in [0, 100), compared against a sampling percentage
    private static int rollPercent() {
        // nextInt(100) yields 0..99, so "random < percent" hits for exactly percent of the 100
        // values; for example, percent 30 hits on 0..29.
        return new Random().nextInt(100);
    }

    /**
     * 是否命中H5优化采样
     */
    public static boolean isH5OptimizeHit() {
        // The sample is decided once per process. The first call reads the percentage and rolls;
        // later calls return the stored result even if the config changes. A percentage of 0 or
        // below never hits, and 100 or above always hits.
        if (h5OptimizeHit == null) {
            int percent = getIntConfig(FAConstantKey.fx_open_h5_optimize_percent);
            int random = rollPercent();
            if (random < percent) {
                h5OptimizeHit = true;
            } else {
                h5OptimizeHit = false;
            }
        }
        return h5OptimizeHit;
    }

    public static String[] getPreloadH5Urls() {
        String urls = getStringConfig(FAConstantKey.fx_preload_h5_urls);
        // Returns null, not an empty array, when unset, so callers must null-check. Items are
        // split on commas without trimming, so any spaces stay part of each URL.
        if (TextUtils.isEmpty(urls)) {
            return null;
        }
        return urls.split(",");
    }

    public static String getTencentFaceUrl() {
        return getStringConfig(FAConstantKey.fx_tencent_face_url);
    }

    /**
     * 是否打开httpDns
     */
    public static boolean isHttpDnsEnabled() {
        // The on/off switch is read on every call and never cached, so setting it to anything but
        // 1 disables httpDns at once. The sample below is rolled only once the switch is 1, and
        // that result is then kept for the life of the process.
        int httpDnsTest = getIntConfig(FAConstantKey.fx_http_dns_switch);
        if (httpDnsTest != 1) {
            return false;
        }
        // Double-checked locking: the outer null test skips the lock once the sample is decided,
        // and the inner test stops a thread that waited on the lock from rolling a second time.
        // httpDnsHit is volatile, so a thread that sees it non-null also sees the stored value.
        if (httpDnsHit == null) {
            synchronized (lock) {
                if (httpDnsHit == null) {
                    int percent = getIntConfig(FAConstantKey.fx_http_dns_sample);
                    int random = rollPercent();
                    if (random < percent) {
                        httpDnsHit = true;
                    } else {
                        httpDnsHit = false;
                    }
                }
            }
        }
        return httpDnsHit;
    }

    public static boolean isH5DnsHit() {
        if (h5DnsHit == null) {
            int h5DnsRatio = getIntConfig(FAConstantKey.fx_http_h5dns_sample);
            int random = rollPercent();
            if (random < h5DnsRatio) {
                h5DnsHit = true;
            } else {
                h5DnsHit = false;
            }
        }
        return h5DnsHit;
    }

    public static boolean isCronetHit() {
        if (cronetHit == null) {
            int h5DnsRatio = getIntConfig(FAConstantKey.fx_http_cronet_sample);
            int random = rollPercent();
            if (random < h5DnsRatio) {
                cronetHit = true;
            } else {
                cronetHit = false;
            }
        }
        return cronetHit;
    }

    public static boolean isSvgaGroupGiftHit() {
        if (svgaGroupGiftHit == null) {
            int percent = getIntConfig(FAConstantKey.fx_use_svga_group_gift_percent);
            int random = rollPercent();
            if (random < percent) {
                svgaGroupGiftHit = true;
            } else {
                svgaGroupGiftHit = false;
            }
        }
        return svgaGroupGiftHit;
    }

    /**
     * svga群体礼物限制的内存
     */
    public static int getSvgaGroupGiftLimitMemory() {
        return getIntConfig(FAConstantKey.fx_svga_group_gift_limit_memory);
    }

    /**
     * 获取http超时时间
     */
    public static int getHttpTimeout() {
        return getIntConfig(FAConstantKey.fx_http_timeout);
    }

    /**
     * 获取httpDns需要接管的域名
     */
    public static String[] getHttpDnsHosts() {
        String httpDnsHostsStr = getStringConfig(FAConstantKey.fx_use_http_dns_hosts);
        // Returns null when unset, unlike getHttpDnsPaths, which returns an empty array.
        if (TextUtils.isEmpty(httpDnsHostsStr)) {
            return null;
        }
        return httpDnsHostsStr.split(",");
    }

    public static Set<String> getH5DnsHosts() {
        // The host set is built on the first call and then reused, so later config changes are not
        // picked up. A null config yields an empty set rather than null, so callers can test
        // membership directly.
        if (h5DnsHosts == null) {
            String h5DnsHostsStr = getStringConfig(FAConstantKey.fx_use_http_h5dns_hosts);
            if (h5DnsHostsStr != null) {
                h5DnsHosts = new HashSet<>(Arrays.asList(h5DnsHostsStr.split(",")));
            } else {
                h5DnsHosts = new HashSet<>();
            }
        }
        return h5DnsHosts;
    }

    private static String[] dnsPaths;

    public static String[] getHttpDnsPaths() {
        // Any failure while reading or splitting is swallowed and an empty array is cached
        // instead, so this never returns null. It does not retry after the first call. An empty
        // config ends in the same cached empty array.
        if (dnsPaths == null) {
            try {
                String httpDnsPathsStr = getStringConfig(FAConstantKey.fx_use_http_dns_paths);
                if (!TextUtils.isEmpty(httpDnsPathsStr)) {
                    dnsPaths = httpDnsPathsStr.split(",");
                }
            } catch (Throwable e) {
            }
            if (dnsPaths == null) {
                dnsPaths = new String[0];
            }
        }
        return dnsPaths;
    }

    /**
     * 是否命中播放器采样
     */
    public static boolean isPlayerSampleHit() {
        if (playerSampleHit == null) {
            int percent = getIntConfig(FAConstantKey.player_sample);
            int random = rollPercent();
            if (random < percent) {
                playerSampleHit = true;
            } else {
                playerSampleHit = false;
            }
        }
        return playerSampleHit;
    }

    /**
     * 是否命中MV播放器采样
     */
    public static boolean isMvPlayerSampleHit() {
        if (mvPlayerSampleHit == null) {
            int percent = getIntConfig(FAConstantKey.mv_player_sample);
            int random = rollPercent();
            if (random < percent) {
                mvPlayerSampleHit = true;
            } else {
                mvPlayerSampleHit = false;
            }
        }
        return mvPlayerSampleHit;
    }

    public static String getPullStreamConfig() {
        return getStringConfig(FAConstantKey.fx_pull_stream_config);
    }

    /**
     * 是否使用fxrtc
     */
    public static boolean isUseFxrtc() {
        // Only the value 1 enables fxrtc; an unset config counts as off like any other value.
        int use = getIntConfig(FAConstantKey.fx_use_fxrtc);
        return use == 1;
    }

    public static int getMobileLivePushType() {
        return getIntConfig(FAConstantKey.mobile_live_push_type);
    }

    public static int getMobileLivePushAlgorithmMode() {
        return getIntConfig(FAConstantKey.mobile_live_push_algorithmMode);
    }

    public static boolean isMobileLiveUseSei() {
        int useSei = getIntConfig(FAConstantKey.mobile_live_use_SEI);
        return useSei == 1;
    }

    public static boolean isMicEnableSmallStream() {
        int enable = getIntConfig(FAConstantKey.fx_mic_enable_small_stream);
        return enable == 1;
    }

    public static boolean isMicOpenNetworkJitter() {
        int open = getIntConfig(FAConstantKey.fx_mic_is_open_network_jitter);
        return open == 1;
    }

    /**
     * 降噪配置
     */
    public static int getMobileLiveDenoiserSwitch() {
        return getIntConfig(FAConstantKey.mobile_live_denoiser_switch);
    }

    /**
     * 耳返配置
     */
    public static int getMobileLivePkEarback() {
        return getIntConfig(FAConstantKey.mobile_live_pk_earback);
    }

    /**
     * 是否打开停留时长上报
     */
    public static boolean isEnterRoomDurationReportHit() {
        if (enterRoomReportHit == null) {
            int percent = getIntConfig(FAConstantKey.fx_enter_room_duration_report_percent);
            int random = rollPercent();
            if (random < percent) {
                enterRoomReportHit = true;
            } else {
                enterRoomReportHit = false;
            }
        }
        return enterRoomReportHit;
    }

    /**
     * 官方精选
     */
    public static int getOfficialChoicePosition() {
        return getIntConfig(FAConstantKey.official_choice_position);
    }

    public static int getOfficialChoiceLiveCount() {
        return getIntConfig(FAConstantKey.official_choice_live_count);
    }

    /**
     * 是否支持引导关注
     */
    public static boolean isGuidanceEnabled() {
        return getIntConfig(FAConstantKey.fx_mobile_chat_guidance_enable) == 1;
    }

    /**
     * 是否支持2023礼物样式
     */
    public static boolean isGift2023StyleEnabled() {
        return getIntConfig(FAConstantKey.fa_gift_list_2023_style_enable) == 1;
    }

    /**
     * 礼物提示气泡展示时长
     */
    public static long getGiftPopTipShowTimeMs() {
        // The 1000L literal makes the multiplication long; for example, config 3 gives 3000 ms.
        return getIntConfig(FAConstantKey.fx_gift_list_popTip_showTime) * 1000L;
    }

    /**
     * PK竞猜开关
     */
    public static boolean isPkGuessSwitchOn() {
        return getIntConfig(FAConstantKey.fx_mobile_pk_guess_switch) == 1;
    }

    /**
     * 礼物提示背景动画
     */
    public static boolean isGiftNoticeBgAnimEnabled() {
        return getIntConfig(FAConstantKey.fa_gift_notice_bg_anim_enable) == 1;
    }

    /**
     * 是否支持底部礼物公告
     */
    public static boolean isBottomGiftNoticeEnabled() {
        return getIntConfig(FAConstantKey.fx_bottom_giftNotice_enable) == 1;
    }

    /**
     * 是否支持购买财富等级
     */
    public static boolean isBuyRichLevelSwitchOn() {
        return getIntConfig(FAConstantKey.buy_rich_Level_switch_android) == 1;
    }

    /**
     * 礼物首充入口开关
     */
    public static boolean isGiftFirstRechargeEntranceOn() {
        return getIntConfig(FAConstantKey.gift_first_recharge_entrance_switch) == 1;
    }

    public static boolean isPurchaseTipsOn() {
        return getIntConfig(FAConstantKey.fx_pur_ch_tips_s) == 1;
    }

    /**
     * 礼物首充快速入口打开
     */
    public static boolean isGiftFirstRechargeFastOn() {
        return getIntConfig(FAConstantKey.gift_first_recharge_fast_s) == 1;
    }

    /**
     * 检查long link中socket可用性间隔
     */
    public static long getSocketCheckIntervalMs() {
        // The config is in seconds; for example, 20 gives 20000 ms. Zero or a negative value falls
        // back to 15000 ms.
        long interval = getIntConfig(FAConstantKey.fx_multiconnect_socket_check_interval) * 1000;
        return interval > 0 ? interval : 15 * 1000;
    }

    /**
     * 微信充值记忆
     */
    public static boolean isWechatRechargeMemoryOn() {
        return getIntConfig(FAConstantKey.fx_wechat_recharge_memory) == 1;
    }

    /**
     * 礼物首充小礼物开关
     */
    public static boolean isGiftFirstRechargeSmallGiftOn() {
        return getIntConfig(FAConstantKey.gift_first_recharge_small_gift_s) == 1;
    }

    /**
     * 是否支持直播间充值活动入口
     */
    public static boolean isLiveRoomRechargeActivityEnabled() {
        return getIntConfig(FAConstantKey.fx_live_room_recharge_activity_enable) == 1;
    }

    /**
     * 充值活动入口H5链接地址
     */
    public static String getLiveRoomRechargeActivityH5Link() {
        return getStringConfig(FAConstantKey.fx_live_room_recharge_activity_h5_link);
    }

    /**
     * 是否支持礼物列表首充入口
     */
    public static boolean isGiftListFirstRechargeEntranceOk() {
        return getIntConfig(FAConstantKey.gift_list_first_recharge_entrance_ok) == 1;
    }

    /**
     * 寻宝2.0开关
     */
    public static int getXunbaoV2Switch() {
        return getIntConfig(FAConstantKey.fx_xunbao_v2_switch);
    }

    public static long getNoticeFollowTime() {
        return getLongConfig(FAConstantKey.notice_follow_time);
    }

    /**
     * 关注引导语
     */
    public static String getFollowGuideText() {
        return getStringConfig(FAConstantKey.fx_follow_guide_text);
    }

    /**
     * 亲密度关注引导语
     */
    public static String getFollowIntimacyGuideText() {
        return getStringConfig(FAConstantKey.fx_follow_intimacy_guide_text);
    }

    /**
     * 众筹礼物id
     */
    public static int getCrowdfundingGiftId() {
        return getIntConfig(FAConstantKey.fx_mobile_crowdfunding_gift_id);
    }

    /**
     * 爱你礼物id
     */
    public static int getLoveYouGiftId() {
        return getIntConfig(FAConstantKey.fx_love_you_gift_id);
    }

    /**
     * 点亮礼物id
     */
    public static int getLightPlateGiftId() {
        return getIntConfig(FAConstantKey.fx_light_plate_gift_id);
    }

    /**
     * 是否展示pk礼物
     */
    public static boolean isPkGiftShown() {
        return getIntConfig(FAConstantKey.fx_show_pk_gift) == 1;
    }

    public static boolean isMultiMicPkGiftShown() {
        return getIntConfig(FAConstantKey.fx_show_multi_mic_pk_gift) == 1;
    }

    public static boolean isGuestPkGiftShown() {
        return getIntConfig(FAConstantKey.fx_show_guest_pk_gift) == 1;
    }


    /**
     * 直播间小时榜入口是否打开
     */
    public static boolean isHourlyRankAreaOn() {
        return getIntConfig(FAConstantKey.hourly_rank_area_state) == 1;
    }

    /**
     * 小时榜跳舞版本
     */
    public static boolean isHourlyRankDanceOn() {
        return getIntConfig(FAConstantKey.fx_hourly_rank_dance_state) == 1;
    }

    /**
     * 热舞领取热门流量标签的奖励H5
     */
    public static String getStarDanceTagTrafficRewardUrl() {
        return getStringConfig(FAConstantKey.fx_star_dance_tag_traffic_reward_url);
    }

    /**
     * 公会pk chat文字
     */
    public static String getClanPkChatText() {
        return getStringConfig(FAConstantKey.clanPKChatText);
    }

    /**
     * 公会pk开关
     */
    public static boolean isClanPkOpen() {
        return getIntConfig(FAConstantKey.clan_pk_is_open) == 1;
    }

    /**
     * 公会pk logo地址
     */
    public static String getClanPkLogoUrl() {
        return getStringConfig(FAConstantKey.clanPKLogoUrl);
    }

    @Deprecated
    public static boolean isFlowRedPackageShown() {
        // Shown only when the switch is 1, the room is neither a special live room nor in special
        // live mode, and either this is the host app or limited mode is off.
        return getIntConfig(FAConstantKey.fx_flow_red_package) == 1
                && !(LiveRoomInOneStaticCache.isSpecialLiveRoom())
                && !(LiveRoomInOneStaticCache.isSpecialLiveMode())
                && (CoreProvider.isHostApp() || !LiveRoomInOneStaticCache.isLimitedMode());
    }

    /**
     * 是否支持红包
     */
    public static boolean isAnyRedPacketEntranceShown() {
        // Short-circuits, so the coin entrance is checked only when the VIP entrance is hidden.
        return isRedPacketVipEntranceShown() || isRedPacketCoinEntranceShown();
    }

    /**
     * 是否支持金币红包
     */
    public static boolean isRedPacketCoinEntranceShown() {
        // Same gate as the VIP entrance: switch is 1, no special room or mode, and host app or
        // limited mode off.
        return getIntConfig(FAConstantKey.fx_redpacket_coin_entrance_show) == 1
                && !(LiveRoomInOneStaticCache.isSpecialLiveRoom())
                && !(LiveRoomInOneStaticCache.isSpecialLiveMode())
                && (CoreProvider.isHostApp() || !LiveRoomInOneStaticCache.isLimitedMode());
    }

    /**
     * bossAll开关
     */
    public static boolean isBossAllSwitchEnabled() {
        return getIntConfig(FAConstantKey.fx_boss_all_switch_enable) == 1;
    }

    public static boolean isSvDynamicsTabUploadOn() {
        return getIntConfig(FAConstantKey.sv_dynamics_tab_upload) == 1;
    }

    public static boolean isLiveRoomStorageExpireBubbleShown() {
        return getIntConfig(FAConstantKey.fx_live_room_storage_expire_bubble_show) == 1;
    }

    /**
     * 作品上传缓存时间
     */
    public static int getSvUploadCacheTime() {
        return getIntConfig(FAConstantKey.sv_upload_cache_time);
    }

    /**
     * 是否支持VIP专属红包
     */
    public static boolean isRedPacketVipEntranceShown() {
        // Uses the same room, mode and limited-mode conditions as the coin entrance; only the
        // config key differs.
        return getIntConfig(FAConstantKey.fx_redpacket_vip_entrance_show) == 1
                && !(LiveRoomInOneStaticCache.isSpecialLiveRoom())
                && !(LiveRoomInOneStaticCache.isSpecialLiveMode())
                && (CoreProvider.isHostApp() || !LiveRoomInOneStaticCache.isLimitedMode());
    }

    public static boolean isRedPacketVipNeedBindPhone() {
        return getIntConfig(FAConstantKey.fx_redpacket_vip_need_bindphone) == 1;
    }

    /**
     * 直播间流红包加载超时时间
     */
    public static int getRoomStreamRedLoadTimeout() {
        return getIntConfig(FAConstantKey.fx_room_stream_red_load_timeout);
    }

    public static boolean isRankDetailMusicEnabled() {
        return getIntConfig(FAConstantKey.fx_rank_detail_music_enable) == 1;
    }

    public static boolean isAlbumRankOn() {
        return getIntConfig(FAConstantKey.fx_album_rank_s) == 1;
    }

    public static boolean isRankDetailShortVideoEnabled() {
        return getIntConfig(FAConstantKey.fx_rank_detail_short_video_enable) == 1;
    }

    public static boolean isSuperVideoEntranceShown() {
        return getIntConfig(FAConstantKey.fx_super_video_entrance_show) == 1;
    }

    public static boolean isLogwebFailureBatchUpEnabled() {
        return getIntConfig(FAConstantKey.logweb_failure_batch_up_enable) == 1;
    }

    public static boolean isArHotRankShown() {
        return getIntConfig(FAConstantKey.fx_ar_hot_rank_show) == 1;
    }

    public static boolean isArLiveBtnShown() {
        return getIntConfig(FAConstantKey.fx_ar_live_btn_show) == 1;
    }

    public static boolean isArLiveTagsLimitEnabled() {
        return getIntConfig(FAConstantKey.fx_ar_live_tags_limit_enable) == 1;
    }

    public static boolean isTowerDefencePushEnabled() {
        return getIntConfig(FAConstantKey.fx_tower_defence_push_enabel) == 1;
    }

    public static boolean isStarAiCardEnabled() {
        return getIntConfig(FAConstantKey.fx_star_ai_card_enable) == 1;
    }

    public static boolean isStarAiCardTopPushEnabled() {
        return getIntConfig(FAConstantKey.fx_star_ai_card_top_push_enable) == 1;
    }

    public static boolean isDrawCardGameEnabled() {
        return getIntConfig(FAConstantKey.fx_draw_card_game_enable) == 1;
    }

    public static boolean isGiftNamingJumpOn() {
        return getIntConfig(FAConstantKey.fx_gift_naming_jump) == 1;
    }


    public static boolean isArLiveHeadlineShown() {
        return getIntConfig(FAConstantKey.fx_ar_live_headline_show) == 1;
    }

    public static boolean isAuthGuideDialogShown() {
        return getIntConfig(FAConstantKey.fx_auth_guide_dialog_show) == 1;
    }

    public static int getAuthGuideDialogTimesLimit() {
        return getIntConfig(FAConstantKey.fx_auth_guide_dialog_times_limit);
    }

    public static boolean isFreshmanLabelEnabled() {
        return getIntConfig(FAConstantKey.fa_freshman_label_enable) == 1;
    }

    public static boolean isRecInsertDiversionEnabled() {
        return getIntConfig(FAConstantKey.fx_rec_insert_diversion_enabled) == 1;
    }

    public static int getRecInsertDiversionTriggerTime() {
        return getIntConfig(FAConstantKey.fx_rec_insert_diversion_trigger_time);
    }

    public static boolean isRecInsertDiversionAtFirstIndex() {
        return getIntConfig(FAConstantKey.fx_rec_insert_diversion_at_first_index) == 1;
    }

    public static boolean isLiveModeThree() {
        return getFourTabTest() == 3;
    }

    public static boolean isLiveModeOneOrFive() {
        return getFourTabTest() == 1 || getFourTabTest() == 5;
    }

    /**
     * 动态发表时是否强制绑定手机号
     */
    public static boolean isDynamicsBindPhoneEnabled() {
        return getIntConfig(FAConstantKey.fx_dynamics_bind_phone_enable) == 1;
    }

    /**
     * 是否弹窗引导关注官方服务号
     */
    public static boolean isFollowOfficialAccountPopupEnabled() {
        return getIntConfig(FAConstantKey.fx_guide_follow_official_account_popup_enable) == 1;
    }

    /**
     * 关注官方服务号CELL是否开放
     */
    public static boolean isFollowOfficialAccountCellEnabled() {
        return getIntConfig(FAConstantKey.fx_guide_follow_official_account_cell_enable) == 1;
    }

    public static String getTopicSortByTime() {
        return getStringConfig(FAConstantKey.fx_topic_sort_by_time);
    }


    public static boolean isDynamicListSilentControlEnabled() {
        // -1 marks "not read yet", and the first value read is kept for the process. sDefaultIndex
        // is public, so setting it back to -1 forces a fresh config read on the next call.
        if (sDefaultIndex == -1) {
            sDefaultIndex = getIntConfig(FAConstantKey.fx_dynamic_list_silent_control_enable);
        }
        return sDefaultIndex == 1;
    }

    /**
     * 是否支持动态列表静音功能
     */
    public static int sDefaultIndex = -1;

    /**
     * These constants are computed when the class is first initialized, so AppConfig and the
     * context from AppContextProvider must be ready before any member of FAConstant is touched.
     */
    public static final int PLATFORM_ID = AppConfig.getPlatformId();

    public static final String CZ_LIST_URL = AppConfig.getH5Host() + "/cterm/cz_list/m/views/index.html";

    public static boolean isUseMp4Gift() {
        return (getIntConfig(FAConstantKey.fx_use_mp4_gift) == 1);
    }

    /**
     * 是否使用faelv礼物
     */
    public static boolean isUseFaelvGift() {
        return (getIntConfig(FAConstantKey.fx_use_faelv_gift) == 1);
    }

    /**
     * 座驾是否使用svga格式
     */
    public static boolean isUseMountSvga() {
        return (getIntConfig(FAConstantKey.fx_use_mount_svga) == 1);
    }

    /**
     * 座驾默认是否使用svga格式
     */
    public static boolean isUseMountSvgaDefault() {
        return (getIntConfig(FAConstantKey.fx_use_mount_svga_default) == 1);
    }

    /**
     * 座驾是否使用新下载播放
     */
    public static boolean isUseMountNew() {
        return (getIntConfig(FAConstantKey.fx_use_mount_new) == 1);
    }

    /**
     * 是否开启举报助手入口
     */
    public static boolean isReportAssistantEntranceOn() {
        return (getIntConfig(FAConstantKey.fx_report_assistant_entrance) == 1);
    }

    /**
     * 争霸赛引导关注时长
     */
    public static long getOcGuideFollowDuration() {
        // The config is in seconds and the result in milliseconds; for example, 10 gives 10000.
        return getIntConfig(FAConstantKey.fx_oc_guide_follow_duration) * 1000;
    }

    /**
     * pk加成开关
     */
    public static boolean isLivePkAdditionOn() {
        return (getIntConfig(FAConstantKey.fx_live_pk_addition) == 1);
    }

    public static int getGiftComboThreshold() {
        // Returns the level-1 threshold, so this, getGiftComboThresholdFallback and
        // getGiftComboThresholdLevel1 always agree.
        return getGiftComboThresholdLevel1();
    }

    public static String[] getBizIdHosts() {
        String hosts = getStringConfig(FAConstantKey.bizIdHost);
        // The list is split on "#", not on commas. An unset value gives an empty array rather than
        // null.
        if (!TextUtils.isEmpty(hosts)) {
            return hosts.split("#");
        }
        return new String[0];
    }

    public static int getSvgaQxbSwitch() {
        return getIntConfig(FAConstantKey.svga_qxb_switch);
    }

    public static boolean isBigAnimationSwitchOn() {
        return getIntConfig(FAConstantKey.big_animation_switch) == 1;
    }

    /**
     * 换主播倒计时时间
     */
    public static int getOcliveChangeStarCountdownTime() {
        return getIntConfig(FAConstantKey.fx_oclive_change_star_countdown_time);
    }

    /**
     * 争霸赛是否打开分享开关
     */
    public static boolean isOcliveShareBtnOpen() {
        return (getIntConfig(FAConstantKey.fx_oclive_open_share_btn) == 1);
    }

    /**
     * 争霸赛点歌开关
     */
    public static boolean isOcliveSongBtnOpen() {
        return (getIntConfig(FAConstantKey.fx_oclive_open_song_btn) == 1);
    }

    public static int getKugouLiveSid() {
        return getIntConfig(FAConstantKey.kugou_live_sid);
    }

    public static boolean isFullshowGiftOpen() {
        return (getIntConfig(FAConstantKey.fx_fullshow_gift_open) == 1);
    }

    /**
     * 搜索框默认显示搜索词文本刷新时间间隔
     */
    public static int getRefreshDefaultSearchTextInterval() {
        return getIntConfig(FAConstantKey.fx_refresh_default_search_text_interval);
    }

    /**
     * 获取点歌提示引导次数
     */
    public static int getTitleSongGuideShowTimes() {
        return getIntConfig(FAConstantKey.fx_title_song_guide_showtimes);
    }

    public static boolean isProbabilityGiftEnabled() {
        // Requires both the switch and the level check, so logged-out users always get false.
        return (getIntConfig(FAConstantKey.fx_probility_gift_enable) == 1 && isProbabilityGiftLevelReached());
    }

    public static boolean isLiveGiftRewardEnabled() {
        return (getIntConfig(FAConstantKey.fx_live_gift_reward_enable) == 1);
    }


    public static boolean isProbabilityGiftHangActEnabled() {
        // Shares the level gate with isProbabilityGiftEnabled; only the switch key differs.
        return getIntConfig(FAConstantKey.fx_probility_gift_hangact_enable) == 1 && isProbabilityGiftLevelReached();
    }

    /**
     * 当前用户是否达到概率礼物的等级要求
     */
    public static boolean isProbabilityGiftLevelReached() {
        // Logged-out users never qualify. A configured level of 0 or below means there is no level
        // requirement, so any logged-in user passes. Otherwise the user's level must be at least
        // the configured one; for example, config 5 accepts a level-5 user.
        if (!GlobalUser.isLoggedIn()) return false;
        int level = getIntConfig(FAConstantKey.fx_probility_gift_level);
        if (level > 0) {
            return GlobalUser.getUserLevel() >= level;
        } else {
            return true;
        }
    }

    public static int getRoomSendGiftMoneyNum() {
        return getIntConfig(FAConstantKey.room_send_gift_money_num);
    }

    public static int getGiftComboThresholdFallback() {
        // Same value as getGiftComboThreshold; changing fx_gift_combo_threshold_level_1 moves
        // both.
        return getGiftComboThresholdLevel1();


    }


    public static boolean isLightBurstSwitchOn() {
        return (getIntConfig(FAConstantKey.light_burst_switch) == 1);
    }

    public static int getDoufenContinueSendGiftS() {
        return (getIntConfig(FAConstantKey.fx_doufen_continue_send_gift_s_android));
    }

    public static String getDoufenBlackList() {
        return (getStringConfig(FAConstantKey.fx_doufen_android_black_list));
    }

    /**
     * 代表歌曲设置
     */
    public static boolean isRepreSongSettingEnabled() {
        return (getIntConfig(FAConstantKey.fx_repre_song_setting_enable) == 1);
    }

    /**
     * 是否支持歌曲举报
     */
    public static boolean isStarSongReportEnabled() {
        return (getIntConfig(FAConstantKey.fx_star_song_report_enable) == 1);
    }

    /**
     * 歌曲举报H5链接
     */
    public static String getStarSongReportH5() {
        return (getStringConfig(FAConstantKey.fx_star_song_report_h5));
    }

    public static String getNoSignTips() {
        return (getStringConfig(FAConstantKey.fx_no_sign_tips));
    }

    public static boolean isRoomCollectSongV2On() {
        return getIntConfig(FAConstantKey.fx_room_collect_song_v2) == 1;
    }

    public static boolean isJoyMenuFirstOpenTipsEnabled() {
        return getIntConfig(FAConstantKey.fx_joy_menu_first_open_tips_enable) == 1;
    }

    /**
     * 是否支持歌曲点赞
     */
    public static boolean isRoomSongLikeOn() {
        return getIntConfig(FAConstantKey.fx_room_songLike_s) == 1;
    }

    public static boolean isDragonGameEnabled() {
        // Depends on isLibgdxAnimEnabled as well as the switch, so turning off libgdx animation
        // also hides the dragon game.
        return getIntConfig(FAConstantKey.fx_dragon_game_enable) == 1 && isLibgdxAnimEnabled();
    }

    public static boolean isRechargeAuthGetGiftOn() {
        return getIntConfig(FAConstantKey.fx_recharge_auth_get_gift) == 1;
    }

    public static boolean isRechargeAuthRequestOn() {
        return getIntConfig(FAConstantKey.fx_recharge_auth_request) == 1;
    }

    public static int getAbtestRechargeCloseMode() {
        return getIntConfig(FAConstantKey.fx_abtest_recharge_close_mode);
    }

    public static int getAbtestRechargeLiveRoomCloseMode() {
        return getIntConfig(FAConstantKey.fx_abtest_recharge_liveroom_close_mode);
    }

    /**
     * 是否支持软硬件条件
     * 查看SDK版本
     */
    public static boolean isDragonGameAvailable() {
        // Needs the remote switch, the libgdx animation check inside isDragonGameEnabled, and
        // SDK_INT at or above the configured minimum. A minimum of 0 passes on every device.
        return isDragonGameEnabled() && isSdkVersionAtLeastDragonMin();
    }

    public static boolean isDragonFillWingEnabled() {
        return getIntConfig(FAConstantKey.fx_dragon_fill_wing_enable) == 1;
    }

    public static boolean isSdkVersionAtLeastDragonMin() {
        // Compares the device API level with a remote minimum; for example, a minimum of 26
        // excludes a device on API 24.
        return Build.VERSION.SDK_INT >= getIntConfig(FAConstantKey.fx_dragon_game_min_version);
    }


    public static boolean isTankPkEntranceEnabled() {
        return getIntConfig(FAConstantKey.fx_tankpk_entrance_enable) == 1;
    }

    public static boolean isGameMeleePkEnabled() {
        return getIntConfig(FAConstantKey.fx_game_meleepk_enable) == 1;
    }

    public static boolean isMusicPkUserOn() {
        return (getIntConfig(FAConstantKey.fx_music_pk_user_s) == 1);
    }

    /**
     * 歌唱PK结算是否显示倒计时
     */
    public static boolean isMusicPkResultCountdownOn() {
        return (getIntConfig(FAConstantKey.fx_music_pk_result_countdown) == 1);
    }

    public static double getMusicPkBapingMistake() {
        return (getDoubleConfig(FAConstantKey.fx_music_pk_baping_mistake));
    }

    public static boolean isMusicPkLowDelayOn() {
        return (getIntConfig(FAConstantKey.fx_music_pk_low_delay) == 1);
    }

    public static boolean isMusicPkLowStreamDelayOn() {
        return (getIntConfig(FAConstantKey.fx_music_pk_low_stream_delay) == 1);
    }

    public static int getMusicPkLowStreamDelayTime() {
        // The result never drops below 1000 ms, and while the low-stream-delay switch is off it
        // never drops below 2000 ms. For example, config 0 becomes 1000, then 2000 if the switch
        // is off. Config 1500 stays 1500 with the switch on and becomes 2000 with it off. Config
        // 3000 is returned unchanged either way.
        int delayTime = getIntConfig(FAConstantKey.fx_music_pk_low_stream_delay_time);
        if (delayTime <= 0) {
            delayTime = 1000;
        }
        if (!isMusicPkLowStreamDelayOn() && delayTime <= 2000) {
            delayTime = 2000;
        }
        return delayTime;
    }

    public static boolean isMusicPkAiSoundOn() {
        return (getIntConfig(FAConstantKey.fx_music_pk_ai_sound_s) == 1);
    }

    public static boolean isKillDragonLogEnabled() {
        return (getIntConfig(FAConstantKey.fx_killdrgon_log_enable) == 1);
    }

    /**
     * 是否支持软硬件条件
     * 查看SDK版本
     */
    public static boolean isTankPkAvailable() {
        return isTankPkEntranceEnabled() && !isSdkVersionAtLeastTankPkMin();
    }

    private static boolean isSdkVersionAtLeastTankPkMin() {
        return Build.VERSION.SDK_INT >= getIntConfig(FAConstantKey.fx_tankpk_min_version);
    }

    public static boolean isSdkVersionAtLeast(FAConstantKey key) {
        // Generic form of the per-feature SDK checks: true when the device API level is at or
        // above the integer stored under the key.
        return Build.VERSION.SDK_INT >= getIntConfig(key);
    }

    /**
     * Only the exact value 1 counts as on; 0, 2 and -1 are all off. This matches the "== 1"
     * convention used by the switch getters above.
     */
    private static final ConcurrentHashMap<String, Boolean> stuckFlags = new ConcurrentHashMap<>();

    /**
     * A switch that is read once and then stays as it was for the rest of the process, so a
     * config update cannot turn a running feature off or on halfway; any value other than 0 is on.
     */
    public static boolean getStuckFlag(FAConstantKey key) {
        if (key == null) {
            return false;
        }
        Boolean flag = stuckFlags.get(key.getKey());
        if (flag == null) {
            flag = getIntConfig(key) != 0;
            Boolean previous = stuckFlags.putIfAbsent(key.getKey(), flag);
            if (previous != null) {
                flag = previous;
            }
        }
        return flag;
    }

    public static boolean isSwitchOn(FAConstantKey key) {
        return (getIntConfig(key) == 1);
    }

    public static boolean isGameLiveChangeHomeTabOn() {
        return getIntConfig(FAConstantKey.fx_game_live_change_home_tab) == 1;
    }

    public static boolean isPartyListRankEntranceOn() {
        return getIntConfig(FAConstantKey.fx_party_list_rank_entrance) == 1;
    }

    public static boolean isPartyRoomGuestEnabled() {
        // Also false in rooms that LiveRoomInOneStaticCache reports as guest-disabled, whatever
        // the switch says.
        return getIntConfig(FAConstantKey.fx_party_room_guest_enable) == 1 && !LiveRoomInOneStaticCache.isGuestDisabledRoom();
    }

    /**
     * 是否支持多人自动静音
     */
    public static boolean isMultiplayerAutoMuteOn() {
        return getIntConfig(FAConstantKey.fx_multiplayer_automute) == 1;
    }

    /**
     * 获取apm上报采样配置
     */
    public static String getApmSample() {
        return getStringConfig(FAConstantKey.fx_apm_sample);
    }

    /**
     * 开播相机测光配置
     */
    public static String getOpenLiveCameraMetering() {
        return getStringConfig(FAConstantKey.fx_open_live_camera_metering);
    }

    public static final int getGiftComboThresholdLevel1() {
        return getIntConfig(FAConstantKey.fx_gift_combo_threshold_level_1);
    }

    public static final int getGiftComboThresholdLevel2() {
        return getIntConfig(FAConstantKey.fx_gift_combo_threshold_level_2);
    }

    public static final int getGiftComboThresholdLevel3() {
        return getIntConfig(FAConstantKey.fx_gift_combo_threshold_level_3);
    }

    public static final int getGiftComboThresholdLevel4() {
        return getIntConfig(FAConstantKey.fx_gift_combo_threshold_level_4);
    }

    public static final int getGiftComboThresholdLevel5() {
        return getIntConfig(FAConstantKey.fx_gift_combo_threshold_level_5);
    }

    public static final long getGiftComboLiveRoomDuration() {
        return getLongConfig(FAConstantKey.fx_gift_combo_liveroom_duration_time);
    }

    public static final long getContinueGiftHitAnimationDuration() {
        return getLongConfig(FAConstantKey.fx_continueGiftHit_animation_duration);
    }

    public static boolean isKeyValueValid(String configKey) {
        return RemoteConfigStore.isValid(configKey);
    }

    /**
     * 观众侧连续送相关的配置
     */
    public static int getDoufenContinueSendStayTime() {
        int stayTime = getIntConfig(FAConstantKey.fx_doufen_continue_send_stay_time);
        // The result is floored at 1000; config 800 returns 1000, while 1500 is returned
        // unchanged.
        return stayTime >= 1000 ? stayTime : 1000;
    }

    public static int getDoufenContinueSendCountDownTime() {
        int time = getIntConfig(FAConstantKey.fx_doufen_continue_send_count_down_time);
        // The result is floored at 1000, so a zero or unset config still yields a one-second
        // countdown.
        return time >= 1000 ? time : 1000;
    }

    public static int getDoufenContinueSendGiftInterval() {
        int interval = getIntConfig(FAConstantKey.fx_doufen_continue_send_gift_interval);
        // The result is floored at 500; config 200 returns 500.
        return interval >= 500 ? interval : 500;
    }
    //添加referrer
    public static String addRefererTargetUrl() {
        return getStringConfig(FAConstantKey.add_referer_target_url);
    }

    public static String addRefererValue() {
        return getStringConfig(FAConstantKey.add_referer_value);
    }

    public static String addRefererTargetUrl2() {
        return getStringConfig(FAConstantKey.add_referer_target_url_2);
    }

    public static String addRefererValue2() {
        return getStringConfig(FAConstantKey.add_referer_value_2);
    }

    public static boolean isLiveroomRightTabEnabled() {
        return getIntConfig(FAConstantKey.liveroom_right_tab_enable) == 1;
    }

    public static boolean isGiftListRechargeGift() {
        return getIntConfig(FAConstantKey.fa_gift_list_recharge_gift) == 1;
    }

    public static boolean isCollectGiftEnabled() {
        return getIntConfig(FAConstantKey.fa_collect_gift_enable) == 1;
    }

    public static boolean isInnerJumpPlayAnimateEnabled() {
        return getIntConfig(FAConstantKey.fa_innerJumpToRoom_playAnimate_enable) == 1;
    }

    public static boolean isSlideBarEnterRoom() {
        return getIntConfig(FAConstantKey.fx_slide_bar_enter_room) == 1;
    }

    private static boolean manualFlag = false;

    public static void setManualFlag(boolean flag) {
        manualFlag = flag;
    }

    public static boolean getManualFlag() {
        return manualFlag;
    }

    public static boolean isMultiMicNewPacket() {
        return getIntConfig(FAConstantKey.fa_multi_mic_new_packet) == 1;
    }

    public static int getMultiMicNewPacketTimeout() {
        return getIntConfig(FAConstantKey.fa_multi_mic_new_packet_timeout);
    }

    public static boolean isNetParamEncryptSwitch() {
        return getIntConfig(FAConstantKey.fx_net_param_encrypt_switch) == 1;
    }

    public static boolean isSlideRoomTailDataEnabled() {
        return getIntConfig(FAConstantKey.fx_slideroom_tail_data_enable) == 1;
    }

    public static int getLiveroomRightTabMinCount() {
        return getIntConfig(FAConstantKey.liveroom_right_tab_min_count);
    }

    public static boolean isSlideTopDataBehindFollow() {
        return getIntConfig(FAConstantKey.fx_slide_top_data_behind_follow) == 1;
    }

    /**
     * 人脸图片上传时间，未配置时为300000毫秒
     */
    public static long getFaceBitmapUploadTime() {
        // A value of zero or below counts as unset and gives 300000 ms (5 minutes). The config is
        // read twice, once for the check and once for the result.
        return getLongConfig(FAConstantKey.fx_face_bitmap_upload_time) <= 0L ? 300000L : getLongConfig(FAConstantKey.fx_face_bitmap_upload_time);
    }

    public static long getFaceBitmapCutIntervalTime() {
        return getLongConfig(FAConstantKey.fx_face_bitmap_cut_interval_time);
    }

    public static int getFaceAfterBeautyBitmapUploadCount() {
        return getIntConfig(FAConstantKey.fx_face_after_beauty_bitmap_upload_count);
    }

    /**
     * 性别检测时间，未配置时为5000
     */
    public static int getGenderDetectTime() {
        // Zero or below counts as unset and gives 5000.
        return getIntConfig(FAConstantKey.fx_gender_detect_time) <= 0 ? 5000 : getIntConfig(FAConstantKey.fx_gender_detect_time);
    }

    public static boolean isByteDanceEnabled() {
        // Enabled when rollPercent() is below the configured ratio, so a higher ratio admits a
        // larger share.
        return rollPercent() < getIntConfig(FAConstantKey.fx_byte_dance_ratio);
    }

    public static boolean isSendMixSei() {
        return rollPercent() < getIntConfig(FAConstantKey.fx_send_mix_sei);
    }

    public static boolean isAllPhoneLimitSticker() {
        return getIntConfig(FAConstantKey.fx_all_phone_limit_sticker) == 1;
    }

    public static String getModelListLimitSticker() {
        return getStringConfig(FAConstantKey.fx_model_list_limit_sticker);
    }

    public static boolean isUseZijieEngine() {
        return getIntConfig(FAConstantKey.fx_use_zijie_engine) == 1;
    }

    public static boolean isGenderUseDetect() {
        return getIntConfig(FAConstantKey.fx_gender_use_detect) == 1;
    }

    public static boolean isDoufenH5Old() {
        return getIntConfig(FAConstantKey.doufenH5_old_s) == 1;
    }

    public static boolean isLiveVideoCanUseProxy() {
        // Any positive value turns this on, unlike the switches that require exactly 1.
        return getIntConfig(FAConstantKey.fx_live_video_can_use_proxy) > 0;
    }

    public static String getLivingRoomShareUrl() {
        return getStringConfig(FAConstantKey.living_room_share_url);
    }

    public static boolean isNolinksPkModuleEnabled() {
        return getIntConfig(FAConstantKey.fx_nolinksPk_module_state) == 1;
    }

    /**
     * 系统版本不低于配置版本，且总内存不低于配置的GB数
     */
    public static boolean isLiveRoomDynamicShortVideoSupported() {
        int minSdk = getIntConfig(FAConstantKey.fx_liveRoom_dynamic_shortVideo_mini_version);
        boolean sdkMatched = Build.VERSION.SDK_INT >= minSdk;
        // The config value is in GB and becomes bytes here, e.g. 3 gives 3 * 1024 * 1024 * 1024 =
        // 3221225472. The first two products are int and only the last multiply is long, so the
        // configured value must stay below 2048; from 2048 up the int product wraps before it is
        // widened.
        long minMemory = getIntConfig(FAConstantKey.fx_liveRoom_dynamic_shortVideo_mini_memory) * 1024 * 1024 * 1024L;
        long totalMemory = WatchdogMemoryMonitor.getTotalMemory();
        return sdkMatched && totalMemory >= minMemory;
    }

    public static boolean isLiveroomAudienceIntimacyEnabled() {
        return getIntConfig(FAConstantKey.fx_liveroom_audience_intimacy_enable) == 1;
    }

    public static boolean isKugouLiveAudienceIntimacyEnabled() {
        return getIntConfig(FAConstantKey.fx_liveroom_kugoulive_audience_intimacy_enable) == 1;
    }

    public static boolean isAudienceIntimacyBeanFansEnabled() {
        return getIntConfig(FAConstantKey.fx_liveroom_audience_intimacy_bean_fans_enable) == 1;
    }

    public static boolean isCombinedVipEnabled() {
        return getIntConfig(FAConstantKey.fa_combined_vip_enable) == 1;
    }

    public static boolean isCombinedVipActionEnabled() {
        return getIntConfig(FAConstantKey.fa_combined_vip_action_enable) == 1;
    }

    public static int getCombinedVipMsgState() {
        return getIntConfig(FAConstantKey.fa_combined_vip_msg_enable);
    }

    public static boolean isKugouLiveShowHot() {
        return getIntConfig(FAConstantKey.fx_kugou_live_show_hot) == 1;
    }

    public static boolean isSvipGetGiftPacket() {
        return getIntConfig(FAConstantKey.fx_svip_get_gift_packet) == 1;
    }

    public static boolean isOpenLiveWxMiniprogramEnabled() {
        return getIntConfig(FAConstantKey.fx_open_live_wx_miniprogram_state) == 1;
    }

    public static boolean isRoomWxMiniprogramEnabled() {
        return getIntConfig(FAConstantKey.fx_room_wx_miniprogram_state) == 1;
    }

    //是否开启晋升房间的小程序
    public static boolean isPromoteRoomWxMiniprogramEnabled() {
        return getIntConfig(FAConstantKey.fx_promote_room_wx_miniprogram_state) == 1;
    }

    public static boolean isShareOnlyWechat() {
        return getIntConfig(FAConstantKey.fx_share_only_wechat) == 1;
    }

    public static String getRoomWxMiniprogramPath() {
        return getStringConfig(FAConstantKey.fx_room_wx_miniprogram_path);
    }

    //微信直播间小程序审核版路径
    public static String getRoomWxMiniprogramReviewPath() {
        return getStringConfig(FAConstantKey.fx_room_wx_miniprogram_review_path);
    }

    /**
     * 是否开启cz记录
     */
    public static boolean isCzRecordEnabled() {
        return getIntConfig(FAConstantKey.fx_cz_record_state) == 1;
    }

    /**
     * 是否开启存储型礼物
     */
    public static boolean isStorageGiftEnabled() {
        return getIntConfig(FAConstantKey.fx_storage_gift_state) == 1;
    }

    /**
     * 是否开启krcs搜索v2版本
     */
    public static boolean isUseKrcsSearchV2Enabled() {
        return getIntConfig(FAConstantKey.fx_use_krcs_search_v2_enable) == 1;
    }

    /**
     * 歌词检索使用全量平台
     */
    public static boolean isSongLyricSearchFullPlatform() {
        return getIntConfig(FAConstantKey.fx_song_lyric_search_full_platform) == 1;
    }

    /**
     * 是否使用新的歌词下载接口进行歌词下载
     */
    public static boolean isUseNewProDownloadLyric() {
        return getIntConfig(FAConstantKey.fx_use_new_pro_download_lyric) == 1;
    }

    /**
     * 是否使用合唱新类型歌词库
     */
    public static boolean isChorusLyricNewTypeEnabled() {
        return getIntConfig(FAConstantKey.fx_chorus_lyric_new_type_enable) == 1;
    }

    /**
     * 播放歌词是否使用偏移量
     */
    public static boolean isSongLyricUsingOffset() {
        return getIntConfig(FAConstantKey.fx_song_lyric_using_offset) == 1;
    }

    /**
     * 获取听韵榜单地址
     */
    public static String getLiveroomSingsongSonglistUrl() {
        return getStringConfig(FAConstantKey.fx_liveroom_singsong_songlist_url);
    }

    /**
     * 听韵tab入口
     */
    public static boolean isLiveroomSingsongEnterEnabled() {
        return getIntConfig(FAConstantKey.fx_liveroom_singsong_enter_enable) == 1;
    }

    /**
     * 听韵tab入口多图切换时间间隔，不小于2000毫秒
     */
    public static long getLiveroomSingsongEnterLoopTime() {
        long t = getLongConfig(FAConstantKey.fx_liveroom_singsong_enter_loop_time);
        // Floor of 2000 ms: 1500 or an unset 0 both give 2000, while 3000 stays 3000.
        return t <= 2000 ? 2000 : t;
    }

    /**
     * 是否使用本地lyric缓存
     */
    public static boolean isUseLocalLyricCacheEnabled() {
        return getIntConfig(FAConstantKey.fx_use_local_lyric_cache_enable) == 1;
    }

    /**
     * 是否使用短视频本地lyric缓存
     */
    public static boolean isUseVideoLocalLyricCacheEnabled() {
        return getIntConfig(FAConstantKey.fx_use_video_local_lyric_cache_enable) == 1;
    }

    /**
     * 房间内弹窗式分享小程序开关
     */
    public static boolean isShareWxMiniprogramDialogOpen() {
        return getIntConfig(FAConstantKey.fx_share_wx_miniprogram_dialog_activity_open) == 1;
    }

    /**
     * 分享满足时间间隔
     */
    public static int getShareWxMiniprogramSatisfyInterval() {
        return getIntConfig(FAConstantKey.fx_share_wx_miniprogram_satisfy_interval);
    }

    /**
     * 房间流量行为观看间隔
     */
    public static int getRoomFlowActionWatchInterval() {
        return getIntConfig(FAConstantKey.fx_room_flow_action_watch_interval);
    }

    /**
     * 流量行为是否上报
     */
    public static boolean isFlowActionReportEnabled() {
        return getIntConfig(FAConstantKey.fx_flow_action_report_enable) == 1;
    }

    /**
     * 是否使用合唱新类型歌曲
     */
    public static boolean isChorusSongNewTypeEnabled() {
        return getIntConfig(FAConstantKey.fx_chorus_song_new_type_enable) == 1;
    }

    /**
     * 是否使用新的变调接口
     */
    public static boolean isUseSongPitchV4() {
        return getIntConfig(FAConstantKey.fx_use_song_pitch_v4) == 1;
    }

    /**
     * 点击礼物列表条目时是否下载礼物资源
     */
    public static boolean isDownloadGiftOnGiftListItemClick() {
        return getIntConfig(FAConstantKey.fx_download_gift_when_click_gift_list_item) == 1;
    }

    /**
     * 礼物下载是否可上报日志
     */
    public static boolean isDownloadGiftCanReportLog() {
        return getIntConfig(FAConstantKey.fx_download_gift_can_report_log) == 1;
    }

    public static String getRuleDetailsUrl() {
        String ruleDetailsUrl = FxConfigManager.getInstance().getConfigValue(HttpRequestType.CEREMONY_RULE_DETAILS_URL);
        // A null or empty server value falls back to the H5 host plus a fixed path, built on every
        // call.
        if (TextUtils.isEmpty(ruleDetailsUrl)) {
            ruleDetailsUrl = AppConfig.getH5Host() + "/cterm/ceremony/m/views/index.html/rule/details";
        }
        return ruleDetailsUrl;
    }

    /**
     * 初始化礼物下载相关设置项
     */
    private static boolean giftDownloadInitDone = false;
    private static void initGiftDownloadSettings() {
        if (giftDownloadInitDone) {
            return;
        }
        // The flag is set before any parsing, so a failing or partial parse is not retried on
        // later calls.
        giftDownloadInitDone = true;
        // One roll is shared by the on-demand, below-limit and AB group checks, so the groups
        // nest: with thresholds 30 and 50, every roll under 30 is also under 50.
        int sortGroup = rollPercent();
        //是否进行按需下载
        String gDemandPreStr = getStringConfig(FAConstantKey.fx_gift_download_on_demand);
        if (!TextUtils.isEmpty(gDemandPreStr)) {
            // A non-numeric value throws out of here to the caller of the public getter. Because
            // the done flag is already set, later calls do not parse again and return the values
            // as they stand.
            int gDemandPre = Integer.parseInt(gDemandPreStr);
            if (sortGroup < gDemandPre) {
                giftOnDemand = true;
            } else {
                giftOnDemand = false;
            }
        }

        //按需下载相关
        String gDownloadSettingStr = getStringConfig(FAConstantKey.fx_gift_downalod_setting);
        if (!TextUtils.isEmpty(gDownloadSettingStr)) {
            try {
                String[] gDownloadSetting = gDownloadSettingStr.split(",");
                // At least five comma fields are needed; with fewer, the current values stay.
                // Example "30,50,2,1,30": below limit when the roll is under 30, in the AB group
                // when under 50, concurrency 2, extra count 1, threshold 30.
                if (gDownloadSetting.length > 4) {
                    int gBelowOneStage = Integer.parseInt(gDownloadSetting[0]);
                    if (sortGroup < gBelowOneStage) {
                        giftDownloadBelowLimit = true;
                    } else {
                        giftDownloadBelowLimit = false;
                    }
                    int gABGroup = Integer.parseInt(gDownloadSetting[1]);
                    if (sortGroup < gABGroup) {
                        giftDownloadInAbGroup = true;
                    } else {
                        giftDownloadInAbGroup = false;
                    }
                    giftDownloadConcurrency = Integer.parseInt(gDownloadSetting[2]);
                    giftDownloadExtraCount = Integer.parseInt(gDownloadSetting[3]);
                    giftDownloadThreshold = Integer.parseInt(gDownloadSetting[4]);
                }
            } catch (Exception e) {
                // Any parse error resets all five values to the field defaults, including ones
                // already parsed from earlier fields.
                giftDownloadInAbGroup = true;
                giftDownloadBelowLimit = false;
                giftDownloadExtraCount = 1;
                giftDownloadConcurrency = 1;
                giftDownloadThreshold = 30;
            }
        }
    }

    //是否按需下载
    public static boolean isGiftOnDemand() {
        // The settings are parsed lazily, on the first call of any gift download getter.
        if (!giftDownloadInitDone) {
            initGiftDownloadSettings();
        }
        return giftOnDemand;
    }

    /**
     * Field defaults, kept when the setting is empty or has fewer than five fields.
     */
    private static boolean giftDownloadInAbGroup = true;
    private static int giftDownloadExtraCount = 1;
    private static int giftDownloadThreshold = 30;

    public static boolean isGiftDownloadBelowLimit() {
        if (!giftDownloadInitDone) {
            initGiftDownloadSettings();
        }
        return giftDownloadBelowLimit;
    }

    public static int getGiftDownloadConcurrency() {
        if (!giftDownloadInitDone) {
            initGiftDownloadSettings();
        }
        return giftDownloadConcurrency;
    }

    public static int giftProfileBitrateLow = 2500;
    public static int giftProfileBitrateHigh = 3500;
    public static int giftProfileFpsLow = 1400;
    public static int giftProfileFpsHigh = 2000;
    public static int giftProfileGopLow = 8;
    public static int giftProfileGopHigh = 8;
    public static int giftProfileWidthSmall = 960;
    public static int giftProfileHeightSmall = 854;
    public static int giftProfileWidthLarge = 1440;
    public static int giftProfileHeightLarge = 1280;
    public static int giftProfileWidthXl = 2160;
    public static int giftProfileHeightXl = 1920;
    private static boolean giftProfileLoaded = false;

    /**
     * Format is
     * "bitrateLow,bitrateHigh#fpsLow,fpsHigh#gopLow,gopHigh#wSmall,hSmall,wLarge,hLarge,wXl,hXl",
     * and only the first four sections are read. A section with too few values keeps the current
     * values for that section only. A non-numeric value anywhere resets all twelve fields to the
     * defaults above.
     */
    public static void initGiftProfile() {
        if (giftProfileLoaded) {
            return;
        }
        // Set before parsing, so the setting is read at most once and a failed parse is not
        // retried.
        giftProfileLoaded = true;
        String gifyProfileStr = getStringConfig(FAConstantKey.fx_phone_profile_for_gift);
        if (!TextUtils.isEmpty(gifyProfileStr)) {
            try {
                String[] split = gifyProfileStr.split("#");
                if (split != null && split.length > 3) {
                    String[] bitartes = split[0].split(",");
                    if (bitartes != null && bitartes.length > 1) {
                        giftProfileBitrateLow = Integer.parseInt(bitartes[0]);
                        giftProfileBitrateHigh = Integer.parseInt(bitartes[1]);
                    }

                    String[] fps = split[1].split(",");
                    if (fps != null && fps.length > 1) {
                        giftProfileFpsLow = Integer.parseInt(fps[0]);
                        giftProfileFpsHigh = Integer.parseInt(fps[1]);
                    }

                    String[] gop = split[2].split(",");
                    if (gop != null && gop.length > 1) {
                        giftProfileGopLow = Integer.parseInt(gop[0]);
                        giftProfileGopHigh = Integer.parseInt(gop[1]);
                    }

                    String[] size = split[3].split(",");
                    if (size != null && size.length > 5) {
                        giftProfileWidthSmall = Integer.parseInt(size[0]);
                        giftProfileHeightSmall = Integer.parseInt(size[1]);
                        giftProfileWidthLarge = Integer.parseInt(size[2]);
                        giftProfileHeightLarge = Integer.parseInt(size[3]);
                        giftProfileWidthXl = Integer.parseInt(size[4]);
                        giftProfileHeightXl = Integer.parseInt(size[5]);
                    }
                }
            } catch (Exception e) {
                giftProfileBitrateLow = 2500;
                giftProfileBitrateHigh = 3500;
                giftProfileFpsLow = 1400;
                giftProfileFpsHigh = 2000;
                giftProfileGopLow = 8;
                giftProfileGopHigh = 8;
                giftProfileWidthSmall = 960;
                giftProfileHeightSmall = 854;
                giftProfileWidthLarge = 1440;
                giftProfileHeightLarge = 1280;
                giftProfileWidthXl = 2160;
                giftProfileHeightXl = 1920;
            }
        }
    }

    public static int hevcProfileBitrateLow = 2500;
    public static int hevcProfileBitrateHigh = 3500;
    public static int hevcProfileFpsLow = 1400;
    public static int hevcProfileFpsHigh = 2000;
    public static int defaultRefreshCount = 8;
    public static int hevcProfileGopHigh = 8;
    public static int hevcProfileWidthSmall = 960;
    public static int defaultWidth = 854;
    public static int hevcProfileWidthLarge = 1440;
    public static int hevcProfileHeightLarge = 1280;
    public static int hevcProfileWidthXl = 2160;
    public static int hevcProfileHeightXl = 1920;
    private static boolean hevcProfileLoaded = false;

    /**
     * Same format and fallback as initGiftProfile. The first gop value is stored in
     * defaultRefreshCount and the second size value in defaultWidth.
     */
    public static void initHevcProfile() {
        if (hevcProfileLoaded) {
            return;
        }
        hevcProfileLoaded = true;
        String hevcProfileStr = getStringConfig(FAConstantKey.fx_phone_profile_for_265_decode);
        if (!TextUtils.isEmpty(hevcProfileStr)) {
            try {
                String[] split = hevcProfileStr.split("#");
                if (split != null && split.length > 3) {
                    String[] bitartes = split[0].split(",");
                    if (bitartes != null && bitartes.length > 1) {
                        hevcProfileBitrateLow = Integer.parseInt(bitartes[0]);
                        hevcProfileBitrateHigh = Integer.parseInt(bitartes[1]);
                    }

                    String[] fps = split[1].split(",");
                    if (fps != null && fps.length > 1) {
                        hevcProfileFpsLow = Integer.parseInt(fps[0]);
                        hevcProfileFpsHigh = Integer.parseInt(fps[1]);
                    }

                    String[] gop = split[2].split(",");
                    if (gop != null && gop.length > 1) {
                        defaultRefreshCount = Integer.parseInt(gop[0]);
                        hevcProfileGopHigh = Integer.parseInt(gop[1]);
                    }

                    String[] size = split[3].split(",");
                    if (size != null && size.length > 5) {
                        hevcProfileWidthSmall = Integer.parseInt(size[0]);
                        defaultWidth = Integer.parseInt(size[1]);
                        hevcProfileWidthLarge = Integer.parseInt(size[2]);
                        hevcProfileHeightLarge = Integer.parseInt(size[3]);
                        hevcProfileWidthXl = Integer.parseInt(size[4]);
                        hevcProfileHeightXl = Integer.parseInt(size[5]);
                    }
                }
            } catch (Exception e) {
                hevcProfileBitrateLow = 2500;
                hevcProfileBitrateHigh = 3500;
                hevcProfileFpsLow = 1400;
                hevcProfileFpsHigh = 2000;
                defaultRefreshCount = 8;
                hevcProfileGopHigh = 8;
                hevcProfileWidthSmall = 960;
                defaultWidth = 854;
                hevcProfileWidthLarge = 1440;
                hevcProfileHeightLarge = 1280;
                hevcProfileWidthXl = 2160;
                hevcProfileHeightXl = 1920;
            }
        }
    }

    public static boolean isShowRollGift() {
        return getIntConfig(FAConstantKey.fx_show_roll_gift) == 1;
    }

    //是否展示专辑列表
    public static boolean isShowAlbumlist() {
        return getIntConfig(FAConstantKey.fx_is_show_albumlist) == 1;
    }

    /**
     * 个人资料：是否展示酷狗id
     */
    public static boolean isUserinfoShowKgId() {
        return getIntConfig(FAConstantKey.fx_is_userinfo_show_kg_id) == 1;
    }

    /**
     * 个人资料：是否展示酷狗id（新开关）
     */
    public static boolean isUserinfoShowKgIdNew() {
        return getIntConfig(FAConstantKey.fx_is_userinfo_show_kg_id_new) == 1;
    }

    /**
     * 是否引导到酷狗App播放
     */
    public static boolean isGuideKgAppPlay() {
        return getIntConfig(FAConstantKey.is_guide_kgApp_play) == 1;
    }

    /**
     * 是否开启歌曲收藏
     */
    public static boolean isSongCollectEnabled() {
        return getIntConfig(FAConstantKey.fx_song_collect_enable) == 1;
    }

    //=============LINE重连设置参数=======================
    private static boolean lineReconnectLoaded = false;
    private static int[] lineReconnectRange = null;
    private static int lineReconnectRetryCount = 4;
    private static int lineReconnectMaxWait = 60;

    /**
     * LINE重连总超时时间，单位毫秒
     */
    public static int getLineReconnectTimeout() {
        if (!lineReconnectLoaded) {
            initLineReconnectSettings();
        }
        return lineReconnectTimeout;
    }

    public static int[] getLineReconnectRange() {
        if (!lineReconnectLoaded) {
            initLineReconnectSettings();
        }
        // Returns the shared array itself, not a copy, so a change made by one caller is seen by
        // all later callers.
        return lineReconnectRange;
    }

    public static int getLineReconnectInterval() {
        if (!lineReconnectLoaded) {
            initLineReconnectSettings();
        }
        return lineReconnectInterval;
    }

    public static int getLineReconnectRetryCount() {
        if (!lineReconnectLoaded) {
            initLineReconnectSettings();
        }
        return lineReconnectRetryCount;
    }

    public static int getLineReconnectMaxWait() {
        if (!lineReconnectLoaded) {
            initLineReconnectSettings();
        }
        return lineReconnectMaxWait;
    }



    //line重连配置初始化
    private static void initLineReconnectSettings() {
        if (lineReconnectLoaded) {
            return;
        }
        lineReconnectLoaded = true;
        String reconnectValue = getStringConfig(FAConstantKey.lineReconnectSetting_v2);
        lineReconnectRange = new int[]{0, 2};//默认配置
        lineReconnectTimeout = 12000;
        lineReconnectInterval = 1000;
        lineReconnectRetryCount = 4;
        lineReconnectMaxWait = 60000;
        try {
            if (!TextUtils.isEmpty(reconnectValue)) {
                String[] split = reconnectValue.split("#");
                // Format is "timeout#min,max#interval#retries#maxWait", with timeout and max wait
                // in seconds. Only two sections are checked here. With fewer than five, the index
                // error lands in the catch, and every value falls back to the defaults, including
                // ones already parsed. Example "20#0,3#500#5#30" gives 20000 ms, range {0, 3},
                // interval 500, 5 retries and 30000 ms.
                if (split.length > 1) {
                    lineReconnectTimeout = Integer.parseInt(split[0]) * 1000;
                    String[] splitRange = split[1].split(",");
                    // Both range values come from the second section, which must hold two comma
                    // separated numbers.
                    lineReconnectRange[0] = Integer.parseInt(splitRange[0]);
                    lineReconnectRange[1] = Integer.parseInt(splitRange[1]);
                    lineReconnectInterval = Integer.parseInt(split[2]);
                    lineReconnectRetryCount = Integer.parseInt(split[3]);
                    lineReconnectMaxWait = Integer.parseInt(split[4]) * 1000;
                }
            }
        } catch (Exception e) {
            // After a parse error the range starts at 1, unlike the default {0, 2} used when the
            // setting is empty.
            lineReconnectRange = new int[]{1, 2};
            lineReconnectTimeout = 12000;
            lineReconnectInterval = 1000;
            lineReconnectRetryCount = 4;
            lineReconnectMaxWait = 60000;
        }
    }

    public static int getLocalViewingRequestLimit() {
        return getIntConfig(FAConstantKey.local_viewing_request_limit);
    }

    public static boolean isAudioEffectSwitch() {
        return getIntConfig(FAConstantKey.fx_audio_effect_switch) == 1;
    }

    public static boolean isNewStarSongPlaylistSwitch() {
        return getIntConfig(FAConstantKey.new_star_song_playlist_switch) == 1;
    }

    public static boolean isNegativeReportEnabled() {
        return getIntConfig(FAConstantKey.enable_negative_report) == 1;
    }

    public static boolean isSvNegativeReportEnabled() {
        return getIntConfig(FAConstantKey.enable_sv_negative_report) == 1;
    }

    public static int getRankPageSize() {
        return getIntConfig(FAConstantKey.fx_rank_page_size);
    }

    public static int getLiveRankFirstPageSize() {
        return getIntConfig(FAConstantKey.fx_live_rank_first_page_size);
    }

    /**
     * 是否启用x5内核
     */
    public static boolean isKernelX5Enabled() {
        return getIntConfig(FAConstantKey.fx_enable_kernel_x5) == 1;
    }

    public static boolean isTencentLocationEnabled() {
        return getIntConfig(FAConstantKey.fx_tencent_location_enable) == 1;
    }

    public static boolean isIpLocationTestEnabled() {
        return getIntConfig(FAConstantKey.fx_ip_location_test_enable) == 1;
    }

    public static boolean isLocationFailBackupEnabled() {
        return getIntConfig(FAConstantKey.fx_location_fail_backup_enable) == 1;
    }

    /**
     * 私密区域定位规则是否支持
     */
    public static boolean isPrivateLocationRuleEnabled() {
        return getIntConfig(FAConstantKey.fx_private_location_rule_enable) == 1;
    }

    public static boolean isGiftStoneProcessShow() {
        return getIntConfig(FAConstantKey.fx_gift_stone_process_show) == 1;
    }

    public static boolean isBottomSoundTipsEnabled() {
        return getIntConfig(FAConstantKey.fx_bottom_sound_tips_enable) == 1;
    }

    public static boolean isBottomQualityTipsEnabled() {
        return getIntConfig(FAConstantKey.fx_bottom_quality_tips_enable) == 1;
    }

    private static Boolean forbidKernelX5;

    public static boolean isForbidKernelX5() {
        if (forbidKernelX5 == null) {
            int min = FAConstant.getIntConfig(FAConstantKey.fx_min_version_x5);
            int max = FAConstant.getIntConfig(FAConstantKey.fx_max_version_x5);
            boolean isExtraUseX5ForVivo = isExtraUseX5ForVivo();
            String deviceModel = DeviceUtils.getDeviceModel().toLowerCase();
            // The result is cached on the first call, so config changes after that have no effect.
            // X5 is forbidden when the SDK is outside [min, max] unless the SDK is on the vivo
            // extra list. It is also forbidden on OnePlus with Android P (API 28), and on HUAWEI
            // with P and a model containing both "hwi" and "tl00". Any device on API 21 whose
            // model contains "redmi" is forbidden too. The model checks use lower-case literals
            // because the model is lowercased above.
            forbidKernelX5 = (Build.VERSION.SDK_INT > max && !isExtraUseX5ForVivo) ||
                    (Build.VERSION.SDK_INT < min && !isExtraUseX5ForVivo) ||
                    ("OnePlus".equalsIgnoreCase(Build.MANUFACTURER) && Build.VERSION.SDK_INT == Build.VERSION_CODES.P) ||
                    ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) && Build.VERSION.SDK_INT == Build.VERSION_CODES.P && deviceModel.contains("hwi") && deviceModel.contains("tl00")) ||
                    (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP && deviceModel.contains("redmi"));
            Logger.log("forbidKernelX5", "forbidKernelX5  isUseX5ForVivo:" + isExtraUseX5ForVivo + "  sForbidKernelX5:" + forbidKernelX5);
        }
        return forbidKernelX5;
    }


    private static Boolean starTaglistBlacklisted;

    /**
     * Cached after the first evaluation. An empty model list returns false at once, so the vivo
     * SDK list below is only consulted when the model list is non-empty.
     */
    public static boolean isStarTaglistBlacklisted() {
        try {
            if (starTaglistBlacklisted == null) {
                String starH5Blacklist = getStringConfig(FAConstantKey.fx_star_taglist_h5_blacklist);
                if (TextUtils.isEmpty(starH5Blacklist)) {
                    starTaglistBlacklisted = false;
                    return starTaglistBlacklisted;
                } else {
                    starTaglistBlacklisted = false;
                    String[] starH5Blacklists = starH5Blacklist.split(",");
                    for (String starH5 : starH5Blacklists) {
                        // Both sides are trimmed and compared ignoring case, so " Model X" in the
                        // list matches "model x".
                        if (!TextUtils.isEmpty(starH5) && starH5.trim().equalsIgnoreCase(DeviceUtils.getDeviceModel().trim())) {
                            starTaglistBlacklisted = true;
                            break;
                        }
                    }

                    String manufacturer = Build.MANUFACTURER;
                    if (!TextUtils.isEmpty(manufacturer) && "vivo".equalsIgnoreCase(manufacturer)) {
                        String starH5BlacklistVivo = getStringConfig(FAConstantKey.fx_star_taglist_h5_blacklist_sdk_for_vivo);
                        if (!TextUtils.isEmpty(starH5BlacklistVivo)) {
                            String[] sdkVivos = starH5BlacklistVivo.split(",");
                            if (sdkVivos != null && sdkVivos.length > 0) {
                                for (String sdkVivo : sdkVivos) {
                                    // A non-numeric entry throws to the outer catch, which ends
                                    // the loop. Entries after it are not checked, and the result
                                    // reached so far is what gets cached and returned.
                                    if (Integer.parseInt(sdkVivo) == Build.VERSION.SDK_INT) {
                                        starTaglistBlacklisted = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        return starTaglistBlacklisted;
    }

    public static boolean isExtraUseX5ForVivo() {
        // Unlike the cached checks, this reads the config and logs on every call.
        boolean isExtraVersion = false;
        String manufacturer = Build.MANUFACTURER;
        if (!TextUtils.isEmpty(manufacturer) && "vivo".equalsIgnoreCase(manufacturer)) {
            String starH5BlacklistVivo = getStringConfig(FAConstantKey.fx_extra_version_x5_for_vivo_64);
            if (!TextUtils.isEmpty(starH5BlacklistVivo)) {
                String[] sdkVivos = starH5BlacklistVivo.split(",");
                if (sdkVivos != null && sdkVivos.length > 0) {
                    for (String sdkVivo : sdkVivos) {
                        try {
                            // Each entry is parsed on its own, so a bad entry is skipped and the
                            // rest still count. Integer.parseInt does not trim, so entries must
                            // not contain spaces: "28, 29" matches only API 28.
                            if (Integer.parseInt(sdkVivo) == Build.VERSION.SDK_INT) {
                                isExtraVersion = true;
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            }
        }
        Logger.log("forbidKernelX5", "isExtraUseX5ForVivo  isExtraVersion:" + isExtraVersion);
        return isExtraVersion;
    }

    public static boolean isDisableX5LayerType() {
        return getIntConfig(FAConstantKey.fx_disable_x5_layer_type) == 1;
    }

    /**
     * 判断vivo设备（5.0/5.1）是否禁用该layer type
     */
    public static boolean isVivoLayerDisabled(int layerType) {
        int value = getIntConfig(FAConstantKey.fx_disable_vivo_layer);
        // A value of 0 turns the rule off. Otherwise, on vivo with API 21 or 22, value 1 allows
        // only layer type 1 and value 2 allows only layer type 2. Any other nonzero value disables
        // every type. Example: value 1 and layerType 2 returns true.
        if (value == 0) {
            return false;
        }
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP_MR1) {
            return false;
        }
        if (!"VIVO".equalsIgnoreCase(Build.MANUFACTURER)) {
            return false;
        }
        if (value == 1 && layerType == 1) {
            return false;
        }
        if (value == 2 && layerType == 2) {
            return false;
        }
        return true;
    }

    /**
     * This is evaluated when the class is first loaded, so AppRuntime must already hold a context
     * before any FAConstant member is touched.
     */
    public static final String thumbDir = CacheDirUtils.getCacheDirPath(AppRuntime.getContext(), true) + "/im/.thumb/";

    public static boolean defaultEnabled = true;

    private static Boolean useH265Flag;

    /**
     * 该url是否在ack仅坏地址列表中
     */
    public static boolean isAckOnlyBadUrl(String url) {
        try {
            String badUrls = getStringConfig(FAConstantKey.fx_ack_only_bad_urls);
            // Entries are compared whole and without trimming, so the list must be written with no
            // spaces after the commas. The config is read again on every call.
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(badUrls) && Arrays.asList(badUrls.split(",")).contains(url)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * H265黑名单
     */
    public static String getH265BlackList() {
        return getStringConfig(FAConstantKey.fx_use_h265_black_list);
    }
    
    /**
     * 是否使用H265解码
     */
    public static boolean isUseH265() {
        // The roll happens once per process. After that the cached flag is returned even if the
        // config changes, so a changed rollout only takes effect after a restart.
        if (useH265Flag == null) {
            int rollRange = getIntConfig(FAConstantKey.fx_use_h265_new);
            if (rollPercent() < rollRange) {
                useH265Flag = true;
            } else {
                useH265Flag = false;
            }
        }
        
        return useH265Flag;
    }
    
    /**
     * 头条双重检测状态
     */
    public static boolean isHeadlineDoubleHit() {
        return getIntConfig(FAConstantKey.fx_headline_doublehit_state) == 1;
    }
    
    /**
     * 头条过滤开关
     */
    public static boolean isTouTiaoFilterPuYu() {
        return getIntConfig(FAConstantKey.fx_tou_tiao_filter_pu_yu_enable) == 1;
    }
    
    /**
     * 直播间实时点歌标记
     */
    public static int getLiveRoomRealSongMark() {
        return getIntConfig(FAConstantKey.fx_liveroom_realsong_mark);
    }
    
    /**
     * 直播间展示其他的最短时间，单位毫秒
     */
    public static long getLiveRoomShowOtherLeastTime() {
        // The config is in seconds, so 5 becomes 5000 ms.
        return getIntConfig(FAConstantKey.fx_liveroom_show_other_least_time) * 1000;
    }
    
    /**
     * 新人小星星安全课程地址
     */
    public static String getNewStarSafeCourseUrl() {
        return getStringConfig(FAConstantKey.fx_new_star_safe_course_url);
    }

    /**
     * 新人引导进房开关
     */
    public static boolean isNewUserGuideEnterRoom() {
        return getIntConfig(FAConstantKey.fx_new_user_guide_enter_room) == 1;
    }
    
    /**
     * 新人小星星课程是否开启
     */
    public static int getNewStarSafeCourse() {
        return getIntConfig(FAConstantKey.fx_new_star_safe_course);
    }

    /**
     * 歌单功能开关
     */
    public static boolean isSongSheetSwitch() {
        return getIntConfig(FAConstantKey.fx_songsheet_switch) == 1;
    }
    
    /**
     * 是否提高ack应用优先级
     */
    public static boolean isIncreaseAckApplyPriority() {
        return getIntConfig(FAConstantKey.fx_increase_ack_apply_priority) == 1;
    }

    /**
     * ack应用上报apm开关
     */
    public static boolean isAckApplyReportApm() {
        return getIntConfig(FAConstantKey.fx_ack_apply_report_apm) == 1;
    }
    
    /**
     * 登录注册h5验证开关
     */
    public static boolean isLoginRegH5VerifyState() {
        return getIntConfig(FAConstantKey.fx_login_reg_h5_verify_state) == 1;
    }

    /**
     * 一键登录授权超时时间
     */
    public static int getQuickLoginAuthorizationTimeout() {
        return getIntConfig(FAConstantKey.fx_quicklogin_authorization_timeout);
    }

    private static String[] sHostList;
    private static boolean notUseVasSonicLoaded;
    private static final Object notUseVasSonicLock = new Object();
    
    /**
     * sonic域名列表
     */
    public static String[] getSonicDomains() {
        String urls = getStringConfig(FAConstantKey.fx_sonic_domain);
        // Unlike the vas sonic list, this is read on every call and returns null, not an empty
        // array, when unset.
        if (TextUtils.isEmpty(urls)) {
            return null;
        }
        String[] urlArray = urls.split(",");
        return urlArray;
    }
    
    /**
     * 不使用vas sonic的url列表
     */
    public static String[] getUrlsNotUseVasSonic() {
        // Loaded once. When the config is empty this returns null from then on, not an empty
        // array.
        if (!notUseVasSonicLoaded) {
            synchronized (notUseVasSonicLock) {
                if (!notUseVasSonicLoaded) {
                    String urls = getStringConfig(FAConstantKey.fx_url_not_use_vas_sonic);
                    if (!TextUtils.isEmpty(urls)) {
                        sHostList = urls.split(",");
                    }
                    notUseVasSonicLoaded = true;
                }
            }
        }
        return sHostList;
    }
    
    /**
     * 动画下载阻塞超时时间
     */
    public static int getBlockingAnimationDownloadTimeout() {
        return getIntConfig(FAConstantKey.fx_blocking_animation_download_timeout);
    }
    
    /**
     * 动画下载阻塞业务总开关
     */
    public static boolean isBlockingAnimationDownloadEnabled() {
        return getIntConfig(FAConstantKey.fx_blocking_animation_download_enable) == 1;
    }

    /**
     * 图片下载超时配置
     */
    public static int getPictureTimeout() {
        return getIntConfig(FAConstantKey.fx_picture_timeout);
    }

    /**
     * 首页游戏状态开关
     */
    public static boolean isHomePageMpGameStatusEnabled() {
        return getIntConfig(FAConstantKey.fx_home_page_mp_game_status_enable) == 1;
    }

    /**
     * AI点歌录音上传提示背景
     */
    public static String getAiSongVoiceUploadTipsBg() {
        return getStringConfig(FAConstantKey.fx_aiSong_voice_upload_tipsBg);
    }

    /**
     * AI点歌开播提示h5
     */
    public static String getAiSongVoiceOpenLiveTipH5() {
        return getStringConfig(FAConstantKey.fx_aiSong_voice_openLive_tipH5);
    }

    /**
     * 直播间快捷礼物引导登录动画开关
     */
    public static boolean isLiveRoomFastGiftGuideLoginAnim() {
        return getIntConfig(FAConstantKey.fx_live_room_fast_gift_guide_login_anim) == 1;
    }

    /**
     * 首冲pag引导
     */
    public static boolean isFirstChargePagEnabled() {
        return getIntConfig(FAConstantKey.fa_first_charge_pag_enable) == 1;
    }

    private static Boolean useGiftDownloadAckFlag;
    private static Boolean useDownloadSdkForCdnFlag;
    private static float[] httpDnsIpWeights;
    
    /**
     * 是否使用礼物下载ack通道
     */
    public static boolean isUseGiftDownloadAck() {
        // This uses the same one-time roll against the configured range as the H265 flag.
        if (useGiftDownloadAckFlag == null) {
            int rollRange = getIntConfig(FAConstantKey.fx_use_gift_download_ack);
            if (rollPercent() < rollRange) {
                useGiftDownloadAckFlag = true;
            } else {
                useGiftDownloadAckFlag = false;
            }
        }

        return useGiftDownloadAckFlag;
    }

    /**
     * 是否使用cdn获取下载地址和下载sdk做直播动态资源下载
     */
    public static boolean isUseDownloadSdkForCdn() {
        if (useDownloadSdkForCdnFlag == null) {
            // A failing config read counts as a range of 0, which is still compared with
            // rollPercent() like any other range.
            int rollRange = 0;
            try {
                rollRange = getIntConfig(FAConstantKey.fx_use_download_sdk_for_cdn_downloading);
            } catch (Throwable e) {
                rollRange = 0;
            }
            useDownloadSdkForCdnFlag = rollPercent() < rollRange;
        }

        return useDownloadSdkForCdnFlag;
    }
    
    public static float[] getHttpDnsIpWeights() {
        if (httpDnsIpWeights == null) {
            float[] floatArray = null;
            try {
                String value = getStringConfig(FAConstantKey.fx_http_dns_ip_weight);
                if (!TextUtils.isEmpty(value)) {
                    String[] split = value.split("#");
                    // At least six '#' fields are needed and only the first six are used. For
                    // example "1#2#3#4#5#6#7" gives weights 1 to 6 and ignores the 7.
                    if (split.length >= 6) {
                        float[] newFloatArray = new float[6];
                        for (int i = 0; i < newFloatArray.length; i++) {
                            newFloatArray[i] = Float.valueOf(split[i]);
                        }
                        floatArray = newFloatArray;
                    }
                }
            } catch (Throwable e) {
                // A bad number, too few fields, or a missing config all fall back to six weights
                // of 0.5. That default is cached like a parsed value and is not read again.
                floatArray = null;
            }
            if (floatArray == null) {
                floatArray = new float[]{0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f};
            }
            httpDnsIpWeights = floatArray;
        }

        return httpDnsIpWeights;
    }

    private static Boolean deviceFingerprintFlag;
    
    /**
     * dfid集成开关
     */
    public static boolean isDeviceFingerprintEnabled() {
        if (deviceFingerprintFlag == null) {
            String value = "0";
            try {
                value = getStringConfig(FAConstantKey.device_fingerprint_switch);
            } catch (Throwable e) {
                value = "0";
            }
            if (TextUtils.isEmpty(value)) {
                value = "0";
            }
            // Only the exact value "1" enables it. Missing, empty or failing config counts as "0",
            // and the result is fixed for the process.
            deviceFingerprintFlag = "1".equals(value);
        }
        return deviceFingerprintFlag;
    }

    /**
     * dfid黑名单url开关
     */
    public static boolean isDfidBlackUrlEnabled() {
        return getIntConfig(FAConstantKey.fx_dfid_black_url_enable) == 1;
    }

    /**
     * 传dfid的黑名单url列表
     */
    public static String getDfidBlackUrlList() {
        return getStringConfig(FAConstantKey.fx_dfid_black_url_list);
    }

    /**
     * 智能调度host列表
     */
    public static List<String> getSmartDispatchingHosts() {
        loadSmartDispatching();
        return sWhiteList;
    }

    /**
     * 智能调度path列表
     */
    public static List<String> getSmartDispatchingPaths() {
        loadSmartDispatching();
        return sBlackList;
    }
    private static List<String> sWhiteList;
    private static List<String> sBlackList;

    private static void loadSmartDispatching() {
        if (!smartDispatchingLoaded) {
            synchronized (smartDispatchingLock) {
                if (!smartDispatchingLoaded) {
                    try {
                        String value = getStringConfig(FAConstantKey.fx_smart_dispatching_hosts_and_paths);
                        if (!TextUtils.isEmpty(value)) {
                            // Format is "host,host#path,path": the part before '#' fills
                            // sWhiteList and the part after fills sBlackList. A value with no '#'
                            // leaves sBlackList empty.
                            String[] split = value.split("#");
                            if (split != null) {
                                if (split.length >= 1) {
                                    if (split[0] != null) {
                                        // Arrays.asList gives a fixed-size list, so callers of the
                                        // getters cannot add to or remove from it.
                                        sWhiteList = Arrays.asList(split[0].split(","));
                                    }
                                }

                                if (split.length >= 2) {
                                    if (split[1] != null) {
                                        sBlackList = Arrays.asList(split[1].split(","));
                                    }
                                }
                            }
                        }
                    } catch (Throwable e) {
                    }

                    // Both lists are non-null after loading, even when the config is missing or
                    // parsing throws. A throw after the first list is set keeps that list and
                    // leaves only the second one empty.
                    if (sWhiteList == null) {
                        sWhiteList = new ArrayList<String>(0);
                    }
                    if (sBlackList == null) {
                        sBlackList = new ArrayList<String>(0);
                    }

                    // This is set last so that the unsynchronized check above only ever sees both
                    // lists ready.
                    smartDispatchingLoaded = true;
                }
            }
        }
    }

    private static final Map<String, List<DispatchDomain>> dispatchDomainMap = new HashMap<String, List<DispatchDomain>>();
    private static volatile boolean domainsLoaded;
    
    /**
     * 智能分配域名
     */
    public static Map<String, List<DispatchDomain>> getSmartDispatchingDomains() {
        // The volatile flag is written last, after the map is filled, so a reader that sees it
        // true also sees the finished map.
        if (!domainsLoaded) {
            synchronized (dispatchDomainMap) {
                if (!domainsLoaded) {
                    try {
                        String value = getStringConfig(FAConstantKey.fx_smart_dispatching_domains_config_new);
                        if (!TextUtils.isEmpty(value)) {
                            // Each '#' entry has the form
                            // "domain;host,level,random,rwrr;host,level,random,rwrr". The first
                            // ';' field is the domain and each later field is one host. For
                            // example "a.com;h1,5,1,0.3" yields host h1 with level 3, random true
                            // and rwrr 0.3.
                            String split[] = value.split("#");
                            if (split != null && split.length > 0) {
                                for (String d : split) {
                                    if (!TextUtils.isEmpty(d)) {
                                        String dd[] = d.split(";");
                                        if (dd != null && dd.length > 0) {
                                            String domain = null;
                                            List<DispatchDomain> list = null;
                                            for (int i = 0, len = dd.length; i < len; i++) {
                                                if (i == 0) {
                                                    domain = dd[0];
                                                    continue;
                                                }
                                                if (TextUtils.isEmpty(domain)) {
                                                    break;
                                                }
                                                String ddd = dd[i];
                                                if (!TextUtils.isEmpty(ddd)) {
                                                    String dddd[] = ddd.split(",");
                                                    String host = null;
                                                    int level = 0;
                                                    boolean random = false;
                                                    double rwrr = 0;

                                                    if (dddd.length > 0) {
                                                        host = dddd[0];
                                                    }
                                                    if (dddd.length > 1) {
                                                        level = Integer.valueOf(dddd[1]);
                                                        // Level is capped at 3 but has no lower bound, so a
                                                        // negative value passes through unchanged.
                                                        if (level > 3) {
                                                            level = 3;
                                                        }
                                                    }
                                                    if (dddd.length > 2) {
                                                        // Only the exact text "1" turns random on; anything
                                                        // else, including "true", leaves it false.
                                                        random = "1".equals(dddd[2]);
                                                    }
                                                    if (dddd.length > 3) {
                                                        rwrr = Double.valueOf(dddd[3]);
                                                    }

                                                    if (!TextUtils.isEmpty(host)) {
                                                        DispatchDomain callbackUrl = new DispatchDomain(host, level, rwrr, random);
                                                        if (list == null) {
                                                            list = new ArrayList<DispatchDomain>();
                                                        }
                                                        list.add(callbackUrl);
                                                    }
                                                }
                                            }

                                            // A domain whose host fields are all empty is never
                                            // put in the map, so callers see no entry rather than
                                            // an empty list.
                                            if (!TextUtils.isEmpty(domain) && list != null && !list.isEmpty()) {
                                                dispatchDomainMap.put(domain, list);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Throwable e) {
                        // One malformed number anywhere drops the whole map, not just the entry it
                        // came from. The loaded flag is still set below, so the map stays empty
                        // until the process restarts.
                        dispatchDomainMap.clear();
                    }

                    domainsLoaded = true;
                }
            }
        }
        // This is the shared internal map, not a copy. Callers that change it change what every
        // later caller sees.
        return dispatchDomainMap;
    }
    
    /**
     * 明星卡牌游戏入口
     */
    public static boolean isStarCardGameEntrance(int position) {
        // Position 0 is the float ball, 1 is info detail and 2 is the info pop; any other position
        // is off.
        switch (position) {
            case 0:
                return getIntConfig(FAConstantKey.star_card_game_entrance_floatball) == 1;
            case 1:
                return getIntConfig(FAConstantKey.star_card_game_entrance_info_detail) == 1;
            case 2:
                return getIntConfig(FAConstantKey.star_card_game_entrance_info_pop) == 1;
            default:
                return false;
        }
    }
    
    /**
     * 明星卡牌游戏推送
     */
    public static boolean isStarCardGamePush(int position) {
        // Position 0 is vote, 1 is box, 2 is rare and 3 is battle; any other position is off.
        switch (position) {
            case 0:
                return getIntConfig(FAConstantKey.star_card_game_push_vote) == 1;
            case 1:
                return getIntConfig(FAConstantKey.star_card_game_push_box) == 1;
            case 2:
                return getIntConfig(FAConstantKey.star_card_game_push_rare) == 1;
            case 3:
                return getIntConfig(FAConstantKey.star_card_game_push_battle) == 1;
            default:
                return false;
        }
    }

    public static String getPermanentSocketServerHostList() {
        return getStringConfig(FAConstantKey.Permanent_socket_server_host_list_key);
    }

    /**
     * 自研httpdns流程
     */
    public static String getNewHttpDnsConfig() {
        // An empty config falls back to the bundled default resource, so this never returns empty
        // unless that resource is empty too.
        String newConfig = getStringConfig(FAConstantKey.fx_new_http_dns_config);
        if (TextUtils.isEmpty(newConfig)) {
            newConfig = AppRuntime.getContext().getString(ResourceIds.StringIds.default_http_dns_config);
        }
        return newConfig;
    }

    /**
     * 自研智能接入层
     */
    public static String getDomainIpServiceConfig() {
        // Returns "0" unless both the smart scheduler switch is 1 and the unified gateway is on.
        // An empty config then falls back to the bundled default string.
        if (getIntConfig(FAConstantKey.fx_smart_scheduler_switch) == 1 && isUnifiedGatewayEnabled()) {
            String config = getStringConfig(FAConstantKey.fx_domain_ip_service_new_config);
            if (TextUtils.isEmpty(config)) {
                config = AppRuntime.getContext().getString(ResourceIds.StringIds.default_domain_ip_service_config);
            }
            return config;
        } else {
            return "0";
        }

    }

    /**
     * 智能码率配置
     */
    public static String getSmartRateConfig() {
        String newConfig = getStringConfig(FAConstantKey.fx_smart_rate_config_New);
        if (TextUtils.isEmpty(newConfig)) {
            newConfig = AppRuntime.getContext().getString(ResourceIds.StringIds.default_smart_rate_config);
        }
        return newConfig;
    }

    public static String getSmartProtocolConfig() {
        return getStringConfig(FAConstantKey.fx_smart_protocal_config_new);
    }

    /**
     * webrtc配置
     */
    public static String getWebrtcConfig() {
        return getStringConfig(FAConstantKey.fx_webrtc_config);
    }

    /**
     * 网络调度探测
     */
    public static String getNetDispatchDetect() {
        // Returns "0" under the same two conditions as the domain IP service config, but there is
        // no bundled default here.
        if (getIntConfig(FAConstantKey.fx_smart_scheduler_switch) == 1 && isUnifiedGatewayEnabled()) {
            return getStringConfig(FAConstantKey.fx_net_dispatch_detect);
        } else {
            return "0";
        }
    }

    /**
     * 域名智能调度接口新协议
     */
    public static String getNetRequestSmartConfig() {
        if (getIntConfig(FAConstantKey.fx_smart_scheduler_switch) == 1 && isUnifiedGatewayEnabled()) {
            return getStringConfig(FAConstantKey.fx_net_request_smart_config_new);
        } else {
            return "0";
        }
    }

    private static Boolean reportCdnScoreFlag;
    
    /**
     * cdn评分上报开关
     */
    public static boolean isReportCdnScore() {
        // Rolled once per process, the same way as the other percentage flags.
        if (reportCdnScoreFlag == null) {
            int rollRange = getIntConfig(FAConstantKey.fx_net_report_cdn_score);
            if (rollPercent() < rollRange) {
                reportCdnScoreFlag = true;
            } else {
                reportCdnScoreFlag = false;
            }
        }

        return reportCdnScoreFlag;
    }

    /**
     * 注销h5页面
     */
    public static String getDeleteAccountH5Url() {
        return getStringConfig(FAConstantKey.fx_delete_account_h5_url);
    }

    /**
     * 直播间数据延迟加载时间
     */
    public static int getLiveRoomDelayTime() {
        return getIntConfig(FAConstantKey.fa_LiveRoomDelayTime);
    }

    /**
     * 直播间fragment延迟加载首帧时间
     */
    public static int getFragmentDelayFirstFrame() {
        return getIntConfig(FAConstantKey.fa_fragment_delay_first_frame);
    }
    
    private static Boolean useFlutterFlag;

    /**
     * 是否使用flutter
     */
    public static boolean isUseFlutter() {
        // Inside the Kugou app the result is rolled once and cached. Elsewhere the switch is read
        // on every call and nothing is cached.
        if (CoreProvider.isKugouApp()) {
            if (useFlutterFlag == null) {
                int rollRange = getIntConfig(FAConstantKey.fx_use_flutter_config);
                if (rollPercent() < rollRange) {
                    useFlutterFlag = true;

                    //执行第二个判断，以当前系统版本号和配置版本号区间做比较
                    String versionRange = getStringConfig(FAConstantKey.fx_min_max_version_flutter);
                    if (!TextUtils.isEmpty(versionRange)) {
                        String[] split = versionRange.split(",");
                        // The SDK range is "a,b" in either order and both ends are inclusive. For
                        // example "30,21" allows API 21 to 30. A range without exactly two fields
                        // is ignored and the roll result stands.
                        if (split != null && split.length == 2) {
                            try {
                                int begin = Integer.parseInt(split[0]);
                                int end = Integer.parseInt(split[1]);
                                int min = Math.min(begin, end);
                                int max = Math.max(begin, end);
                                if (Build.VERSION.SDK_INT >= min && Build.VERSION.SDK_INT <= max) {
                                    useFlutterFlag = true;
                                } else {
                                    useFlutterFlag = false;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    useFlutterFlag = false;
                }
            }

        } else {
            return getIntConfig(FAConstantKey.fx_isOpenFlutter) == 1;
        }

        return useFlutterFlag;
    }

    public static String getStarCardGameH5Url() {
        return getStringConfig(FAConstantKey.fa_star_card_game_h5_kg);
    }

    /**
     * The page of the jade master (appraise treasure) dialog.
     */
    public static String getJadeMasterH5Url() {
        return getStringConfig(FAConstantKey.fa_jade_master_h5_url);
    }

    /**
     * 酷狗首页入口开关
     */
    public static boolean isKugouIndexEntranceEnabled() {
        return getIntConfig(FAConstantKey.fa_kugou_index_entrance_switch) == 1;
    }

    /**
     * 粉丝折扣展示延迟，单位毫秒
     */
    public static int getShowBeanFanDiscountDelay() {
        // The config is in seconds, so 3 becomes 3000 ms.
        return getIntConfig(FAConstantKey.show_bean_fan_discount_delay) * 1000;
    }

    public static boolean isDebugLog() {
        return getIntConfig(FAConstantKey.fx_debug_log) == 1;
    }
    
    /**
     * 活动页加歌词
     */
    public static boolean isActivityLyricShow() {
        return getIntConfig(FAConstantKey.fx_activity_lyric_show) == 1;
    }

    /**
     * 心跳上报最短时间
     */
    public static long getReportHeartLeastTime() {
        return FAConstant.getLongConfig(FAConstantKey.fx_report_heart_least_time);
    }

    /**
     * 支付宝首充动作开关
     */
    public static boolean isAlipayFirstRechargeAction() {
        return getIntConfig(FAConstantKey.fx_alipay_first_recharge_action) == 1;
    }

    /**
     * 第三方摄像头开关
     */
    public static boolean isThirdCameraEnabled() {
        return getIntConfig(FAConstantKey.third_camera_enable) == 1;
    }
    
    /**
     * 登录引导奖励新样式
     */
    public static boolean isGuideLoginRewardNew() {
        return getIntConfig(FAConstantKey.guideLoginRewardNew) == 1;
    }
    
    /**
     * 预连接开关
     */
    public static boolean isPrelinkEnabled() {
        return getIntConfig(FAConstantKey.fx_prelink_switch) == 1;
    }
    private static volatile String preConnectExtra;

    /**
     * 是否预连接
     */
    public static boolean isPreConnectEnabled() {
        loadPreConnect();
        return preConnectEnabled;
    }

    /**
     * 预连接配置
     */
    public static Map<String, List<String>> getPreConnectConfigs() {
        loadPreConnect();
        synchronized (preConnectMap) {
            // This returns a shallow copy of the map; the port lists inside it are still the
            // shared ones.
            return new HashMap<String, List<String>>(preConnectMap);
        }
    }
    
    /**
     * 预连接参数
     */
    public static String getPreConnectExtra() {
        loadPreConnect();
        return preConnectExtra;
    }
    
    private static void loadPreConnect() {
        if (!preConnectLoaded) {
            synchronized (preConnectLock) {
                if (!preConnectLoaded) {
                    try {
                        String value;
                        /**
                         * 网关依赖接入层
                         */
                        if (isUnifiedGatewayEnabled()) {
                            // The config key depends on whether the unified gateway is on. Both
                            // keys share the format "roll#host,port,port;host,port#extra".
                            value = getStringConfig(FAConstantKey.fx_unified_gateway_pre_connect_config_new);
                        } else {
                            value = getStringConfig(FAConstantKey.fx_original_pre_connect_config);
                        }
                        if (!TextUtils.isEmpty(value)) {
                            String split[] = value.split("#");
                            // Pre-connect is on only when this switch is 1 and rollPercent() falls
                            // below the roll in the first field. A non-numeric roll throws, and
                            // the catch below resets everything.
                            if (getIntConfig(FAConstantKey.fx_pre_connect_switch) == 1) {
                                if (split.length > 0 && split[0] != null) {
                                    int roll = Integer.valueOf(split[0]);
                                    preConnectEnabled = rollPercent() < roll;
                                }
                            } else {
                                preConnectEnabled = false;
                            }

                            if (preConnectEnabled) {
                                if (split.length > 1 && split[1] != null) {
                                    String dd[] = split[1].split(";");
                                    for (int j = 0, lend = dd.length; j < lend; j++) {
                                        String d = dd[j];
                                        if (!TextUtils.isEmpty(d)) {
                                            String ddd[] = d.split(",");
                                            // A host with no port after it is skipped. Empty port
                                            // fields are dropped, so "h,,443" stores only 443.
                                            if (ddd.length > 1 && !TextUtils.isEmpty(ddd[0])) {
                                                String host = ddd[0];
                                                List<String> portList = new ArrayList<String>(ddd.length - 1);
                                                // The list is put into the map before it is filled.
                                                // This works because the map holds the same list
                                                // object that is filled below.
                                                preConnectMap.put(host, portList);
                                                for (int k = 1, klen = ddd.length; k < klen; k++) {
                                                    if (!TextUtils.isEmpty(ddd[k])) {
                                                        portList.add(ddd[k]);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                // Extra parameters are kept only when at least one host was
                                // parsed.
                                if (!preConnectMap.isEmpty() && split.length > 2 && split[2] != null) {
                                    preConnectExtra = split[2];
                                }
                            }
                        }
                    } catch (Throwable e) {
                        // On any parse failure all three outputs return to their off state
                        // together, so callers never get a partial config.
                        preConnectEnabled = false;
                        preConnectMap.clear();
                        preConnectExtra = null;
                    }

                    preConnectLoaded = true;
                }
            }
        }
    }
    private static List<String> connectionPoolHosts;
    private static int connectionPoolMaxSize;
    private static boolean connectionPoolPingEnabled;
    private static long connectionPoolPingIntervalMs;
    
    /**
     * 连接池开关
     */
    public static boolean isConnectionPoolEnabled() {
        loadConnectionPoolConfig();
        return connectionPoolEnabled;
    }

    /**
     * host白名单
     */
    public static List<String> getConnectionPoolHosts() {
        loadConnectionPoolConfig();
        return connectionPoolHosts;
    }

    /**
     * 缓存个数
     */
    public static int getConnectionPoolMaxSize() {
        loadConnectionPoolConfig();
        return connectionPoolMaxSize;
    }

    /**
     * 心跳开关
     */
    public static boolean isConnectionPoolPingEnabled() {
        loadConnectionPoolConfig();
        return connectionPoolPingEnabled;
    }
    
    /**
     * 心跳间隔
     */
    public static long getConnectionPoolPingIntervalMs() {
        loadConnectionPoolConfig();
        return connectionPoolPingIntervalMs;
    }

    private static Boolean useOpenGlDecodeFlag;

    /**
     * 解码opengl
     */
    public static boolean isUseOpenGlDecode() {
        if (useOpenGlDecodeFlag == null) {
            int rollRange = getIntConfig(FAConstantKey.fx_decode_use_opengl_new);
            if (rollPercent() < rollRange) {
                useOpenGlDecodeFlag = true;

                //再判断厂商对应的系统版本是否满足
                if (!isOpenGlVersionAllowed()) {
                    useOpenGlDecodeFlag = false;
                }
            } else {
                useOpenGlDecodeFlag = false;
            }

            //黑名单判断
            if (isOpenGlBlacklisted()) {
                useOpenGlDecodeFlag = false;
            }
        }

        return useOpenGlDecodeFlag;
    }

    private static Boolean openGlBlacklistedFlag;

    private static boolean isOpenGlBlacklisted() {
        if (openGlBlacklistedFlag == null) {
            String blackList = getStringConfig(FAConstantKey.fx_decode_use_opengl_blacklist);
            if (TextUtils.isEmpty(blackList)) {
                return openGlBlacklistedFlag = false;
            }
            openGlBlacklistedFlag = false;
            String[] split = blackList.split(",");
            for (String d : split) {
                // Both sides are trimmed and compared case-insensitively. Entries must name the
                // whole model, because partial matches do not count.
                if (!TextUtils.isEmpty(d) && d.trim().equalsIgnoreCase(DeviceUtils.getDeviceModel().trim())) {
                    openGlBlacklistedFlag = true;
                    break;
                }
            }
        }

        return openGlBlacklistedFlag;
    }

    private static Boolean openGlVersionAllowedFlag;

    /**
     * opengl解码的系统版本控制，按厂商区分
     */
    public static boolean isOpenGlVersionAllowed() {
        if (openGlVersionAllowedFlag == null) {
            try {
                String versionRange = getStringConfig(FAConstantKey.fx_decode_use_opengl_ver_ctrl_new);
                if (!TextUtils.isEmpty(versionRange)) {
                    String[] split = versionRange.split("#");
                    openGlVersionAllowedFlag = false;
                    // Seven '#' fields are required, read in this order: huawei/honor, oppo, vivo,
                    // xiaomi, oneplus, meizu, then all other makers. With fewer fields the answer
                    // is cached as false.
                    if (split.length < 7) return openGlVersionAllowedFlag;

                    int sdkVersion = Build.VERSION.SDK_INT;
                    boolean currentVersionAllowed = false;
                    // Makers are matched case-insensitively against Build.MANUFACTURER. A device
                    // passes when its SDK_INT is at least the minimum for its maker. For example,
                    // field 0 = "26" allows Huawei devices on API 26 and above.
                    if ("huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.MANUFACTURER)) {
                        if (sdkVersion >= Integer.parseInt(split[0])) {
                            currentVersionAllowed = true;
                        }
                    } else if ("oppo".equalsIgnoreCase(Build.MANUFACTURER)) {
                        if (sdkVersion >= Integer.parseInt(split[1])) {
                            currentVersionAllowed = true;
                        }
                    } else if ("vivo".equalsIgnoreCase(Build.MANUFACTURER)) {
                        if (sdkVersion >= Integer.parseInt(split[2])) {
                            currentVersionAllowed = true;
                        }
                    } else if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
                        if (sdkVersion >= Integer.parseInt(split[3])) {
                            currentVersionAllowed = true;
                        }
                    } else if ("oneplus".equalsIgnoreCase(Build.MANUFACTURER)) {
                        if (sdkVersion >= Integer.parseInt(split[4])) {
                            currentVersionAllowed = true;
                        }
                    } else if ("meizu".equalsIgnoreCase(Build.MANUFACTURER)) {
                        if (sdkVersion >= Integer.parseInt(split[5])) {
                            currentVersionAllowed = true;
                        }
                    } else {
                        if (sdkVersion >= Integer.parseInt(split[6])) {
                            currentVersionAllowed = true;
                        }
                    }

                    openGlVersionAllowedFlag = currentVersionAllowed;
                }
            } catch (Throwable e) {
                // A non-numeric field makes the answer false for the rest of the process.
                openGlVersionAllowedFlag = false;
            }
        }

        return openGlVersionAllowedFlag;
    }
    
    private static Boolean useRenderCutFlag;

    /**
     * 渲染裁剪开关
     */
    public static boolean isUseRenderCut() {
        if (useRenderCutFlag == null) {
            int rollRange = getIntConfig(FAConstantKey.fx_use_render_cut);
            if (rollPercent() < rollRange) {
                useRenderCutFlag = true;
            } else {
                useRenderCutFlag = false;
            }
        }

        return useRenderCutFlag;
    }

    public static String getLiveXp2pConfig() {
        return getStringConfig(FAConstantKey.fx_live_xp2p_config);
    }
    private static final Object unifiedGatewaySampleLock = new Object();
    /** 网关下挂载的hosts */
    private static final Map<String, List<String>> unifiedGatewayHosts = new HashMap();
    /** 主host别名 */
    private static final Map<String, String> unifiedGatewayAliases = new HashMap();
    /** 存放网关下某个host支持的path */
    private static final Map<String, List<String>> unifiedGatewayPaths = new HashMap();
    /** 存放网关下某个host不支持的path */
    private static final Map<String, Set<String>> unifiedGatewayExcludedPaths = new HashMap();
    private static final Object unifiedGatewayLock = new Object();
    private static volatile Boolean unifiedGatewaySampled;
    private static volatile boolean unifiedGatewayLoaded;
    private static volatile boolean connectionPoolConfigLoaded;

    /** HTTPS Protocol 2 Retry功能开关是否已经加载 */
    private static volatile boolean httpsProtocolRetryLoaded;
    private static boolean httpsProtocolRetrySwitch;
    /** 需要支持HttpsProtocol2Retry Host列表 */
    private static Map<String, HostKeyProtocolEntity> httpsProtocolRetryHosts;

    /** 直播间心跳是否后台降频功能开关是否已经加载 */
    private static volatile boolean liveRoomHeartbeatLoaded;
    /** 直播间心跳是否后台降频功能开关 */
    private static volatile boolean liveRoomHeartbeatInBackground;


    private static final Object spareRequestLock = new Object();
    private static volatile Boolean useSpareRequest;
    private static String[] pathsUsingSpareRequest;
    private static Long spareRequestDelay;
    private static Boolean miniProgramOpen;
    private static Boolean excludedByOsVersion;
    private static Boolean excludedByOsModel;

    private static void loadConnectionPoolConfig() {
        if (!FAConstant.connectionPoolConfigLoaded) {
            synchronized (FAConstant.connectionPoolLock) {
                if (!FAConstant.connectionPoolConfigLoaded) {
                    try {
                        String poolAndHosts;
                        if (isUnifiedGatewayEnabled()) {             // 统一网关开关
                            poolAndHosts = FAConstant.getStringConfig(FAConstantKey.fx_connection_pool_and_ping_interval_config_new);
                        } else {
                            poolAndHosts = FAConstant.getStringConfig(FAConstantKey.fx_original_connection_pool_and_ping_interval_config);
                        }
                        if (!TextUtils.isEmpty(poolAndHosts)) {
                            String[] poolHostsAttrs = poolAndHosts.split("#");
                            if (poolHostsAttrs.length > 0 && poolHostsAttrs[0] != null) {
                                String[] switchAndHosts = poolHostsAttrs[0].split(",");
                                int length = switchAndHosts.length;
                                if (length > 0)
                                    FAConstant.connectionPoolEnabled = FAConstant.rollPercent() < Integer.valueOf(switchAndHosts[0]).intValue() ? true : false;
                                if (length > 1) {
                                    FAConstant.connectionPoolHosts = new ArrayList(length - 1);
                                    for (int i = 1; i < length; i++)
                                        FAConstant.connectionPoolHosts.add(switchAndHosts[i]);
                                }
                            }
                            if (poolHostsAttrs.length > 1 && poolHostsAttrs[1] != null)
                                FAConstant.connectionPoolMaxSize = Math.max(0, Math.min(Integer.valueOf(poolHostsAttrs[1]).intValue(), 30));
                            if (poolHostsAttrs.length > 2 && poolHostsAttrs[2] != null) {
                                String[] switchAndInterval = poolHostsAttrs[2].split(",");
                                if (switchAndInterval.length > 0)
                                    FAConstant.connectionPoolPingEnabled = FAConstant.rollPercent() < Integer.valueOf(switchAndInterval[0]).intValue() ? true : false;
                                if (switchAndInterval.length > 1) {
                                    long pingIntervalMs = Long.valueOf(switchAndInterval[1]);
                                    FAConstant.connectionPoolPingIntervalMs = pingIntervalMs;
                                    if (pingIntervalMs != 0L && FAConstant.connectionPoolPingIntervalMs < 500L)
                                        FAConstant.connectionPoolPingIntervalMs = 500L;
                                }
                            }
                        } else {
                            FAConstant.connectionPoolEnabled = false;
                            FAConstant.connectionPoolHosts = null;
                            FAConstant.connectionPoolMaxSize = 0;
                            FAConstant.connectionPoolPingEnabled = false;
                            FAConstant.connectionPoolPingIntervalMs = 0L;
                        }
                    } catch (Throwable e) {
                        FAConstant.connectionPoolEnabled = false;
                        FAConstant.connectionPoolHosts = null;
                        FAConstant.connectionPoolMaxSize = 0;
                        FAConstant.connectionPoolPingEnabled = false;
                        FAConstant.connectionPoolPingIntervalMs = 0L;
                    }
                    FAConstant.connectionPoolConfigLoaded = true;
                }
            }
        }
    }

    public static boolean isHttpsProtocolRetryEnabled() {
        loadHttpsProtocolRetryConfig();
        return httpsProtocolRetrySwitch;
    }

    public static Map<String, HostKeyProtocolEntity> getHttpsProtocolRetryHosts() {
        loadHttpsProtocolRetryConfig();
        return httpsProtocolRetryHosts;
    }

    /**
     * The expected format is "percent#hostPercent;protocolKey;mainHost;headers#...". The overall
     * switch and each host entry roll separately against their own percent. The result maps
     * protocolKey → entity built around mainHost.
     */
    private static void loadHttpsProtocolRetryConfig() {
        if (!FAConstant.httpsProtocolRetryLoaded) {
            synchronized (FAConstant.httpsProtocolRetryLock) {
                if (!FAConstant.httpsProtocolRetryLoaded) {
                    try {
                        String fx_https_protocol_retry_ack_config = FAConstant.getStringConfig(FAConstantKey.fx_https_protocol_retry_ack_config);
                        if (!TextUtils.isEmpty(fx_https_protocol_retry_ack_config)) {
                            String[] strings = fx_https_protocol_retry_ack_config.split("#");
                            //开关比例
                            if (strings.length > 0 && strings[0] != null)
                                FAConstant.httpsProtocolRetrySwitch = FAConstant.rollPercent() < Integer.valueOf(strings[0]).intValue() ? true : false;
                            // The hosts map is built only when the overall switch rolled on.
                            // Otherwise getHttpsProtocolRetryHosts returns null, which callers
                            // must handle.
                            if (FAConstant.httpsProtocolRetrySwitch && strings.length > 1) {
                                FAConstant.httpsProtocolRetryHosts = new HashMap();
                                for (int i = 1; i < strings.length; i++) {
                                    String hosts = strings[i];
                                    if (!TextUtils.isEmpty(hosts)) {
                                        String[] hostsAttrs = hosts.split(";");
                                        if (hostsAttrs.length > 0) {
                                            boolean bl;
                                            // A non-numeric host percent drops only that host
                                            // entry. An error outside this inner try drops
                                            // everything.
                                            try {
                                                //host比例
                                                bl = FAConstant.rollPercent() < Integer.valueOf(hostsAttrs[0]).intValue() ? true : false;
                                            } catch (Throwable e) {
                                                bl = false;
                                            }
                                            if (bl && hostsAttrs.length > 1) {
                                                String protocolKey = hostsAttrs[1];
                                                // mainHost falls back to protocolKey when the third
                                                // field is missing or empty. For example, "30;hostA"
                                                // maps hostA to itself.
                                                String mainHost = protocolKey;
                                                if (hostsAttrs.length > 2 && !TextUtils.isEmpty(hostsAttrs[2]))
                                                    mainHost = hostsAttrs[2];
                                                List<AckHostConfigEntity.HeaderParam> headerParams = null;
                                                if (hostsAttrs.length > 3) {
                                                    String specialHeaders = hostsAttrs[3];
                                                    if (!TextUtils.isEmpty(specialHeaders)) {
                                                        String[] nameAndValues = specialHeaders.split(",");
                                                        int nameAndValueLength = nameAndValues.length;
                                                        headerParams = new ArrayList();
                                                        int j = nameAndValueLength - 1;
                                                        int nextIndex;
                                                        for (int k = 0; k < j; k = nextIndex + 1) {
                                                            nextIndex = k + 1;
                                                            if (nextIndex < nameAndValueLength && !TextUtils.isEmpty(nameAndValues[k]) && !TextUtils.isEmpty(nameAndValues[nextIndex]))
                                                                headerParams.add(new AckHostConfigEntity.HeaderParam(nameAndValues[k], nameAndValues[nextIndex]));
                                                        }
                                                    }
                                                }
                                                List<AckHostConfigEntity.UrlHostEntity> entityList = new ArrayList(1);
                                                entityList.add(new AckHostConfigEntity.UrlHostEntity(mainHost, 1));
                                                // A repeated protocolKey replaces the earlier entry.
                                                FAConstant.httpsProtocolRetryHosts.put(protocolKey, new HostKeyProtocolEntity(headerParams, entityList));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Throwable e) {
                        // Any other failure turns the feature off and clears the hosts. loaded is
                        // still set, so the config is not read again.
                        FAConstant.httpsProtocolRetrySwitch = false;
                        FAConstant.httpsProtocolRetryHosts = null;
                    }
                    // Written last, after the non-volatile fields, so a reader that sees the
                    // volatile flag as true also sees the values written before it.
                    FAConstant.httpsProtocolRetryLoaded = true;
                }
            }
        }
    }

    public static boolean isForceHttpForTest() {
        // Only the exact value 1 turns this on.
        return FAConstant.getIntConfig(FAConstantKey.fx_force_use_http_for_test) == 1 ? true : false;
    }

    public static boolean isLiveRoomHeartbeatInBackground() {
        loadLiveRoomHeartbeatConfig();
        return FAConstant.liveRoomHeartbeatInBackground;
    }

    /**
     * loaded is set inside the try only on success. The block after the try supplies the false
     * default when reading threw, so the flag is settled exactly once either way.
     */
    private static void loadLiveRoomHeartbeatConfig() {
        if (!FAConstant.liveRoomHeartbeatLoaded) {
            synchronized (FAConstant.liveRoomHeartbeatLock) {
                if (!FAConstant.liveRoomHeartbeatLoaded) {
                    try {
                        int sample = FAConstant.getIntConfig(FAConstantKey.fx_use_different_live_room_heartbeat_in_background_sample);
                        FAConstant.liveRoomHeartbeatInBackground = FAConstant.rollPercent() < sample;
                        FAConstant.liveRoomHeartbeatLoaded = true;
                    } catch (Throwable e) {

                    }

                    if (!FAConstant.liveRoomHeartbeatLoaded) {
                        FAConstant.liveRoomHeartbeatInBackground = false;
                        FAConstant.liveRoomHeartbeatLoaded = true;
                    }
                }
            }
        }
    }

    //备份请求，用户本状态开关、采样率
    public static boolean isUseSpareRequest() {
        // The master switch is read on every call, but the sample roll is cached for the process.
        if (FAConstant.getIntConfig(FAConstantKey.fx_use_spare_request_switch) != 1)
            return false;
        if (FAConstant.useSpareRequest == null) {
            synchronized (FAConstant.spareRequestLock) {
                if (FAConstant.useSpareRequest == null) {
                    int sample;
                    try {
                        sample = FAConstant.getIntConfig(FAConstantKey.fx_use_spare_request);
                    } catch (Throwable e) {
                        sample = 0;
                    }

                    // null means not yet rolled. The unboxing on return is reached only after this
                    // assignment or an earlier one.
                    FAConstant.useSpareRequest = FAConstant.rollPercent() < sample ? true : false;
                }
            }
        }
        return FAConstant.useSpareRequest;
    }

    /**
     * Lazily initialised without a lock. It returns the shared cached array and never null, since
     * an empty config gives an empty array. Entries are comma-separated and not trimmed, so the
     * array must not be modified by callers.
     */
    public static String[] getPathsUsingSpareRequest() {
        if (FAConstant.pathsUsingSpareRequest == null) {
            try {
                String pathsConfig = FAConstant.getStringConfig(FAConstantKey.fx_paths_using_spare_request);
                if (!TextUtils.isEmpty(pathsConfig))
                    FAConstant.pathsUsingSpareRequest = pathsConfig.split(",");
            } catch (Throwable e) {

            }

            if (FAConstant.pathsUsingSpareRequest == null)
                FAConstant.pathsUsingSpareRequest = new String[0];
        }

        return FAConstant.pathsUsingSpareRequest;
    }

    /**
     * Negative config values become 0, and 300 is used if reading throws. Once set, the value is
     * cached for the process.
     */
    public static long getSpareRequestDelay() {
        if (FAConstant.spareRequestDelay == null) {
            try {
                FAConstant.spareRequestDelay = Math.max(FAConstant.getLongConfig(FAConstantKey.fx_delay_for_spare_request), 0L);
            } catch (Throwable e) {

            }

            if (FAConstant.spareRequestDelay == null)
                FAConstant.spareRequestDelay = 300L;
        }

        return FAConstant.spareRequestDelay;
    }

    public static boolean isUnifiedGatewayEnabled() {
        // There are three gates: the master switch, the per-process sample, and the percent inside
        // the gateway config itself. The master switch is read on every call, so turning it off
        // takes effect at once. The other two are cached.
        if (FAConstant.getIntConfig(FAConstantKey.fx_unified_gateway_switch) == 1 && isUnifiedGatewaySampled())//统一网关总开关
            synchronized (FAConstant.unifiedGatewayLock) {
                loadUnifiedGatewayConfig();
                return FAConstant.unifiedGatewayEnabled;
            }
        return false;
    }

    /**
     * Rolled once per process under its own lock. A read that throws leaves sample at 0 for the
     * comparison.
     */
    private static boolean isUnifiedGatewaySampled() {
        if (FAConstant.unifiedGatewaySampled == null)
            synchronized (FAConstant.unifiedGatewaySampleLock) {
                if (FAConstant.unifiedGatewaySampled == null) {
                    int sample = 0;
                    try {
                        sample = FAConstant.getIntConfig(FAConstantKey.fx_unified_gateway_switch_sample);//统一网关采样率
                    } catch (Throwable e) {

                    }
                    FAConstant.unifiedGatewaySampled = FAConstant.rollPercent() < sample ? true : false;
                }
            }
        return FAConstant.unifiedGatewaySampled;
    }

    /**
     * These getters return the live maps, not copies. The maps are filled only by the one-time
     * load, and callers must not modify them.
     */
    public static Map<String, List<String>> getUnifiedGatewayHosts() {
        synchronized (FAConstant.unifiedGatewayLock) {
            loadUnifiedGatewayConfig();
            return FAConstant.unifiedGatewayHosts;
        }
    }

    public static Map<String, String> getUnifiedGatewayAliases() {
        synchronized (FAConstant.unifiedGatewayLock) {
            loadUnifiedGatewayConfig();
            return FAConstant.unifiedGatewayAliases;
        }
    }

    public static Map<String, List<String>> getUnifiedGatewayPaths() {
        synchronized (FAConstant.unifiedGatewayLock) {
            loadUnifiedGatewayConfig();
            return FAConstant.unifiedGatewayPaths;
        }
    }

    /**
     * Returns the excluded-path sets keyed by alias.
     */
    public static Map<String, Set<String>> getUnifiedGatewayHostSets() {
        synchronized (FAConstant.unifiedGatewayLock) {
            loadUnifiedGatewayConfig();
            return FAConstant.unifiedGatewayExcludedPaths;
        }
    }

    /**
     * Must be called with unifiedGatewayLock held, because unlike the other loaders it has no lock
     * of its own. The expected format is
     * "percent#key,host,host;key,host#main,alias,path,...:bad,bad;...". It runs once:
     * unifiedGatewayLoaded is set even after a failure, so the rolled result and the four maps
     * stay fixed for the process.
     */
    private static void loadUnifiedGatewayConfig() {
        if (!FAConstant.unifiedGatewayLoaded) {
            // Start from the disabled, empty state. Every later step only adds to it.
            FAConstant.unifiedGatewayEnabled = false;
            FAConstant.unifiedGatewayHosts.clear();
            FAConstant.unifiedGatewayAliases.clear();
            FAConstant.unifiedGatewayPaths.clear();
            FAConstant.unifiedGatewayExcludedPaths.clear();
            try {
                String fx_unified_gateway_config_new = FAConstant.getStringConfig(FAConstantKey.fx_unified_gateway_config_new);
                if (!TextUtils.isEmpty(fx_unified_gateway_config_new)) {
                    String[] strings = fx_unified_gateway_config_new.split("#");
                    if (strings.length > 0 && !TextUtils.isEmpty(strings[0]))
                        FAConstant.unifiedGatewayEnabled = FAConstant.rollPercent() < Integer.valueOf(strings[0]).intValue() ? true : false;
                    // The host and path sections are parsed only when the percent roll succeeded.
                    // Otherwise all four maps stay empty.
                    if (FAConstant.unifiedGatewayEnabled && strings.length > 1) {
                        String hosts = strings[1];
                        if (!TextUtils.isEmpty(hosts)) {
                            String[] hostsAttrs = hosts.split(";");
                            for (String string : hostsAttrs) {
                                if (!TextUtils.isEmpty(string)) {
                                    String[] attrs = string.split(",");
                                    if (attrs.length > 1) {
                                        String key = attrs[0];
                                        if (!TextUtils.isEmpty(key)) {
                                            for (int i = 1; i < attrs.length; i++) {
                                                String host = attrs[i];
                                                if (!TextUtils.isEmpty(host)) {
                                                    // A key repeated in several entries collects all
                                                    // their hosts in one list, in config order. For
                                                    // example, "g1,a;g1,b" gives g1 → [a, b].
                                                    List<String> ghosts = FAConstant.unifiedGatewayHosts.get(key);
                                                    if (ghosts == null) {
                                                        ghosts = new ArrayList();
                                                        FAConstant.unifiedGatewayHosts.put(key, ghosts);
                                                    }
                                                    ghosts.add(host);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // The path section is read only when at least one host was parsed.
                            if (!FAConstant.unifiedGatewayHosts.isEmpty()) {
                                if (strings.length > 2) {
                                    String paths = strings[2];
                                    if (!TextUtils.isEmpty(paths)) {
                                        String[] pathsAttrs = paths.split(";");
                                        int length = pathsAttrs.length;
                                        int i = 0;
                                        while (true) {
                                            if (i >= length)
                                                break;
                                            String path = pathsAttrs[i];
                                            if (!TextUtils.isEmpty(path)) {
                                                String[] pathAttrs = path.split(":");
                                                if (pathAttrs.length > 0 && !TextUtils.isEmpty(pathAttrs[0])) {
                                                    String[] whiteAttrs = pathAttrs[0].split(",");
                                                    String eggKey = null;
                                                    // An entry needs both a main host and an alias.
                                                    // Aliases map alias → main host, and paths are keyed
                                                    // by alias, not by main host. A later entry with the
                                                    // same alias replaces the alias target and appends
                                                    // to the same path list.
                                                    if (whiteAttrs.length > 1 && !TextUtils.isEmpty(whiteAttrs[0])) {
                                                        eggKey = whiteAttrs[1];
                                                        if (!TextUtils.isEmpty(eggKey)) {
                                                            FAConstant.unifiedGatewayAliases.put(eggKey, whiteAttrs[0]);
                                                            for (int j = 1; j < whiteAttrs.length; j++) {
                                                                String allowPath = whiteAttrs[j];
                                                                if (!TextUtils.isEmpty(allowPath)) {
                                                                    List<String> hostWhitePaths = FAConstant.unifiedGatewayPaths.get(eggKey);
                                                                    if (hostWhitePaths == null) {
                                                                        hostWhitePaths = new ArrayList();
                                                                        FAConstant.unifiedGatewayPaths.put(eggKey, hostWhitePaths);
                                                                    }
                                                                    hostWhitePaths.add(allowPath);
                                                                }
                                                            }
                                                        }
                                                    }
                                                    // Excluded paths (after ":") are stored only for an
                                                    // entry that has an alias, and only once some
                                                    // allowed path exists. They are kept in a set, so
                                                    // duplicates collapse.
                                                    if (pathAttrs.length > 1 && !TextUtils.isEmpty(pathAttrs[1]) && !TextUtils.isEmpty(eggKey) && !FAConstant.unifiedGatewayPaths.isEmpty()) {
                                                        String[] baddPathAttrs = pathAttrs[1].split(",");
                                                        for (String badPath : baddPathAttrs) {
                                                            if (!TextUtils.isEmpty(badPath)) {
                                                                Set<String> badPaths = FAConstant.unifiedGatewayExcludedPaths.get(eggKey);
                                                                if (badPaths == null) {
                                                                    badPaths = new HashSet();
                                                                    FAConstant.unifiedGatewayExcludedPaths.put(eggKey, badPaths);
                                                                }
                                                                badPaths.add(badPath);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            i++;
                                        }
                                    }
                                } else {
                                    // With no path section the parsed hosts are dropped again, so
                                    // hosts are kept only alongside paths. unifiedGatewayEnabled
                                    // keeps its rolled value.
                                    FAConstant.unifiedGatewayHosts.clear();
                                }
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                // Any parse error, such as a non-numeric percent, discards everything parsed so
                // far and leaves the gateway disabled.
                FAConstant.unifiedGatewayEnabled = false;
                FAConstant.unifiedGatewayHosts.clear();
                FAConstant.unifiedGatewayAliases.clear();
                FAConstant.unifiedGatewayPaths.clear();
                FAConstant.unifiedGatewayExcludedPaths.clear();
            }

            FAConstant.unifiedGatewayLoaded = true;
        }
    }

    /**
     * Returns a copy of the map so callers can't change the cache, but the String[] values are
     * shared with it.
     */
    public static Map<String, String[]> getHttpDnsConfig() {
        loadHttpDnsConfig();
        Map arrayMap;
        synchronized (FAConstant.httpDnsConfig) {
            arrayMap = new HashMap(FAConstant.httpDnsConfig);
        }
        return arrayMap;
    }

    /**
     * The expected format is "key,addr,addr;key,addr". Empty addresses are skipped, a key with
     * none left is dropped, and a repeated key keeps the last entry. For example, "h1,a,,b;h2,"
     * gives h1 → [a, b] and no h2.
     */
    private static void loadHttpDnsConfig() {
        if (!FAConstant.httpDnsLoaded) {
            synchronized (FAConstant.httpDnsLock) {
                if (!FAConstant.httpDnsLoaded) {
                    try {
                        String fx_unified_gateway_http_dns_config_new = FAConstant.getStringConfig(FAConstantKey.fx_unified_gateway_http_dns_config_new);
                        if (!TextUtils.isEmpty(fx_unified_gateway_http_dns_config_new)) {
                            String[] strings = fx_unified_gateway_http_dns_config_new.split(";");
                            for (int i = 0; i < strings.length; i++) {
                                String string = strings[i];
                                if (!TextUtils.isEmpty(string)) {
                                    String[] attrs = string.split(",");
                                    if (attrs.length > 1 && !TextUtils.isEmpty(attrs[0])) {
                                        String key = attrs[0];
                                        List<String> backAddress = new ArrayList();
                                        for (int j = 1; j < attrs.length; j++)
                                            if (!TextUtils.isEmpty(attrs[j]))
                                                backAddress.add(attrs[j]);
                                        if (!backAddress.isEmpty()) {
                                            int length = backAddress.size();
                                            String[] array = new String[length];
                                            for (int j = 0; j < length; j++)
                                                array[j] = backAddress.get(j);
                                            FAConstant.httpDnsConfig.put(key, array);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Throwable e) {
                        // A failure part way clears whatever was already parsed. loaded is still
                        // set, so the load is not retried.
                        FAConstant.httpDnsConfig.clear();
                    }
                    FAConstant.httpDnsLoaded = true;
                }
            }
        }
    }

    /**与主播玩游戏等待刷新时间 */
    public static int getPlayGameWithAnchorWaitingRefreshTime() {
        return FAConstant.getIntConfig(FAConstantKey.play_game_with_anchor_waiting_refresh_time);
    }

    /**玩一起入口开关 */
    public static boolean isPlayTogetherEntranceEnabled() {
        return FAConstant.getIntConfig(FAConstantKey.play_together_entrance) == 1 ? true : false;
    }

    /***
     * 控制h5显示寻宝的开关
     */
    public static boolean isShowH5Xunbao() {
        return FAConstant.getIntConfig(FAConstantKey.fx_is_show_h5_xunbao) == 1 ? true : false;
    }

    public static boolean isAccountSafeEnabled() {
        return FAConstant.getIntConfig(FAConstantKey.fx_account_safe_enable) == 1 ? true : false;
    }

    public static boolean isReportOnWorkEnabled() {
        return FAConstant.getIntConfig(FAConstantKey.fx_report_on_work_enable) == 1 ? true : false;
    }

    public static String getPrivacyVersion() {
        return FAConstant.getStringConfig(FAConstantKey.fx_privacy_version);
    }

    /***
     * 直播间新ui首次优先加载类型配置
     */
    public static String getLiveRoomNewUiPriority() {
        return FAConstant.getStringConfig(FAConstantKey.fx_live_room_new_ui_priority);
    }

    /*** 忘记密码链接地址 */
    public static String getForgetPasswordUrl() {
        return FAConstant.getStringConfig(FAConstantKey.fx_forget_password_url);
    }

    /** 退到后台悬浮窗开关 */
    public static boolean isBackAppFloatViewEnabled() {
        return FAConstant.getIntConfig(FAConstantKey.enable_back_app_float_view) == 1 ? true : false;
    }

    /** 退到后台悬浮窗展示时间 */
    public static int getBackAppFloatViewShowTime() {
        return FAConstant.getIntConfig(FAConstantKey.fx_back_app_float_view_show_time);
    }

    public static boolean isActionUnloginToFollowState() {
        return FAConstant.getIntConfig(FAConstantKey.fx_action_unlogin_to_follow_state) == 1 ? true : false;
    }

    /** 是否开启神秘人聊天消息 **/
    public static boolean isMysteryChatMsgEnabled() {
        return FAConstant.getIntConfig(FAConstantKey.fx_mystery_chat_msg) == 1 ? true : false;
    }

    public static boolean isClearAnimationEnabled() {
        return FAConstant.getIntConfig(FAConstantKey.fx_clear_animation_s) == 1 ? true : false;
    }

    public static boolean isBossRedPacketGuideShow() {
        return FAConstant.getIntConfig(FAConstantKey.boss_red_packet_guide_show) == 1 ? true : false;
    }

    public static boolean isBossTeamManagerPower() {
        return FAConstant.getIntConfig(FAConstantKey.fx_boss_team_manager_power) == 1 ? true : false;
    }

    public static boolean isShowNewRecharge() {
        return FAConstant.getIntConfig(FAConstantKey.fx_is_show_new_recharge) == 1 ? true : false;
    }

    public static boolean isShowMorePayChannel() {
        return FAConstant.getIntConfig(FAConstantKey.fx_is_show_more_pay_channel) == 1 ? true : false;
    }

    public static String getTmallRechargeUrl() {
        return FAConstant.getStringConfig(FAConstantKey.fx_tmall_reharge_url);
    }

    public static boolean isKanGuideLoginShow() {
        return FAConstant.getIntConfig(FAConstantKey.fx_kan_guide_login_show) == 1 ? true : false;
    }

    public static boolean isChinaUnicomQuickLogin() {
        return FAConstant.getIntConfig(FAConstantKey.fx_china_unicom_quick_login) == 1 ? true : false;
    }

    public static boolean isQuickLoginEnabled() {
        return FAConstant.getIntConfig(FAConstantKey.fx_quick_login_enable) == 1 ? true : false;
    }

    public static boolean isMusicSpaceDownloadShow() {
        return FAConstant.getIntConfig(FAConstantKey.music_space_download_show) == 1 ? true : false;
    }

    public static int getFinalRechargeChannelPlan() {
        return FAConstant.getIntConfig(FAConstantKey.fx_final_recharge_channel_plan);
    }

    public static int getRechargeDefaultChannelType() {
        return FAConstant.getIntConfig(FAConstantKey.fx_recharge_default_channel_type);
    }

    public static int getMiniProgramWebviewCore() {
        return FAConstant.getIntConfig(FAConstantKey.fa_mini_program_webview_core);
    }

    public static boolean isShowSyncDeleteSvEnabled() {
        return FAConstant.getIntConfig(FAConstantKey.fx_show_sync_delete_sv_enable) == 1 ? true : false;
    }

    public static boolean isUserInfoBigPhotoEnabled() {
        return FAConstant.getIntConfig(FAConstantKey.fx_user_info_big_photo_enable) == 1 ? true : false;
    }

    public static boolean isUserInfoPageShareEnabled() {
        // In the Kugou app host this is always false, whatever the config says.
        if (AppRuntime.isKugouApp())
            return false;
        return FAConstant.getIntConfig(FAConstantKey.user_info_page_share_enable) == 1 ? true : false;
    }

    public static boolean isUserInfoNormalShareBtnEnabled() {
        return FAConstant.getIntConfig(FAConstantKey.user_info_normal_sharebtn_enable) == 1 ? true : false;
    }

    public static boolean isHomePageFollowStarPositionEnabled() {
        return FAConstant.getIntConfig(FAConstantKey.fx_home_page_follow_star_position_s) == 1 ? true : false;
    }

    public static boolean isClearScreenRememberOn() {
        return FAConstant.getIntConfig(FAConstantKey.fx_clearScreen_remember_on) == 1 ? true : false;
    }

    public static int getFaceRectAlertMaxRatio() {
        return FAConstant.getIntConfig(FAConstantKey.face_rect_alert_maxratio);
    }

    public static int getFaceRectAlertTimeConfig() {
        return FAConstant.getIntConfig(FAConstantKey.face_rect_alert_timeconfig);
    }

    public static boolean isFlutterBeautyMakeUp() {
        return FAConstant.getIntConfig(FAConstantKey.fx_flutter_beauty_make_up) == 1 ? true : false;
    }

    public static boolean isFlutterBeautyWhiteTeeth() {
        return FAConstant.getIntConfig(FAConstantKey.fx_flutter_beauty_white_teeth) == 1 ? true : false;
    }

    /** 新用户推荐类型 */
    public static int getNewUserGuideRecommendType() {
        return FAConstant.getIntConfig(FAConstantKey.fx_new_user_guide_recommend_type);
    }

    /** 声优模式创建开关关闭 */
    public static boolean isVaRoleAutoCreateClose() {
        return FAConstant.getIntConfig(FAConstantKey.fx_va_role_auto_create_close) == 1 ? true : false;
    }

    /**
     * 能否使用小程序
     */
    public static boolean canUseMiniProgram() {
        // Each of the three checks caches its result for the process, so later config changes
        // don't apply until restart.
        if (!isMiniProgramOpen())//小程序灰度开关
            return false;
        if (isExcludedByOsVersion())//os版本黑名单
            return false;
        return !isExcludedByOsModel();//os机型黑名单
    }

    /**支持小程序的组件（webwidget）*/
    public static boolean isMiniProgramOpenWebWidget() {
        return FAConstant.getIntConfig(FAConstantKey.fa_mini_program_open_web_widget) == 1 ? true : false;
    }

    /**支持小程序的页面（星推官）*/
    public static boolean isMiniProgramOpenStar() {
        return FAConstant.getIntConfig(FAConstantKey.fa_mini_program_open_star) == 1 ? true : false;
    }

    public static boolean isDownloadUseBackground() {
        return FAConstant.getIntConfig(FAConstantKey.fx_download_use_background) == 1 ? true : false;
    }

    /** 通知栏点击是否在后台响应 */
    public static boolean isNotificationBackgroundClickable() {
        return FAConstant.getIntConfig(FAConstantKey.fx_notification_background_clickable) == 1 ? true : false;
    }

    /**歌单发布开关*/
    public static boolean isSonglistPublish() {
        return FAConstant.getIntConfig(FAConstantKey.fx_songlist_publish) == 1 ? true : false;
    }

    /**小程序 灰度开关  响应的key: fa_mini_program_open */
    private static boolean isMiniProgramOpen() {
        // Rolled once; the switch is on when the roll is below the configured value.
        if (FAConstant.miniProgramOpen == null) {
            int fa_mini_program_open = FAConstant.getIntConfig(FAConstantKey.fa_mini_program_open);
            if (FAConstant.rollPercent() < fa_mini_program_open)
                FAConstant.miniProgramOpen = true;
            else
                FAConstant.miniProgramOpen = false;
        }
        return FAConstant.miniProgramOpen;
    }

    /**小程序 SDK版本黑名单  响应的key: fa_mini_program_exclude_os_version */
    private static boolean isExcludedByOsVersion() {
        if (FAConstant.excludedByOsVersion != null)
            return FAConstant.excludedByOsVersion.booleanValue();
        // API 19 and below are excluded without reading the config.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {//高于4.4.4版本号的设备才能开启小程序
            FAConstant.excludedByOsVersion = true;
        } else {
            // The blacklist compares the SDK level as a decimal string, with spaces removed from
            // each entry. For example, "21, 23" excludes API 23, but an entry like "23.0" matches
            // nothing.
            String version = String.valueOf(Build.VERSION.SDK_INT);
            String fa_mini_program_exclude_os_version = FAConstant.getStringConfig(FAConstantKey.fa_mini_program_exclude_os_version);
            if (!TextUtils.isEmpty(fa_mini_program_exclude_os_version) && !TextUtils.isEmpty(version)) {
                String[] arrToVersions = fa_mini_program_exclude_os_version.split(",");
                // split drops trailing empty strings, so a config made only of commas gives an
                // empty array and nothing is excluded.
                if (arrToVersions.length <= 0) {
                    FAConstant.excludedByOsVersion = false;
                } else {
                    boolean excluded = false;
                    int i = 0;
                    while (i < arrToVersions.length) {
                        String toVersion = arrToVersions[i].replaceAll(" ", "");
                        if (version.equals(toVersion)) {
                            excluded = true;
                            break;
                        }
                        i++;
                    }
                    FAConstant.excludedByOsVersion = excluded;
                }
            } else {
                FAConstant.excludedByOsVersion = false;
            }
        }
        return FAConstant.excludedByOsVersion.booleanValue();
    }

    /**小程序 机型黑名单  响应的key: fa_mini_program_exclude_os_model */
    private static boolean isExcludedByOsModel() {
        if (FAConstant.excludedByOsModel != null) {
            return FAConstant.excludedByOsModel.booleanValue();
        } else {
            // Spaces are removed from both the device model and each entry, and the match ignores
            // case. For example, the entry "pixel7" matches the model "Pixel 7".
            String currentMode = DeviceUtils.getDeviceModel();
            String fa_mini_program_exclude_os_model = FAConstant.getStringConfig(FAConstantKey.fa_mini_program_exclude_os_model);
            if (!TextUtils.isEmpty(fa_mini_program_exclude_os_model) && !TextUtils.isEmpty(currentMode)) {
                currentMode = currentMode.replaceAll(" ", "");
                String[] arrToModes = fa_mini_program_exclude_os_model.split(",");
                if (arrToModes.length <= 0) {
                    FAConstant.excludedByOsModel = false;
                } else {
                    int i = 0;
                    while (true) {
                        if (i >= arrToModes.length) {
                            FAConstant.excludedByOsModel = false;
                            break;
                        }
                        String toMode = arrToModes[i];
                        toMode = toMode.replaceAll(" ", "");
                        if (currentMode.equalsIgnoreCase(toMode)) {
                            FAConstant.excludedByOsModel = true;
                            break;
                        }
                        i++;
                    }
                }
            } else {
                FAConstant.excludedByOsModel = false;
            }
            return FAConstant.excludedByOsModel.booleanValue();
        }
    }

    /**小程序 运行中的小程序失效时间 响应的key: fa_mini_program_running_expiry_time */
    public static long getMiniProgramRunningExpiryTime() {
        return FAConstant.getLongConfig(FAConstantKey.fa_mini_program_running_expiry_time);
    }

    /**小程序 显示loading超时时间 */
    public static long getMiniProgramFirstScreenTimeout() {
        return FAConstant.getLongConfig(FAConstantKey.fa_mini_program_first_screen_timeout);
    }

    /**小程序 Am进程杀死进程的延时时间 */
    public static long getMiniProgramKillProcessDelayTime() {
        return FAConstant.getLongConfig(FAConstantKey.fa_mini_program_kill_process_delay_time);
    }

    public static boolean isMiniProgramProcessAot() {
        return FAConstant.getIntConfig(FAConstantKey.fa_mini_program_process_aot) == 1 ? true : false;
    }

    public static boolean isMiniProgramOpenStrategy() {
        return FAConstant.getIntConfig(FAConstantKey.fa_mini_program_open_strategy) == 1 ? true : false;
    }

    public static boolean isMiniProgramProcessWebPreinit() {
        return FAConstant.getIntConfig(FAConstantKey.fa_mini_program_process_web_preinit) == 1 ? true : false;
    }

    public static String getMiniProgramCastlePkId() {
        return FAConstant.getStringConfig(FAConstantKey.fa_mini_program_castle_pk_id);
    }

    public static boolean isMiniProgramCheckCastleByServer() {
        return FAConstant.getIntConfig(FAConstantKey.fa_mini_program_check_castle_by_server) == 1 ? true : false;
    }

    public static int getMiniProgramCheckCastleByServerRandom() {
        // Capped at 10, with no lower bound.
        return Math.min(FAConstant.getIntConfig(FAConstantKey.fa_mini_program_check_castle_by_server_random), 10);
    }

    public static boolean isMiniProgramCastlePkGiftSoldierBubbleEnabled() {
        return FAConstant.getIntConfig(FAConstantKey.fx_mini_program_castle_pk_gift_soldier_bubble_enable) == 1 ? true : false;
    }

    public static boolean isMiniProgramBlockhousePkVerticalLayout169() {
        return FAConstant.getIntConfig(FAConstantKey.fx_mini_program_blockhousepk_vertical_layout_169) == 1 ? true : false;
    }

    public static Long getMiniProgramCastleUpWarTimeOut() {
        // The config value is raised to at least 30, then multiplied by 1000. A config of 20 gives
        // 30000, and 45 gives 45000.
        return Math.max(FAConstant.getIntConfig(FAConstantKey.fx_mini_program_castle_up_war_time_out), 30) * 1000L;
    }

    public static boolean isLiveRoomChangeDelayEnabled() {
        return FAConstant.getIntConfig(FAConstantKey.fa_live_room_change_delay_enable) == 1 ? true : false;
    }

    public static int getBlockhousePkLowStreamDelayTime() {
        return FAConstant.getIntConfig(FAConstantKey.fx_blockhouse_pk_low_stream_delay_time);
    }

    public static boolean isLiveRoomChangeRtcLowDelayEnabled() {
        return FAConstant.getIntConfig(FAConstantKey.fx_live_room_change_is_enable_rtc_low_delay) == 1 ? true : false;
    }

    public static boolean isSubtitlesDefaultOn() {
        return getIntConfig(FAConstantKey.sv_subtitles_default_state) == 1;
    }

    public static boolean isSplitMaterialShuffle() {
        return getIntConfig(FAConstantKey.split_material_shuffle) == 1;
    }

    public static boolean isPlayerView16To9Layout() {
        return getIntConfig(FAConstantKey.fx_playerView_16_9_layout_s) == 1;
    }

    public static String getExtVerificationData() {
        return getStringConfig(FAConstantKey.ext_verification_data);
    }

    public static boolean isSongDownloadEnabled() {
        return getIntConfig(FAConstantKey.song_download_sw) == 1;
    }

    private static Boolean miniProgramPatrolOpenCache = null;

    /**
     * Rolls only once per process. Later config changes do not move a device in or out. A config
     * of 30 enables the devices whose roll is below 30.
     */
    public static boolean isMiniProgramPatrolOpen() {
        if (miniProgramPatrolOpenCache == null) {
            int per = getIntConfig(FAConstantKey.fa_mini_program_patrol_open);
            if (rollPercent() < per) {
                miniProgramPatrolOpenCache = true;
            } else {
                miniProgramPatrolOpenCache = false;
            }
        }
        return miniProgramPatrolOpenCache;
    }

    public static long getMiniProgramPatrolPeriod() {
        return getLongConfig(FAConstantKey.fa_mini_program_patrol_period);
    }

    public static boolean isPlaybackReportEnabled() {
        return getIntConfig(FAConstantKey.fx_playback_report_enable) == 1;
    }

    public static boolean isFreeMicStateImproved() {
        return getIntConfig(FAConstantKey.fa_freemic_state_improve) == 1;
    }

    public static boolean isManagerAdminEnabled() {
        return getIntConfig(FAConstantKey.fa_manager_admin_enable) == 1;
    }

    private static Boolean miniProgramPlayerTypeOpenCache = null;

    /**
     * Uses the same once-per-process roll against the configured percentage as the patrol switch.
     */
    public static boolean isMiniProgramPlayerTypeOpen() {
        if (miniProgramPlayerTypeOpenCache == null) {
            int per = getIntConfig(FAConstantKey.fa_mini_program_player_type_open);
            if (rollPercent() < per) {
                miniProgramPlayerTypeOpenCache = true;
            } else {
                miniProgramPlayerTypeOpenCache = false;
            }
        }
        return miniProgramPlayerTypeOpenCache;
    }

    public static boolean isMiniProgramMicRealNameVerify() {
        return getIntConfig(FAConstantKey.fa_mini_program_mic_real_name_verify) == 1;
    }

    public static boolean isMiniProgramArrayBufferSocket() {
        return getIntConfig(FAConstantKey.fa_mini_program_support_array_buffer_socket_type) == 1;
    }

    public static long getMiniProgramCheckStarWishesDelay() {
        // The config is in minutes and is returned in milliseconds. Negatives count as 0, and 5
        // gives 300000.
        return Math.max(getIntConfig(FAConstantKey.fa_mini_program_check_star_wishes_delay), 0) * 60 * 1000L;
    }

    private static Boolean foregroundServiceEnabledCache = null;

    public static boolean isLiveRoomForegroundServiceEnabled() {
        if (foregroundServiceEnabledCache == null) {
            foregroundServiceEnabledCache = getIntConfig(FAConstantKey.fa_use_live_room_foreground_service) == 1;
            // API 26 and 27 are forced off whatever the config says. The result is cached after
            // the first call.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1 || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                foregroundServiceEnabledCache = false;
            }
        }
        return foregroundServiceEnabledCache;
    }

    public static long getLiveRoomForegroundServiceStopDelay() {
        return getLongConfig(FAConstantKey.fa_live_room_foreground_service_stop_delay_time);
    }

    public static String getStarLevelSourceZip() {
        return getStringConfig(FAConstantKey.star_level_source_zip);
    }

    public static int getOfflineLiveRoomShowType() {
        return getIntConfig(FAConstantKey.fx_offline_Liveroom_show_type);
    }

    public static int getOfflineLiveRoomLiveForecast() {
        return getIntConfig(FAConstantKey.fx_offline_liveroom_live_forecast);
    }

    public static long getLiveRoomStatusRefreshInterval() {
        // This is a floor, not a cap: values below 60 become 60.
        return Math.max(getIntConfig(FAConstantKey.live_room_status_refresh_interval), 60);
    }

    public static int getLiveRoomStatusRefreshMaxCount() {
        // This is a floor: values below 8 become 8.
        return Math.max(getIntConfig(FAConstantKey.live_room_status_refresh_max_count), 8);
    }

    public static int getLiveRoomStatusQueryCount() {
        // At least one room is queried per request.
        int count = getIntConfig(FAConstantKey.live_room_status_query_count);
        if (count < 1) {
            count = 1;
        }
        return count;
    }

    public static int getLiveRoomStatusTimerQueryCount() {
        // At least one room is queried per timer tick.
        int count = getIntConfig(FAConstantKey.live_room_status_timer_query_count);
        if (count < 1) {
            count = 1;
        }
        return count;
    }

    public static boolean isLiveRoomStatusRefreshEnabled() {
        return getIntConfig(FAConstantKey.live_room_status_refresh_enable) == 1;
    }

    public static boolean isLiveRoomStatusQueryEnabled() {
        return getIntConfig(FAConstantKey.live_room_status_query_enable) == 1;
    }

    public static long getLiveRoomStatusQueryInterval() {
        int interval = getIntConfig(FAConstantKey.live_room_status_query_interval);
        // A floor of 60. Anything smaller, including 0, becomes 60.
        if (interval < 60) {
            interval = 60;
        }
        return interval;
    }

    public static int getLiveRoomStartLoadingDelay() {
        return getIntConfig(FAConstantKey.fa_live_room_start_loading_delay_time);
    }

    public static int getLiveLoadingOverTime() {
        return getIntConfig(FAConstantKey.live_loadingOverTime);
    }

    public static boolean isShortVideoPlayStatus() {
        return getIntConfig(FAConstantKey.fx_short_video_play_status) == 1;
    }

    public static Integer fourTabTestCache;

    /**
     * The result is computed once and kept in the public cache, so assigning null to that field
     * forces a recompute. Variant 1 becomes 2 when the message center is off, and 2 is then mapped
     * to 5. The result is therefore never 2, 3 or 4.
     */
    public static int getFourTabTest() {
        if (fourTabTestCache != null) {
            return fourTabTestCache;
        }
        int i = getIntConfig(FAConstantKey.fx_four_tab_test);
        if (i == 1 && !isMsgCenterEnabled()) {
            i = 2;
        }
        //实验2到4都走5
        if (i > 1 && i < 5) {
            i = 5;
        }
        fourTabTestCache = i;
        return i;
    }

    public static boolean isFourTabVariantFive() {
        if (AppRuntime.isKuwoApp()) {
            return false;
        }
        return getFourTabTest() == 5;
    }

    public static boolean isImLivePreviewEnabled() {
        return !AppRuntime.isKuwoApp()
                && !AppRuntime.isKugouApp()
                && getIntConfig(FAConstantKey.fx_im_live_preview_enable) == 1;
    }

    public static boolean isSettingShowRichLevelEnabled() {
        if (AppRuntime.isKuwoApp()) {
            return false;
        }
        return getIntConfig(FAConstantKey.fx_setting_show_rich_level_enable) == 1;
    }

    private static Boolean imSquareV2EnabledCache = null;

    public static boolean isImSquareV2Enabled() {
        if (imSquareV2EnabledCache != null) {
            return imSquareV2EnabledCache;
        }
        imSquareV2EnabledCache = getIntConfig(FAConstantKey.fx_im_square_v2_enable) == 1;
        return imSquareV2EnabledCache;
    }

    private static Boolean imSquareV2UnicomProxyCache = null;

    public static boolean isImSquareV2UnicomProxy() {
        if (imSquareV2UnicomProxyCache != null) {
            return imSquareV2UnicomProxyCache;
        }
        imSquareV2UnicomProxyCache = getIntConfig(FAConstantKey.fx_im_square_v2_unicom_proxy) == 1;
        return imSquareV2UnicomProxyCache;
    }

    public static int getDynamicPlayType() {
        // -1 marks "not loaded". A config value of -1 is therefore read again on every call.
        if (dynamicPlayTypeCache == -1) {
            dynamicPlayTypeCache = getIntConfig(FAConstantKey.fx_dynamic_play_type);
        }
        return dynamicPlayTypeCache;
    }

    public static boolean isDynamicMergeEnabled() {
        if (dynamicMergeCache == -1) {
            dynamicMergeCache = getIntConfig(FAConstantKey.fx_dynamic_merge_enable);
        }
        return dynamicMergeCache == 1;
    }

    public static boolean isDynamicRedPointEnabled() {
        // The multi-account red point takes precedence and is checked on every call, before the
        // cached value.
        boolean isEnabled = isMultiAccountRedPointEnabled();
        if (isEnabled) {
            return false;
        }
        if (dynamicRedPointCache == -1) {
            dynamicRedPointCache = getIntConfig(FAConstantKey.fx_dynamic_red_point_enable);
        }
        return dynamicRedPointCache == 1;
    }

    public static boolean isDynamicLiveroomEnabled() {
        return getIntConfig(FAConstantKey.fx_dynamic_liveroom_s) == 1;
    }

    public static boolean isDynamicChannelroomPrivate() {
        return getIntConfig(FAConstantKey.fx_dynamic_channelroom_private_s) == 1;
    }

    private static Boolean streamPrePlayFlagACache = null;
    private static Boolean streamPrePlayFlagBCache = null;
    private static Integer streamPrePlayValueACache = null;
    private static Integer streamPrePlayValueBCache = null;

    // 配置格式：比例A#比例B#值A#值B
    private static void loadStreamPrePlaySetting() {
        // Reloads all four values when any of them is still null. One roll serves both
        // percentages, so with A at or below B, every device inside A is also inside B. For
        // example, "30#60#200#500" with a roll of 45 gives A false, B true, value A 200 and value
        // B 500.
        if (streamPrePlayFlagACache == null || streamPrePlayFlagBCache == null
                || streamPrePlayValueACache == null || streamPrePlayValueBCache == null) {
            try {
                // An empty setting fails to parse below and takes the defaults, like a bad one.
                String ra = getStringConfig(FAConstantKey.fx_stream_pre_play_setting);
                String[] split = ra.split("#");
                int ia = Integer.parseInt(split[0]);
                int value = rollPercent();
                if (value < ia) {
                    streamPrePlayFlagACache = true;
                } else {
                    streamPrePlayFlagACache = false;
                }
                int ib = Integer.parseInt(split[1]);
                if (value < ib) {
                    streamPrePlayFlagBCache = true;
                } else {
                    streamPrePlayFlagBCache = false;
                }
                streamPrePlayValueACache = Integer.parseInt(split[2]);
                streamPrePlayValueBCache = Integer.parseInt(split[3]);
            } catch (Exception e) {
                streamPrePlayFlagACache = true;
                streamPrePlayFlagBCache = true;
                streamPrePlayValueACache = 200;
                streamPrePlayValueBCache = 500;
            }
        }
    }

    /**
     * The setting is loaded only when this flag is still null.
     */
    public static boolean isStreamPrePlayFlagA() {
        if (streamPrePlayFlagACache == null) {
            loadStreamPrePlaySetting();
        }
        return streamPrePlayFlagACache;
    }

    public static boolean isStreamPrePlayFlagB() {
        if (streamPrePlayFlagBCache == null) {
            loadStreamPrePlaySetting();
        }
        return streamPrePlayFlagBCache;
    }

    public static int getStreamPrePlayValueA() {
        // The setting is loaded only when this value is still null.
        if (streamPrePlayValueACache == null) {
            loadStreamPrePlaySetting();
        }
        return streamPrePlayValueACache;
    }

    public static boolean isUploadSongEntranceEnabled() {
        return getIntConfig(FAConstantKey.fx_upload_song_entrance_status) == 1;
    }

    public static boolean isWebpCoverGifPlayEnabled() {
        long totalMemroy = WatchdogMemoryMonitor.getTotalMemory();
        // Scales the config by 1024³, so 4 gives 4294967296. Total memory must be strictly
        // greater, and the GIF switch must also be 1.
        long value = getIntConfig(FAConstantKey.fx_webp_cover_limit_memory) * 1024 * 1024 * 1024L;
        return getIntConfig(FAConstantKey.fx_sv_gif_play_enable) == 1 && totalMemroy > value;
    }

    public static int getStreamPrePlayValueB() {
        if (streamPrePlayValueBCache == null) {
            loadStreamPrePlaySetting();
        }
        return streamPrePlayValueBCache;
    }

    public static boolean isRandomNicknameEnabled() {
        return getIntConfig(FAConstantKey.fx_user_random_nickname_enable) == 1 && CoreProvider.isKugouApp();
    }

    public static int getRandomNicknameWaitingTime() {
        return getIntConfig(FAConstantKey.fx_user_random_nickname_waiting_time);
    }

    public static boolean isOtherRoomChatMsgEnabled() {
        return getIntConfig(FAConstantKey.fa_other_room_chat_msg_s) == 1;
    }

    public static boolean isRoomFlowLimitingDialogEnabled() {
        return getIntConfig(FAConstantKey.fx_enable_room_flow_limiting_dialog) == 1;
    }

    public static int getWwanConsumeWarning() {
        return getIntConfig(FAConstantKey.fa_live_room_wwan_consume_warning);
    }

    public static boolean isSongDownloadBtnEnabled() {
        return getIntConfig(FAConstantKey.fx_song_download_btn_enable) == 1;
    }

    public static boolean isUseCamera2() {
        return getIntConfig(FAConstantKey.fx_use_camera2) == 1;
    }

    public static boolean isCameraDoubleInput() {
        return getIntConfig(FAConstantKey.fx_camera_double_input) == 1;
    }

    public static boolean isCheckErrorBeforeCamera2() {
        return getIntConfig(FAConstantKey.fx_check_error_count_before_using_camera2) == 1;
    }

    public static int getSpecialFollowCloseDuration() {
        return getIntConfig(FAConstantKey.fx_special_follow_live_window_close_durantion);
    }

    public static int getSpecialFollowCloseCount() {
        return getIntConfig(FAConstantKey.fx_special_follow_live_window_close_count);
    }

    public static boolean isSpecialFollowLiveWindowEnabled() {
        // A special-follow window needs the float window to be enabled.
        if (!isFloatWindowEnabled()) {
            return false;
        }
        return getIntConfig(FAConstantKey.fx_special_follow_live_window) == 1;
    }

    public static boolean isFloatWindowEnabled() {
        // Device support is checked first. Develop mode bypasses the config but not device
        // support.
        if (!DeviceUtils.supportsFloatWindow()) {
            return false;
        }
        if (DevModeHelper.getInstance().isDevelopMode()) {
            return true;
        }
        return getIntConfig(FAConstantKey.fx_liveroom_float_window_s) == 1;
    }

    public static boolean isFloatWindowMpEnabled() {
        return isFloatWindowEnabled() && getIntConfig(FAConstantKey.fx_liveroom_float_window_mp) == 1;
    }

    public static boolean isFloatWindowBackgroundEnabled() {
        return isFloatWindowEnabled() && getIntConfig(FAConstantKey.fx_liveroom_float_window_background) == 1;
    }


    public static boolean isSmallWindowNormalEnabled() {
        return DeviceUtils.supportsSmallWindow()
                && getIntConfig(FAConstantKey.fx_live_smallwindow_noramlenable) == 1;
    }

    public static boolean isFloatEverywhereEnabled() {
        return getIntConfig(FAConstantKey.fx_liveroom_float_everywhere_s) == 1;
    }

    public static int getOfflineShowUserInfoStatus() {
        int status = getIntConfig(FAConstantKey.fx_offline_show_user_info_status);
        // Only 1 and 2 pass through. Every other value, including negatives, becomes 0.
        if (status == 1 || status == 2) {
            return status;
        }
        return 0;
    }

    public static boolean isAutoOpenDialogAfterPk() {
        return getIntConfig(FAConstantKey.enable_auto_open_dialog_after_pk) == 1;
    }

    public static boolean isGiftNewCacheEnabled() {
        return getIntConfig(FAConstantKey.fx_gift_new_cache) == 1;
    }

    public static int getGiftMildUserSize() {
        return getIntConfig(FAConstantKey.fx_gift_mild_user_size);
    }

    public static int getGiftDepthUserSize() {
        return getIntConfig(FAConstantKey.fx_gift_depth_user_size);
    }

    public static int getGiftTempUserSize() {
        return getIntConfig(FAConstantKey.fx_gift_temp_user_size);
    }

    public static int getStartGestureAnimationThreshold() {
        return getIntConfig(FAConstantKey.fx_start_gesture_animation_threshold);
    }

    public static int getStopGestureAnimationThreshold() {
        return getIntConfig(FAConstantKey.fx_stop_gesture_animation_threshold);
    }

    public static int getGestureTrackSequence() {
        return getIntConfig(FAConstantKey.fx_gesture_track_sequence);
    }

    public static boolean isGuideEnterRoomEnabled() {
        return getIntConfig(FAConstantKey.fx_enable_guide_enter_room) == 1;
    }

    public static int getBrowseNumBeforeGuideEnterRoom() {
        int result = getIntConfig(FAConstantKey.fx_browse_num_before_guide_enter_room);
        // Clamped to 8..100, so 5 gives 8 and 150 gives 100.
        if (result > 8) {
            result = Math.min(result, 100);
        } else {
            result = 8;
        }
        return result;
    }

    public static int getGuideEnterRoomValidDay() {
        int result = getIntConfig(FAConstantKey.fx_guide_enter_room_valid_day);
        // Clamped to 1..100, so 0 gives 1 and 365 gives 100.
        if (result > 1) {
            result = Math.min(result, 100);
        } else {
            result = 1;
        }
        return result;
    }

    public static String getLiveRecordApmConfig() {
        return getStringConfig(FAConstantKey.fx_live_record_apm_config);
    }

    public static boolean isDynamicsPublishEntranceEnabled() {
        return getIntConfig(FAConstantKey.fx_dynamics_publish_entrance_status) == 1;
    }

    public static int getRoomExposureValidDuration() {
        int duration = getIntConfig(FAConstantKey.fx_room_exposure_valid_duration);
        // The duration is at least 1.
        return Math.max(duration, 1);
    }

    public static boolean isExclusiveSignEntranceEnabled() {
        return getIntConfig(FAConstantKey.fx_exclusive_sign_entrance_status) == 1;
    }

    public static boolean isMiniprogramNeedHalfPageRelease() {
        return getIntConfig(FAConstantKey.fx_miniprogram_need_half_page_release) == 1;
    }

    public static boolean isZombieKillerLiveReturnEnabled() {
        return getIntConfig(FAConstantKey.fx_zombiekiller_live_return_enable) == 1;
    }

    public static int getOpenLiveApiLevel() {
        return getIntConfig(FAConstantKey.fx_open_live_api_level);
    }

    public static String getOpenLiveApiLevelTips() {
        return getStringConfig(FAConstantKey.fx_open_live_api_level_tips);
    }

    public static boolean isArliveFrontEnabled() {
        return getIntConfig(FAConstantKey.fx_arlive_front_enable) == 1;
    }

    public static boolean isArliveFrontOpenLive() {
        return getIntConfig(FAConstantKey.fx_arlive_front_openlive) == 1;
    }

    public static boolean isArliveFrontQuiz() {
        return getIntConfig(FAConstantKey.fx_arlive_front_quiz) == 1;
    }

    public static boolean isArliveHourTypeEnabled() {
        return getIntConfig(FAConstantKey.fx_arlive_hour_type_enable) == 1;
    }

    public static boolean isMiniprogramHeightScaleEnabled() {
        return getIntConfig(FAConstantKey.fx_miniprogram_height_scale_enabled) == 1;
    }

    public static boolean isMiniprogramShowErrorType() {
        // Unlike the other switches, this is true when the value is 0.
        return getIntConfig(FAConstantKey.fx_miniprogram_show_error_type) == 0;
    }

    public static boolean isCastlePkEnabled() {
        return getIntConfig(FAConstantKey.fx_is_castle_pk_enable) == 1;
    }

    public static int getBlockhouseTimeDay() {
        return getIntConfig(FAConstantKey.fx_blockhouse_time_day);
    }

    public static int getBlockhouseTimeHour() {
        return getIntConfig(FAConstantKey.fx_blockhouse_time_hour);
    }

    public static int getCastlePkNotifyInterval() {
        return getIntConfig(FAConstantKey.fx_castle_pk_notify_interval);
    }

    /** How long (ms) the castle PK entry keeps its "go to battle" state before it is checked again. */
    public static long getCastlePkUpWarTimeOut() {
        return getLongConfig(FAConstantKey.fx_castle_pk_up_war_timeout);
    }

    public static boolean isStatePullupDuanku() {
        return getIntConfig(FAConstantKey.fx_state_pullup_duanku) == 1;
    }

    public static boolean isSwitchPullupDuanku() {
        return getIntConfig(FAConstantKey.fx_switch_pullup_duanku) == 1;
    }

    public static boolean isMiniProgramRegionLoadingEnabled() {
        // Region loading is only on while video-screen loading is off, so the two are never
        // enabled together.
        return getIntConfig(FAConstantKey.fx_mini_program_region_loading_enable) == 1
                && getIntConfig(FAConstantKey.fx_mini_program_videoScreen_loading_enable) != 1;
    }

    public static boolean isMiniProgramVideoScreenLoadingEnabled() {
        return getIntConfig(FAConstantKey.fx_mini_program_videoScreen_loading_enable) == 1;
    }

    public static Long getMiniProgramVideoScreenLoadingTimeout() {
        // The config is in seconds and is returned in milliseconds, with a floor of one second. 0
        // or a negative gives 1000.
        return Math.max(1, getIntConfig(FAConstantKey.fx_mini_program_videoScreen_loading_timeout)) * 1000L;
    }

    private static Boolean roiSwitchCache = null;

    /**
     * Reads a '#'-separated config whose first field is the percentage for Huawei and Honor
     * devices and whose second field is the one for OPPO. Every other manufacturer is off. The
     * device is on when that percentage is greater than the roll, so 20 with a roll of 15 turns it
     * on. An empty config returns false without caching, so it is read again on the next call. A
     * parse error caches false.
     */
    public static boolean isRoiSwitchEnabled() {
        if (roiSwitchCache == null) {
            try {
                String ra = getStringConfig(FAConstantKey.roi_switch);
                if (TextUtils.isEmpty(ra)) {
                    return false;
                }
                String[] split = ra.split("#");

                if (split.length > 4 || split.length < 4) {
                    roiSwitchCache = false;
                }
                int value = rollPercent();
                if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) ||
                        "HONOR".equalsIgnoreCase(Build.MANUFACTURER)) {
                    int roi = Integer.parseInt(split[0]);
                    roiSwitchCache = roi > value;
                } else if ("oppo".equalsIgnoreCase(Build.MANUFACTURER)) {
                    int roi = Integer.parseInt(split[1]);
                    roiSwitchCache = roi > value;
                } else {
                    roiSwitchCache = false;
                }
            } catch (Throwable e) {
                roiSwitchCache = false;
            }
        }
        return roiSwitchCache;
    }

    private static Integer roiQpCache = null;

    /**
     * Uses the same field layout as isRoiSwitchEnabled: the first field is for Huawei and Honor,
     * the second for OPPO. Every other case falls back to 100, including an empty config, which is
     * not cached.
     */
    public static int getRoiQp() {
        if (roiQpCache == null) {
            try {
                String ra = getStringConfig(FAConstantKey.roi_qp);
                if (TextUtils.isEmpty(ra)) {
                    return 100;
                }
                String[] split = ra.split("#");

                if (split.length > 4 || split.length < 4) {
                    roiQpCache = 100;
                }
                if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) ||
                        "HONOR".equalsIgnoreCase(Build.MANUFACTURER)) {
                    roiQpCache = Integer.parseInt(split[0]);
                } else if ("oppo".equalsIgnoreCase(Build.MANUFACTURER)) {
                    roiQpCache = Integer.parseInt(split[1]);
                } else {
                    roiQpCache = 100;
                }
            } catch (Throwable e) {
                roiQpCache = 100;
            }
        }
        return roiQpCache;
    }

    public static String getUse1080pPushStream() {
        return getStringConfig(FAConstantKey.use_1080p_push_stream);
    }

    private static HashMap<Integer, Integer> fpsLevelMap = null;

    /**
     * The map is built only once. Group i of tag_to_fps_level holds comma-separated tags that all
     * map to level i of fps_level. For example, "15#30" with "1,2#3" gives {1=15, 2=15, 3=30}.
     * When the two lists differ in length, the map stays empty and that empty map is what gets
     * returned from then on.
     */
    public static HashMap<Integer, Integer> getFpsLevelMap() {
        if (fpsLevelMap == null) {
            fpsLevelMap = new HashMap<>();

            String[] fpsLevelArr = getStringConfig(FAConstantKey.fps_level).split("#");
            String[] fpsLevel2TagArr = getStringConfig(FAConstantKey.tag_to_fps_level).split("#");

            if (fpsLevelArr.length == fpsLevel2TagArr.length) {
                String[] tagArray;
                for (int i = 0; i < fpsLevelArr.length; i++) {
                    tagArray = fpsLevel2TagArr[i].split(",");
                    for (int j = 0; j < tagArray.length; j++) {
                        // Skips the empty pieces left by inputs like "1,,2". A tag that appears in
                        // several groups keeps the level of the last group.
                        if (tagArray[j].isEmpty()) {
                            continue;
                        }
                        fpsLevelMap.put(Integer.parseInt(tagArray[j]), Integer.parseInt(fpsLevelArr[i]));
                    }
                }
            }
        }

        return fpsLevelMap;
    }

    public static boolean isHeroListShowStarNum() {
        return getIntConfig(FAConstantKey.fa_herolist_show_starnum) == 1;
    }

    public static boolean isShortVideoRankEntranceEnabled() {
        return getIntConfig(FAConstantKey.fx_short_video_rank_entrance_enable) == 1;
    }

    public static boolean isDynamicsHotSongListEnabled() {
        return getIntConfig(FAConstantKey.fx_dynamics_hot_song_list_enable) == 1;
    }

    public static int getDynamicsHotSongMoreListEnabled() {
        return getIntConfig(FAConstantKey.fx_dynamics_hot_song_more_list_enable);
    }


    public static String getLiveRecordLineConfig() {
        return getStringConfig(FAConstantKey.fx_live_record_line_config);
    }

    public static String getMobileAnchorBitrateToType() {
        return getStringConfig(FAConstantKey.fx_mobile_anchor_bitrate_to_type);
    }

    public static String getLiveRecordSmartLineConfig() {
        return getStringConfig(FAConstantKey.fx_live_record_smart_line_config);
    }

    public static String getLiveRecordLineRetry() {
        return getStringConfig(FAConstantKey.fx_live_record_line_retry);
    }

    public static String getLiveRecordH265BlackList() {
        return getStringConfig(FAConstantKey.fx_live_record_h265_black_list);
    }

    public static int getSameCityPgDefault() {
        return getIntConfig(FAConstantKey.fx_same_city_pg_default);
    }

    public static boolean isPreInitCronetEnabled() {
        return getIntConfig(FAConstantKey.fx_pre_init_cronet) == 1;
    }

    public static int getUnifiedGatewayTimeout() {
        return getIntConfig(FAConstantKey.fx_unified_gateway_timeout);
    }

    public static boolean isSmartScheduleAddAckFirstDomain() {
        return getIntConfig(FAConstantKey.fx_should_smart_schedule_add_ack_first_domain) == 1;
    }

    public static int getMaxSystemVersionDisableCronet() {
        return getIntConfig(FAConstantKey.fx_max_system_version_disable_cronet);
    }

    public static boolean isVirtualAvatarEnabled() {
        return getIntConfig(FAConstantKey.fx_virtual_avatar_enable) == 1;
    }

    public static boolean isArliveVirtualAvatarInside() {
        return getIntConfig(FAConstantKey.fx_arlive_virtualavatar_inside) == 1;
    }

    public static boolean isStopEnterWhenPluginFail() {
        return getIntConfig(FAConstantKey.fx_stop_enter_when_plugin_fail) == 1;
    }

    public static boolean isDisableMobileLivePlugin() {
        return getIntConfig(FAConstantKey.fx_disable_mobile_live_plugin) == 1;
    }

    public static boolean isDisablePluginPreDownload() {
        return getIntConfig(FAConstantKey.fx_disable_plugin_pre_download) == 1;
    }

    public static boolean isEnableLoadCachePlugin() {
        return getIntConfig(FAConstantKey.fx_enable_load_cache_plugin) == 1;
    }

    public static boolean isArliveVirtualEmotion() {
        return getIntConfig(FAConstantKey.fx_arlive_virtualemotion) == 1;
    }

    public static boolean isArliveVirtualCartoon() {
        return getIntConfig(FAConstantKey.fx_arlive_virtualcartoon) == 1;
    }

    public static boolean isCommonWebLoadAsyncEnabled() {
        return getIntConfig(FAConstantKey.fx_common_web_load_async_enable) == 1;
    }

    public static boolean isArliveVirtualCartoonAdd() {
        return getIntConfig(FAConstantKey.fx_arlive_virtualcartoon_add) == 1;
    }

    public static int getVirtualAvatarTagId() {
        return getIntConfig(FAConstantKey.fx_virtual_avatar_tagId);
    }

    private static Boolean superResolutionBlocked = null;
    private static Boolean superResolutionSupportedCache = null;

    /**
     * Returns 1 or 0. Once a CPU is blacklisted, this stays 0 for the rest of the process. The
     * performance-level check runs on every call, ahead of the blacklist and the rollout result.
     */
    public static int getSuperResolutionSupport() {
        if (superResolutionBlocked != null) {
            return 0;
        }
        if (androidApiLevelCache == null) {
            androidApiLevelCache = AppFacade.getDevicePerformanceLevel();
        }
        if (androidApiLevelCache < 4) {
            return 0;
        }
        if (superResolutionSupportedCache == null) {
            // CPU型号黑名单
            String chipName = MemoryUtils.getCpuName();
            String blackList = getStringConfig(FAConstantKey.fx_super_resolution_black_list);
            if (!TextUtils.isEmpty(blackList)) {
                // The blacklist is ';'-separated. Each entry matches as a case-insensitive
                // substring of the CPU name.
                String[] arr = blackList.split(";");
                if (arr != null && arr.length > 0) {
                    for (String s : arr) {
                        if (!TextUtils.isEmpty(s) && chipName.toUpperCase().contains(s.toUpperCase())) {
                            Logger.info("FAVulkanNet", "isInBlackList attach cpu");
                            superResolutionBlocked = true;
                            return 0;
                        }
                    }
                }
            }
            // 品牌及系统版本限制
            boolean deviceIsSupport;
            // Only Huawei, Honor and Xiaomi on API 28 or higher are eligible. Other brands cache
            // false without rolling.
            deviceIsSupport = ("huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.MANUFACTURER)) ?
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.P :
                    ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) ? Build.VERSION.SDK_INT >= Build.VERSION_CODES.P : false;
            if (deviceIsSupport) {
                // 支持的机型上按配置比例开启
                int percent = getIntConfig(FAConstantKey.fx_super_resolution_type);
                //不满足配置的比例
                int value = rollPercent();
                // A roll equal to the percentage still turns the feature on, which differs from
                // the strict '<' used by the other rollouts here.
                if (value > percent) {
                    superResolutionSupportedCache = false;
                } else {
                    superResolutionSupportedCache = true;
                }
            } else {
                superResolutionSupportedCache = false;
            }
        }
        return superResolutionSupportedCache ? 1 : 0;
    }
    private static int lightDetectFirst;
    private static int lightDetectSecond;
    private static int lightDetectFifth;
    private static int lightDetectFourth;
    private static int lightDetectThird;
    private static int lightDetectSixth;
    private static boolean lightDetectEnabled;
    private static boolean lightDetectLoaded;
    public static boolean allowedByDefault = true;
    /**
     * A non-positive value means not computed; see getCoverAspectRatio.
     */
    private static float coverAspectRatio = -1;
    public static boolean isMsgCenterEnabled() {
        // Only the exact value 1 enables the message centre.
        return getIntConfig(FAConstantKey.fx_msg_center_enable) == 1;
    }

    public static Integer getVideoTabType() {
        return getIntConfig(FAConstantKey.fx_video_tab_type);
    }

    public static Integer getVideoTabShowType() {
        return getIntConfig(FAConstantKey.fx_video_tab_show_type);
    }

    public static boolean isImIntimacyLevelEnabled() {
        return getIntConfig(FAConstantKey.fx_im_intimacy_level_enable) == 1;
    }

    public static boolean isImIntimacyLevelSyncEnabled() {
        return getIntConfig(FAConstantKey.fx_im_intimacy_level_sync_enable) == 1;
    }

    /**
     * Returns the raw config integer. Callers interpret its meaning.
     */
    public static int getImViewMediaMsgType() {
        return getIntConfig(FAConstantKey.fx_im_view_media_msg_type);
    }

    public static boolean isImSquareLiveEntranceEnabled() {
        return getIntConfig(FAConstantKey.fx_im_square_live_entrance_enable) == 1;
    }

    public static boolean isMsgCenterLiveRoomEnabled() {
        return getIntConfig(FAConstantKey.fx_msg_center_liveroom_enable) == 1;
    }

    public static boolean isMsgCenterStudioLiveRoomEnabled() {
        return getIntConfig(FAConstantKey.fx_msg_center_studio_liveroom_enable) == 1;
    }

    public static boolean isMsgPushSettingEnabled() {
        return getIntConfig(FAConstantKey.fx_msg_push_setting_enable) == 1;
    }

    public static boolean isGameTimeMachineEnabled() {
        return getIntConfig(FAConstantKey.fx_game_time_machine_enable) == 1;
    }

    public static int getAppRedPointState() {
        return getIntConfig(FAConstantKey.fx_is_app_red_point_enable);
    }

    public static int getPushNotifyStyle() {
        return getIntConfig(FAConstantKey.fx_push_notify_style);
    }

    public static long getImSocketReturnMsgTimeoutDuration() {
        // Returned as a long straight from config. No default or bounds are applied here.
        return getLongConfig(FAConstantKey.fx_im_socket_return_msg_timeout_duration);
    }

    public static boolean isKoiGlobalEnabled() {
        return getIntConfig(FAConstantKey.fx_koi_global_enable) == 1;
    }

    public static boolean isMusicPkGiftSetTop() {
        return getIntConfig(FAConstantKey.fx_music_pk_gift_set_top) == 1;
    }

    public static boolean isVerticalLayoutCutEnabled() {
        return getIntConfig(FAConstantKey.fx_vertical_layout_cut_enable) == 1;
    }

    public static int getKoiRedPoint() {
        return getIntConfig(FAConstantKey.fx_koi_red_point);
    }

    public static String getKoiGiftMiddleTip() {
        return getStringConfig(FAConstantKey.fx_koigift_middle_tip);
    }

    public static int getLeftBottomPersonNumConfig() {
        return getIntConfig(FAConstantKey.fx_left_bottom_person_num_config);
    }

    public static boolean isHideAllWhenPopKeyboard() {
        return getIntConfig(FAConstantKey.fx_hide_all_when_pop_keyboard) == 1;
    }

    public static boolean isChannelRoomMoreChannel() {
        return getIntConfig(FAConstantKey.fx_channel_room_more_channel) == 1;
    }

    public static boolean isLiveDarkModeEnabled() {
        return getIntConfig(FAConstantKey.fx_live_dark_mode_s) == 1;
    }

    public static boolean isPublicChatMessageEnabled() {
        return getIntConfig(FAConstantKey.fa_public_chat_message_enable) == 1;
    }

    public static boolean isPrivateChatMessageEnabled() {
        return getIntConfig(FAConstantKey.fa_private_chat_message_enable) == 1;
    }

    public static boolean isDanmuMessageEnabled() {
        return getIntConfig(FAConstantKey.fa_danmu_message_enable) == 1;
    }

    public static long getSvVideoLoadingTimeout() {
        // No minimum is applied, so a missing or zero config reaches callers unchanged.
        return getLongConfig(FAConstantKey.fx_sv_video_loading_timeout);
    }

    public static boolean isOfflineRecordVideoEnabled() {
        return getIntConfig(FAConstantKey.fx_offline_record_video_enable) == 1;
    }

    public static boolean isShortVideoCacheEnabled() {
        return getIntConfig(FAConstantKey.fx_short_video_cache_enable) == 1;
    }

    public static boolean isLiveTopIconDoufenEnabled() {
        return getIntConfig(FAConstantKey.fx_live_topIcon_doufen_s) == 1;
    }

    public static boolean isLittleCoinsIntimateStarSwitchOn() {
        return getIntConfig(FAConstantKey.little_coins_intimate_star_switch) == 1;
    }

    public static boolean isLittleCoinsTeaseStarSwitchOn() {
        return getIntConfig(FAConstantKey.little_coins_tease_star_switch) == 1;
    }

    public static int getAnchorAlertLockExposureTimeout() {
        // The raw config value is returned with no fallback for zero or negative values.
        return getIntConfig(FAConstantKey.fx_anchor_alert_lock_exposure_timeout);
    }

    public static boolean isLightDetectOn() {
        // Each light-detect getter first triggers the one-time parse. The values therefore reflect
        // the config as it was on the first call.
        loadLightDetectConfig();
        return lightDetectEnabled;
    }

    public static int getLightDetectSecond() {
        loadLightDetectConfig();
        return lightDetectSecond;
    }

    public static int getLightDetectFirst() {
        loadLightDetectConfig();
        return lightDetectFirst;
    }

    public static int getLightDetectFourth() {
        loadLightDetectConfig();
        return lightDetectFourth;
    }

    public static int getLightDetectThird() {
        loadLightDetectConfig();
        return lightDetectThird;
    }

    public static int getLightDetectFifth() {
        loadLightDetectConfig();
        return lightDetectFifth;
    }

    public static int getLightDetectSixth() {
        loadLightDetectConfig();
        return lightDetectSixth;
    }

    public static boolean isUserInfoRichEnabled() {
        return getIntConfig(FAConstantKey.fx_userinfo_rich_enable) == 1;
    }

    public static int getLiveTopFollowAnimationInterval() {
        return getIntConfig(FAConstantKey.fx_live_top_follow_animation_interval);
    }

    // Parses the "#"-separated six-value config once; a first value > 0 turns detection on.
    private static void loadLightDetectConfig() {
        if (!lightDetectLoaded) {
            boolean parsed = false;
            try {
                String stringConfig = getStringConfig(FAConstantKey.fx_anchor_light_detect_config);
                if (!TextUtils.isEmpty(stringConfig)) {
                    // String.split drops trailing empty strings. "1#2#3#4#5#" therefore yields 5
                    // parts rather than 6, fails the length check, and falls through to the
                    // disabled defaults below.
                    String[] split = stringConfig.split("#");
                    if (split.length == 6) {
                        // The first value is both the on/off switch and the first threshold. For
                        // "80#10#20#30#40#50", detection is on with First=80 and Sixth=50. For
                        // "0#10#20#30#40#50", detection is off and every value is zeroed.
                        int intValue = Integer.valueOf(split[0]).intValue();
                        lightDetectEnabled = intValue > 0;
                        if (lightDetectEnabled) {
                            lightDetectFirst = intValue;
                            // A non-numeric part here throws before parsed is set. Any values
                            // already assigned stay in their fields, but lightDetectEnabled is
                            // forced back to false below.
                            lightDetectSecond = Integer.valueOf(split[1]).intValue();
                            lightDetectThird = Integer.valueOf(split[2]).intValue();
                            lightDetectFourth = Integer.valueOf(split[3]).intValue();
                            lightDetectFifth = Integer.valueOf(split[4]).intValue();
                            lightDetectSixth = Integer.valueOf(split[5]).intValue();
                        } else {
                            lightDetectFirst = 0;
                            lightDetectSecond = 0;
                            lightDetectThird = 0;
                            lightDetectFourth = 0;
                            lightDetectFifth = 0;
                            lightDetectSixth = 0;
                        }
                        parsed = true;
                    }
                }
            } catch (Throwable ignored) {
            }
            // Reached when the config is empty, does not split into exactly 6 parts, or holds a
            // non-numeric part. Detection is then reported as off.
            if (!parsed) {
                lightDetectEnabled = false;
                lightDetectFirst = 0;
                lightDetectSecond = 0;
                lightDetectFifth = 0;
                lightDetectSixth = 0;
            }
            // Set on success and failure alike, so a failed parse is not repeated on the next
            // getter call.
            lightDetectLoaded = true;
        }
    }

    public static int getAnchorLightMotionLightControl() {
        return getIntConfig(FAConstantKey.fx_anchor_light_motion_light_control);
    }

    public static boolean isLiveCastScreenEnabled() {
        // While the hourly rank area is on, the game-specific key decides instead of the general
        // cast-screen key.
        if (LiveRoomInOneStaticCache.isHourlyRankAreaOn()) {
            return getIntConfig(FAConstantKey.fx_game_live_cast_screen_enable) == 1;
        }
        return getIntConfig(FAConstantKey.fx_live_cast_screen_enable) == 1;
    }

    public static boolean isPublicDynamicTipsEnabled() {
        return getIntConfig(FAConstantKey.fx_public_dynamic_tips) == 1;
    }

    public static boolean isPublicCardSetTipsEnabled() {
        return getIntConfig(FAConstantKey.fx_public_card_set_tips) == 1;
    }

    public static int getCameraCollectIsoTime() {
        return getIntConfig(FAConstantKey.fx_camera_collect_iso_time);
    }

    public static boolean shouldSendFullDetectionData() {
        return getIntConfig(FAConstantKey.fx_should_send_full_detection_data) == 1;
    }

    public static String getDefaultHttpParam() {
        // Returns the ServerUrls song V3 base, not a config value.
        return ServerUrls.getSongV3Base();
    }

    public static int getLiveTopFollowAnimationCount() {
        return getIntConfig(FAConstantKey.fx_live_top_follow_animation_count);
    }

    public static int getLiveTopFollowAnimationDelay() {
        return getIntConfig(FAConstantKey.fx_live_top_follow_animation_delay);
    }

    public static String getRestSmallGiftH5Url() {
        return getStringConfig(FAConstantKey.fx_rest_small_gift_h5_url);
    }

    public static boolean isH5ReleaseDebugEnabled() {
        return getIntConfig(FAConstantKey.fx_h5_release_debug_enable) == 1;
    }

    public static String getH5ReleaseDebugWhitelist() {
        return getStringConfig(FAConstantKey.fx_h5_release_debug_whitelist);
    }

    /** The extension name a room cover is uploaded under ("fx_cover_upload_extend_name"), jpg by default. */
    public static String getCoverUploadParam() {
        return getStringConfig("fx_cover_upload_extend_name", "jpg");
    }

    public static boolean isVideoPlayUseProxyV2() {
        // Always false in Dorvatia mode, whatever the config holds.
        return !CoreProvider.isDorvatiaMode() && getIntConfig(FAConstantKey.fx_video_play_useProxy_v2) == 1;
    }

    public static int getJoyMenuRedPointValidTime() {
        return getIntConfig(FAConstantKey.fx_joy_menu_red_point_valid_time);
    }

    public static boolean isLiveFollowOpenWxMiniEnabled() {
        return getIntConfig(FAConstantKey.fx_live_follow_open_wx_mini_enable) == 1;
    }

    public static int getLaunchWxMiniProgramType() {
        return getIntConfig(FAConstantKey.fx_launch_wx_mini_program_type);
    }

    public static boolean isLiveRoomQuizGameEnabled() {
        return getIntConfig(FAConstantKey.fx_liveRoom_quiz_game_enable) == 1;
    }

    public static String getLiveRoomQuizGameH5Link() {
        return getStringConfig(FAConstantKey.fx_live_room_quiz_game_h5_link);
    }

    public static String getLiveRoomQuizGameHalfH5Url() {
        return getStringConfig(FAConstantKey.fx_live_room_quiz_game_half_h5_url);
    }

    public static boolean isLiveRoomQuizGameLowPlayDelayEnabled() {
        return getIntConfig(FAConstantKey.fx_live_room_quiz_game_low_play_delay_enable) == 1;
    }

    public static boolean isLiveRoomQuizGameRtcStreamEnabled() {
        return getIntConfig(FAConstantKey.fx_live_room_quiz_game_rtc_stream_enable) == 1;
    }

    public static int getLiveRoomQuizGameStreamMaxDelay() {
        // A missing or non-positive config becomes 1000. The result is then raised to at least
        // 2000 unless the RTC stream is enabled. Examples: config 0 with RTC off gives 2000.
        // Config 1500 with RTC off gives 2000. Config 3000 gives 3000 either way. Config 0 with
        // RTC on gives 1000.
        int intConfig = getIntConfig(FAConstantKey.fx_live_room_quiz_game_steam_maxDelay);
        if (intConfig <= 0) {
            intConfig = 1000;
        }
        // The RTC flag is read on every call, so the same config value can give different delays
        // as that flag changes.
        return (isLiveRoomQuizGameRtcStreamEnabled() || intConfig > 2000) ? intConfig : 2000;
    }

    public static boolean isPrivateChatSwitchAccountEnabled() {
        // Always false outside the Dorvatia app. The config key is only consulted inside it.
        if (!AppRuntime.isDorvatiaApp()) {
            return false;
        }
        return getIntConfig(FAConstantKey.fa_private_chat_message_switch_account_enable) == 1;
    }

    public static int getMultiAccountMaxAmount() {
        // The raw config value is returned. Zero or negative values are not replaced here.
        return getIntConfig(FAConstantKey.fx_multi_account_max_amount);
    }

    public static boolean isLiveRoomQuizGameFloatWindowEnabled() {
        return getIntConfig(FAConstantKey.fx_live_room_quiz_game_float_window_enable) == 1;
    }

    public static boolean isLiveRoomQuizGameFixed43RatioEnabled() {
        return getIntConfig(FAConstantKey.fx_live_room_quiz_game_fixed_4_3_ratio_enable) == 1;
    }

    public static boolean isGameLiveRoomAdaptMusicGuessEnabled() {
        return getIntConfig(FAConstantKey.fx_game_live_room_adapt_music_guess_enable) == 1;
    }

    public static String getTeaseStarH5Url() {
        return getStringConfig(FAConstantKey.fx_tease_star_h5_url);
    }

    public static String getGiftAppreciateHalfH5Url() {
        return getStringConfig(FAConstantKey.fx_gift_appreciate_half_h5_url);
    }

    public static String getMusicVipDialogH5Url() {
        return getStringConfig(FAConstantKey.fa_music_vip_dialog_h5_url);
    }

    public static String getMedalWallHalfH5Url() {
        return getStringConfig(FAConstantKey.fx_medal_wall_half_h5_url);
    }

    public static String getOpenLittleGuardH5Url() {
        return getStringConfig(FAConstantKey.fa_open_little_guard_h5_url_v2);
    }

    public static String getOpenGuardH5Url() {
        return getStringConfig(FAConstantKey.fa_open_guard_h5_url_v2);
    }

    public static String getFansTeamHomeHostH5Url() {
        return getStringConfig(FAConstantKey.fa_fans_team_home_host_h5_url_v2);
    }

    public static String getFansTeamHomeGuestH5Url() {
        return getStringConfig(FAConstantKey.fa_fans_team_home_guest_h5_url_v2);
    }

    public static String getFansTeamIntroH5Url() {
        return getStringConfig(FAConstantKey.fa_fans_team_intro_h5_url_v2);
    }

    public static String getFansTeamPrivilegeH5Url() {
        return getStringConfig(FAConstantKey.fa_fans_team_privilege_h5_url_v2);
    }

    public static String getFansTeamAutoLightH5Url() {
        return getStringConfig(FAConstantKey.fa_fans_team_auto_light_h5_url);
    }

    public static String getFansTeamMembersH5Url() {
        return getStringConfig(FAConstantKey.fa_fans_team_members_h5_url);
    }

    public static String getFansTeamLightPlateH5Url() {
        return getStringConfig(FAConstantKey.fa_fans_team_light_plate_h5_url);
    }

    public static boolean isStarDiamondNewEnabled() {
        return getIntConfig(FAConstantKey.fx_stardiamond_new_enable) == 1;
    }

    public static boolean isImVoiceFuncEnabled() {
        return getIntConfig(FAConstantKey.fx_IM_voice_func_enable) == 1;
    }

    public static boolean isMsgCheckBindPhoneEnabled() {
        return getIntConfig(FAConstantKey.fx_msg_check_bind_phone_enable) == 1;
    }

    public static boolean isImBigGiftPlayEnabled() {
        return getIntConfig(FAConstantKey.fx_im_big_gift_play_enable) == 1;
    }

    public static boolean isImRoomBigGiftPlayEnabled() {
        return getIntConfig(FAConstantKey.fx_im_room_big_gift_play_enable) == 1;
    }

    public static String getImVoiceCallWaitingMusicUrl() {
        return getStringConfig(FAConstantKey.fx_im_voice_call_waiting_music_url);
    }

    public static boolean isLiveRoomTrumpcardEntryEnabled() {
        return getIntConfig(FAConstantKey.fx_live_room_trumpcard_entry_enable) == 1;
    }

    public static boolean isRewardChallengeEnabled() {
        return getIntConfig(FAConstantKey.fx_reward_challenge_s) == 1;
    }

    public static boolean isGiftCollectionStateOn() {
        return getIntConfig(FAConstantKey.fx_gift_collection_state) == 1;
    }

    public static boolean isTravelFootprintEntryEnabled() {
        return getIntConfig(FAConstantKey.fx_travel_footprint_entry) == 1;
    }

    public static int getChatCacheTimeOut() {
        // Returned as configured, with no default substituted.
        return getIntConfig(FAConstantKey.fx_chat_cache_time_out);
    }

    public static boolean isKumaoApplyEnabled() {
        return getIntConfig(FAConstantKey.fx_kumao_apply_enable) == 1;
    }

    public static String getKumaoApplyImage() {
        return getStringConfig(FAConstantKey.fx_kumao_apply_imge);
    }

    public static String getKumaoApplyTitle() {
        return getStringConfig(FAConstantKey.fx_kumao_apply_title);
    }

    public static boolean isConnectMicDeviceLevelReached() {
        // The device performance level is fetched once and kept for the process. The threshold
        // config is still re-read on every call.
        if (deviceLevel == null) {
            deviceLevel = AppFacade.getDevicePerformanceLevel();
        }
        return deviceLevel.intValue() >= getIntConfig(FAConstantKey.fx_connect_mic_device_level);
    }

    public static boolean isFlutterMobileUnion() {
        return getIntConfig(FAConstantKey.fx_flutter_mobile_union) == 1;
    }

    public static boolean isLiveRoomBubbleGuideEnabled() {
        // Values 1 and 2 both enable the bubble guide. Only 2 also counts as extended; see
        // isLiveRoomBubbleGuideExtended. The key is read twice, so a config change between the
        // reads can mix old and new values.
        return getIntConfig(FAConstantKey.fa_live_room_bubble_guide_enable) == 1 || getIntConfig(FAConstantKey.fa_live_room_bubble_guide_enable) == 2;
    }

    public static boolean isLiveRoomBubbleGuideExtended() {
        return getIntConfig(FAConstantKey.fa_live_room_bubble_guide_enable) == 2;
    }

    public static boolean isLiveRoomPlaybackEnterRoomEnabled() {
        int intConfig = getIntConfig(FAConstantKey.fx_live_room_playback_enter_room);
        // Any non-zero value enables playback entry. When clan PK is enabled, a second key must
        // also be exactly 1.
        if (intConfig != 0) {
            if (LiveRoomInOneStaticCache.isClanPkEnabled()) {
                return getIntConfig(FAConstantKey.fx_official_room_playback_enter_room) == 1;
            }
            return true;
        }
        return false;
    }

    public static List<Integer> getKickGiftMessageListForChat() {
        // A new list is built on every call, so callers may modify it. An empty config gives an
        // empty list.
        List<Integer> arrayList = new ArrayList<>();
        String stringConfig = getStringConfig(FAConstantKey.fa_kick_gift_message_list_for_chat);
        if (!TextUtils.isEmpty(stringConfig)) {
            // Each part is trimmed before parsing, and parts that are not integers are skipped.
            // For example, "1, 2,x,3" gives [1, 2, 3], and "1,,2" gives [1, 2].
            String[] split = stringConfig.split(",");
            if (split != null) {
                for (String str : split) {
                    try {
                        arrayList.add(Integer.valueOf(Integer.parseInt(str.trim())));
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return arrayList;
    }

    public static boolean isPerformanceBundleClear() {
        return getIntConfig(FAConstantKey.fx_performance_bundle_clear) == 1;
    }

    public static String getRoomUserCardComeFromOverseaDesc() {
        return getStringConfig(FAConstantKey.fx_room_user_card_come_from_oversea_desc);
    }

    public static boolean isWebBundleFragmentClear() {
        return getIntConfig(FAConstantKey.fx_web_bundle_fragment_clear) == 1;
    }

    public static boolean isNewSlideBarEnabled() {
        // allowedByDefault is a public mutable static. Setting it to false disables the new slide
        // bar regardless of config.
        return allowedByDefault && getIntConfig(FAConstantKey.fx_live_room_new_slide_bar) == 1;
    }

    public static boolean isNewSlideBarGameEnabled() {
        // Develop mode forces this on without reading the config.
        return DevModeHelper.getInstance().isDevelopMode() || getIntConfig(FAConstantKey.fx_live_room_new_slide_bar_game) == 1;
    }

    public static boolean isKingTeamEntryStateOn() {
        return getIntConfig(FAConstantKey.FX_LIVE_ROOM_KING_TEAM_ENTRY_STATE) == 1;
    }

    public static boolean isGameFloatingEntranceEnabled() {
        return getIntConfig(FAConstantKey.fx_game_floating_entrance_enable) == 1;
    }

    public static boolean isSpecialFollowPublicChatTipsEnabled() {
        return getIntConfig(FAConstantKey.fx_special_follow_public_chat_tips_enable) == 1;
    }

    public static boolean isLiveRoomChatDownloadFxGuideOptimizeEnabled() {
        return getIntConfig(FAConstantKey.fx_live_room_chat_download_fx_guide_optimize_enable) == 1;
    }

    public static boolean isLiveRoomSideBarDiversionOptimizeEnabled() {
        return getIntConfig(FAConstantKey.fx_live_room_side_bar_diversion_optimize_enable) == 1;
    }

    public static boolean isRoomGameRankEnabled() {
        return getIntConfig(FAConstantKey.fx_room_game_rank_enable) == 1;
    }

    public static boolean isGoldSongRankEnabled() {
        // Requires a logged-in user as well as the config flag.
        return GlobalUser.isLogin() && getIntConfig(FAConstantKey.fx_gold_song_rank_enable) == 1;
    }

    public static boolean isStarGoldSongRankEnabled() {
        return getIntConfig(FAConstantKey.fx_star_gold_song_rank_enable) == 1;
    }

    public static boolean isGoldenMusicalMedalNumShow() {
        return getIntConfig(FAConstantKey.fx_golden_musical_medal_num_show) == 1;
    }

    public static boolean isHomeGoldSongRankShow() {
        return getIntConfig(FAConstantKey.fx_home_gold_song_rank_show) == 1;
    }

    public static boolean isHomeGoldSongGiftEnabled() {
        return getIntConfig(FAConstantKey.fx_home_gold_song_gift) == 1;
    }

    public static boolean isGoldSongGrayEnabled() {
        return getIntConfig(FAConstantKey.fx_gold_song_gray_enable) == 1;
    }

    public static String getGoldSongEnterRoomMsg() {
        return getStringConfig(FAConstantKey.fx_gold_song_enterroom_msg);
    }

    public static boolean isMobileLiveSingScoreBugFixEnabled() {
        return getIntConfig(FAConstantKey.fx_mobilelive_sing_score_bug_fix) == 1;
    }

    public static boolean isSongHashChangeEnabled() {
        return getIntConfig(FAConstantKey.fx_song_hash_change) == 1;
    }

    public static boolean isLiveRoomSetupNavigationBarColorEnabled() {
        return getIntConfig(FAConstantKey.fx_live_room_setup_navigation_bar_color_enable) == 1;
    }

    public static boolean isLiveRoomLongClickFollowEnabled() {
        return getIntConfig(FAConstantKey.fx_live_room_long_click_follow_enable) == 1;
    }

    public static boolean isShortVideoLongPressFollowEnabled() {
        return getIntConfig(FAConstantKey.fx_shortvideo_longpress_follow_enable) == 1;
    }

    public static int getKugouMobileLiveChannel() {
        return getIntConfig(FAConstantKey.fa_kugou_mobile_live_channel);
    }

    public static boolean isJoyMenuReduceEnabled() {
        return getIntConfig(FAConstantKey.fx_joy_menu_reduce_enable) == 1;
    }

    public static boolean isMpHalfPageChatEnabled() {
        return getIntConfig(FAConstantKey.fx_mp_half_page_chat_enable) == 1;
    }

    public static boolean isKumaoRoomEnabled() {
        return getIntConfig(FAConstantKey.fx_kumao_room_enable) == 1;
    }

    public static boolean isLiveRoomLiveFailShowTypeOn() {
        return getIntConfig(FAConstantKey.fx_liveroom_live_fail_showtype) == 1;
    }

    public static String getLiveRoomLiveFailToastText() {
        return getStringConfig(FAConstantKey.fx_liveroom_live_fail_toast_txt);
    }

    public static boolean isLiveRoomAudioShowTypeOn() {
        return getIntConfig(FAConstantKey.fx_liveroom_audio_showtype) == 1;
    }

    public static boolean isKugouVerticalRoomEnabled() {
        return getIntConfig(FAConstantKey.fx_kugou_vertical_room_enable) == 1;
    }

    public static boolean isKumaoAllTypePkEnabled() {
        return getIntConfig(FAConstantKey.fx_kumao_all_type_pk_enable) == 1;
    }

    public static boolean isShowVerticalHeadline() {
        return getIntConfig(FAConstantKey.fx_show_vertical_headline) == 1;
    }

    public static int getKumaoReqTimeOut() {
        // The raw config value is returned. Callers must handle non-positive values.
        return getIntConfig(FAConstantKey.fx_kumao_req_time_out);
    }

    public static String getKumaoRoomRankName() {
        return getStringConfig(FAConstantKey.fx_kumao_room_rank_name);
    }

    public static boolean isFloatLiveDurationReportEnabled() {
        return getIntConfig(FAConstantKey.fx_enable_float_live_duration_report) == 1;
    }

    public static int getMaxMpSendGiftCount() {
        // No upper or lower bound is enforced here.
        return getIntConfig(FAConstantKey.fx_max_mp_send_gift_count);
    }

    public static boolean isRcHeaderEnabled() {
        return getIntConfig(FAConstantKey.fx_enable_rc_header) == 1;
    }

    public static boolean isCeremony2020PkEnabled() {
        return getIntConfig(FAConstantKey.fx_ceremony2020_pk_s) == 1;
    }

    public static boolean isCeremony2020PkStarEnabled() {
        return getIntConfig(FAConstantKey.fx_ceremony2020_pk_star_s) == 1;
    }

    public static boolean isDevelopTestValueClosed() {
        return getIntConfig(FAConstantKey.fx_develop_test_value_close) == 1;
    }

    public static boolean isPartyRoomWeekGiftTransitionPlan() {
        return getIntConfig(FAConstantKey.fx_party_room_week_gift_transition_plan) == 1;
    }

    public static boolean isPartyRoomVideoAreaWebviewEnabled() {
        return getIntConfig(FAConstantKey.fx_party_room_video_area_webview_enable) == 1;
    }

    public static boolean isShowOfficialRecommendStarImg() {
        return getIntConfig(FAConstantKey.fx_enable_show_official_recommend_star_img) == 1;
    }

    public static String getPublishDynamicRegular() {
        return getStringConfig(FAConstantKey.fx_publish_dynamic_regular);
    }

    public static String getPublishDynamicAtUserRegular() {
        return getStringConfig(FAConstantKey.fx_publish_dynamic_at_user_regular);
    }

    public static String getDynamicsVipEmotionPatternRegex() {
        return getStringConfig(FAConstantKey.fx_dynamics_vip_emotion_pattern_regex);
    }

    public static int getDynamicCommentAnimationTime() {
        return getIntConfig(FAConstantKey.fx_dynamic_comment_animation_time);
    }

    public static String getAbReportInfo() {
        // The empty string doubles as "not loaded". While the config stays empty, every call
        // queries it again. Once a non-empty value is cached, it is never replaced.
        if (TextUtils.isEmpty(abReportInfoCache)) {
            abReportInfoCache = getStringConfig(FAConstantKey.abReportInfo);
        }
        return abReportInfoCache;
    }

    public static boolean isHomeListPartUpdateEnabled() {
        return getIntConfig(FAConstantKey.fx_home_list_part_update_enable) == 1;
    }

    public static boolean isHomeReloadHideOfficialRecommend() {
        return getIntConfig(FAConstantKey.fx_home_reload_hide_official_recommend) == 1;
    }

    public static boolean isHomeAdjustFillAllLineDataEnabled() {
        return getIntConfig(FAConstantKey.fx_home_adjust_fill_all_line_data_enable) == 1;
    }

    public static float getCoverAspectRatio() {
        // -1 marks "not computed yet". Both possible results are positive, so the ratio is read
        // from config only on the first call. Later changes to the vertical-screen flag are not
        // picked up.
        if (coverAspectRatio <= 0) {
            // A flag of 1 gives 0.7619048. Any other value gives a square ratio of 1.0.
            coverAspectRatio = getIntConfig(FAConstantKey.fx_video_cover_upload_is_vertical_screen) == 1 ? 0.7619048f : 1.0f;
        }
        return coverAspectRatio;
    }

    public static boolean isLiveGiveLikeEnabled() {
        return getIntConfig(FAConstantKey.fa_live_give_like_enable) == 1;
    }

    public static boolean isMobileLiveChatShowLikeMsgEnabled() {
        return getIntConfig(FAConstantKey.fa_mobile_live_chat_show_like_msg_enable) == 1;
    }

    public static int getGiveLikeOtherBottomFloatMaxNum() {
        return getIntConfig(FAConstantKey.fa_givelike_other_bottom_float_maxnum);
    }

    public static int getGiveLikeAllBottomFloatMaxNum() {
        return getIntConfig(FAConstantKey.fa_givelike_all_bottom_float_maxnum);
    }

    public static int getGiveLikePortraitShowFrequencyIndex() {
        return getIntConfig(FAConstantKey.fa_givelike_portrait_showfrequency_index);
    }

    public static int getGiveLikeLongpressActionMaxTime() {
        return getIntConfig(FAConstantKey.fa_givelike_longpress_action_maxtime);
    }

    public static int getGiveLikeBatterTimeOut() {
        return getIntConfig(FAConstantKey.fa_givelike_batter_time_out);
    }

    public static int getBonusSceneActivityShowTime() {
        return getIntConfig(FAConstantKey.fx_bonus_scene_activity_show_time);
    }

    public static int getBonusSceneActivityQueueNormalShowTime() {
        return getIntConfig(FAConstantKey.fx_bonusscene_activity_queuenormal_showtime);
    }

    public static boolean isLiveBonusSceneEnabled() {
        return getIntConfig(FAConstantKey.fa_live_bonus_scene_enable) == 1;
    }

    public static boolean isRoomGuardEntranceEnabled() {
        return getIntConfig(FAConstantKey.fa_room_guard_entrance_enable) == 1;
    }

    public static int getPrivatePhotoFansLevel() {
        return getIntConfig(FAConstantKey.fa_private_photo_fans_level);
    }

    public static int getFansClubChatSpLevel() {
        return getIntConfig(FAConstantKey.fa_fansclub_chat_sp_level);
    }

    public static int getIntimacyStrongAnimInterval() {
        return getIntConfig(FAConstantKey.fa_intimacy_strong_anim_interval);
    }

    //-----------------------房间"我的亲密度"-------------------------------


    public static int getIntimacyFirstWatchDelay() {
        return getIntConfig(FAConstantKey.fa_intimacy_first_watch_delay);
    }

    public static String getMyIntimacyLabel() {
        String input = getStringConfig(FAConstantKey.fa_my_intimacy_title);
        if (!TextUtils.isEmpty(input)) {
            // The config holds "label,placeholder". Only the first piece is used here. With
            // ",text" the first piece is empty, so the default label is returned.
            String[] lstString = input.split(",");
            if (lstString.length > 0) {
                if (!TextUtils.isEmpty(lstString[0])) {
                    return lstString[0];
                }
            }
        }
        return "我的亲密度:";
    }

    public static String getMyIntimacyPlaceholder() {
        String input = getStringConfig(FAConstantKey.fa_my_intimacy_title);
        if (!TextUtils.isEmpty(input)) {
            String[] lstString = input.split(",");
            // String.split drops trailing empty pieces. With "label," the array has length 1, so
            // the placeholder falls back to the default. With "label,text" the placeholder is
            // "text".
            if (lstString.length > 1) {
                if (!TextUtils.isEmpty(lstString[1])) {
                    return lstString[1];
                }
            }
        }
        return "暂无亲密度";
    }


    //-----------------------粉丝团弹窗-------------------------------
    public static int getFansPlateChatRemindCount() {
        return getIntConfig(FAConstantKey.fa_fans_plate_chat_remind_count);
    }

    public static int getFansPlateChatRemindTimeLimit() {
        return getIntConfig(FAConstantKey.fa_fans_plate_chat_remind_time_limit);
    }

    public static boolean isNewStreamChangeAnimEnabled() {
        // Only the exact value 1 enables this flag. Any other configured number, such as 2, reads
        // as off. The same rule holds for every "== 1" switch in this class.
        return getIntConfig(FAConstantKey.fx_new_stream_change_anim_s) == 1;
    }

    public static int getFansPlateBottomRemindTimeLimit() {
        return getIntConfig(FAConstantKey.fa_fans_plate_bottom_remind_time_limit);
    }

    public static int getFansPlateBottomRemindContinueDay() {
        return getIntConfig(FAConstantKey.fa_fans_plate_bottom_remind_continue_day);
    }

    public static int getFansPlateBottomRemindLimitCount() {
        return getIntConfig(FAConstantKey.fa_fans_plate_bottom_remind_limit_count);
    }

    public static int getFansFlyScreenRemindCount() {
        return getIntConfig(FAConstantKey.fa_fans_flyScreen_remind_count);
    }

    public static boolean isFansFlyScreenRemindEnabled() {
        return getIntConfig(FAConstantKey.fa_fans_flyScreen_remind_enable) == 1;
    }

    /**
     * The null state means not yet computed. clearCachedState sets it back to null so it is
     * computed again.
     */
    private static Boolean cachedStateFlag;

    /**
     * Only these two fields are reset here. The feature caches (dress-up, libgdx, diy, diy car,
     * log sentry) keep their first result until the process ends.
     */
    public static void clearCachedState() {
        abReportInfoCache = "";
        cachedStateFlag = null;
    }

    //-----------------------换装礼物-------------------------------

    private static Boolean dressUpGiftEnabledCache = null;

    public static boolean isDressUpGiftEnabled() {
        // These two checks run before the cache lookup on every call, so they are never cached.
        // Outside test mode this method returns false even when the cache already holds true.
        if (AppRuntime.isKuwoApp()) {
            return false;
        }

        if (!AppConfig.isTestMode()) {
            return false;
        }

        if (dressUpGiftEnabledCache == null) {
            int minVersion = getIntConfig(FAConstantKey.fx_dress_min_version);
            int minDeviceLevel = getIntConfig(FAConstantKey.fx_dress_min_device_level);
            // The device gate is evaluated only on the first call that gets past the two checks
            // above, and a failure is cached for the life of the process. All three conditions
            // must hold: the Kugou app, an SDK at or above the configured minimum, and a device
            // level at or above the configured level. Changing the config later cannot re-enable
            // the feature on this device.
            boolean deviceIllegal = !(CoreProvider.isKugouApp() && Build.VERSION.SDK_INT >= minVersion && DressUpDeviceChecker.getDeviceLevel() >= minDeviceLevel);
            // This is the same permanent-false rule as for the blacklist below. Only a passing
            // roll can ever cache true.
            if (deviceIllegal) {
                //设备不允许，后续不再动态修改
                dressUpGiftEnabledCache = false;
                return false;
            }

            String blackList = getStringConfig(FAConstantKey.fx_dress_black_list);
            if (!TextUtils.isEmpty(blackList)) {
                String[] arr = blackList.split(",");
                for (String model : arr) {
                    // Entries are trimmed and compared case-insensitively against the trimmed
                    // device model. Empty entries between commas are skipped.
                    if (!TextUtils.isEmpty(model) && model.trim().equalsIgnoreCase(DeviceUtils.getDeviceModel().trim())) {
                        //设备在黑名单，后续不再动态修改
                        dressUpGiftEnabledCache = false;
                        return false;
                    }
                }
            }

            int show = getIntConfig(FAConstantKey.fx_show_dress_up_gift);
            // The roll happens once and its outcome is cached, so a device stays in or out of the
            // rollout for the whole process. Raising the show value later does not re-roll a
            // device that was already excluded.
            if (rollPercent() < show) {
                dressUpGiftEnabledCache = true;
            } else {
                dressUpGiftEnabledCache = false;
            }
        }
        return dressUpGiftEnabledCache;
    }

    public static boolean isSkinFactoryEnabled() {
        return getIntConfig(FAConstantKey.fx_enable_skin_factory) == 1;
    }

    private static Boolean libgdxAnimEnabledCache = null;

    public static boolean isLibgdxAnimEnabled() {
        if (libgdxAnimEnabledCache == null) {
            boolean flag = getIntConfig(FAConstantKey.fx_enable_libgdx_anim) == 1;
            // The blacklist is consulted only when the switch is on, so an off switch caches false
            // without reading the list.
            if (flag) {
                String blackList = getStringConfig(FAConstantKey.fx_libgdx_black_list);
                if (!TextUtils.isEmpty(blackList)) {
                    String[] arr = blackList.split(",");
                    for (String model : arr) {
                        // Entries are trimmed and compared case-insensitively, and empty entries
                        // are skipped. For example, " sm-g9500 " in the list matches a device
                        // model of "SM-G9500". If the device model is empty, no entry can match,
                        // and the device is treated as not blacklisted.
                        if (!TextUtils.isEmpty(model) && !TextUtils.isEmpty(DeviceUtils.getDeviceModel()) && model.trim().equalsIgnoreCase(DeviceUtils.getDeviceModel().trim())) {
                            //设备在黑名单，后续不再动态修改
                            libgdxAnimEnabledCache = false;
                            return false;
                        }
                    }
                }
                // This point is reached only when the switch is 1 and no blacklist entry matched.
                // The true result is then cached for the rest of the process.
                libgdxAnimEnabledCache = true;
            } else {
                // A switch value other than 1 is cached as false at first read, so turning the
                // switch on later has no effect until restart.
                libgdxAnimEnabledCache = false;
            }
        }
        return libgdxAnimEnabledCache;
    }


    private static Boolean diyGiftEnabledCache = null;

    public static boolean isDiyGiftEnabled() {
        if (diyGiftEnabledCache == null) {
            int minVersion = getIntConfig(FAConstantKey.fx_diy_gift_min_version);
            int minDeviceLevel = getIntConfig(FAConstantKey.fx_diy_gift_min_device_level);
            // Unlike dress-up gifts, this gate does not check which app is running. Only the SDK
            // version and the device level are compared.
            boolean deviceIllegal = !(Build.VERSION.SDK_INT >= minVersion && DressUpDeviceChecker.getDeviceLevel() >= minDeviceLevel);
            if (deviceIllegal) {
                //设备不允许，后续不再动态修改
                diyGiftEnabledCache = false;
                return false;
            }

            String blackList = getStringConfig(FAConstantKey.fx_diy_gift_black_list);
            if (!TextUtils.isEmpty(blackList)) {
                String[] arr = blackList.split(",");
                for (String model : arr) {
                    if (!TextUtils.isEmpty(model) && !TextUtils.isEmpty(DeviceUtils.getDeviceModel()) && model.trim().equalsIgnoreCase(DeviceUtils.getDeviceModel().trim())) {
                        //设备在黑名单，后续不再动态修改
                        diyGiftEnabledCache = false;
                        return false;
                    }
                }
            }

            int show = getIntConfig(FAConstantKey.fx_show_diy_gift);
            // The result is rolled once and cached, with the same rules as dress-up gifts.
            if (rollPercent() < show) {
                diyGiftEnabledCache = true;
            } else {
                diyGiftEnabledCache = false;
            }
        }
        return diyGiftEnabledCache;
    }


    private static Boolean diyCarGiftEnabledCache = null;

    public static boolean isDiyCarGiftEnabled() {
        // Dorvatia mode is checked before the cache, so in that mode this method returns false
        // without ever filling the cache.
        if (CoreProvider.isDorvatiaMode()) {
            return false;
        }

        if (diyCarGiftEnabledCache == null) {
            //复用diyGift的版本限制
            int minVersion = getIntConfig(FAConstantKey.fx_diy_gift_min_version);
            int minDeviceLevel = getIntConfig(FAConstantKey.fx_diy_car_gift_min_device_level);
            // The minimum SDK comes from the diy gift key, but the device level has its own key. A
            // device can pass one gift gate and fail the other.
            boolean deviceIllegal = !(Build.VERSION.SDK_INT >= minVersion && DressUpDeviceChecker.getDeviceLevel() >= minDeviceLevel);
            if (deviceIllegal) {
                //设备不允许，后续不再动态修改
                diyCarGiftEnabledCache = false;
                return false;
            }

            //复用diyGift底下的keylist
            String blackList = getStringConfig(FAConstantKey.fx_diy_gift_black_list);
            if (!TextUtils.isEmpty(blackList)) {
                String[] arr = blackList.split(",");
                for (String model : arr) {
                    if (!TextUtils.isEmpty(model) && !TextUtils.isEmpty(DeviceUtils.getDeviceModel()) && model.trim().equalsIgnoreCase(DeviceUtils.getDeviceModel().trim())) {
                        //设备在黑名单，后续不再动态修改
                        diyCarGiftEnabledCache = false;
                        return false;
                    }
                }
            }

            //新的显示比率
            int show = getIntConfig(FAConstantKey.fx_show_diy_car_gift);
            // The roll here is separate from the diy gift roll, so a device may get one feature
            // and not the other even with equal percentages.
            if (rollPercent() < show) {
                diyCarGiftEnabledCache = true;
            } else {
                diyCarGiftEnabledCache = false;
            }
        }
        return diyCarGiftEnabledCache;
    }

    //-----------------------换装礼物-------------------------------

    public static int getConditionLiveStatus() {
        return getIntConfig(FAConstantKey.fx_get_condition_live_status);
    }

    public static List<String> getRoomLiveStatusList() {
        String roomLiveStatuString = getStringConfig(FAConstantKey.fx_room_live_status);
        // Only null yields an empty list. An empty string splits to a single empty element, giving
        // a one-item list containing "". The list from Arrays.asList is fixed-size, while the null
        // path returns a resizable ArrayList, so callers must not add to the result.
        if (roomLiveStatuString == null) {
            return new ArrayList<>(0);
        }
        String[] roomLiveStatus = roomLiveStatuString.split(",");
        return Arrays.asList(roomLiveStatus);
    }

    /**
     * 折叠屏机型
     */
    public static String getScreenFoldModel() {
        return getStringConfig(FAConstantKey.fx_otherparam_screen_fold_model);
    }

    /**
     * 折叠屏机型（通过厂商和 isVerticalScreen 判断）
     */
    public static String getScreenFoldCheckBrand() {
        return getStringConfig(FAConstantKey.fx_otherparam_screen_fold_check_brand);
    }

    /**
     * 页面需要横屏展示的机型
     */
    public static String getScreenFoldModelRate() {
        return getStringConfig(FAConstantKey.fx_otherparam_screen_fold_model_rate);
    }

    /**
     * 折叠屏 展开形态的阈值比例 高/宽
     */
    public static double getScreenFoldExpandRate() {
        return getDoubleConfig(FAConstantKey.fx_otherparam_screen_fold_expand_rate);
    }

    /**
     * 折叠屏 单屏形态的阈值比例 高/宽
     */
    public static double getScreenFoldSingleScreenRate() {
        double rate = getDoubleConfig(FAConstantKey.fx_otherparam_screen_fold_single_screen_rate);
        // The float literal is widened to double, so the fallback is about 0.5199999809 rather
        // than exactly 0.52. Any config value of zero or below, including a negative one, falls
        // back to it.
        return rate <= 0 ? 0.52f : rate;
    }

    public static boolean isScreenFoldDynamicEnabled() {
        return getIntConfig(FAConstantKey.fx_screen_fold_dynamic_enable) == 1;
    }

    /**
     * 是否支持折叠屏模型相机适配
     */
    public static boolean isCameraAdapterForFoldModelEnabled() {
        return getIntConfig(FAConstantKey.fx_camera_adapter_for_fold_model) == 1;
    }

    public static String getFrontCameraDegreeOnFoldModel() {
        return getStringConfig(FAConstantKey.fx_front_camera_degree_base_on_fold_model);
    }

    public static String getFrontCameraDegreeForVerticalScreenOnFoldModel() {
        return getStringConfig(FAConstantKey.fx_front_camera_degree_for_vertical_screen_base_on_fold_model);
    }

    public static boolean isAddCalendarEnabled() {
        return getIntConfig(FAConstantKey.fx_add_calendar_enabled) == 1;
    }

    /**
     * 新 龙头动画 每次其他人开始飞行的数量
     */
    public static int getDragonOtherPlaneCount() {
        return getIntConfig(FAConstantKey.fx_dragon_other_plane_count);
    }

    public static boolean isMultiMpEnabled() {
        return getIntConfig(FAConstantKey.fx_multi_mp_enabled) == 1;
    }

    /**
     * 是否开启年会UI
     */
    public static boolean isLiveRoom2022UnionPageantryEnabled() {
        return getIntConfig(FAConstantKey.fx_live_room_2022_union_pageantry_enable) == 1;
    }

    /**
     * 直播间语音识别入口类型
     */
    public static boolean isLiveRoomSpeechRecognitionTypeOn() {
        return getIntConfig(FAConstantKey.fx_live_room_speech_recognition_type) == 1;
    }

    /**
     * 关闭之前的弹层时对当前弹层生效
     */
    public static boolean isDialogCloseOptimizeEnabled() {
        return getIntConfig(FAConstantKey.fx_dialog_close_optimize_enable) == 1;
    }

    public static boolean isLiveRoomSpeechDisplayEnabled(){
        return getIntConfig(FAConstantKey.fx_live_room_speech_display_enable) == 1;
    }

    public static String getHomeMusicCardCidList() {
        return getStringConfig(FAConstantKey.fa_home_show_music_card_cid_list);
    }

    public static boolean isKgLiveRoomHScreenEndMarginEnabled() {
        return getIntConfig(FAConstantKey.fx_kglive_room_h_screen_end_margin_enable) == 1;
    }

    /**
     * 导航栏是否显示浮标
     */
    public static boolean isFloatTagShown() {
        // In the Kugou app or in dorvatia mode the tag is always shown, and the config switch is
        // consulted only for other hosts.
        return CoreProvider.isKugouApp() || CoreProvider.isDorvatiaMode() || getIntConfig(FAConstantKey.fx_float_tag_show) == 1;
    }

    /**
     * 浮标tab新样式开关
     */
    public static boolean isFloatTagTabNewUiEnabled() {
        return getIntConfig(FAConstantKey.fx_float_tag_tab_new_ui) == 1;
    }

    /**
     * 未登录加载分类的tab开关
     */
    public static boolean isLogoutLoadClassifyTabEnabled() {
        return getIntConfig(FAConstantKey.fx_logout_load_classify_tab) == 1;
    }

    /**
     * 房间内颜值接入试看
     */
    public static boolean isLiveRoomColorTrywatchSwitchLiveEnabled() {
        return getIntConfig(FAConstantKey.fx_liveroom_color_trywatch_switch_live_enable) == 1;
    }

    /**
     * 全局颜值接入试看
     */
    public static boolean isLiveRoomColorTrywatchSwitchAllEnabled() {
        return getIntConfig(FAConstantKey.fx_liveroom_color_trywatch_switch_all_enable) == 1;
    }

    /**
     * 语音助手录音时长，默认30，最大60
     */
    public static int getLiveRoomSpeechRecognitionDuration() {
        int duration = getIntConfig(FAConstantKey.fx_live_room_speech_recognition_duration);
        // Values of 1 or below, including 0 and negatives, become 30, and values of 60 or above
        // are capped at 60. For example, 1 gives 30, 45 stays 45, and 90 gives 60.
        if (duration <= 1) {
            duration = 30;
        } else if (duration >= 60) {
            duration = 60;
        }
        return duration;
    }


    public static boolean isGiftListSpecShowType() {
        return getIntConfig(FAConstantKey.fa_gift_list_spec_show_type) == 1;
    }

    public static int getHomeLiveTitleLoopTime() {
        return getIntConfig(FAConstantKey.fx_home_live_title_loop_time);
    }


    public static boolean isMiniprogramNeedCheckShow() {
        return getIntConfig(FAConstantKey.fx_miniprogram_need_check_show) == 1;
    }

    public static boolean isMainActivityGetCacheScreenWidth() {
        return getIntConfig(FAConstantKey.fx_main_activity_get_cache_screenwidth) == 1;
    }

    public static int getDynamicFollowListCacheTime() {
        return getIntConfig(FAConstantKey.fx_dynamic_follow_list_cache_time);
    }


    public static boolean isUploadPhotoChunkEnabled() {
        return getIntConfig(FAConstantKey.fx_upload_photo_chunk_enable) == 1;
    }

    public static int getTopicDetailSortByHot() {
        return getIntConfig(FAConstantKey.fx_topic_detail_sort_by_hot);
    }

    /**
     * 动态tab小红点无条件显示
     */
    public static boolean isDynamicRedNoConditionShowDetail() {
        return getIntConfig(FAConstantKey.fx_dynamic_red_no_condition_show_detail) == 1;
    }

    /**
     * 是否采用统一循环接口
     */
    public static boolean isRealtimeUnifyLoopEnabled() {
        return getIntConfig(FAConstantKey.fx_realtime_unify_loop_enable) == 1;
    }

    public static boolean isFollowScrollRealInfoEnabled() {
        return getIntConfig(FAConstantKey.fx_follow_scroll_real_info_enable) == 1;
    }


    public static int getOfflineRecommendRoomCountdownTime() {
        int time = getIntConfig(FAConstantKey.fx_offline_recommend_room_countdown_time);
        // Only negative values fall back to 5 seconds. A configured 0 is returned as 0.
        if (time < 0) {
            time = 5;
        }
        return time;
    }

    private static Boolean logSentryEnabledCache = null;

    public static boolean isLogSentryEnabled() {
        if (logSentryEnabledCache == null) {
            int logSentryEnabled = getIntConfig(FAConstantKey.fx_log_sentry_enabled);
            // The percentage is rolled once per process and cached. Log sentry reporting stays on
            // or off for the session regardless of later config changes.
            logSentryEnabledCache = (rollPercent() < logSentryEnabled);
        }
        return logSentryEnabledCache;
    }

    public static int getLogSentryLevel() {
        return getIntConfig(FAConstantKey.fx_log_sentry_level);
    }

    public static int getLogSentryFlushLimit() {
        return getIntConfig(FAConstantKey.fx_log_sentry_flush_limit);
    }


    public static boolean isMultiPkAnimationShow() {
        return getIntConfig(FAConstantKey.fx_multi_pk_animation_show) == 1;
    }

    public static boolean isMultiPkAnimUsePoster() {
        return getIntConfig(FAConstantKey.fx_multi_pk_anim_use_poster) == 1;
    }

    public static boolean isMultiPkAnimationMessageSend() {
        return getIntConfig(FAConstantKey.fx_multi_pk_animation_message_send) == 1;
    }

    public static boolean isGameGuessEnabled() {
        return getIntConfig(FAConstantKey.fx_game_guess_enable) == 1;
    }

    public static boolean isGameHighlightEnterRoomStyle() {
        return getIntConfig(FAConstantKey.fx_game_highlight_enterroom_style) == 1;
    }

    public static boolean isGameLyricEnabled() {
        return getIntConfig(FAConstantKey.fx_game_lyric_enable) == 1;
    }

    public static boolean isLyricShowAfterOrientationEnabled() {
        return getIntConfig(FAConstantKey.fx_lyric_show_after_orientation_enable) == 1;
    }

    public static boolean isSvUploadOptimizeEnabled() {
        return getIntConfig(FAConstantKey.fx_sv_upload_optimize) == 1;
    }

    /**
     * fx_cloud_storage_v3
     */
    public static boolean isCloudStorageV3Enabled() {
        return getIntConfig(FAConstantKey.fx_cloud_storage_v3) == 1;
    }

    public static int getStarRecordAiSongSample() {
        return getIntConfig(FAConstantKey.fx_star_record_ai_song_sample);
    }


    public static boolean isWkWebviewInjectSourceEnabled() {
        return getIntConfig(FAConstantKey.wkwebview_inject_source_enable) == 1;
    }

    public static boolean isWebviewRenderCrashHandleEnabled() {
        return getIntConfig(FAConstantKey.fa_webview_render_crash_handle_enable) == 1;
    }

    public static boolean isMultiPkLogReportEnabled() {
        return getIntConfig(FAConstantKey.fx_multi_pk_log_report) == 1;
    }

    public static boolean isMultiAccountLoginEnabled() {
        return getIntConfig(FAConstantKey.fx_multi_account_login_enable) == 1;
    }

    /**
     * 小程序Widget是否可以移动
     *
     * @return true可以移动
     */
    public static boolean isMiniprogramSuspendWidgetMovable() {
        return getIntConfig(FAConstantKey.fa_miniprogram_suspend_widget_movable) == 1;
    }

    /**
     * 个人隐私设置 true 开启，false 不开启 fa_follow_privacy_setting_enable
     */
    public static boolean isFollowPrivacySettingEnabled() {
        // Outside the Kugou and Dorvatia apps this is false no matter what the config says.
        boolean isKugou = AppRuntime.isKugouApp() || AppRuntime.isDorvatiaApp();
        return isKugou && getIntConfig(FAConstantKey.fa_follow_privacy_setting_enable) == 1;
    }

    public static boolean isOfflineRecommendRoomEnabled() {
        return getIntConfig(FAConstantKey.fx_offline_recommend_room_enable) == 1;
    }

    public static boolean isSvSoDelayLoad() {
        return getIntConfig(FAConstantKey.fx_is_sv_so_delay_load) == 1;
    }

    public static int getDynamicsFeedbackDislikeEnableValue() {
        return getIntConfig(FAConstantKey.fx_dynamics_feedback_dislike_enable_value);
    }

    public static boolean isHomeTabLiveCacheNextPageEnabled() {
        return getIntConfig(FAConstantKey.fx_home_tablive_cache_nextpage_enable) == 1;
    }

    public static boolean isMpStatisticsReportEnabled() {
        return getIntConfig(FAConstantKey.fx_mp_statistics_report_enable) == 1;
    }


    /**
     * 小程序请求超时统计时间控制
     */
    public static int getMpReqTimeoutConfig() {
        return getIntConfig(FAConstantKey.fx_mp_req_timeout_config);
    }

    public static boolean isRoomVideoCoverEnabled() {
        return getIntConfig(FAConstantKey.fx_room_video_cover) == 1;
    }

    /**
     * 直播间短视频封面展示延迟关闭
     */
    public static int getRoomShortVideoCloseDelayShowTime() {
        return getIntConfig(FAConstantKey.fx_room_short_video_close_delay_show_time);
    }

    /**
     * 直播间短视频小窗口 卡+按钮
     */
    public static boolean isRoomShortVideoClickEnabled() {
        return getIntConfig(FAConstantKey.fx_room_short_video_click_enable) == 1;
    }

    public static boolean isRoomShortVideoArtPkEnabled() {
        return getIntConfig(FAConstantKey.fx_room_short_video_art_pk_enable) == 1;
    }

    public static boolean isRoomShortVideoSwitchRoomEnabled() {
        return getIntConfig(FAConstantKey.fx_room_short_video_switch_room_enable) == 1;
    }

    public static String getRoomShortVideoSizeConfig() {
        return getStringConfig(FAConstantKey.fx_room_short_video_size_config);
    }

    /**
     * 直播间短视频播放每天总数
     */
    public static int getRoomShortVideoPlayTotalCountPerDay() {
        return getIntConfig(FAConstantKey.fx_room_short_video_play_total_count_in_one_day);
    }

    /**
     * 直播间短视频点击引导每天总共展示
     */
    public static int getRoomShortVideoClickGuideTotalShowCount() {
        return getIntConfig(FAConstantKey.fx_room_short_video_click_guide_total_show_count);
    }


    /**
     * 聚星app返回0，否则返回3
     */
    public static int getStartTabIndex() {
        // Non-Juxing apps start on the tab at index 3, so the host's tab list must have at least
        // four entries.
        return AppRuntime.isJuxingApp() ? 0 : 3;
    }


    /**
     * 首页动态列表全屏视频是否自动播放-开关
     */
    public static boolean isDynamicsHotListAutoPlayEnabled() {
        return getIntConfig(FAConstantKey.fx_dynamics_hot_list_auto_play_enable) == 1;
    }

    /**
     * 首页动态全屏播放开关
     */
    public static boolean isUserDynamicVideoFullPlay() {
        return getIntConfig(FAConstantKey.fx_user_dynamic_video_full_play_s) == 1;
    }


    /**
     * 云控热门分类名
     */
    public static String getDynamicsHotNameControl() {
        return getStringConfig(FAConstantKey.fx_dynamics_hotname_control);
    }

    /**
     * 云控热门分类名(热门第二版)
     */
    public static String getDynamicsHot2NameControl() {
        return getStringConfig(FAConstantKey.fx_dynamics_hot_2_name_control);
    }

    /**
     * 点赞动画开关
     */
    public static boolean isDynamicsLikeAnimEnabled() {
        return getIntConfig(FAConstantKey.fx_dynamics_like_anim_enable) == 1;
    }

    public static boolean isLiveRoomBottomPlayIconConfigEnabled() {
        return getIntConfig(FAConstantKey.fx_live_room_bottom_playicon_config_enable) == 1;
    }

    /**
     * 动态视频播放本地缓存开关
     */
    public static boolean isDynamicsVideoPlayLocalCacheEnabled() {
        // Kuwo and Juxing are excluded before the config switch is read.
        return !AppRuntime.isKuwoApp() && !AppRuntime.isJuxingApp() && getIntConfig(FAConstantKey.fx_dynamics_video_play_local_cache_enable) == 1;
    }

    /**
     * 房间页新UI改版
     */
    public static boolean isLiveRoomNewUiEnabled() {
        // The new UI applies only in the Dorvatia or Kugou app, and the config switch must also be
        // 1.
        return (AppRuntime.isDorvatiaApp() || AppRuntime.isKugouApp()) && getIntConfig(FAConstantKey.fx_live_room_new_ui_enable) == 1;
    }

    public static boolean isMpWebWidgetApmEnabled() {
        return getIntConfig(FAConstantKey.fx_mp_web_widget_apm_enable) == 1;
    }

    /**
     * 演唱中房间页新UI改版
     */
    public static boolean isStarLiveRoomNewUiEnabled() {
        return getIntConfig(FAConstantKey.fx_star_live_room_new_ui_enable) == 1;
    }

    /**
     * 房间页顶部6人展示开关
     */
    public static boolean isLiveRoomTop6UiEnabled() {
        return getIntConfig(FAConstantKey.fx_live_room_top_6_ui_enable) == 1;
    }

    /**
     * 个站粉丝榜6人展示开关
     */
    public static boolean isWishList6UiEnabled() {
        return getIntConfig(FAConstantKey.fx_wish_list_6_ui_enable) == 1;
    }

    /**
     * 演唱中粉丝榜6人展示开关
     */
    public static boolean isStarWishList6UiEnabled() {
        return getIntConfig(FAConstantKey.fx_star_wish_list_6_ui_enable) == 1;
    }

    /**
     * 房间页右侧悬浮窗改版
     */
    public static boolean isLiveRoomNewSuspendWidgetUiEnabled() {
        return getIntConfig(FAConstantKey.fx_live_room_new_suspend_widget_ui_enable) == 1;
    }

    /**
     * 房间页右侧悬浮窗level配置
     */
    public static String getLiveRoomNewSuspendWidgetLevelConfig() {
        return getStringConfig(FAConstantKey.fx_live_room_new_suspend_widget_level_config);
    }

    /**
     * 房间页演唱中标题配置
     */
    public static String getLiveRoomStarPlayingTitleConfig() {
        return getStringConfig(FAConstantKey.fx_live_room_star_playing_title_config);
    }


    /**
     * 房间页右侧悬浮窗展示时长
     */
    public static int getLiveRoomNewSuspendWidgetShowDuration() {
        return getIntConfig(FAConstantKey.fx_live_room_new_suspend_widget_show_duration);
    }

    /**
     * 直播间悬浮窗总上限
     */
    public static int getLiveRoomWidgetTotalLimit() {
        return getIntConfig(FAConstantKey.fx_live_room_widget_total_limit);
    }

    /**
     * 直播间悬浮窗业务展示上限
     */
    public static String getLiveRoomWidgetBusinessShowLimit() {
        return getStringConfig(FAConstantKey.fx_live_room_widget_business_show_limit);
    }

    /**
     * 直播间悬浮窗拒绝分钟数
     */
    public static int getLiveRoomWidgetRejectionMinute() {
        return getIntConfig(FAConstantKey.fx_live_room_widget_rejection_minute);
    }

    /**
     * 直播间悬浮窗重新回到后台请求时间
     */
    public static int getLiveRoomWidgetResumeSec() {
        return getIntConfig(FAConstantKey.fx_live_room_widget_resume_sec);
    }

    /**
     * 游戏房间拉起游戏是否关闭enterroom
     */
    public static boolean isGameRoomPlayEnterEnabled() {
        return getIntConfig(FAConstantKey.fx_game_room_play_enter_enable) == 1;
    }

    /**
     * 房间页右侧悬浮窗动画效果是否高对比度
     */
    public static boolean isLiveRoomNewSuspendWidgetHighContrastAnimate() {
        return getIntConfig(FAConstantKey.fx_live_room_new_suspend_widget_high_constrast_animte) == 1;
    }

    public static boolean isLiveRoomNoticeEnabled() {
        return getIntConfig(FAConstantKey.fx_live_room_notice_enable) == 1;
    }

    public static boolean isLiveRoomH5NoticeEnabled() {
        return getIntConfig(FAConstantKey.fx_live_room_h5_notice_enable) == 1;
    }


    public static boolean isAuthTypeOn() {
        return getIntConfig(FAConstantKey.fx_auth_type) == 1;
    }

    /**
     * 直播间顶部提醒动画消失动画开关
     */
    public static boolean isLiveNoticeCloseAnimEnabled() {
        return getIntConfig(FAConstantKey.fx_live_notice_close_anim_enable) == 1;
    }

    /**
     * 直播间退出apm优化已经异常监控
     */
    public static boolean isLiveRoomOfflineApmOptEnabled() {
        return getIntConfig(FAConstantKey.fx_live_room_offline_apm_opt_enable) == 1;
    }

    /**
     * 直播间退出过滤最大上限
     */
    public static int getLiveRoomOfflineFilterMaxCount() {
        return getIntConfig(FAConstantKey.fx_live_room_offline_filter_max_count);
    }

    /**
     * 直播间退出是否提供过滤
     */
    public static boolean isLiveRoomOfflineFilterEnabled() {
        return getIntConfig(FAConstantKey.fx_live_room_offline_filter_enable) == 1;
    }

    /**
     * 直播间退出过滤推荐
     */
    public static boolean isLiveRoomRecommendOfflineFilterEnabled() {
        return getIntConfig(FAConstantKey.fx_live_room_recommend_offline_filter_enable) == 1;
    }

    /**
     * 直播间退出过滤分类
     */
    public static String getLiveRoomOfflineFilterCids() {
        return getStringConfig(FAConstantKey.fx_live_room_offline_filter_cids);
    }

    public static int getLiveRoomOfflineTimer() {
        return getIntConfig(FAConstantKey.fx_live_room_offline_timer);
    }


    public static boolean isDateGiftSwitchOn() {
        return getIntConfig(FAConstantKey.fx_date_gift_switch) == 1;
    }


    /**
     * 年会pk推流切换是否基于是否pk关闭/开启
     */
    public static boolean isCastlePkStreamModel() {
        return getIntConfig(FAConstantKey.fx_castle_pk_stream_model) == 1;
    }

    public static boolean isMineFxIdShown() {
        // The id is never shown in the Kugou app, and elsewhere only when the switch is 1.
        return (!AppRuntime.isKugouApp()) && getIntConfig(FAConstantKey.fx_mine_fxid_showornot) == 1;
    }


    /**
     * 判断是否可以使用送礼用户的个性背景
     *
     * @param senderKugouId 送礼用户酷狗id
     * @return true 可使用，false 不可使用
     */
    public static boolean canUseProfileBgImage(String senderKugouId) {
        if (TextUtils.isEmpty(senderKugouId)) {
            return true;
        }

        String idlist = getStringConfig(FAConstantKey.fx_profilepg_bgImage_from_self_userList);
        if (idlist != null) {
            // Entries are matched exactly and are not trimmed. With "123, 456" the id "456" does
            // not match because of the leading space. An empty or missing sender id always allows
            // the background.
            String[] arr = idlist.split(",");
            for (String id : arr) {
                if (senderKugouId.equals(id)) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isLiveVirtualAdvertisingRoomEnabled() {
        // This requires dorvatia mode as well as the switch. Outside that mode the config value is
        // ignored.
        return CoreProvider.isDorvatiaMode() && getIntConfig(FAConstantKey.fx_live_virtual_advertising_room_enable) == 1;
    }

    public static String getLiveVirtualAdvertisingRoomPrivacyUrl() {
        return getStringConfig(FAConstantKey.fx_live_virtual_advertising_room_privacy_url);
    }

    public static String getLiveVirtualAdvertisingRoomPermissionsUrl() {
        return getStringConfig(FAConstantKey.fx_live_virtual_advertising_room_app_permissions_url);
    }


    public static boolean isHomeAbTestVideoCoverEnabled() {
        int sdkVersion = getIntConfig(FAConstantKey.fx_home_abtest_video_cover_version_sdk);
        // Both the enable switch and the minimum SDK must pass. A device below the configured SDK
        // never gets the video cover.
        boolean isVersionValid = Build.VERSION.SDK_INT >= sdkVersion;
        return (getIntConfig(FAConstantKey.fx_home_abtest_video_cover_enable) == 1 && isVersionValid);

    }

    /**
     * 视频生长封面，首尾帧是否可以点击，可以点击默认不循环
     */
    public static boolean isHomeVideoCoverReplayEnabled() {
        return getIntConfig(FAConstantKey.fx_home_video_cover_replay_enable) == 1;
    }


    public static int getHomeVideoPlayRetryTimes() {
        return getIntConfig(FAConstantKey.fx_home_video_play_retry_times);
    }


    public static boolean isHomeVideoPlaySwitchSoftDecode() {
        return getIntConfig(FAConstantKey.fx_home_video_play_switch_soft_decode) == 1;
    }


    public static long getHomeVideoPlayTimeout() {
        return getLongConfig(FAConstantKey.fx_home_video_play_timeout);
    }


    public static boolean isShowExternalSocketEnabled() {
        return getIntConfig(FAConstantKey.fx_show_external_socket_enable) == 1;
    }

    public static boolean isShowExternalRichLevelEnabled() {
        return getIntConfig(FAConstantKey.fx_show_external_rich_level_enable) == 1;
    }

    public static boolean isHomeVideoCoverEnabled() {
        return getIntConfig(FAConstantKey.fx_home_video_cover_enable) == 1;
    }

    public static boolean isLiveStreamMobileNetworkPlayEnabled() {
        return getIntConfig(FAConstantKey.fx_live_stream_mobile_notwork_play_enable) == 1;
    }

    public static boolean isHomeOnlyWifiListPlayVideoEnabled() {
        return getIntConfig(FAConstantKey.fx_home_onlywifi_list_play_video_enable) == 1;
    }
	public static final ConcurrentHashMap<String, Integer> KEY_INT_MAP = new ConcurrentHashMap<>();
	/**
	 * These three fields are computed once, when the class is first initialised. The platform,
	 * base URL and cache dir are frozen at that point, and AppRuntime.getContext() must already be
	 * usable before anything in this class is first touched.
	 */
	public static final int PLATFORM = AppConfig.getPlatform();
	public static final String RECHARGE_LIST_URL = AppConfig.getWebBaseUrl() + "/cterm/cz_list/m/views/index.html";

	//列表流畅播配置
	public static boolean isListPlayOptimizeEnabled(){
		// On only when the config value is exactly 1.
		return getIntConfig(FAConstantKey.fx_home_list_play_optimize_enable) == 1;
	}

	//列表view复用后继续播放时机模式
	public static int getVideoCoverQueuePlayMode(){
		// Returns the raw mode value; callers decide what each number means.
		return getIntConfig(FAConstantKey.fx_home_abtest_video_cover_queue_play_enable);
	}

	public static long getListPlayStaticTime(){
		return getLongConfig(FAConstantKey.fx_home_list_play_static_time);
	}

	public static int getListVideoPreLoadingRule(){
		return getIntConfig(FAConstantKey.fx_home_list_video_pre_loading_rule);
	}
	public static boolean isVideoTabPlayBackEnabled() {
		return getIntConfig(FAConstantKey.fx_video_tab_support_play_back_enable) == 1;
	}
	public static boolean isPushJumpVideoTabEnabled() {
		return getIntConfig(FAConstantKey.fx_push_jump_video_tab_enable) == 1;
	}

	/**
	 * 获取是否预加载视频流
	 * @return 0 不预加载
	 */
	public static int getLiveStreamPreLoadEnable(){
		return getIntConfig(FAConstantKey.fx_home_list_pre_load_live_stream_info_enable);
	}

	/**
	 * 首页预加载视频流播放地址的范围设置
	 */
	public static int getLiveStreamPreLoadRange(){
		return getIntConfig(FAConstantKey.fx_home_list_pre_load_live_stream_info_range);
	}

	/**
	 * 列表开启自动刷新后，是否需要优化
	 */
	public static boolean isListAutoRefreshOptimizeEnabled() {
		return getIntConfig(FAConstantKey.fx_home_list_auto_refresh_optimize_enable) == 1;
	}

	//首页直播标题UI优化模式
	public static int getLiveTitleUiOptimizeMode() {
		// Raw mode value, with no default applied here.
		return getIntConfig(FAConstantKey.fx_home_live_title_ui_optimize_mode);
	}
	/**
	 * 分区缓存的总开关 1：开启
	 */
	public static boolean isCategoryCacheEnabled() {
		return getIntConfig(FAConstantKey.fx_category_cache_enable) == 1;
	}
	/**
	 * 使用缓存的分区，逗号分割
	 */
	public static String getCategoryCacheList(){
		// Raw comma-separated text; splitting and empty handling are left to the caller.
		return getStringConfig(FAConstantKey.fx_category_cache_list);
	}
	/**
	 * 开启推荐分区后，分区缓存时长，未配置时默认60秒
	 */
	public static int getCategoryCacheRecommendDuration() {
		int duration = getIntConfig(FAConstantKey.fx_category_cache_recommend_duration);
		// Zero and negative values both fall back to 60, so 0 and -5 give 60 while 30 stays 30.
		return duration <= 0 ? 60 : duration;
	}

	/**
	 * 首页列表beta调试作用开关
	 * @return 0:关闭，1:开启
	 */
	public static boolean isListBetaDebugEnabled() {
		return getIntConfig(FAConstantKey.fx_home_list_beta_debug_enable) == 1;
	}

	/**
	 * 房间热度开关
	 * @return 0:关闭，1:开启
	 */
	public static boolean isRoomHotEnabled() {
		return getIntConfig(FAConstantKey.fx_abtest_room_hot_enable) == 1;
	}

	/**
	 * IM推送消息的场景拦截是否关闭
	 */
	public static boolean isImPushInterceptDisabled() {
		return getIntConfig(FAConstantKey.fx_IM_push_intercept_disable) == 1;
	}
	
	/**
	 * 首页头条V2的开关
	 */
	public static boolean isHeadLineV2Enabled(){
		return getIntConfig(FAConstantKey.fx_home_head_line_v2_enable) == 1;
	}

	public static boolean isKugroup2DynamicResSwitchEnabled() {
		return getIntConfig(FAConstantKey.fx_kugroup2_dynamic_res_switch) == 1;
	}
	/**
	 * 首页新的UI开关
	 */
	public static boolean isHomeNewUiEnabled(){
		return getIntConfig(FAConstantKey.fx_home_new_ui_enable) == 1;
	}
	//Cover 渐隐动画开关
	public static boolean isListCoverCrossFadeEnabled() {
		return getIntConfig(FAConstantKey.fx_home_list_cover_cross_fade_enable) == 1;
	}
	/**
	 * 歌手tab是否固定banner
	 */
	public static boolean isSingerTabFixBannerEnabled(){
		return getIntConfig(FAConstantKey.fx_home_singer_tab_fix_banner_enable) == 1;
	}
	// 列表封面等比开关
	public static boolean isListCoverEqualRateEnabled() {
		return getIntConfig(FAConstantKey.fx_home_list_cover_equal_rate_enable) == 1;
	}

	public static boolean isRecommendAnswerFeedbackEnabled() {
		return getIntConfig(FAConstantKey.fx_home_recommend_answer_feedback_enable) == 1;
	}

	/**
	 * 首页曝光新策略开关
	 */
	public static boolean isRealExposureStrateEnabled(){
		return getIntConfig(FAConstantKey.fa_home_real_exposure_strate_enable) == 1;
	}

	/**
	 * 获取最近多少次日志发送请求做曝光分析
	 */
	public static int getSendExposureHistoryNum() {
		// Raw value, with no lower bound or default applied here.
		return getIntConfig(FAConstantKey.fa_home_send_exposure_history_num);
	}

	/**
	 * 单个封面露出到多少范围内算一次曝光
	 */
	public static double getCellExposureRangeValue() {
		return getDoubleConfig(FAConstantKey.fa_home_cell_exposure_range_value);
	}
	/**
	 * 首页实时曝光下拉过滤主播
	 */
	public static boolean isRealExposurePulldownFilterAnchorEnabled(){
		return getIntConfig(FAConstantKey.fa_home_real_exposure_pulldown_filter_anchor_enable) == 1;
	}
	
	/**
	 * 推荐列表是否使用总表开关
	 */
	public static boolean isRecommendListUseGlobalTableEnabled(){
		return getIntConfig(FAConstantKey.fa_home_recommend_list_use_global_table_enable) == 1;
	}
	/**
	 * 推荐页查找某一个业务指定的位置index，到第几个最大index不再查找
	 */
	public static int getRecommendFindFixedBusinessItemMaxIndex() {
		// Raw value. A value of zero or below is passed through unchanged.
		return getIntConfig(FAConstantKey.fx_home_recommend_find_fixed_business_item_max_index);
	}

	/**
	 * 首页推荐等业务模型，超过这个时间自动超时
	 */
	public static long  getRecommendBusinessModelTimeout(){
		return getLongConfig(FAConstantKey.fx_home_recommend_business_model_timeout);
	}
	/**
	 * 首页列表流畅播联通代理开关
	 * @return 0:关闭，1:开启
	 */
	public static boolean isListPlayUnicomProxyEnabled(){
		return getIntConfig(FAConstantKey.fx_home_list_play_unicom_proxy_enable) == 1;
	}

	public static boolean isSearchLiveTabFollowTagEnabled() {
		return getIntConfig(FAConstantKey.fx_search_live_tab_follow_tag_enable) == 1;
	}

	/**
	 * 搜索列表视频流开关
	 */
	public static boolean isSearchLiveVideoCoverEnabled(){
		return getIntConfig(FAConstantKey.fx_search_live_video_cover_enable) == 1;
	}

    /**
	 * 搜索列表能否支持视频流
	 */
	public static boolean isSearchLiveVideoSdkSupported(){
		int sdk = getIntConfig(FAConstantKey.fx_search_live_video_sdk_version);
        // The config holds a minimum API level, and the device qualifies when its SDK_INT is at or
        // above it. For example, 21 passes on API 28 and fails on API 19. A value of 0 or below
        // lets every device through.
        return Build.VERSION.SDK_INT >= sdk;
	}
	
	/**
	 * 是否开启他源开关
	 */
	private static boolean otherSourceEnabledLoaded;
	private static boolean otherSourceEnabled;
	/**
	 * The loaded flag is set before the config is read. The first call fixes the result for the
	 * rest of the process, and later config updates are not seen.
	 */
	public static boolean isOpenOtherSourceEnabled(){
		if(!otherSourceEnabledLoaded){
			otherSourceEnabledLoaded = true;
			otherSourceEnabled = getIntConfig(FAConstantKey.fx_list_play_open_other_source_enable) == 1;
		}
		return otherSourceEnabled;
	}
	/**
	 * 视频封面播放顺序:0:按原来的顺序播放1:按列表展示的顺序播放
	 */
	public static int getVideoCoverFrontendPlaySortMode(){
		// Despite the key's name, this returns the raw mode value rather than a 1-means-on
		// boolean.
		return getIntConfig(FAConstantKey.fx_home_video_cover_frontend_play_sort_enable);
	}
	public static boolean isVideoCoverBackendPlaySortEnabled() {
		return getIntConfig(FAConstantKey.fx_home_video_cover_backend_play_sort_enable) == 1;
	}
	public static boolean isCoverPlayRuleEnabled() {
		return getIntConfig(FAConstantKey.fa_home_cover_play_rule_enable) == 1;
	}
	
	/**
	 * 火拼开关
	 */
	public static boolean isCrossPkEnabled2() {
		return getIntConfig(FAConstantKey.fx_home_cross_pk_enable) == 1;
	}
	
	/**
	 * 火拼弹幕开关
	 */
	public static boolean isCrossPkBarrageEnabled() {
		return getIntConfig(FAConstantKey.fx_home_cross_pk_barrage_enable) == 1;
	}
	
	//列表流畅播低性能机型是否播放
	public static boolean isListPlayLowVideoEnabled(){
		return getIntConfig(FAConstantKey.fx_home_list_play_low_video_enable) == 1;
	}

	//流畅播新策略失败率和采样播放率
	public static double getListPlayPolicyFailRate() {
		return getDoubleConfig(FAConstantKey.fx_home_list_play_policy_fail_rate);
	}
	public static int getListPlayPolicySampPlay() {
		return getIntConfig(FAConstantKey.fx_home_list_play_policy_sampplay);
	}
	public static long getListPlayPolicyFirstFrameTime() {
		return getLongConfig(FAConstantKey.fx_home_list_play_policy_first_frametime);
	}
	public static long getListPlayPolicyPlayTimeout() {
		return getLongConfig(FAConstantKey.fx_home_list_play_policy_play_timeout);
	}
	
	/**
	 * 日志采样上报id配置获取
	 */
	public static boolean isLogSentryPick(long userId) {
		if (userId <= 0) {
			return false;
		}
		String picks = getStringConfig(FAConstantKey.fx_log_sentry_picks);
		if (TextUtils.isEmpty(picks)) {
			return false;
		}
		String[] split = picks.split(",");
		for (String item : split) {
			if(String.valueOf(userId).equals(item)) {
				return true;
			}
		}
		return false;
	}
	
	public static boolean isSvgaFrameAnimationEnabled(){
		return getIntConfig(FAConstantKey.fx_svga_frame_animation_enable)==1;
	}
	

	
	private static Integer memoryThresholdLevel;
	//按"内存GB:等级#内存GB:等级"配置，取第一个小于设备内存的等级
	public static int getMemoryThresholdLevel(){
		if(memoryThresholdLevel==null){
			// Set to -1 before parsing so an empty, malformed or unmatched config still leaves a
			// non-null value. The method then never parses again and keeps returning -1.
			memoryThresholdLevel = -1;
			try{
				String memoryThreshold = getStringConfig(FAConstantKey.fx_mm_max_memory_threshold);
				if(!TextUtils.isEmpty(memoryThreshold)){
					String[] sArr = memoryThreshold.split("#");
					if(sArr!=null && sArr.length>0){
						 // Divides by 1024 three times in float, so 6442450944 becomes 6.0. Config
						 // GB values go through Integer.valueOf, so an entry like "5.5:2" throws,
						 // is skipped, and is never compared.
						 float memory = WatchdogMemoryMonitor.getTotalMemory() * 1.0f / 1024 / 1024 / 1024;
						 for(String item:sArr){
							 if(!TextUtils.isEmpty(item)){
								 String[] sItemArr = item.split(":");
								 // Entries that do not split into exactly two parts on ":" are
								 // ignored, as are entries whose number fails to parse.
								 if(sItemArr!=null && sItemArr.length == 2){
									 try{//可能存在格式错误的异常抛出
										 Integer m = Integer.valueOf(sItemArr[0]);
										 Integer l = Integer.valueOf(sItemArr[1]);
										 if(memory > m){
											 memoryThresholdLevel = l;
											 return memoryThresholdLevel;
										 }
									 }catch (Exception e){}
								 }
							 }
						 }
					}
				}
			}catch(Exception e){}
		}
		return memoryThresholdLevel;
	}
	
	/**
	 * 房间页面横竖屏测试模式
	 */
	public static int getLiveRoomHorizontalTest() {
		return getIntConfig(FAConstantKey.fx_live_room_horizontal_test);
	}
	
	public static int getMemoryCheckPeriod(){
		return getIntConfig(FAConstantKey.fx_mm_memory_check_period);
	}
	public static boolean isMemoryUseEnabled(){
		return getIntConfig(FAConstantKey.fx_mm_memory_use) == 1;
	}
	
	/**
	 * 主播脑机小程序
	 */
	public static boolean isAnchorBrainMiniProgramEnabled() {
		return getIntConfig(FAConstantKey.fx_anchor_live_brainminiprograme_enable) == 1;
	}
	public static String getAnchorBrainMiniProgramDefaultAppId() {
		return getStringConfig(FAConstantKey.fx_anchor_live_brainminiprograme_defaultAppId);
	}
	public static String getLiveVideoCoverTips() {
		return getStringConfig(FAConstantKey.fx_live_video_cover_tips);
	}
	public static long getUnnecessaryPermissionCheckSpace() {
		return getLongConfig(FAConstantKey.fx_unnecessary_permission_check_space);
	}

	/**
	 * 新的找回密码开关
	 */
	public static boolean isNewResetPasswordEnabled() {
		return getIntConfig(FAConstantKey.fx_new_reset_password) == 1;
	}

	//列表滚动体验采集，配置值大于0时按抽样判断
	public static boolean isUeCollectScrollEnabled() {
		int num = getIntConfig(FAConstantKey.fx_ue_collect_scrolled_enable);
		if (num <= 0) {
			return false;
		}else{
			return rollPercent() < num;
		}
	}

	//首页滑动卡顿时间采集，配置值大于0时按抽样判断
	public static boolean isHomeScrollJankTimeEnabled() {
		int num = getIntConfig(FAConstantKey.fx_home_scroll_jank_time_enable);
		if (num <= 0) {
			return false;
		}else{
			return rollPercent() < num;
		}
	}

	/**
	 * 动态滚动卡顿信息采集开关
	 */
	public static boolean isDynamicScrollJankEnabled() {
		int num = getIntConfig(FAConstantKey.fx_dynamic_scroll_jank_enable);
		if (num <= 0) {
			return false;
		}else{
			return rollPercent() < num;
		}
	}
	
	//聊天滚动速度
	public static int getChatScrollSpeedValue(){
		return getIntConfig(FAConstantKey.fx_chat_scroll_speed_value);
	}

	/**
	 * 首页ViewPager懒加载开关
	 */
	public static boolean isHomeVpLazyLoadEnabled() {
		return getIntConfig(FAConstantKey.fx_home_vp_lazy_load) == 1;
	}
	/**
	 * 首页ViewPager预加载开关
	 */
	public static boolean isHomeVpPreLoadEnabled() {
		return getIntConfig(FAConstantKey.fx_home_vp_pre_load) == 1;
	}

	/**
	 * 房间页Fragment延迟配置
	 */
	public static String getRoomFragmentDelay() {
		// Raw string, parsed by the caller.
		return getStringConfig(FAConstantKey.fx_room_fragment_delay);
	}

	/**
	 * 移动Live时长上报时间格式切换
	 */
	public static boolean isMobileLiveHourTypeEnabled() {
		return getIntConfig(FAConstantKey.fx_mobile_live_hour_type_enable) == 1;
	}

	public static boolean isSingCoinEnabled() {
		return getIntConfig(FAConstantKey.fx_singcoin_enable) == 1;
	}

	public static boolean isSingCodeEnabled() {
		return getIntConfig(FAConstantKey.fx_singcode_enable) == 1;
	}

	/**
	 * 新星豆开关
	 */
	public static boolean isStarBeanNewEnabled() {
		return getIntConfig(FAConstantKey.fx_star_bean_new_enable) == 1;
	}

	/**
	 * 首页滚动标题开关
	 * 0：关闭，1：开启
	 */
	public static boolean isHomeScrollTitleEnabled() {
		return getIntConfig(FAConstantKey.fx_home_scroll_title_enable) == 1;
	}

	public static boolean isUeApmTimeHomeProtocolEnabled() {
		return getIntConfig(FAConstantKey.fx_ue_apm_time_home_protocol_enable) == 1;
	}

	/**
	 * 竖屏头条金额展示，未配置时默认3万
	 */
	public static String getLiveVerticalHeadLineCoin() {
		// An empty or missing config shows "3万". Any non-empty text is returned unchanged and is
		// not validated.
		String coinCount = getStringConfig(FAConstantKey.fx_live_vertical_head_line_coin);
		if (TextUtils.isEmpty(coinCount)) {
			coinCount = "3万";
		}
		return coinCount;
	}

	/**
	 * 首页直播脑机V2开关
	 */
	public static boolean isHomeLiveBrainsEnabledV2() {
		return getIntConfig(FAConstantKey.fx_home_live_brains_enable_v2) == 1;
	}

	/**
	 * 脑机强制展示
	 */
	public static boolean isHomeLiveBrainsForceDisplay() {
		return getIntConfig(FAConstantKey.fx_home_live_brains_force_display) == 1;
	}

	/**
	 * 所有直播间展示游戏视频消息
	 */
	public static boolean isGameVideoMsgShowAllRoom() {
		return getIntConfig(FAConstantKey.fx_game_video_msg_show_all_room) == 1;
	}

	public static boolean isPartyRoomAllMicGiftOpen() {
		return getIntConfig(FAConstantKey.fx_party_room_all_mic_gift_open) == 1;
	}

	public static boolean isPartyRoomExposeEnabled() {
		return getIntConfig(FAConstantKey.fx_party_room_expose_enable) == 1;
	}

	public static boolean isOfflineSpaceEnabled() {
		return getIntConfig(FAConstantKey.fx_offline_space_enable) == 1;
	}

	public static boolean isOfflineSpaceMoreRoom() {
		return getIntConfig(FAConstantKey.fx_offline_space_more_room) == 1;
	}

	public static boolean isPartyRoomMoreRoom() {
		return getIntConfig(FAConstantKey.fx_party_room_more_room) == 1;
	}

	public static boolean isPartyRoomFansEnabled() {
		return getIntConfig(FAConstantKey.fx_party_room_fans_enable) == 1;
	}

	public static boolean isGameVideoJumpOtherRoomEnabled() {
		return getIntConfig(FAConstantKey.fx_game_video_jump_other_room_enable) == 1;
	}

	/**
	 * 直播间多机位支持
	 */
	public static boolean isKgLiveMultiCameraEnabled() {
		return getIntConfig(FAConstantKey.fx_kglive_multi_camera_enable) == 1;
	}

	/**
	 * 游戏主播直播间小窗开关
	 */
	public static boolean isGameVideoFloatingWindowEnabled() {
		// Dorvatia mode always returns false without reading the config.
		if (CoreProvider.isDorvatiaMode()) {
			return false;
		}
		return getIntConfig(FAConstantKey.fx_game_video_floating_window_enable) == 1;
	}

	/**
	 * 获取主播最近发言消息对应气泡显示的时长
	 */
	public static int getGameVideoQuickSpeechShowTime() {
		return getIntConfig(FAConstantKey.fx_game_video_quickspeech_showtime);
	}
	/**
	 * 派对房相关关系是否打开
	 */
	public static boolean isPartyRoomRelationOpen() {
		return getIntConfig(FAConstantKey.fx_party_room_relation_open) == 1;
	}

	/**
	 * 语音通话准备阶段等待时长
	 */
	public static int getVoiceCallWaitTimePrepare() {
		return getIntConfig(FAConstantKey.fx_voice_call_wait_time_prepare);
	}

	/**
	 * 语音通话等待提示时长
	 */
	public static int getVoiceCallWaitTimeAlert() {
		return getIntConfig(FAConstantKey.fx_voice_call_wait_time_alert);
	}

	public static int getPrivateRoomCallWaitTimeAlert() {
		return getIntConfig(FAConstantKey.fx_private_room_call_wait_time_alert);
	}

	public static boolean isMobileLiveChangeKumaoIdentify() {
		return getIntConfig(FAConstantKey.fx_mobilelive_change_kumao_identify) == 1;
	}

	//是否允许上传日志
	public static boolean isDebugLogUploadPick(long userId) {
		if (userId <= 0) {
			return false;
		}
		String picks = getStringConfig(FAConstantKey.fx_debug_log_upload_picks);
		if (TextUtils.isEmpty(picks)) {
			return false;
		}
		String[] split = picks.split(",");
		for (String item : split) {
			if(String.valueOf(userId).equals(item)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isDynamicPublishSysPhoto() {
		return getIntConfig(FAConstantKey.fx_dynamic_publish_sys_photo) == 1;
	}

	//发动态是否命中配置
	public static boolean isDynamicPublishPick(long userId) {
		if (isDynamicPublishSysPhoto()){
			return true;
		}
		if (userId <= 0) {
			return false;
		}
		String picks = getStringConfig(FAConstantKey.fx_dynamic_publish_picks);
		if (TextUtils.isEmpty(picks)) {
			return false;
		}
		String[] split = picks.split(",");
		for (String item : split) {
			if(String.valueOf(userId).equals(item)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 直播间标题消息
	 */
	public static boolean isLiveTitleNoticeEnabled() {
		// Only a value of exactly 1 enables the notice. getLiveTitleNoticeEnable returns the raw
		// value for callers that need other modes.
		return getLiveTitleNoticeEnable() == 1;
	}

	/**
	 * 标题消息配置值
	 */
	public static int getLiveTitleNoticeEnable() {
		// Returns the raw config value, not a boolean, so callers can tell modes beyond on and off
		// apart.
		return getIntConfig(FAConstantKey.fx_abtest_live_title_notice_enable);

	}
	public static long getLiveTitleNoticeTime() {
		long time = getLongConfig(FAConstantKey.fx_abtest_live_title_notice_time);
		// Non-positive values fall back to 6000, so 0 gives 6000 and 3000 stays 3000.
		return time > 0 ? time :6000l;
	}

	/**
	 * 直播标题时光机礼物开关，0关闭，1开启
	 */
	public static boolean isLiveTitleTimemachineGiftEnabled() {
		return getIntConfig(FAConstantKey.fx_abtest_live_title_timemachine_gift_enable) == 1;
	}

	/**
	 * 小程序内链连麦推流配置
	 */
	public static int getMiniProgramInnerLinkMicChannelInfo() {
		return getIntConfig(FAConstantKey.fx_miniprograme_innerlinkmic_channelInfo);
	}
	private static Boolean searchGeneralEnabled;
	/**
	 * Null means not yet read. The first value read is kept for the life of the process, so a
	 * later config change needs a restart to take effect.
	 */
	public static boolean isSearchGeneralEnabled() {
		if(searchGeneralEnabled==null){
			 searchGeneralEnabled = getIntConfig(FAConstantKey.fx_search_general_s) == 1;
		}
		return searchGeneralEnabled;
	}

	/**
	 * 主播流量数据卡片
	 */
	public static boolean isShowAnchorTrafficCard(){
		return getIntConfig(FAConstantKey.fx_user_show_anchor_traffic_card) == 1;
	}

	public static boolean isPartyRoomCertificationEnabled() {
		return getIntConfig(FAConstantKey.fx_party_room_certification_enable) == 1;
	}

	//重放时标题时光机开关
	public static boolean isRetryTitleTimemachineEnabled() {
		return getIntConfig(FAConstantKey.fx_abtest_live_retry_title_timemachine_enable) == 1;
	}

	public static boolean isMiniProgramOnlineDebugDisabled() {
		return getIntConfig(FAConstantKey.fa_mini_program_online_debug_disable) == 1;
	}

	/**
	 * 直播间底部滚动开关
	 */
	public static boolean isLiveRoomBottomScrollEnabled() {
		return getIntConfig(FAConstantKey.fa_live_room_bottom_scroll_enable) == 1;
	}

	public static String getLiveRoomSlidingTags() {
		return getStringConfig(FAConstantKey.fa_live_room_sliding_tags);
	}

	public static boolean isLiveRoomSlidingVideoEnabled() {
		return getIntConfig(FAConstantKey.fa_live_room_sliding_video)==1;
	}
	/**
	 * 是否忽略小程序的黑名单校验
	 */
	public static boolean isMiniProgramIgnoreBlock() {
		return getIntConfig(FAConstantKey.fa_mini_program_ignore_block) == 1;
	}

	/**
	 * 精彩时刻滚动开关
	 */
	public static boolean isHighLightScrollEnabled() {
		return getIntConfig(FAConstantKey.fx_high_light_srcoll_enable) == 1;
	}

	/**
	 * 主播端漂流瓶开关
	 */
	public static boolean isAnchorLiveFloatBottleEnabled() {
		return getIntConfig(FAConstantKey.fx_anchor_live_floatbottle_enable) == 1;
	}

	/*
	* 动态子评论作者tag展示配置
	* */
	public static String getUserDynamicSubCommentAuthorTag() {
		return getStringConfig(FAConstantKey.fx_user_dynamic_subComment_author_tag);
	}

	//派对房我的赚币入口名称开关（android）
	public static boolean isPartyRoomMineEarnEntranceNameEnabled() {
		return getIntConfig(FAConstantKey.fx_party_room_mine_earn_entrance_name_android) == 1;
	}

	//派对房 区分主持人嘉宾过滤
	public static boolean isPartyRoomCrownHostGuestFilterEnabled() {
		return getIntConfig(FAConstantKey.fx_party_room_crown_host_guest_filter_enable) == 1;
	}

	//派对房 显示我的麦位
	public static boolean isPartyRoomMineMicShowEnabled(){
		return getIntConfig(FAConstantKey.fx_party_room_mine_mic_show_enable) == 1;
	}

	/**
	 * Raw string, returned unparsed.
	 */
	public static String getRouterInterceptor() {
		return getStringConfig(FAConstantKey.fx_router_interceptor);
	}

	/**
	 * 现金币兑换礼物开关
	 */
	public static boolean isCashExchangeGiftEnabled() {
		return getIntConfig(FAConstantKey.fx_cash_exchange_gift_enable) == 1;
	}

	/**
	 * 游戏视频是否下载带水印视频
	 */
	public static boolean isGameVideoDownloadWithWatermark() {
		return getIntConfig(FAConstantKey.fx_game_video_download_with_watermark) == 1;
	}

	//短视频bi上报，配置值大于0时按抽样判断
	public static boolean isHomeShortVideoBiReportEnabled() {
		int num = getIntConfig(FAConstantKey.fx_home_short_video_bi_report_enable);
		if (num <= 0) {
			return false;
		}else{
			return rollPercent() < num;
		}
	}

	/**
	 * 首页短视频本地缓存播放开关
	 */
	public static boolean isHomeShortVideoPlayLocalCacheEnabled() {
		return getIntConfig(FAConstantKey.fx_home_short_video_play_local_cache_enable) == 1;
	}

	/**
	 * 首页视频流播放状态bi上报开关
	 */
	public static boolean isHomeVideoCoverNetworkStatueReportEnabled() {
		return getIntConfig(FAConstantKey.fx_home_video_cover_network_statue_report_enable) == 1;
	}

	/**
	 * 延迟从后台给的值毫秒后在开始添加上报
	 */
	public static long getHomeVideoCoverBiReportDelay() {
		return getLongConfig(FAConstantKey.fx_home_video_cover_bi_report_delay);
	}

	public static int getHomeNetmonitorDelay() {
		return getIntConfig(FAConstantKey.fx_home_netmonitor_delay);
	}

	public static long getHomeNetmonitorDataDelay() {
		return getLongConfig(FAConstantKey.fx_home_netmonitor_data_delay);
	}

	public static boolean isStarSetDetailActEnterCheckClick() {
		return getIntConfig(FAConstantKey.fa_star_set_detail_act_enter_check_click) == 1;
	}

	//h5跳转同一直播间开关
	public static boolean isH5JumpSameLiveRoom(){
		return getIntConfig(FAConstantKey.fx_h5_jump_same_liveRoom_s) == 1;
	}

	//底部tab提示显示下一条的延迟
	public static int getBottomTabTipsShowNextDelay(){
		return getIntConfig(FAConstantKey.fx_bottom_tab_tips_show_next_delay);
	}

	//小程序邀请提示关闭次数
	public static int getMpInviteTipCloseCount() {
		return getIntConfig(FAConstantKey.fx_mp_invite_tip_close_count);
	}

	//玩法菜单v2Api处理，1使用v2Api
	public static boolean isJoyMenuV2ApiEnabled() {
		return getIntConfig(FAConstantKey.fx_joy_menu_v2Api_enable) == 1;
	}

	//直播端动捕控制开关
	public static boolean isStarSelfPortraitEnabled(){
		return getIntConfig(FAConstantKey.fx_star_self_portrait_enable) == 1;
	}

	//主播端动捕配置开关
	public static boolean isAnchorLiveAnchorPortraitEnabled(){
		return getIntConfig(FAConstantKey.fx_anchor_live_anchorportrait_enable) == 1;
	}

	//观众端动捕打开
	public static boolean isViewerSelfPortraitEnabled(){
		return getIntConfig(FAConstantKey.fx_viewer_self_portrait_enable) == 1;
	}

	//观众端是否支持合唱
	public static boolean isViewerChorusEnabled(){
		return getIntConfig(FAConstantKey.fx_viewer_chorus_enable) == 1;
	}

	//观众端是否支持合唱主播音量动画
	public static boolean isViewerChorusStarVolAnimEnabled(){
		return getIntConfig(FAConstantKey.fx_viewer_chorus_star_vol_anim_enable) == 1;
	}

	//是否支持连麦合唱
	public static boolean isChorusLinkMicEnabled(){
		return getIntConfig(FAConstantKey.fx_chorus_linkMic_s) == 1;
	}

	//直播歌单推荐开关
	public static boolean isLiveSonglistRecommendEnabled(){
		return getIntConfig(FAConstantKey.fx_live_songlist_recommend_enable) == 1;
	}

	//krc id 对齐开关
	public static boolean isKrcIdAlign(){
		return getIntConfig(FAConstantKey.fx_krcid_align) == 1;
	}

	public static int getViewerLiveChorusEarBack(){
		return getIntConfig(FAConstantKey.fx_viewer_live_chorus_earback);
	}

	public static boolean isAnchorLiveLotteryEnabled(){
		return getIntConfig(FAConstantKey.fx_anchor_live_lottery_enable) == 1;
	}

	//聊天越界拖动效果开关
	public static boolean isChatOverScrollEnabled(){
		return getIntConfig(FAConstantKey.fx_chat_over_scroll_enable) == 1;
	}
	//小程序内邀请好友链接
	public static String getMiniProgramShareInvitationUrl(){
		return getStringConfig(FAConstantKey.fx_miniprogram_share_invitation_url);
	}

	//小时榜时间配置
	public static long getRankHourTime(){
		long rankHourTimeAll = getLongConfig(FAConstantKey.fx_rank_hour_time_value);
		// Only negative values fall back to 60. Zero is returned as is, unlike the duration check
		// in getCategoryCacheRecommendDuration.
		return rankHourTimeAll < 0 ? 60 :rankHourTimeAll;
	}
	//小时榜5分钟时间配置
	public static long getRankHourTimeFive(){
		long rankHourTimeFive = getLongConfig(FAConstantKey.fx_rank_hour_time_five_value);
		// Only negative values fall back to 5. Zero is returned unchanged.
		return rankHourTimeFive < 0 ? 5 :rankHourTimeFive;
	}

	/**
	 * 游戏精彩瞬间封面预览开关
	 */
	public static boolean isGameHighlightVideoCoverPreviewEnabled() {
		// Returns false outside the Kugou app. The config is only read when isKugouApp() is true,
		// because && short-circuits.
		return CoreProvider.isKugouApp() && getIntConfig(FAConstantKey.fx_game_highlight_video_cover_preview) == 1;
	}

	/**
	 * 真唱时间匹配兼容开关
	 */
	public static boolean isRealSingTimeMatchCompat() {
		return getIntConfig(FAConstantKey.fx_real_sing_timematch_compat) == 1;
	}

	/**
	 * 游戏精彩时刻视频是否循环播放
	 */
	public static boolean isGameVideoHighlightPlayLoopEnabled() {
		return getIntConfig(FAConstantKey.fx_game_video_highlight_play_loop) == 1;
	}

	public static boolean isHomeVerticalScreenStyleEnabled() {
		return getIntConfig(FAConstantKey.fx_home_vertical_screen_style) == 1;
	}

	public static long getHomeVerticalBigCardLivePlayTimeout() {
		// Returned as read, with no default for zero or negative values.
		long timeout = getLongConfig(FAConstantKey.fx_home_vertical_bigcard_live_play_timeout);
		return timeout;
	}

	/**
	 * 标签选择限制个数
	 */
	public static int getChooseLabelLimit() {
		return getIntConfig(FAConstantKey.fx_choose_label_limit);
	}

	public static int getImCardLabelsMaxShowTimes(){
		return getIntConfig(FAConstantKey.fx_im_card_labels_max_show_times);
	}

	public static boolean isImCardLabelsEnabled(){
		return getIntConfig(FAConstantKey.fx_im_card_labels_enable) == 1;
	}

	/**
	 * 选择主播提示开关
	 */
	public static boolean isChooseStarTipsEnabled(){
		return getIntConfig(FAConstantKey.fx_choose_star_tips_enable) == 1;
	}

	//视频直播间视图尺寸优化开关
	public static boolean isVideoViewSizeOptEnabled(){
		return getIntConfig(FAConstantKey.fx_video_view_size_opt_enable) == 1;
	}
	//主播公屏开关
	public static boolean isStarPublicScreenEnabled(){
		return getIntConfig(FAConstantKey.fx_star_public_screen_enable) == 1;
	}
	//KuCy滑动到公屏开关
	public static boolean isStarKucySlideToPublicScreenEnabled(){
		return getIntConfig(FAConstantKey.fx_star_kucy_slide_to_public_screen_enable) == 1;
	}
	//送礼消息开关
	public static boolean isStarGiftMsgEnabled(){
		return getIntConfig(FAConstantKey.fx_star_gift_msg_enable) == 1;
	}
	public static boolean isLiveRoomPublicChatEnabled(){
		return getIntConfig(FAConstantKey.fx_live_room_public_chat_enable) == 1;
	}
	//清屏动画开关
	public static boolean isStarClearAnimationEnabled(){
		return getIntConfig(FAConstantKey.fx_star_clear_animation_s) == 1;
	}
	//礼物声音开关
	public static boolean isStarGiftSoundEnabled(){
		return getIntConfig(FAConstantKey.fx_star_gift_sound_enable) == 1;
	}
	/**
	 * Returns null when the config is empty. Non-numeric fields become 0 instead of being dropped,
	 * so the array keeps one slot per field: "12,a,34" gives [12,0,34]. Fields are not trimmed, so
	 * "12, 34" yields [12,0]. String.split drops trailing empties, so "12,34," gives [12,34],
	 * while ",12" gives [0,12].
	 */
	public static int[] getLotteryGiftBanList(){
		String banListStr = getStringConfig(FAConstantKey.fx_lottery_gift_banlist);
		if(TextUtils.isEmpty(banListStr)){
			return null;
		}
		String[] strs = banListStr.split(",");
		if(strs==null){
			return null;
		}
		int[] ids = new int[strs.length];
		for(int i=0;i<strs.length;i++){
			try{
				ids[i] = Integer.parseInt(strs[i]);
			}catch(NumberFormatException e){
				ids[i] = 0;
			}
		}
		return ids;
	}

	/**
	 * 竖屏直播间排行榜开关 0：关闭，1：开启
	 */
	public static boolean isLiveVerticalRankEnabled(){
		return getIntConfig(FAConstantKey.fx_live_vertical_rank_enable) == 1;
	}

	//派对房点歌开关，isHostChar为false时还需全麦点歌开关
	public static boolean isPartyRoomPlaySongEnabled(boolean isHostChar){
		boolean allMic = getIntConfig(FAConstantKey.fx_party_room_play_song_enable) == 1;
		if(isHostChar){
			return allMic;
		}
		return allMic && getIntConfig(FAConstantKey.fx_party_room_all_mic_play_song_enable) == 1;
	}

	public static boolean isPartyRoomOpenVideoEnabled(){
		return getIntConfig(FAConstantKey.fx_party_room_open_video_enable) == 1;
	}

	//派对房的VOIP开关 0：关闭，1：开启
	public static boolean isPartyRoomVoipEnabled(){
		return getIntConfig(FAConstantKey.fx_party_room_voip_enable) == 1;
	}

	//派对房的贡献tab开关 0：关闭，1：开启
	public static boolean isPartyRoomContributionTabEnabled(){
		return getIntConfig(FAConstantKey.fx_party_room_contribution_tab_enable) == 1;
	}
	//房间分享小程序开关
	public static boolean isRoomSharedProgramEnabled(){
		return getIntConfig(FAConstantKey.fx_room_share_program_enable) == 1;
	}

    public static boolean isBubbleColorBarrageEnabled() {
        return getIntConfig(FAConstantKey.fx_room_kugoulive_bubble_color_barrage_enable) == 1;
    }

    public static boolean isOpenMpProcessAhead() {
        return getIntConfig(FAConstantKey.fx_mini_program_open_mp_process_ahead) == 1;
    }

    public static boolean isH5SocketCmdUnregisterEnabled() {
        return getIntConfig(FAConstantKey.fx_h5_socket_cmd_unregister_enable) == 1;
    }

    /**
     * The config switch alone is not enough. The live room's gift-cast restriction must also be
     * off.
     */
    public static boolean isPartyRoomGiftCastEnabled() {
        return getIntConfig(FAConstantKey.fx_party_room_gift_cast_enable) == 1
                && !LiveRoomInOneStaticCache.isGiftCastRestricted();
    }

    public static boolean isWebViewAckEnabled() {
        return getIntConfig(FAConstantKey.fa_webview_ack_enable) == 1;
    }

    public static String getWebViewAckTimeoutConfig() {
        return getStringConfig(FAConstantKey.fa_webview_ack_timeout_config);
    }

    private static List<String> webViewAckBlacklist;

    /**
     * The first parse is cached for the process, including an empty list when the config is empty.
     * Entries are split on ',' without trimming, so "a, b" yields "a" and " b". Callers receive
     * the cached list instance itself.
     */
    public static List<String> getWebViewAckBlacklist() {
        if (webViewAckBlacklist != null) {
            return webViewAckBlacklist;
        }
        webViewAckBlacklist = new ArrayList<>();
        String str = getStringConfig(FAConstantKey.fa_webview_ack_blacklist);
        if (TextUtils.isEmpty(str)) return webViewAckBlacklist;
        String[] strings = str.split(",");
        if (strings == null || strings.length <= 0) return webViewAckBlacklist;
        webViewAckBlacklist.addAll(Arrays.asList(strings));
        return webViewAckBlacklist;
    }

    public static boolean isConnectMicKgEnabled() {
        // Always enabled in the Kugou app; elsewhere it depends on the config switch.
        return CoreProvider.isKugouApp() || getIntConfig(FAConstantKey.fx_enable_connect_mic_kg) == 1;
    }

    public static boolean isFreeAccompanimentSwitchOn() {
        return getIntConfig(FAConstantKey.free_accompaniment_switch) == 1;
    }

    private static Boolean arm64WebViewCompat;

    /**
     * Result is computed once and cached for the process, including a false result, so config
     * changes take effect only after restart. There are two independent rules. The first match
     * decides, and the SDK list is checked before the device list.
     */
    public static boolean isNeedArm64WebViewCompat() {
        if (arm64WebViewCompat != null) {
            return arm64WebViewCompat;
        }
        final String compatVersion = getStringConfig(FAConstantKey.fx_compat_webview_for_arm64_by_sdk_version);
        if (!TextUtils.isEmpty(compatVersion)) {
            // First rule: a comma-separated list of SDK levels compared as exact strings with no
            // trimming. For example, "28,29" matches SDK 29, but "28, 29" does not, because the
            // second entry is " 29".
            String[] versionStr = compatVersion.split(",");
            if (versionStr != null && versionStr.length > 0) {
                for (String str : versionStr) {
                    if (String.valueOf(Build.VERSION.SDK_INT).equals(str)) {
                        Logger.d("Arm64WebViewCompat", "isNeedArm64WebViewCompat versionStr equals");
                        arm64WebViewCompat = true;
                        return arm64WebViewCompat;
                    }
                }
            }
        }

        String str = getStringConfig(FAConstantKey.fx_compat_webview_for_arm64);
        if (TextUtils.isEmpty(str)) {
            arm64WebViewCompat = false;
            return arm64WebViewCompat;
        }

        // Second rule: ';'-separated "name:sdk" pairs, for example "Pixel3:29;Xiaomi:30". Entries
        // that are empty or have no ':' are skipped, and anything after a second ':' is ignored.
        String[] strings = str.split(";");
        if (strings == null || strings.length <= 0) {
            arm64WebViewCompat = false;
            return arm64WebViewCompat;
        }

        try {
            for (String string : strings) {
                if (TextUtils.isEmpty(string)) continue;

                String[] attrs = string.split(":");
                if (attrs == null || attrs.length < 2) continue;

                String deviceName = attrs[0];
                String sdkVersion = attrs[1];
                Logger.d("Arm64WebViewCompat", "isNeedArm64WebViewCompat deviceName:" + deviceName + "   sdkVersion:" + sdkVersion);
                Logger.d("Arm64WebViewCompat", "isNeedArm64WebViewCompat SysInfoUtils.getModel():" + DeviceUtils.getModel() + "   Build.MANUFACTURER:" + Build.MANUFACTURER);
                // Spaces are removed from the device model and manufacturer but not from the
                // configured name, and the comparison ignores case. So "pixel3" matches model
                // "Pixel 3", while "Pixel 3" in config never matches. The SDK must also be equal
                // as a string.
                if (!TextUtils.isEmpty(deviceName) && !TextUtils.isEmpty(sdkVersion) && String.valueOf(Build.VERSION.SDK_INT).equals(sdkVersion)
                        && ((DeviceUtils.getModel() != null && DeviceUtils.getModel().replaceAll(" ", "").equalsIgnoreCase(deviceName))
                        || (Build.MANUFACTURER != null && Build.MANUFACTURER.replaceAll(" ", "").equalsIgnoreCase(deviceName)))) {
                    Logger.d("Arm64WebViewCompat", "isNeedArm64WebViewCompat sIsNeedArm64WebViewCompat=true");
                    arm64WebViewCompat = true;
                    return arm64WebViewCompat;
                }
            }
        } catch (Exception e) {
            arm64WebViewCompat = false;
            return arm64WebViewCompat;
        }
        arm64WebViewCompat = false;
        return arm64WebViewCompat;
    }

    /**
     * 动态评论弹幕开关 0 关闭 1 开启
     */
    public static boolean isDynamicCommentBarrageEnabled() {
        return getIntConfig(FAConstantKey.fx_dynamic_comment_barrage) == 1;
    }

    private static boolean homeListFixedDataLoaded = false;
    private static boolean homeListFixedDataEnabled;

    /**
     * Read once per process. Later config updates are ignored until restart.
     */
    public static boolean isHomeListFixedDataEnabled() {
        if (!homeListFixedDataLoaded) {
            homeListFixedDataLoaded = true;
            homeListFixedDataEnabled = getIntConfig(FAConstantKey.fx_home_list_fixed_data_enable) == 1;
        }
        return homeListFixedDataEnabled;
    }

    public static String getGameSquareName() {
        return getStringConfig(FAConstantKey.fx_game_square_name);
    }

    public static boolean isImNotSupportMsgDiversionEnabled() {
        // Requires Dorvatia mode as well as the switch, so it is false in any other mode whatever
        // the config says.
        return CoreProvider.isDorvatiaMode() && getIntConfig(FAConstantKey.fa_enable_im_not_support_msg_diversion) == 1;
    }

    public static boolean isChatHeightNewFunctionEnabled() {
        return getIntConfig(FAConstantKey.fa_chat_height_new_function) == 1;
    }

    public static boolean isFixHorizontalScreenDestroyEnabled() {
        return getIntConfig(FAConstantKey.fa_fixHorizontalScreenDestroy_enable) == 1;
    }

    public static boolean isSecureBiEnabled() {
        return getIntConfig(FAConstantKey.fa_secure_bi_enable) == 1;
    }

    public static int getSecureBiInterval() {
        return getIntConfig(FAConstantKey.fa_secure_bi_interval);
    }

    public static boolean isAnchorLiveTaskPkEnabled() {
        return getIntConfig(FAConstantKey.fx_anchor_live_task_pk) == 1;
    }

    public static boolean isLiveTaskPkEnabled() {
        return getIntConfig(FAConstantKey.fx_live_task_pk_enable) == 1;
    }

    public static long getRequestServerMixRetryInterval() {
        return getLongConfig(FAConstantKey.fx_request_server_mix_retry_interval);
    }

    /**
     * All three must hold: the main switch is 1, the sidebar filter has at least one bit set, and
     * the SDK is Lollipop or newer. A filter value of 0 disables the feature even when the main
     * switch is on.
     */
    public static boolean isMiniProgramRewardEnabled() {
        return getIntConfig(FAConstantKey.fa_mini_program_reward_enable) == 1 &&
                getIntConfig(FAConstantKey.fa_mini_program_reward_sidebar_filter) != 0 &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * The sidebar filter is a bit mask. For example, 3 sets both bit one and bit two, and 2 sets
     * only bit two.
     */
    public static boolean isRewardSidebarFilterBitOne() {
        return (getIntConfig(FAConstantKey.fa_mini_program_reward_sidebar_filter) & 0x01) != 0;
    }

    public static boolean isRewardSidebarFilterBitTwo() {
        return (getIntConfig(FAConstantKey.fa_mini_program_reward_sidebar_filter) & 0x02) != 0;
    }

    /**
     * True only when the config value is exactly 0. Any other value, including 1, selects the
     * other layout.
     */
    public static boolean isMiniProgramVideoAreaNewLayout() {
        return getIntConfig(FAConstantKey.fx_mini_program_video_area_user_old_layout) == 0;
    }

    /**
     * The device level is read once and cached, but the threshold is re-read from config on every
     * call, so threshold changes apply immediately.
     */
    public static boolean isDeviceLevelAboveDragThreshold() {
        if (deviceLevel == null) {
            deviceLevel = AppFacade.getDevicePerformanceLevel();
        }

        return deviceLevel >= getMiniProgramVideoDragDeviceLevel();
    }

    public static int getMiniProgramVideoDragDeviceLevel() {
        return getIntConfig(FAConstantKey.fx_mini_program_video_drag_device_level);
    }

    public static boolean isHighLightPlaybackEnabled() {
        return getIntConfig(FAConstantKey.fa_hight_light_playback_enable) == 1;
    }

    public static boolean isMiniProgramPushApmEnabled() {
        return getIntConfig(FAConstantKey.fx_miniprogram_push_apm_enable) == 1;
    }


    /**
     * UGC账号绑定手机号功能,是否开启
     */
    public static boolean isUgcBindPhoneEnabled() {
        return getIntConfig(FAConstantKey.fa_ugc_bind_phone_enable) == 1;
    }

    /**
     * UGC账号绑定手机号功能（聊天）,是否开启
     */
    public static boolean isUgcBindPhoneChatEnabled() {
        return getIntConfig(FAConstantKey.fa_ugc_bind_phone_chat_enable) == 1;
    }

    public static boolean isMakeChannelRoomCodeStreamRateSuccessIfNoStream() {
        return getIntConfig(FAConstantKey.fa_make_channel_room_code_stream_rate_success_if_no_stream) == 1;
    }

    public static boolean isUserShowDigitalCollectionEnabled() {
        return getIntConfig(FAConstantKey.fx_user_show_digital_collection) == 1;
    }

    public static boolean isMusicTrainHideUiEnabled() {
        return getIntConfig(FAConstantKey.fx_musictrain_hide_ui_enabled) == 1;
    }

    public static boolean isMusicTrainPreventBigAnimationGiftEnabled() {
        return getIntConfig(FAConstantKey.fx_musictrain_prevent_big_animation_gift) == 1;
    }

    /**
     * 首页玩tab新样式，是否开启
     */
    public static boolean isHomePlayTabShowV2Enabled() {
        return getIntConfig(FAConstantKey.fa_home_play_tab_show_v2) == 1;
    }

    /**
     * 首页玩tab，是否开启自动上麦处理逻辑
     */
    public static boolean isHomePlayTabAutoLiveEnabled() {
        return getIntConfig(FAConstantKey.fa_home_play_tab_auto_live_enable) == 1;
    }


    /**
     * 玩广场更多tab，中间方框宽高比率
     */
    public static double getHomePlaySquareCoverRatio() {
        return getDoubleConfig(FAConstantKey.fa_home_play_square_cover_ratio);
    }

    /**
     * 玩广场更多tab，中间方框宽高比率
     */
    public static String getHomePlaySquareCoverRatioStr() {
        return getStringConfig(FAConstantKey.fa_home_play_square_cover_ratio_str);
    }

    /**
     * 玩广场tab列表配置
     */
    public static String getPlaySquareHomeTabList() {
        return getStringConfig(FAConstantKey.fx_play_square_home_tab_list);
    }

    public static String getPlantZombiesGiftName() {
        return getStringConfig(FAConstantKey.fx_plant_zombies_giftname);
    }

    public static String getPlantZombiesAppId() {
        return getStringConfig(FAConstantKey.fx_plant_zombies_appId);
    }

    public static String getPlantZombiesToPlayWith() {
        return getStringConfig(FAConstantKey.fx_plant_zombies_toplaywith);
    }

    public static boolean isHomePlaySquareCoverVideoEnabled() {
        return getIntConfig(FAConstantKey.fa_home_play_square_cover_video_enable) == 1;
    }

    /**
     * 玩广场滚动广播条是否开启
     */
    public static boolean isPlaySquareBroadcastEnabled() {
        return getIntConfig(FAConstantKey.fa_play_square_broadcast_enable) == 1;
    }

    public static int getPlaySquareHeadLinesRefresh() {
        return getIntConfig(FAConstantKey.fx_play_square_head_lines_refresh);
    }

    public static int getPlaySquareRoomListRefresh() {
        return getIntConfig(FAConstantKey.fx_play_square_room_list_refresh);
    }

    public static String getWithdrawRecordH5Url() {
        return getStringConfig(FAConstantKey.fx_withdraw_record_h5_url);
    }

    public static boolean isPkLinkStageResultEnabled() {
        return getIntConfig(FAConstantKey.fx_pk_link_stage_result_enable) == 1;
    }

    public static int getFunnyPkOutTime() {
        return getIntConfig(FAConstantKey.fx_funny_pk_out_time);
    }

    public static boolean isPkSupervisionPunishEnabled() {
        return getIntConfig(FAConstantKey.fx_pk_supervision_punish_enable) == 1;
    }

    public static boolean isPkBullyScreenEnabled() {
        return getIntConfig(FAConstantKey.fx_pk_bully_screen_enable) == 1;
    }

    public static boolean isPkLinkBullyScreenEnabled() {
        return getIntConfig(FAConstantKey.fx_pk_link_bully_screen_enable) == 1;
    }

    public static boolean isPkBullyScreenAnchorEnabled() {
        return getIntConfig(FAConstantKey.fx_pk_bully_screen_anchor_enable) == 1;
    }

    public static boolean isPkBullyUntilEndEnabled() {
        return getIntConfig(FAConstantKey.fa_pk_bully_until_end_enable) == 1;
    }

    public static boolean isPkLinkEndAnimEnabled() {
        return getIntConfig(FAConstantKey.fa_pk_link_end_anim) == 1;
    }

    public static boolean isPkBullyScreenCountDownEnabled() {
        return getIntConfig(FAConstantKey.fx_pk_bully_screen_countDown_enable) == 1;
    }

    public static int getPkBullyScreenTime() {
        return getIntConfig(FAConstantKey.fx_pk_bully_screen_time);
    }

    public static boolean isChatMessagePbEnabled() {
        return getIntConfig(FAConstantKey.fx_chat_message_pb_enable) == 1;
    }

    public static boolean isHomeVideoCoverExposureRuleEnabled() {
        return getIntConfig(FAConstantKey.fx_home_video_cover_exposure_rule_enable) == 1;
    }

    /**
     * 明星vip侧边栏入口：非酷狗版始终显示，酷狗版由开关控制
     */
    public static boolean isStarVipSidebarEntranceEnabled() {
        // Outside the Kugou app this is always true, and the config is consulted only inside it.
        return !AppRuntime.isKugouApp() || (getIntConfig(FAConstantKey.fx_starvip_sidebar_entrance_enable) == 1);
    }

    public static boolean isPrRefreshUiMixStreamEnabled() {
        return getIntConfig(FAConstantKey.fx_pr_refresh_ui_mix_stream_enable) == 1;
    }

    public static boolean isRankEntranceOfflineShowEnabled() {
        return getIntConfig(FAConstantKey.fa_rank_entrance_offline_show_enable) == 1;
    }

    public static boolean isRankCoinsShowEnabled() {
        return getIntConfig(FAConstantKey.fa_rank_coins_show_enable) == 1;
    }

    public static String getYinsudaOpenWebViewTips() {
        return getStringConfig(FAConstantKey.fx_yinsuda_openWebivew_tips);
    }

    public static boolean isYinsudaActivityQueryStatusEnabled() {
        return getIntConfig(FAConstantKey.fx_yinsuda_activity_queryStatus) == 1;
    }

    public static boolean isYinsudaWidgetEnabled() {
        return getIntConfig(FAConstantKey.fx_yinsuda_widget_enable) == 1;
    }

    public static int getLiveYinsudaRedLightTipLimitCount() {
        return getIntConfig(FAConstantKey.fx_live_yinsuda_redLight_tipLimitCount);
    }

    public static boolean isGiftLimitedStateEnabled() {
        return getIntConfig(FAConstantKey.fx_gift_limited_state) == 1;
    }

    public static boolean isNftGiftChatMsgEnabled() {
        return getIntConfig(FAConstantKey.fa_nft_gift_chat_msg) == 1;
    }


    public static boolean isMiniPlayGiftShowEnabled() {
        return getIntConfig(FAConstantKey.fx_miniplay_gift_show_enable) == 1;
    }

    public static int getGiftCollectionClassId() {
        return getIntConfig(FAConstantKey.fx_gift_collection_classId);
    }

    public static int getHomeSingerListType() {
        return getIntConfig(FAConstantKey.fa_home_singer_list_type);
    }

    /**
     * 歌房tab banner优先开关
     */
    public static boolean isMusicTabBannerFirstEnabled() {
        return getIntConfig(FAConstantKey.fa_music_tab_banner_first_enable) == 1;
    }


    /**
     * 聊天文字升级开关
     */
    public static boolean isChatTextUpgradeEnabled() {
        return getIntConfig(FAConstantKey.fa_chat_text_upgrade_enable) == 1;
    }

    /**
     * 歌房tab名称
     */
    public static String getHomeSingerListTabName() {
        return getStringConfig(FAConstantKey.fa_home_singer_list_tab_name);
    }

    public static String getScreenShotManufacturerNames() {
        return getStringConfig(FAConstantKey.fa_screen_shot_manufacturer_names);
    }

    public static int getScreenShotMaxMatchTime() {
        return getIntConfig(FAConstantKey.fa_screen_shot_max_match_time);
    }

    /**
     * -1 means "not yet read". If the config itself is negative, the cache never fills and the
     * config is re-read on every call.
     */
    private static int liveRollPrevious = -1;

    public static boolean isLiveRollPrevious() {
        if (liveRollPrevious < 0) {
            liveRollPrevious = getIntConfig(FAConstantKey.fx_live_roll_previous);
        }
        return liveRollPrevious == 1;
    }

    /**
     * Both history flags require the roll-previous switch and a positive max count. This method is
     * true if either the old or the new flag is 1.
     */
    public static boolean isLiveRoomHistoryRollUpShown() {
        if (!isLiveRollPrevious() || getLiveRoomHistoryRollUpMaxCount() <= 0) return false;
        return getIntConfig(FAConstantKey.fx_live_room_history_rollUp_enable) == 1 ||
                getIntConfig(FAConstantKey.fx_live_room_history_rollUp_new_enable) == 1;
    }

    /**
     * This is true only when the new flag is 1 and the old flag is not. When both are 1,
     * isLiveRoomHistoryRollUpShown is true but this is false.
     */
    public static boolean isLiveRoomHistoryRollUpNewOnly() {
        if (!isLiveRollPrevious() || getLiveRoomHistoryRollUpMaxCount() <= 0) return false;
        return getIntConfig(FAConstantKey.fx_live_room_history_rollUp_enable) != 1 &&
                getIntConfig(FAConstantKey.fx_live_room_history_rollUp_new_enable) == 1;
    }

    public static boolean isLiveRoomHistoryClearSuspendEnabled() {
        return getIntConfig(FAConstantKey.fx_live_room_history_clear_suspend_enable) == 1;
    }

    public static boolean isLiveBottomSlideEnabled() {
        return getIntConfig(FAConstantKey.fx_live_bottom_slide_enable) == 1;
    }

    public static int getLiveRoomHistoryRollUpMaxCount() {
        return getIntConfig(FAConstantKey.fx_live_room_history_rollUp_max_count);
    }


    public static String getH5ResDownloadConfig() {
        return getStringConfig(FAConstantKey.fa_common_h5_res_download_config);
    }

    public static boolean isGiftFilterErrorDataEnabled() {
        return getIntConfig(FAConstantKey.fa_gift_filter_error_data_enable) == 1;
    }

    public static boolean isPublicChatEnterRoomNoticeRollEnabled() {
        return getIntConfig(FAConstantKey.fx_liveroom_public_chat_enterroom_notice_roll) == 1;
    }

    public static boolean isTopicCreateBarrageButtonEnabled() {
        return getIntConfig(FAConstantKey.fx_topic_create_barrage_button_enable) == 1;
    }

    private static Boolean h5OfflineInterceptEnabled;

    /**
     * The config value is a threshold against rollPercent(): the flag is on when the roll is below
     * it. The draw happens once and is cached, so the outcome is fixed for the process lifetime.
     */
    public static boolean isH5OfflineInterceptEnabled() {
        if (h5OfflineInterceptEnabled == null) {
            int weight = getIntConfig(FAConstantKey.fa_common_h5_offline_intercept_enable);
            int value = rollPercent();
            h5OfflineInterceptEnabled = value < weight;
        }
        return h5OfflineInterceptEnabled;
    }

    /**
     * 直播间预加载开关，最大为1
     * 0：不预加载
     * 1：预加载
     */
    public static int getLiveRoomPreInflateMode() {
        // Outside the live-room group this always returns 0. Values above 1 are clamped to 1; zero
        // and negative config values are returned unchanged.
        boolean isOptIn = isLiveRoomOptInRange();
        if (!isOptIn) return 0;
        int result = getIntConfig(FAConstantKey.fx_live_room_pre_inflate_mode);
        if (result > 1) result = 1;
        return result;
    }

    /**
     * 直播间类预加载
     * return 1：开启       2：关闭        0：不开启，保持原样
     */
    public static int getPreloadClassModeResult() {
        // Returns 0 outside the live-room group or when the range is -1. Otherwise it returns 1
        // when userId % 10 is at most the range, and 2 when it is above. For example, id 1237 with
        // range 5 gives 7, so it returns 2.
        boolean isOptIn = isLiveRoomOptInRange();
        if (!isOptIn) return 0;
        int range = getIntConfig(FAConstantKey.fx_preload_class_mode_range);
        if (range == -1) {
            return 0;
        } else {
            int mod = (int) (GlobalUser.getUserId() % 10);
            return mod <= range ? 1 : 2;
        }
    }

    /**
     * 直播间类包分离验证
     */
    public static boolean isPreloadClassPackageTestEnabled() {
        return getIntConfig(FAConstantKey.fx_preload_class_package_test) == 1;
    }

    public static boolean isLiveRoomDelegateLifecycleEnabled() {
        return getIntConfig(FAConstantKey.fx_live_room_delegate_lifecycle) == 1 && isLiveRoomOptInRange();
    }

    /**
     * 直播间分流范围
     * 用户标识对10取余后不大于该值的用户分流到实验组
     */
    public static boolean isLiveRoomOptInRange() {
        // A user is in the group when userId % 10 is at most the config value. For example, id
        // 1234 gives 4, which is in range 5 but not range 3. A range of 9 includes every
        // non-negative id. Java's % keeps the sign, so a negative id gives a negative remainder
        // and is included for any range of at least that remainder.
        int mod = (int) (GlobalUser.getUserId() % 10);
        return mod <= getIntConfig(FAConstantKey.fx_live_room_opt_range);
    }

    public static boolean isBeautyMakeupCoverEnabled() {
        return getIntConfig(FAConstantKey.fx_beauty_makeup_cover) == 1;
    }

    /**
     * 灵气气球神秘盒子开关
     */
    public static boolean isBalloonMysteryBoxEnabled() {
        return getIntConfig(FAConstantKey.fx_balloon_mysterybox_enable) == 1;
    }

    private static Boolean faelvAnimateEnabled;

    /**
     * 新功能-随机动画-法则动画
     */
    public static boolean isFaelvAnimateEnabled() {
        if (faelvAnimateEnabled == null) {
            try {
                int weight = getIntConfig(FAConstantKey.fa_faelv_animate_enable);
                // The roll is taken once, so a device stays in the same bucket until the process
                // restarts.
                int value = rollPercent();
                boolean isWeight = value < weight;
                // 按系统版本黑名单过滤
                String strSystem = getStringConfig(FAConstantKey.fa_faelv_system_blacklist);
                boolean isSystemVerson = false;
                if (!TextUtils.isEmpty(strSystem)) {
                    String androidSdk = String.valueOf(Build.VERSION.SDK_INT);
                    String[] sdkArr = strSystem.split(",");
                    if (sdkArr != null && sdkArr.length > 0) {
                        for (String sdk : sdkArr) {
                            // Blacklist entries have their spaces removed before comparison, so
                            // "29, 30" matches SDK 30.
                            if (androidSdk.equals(sdk.replaceAll(" ", ""))) {
                                isSystemVerson = true;
                                break;
                            }
                        }
                    }
                }
                // 按机型黑名单过滤
                String strModel = getStringConfig(FAConstantKey.fa_faelv_model_blacklist);
                boolean isModel = false;
                if (!TextUtils.isEmpty(strModel)) {
                    String model = DeviceUtils.getModel();
                    String[] modelArr = strModel.split(",");
                    if (modelArr != null && modelArr.length > 0) {
                        for (String md : modelArr) {
                            // The model itself is not stripped of spaces, so a config entry can
                            // only match a model that has no spaces. The comparison ignores case.
                            if (model.equalsIgnoreCase(md.replaceAll(" ", ""))) {
                                isModel = true;
                                break;
                            }
                        }
                    }
                }
                faelvAnimateEnabled = isWeight && !isSystemVerson && !isModel;
            } catch (Exception e) {
                faelvAnimateEnabled = false;
            }
        }
        return faelvAnimateEnabled;
    }

    /**
     * 自动播放尺寸变化开关
     */
    public static boolean isAutoPlaySizeChangeEnabled() {
        return getIntConfig(FAConstantKey.fa_autoplay_size_change_enable) == 1;
    }

    /**
     * 获取上报项次数及时间的间隔
     */
    public static long getAiReportReqCountInterval() {
        return getLongConfig(FAConstantKey.fa_ai_report_req_count_interval);
    }

    /**
     * 获取可发送的公聊信息时间（毫秒）
     */
    public static long getPublicChatMsgSendDuration() {
        // Config is in seconds. The multiplication is in long, so 30 gives 30000 ms without int
        // overflow.
        return getLongConfig(FAConstantKey.fx_public_chat_msg_send_duration) * 1000L;
    }


    /**
     * 直播间返回看上次直播，优化是否Enable
     */
    public static boolean isLiveRoomBackLastRoomV2Enabled() {
        return getIntConfig(FAConstantKey.fx_live_room_back_last_room_v2_enable) == 1;
    }

    public static boolean isVirtualShopHorizontalSupported() {
        return getIntConfig(FAConstantKey.fx_virtual_shop_horizontal_support) == 1;
    }

    /*
     * 鉴宝游戏PC直播最长等待时间
     * */
    public static int getRoomGameJianbaoPcLiveMaxWaitTime() {
        return getIntConfig(FAConstantKey.fx_room_game_jianbao_pc_live_max_wait_time);
    }

    public static int getRoomGameJianbaoResultShowTime() {
        return getIntConfig(FAConstantKey.fx_room_game_jianbao_result_show_time);
    }

    public static int getRoomGameJianbaoUpdateTimeInterval() {
        return getIntConfig(FAConstantKey.fx_room_game_jianbao_update_time_interval);
    }

    public static String getRoomGameJianbaoH5Url() {
        return getStringConfig(FAConstantKey.fx_room_game_jianbao_h5_url);
    }

    public static boolean isRoomGameJianbaoEnabled() {
        return getIntConfig(FAConstantKey.fx_room_game_jianbao_enable) == 1;
    }

    public static boolean isRoomGameDrumEnabled() {
        return getIntConfig(FAConstantKey.fx_room_game_drum_enable) == 1;
    }

    public static boolean isMusicBlindBoxGameEnabled() {
        return getIntConfig(FAConstantKey.fx_music_blind_box_game_enable) == 1;
    }

    public static boolean isCommonGiftGameEnabled() {
        return getIntConfig(FAConstantKey.fx_common_gift_game_enable) == 1;
    }

    public static boolean isDoubleNewUserFilterUiEnabled() {
        return getIntConfig(FAConstantKey.fx_double_new_user_fillter_ui_enable) == 1;
    }

    public static boolean isGameGiftOriginEnabled() {
        return getIntConfig(FAConstantKey.fx_game_gift_origin_enable) == 1;
    }

    public static boolean isPkLinkShowWishList() {
        return getIntConfig(FAConstantKey.fa_pk_link_show_wish_list) == 1;
    }

    /**
     * This is not the negation of isPkLinkShowWishList. Any config value other than 0 or 1 makes
     * both methods false.
     */
    public static boolean isPkLinkWishListHidden() {
        return getIntConfig(FAConstantKey.fa_pk_link_show_wish_list) == 0;
    }

    public static boolean isPkLinkPopularityClickEnabled() {
        return getIntConfig(FAConstantKey.fx_pk_link_popularity_click_enable) == 1;
    }

    public static int getRoomGameJianbaoResultPushToShowTime() {
        return getIntConfig(FAConstantKey.fx_room_game_jianbao_result_push_to_show_time);
    }

    public static int getRoomGameJianbaoAfterIdentificationToDismissTime() {
        return getIntConfig(FAConstantKey.fx_room_game_jianbao_after_identification_to_dismiss_time);
    }

    /*
     * 是否开启对应的关系进度间隔功能
     * */
    public static boolean isFollowIntimacyShowModeActive() {
        // Any positive value activates the mode, not just 1.
        return getIntConfig(FAConstantKey.fx_follow_intimacy_show_mode) > 0;
    }

    /*获取进度类型自动更新间隔时间*/
    public static long getFollowIntimacyTypeAutoRefreshInterval() {
        // The multiplication is done in int before widening to long. Values above 2147483 seconds
        // overflow, for example 3000000 seconds wraps to a negative number.
        return getIntConfig(FAConstantKey.fx_follow_intimacy_type_auto_refresh_interval) * 1000;
    }

    /*亲密度游戏是否开启*/
    public static boolean isIntimacyGameEnabled() {
        return getIntConfig(FAConstantKey.fx_intimacy_game_enable) == 1;
    }

    /*亲密度游戏最短间隔时间*/
    public static long getIntimacyGameIntervalTime() {
        // Seconds to milliseconds, computed in int like the interval above, so 60 gives 60000.
        return getIntConfig(FAConstantKey.fx_intimacy_game_interval_time) * 1000;
    }

    /*亲密度游戏每天次数*/
    public static int getIntimacyGameTotalTimesDay() {
        return getIntConfig(FAConstantKey.fx_intimacy_game_total_times_day);
    }

    /*是否开启新用户专属礼物的功能*/
    public static boolean isNewUserLuckyGiftEnabled() {
        return getIntConfig(FAConstantKey.fx_new_user_lucky_gift_enable) == 1;
    }

    /*每次进入房间看播时间*/
    public static int getNewUserLuckyGiftWatchTime() {
        return getIntConfig(FAConstantKey.fx_new_user_lucky_gift_watch_time);
    }

    private static Boolean mpLiveMicControllerEnabled;

    /*小程序直播是否下发麦控信息*/
    public static boolean isMpLiveMicControllerEnabled() {
        // Outside the Kugou app this always returns false, and nothing is cached. Inside it, the
        // first config read is cached for the process.
        if (!CoreProvider.isKugouApp()) return false;
        if (mpLiveMicControllerEnabled == null) {
            mpLiveMicControllerEnabled = getIntConfig(FAConstantKey.fx_mp_live_mic_controller_enable) == 1;
        }
        return mpLiveMicControllerEnabled;
    }

    private static Boolean normalLiveMicControllerEnabled;

    /*普通直播是否下发麦控信息*/
    public static boolean isNormalLiveMicControllerEnabled() {
        // Same caching rule as isMpLiveMicControllerEnabled: always false outside the Kugou app,
        // read once inside it.
        if (!CoreProvider.isKugouApp()) return false;
        if (normalLiveMicControllerEnabled == null) {
            normalLiveMicControllerEnabled = getIntConfig(FAConstantKey.fx_normal_live_mic_controller_enable) == 1;
        }
        return normalLiveMicControllerEnabled;
    }

    public static boolean isLiveRoomFirstChargePlanEnabled() {
        return getIntConfig(FAConstantKey.fx_liveroom_first_charge_plan_enable) == 1;
    }

    /**
     * A negative config value falls back to 10 seconds, so it returns 10000 ms. Zero is kept and
     * returns 0.
     */
    public static long getLiveRoomFirstChargeEnterInterval() {
        int result = getIntConfig(FAConstantKey.fx_liveroom_first_charge_enter_interval);
        if (result < 0) {
            result = 10;
        }
        return result * 1000;
    }

    /**
     * A negative config value falls back to 3 minutes, 180 * 1000 = 180000 ms. Zero is kept. The
     * multiplication is in int before widening.
     */
    public static long getLiveRoomFirstChargeKanInterval() {
        int result = getIntConfig(FAConstantKey.fx_liveroom_first_charge_kan_interval);
        if (result < 0) {
            result = 3 * 60;
        }
        return result * 1000;
    }

    public static boolean isFoldScreenEnabled() {
        return getIntConfig(FAConstantKey.fx_fold_screen_enable) == 1;
    }

    public static boolean isFoldScreenHomeFixEnabled() {
        return getIntConfig(FAConstantKey.fx_fold_screen_home_fix_enable) == 1;
    }

    /**
     * 红包时间限制 fa_red_package_time_limit
     */
    public static int redPackageTimeLimit() {
        // The int read is returned unchanged. Unlike popRewardH5DialogBarrierTime, there is no
        // lower bound, so zero or a negative value reaches the caller as is.
        return getIntConfig(FAConstantKey.fa_red_package_time_limit);
    }

    /**
     * 红包展示次数限制 fa_red_package_show_times_limit
     */
    public static int redPackageShowTimesLimit() {
        return getIntConfig(FAConstantKey.fa_red_package_show_times_limit);
    }

    /**
     * 粉丝团引导气泡停留时间 fx_fansclub_popview_stay_time
     */
    public static int fansclubPopviewStayTime() {
        return getIntConfig(FAConstantKey.fx_fansclub_popview_stay_time);
    }

    /**
     * 粉丝团引导气泡忽略时间 fx_fansclub_popview_ignore_time
     */
    public static int fansclubPopviewIgnoreTime() {
        return getIntConfig(FAConstantKey.fx_fansclub_popview_ignore_time);
    }

    /**
     * 粉丝团显示当天通话次数 fa_fansclub_today_call_times_show
     */
    public static boolean fansclubTodayCallTimesShow() {
        // Only the exact value 1 turns a switch on; 0, 2 and -1 all read as off. Every boolean
        // switch in this class that compares with 1 follows the same rule.
        return getIntConfig(FAConstantKey.fa_fansclub_today_call_times_show) == 1;
    }

    /**
     * 粉丝团红包开启引导 fa_fansclub_red_open_intro_show
     */
    public static boolean fansclubRedOpenIntroShow() {
        return getIntConfig(FAConstantKey.fa_fansclub_red_open_intro_show) == 1;
    }

    /**
     * 发言区域显示入场提示 fa_fansclub_enter_room_chat_notice_show
     */
    public static boolean fansclubEnterRoomChatNoticeShow() {
        return getIntConfig(FAConstantKey.fa_fansclub_enter_room_chat_notice_show) == 1;
    }

    /**
     * 发言区域显示通话粉丝勋章 fa_fansclub_chat_area_caller_medal_show
     */
    public static boolean fansclubChatAreaCallerMedalShow() {
        return getIntConfig(FAConstantKey.fa_fansclub_chat_area_caller_medal_show) == 1;
    }

    /**
     * 房间外通话通知 fa_fansclub_out_room_call_notice_show
     */
    public static boolean fansclubOutRoomCallNoticeShow() {
        return getIntConfig(FAConstantKey.fa_fansclub_out_room_call_notice_show) == 1;
    }

    /**
     * 我的关注Tab召回主播开关
     */
    public static boolean anchorRecallFollowTabShow() {
        return getIntConfig(FAConstantKey.fx_anchor_recall_follow_tab_show) == 1;
    }

    /**
     * 关注列表召回主播开关
     */
    public static boolean anchorRecallFollowListShow() {
        // In express edition 2 this switch is always off, and the config key is not read at all,
        // so no config value can turn it on there.
        if(ExpressEdition.isExpressEdition()) {
            return false;
        }
        return getIntConfig(FAConstantKey.fx_anchor_recall_follow_list_show) == 1;
    }

    /**
     * 召回正在直播中的主播
     */
    public static boolean anchorRecallLiveShow() {
        return getIntConfig(FAConstantKey.fx_anchor_recall_live_show) == 1;
    }

    /**
     * 搜索主播召回至搜索列表
     */
    public static boolean anchorRecallSearchShow() {
        return getIntConfig(FAConstantKey.fx_anchor_recall_search_show) == 1;

    }

    /**
     * 首页弹窗召回主播开关
     */
    public static boolean anchorRecallHomeAlertShow() {
        return getIntConfig(FAConstantKey.fx_anchor_recall_home_alert_show) == 1;
    }

    /**
     * 我的页显示召回主播入口
     */
    public static boolean anchorRecallMyTabShow() {
        // As in anchorRecallFollowListShow, express edition 2 forces false before the config key
        // is read.
        if(ExpressEdition.isExpressEdition()) {
            return false;
        }
        return getIntConfig(FAConstantKey.fx_anchor_recall_my_tab_show) == 1;
    }

    /**
     * 首页召回主播弹窗次数
     */
    public static int anchorRecallHomeAlertTimes() {
        return getIntConfig(FAConstantKey.fx_anchor_recall_home_alert_times);
    }

    /**
     * 守护召回主播首页弹窗开关
     * 参数值为1时开启
     */
    public static boolean goldUserRecallHomeAlertShow() {
        return getIntConfig(FAConstantKey.fx_gold_user_recall_home_alert_show) == 1;
    }

    /**
     * 守护召回主播消息列表开关
     * 参数值为1时开启
     */
    public static boolean goldUserRecallMessageListShow() {
        return getIntConfig(FAConstantKey.fx_gold_user_recall_message_list_show) == 1;
    }

    /**
     * 守护召回主播，h5跳转主页是否弹窗开关
     * 参数值为1时开启
     */
    public static boolean goldUserRecallH5JumpHomeAlertShow() {
        return getIntConfig(FAConstantKey.fx_gold_user_recall_H5_jump_home_alert_show) == 1;
    }

    /**
     * 守护召回主播首页弹窗次数
     */
    public static int goldUserRecallHomeAlertTimes() {
        // Returned unchanged, with no clamping; zero or a negative count reaches the caller as is.
        return getIntConfig(FAConstantKey.fx_gold_user_recall_home_alert_times);
    }

    /**
     * 守护召回主播首页弹窗天数
     */
    public static int goldUserRecallHomeAlertDays() {
        // Returned unchanged, with no clamping; zero or a negative day count reaches the caller as
        // is.
        return getIntConfig(FAConstantKey.fx_gold_user_recall_home_alert_days);
    }

    /**
     * 主播订阅首页弹窗次数
     */
    public static int starSubscribeHomeAlertTimes() {
        return getIntConfig(FAConstantKey.fx_star_subscribe_home_alert_times);
    }

    /**
     * 关注tab，主界面优化
     * 参数值为1时开启
     */
    public static boolean followListStyleOptimizeMain() {
        // Express edition 2 forces this off before the config key is read.
        if(ExpressEdition.isExpressEdition()) {
            return false;
        }
        return getIntConfig(FAConstantKey.fx_follow_list_style_optimize_main_key) == 1;
    }

    /**
     * 关注tab，打赏优化
     * 参数值为1时开启
     */
    public static boolean followListStyleOptimizeReward() {
        return getIntConfig(FAConstantKey.fx_follow_list_style_optimize_reward_key) == 1;
    }

    /**
     * 关注tab，进厅优化
     * 参数值为1时开启
     */
    public static boolean followListStyleOptimizeEnterRoom() {
        return getIntConfig(FAConstantKey.fx_follow_list_style_optimize_enterroom_key) == 1;
    }

    /**
     * 关注tab，亲密度优化
     * 参数值为1时开启
     */
    public static boolean followListStyleOptimizeIntimacy() {
        return getIntConfig(FAConstantKey.fx_follow_list_style_optimize_intimacy_key) == 1;
    }

    /**
     * 关注tab，推荐位优化
     * 参数值为1时开启
     */
    public static boolean followListStyleOptimizeRecommend() {
        return getIntConfig(FAConstantKey.fx_follow_list_style_optimize_recommend_key) == 1;
    }

    /**
     * 关注tab，标签修正
     * 参数值为1时开启
     */
    public static boolean followListStyleOptimizeTagFix() {
        return getIntConfig(FAConstantKey.fx_follow_list_style_optimize_tag_fix_key) == 1;
    }

    /**
     * 关注tab，订阅优化-顶部订阅
     * 参数值为1时开启
     */
    public static boolean followListSubscribeMain() {
        return getIntConfig(FAConstantKey.fx_follow_list_subscribe_main_key) == 1;
    }

    /**
     * 关注tab，订阅优化-订阅按钮
     * 参数值为1时开启
     */
    public static boolean followListSubscribeEntrance() {
        // Express edition 2 forces this off before the config key is read. The other subscribe
        // switches, apart from followListSubscribeRecall, have no such override.
        if(ExpressEdition.isExpressEdition()) {
            return false;
        }
        return getIntConfig(FAConstantKey.fx_follow_list_subscribe_entrance_key) == 1;
    }

    /**
     * 关注tab，订阅优化-召回流程
     * 参数值为1时开启
     */
    public static boolean followListSubscribeRecall() {
        // Express edition 2 forces this off before the config key is read.
        if(ExpressEdition.isExpressEdition()) {
            return false;
        }
        return getIntConfig(FAConstantKey.fx_follow_list_subscribe_recall_key) == 1;
    }

    /**
     * 关注tab，订阅优化-首页弹窗
     * 参数值为1时开启
     */
    public static boolean followListSubscribeHomeAlert() {
        return getIntConfig(FAConstantKey.fx_follow_list_subscribe_home_alert_key) == 1;
    }

    /**
     * 关注tab，订阅挂件回访列表
     * 参数值为1时开启
     */
    public static boolean followListCallbackStarWidget() {
        return getIntConfig(FAConstantKey.fx_follow_list_callback_star_widget_key) == 1;
    }

    /**
     * 关注订阅升级，订阅模块-顶部订阅位
     * 参数值为1时开启
     */
    public static boolean subscribe2Main() {
        return getIntConfig(FAConstantKey.fx_subscribe2_main_key) == 1;
    }

    /**
     * 关注订阅升级，订阅模块-房间内
     * 参数值为1时开启
     */
    public static boolean subscribe2LiveRoom() {
        return getIntConfig(FAConstantKey.fx_subscribe2_live_room_key) == 1;
    }

    /**
     * 关注订阅升级，订阅模块-未开播房间
     * 参数值为1时开启
     */
    public static boolean subscribe2OfflineRoom() {
        return getIntConfig(FAConstantKey.fx_subscribe2_offline_room_key) == 1;
    }

    /**
     * 关注订阅升级，订阅模块-动态页入口
     * 参数值为1时开启
     */
    public static boolean subscribe2DynamicPage() {
        return getIntConfig(FAConstantKey.fx_subscribe2_dynamic_page_key) == 1;
    }

    /**
     * 关注订阅升级，订阅模块-关注列表入口
     * 参数值为1时开启
     */
    public static boolean subscribe2FollowList() {
        return getIntConfig(FAConstantKey.fx_subscribe2_follow_list_key) == 1;
    }

    /**
     * 关注订阅升级，订阅模块-短视频入口
     * 参数值为1时开启
     */
    public static boolean subscribe2ShortVideo() {
        return getIntConfig(FAConstantKey.fx_subscribe2_short_video_key) == 1;
    }

    public static boolean amusementCityFunctionEnable() {
        return getIntConfig(FAConstantKey.fx_amusement_city_function_enable) == 1;
    }

    public static boolean homeNearTabRankNewEnable() {
        return getIntConfig(FAConstantKey.fx_home_near_tab_rank_new_enable) == 1;
    }

    /**
     * 关注订阅升级，订阅模块-添加日程
     * 参数值为1时开启
     */
    public static boolean subscribe2AddSchedule() {
        return getIntConfig(FAConstantKey.fx_subscribe2_add_schedule_key) == 1;
    }

    public static boolean accompanyRecordInteract() {
        return getIntConfig(FAConstantKey.fa_accompany_record_interact_key) == 1;
    }

    public static boolean accompanyRecordInteractPush() {
        return getIntConfig(FAConstantKey.fa_accompany_record_interact_push_key) == 1;
    }

    public static int accompanyRecordFollowCoverPriority() {
        // Returned unchanged, as an int rather than a switch, so callers get the raw configured
        // priority.
        return getIntConfig(FAConstantKey.fa_accompany_record_follow_cover_priority_key);
    }

    public static int bookLiveRoomFirstTime() {
        // Returned unchanged, with no unit conversion, unlike mobileLiveAutoPlaySongModeDelayTime,
        // which multiplies by 1000.
        return getIntConfig(FAConstantKey.fx_book_live_room_first_time_key);
    }

    public static int bookLiveRoomSecondTime() {
        // Returned unchanged, with no unit conversion applied.
        return getIntConfig(FAConstantKey.fx_book_live_room_second_time_key);
    }

    public static boolean searchFoldAdapt() {
        return getIntConfig(FAConstantKey.fx_search_fold_adapte_key) == 1;
    }

    public static boolean followTabPreloadEnable() {
        // followTabRequestAheadEnable reads this first, so turning this off also turns
        // request-ahead off.
        return getIntConfig(FAConstantKey.fx_follow_tab_preload_enable) == 1;
    }

    /**
     * 仅在关注tab预加载开启时生效
     */
    public static boolean followTabRequestAheadEnable() {
        // && short-circuits. When preload is off, the request-ahead key is never read and the
        // result is false whatever that key holds.
        return followTabPreloadEnable() && getIntConfig(FAConstantKey.fx_follow_tab_request_ahead_enable) == 1;
    }

    public static int followTabCacheValidTime() {
        return getIntConfig(FAConstantKey.fx_follow_tab_cache_valid_time);
    }

    public static int followTabPollMinTime() {
        return getIntConfig(FAConstantKey.fx_follow_tab_poll_min_time);
    }

    /**
     * 是否申请麦克风权限
     */
    public static boolean partyApplyMicAuthEnable() {
        return getIntConfig(FAConstantKey.fa_party_apply_mic_auth_enable) == 1;
    }


    /**
     * 游戏协议默认勾选
     */
    public static boolean gameProtocolDefaultSelected() {
        return getIntConfig(FAConstantKey.fa_game_protocol_default_selected) == 1;
    }

    /**
     * 首页红包Tab显示图标
     */
    public static boolean homeRedPacketTabShowIcon() {
        return getIntConfig(FAConstantKey.fx_home_red_packet_tab_show_icon) == 1;
    }


    /**
     * 周周星游戏全局开关
     */
    public static boolean weekGameEnable() {
        return getIntConfig(FAConstantKey.fx_week_game_enable) == 1;
    }

    /**
     * 周周星游戏挂件开关
     */
    public static boolean weekGameWidgetEnable() {
        return getIntConfig(FAConstantKey.fx_week_game_widget_enable) == 1;
    }


    /**
     * fx_pop_reward_enable
     *
     * @return 悬赏任务的总开关
     */
    public static boolean popRewardEnable() {
        return getIntConfig(FAConstantKey.fx_pop_reward_enable) == 1;
    }

    /**
     * fx_pop_reward_exclusive_enable
     *
     * @return 悬赏任务独占式的开关
     */
    public static boolean popRewardExclusiveEnable() {
        return getIntConfig(FAConstantKey.fx_pop_reward_exclusive_enable) == 1;
    }


    /**
     * fx_pop_main_home_dialog_gloable_enable
     *
     * @return 首页运营弹窗全局开关
     */
    public static boolean popMainHomeDialogGlobalEnable() {
        return getIntConfig(FAConstantKey.fx_pop_main_home_dialog_gloable_enable) == 1;
    }

    /**
     * fx_game_getframecount_in_other_thread_enable
     *
     * @return 小游戏在其他线程获取帧数的开关
     */
    public static boolean gameGetFrameCountInOtherThreadEnable() {
        return getIntConfig(FAConstantKey.fx_game_getframecount_in_other_thread_enable) == 1;
    }


    /**
     * fx_pop_reward_dialog_show_count
     */
    public static int popRewardDialogShowCount() {
        return getIntConfig(FAConstantKey.fx_pop_reward_dialog_show_count);
    }

    /**
     * fx_pop_reward_h5_dialog_barrier_time
     *
     * @return H5显示与之前弹窗的显示间隔，最小1000
     */
    public static long popRewardH5DialogBarrierTime() {
        // Configured values of 1000 or less, including zero and negatives, become 1000. For
        // example, 0 gives 1000, 500 gives 1000, 1000 gives 1000 and 1500 gives 1500. Only values
        // above 1000 pass through unchanged.
        long time = getLongConfig(FAConstantKey.fx_pop_reward_h5_dialog_barrier_time);
        return time <= 1000 ? 1000 : time;
    }


    /**
     * fx_pop_reward_shouldBlockExclusive_enable
     *
     * @return 接口层吃掉独占式的开关
     */
    public static boolean popRewardShouldBlockExclusiveEnable(){
        return getIntConfig(FAConstantKey.fx_pop_reward_shouldBlockExclusive_enable) == 1;
    }


    /**
     * fx_pop_reward_suport_h5_dialog_enable
     *
     * @return 是否支持H5的运营类弹窗
     */
    public static boolean popRewardSupportH5DialogEnable(){
        return getIntConfig(FAConstantKey.fx_pop_reward_suport_h5_dialog_enable) == 1;
    }


    /**
     * fx_pop_reward_dialog_request_after_login
     *
     * @return 登录后是否请求运营类弹窗
     */
    public static boolean popRewardDialogRequestAfterLogin(){
        return getIntConfig(FAConstantKey.fx_pop_reward_dialog_request_after_login) == 1;
    }


    /**
     *  周周星详情页的url
     */

    public static String weekGameUrl() {
        return getStringConfig(FAConstantKey.fx_week_game_url);
    }

    /**
     *  周周星分享标题
     */
    public static String weekGameShareTitle() {
        return getStringConfig(FAConstantKey.fx_week_game_share_title);
    }

    /**
     *   周周星分享描述
     */
    public static String weekGameShareDes() {
        return getStringConfig(FAConstantKey.fx_week_game_share_des);
    }

    /**
     * 分享的bottom的背景图片地址
     */

    public static String weekGameShareBottomBg() {
        return getStringConfig(FAConstantKey.fx_week_game_share_bottom_bg);
    }

    /**
     *  周周星分享content的背景图片地址
     */
    public static String weekGameShareContentBg() {
        return getStringConfig(FAConstantKey.fx_week_game_share_content_bg);
    }

    /**
     *  周周星分享朋友圈的背景图片地址
     */
    public static String weekGameSharePengyouquan() {
        return getStringConfig(FAConstantKey.fx_week_game_share_pengyouquan);
    }

    /**
     *  周周星分享微信的图片背景
     */
    public static String weekGameShareWeixin() {
        return getStringConfig(FAConstantKey.fx_week_game_share_weixin);
    }

    public static String weekGameTicketBg() {
        return getStringConfig(FAConstantKey.fx_week_game_ticket_bg);
    }

    public static String weekGameTicketBiaoqian() {
        return getStringConfig(FAConstantKey.fx_week_game_ticket_biaoqian);
    }

    public static String weekGameTicketBt() {
        return getStringConfig(FAConstantKey.fx_week_game_ticket_bt);
    }

    public static String weekGameTicketGuang() {
        return getStringConfig(FAConstantKey.fx_week_game_ticket_guang);
    }

    /**
     * 战国V1开关
     */
    public static boolean zhanGuoGroupV1Enable() {
        return getIntConfig(FAConstantKey.fx_zhan_guo_group_v1_enable) == 1;
    }

    public static boolean zhanGuoGroupRightBottomWidgetHide(){
        // True only when the value is exactly 1, so any other value leaves the widget shown.
        return getIntConfig(FAConstantKey.fx_zhan_guo_group_right_bottom_widget_hide) == 1;
    }

    public static boolean miniProgramShowExitContent() {
        return getIntConfig(FAConstantKey.fx_mini_program_show_exit_content) == 1;
    }

    public static int liveScrollMinFilingDistance() {
        // Returned unchanged, with no lower bound.
        return getIntConfig(FAConstantKey.fx_live_scroll_min_filing_distance);
    }


    /**
     * 是否异步发送BI事件
     */
    public static boolean biEventAsyncEnable(){
        return getIntConfig(FAConstantKey.fx_bi_event_async_enable) == 1;
    }

    /**
     * 动态内容固定显示
     */
    public static boolean dynamicsContentShowFixed(){
        return getIntConfig(FAConstantKey.fx_dynamics_content_show_fixed)==1;
    }

    // AB测试
    private static Boolean abTestRealTimeTitleNewStyle;
    /**
     * 首页实时标题新样式开关，首次读取后缓存
     */
    public static boolean abTestHomeRealTimeTitleNewStyleEnable(){
        // A nullable Boolean is used so that null means "not read yet". Once set, the value stays
        // fixed for the life of the process, and later changes to the config key have no effect
        // here.
        if(abTestRealTimeTitleNewStyle == null) {
            // The comparison with 1 runs once. A value of 0, 2 or -1 on the first call caches
            // false for good.
            abTestRealTimeTitleNewStyle = getIntConfig(FAConstantKey.fx_abtest_home_real_time_title_new_style_enable) == 1;
        }
        return abTestRealTimeTitleNewStyle;
    }

    public static int kgLiveAdImagePlayTime() {
        return getIntConfig(FAConstantKey.fa_kg_live_ad_image_play_time);
    }

    public static boolean freeFlowAuthorizeEnable(){
        return getIntConfig(FAConstantKey.fx_free_flow_authorize_enable) == 1;
    }

    public static int freeFlowAuthorizeDialogLimit() {
        return getIntConfig(FAConstantKey.fx_free_flow_authorize_dialog_limit);
    }

    public static String freeFlowAuthorizeDialogBg() {
        return getStringConfig(FAConstantKey.fx_free_flow_authorize_dialog_bg);
    }

    public static boolean castleStatisticSoldierTimeEnable() {
        return getIntConfig(FAConstantKey.fx_castle_statistic_soldier_time_enable) == 1;
    }

    public static boolean roomCastlePkPrizeEnable() {
        return getIntConfig(FAConstantKey.fx_room_castle_pk_prize_enable) == 1;
    }

    public static int roomCastlePkRestoreVideoDefaultDelayTime() {
        // Returned as an int, with no unit conversion and no lower bound.
        return getIntConfig(FAConstantKey.fx_room_castle_pk_restore_video_default_delay_time);
    }

    public static String roomCastlePkGiftBubbleJumpUrl() {
        return getStringConfig(FAConstantKey.fx_room_castle_pk_gift_bubble_jump_url);
    }

    public static String roomCastlePkStarLevelJumpUrl() {
        return getStringConfig(FAConstantKey.fx_room_castle_pk_star_level_jump_url);
    }

    public static String multiconnectCertificationUrl() {
        return getStringConfig(FAConstantKey.fx_multiconnect_certification_url);
    }

    /**
     * 直播间自动播放歌曲模式开关
     */
    public static boolean liveRoomAutoPlaySongModeEnable() {
        return getIntConfig(FAConstantKey.fx_live_room_auto_play_song_mode_enable) == 1;
    }

    /**
     * 移动端直播中，自动播放歌曲模式倒计时<br/>
     * 返回毫秒数，即最终值已经乘过1000；<br/>
     */
    public static long mobileLiveAutoPlaySongModeDelayTime() {
        // The 1000L literal makes this a long multiplication, so the product cannot overflow int.
        // For example, 5 gives 5000 ms, and 3000000 gives 3000000000 ms, which is above
        // Integer.MAX_VALUE and would wrap negative in int arithmetic.
        return getIntConfig(FAConstantKey.fx_mobile_live_auto_play_song_mode_delay_time) * 1000L;
    }

    /**
     * 获取直播房间播放的无版权歌曲URL<br/>
     */
    public static String liveRoomPlayNoCopyrightSongUrl() {
        return getStringConfig(FAConstantKey.fx_live_room_play_no_copyright_song_url);
    }

    public static String liveRoomPlayNoCopyrightSongPeople() {
        return getStringConfig(FAConstantKey.fx_live_room_play_no_copyright_song_people);
    }

    public static String liveRoomPlayNoCopyrightSongFire() {
        return getStringConfig(FAConstantKey.fx_live_room_play_no_copyright_song_fire);
    }

    public static String roomInteractiveGameGiftQueueHtml() {
        return getStringConfig(FAConstantKey.fx_room_interactive_game_gift_queue_html);
    }

    public static boolean mipushKeepAliveEnable() {
        return getIntConfig(FAConstantKey.fx_mipush_keep_alive_enable) == 1;
    }

    /**
     * Filled at most once, inside beautyFilterUrlMap, while holding this map's own monitor. Its
     * contents after that are whatever the single load left, either the full set or empty.
     */
    private static final Map<String, String> filterZipUrls = new HashMap<>();
    /**
     * Becomes true after the first load attempt, whether it succeeded or failed, and is never
     * reset.
     */
    private static volatile boolean filterUrlsLoaded = false;

    /**
     * 美颜滤镜包地址映射：内置默认项，再追加配置中以";"分隔、","分隔键值的项；解析出错时清空
     */
    public static Map<String, String> beautyFilterUrlMap() {
        // Double-checked load. The unlocked check skips the lock on every call after the first
        // load. Because the flag is volatile and is written only after the map is filled, a thread
        // that reads true also sees every entry put before that write.
        if (!filterUrlsLoaded) {
            synchronized (filterZipUrls) {
                // Checked again inside the lock so that a thread that was waiting here does not
                // add all the entries a second time once the first thread releases the lock.
                if (!filterUrlsLoaded) {
                    try {
                        // Read before the built-in pairs go in, but used only after them. A config
                        // pair whose key matches a built-in key therefore replaces the built-in
                        // value. A null string here fails at the split below and lands in the
                        // catch.
                        String beautyBlock = getStringConfig(FAConstantKey.fx_beauty_block);

                        // Built-in pairs, each mapping one filter package address to another.
                        // These go in first, so any pair from the config string with the same key
                        // overrides the value set here.
                        filterZipUrls.put( "https://filter-cdn.example/0b0f13f2dff8acc58a4bb206154d5df4.zip",
                                "https://file-cdn.example/10d7374e367305fe5694aecfc41d6424.zip");

                        filterZipUrls.put("https://filter-cdn.example/07c38e7c334d69858cb7e4bffd52a915.zip",
                                "https://file-cdn.example/4fb322a1163fab548938e9c192be0458.zip");

                        filterZipUrls.put("https://filter-cdn.example/dd2bbb95ea3669fef1611bd56a646e37.zip",
                                "https://file-cdn.example/c25eee9150b97ee53545185c8289569b.zip");

                        filterZipUrls.put("https://filter-cdn.example/1c7f7e7f352d59751bf1c6688e472d25.zip",
                                "https://file-cdn.example/c2405b132a90d02558aff5a3dbc93319.zip");

                        filterZipUrls.put("https://filter-cdn.example/3b35ba40b143658d00c5f67eb8eaba9d.zip",
                                "https://file-cdn.example/f3f7c3682ab17d621b5b9a061dfd83de.zip");

                        filterZipUrls.put("https://filter-cdn.example/a62ff14e075d9cf8371fe01f514ca139.zip",
                                "https://file-cdn.example/7f69330e0ac62da811f0f021512c466b.zip");

                        filterZipUrls.put("https://filter-cdn.example/883336774ec76db79b4d6f5ff449c567.zip",
                                "https://file-cdn.example/e433b7ca9a7dad4c195b1342053aa3e8.zip");

                        filterZipUrls.put("https://filter-cdn.example/249cf8a109b5ad782a2cb4a532441026.zip",
                                "https://file-cdn.example/6eaf546076f1e3d551ed1cc8f5828800.zip");

                        filterZipUrls.put("https://filter-cdn.example/f113760dba0d3147cfadc8e206fb0080.zip",
                                "https://file-cdn.example/94074e9b9386e6cc03888949bf019a32.zip");

                        filterZipUrls.put("https://filter-cdn.example/43abcbcbcb8d031b2a67e717b8ce419e.zip",
                                "https://file-cdn.example/62b3ae53d1f557ae4306e4c9f95ca977.zip");

                        filterZipUrls.put("https://filter-cdn.example/cf7394e451f78e7e7744c21d5f44f3df.zip",
                                "https://file-cdn.example/39c655ffcfecb64d56a7c59a86008fd7.zip");

                        filterZipUrls.put("https://filter-cdn.example/e8b09d0a2b066f062c5e8c73e60099fb.zip",
                                "https://file-cdn.example/df67d042d485e94f82ee87fa159af26b.zip");

                        filterZipUrls.put("https://filter-cdn.example/19b6649fb7e22c03c03ba9c4298138f8.zip",
                                "https://file-cdn.example/ce2d4b7a206f171bea31e610e9c3cadf.zip");

                        filterZipUrls.put("https://filter-cdn.example/9d77db86ee8a2bf887996aedfc8e429c.zip",
                                "https://file-cdn.example/fb86aa6839be7ace167f5932d35f75a3.zip");

                        filterZipUrls.put("https://filter-cdn.example/350b3506cdec3e926a2e62522254a667.zip",
                                "https://file-cdn.example/40d11dafb7ceaa76e902f93e68877199.zip");

                        filterZipUrls.put("https://filter-cdn.example/26e24e0c6885dbe60e4fc66bbbd04d47.zip",
                                "https://file-cdn.example/344e4fbb0d93ac0b1d199077f47a84fe.zip");

                        filterZipUrls.put("https://filter-cdn.example/64e9d5378aedabc20ed94c5a18f5efae.zip",
                                "https://file-cdn.example/fb3fddb132ce664a4b1ead5776527d0c.zip");

                        filterZipUrls.put("https://filter-cdn.example/9a01ce6c9cd19bd026668532edc76d62.zip",
                                "https://file-cdn.example/3bda5149e1c7210ab700bb5a27f479bb.zip");
                        filterZipUrls.put( "https://filter-cdn.example/a3413b864418aa7312ebc33840e87f17.zip",
                                "https://file-cdn.example/226b8bc1c92068c6a617641d559ead18.zip");
                        filterZipUrls.put("https://filter-cdn.example/37e3120953705c861e9925d532041929.zip",
                                "https://file-cdn.example/96b5800f802c1d61890c5fca900aeb56.zip");
                        filterZipUrls.put("https://filter-cdn.example/fd3b4a68dd734d6089252d25a4c83931.zip",
                                "https://file-cdn.example/2d89a55c5039ec838ec215b55d250fbf.zip");
                        filterZipUrls.put("https://filter-cdn.example/87fc452b3369aa8e060e9b02b7aafe83.zip",
                                "https://file-cdn.example/205b94a7ab1a0e99ddafa6a73da289f0.zip");
                        filterZipUrls.put("https://filter-cdn.example/735e173344e69155e773953243b7f7d9.zip",
                                "https://file-cdn.example/8694ee31bdb18097af71a0135d19c41a.zip");
                        filterZipUrls.put("https://filter-cdn.example/d5d4256f87abd5470146df8211792661.zip",
                                "https://file-cdn.example/ad4e761b6aebe3e4a38f430b7dcb179e.zip");
                        filterZipUrls.put("https://filter-cdn.example/0c0cfae29cb653138a0031b786aa46de.zip",
                                "https://file-cdn.example/2fc5ae92ba5272858b5349fe82425530.zip");
                        filterZipUrls.put("https://filter-cdn.example/bbd7f7ec9accd391358dcc05c90ee609.zip",
                                "https://file-cdn.example/dc77a35661fe49db32b41afb75010d3a.zip");

                        filterZipUrls.put("https://filter-cdn.example/0c07496b4fd3bf85a5b6a639fba3afeb.zip",
                                "https://file-cdn.example/cf3d737c20f9ba289bd512b466a2d974.zip");

                        filterZipUrls.put("https://filter-cdn.example/ab8e8560e409b1eff6c14a326c3b9509.zip",
                                "https://file-cdn.example/1d1f8d0c30a9678ce6f14b3b4f87c119.zip");

                        filterZipUrls.put("https://filter-cdn.example/872eb908686c38c280ea90533aa8224f.zip",
                                "https://file-cdn.example/5ead37fafa726f7516d62bfe54c67973.zip");

                        filterZipUrls.put("https://filter-cdn.example/8ba58d0a5b6a203bf77ec94d4253a066.zip",
                                "https://file-cdn.example/358b58f165f8cb163e3f883d393cb8f1.zip");

                        filterZipUrls.put("https://filter-cdn.example/9e424612f38644705995a1e5a196836f.zip",
                                "https://file-cdn.example/02834d05aee48a931b5c885bebdc18a8.zip");

                        filterZipUrls.put("https://filter-cdn.example/bfad7d010995cd70056f171ebfb0974c.zip",
                                "https://file-cdn.example/be03d9be9db487dc1012feb2d8e22b04.zip");

                        // String.split drops trailing empty strings. For example, "a,b;c,d" gives
                        // two items, "a,b;" gives one, and ";" alone gives an empty array. With an
                        // empty array the length check and the loop add nothing. An empty string
                        // gives one empty item, which the two-part check below skips.
                        String[] split = beautyBlock.split(";");
                        if (split.length > 0) {
                            for (String ziped : split) {
                                // An item is kept only if it splits into exactly two parts. "k,v"
                                // is added, while "k" and "k,v,x" are skipped without notice.
                                // Trailing commas vanish first, so "k,v," still counts as two, but
                                // "k,," gives one part and is skipped. ",v" gives an empty key.
                                // Parts are not trimmed, so " k,v" keys on " k".
                                String[] keaValue = ziped.split(",");
                                // When a key appears in more than one item, the last item wins,
                                // because each put replaces the earlier value.
                                if (keaValue.length == 2) {
                                    // Values from the config string replace built-in values with
                                    // the same key, since these puts run after the built-in ones.
                                    filterZipUrls.put(keaValue[0], keaValue[1]);
                                }
                            }
                        }

                    } catch (Throwable throwable) {
                        // Any failure while building empties the whole map, built-in pairs
                        // included, so callers see either the full set or nothing, never a partial
                        // load.
                        filterZipUrls.clear();
                    }
                    // Set after the try/catch whether or not loading succeeded. A failed load is
                    // never retried, and every later call returns the same empty map for the life
                    // of the process.
                    filterUrlsLoaded = true;
                }
            }
        }

        // Returns the internal map instance itself, not a copy, so every caller shares the same
        // object.
        return filterZipUrls;
    }

    public static String roomInteractiveGameSupportedRuleTypes() {
        return getStringConfig(FAConstantKey.fx_room_interactive_game_supported_rule_types);
    }

    public static long roomInteractiveGamePhotoSnapshotDelayTime() {
        // Returned as read, with no lower bound. This differs from popRewardH5DialogBarrierTime,
        // which clamps to 1000.
        return getLongConfig(FAConstantKey.fx_room_interactive_game_photo_snapshot_delay_time);
    }

    public static boolean roomInteractiveGameLuckyEggsEnable() {
        return getIntConfig(FAConstantKey.fx_room_interactive_game_lucky_eggs_enable) == 1;
    }

    public static boolean liveRoomPlayNoCopyrightSongVideo() {
        return getIntConfig(FAConstantKey.fx_live_room_play_no_copyright_song_video) == 1;
    }

    private static Boolean cachedEnableFlag;

    public static String getInteractiveGiftRewardAlertUnsupportedRuleTypes() {
        return getStringConfig(FAConstantKey.fx_room_interactive_gift_reward_alert_unsupported_rule_types);
    }

    public static boolean isPartyFlipCaptureEnabled() {
        return getIntConfig(FAConstantKey.fx_party_flip_capture_enable) == 1;
    }

    // ── 礼物虚拟互动限制开关 ──────────────────────────────────────────────
    public static boolean isVirtualInteractLimitEnabled() {
        return getIntConfig(FAConstantKey.fx_gift_virtualInteract_limit_enable) == 1;
    }

    // ── 特殊礼物仪式开关 ──────────────────────────────────────────────────
    public static boolean isSpecialGiftCeremonyEnabled() {
        return getIntConfig(FAConstantKey.fx_specialGift_ceremony_enable) == 1;
    }

    // ── 裂变活动邀请码渠道ID ──────────────────────────────────────────────
    public static int getFissionInviteCodeChannelId() {
        return getIntConfig(FAConstantKey.fx_fission_activity_invite_code_channel_id);
    }

    public static boolean isHomeTabPagViewEnabled() {
        return getIntConfig(FAConstantKey.fx_home_tab_use_pag_view) == 1;
    }

    // ── 裂变活动浮窗开关 ──────────────────────────────────────────────────
    public static boolean isFissionPopViewOpen() {
        return getIntConfig(FAConstantKey.fx_fission_activity_pop_view_open) == 1;
    }

    // ── 首页反馈按钮开关 ──────────────────────────────────────────────────
    public static boolean isHomeFeedbackButtonEnabled() {
        return getIntConfig(FAConstantKey.fa_home_feedback_button_enable) == 1;
    }

    // ── 直播间 rewardservice Challenge 请求开关 ───────────────────────────
    public static boolean isRewardServiceChallengeRequest() {
        return getIntConfig(FAConstantKey.fx_liveroom_rewardservice_challenge_request) == 1;
    }

    public static boolean isPurchaseTdEnabled() {
        return getIntConfig(FAConstantKey.fx_purchase_td) == 1;
    }

    // ── 修正歌曲广场开关 ───────────────────────────────────────────────────
    public static boolean isRectifySongSquareEnabled() {
        return getIntConfig(FAConstantKey.fx_rectify_song_square_enable) == 1;
    }

    // ── 修正公开动态开关 ───────────────────────────────────────────────────
    public static boolean isRectifyPublicDynamicEnabled() {
        return getIntConfig(FAConstantKey.fx_rectify_public_dynamic_enable) == 1;
    }

    // ── 修正特殊标签颜色开关 ──────────────────────────────────────────────
    public static boolean isRectifySpecialTagColorEnabled() {
        return getIntConfig(FAConstantKey.fx_rectify_special_tag_color_enable) == 1;
    }

    // ── 直播间主播评价开关 ─────────────────────────────────────────────────
    public static boolean isAnchorEvaluateEnabled() {
        return getIntConfig(FAConstantKey.fa_live_evaluateAnchor_enable) == 1;
    }

    // ── 主播评价延迟查询时间（毫秒） ───────────────────────────────────────
    public static Long getAnchorEvaluateDelayQueryMillis() {
        // The config is in seconds; multiplying by 1000L makes the product long, so a large value
        // cannot overflow int. 3 gives 3000 ms.
        return getIntConfig(FAConstantKey.fa_live_evaluateAnchor_delay_query) * 1000L;
    }

    // ── 主播评价时间间隔 ──────────────────────────────────────────────────
    public static int getLiveEvaluateTimeInterval() {
        return getIntConfig(FAConstantKey.fx_live_evaluate_time_interval);
    }

    // ── 主播评价展示时长（毫秒） ──────────────────────────────────────────
    public static Long getAnchorEvaluateShowDurationMillis() {
        // Seconds to milliseconds, as above: 5 gives 5000.
        return getIntConfig(FAConstantKey.fa_live_evaluateAnchor_show_duration) * 1000L;
    }

    // ── 主播评价使用 WebView 开关 ───────────────────────────────────────────
    public static boolean isLiveEvaluateUseWebview() {
        return getIntConfig(FAConstantKey.fx_live_evaluate_use_webview) == 1;
    }

    public static boolean isLiveEvaluateIgnoreFollow() {
        return getIntConfig(FAConstantKey.fx_live_evaluate_ignore_follow) == 1;
    }

    // ── 城堡 PK H5 链接 ───────────────────────────────
    public static String getCastlePkDashenListH5() {
        return getStringConfig(FAConstantKey.fx_castle_pk_dashen_list_h5);
    }

    public static String getCastlePkAllListH5() {
        return getStringConfig(FAConstantKey.fx_castle_pk_all_list_h5);
    }

    public static String getCastlePkSkinH5() {
        return getStringConfig(FAConstantKey.fx_castle_pk_skin_h5);
    }

    public static boolean isSvImproveQualityEnabled() {
        return getIntConfig(FAConstantKey.fa_sv_improve_quality_enable) == 1;
    }

    public static boolean isCeremonySendGiftAnchorListEnabled() {
        return getIntConfig(FAConstantKey.fa_ceremony_config_send_gift_anchor_list_enable) == 1;
    }

    public static boolean isCeremonyEnabled() {
        return getIntConfig(FAConstantKey.fa_ceremony_enable) == 1;
    }

    public static boolean isCeremonySidebarEnabled() {
        return getIntConfig(FAConstantKey.fa_ceremony_config_siderbar_enable) == 1;
    }

    public static boolean isCeremonyFloatingEnabled() {
        return getIntConfig(FAConstantKey.fa_ceremony_config_floating_enable) == 1;
    }

    public static boolean isCeremonyAnimationEnabled() {
        return getIntConfig(FAConstantKey.fa_ceremony_config_animation_enable) == 1;
    }

    public static boolean isGoodNewStarGuideEnabled() {
        return getIntConfig(FAConstantKey.fx_good_new_star_guide_enable) == 1;
    }

    public static int getReadClipboardPolicy() {
        return getIntConfig(FAConstantKey.fx_read_clipboard_policy);
    }

    public static boolean isVideoPartyModeEnabled() {
        return getIntConfig(FAConstantKey.fx_video_party_mode_enable) == 1;
    }

    public static boolean isLinkMicVideoAreaShowUserCard() {
        return getIntConfig(FAConstantKey.fx_liveroom_linkMic_videoArea_show_userCard) == 1;
    }

    public static boolean isLinkMicVideoAreaClickReport() {
        return getIntConfig(FAConstantKey.fx_liveroom_linkMic_videoArea_click_report) == 1;
    }

    public static boolean isLinkMicVideoAreaLikeEnabled() {
        return getIntConfig(FAConstantKey.fx_liveroom_linkMic_videoArea_like_enable) == 1;
    }

    public static boolean isGiftWeekGalleryOpen() {
        return getIntConfig(FAConstantKey.fx_gift_week_gallery_open) == 1;
    }

    public static String getMobileSingCheckParam() {
        return getStringConfig(FAConstantKey.fx_mobile_sing_check_param);
    }

    public static boolean isMobileSingAiScoreOn() {
        return getIntConfig(FAConstantKey.fx_mobile_sing_ai_score_on) == 1;
    }

    public static boolean isGiftClassTabSortOpen() {
        return getIntConfig(FAConstantKey.fx_gift_class_tab_sort_open) == 1;
    }

    /**
     * True when either the user card or the click report is on; the like switch is not considered.
     */
    public static boolean isLinkMicVideoAreaActionable() {
        return isLinkMicVideoAreaShowUserCard() || isLinkMicVideoAreaClickReport();
    }

    public static boolean isSplashFixOffline() {
        return getIntConfig(FAConstantKey.fx_splash_fix_offline) == 1;
    }

    public static boolean isRoomInteractiveGiftContainerEnabled() {
        return getIntConfig(FAConstantKey.fx_room_interactive_gift_container_enable) == 1;
    }

    public static boolean isNewQualityEntranceEnabled() {
        return getIntConfig(FAConstantKey.fx_new_quality_entrance_enable) == 1;
    }

    public static String[] getLiveBanErrorCodes() {
        String str = getStringConfig(FAConstantKey.fx_live_ban_errorcode);
        // Returns null, not an empty array, when the config is empty; callers must check for null.
        return TextUtils.isEmpty(str) ? null : str.split(",");
    }

    private static boolean hdReportConfigInited;
    private static boolean hdReportEnabled;
    private static int hdReportLevel;

    // 配置以 # 分隔：[0] 灰度阈值，[1] 上报等级
    private static synchronized void initHighDefinitionReportConfig() {
        if (hdReportConfigInited) return;
        // Same once-only pattern as the camera config: a bad or missing value is not retried later
        // in the process.
        hdReportConfigInited = true;
        String v = getStringConfig(FAConstantKey.fx_open_live_high_definition_report_config);
        if (TextUtils.isEmpty(v)) return;
        try {
            String[] split = v.split("#");
            // With "50#2" the report is on when the roll is below 50 and the level becomes 2.
            // "50#" splits to one part, so the config is ignored.
            if (split == null || split.length < 2) return;
            hdReportEnabled = rollPercent() < Integer.parseInt(split[0]);
            if (!hdReportEnabled) return;
            // The level stays 0 when the report is off or the second segment is empty.
            if (!TextUtils.isEmpty(split[1])) hdReportLevel = Integer.parseInt(split[1]);
        } catch (Exception e) {
            Logger.log("FAConstant", "initHighDefinitionReportConfig error:" + e.getMessage());
            hdReportEnabled = false;
        }
    }

    public static boolean isHighDefinitionReportEnabled() {
        initHighDefinitionReportConfig();
        return hdReportEnabled;
    }

    public static int getHighDefinitionReportLevel() {
        initHighDefinitionReportConfig();
        return hdReportLevel;
    }

    public static boolean isAdjustTopbarEnabled() {
        return getIntConfig(FAConstantKey.fx_enable_adjust_topbar) == 1;
    }

    public static boolean isLyricBtnAlwaysShow() {
        // The config switch alone is not enough; any of the hourly rank area, the PK gift display
        // or a clan PK room hides the always-shown lyric button.
        return getIntConfig(FAConstantKey.fx_lyric_btn_alway_show) == 1
                && !LiveRoomInOneStaticCache.isHourlyRankAreaOn()
                && !LiveRoomInOneStaticCache.isPkGiftShown()
                && !LiveRoomInOneStaticCache.isMultiClanPkOn();
    }

    // ── 竖屏高清摄像头配置 ───────────────────────────────────────────────
    private static boolean verticalCameraConfigInited;
    private static boolean verticalCameraEnabled;
    private static int cameraConfigLevel;
    private static Map<String, ConfigItem> cameraEntryMap;

    // 配置以 # 分隔共 7 段：灰度阈值、最低系统版本、排除的系统版本、排除的机型、
    // 排除的 品牌:系统版本、等级、以 ; 分隔的 名称-数值:数值 列表
    private static synchronized void initVerticalScreenCameraConfig() {
        if (verticalCameraConfigInited) return;
        // The flag is set before parsing, so an empty, short or malformed value is never re-read;
        // the result holds for the life of the process.
        verticalCameraConfigInited = true;
        // The map is created before any early return, so getVerticalScreenCameraMap never returns
        // null once init has run, even when the feature is off.
        cameraEntryMap = new HashMap<>();
        String v = getStringConfig(FAConstantKey.fx_vertical_screen_high_definition_camera_config);
        if (TextUtils.isEmpty(v)) return;
        try {
            String[] split = v.split("#");
            // String.split drops trailing empty segments, so a value whose last segments are
            // blank, such as "a#b#c#d#e#f#", yields only six parts and the whole config is
            // ignored; give an explicit placeholder in every segment.
            if (split == null || split.length < 7) return;
            verticalCameraEnabled = rollPercent() < Integer.parseInt(split[0]);
            if (!verticalCameraEnabled) return;
            if (!TextUtils.isEmpty(split[1])) {
                int minVersion = Integer.parseInt(split[1]);
                if (Build.VERSION.SDK_INT < minVersion) {
                    // Each exclusion check throws to leave the try block early; the catch below
                    // turns any throw into verticalCameraEnabled = false, with the level left at 0
                    // and the map left empty.
                    throw new RuntimeException("initVerticalScreenCameraConfig system is too low, lowestSystemVersion is:" + minVersion);
                }
            }
            if (!TextUtils.isEmpty(split[2])) {
                String sysVer = String.valueOf(Build.VERSION.SDK_INT);
                // This is a substring test on the raw segment, so "28,29" excludes SDK 28 and 29.
                if (split[2].contains(sysVer)) {
                    throw new RuntimeException("initVerticalScreenCameraConfig is exclude system, exclude config is:" + split[2]);
                }
            }
            if (!TextUtils.isEmpty(split[3])) {
                String deviceModel = DeviceUtils.getModel().replaceAll(" ", "");
                String[] excludeModes = split[3].split(",");
                if (excludeModes.length > 0) {
                    for (String em : excludeModes) {
                        // Spaces are stripped on both sides and case is ignored, so an entry
                        // "Model X1" matches a device reporting "modelx1"; the rest must match
                        // exactly.
                        if (deviceModel.equalsIgnoreCase(em.replaceAll(" ", ""))) {
                            throw new RuntimeException("initVerticalScreenCameraConfig is exclude mode, exclude config is:" + split[3]);
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(split[4])) {
                String brand = Build.BRAND;
                String sysVer = String.valueOf(Build.VERSION.SDK_INT);
                String[] excludeSpecial = split[4].split(";");
                if (excludeSpecial.length > 0) {
                    for (String esp : excludeSpecial) {
                        if (!TextUtils.isEmpty(esp)) {
                            // Entries without exactly one ':' are skipped silently rather than
                            // failing the whole config.
                            String[] parts = esp.split(":");
                            if (parts != null && parts.length == 2) {
                                if (parts[1].contains(sysVer)) {
                                    // Only the device brand is lowercased, so the brand part of
                                    // each entry must be written in lowercase to match; an entry
                                    // matches when the brand contains it and the SDK list contains
                                    // the current SDK.
                                    if (brand != null && brand.toLowerCase().contains(parts[0])) {
                                        throw new RuntimeException("initVerticalScreenCameraConfig is exclude special system, exclude config is:" + esp);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(split[5])) cameraConfigLevel = Integer.parseInt(split[5]);
            if (!TextUtils.isEmpty(split[6])) {
                String[] cameraEntry = split[6].split(";");
                if (cameraEntry != null && cameraEntry.length > 0) {
                    for (int j = 0; j < cameraEntry.length; j++) {
                        // Entries look like "name-min:end"; "a-21:30" stores key "a" with
                        // minVersion 21 and end 30. Anything after a second '-' is ignored, and a
                        // repeated name replaces the earlier entry.
                        String[] tmp = cameraEntry[j].split("-");
                        if (tmp != null && tmp.length > 1) {
                            String key = tmp[0];
                            String val = tmp[1];
                            if (!TextUtils.isEmpty(val)) {
                                String[] ver = val.split(":");
                                if (ver != null && ver.length == 2) {
                                    ConfigItem item = new ConfigItem();
                                    item.value = key;
                                    // A non-numeric version throws and disables the feature, but
                                    // the level and entries already put before it stay set.
                                    item.minVersion = Integer.parseInt(ver[0]);
                                    item.end = Integer.parseInt(ver[1]);
                                    cameraEntryMap.put(key, item);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.log("FAConstant", "init3DEngineConfig error:" + e.getMessage());
            verticalCameraEnabled = false;
        }
    }

    public static boolean isVerticalScreenCameraEnabled() {
        initVerticalScreenCameraConfig();
        return verticalCameraEnabled;
    }

    public static int getVerticalScreenCameraLevel() {
        initVerticalScreenCameraConfig();
        return cameraConfigLevel;
    }

    /**
     * Returns the shared map instance itself, so changes a caller makes are seen by all other
     * callers.
     */
    public static Map<String, ConfigItem> getVerticalScreenCameraMap() {
        initVerticalScreenCameraConfig();
        return cameraEntryMap;
    }

    public static String getStarAiCardCameraParam() {
        return getStringConfig(FAConstantKey.fx_star_ai_card_camera_param);
    }

    public static boolean isStarAiCardEntranceOn() {
        return getIntConfig(FAConstantKey.fx_star_ai_card_entrance_status) == 1;
    }

    public static boolean isRewardOrderInterceptEnterRoom() {
        return getIntConfig(FAConstantKey.fx_reward_order_page_intercept_enter_room) == 1;
    }

    public static boolean isLiveRoomUrlHalfScreenOpt() {
        return getIntConfig(FAConstantKey.fx_live_room_url_half_screen_opt) == 1;
    }

    public static boolean isQuickGiftVersionV2()   { return getIntConfig(FAConstantKey.fx_quickgift_version_v2)   == 1; }
    public static boolean isContinueGiftVersionV2() { return getIntConfig(FAConstantKey.fx_continuegift_version_v2) == 1; }
    public static String getSingLyricTitleConfig()  { return getStringConfig(FAConstantKey.fx_sing_lyric_title_config); }
    public static String getSingLyricIconConfig()   { return getStringConfig(FAConstantKey.fx_sing_lyric_icon_config); }
    public static boolean isWebLoadResultShowEnabled() { return getIntConfig(FAConstantKey.fx_web_load_result_show_enable) == 1; }
    public static boolean isRichUserTaskEnabled()      { return getIntConfig(FAConstantKey.fx_rich_user_task_enable) == 1; }
    public static boolean isWebviewGiftSupportQuick()   { return getIntConfig(FAConstantKey.fx_webviewGift_support_quick) == 1; }
    public static boolean isGiftSupportScrollChangeHeight() { return getIntConfig(FAConstantKey.fx_gift_support_scroll_change_height) == 1; }
    public static boolean isShowCouponNumTips()          { return getIntConfig(FAConstantKey.fa_show_coupon_num_tips) == 1; }

    private static String[] flowRaffleGiftIds;

    public static boolean isFlowRaffleGiftId(int giftId) {
        // The list is read on the first call and kept; an empty config is cached as an empty
        // array, so later config changes are not seen.
        if (flowRaffleGiftIds == null) {
            String str = getStringConfig(FAConstantKey.fx_flow_raffle_gift_id_list);
            flowRaffleGiftIds = TextUtils.isEmpty(str) ? new String[0] : str.split(",");
        }
        String idStr = String.valueOf(giftId);
        for (String id : flowRaffleGiftIds) {
            // Comparison is exact on each comma-separated item, so "12, 13" does not match gift 13
            // because of the space.
            if (TextUtils.equals(id, idStr)) return true;
        }
        return false;
    }

    public static String[] getDisableStorageGiftRoomIds() {
        try {
            String str = getStringConfig(FAConstantKey.fx_disable_storage_gift_roomids);
            // Null for an empty config and also when reading or splitting fails.
            if (!TextUtils.isEmpty(str)) return str.split(",");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isNewLyricPlayUuidEnabled() { return getIntConfig(FAConstantKey.fx_new_lyric_playuuid_enable) == 1; }
    public static String getSafeUrls()                  { return getStringConfig(FAConstantKey.fx_safe_urls); }
    public static final boolean isUiGrayS()             { return getIntConfig(FAConstantKey.fx_ui_gray_s) == 1; }
    public static boolean isHomePageAllToGray()        { return getIntConfig(FAConstantKey.fx_ui_home_page_is_all_to_gray) == 1; }
    public static String getSafePubs()                  { return getStringConfig(FAConstantKey.fx_safe_pubs); }
    public static boolean isBindGiftEnabled()          { return getIntConfig(FAConstantKey.fx_bind_gift_enable) == 1; }
    public static boolean isWorldTravelEntranceS()      { return getIntConfig(FAConstantKey.fx_world_travel_entrance_s) == 1; }
    public static boolean isStarMicEnableMidController() { return getIntConfig(FAConstantKey.fx_star_mic_enable_mid_controller) == 1; }
    public static boolean isFreeGiftEnabled()           { return getIntConfig(FAConstantKey.fx_free_gift_enable) == 1; }
    public static boolean isWorldTravelNotifyPercentEnabled() { return isInPercentBucket(FAConstantKey.fx_world_travel_notify_percent_enable); }

    public static String getFirstRechargePopH5Html(int enter) {
        String raw = getStringConfig(FAConstantKey.fa_first_recharge_pop_h5_html);
        return ImageUrlUtils.appendParam(raw, "enter", String.valueOf(enter));
    }

    public static boolean isFirstRechargeNormalOpen() { return getIntConfig(FAConstantKey.fa_first_recharge_normal_open) == 1; }

    private static Boolean virtualAiSongEnabledCache;
    public static boolean isVirtualAiSongEnabled() {
        // Cached after the first call without locking; later config changes are not picked up.
        if (virtualAiSongEnabledCache == null) virtualAiSongEnabledCache = getIntConfig(FAConstantKey.fx_virtual_AI_song_enable) == 1;
        return virtualAiSongEnabledCache;
    }
    public static boolean isVirtualAiSongRankEnabled()  { return getIntConfig(FAConstantKey.fx_virtual_AI_song_rank_enable) == 1; }
    public static long getLiveHomeTalentHeadlineCloseInterval() { return getLongConfig(FAConstantKey.fx_live_home_talentheadline_close_interval); }
    public static long getLiveRoomTalentHeadlineShowInterval()  { return getLongConfig(FAConstantKey.fx_live_room_talentheadline_show_interval); }
    public static long getLiveRoomTalentHeadlineCloseIntervalV2() { return getLongConfig(FAConstantKey.fx_live_room_talentheadline_close_interval_v2); }
    public static int getLiveRoomTalentHeadlineShowInteractBar() { return getIntConfig(FAConstantKey.fx_live_room_talentheadline_show_interactBar); }
    /**
     * This switch is read as a long config and compared with 1L, unlike the int switches around
     * it.
     */
    public static boolean isLiveRoomTalentHeadlineTopBarV2()    { return getLongConfig(FAConstantKey.fx_live_room_talentheadline_topBar_v2) == 1L; }
    public static boolean isTalentHeadlineSwitchOn()          { return getIntConfig(FAConstantKey.fx_talentheadline_switch) == 1; }

    /**
     * Partner and lite host apps never get this, whatever the config says.
     */
    public static boolean isRealSingRankTypeEnabled()  { return !AppRuntime.isPartnerApp() && !AppRuntime.isSecondaryApp() && getIntConfig(FAConstantKey.fx_real_sing_rank_type) == 1; }
    /**
     * Not the inverse of isRealSingRankTypeEnabled: the host-app checks apply only there, and a
     * value such as 2 makes both return false.
     */
    public static boolean isRealSingRankTypeDisabled() { return getIntConfig(FAConstantKey.fx_real_sing_rank_type) == 0; }
    public static long getLiveRoomTalentHeadlineRoundExpire() { return getLongConfig(FAConstantKey.fx_live_room_talentheadline_round_expire); }
    public static long getLiveRoomTalentHeadlineRoundEnd()    { return getLongConfig(FAConstantKey.fx_live_room_talentheadline_round_end); }
    public static int getAnchorGroupLiveDetectDuration()      { return getIntConfig(FAConstantKey.fx_anchor_groupLive_detect_duration); }

    private static volatile Boolean socketBiCache = null;

    public static boolean isSocketBiEnabled() {
        // Double-checked locking; the field is volatile so a thread skipping the lock sees the
        // fully assigned value.
        if (socketBiCache == null) {
            synchronized (cacheLock) {
                if (socketBiCache == null) socketBiCache = getIntConfig(FAConstantKey.fx_socket_bi_enable) == 1;
            }
        }
        return socketBiCache;
    }

    public static boolean isPkBigAdventureEnabled() { return isInPercentBucket(FAConstantKey.fx_pk_big_adventure_enable); }

    // 每个 key 只取一次 rollPercent() 并缓存，结果不大于配置值即命中
    public static boolean isInPercentBucket(FAConstantKey key) {
        if (key == null) return false;
        int cVal = getIntConfig(key);
        // Zero or a negative value turns the bucket off without rolling or storing anything, so a
        // later positive value still gets a fresh roll.
        if (cVal <= 0) return false;
        int rolled;
        if (valueCache != null && valueCache.containsKey(key.getKey())) {
            // If the stored value cannot be read, 0 is used, which counts as a hit for any
            // positive config.
            try { rolled = valueCache.get(key.getKey()); } catch (Exception e) { rolled = 0; }
        } else {
            // The roll is stored under the key string, so the same device stays in or out for
            // every later call in this process even if the configured percentage changes.
            rolled = rollPercent();
            if (valueCache != null) valueCache.put(key.getKey(), rolled);
        }
        // This check uses <=, while the high-definition and camera gates use a strict <.
        return rolled <= cVal;
    }

    public static boolean isTaskCenterLotteryEnabled() { return getIntConfig(FAConstantKey.fx_task_center_lottery_enable) == 1; }

    /**
     * These return fixed values and do not consult remote config.
     */
    public static boolean isAlwaysSupported() { return true; }
    public static boolean isAlwaysAllowed()      { return true; }
    public static boolean isAlwaysActive()        { return true; }
    public static boolean isDisabledByDefault() { return false; }
    public static int getDefaultPort()           { return 8080; }
    public static boolean isDefaultTrueB()       { return true; }
    public static boolean isDefaultFalseA()     { return false; }
    public static boolean isDefaultTrueC()       { return true; }
    public static boolean isDefaultTrueD()       { return true; }
    public static boolean isDefaultFalseB()     { return false; }
    public static boolean isDefaultFalseC()     { return false; }
    public static boolean isDefaultFalseD()     { return false; }
    public static boolean isDefaultTrueE()       { return true; }

    // ---- Switches of the remote config named by the callers: each is on when its key (the
    // method's name in snake case, see FAConstantKey) holds 1, and off by default. ----

    public static boolean isGuildPkEnabled() {
        return getIntConfig(FAConstantKey.fx_is_guild_pk_enabled) == 1;
    }

    public static boolean isKumaoHeadlineEnabled() {
        return getIntConfig(FAConstantKey.fx_is_kumao_headline_enabled) == 1;
    }

    public static boolean isKgDiversionSourceEnabled() {
        return getIntConfig(FAConstantKey.fx_is_kg_diversion_source_enabled) == 1;
    }

    public static boolean isWxMiniProgramShareEnabled() {
        return getIntConfig(FAConstantKey.fx_is_wx_mini_program_share_enabled) == 1;
    }

    public static boolean isProgramMiniProgramShareEnabled() {
        return getIntConfig(FAConstantKey.fx_is_program_mini_program_share_enabled) == 1;
    }

    public static boolean isVideoRatioAdaptEnabled() {
        return getIntConfig(FAConstantKey.fx_is_video_ratio_adapt_enabled) == 1;
    }

    public static boolean isSpaceMarinesEnabled() {
        return getIntConfig(FAConstantKey.fx_is_space_marines_enabled) == 1;
    }

    public static boolean isCrossPkTicketEnabled() {
        return getIntConfig(FAConstantKey.fx_is_cross_pk_ticket_enabled) == 1;
    }

    public static boolean isKgVerifyEnabled() {
        return getIntConfig(FAConstantKey.fx_is_kg_verify_enabled) == 1;
    }

    public static boolean isNewDynamicsStyle() {
        return getIntConfig(FAConstantKey.fx_is_new_dynamics_style) == 1;
    }

    public static boolean isFollowAutoRefreshEnabled() {
        return getIntConfig(FAConstantKey.fx_is_follow_auto_refresh_enabled) == 1;
    }

    public static boolean isInteractPrizeEnabled() {
        return getIntConfig(FAConstantKey.fx_is_interact_prize_enabled) == 1;
    }

    public static boolean isFaceMoeEnabled() {
        return getIntConfig(FAConstantKey.fx_is_face_moe_enabled) == 1;
    }

    public static boolean isDigitalCollectionEnabled() {
        return getIntConfig(FAConstantKey.fx_is_digital_collection_enabled) == 1;
    }

    public static boolean isHeadlineGrabEnabled() {
        return getIntConfig(FAConstantKey.fx_is_headline_grab_enabled) == 1;
    }

    public static boolean isHeadlineComboEnabled() {
        return getIntConfig(FAConstantKey.fx_is_headline_combo_enabled) == 1;
    }

    public static boolean isWeekGalleryGiftEnabled() {
        return getIntConfig(FAConstantKey.fx_is_week_gallery_gift_enabled) == 1;
    }

    public static boolean isOrderSongEntranceEnabled() {
        return getIntConfig(FAConstantKey.fx_is_order_song_entrance_enabled) == 1;
    }

    public static boolean isGuardEntranceEnabled() {
        return getIntConfig(FAConstantKey.fx_is_guard_entrance_enabled) == 1;
    }

    public static boolean isGiftFlyAnimDisabled() {
        return getIntConfig(FAConstantKey.fx_is_gift_fly_anim_disabled) == 1;
    }

    public static boolean isNewRechargeEnabled() {
        return getIntConfig(FAConstantKey.fx_is_new_recharge_enabled) == 1;
    }

    public static boolean isSearchVerticalRoomEnabled() {
        return getIntConfig(FAConstantKey.fx_is_search_vertical_room_enabled) == 1;
    }

    public static boolean isBlacklistEnabled() {
        return getIntConfig(FAConstantKey.fx_is_blacklist_enabled) == 1;
    }

    public static boolean isSvFocusRedPointEnabled() {
        return getIntConfig(FAConstantKey.fx_is_sv_focus_red_point_enabled) == 1;
    }

    public static boolean isGoldenMelodyEnabled() {
        return getIntConfig(FAConstantKey.fx_is_golden_melody_enabled) == 1;
    }

    public static boolean isDynamicCoverEnabled() {
        return getIntConfig(FAConstantKey.fx_is_dynamic_cover_enabled) == 1;
    }

    public static boolean isDressUpEnabled() {
        return getIntConfig(FAConstantKey.fx_is_dress_up_enabled) == 1;
    }

    public static boolean isMiniProgramEnabled() {
        return getIntConfig(FAConstantKey.fx_is_mini_program_enabled) == 1;
    }

    public static boolean isTextZoomFixed() {
        return getIntConfig(FAConstantKey.fx_is_text_zoom_fixed) == 1;
    }

    public static boolean isFirstChargeEntryEnabled() {
        return getIntConfig(FAConstantKey.fx_is_first_charge_entry_enabled) == 1;
    }

    public static boolean isCombinedBadgeEnabled() {
        return getIntConfig(FAConstantKey.fx_is_combined_badge_enabled) == 1;
    }

    public static boolean isOverseasRankShown() {
        return getIntConfig(FAConstantKey.fx_is_overseas_rank_shown) == 1;
    }

    public static boolean isUnionVipRenewEnabled() {
        return getIntConfig(FAConstantKey.fx_is_union_vip_renew_enabled) == 1;
    }

    public static boolean isKucyEvaluationEnabled() {
        return getIntConfig(FAConstantKey.fx_is_kucy_evaluation_enabled) == 1;
    }

    public static boolean isIntegratedPendantEnabled() {
        return getIntConfig(FAConstantKey.fx_is_integrated_pendant_enabled) == 1;
    }

    public static boolean isDynamicResEnabled() {
        return getIntConfig(FAConstantKey.fx_is_dynamic_res_enabled) == 1;
    }

    public static boolean isFollowPreloadEnabled() {
        return getIntConfig(FAConstantKey.fx_is_follow_preload_enabled) == 1;
    }

    public static boolean isOverseasHourListEnabled() {
        return getIntConfig(FAConstantKey.fx_is_overseas_hour_list_enabled) == 1;
    }

    public static boolean isGameVideoMsgEnabled() {
        return getIntConfig(FAConstantKey.fx_is_game_video_msg_enabled) == 1;
    }

    public static boolean isKucyMarinesEnabled() {
        return getIntConfig(FAConstantKey.fx_is_kucy_marines_enabled) == 1;
    }

    public static boolean isSourceTagEnabled() {
        return getIntConfig(FAConstantKey.fx_is_source_tag_enabled) == 1;
    }

    public static boolean isMicSeiEnabled() {
        return getIntConfig(FAConstantKey.fx_is_mic_sei_enabled) == 1;
    }

    public static boolean isMicSmallStreamEnabled() {
        return getIntConfig(FAConstantKey.fx_is_mic_small_stream_enabled) == 1;
    }

    public static boolean isMicNetworkJitterEnabled() {
        return getIntConfig(FAConstantKey.fx_is_mic_network_jitter_enabled) == 1;
    }

    public static boolean isPkOtherMsgEnabled() {
        return getIntConfig(FAConstantKey.fx_is_pk_other_msg_enabled) == 1;
    }

    public static boolean isShortVideoMiniSupported() {
        return getIntConfig(FAConstantKey.fx_is_short_video_mini_supported) == 1;
    }

    public static boolean isJumpKugouPlayEnabled() {
        return getIntConfig(FAConstantKey.fx_is_jump_kugou_play_enabled) == 1;
    }

    public static boolean isYoungModeEnabled() {
        return getIntConfig(FAConstantKey.fx_is_young_mode_enabled) == 1;
    }

    public static boolean isHomePreloadEnabled() {
        return getIntConfig(FAConstantKey.fx_is_home_preload_enabled) == 1;
    }

    public static boolean isBlacklistCheckEnabled() {
        return getIntConfig(FAConstantKey.fx_is_blacklist_check_enabled) == 1;
    }

    public static boolean isFoldCameraAdaptEnabled() {
        return getIntConfig(FAConstantKey.fx_is_fold_camera_adapt_enabled) == 1;
    }

    public static boolean isPartyPrivateChatEnable() {
        return getIntConfig(FAConstantKey.fx_is_party_private_chat_enable) == 1;
    }

    public static boolean isMultiStorageEnabled() {
        return getIntConfig(FAConstantKey.fx_is_multi_storage_enabled) == 1;
    }

    public static boolean isRichPrivilegeEnabled() {
        return getIntConfig(FAConstantKey.fx_is_rich_privilege_enabled) == 1;
    }

    public static boolean isDiyRocketEnabled() {
        return getIntConfig(FAConstantKey.fx_is_diy_rocket_enabled) == 1;
    }

    public static boolean isDiyCarEnabled() {
        return getIntConfig(FAConstantKey.fx_is_diy_car_enabled) == 1;
    }

    public static boolean isInteractGameLeftTopEntry() {
        return getIntConfig(FAConstantKey.fx_is_interact_game_left_top_entry) == 1;
    }

    public static boolean isGiftExtraEnabled() {
        return getIntConfig(FAConstantKey.fx_is_gift_extra_enabled) == 1;
    }

    public static boolean isFirstRechargePagBuyEnabled() {
        return getIntConfig(FAConstantKey.fx_is_first_recharge_pag_buy_enabled) == 1;
    }

    public static boolean isRealSingRankEnabled() {
        return getIntConfig(FAConstantKey.fx_is_real_sing_rank_enabled) == 1;
    }

    public static boolean isKucyEnabled() {
        return getIntConfig(FAConstantKey.fx_is_kucy_enabled) == 1;
    }

    public static boolean isFansGroupChatEnabled() {
        return getIntConfig(FAConstantKey.fx_is_fans_group_chat_enabled) == 1;
    }

    public static boolean isGalleryFirstEnabled() {
        return getIntConfig(FAConstantKey.fx_is_gallery_first_enabled) == 1;
    }

    public static boolean isViewerUiFlagEnabled() {
        return getIntConfig(FAConstantKey.fx_is_viewer_ui_flag_enabled) == 1;
    }

    public static boolean isNetworkChatEnabled() {
        return getIntConfig(FAConstantKey.fx_is_network_chat_enabled) == 1;
    }

    public static boolean isSongMenuEnabled() {
        return getIntConfig(FAConstantKey.fx_is_song_menu_enabled) == 1;
    }

    public static boolean isListAutoPlayEnabled() {
        return getIntConfig(FAConstantKey.fx_is_list_auto_play_enabled) == 1;
    }

    public static boolean isCallNoticeOutsideEnabled() {
        return getIntConfig(FAConstantKey.fx_is_call_notice_outside_enabled) == 1;
    }

    public static boolean isUserCardSectionsEnabled() {
        return getIntConfig(FAConstantKey.fx_is_user_card_sections_enabled) == 1;
    }

    public static boolean isCastScreenEnabled() {
        return getIntConfig(FAConstantKey.fx_is_cast_screen_enabled) == 1;
    }

    public static boolean isStreamViewResizeEnabled() {
        return getIntConfig(FAConstantKey.fx_is_stream_view_resize_enabled) == 1;
    }

    public static boolean isPlayDelayAdjustEnabled() {
        return getIntConfig(FAConstantKey.fx_is_play_delay_adjust_enabled) == 1;
    }

    public static boolean isArLiveEnabled() {
        return getIntConfig(FAConstantKey.fx_is_ar_live_enabled) == 1;
    }

    public static boolean isStdNplatEnabled() {
        return getIntConfig(FAConstantKey.fx_is_std_nplat_enabled) == 1;
    }

    public static boolean isFirstChargePendantH5() {
        return getIntConfig(FAConstantKey.fx_is_first_charge_pendant_h5) == 1;
    }

    public static boolean isPkGuildEnabled() {
        return getIntConfig(FAConstantKey.fx_is_pk_guild_enabled) == 1;
    }

    public static boolean isMoreTabAutoRefreshOpen() {
        return getIntConfig(FAConstantKey.fx_is_more_tab_auto_refresh_open) == 1;
    }

    public static boolean isBindPhoneRequired() {
        return getIntConfig(FAConstantKey.fx_is_bind_phone_required) == 1;
    }

    public static boolean isProfileChatEnabled() {
        return getIntConfig(FAConstantKey.fx_is_profile_chat_enabled) == 1;
    }

    public static boolean isBlacklistV2Enabled() {
        return getIntConfig(FAConstantKey.fx_is_blacklist_v2_enabled) == 1;
    }

    public static boolean isGiftGalleryForStarEnabled() {
        return getIntConfig(FAConstantKey.fx_is_gift_gallery_for_star_enabled) == 1;
    }

    public static boolean isTravelFootprintEnabled() {
        return getIntConfig(FAConstantKey.fx_is_travel_footprint_enabled) == 1;
    }

    public static boolean isFanMusicMedalEnabled() {
        return getIntConfig(FAConstantKey.fx_is_fan_music_medal_enabled) == 1;
    }

    public static boolean isFanMusicMedalCountEnabled() {
        return getIntConfig(FAConstantKey.fx_is_fan_music_medal_count_enabled) == 1;
    }

    public static boolean isMobileQuickLoginEnabled() {
        return getIntConfig(FAConstantKey.fx_is_mobile_quick_login_enabled) == 1;
    }

    public static boolean isKrcIdLyricEnabled() {
        return getIntConfig(FAConstantKey.fx_is_krc_id_lyric_enabled) == 1;
    }

    public static boolean isNewLyricProtocolEnabled() {
        return getIntConfig(FAConstantKey.fx_is_new_lyric_protocol_enabled) == 1;
    }

    public static boolean isKrcIdMatchEnabled() {
        return getIntConfig(FAConstantKey.fx_is_krc_id_match_enabled) == 1;
    }

    public static boolean isHalfRechargeEnabled() {
        return getIntConfig(FAConstantKey.fx_is_half_recharge_enabled) == 1;
    }

    public static boolean isDiversionV2Disabled() {
        return getIntConfig(FAConstantKey.fx_is_diversion_v2_disabled) == 1;
    }

    public static boolean isMessageEntranceHidden() {
        return getIntConfig(FAConstantKey.fx_is_message_entrance_hidden) == 1;
    }

    public static boolean isFollowOfficialTipEnabled() {
        return getIntConfig(FAConstantKey.fx_is_follow_official_tip_enabled) == 1;
    }

    public static boolean isVipEnabled() {
        return getIntConfig(FAConstantKey.fx_is_vip_enabled) == 1;
    }

    public static boolean isRoomRealTimeInfoEnabled() {
        return getIntConfig(FAConstantKey.fx_is_room_real_time_info_enabled) == 1;
    }

    public static boolean isRefreshWhenScrollingEnabled() {
        return getIntConfig(FAConstantKey.fx_is_refresh_when_scrolling_enabled) == 1;
    }

    public static boolean isCallbackStarEnabled() {
        return getIntConfig(FAConstantKey.fx_is_callback_star_enabled) == 1;
    }

    public static boolean isFirstScreenCoverNoFade() {
        return getIntConfig(FAConstantKey.fx_is_first_screen_cover_no_fade) == 1;
    }

    public static boolean isFloatingLiveEnabled() {
        return getIntConfig(FAConstantKey.fx_is_floating_live_enabled) == 1;
    }

    public static boolean isMultiAccountEnabled() {
        return getIntConfig(FAConstantKey.fx_is_multi_account_enabled) == 1;
    }

    public static boolean isGameGiftEnabled() {
        return getIntConfig(FAConstantKey.fx_is_game_gift_enabled) == 1;
    }

    public static boolean isFreeFlowAuthorizeEnable() {
        return getIntConfig(FAConstantKey.fx_is_free_flow_authorize_enable) == 1;
    }

    public static boolean isShortVideoSearchTabEnabled() {
        return getIntConfig(FAConstantKey.fx_is_short_video_search_tab_enabled) == 1;
    }

    public static boolean isSearchPlayerEnabled() {
        return getIntConfig(FAConstantKey.fx_is_search_player_enabled) == 1;
    }

    public static boolean isSearchNewPlayerMode() {
        return getIntConfig(FAConstantKey.fx_is_search_new_player_mode) == 1;
    }

    public static boolean isSearchVideoDataEnabled() {
        return getIntConfig(FAConstantKey.fx_is_search_video_data_enabled) == 1;
    }

    public static boolean isSearchTopicLiveEnabled() {
        return getIntConfig(FAConstantKey.fx_is_search_topic_live_enabled) == 1;
    }

    public static boolean isKgRiskVerifyEnabled() {
        return getIntConfig(FAConstantKey.fx_is_kg_risk_verify_enabled) == 1;
    }

    public static boolean isParentModeSwitchOn() {
        return getIntConfig(FAConstantKey.fx_is_parent_mode_switch_on) == 1;
    }

    public static boolean isVipShopEnabled() {
        return getIntConfig(FAConstantKey.fx_is_vip_shop_enabled) == 1;
    }

    public static boolean isCelebrationCornerMarkEnabled() {
        return getIntConfig(FAConstantKey.fx_is_celebration_corner_mark_enabled) == 1;
    }

    public static boolean isSongTimeMachineEnabled() {
        return getIntConfig(FAConstantKey.fx_is_song_time_machine_enabled) == 1;
    }

    public static boolean isKoiGiftGlobalEnabled() {
        return getIntConfig(FAConstantKey.fx_is_koi_gift_global_enabled) == 1;
    }

    public static boolean isTowerGameEnabled() {
        return getIntConfig(FAConstantKey.fx_is_tower_game_enabled) == 1;
    }

    public static boolean isSlideToPublicScreenEnabled() {
        return getIntConfig(FAConstantKey.fx_is_slide_to_public_screen_enabled) == 1;
    }

    public static boolean isNameEffectEnabled() {
        return getIntConfig(FAConstantKey.fx_is_name_effect_enabled) == 1;
    }

    public static boolean isNewUserIconEnabled() {
        return getIntConfig(FAConstantKey.fx_is_new_user_icon_enabled) == 1;
    }

    public static boolean isPkAdventureEnabled() {
        return getIntConfig(FAConstantKey.fx_is_pk_adventure_enabled) == 1;
    }

    public static boolean isLuckyGiftNeedLogin() {
        return getIntConfig(FAConstantKey.fx_is_lucky_gift_need_login) == 1;
    }

    public static boolean isYoungModeDialogCancelable() {
        return getIntConfig(FAConstantKey.fx_is_young_mode_dialog_cancelable) == 1;
    }

    public static boolean isVideoTabEnabled() {
        return getIntConfig(FAConstantKey.fx_is_video_tab_enabled) == 1;
    }

    public static boolean isRicherOnlineEnabled() {
        return getIntConfig(FAConstantKey.fx_is_richer_online_enabled) == 1;
    }

    public static boolean isYoungModeDynamicLimitOn() {
        return getIntConfig(FAConstantKey.fx_is_young_mode_dynamic_limit_on) == 1;
    }

    public static boolean isUiGrayEnabled() {
        return getIntConfig(FAConstantKey.fx_is_ui_gray_enabled) == 1;
    }

    public static boolean isCallbackStarDialogEnabled() {
        return getIntConfig(FAConstantKey.fx_is_callback_star_dialog_enabled) == 1;
    }

    public static boolean isConferenceNativeEnabled() {
        return getIntConfig(FAConstantKey.fx_is_conference_native_enabled) == 1;
    }

    public static boolean isSlideExposureMonitorEnabled() {
        return getIntConfig(FAConstantKey.fx_is_slide_exposure_monitor_enabled) == 1;
    }

    public static boolean isKuqunSlideListEnabled() {
        return getIntConfig(FAConstantKey.fx_is_kuqun_slide_list_enabled) == 1;
    }

    public static boolean isFollowBlacklistCheckEnabled() {
        return getIntConfig(FAConstantKey.fx_is_follow_blacklist_check_enabled) == 1;
    }

    public static boolean isAvatarTypeThreeEnabled() {
        return getIntConfig(FAConstantKey.fx_is_avatar_type_three_enabled) == 1;
    }

    public static boolean isAvatarTypeTwoEnabled() {
        return getIntConfig(FAConstantKey.fx_is_avatar_type_two_enabled) == 1;
    }

    public static boolean isDressUpDownloadEnabled() {
        return getIntConfig(FAConstantKey.fx_is_dress_up_download_enabled) == 1;
    }

    public static boolean isCronetAsyncInitEnabled() {
        return getIntConfig(FAConstantKey.fx_is_cronet_async_init_enabled) == 1;
    }

    public static boolean isRecorderDebugMode() {
        return getIntConfig(FAConstantKey.fx_is_recorder_debug_mode) == 1;
    }

    public static boolean isCamera2ErrorCheckEnabled() {
        return getIntConfig(FAConstantKey.fx_is_camera2_error_check_enabled) == 1;
    }

    public static boolean isDenoiseEnabled() {
        return getIntConfig(FAConstantKey.fx_is_denoise_enabled) == 1;
    }

    public static boolean isBackgroundEnabled() {
        return getIntConfig(FAConstantKey.fx_is_background_enabled) == 1;
    }

    public static boolean isLowLatencyEnabled() {
        return getIntConfig(FAConstantKey.fx_is_low_latency_enabled) == 1;
    }

    public static boolean isEchoEnabled() {
        return getIntConfig(FAConstantKey.fx_is_echo_enabled) == 1;
    }

    public static boolean isVoiceEnabled() {
        return getIntConfig(FAConstantKey.fx_is_voice_enabled) == 1;
    }

    public static boolean isFilterEnabled() {
        return getIntConfig(FAConstantKey.fx_is_filter_enabled) == 1;
    }

    public static boolean isMirrorEnabled() {
        return getIntConfig(FAConstantKey.fx_is_mirror_enabled) == 1;
    }

    public static boolean isFaceRecognitionEnabled() {
        return getIntConfig(FAConstantKey.fx_is_face_recognition_enabled) == 1;
    }

    public static boolean isSentryEnabled() {
        return getIntConfig(FAConstantKey.fx_is_sentry_enabled) == 1;
    }

    public static boolean isX5Disabled() {
        return getIntConfig(FAConstantKey.fx_is_x5_disabled) == 1;
    }

    public static boolean isVivo64WithX5() {
        return getIntConfig(FAConstantKey.fx_is_vivo64_with_x5) == 1;
    }

    public static boolean isVideoCompressEnabled() {
        return getIntConfig(FAConstantKey.fx_is_video_compress_enabled) == 1;
    }

    public static boolean isImageCompressEnabled() {
        return getIntConfig(FAConstantKey.fx_is_image_compress_enabled) == 1;
    }

    public static boolean isNoticeExtraMsgEnabled() {
        return getIntConfig(FAConstantKey.fx_is_notice_extra_msg_enabled) == 1;
    }

    public static boolean isMsgType28Enabled() {
        return getIntConfig(FAConstantKey.fx_is_msg_type28_enabled) == 1;
    }

    public static boolean isZijieEngineSwitchOn() {
        return getIntConfig(FAConstantKey.fx_is_zijie_engine_switch_on) == 1;
    }

    public static boolean isMakeupSwitchOn() {
        return getIntConfig(FAConstantKey.fx_is_makeup_switch_on) == 1;
    }

    public static boolean isWhiteTeethSwitchOn() {
        return getIntConfig(FAConstantKey.fx_is_white_teeth_switch_on) == 1;
    }

    public static boolean enablePrRefreshUIMixStreamLocationChange() {
        return getIntConfig(FAConstantKey.fx_enable_pr_refresh_ui_mix_stream_location_change) == 1;
    }

    public static boolean isGiftSwitchTipEnable() {
        return getIntConfig(FAConstantKey.fx_is_gift_switch_tip_enable) == 1;
    }

    public static boolean isH5IdentityVerifyEnable() {
        return getIntConfig(FAConstantKey.fx_is_h5_identity_verify_enable) == 1;
    }

    public static boolean isOffRoomCoverEnabled() {
        return getIntConfig(FAConstantKey.fx_is_off_room_cover_enabled) == 1;
    }

    public static boolean isInviteTipsEnabled() {
        return getIntConfig(FAConstantKey.fx_is_invite_tips_enabled) == 1;
    }

    public static boolean isExposureEnabled() {
        return getIntConfig(FAConstantKey.fx_is_exposure_enabled) == 1;
    }

    public static boolean isIdCardPageEnabled() {
        return getIntConfig(FAConstantKey.fx_is_id_card_page_enabled) == 1;
    }

    public static boolean isStreamMicStatusEnabled() {
        return getIntConfig(FAConstantKey.fx_is_stream_mic_status_enabled) == 1;
    }

    public static boolean isLightBurstEnabled() {
        return getIntConfig(FAConstantKey.fx_is_light_burst_enabled) == 1;
    }

    public static boolean isGuestGiftAnimEnabled() {
        return getIntConfig(FAConstantKey.fx_is_guest_gift_anim_enabled) == 1;
    }

    public static boolean isNewGiftAnimEnabled() {
        return getIntConfig(FAConstantKey.fx_is_new_gift_anim_enabled) == 1;
    }

    public static boolean isGroupGiftSvgaDegradeEnable() {
        return getIntConfig(FAConstantKey.fx_is_group_gift_svga_degrade_enable) == 1;
    }

    public static boolean isImMediaInputEnabled() {
        return getIntConfig(FAConstantKey.fx_is_im_media_input_enabled) == 1;
    }

    public static boolean isGoldUserRecallMessageListShow() {
        return getIntConfig(FAConstantKey.fx_is_gold_user_recall_message_list_show) == 1;
    }

    public static boolean isJunkBoxTipEnabled() {
        return getIntConfig(FAConstantKey.fx_is_junk_box_tip_enabled) == 1;
    }

    public static boolean isGiftEffectReqEnabled() {
        return getIntConfig(FAConstantKey.fx_is_gift_effect_req_enabled) == 1;
    }

    public static boolean isGiftEffectReqInRoomEnabled() {
        return getIntConfig(FAConstantKey.fx_is_gift_effect_req_in_room_enabled) == 1;
    }

    public static boolean isGiftLightEnabled() {
        return getIntConfig(FAConstantKey.fx_is_gift_light_enabled) == 1;
    }

    public static boolean isGameLayoutOffsetEnabled() {
        return getIntConfig(FAConstantKey.fx_is_game_layout_offset_enabled) == 1;
    }

    public static boolean isMiniProgramEnabledInMobileLive() {
        return getIntConfig(FAConstantKey.fx_is_mini_program_enabled_in_mobile_live) == 1;
    }

    public static boolean isMiniProgramExitInfoEnabled() {
        return getIntConfig(FAConstantKey.fx_is_mini_program_exit_info_enabled) == 1;
    }

    public static boolean isMiniProgramExitToastEnabled() {
        return getIntConfig(FAConstantKey.fx_is_mini_program_exit_toast_enabled) == 1;
    }

    public static boolean isMiniProgramWebViewEnabled() {
        return getIntConfig(FAConstantKey.fx_is_mini_program_web_view_enabled) == 1;
    }

    public static boolean isMiniProgramPanelAdaptive() {
        return getIntConfig(FAConstantKey.fx_is_mini_program_panel_adaptive) == 1;
    }

    public static boolean isMusicGuessEnable() {
        return getIntConfig(FAConstantKey.fx_is_music_guess_enable) == 1;
    }

    public static boolean isMusicGuessLowPlayDelayEnable() {
        return getIntConfig(FAConstantKey.fx_is_music_guess_low_play_delay_enable) == 1;
    }

    public static boolean isMusicGuessRtcStreamEnable() {
        return getIntConfig(FAConstantKey.fx_is_music_guess_rtc_stream_enable) == 1;
    }

    public static boolean isMusicGuessFloatWindowEnable() {
        return getIntConfig(FAConstantKey.fx_is_music_guess_float_window_enable) == 1;
    }

    public static String getMusicGuessH5Link() {
        return getStringConfig(FAConstantKey.fx_music_guess_h5_link);
    }

    public static String getMusicGuessHalfH5Url() {
        return getStringConfig(FAConstantKey.fx_music_guess_half_h5_url);
    }

    /** The longest stream delay (ms) the music guess game accepts; 0 when not configured. */
    public static int getMusicGuessStreamMaxDelay() {
        return getIntConfig(FAConstantKey.fx_music_guess_stream_max_delay);
    }

    /** The introduction of the recharge shake lottery, as the server config gives it; "" when none. */
    public static String getRechargeLotteryTips() {
        return getStringConfig(FAConstantKey.fx_recharge_lottery_tips);
    }

    /** How long (ms) the viewer watches before the anchor evaluation is asked for; 0 when not configured. */
    public static long getEvaluateAnchorQueryDelay() {
        return getLongConfig(FAConstantKey.fx_evaluate_anchor_query_delay);
    }

    /** How long (ms) the anchor evaluation stays before it hides by itself; 0 when not configured. */
    public static long getEvaluateAnchorHideDelay() {
        return getLongConfig(FAConstantKey.fx_evaluate_anchor_hide_delay);
    }

    public static boolean isLiveRoomQuizGameFixed43RatioEnable() {
        return getIntConfig(FAConstantKey.fx_is_live_room_quiz_game_fixed43_ratio_enable) == 1;
    }

    public static boolean isGameLiveRoomAdaptMusicGuessEnable() {
        return getIntConfig(FAConstantKey.fx_is_game_live_room_adapt_music_guess_enable) == 1;
    }

    public static boolean isTextZoomEnabled() {
        return getIntConfig(FAConstantKey.fx_is_text_zoom_enabled) == 1;
    }

    public static boolean isPrTreasureRedPointEnabled() {
        return getIntConfig(FAConstantKey.fx_is_pr_treasure_red_point_enabled) == 1;
    }

    public static boolean isPushCoinMachineEnabled() {
        return getIntConfig(FAConstantKey.fx_is_push_coin_machine_enabled) == 1;
    }

    public static boolean isRedPocketEntranceEnabled() {
        return getIntConfig(FAConstantKey.fx_is_red_pocket_entrance_enabled) == 1;
    }

    public static boolean isGiftBannerEnabled() {
        return getIntConfig(FAConstantKey.fx_is_gift_banner_enabled) == 1;
    }

    public static boolean isLiveRoomHelperEnabled() {
        return getIntConfig(FAConstantKey.fx_is_live_room_helper_enabled) == 1;
    }

    public static boolean isGiftBannerClosed() {
        return getIntConfig(FAConstantKey.fx_is_gift_banner_closed) == 1;
    }

    public static boolean isRechargeGiftEnabled() {
        return getIntConfig(FAConstantKey.fx_is_recharge_gift_enabled) == 1;
    }

    public static boolean isOnlineEntranceHidden() {
        return getIntConfig(FAConstantKey.fx_is_online_entrance_hidden) == 1;
    }

    public static boolean isCustomRocketEnabled() {
        return getIntConfig(FAConstantKey.fx_is_custom_rocket_enabled) == 1;
    }

    public static boolean isGiftTabGameEnabled() {
        return getIntConfig(FAConstantKey.fx_is_gift_tab_game_enabled) == 1;
    }

    public static boolean isLocateTargetGiftEnabled() {
        return getIntConfig(FAConstantKey.fx_is_locate_target_gift_enabled) == 1;
    }

    public static boolean isPlayStateRefreshEnabled() {
        return getIntConfig(FAConstantKey.fx_is_play_state_refresh_enabled) == 1;
    }

    public static boolean isEnableStateRefreshEnabled() {
        return getIntConfig(FAConstantKey.fx_is_enable_state_refresh_enabled) == 1;
    }

    public static boolean isGiftExtraBarEnabled() {
        return getIntConfig(FAConstantKey.fx_is_gift_extra_bar_enabled) == 1;
    }

    public static boolean isGiftAlbumEnabled() {
        return getIntConfig(FAConstantKey.fx_is_gift_album_enabled) == 1;
    }

    public static boolean isGiftExchangeEnabled() {
        return getIntConfig(FAConstantKey.fx_is_gift_exchange_enabled) == 1;
    }

    public static boolean isStarGiftEnabled() {
        return getIntConfig(FAConstantKey.fx_is_star_gift_enabled) == 1;
    }

    public static boolean isDrawCardGiftEnabled() {
        return getIntConfig(FAConstantKey.fx_is_draw_card_gift_enabled) == 1;
    }

    public static boolean isDigitalCollectionEntranceEnabled() {
        return getIntConfig(FAConstantKey.fx_is_digital_collection_entrance_enabled) == 1;
    }

    public static boolean isRankEntryHidden() {
        return getIntConfig(FAConstantKey.fx_is_rank_entry_hidden) == 1;
    }

    public static boolean isSongCouponEnabled() {
        return getIntConfig(FAConstantKey.fx_is_song_coupon_enabled) == 1;
    }

    public static boolean isClearInputAfterSend() {
        return getIntConfig(FAConstantKey.fx_is_clear_input_after_send) == 1;
    }

    public static boolean isFlyScreenFreeTipEnabled() {
        return getIntConfig(FAConstantKey.fx_is_fly_screen_free_tip_enabled) == 1;
    }

    public static boolean isMuteHideTipsEnabled() {
        return getIntConfig(FAConstantKey.fx_is_mute_hide_tips_enabled) == 1;
    }

    public static boolean shouldFixTextZoom() {
        return getIntConfig(FAConstantKey.fx_should_fix_text_zoom) == 1;
    }

    public static boolean isNotMoneyHeadlineEnabled() {
        return getIntConfig(FAConstantKey.fx_is_not_money_headline_enabled) == 1;
    }

    public static boolean isStarCardGiftEnabled() {
        return getIntConfig(FAConstantKey.fx_is_star_card_gift_enabled) == 1;
    }

    public static boolean isFollowEntranceEnabled() {
        return getIntConfig(FAConstantKey.fx_is_follow_entrance_enabled) == 1;
    }

    public static boolean isDynamicPageEnabled() {
        return getIntConfig(FAConstantKey.fx_is_dynamic_page_enabled) == 1;
    }

    public static boolean isPuyuHeadlineEnabled() {
        return getIntConfig(FAConstantKey.fx_is_puyu_headline_enabled) == 1;
    }

    public static boolean isWxDirectShareEnabled() {
        return getIntConfig(FAConstantKey.fx_is_wx_direct_share_enabled) == 1;
    }

    public static boolean isSharePushEnabled() {
        return getIntConfig(FAConstantKey.fx_is_share_push_enabled) == 1;
    }

    public static boolean isBossBadgeEnabled() {
        return getIntConfig(FAConstantKey.fx_is_boss_badge_enabled) == 1;
    }

    public static boolean isComboGiftNumEnabled() {
        return getIntConfig(FAConstantKey.fx_is_combo_gift_num_enabled) == 1;
    }

    public static boolean isMobileGameLyricOn() {
        return getIntConfig(FAConstantKey.fx_is_mobile_game_lyric_on) == 1;
    }

    public static boolean isComboGiftHintEnabled() {
        return getIntConfig(FAConstantKey.fx_is_combo_gift_hint_enabled) == 1;
    }

    public static boolean isGameVideoJumpEnabled() {
        return getIntConfig(FAConstantKey.fx_is_game_video_jump_enabled) == 1;
    }

    public static boolean isNarrowRatioAdaptEnabled() {
        return getIntConfig(FAConstantKey.fx_is_narrow_ratio_adapt_enabled) == 1;
    }

    public static boolean isWeekGameChatEnabled() {
        return getIntConfig(FAConstantKey.fx_is_week_game_chat_enabled) == 1;
    }

    public static boolean isWantListenChatEnabled() {
        return getIntConfig(FAConstantKey.fx_is_want_listen_chat_enabled) == 1;
    }

    public static boolean isRankJoinNoticeEnabled() {
        return getIntConfig(FAConstantKey.fx_is_rank_join_notice_enabled) == 1;
    }

    public static boolean isRedPacketType2Enabled() {
        return getIntConfig(FAConstantKey.fx_is_red_packet_type2_enabled) == 1;
    }

    public static boolean isLimitedSongTimeMachineEnabled() {
        return getIntConfig(FAConstantKey.fx_is_limited_song_time_machine_enabled) == 1;
    }

    public static boolean isKoiGiftCrossRoomEnabled() {
        return getIntConfig(FAConstantKey.fx_is_koi_gift_cross_room_enabled) == 1;
    }

    public static boolean isXunbaoCritEnabled() {
        return getIntConfig(FAConstantKey.fx_is_xunbao_crit_enabled) == 1;
    }

    public static boolean isMysteryTipsEnabled() {
        return getIntConfig(FAConstantKey.fx_is_mystery_tips_enabled) == 1;
    }

    public static boolean isMonsterInfoEnabled() {
        return getIntConfig(FAConstantKey.fx_is_monster_info_enabled) == 1;
    }

    public static boolean isGameVideoCrossRoomEnabled() {
        return getIntConfig(FAConstantKey.fx_is_game_video_cross_room_enabled) == 1;
    }

    public static boolean isMpSystemMessageEnabled() {
        return getIntConfig(FAConstantKey.fx_is_mp_system_message_enabled) == 1;
    }

    public static boolean isLittleStarPublicMsgEnabled() {
        return getIntConfig(FAConstantKey.fx_is_little_star_public_msg_enabled) == 1;
    }

    public static boolean isTaskCenterMsgEnabled() {
        return getIntConfig(FAConstantKey.fx_is_task_center_msg_enabled) == 1;
    }

    public static boolean isLyricAdjustEnabled() {
        return getIntConfig(FAConstantKey.fx_is_lyric_adjust_enabled) == 1;
    }

    public static boolean isKrcFullRequestEnabled() {
        return getIntConfig(FAConstantKey.fx_is_krc_full_request_enabled) == 1;
    }

    public static boolean isLyricCacheEnabled() {
        return getIntConfig(FAConstantKey.fx_is_lyric_cache_enabled) == 1;
    }

    public static boolean isLyricResumeAfterArtPk() {
        return getIntConfig(FAConstantKey.fx_is_lyric_resume_after_art_pk) == 1;
    }

    public static boolean isRankCoinForceShown() {
        return getIntConfig(FAConstantKey.fx_is_rank_coin_force_shown) == 1;
    }

    public static boolean isBlacklistTimeFormatEnabled() {
        return getIntConfig(FAConstantKey.fx_is_blacklist_time_format_enabled) == 1;
    }

    public static boolean isSVipRosePacketEnabled() {
        return getIntConfig(FAConstantKey.fx_is_s_vip_rose_packet_enabled) == 1;
    }

    public static boolean isFullscreenShopEnabled() {
        return getIntConfig(FAConstantKey.fx_is_fullscreen_shop_enabled) == 1;
    }

    public static boolean isDanmakuDefaultOn() {
        return getIntConfig(FAConstantKey.fx_is_danmaku_default_on) == 1;
    }

    public static boolean isChatBubbleColorEnabled() {
        return getIntConfig(FAConstantKey.fx_is_chat_bubble_color_enabled) == 1;
    }

    public static boolean isGiftExhibitionEnabled() {
        return getIntConfig(FAConstantKey.fx_is_gift_exhibition_enabled) == 1;
    }

    public static boolean isTravelEntryEnabled() {
        return getIntConfig(FAConstantKey.fx_is_travel_entry_enabled) == 1;
    }

    public static boolean isComboCountTipEnabled() {
        return getIntConfig(FAConstantKey.fx_is_combo_count_tip_enabled) == 1;
    }

    public static boolean isGiftStreamerClickEnabled() {
        return getIntConfig(FAConstantKey.fx_is_gift_streamer_click_enabled) == 1;
    }

    public static boolean isGiftStreamerHeadClickEnabled() {
        return getIntConfig(FAConstantKey.fx_is_gift_streamer_head_click_enabled) == 1;
    }

    public static boolean isStaticGiftChatMsgEnabled() {
        return getIntConfig(FAConstantKey.fx_is_static_gift_chat_msg_enabled) == 1;
    }

    public static boolean isDanceInviteEnabled() {
        return getIntConfig(FAConstantKey.fx_is_dance_invite_enabled) == 1;
    }

    public static boolean isLandscapeVoiceInputEnabled() {
        return getIntConfig(FAConstantKey.fx_is_landscape_voice_input_enabled) == 1;
    }

    public static boolean isStarGiftGalleryEnabled() {
        return getIntConfig(FAConstantKey.fx_is_star_gift_gallery_enabled) == 1;
    }

    public static boolean isCastlePkRotateEnabled() {
        return getIntConfig(FAConstantKey.fx_is_castle_pk_rotate_enabled) == 1;
    }

    public static boolean isCastlePkStatusCheckEnabled() {
        return getIntConfig(FAConstantKey.fx_is_castle_pk_status_check_enabled) == 1;
    }

    public static boolean isStreamViewCropEnabled() {
        return getIntConfig(FAConstantKey.fx_is_stream_view_crop_enabled) == 1;
    }

    public static boolean isKucyEntryEnabled() {
        return getIntConfig(FAConstantKey.fx_is_kucy_entry_enabled) == 1;
    }

    public static boolean isDisableNestedScroll() {
        return getIntConfig(FAConstantKey.fx_is_disable_nested_scroll) == 1;
    }

    public static boolean isSongListNestedScrollDisabled() {
        return getIntConfig(FAConstantKey.fx_is_song_list_nested_scroll_disabled) == 1;
    }

    public static boolean isRecommendSongEnabled() {
        return getIntConfig(FAConstantKey.fx_is_recommend_song_enabled) == 1;
    }

    public static boolean isAudienceBuyingEnabled() {
        return getIntConfig(FAConstantKey.fx_is_audience_buying_enabled) == 1;
    }

    public static boolean isVideoSizeEnabled() {
        return getIntConfig(FAConstantKey.fx_is_video_size_enabled) == 1;
    }

    public static boolean isSuspendRoomEnabled() {
        return getIntConfig(FAConstantKey.fx_is_suspend_room_enabled) == 1;
    }

    public static boolean isRecordSwitchOn() {
        return getIntConfig(FAConstantKey.fx_is_record_switch_on) == 1;
    }

    public static boolean isListRefreshOnShowEnabled() {
        return getIntConfig(FAConstantKey.fx_is_list_refresh_on_show_enabled) == 1;
    }

    public static boolean isStarTagTopPaddingEnabled() {
        return getIntConfig(FAConstantKey.fx_is_star_tag_top_padding_enabled) == 1;
    }

    public static boolean isMusicTrainPreventBigGiftEnabled() {
        return getIntConfig(FAConstantKey.fx_is_music_train_prevent_big_gift_enabled) == 1;
    }

    public static boolean isStreamTypeFilterEnabled() {
        return getIntConfig(FAConstantKey.fx_is_stream_type_filter_enabled) == 1;
    }

    public static boolean isStreamTypeFilterEnabledV2() {
        return getIntConfig(FAConstantKey.fx_is_stream_type_filter_enabled_v2) == 1;
    }

    public static boolean isStreamTypeFilterEnabledV3() {
        return getIntConfig(FAConstantKey.fx_is_stream_type_filter_enabled_v3) == 1;
    }

    public static boolean isKeepClearScreenEnabled() {
        return getIntConfig(FAConstantKey.fx_is_keep_clear_screen_enabled) == 1;
    }

    public static boolean isPlaybackEnabled() {
        return getIntConfig(FAConstantKey.fx_is_playback_enabled) == 1;
    }

    public static boolean isSongFilterEnabled() {
        return getIntConfig(FAConstantKey.fx_is_song_filter_enabled) == 1;
    }

    public static boolean isLiveType5Enabled() {
        return getIntConfig(FAConstantKey.fx_is_live_type5_enabled) == 1;
    }

    public static boolean isMusicPkQuestionSoundEnabled() {
        return getIntConfig(FAConstantKey.fx_is_music_pk_question_sound_enabled) == 1;
    }

    public static boolean isLiveOfflineRateDisabled() {
        return getIntConfig(FAConstantKey.fx_is_live_offline_rate_disabled) == 1;
    }

    public static boolean isLinkMicVideoAreaActionable2() {
        return getIntConfig(FAConstantKey.fx_is_link_mic_video_area_actionable2) == 1;
    }

    public static boolean isRestrictGiftPendantEnabled() {
        return getIntConfig(FAConstantKey.fx_is_restrict_gift_pendant_enabled) == 1;
    }

    public static boolean isFirstChargeEnabled() {
        return getIntConfig(FAConstantKey.fx_is_first_charge_enabled) == 1;
    }

    public static boolean isGameOpenGlRenderSwitchEnabled() {
        return getIntConfig(FAConstantKey.fx_is_game_open_gl_render_switch_enabled) == 1;
    }

    public static boolean isPlayDelaySwitchEnabled() {
        return getIntConfig(FAConstantKey.fx_is_play_delay_switch_enabled) == 1;
    }

    public static boolean isUdpKcpEnabled() {
        return getIntConfig(FAConstantKey.fx_is_udp_kcp_enabled) == 1;
    }

    public static boolean isPkCountDownAnimEnabled() {
        return getIntConfig(FAConstantKey.fx_is_pk_count_down_anim_enabled) == 1;
    }

    public static boolean isOpponentResumeDisabled() {
        return getIntConfig(FAConstantKey.fx_is_opponent_resume_disabled) == 1;
    }

    public static boolean isKeepHiddenWhilePaused() {
        return getIntConfig(FAConstantKey.fx_is_keep_hidden_while_paused) == 1;
    }

    public static boolean isArtPkWishEnabled() {
        return getIntConfig(FAConstantKey.fx_is_art_pk_wish_enabled) == 1;
    }

    public static boolean isWishProgressEnabled() {
        return getIntConfig(FAConstantKey.fx_is_wish_progress_enabled) == 1;
    }

    public static boolean isArtPkPopularityEnabled() {
        return getIntConfig(FAConstantKey.fx_is_art_pk_popularity_enabled) == 1;
    }

    public static boolean isTaskPkEnabled() {
        return getIntConfig(FAConstantKey.fx_is_task_pk_enabled) == 1;
    }

    public static boolean isBigAdventureEnabled() {
        return getIntConfig(FAConstantKey.fx_is_big_adventure_enabled) == 1;
    }

    public static boolean isOnlyHorizontalPk() {
        return getIntConfig(FAConstantKey.fx_is_only_horizontal_pk) == 1;
    }

    public static boolean isGuessSongEnabled() {
        return getIntConfig(FAConstantKey.fx_is_guess_song_enabled) == 1;
    }

    public static boolean isMultiScreenLayoutEnabled() {
        return getIntConfig(FAConstantKey.fx_is_multi_screen_layout_enabled) == 1;
    }

    public static boolean isStarCeremonyPkEnabled() {
        return getIntConfig(FAConstantKey.fx_is_star_ceremony_pk_enabled) == 1;
    }

    public static boolean isCeremonyPkEnabled() {
        return getIntConfig(FAConstantKey.fx_is_ceremony_pk_enabled) == 1;
    }

    public static boolean isPkAdditionEnabled() {
        return getIntConfig(FAConstantKey.fx_is_pk_addition_enabled) == 1;
    }

    public static boolean isChannelRoomFailFilterEnabled() {
        return getIntConfig(FAConstantKey.fx_is_channel_room_fail_filter_enabled) == 1;
    }

    public static boolean isProgressBarEnabled() {
        return getIntConfig(FAConstantKey.fx_is_progress_bar_enabled) == 1;
    }

    public static boolean isSupportFloatSeamless() {
        return getIntConfig(FAConstantKey.fx_is_support_float_seamless) == 1;
    }

    public static boolean isFloatRunnableDispatchEnabled() {
        return getIntConfig(FAConstantKey.fx_is_float_runnable_dispatch_enabled) == 1;
    }

    public static boolean isFloatEnterRoomEnabled() {
        return getIntConfig(FAConstantKey.fx_is_float_enter_room_enabled) == 1;
    }

    public static boolean isTeamPacketPopupEnabled() {
        return getIntConfig(FAConstantKey.fx_is_team_packet_popup_enabled) == 1;
    }

    public static boolean isRedPacketTipsEnabled() {
        return getIntConfig(FAConstantKey.fx_is_red_packet_tips_enabled) == 1;
    }

    public static boolean isFollowGuideCancelable() {
        return getIntConfig(FAConstantKey.fx_is_follow_guide_cancelable) == 1;
    }

    public static boolean isProfileShareEnabled() {
        return getIntConfig(FAConstantKey.fx_is_profile_share_enabled) == 1;
    }

    public static boolean isShareWithoutRoomEnabled() {
        return getIntConfig(FAConstantKey.fx_is_share_without_room_enabled) == 1;
    }

    public static boolean isShowUserIdEnabled() {
        return getIntConfig(FAConstantKey.fx_is_show_user_id_enabled) == 1;
    }

    public static boolean isGiftHandbookEnabled() {
        return getIntConfig(FAConstantKey.fx_is_gift_handbook_enabled) == 1;
    }

    public static boolean isRequestModeSwitchEnabled() {
        return getIntConfig(FAConstantKey.fx_is_request_mode_switch_enabled) == 1;
    }

    public static boolean isPartyInviteFansEnabled() {
        return getIntConfig(FAConstantKey.fx_is_party_invite_fans_enabled) == 1;
    }

    public static boolean isUseSEI() {
        return getIntConfig(FAConstantKey.fx_is_use_sei) == 1;
    }

    public static boolean isEnableSmallStream() {
        return getIntConfig(FAConstantKey.fx_is_enable_small_stream) == 1;
    }

    public static boolean isOpenNetworkJitter() {
        return getIntConfig(FAConstantKey.fx_is_open_network_jitter) == 1;
    }

    public static boolean isPidRechargeOptionsEnabled() {
        return getIntConfig(FAConstantKey.fx_is_pid_recharge_options_enabled) == 1;
    }

    public static boolean isPidRechargeOptionsAllowed() {
        return getIntConfig(FAConstantKey.fx_is_pid_recharge_options_allowed) == 1;
    }

    public static boolean isPatSettingEnabled() {
        return getIntConfig(FAConstantKey.fx_is_pat_setting_enabled) == 1;
    }

    public static boolean isQuickLoginAllowedForOperatorType3() {
        return getIntConfig(FAConstantKey.fx_is_quick_login_allowed_for_operator_type3) == 1;
    }

    public static boolean isSlideExitGameEnable() {
        return getIntConfig(FAConstantKey.fx_is_slide_exit_game_enable) == 1;
    }

    public static boolean isUgcPhoneBindEnable() {
        return getIntConfig(FAConstantKey.fx_is_ugc_phone_bind_enable) == 1;
    }

    public static boolean isRechargeRecordEnabled() {
        return getIntConfig(FAConstantKey.fx_is_recharge_record_enabled) == 1;
    }

    public static boolean isCompactContactLayout() {
        return getIntConfig(FAConstantKey.fx_is_compact_contact_layout) == 1;
    }

    public static boolean isOtherRechargeWayEnabled() {
        return getIntConfig(FAConstantKey.fx_is_other_recharge_way_enabled) == 1;
    }

    public static boolean isAgreementDefaultChecked() {
        return getIntConfig(FAConstantKey.fx_is_agreement_default_checked) == 1;
    }

    public static boolean isFirstRechargeHintEnabled() {
        return getIntConfig(FAConstantKey.fx_is_first_recharge_hint_enabled) == 1;
    }

    public static boolean isPresentTagEnabled() {
        return getIntConfig(FAConstantKey.fx_is_present_tag_enabled) == 1;
    }

    public static boolean isAccompanyLyricSearchEnabled() {
        return getIntConfig(FAConstantKey.fx_is_accompany_lyric_search_enabled) == 1;
    }

    public static boolean isOpenCategoryCache() {
        return getIntConfig(FAConstantKey.fx_is_open_category_cache) == 1;
    }

    public static boolean isFlagValue() {
        return getIntConfig(FAConstantKey.fx_is_flag_value) == 1;
    }

    public static boolean isFlagEnabled() {
        return getIntConfig(FAConstantKey.fx_is_flag_enabled) == 1;
    }

    public static boolean isCoinTypeChargeEnabled() {
        return getIntConfig(FAConstantKey.fx_is_coin_type_charge_enabled) == 1;
    }

    public static boolean isMvHeaderEnabled() {
        return getIntConfig(FAConstantKey.fx_is_mv_header_enabled) == 1;
    }

    public static boolean isHighlightPlaybackEnabled() {
        return getIntConfig(FAConstantKey.fx_is_highlight_playback_enabled) == 1;
    }

    public static boolean isPrivateFilterEnabled() {
        return getIntConfig(FAConstantKey.fx_is_private_filter_enabled) == 1;
    }

    public static boolean isRedPacketListVisible() {
        return getIntConfig(FAConstantKey.fx_is_red_packet_list_visible) == 1;
    }

    public static boolean isOfficialFollowEnabled() {
        return getIntConfig(FAConstantKey.fx_is_official_follow_enabled) == 1;
    }

    public static boolean isHighlightListEnabled() {
        return getIntConfig(FAConstantKey.fx_is_highlight_list_enabled) == 1;
    }

    public static boolean isVideoRankEnabled() {
        return getIntConfig(FAConstantKey.fx_is_video_rank_enabled) == 1;
    }

    public static boolean isScrollMonitorEnabled() {
        return getIntConfig(FAConstantKey.fx_is_scroll_monitor_enabled) == 1;
    }

    public static boolean isContentShowFromFirstVisible() {
        return getIntConfig(FAConstantKey.fx_is_content_show_from_first_visible) == 1;
    }

    public static boolean isDanmakuEnabled() {
        return getIntConfig(FAConstantKey.fx_is_danmaku_enabled) == 1;
    }

    public static int getInt(FAConstantKey key) {
        return getIntConfig(key);
    }

    public static int getIntValue(FAConstantKey key) {
        return getIntConfig(key);
    }

    public static String getString(FAConstantKey key) {
        return getStringConfig(key);
    }

    public static double getDouble(FAConstantKey key) {
        return getDoubleConfig(key);
    }

    public static long getLong(FAConstantKey key) {
        return getLongConfig(key);
    }

    // ---- Values of the remote config named by the callers (key: the name without "get", in
    // snake case; "" or 0 by default). ----

    public static String getCheckUrlList() {
        return getStringConfig(FAConstantKey.fx_check_url_list);
    }

    public static String getLandscapeAngleConfig() {
        return getStringConfig(FAConstantKey.fx_landscape_angle_config);
    }

    public static String getPortraitAngleConfig() {
        return getStringConfig(FAConstantKey.fx_portrait_angle_config);
    }

    public static String getRecorderResolution() {
        return getStringConfig(FAConstantKey.fx_recorder_resolution);
    }

    public static String getSingCoinRechargeUrl() {
        return getStringConfig(FAConstantKey.fx_sing_coin_recharge_url);
    }

    public static int getQualityLevel() {
        return getIntConfig(FAConstantKey.fx_quality_level);
    }

    public static int getRetryCount() {
        return getIntConfig(FAConstantKey.fx_retry_count);
    }

    public static int getTimeoutSec() {
        return getIntConfig(FAConstantKey.fx_timeout_sec);
    }

    public static int getReconnectCount() {
        return getIntConfig(FAConstantKey.fx_reconnect_count);
    }

    public static int getRotation() {
        return getIntConfig(FAConstantKey.fx_rotation);
    }

    public static int getTimeoutMs() {
        return getIntConfig(FAConstantKey.fx_timeout_ms);
    }

    public static int getSingerRecommendType() {
        return getIntConfig(FAConstantKey.fx_singer_recommend_type);
    }

    public static int getUserInfoDefaultTab() {
        return getIntConfig(FAConstantKey.fx_user_info_default_tab);
    }

    public static String getAccountHelpUrl() {
        return getStringConfig(FAConstantKey.fx_account_help_url);
    }

    public static String getBannerIconUrl() {
        return getStringConfig(FAConstantKey.fx_banner_icon_url);
    }

    public static String getContentEventParam() {
        return getStringConfig(FAConstantKey.fx_content_event_param);
    }

    public static String getContentShowParam() {
        return getStringConfig(FAConstantKey.fx_content_show_param);
    }

    public static String getDynamicsStatsParam() {
        return getStringConfig(FAConstantKey.fx_dynamics_stats_param);
    }

    public static String getDoufenIconUrl() {
        return getStringConfig(FAConstantKey.fx_doufen_icon_url);
    }

    public static String getFoodiesGameUrl() {
        return getStringConfig(FAConstantKey.fx_foodies_game_url);
    }

    public static String getFpUrl() {
        return getStringConfig(FAConstantKey.fx_fp_url);
    }

    public static String getGiftHandbookUrl() {
        return getStringConfig(FAConstantKey.fx_gift_handbook_url);
    }

    public static String getGoldLordUrl() {
        return getStringConfig(FAConstantKey.fx_gold_lord_url);
    }

    public static String getGuideActivityType() {
        return getStringConfig(FAConstantKey.fx_guide_activity_type);
    }

    public static String getGuideTargetKugouId() {
        return getStringConfig(FAConstantKey.fx_guide_target_kugou_id);
    }

    public static String getIconLoadConfig() {
        return getStringConfig(FAConstantKey.fx_icon_load_config);
    }

    public static String getMusicHelpUrl() {
        return getStringConfig(FAConstantKey.fx_music_help_url);
    }

    public static String getMusicVipCardUrl() {
        return getStringConfig(FAConstantKey.fx_music_vip_card_url);
    }

    public static String getNewClothesRoomId() {
        return getStringConfig(FAConstantKey.fx_new_clothes_room_id);
    }

    public static String getOrderSongIconUrl() {
        return getStringConfig(FAConstantKey.fx_order_song_icon_url);
    }

    public static String getOrderSongText() {
        return getStringConfig(FAConstantKey.fx_order_song_text);
    }

    public static String getPlatformName() {
        return getStringConfig(FAConstantKey.fx_platform_name);
    }

    public static String getRechargeHelpUrl() {
        return getStringConfig(FAConstantKey.fx_recharge_help_url);
    }

    public static String getSmallGiftUrl() {
        return getStringConfig(FAConstantKey.fx_small_gift_url);
    }

    public static String getTypeElevenGiftUrl() {
        return getStringConfig(FAConstantKey.fx_type_eleven_gift_url);
    }

    public static String getTypeTenGiftUrl() {
        return getStringConfig(FAConstantKey.fx_type_ten_gift_url);
    }

    public static String getVerticalScreenSdkTip() {
        return getStringConfig(FAConstantKey.fx_vertical_screen_sdk_tip);
    }

    public static String getZombieKillerEntryName() {
        return getStringConfig(FAConstantKey.fx_zombie_killer_entry_name);
    }

    public static String getSentryConfig() {
        return getStringConfig(FAConstantKey.fx_sentry_config);
    }

    public static int getAutoComboMinCost() {
        return getIntConfig(FAConstantKey.fx_auto_combo_min_cost);
    }

    public static int getBigGiftThreshold() {
        return getIntConfig(FAConstantKey.fx_big_gift_threshold);
    }

    public static int getCallNoticeMinRemainSeconds() {
        return getIntConfig(FAConstantKey.fx_call_notice_min_remain_seconds);
    }

    public static int getCallNoticeShowSeconds() {
        return getIntConfig(FAConstantKey.fx_call_notice_show_seconds);
    }

    public static int getFirstChargeTipDelay() {
        return getIntConfig(FAConstantKey.fx_first_charge_tip_delay);
    }

    public static int getFirstRechargePayType() {
        return getIntConfig(FAConstantKey.fx_first_recharge_pay_type);
    }

    public static int getFollowAutoRefreshInterval() {
        return getIntConfig(FAConstantKey.fx_follow_auto_refresh_interval);
    }

    public static int getGiftAnimMode() {
        return getIntConfig(FAConstantKey.fx_gift_anim_mode);
    }

    public static int getGiftBannerType() {
        return getIntConfig(FAConstantKey.fx_gift_banner_type);
    }

    public static int getGiftPriceThreshold() {
        return getIntConfig(FAConstantKey.fx_gift_price_threshold);
    }

    public static int getNewClothesGiftId() {
        return getIntConfig(FAConstantKey.fx_new_clothes_gift_id);
    }

    public static int getPayTypeTipMode() {
        return getIntConfig(FAConstantKey.fx_pay_type_tip_mode);
    }

    public static int getPkEnterTimeout() {
        return getIntConfig(FAConstantKey.fx_pk_enter_timeout);
    }

    public static int getSingerCommendMode() {
        return getIntConfig(FAConstantKey.fx_singer_commend_mode);
    }

    public static int getSongFilterMediaLevel() {
        return getIntConfig(FAConstantKey.fx_song_filter_media_level);
    }

    public static int getVerticalScreenMinSdkInt() {
        return getIntConfig(FAConstantKey.fx_vertical_screen_min_sdk_int);
    }

    public static int getPlayDelayTime() {
        return getIntConfig(FAConstantKey.fx_play_delay_time);
    }

    public static long getComboInterval() {
        return getLongConfig(FAConstantKey.fx_combo_interval);
    }

    public static long getFastGiftDuration() {
        return getLongConfig(FAConstantKey.fx_fast_gift_duration);
    }

    public static long getComboTipHideDelay() {
        return getLongConfig(FAConstantKey.fx_combo_tip_hide_delay);
    }

    public static long getGroupGiftSvgaDegradeMemoryThreshold() {
        return getLongConfig(FAConstantKey.fx_group_gift_svga_degrade_memory_threshold);
    }

    public static long getMaxReconnectDelay() {
        return getLongConfig(FAConstantKey.fx_max_reconnect_delay);
    }

    public static long getRequestIntervalMs() {
        return getLongConfig(FAConstantKey.fx_request_interval_ms);
    }

    public static long getSortRefreshInterval() {
        return getLongConfig(FAConstantKey.fx_sort_refresh_interval);
    }

    public static long getLongValue() {
        return getLongConfig(FAConstantKey.fx_long_value);
    }

    public static boolean useGiftIdInStoreHouse() {
        return getIntConfig(FAConstantKey.fx_use_gift_id_in_store_house) == 1;
    }

    public static boolean useReportedMicStatus() {
        return getIntConfig(FAConstantKey.fx_use_reported_mic_status) == 1;
    }

    public static boolean getAlbumConfig() {
        return getIntConfig(FAConstantKey.fx_album_config) == 1;
    }

    /**
     * The socket servers to connect to, each as "host:port", in the order SocketHostManager gives.
     */
    public static List<String> getSocketList() {
        List<String> addresses = new ArrayList<>();
        List<SocketHost> hosts = getSocketHosts();
        if (hosts != null) {
            for (SocketHost host : hosts) {
                addresses.add(host.getHost() + ":" + host.getPort());
            }
        }
        return addresses;
    }

    // Gift ids, comma separated, whose gift messages are kept out of the chat.
    public static List<Integer> getChatMsgBlockedGiftIds() {
        return parseIntList(getStringConfig(FAConstantKey.fx_chat_msg_blocked_gift_ids));
    }

    // Room ids, comma separated, in which the gift panel shows no backpack.
    public static String[] getNoBackpackRoomIds() {
        String ids = getStringConfig(FAConstantKey.fx_no_backpack_room_ids);
        return TextUtils.isEmpty(ids) ? new String[0] : ids.split(",");
    }

    public static List<String> getListValue() {
        List<String> values = new ArrayList<>();
        String config = getStringConfig(FAConstantKey.fx_list_value);
        if (!TextUtils.isEmpty(config)) {
            for (String value : config.split(",")) {
                if (!TextUtils.isEmpty(value.trim())) {
                    values.add(value.trim());
                }
            }
        }
        return values;
    }

    // The recording speed; an unset (0) config means normal speed 1.0.
    public static float getVideoSpeed() {
        float speed = (float) getDoubleConfig(FAConstantKey.fx_video_speed);
        return speed > 0 ? speed : 1.0f;
    }

    // Star card message types (comma separated) that are shown.
    public static boolean isStarCardMsgEnabled(int type) {
        return parseIntList(getStringConfig(FAConstantKey.fx_star_card_msg_types)).contains(type);
    }

    // Party-room modes (comma separated) in which play-song guides are shown.
    public static boolean isSongGuideEnabled(int mode) {
        return parseIntList(getStringConfig(FAConstantKey.fx_song_guide_modes)).contains(mode);
    }

    // User ids (comma separated) that may not switch accounts.
    public static boolean isMultiAccountExcluded(long userId) {
        String ids = getStringConfig(FAConstantKey.fx_multi_account_excluded_ids);
        if (TextUtils.isEmpty(ids)) {
            return false;
        }
        for (String id : ids.split(",")) {
            if (NumberFormatUtils.parseLong(id.trim()) == userId) {
                return true;
            }
        }
        return false;
    }

    private static boolean giftStoreShown;

    // Records that the gift store was opened in this process.
    public static void markGiftStoreShown() {
        giftStoreShown = true;
    }

    // The delegate loader needs at least the configured Android version.
    private static boolean isDelegateLoaderSupported() {
        return Build.VERSION.SDK_INT >= getIntConfig(FAConstantKey.fx_delegate_loader_min_sdk);
    }

    private static List<Integer> parseIntList(String config) {
        List<Integer> values = new ArrayList<>();
        if (!TextUtils.isEmpty(config)) {
            for (String value : config.split(",")) {
                if (!TextUtils.isEmpty(value.trim())) {
                    values.add(Integer.valueOf(NumberFormatUtils.parseInt(value.trim())));
                }
            }
        }
        return values;
    }

    public static boolean isFirstClientWrapperEnabled() {
        return getIntConfig(FAConstantKey.fx_first_client_wrapper_enabled) == 1;
    }

    public static boolean isH5BridgeLoggerEnabled() {
        return getIntConfig(FAConstantKey.fx_h5_bridge_logger_enabled) == 1;
    }

    public static boolean isAudiencePitchEnabled() {
        return getIntConfig(FAConstantKey.fx_audience_pitch_enabled) == 1;
    }

    public static boolean isCoreInitEnabled() {
        return getIntConfig(FAConstantKey.fx_core_init_enabled) == 1;
    }

    /** The memory level image requests take when they set none (the image loader's threshold); 0 is unset. */
    public static int getImageConfig() {
        return getIntConfig(FAConstantKey.fx_image_memory_level);
    }

    public static boolean isGiftPreloadEnabled() {
        return getIntConfig(FAConstantKey.fx_gift_preload_enabled) == 1;
    }

    public static boolean isLocalUuidEnabled() {
        return getIntConfig(FAConstantKey.fx_local_uuid_enabled) == 1;
    }

    public static boolean isLyricOffsetEnabled() {
        return getIntConfig(FAConstantKey.fx_lyric_offset_enabled) == 1;
    }

    public static boolean isPitchByHashEnabled() {
        return getIntConfig(FAConstantKey.fx_pitch_by_hash_enabled) == 1;
    }

    public static boolean isRawScoreEnabled() {
        return getIntConfig(FAConstantKey.fx_raw_score_enabled) == 1;
    }

    public static boolean isStarTagRefreshOnSelectEnabled() {
        return getIntConfig(FAConstantKey.fx_star_tag_refresh_on_select_enabled) == 1;
    }

    public static boolean isPanelAlwaysShown() {
        return getIntConfig(FAConstantKey.fx_panel_always_shown) == 1;
    }

    public static boolean isPkDownloadGuideEnabled() {
        return getIntConfig(FAConstantKey.fx_pk_download_guide_enabled) == 1;
    }

    public static boolean isGuangDianTongItemShow() {
        return getIntConfig(FAConstantKey.fx_guang_dian_tong_item_show) == 1;
    }

    public static String getGuangDianTongItemUrl() {
        return getStringConfig(FAConstantKey.fx_guang_dian_tong_item_url);
    }

    public static int getGuangDianTongItemMarginTop() {
        return getIntConfig(FAConstantKey.fx_guang_dian_tong_item_margin_top);
    }

    public static boolean isRoomStatusMsgEnabled() {
        return getIntConfig(FAConstantKey.fx_room_status_msg_enabled) == 1;
    }
}
