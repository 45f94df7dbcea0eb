/*
 * Gates the chain on device capability. The Android API level must reach the minimum from
 * FAConstant, and the device must support hardware encoding of AVC video. The first check that
 * fails shows a one-button dialog, reports a context_check result of 0 and ends the chain. Only
 * when both checks pass does it proceed.
 */
package com.zaltatro.dorvatia.modul.mainframe.download;

import android.content.Context;
import android.media.MediaFormat;
import android.os.Build;

import com.zaltatro.common.player.fxplayer.hardware.HardwareSupportCheck;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.modul.starlive.StarOpenLiveReporter;

public class LiveDeviceCheckProcessor extends BaseProcessor {

    LiveDeviceCheckProcessor(OpenLiveHandler handler) {
        super(handler);
    }

    @Override
    public void start(Object data) {
        super.start(data);
        // 检查硬件设备是否符合要求
        if (Build.VERSION.SDK_INT < FAConstant.getOpenLiveApiLevel()) {
            DialogUtils2.showOneButtonDialog((Context) activity, (CharSequence) null, FAConstant.getOpenLiveApiLevelTips(), "我知道了", true, true, (DialogUtils.DialogClickListener) null);
            StarOpenLiveReporter.getInstance().reportStarLive("", "context_check", 0);
        } else if (!HardwareSupportCheck.isSupport(MediaFormat.MIMETYPE_VIDEO_AVC, true)) {
            DialogUtils2.showOneButtonDialog((Context) activity, (CharSequence) null, "你的设备不支持硬编码，无法正常直播，请更换设备重试", "我知道了", true, true, (DialogUtils.DialogClickListener) null);
            StarOpenLiveReporter.getInstance().reportStarLive("", "context_check", 0);
        } else {
            // 硬件设备符合要求，流程结束
            proceed(null);
        }
    }

    @Override
    protected String getProcessorName() {
        return "LiveDeviceCheckProcessor";
    }
}
