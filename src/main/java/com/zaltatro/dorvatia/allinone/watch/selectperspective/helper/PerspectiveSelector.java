package com.zaltatro.dorvatia.allinone.watch.selectperspective.helper;

import android.view.View;

/**
 * The picker of the room's camera perspectives, opened from the perspective button: it is
 * anchored to that button and opens or closes on each tap.
 */
public interface PerspectiveSelector {

    void bindAnchor(View anchor);

    void toggle();
}
