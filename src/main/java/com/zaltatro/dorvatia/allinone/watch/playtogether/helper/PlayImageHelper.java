package com.zaltatro.dorvatia.allinone.watch.playtogether.helper;

import android.text.TextUtils;
import android.widget.ImageView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.faimage.RequestBuilder;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads the covers, logos and labels of the play-together lists. A view that already shows the
 * same URL is not loaded again unless a reload is forced (e.g. after the screen fold changed).
 */
public class PlayImageHelper {

    private static final Map<ImageView, String> loadedUrls = new WeakHashMap<>();

    public static void loadImage(ImageView view, String url, int placeholderRes) {
        loadImage(view, url, placeholderRes, false);
    }

    public static void loadImage(ImageView view, String url, int placeholderRes, boolean forceReload) {
        load(view, url, placeholderRes, null, forceReload);
    }

    public static void loadImage(ImageView view, String url, int placeholderRes, ImageView.ScaleType scaleType) {
        load(view, url, placeholderRes, scaleType, false);
    }

    /**
     * An empty URL shows the placeholder and forgets what the view showed.
     */
    private static void load(ImageView view, String url, int placeholderRes, ImageView.ScaleType scaleType, boolean forceReload) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            loadedUrls.remove(view);
            view.setImageResource(placeholderRes);
            return;
        }
        if (!forceReload && url.equals(loadedUrls.get(view))) {
            return;
        }
        loadedUrls.put(view, url);
        RequestBuilder request = ImageLoader.with(view.getContext())
                .buildRequest(url)
                .placeholder(placeholderRes);
        if (scaleType != null) {
            request.scaleType(scaleType);
        }
        request.loadRequest(view);
    }
}
