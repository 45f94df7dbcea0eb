package com.zaltatro.shortvideoapp.module.dynamicres.manager;

import android.content.Context;

import com.zaltatro.shortvideoapp.module.dynamicres.DynamicResPathProvider;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Readiness of the short video dynamic resources: a resource is ready once its folder under
 * DynamicResPathProvider's root holds files. init scans the root; isResReady checks one resource
 * on disk and remembers it once ready.
 */
public class DynamicResManager {
    /** The resources the short video pages need before they can run. */
    private static final String[] REQUIRED_RES = {"andFilterV2"};

    private static volatile DynamicResManager sInstance;

    private final Set<String> readyRes = Collections.synchronizedSet(new HashSet<String>());
    private volatile boolean initialized;

    private DynamicResManager() {
    }

    public static DynamicResManager getInstance() {
        if (sInstance == null) {
            synchronized (DynamicResManager.class) {
                if (sInstance == null) {
                    sInstance = new DynamicResManager();
                }
            }
        }
        return sInstance;
    }

    /** Scans the resource root and records every resource folder that holds files. */
    public void init(Context context) {
        File root = new File(DynamicResPathProvider.getInstance().getResRootPath());
        File[] children = root.listFiles();
        if (children != null) {
            for (File child : children) {
                if (hasFiles(child)) {
                    readyRes.add(child.getName());
                }
            }
        }
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isResReady(String resName) {
        if (readyRes.contains(resName)) {
            return true;
        }
        if (hasFiles(new File(DynamicResPathProvider.getInstance().getResPath(resName)))) {
            readyRes.add(resName);
            return true;
        }
        return false;
    }

    public boolean isAllReady() {
        for (String name : REQUIRED_RES) {
            if (!isResReady(name)) {
                return false;
            }
        }
        return true;
    }

    /** Forgets what init and isResReady found; the next init scans again. */
    public void release() {
        readyRes.clear();
        initialized = false;
    }

    private static boolean hasFiles(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return false;
        }
        String[] names = dir.list();
        return names != null && names.length > 0;
    }
}
