package com.zaltatro.dorvatia.allinone.common.utils.ui;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;

import java.util.regex.Pattern;

/**
 * Static helpers for color ints, hex strings and color resources.
 */
public class ColorUtils2 {

    private ColorUtils2(){

    }
    /**
     * Any exception from parsing, such as malformed text, falls back to defaultColor instead of
     * throwing.
     */
    public static int parseColorOrDefault(String color,int defaultColor){
        try{
            return Color.parseColor(color);
        }
        catch (Exception e){
            return defaultColor;
        }
    }

    /**
     * Alpha is dropped and each channel is scaled to 0..1, e.g. a channel of 0x80 gives 128/255 ≈
     * 0.502.
     */
    public static float[] getColorFloats(@ColorRes int color) {
        int c=ColorUtils2.getColor(color);
        return new float[]{
                ((0xFF0000 & c) >> 16)/255.0f,
                ((0xFF00 & c) >> 8)/255.0f,
                (0xFF & c)/255.0f
        };
    }
    public static int getColor(@ColorRes int color){
        return ContextCompat.getColor(AppFacade.getApplication(),color);
    }

    /**
     * 将 Color int 拆分成rgb值
     * @param color Color int
     * @return int[] rgb
     */
    public static int[] toRgbArray(int color) {
        int[] rgb = new int[]{0,0,0};
        //分别取出红、绿、蓝三个通道的值
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        rgb[0] = red;
        rgb[1] = green;
        rgb[2] = blue;
        return rgb;
    }
    /**
     * 将十六进制颜色解析成 Color int
     * @param color String 形参数如：#FF0000
     * @return int color
     */
    public static int parseColor(String color) {
        return Color.parseColor(color);
    }

    /** Another name of parseColorOrDefault. */
    public static int parseColor(String color, int defaultColor) {
        return parseColorOrDefault(color, defaultColor);
    }
    /**
     * 将十六进制颜色解析成rgb值
     * @param color String 形参数如：#FF0000
     * @return int[] rgb
     */
    public static int[] parseColorToRgb(String color) {
        // Unlike parseColorOrDefault, malformed input throws from Color.parseColor.
        return toRgbArray(parseColor(color));
    }

    /**
     * 将rgb转换为Color int
     * @param rgb 长度为3的数组，依次为r、g、b
     * @return Color int
     */
    public static int rgbToColor(int[] rgb) {
        return Color.rgb(rgb[0], rgb[1], rgb[2]);
    }

    /**
     * 返回指定透明度的颜色
     * @param color 原颜色
     * @param alpha 透明度，0~1
     * @return Color int
     */
    public static int withAlpha(int color, float alpha) {
        // alpha 0..1 is scaled to 0..255 and truncated, e.g. 0.5 gives 127 and 1.0 gives 255.
        return Color.argb((int) (alpha * 255) % 0x100, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * {6,8} also matches 7 hex digits, so isValidHex rejects that length separately.
     */
    private static final Pattern HEX_PATTERN = Pattern.compile("^#[0-9a-fA-F]{6,8}$");

    public static boolean isValidHex(String color){
        // Null or empty input is invalid.
        if(TextUtils.isEmpty(color)){
            return false;
        }
        //7位十六进制不是合法颜色
        if(color.length()==8){
            return false;
        }
        return HEX_PATTERN.matcher(color).find();
    }


}
