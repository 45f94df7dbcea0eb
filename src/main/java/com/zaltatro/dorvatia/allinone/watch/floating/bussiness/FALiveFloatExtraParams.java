package com.zaltatro.dorvatia.allinone.watch.floating.bussiness;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Extras of a request to open the live float from a room page (message 20513): the float's base
 * size {width, height} in px and the screen point {x, y} it starts from.
 */
public class FALiveFloatExtraParams implements BaseEntity {
    public int[] baseSizes;
    public int[] positions;
}
