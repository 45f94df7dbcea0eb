package com.zaltatro.android.kuqun.kuqunchat.ktvchorus.presenter

import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.KtvChorusManager

object ClearChorusInfoAction : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        if (!result) {
            KtvChorusManager.getInstance().setChorusKey(null)
        }
    }
}
