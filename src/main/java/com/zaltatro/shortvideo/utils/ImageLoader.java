/*
 * Wraps the app's image RequestBuilder in a fluent builder. load(imageView) creates a builder
 * bound to the view's context, and the setters only record options. into() turns the recorded
 * options into calls on the RequestBuilder and starts loading into the view. An explicit Uri takes
 * precedence over the URL, and each option is applied only when it was set to a usable value.
 */
package com.zaltatro.shortvideo.utils;

import android.net.Uri;
import android.widget.ImageView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageTransformation;
import com.zaltatro.dorvatia.allinone.base.faimage.RequestBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.utils.RoundTransformation;

import java.util.ArrayList;

public class ImageLoader {

    public static ImageLoadBuilder load(ImageView imageView) {
        return ImageLoadBuilder.of(imageView);
    }


    public static class ImageLoadBuilder {

        private ImageView target;
        private String url;
        private Uri uri;
        private CornerRadius cornerRadius;
        private ImageView.ScaleType scaleType;
        private ArrayList<ImageTransformation> transformations;
        private int height;
        private int width;
        private int errorRes;
        private int placeholderRes;
        private RequestBuilder requestBuilder;

        protected ImageLoadBuilder(ImageView target) {
            this.target = target;
            // Calls target.getContext(), so the ImageView must be non-null when the builder is
            // created.
            this.requestBuilder = com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader.with2(target.getContext());
        }

        public static ImageLoadBuilder of(ImageView imageView) {
            return new ImageLoadBuilder(imageView);
        }

        public ImageLoadBuilder setUrl(String img) {
            url = img;
            // A URL ending in this path is blanked, so into() works from an empty URL instead.
            if (ImageUrlUtils.safeUrl(img).endsWith("fxusercmdavata/system.gif")) {//过滤一些不支持的gif
                url = "";
            }
            return this;
        }

        public ImageLoadBuilder setUri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public ImageLoadBuilder setScaleType(ImageView.ScaleType scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        public ImageLoadBuilder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public ImageLoadBuilder setCornerRadius(CornerRadius cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public ImageLoadBuilder setErrorRes(int errorRes) {
            // Zero or negative ids are ignored, and the earlier value, 0 by default, is kept.
            if (errorRes > 0) {
                this.errorRes = errorRes;
            }
            return this;
        }

        public ImageLoadBuilder setPlaceholder(int placeholderRes) {
            this.placeholderRes = placeholderRes;
            return this;
        }

        public void into() {
            Uri uri = null;
            // Any exception while formatting or parsing the URL leaves uri null, and into() then
            // returns without starting a request.
            try {
                if (this.uri != null) {
                    uri = this.uri;
                } else {
                    uri = Uri.parse(ImageUrlUtils.formatUrl(url));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (uri == null) {
                return;
            }
            requestBuilder.load(uri);
            // Both dimensions are needed: setSize(200, 0) or setSize(0, 200) loads without a
            // target size.
            if (width != 0 && height > 0) {
                requestBuilder.targetSize(width, height);
            }
            if (scaleType != null) {
                requestBuilder.scaleType(scaleType);
            }
            if (errorRes > 0) {
                requestBuilder.placeholder(errorRes);
            }
            // The list is kept on the builder and cleared here, so calling into() again does not
            // add the same transformations twice.
            if (transformations == null) {
                transformations = new ArrayList<>();
            } else {
                transformations.clear();
            }
            if (placeholderRes != 0) {
                transformations.add(new MakeCostarVideoCoverTask(placeholderRes));
            }
            if (cornerRadius != null) {
                RoundTransformation roundTransformation = new RoundTransformation(cornerRadius.radiusX, cornerRadius.radiusY);
                transformations.add(roundTransformation);
            }
            // transform is called only when at least one transformation was added, with an array
            // sized to the list.
            if (transformations.size() > 0) {
                ImageTransformation[] transformationArray = new ImageTransformation[transformations.size()];
                requestBuilder.transform(transformations.toArray(transformationArray));
            }
            // The request starts here with whichever options the steps above applied.
            requestBuilder.into(target);
        }
    }

    /**
     * Holds the horizontal and vertical corner radii that into() hands to RoundTransformation.
     */
    public static class CornerRadius {
        public int radiusX;
        public int radiusY;

        public CornerRadius(int radiusX, int radiusY) {
            this.radiusX = radiusX;
            this.radiusY = radiusY;
        }
    }
}
