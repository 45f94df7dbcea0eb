/*
 * Each getter reads assets/appconfig.properties through value, intValue or boolValue. These load
 * the file once into a shared Properties cache and return the getter's default when a name is
 * missing. Some defaults are computed from the running app (package name, launcher label, device
 * id) or from ServerUrls, and some chain to another getter, so one entry can move several values.
 * Only the file is cached: each getter looks up its entry and recomputes its default on every
 * call. Numbers parse as decimal ints and switches as Java booleans.
 */
package com.zaltatro.dorvatia.allinone.common.config2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;

import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * Build settings of the app: hosts, third-party app ids and keys, platform numbers and feature
 * switches. Each value is looked up by its name (the getter's name without get/is, e.g.
 * "h5Host"): first assets/appconfig.properties, then the default here. Hosts default to the
 * ServerUrls of this package; ids, keys and secrets default to "" (the build carries none), so a
 * service that needs one stays off until it is configured.
 */
public class AppConfig {

    /**
     * Opened through the context's AssetManager, so the file sits at the root of the assets
     * folder.
     */
    private static final String ASSET = "appconfig.properties";
    /**
     * Null until the first load that had a context; volatile, so a Properties set by one thread is
     * seen by others. Two first callers may each load the file, and the one that writes last is
     * kept; both read the same asset.
     */
    private static volatile Properties assetValues;

