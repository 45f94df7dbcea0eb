/*
 * Hosts one live room page inside the main frame: it builds a MainLiveRoomDataStore from the
 * fragment arguments and enters the room when the page becomes visible or its tab is selected.
 * Entering attaches a MainLiveDelegate to the delegate manager, registers an app-state listener
 * and starts cover playback through a lazily created MainLiveCoverPlayerDelegate, and leaving
 * reverses those steps. The roomEntered flag makes enter and exit idempotent, so repeated
 * visibility or tab callbacks never attach or register twice. Handler messages and follow-change
 * events reach the live delegate through handleMessage.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zaltatro.common.DisplayUtil
import com.zaltatro.common.base.page.PageInfoAnnotation
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.lifecycle.AppStateListener
import com.zaltatro.dorvatia.allinone.common.lifecycle.LifeCycleManager
import com.zaltatro.dorvatia.allinone.common.view.corner.CornerView
import com.zaltatro.dorvatia.allinone.watch.follow.FollowChangeEvent
import com.zaltatro.dorvatia.modul.mainframe.MainLiveRoomDataStore
import com.zaltatro.dorvatia.modul.mainframe.delegate.MainLiveCoverPlayerDelegate
import com.zaltatro.dorvatia.modul.mainframe.delegate.MainLiveDelegate

@PageInfoAnnotation(id = 745956835)
class LiveRoomFragment : BaseMainFrameFragment(), Handler.Callback {
    companion object
    
    private var dataStore: MainLiveRoomDataStore? = null
    private var liveRoomDelegate: MainLiveDelegate? = null
    
    private var playerDelegate: MainLiveCoverPlayerDelegate? = null

    /**
     * Suffixed with pageIndex in onCreate so log lines from several instances of this page can be
     * told apart.
     */
    private var tag: String? = "MainLiveRoomFragment"
    
    private var roomEntered: Boolean = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tag += pageIndex
        AppLog.debug(tag, "onCreate ")
        initDataStore()
    }
    
    private fun initDataStore() {
        dataStore = MainLiveRoomDataStore(arguments)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        AppLog.debug(tag, "onCreateView ")
        val view = inflater.inflate(R.layout.main_live_room_fragment, container, false)
        val fxMainLiveRoomContainer = view.findViewById<CornerView>(R.id.fx_main_live_room_container)
        fxMainLiveRoomContainer.setCornerRadius(DisplayUtil.dpToPx(10f))
        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppLog.debug(tag, "onViewCreated ")
        setupViews()
    }

    private fun setupViews() {
    }

    fun onVisibleChanged(isVisible: Boolean) {
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        AppLog.debug(tag, "setUserVisibleHint $isVisibleToUser")
    }

    /**
     * Only a visible page plays. On the first resume it enters the room; after that the room is
     * already entered, so only loadRoom runs to start playback again.
     */
    override fun onResume() {
        super.onResume()
        Log.d(tag, "onResume: $visible $userVisibleHint")
        if (visible) {
            if (!roomEntered) {
                enterRoom()
            } else {
                loadRoom()
            }
        }
    }

    override fun setTabSelected(selected: Boolean) {
        isParentVisible
        // Returns early when selected already equals visible, so repeated callbacks with the same
        // selection trigger no enter, exit, onResume or onHide.
        if (selected == visible) {
            return
        }
        Log.d(tag, "onTabFocusChange: $selected")
        super.setTabSelected(selected)
        if (selected) {
            enterRoom()
        } else {
            exitRoom()
        }
        // Runs after enter or exit, so on selection the delegate just created by attachDelegate
        // gets onResume, and on deselection the delegate that exitRoom already stopped gets
        // onHide.
        liveRoomDelegate?.let {
            if (selected) {
                it.onResume()
            } else {
                it.onHide()
            }
        }
    }

    /**
     * A what of 1 tears the room down. Every message, whatever its what, is also passed to the
     * live delegate and then to the base class, whose result is returned.
     */
    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            1 -> {
                exitRoom()
            }
        }
        liveRoomDelegate?.handleMessage(msg)
        return super.handleMessage(msg)
    }

    private fun enterRoom() {
        if (roomEntered) {
            return
        }
        AppLog.debug(tag, "enterRoom ")
        roomEntered = true
        attachDelegate()
        registerLifeCallback()
        loadRoom()
    }

    /**
     * Stops the live delegate and playback, destroys and clears every delegate in the manager, and
     * unregisters lifeCallback so it no longer reacts while the room is not entered.
     */
    private fun exitRoom() {
        if (!roomEntered) {
            return
        }
        AppLog.debug(tag, "exitRoom ")
        roomEntered = false
        liveRoomDelegate?.stop()
        stopPlayer()
        delegateManager?.let {
            it.dispatchDestroy()
            it.clearDelegates()
        }
        LifeCycleManager.getInstance().removeAppStateListener(lifeCallback)
    }

    /**
     * The player delegate is bound to the destroyed view, so it is released and dropped; the next
     * loadRoom builds a new one against the new view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        AppLog.debug(tag, "onDestroyView ")
        exitRoom()
        playerDelegate?.releaseStream()
        playerDelegate = null
    }

    private val isDelegateAttached: Boolean
        get() = liveRoomDelegate?.let { delegateManager.containsDelegate(it) } ?: false

    private fun attachDelegate() {
        if (isDelegateAttached) {
            return
        }
        // Nothing is attached without a view or a data store. exitRoom destroys the delegate, so a
        // new one, bound to the current view, is created on every enter.
        val root = view ?: return
        val dataStore = dataStore ?: return
        liveRoomDelegate = MainLiveDelegate(mActivity as Activity, this, root, dataStore)
        addDelegate(liveRoomDelegate)
        liveRoomDelegate?.start()
    }

    /**
     * When the app becomes active with a different activity on top, playback stops. Activities
     * whose simple name contains "Dialog" are exempt, so a dialog-styled screen over this one
     * leaves the stream running.
     */
    private val lifeCallback = object : AppStateListener() {
        override fun onActivityActive() {
            super.onActivityActive()
            val topActivity = DorvatiaRouter.getTopActivity()
            val className = topActivity?.javaClass?.simpleName
            AppLog.debug(tag, "lifeCallback onResume $className")
            if (className != null && DorvatiaRouter.getTopActivity() != activity && !className.contains("Dialog")) {
                stopPlayer()
            }
        }
    }

    private fun registerLifeCallback() {
        LifeCycleManager.getInstance().addAppStateListener(lifeCallback)
    }

    /**
     * The player delegate is created on the first call and bound to the current view, and every
     * call starts playback for the data store's roomId. Callers that pass no argument also
     * register the network listener.
     */
    fun loadRoom(forceLoadRoomListBg: Boolean = false) {
        val item = dataStore ?: return
        if (playerDelegate == null) {
            playerDelegate =
                MainLiveCoverPlayerDelegate(activity as Activity?, this, item)
            playerDelegate?.bindView(view)
        }
        playerDelegate?.run {
            startPlayback(item.roomId)
        }
        if (!forceLoadRoomListBg) {
            playerDelegate?.registerNetworkListener()
        }
    }

    fun stopPlayer() {
        playerDelegate?.run {
            stopPlayback()
        }
    }
    
    /**
     * Acts only when the event's user is this room's user and that user's follow status differs
     * from the event action. It then builds a message with what 2, the action in obj and arg1 1,
     * and runs it synchronously through handleMessage so the live delegate sees it.
     */
    fun onEventMainThread(followChangeEvent: FollowChangeEvent?) {
        if (followChangeEvent == null) {
            return
        }
        val userId = followChangeEvent.userId
        if (dataStore != null && userId == dataStore!!.userId) {
            if ((dataStore == null || dataStore!!.followStatus() != followChangeEvent.action)) {
                val msg = Message.obtain()
                msg.what = 2
                msg.obj = followChangeEvent.action
                msg.arg1 = 1
                handleMessage(msg)
            }
        }
    }
}
