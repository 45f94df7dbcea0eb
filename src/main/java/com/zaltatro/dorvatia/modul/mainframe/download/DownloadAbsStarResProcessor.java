/*
 * Downloads AbsStar resources as one step of the open-live chain. It hands the handler's shared
 * loading dialog to the downloader and moves on to the next step when the download completes.
 */
package com.zaltatro.dorvatia.modul.mainframe.download;

import com.zaltatro.dorvatia.modul.absstar.download.AbsStarResourceDownloader;

public class DownloadAbsStarResProcessor extends BaseProcessor {

    DownloadAbsStarResProcessor(OpenLiveHandler handler) {
        super(handler);
    }

    @Override
    public void start(Object data) {
        super.start(data);
        AbsStarResourceDownloader downloader = new AbsStarResourceDownloader(activity);
        downloader.setOnCompleteListener(this::proceedIfActive);
        downloader.startDownload(getHandler().getLoadingDialog());
    }

    /**
     * This is the completion listener. The check keeps the chain from advancing once the screen is
     * closing or the chain was canceled.
     */
    private void proceedIfActive(){
        if (!isActivityFinishing() && !isCanceled()) {
            proceed(null);
        }
    }

    @Override
    protected String getProcessorName() {
        return "DownloadAbsStarResProcessor";
    }
}
