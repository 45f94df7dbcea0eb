package com.zaltatro.android.kuqun.kuqunchat.acrossbattle.tip

/**
 * The across-battle tip of the chat screen: BattlePresenter shows it while a battle is active and
 * hides it when the battle ends.
 */
interface BattleTipCallback {
    fun show()

    fun hide()
}
