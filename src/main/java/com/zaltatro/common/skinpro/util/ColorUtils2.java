/*
 * Color helpers that rebuild an ARGB int with a new or scaled alpha, or parse a color string with
 * a fallback.
 */
package com.zaltatro.common.skinpro.util;

import android.graphics.Color;

public class ColorUtils2 {

    public static int withAlphaFraction(int baseColor, float alpha) {
        // Maps the fraction to an int and keeps the low byte: 0.5 gives 127, 1.0 gives 255, and
        // 1.2 gives 306 % 256 = 50.
        int alpha2 = (int) (alpha * 255f) % 256;
        int red = Color.red(baseColor);
        int green = Color.green(baseColor);
        int blue = Color.blue(baseColor);
        return Color.argb(alpha2, red, green, blue);
    }

    public static int scaleAlpha(int baseColor,float alphaScale){
        // Multiplies the existing alpha and truncates: alpha 200 scaled by 0.5 gives 100.
        int alpha=(int)(Color.alpha(baseColor)*alphaScale);
        int red = Color.red(baseColor);
        int green = Color.green(baseColor);
        int blue = Color.blue(baseColor);
        return Color.argb(alpha, red, green, blue);
    }

    public static int parseColorOr(String colorStr,int defColor){
        // Any exception thrown by the parse, such as one for an unrecognized format, returns
        // defColor instead.
        try{
            return Color.parseColor(colorStr);
        }catch (Exception e){
            return defColor;
        }
    }

}
