/*
 * Opens the asked path with the asset manager under the flutter_assets/ prefix and decodes the
 * whole image, with no sampling. Each request gets exactly one result. Opening or reading that
 * throws gives a failure with the exception message. A null decode gives a failure naming the
 * asset. Otherwise the result is the bitmap.
 */
package com.taobao.power_image.power_image_loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.taobao.power_image.loader.PowerImageLoaderProtocol;
import com.taobao.power_image.loader.PowerImageResult;
import com.taobao.power_image.request.PowerImageRequestConfig;

import java.io.InputStream;

/**
 * Loads images of a Flutter page from the Flutter asset bundle, which the APK carries under
 * flutter_assets/.
 */
public class PowerImageFlutterAssetLoader implements PowerImageLoaderProtocol {

    private static final String FLUTTER_ASSETS = "flutter_assets/";

    private final Context context;

    public PowerImageFlutterAssetLoader(Context ctx) {
        this.context = ctx;
    }

    @Override
    public void handleRequest(PowerImageRequestConfig config, PowerImageResponse response) {
        // srcString is joined to the prefix as it stands, so it must be a path relative to the
        // Flutter asset root. For example, images/a.png opens flutter_assets/images/a.png.
        String asset = FLUTTER_ASSETS + config.srcString();
        Bitmap bitmap = null;
        // try-with-resources closes the stream even when decoding throws.
        try (InputStream in = context.getAssets().open(asset)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            response.onResult(PowerImageResult.genFailRet("FlutterAsset加载失败: " + e.getMessage()));
            // Returning here stops the null-bitmap branch below from sending a second result for
            // the same request.
            return;
        }
        if (bitmap != null) {
            response.onResult(PowerImageResult.genSucRet(bitmap));
        } else {
            response.onResult(PowerImageResult.genFailRet("FlutterAsset加载失败: " + asset));
        }
    }
}
