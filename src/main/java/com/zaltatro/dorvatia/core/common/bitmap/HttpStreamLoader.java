/*
 * Plugs HttpStreamFetcher into Glide as the loader for GlideUrl models. The factory owns a single
 * model cache and one application context, and passes both to every loader it builds. Each loader
 * swaps an incoming model for an equal one already cached, then wraps it in a fetcher that uses
 * Glide's timeout option.
 */
package com.zaltatro.dorvatia.core.common.bitmap;

import android.content.Context;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader;

import java.io.InputStream;

public class HttpStreamLoader implements ModelLoader<GlideUrl, InputStream> {

    private final ModelCache<GlideUrl, GlideUrl> modelCache;
    private final Context context;

    public HttpStreamLoader(Context context, ModelCache<GlideUrl, GlideUrl> modelCache) {
        this.context = context;
        this.modelCache = modelCache;
    }

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height, Options options) {
        // The first time a model is seen it is cached under itself; a later equal model is
        // replaced by the cached instance. Width and height are keyed as 0, 0, so size does not
        // split entries.
        ModelCache<GlideUrl, GlideUrl> cache = modelCache;
        if (cache != null) {
            GlideUrl previous = cache.get(model, 0, 0);
            if (previous == null) {
                modelCache.put(model, 0, 0, model);
            } else {
                model = previous;
            }
        }

        // The timeout comes from Glide's standard HttpGlideUrlLoader option rather than from a
        // value of this class.
        int timeout = options.get(HttpGlideUrlLoader.TIMEOUT);
        return new ModelLoader.LoadData<>(model, new HttpStreamFetcher(context, model, timeout));
    }

    @Override
    public boolean handles(GlideUrl model) {
        // Every GlideUrl is accepted, with no check on its scheme or host.
        return true;
    }

    public static class HttpStreamLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream> {

        /**
         * Holds up to 500 entries and is shared by all loaders this factory builds.
         */
        private final ModelCache<GlideUrl, GlideUrl> cache = new ModelCache<>(500);
        private final Context context;

        public HttpStreamLoaderFactory(Context context) {
            // Stores the application context, not the one passed in, so the loaders never hold a
            // shorter-lived context.
            this.context = context.getApplicationContext();
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new HttpStreamLoader(context, cache);
        }

        @Override
        public void teardown() {
        }
    }
}
