package com.zaltatro.dorvatia.allinone.watch.redloading;

/**
 * Drives one red loading view of a page, named by its style id and the page class: start tells
 * the view to run its colour animation, stop ends the loading, detach also lets the view go.
 */
public class RedLoadingController {

    private int styleId;
    private final Class<?> pageClass;
    private final int loadingType;
    private RedLoadingPresenter.RedLoadingListener listener;
    private boolean running;

    public RedLoadingController(int styleId, Class<?> pageClass, int loadingType,
                                RedLoadingPresenter.RedLoadingListener listener) {
        this.styleId = styleId;
        this.pageClass = pageClass;
        this.loadingType = loadingType;
        this.listener = listener;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }

    /** A detached controller starts nothing. */
    public void start() {
        if (listener == null) {
            return;
        }
        running = true;
        listener.startColorAnimation();
    }

    public void stop() {
        running = false;
    }

    public void detach() {
        stop();
        listener = null;
    }
}
