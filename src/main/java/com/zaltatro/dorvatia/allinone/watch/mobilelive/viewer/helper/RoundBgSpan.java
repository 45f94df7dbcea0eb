package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.RoundBackgroundSpan;

/**
 * A filled rounded tag over the text it covers; see {@link RoundBackgroundSpan}.
 */
public class RoundBgSpan extends RoundBackgroundSpan {

    public RoundBgSpan(int cornerRadius, int paddingH, int textColor, int backgroundColor, int paddingV, int textSize) {
        super(cornerRadius, paddingH, textColor, backgroundColor, paddingV, textSize);
    }
}
