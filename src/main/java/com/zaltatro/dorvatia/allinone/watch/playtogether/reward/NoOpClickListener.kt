/*
 * A stateless click listener whose onClick does nothing, so a click on the view it is attached to
 * has no effect.
 */
package com.zaltatro.dorvatia.allinone.watch.playtogether.reward

import android.view.View

internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        // Do nothing
    }
}
