/*
 * A clickable span for a link inside privacy text. A click hands the span's label and URL to
 * PrivacyUtil.openLink, and drawing uses the configured theme color with no underline.
 */
package com.zaltatro.dorvatia.splash.privacy;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.splash.entity.PrivacyParamEntity;

class PrivacyLinkSpan extends ClickableSpan {

    private final Context context;

    private final String text;

    private final String url;

    private PrivacyParamEntity entity;

    public PrivacyLinkSpan(Context context, String text, String url) {
        this.context = context;
        this.text = text;
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        PrivacyUtil.openLink(context, text, url, entity);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
        // Color.parseColor throws IllegalArgumentException if the configured theme color is not a
        // parseable color string.
        ds.setColor(Color.parseColor(AppConfig.getThemeColor()));
    }

}
