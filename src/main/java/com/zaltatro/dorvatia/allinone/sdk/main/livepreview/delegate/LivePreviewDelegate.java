package com.zaltatro.dorvatia.allinone.sdk.main.livepreview.delegate;

import android.os.Bundle;
import android.view.View;

/**
 * The small preview of a live room shown inside another page; it follows the page's life cycle.
 */
public interface LivePreviewDelegate {
    void bindView(View view);

    void restoreState(Bundle state);

    void refresh();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void release();
}
