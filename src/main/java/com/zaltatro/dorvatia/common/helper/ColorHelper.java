/*
 * Resolves the color resource ResourceIds.ColorIds.color6 through the application's resources and
 * returns it as a packed color int.
 */
package com.zaltatro.dorvatia.common.helper;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;

public class ColorHelper {

    public static int getColor6() {
        return AppFacade.getApplication().getResources().getColor(ResourceIds.ColorIds.color6);
    }
}
