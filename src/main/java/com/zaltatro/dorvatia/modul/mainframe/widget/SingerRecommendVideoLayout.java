package com.zaltatro.dorvatia.modul.mainframe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder.SingerCdAnimHelper;
import com.zaltatro.dorvatia.modul.playlist.VideoLayout;

/**
 * Preview box of the singer recommend cards. It switches between the card's cover and the video:
 * either a cover view stands in front of the video, or, on the big cards, a CD animation helper
 * shows the play state instead. When the box leaves the window the preview stops, so the cover
 * comes back and the CD animation is hidden.
 */
public class SingerRecommendVideoLayout extends VideoLayout {

    private View coverView;
    private SingerCdAnimHelper cdAnimHelper;

    public SingerRecommendVideoLayout(Context context) {
        super(context);
    }

    public SingerRecommendVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingerRecommendVideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The cover shown in front of the video; it replaces a CD animation helper set before. */
    public void setCoverView(View coverView) {
        this.coverView = coverView;
        this.cdAnimHelper = null;
    }

    /** The CD animation that shows the play state; it replaces a cover set before. */
    public void setCdAnimHelper(SingerCdAnimHelper cdAnimHelper) {
        this.cdAnimHelper = cdAnimHelper;
        this.coverView = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (coverView != null && coverView != this) {
            coverView.setVisibility(View.VISIBLE);
        }
        if (cdAnimHelper != null) {
            cdAnimHelper.hide();
        }
    }
}
