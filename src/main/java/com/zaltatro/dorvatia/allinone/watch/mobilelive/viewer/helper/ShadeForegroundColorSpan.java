package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

/**
 * Colours the text like a {@link ForegroundColorSpan}; in night mode it also gives the text a
 * shade (a one-pixel shadow below it in the shade colour) so that it stays readable over the video.
 */
public class ShadeForegroundColorSpan extends ForegroundColorSpan {
    private final boolean nightMode;
    private final int shadeColor;

    public ShadeForegroundColorSpan(int color, boolean nightMode, int shadeColor) {
        super(color);
        this.nightMode = nightMode;
        this.shadeColor = shadeColor;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        if (nightMode) {
            ds.setShadowLayer(1.0f, 0.0f, 1.0f, shadeColor);
        } else {
            ds.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
        }
    }
}
