package com.zaltatro.shortvideo.common.helper;

import com.zaltatro.shortvideo.common.base.PathConstants;
import com.zaltatro.shortvideo.common.executor.ThreadExecutor;
import com.zaltatro.shortvideo.common.state.NetworkStateManager;

import java.io.File;

/**
 * Starts the short-video module with the main frame: its network state starts following the
 * connectivity broadcasts now (not at the first upload check), and its cache folder is made off
 * the main thread.
 */
public class ShortVideoInitHelper {

    public static void init() {
        NetworkStateManager.getInstance();
        ThreadExecutor.IO.execute(new Runnable() {
            @Override
            public void run() {
                File dir = new File(PathConstants.baseDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
            }
        });
    }
}
