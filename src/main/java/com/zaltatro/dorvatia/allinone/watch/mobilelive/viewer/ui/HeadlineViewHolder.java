package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.widget.TextView;

/**
 * The views of the title bar's headline card (BaseTitleBarDelegate) that its countdown writes:
 * the countdown text and the name line. Nothing creates the card yet.
 */
public class HeadlineViewHolder {
    public TextView countdownText;
    public TextView nameText;
}
