/*
 * Interface that supplies the star, name and avatar views through three getters.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.callback

import android.view.View

interface StarViews {
    fun getStarView(): View
    fun getNameView(): View
    fun getAvatarView(): View
}
