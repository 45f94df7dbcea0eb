/*
 * Chooses the monitor implementation from the SDK init parameters. Only videoAppId 10017 or 10004
 * yields a MicMainMonitor bound to the controller. Any other id, or null params, returns null,
 * which the caller must handle.
 */
package com.zaltatro.android.zego.fxmic.monitor;

import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.common.mic.monitor.MicMainMonitor;
import com.zaltatro.dorvatia.mic.LiveMicController;
import com.zaltatro.dorvatia.mic.monitor.IMicMonitor;
import com.zaltatro.dorvatia.mic.monitor.IMicMonitorFactory;
import com.zaltatro.dorvatia.mic.param.SdkInitParam;

public class YSMicMonitorFactory implements IMicMonitorFactory {
    @Override
    public IMicMonitor createMicMonitor(LiveMicController controller, SdkInitParam initParam) {
        if (initParam != null && (initParam.videoAppId == 10017 || initParam.videoAppId == 10004)) {
            Logger.log("YSMicMonitorFactory", "YSMicMonitorFactory createMicMonitor create ys monitor");
            return new MicMainMonitor(controller);
        }
        return null;
    }
}
