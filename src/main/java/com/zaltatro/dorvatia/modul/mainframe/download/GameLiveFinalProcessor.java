/*
 * The last step of the game chain. It hides the loading dialog, records a game-live click event,
 * sets the game live mode and live type, and launches the mobile live screen with an empty
 * background URL. It never calls proceed, so nothing runs after it.
 */
package com.zaltatro.dorvatia.modul.mainframe.download;

import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.modul.liverecord.LiveRecordManager;

public class GameLiveFinalProcessor extends BaseProcessor {

    GameLiveFinalProcessor(OpenLiveHandler handler) {
        super(handler);
    }

    @Override
    public void start(Object data) {
        super.start(data);
        dismissLoadingDialog();

        StatisticsEvents.onEvent(activity, "fx_game_live_click", "1");
        // These mode and live-type values go with the game chain; the normal chain sets 0 with 1
        // or 6 instead.
        MobileLiveStaticCache.setLiveMode(2);
        LiveRecordManager.getInstance().setLiveType(3);
        ApplicationController.startMobileLive(activity, "");
    }

    @Override
    protected String getProcessorName() {
        return "GameLiveFinalProcessor";
    }
}
