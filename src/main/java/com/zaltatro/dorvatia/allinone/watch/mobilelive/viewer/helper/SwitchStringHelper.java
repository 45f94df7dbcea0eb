package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SwitchStringHelper {

    public static boolean checkSwitchValue(String value, boolean isLandScape) {
        if (TextUtils.isEmpty(value))
            return false;
        String[] tmp = value.split(",");
        if (tmp == null || tmp.length == 0) {
            return false;
        }
        List<String> list = new ArrayList<>(Arrays.asList(tmp));
        // 列表中含对应标记时返回 false
        if (isLandScape) {
            return !list.contains("1");
        } else {
            if (LiveRoomInOneStaticCache.isLandscape()) {
                return !list.contains("2");
            } else {
                return !list.contains("1");
            }
        }
    }
}
