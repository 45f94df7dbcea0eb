package com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.suspend;

import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPRunningEntity;

/**
 * The room page that holds the mini program floating widgets: it opens a running mini program
 * again and learns when the user closes one from the floating ball.
 */
public interface FloatingHost {

    void openMiniProgram(MPRunningEntity entity);

    void onMiniProgramClosed(MPRunningEntity entity);
}
