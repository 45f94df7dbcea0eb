/*
 * Plain mutable holder for the left, top, right and bottom edges of a view area; every edge starts
 * at 0, and nothing checks that left is at most right or top at most bottom.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.entity;

public class PkViewBounds {
    // 左边距
    private int left;
    // 顶部
    private int top;
    // 右边
    private int right;
    // 底部
    private int bottom;

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }
}
