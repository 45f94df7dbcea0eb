/*
 * Shows a grid of mic layouts that is fetched from the network and returned to the caller through
 * an event bus. onViewCreated reads the room id and the video-party flag from the hosting
 * activity's intent, builds a MicTypeListPanel around the inflated view, attaches a three-column
 * grid with a MicLayoutAdapter, and calls load(true). The panel's requestData hook calls
 * loadMicTypes, which picks a protocol by video mode and copies the results into micLayoutVos.
 * That one list backs both the adapter and the panel's empty check. Every network callback skips
 * UI work once the activity is gone or finishing.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.common.base.page.PageInfoAnnotation
import com.zaltatro.dorvatia.allinone.adapter.AdapterRegistry
import com.zaltatro.dorvatia.allinone.res.ResourceIds
import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment2
import com.zaltatro.dorvatia.allinone.common.ui.DelayedPanelBase
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.PartyRoomInfoEntity
import com.zaltatro.dorvatia.allinone.watch.partyroom.adapter.MicLayoutAdapter
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrMicLayoutEvent
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomDelegate
import com.zaltatro.dorvatia.allinone.watch.partyroom.protocol.PartyProtocolFactory

/**
 * Full-screen list of mic layouts in a grid. Tapping one posts PrMicLayoutEvent and then
 * backs out of the screen.
 */
@PageInfoAnnotation(id = 615917345)
class PartyMicTypeListFragment : BaseFragment2() {
    /**
     * Filled lazily by obtainPartyHelper; while the registry returns null, each call asks it
     * again.
     */
    private var partyHelper: PartyRoomDelegate? = null
    private var recyclerView: RecyclerView? = null
    private var micTypePanel: MicTypeListPanel? = null
    private var micTypeAdapter: MicLayoutAdapter? = null
    /**
     * Stays 0 when the intent lacks "key_room_id"; it is the first argument of the page request.
     */
    private var roomId: Int = 0
    private var isVideoParty: Boolean = false
    private var cachedViews: HashMap<Int, View>? = null
    /**
     * Shared by the adapter and MicTypeListPanel.isDataEmpty; each successful load replaces its
     * contents.
     */
    private val micLayoutVos: ArrayList<PartyRoomInfoEntity.MicLayoutVo> = ArrayList()

    /**
     * The protocol is chosen in video mode when either the intent flag or the static cache reports
     * a video party.
     */
    private fun isVideoPartyOrLive() = isVideoParty || LiveRoomInOneStaticCache.isVideoPartyRoom()

    /**
     * A detached fragment has a null activity and counts as finishing, so late callbacks are
     * dropped.
     */
    private fun isActivityFinishing() = activity?.isFinishing ?: true

