/*
 * A callback that updates an ImageView's state from one boolean flag.
 */
package com.zaltatro.android.kuqun.kuqunchat;

import android.widget.ImageView;

public interface ImageStateCallback {
    void updateImageState(ImageView imageView, boolean z);
}
