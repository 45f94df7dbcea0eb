package com.zaltatro.dorvatia.modul.msgcenter.helper;

import com.zaltatro.dorvatia.allinone.common.prefs.AppPrefs;

/**
 * The sex filter the viewer chose for the nearby videos (SexFilterDelegate), kept across starts:
 * 0 all, 1 male, 2 female.
 */
public class SexFilterHelper {

    private static final String KEY_SEX = "fx_video_nearby_sex_filter";

    private static final SexFilterHelper INSTANCE = new SexFilterHelper();

    private int sex = -1;

    public static SexFilterHelper getInstance() {
        return INSTANCE;
    }

    private SexFilterHelper() {
    }

    public synchronized int getSex() {
        if (sex < 0) {
            sex = AppPrefs.getInt(KEY_SEX, 0);
        }
        return sex;
    }

    public synchronized void setSex(int sex) {
        this.sex = sex;
        AppPrefs.putInt(KEY_SEX, sex);
    }
}
