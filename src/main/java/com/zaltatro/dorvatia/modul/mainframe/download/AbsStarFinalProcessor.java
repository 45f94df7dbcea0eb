package com.zaltatro.dorvatia.modul.mainframe.download;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.modul.liverecord.LiveRecordManager;
import com.zaltatro.dorvatia.router.FARouterManager;

public class AbsStarFinalProcessor extends BaseProcessor {

    AbsStarFinalProcessor(OpenLiveHandler handler) {
        super(handler);
    }

    @Override
    public void start(Object userData) {
        super.start(userData);
        dismissLoadingDialog();

        MobileLiveStaticCache.setLiveMode(0);
        LiveRecordManager.getInstance().setLiveType(2);
        FARouterManager.getInstance().startActivity(activity, 713459242);
    }

    @Override
    protected String getProcessorName() {
        return "AbsStarLiveFinalProcessor";
    }
}
