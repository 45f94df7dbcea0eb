package com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.fansplate;

import android.view.View;

/**
 * Click on a fans plate (the fans-team nameplate drawn by PlateSpanBuilder) shown in a chat line.
 */
public interface PlateClickListener {

    void onClick(View view);
}
