// Stand-in for uuzuche lib_zxing (com.uuzuche.lib_zxing.activity.ZXingLibrary): records the screen metrics the scanner view uses.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;
import android.util.DisplayMetrics;

public class ZXingLibrary {
    public static float density;
    public static int screenWidthDip;
    public static int screenHeightDip;

    public static void initDisplayOpinion(Context context) {
        if (context == null) {
            return;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.density;
        screenWidthDip = (int) (dm.widthPixels / dm.density);
        screenHeightDip = (int) (dm.heightPixels / dm.density);
    }
}
