/*
 * Turns the builder's RequestParams into Glide 4 loads. manager picks the RequestManager for the
 * request's owner, options converts the params into RequestOptions, and request joins the two and
 * attaches a listener that forwards results on the UI thread. Each public loading method starts
 * from manager; when it gets null it returns null, returns an empty supplier, or reports an error
 * instead of loading. loadResource takes a supplier that loadRequest returned and restarts its
 * request when the request has stopped.
 */
package com.zaltatro.dorvatia.allinone.base.image.glide4;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.zaltatro.dorvatia.allinone.base.faimage.BlurParam;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageEngine;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadListener;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageTransformation;
import com.zaltatro.dorvatia.allinone.base.faimage.RequestBuilder;
import com.zaltatro.dorvatia.allinone.base.faimage.ValueSupplier;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The image engine on Glide 4. Requests load as drawables with the options of the builder; a
 * request tied to a context that is gone (a finished activity, a detached fragment) is dropped.
 * Synchronous loads and downloads block and must not run on the main thread.
 */
public class Glide4Engine implements ImageEngine {
    /**
     * This is the owner used when the context is of no known type, and the instance whose memory
     * cache clearMemory empties.
     */
    private final Application application;

    public Glide4Engine(Application application) {
        this.application = application;
    }

    /** The request manager of the request's owner, or null when the owner is gone. */
    private RequestManager manager(Object context) {
        // FragmentActivity is tested before Activity because it is also an Activity. Reversing the
        // checks would send it to the plain Activity overload of Glide.with.
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            return activity.isFinishing() ? null : Glide.with(activity);
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() ? null : Glide.with(activity);
        }
        // A fragment with no activity is detached, so its request is dropped.
        if (context instanceof androidx.fragment.app.Fragment) {
            androidx.fragment.app.Fragment fragment = (androidx.fragment.app.Fragment) context;
            return fragment.getActivity() == null ? null : Glide.with(fragment);
        }
        if (context instanceof android.app.Fragment) {
            android.app.Fragment fragment = (android.app.Fragment) context;
            // A platform fragment is routed through its activity, which ties the request to that
            // activity's lifecycle.
            return fragment.getActivity() == null ? null : Glide.with(fragment.getActivity());
        }
        // Any other Context, the Application included, always yields a manager, with no check of
        // its state.
        if (context instanceof Context) {
            return Glide.with((Context) context);
        }
        // Any other object, null included, gets the application-wide manager, so such loads are
        // never dropped.
        return Glide.with(application);
    }

    private RequestOptions options(RequestBuilder.RequestParams params) {
        RequestOptions options = new RequestOptions();
        // A placeholder drawable wins over a resource id, and id 0 means none. The error and
        // fallback options below follow the same rule.
        if (params.getPlaceholderDrawable() != null) {
            options = options.placeholder(params.getPlaceholderDrawable());
        } else if (params.getPlaceholderId() != 0) {
            options = options.placeholder(params.getPlaceholderId());
        }
        if (params.getErrorDrawable() != null) {
            options = options.error(params.getErrorDrawable());
        } else if (params.getErrorId() != 0) {
            options = options.error(params.getErrorId());
        }
        if (params.getFallbackDrawable() != null) {
            options = options.fallback(params.getFallbackDrawable());
        } else if (params.getFallbackId() != 0) {
            options = options.fallback(params.getFallbackId());
        }
        // The override size is preferred over the target size. Either is applied only when it
        // holds exactly two entries, width then height.
        int[] size = params.getOverrideSize() != null ? params.getOverrideSize() : params.getTargetSize();
        if (size != null && size.length == 2) {
            options = options.override(size[0], size[1]);
        }
        if (params.isDontAnimate()) {
            options = options.dontAnimate();
        }
        if (params.isOnlyRetrieveFromCache()) {
            options = options.onlyRetrieveFromCache(true);
        }
        // Only ARGB_8888 asks for 32-bit decoding; any other config, or null, asks for RGB_565.
        options = options.format(params.getBitmapConfig() == Bitmap.Config.ARGB_8888
                ? DecodeFormat.PREFER_ARGB_8888 : DecodeFormat.PREFER_RGB_565);
        // dontTransform returns at once, which skips the scale type, the blur, the custom
        // transformations and the rounded corners.
        if (params.isDontTransform()) {
            return options.dontTransform();
        }
        // Transformations run in the order they are added: scale type, then blur, then custom
        // ones, then rounded corners. The corners therefore cut the already cropped and blurred
        // bitmap.
        List<Transformation<Bitmap>> transformations = new ArrayList<>();
        ImageView.ScaleType scaleType = params.getScaleType();
        if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            transformations.add(new CenterCrop());
        } else if (scaleType == ImageView.ScaleType.CENTER_INSIDE) {
            transformations.add(new CenterInside());
        } else if (scaleType == ImageView.ScaleType.FIT_CENTER) {
            transformations.add(new FitCenter());
        }
        BlurParam blur = params.getBlurParam();
        if (blur != null) {
            transformations.add(new BlurTransformation(blur));
        }
        if (params.getTransformations() != null) {
            for (ImageTransformation transformation : params.getTransformations()) {
                if (transformation != null) {
                    transformations.add(transformation);
                }
            }
        }
        if (params.getRadius() > 0) {
            transformations.add(new RoundedCorners(params.getRadius()));
        }
        // A single transformation is passed directly, and several are combined in one call. An
        // empty list leaves the options without a transform.
        if (transformations.size() == 1) {
            options = options.transform(transformations.get(0));
        } else if (!transformations.isEmpty()) {
            @SuppressWarnings("unchecked")
            Transformation<Bitmap>[] all = transformations.toArray(new Transformation[0]);
            options = options.transform(all);
        }
        return options;
    }

    @SuppressWarnings("unchecked")
    private com.bumptech.glide.RequestBuilder<Drawable> request(RequestManager manager,
                                                                final RequestBuilder.RequestParams params) {
        com.bumptech.glide.RequestBuilder<Drawable> request = manager.load(params.getModel()).apply(options(params));
        final ImageLoadListener listener = params.getListener();
        if (listener != null) {
            // onStart fires while the request is being built, before Glide starts loading, so it
            // precedes every result or error callback.
            listener.onStart();
            request = request.listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                            boolean isFirstResource) {
                    // The forwarding is posted to the UI thread, so the listener's callbacks run
                    // on the UI thread whatever thread Glide reports from.
                    com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(false);
                        }
                    });
                    // Returning false lets Glide carry on and show its error drawable in the
                    // target.
                    return false;
                }

                @Override
                public boolean onResourceReady(final Drawable resource, Object model, Target<Drawable> target,
                                               DataSource dataSource, boolean isFirstResource) {
                    com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A listener whose result class is Bitmap gets the drawable converted
                            // by toBitmap. Any other listener gets the drawable itself.
                            if (android.graphics.Bitmap.class.equals(listener.getResultClass())) {
                                listener.onResult(toBitmap(resource));
                            } else {
                                listener.onResult(resource);
                            }
                        }
                    });
                    return false;
                }
            });
        }
        return request;
    }

    /** The drawable's bitmap, or the drawable drawn into a new one of its own size. */
    private static android.graphics.Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) drawable).getBitmap() != null) {
            return ((android.graphics.drawable.BitmapDrawable) drawable).getBitmap();
        }
        // A drawable with no intrinsic size reports -1, so the fallback is a 1x1 bitmap.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Starts the load. In mode 0 the drawable goes into the builder's ImageView and the supplier
     * gives the running request; otherwise the load runs in the background and the supplier
     * waits for its drawable (null when it fails).
     */
    @Override
    public ValueSupplier loadRequest(RequestBuilder.RequestParams params) {
        // When the owner is gone, the caller still gets a supplier, but it always returns null.
        RequestManager manager = manager(params.getContext());
        if (manager == null) {
            return new ValueSupplier<Object>() {
                @Override
                public Object get() {
                    return null;
                }
            };
        }
        com.bumptech.glide.RequestBuilder<Drawable> request = request(manager, params);
        // Mode 0 without an ImageView falls through to the background path.
        if (params.getLoadMode() == 0 && params.getImageView() != null) {
            // The running request is kept through its target, so loadResource can later begin it
            // again.
            final Target<Drawable> target = request.into(params.getImageView());
            return new ValueSupplier<Request>() {
                @Override
                public Request get() {
                    return target.getRequest();
                }
            };
        }
        final com.bumptech.glide.request.FutureTarget<Drawable> future = request.submit();
        return new ValueSupplier<Drawable>() {
            @Override
            public Drawable get() {
                try {
                    // get blocks until the load ends. Any failure or interruption is returned as
                    // null.
                    return future.get();
                } catch (Exception e) {
                    return null;
                }
            }
        };
    }

    /** Loads the drawable and waits for it; null when the owner is gone or the load fails. */
    @Override
    @SuppressWarnings("unchecked")
    public <TranscodeType> TranscodeType loadAs(RequestBuilder.RequestParams params) {
        RequestManager manager = manager(params.getContext());
        if (manager == null) {
            return null;
        }
        try {
            // The result is always the Drawable that the request loads, whatever TranscodeType the
            // caller names, so TranscodeType must be Drawable or one of its supertypes.
            return (TranscodeType) request(manager, params).submit().get();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <Resource> void loadInto(RequestBuilder.RequestParams params,
                                    final RequestBuilder.ResourceCallback<Resource> cb) {
        RequestManager manager = manager(params.getContext());
        if (manager == null) {
            return;
        }
        request(manager, params).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                if (cb != null) {
                    // As in loadAs, the resource is a Drawable cast to Resource.
                    cb.onResourceReady((Resource) resource);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                if (cb != null) {
                    // No exception is passed on; only the error drawable reaches the callback.
                    cb.onLoadFailed(null, errorDrawable);
                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                // nothing is held
            }
        });
    }

    /** Downloads the image into Glide's disk cache and waits for its file; null on failure. */
    @Override
    public File downloadOnly(Object context, String key) {
        RequestManager manager = manager(context);
        if (manager == null) {
            return null;
        }
        try {
            // downloadOnly stores the source data in Glide's disk cache, and get blocks until it
            // can return that file.
            return manager.downloadOnly().load(key).submit().get();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void downloadAsync(Object context, String key, final ImageLoadListener<File> cb) {
        RequestManager manager = manager(context);
        if (manager == null) {
            if (cb != null) {
                // A missing owner is reported as onError(true) without any onStart.
                cb.onError(true);
            }
            return;
        }
        if (cb != null) {
            cb.onStart();
        }
        manager.downloadOnly().load(key).into(new CustomTarget<File>() {
            // done separates a clear that comes after a result from one that comes before any
            // result.
            private boolean done;

            @Override
            public void onResourceReady(File resource, Transition<? super File> transition) {
                done = true;
                if (cb != null) {
                    cb.onResult(resource);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                done = true;
                if (cb != null) {
                    cb.onError(false);
                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                // A clear before any result, such as a stop from the owner's lifecycle, is
                // reported with the same true flag as a missing owner.
                if (cb != null && !done) {
                    cb.onError(true);
                }
            }
        });
    }

    @Override
    public void clearMemory() {
        // Glide requires clearMemory to be called on the main thread.
        Glide.get(application).clearMemory();
    }

    /** Starts again a request that loadRequest gave back and that is not running. */
    @Override
    public void loadResource(ValueSupplier valueSupplier) {
        if (valueSupplier == null) {
            return;
        }
        Object value = valueSupplier.get();
        // Only mode-0 suppliers hold a Request. For a background supplier, get blocks until that
        // load ends and then nothing further happens.
        if (value instanceof Request) {
            Request request = (Request) value;
            // A request that is neither running nor complete, for example one that was cleared,
            // begins again. Running and finished requests are left alone.
            if (!request.isRunning() && !request.isComplete()) {
                request.begin();
            }
        }
    }
}
