package com.zaltatro.dorvatia.allinone.base.faimage;

/**
 * An {@link ImageLoadCallback2} for drawable requests that takes the result as a plain Object;
 * the subclass casts it to a drawable.
 */
public abstract class DrawableLoadCallback extends ImageLoadCallback2<Object> {
}
