/*
 * Loads images into ImageViews through Glide and picks the request by URL kind. GIF URLs go
 * through an animated GIF request. WebP URLs go through a drawable request whose animated result
 * comes back by callback. Other non-empty URLs use a plain drawable target. Each path sets the
 * view's visibility, either directly or through an optional ImageToggleCallback, and then reports
 * success or failure to an optional ImageStateCallback through notifyLoadResult. Further helpers
 * load a GIF into a weakly held view, clear Glide requests, load through FaImageLoader for a
 * fragment and fetch dynamic drawables by name.
 */
package com.zaltatro.yusheng.allinone.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.transition.Transition;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.kuqunchat.ImageStateCallback;
import com.zaltatro.android.kuqun.kuqunchat.ImageToggleCallback;
import com.zaltatro.android.kuqun.kuqunchat.WebpGiftCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.FaImageLoader;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback2;
import com.zaltatro.dorvatia.core.common.utils.TakingUserImageUtil;
import com.zaltatro.dorvatia.dynamicres.DynamicResManager;
import com.zaltatro.yusheng.allinone.adapter.contract.ImageLoader;

import java.lang.ref.WeakReference;

public class ImageLoaderAdapter implements ImageLoader {
    @Override
    public Intent getShareIntent(Activity activity) {
        return TakingUserImageUtil.defaultCropIntent(activity);
    }

    @Override
    public com.bumptech.glide.request.target.BaseTarget loadImageWithListener(com.bumptech.glide.RequestManager requestManager, final ImageView view, final String url, final ImageStateCallback callback) {
        // Same as loadImageWithOptions with no toggle callback, so visibility is set on the view
        // directly.
        return loadImageWithOptions(requestManager, view, url, callback, null);
    }

    @Override
    public com.bumptech.glide.request.target.BaseTarget loadImageWithOptions(com.bumptech.glide.RequestManager requestManager, final ImageView view, final String url, final ImageStateCallback callback, final ImageToggleCallback toggle) {
        // The URL kind is tested in the order GIF, then WebP, then any other non-empty string; an
        // empty URL reaches the last branch, which is the only path that returns null.
        if (KuqunUtils.isGifUrl(url)) {
            if (toggle != null) {
                // The view is shown before loading starts; on failure this branch reports false
                // but leaves visibility as set here.
                toggle.updateImageVisibility(view, true);
            } else {
                view.setVisibility(View.VISIBLE);
            }

            return requestManager.asGif()
                    .load(url)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .listener(new com.bumptech.glide.request.RequestListener() {
                        @Override
                        public boolean onResourceReady(Object resource, Object model, com.bumptech.glide.request.target.Target target, DataSource dataSource, boolean isFirstResource) {
                            return onGifReady((GifDrawable) resource, model, target, dataSource, isFirstResource);
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target target, boolean isFirstResource) {
                            notifyLoadResult(view, false, callback);
                            // Returning true marks the failure as handled, so Glide does not pass
                            // it on to the view target's onLoadFailed.
                            return true;
                        }

                        public boolean onGifReady(GifDrawable resource, Object model, com.bumptech.glide.request.target.Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                            resource.setLoopCount(0);
                            notifyLoadResult(view, true, callback);
                            // Returning false lets Glide go on and put the GIF into the view
                            // target as usual.
                            return false;
                        }
                    })
                    .into(view);
        } else if (KuqunUtils.isWebpUrl(url)) {
            // This path uses no view target: loadImageWithRequest hands the drawable to
            // WebpGiftCallback, and the callback here puts it on the view. That callback fires
            // only for WebpDrawable results or failures, so a successful non-WebP drawable changes
            // no visibility and sends no state report.
            return loadImageWithRequest(requestManager, url, new WebpGiftCallback() {
                @Override
                public void onWebpReady(boolean b, WebpDrawable webpDrawable) {
                    if (toggle != null) {
                        toggle.updateImageVisibility(view, b);
                    } else {
                        // Without a toggle callback, a failure hides the view with GONE so it
                        // takes up no layout space.
                        view.setVisibility(b ? View.VISIBLE : View.GONE);
                    }

                    if (b) {
                        view.setImageDrawable(webpDrawable);
                        // The drawable is read back from the view and started only if it is
                        // Animatable, so playback begins once it is attached.
                        if (view.getDrawable() instanceof Animatable) {
                            ((WebpDrawable) view.getDrawable()).start();
                        }
                    }
                    notifyLoadResult(view, b, callback);
                }
            });
        } else if (!TextUtils.isEmpty(url)) {
            // A custom target sets the drawable, then visibility, then sends the report; the
            // returned target can be passed to clearTarget to cancel the load.
            com.bumptech.glide.request.target.SimpleTarget<Drawable> target = new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> animation) {
                    view.setImageDrawable(resource);
                    if (toggle != null) {
                        toggle.updateImageVisibility(view, true);
                    } else {
                        view.setVisibility(View.VISIBLE);
                    }
                    notifyLoadResult(view, true, callback);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    if (toggle != null) {
                        toggle.updateImageVisibility(view, false);
                    } else {
                        view.setVisibility(View.GONE);
                    }
                    notifyLoadResult(view, false, callback);
                }
            };

