package com.zaltatro.yusheng.allinone.adapter.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.zaltatro.android.kuqun.kuqunchat.ImageStateCallback;
import com.zaltatro.android.kuqun.kuqunchat.ImageToggleCallback;
import com.zaltatro.android.kuqun.kuqunchat.WebpGiftCallback;

/**
 * 图片加载
 */
public interface ImageLoader {
    /** 加载图片（基础） */
    com.bumptech.glide.request.target.SimpleTarget loadImage(ImageView imageView, String url);
    /** 带状态回调的图片加载 */
    com.bumptech.glide.request.target.BaseTarget loadImageWithListener(com.bumptech.glide.RequestManager glide, ImageView imageView, String url, ImageStateCallback callback);
    /** 带选项的图片加载 */
    com.bumptech.glide.request.target.BaseTarget loadImageWithOptions(com.bumptech.glide.RequestManager glide, ImageView imageView, String url, ImageStateCallback callback, ImageToggleCallback toggle);
    /** Fragment 上下文中加载图片 */
    void loadImageForFragment(Fragment fragment, ImageView imageView, String url, Runnable onStart, Runnable onReady);
    /** 回收 View 资源 */
    void recycleView(Context context, View view);
    /** 清理 Glide 目标 */
    void clearTarget(Context context, com.bumptech.glide.request.target.Target<?> target);
    /** 带请求参数的图片加载 */
    com.bumptech.glide.request.target.SimpleTarget loadImageWithRequest(com.bumptech.glide.RequestManager glide, String url, WebpGiftCallback callback);
    /** 按名称获取 Drawable */
    Drawable getDrawableByName(Context context, String name);
    /** 获取图片分享 Intent */
    Intent getShareIntent(Activity activity);
}
