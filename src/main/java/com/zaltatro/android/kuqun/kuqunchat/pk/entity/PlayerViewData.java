/*
 * Mutable holder for the top-left X and Y of a player's view, both starting at 0.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.entity;

public class PlayerViewData {
    // 左上角X
    private int viewTopX;
    // 左上角Y坐标
    private int viewTopY;

    public int getViewTopX() {
        return viewTopX;
    }

    public void setViewTopX(int viewTopX) {
        this.viewTopX = viewTopX;
    }

    public int getViewTopY() {
        return viewTopY;
    }

    public void setViewTopY(int viewTopY) {
        this.viewTopY = viewTopY;
    }

    /**
     * The printed labels are mViewTopX and mViewTopY, not the field names, so search logs by those
     * labels.
     */
    @Override
    public String toString() {
        return "PlayerViewData{" +
                "mViewTopX=" + viewTopX +
                ", mViewTopY=" + viewTopY +
                '}';
    }
}
