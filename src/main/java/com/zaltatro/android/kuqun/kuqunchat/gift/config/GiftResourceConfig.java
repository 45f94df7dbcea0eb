package com.zaltatro.android.kuqun.kuqunchat.gift.config;

import java.util.List;

/**
 * Parsed from config.txt inside an unpacked gift package; animType and version are copied onto the
 * item.
 */
public class GiftResourceConfig {
    public List<String> dirs;
    public List<String> files;
    public int animType;
    public long version;
    public int fileCount;
    public List<String> configFiles;
    /** Frame count of each folder in dirs, in the same order. */
    public List<Integer> counts;
    /** The unpacked package's folder, ending in a separator; set by whoever loaded the config. */
    public String basePath;

    /** Whether the config names at least one file and one config file. */
    public boolean isValid() {
        return files != null && !files.isEmpty() && configFiles != null && !configFiles.isEmpty();
    }
}
