package com.zaltatro.dorvatia.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zaltatro.dorvatia.allinone.common.base.LogUtil;

public class ResizeLinearLayout extends RelativeLayout {
    private int originalHeight;
    private boolean initialized;
    private boolean keyboardShown;
    private ResizeListener resizeListener;

    public ResizeLinearLayout(Context context) {
        super(context);
    }

    public ResizeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ResizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResizeListener(ResizeListener listener) {
        this.resizeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (h == 0 || w == 0)
            return;
        if (!initialized) {
            initialized = true;
            originalHeight = h;
            return;
        }
        if (oldh == originalHeight) {
            keyboardShown = true;
            if (resizeListener != null)
                resizeListener.onResize(-3, oldh - h);
        } else if (keyboardShown && originalHeight == h) {
            keyboardShown = false;
            if (resizeListener != null)
                resizeListener.onResize(-2, h - oldh);
        } else if (keyboardShown) {
            if (resizeListener != null)
                resizeListener.onResize(-3, originalHeight - h);
        } else {
            LogUtil.log("ResizeLayout", "");
        }
    }

    public interface ResizeListener {
        void onResize(int status, int heightDelta);
    }
}
