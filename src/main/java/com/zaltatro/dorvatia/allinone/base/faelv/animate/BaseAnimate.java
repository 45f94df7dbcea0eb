/*
 * Shared base for animation renderers: it keeps the context, parent view and local resource root,
 * and a one-way release flag that turns setVisible and setPAGProvider into no-ops once set.
 * Subclasses read these protected fields and post UI work through the main-thread handler.
 */
package com.zaltatro.dorvatia.allinone.base.faelv.animate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

/**
 * @Description 动画的抽象封装类
 */
public abstract class BaseAnimate implements Animate {

    protected Context mContext;
    protected String mLocalRootDirPath;
    protected boolean mVisible = true;
    protected boolean hasRelease;
    protected final Handler mMainHandler = new Handler(Looper.getMainLooper());
    protected ViewGroup parentView;

    public BaseAnimate(Context context, ViewGroup parentView, String localRootDirPath) {
        this.mContext = context;
        this.parentView = parentView;
        this.mLocalRootDirPath = localRootDirPath;
    }

    @Override
    public void release() {
        if (hasRelease) return;
        hasRelease = true;
    }

    @Override
    public void setVisible(boolean show) {
        if (hasRelease) return;
        mVisible = show;
    }

    @Override
    public void setPAGProvider(PagProvider pagProvider) {
        if (hasRelease) return;
    }
}
