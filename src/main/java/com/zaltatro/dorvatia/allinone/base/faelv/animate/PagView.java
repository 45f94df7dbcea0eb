/*
 * View abstraction that PagAnimate drives: it receives a listener and a composition, plays, is
 * scaled through a matrix, and is added to or removed from a parent.
 */
package com.zaltatro.dorvatia.allinone.base.faelv.animate;

import android.graphics.Matrix;
import android.view.ViewGroup;

public interface PagView {

    void setListener(PagViewListener listener);

    void setComposition(PagFile composition);

    void play();

    /**
     * 设置矩阵信息
     */
    void setMatrix(Matrix pagMatrix);

    /**
     * 添加到父容器
     */
    void addToParentView(ViewGroup parent , ViewGroup.MarginLayoutParams params);

    /**
     * 从父容器移除
     */
    void removeFromParentView(ViewGroup parent);

    interface PagViewListener {
        void onAnimationStart(PagView view);
        void onAnimationEnd(PagView view);
        void onAnimationCancel(PagView view);
        void onAnimationRepeat(PagView view);
    }
}
