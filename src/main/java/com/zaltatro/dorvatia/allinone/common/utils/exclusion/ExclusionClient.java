package com.zaltatro.dorvatia.allinone.common.utils.exclusion;

/**
 * A page that takes part in ExclusionManager without queueing (ExclusionManager.register): while
 * its dialog is visible, waiting exclusion tasks do not start.
 */
public interface ExclusionClient {

    boolean isDialogVisible();
}
