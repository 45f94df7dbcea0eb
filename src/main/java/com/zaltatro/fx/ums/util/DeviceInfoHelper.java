/*
 * Provides device identifiers, network state and a date label for the ums component. Identifiers
 * are kept in volatile static caches, each filled under its own lock, and are persisted in the
 * private "ums" preferences file. Identifier calls check AppPrefs privacy-policy agreement and
 * return an empty string until it is given. The id chain starts in getOriginalDeviceId, which uses
 * a stored id, else the system ANDROID_ID, else a random value. getPersistedAndroidId then encodes
 * it with Md5Encoder, getAndroidId caches that, getPhoneDeviceId and getLegacyDeviceId wrap
 * getAndroidId, and getMid turns the result into a decimal string. The network and Wi-Fi checks
 * need the matching manifest permission and otherwise return false or an empty string.
 */
package com.zaltatro.fx.ums.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper;
import com.zaltatro.common.utils.Md5Encoder;
import com.zaltatro.dorvatia.allinone.common.storage2.AppPrefs;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

public class DeviceInfoHelper {
    /**
     * Each cache field starts empty and counts as unset while empty, so an empty result is worked
     * out again on the next call rather than kept.
     */
    private static volatile String originalIdCache = "";
    private static volatile String legacyIdCache = "";
    private static volatile String fallbackId;
    private static volatile String safeDeviceIdCache = "";
    private static volatile String androidIdCache = "";
    private static volatile String midCache = "";
    private static volatile String fallbackMid;
    /**
     * androidIdLock, originalIdLock, safeDeviceIdLock, legacyIdLock and midLock each guard the
     * cache of the same name, with a second emptiness check inside the lock so that only one
     * thread computes the value.
     */
    private static final Object androidIdLock = new Object();
    private static final Object originalIdLock = new Object();
    private static final Object safeDeviceIdLock = new Object();
    private static final Object legacyIdLock = new Object();
    private static final Object midLock = new Object();
    private static final Object uuidLock = new Object();
    private static final Object prefsLock = new Object();

    /**
     * Asks the package manager whether this package holds the permission; 0 is
     * PackageManager.PERMISSION_GRANTED. Any Throwable, such as one from a null context, gives
     * false.
     */
    public static boolean hasPermission(Context context, String permission) {
        boolean z = false;
        try {
            if (context.getApplicationContext().getPackageManager().checkPermission(permission, context.getPackageName()) == 0) {
                z = true;
            }
            return z;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Whether airplane mode is on; false when context is null.
     */
    public static boolean isAirplaneModeOn(Context context) {
        if (context == null) {
            return false;
        }
        // A missing setting reads as the default 0, meaning off.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * True only with the INTERNET permission and an active network that reports itself available;
     * no active network counts as unavailable.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (hasPermission(context, "android.permission.INTERNET")) {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(
                    "connectivity")).getActiveNetworkInfo();
            if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable()) {
                logMessage("error", "Network error");
                return false;
            }
            return true;
        }
        logMessage(" lost  permission", "lost----> android.permission.INTERNET");
        return false;
    }

