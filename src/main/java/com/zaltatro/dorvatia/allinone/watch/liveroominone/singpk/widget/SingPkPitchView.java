package com.zaltatro.dorvatia.allinone.watch.liveroominone.singpk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.StandardPitchEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.widget.pitch.PitchView;

import java.util.ArrayList;
import java.util.List;

/**
 * The pitch line of a sing PK: the hits and the cursor take the colour of the side that sings
 * (master or competitor).
 */
public class SingPkPitchView extends PitchView {
    /** Where the cursor stands, as a part of the width (as in PitchView). */
    private static final float CURSOR_RATIO = 0.3f;

    private final Paint singerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean singerColorSet;
    private boolean hitColorSet;
    private int hitColor;

    public SingPkPitchView(Context context) {
        super(context);
    }

    public SingPkPitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingPkPitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The song has played to positionMs. */
    public void seekTo(long positionMs) {
        setPlayPosition(positionMs);
    }

    /** The song's standard notes (null entries skipped). */
    public void setPitchData(List<StandardPitchEntity> points, boolean notify) {
        List<StandardPitchEntity> notes = new ArrayList<>();
        if (points != null) {
            for (StandardPitchEntity point : points) {
                if (point != null) {
                    notes.add(point);
                }
            }
        }
        setStandardPitch(notes, notify);
    }

    /** The colour of the cursor: the side that sings now. */
    public void setSingerColor(int color) {
        singerPaint.setColor(color);
        singerPaint.setStrokeWidth(2f);
        singerColorSet = true;
        invalidate();
    }

    public void setHitColor(int color) {
        hitColor = color;
        hitColorSet = true;
        invalidate();
    }

    @Override
    protected int getHitColor() {
        return hitColorSet ? hitColor : super.getHitColor();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (singerColorSet) {
            float x = getWidth() * CURSOR_RATIO;
            canvas.drawLine(x, 0f, x, getHeight(), singerPaint);
        }
    }
}
