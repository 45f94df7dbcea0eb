package com.zaltatro.dorvatia.allinone.common.widget.design;

import android.view.View;

/**
 * A parent fragment that takes the root view of the page its child fragment shows, once the child
 * has it ready (e.g. to follow its scrolling).
 */
public interface ChildViewHost {
    void onChildViewReady(View childView);
}
