/*
 * A click listener that does nothing.
 */
package com.zaltatro.dorvatia.allinone.watch.floating.bussiness;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
    }
}
