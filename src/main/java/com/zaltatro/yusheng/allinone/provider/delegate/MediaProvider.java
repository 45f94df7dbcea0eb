/*
 * Implements the ImageLoader contract with no logic of its own. Each method calls
 * AdapterDelegateProvider.instance.getDelegate().createAppMediaAdapter() at call time, passes its
 * arguments through unchanged and returns whatever the adapter returns. The class holds no state,
 * so the delegate in place when a call is made decides the behavior, and swapping the delegate
 * takes effect on the next call.
 */
package com.zaltatro.yusheng.allinone.provider.delegate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.zaltatro.android.kuqun.kuqunchat.ImageStateCallback;
import com.zaltatro.android.kuqun.kuqunchat.ImageToggleCallback;
import com.zaltatro.android.kuqun.kuqunchat.WebpGiftCallback;
import com.zaltatro.yusheng.allinone.adapter.AdapterDelegateProvider;
import com.zaltatro.yusheng.allinone.adapter.contract.ImageLoader;

/**
 * 宿主抽象 - 媒体相关 Provider
 */
public class MediaProvider implements ImageLoader {
    /**
     * No intent is built here; the share intent for the given activity comes entirely from the
     * media adapter.
     */
    @Override
    public Intent getShareIntent(Activity activity) {
        return AdapterDelegateProvider.instance.getDelegate().createAppMediaAdapter().getShareIntent(activity);
    }

    /**
     * The returned BaseTarget is the adapter's own object, so callers can keep it and later hand
     * it back to clearTarget.
     */
    @Override
    public BaseTarget loadImageWithListener(RequestManager requestManager, ImageView view, String url, ImageStateCallback callback) {
        return AdapterDelegateProvider.instance.getDelegate().createAppMediaAdapter()
            .loadImageWithListener(requestManager, view, url, callback);
    }

    /**
     * Works like loadImageWithListener but also passes the ImageToggleCallback through to the
     * adapter.
     */
    @Override
    public BaseTarget loadImageWithOptions(RequestManager requestManager, ImageView view,
        String url, ImageStateCallback callback, ImageToggleCallback ssCallback) {
        return AdapterDelegateProvider.instance.getDelegate().createAppMediaAdapter()
            .loadImageWithOptions(requestManager, view, url, callback, ssCallback);
    }

    /**
     * Takes no ImageView, so results for the url reach the caller only through the
     * WebpGiftCallback given to the adapter.
     */
    @Override
    public SimpleTarget loadImageWithRequest(RequestManager requestManager, String url, WebpGiftCallback fileCallback) {
        return AdapterDelegateProvider.instance.getDelegate().createAppMediaAdapter()
            .loadImageWithRequest(requestManager, url, fileCallback);
    }

    /**
     * Passes only the view and url, and leaves any request manager or callback to the adapter.
     */
    @Override
    public SimpleTarget loadImage(ImageView view, String url) {
        return AdapterDelegateProvider.instance.getDelegate().createAppMediaAdapter().loadImage(view, url);
    }

    @Override
    public void recycleView(Context context, View view) {
        AdapterDelegateProvider.instance.getDelegate().createAppMediaAdapter().recycleView(context, view);
    }

    @Override
    public void clearTarget(Context context,
        Target<?> target) {
        AdapterDelegateProvider.instance.getDelegate().createAppMediaAdapter().clearTarget(context, target);
    }

    /**
     * Both Runnables are passed through, and when each one runs is up to the adapter.
     */
    @Override
    public void loadImageForFragment(Fragment fragment, ImageView view, String url,
        Runnable onSuccessRun, Runnable onFailRun) {
        AdapterDelegateProvider.instance.getDelegate().createAppMediaAdapter()
            .loadImageForFragment(fragment, view, url, onSuccessRun, onFailRun);
    }

    @Override
    public Drawable getDrawableByName(Context context, String drawableName) {
        return AdapterDelegateProvider.instance.getDelegate().createAppMediaAdapter()
            .getDrawableByName(context, drawableName);
    }
}
