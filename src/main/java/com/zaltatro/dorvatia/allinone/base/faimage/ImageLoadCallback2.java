package com.zaltatro.dorvatia.allinone.base.faimage;

/**
 * An {@link ImageLoadCallback} for requests whose result is a drawable; raw uses receive it as
 * an Object.
 */
public abstract class ImageLoadCallback2<T> extends ImageLoadCallback<T> {
}
