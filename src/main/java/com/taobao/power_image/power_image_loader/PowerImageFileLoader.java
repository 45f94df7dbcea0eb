/*
 * Decodes a file image in two passes. The first pass reads only the file's size. That size and the
 * size in the config pick a power-of-two sample size, and the second pass decodes at that reduced
 * scale. A file that cannot be decoded gives a null bitmap, which becomes a failure result
 * carrying the path.
 */
package com.taobao.power_image.power_image_loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.taobao.power_image.loader.PowerImageLoaderProtocol;
import com.taobao.power_image.loader.PowerImageResult;
import com.taobao.power_image.request.PowerImageRequestConfig;

/**
 * Loads images of a Flutter page from a file path, decoded down to the asked size.
 */
public class PowerImageFileLoader implements PowerImageLoaderProtocol {

    private final Context context;

    public PowerImageFileLoader(Context ctx) {
        this.context = ctx;
    }

    @Override
    public void handleRequest(PowerImageRequestConfig config, PowerImageResponse response) {
        String path = config.srcString();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // inJustDecodeBounds makes this call fill only outWidth and outHeight of bounds. It
        // allocates no pixels and returns no bitmap.
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Example: a 4000x3000 file asked for at 1000x700 steps the sample to 2, then to 4, and
        // stops before 8 because 4000/8 is below 1000. It decodes at 1000x750.
        options.inSampleSize = PowerImageSampling.sampleSize(bounds.outWidth, bounds.outHeight, config.width, config.height);
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null) {
            response.onResult(PowerImageResult.genSucRet(bitmap));
        } else {
            response.onResult(PowerImageResult.genFailRet("File加载失败: " + path));
        }
    }
}
