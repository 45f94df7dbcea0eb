package com.zaltatro.dorvatia.allinone.watch.redloading;

/**
 * A red loading (recording) presenter created by BusinessApi.crateLoadingPresenter; the flutter
 * channel drives its recording and destroys it when done.
 */
public interface RedLoadingPresenter {

    void startRecord();

    void stopRecord();

    void pauseRecord();

    void resumeRecord();

    void destroy();

    /**
     * The view side of the loading; the presenter is handed one when it is created.
     */
    interface RedLoadingListener {
        /** The loading has started: the view runs its colour animation. */
        void startColorAnimation();
    }
}
