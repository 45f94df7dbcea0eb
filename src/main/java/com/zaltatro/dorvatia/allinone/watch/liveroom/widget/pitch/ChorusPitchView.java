package com.zaltatro.dorvatia.allinone.watch.liveroom.widget.pitch;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * The pitch line of a chorus: once the user sings along (chorus enabled) the hits are drawn in
 * the chorus colour, so the user's part stands apart from the star's.
 */
public class ChorusPitchView extends PitchView {

    private boolean chorusEnabled;

    public ChorusPitchView(Context context) {
        super(context);
    }

    public ChorusPitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChorusPitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setChorusEnabled(boolean enabled) {
        this.chorusEnabled = enabled;
        invalidate();
    }

    @Override
    public void reset() {
        chorusEnabled = false;
        super.reset();
    }

    @Override
    protected int getHitColor() {
        return chorusEnabled ? Color.rgb(0x3C, 0xD2, 0xFF) : super.getHitColor();
    }
}
