/*
 * A callback that updates an ImageView's visibility from one boolean flag.
 */
package com.zaltatro.android.kuqun.kuqunchat;

import android.widget.ImageView;

public interface ImageToggleCallback {
    void updateImageVisibility(ImageView imageView, boolean z);
}