    /**
     * Without ACCESS_WIFI_STATE it returns false without looking. Otherwise it scans every network
     * the ConnectivityManager reports and returns true at the first one whose type name is "WIFI"
     * and is connected.
     */
    public static boolean isWifiConnected(Context context) {
        if (hasPermission(context, "android.permission.ACCESS_WIFI_STATE")) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService("connectivity");
            if (connectivityManager != null) {
                NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
                if (allNetworkInfo != null) {
                    for (int i = 0; i < allNetworkInfo.length; i++) {
                        if (allNetworkInfo[i].getTypeName().equals("WIFI") && allNetworkInfo[i]
                                .isConnected()) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
        logMessage("lost permission", "lost--->android.permission.ACCESS_WIFI_STATE");
        return false;
    }

    /**
     * The lowest byte becomes the first octet, and masking with 255 after each shift keeps sign
     * bits out. Example: 0x0101A8C0 gives 192.168.1.1.
     */
    private static String intToIp(int i) {
        return (i & 255) + "." + ((i >> 8) & 255) + "." + ((i >> 16) & 255) + "." + ((i >> 24) & 255);
    }

    /**
     * 获取wifi ip
     */
    public static String getWifiIpAddress(Context context) {
        // The Wi-Fi info comes from SecretAccess, not from the context. A missing permission, null
        // info or any exception all give an empty string.
        try {
            if (hasPermission(context, "android.permission.ACCESS_WIFI_STATE")) {
                WifiInfo wifiInfo = SecretAccess.getWifiInfo();
                if (wifiInfo != null) {
                    return intToIp(wifiInfo.getIpAddress());
                }
                return "";
            }
            logMessage("lost permission", "lost--->android.permission.ACCESS_WIFI_STATE");
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns the encoded id from getPersistedAndroidId, computed at most once per process once it
     * is non-empty. Before policy agreement it returns an empty string and leaves the cache unset,
     * so a later call can fill it.
     */
    public static String getAndroidId(Context context) {
        if (!AppPrefs.getInstance().isPrivacyPolicyAgreed()) {
            Log.e("Renjam", "Get android_id before agreed policy of privacy.");
            return "";
        }
        if (TextUtils.isEmpty(androidIdCache)) {
            synchronized (androidIdLock) {
                if (TextUtils.isEmpty(androidIdCache)) {
                    androidIdCache = getPersistedAndroidId(context);

                }
            }
        }
        return androidIdCache;
    }

    /**
     * Reads "android_id" from the ums preferences. An absent, empty or literal "null" value is
     * rebuilt by encoding getOriginalDeviceId with Md5Encoder, then written with commit, which
     * writes at once so later reads see it.
     */
    public static String getPersistedAndroidId(Context context) {
        SharedPreferences prefs = getUmsPreferences(context);
        String ret = prefs.getString("android_id", "");
        if (ret == null || ret.equals("") || ret.equals("null")) {
            String originalId = getOriginalDeviceId(context);
            ret = Md5Encoder.encode(originalId);
            prefs.edit().putString("android_id", ret).commit();
        }
        return ret;
    }

    /**
     * The lookup order is the id already in AppPrefs, then "original_id" in the ums preferences,
     * then Settings.Secure ANDROID_ID. A system value that is null, equal to one fixed string, or
     * shorter than 15 characters is replaced by a random 64-bit number in hex. A newly found value
     * is stored under "original_id", and any value not yet in AppPrefs is copied there, so later
     * calls stop at the first step.
     */
    public static String getOriginalDeviceId(Context context) {
        if (!AppPrefs.getInstance().isPrivacyPolicyAgreed()) {
            Log.e("Renjam", "Get android_id before agreed policy of privacy.");
            return "";
        }
        if (TextUtils.isEmpty(originalIdCache)) {
            synchronized (originalIdLock) {
                if (TextUtils.isEmpty(originalIdCache)) {
                    String androidId = AppPrefs.getInstance().getAndroidId();
                    if (TextUtils.isEmpty(androidId)) {
                        SharedPreferences umsPrefs = getUmsPreferences(context);
                        String androidId2 = umsPrefs.getString("original_id", "");
                        if (androidId2.equals("") || androidId2.equals("null")) {
                            androidId2 = Settings.Secure.getString(context.getContentResolver(), "android_id");
                            Log.e("Renjam", "getAndrodiId");
                            if (androidId2 == null || androidId2.equals("9774d56d682e549c") || androidId2.length() < 15) {
                                SecureRandom secureRandom = new SecureRandom();
                                // BigInteger.toString(16) drops leading zeros, so the random id
                                // can be shorter than 16 hex digits.
                                androidId = new BigInteger(64, secureRandom).toString(16);
                            } else {
                                androidId = androidId2;
                            }
                            umsPrefs.edit().putString("original_id", androidId).commit();
                        } else {
                            androidId = androidId2;
                        }
                        AppPrefs.getInstance().setAndroidId(androidId);
                    }
                    originalIdCache = androidId;
                }
            }
        }
        return originalIdCache;
    }

    // 将摘要的十六进制串转换为十进制串
    private static String toDecimalString(String deviceId) {
        // Reads each character of the encoded string as a base-16 digit and weights it by 16 to
        // the power of its distance from the right end; for "1f" that is 1*16 + 15 = 31. On an
        // exception the sum reached so far is returned.
        BigInteger bigInteger = new BigInteger("0");
        try {
            BigInteger bigInteger2 = new BigInteger("16");
            String decodedId = Md5Encoder.encode(deviceId);
            int length = decodedId.length();
            int i = 0;
            while (i < length) {
                char oneChar = decodedId.charAt(i);
                bigInteger = bigInteger.add(new BigInteger("" + oneChar, 16).multiply(bigInteger2.pow((length - 1) - i)));
                i++;
            }
            return bigInteger.toString();
        } catch (Exception e) {
            return bigInteger.toString();
        }
    }

    public static String getDeviceId(Context context) {
        return getPhoneDeviceId(context, true);
    }

    /**
     * Both branches yield getAndroidId, and the only difference is caching. On API 28 or lower
     * without READ_PHONE_STATE, or when allowCache is false, the value is fetched fresh on each
     * call. Otherwise it is kept in safeDeviceIdCache, which is separate from androidIdCache.
     */
    public static String getPhoneDeviceId(Context context, boolean allowCache) {
        boolean needUseFallback;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P &&
                !PermissionHelper.hasPermissions(context, new String[]{"android.permission.READ_PHONE_STATE"})
        ) {
            needUseFallback = true;
        } else {
            needUseFallback = !allowCache;
        }
        if (needUseFallback) {
            return resolveSafeId(context);
        } else {
            if (TextUtils.isEmpty(safeDeviceIdCache)) {
                synchronized (safeDeviceIdLock) {
                    if (TextUtils.isEmpty(safeDeviceIdCache)) {
                        safeDeviceIdCache = resolveSafeId(context);
                    }
                }
            }
            return safeDeviceIdCache;
        }
    }

    private static String resolveSafeId(Context context) {
        return getAndroidId(context);
    }

    /**
     * On API 28 or lower without phone-state permission the value is fetched on every call;
     * otherwise it is cached in legacyIdCache. Either way it comes from getDeviceId, that is, from
     * getAndroidId.
     */
    @Deprecated
    public static String getLegacyDeviceId(Context context) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P &&
                !PermissionHelper.hasPhoneStatePermission(context)
        ) {
            return getDeviceIdFallback(context);
        } else if (TextUtils.isEmpty(legacyIdCache)) {
            synchronized (legacyIdLock) {
                if (TextUtils.isEmpty(legacyIdCache)) {
                    legacyIdCache = getDeviceIdFallback(context);
                }
            }
        }

        return legacyIdCache;
    }

    private static String getDeviceIdFallback(Context context) {
        return getDeviceId(context);
    }

    /**
     * The mid is written to preferences only on the cached path. On API 28 or lower without
     * phone-state permission it is computed but not stored, though a value stored earlier is still
     * read.
     */
    public static String getMid(Context context) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P &&
                !PermissionHelper.hasPhoneStatePermission(context)
        ) {
            return loadMid(context, false);
        } else {
            if (TextUtils.isEmpty(midCache)) {
                synchronized (midLock) {
                    if (TextUtils.isEmpty(midCache)) {
                        midCache = loadMid(context, true);
                    }
                }
            }
            return midCache;
        }
    }

