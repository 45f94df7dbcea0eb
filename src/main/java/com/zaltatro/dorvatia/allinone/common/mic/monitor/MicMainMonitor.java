/*
 * Builds a fixed set of sub-monitors at construction time and registers them with the forwarding
 * base. A single pull reporter and a single push reporter are created and shared, so the
 * heartbeat, delay, gift and cover monitors write into the same records that those reporters
 * collect. The order of the addSubMonitor calls is the order in which callbacks are dispatched.
 * The controller goes only to the delay monitor, which uses it to send media messages.
 */
package com.zaltatro.dorvatia.allinone.common.mic.monitor;

import com.zaltatro.dorvatia.allinone.base.facore.bean.NoProguard;
import com.zaltatro.dorvatia.allinone.common.mic.report.MicLoadTimeReporter;
import com.zaltatro.dorvatia.allinone.common.mic.report.MicMixStreamReporter;
import com.zaltatro.dorvatia.allinone.common.mic.report.MicPullRecordReporter2;
import com.zaltatro.dorvatia.allinone.common.mic.report.MicPushRecordReporter2;
import com.zaltatro.dorvatia.mic.LiveMicController;

/**
 * 汇总各连麦统计子监控，并把回调转发给它们
 */
public class MicMainMonitor extends MicMasterMonitor implements NoProguard{

    public MicMainMonitor(LiveMicController controller) {
        // One instance of each reporter, shared by several sub-monitors below; building a new one
        // per monitor would split their records.
        MicPullRecordReporter2 pullRecorder = new MicPullRecordReporter2();
        MicPushRecordReporter2 pushRecorder = new MicPushRecordReporter2();
        addSubMonitor(new MicLoadTimeReporter());
        addSubMonitor(pullRecorder);
        addSubMonitor(pushRecorder);
        addSubMonitor(new MicMixStreamReporter());
        addSubMonitor(new MicStatMonitor());
        addSubMonitor(new MicHeartbeatMonitor(pushRecorder));
        //通过媒体消息通道，采集两端之间的网络延时
        addSubMonitor(new MicDelayMonitor(controller, pullRecorder));
        addSubMonitor(new GiftController(pullRecorder, pushRecorder));
        addSubMonitor(new MakeVideoCoverClipFirstFrameTask(pullRecorder, pushRecorder));
        addSubMonitor(new MakeVideoCoverTask(pullRecorder));
    }

}
