/*
 * Entry point for image loads. setEngine must run before any builder is made, or buildRequest
 * throws. with(Context) returns a lazily created singleton and records the context for the calling
 * thread, so a following load(url) on that thread builds a RequestBuilder bound to it. The other
 * static factories build a RequestBuilder directly. The singleton also holds the request listeners
 * and the memory threshold that RequestBuilder.prepare reads before each load.
 */
package com.zaltatro.dorvatia.allinone.base.faimage;

import android.app.Fragment;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImageLoader {

    private List<RequestListener> listeners;
    /**
     * Copied into a request's memoryLevel by prepare when the request has none (0).
     */
    private int threshold;
    private static volatile ImageLoader instance;
    private static volatile ImageEngine engine;
    /** The context given to the last with(Context) on this thread, for the load chained to it. */
    private static final ThreadLocal<WeakReference<Context>> PENDING_CONTEXT = new ThreadLocal<>();


    /**
     * The context is not kept; one instance serves every context.
     */
    private ImageLoader(Context context) {
    }

    public static void setEngine(ImageEngine imageEngine) {
        engine = imageEngine;
    }

    public static ImageLoader with(Context context) {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader(context);
                }
            }
        }
        // Held weakly, so the pending context does not keep an Activity alive. If it is collected,
        // the builder gets null and prepare rejects it as an invalid context.
        PENDING_CONTEXT.set(new WeakReference<>(context));
        return instance;
    }

    /** Starts a request for url, bound to the context given to with(Context) just before. */
    public RequestBuilder load(String url) {
        return buildRequest(url);
    }

    public RequestBuilder buildRequest(String url) {
        WeakReference<Context> ref = PENDING_CONTEXT.get();
        // Throws at once if no engine is set. With no earlier with(Context) on this thread, the
        // builder's context is null and its terminal call throws in prepare.
        return buildRequest((Object) (ref == null ? null : ref.get())).load(url);
    }

    public synchronized void addListener(RequestListener listener) {
        if (listeners == null) listeners = new ArrayList<>();
        listeners.add(listener);
    }

    /**
     * Returns null, not an empty iterator, before the first listener is added. The iterator runs
     * over the live list, not a copy.
     */
    public synchronized Iterator<RequestListener> getListeners() {
        if (listeners != null) {
            return listeners.iterator();
        }
        return null;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public int getThreshold() {
        return threshold;
    }

    public void clear() {
        if (engine != null) {
            engine.clearMemory();
        }
    }

    public void loadRequest(ValueSupplier request) {
        if (engine != null) {
            engine.loadResource(request);
        }
    }

    /**
     * Unlike with(Context), these factories build the RequestBuilder at once and touch neither the
     * singleton nor the thread's pending context.
     */
    public static RequestBuilder with(Fragment fragment) {
        return buildRequest(fragment);
    }


    public static RequestBuilder with(androidx.fragment.app.Fragment fragment) {
        return buildRequest(fragment);
    }

    public static RequestBuilder withContext(Context context) {
        return buildRequest(context);
    }

    public static RequestBuilder with2(Context context) {
        return buildRequest(context);
    }

    public static RequestBuilder from(Context context) {
        return buildRequest(context);
    }

    /**
     * Each call makes a new builder bound to the current engine, so two requests never share
     * option state.
     */
    private static RequestBuilder buildRequest(Object context) {
        if (engine == null) throw new RuntimeException("Not initialized.");
        RequestBuilder requestBuilder = new RequestBuilder(engine);
        requestBuilder.setContext(context);
        return requestBuilder;
    }


}
