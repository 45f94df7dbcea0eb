/*
 * A RecyclerView adapter that shows a list of function entries, each inflated from the function
 * item layout and bound by a MainFuncViewHolder. The activity, fragment and the enabled flag given
 * at construction go to every holder, and the flag arrives there as fromMain. One MineEntryHandler
 * is built per adapter and shared by all holders it creates, so every row's click goes to the same
 * handler instance. Rows only change when setFuncs replaces the backing list.
 */
package com.zaltatro.dorvatia.modul.mainframe.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.common.base.BaseActivity
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment
import com.zaltatro.dorvatia.resource.ResourceIds
import com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder.MainFuncViewHolder
import com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder.MineEntryHandler
import com.zaltatro.dorvatia.modul.mine.viewmodel.FuncBean

class MainFuncAdapter(
    private val activity: BaseActivity,
    private val baseFragment: BaseFragment,
    private val enabled: Boolean
) : RecyclerView.Adapter<MainFuncViewHolder>() {
    private val funcs: MutableList<FuncBean> = ArrayList()
    /**
     * Created once with the adapter and handed to each new holder, so replacing it after holders
     * exist does not reach them.
     */
    val clickHandler: MineEntryHandler = MineEntryHandler(activity, baseFragment)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainFuncViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            ResourceIds.LayoutIds.funcItem,
            parent,
            false
        )
        // The shared click handler is assigned right after construction, before any bind sets up
        // the row's click listener.
        return MainFuncViewHolder(view, activity, baseFragment, enabled)
            .apply { this.clickHandler = this@MainFuncAdapter.clickHandler }
    }

    override fun onBindViewHolder(holder: MainFuncViewHolder, position: Int) {
        holder.bindItem(funcs[position], position)
    }

    override fun getItemCount(): Int = funcs.size

    /**
     * A null or empty list leaves the current rows on screen, and a list equal to the current one
     * (by equals) is ignored, so no refresh is triggered.
     */
    fun setFuncs(list: List<FuncBean>?) {
        if (list != null && list != funcs && list.isNotEmpty()) {
            funcs.clear()
            funcs.addAll(list)
            // Rebinds every row, since the contents were swapped wholesale.
            notifyDataSetChanged()
        }
    }
}
