package com.zaltatro.android.kuqun.kuqunchat.linklive.multilive;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMultiLiveSeatInfo;
import com.zaltatro.android.kuqun.kuqunchat.linklive.multilive.framework.KuqunAbstractLiveMultiSeatLayout;
import com.zaltatro.common.utils.SystemUtils;

public class KuqunLiveMultipleSeatLayout extends KuqunAbstractLiveMultiSeatLayout{

    public KuqunLiveMultipleSeatLayout(Context context) {
        this(context, null);
    }

    public KuqunLiveMultipleSeatLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KuqunLiveMultipleSeatLayout(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initSeats(context);
    }

    // 两行、每行4个座位
    private void initSeats(Context context){
        int interval = SystemUtils.dpToPx(-10.0F);
        int rowInterval = SystemUtils.dpToPx(0.0F);

        int marginHorizontal = SystemUtils.dpToPx(-5.0F);
        int screenWidth = SystemUtils.getScreenWidthFromResources(context);
        int width = (screenWidth - marginHorizontal * 2 - interval * 3) / 4;
        removeAllViews();
        setOrientation(LinearLayout.VERTICAL);

        int seatCount = 2 * 4;
        int id = 1;
        for(int i = 0; i < seatCount / 4; i ++){
            LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            rowLayoutParams.leftMargin = marginHorizontal;
            rowLayoutParams.rightMargin = marginHorizontal;

            LinearLayout rowContainerLayout = new LinearLayout(context);
            rowContainerLayout.setOrientation(LinearLayout.HORIZONTAL);
            for(int j = 0; j < 4; j++,id++){
                KuqunLiveSeatView liveSeatView = new KuqunLiveSeatView(context, id, seatListener);
                LayoutParams columnLayoutParams = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
                if(j != 0) columnLayoutParams.leftMargin = interval;
                liveSeatView.setLayoutParams(columnLayoutParams);
                rowContainerLayout.addView(liveSeatView);

                seatViews.add(liveSeatView);
                KuQunMultiLiveSeatInfo info = new KuQunMultiLiveSeatInfo();
                liveSeatView.updateSeatInfo(info, getVisibility() == VISIBLE);
            }
            if(i != 0) rowLayoutParams.topMargin = rowInterval;
            rowContainerLayout.setLayoutParams(rowLayoutParams);
            addView(rowContainerLayout);
        }
    }

    /**
     * While the seat list loads, no seat draws its user; drawing resumes when loading ends.
     */
    public void setLoadingState(boolean loading) {
        refreshSeatDrawings(!loading);
    }

    /**
     * Enables or disables clicks on one seat; out-of-range indexes are ignored.
     */
    public void setSeatEnabled(int seatIndex, boolean enable) {
        if (seatIndex < 0 || seatIndex >= seatViews.size()) {
            return;
        }
        KuqunLiveSeatView seatView = seatViews.get(seatIndex);
        if (seatView != null) {
            seatView.setEnabled(enable);
        }
    }

    @Override
    protected int getSeatCount() {
        return 8;
    }

    @Override
    protected boolean isMultiRow() {
        return true;
    }
}
