/*
 * Holds a mutable snapshot of live-room state: live mode, room type, PK status and game status.
 * Its data-class toString doubles as a readable summary.
 */
package com.zaltatro.dorvatia.base.behavior

data class FALiveRoomBehaviorRecorder(
    var liveState: LiveState = LiveState.NORMAL,
    var liveRoomType: Int = -1,
    var pkStatus: PKState = PKState.NORMAL,
    var gameStatus: GameStatus = GameStatus.NORMAL
) {

    enum class LiveState {
        /**正常未进入房间的情况*/
        NORMAL,

        /**当前在普通直播状态*/
        MODE_IN_ROOM
    }

    enum class PKState {
        /**默认状态：未接收到任何信号*/
        NORMAL,

        /**当前在才艺pk*/
        ART,

        NOLINKS,

        /**当前在多人连麦状态*/
        MULTI
    }

    enum class GameStatus {
        /**默认状态：未接收到任何信号*/
        NORMAL,

        /**当前在杀龙*/
        KILL_DRAGON,

        /**当前在坦克大战*/
        TANK_PK
    }

    /**
     * Picks the field by the runtime enum type. Any other value, an Int room type included,
     * matches no branch and is ignored, so room type must be set directly.
     */
    fun update(value: Any) {
        when (value) {
            is LiveState -> liveState = value
            is PKState -> pkStatus = value
            is GameStatus -> gameStatus = value
        }
    }

}
