/*
 * Lyric view that ignores touches unless enabled and reports a narrower lyric width than its
 * parent.
 */
package com.zaltatro.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.zaltatro.android.kuqun.KuqunResources;

public class PlayerMiniLyricView extends KGDeskLyricViewMini {

    /**
     * Defaults to false, so onTouchEvent returns false and the event stays unconsumed for parent
     * views until setTouchEnabled(true).
     */
    private boolean touchEnabled=false;

    public PlayerMiniLyricView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PlayerMiniLyricView(Context context) {
        this(context, null);
    }
    public PlayerMiniLyricView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public void setTouchEnabled(boolean enabled) {
        touchEnabled=enabled;
    }
    @Override
 	public float getLyricWidth() {
 		WindowManager wh = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
 		int screenWh = wh.getDefaultDisplay().getWidth();
 		// With the return below, the width is the screen minus the right margin twice and 20 px
 		// more, e.g. 1080 - 32 - 32 - 20 = 996.
 		int mMarinRight =getResources().getDimensionPixelSize(KuqunResources.dimen.lyricMarginRight);
 		//再额外减去20像素
     	return screenWh-getResources().getDimensionPixelSize(KuqunResources.dimen.lyricMarginRight)-mMarinRight-20;

    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchEnabled) {
            return super.onTouchEvent(ev);
        }
        return false;
    }
}
