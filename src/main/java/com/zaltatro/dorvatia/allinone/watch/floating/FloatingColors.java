package com.zaltatro.dorvatia.allinone.watch.floating;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.resource.ResourceIds;

public class FloatingColors {

    public static int getFloatingColor() {
        return DorvatiaRouter.getContext().getResources()
                .getColor(ResourceIds.ColorIds.floating_color);
    }
}
