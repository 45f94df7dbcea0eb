/*
 * Event that carries a single Bitmap, marked with BaseMarker so it can be passed around as a
 * marker-typed object.
 */
package com.zaltatro.dorvatia.modul.mobilelive.cartoon.events;

import android.graphics.Bitmap;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class CartoonBitmapEvent implements BaseMarker {
    public Bitmap bitmap;

    public CartoonBitmapEvent(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
