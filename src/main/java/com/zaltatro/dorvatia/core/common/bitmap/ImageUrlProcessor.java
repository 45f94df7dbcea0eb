/*
 * Rewrites a String model before an image request runs. Remote-looking strings are passed through
 * ImageUrlUtils.convert and reloaded, and any result that starts with http is wrapped as an
 * ImageUrlModel.
 */
package com.zaltatro.dorvatia.core.common.bitmap;

import com.zaltatro.dorvatia.allinone.base.faimage.RequestListener;
import com.zaltatro.dorvatia.allinone.base.faimage.RequestBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;

public class ImageUrlProcessor implements RequestListener {

    @Override
    public void onRequest(RequestBuilder builder) {
        Object model = builder.getModel();
        if (model instanceof String) {
            String path = (String) model;
            // Strings with the file, content, data:image or android.resource schemes are left
            // untouched and are not reloaded.
            if (!path.startsWith("file")
                    && !path.startsWith("content")
                    && !path.startsWith("data:image")
                    && !path.startsWith("android.resource")) {
                path = ImageUrlUtils.convert(path);
                builder.load(path);
            }

            // This tests the converted path, so a string whose conversion produces an http URL
            // becomes an ImageUrlModel, which ImageSizeProcessor also reads.
            if (path.startsWith("http")) {
                builder.setModel(new ImageUrlModel(path));
            }
        }
    }
}
