package com.zaltatro.dorvatia.allinone.base.faimage;

/**
 * An {@link ImageLoadCallback} for requests whose result is a drawable; raw uses receive it as
 * an Object.
 */
public abstract class ImageLoadCallback2<T> extends ImageLoadCallback<T> {

    /** A drawable, as the engine delivers it; a subclass may ask for Bitmap.class instead. */
    @Override
    @SuppressWarnings("unchecked")
    public Class<T> getResultClass() {
        return (Class<T>) (Class<?>) android.graphics.drawable.Drawable.class;
    }
}
