/*
 * Decodes the image named by the launching intent's data Uri and cuts the largest centred area of
 * the aspectX:aspectY ratio out of it, unless freeCrop is set or either ratio side is not
 * positive. It then optionally scales the result to outputX by outputY and returns it as the
 * "data" extra with RESULT_OK. A missing intent, a missing Uri or an unreadable image ends the
 * page with RESULT_CANCELED and no data.
 */
package com.zaltatro.dorvatia.core.modul.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.InputStream;

/**
 * Crops the image of the intent's data Uri to the aspectX:aspectY ratio (centred; freeCrop keeps
 * the whole image), scales it to outputX x outputY when "scale" is set, and returns it as the
 * Bitmap extra "data" with RESULT_OK. An image that cannot be read gives RESULT_CANCELED.
 */
public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A null intent gives a null Uri, so decode returns null and the cancel branch runs before
        // any extra is read.
        Bitmap source = decode(intent != null ? intent.getData() : null);
        if (source == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        int aspectX = intent.getIntExtra("aspectX", 0);
        int aspectY = intent.getIntExtra("aspectY", 0);
        int outputX = intent.getIntExtra("outputX", 0);
        int outputY = intent.getIntExtra("outputY", 0);
        boolean scale = intent.getBooleanExtra("scale", false);
        boolean freeCrop = intent.getBooleanExtra("freeCrop", false);

        Bitmap cropped = source;
        if (!freeCrop && aspectX > 0 && aspectY > 0) {
            int width = source.getWidth();
            int height = source.getHeight();
            int cropWidth = width;
            // Width is kept first and the height is derived from it; the long product stops width
            // times aspectY from overflowing int. Example: a 1000x800 image at 16:9 gives
            // 1000*9/16 = 562, which fits.
            int cropHeight = (int) ((long) width * aspectY / aspectX);
            // When the derived height is taller than the image, the height is fixed instead. For
            // 1000x800 at 1:1, 1000 > 800, so the crop becomes 800x800.
            if (cropHeight > height) {
                cropHeight = height;
                cropWidth = (int) ((long) height * aspectX / aspectY);
            }
            // The offsets centre the crop; for the 800x800 case they are (100, 0).
            cropped = Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
        }
        // Without scale or with a non-positive output side, the crop keeps its own size; with no
        // crop either, the decoded bitmap itself is returned.
        if (scale && outputX > 0 && outputY > 0) {
            cropped = Bitmap.createScaledBitmap(cropped, outputX, outputY, true);
        }
        Intent result = new Intent();
        result.putExtra("data", cropped);
        setResult(RESULT_OK, result);
        finish();
    }

    private Bitmap decode(Uri uri) {
        if (uri == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
            // Any failure to open or decode, including an exception, yields null; the stream is
            // closed in every case by the finally block.
            return in != null ? BitmapFactory.decodeStream(in) : null;
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
