package com.zaltatro.dorvatia.modul.absdressup.entity;

/**
 * Where one kind of downloadable dress resource keeps its state: the prefs keys of its cached
 * config, of the url its zip came from and of the downloaded flag, and the cache dirs the zip is
 * unpacked into. Each config type gets its own keys and dirs, so two types never share a cache.
 * applyToken and businessId identify the type to the traffic token service when one is assigned.
 */
public class DressUpConfigEntity {
    public int configType;
    public String configPrefKey;
    public String urlPrefKey;
    public String downloadedKey;
    public String cacheDirName;
    public String zipDirName;
    public String applyToken;
    public String businessId;

    /** Example: type 1 gives the pref keys "dress_config_1", "dress_url_1", "dress_downloaded_1". */
    public static DressUpConfigEntity forType(int type) {
        DressUpConfigEntity entity = new DressUpConfigEntity();
        entity.configType = type;
        entity.configPrefKey = "dress_config_" + type;
        entity.urlPrefKey = "dress_url_" + type;
        entity.downloadedKey = "dress_downloaded_" + type;
        entity.cacheDirName = "dressup/" + type + "/";
        entity.zipDirName = "res";
        return entity;
    }
}
