package com.zaltatro.dorvatia.allinone.base.facore.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Memory, CPU and screen facts of the device, read from the system services and /proc and /sys.
 * Values that cannot be read are 0 or "".
 */
public class MemoryUtils {
    private static final String CPU_INFO = "/proc/cpuinfo";
    private static final String CPU_MAX_FREQ = "/sys/devices/system/cpu/cpu%d/cpufreq/cpuinfo_max_freq";

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            manager.getMemoryInfo(info);
        }
        return info;
    }

    /** Total memory in bytes. */
    public static long getTotalMemory(Context context) {
        return memoryInfo(context).totalMem;
    }

    /** Memory still available in bytes. */
    public static long getAvailableMemory(Context context) {
        return memoryInfo(context).availMem;
    }

    public static int getCpuCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static int getCoreCount() {
        return getCpuCoreCount();
    }

    /** The highest maximum frequency over all cores, in kHz. */
    public static long getCpuMaxFreq() {
        long max = 0;
        for (int i = 0; i < getCpuCoreCount(); i++) {
            String value = readFirstLine(String.format(java.util.Locale.US, CPU_MAX_FREQ, i));
            try {
                max = Math.max(max, Long.parseLong(value.trim()));
            } catch (NumberFormatException e) {
                // core offline or file unreadable
            }
        }
        return max;
    }

    /** The highest maximum frequency over all cores, in MHz. */
    public static long getCpuFrequency() {
        return getCpuMaxFreq() / 1000;
    }

    /** The chip named by /proc/cpuinfo ("Hardware", else "model name"), else Build.HARDWARE. */
    public static String getCpuName() {
        String hardware = readCpuInfoField("Hardware");
        if (hardware.length() == 0) {
            hardware = readCpuInfoField("model name");
        }
        return hardware.length() > 0 ? hardware : Build.HARDWARE;
    }

    /** Chip name, core count and maximum frequency in MHz, for reports. */
    public static String getCpuInfo() {
        return getCpuName() + "," + getCpuCoreCount() + "," + getCpuFrequency();
    }

    /**
     * Grades the device against the low and advanced thresholds: memory in MB, frequency in MHz,
     * core count, screen width and height in pixels. Each grade is 1 (reaches advanced), 2
     * (reaches low) or 3 (below low); the screen is graded against the advanced and mid sizes.
     * Returned are the grades of memory, frequency, cores, screen width and screen height, and
     * last the device's profile, the worst of the five.
     */
    public static int[] getProfiles(Context context, int lowMem, int advMem, int lowHz, int advHz, int lowCore,
                                    int advCore, int lowWidth, int lowHeight, int midWidth, int midHeight,
                                    int advWidth, int advHeight) {
        int[] profiles = new int[6];
        profiles[0] = grade(getTotalMemory(context) / (1024 * 1024), lowMem, advMem);
        profiles[1] = grade(getCpuFrequency(), lowHz, advHz);
        profiles[2] = grade(getCpuCoreCount(), lowCore, advCore);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = Math.min(metrics.widthPixels, metrics.heightPixels);
        int height = Math.max(metrics.widthPixels, metrics.heightPixels);
        profiles[3] = grade(width, Math.min(midWidth, midHeight), Math.min(advWidth, advHeight));
        profiles[4] = grade(height, Math.max(midWidth, midHeight), Math.max(advWidth, advHeight));
        int profile = 1;
        for (int i = 0; i < 5; i++) {
            profile = Math.max(profile, profiles[i]);
        }
        profiles[5] = profile;
        return profiles;
    }

    private static int grade(long value, long low, long adv) {
        if (value >= adv) {
            return 1;
        }
        return value >= low ? 2 : 3;
    }

    private static String readCpuInfoField(String field) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(CPU_INFO));
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(field)) {
                    return line.substring(colon + 1).trim();
                }
            }
        } catch (Exception e) {
            // unreadable
        } finally {
            IoUtils.closeQuietly(reader);
        }
        return "";
    }

    private static String readFirstLine(String path) {
        if (!new File(path).exists()) {
            return "";
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            String line = reader.readLine();
            return line == null ? "" : line;
        } catch (Exception e) {
            return "";
        } finally {
            IoUtils.closeQuietly(reader);
        }
    }
}
