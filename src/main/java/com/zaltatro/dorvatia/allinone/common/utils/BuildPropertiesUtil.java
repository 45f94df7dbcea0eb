/*
 * Works out which vendor Android skin the device runs by reading system properties through getprop
 * shell commands and matching their text against known prefixes. Each property getter runs its
 * command once and keeps the answer in a static field. execCommand returns "UNKNOWN" rather than
 * null, so a cached value is never read again. detectCustomOsType walks the properties in a fixed
 * order (MIUI version, display id for Flyme, EMUI or MagicUI, OPPO ROM, vivo) and returns the
 * first label that fits, and getOsType folds that label into a short family name. initCustomOsType
 * hands detection to TaskExecutor, while getCustomOsType runs it on the calling thread whenever
 * the stored label is still empty.
 */
package com.zaltatro.dorvatia.allinone.common.utils;

import android.os.Build;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.famultitask.executor.TaskExecutor;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Pattern;

public class BuildPropertiesUtil {
    /**
     * Each pattern is used with matches(), so the whole label must fit and it must begin with the
     * prefix: "EMUI_9X" matches emuiPattern but "MAGICUI_4X" does not.
     */
    private static final Pattern emuiPattern;
    private static final Pattern flymePattern;
    private static final Pattern magicUiPattern;
    private static final Pattern miuiPattern;
    /**
     * These cached property values stay null until the matching getter first runs. After that they
     * hold either the property's first output line or "UNKNOWN", and are never read again.
     */
    static String vivoDisplayId;
    private static final Pattern vivoPattern;
    public static String miuiDisplayId;
    static String miuiVersion;
    static String emuiVersion;
    static String oppoRomVersion;
    /**
     * The detected label; the static block sets it to "" so that getCustomOsType can tell
     * detection has not stored a result yet.
     */
    private static String customOsType;

    /**
     * Reads ro.build.display.id, which detectCustomOsType matches against the Flyme prefixes.
     */
    private static String getMiuiDisplayId() {
        if (BuildPropertiesUtil.miuiDisplayId != null) return BuildPropertiesUtil.miuiDisplayId;
        return BuildPropertiesUtil.miuiDisplayId = execCommand("getprop ro.build.display.id");
    }

    // Runs the command and returns the first line of its output, or "UNKNOWN" if there is none.
    private static String execCommand(final String s) {
        BufferedReader bufferedReader = null;
        Process exec = null;
        try {
            // Runtime.exec splits the string on whitespace, so getprop runs with the property name
            // as its single argument.
            exec = Runtime.getRuntime().exec(s);
            bufferedReader = new BufferedReader(new InputStreamReader(exec.getInputStream()), 1024);
            final String line = bufferedReader.readLine();
            // A null first line (no output) and an empty one are both reported as "UNKNOWN", the
            // same as an IOException.
            if (TextUtils.isEmpty(line)) {
                return "UNKNOWN";
            }
            return line;
        } catch (IOException ex) {
            ex.printStackTrace();
            return "UNKNOWN";
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (exec != null) {
                exec.destroy();
            }
        }
    }

    public static String getEmuiVersion() {
        if (BuildPropertiesUtil.emuiVersion != null) return BuildPropertiesUtil.emuiVersion;
        return BuildPropertiesUtil.emuiVersion = execCommand("getprop ro.build.version.emui");
    }

    private static String getMiuiVersion() {
        if (BuildPropertiesUtil.miuiVersion != null) return BuildPropertiesUtil.miuiVersion;
        return BuildPropertiesUtil.miuiVersion = execCommand("getprop ro.miui.ui.version.name");
    }

    public static boolean isXiaomi() {
        return "Xiaomi".equals(Build.MANUFACTURER);
    }

    private static String getOppoRomVersion() {
        if (BuildPropertiesUtil.oppoRomVersion != null) return BuildPropertiesUtil.oppoRomVersion;
        return BuildPropertiesUtil.oppoRomVersion = execCommand("getprop ro.build.version.opporom");
    }

    private static String getVivoDisplayId() {
        if (BuildPropertiesUtil.vivoDisplayId != null) return BuildPropertiesUtil.vivoDisplayId;
        return BuildPropertiesUtil.vivoDisplayId = execCommand("getprop ro.vivo.os.build.display.id");
    }

