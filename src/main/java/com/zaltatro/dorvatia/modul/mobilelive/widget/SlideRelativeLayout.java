package com.zaltatro.dorvatia.modul.mobilelive.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that tells its listener how far each finger stroke over it moved (from down to
 * up, in pixels; negative x is a slide to the left). The touches still reach the children.
 */
public class SlideRelativeLayout extends RelativeLayout {

    public interface SlideListener {
        void onSlide(int deltaX, int deltaY);
    }

    private SlideListener slideListener;
    private float downX;
    private float downY;

    public SlideRelativeLayout(Context context) {
        super(context);
    }

    public SlideRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSlideListener(SlideListener listener) {
        this.slideListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                if (slideListener != null) {
                    slideListener.onSlide((int) (ev.getRawX() - downX), (int) (ev.getRawY() - downY));
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
