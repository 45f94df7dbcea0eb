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
import com.zaltatro.dorvatia.allinone.utils.DeviceModelUtils;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.HorizontalVideoHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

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
        String model = DeviceModelUtils.getModel();
        Logger.debug("isIn64BitBlackList", "isIn64BitBlackList model:" + model);
        if (!TextUtils.isEmpty(model)) {
            String stringConfig2 = getStringConfig(FAConstantKey.fa_64_bit_model_black_list);
            if (!TextUtils.isEmpty(stringConfig2)) {
                String[] split2 = stringConfig2.split(";");
                if (split2 != null && split2.length > 0) {
                    for (String str2 : split2) {
                        // A model entry matches only the whole model name, ignoring case. This is
                        // stricter than the substring test used for CPU names.
                        if (model.equalsIgnoreCase(str2)) {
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
    public static String getStringConfig(String str, String str2) {
        return RemoteConfigStore.getString(str, str2);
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
                for (String str2 : split) {
                    if (fxDeviceId.equals(str2)) {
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
}
