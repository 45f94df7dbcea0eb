package com.zaltatro.shortvideoapp.module.dynamicres;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;

import java.io.File;

/**
 * Where the short video dynamic resources (filter models, effect resources) live on disk: one
 * folder per resource, named after it, under the root folder in the app's files dir.
 */
public class DynamicResPathProvider {
    private static final String ROOT_DIR = "sv_dynamic_res";

    private static volatile DynamicResPathProvider sInstance;

    private DynamicResPathProvider() {
    }

    public static DynamicResPathProvider getInstance() {
        if (sInstance == null) {
            synchronized (DynamicResPathProvider.class) {
                if (sInstance == null) {
                    sInstance = new DynamicResPathProvider();
                }
            }
        }
        return sInstance;
    }

    /** The root folder; resource folders sit directly under it. */
    public String getResRootPath() {
        Context context = AppContextHolder.getContext();
        File root = new File(context.getFilesDir(), ROOT_DIR);
        if (!root.exists()) {
            root.mkdirs();
        }
        return root.getAbsolutePath();
    }

    /** The folder the effect engine resolves its resources in (the root, with a trailing separator). */
    public String getResPath() {
        return getResRootPath() + File.separator;
    }

    /** The folder of one resource. */
    public String getResPath(String resName) {
        return getResRootPath() + File.separator + resName;
    }
}