            requestManager.load(url).into(target);
            return target;
        } else {
            // Empty URL: nothing is requested, the view is hidden and failure is reported at once.
            if (toggle != null) {
                toggle.updateImageVisibility(view, false);
            } else {
                view.setVisibility(View.GONE);
            }
            notifyLoadResult(view, false, callback);
        }

        return null;
    }

    private static void notifyLoadResult(ImageView imageView, boolean success, ImageStateCallback callback) {
        // A null ImageStateCallback skips the report.
        if (callback != null) {
            callback.updateImageState(imageView, success);
        }
    }

    @Override
    public com.bumptech.glide.request.target.SimpleTarget loadImageWithRequest(com.bumptech.glide.RequestManager requestManager, String url, final WebpGiftCallback callback) {
        // Results other than WebpDrawable are dropped with no callback; a failure reports false
        // with a null drawable whenever a callback is present.
        com.bumptech.glide.request.target.SimpleTarget<Drawable> target = new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                if (callback != null && resource instanceof WebpDrawable) {
                    callback.onWebpReady(true, (WebpDrawable) resource);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                if (callback != null) {
                    callback.onWebpReady(false, null);
                }
            }
        };
        // FitCenter is wrapped in WebpDrawableTransformation and added through optionalTransform,
        // so it applies only when the result decodes as a WebpDrawable.
        com.bumptech.glide.load.resource.bitmap.FitCenter bitmapDecoder = new com.bumptech.glide.load.resource.bitmap.FitCenter();
        requestManager.load(url)
                .optionalTransform(WebpDrawable.class, new com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation(bitmapDecoder))
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(true)
                .into(target);
        return target;
    }

    @Override
    public com.bumptech.glide.request.target.SimpleTarget loadImage(ImageView imageView, final String url) {
        // The view is held weakly so the pending request does not keep the ImageView alive; the
        // callbacks return early once it has been collected.
        final WeakReference<ImageView> viewRef = new WeakReference<>(imageView);
        com.bumptech.glide.request.target.SimpleTarget<GifDrawable> target = new com.bumptech.glide.request.target.SimpleTarget<GifDrawable>() {
            @Override
            public void onResourceReady(GifDrawable resource, Transition<? super GifDrawable> anim) {
                ImageView imageInner = viewRef == null ? null : viewRef.get();
                if (imageInner == null) {
                    return;
                }
                if (resource != null) {
                    imageInner.setImageDrawable(resource);
                    resource.start();
                    imageInner.setVisibility(View.VISIBLE);
                    // The tag holds the URL after a success and is cleared to null on failure or
                    // on a null resource, so the view's tag shows which URL it currently displays.
                    imageInner.setTag(url);
                } else {
                    imageInner.setVisibility(View.GONE);
                    imageInner.setTag(null);
                }
            }

            @Override
            public void onLoadFailed(Drawable placeholder) {
                super.onLoadFailed(placeholder);
                ImageView imageInner = viewRef == null ? null : viewRef.get();
                if (imageInner != null) {
                    imageInner.setVisibility(View.GONE);
                    imageInner.setTag(null);
                }
            }
        };
        // The request manager comes from the view's context and takes the DEFAULT decode format as
        // its default options before the GIF request is built.
        com.bumptech.glide.Glide.with(imageView.getContext()).applyDefaultRequestOptions(new com.bumptech.glide.request.RequestOptions().format(DecodeFormat.DEFAULT)).asGif().dontAnimate().load(url).into(target);
        return target;
    }

    @Override
    public void recycleView(Context context, View view) {
        // Clears any Glide request bound to the view, which cancels it and releases its resource.
        com.bumptech.glide.Glide.with(context).clear(view);
    }

    @Override
    public void clearTarget(Context context, com.bumptech.glide.request.target.Target<?> target) {
        com.bumptech.glide.Glide.with(context).clear(target);
    }

    @Override
    public void loadImageForFragment(Fragment fragment, ImageView imageView, String imgUrl, final Runnable succRun, final Runnable failRun) {
        // A null fragment or view makes this a no-op, and neither runnable is called.
        if (fragment == null || imageView == null) {
            return;
        }
        FaImageLoader.with(fragment).buildRequest(imgUrl).setCallback(new ImageLoadCallback2() {
            @Override
            public void onResult(Object result) {
                // The untyped result is cast to Drawable and sent to the typed overload, which
                // runs succRun whatever the drawable is.
                onResult((Drawable) result);
            }

            public void onResult(Drawable drawable) {
                if (succRun != null) {
                    succRun.run();
                }
            }

            @Override
            public void onError(boolean z) {
                // failRun runs for every error, whatever the flag's value.
                if (failRun != null)
                    failRun.run();
            }
        }).into(imageView);
    }

    @Override
    public Drawable getDrawableByName(Context context, String resName) {
        return DynamicResManager.getInstance(context).getDrawable(resName);
    }
}
