/*
 * Plays the emoticon image of a chat message once into an ImageView, then hides the view. GIF URLs
 * go through Glide directly and WebP URLs through ImageLoader. Both paths sum the per-frame delays
 * by reading private fields through getPrivateField and pick a loop count so playback lasts at
 * least one second. An animation callback then stops the drawable, clears the view and sets it
 * GONE. Callbacks reach the view only through a weak reference, so a view that has been collected
 * is skipped.
 */
package com.zaltatro.android.kuqun.emotion;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDecoder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.Transition;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.EmoticonMessage;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.faimage.RequestBuilder;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * 表情图片加载辅助类
 */
public class EmotionImageHelper {
    /**
     * Returns early without touching the view when the message is missing, is not an
     * EmoticonMessage (instanceof is also false for null content) or has an empty URL; only after
     * these checks is the view's earlier load recycled.
     */
    public static void loadEmotion(final ImageView iv, KuqunMsgEntityForUI msgEntity) {
        if (iv == null) return;
        if (msgEntity == null) return;
        if (!(msgEntity.getMsgContent() instanceof EmoticonMessage)) return;
        final EmoticonMessage message = (EmoticonMessage) msgEntity.getMsgContent();
        if (message == null || TextUtils.isEmpty(message.getUrl())) return;
        final String imgUrl = message.getUrl();
        // The asynchronous callbacks below read the view only through this reference, so a pending
        // load does not hold a strong reference to the ImageView.
        final WeakReference<ImageView> viewRef = new WeakReference<ImageView>(iv);
        if (viewRef.get() == null) return;
        // Any earlier load into the view is cleared before the type check, so this also runs for
        // URLs that are neither GIF nor WebP, which then load nothing.
        AdapterManager.getFactory().getAppMediaAdapter().recycleView(iv.getContext(), iv);
        // The URL helpers decide the path: a GIF URL is decoded as a GifDrawable by Glide, a WebP
        // URL goes through ImageLoader, and any other URL loads nothing.
        if (KuqunUtils.isGifUrl(imgUrl)) {
            Glide.with(iv.getContext())
                    .applyDefaultRequestOptions(new RequestOptions().format(DecodeFormat.DEFAULT))
                    .asGif()
                    .load(imgUrl)
                    .into(new com.bumptech.glide.request.target.SimpleTarget<GifDrawable>() {
                        @Override
                        public void onResourceReady(final GifDrawable gifDrawable, Transition<? super GifDrawable> transition) {
                            //获取gif帧数量和时长
                            int singleDuration = 0;
                            // The frame delays are reached through the drawable's private
                            // frameLoader and its gifDecoder field; if a field is missing, a cast
                            // fails or anything throws, singleDuration stays at 0 and the GIF
                            // plays a single loop.
                            try {
                                Drawable.ConstantState state = gifDrawable.getConstantState();
                                if (state != null) {
                                    Object frameLoader = getPrivateField(state, "frameLoader");
                                                if (frameLoader != null) {
                                    Object gifDecoder = getPrivateField(frameLoader, "gifDecoder");
                                                    if (gifDecoder instanceof GifDecoder) {
                                        // Adds GifDecoder.getDelay (milliseconds) for every frame
                                        // to get the length of one loop, for example 10 frames of
                                        // 30 ms give 300.
                                        for (int i = 0 ; i < gifDrawable.getFrameCount() ; i++){
                                            singleDuration += ((GifDecoder) gifDecoder).getDelay(i);
                                        }
                                    }
                                }
                            }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            //循环次数保证动画至少播放1秒
                            int loopCount = 1;
                                            // Grows the count until the total playback reaches
                                            // 1000 ms; with a 300 ms loop it goes 1, 2, 3, 4 (1200
                                            // ms), and a loop of 1000 ms or more keeps 1. The
                                            // guard on singleDuration > 0 keeps the while loop
                                            // from spinning forever.
                                            if (singleDuration > 0) {
                                while (singleDuration * loopCount < 1000) {
                                    loopCount ++;
                                }
                            }
                                            gifDrawable.setLoopCount(loopCount);
                            // Registered before start() so the end of the last loop is always
                            // observed; at that point the view is emptied and hidden so the
                            // emoticon disappears after playing.
                            gifDrawable.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                                @Override
                                public void onAnimationEnd(Drawable drawable) {
                                    super.onAnimationEnd(drawable);
                                    ImageView mImageView = viewRef == null ? null : viewRef.get();
                                    if (gifDrawable != null) {
                                        gifDrawable.stop();
                                    }
                                    if (mImageView != null) {
                                        mImageView.setImageDrawable(null);
                                        mImageView.setVisibility(View.GONE);
                                    }
                                }
                            });
                            // The drawable is started even when the view has been collected; only
                            // showing it depends on the view still being there.
                            ImageView mImageView = viewRef == null ? null : viewRef.get();
                            if (mImageView != null) {
                                mImageView.setImageDrawable(gifDrawable);
                                mImageView.setVisibility(View.VISIBLE);
                            }
                            gifDrawable.start();
                        }

                        @Override
                        public void onLoadFailed(Drawable placeholder) {
                            super.onLoadFailed(placeholder);
                            // A failed load hides the view instead of leaving the image that was
                            // recycled above.
                            ImageView mImageView = viewRef == null ? null : viewRef.get();
                            if (mImageView != null) {
                                mImageView.setVisibility(View.GONE);
                            }
                        }
                    });
        } else if (KuqunUtils.isWebpUrl(imgUrl)) {
            // dontTransform() keeps the decoded drawable as it is, so an animated WebP arrives as
            // a WebpDrawable that the type check below can recognise.
            ImageLoader.with2(iv.getContext())
                    .load(imgUrl)
                    .dontTransform()
                    .into(new RequestBuilder.ResourceCallback() {
                        @Override
                        public void onResourceReady(Object o) {
                            // Delegates to the Drawable overload by casting the untyped result.
                            onResourceReady((Drawable) o);
                        }

                        public void onResourceReady(final Drawable drawable) {
                            ImageView mImageView = viewRef == null ? null : viewRef.get();
                            if (mImageView == null) return;
                            mImageView.setImageDrawable(drawable);
                            // The drawable is set first and read back; only a WebpDrawable is made
                            // visible and animated, while any other drawable is shown without
                            // changing visibility or starting playback.
                            if (mImageView.getDrawable() instanceof WebpDrawable) {
                                mImageView.setVisibility(View.VISIBLE);
                                final WebpDrawable webpDrawable = (WebpDrawable)mImageView.getDrawable();
                                int singleDuration = 0;
                                // Same reflective walk as the GIF path; the WebP frame loader also
                                // keeps its decoder in a field named gifDecoder, and the delays
                                // are only summed when it is a WebpDecoder.
                                try {
                                    Drawable.ConstantState state = webpDrawable.getConstantState();
                                    if (state != null) {
                                        Object frameLoader = getPrivateField(state, "frameLoader");
                                                    if (frameLoader != null) {
                                            Object gifDecoder = getPrivateField(frameLoader, "gifDecoder");
                                                        if (gifDecoder instanceof WebpDecoder) {
                                                            for (int index = 0 ; index < webpDrawable.getFrameCount() ; index++){
                                                singleDuration += ((WebpDecoder) gifDecoder).getDelay(index);
                                            }
                                        }
                                    }
                                }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                                //循环次数保证动画至少播放1秒
                                int loopCount = 1;
                                            // Same one-second minimum as the GIF path: a 250 ms
                                            // loop becomes 4 loops, and an unknown duration of 0
                                            // leaves 1.
                                            if (singleDuration > 0) {
                                    while (singleDuration * loopCount < 1000) {
                                        loopCount ++;
                                    }
                                }
                                            webpDrawable.setLoopCount(loopCount);
                                webpDrawable.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                                    @Override
                                    public void onAnimationEnd(Drawable drawable) {
                                        super.onAnimationEnd(drawable);
                                        // Unlike the GIF callback, the drawable is only stopped
                                        // when the view is still reachable.
                                        ImageView mImageView = viewRef == null ? null : viewRef.get();
                                        if (mImageView != null) {
                                            if (webpDrawable != null) {
                                                webpDrawable.stop();
                                            }
                                            mImageView.setImageDrawable(null);
                                            mImageView.setVisibility(View.GONE);
                                        }
                                    }
                                });
                                webpDrawable.start();
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            // Hides the view on failure; nothing else is reset.
                            ImageView mImageView = viewRef == null ? null : viewRef.get();
                            if (mImageView == null) return;
                            mImageView.setVisibility(View.GONE);
                        }
                    });
        }
    }

    /**
     * Reads a field by name, including private ones, from the object's class or any superclass
     * below Object; returns null for a null target, an empty name or a field that is not found.
     */
    public static Object getPrivateField(Object target, String name) throws Exception {
        if (target == null) {
            return null;
        }
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        Class<?> cls = target.getClass();
        // Each failure to find or read the field on a class moves the search one level up, so the
        // first declaring class in the chain wins and Object itself is never searched.
        while (cls != Object.class) {
            try {
                Field field = cls.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (Exception e) {
                cls = cls.getSuperclass();
            }
        }
        return null;
    }
}
