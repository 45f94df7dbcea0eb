/*
 * Single-method callback receiving a clicked View and an integer.
 */
package com.zaltatro.dorvatia.modul.livehall.helper;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int i);
}
