package com.zaltatro.dorvatia.allinone.watch.pag;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * What the PAG plugin offers once loaded: room skin animations, PAG files and PAG views.
 */
public interface IPagProxy {

    /** Plays the room skin animations at topPath and bottomPath (either may be null) in rootView. */
    void loadPagAnim(Activity activity, ViewGroup rootView, String topPath, String bottomPath);

    /** Hides or shows a skin animation view. */
    void setSkinVisibility(View view, boolean isHide);

    void releaseView(View view);

    /** The PAG file at path; null when it cannot be loaded. */
    IPAGFile loadPagFile(String path);

    /** A new PAG view; null when none can be made. */
    IFAPAGView createView(Context context);
}
