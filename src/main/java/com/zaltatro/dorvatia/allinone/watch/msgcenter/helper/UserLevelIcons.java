/*
 * Maps an int level icon value to a drawable-style resource name by comparing it, top to bottom,
 * against public static fields levelIcon0 to levelIcon20; no match gives an empty string. The
 * fields are not final, so assigning a new value to one changes which input maps to which name. If
 * two fields end up equal, the earlier check wins.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.helper;

/**
 * 用户等级图标值
 */
public class UserLevelIcons {
    /**
     * No initializer, so it holds the int default 0 and matches input 0 unless reassigned.
     */
    public static int levelIcon0;
    public static int levelIcon1 = 1;
    public static int levelIcon2 = 2;
    public static int levelIcon3 = 3;
    public static int levelIcon4 = 4;
    public static int levelIcon5 = 5;
    public static int levelIcon6 = 6;
    public static int levelIcon7 = 7;
    public static int levelIcon8 = 8;
    public static int levelIcon9 = 9;
    public static int levelIcon10 = 10;
    public static int levelIcon11 = 11;
    public static int levelIcon12 = 12;
    public static int levelIcon13 = 13;
    public static int levelIcon14 = 14;
    public static int levelIcon15 = 15;
    public static int levelIcon16 = 16;
    public static int levelIcon17 = 17;
    public static int levelIcon18 = 18;
    public static int levelIcon19 = 19;
    public static int levelIcon20 = 20;

    /**
     * 根据等级图标值返回对应的资源名称
     *
     * @param levelIcon 等级图标值
     * @return 对应的资源名称，未找到返回空字符串
     */
    public static String getLevelIconName(int levelIcon) {
        // Checks run in field order and the first equal field decides; with the fields unchanged,
        // input 7 passes the first seven checks and returns the _7 name.
        if (levelIcon == levelIcon0) return "fa_kucy_user_level_icon_0";
        if (levelIcon == levelIcon1) return "fa_kucy_user_level_icon_1";
        if (levelIcon == levelIcon2) return "fa_kucy_user_level_icon_2";
        if (levelIcon == levelIcon3) return "fa_kucy_user_level_icon_3";
        if (levelIcon == levelIcon4) return "fa_kucy_user_level_icon_4";
        if (levelIcon == levelIcon5) return "fa_kucy_user_level_icon_5";
        if (levelIcon == levelIcon6) return "fa_kucy_user_level_icon_6";
        if (levelIcon == levelIcon7) return "fa_kucy_user_level_icon_7";
        if (levelIcon == levelIcon8) return "fa_kucy_user_level_icon_8";
        if (levelIcon == levelIcon9) return "fa_kucy_user_level_icon_9";
        if (levelIcon == levelIcon10) return "fa_kucy_user_level_icon_10";
        if (levelIcon == levelIcon11) return "fa_kucy_user_level_icon_11";
        if (levelIcon == levelIcon12) return "fa_kucy_user_level_icon_12";
        if (levelIcon == levelIcon13) return "fa_kucy_user_level_icon_13";
        if (levelIcon == levelIcon14) return "fa_kucy_user_level_icon_14";
        if (levelIcon == levelIcon15) return "fa_kucy_user_level_icon_15";
        if (levelIcon == levelIcon16) return "fa_kucy_user_level_icon_16";
        if (levelIcon == levelIcon17) return "fa_kucy_user_level_icon_17";
        if (levelIcon == levelIcon18) return "fa_kucy_user_level_icon_18";
        if (levelIcon == levelIcon19) return "fa_kucy_user_level_icon_19";
        if (levelIcon == levelIcon20) return "fa_kucy_user_level_icon_20";
        // Any value matching no field, such as -1 or 21 with the defaults, ends here.
        return "";
    }
}
