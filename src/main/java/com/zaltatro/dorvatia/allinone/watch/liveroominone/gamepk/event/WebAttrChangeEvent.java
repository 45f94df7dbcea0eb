/*
 * Carries an attribute name with a pixel height; WoodenFishPkController reads only height and
 * ignores attrName.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class WebAttrChangeEvent implements BaseMarker {
    public int height;
    public String attrName;

    public WebAttrChangeEvent(int height, String attrName) {
        this.height = height;
        this.attrName = attrName;
    }
}
