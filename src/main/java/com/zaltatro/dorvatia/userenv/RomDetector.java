/*
 * Identifies the device's vendor ROM from system properties. On the first lookup it runs the
 * getprop shell command once and parses each "[key]: [value]" output line into a static cache.
 * Each registered checker then reads one vendor-specific key, and the first checker that returns a
 * non-empty name wins, in registration order. The last checker returns the raw build fingerprint,
 * so a value normally comes back. The cache is filled under the class lock and never refreshed, so
 * an empty first read holds for the life of the process.
 */
package com.zaltatro.dorvatia.userenv;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RomDetector {

    /**
     * Null means the properties have not been loaded yet. After the first lookup it holds every
     * parsed property and is only read. All access goes through the synchronized
     * getSystemProperty.
     */
    private static Map<String, String> propertyCache;

    /**
     * 注册"探测器"
     */
    private static final List<RomChecker> romCheckers = new ArrayList<RomChecker>() {
        {
            // Order matters: getRomName stops at the first non-empty result, so the fingerprint
            // fallback has to stay last or it would hide every checker after it.
            add(new DidoChecker());		//dido
            add(new AmigoChecker());	//amigo
            add(new TclChecker());		//tcl
            add(new HtcChecker());		//htc
            add(new VivoChecker());		//vivo/FUNTOUCH
            add(new OppoChecker());		//Oppo/COLOROS
            add(new MeizuChecker());	//Meizu/FLYME
            add(new NubiaChecker());	//Zte/NUBIA
            add(new LenovoChecker());	//Lenovo/VIBE
            add(new EmuiChecker());		//HuaWei/EMOTION
            add(new MiuiChecker());		//XiaoMi/MIUI
            add(new FingerprintChecker());	//系统指纹兜底
        }
    };

    /**
     * 探测ROM
     * @param context 上下文
     * @return rom名称，如："Meizu/FLYME"；均未识别时为 ro.build.fingerprint 的值
     */
    public static String getRomName(Context context) {
        // Because the fingerprint checker comes last, the loop ends with its value. That value is
        // "fail" when the key is missing, and null is returned only when the cached fingerprint is
        // an empty string.
        for (RomChecker checker : romCheckers) {
            String romName = checker.detect(context);
            if (!TextUtils.isEmpty(romName)) {
                return romName;
            }
        }
        return null;
    }

    /**
     * 读取系统中的属性值
     * @param context 上下文
     * @param key 属性key
     * @return 属性值
     */
    private static synchronized String getSystemProperty(Context context, String key) {
        // Blank keys return "" before the cache is touched, so they never start the getprop run.
        if (key == null || key.trim().equals("")) {
            return "";
        }
        // Only the first lookup runs getprop. Even a failed run leaves a non-null, possibly empty
        // map, so later lookups never try again.
        if (propertyCache == null) {

            propertyCache = new HashMap<String, String>();

            String[] arrayOfCmd = null;
            // The absolute shell path is used when it exists and is executable. Otherwise the
            // command relies on the search path to find "sh".
            File shellFile = new File("/system/bin/sh");
            if (shellFile.exists() && shellFile.canExecute()) {
                arrayOfCmd = new String[]{"/system/bin/sh", "-c", "getprop"};
            } else {
                arrayOfCmd = new String[]{"sh", "-c", "getprop"};
            }
            List<String> listResult = runCommandLines(context, arrayOfCmd);
            if (listResult != null && listResult.size() > 0) {
                AppLog.debug("RomHelper", "Successfully get 'getprop' list.");

                // Matches lines such as "[ro.example.key]: [1.0]" and captures the key
                // "ro.example.key" and the value "1.0". The value may be empty. Lines that do not
                // match, such as error text or the low-memory marker, are skipped.
                Pattern p = Pattern.compile("\\[(.+)\\]: \\[(.*)\\]");
                for (String line : listResult) {
                    Matcher m = p.matcher(line);
                    if (m.find()) {
                        propertyCache.put(m.group(1), m.group(2));
                    }
                }
            }
        }
        // "fail" marks a key that getprop did not report, and callers treat it apart from an empty
        // value.
        return propertyCache.containsKey(key) ? propertyCache.get(key) : "fail";
    }

    /**
     * 执行脚本命令行
     * @param context 上下文
     * @param arrayOfCmd 执行的指令
     * @return 返回列表
     */
    private static List<String> runCommandLines(Context context, String[] arrayOfCmd) {
        BufferedReader bufferedReader = null;
        BufferedReader errorReader = null;
        List<String> listResult = new ArrayList<String>();

        // On a low-memory device no process is started. The single marker line returned matches no
        // property pattern, so the cache stays empty and every lookup gives "fail".
        boolean isLowMem = LowMemoryDetector.isLowMemory(context);
        if (isLowMem) {
             listResult.add("unknown(low memory)");
             return listResult;
        }
        Process localProcess = null;
        try {
            localProcess = Runtime.getRuntime().exec(arrayOfCmd);
            // Standard output is read to its end before the error stream is opened, and lines from
            // both streams go into the same list.
            bufferedReader = new BufferedReader(new InputStreamReader(localProcess.getInputStream()));
            String result = null;
            while ((result = bufferedReader.readLine()) != null) {
                listResult.add(result);
            }
            errorReader = new BufferedReader(new InputStreamReader(localProcess.getErrorStream()));
            while ((result = errorReader.readLine()) != null) {
                listResult.add(result);
            }
        } catch (Throwable e) {
            // If the process cannot be started or read, null is returned, and the caller then
            // leaves the cache empty.
            return null;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (errorReader != null) {
                try {
                    errorReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The process is destroyed whether reading succeeded or not.
            if (localProcess != null) {
                localProcess.destroy();
            }
        }
        return listResult;
    }

    /**
     * 判断字符串是否为空字符串
     * @param str 字符串
     * @return true 是 false不是
     */
    private static boolean isBlank(String str) {
        // Strings made only of whitespace count as blank.
        return str == null || str.trim().length() <= 0;
    }


    /**
     * 各ROM的"探测器"抽象类
     *
     */
    abstract static class RomChecker {

        /**
         * Returns a display name when the ROM is recognised, or null or an empty string to let the
         * next checker run.
         */
        public abstract String detect(Context context);
    }

    static class DidoChecker extends RomChecker {
        /**
         * dido
         * @param context 上下文
         * @return 系统名
         */
        @Override
        public final String detect(Context context) {
            // Every vendor checker follows the same rule. A blank value or the "fail" marker means
            // the key is absent and gives null. Any other value yields the fixed name, whatever
            // the value is.
            String prop = getSystemProperty(context, "ro.build.tyd.kbstyle_version");
            return isBlank(prop) || prop.equals("fail") ? null : "dido";
        }
    }


    static class AmigoChecker extends RomChecker {
        /**
         * amigo
         * @param context 上下文
         * @return 系统名
         */
        @Override
        public final String detect(Context context) {
            String prop = getSystemProperty(context, "ro.gn.gnromvernumber");
            return isBlank(prop) || prop.equals("fail") ? null : "amigo";
        }
    }
    
    static class TclChecker extends RomChecker {
        /**
         * tcl
         * @param context 上下文
         * @return 系统名
         */
        @Override
        public final String detect(Context context) {
            String prop = getSystemProperty(context, "ro.lewa.version");
            return isBlank(prop) || prop.equals("fail") ? null : "tcl";
        }
    }
    
    static class HtcChecker extends RomChecker {
        /**
         * htc
         * @param context 上下文
         * @return 系统名
         */
        @Override
        public final String detect(Context context) {
            String prop = getSystemProperty(context, "ro.aa.romver");
            return isBlank(prop) || prop.equals("fail") ? null : "htc";
        }
    }
    
    static class VivoChecker extends RomChecker {
        /**
         * vivo/FUNTOUCH
         * @param context 上下文
         * @return 系统名
         */
        @Override
        public final String detect(Context context) {
            String prop = getSystemProperty(context, "ro.vivo.os.build.display.id");
            return isBlank(prop) || prop.equals("fail") ? null : "vivo/FUNTOUCH";
        }
    }
    
    static class OppoChecker extends RomChecker {
        /**
         * Oppo/COLOROS
         * @param context 上下文
         * @return 系统名
         */
        @Override
        public final String detect(Context context) {
            String prop = getSystemProperty(context, "ro.build.version.opporom");
            return isBlank(prop) || prop.equals("fail") ? null : "Oppo/COLOROS";
        }
    }
    
    static class MeizuChecker extends RomChecker {
        /**
         * Meizu/FLYME
         * @param context 上下文
         * @return 系统名
         */
        @Override
        public final String detect(Context context) {
            // Keyed on a product-model property rather than a version property, so any non-blank
            // model value is enough.
            String prop = getSystemProperty(context, "ro.meizu.product.model");
            return isBlank(prop) || prop.equals("fail") ? null : "Meizu/FLYME";
        }
    }


    static class NubiaChecker extends RomChecker {
        /**
         * Zte/NUBIA
         * @param context 上下文
         * @return 系统名
         */
        @Override
        public final String detect(Context context) {
            String prop = getSystemProperty(context, "ro.build.nubia.rom.name");
            return isBlank(prop) || prop.equals("fail") ? null : "Zte/NUBIA";
        }
    }

    static class LenovoChecker extends RomChecker {
        /**
         * Lenovo/VIBE
         * @param context 上下文
         * @return 系统名
         */
        @Override
        public final String detect(Context context) {
            String prop = getSystemProperty(context, "ro.lenovo.series");
            return isBlank(prop) || prop.equals("fail") ? null : "Lenovo/VIBE";
        }
    }

    static class EmuiChecker extends RomChecker {
        /**
         * HuaWei/EMOTION
         * @param context 上下文
         * @return 系统名
         */
        @Override
        public final String detect(Context context) {
            String prop = getSystemProperty(context, "ro.build.version.emui");
            return isBlank(prop) || prop.equals("fail") ? null : "HuaWei/EMOTION";
        }
    }

    static class MiuiChecker extends RomChecker {
        /**
         * XiaoMi/MIUI
         * @param context 上下文
         * @return 系统名
         */
        @Override
        public final String detect(Context context) {
            String prop = getSystemProperty(context, "ro.miui.ui.version.name");
            return isBlank(prop) || prop.equals("fail") ? null : "XiaoMi/MIUI";
        }
    }

    static class FingerprintChecker extends RomChecker {
        /**
         * 系统指纹兜底
         * @param context 上下文
         * @return ro.build.fingerprint 的值
         */
        @Override
        public final String detect(Context context) {
            // The raw value is returned without the blank or "fail" check, so "fail" itself
            // becomes the ROM name when the key is missing.
            return getSystemProperty(context, "ro.build.fingerprint");
        }
    }
}
