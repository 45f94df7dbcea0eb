/*
 * Gives every DinTextView the same Typeface, built from the fonts/DIN-Bold.otf asset; each
 * constructor chains to the three-argument one, which applies the face after the superclass has
 * read the XML attributes.
 */
package com.zaltatro.shortvideoapp.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in the DIN Bold face (assets/fonts/DIN-Bold.otf), loaded once and shared.
 */
public class DinTextView extends TextView {

    private static Typeface dinTypeface;

    public DinTextView(Context context) {
        this(context, null);
    }

    public DinTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DinTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(getDinTypeface(context));
    }

    /**
     * Synchronized so that threads racing on the first call build the face only once; later calls
     * return the cached instance.
     */
    private static synchronized Typeface getDinTypeface(Context context) {
        if (dinTypeface == null) {
            dinTypeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fonts/DIN-Bold.otf");
        }
        return dinTypeface;
    }
}
