package com.zaltatro.dorvatia.modul.mainframe.download;

import android.content.Context;

import com.zaltatro.common.player.EncodeConfig;
import com.zaltatro.common.player.PlayerConfigManager;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;

public class GameResourceProcessor extends BaseProcessor {

    GameResourceProcessor(OpenLiveHandler handler) {
        super(handler);
    }

    @Override
    public void start(Object userData) {
        super.start(userData);

        if (EncodeConfig.getEncodeMode(AppFacade.getApplication(),
                PlayerConfigManager.getGameDevicePerformance()) == 0) {
            DialogUtils2.showMessageDialog((Context) activity, (CharSequence) null, "该手机性能不足以支撑手游直播",
                    "", true, true, (DialogUtils.DialogClickListener) null);
            StatisticsEvents.onEvent(activity, "fx_game_live_click", "5");
        } else {
            proceed(null);
        }
    }

    @Override
    protected String getProcessorName() {
        return "DevicePerformanceCheckProcessor";
    }
}
