package com.zaltatro.dorvatia.allinone.common.widget.ptr.indicator;

/**
 * Position of the content of a pull-to-refresh layout: how far it is pulled down, against the
 * header height and the distance at which a release starts a refresh.
 */
public class PtrIndicator {

    public static final int POS_START = 0;

    private int currentPosY = POS_START;
    private int lastPosY = POS_START;
    private int headerHeight;
    private int offsetToRefresh = -1;
    private float ratioOfHeaderToRefresh = 1.2f;
    private boolean underTouch;

    public int getCurrentPosY() {
        return currentPosY;
    }

    public int getLastPosY() {
        return lastPosY;
    }

    public void setCurrentPos(int current) {
        lastPosY = currentPosY;
        currentPosY = current;
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    public void setHeaderHeight(int height) {
        headerHeight = height;
    }

    /**
     * Pull distance, in pixels, at which a release starts a refresh; until set it is the header
     * height times the refresh ratio.
     */
    public int getOffsetToRefresh() {
        return offsetToRefresh >= 0 ? offsetToRefresh : (int) (headerHeight * ratioOfHeaderToRefresh);
    }

    public void setOffsetToRefresh(int offset) {
        offsetToRefresh = offset;
    }

    public void setRatioOfHeaderHeightToRefresh(float ratio) {
        ratioOfHeaderToRefresh = ratio;
    }

    public boolean isUnderTouch() {
        return underTouch;
    }

    public void setUnderTouch(boolean underTouch) {
        this.underTouch = underTouch;
    }

    public boolean isInStartPosition() {
        return currentPosY == POS_START;
    }

    public boolean hasLeftStartPosition() {
        return currentPosY > POS_START;
    }

    public boolean hasJustLeftStartPosition() {
        return lastPosY == POS_START && hasLeftStartPosition();
    }

    public boolean hasJustBackToStartPosition() {
        return lastPosY != POS_START && isInStartPosition();
    }

    public boolean isOverOffsetToRefresh() {
        return currentPosY >= getOffsetToRefresh();
    }

    public boolean isOverHeader() {
        return currentPosY >= headerHeight;
    }

    /** How far the content is pulled, as a share of the header height. */
    public float getCurrentPercent() {
        return headerHeight == 0 ? 0 : currentPosY * 1f / headerHeight;
    }
}
