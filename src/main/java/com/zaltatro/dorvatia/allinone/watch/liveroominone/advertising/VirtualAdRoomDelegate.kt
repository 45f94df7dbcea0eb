/*
 * Adapts a listener obtained from CoreProvider to the live-room media delegate base. Each
 * lifecycle and room callback is passed on to that listener. Because the listener is nullable,
 * every forward does nothing when the provider supplies none.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.advertising

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider
import com.zaltatro.dorvatia.allinone.adapter.liveroom.LiveRoomListener
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.media.ILiveRoomListEntity

class VirtualAdRoomDelegate(activity: Activity, host: LiveRoomHost) : ResettableMediaDelegate(activity, host), LiveRoomListener {
    /**
     * Created once per instance from the constructor's activity and host; nullable, hence the safe
     * calls in every override.
     */
    private val delegate = CoreProvider.getProvider().createLiveRoomListener(activity, host)

    override fun onDestroy2() {
        delegate?.onDestroy2()
    }

    override fun onStart() {
        delegate?.onStart()
    }

    override fun setPlayer(host: LiveRoomHost?) {
        delegate?.setPlayer(host)
    }

    override fun unbindView(view: View?) {
        delegate?.unbindView(view)
    }

    override fun onCreate(bundle: Bundle?) {
        delegate?.onCreate(bundle)
    }

    override fun onSaveState(bundle: Bundle?) {
        delegate?.onSaveState(bundle)
    }

    override fun bindView(view: View?) {
        // The base class is called first, then the wrapped listener; this is the only forwarding
        // override that also calls super.
        super.bindView(view)
        delegate?.bindView(view)
    }

    override fun onRoomChanged(entity: ILiveRoomListEntity?, roomId: Long, flag: Boolean) {
        delegate?.onRoomChanged(entity, roomId, flag)
    }

    override fun onStop() {
        delegate?.onStop()
    }

    override fun needsEventBus(): Boolean = false
}
