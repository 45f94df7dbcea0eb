/*
 * A marker event pairing an int code, the first constructor argument, with render data. getType,
 * getAction and getState all return that int, and getView and getRenderData both return the data.
 * isRenderType is true only for codes 1, 3 and 4.
 */
package com.zaltatro.dorvatia.allinone.watch.gift.service.request;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.watch.gift.core.render.data.GiftRenderData;

public class RenderRequest implements BaseMarker {
    private int view;
    private GiftRenderData type;

    public RenderRequest(int view, GiftRenderData type) {
        this.view = view;
        this.type = type;
    }

    public GiftRenderData getView() {
        return type;
    }

    public int getType() {
        return view;
    }

    public GiftRenderData getRenderData() {
        return type;
    }

    public int getAction() {
        return view;
    }

    public int getState() {
        return view;
    }

    public boolean isRenderType() {
        return view == 1 || view == 3 || view == 4;
    }
}
