package com.zaltatro.dorvatia.allinone.base.faimage;

/**
 * The bitmap pool of the app's image engine, handed to a {@link FaTransformation} so that it can
 * reuse bitmaps instead of allocating them.
 */
public interface FaBitmapPool {
}
