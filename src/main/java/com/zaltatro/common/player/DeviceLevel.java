/*
 * Rates the device from 0 to 4 using CPU cores, a vendor-scaled CPU frequency, supported ABIs,
 * total memory and SDK version, and separately decides whether a configured high-performance mode
 * applies. Each factor is tiered 0 to 3 against low, mid and high cut-offs. getDeviceLevel takes
 * the lowest tier and lifts a 3 to 4 when the super cut-offs also hold. Every frequency comparison
 * goes through getScaledCpuFreq, which discounts the reported maximum by a per-vendor factor.
 */
package com.zaltatro.common.player;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.zaltatro.dorvatia.PlayerState;
import com.zaltatro.dorvatia.allinone.base.facore.utils.MemoryUtils;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceLevel {
    /**
     * Cut-offs for the tiering: a value below low gives tier 0, below mid gives 1, below high
     * gives 2, otherwise 3. The super values are read only to lift 3 to 4. Frequency is compared
     * after the scaled maximum is divided by 1000, and memory after total memory is divided by
     * 1024 * 1024.
     */
    public static class DeviceLevelThresholds {
        public int lowCores = 2;
        public int lowHz = 1000;
        public long lowMem = 584;
        public int lowSystem = 21;


        public int midCores = 3;
        public int midHz = 1600;
        public long midMem = 1536;
        public int midSystem = 23;


        public int highCores = 8;
        public int highHz = 2200;
        public long highMem = 3584;
        public int highSystem = 26;

        public int superCores = 8;
        public int superHz = 2400;
        public long superMem = 3584;
        public int superSystem = 28;
    }

    /**
     * Multiplies the reported maximum CPU frequency by a factor taken from the lower-cased CPU
     * name. The factor is 1.0 for qualcomm, msm or sdm, 0.95 for kirin, samsung or exynos,
     * getMtCoefficient for other names containing mt, and 0.9 otherwise or for a null name. The
     * groups are tested in that order, so an earlier match wins. Example: 0.95 times 2000000 gives
     * 1900000, which callers divide to 1900.
     */
    private static int getScaledCpuFreq() {
        double k = 0.95;
        String cpuname = MemoryUtils.getCpuName();

        if (cpuname != null) {
            String lowcasename = cpuname.toLowerCase();
            if (lowcasename.contains("qualcomm") || lowcasename.contains("msm") || lowcasename.contains("sdm")) {
                k = 1.0;
            } else if (lowcasename.contains("kirin") || lowcasename.contains("samsung") || lowcasename.contains("exynos")) {
                k = 0.95;
            } else if (lowcasename.contains("mt")) {
                k = getMtCoefficient(lowcasename);
            } else {
                k = 0.9;
            }
        } else {
            k = 0.9;
        }

        double scaledfreq = k * MemoryUtils.getCpuMaxFreq();

        // The cast truncates, dropping any fraction the factor leaves.
        return (int)scaledfreq;
    }

    /**
     * Returns the lowest of three tiers: core count against the core cut-offs, scaled frequency /
     * 1000 against the frequency cut-offs, and an ABI tier. Example with the defaults 2/3/8 and
     * 1000/1600/2200: 4 cores give 2, a scaled 1900 gives 2 and arm64-v8a gives 3, so the result
     * is 2.
     */
    public static int getCpuLevel(int lowCoreCount, int lowFreq, int midCoreCount, int midfreq, int highCoreCount, int highFreq) {
        int level =0;

        int coreCount = MemoryUtils.getCpuCoreCount();
        int coreCountLevel = 0;
        if (coreCount < lowCoreCount) {
            coreCountLevel = 0;
        } else if (coreCount < midCoreCount) {
            coreCountLevel = 1;
        } else if (coreCount < highCoreCount) {
            coreCountLevel = 2;
        } else {
            coreCountLevel = 3;
        }
                
        int freq = getScaledCpuFreq();
        freq /= 1000;
        int freqLevel = 0;
        if (freq < lowFreq) {
            freqLevel = 0;
        } else if (freq < midfreq) {
            freqLevel = 1;
        } else if (freq < highFreq) {
            freqLevel = 2;
        } else {
            freqLevel = 3;
        }

        // Starts at 1, so the ABI factor alone never forces level 0, including below Lollipop
        // where the ABI list is not read; armeabi-v7a raises it to 2 and arm64-v8a to 3.
        int nativeLibLevel = 1;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String[] abis = Build.SUPPORTED_ABIS;
            for (int i = 0; i < abis.length; i++) {
                if (abis[i] != null && abis[i].contains("arm64-v8a")) {
                    // arm64-v8a is the top ABI tier, so the scan can stop at the first match.
                    nativeLibLevel = 3;
                    break;
                }
                if (abis[i].contains("armeabi-v7a")) {
                    if (nativeLibLevel < 2) {
                        nativeLibLevel = 2;
                    }
                }
            }
        }


        // Each deeper level needs every factor at or above it, which makes the result the minimum
        // of the three tiers.
        if (coreCountLevel >= 1 && freqLevel >=1 && nativeLibLevel >= 1) {
            level = 1;
            if (coreCountLevel >=2 && freqLevel >=2 && nativeLibLevel >= 2) {
                level = 2;
                if (coreCountLevel >=3 && freqLevel >=3 && nativeLibLevel >= 3) {
                    level = 3;
                }
            }

        }

        return level;
    }

    public static int getMemLevel(Context context, long lowMem, long midMem, long highMem) {
        long memSize = MemoryUtils.getTotalMemory(context) / (1024 * 1024);
        int memLevel = 0;
        if (memSize < lowMem) {
            memLevel = 0;
        } else if (memSize < midMem) {
            memLevel = 1;
        } else if (memSize < highMem) {
            memLevel = 2;
        } else {
            memLevel = 3;
        }
        return memLevel;
    }

    /**
     * Tiers SDK_INT; with the defaults 21, 23 and 26, SDK 25 is below 26 and gives tier 2.
     */
    public static int getSysLevel(int lowSystem, int midSystem, int highSystem){

        int systemLevel = 0;

        int androidVersion = Build.VERSION.SDK_INT;
        if (androidVersion < lowSystem) {
            systemLevel = 0;
        } else if (androidVersion < midSystem) {
            systemLevel = 1;
        } else if (androidVersion < highSystem) {
            systemLevel = 2;
        }else {
            systemLevel = 3;
        }

        return systemLevel;
    }

    /**
     * Takes the minimum of the CPU, memory and system tiers. A 3 becomes 4 only if scaled
     * frequency, core count and SDK all reach their super cut-offs. Example: tiers 3, 3, 2 give 2,
     * while 3, 3, 3 with a scaled 2500 against superHz 2400, 8 cores and SDK 29 give 4. The result
     * is stored in PlayerState.status only while that value is negative, so an already recorded
     * level is kept.
     */
    public static int getDeviceLevel(Context context, DeviceLevelThresholds thresholds) {

        int deviceLevel = 0;

        int cpuLevel = getCpuLevel(thresholds.lowCores, thresholds.lowHz, thresholds.midCores, thresholds.midHz, thresholds.highCores, thresholds.highHz);
        int memLevel = getMemLevel(context, thresholds.lowMem, thresholds.midMem, thresholds.highMem);
        int sysLevel = getSysLevel(thresholds.lowSystem, thresholds.midSystem, thresholds.highSystem);
        
        if (cpuLevel >= 1 && memLevel >= 1 && sysLevel >= 1) {
        	deviceLevel = 1;
        	if (cpuLevel >= 2 && memLevel >= 2 && sysLevel >= 2) {
        		deviceLevel = 2;
        		if (cpuLevel >= 3 && memLevel >= 3 && sysLevel >= 3) {
        			deviceLevel = 3;
        		}
        	}
        }
        
        // check device level
        if (deviceLevel == 3) {
        	if (getScaledCpuFreq() / 1000 < thresholds.superHz 
        			|| MemoryUtils.getCpuCoreCount() < thresholds.superCores 
        			|| Build.VERSION.SDK_INT < thresholds.superSystem) {
        		deviceLevel = 3;
        	}else {
        		deviceLevel = 4;
        	}
        }

        Log.i("PerformanceCheck", "cpuLevel:"+cpuLevel + "memLevel:"+memLevel + "sysLevel:"+sysLevel);
        Log.i("PerformanceCheck", "getDeviceLevel:"+deviceLevel);
    	if (PlayerState.status < 0) {
    		PlayerState.status = deviceLevel;
        }
        return deviceLevel;
    }

    // cached result of the configured performance check
    private static Boolean performanceEnabled = null;
    /**
     * Splits the config on '#' into four integers and returns true only if: the first is 1,
     * SDK_INT is at least the second, scaled frequency / 1000 is at least the third, and total
     * memory / (1024 * 1024) is at least the fourth. Example: "1#26#1800#3000" on SDK 28 with a
     * scaled 1900 and 4000 gives true. A wrong field count, a failed check or any thrown error
     * caches false. A null or empty config skips the checks and caches true. The cached value is
     * not recomputed.
     */
    public static boolean isPerformanceEnabled(Context context) {
        if (performanceEnabled == null) {
            try {
                String config = FAConstant.getUse1080pPushStream();
                if (!TextUtils.isEmpty(config)) {
                    String[] cfgs = config.split("#");
                    if (cfgs.length != 4) {
                        performanceEnabled = false;
                        return performanceEnabled;
                    }
                    int dynamic = Integer.parseInt(cfgs[0]);
                    if (dynamic != 1) {
                        performanceEnabled = false;
                        return performanceEnabled;
                    }
                    int systemVersion = Integer.parseInt(cfgs[1]);
                    if (Build.VERSION.SDK_INT < systemVersion) {
                        performanceEnabled = false;
                        return performanceEnabled;
                    }
                    int cpuFrequence = Integer.parseInt(cfgs[2]);
                    if (getScaledCpuFreq() / 1000 < cpuFrequence) {
                        performanceEnabled = false;
                        return performanceEnabled;
                    }

                    int sysTotal = Integer.parseInt(cfgs[3]);
                    if ((int)(MemoryUtils.getTotalMemory(context) / (1024 * 1024)) < sysTotal) {
                        performanceEnabled = false;
                        return performanceEnabled;
                    }
                }

            }
            catch (Throwable t) {
                performanceEnabled = false;
                return performanceEnabled;
            }
            performanceEnabled = true;
        }
        return performanceEnabled;
    }

    /**
     * Takes the last run of digits in the name. "mt6785" yields 6785, which is at least 6771, so
     * it returns 0.91. "mt6765", a name with no digits, or a number too large for an int all end
     * at 0.88.
     */
    public static float getMtCoefficient(String cpuname) {
        try {
            if (cpuname.toLowerCase().contains("mt")) {
                Pattern pattern = Pattern.compile("(\\d+)");
                Matcher matcher = pattern.matcher(cpuname);
                String num = null;
                while (matcher.find()) {
                    num = matcher.group(1);
                }
                if (num == null) {
                    return 0.88f;
                }
                if (Integer.parseInt(num) >= 6771) {
                    return 0.91f;
                }
                return 0.88f;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0.88f;
    }

    /**
     * 获取一个接近的 刷新频率
     * @param context
     * @return
     */
    public static int getRefreshRate2(Activity context) {
        final int[] DISPLAY_HERTZ = new int[] { 60, 90, 120, 144 };

        // The display rate is truncated before matching, so 59.94 becomes 59.
        int rate = (int) context.getWindowManager().getDefaultDisplay().getRefreshRate();

        // Snaps to the first standard within 5 on either side, e.g. 59 to 60 or 88 to 90; a rate
        // outside every window, such as 100, is returned unchanged.
        for (int standard : DISPLAY_HERTZ) {
        	if (standard - 5 <= rate && rate <= standard + 5) {
        		rate = standard;
        		break;
        	}
        }

        return rate;
    }
}