    /**
     * Returns the cached Properties if set. Otherwise it builds a new one, fills it from the asset
     * when a context exists, and returns it either way, so callers never get null.
     */
    private static Properties assetValues() {
        Properties values = assetValues;
        if (values != null) {
            return values;
        }
        values = new Properties();
        // The context here comes from AppContextHolder, while getters such as getPackageName take
        // theirs from AppRuntime. With no holder context, the empty Properties is returned
        // uncached and every getter answers its default.
        Context context = AppContextHolder.getContext();
        if (context != null) {
            InputStream in = null;
            // Opening a missing file and a failed read both end in the catch below.
            try {
                in = context.getAssets().open(ASSET);
                values.load(in);
            } catch (Exception ignored) {
                // No asset: the defaults apply.
            } finally {
                // Closed whether or not loading succeeded; a failure on close is dropped and does
                // not affect what was loaded.
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                    }
                }
            }
            // Kept only once a context could be asked, so an early call does not fix "no asset".
            assetValues = values;
        }
        return values;
    }

    /**
     * Configured values are trimmed; defaults are returned as given. A name present with an empty
     * value yields "", not the default: "h5Host=" makes getH5Host return "".
     */
    static String value(String name, String defaultValue) {
        String v = assetValues().getProperty(name);
        return v != null ? v.trim() : defaultValue;
    }

    /**
     * The default goes through String.valueOf, so when unset it parses back to itself. A
     * configured value that is not a decimal int falls back: " 42 " is trimmed and gives 42, while
     * "0x10" or "4.2" give the default.
     */
    static int intValue(String name, int defaultValue) {
        try {
            return Integer.parseInt(value(name, String.valueOf(defaultValue)));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Boolean.parseBoolean accepts only "true" in any case; any other configured text, such as "1"
     * or "yes", gives false even where the default is true.
     */
    static boolean boolValue(String name, boolean defaultValue) {
        return Boolean.parseBoolean(value(name, String.valueOf(defaultValue)));
    }

    // ---- app identity ----

    public static String getPackageName() {
        // Falls back to the running package name, and to the fixed name only when AppRuntime has
        // no context.
        Context context = AppRuntime.getContext();
        return value("packageName", context != null ? context.getPackageName() : "com.zaltatro.dorvatia");
    }

    /** The label of the app as the launcher shows it. */
    public static String getAppDisplayName() {
        // The label is loaded from the package manager on every call; with no context, no
        // ApplicationInfo or no label the default is "".
        Context context = AppRuntime.getContext();
        String label = "";
        if (context != null) {
            ApplicationInfo info = context.getApplicationInfo();
            CharSequence text = info != null ? info.loadLabel(context.getPackageManager()) : null;
            label = text != null ? text.toString() : "";
        }
        return value("appDisplayName", label);
    }

    public static String getAppNameCn() {
        // Java evaluates the argument first, so getAppDisplayName runs on every call even when
        // appNameCn is configured. An unset appNameCn follows appDisplayName, then the launcher
        // label.
        return value("appNameCn", getAppDisplayName());
    }

    public static String getAcademyName() {
        return value("academyName", "");
    }

    /** The scheme of the app's own links (scheme://host?action=...). */
    public static String getAppName() {
        return value("appName", "dorvatia");
    }

    public static String getPrimaryHost() {
        return value("primaryHost", ServerUrls.mobileHost);
    }

    public static String getDeviceId() {
        // DisplayUtils.getDeviceId runs on every call as the default argument, even when deviceId
        // is configured.
        return value("deviceId", DisplayUtils.getDeviceId(AppRuntime.getContext()));
    }

    // ---- hosts and pages ----

    public static String getH5Host() {
        return value("h5Host", ServerUrls.mobileHttpsUrl);
    }

    public static String getH5BaseUrl() {
        // Chains to getH5Host. With neither entry set this is ServerUrls.mobileHttpsUrl, and
        // setting h5Host alone moves both values.
        return value("h5BaseUrl", getH5Host());
    }

    public static String getWebBaseUrl() {
        return value("webBaseUrl", ServerUrls.webHttpsUrl);
    }

    public static String getStaticBaseUrl() {
        return value("staticBaseUrl", ServerUrls.mobileHttpUrl);
    }

    public static String getPrimaryDomain() {
        return value("primaryDomain", ServerUrls.mobileHttpsUrl);
    }

    public static Set<String> getWhitelistSet() {
        // The entry is read as one string, already trimmed, and then split on commas.
        String configured = value("whitelistSet", null);
        if (configured == null) {
            // Without the entry, the ServerUrls hosts come back as an unmodifiable view, so adding
            // to it throws. A configured list comes back as a new HashSet on each call.
            return Collections.unmodifiableSet(ServerUrls.whitelistHosts);
        }
        Set<String> hosts = new HashSet<>();
        // Each piece is trimmed and blanks are dropped: "a.com, ,b.com" gives {a.com, b.com}. An
        // empty entry gives an empty set rather than the default hosts.
        for (String host : configured.split(",")) {
            if (!TextUtils.isEmpty(host.trim())) {
                hosts.add(host.trim());
            }
        }
        return hosts;
    }

    public static String getPrivacyUrl() {
        // Page URLs default to "", so callers get an empty URL until the entry is configured.
        return value("privacyUrl", "");
    }

    public static String getUserAgreementUrl() {
        return value("userAgreementUrl", "");
    }

    public static String getPrivacyPolicyUrl() {
        return value("privacyPolicyUrl", "");
    }

    public static String getUserInfoCollectIntroductionUrl() {
        return value("userInfoCollectIntroductionUrl", "");
    }

    public static String getUserInformationUrl() {
        return value("userInformationUrl", "");
    }

    public static String getAppPermissionsUrl() {
        return value("appPermissionsUrl", "");
    }

    public static String getThirdPartySdkUrl() {
        return value("thirdPartySdkUrl", "");
    }

    public static String getPrivacyPolicyTabUrl() {
        return value("privacyPolicyTabUrl", "");
    }

    public static String getMiniPrivacyUrl() {
        return value("miniPrivacyUrl", "");
    }

    public static String getLotteryProtocolUrl() {
        return value("lotteryProtocolUrl", "");
    }

    public static String getOperationPageUrl() {
        return value("operationPageUrl", "");
    }

    public static String getRechargeAgreementUrl() {
        return value("rechargeAgreementUrl", "");
    }

    public static String getSingCoinRechargeAgreementUrl() {
        return value("singCoinRechargeAgreementUrl", "");
    }

    public static String getCzListUrlConfig() {
        return value("czListUrlConfig", "");
    }

    // ---- texts and colours ----

    public static String getPrivacyDialogText() {
        return value("privacyDialogText", "");
    }

    public static String getBasicModeText() {
        return value("basicModeText", "");
    }

    public static String getDefaultNotificationText() {
        // Follows the display-name chain, so with nothing configured the text is the launcher
        // label.
        return value("defaultNotificationText", getAppDisplayName());
    }

    public static String getThemeColor() {
        // Colours come back as the configured text, unparsed; a malformed value reaches the caller
        // as is.
        return value("themeColor", "#FF4A8C");
    }

    public static String getPkHighlightColor() {
        return value("pkHighlightColor", "#F8E71C");
    }

    public static String getPublishedTextColor() {
        return value("publishedTextColor", "#999999");
    }

    /**
     * Any entry by its name; "" when it is not configured. An entry without a name can't be
     * configured; its callers read it as a colour, so it answers the theme colour.
     */
    public static String getConfigByKey(String key) {
        return TextUtils.isEmpty(key) ? getThemeColor() : value(key, "");
    }

    public static String getCollectHideFlag() {
        // Returned as text with default "0", not parsed as a number.
        return value("collectHideFlag", "0");
    }

    public static String getNetworkSpeedTag() {
        return value("networkSpeedTag", "");
    }

    public static String getFirstPreset() {
        // Each preset is a separate entry named by its ordinal; unset ones are "".
        return value("firstPreset", "");
    }

    public static String getSecondPreset() {
        return value("secondPreset", "");
    }

    public static String getThirdPreset() {
        return value("thirdPreset", "");
    }

    public static String getFourthPreset() {
        return value("fourthPreset", "");
    }

    public static String getFifthPreset() {
        return value("fifthPreset", "");
    }

    public static String getSixthPreset() {
        return value("sixthPreset", "");
    }

    public static String getSeventhPreset() {
        return value("seventhPreset", "");
    }

    public static String getEighthPreset() {
        return value("eighthPreset", "");
    }

    public static String getNinthPreset() {
        return value("ninthPreset", "");
    }

    public static String getTenthPreset() {
        return value("tenthPreset", "");
    }

    public static String getEleventhPreset() {
        return value("eleventhPreset", "");
    }

    public static String getTwelfthPreset() {
        return value("twelfthPreset", "");
    }

    public static String getThirteenthPreset() {
        return value("thirteenthPreset", "");
    }

    public static String getFourteenthPreset() {
        return value("fourteenthPreset", "");
    }

    public static String getFifteenthPreset() {
        return value("fifteenthPreset", "");
    }

    // ---- third-party ids and keys (none built in) ----

    public static String getAppKey() {
        // Every id, key and secret below defaults to ""; a configured value is trimmed like any
        // other.
        return value("appKey", "");
    }

    public static String getQqAppId() {
        return value("qqAppId", "");
    }

    public static String getQqGameId() {
        return value("qqGameId", "");
    }

    public static String getAdSlotIdC() {
        return value("adSlotIdC", "");
    }

    public static String getAdvertiserId() {
        return value("advertiserId", "");
    }

    public static String getWxAppId() {
        return value("wxAppId", "");
    }

    public static String getWxAppSecret() {
        return value("wxAppSecret", "");
    }

    public static String getWxPayAppId() {
        return value("wxPayAppId", "");
    }

    public static String getWeiboAppKey() {
        return value("weiboAppKey", "");
    }

    public static String getWeiboScopes() {
        return value("weiboScopes", "");
    }

    public static String getAuthScope() {
        return value("authScope", "");
    }

    public static String getBuglyAppId() {
        return value("buglyAppId", "");
    }

    public static String getUmengAppKey() {
        return value("umengAppKey", "");
    }

    public static String getAnalyticsAppKey() {
        return value("analyticsAppKey", "");
    }

    public static String getPlaceholderA() {
        return value("placeholderA", "");
    }

    public static String getPlaceholderB() {
        return value("placeholderB", "");
    }

    public static String getApiKeyA() {
        return value("apiKeyA", "");
    }

    public static String getApiKeyB() {
        return value("apiKeyB", "");
    }

    public static String getApiKeyC() {
        return value("apiKeyC", "");
    }

    public static String getAccessSecretA() {
        return value("accessSecretA", "");
    }

    public static String getAccessSecretB() {
        return value("accessSecretB", "");
    }

    public static String getEncryptKeyA() {
        return value("encryptKeyA", "");
    }

    public static String getEncryptKeyB() {
        return value("encryptKeyB", "");
    }

    public static String getRsaPublicKeyB() {
        return value("rsaPublicKeyB", "");
    }

    public static String getPayChannelIdA() {
        return value("payChannelIdA", "");
    }

    public static String getPayChannelIdB() {
        return value("payChannelIdB", "");
    }

    public static String getSignKey() {
        return value("signKey", "");
    }

    public static String getParamKey() {
        return value("paramKey", "");
    }

    public static String getClientCode() {
        return value("clientCode", "");
    }

    public static String getBid() {
        return value("bid", "");
    }

    public static String getSceneCodeString() {
        return value("sceneCodeString", "");
    }

    public static String getMiniTagA() {
        return value("miniTagA", "");
    }

    public static String getMiniTagB() {
        return value("miniTagB", "");
    }

    public static String getMiniTagC() {
        return value("miniTagC", "");
    }

    public static String getMiniTagD() {
        return value("miniTagD", "");
    }

    public static String getMiniTagE() {
        return value("miniTagE", "");
    }

    public static String getPasswordA() {
        return value("passwordA", "");
    }

    public static String getPasswordB() {
        return value("passwordB", "");
    }

    public static String getPasswordC() {
        return value("passwordC", "");
    }

    public static String getPasswordD() {
        return value("passwordD", "");
    }

    public static String getPasswordE() {
        return value("passwordE", "");
    }

    public static String getTestPassword() {
        return value("testPassword", "");
    }

    /**
     * The SHA digests of the certificates the app may be signed with, which SignatureChecker
     * compares with the running app's. None is built in and none can be configured, so a build
     * whose certificate is not listed here fails the check.
     */
    public static String[] getSigningCertHashes() {
        return new String[0];
    }

    // ---- platform numbers ----

    public static int getPortNumber() {
        // Numbers default to 0 when unset or not a decimal int. AppConstants copies several of
        // them into static finals when that class is first loaded, so their values stay fixed
        // there from then on.
        return intValue("portNumber", 0);
    }

    public static int getConnectTimeout() {
        return intValue("connectTimeout", 0);
    }

    public static int getPlatform() {
        return intValue("platform", 0);
    }

    public static int getPlatformId() {
        return intValue("platformId", 0);
    }

    public static int getAndroidPid() {
        return intValue("androidPid", 0);
    }

    public static int getTargetVersion() {
        return intValue("targetVersion", 0);
    }

    public static int getLegacyVersion() {
        return intValue("legacyVersion", 0);
    }

    public static int getSceneCode() {
        return intValue("sceneCode", 0);
    }

    public static int getChannelId() {
        return intValue("channelId", 0);
    }

    public static int getStdPlat() {
        return intValue("stdPlat", 0);
    }

    public static String getZeroValue() {
        // Unlike its neighbours this one is text with default "0" and is not parsed.
        return value("zeroValue", "0");
    }

    public static int getZeroFlagF() {
        return intValue("zeroFlagF", 0);
    }

    public static int getZeroFlagG() {
        return intValue("zeroFlagG", 0);
    }

    public static int getRequestCodeA() {
        return intValue("requestCodeA", 0);
    }

    public static int getRequestCodeB() {
        return intValue("requestCodeB", 0);
    }

    public static int getMagicNumber() {
        return intValue("magicNumber", 0);
    }

    public static int getOfflineShowUserInfoStatus() {
        return intValue("offlineShowUserInfoStatus", 0);
    }

    public static int getAccountModifyEnableDefault() {
        // These three default to 1, not 0, when unset or unparsable.
        return intValue("accountModifyEnableDefault", 1);
    }

    public static int getAccountSafeEnableDefault() {
        return intValue("accountSafeEnableDefault", 1);
    }

    public static int getCrashProtectionEnableDefault() {
        return intValue("crashProtectionEnableDefault", 1);
    }

    // ---- switches ----

    public static boolean isTestMode() {
        // Defaults to ServerUrls.isDebugMode(), so the build's debug setting decides unless
        // testMode is configured; then only "true" turns it on.
        return boolValue("testMode", ServerUrls.isDebugMode());
    }

    public static boolean isLiveSupported() {
        // These three switches are on unless configured otherwise; the ones below default to off.
        return boolValue("liveSupported", true);
    }

    public static boolean isPartyRoomEnabled() {
        return boolValue("partyRoomEnabled", true);
    }

    public static boolean isOpenLiveTabEnabled() {
        return boolValue("openLiveTabEnabled", true);
    }

    public static boolean isSplashEnabled() {
        // Off unless the entry is "true", in any case.
        return boolValue("splashEnabled", false);
    }

    public static boolean isFlowFreeSupported() {
        return boolValue("flowFreeSupported", false);
    }

    public static boolean isLogUploadEnabled() {
        return boolValue("logUploadEnabled", false);
    }

    public static boolean isUnionPayEnabled() {
        return boolValue("unionPayEnabled", false);
    }

    public static boolean isUseFlutter() {
        return boolValue("useFlutter", false);
    }
}
