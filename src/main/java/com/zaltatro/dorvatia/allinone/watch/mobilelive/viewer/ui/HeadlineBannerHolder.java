package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.widget.TextView;

/**
 * The title bar's headline banner (BaseTitleBarDelegate): its countdown text, whether it shows the
 * "occupy the headline" form, and whether it is shrunk to the compact form that shows only the
 * count. Nothing creates the banner yet.
 */
public class HeadlineBannerHolder {
    public TextView countdownText;
    public boolean occupyMode;
    public boolean compactMode;
}
