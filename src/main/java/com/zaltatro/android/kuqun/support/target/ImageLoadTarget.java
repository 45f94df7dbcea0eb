package com.zaltatro.android.kuqun.support.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * 将加载成功、失败的回调转为 onLoaded、onError 交给上层
 */
public abstract class ImageLoadTarget<T> extends SimpleTarget<T> {

    /**
     * 重写加载成功方法，抽取为新的onLoaded回调给上层
     */
    @Override
    public void onResourceReady(T paramT, Transition<? super T> paramGlideTransition) {
        // The transition argument is dropped; only the resource reaches onLoaded.
        onLoaded(paramT);
    }

    /**
     * 重写加载失败方法，抽取为新的onError回调给上层
     */
    @Override
    public void onLoadFailed(Drawable paramDrawable) {
        // onError always receives a null exception here; only the drawable is passed on.
        onError(null, paramDrawable);
    }

    /**
     * 图片加载成功
     */
    public void onLoaded(T resource){
    }

    /**
     * 图片加载失败
     */
    public void onError(Exception e, Drawable errorDrawable){
    }

}
