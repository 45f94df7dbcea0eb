/*
 * Returns two ids from the shared ResourceIds table: a drawable and a view id.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.resources;

import com.zaltatro.dorvatia.allinone.res.ResourceIds;

public class ResIds {
    public static int getFirstResId() {
        return ResourceIds.DrawableRes.mp_drawable;
    }

    public static int getSecondResId() {
        return ResourceIds.IdRes.mp_view;
    }
}
