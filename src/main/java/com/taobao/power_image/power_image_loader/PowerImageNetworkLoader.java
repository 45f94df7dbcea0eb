/*
 * Loads an image by the request's source string through the ImageLoader wrapper and hands the
 * outcome to the given response callback. handleRequest derives a target size, starts the load and
 * returns; the result reaches the response only through the resource callback. Animated GIF
 * drawables become multi-frame images, other drawables become bitmaps, and every failure path
 * produces a fail result with a message.
 */
package com.taobao.power_image.power_image_loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.zaltatro.dorvatia.allinone.adapter.api.ModuleApiProvider;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.faimage.RequestBuilder;
import com.taobao.power_image.GlideMultiFrameImage;
import com.taobao.power_image.loader.PowerImageLoaderProtocol;
import com.taobao.power_image.loader.PowerImageResult;
import com.taobao.power_image.request.PowerImageRequestConfig;

public class PowerImageNetworkLoader implements PowerImageLoaderProtocol {

    /**
     * Set once at construction and used by every request to start the loader.
     */
    private Context context;

    public PowerImageNetworkLoader(Context ctx) {
        this.context = ctx;
    }

    @Override
    public void handleRequest(PowerImageRequestConfig config, final PowerImageResponse response) {
        // Non-positive sizes fall back to the original image size
        int width = (config.width > 0) ? config.width : Integer.MIN_VALUE;
        // For example, width 300 and height 0 give targetSize(300, Integer.MIN_VALUE).
        int height = (config.height > 0) ? config.height : Integer.MIN_VALUE;
        ImageLoader.with2(context).load(config.srcString()).targetSize(width, height).into(new RequestBuilder.ResourceCallback<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource) {
                try {
                    if (resource instanceof GifDrawable) {
                        // Gif
                        response.onResult(PowerImageResult.genSucRet(new GlideMultiFrameImage((GifDrawable) resource, false)));
                    } else {
                        // A null bitmap is reported as a failure that includes the drawable's text
                        // form.
                        Bitmap bitmap = ModuleApiProvider.getImageApi().getBitmapFromBitmapDrawable(resource);
                        if (bitmap != null) {
                            response.onResult(PowerImageResult.genSucRet(bitmap));
                        } else {
                            response.onResult(PowerImageResult.genFailRet("Network加载失败: " + " resource : " + resource));
                        }
                    }
                } catch (Exception e) {
                    // Exceptions from the conversion or from creating the result become a fail
                    // result instead of escaping the callback.
                    response.onResult(PowerImageResult.genFailRet("Network加载失败: " + e.getMessage()));
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // A null exception is reported with the text "null" rather than being
                // dereferenced.
                response.onResult(PowerImageResult.genFailRet("Network加载失败: " + (e != null ? e.getMessage() : "null")));
            }
        });
    }
}