    private fun obtainPartyHelper(): PartyRoomDelegate? {
        if (this.partyHelper == null) {
            this.partyHelper = AdapterRegistry.getInstance().getPartyRoomHelper()
        }
        return this.partyHelper
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return View.inflate(getContext(), ResourceIds.LayoutRes.party_mic_type_list_fragment, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read before load(true) further down, so requestData sees the real room id; missing
        // extras leave 0 and false.
        getActivity()!!.getIntent()?.let {
            this.roomId = it.getIntExtra("key_room_id", 0)
            this.isVideoParty = it.getBooleanExtra("key_is_video_party", false)
        }
        // Push the title bar below the status bar.
        (view.findViewById<View>(ResourceIds.IdRes.party_mic_type_title_layout).getLayoutParams() as ViewGroup.MarginLayoutParams).topMargin = DisplayUtils.getStatusBarHeight(getActivity())
        this@PartyMicTypeListFragment.micTypePanel = MicTypeListPanel(getActivity())
        this@PartyMicTypeListFragment.micTypePanel?.attachView(view)
        this@PartyMicTypeListFragment.micTypePanel?.getStatusHelper()?.setCategoryCIconRes(obtainPartyHelper()!!.getCategoryCIconRes())
        this@PartyMicTypeListFragment.recyclerView = this@PartyMicTypeListFragment.micTypePanel?.getListView() as RecyclerView?
        this@PartyMicTypeListFragment.micTypeAdapter = MicLayoutAdapter(getActivity()!!)
        this@PartyMicTypeListFragment.micTypeAdapter?.setOnItemClickListener(object : AdapterListeners.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // The item is read at tap time. The event is posted before leaving the screen, so
                // subscribers get the choice while this screen is still open.
                val vo = this@PartyMicTypeListFragment.micTypeAdapter?.getItem(position)
                EventBus2.getInstance().post(PrMicLayoutEvent(vo))
                this@PartyMicTypeListFragment.getActivity()?.onBackPressed()
            }
        })
        val manager = FixGridLayoutManager(getActivity(), 3, 1, false)
        manager.setLogTag("PartyMicTypeListFragment")
        this@PartyMicTypeListFragment.recyclerView?.setLayoutManager(manager)
        this@PartyMicTypeListFragment.recyclerView?.setAdapter(this@PartyMicTypeListFragment.micTypeAdapter)
        // Runs after the layout manager and adapter are attached, so the first results already
        // have a grid to fill.
        this@PartyMicTypeListFragment.micTypePanel?.load(true)
        view.findViewById<View>(ResourceIds.IdRes.party_mic_type_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                this@PartyMicTypeListFragment.activity!!.onBackPressed()
            }

        })
    }

    /**
     * i1 receives roomId. Nothing is requested when panel is null, which happens if micTypePanel
     * was never set.
     */
    private fun loadMicTypes(i1: Int, panel: MicTypeListPanel?) {
        if (panel != null) {
            PartyProtocolFactory.getProtocol(isVideoPartyOrLive()).requestPartyIntActionPageH(i1, object : NetworkCallbacks.ListCallback<PartyRoomInfoEntity.MicLayoutVo>() {
                // The empty branch drops a failure that arrives while the activity is finishing;
                // otherwise the failure goes to the panel together with the callback's cache flag.
                private fun showFailure(code: Int, message: String) {
                    if (this@PartyMicTypeListFragment.isActivityFinishing()) {
                    } else {
                        panel.onLoadFail(this.isFromCache(), code, message)
                    }
                }

                override fun onFail(integer: Int?, s: String?) {
                    // A null message is passed on as an empty string.
                    showFailure(integer!!, s ?: "")
                }

                override fun onDataParsed(list: List<PartyRoomInfoEntity.MicLayoutVo>) {
                    if (this@PartyMicTypeListFragment.isActivityFinishing()) {
                        return
                    }
                    // Clearing first makes a repeated request (for example a refresh) replace the
                    // list instead of appending to it.
                    this@PartyMicTypeListFragment.micLayoutVos.clear()
                    this@PartyMicTypeListFragment.micLayoutVos.addAll(list)
                    this@PartyMicTypeListFragment.micTypeAdapter?.setData(this@PartyMicTypeListFragment.micLayoutVos)
                    // Reported after setData, so the panel's isDataEmpty check already sees the
                    // new items.
                    panel.onLoadSuccess(this.isFromCache(), this.getLastUpdateTime())
                }

                override fun onNetworkError() {
                    if (this@PartyMicTypeListFragment.isActivityFinishing()) {
                        return
                    }
                    panel.onLoadNetworkError()
                }
            }, this.getActivity()?.javaClass)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    public fun clearViewCache() {
        cachedViews?.clear()
    }

    /**
     * Declared inner so it can read micLayoutVos, roomId and micTypePanel on the fragment.
     */
    inner class MicTypeListPanel(activity: Activity?) : DelayedPanelBase(activity, true, true) {

        override fun isDataEmpty(): Boolean {
            return this@PartyMicTypeListFragment.micLayoutVos.isEmpty()
        }

        /**
         * isRefresh is not used: a first load and a refresh send the same request.
         */
        override fun requestData(isRefresh: Boolean) {
            this@PartyMicTypeListFragment.loadMicTypes(this@PartyMicTypeListFragment.roomId, this@PartyMicTypeListFragment.micTypePanel)
        }

    }

    companion object {
    }
}
