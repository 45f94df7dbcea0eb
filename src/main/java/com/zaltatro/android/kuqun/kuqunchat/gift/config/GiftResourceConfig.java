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
}
