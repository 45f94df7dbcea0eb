package com.zaltatro.dorvatia.allinone.base.faimage;

/**
 * An {@link ImageLoadListener} for callers that only want the result: the start is not reported,
 * and a failure leaves the target as it was unless the subclass overrides {@link #onError}.
 */
public abstract class ImageLoadCallback<T> implements ImageLoadListener<T> {
    @Override
    public void onStart() {
    }

    @Override
    public void onError(boolean canceled) {
    }

    /**
     * A bitmap: these callbacks take the decoded bitmap (raw ones cast their Object result to
     * Bitmap); {@link ImageLoadCallback2} and a callback that takes a drawable ask for Drawable.
     */
    @Override
    @SuppressWarnings("unchecked")
    public Class<T> getResultClass() {
        return (Class<T>) (Class<?>) android.graphics.Bitmap.class;
    }
}
