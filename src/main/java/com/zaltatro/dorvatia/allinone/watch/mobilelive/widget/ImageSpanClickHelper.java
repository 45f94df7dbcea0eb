package com.zaltatro.dorvatia.allinone.watch.mobilelive.widget;

import android.view.View;

/**
 * Click callbacks of the pictures that chat rows put into their text (see BitmapSpanHelper).
 */
public class ImageSpanClickHelper {

    /** A picture in the text was clicked; view is the text view that shows it. */
    public interface ImageClickListener {
        void onImageClicked(View view);
    }
}
