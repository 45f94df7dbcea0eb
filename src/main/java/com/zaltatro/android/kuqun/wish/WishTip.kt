/*
 * Holds the tip string that WishInfoView loads as its icon, empty until set.
 */
package com.zaltatro.android.kuqun.wish

/**
 * 群心愿tip数据
 */
class WishTip {

    private var tip: String? = ""


    fun setTip(tip: String?) {
        this.tip = tip
    }

    fun getTip(): String? = tip
}
