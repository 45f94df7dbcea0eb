package com.zaltatro.dorvatia.allinone.watch.pag;

import android.graphics.Matrix;
import android.view.ViewGroup;

/**
 * A view of the PAG plugin that plays one PAG file.
 */
public interface IFAPAGView {

    /** Playback events of a PAG view. */
    interface PAGViewProxyListener {
        void onAnimationStart(IFAPAGView pagView);

        void onAnimationEnd(IFAPAGView pagView);

        void onAnimationCancel(IFAPAGView pagView);

        void onAnimationRepeat(IFAPAGView pagView);
    }

    void play();

    /** The file to play. */
    void setComposition(IPAGFile pagFile);

    /** Replaces the listener; null drops the events. */
    void setListener(PAGViewProxyListener listener);

    void setMatrix(Matrix matrix);

    void addToParentView(ViewGroup parentView, ViewGroup.MarginLayoutParams params);

    void removeFromParentView(ViewGroup parentView);
}
