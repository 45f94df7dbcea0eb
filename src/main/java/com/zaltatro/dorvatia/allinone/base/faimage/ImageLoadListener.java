package com.zaltatro.dorvatia.allinone.base.faimage;

/**
 * Hears one image request: it starts, then either delivers its result or fails; canceled tells a
 * request dropped by its owner from one that failed to load.
 */
public interface ImageLoadListener<T> {
    void onStart();

    void onResult(T result);

    void onError(boolean canceled);

    /**
     * The type the result is delivered as: a drawable, unless the listener asks for Bitmap.class
     * (the engine then hands over the decoded bitmap).
     */
    @SuppressWarnings("unchecked")
    default Class<T> getResultClass() {
        return (Class<T>) (Class<?>) android.graphics.drawable.Drawable.class;
    }
}
