/*
 * A dialog that reports touches landing outside its window to an optional listener, keeping the
 * default Dialog touch handling.
 */
package com.zaltatro.dorvatia.allinone.watch.fansteam.redpackage;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class OutsideTouchDialog extends Dialog {
    private OutsideTouchListener listener;

    public OutsideTouchDialog(Context context, int themeResId, OutsideTouchListener listener) {
        super(context, themeResId);

        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 如果触摸事件发生在Dialog外部区域，则通知监听者
        if (isTouchOutside(getContext(), event)) {
            if (listener != null){
                listener.onOutsideTouch();
            }
        }
        // The event still reaches Dialog's own handling, so any outside-cancel behaviour set on
        // the dialog also applies.
        return super.onTouchEvent(event);
    }

    private boolean isTouchOutside(Context context, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // The scaled window touch slop widens the decor view bounds, so touches just past an edge
        // count as inside.
        int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    public interface OutsideTouchListener {
        void onOutsideTouch();
    }
}