    /**
     * A stored "mid" wins; otherwise the device id is converted by toDecimalString. An empty
     * device id, as before privacy agreement, returns an empty string and stores nothing.
     */
    private static String loadMid(Context context, boolean shouldPersist) {
        String mid = getUmsPreferences(context).getString("mid", null);
        if (TextUtils.isEmpty(mid)) {
            String deviceId = getDeviceId(context);
            if (TextUtils.isEmpty(deviceId)) {
                return "";
            }
            mid = toDecimalString(deviceId);
            if (shouldPersist) {
                getUmsPreferences(context).edit().putString("mid", mid).commit();
            }

        }

        return mid;
    }

    /**
     * Makes a random UUID once and strips the hyphens, leaving 32 hex characters. It is stored, so
     * later calls return the same value until the preferences are cleared.
     */
    public static String getUmsUuid(Context context) {
        String ums_uuid = getUmsPreferences(context).getString("ums_uuid", null);
        if (TextUtils.isEmpty(ums_uuid)) {
            ums_uuid = UUID.randomUUID().toString().replaceAll("-", "");
            getUmsPreferences(context).edit().putString("ums_uuid", ums_uuid).commit();
        }
        return ums_uuid;
    }

    /**
     * One private file holds the "android_id", "original_id", "mid" and "ums_uuid" keys.
     */
    private static SharedPreferences getUmsPreferences(Context context) {
        return context.getSharedPreferences("ums", Context.MODE_PRIVATE);
    }


    /**
     * Both calendars start weeks on Monday. The 7-day bound keeps apart dates in one year whose
     * week numbers match only because a date in the year's last days is counted as week 1.
     * Example: three days ago in the current week gives "本周", an earlier week of this month gives
     * "本月", another month of this year gives a label such as "3月", and other years give year and
     * month.
     */
    public static String formatDateLabel(long timestamp) {
        long currentTime = System.currentTimeMillis();
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        calendar1.setFirstDayOfWeek(Calendar.MONDAY);
        calendar2.setFirstDayOfWeek(Calendar.MONDAY);
        calendar1.setTime(new Date(timestamp));
        calendar2.setTime(new Date(currentTime));
        if (calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) && calendar1.get(Calendar.WEEK_OF_YEAR) == calendar2.get(Calendar.WEEK_OF_YEAR)
                && Math.abs(currentTime - timestamp) < 7L * 24 * 60 * 60 * 1000) {
            return "本周";
        } else if (calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) && calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH)) {
            return "本月";
        } else if (calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)) {
            // SimpleDateFormat uses the default locale and time zone, as Calendar.getInstance
            // above does.
            return new SimpleDateFormat("M月").format(new Date(timestamp));
        } else {
            return new SimpleDateFormat("yyyy年M月").format(new Date(timestamp));
        }
    }


    public static void logMessage(String msg, String e) {
    }
}
