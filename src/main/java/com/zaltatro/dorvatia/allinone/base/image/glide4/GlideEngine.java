package com.zaltatro.dorvatia.allinone.base.image.glide4;

import android.app.Application;

/**
 * The name the application start uses for the Glide 4 image engine.
 */
public class GlideEngine extends Glide4Engine {
    public GlideEngine(Application application) {
        super(application);
    }
}
