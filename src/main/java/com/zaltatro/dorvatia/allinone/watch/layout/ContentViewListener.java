package com.zaltatro.dorvatia.allinone.watch.layout;

import android.view.View;

/**
 * Told when a room content view has been bound, so its owner can set up the views inside it.
 */
public interface ContentViewListener {
    void onViewCreated(View contentView);
}
