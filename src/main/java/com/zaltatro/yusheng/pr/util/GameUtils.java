/*
 * Tells whether the screen's width-to-height ratio, rounded to two decimal places, is above 0.86.
 */
package com.zaltatro.yusheng.pr.util;

import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.dorvatia.allinone.AppRuntime;

import java.math.BigDecimal;

//游戏工具类
public class GameUtils {

    /**
     * 判断是否为宽屏
     */
    public static boolean isWideScreen(){

        int sW= SystemUtils.getScreenWidth(AppRuntime.getContext());
        int sH= SystemUtils.getScreenHeight(AppRuntime.getContext());

        // The float cast avoids integer division. Rounding mode 4 is ROUND_HALF_UP, so 1080x1920
        // gives 0.56 and 1600x1800 gives 0.89.
        BigDecimal b1 = new BigDecimal((float) sW/sH).setScale(2, 4);

        return (b1.doubleValue() > 0.86);
    }
}
