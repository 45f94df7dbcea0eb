package com.zaltatro.dorvatia.mic.monitor;

import com.zaltatro.dorvatia.mic.LiveMicController;
import com.zaltatro.dorvatia.mic.param.SdkInitParam;

/**
 * Makes the monitor for a mic session; null when the session needs none.
 */
public interface IMicMonitorFactory {

    IMicMonitor createMicMonitor(LiveMicController controller, SdkInitParam initParam);
}
