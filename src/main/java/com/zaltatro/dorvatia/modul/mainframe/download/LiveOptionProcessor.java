package com.zaltatro.dorvatia.modul.mainframe.download;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.facesdk.manager.ByteResourceManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.facesdk.manager.ReadyListener;

public class LiveOptionProcessor extends BaseProcessor {

    private boolean proceeded = false;

    LiveOptionProcessor(OpenLiveHandler handler) {
        super(handler);
    }

    @Override
    public void start(final Object userData) {
        super.start(userData);

        proceeded = false;
        ByteResourceManager.initResources(new ReadyListener() {
            @Override
            public void onReady() {
                if (isActivityFinishing() || isCanceled()) {
                    return;
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!proceeded) {
                            proceed(userData);
                            proceeded = true;
                        }
                    }
                });
            }
        });
    }

    @Override
    protected String getProcessorName() {
        return "ByteResCheckProcessor";
    }
}
