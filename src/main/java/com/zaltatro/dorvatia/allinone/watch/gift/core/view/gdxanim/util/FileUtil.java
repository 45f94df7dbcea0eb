package com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.util;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;

import java.io.File;

/**
 * File checks and the root folder of the downloaded gift animation resources.
 */
public class FileUtil {

    private static final String ANIM_RES_ROOT_DIR_NAME = "animRes";

    public static boolean isFileExist(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return new File(path).exists();
    }

    /**
     * The absolute path of the animation resource folder, or "" while there is no application
     * context or no folder.
     */
    public static String getAnimResRootPath() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return "";
        }
        File dir = StorageUtils.getDiskFileDir(context, MD5Utils.getMd5(ANIM_RES_ROOT_DIR_NAME));
        return dir == null ? "" : dir.getAbsolutePath();
    }
}
