package com.zaltatro.android.kuqun.kuqunchat.ktvchorus.presenter

import com.zaltatro.android.kuqun.player.PlayerCommander

class PlayerSeekRunnable(private val position: Int):Runnable {
    override fun run() {
        PlayerCommander.sendChorusOrder(position)
    }
}
