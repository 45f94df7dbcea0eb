/*
 * Exposes a list of ElementItem objects through a single getter.
 */
package com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.media.multi.element;

import java.util.List;

public interface ElementListProvider {
    List<ElementItem> getElementList();
}
