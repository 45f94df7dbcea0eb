package com.zaltatro.dorvatia.allinone.watch.partyroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.SkinEntity;

/**
 * Carries the skin to apply; the constructor stores it as given, null included.
 */
public class PrSkinChangeEvent implements BaseMarker {

    private SkinEntity skin;

    public PrSkinChangeEvent(SkinEntity skin) {
        this.skin = skin;
    }

    public SkinEntity getSkin() {
        return skin;
    }
}
