/*
 * Loads the bold DIN typeface from the app's assets once, on the first getInstance call, and hands
 * that same Typeface to every later caller.
 */
package com.zaltatro.android.kuqun;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

/**
 * 字体以DIN-Bold为主
 */
public class KuqunFontHolder {

    private static volatile KuqunFontHolder instance = null;

    public static KuqunFontHolder getInstance(Context context) {
        if (instance == null) {
            synchronized (KuqunFontHolder.class) {
                if (instance == null) {
                    instance = new KuqunFontHolder(context);
                }
            }
        }
        return instance;
    }

    private Typeface typeface;

    private KuqunFontHolder(Context context) {
        // Using the application context keeps the process-wide singleton from holding an Activity,
        // and any context passed to later getInstance calls is ignored.
        AssetManager assets = context.getApplicationContext().getAssets();
        typeface = Typeface.createFromAsset(assets, "fonts/DIN-Bold.otf");
    }

    public Typeface getTypeface() {
        return typeface;
    }
}
