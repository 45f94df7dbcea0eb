package com.zaltatro.android.kuqun.kuqunchat.ktvchorus.presenter

import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.YsKtvChorusManager

object ClearChorusInfoAction : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        if (!result) {
            YsKtvChorusManager.getInstance().setChorusKey(null)
        }
    }
}
