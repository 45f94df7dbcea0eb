package com.zaltatro.android.kuqun.kuqunchat.ktvchorus

import android.app.Activity
import android.view.View
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.entity.KuqunChorusResult
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.entity.YsChorusSongScoreResult
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.result2.ChorusLyricInfo
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.view.ChorusPanelViewListener
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.view.ChorusSeatsLayout
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.YsKtvBaseSongInfo
import com.zaltatro.android.kuqun.socket.socket.proto.SocketMessage
import org.json.JSONException

interface ChorusContract {

    interface ChorusViewCallback {
    /**
    * 判断麦位是否在线
    */
        fun isMicOn():Boolean

        fun getActivity(): Activity
        fun getCurrentState(): Int

        fun onStart()

        fun showChorusInfo(songId:Long, songName:String, chorusId:String, nickName:String)

        fun showChorusResult(result: KuqunChorusResult)

        fun showScore(score: YsChorusSongScoreResult)

        fun showLyric(lyricInfo: ChorusLyricInfo)

        fun dismissPanel()

        fun setSeatState(onSeat: Boolean, seat:Long)

        fun setCountdown(countdown: Long)

        fun setPlaying(isPlaying:Boolean)

        fun onStop()

        fun onResume()

        fun onPause()

        fun release()

        fun onSeatCountChanged(count:Int)

        fun refresh()

        fun getSeatsLayout(): ChorusSeatsLayout

        fun showToast(msg:String)

        fun setPlayStatus(status:Int)
        fun onReset()


        fun getPanelView(): View
        fun setMicVolume(volume:Float)


        fun updateTime(time:Long)

        fun setDuration(duration:Long)

        fun setMicEnabled(enable: Boolean)


        /**
        * 设置点播或者退出队列
        * @param songId
         * @param isOrder
        */
        fun setSongSelected(songId: String, isOrder: Boolean)

        fun setPosition(position:Long)

        //设置歌曲信息
        fun showSongInfo(songId: Long, songName: String)


        fun isShowing(): Boolean
        fun showError(msg:String)

        fun setLoading(isLoading:Boolean)
        fun showSongList(list: ArrayList<YsKtvBaseSongInfo>)

        fun setPanelListener(chorusPanelViewListener: ChorusPanelViewListener)
    }


    interface ChorusPresenterCallback {
        fun onFinish2();

        fun onChorusId(chorusId: String?)

        fun onSocketMessage(socketMsg: SocketMessage?)

        fun onSongOrdered(index: Int, song: YsKtvBaseSongInfo, oldId: Int)

        fun onChorusJoined(type:Int, song:Long, success:Boolean, orderId:String?)

        fun onSongPlayed(songId:Long, nickName:String?)

        fun onMicChanged(state: Boolean)

        fun onSongStatus(status:Int)

        fun onRetry()

        fun runOnSeat(curSeat: Int, runnable: Runnable)
        fun onCountdownTick(index: Int, countdown: Long)

        fun onCancel()

        fun onSeatJoin(index:Int)
        fun onSeatToggle(index:Int, state:Boolean)

        fun onDestroy()

        fun onSeatLeave(seat: Int)

        @Throws(JSONException::class)
        fun onSeatKick(id: Int)

        fun onSeatChanged(seat: Int)

        fun onSeatSelected(seat: Int)
    }


}
