package com.zaltatro.dorvatia.allinone.base.animationrender.core.opengl;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the render engine's OpenGL gift view: the GL renderer is not part of this build, so
 * this view only holds the place in the layout and draws nothing.
 */
public class GLGiftView extends View {

    public GLGiftView(Context context) {
        super(context);
    }
}
