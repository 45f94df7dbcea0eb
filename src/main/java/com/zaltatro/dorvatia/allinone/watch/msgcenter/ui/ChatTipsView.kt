/*
 * Shows a horizontal list of suggested reply tips in a chat. The list is inflated lazily from the
 * bound view the first time tips arrive. Tapping a tip sends it through the chat host and removes
 * it from the list. When four or fewer tips remain, another batch is requested. Empty or failed
 * responses are reported to an optional listener, and non-empty responses are dropped while the
 * chat contract has status 1 or 2.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.ui

import android.app.Activity
import android.view.View
import android.view.ViewStub
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.TagAdapter
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ChatTipsEntity
import com.zaltatro.dorvatia.allinone.watch.msgcenter.service.ContractApi

class ChatTipsView(
    activity: Activity?,
    chatTab: ChatHost,
) : BaseChatPresenter(activity, chatTab) {

    private var bodyView: View? = null

    private var inputField: EditText? = null

    private var tipsList: RecyclerView? = null

    private var adapter: TagAdapter? = null

    /**
     * Used only for the refill threshold: 16 / 4 = 4 remaining tips.
     */
    private val maxCount = 16

    /**
     * Set only once a body view exists, so ensureList keeps trying on each call until bindView has
     * supplied one.
     */
    private var inflated = false

    private var requesting = false

    private var listener: OnTipsEmptyListener? = null

    override fun bindView(view: View?) {
        super.bindView(view)
        // A null view leaves the previously bound body in place.
        if (view != null) {
            bodyView = view
        }
    }

    private fun ensureList() {
        if (inflated) return
        bodyView?.let { body ->

            // Inflate the list from its stub the first time, otherwise use the already inflated list
            val stub = body.findViewById<ViewStub?>(AppResources.ResourceIds.IdRes.Bq)
            // A missing stub means it was already inflated, so the list is looked up by its own
            // id.
            tipsList = if (stub != null) stub.inflate() as RecyclerView else body.findViewById(AppResources.ResourceIds.IdRes.Br)
            inputField = body.findViewById(AppResources.ResourceIds.IdRes.Ti)
            val context = body.context
            tipsList?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = TagAdapter(context, chatHost!!.isHalfPageMode()).apply {
                tipsList?.adapter = this
                setOnItemClickListener(object : AdapterListeners.OnItemClickListener {
                    override fun onItemClick(view: View?, index: Int) {
                        if (!isActivityUnavailable()) {
                            // The tip is sent only when the input field was found. The text goes
                            // through the host, not into the field.
                            inputField?.let { removeTip(index) }
                        }
                    }
                })
            }
            tipsList?.apply {
                visibility = View.VISIBLE
                (activity as? BaseUIActivity)?.addSlidingIgnoredGlobalRectView(this)
                chatHost?.scrollToTop()
            }
            inflated = true
        }
    }

    private fun removeTip(index: Int) {
        adapter?.let {
            val tip = it.getItem(index) as String?
            chatHost?.let { tab ->
                if (!tip.isNullOrEmpty()) {
                    tab.sendText(tip)

                    it.removeItem(index)
                    it.notifyItemRemoved(index)
                    // Rebinds the rows that moved up, so later clicks pass current indexes to
                    // removeTip.
                    it.notifyItemRangeChanged(index, it.itemCount - index)
                    // Fetch more tips once a quarter or less of them remain
                    if (it.getRawItemCount() <= maxCount / 4) {

                        // With five tips left, one tap leaves four, and 4 <= 4 triggers a load.
                        // The requesting flag stops repeated taps from firing extra requests.
                        loadTips()
                    }
                }
            }
        }
    }

    private fun showTips(list: List<String>) {
        // Called before setData, so the first batch of tips creates the list. Before bindView the
        // adapter is null and the tips are dropped.
        ensureList()
        adapter?.setData(list)
    }

    fun loadTips() {
        if (requesting) return
        requesting = true
        ContractApi.requestTips(activity7.javaClass, object : NetworkCallbacks.ObjectCallback<ChatTipsEntity>() {
            override fun onSuccess(d: ChatTipsEntity?) {
                handleTips(d)
            }

            private fun handleTips(entity: ChatTipsEntity?) {
                if (isActivityUnavailable()) return
                if (entity != null && !entity.tips.isNullOrEmpty()) {
                    val contract = chatHost?.getContract()
                    // For contract status 1 or 2 the tips are discarded and the empty listener is
                    // not called either.
                    if (contract != null && (contract.status == 1 || contract.status == 2)) {
                        return
                    }
                    showTips(entity.tips)
                    return
                }
                // Reached for a null response or an empty tips list.
                listener?.onTipsEmpty()
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
                if (isActivityUnavailable()) return
                listener?.onTipsEmpty()
            }

            override fun onNetworkError() {
                if (isActivityUnavailable()) return
                listener?.onTipsEmpty()
            }

            override fun onFinish() {
                // Clears the guard once the request ends, so loadTips can run again.
                requesting = false
            }
        })
    }

    fun setListVisible(visible: Boolean) {
        tipsList?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setListener(onTipsEmptyListener: OnTipsEmptyListener?) {
        listener = onTipsEmptyListener
    }

    interface OnTipsEmptyListener {

        fun onTipsEmpty()

    }

}