    /**
     * Checks run in a fixed order and the first hit wins; each later property is fetched only when
     * the earlier families did not match. For example, a MIUI version of "V12" returns MIUI_V12
     * before any other property is read.
     */
    @Deprecated
    private static String detectCustomOsType() {
        final String miuiVersion = getMiuiVersion();
        // MIUI versions are compared by exact equality, so "V12" matches but a value such as
        // "V12.5" falls through to the Flyme checks.
        if (miuiVersion.equals("V6")) {
            return "MIUI_V6";
        }
        if (miuiVersion.equals("V7")) {
            return "MIUI_V7";
        }
        if (miuiVersion.equals("V8")) {
            return "MIUI_V8";
        }
        if (miuiVersion.equals("V9")) {
            return "MIUI_V9";
        }
        if (miuiVersion.equals("V10")) {
            return "MIUI_V10";
        }
        if (miuiVersion.equals("V11")) {
            return "MIUI_V11";
        }
        if (miuiVersion.equals("V12")) {
            return "MIUI_V12";
        }
        if (miuiVersion.equals("V13")) {
            return "MIUI_V13";
        }
        if (miuiVersion.equals("V14")) {
            return "MIUI_V14";
        }
        final String miuiDisplayId = getMiuiDisplayId();
        // Both the "Flyme OS n" and the shorter "Flyme n" display-id forms give the same label,
        // e.g. "Flyme 8.0.5" fails every "Flyme OS" prefix and then yields FLYME_8X.
        if (miuiDisplayId.startsWith("Flyeme OS 3")) {
            return "FLYME_3X";
        }
        if (miuiDisplayId.startsWith("Flyeme OS 4")) {
            return "FLYME_4X";
        }
        if (miuiDisplayId.startsWith("Flyme OS 5")) {
            return "FLYME_5X";
        }
        if (miuiDisplayId.startsWith("Flyme OS 6")) {
            return "FLYME_6X";
        }
        if (miuiDisplayId.startsWith("Flyme OS 7")) {
            return "FLYME_7X";
        }
        if (miuiDisplayId.startsWith("Flyme OS 8")) {
            return "FLYME_8X";
        }
        if (miuiDisplayId.startsWith("Flyme OS 9")) {
            return "FLYME_9X";
        }
        if (miuiDisplayId.startsWith("Flyme OS 10")) {
            return "FLYME_10X";
        }
        if (miuiDisplayId.startsWith("Flyme OS 11")) {
            return "FLYME_11X";
        }
        if (miuiDisplayId.startsWith("Flyme OS 12")) {
            return "FLYME_12X";
        }
        if (miuiDisplayId.startsWith("Flyme OS 13")) {
            return "FLYME_13X";
        }
        if (miuiDisplayId.startsWith("Flyme OS 14")) {
            return "FLYME_14X";
        }
        if (miuiDisplayId.startsWith("Flyeme 3")) {
            return "FLYME_3X";
        }
        if (miuiDisplayId.startsWith("Flyeme 4")) {
            return "FLYME_4X";
        }
        if (miuiDisplayId.startsWith("Flyme 5")) {
            return "FLYME_5X";
        }
        if (miuiDisplayId.startsWith("Flyme 6")) {
            return "FLYME_6X";
        }
        if (miuiDisplayId.startsWith("Flyme 7")) {
            return "FLYME_7X";
        }
        if (miuiDisplayId.startsWith("Flyme 8")) {
            return "FLYME_8X";
        }
        if (miuiDisplayId.startsWith("Flyme 9")) {
            return "FLYME_9X";
        }
        if (miuiDisplayId.startsWith("Flyme 10")) {
            return "FLYME_10X";
        }
        if (miuiDisplayId.startsWith("Flyme 11")) {
            return "FLYME_11X";
        }
        if (miuiDisplayId.startsWith("Flyme 12")) {
            return "FLYME_12X";
        }
        if (miuiDisplayId.startsWith("Flyme 13")) {
            return "FLYME_13X";
        }
        if (miuiDisplayId.startsWith("Flyme 14")) {
            return "FLYME_14X";
        }
        final String emuiVersion = getEmuiVersion();
        // On Android 11 (API R) and later, with manufacturer Honor in any letter case, only the
        // MagicUI prefixes are tried; all other devices take the EmotionUI branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Build.MANUFACTURER.equalsIgnoreCase("Honor")) {
            if (emuiVersion.startsWith("MagicUI_4.")) {
                return "MAGICUI_4X";
            }
            if (emuiVersion.startsWith("MagicUI_5.")) {
                return "MAGICUI_5X";
            }
        } else {
            // The exact "EmotionUI_3.0" test comes before the "EmotionUI_3." prefix, so 3.0 yields
            // EMUI_3_0 while 3.1 yields EMUI_3X.
            if ("EmotionUI_3.0".equals(emuiVersion)) {
                return "EMUI_3_0";
            }
            if (emuiVersion.startsWith("EmotionUI_3.")) {
                return "EMUI_3X";
            }
            if (emuiVersion.startsWith("EmotionUI_4.")) {
                return "EMUI_4X";
            }
            if (emuiVersion.startsWith("EmotionUI_5.")) {
                return "EMUI_5X";
            }
            if (emuiVersion.startsWith("EmotionUI_6.")) {
                return "EMUI_6X";
            }
            if (emuiVersion.startsWith("EmotionUI_7.")) {
                return "EMUI_7X";
            }
            if (emuiVersion.startsWith("EmotionUI_8.")) {
                return "EMUI_8X";
            }
            if (emuiVersion.startsWith("EmotionUI_9.")) {
                return "EMUI_9X";
            }
            if (emuiVersion.startsWith("EmotionUI_10.")) {
                return "EMUI_10X";
            }
            if (emuiVersion.startsWith("EmotionUI_11.")) {
                return "EMUI_11X";
            }
            if (emuiVersion.startsWith("EmotionUI_12.")) {
                return "EMUI_12X";
            }
            if (emuiVersion.startsWith("EmotionUI_13.")) {
                return "EMUI_13X";
            }
            if (emuiVersion.startsWith("EmotionUI_14.")) {
                return "EMUI_14X";
            }
            if (emuiVersion.startsWith("EmotionUI_2.")) {
                // Index 12 is the first character after "EmotionUI_2.". For example,
                // "EmotionUI_2.3" gives "3", which is at least 3, so the result is EMUI_2X;
                // "EmotionUI_2.1" falls through to the OPPO checks.
                final String minorDigit = emuiVersion.substring(12, 13);
                try {
                    if (Integer.parseInt(minorDigit) >= 3) {
                        return "EMUI_2X";
                    }
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }
            }
        }
        final String oppoRomVersion = getOppoRomVersion();
        // An OPPO ROM value such as "V7.2" yields COLOR_7X.
        if (oppoRomVersion.startsWith("V2.")) {
            return "COLOR_2X";
        }
        if (oppoRomVersion.startsWith("V3.")) {
            return "COLOR_3X";
        }
        if (oppoRomVersion.startsWith("V4.")) {
            return "COLOR_4X";
        }
        if (oppoRomVersion.startsWith("V5.")) {
            return "COLOR_5X";
        }
        if (oppoRomVersion.startsWith("V6.")) {
            return "COLOR_6X";
        }
        if (oppoRomVersion.startsWith("V7.")) {
            return "COLOR_7X";
        }
        if (oppoRomVersion.startsWith("V8.")) {
            return "COLOR_8X";
        }
        if (oppoRomVersion.startsWith("V9.")) {
            return "COLOR_9X";
        }
        if (oppoRomVersion.startsWith("V10.")) {
            return "COLOR_10X";
        }
        if (oppoRomVersion.startsWith("V11.")) {
            return "COLOR_11X";
        }
        if (oppoRomVersion.startsWith("V12.")) {
            return "COLOR_12X";
        }
        if (oppoRomVersion.startsWith("V13.")) {
            return "COLOR_13X";
        }
        if (oppoRomVersion.startsWith("V14.")) {
            return "COLOR_14X";
        }
        final String vivoDisplayId = getVivoDisplayId();
        // A vivo display id such as "Funtouch OS_9.2" yields VIVO_9X.
        if (vivoDisplayId.startsWith("Funtouch OS_2")) {
            return "VIVO_2X";
        }
        if (vivoDisplayId.startsWith("Funtouch OS_3")) {
            return "VIVO_3X";
        }
        if (vivoDisplayId.startsWith("Funtouch OS_4")) {
            return "VIVO_4X";
        }
        if (vivoDisplayId.startsWith("Funtouch OS_5")) {
            return "VIVO_5X";
        }
        if (vivoDisplayId.startsWith("Funtouch OS_6")) {
            return "VIVO_6X";
        }
        if (vivoDisplayId.startsWith("Funtouch OS_7")) {
            return "VIVO_7X";
        }
        if (vivoDisplayId.startsWith("Funtouch OS_8")) {
            return "VIVO_8X";
        }
        if (vivoDisplayId.startsWith("Funtouch OS_9")) {
            return "VIVO_9X";
        }
        if (vivoDisplayId.startsWith("Funtouch OS_10")) {
            return "VIVO_10X";
        }
        if (vivoDisplayId.startsWith("Funtouch OS_11")) {
            return "VIVO_11X";
        }
        if (vivoDisplayId.startsWith("Funtouch OS_12")) {
            return "VIVO_12X";
        }
        if (vivoDisplayId.startsWith("Funtouch OS_13")) {
            return "VIVO_13X";
        }
        if (vivoDisplayId.startsWith("Funtouch OS_14")) {
            return "VIVO_14X";
        }
        // When no family matches, the raw display id is returned instead of a label, read afresh
        // rather than from the cache. getOsType can still map it to flyme if it contains that
        // word; otherwise it ends in the color_os or android check.
        return execCommand("getprop ro.build.display.id");
    }

    /**
     * Passes detection to TaskExecutor.execute with argument 2 as a Runnable, which stores and
     * logs the label.
     */
    public static void initCustomOsType() {
        TaskExecutor.execute(2, new Runnable() {
            @Override
            public void run() {
                BuildPropertiesUtil.customOsType = detectCustomOsType();
                AppLog.log("BuildPropertiesUtil", "pxfd getCustomOsTypeFirstTime = " + BuildPropertiesUtil.customOsType);
            }
        });
    }

    public static String getCustomOsType() {
        // Detection never produces an empty string, so it runs here only while no result has been
        // stored; it may overlap with a run started by initCustomOsType.
        if (TextUtils.isEmpty(BuildPropertiesUtil.customOsType)) {
            BuildPropertiesUtil.customOsType = detectCustomOsType();
        }
        return BuildPropertiesUtil.customOsType;
    }

    private static boolean hasColorOsVersion() {
        final String oppoRomVersion = getOppoRomVersion();
        // Reads the OPPO ROM property directly rather than the label. The result is true whenever
        // getprop returned anything besides "UNKNOWN", even if no COLOR_ prefix matched.
        return !TextUtils.isEmpty(oppoRomVersion) && !"UNKNOWN".equalsIgnoreCase(oppoRomVersion);
    }

    private static boolean isEmuiOs(final String input) {
        return !TextUtils.isEmpty(input) && BuildPropertiesUtil.emuiPattern.matcher(input).matches();
    }

    private static boolean isMagicUiOs(final String input) {
        return !TextUtils.isEmpty(input) && BuildPropertiesUtil.magicUiPattern.matcher(input).matches();
    }

    public static boolean isFlymeOs(final String input) {
        // Besides the FLYME_ label, any value that contains "flyme" in any letter case counts,
        // which catches raw display ids returned by the detection fallback.
        return (!TextUtils.isEmpty(input) && BuildPropertiesUtil.flymePattern.matcher(input).matches()) || (input != null && input.toLowerCase().contains("flyme"));
    }

    public static boolean isMiuiOs(final String input) {
        return input != null && BuildPropertiesUtil.miuiPattern.matcher(input).matches();
    }

    private static boolean isVivoOs(final String input) {
        return !TextUtils.isEmpty(input) && BuildPropertiesUtil.vivoPattern.matcher(input).matches();
    }

    public static String getOsType() {
        final String customOsType = getCustomOsType();
        AppLog.log("BuildPropertiesUtil", "customOsType: " + customOsType);
        // Families are tested in the order miui, flyme, magic_ui, emui, function. For example,
        // "EMUI_10X" fails the first three and returns "emui".
        if (isMiuiOs(customOsType)) {
            return "miui";
        }
        if (isFlymeOs(customOsType)) {
            return "flyme";
        }
        if (isMagicUiOs(customOsType)) {
            return "magic_ui";
        }
        if (isEmuiOs(customOsType)) {
            return "emui";
        }
        if (isVivoOs(customOsType)) {
            return "function";
        }
        if (hasColorOsVersion()) {
            return "color_os";
        }
        return "android";
    }

    /**
     * This is true only when getOsType falls through to the ColorOS check. A device whose label
     * matched an earlier family gives false even if it has an OPPO ROM property.
     */
    public static boolean isColorOs() {
        final String osType = getOsType();
        if (!TextUtils.isEmpty(osType)) {
            return osType.equals("color_os");
        }
        return false;
    }

    static {
        // These run once at class load, before any method can use the patterns or read
        // customOsType.
        miuiPattern = Pattern.compile("MIUI_.*");
        flymePattern = Pattern.compile("FLYME_.*");
        emuiPattern = Pattern.compile("EMUI_.*");
        vivoPattern = Pattern.compile("VIVO_.*");
        magicUiPattern = Pattern.compile("MAGICUI_.*");
        BuildPropertiesUtil.customOsType = "";
    }
}
