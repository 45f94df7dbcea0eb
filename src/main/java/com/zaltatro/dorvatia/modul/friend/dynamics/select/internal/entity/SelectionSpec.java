package com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.entity;

import com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.loader.ImageLoader;

/**
 * The settings of the album grid, one for the app: the loader of its thumbnails and its selection
 * mode.
 */
public final class SelectionSpec {

    /** Selection mode in which items are only viewed: the grid cells show no check box. */
    public static final int MODE_VIEW_ONLY = 2;

    private static final SelectionSpec INSTANCE = new SelectionSpec();

    /** The loader the grid cells keep. */
    public final ImageLoader A = new ImageLoader();

    /** The loader of the grid's thumbnails. */
    public ImageLoader p = A;

    /** The selection mode; MODE_VIEW_ONLY hides the check boxes. */
    public int w;

    private SelectionSpec() {
    }

    public static SelectionSpec a() {
        return INSTANCE;
    }
}
