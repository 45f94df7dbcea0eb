/*
 * Plugs the app's own image-address model into Glide's loader chain. The factory takes whatever
 * loader Glide has registered for GlideUrl to InputStream. Each load wraps the model's address in
 * a new GlideUrl and passes width, height and options to that loader unchanged.
 */
package com.zaltatro.dorvatia.core.common.bitmap;

import android.text.TextUtils;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

/**
 * Loads an {@link ImageUrlModel} through the loader registered for {@link GlideUrl}, so these
 * images use the app's http stream loader.
 */
public class ImageUrlModelLoader implements ModelLoader<ImageUrlModel, InputStream> {
    private final ModelLoader<GlideUrl, InputStream> urlLoader;

    public ImageUrlModelLoader(ModelLoader<GlideUrl, InputStream> urlLoader) {
        this.urlLoader = urlLoader;
    }

    @Override
    public LoadData<InputStream> buildLoadData(ImageUrlModel model, int width, int height, Options options) {
        return urlLoader.buildLoadData(new GlideUrl(model.getUrl()), width, height, options);
    }

    @Override
    public boolean handles(ImageUrlModel model) {
        // A null model or an empty address is turned down here, so buildLoadData only ever gets a
        // model with a non-empty address.
        return model != null && !TextUtils.isEmpty(model.getUrl());
    }

    public static class ImageUrlModelFactory implements ModelLoaderFactory<ImageUrlModel, InputStream> {

        @Override
        public ModelLoader<ImageUrlModel, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // The delegate is the loader registered for GlideUrl when this factory is asked to
            // build.
            return new ImageUrlModelLoader(multiFactory.build(GlideUrl.class, InputStream.class));
        }

        @Override
        public void teardown() {
        }
    }
}
