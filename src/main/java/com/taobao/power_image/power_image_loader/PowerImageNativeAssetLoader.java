/*
 * Looks up the asked name as a drawable resource of the app's own package. It then decodes that
 * resource the way the file loader decodes a file: a bounds-only pass for the size, a sample size
 * from the asked size, then the real decode. An unknown name, or a decode that gives null, ends in
 * a failure result. Each request gets exactly one result.
 */
package com.taobao.power_image.power_image_loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.taobao.power_image.loader.PowerImageLoaderProtocol;
import com.taobao.power_image.loader.PowerImageResult;
import com.taobao.power_image.request.PowerImageRequestConfig;

/**
 * Loads images of a Flutter page from the app's own drawables, named by resource name.
 */
public class PowerImageNativeAssetLoader implements PowerImageLoaderProtocol {

    private final Context context;

    public PowerImageNativeAssetLoader(Context ctx) {
        this.context = ctx;
    }

    @Override
    public void handleRequest(PowerImageRequestConfig config, PowerImageResponse response) {
        String name = config.srcString();
        // getIdentifier returns 0 when the package has no drawable by that name. The check below
        // turns that into a failure before any decode is tried.
        int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (resId == 0) {
            response.onResult(PowerImageResult.genFailRet("NativeAsset加载失败: 没有资源 " + name));
            return;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, bounds);
        // New options are needed for the second pass. The bounds options still have
        // inJustDecodeBounds set and would produce no bitmap.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = PowerImageSampling.sampleSize(bounds.outWidth, bounds.outHeight, config.width, config.height);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
        if (bitmap != null) {
            response.onResult(PowerImageResult.genSucRet(bitmap));
        } else {
            response.onResult(PowerImageResult.genFailRet("NativeAsset加载失败: " + name));
        }
    }
}
