/*
 * A mutable, fluent description of one image load. Each option method sets a field and returns the
 * same builder, and many methods are other names for a few settings. A terminal method (into,
 * submitDirect and its aliases, loadSync, into(callback)) picks a load mode, runs prepare and
 * hands the engine a RequestParams that reads this builder's fields. prepare resolves the context,
 * lets the ImageLoader listeners see the request, fills the memory level and turns a pending
 * border colour into a ring. Because RequestParams reads fields live, later changes to the builder
 * stay visible to the engine.
 */
package com.zaltatro.dorvatia.allinone.base.faimage;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class RequestBuilder {

    /**
     * May be an Activity, a FragmentActivity, either kind of Fragment or any Context. Anything
     * else, null included, makes prepare throw IllegalArgumentException.
     */
    private Object context;
    /**
     * A String, Uri, File or Integer resource id, whichever load overload ran last.
     */
    private Object model;
    private int placeholderId;
    private Drawable placeholderDrawable;
    private int errorId;
    private Drawable errorDrawable;
    private int fallbackId;
    private Drawable fallbackDrawable;
    /**
     * Holds {width, height} from override, resize or size. It is null until set and again after
     * defaultOptions.
     */
    private int[] overrideSize;
    private int radius;
    private boolean dontAnimate;
    private int[] targetSize;
    private BlurParam blurParam;
    private ImageView.ScaleType scaleType;
    private boolean onlyRetrieveFromCache;
    private boolean dontTransform;
    private ImageView imageView;
    private ImageLoadListener listener;
    /**
     * Either the fixed-size list from transform or a fresh ArrayList from addTransformation; null
     * means none.
     */
    private List<ImageTransformation> transformations;
    /**
     * 0 means unset; prepare replaces it with the loader threshold.
     */
    private int memoryLevel;
    /**
     * Set to 0 by into(ImageView) and to 1 by submitDirect and loadSync. startLoad refuses 2.
     * into(callback) leaves it as it was.
     */
    private int loadMode;
    /** The colour resource of an avatar ring asked for by borderColor; resolved once a context is known. */
    private int borderColorRes;
    /**
     * Used unless format or a listener changes it. defaultOptions restores it.
     */
    private Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
    private ImageEngine imageEngine;


    public RequestBuilder(ImageEngine engine) {
        this.imageEngine = engine;
    }

    public RequestBuilder setContext(Object context) {
        this.context = context;
        return this;
    }

    public RequestBuilder load(String url) {
        return setModel(url);
    }

    /** Another name of load(String). */
    public RequestBuilder buildRequest(String url) {
        return load(url);
    }

    /**
     * Ends the part of the chain that names the source; the builder itself is the request, so the
     * options and the target follow on it.
     */
    public RequestBuilder build() {
        return this;
    }

    /** Another name of build. */
    public RequestBuilder configure() {
        return build();
    }

    public RequestBuilder load(Uri uri) {
        return setModel(uri);
    }

    public RequestBuilder load(File file) {
        return setModel(file);
    }

    public RequestBuilder load(int resourceId) {
        return setModel(resourceId);
    }

    /**
     * The last call wins, so load(url) after load(file) replaces the file.
     */
    public RequestBuilder setModel(Object model) {
        this.model = model;
        return this;
    }

    public RequestBuilder placeholder(int id) {
        placeholderId = id;
        return this;
    }
    public RequestBuilder placeholder(Drawable drawable) {
        placeholderDrawable = drawable;
        return this;
    }

    public RequestBuilder error(int id) {
        errorId = id;
        return this;
    }
    public RequestBuilder error(Drawable drawable) {
        errorDrawable = drawable;
        return this;
    }

    public RequestBuilder fallback(int id) {
        fallbackId = id;
        return this;
    }
    public RequestBuilder fallback(Drawable drawable) {
        fallbackDrawable = drawable;
        return this;
    }

    public <Result> RequestBuilder addListener(ImageLoadListener<Result> listener) {
        return listener(listener);
    }

    public RequestBuilder override(int width, int height) {
        // A new array on every call, so a RequestParams read earlier keeps pointing at the old
        // pair.
        overrideSize = new int[]{width, height};
        return this;
    }

    public RequestBuilder setRadius(int value) {
        radius = value;
        return this;
    }

    /** Crops the image to a circle (centre crop into the smaller side). */
    public RequestBuilder asCircle() {
        return addTransformation(new CircleTransformation());
    }

    public RequestBuilder circleCrop() {
        return asCircle();
    }

    public RequestBuilder dontAnimate() {
        dontAnimate = true;
        return this;
    }

    public RequestBuilder targetSize(int width, int height) {
        targetSize = new int[]{width, height};
        return this;
    }

    public RequestBuilder blur(BlurParam param) {
        blurParam = param;
        return this;
    }

    public RequestBuilder scaleType(ImageView.ScaleType type) {
        scaleType = type;
        return this;
    }

    public <Result> RequestBuilder listener(ImageLoadListener<Result> listener) {
        this.listener = listener;
        return this;
    }

    public RequestBuilder transform(ImageTransformation... transformation) {
        // Replaces every transformation set before, including circle, border or centre-crop ones.
        // Arrays.asList gives a fixed-size list over the varargs array, which addTransformation
        // copies rather than grows.
        transformations = Arrays.asList(transformation);
        return this;
    }

    /** Adds one transformation after those already set (transform replaces them all). */
    private RequestBuilder addTransformation(ImageTransformation transformation) {
        // Copies first, because the list from transform cannot grow. Each call adds one entry, so
        // calling border twice yields two rings.
        List<ImageTransformation> list = transformations == null
                ? new ArrayList<ImageTransformation>() : new ArrayList<>(transformations);
        list.add(transformation);
        transformations = list;
        return this;
    }

    public RequestBuilder format(Bitmap.Config config) {
        bitmapConfig = config;
        return this;
    }

    /**
     * Puts the decoding and display options back to those a plain load uses (RGB_565, no
     * transformation, size, blur or scale type, animated, from network or cache). The source,
     * target, placeholders and listener are kept.
     */
    public RequestBuilder defaultOptions() {
        bitmapConfig = Bitmap.Config.RGB_565;
        transformations = null;
        // Also drops a pending borderColor, which prepare would otherwise turn into a ring.
        borderColorRes = 0;
        radius = 0;
        overrideSize = null;
        targetSize = null;
        blurParam = null;
        scaleType = null;
        dontAnimate = false;
        dontTransform = false;
        onlyRetrieveFromCache = false;
        return this;
    }

    public RequestBuilder applyDefaultOptions() {
        return defaultOptions();
    }

    public RequestBuilder withDefaultOptions() {
        return defaultOptions();
    }

    public RequestBuilder onlyRetrieveFromCache() {
        onlyRetrieveFromCache = true;
        return this;
    }

    public RequestBuilder dontTransform() {
        dontTransform = true;
        return this;
    }

    public ValueSupplier submitDirect() {
        // Mode 1 is set before submit, so listeners called from prepare already see it.
        loadMode = 1;
        return submit();
    }

    // ---- other names callers use for the settings and terminals above ----

    /** Draws a ring of the given width and colour along the edge of the (circled) image. */
    public RequestBuilder border(int width, int color) {
        // The ring is appended at once, with the width and colour given as they are. borderColor,
        // by contrast, waits for prepare to read its colour resource.
        return addTransformation(new CircleBorderTransformation(width, color));
    }

    /**
     * Draws a 1 dp ring in the colour of this resource along the edge of the (circled) image; the
     * colour is read when the request starts, from its context.
     */
    public RequestBuilder borderColor(int colorRes) {
        // Only the last resource is kept. A value of 0 means none.
        this.borderColorRes = colorRes;
        return this;
    }

    public RequestBuilder setBorder(int width, int color) {
        return border(width, color);
    }

    /** Scales the image to fill the target and crops what overflows. */
    public RequestBuilder centerCrop() {
        return addTransformation(new CenterCropTransformation());
    }

    public RequestBuilder circle() {
        return asCircle();
    }

    public RequestBuilder resize(int width, int height) {
        return override(width, height);
    }

    public RequestBuilder size(int width, int height) {
        return override(width, height);
    }

    public RequestBuilder setPlaceholder(int id) {
        return placeholder(id);
    }

    public RequestBuilder defaultImage(int id) {
        return placeholder(id);
    }

    public RequestBuilder setDefaultImage(int id) {
        return placeholder(id);
    }

    public RequestBuilder placeholderRes(int id) {
        return placeholder(id);
    }

    public RequestBuilder placeholderDrawable(Drawable drawable) {
        return placeholder(drawable);
    }

    public RequestBuilder cornerRadius(int radius) {
        return setRadius(radius);
    }

    public RequestBuilder setCornerRadius(int radius) {
        return setRadius(radius);
    }

    public RequestBuilder roundCorner(int radius) {
        return setRadius(radius);
    }

    public RequestBuilder roundedCorners(int radius) {
        return setRadius(radius);
    }

    public RequestBuilder round(int radius) {
        return setRadius(radius);
    }

    public RequestBuilder setScaleType(ImageView.ScaleType type) {
        return scaleType(type);
    }

    public <Result> RequestBuilder callback(ImageLoadListener<Result> listener) {
        return listener(listener);
    }

    public <Result> RequestBuilder setCallback(ImageLoadListener<Result> listener) {
        return listener(listener);
    }

    public <Result> RequestBuilder addCallback(ImageLoadListener<Result> listener) {
        return listener(listener);
    }

    /** Starts the load; the result goes to the listener. */
    public ValueSupplier start() {
        // The same as submitDirect: mode 1, and the engine's ValueSupplier is returned.
        return submitDirect();
    }

    public ValueSupplier request() {
        return submitDirect();
    }

    /** Loads the model set by buildRequest; the result goes to the listener. */
    public ValueSupplier load() {
        return submitDirect();
    }

    public ValueSupplier fetch() {
        return submitDirect();
    }

    /** Loads on the calling thread and returns the result (a Bitmap or Drawable). */
    public <TranscodeType> TranscodeType getSync() {
        // The unchecked generic result is whatever the engine's loadAs returns.
        return loadSync();
    }

    /** Another name of into(ImageView). */
    public ValueSupplier loadRequest(ImageView view) {
        return into(view);
    }

    public ValueSupplier into(ImageView view) {
        // The view is stored before submit so that prepare's listeners and the engine both see it.
        this.imageView = view;
        loadMode = 0;
        return submit();
    }

    public <Resource> void into(final ResourceCallback<Resource> callback) {
        // Keeps the current loadMode, which is 0 unless a mode was set earlier.
        intoTarget(callback);
    }

    public <TranscodeType> TranscodeType startLoad(int loadMode) {
        // Mode 2 throws before prepare runs, so loadMode, listeners and the border stay untouched.
        if (loadMode == 2) throw new IllegalArgumentException("Preload should asynchronous load.");
        this.loadMode = loadMode;
        prepare();
        // Uses the same prepare-then-params path as submit, but the engine's loadAs returns the
        // result on this thread.
        return imageEngine.loadAs(new RequestParams(this));
    }

    public <TranscodeType> TranscodeType loadSync() {
        return startLoad(1);
    }

    public File getCacheFile(String key) {
        // Passes the raw context without prepare, so neither listeners nor context checks run.
        return imageEngine.downloadOnly(context, key);
    }

    public void downloadAsync(String key, ImageLoadListener<File> cb) {
        imageEngine.downloadAsync(context, key, cb);
    }


    /**
     * Shared terminal path: prepare must run first so that listener changes, the memory level and
     * the border are in place when the engine reads the params.
     */
    private ValueSupplier submit() {
        prepare();
        return imageEngine.loadRequest(new RequestParams(this));
    }

    private <Resource> void intoTarget(ResourceCallback<Resource> callback) {
        prepare();
        imageEngine.loadInto(new RequestParams(this), callback);
    }

    /**
     * Runs once per terminal call. The memory level is only filled while 0, and the border
     * resource is cleared after use, so running it twice adds no second ring.
     */
    private void prepare() {
        Context ctx;

        // Fragments resolve to their activity, which is null while detached. With a null ctx the
        // listeners still run, but the border step is skipped. The engine still receives the
        // original context object.
        if (context instanceof FragmentActivity) {
            ctx = (FragmentActivity) context;
        } else if (context instanceof Activity) {
            ctx = (Activity) context;
        } else if (context instanceof Fragment) {
            ctx = ((Fragment) context).getActivity();
        } else if (context instanceof androidx.fragment.app.Fragment) {
            ctx = ((androidx.fragment.app.Fragment) context).getActivity();
        } else if (context instanceof Context) {
            ctx = (Context) context;
        } else {
            throw new IllegalArgumentException("Invalid context.");
        }

        // with(ctx) also replaces the calling thread's pending context with ctx, which a later
        // ImageLoader.load on this thread will use.
        Iterator<RequestListener> iterator = ImageLoader.with(ctx).getListeners();
        if (iterator != null) {
            while (iterator.hasNext()) {
                RequestListener listener = iterator.next();
                // Listeners get the builder itself and may still change options, because the
                // RequestParams is built only after prepare returns.
                if (listener != null) listener.onRequest(this);
            }
        }

        // There is no setter for memoryLevel, so every request takes the loader threshold as read
        // at this moment.
        if (memoryLevel == 0) memoryLevel = ImageLoader.with(ctx).getThreshold();

        if (borderColorRes != 0 && ctx != null) {
            // Width is 1 dp in pixels, rounded, at least 1. For example, density 2.75 gives 3 px,
            // while density 0.4 rounds to 0 and is raised to 1.
            int widthPx = Math.max(1, Math.round(ctx.getResources().getDisplayMetrics().density));
            border(widthPx, ctx.getResources().getColor(borderColorRes));
            // Cleared so that a second terminal call on the same builder does not add another
            // ring.
            borderColorRes = 0;
        }
    }

    public Object getModel() {
        return model;
    }

    public int[] getTargetSize() {
        return targetSize;
    }


    /**
     * The engine's read-only view. Each getter reads the builder field at call time, so it is not
     * a copy.
     */
    public static class RequestParams {

        private RequestBuilder builder;

        RequestParams(RequestBuilder builder) {
            this.builder = builder;
        }

        public Object getContext() {
            return builder.context;
        }

        public Object getModel() {
            return builder.model;
        }

        public int getPlaceholderId() {
            return builder.placeholderId;
        }

        public Drawable getPlaceholderDrawable() {
            return builder.placeholderDrawable;
        }

        public int getErrorId() {
            return builder.errorId;
        }

        public Drawable getErrorDrawable() {
            return builder.errorDrawable;
        }

        public int getFallbackId() {
            return builder.fallbackId;
        }

        public Drawable getFallbackDrawable() {
            return builder.fallbackDrawable;
        }

        public int[] getOverrideSize() {
            return builder.overrideSize;
        }

        public int getRadius() {
            return builder.radius;
        }

        public boolean isDontAnimate() {
            return builder.dontAnimate;
        }

        public int[] getTargetSize() {
            return builder.targetSize;
        }

        public BlurParam getBlurParam() {
            return builder.blurParam;
        }

        public ImageView.ScaleType getScaleType() {
            return builder.scaleType;
        }

        public boolean isOnlyRetrieveFromCache() {
            return builder.onlyRetrieveFromCache;
        }

        public boolean isDontTransform() {
            return builder.dontTransform;
        }

        public ImageView getImageView() {
            return builder.imageView;
        }

        public ImageLoadListener getListener() {
            return builder.listener;
        }

        public List<ImageTransformation> getTransformations() {
            return builder.transformations;
        }

        public int getMemoryLevel() {
            return builder.memoryLevel;
        }

        public int getLoadMode() {
            return builder.loadMode;
        }

        public Bitmap.Config getBitmapConfig() {
            return builder.bitmapConfig;
        }
    }

    public interface ResourceCallback<Resource> {
        void onResourceReady(Resource resource);
        void onLoadFailed(Exception e, Drawable errorDrawable);
    }

    /** The circle crop of asCircle; all instances are equal, so their results share the cache. */
    private static final class CircleTransformation extends ImageTransformation {
        /**
         * UTF-8 bytes of the class's full name. They are fed into the disk cache key so a circled
         * result is cached apart from the plain image.
         */
        private static final byte[] KEY = "com.zaltatro.dorvatia.allinone.base.faimage.CircleTransformation"
                .getBytes(java.nio.charset.Charset.forName("UTF-8"));

        @Override
        protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform,
                                   int outWidth, int outHeight) {
            // Crops to a circle of the requested output size using Glide's helper and the given
            // bitmap pool.
            return com.bumptech.glide.load.resource.bitmap.TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
        }

        @Override
        public boolean equals(Object o) {
            // Any two instances are equal, since the crop has no parameters.
            return o instanceof CircleTransformation;
        }

        @Override
        public int hashCode() {
            return CircleTransformation.class.getName().hashCode();
        }

        @Override
        public void updateDiskCacheKey(java.security.MessageDigest messageDigest) {
            messageDigest.update(KEY);
        }
    }

    /** The ring of border(): a stroke circle inside the bitmap's bounds. */
    private static final class CircleBorderTransformation extends ImageTransformation {
        private final int width;
        private final int color;

        CircleBorderTransformation(int width, int color) {
            this.width = width;
            this.color = color;
        }

        @Override
        protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform,
                                   int outWidth, int outHeight) {
            // Ignores outWidth and outHeight, so the result has the input's size.
            int w = toTransform.getWidth();
            int h = toTransform.getHeight();
            // Falls back to ARGB_8888 when getConfig returns null, which Bitmap does for configs
            // it cannot name.
            Bitmap result = pool.get(w, h, toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888);
            // Marked as having alpha, so transparent pixels copied from toTransform, such as the
            // corners of a circle crop, stay transparent.
            result.setHasAlpha(true);
            android.graphics.Canvas canvas = new android.graphics.Canvas(result);
            canvas.drawBitmap(toTransform, 0, 0, null);
            android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(android.graphics.Paint.Style.STROKE);
            paint.setStrokeWidth(width);
            paint.setColor(color);
            // A stroke is centred on its path, so this radius keeps the whole ring inside. For
            // example, 100×80 with width 4 gives radius 38, and the outer edge at 38 + 2 = 40 is
            // half of 80.
            float radius = (Math.min(w, h) - width) / 2f;
            canvas.drawCircle(w / 2f, h / 2f, radius, paint);
            // Detaches the canvas from the bitmap before the bitmap is returned.
            canvas.setBitmap(null);
            return result;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof CircleBorderTransformation
                    && ((CircleBorderTransformation) o).width == width
                    && ((CircleBorderTransformation) o).color == color;
        }

        @Override
        public int hashCode() {
            // Agrees with equals: equal width and colour give equal hashes. For example, width 2
            // with colour 5 gives 67.
            return 31 * width + color;
        }

        @Override
        public void updateDiskCacheKey(java.security.MessageDigest messageDigest) {
            // Width and colour in the key cache rings of different size or colour apart. The comma
            // keeps width 1 with colour 23 distinct from width 12 with colour 3.
            messageDigest.update(("CircleBorderTransformation" + width + "," + color)
                    .getBytes(java.nio.charset.Charset.forName("UTF-8")));
        }
    }

    /** The crop of centerCrop(). */
    private static final class CenterCropTransformation extends ImageTransformation {
        @Override
        protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform,
                                   int outWidth, int outHeight) {
            // Scales to fill outWidth × outHeight and crops the overflow, using Glide's helper.
            return com.bumptech.glide.load.resource.bitmap.TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof CenterCropTransformation;
        }

        @Override
        public int hashCode() {
            return CenterCropTransformation.class.getName().hashCode();
        }

        @Override
        public void updateDiskCacheKey(java.security.MessageDigest messageDigest) {
            // A fixed key, since all instances are equal.
            messageDigest.update("CenterCropTransformation".getBytes(java.nio.charset.Charset.forName("UTF-8")));
        }
    }
}
