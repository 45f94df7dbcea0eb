/*
 * Adapts a PAG view created by PagProxyManager to the PagView interface. Each method forwards to
 * that view and does nothing if creation returned null. Compositions arrive as FAElvPAGFile's
 * untyped payload. Listener callbacks are re-sent with this wrapper as their source instead of the
 * underlying view.
 */
package com.zaltatro.dorvatia.allinone.watch.gift.core.view.faelv;

import android.content.Context;
import android.graphics.Matrix;
import android.view.ViewGroup;

import com.zaltatro.dorvatia.allinone.base.faelv.animate.PagFile;
import com.zaltatro.dorvatia.allinone.base.faelv.animate.PagView;
import com.zaltatro.dorvatia.allinone.watch.pag.IFAPAGView;
import com.zaltatro.dorvatia.allinone.watch.pag.IPAGFile;
import com.zaltatro.dorvatia.pag.PagProxyManager;

/**
 * 封装PagView
 */
public class FAElvPAGView implements PagView {
    IFAPAGView mPagView;

    public FAElvPAGView(Context context) {
        this.mPagView = PagProxyManager.INSTANCE.createView(context);
    }

    @Override
    public void play() {
        if (mPagView != null) {
            mPagView.play();
        }
    }

    @Override
    public void setComposition(PagFile pagFile) {
        // Only an IPAGFile payload is forwarded; any other PagFile, or one whose file failed to
        // load, is ignored without error and this call sets nothing.
        if (mPagView != null && pagFile != null && pagFile.getPAGFile() != null
                && pagFile.getPAGFile() instanceof IPAGFile) {
            this.mPagView.setComposition((IPAGFile) pagFile.getPAGFile());
        }
    }

    @Override
    public void setListener(final PagView.PagViewListener listener) {
        if (mPagView != null) {
            // Each call installs a new proxy listener; passing null still installs one whose
            // callbacks all do nothing.
            this.mPagView.setListener(new IFAPAGView.PAGViewProxyListener() {
                @Override
                public void onAnimationStart(IFAPAGView pagView) {
                    if (listener != null) {
                        // Passes this wrapper rather than the pagView argument, so the listener
                        // receives the same PagView it was registered on.
                        listener.onAnimationStart(FAElvPAGView.this);
                    }
                }

                @Override
                public void onAnimationEnd(IFAPAGView pagView) {
                    if (listener != null) {
                        listener.onAnimationEnd(FAElvPAGView.this);
                    }
                }

                @Override
                public void onAnimationCancel(IFAPAGView pagView) {
                    if (listener != null) {
                        listener.onAnimationCancel(FAElvPAGView.this);
                    }
                }

                @Override
                public void onAnimationRepeat(IFAPAGView pagView) {
                    if (listener != null) {
                        listener.onAnimationRepeat(FAElvPAGView.this);
                    }
                }
            });
        }
    }

    @Override
    public void setMatrix(Matrix matrix) {
        if (mPagView != null) {
            mPagView.setMatrix(matrix);
        }
    }

    @Override
    public void addToParentView(ViewGroup parentView, ViewGroup.MarginLayoutParams params) {
        if (mPagView != null) {
            mPagView.addToParentView(parentView, params);
        }
    }

    @Override
    public void removeFromParentView(ViewGroup parentView) {
        if (mPagView != null) {
            mPagView.removeFromParentView(parentView);
        }
    }
}
