/*
 * Before an image request runs, pulls a URL string out of the request's model, whether it is a
 * String, Uri, URL or ImageUrlModel. Some HTTP URLs get a special target size; every other URL is
 * logged.
 */
package com.zaltatro.dorvatia.core.common.bitmap;

import android.net.Uri;
import android.util.Log;

import com.zaltatro.dorvatia.allinone.base.faimage.RequestListener;
import com.zaltatro.dorvatia.allinone.base.faimage.RequestBuilder;

import java.net.URL;

public class ImageSizeProcessor implements RequestListener {

    @Override
    public void onRequest(RequestBuilder builder) {
        Object model = builder.getModel();
        String url = null;

        if (model instanceof String) {
            url = (String) model;
        } else if (model instanceof Uri) {
            url = ((Uri) model).toString();
        } else if (model instanceof URL) {
            url = ((URL) model).toString();
        } else if (model instanceof ImageUrlModel) {
            url = ((ImageUrlModel) model).toString();
        }

        if (url != null && url.startsWith("http")
                && url.contains("x")
                && url.contains("_")
                && builder.getTargetSize() == null) {

            // Both dimensions are set to Integer.MIN_VALUE, and an earlier explicit target size is
            // never overwritten.
            builder.targetSize(Integer.MIN_VALUE, Integer.MIN_VALUE);

        } else if (url != null) {
            Log.d("FAImageLoader", url);
        }
    }
}
