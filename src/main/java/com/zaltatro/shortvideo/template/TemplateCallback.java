package com.zaltatro.shortvideo.template;

import com.zaltatro.shortvideoapp.module.videotemplate.model.entity.BeatEntity;

/**
 * Hears how the download of a template (its audio and resources) goes. Built for the template it
 * watches; status 1 in onResult means the template is ready to apply.
 */
public abstract class TemplateCallback {
    protected final BeatEntity template;
    /** The latest download progress, 0 to 100. */
    protected int progress;

    public TemplateCallback(BeatEntity template) {
        this.template = template;
    }

    /** Download progress, 0 to 100; the base keeps the latest value. */
    public void onProgress(int progress) {
        this.progress = progress;
    }

    /**
     * The download ended: status 1 is ready, other statuses are failures that the downloader's
     * notifyError explains for the given action.
     */
    public abstract void onResult(BeatEntity template, int status, int action);
}
