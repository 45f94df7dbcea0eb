package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.LiveRoomSkinManager;

/**
 * Title bar icons over a custom room skin: with the switch on, a room showing a custom skin takes
 * the light icons.
 */
public class ViewerSkinHelper {

    private static final FAConstantKey fx_liveroom_skin_light_icon_enable =
            new FAConstantKey("fx_liveroom_skin_light_icon_enable", 0);

    public static boolean useLightIcon() {
        return FAConstant.getIntConfig(fx_liveroom_skin_light_icon_enable) == 1
                && LiveRoomSkinManager.getInstance().isCustomSkin();
    }
}
