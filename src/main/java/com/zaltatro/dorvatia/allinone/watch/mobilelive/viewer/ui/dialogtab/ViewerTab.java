package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab;

import android.os.Bundle;
import android.view.View;

/**
 * Contract for a tab hosted in a viewer dialog: view creation, sizing, state and argument save or
 * restore.
 */
public interface ViewerTab extends DialogTabListener {

    View createView();

    int getWidth();

    int getHeight();

    void setSize(int width, int height);

    void initWithArgs(Bundle args, Object object);

    void setState(int state);

    void saveArgs(Bundle outState);

    void destroy();

    void restoreArgs(Bundle savedInstanceState, Object data);

    void onPageShow();

    /** Shows the tab again with the arguments restoreArgs gave it (the tab above it closed). */
    void refresh();

    /** Stops the tab's work before it is destroyed. */
    void pause();
}
