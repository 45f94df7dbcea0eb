package com.zaltatro.dorvatia.allinone.common.danmaku.model;

/**
 * The current user's own message: text framed by a rounded border, so it stands out from the
 * others.
 */
public class SelfDanmakuItem extends TextDanmakuItem {

    public SelfDanmakuItem(long duration, CharSequence content, int boxHeight, int textColor, float textSize,
                           int borderWidth, int paddingX, int cornerRadius, int borderColor) {
        super(duration, content, boxHeight, textColor, textSize, borderWidth, paddingX, cornerRadius, borderColor);
    }
}
