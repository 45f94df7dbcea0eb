package com.zaltatro.common.base;

import androidx.fragment.app.Fragment;

/**
 * A host whose pages can be left by a slide gesture: a page tells it whether a next page follows
 * and whether the gesture is allowed while the given container fragment is shown.
 */
public interface SlideController {

    void setHasNext(boolean hasNext);

    void setSlideEnabled(Fragment containerFragment, boolean enabled);
}
