package com.zaltatro.android.kuqun.kuqunchat.delegate.exit

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.android.kuqun.kuqunchat.delegate.exit.KuqunExitRoomHelper.ExitTipsItem
import com.zaltatro.android.kuqun.kuqunchat.delegate.exit.adapter.ExitTipsAdapter
import com.zaltatro.android.kuqun.kuqunchat.widget.FixedLinearLayoutManager
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.dorvatia.allinone.base.famp.ui.popup.PopupHelper

class ExitTipsPopup(private val fragment: KuQunChatFragment) : PopupWindow.OnDismissListener {
    interface ExitTipsListener {
        fun onTipsItemSelected(tipsItem: ExitTipsItem)
        fun onDismissed()
    }

    private val popupView = LayoutInflater.from(fragment.context).inflate(KuqunResources.LayoutRes.exit_tips_popup, null)
    private var recyclerView: RecyclerView? = null
    private val mItemList by lazy { arrayListOf<ExitTipsItem>() }
    var listener: ExitTipsListener? = null

    private var adapter: ExitTipsAdapter? = null

    private var popup: PopupHelper? = null

    init {
        popupView?.let {
            recyclerView = it.findViewById(KuqunResources.IdRes.exit_tips_list)
            initRecyclerView()
            initPopup()
        }
    }

    fun dismiss() {
        popup?.dismiss()
    }

    private fun initPopup() {
        popup = PopupHelper.create(fragment.context)
            .setContentView(this.popupView)
            .setWidth(SystemUtils.dpToPx(fragment.context, 120f))
            .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
            .setOnDismissListener(this)
            .build()
    }

    private fun initRecyclerView() {
        adapter = ExitTipsAdapter(fragment.context!!)
        adapter!!.setListener(object : KuqunExitRoomHelper.TipsItemListener {
            override fun onTipsItemClick(v: View, tipsItem: ExitTipsItem) {
                popup?.dismiss()
                listener?.onTipsItemSelected(tipsItem)
            }
        })
        recyclerView?.let {
            val layoutManager: RecyclerView.LayoutManager = FixedLinearLayoutManager(
                fragment.context, RecyclerView.VERTICAL, false
            )
            it.layoutManager = layoutManager
            it.adapter = adapter
        }
    }

    override fun onDismiss() {
        listener?.onDismissed()
    }
}
