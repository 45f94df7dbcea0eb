/*
 * Fills one DownloadOption through chained setters, each of which writes straight into that option
 * and returns the builder.
 */
package com.zaltatro.common.download;

import com.zaltatro.common.filemanager.downloadengine.DownloadOption;

public class DownloadOptionBuilder {
    private final DownloadOption option = new DownloadOption();

    public DownloadOptionBuilder setSavePath(String savePath) {
        option.setSavePath(savePath);
        return this;
    }

    public DownloadOptionBuilder setMode(int mode) {
        option.setMode(mode);
        return this;
    }

    public DownloadOptionBuilder setEnabled(boolean enabled) {
        option.setEnabled(enabled);
        return this;
    }

    /**
     * Hands back the single held instance, not a copy, so setters called after build still change
     * the option already returned.
     */
    public DownloadOption build() {
        return option;
    }
}
