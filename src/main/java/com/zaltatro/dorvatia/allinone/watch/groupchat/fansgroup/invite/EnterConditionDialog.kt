/*
 * A bottom-anchored dialog that shows the group's entry conditions as a vertical list.
 * onCreateView inflates the layout and wires the views, and the adapter is built over the dialog's
 * own conditions list. onViewCreated then refills that list from GroupConfigManager and colours
 * the title and tip for day or night mode. onStart sizes and places the window. Because the
 * adapter and the dialog share one list, refilling it in place and notifying is enough to update
 * the rows.
 */
package com.zaltatro.dorvatia.allinone.watch.groupchat.fansgroup.invite

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager
import com.zaltatro.dorvatia.allinone.common.widget.design.BaseDialogFragment
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.watch.common.dialog.DialogSizeHelper
import com.zaltatro.dorvatia.allinone.watch.groupchat.fansgroup.adapter.EnterConditionAdapter
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager
import com.zaltatro.dorvatia.groupchat.GroupConfigManager
import com.zaltatro.dorvatia.groupchat.entity.FansGroupEntity

class EnterConditionDialog : BaseDialogFragment(), View.OnClickListener {

    private var closeButton: ImageView? = null
    private var titleView: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: EnterConditionAdapter? = null

    private var emptyView: View? = null
    private var tipView: TextView? = null

    private val layoutRes = AppResources.LayoutRes.fans_group_enter_condition_dialog
    /**
     * The adapter is built over this same list instance, so loadConditions refills it in place
     * rather than handing the adapter a new list.
     */
    private val conditions = mutableListOf<FansGroupEntity.EnterCondition>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(layoutRes, container, false)
        // initViews runs here, before onViewCreated, so titleView, tipView and adapter are already
        // set when loadConditions uses them.
        initViews(view)
        return view
    }

    private fun initViews(view: View) {
        closeButton = view.findViewById(AppResources.IdRes.close_btn)
        titleView = view.findViewById(AppResources.IdRes.title_tv)

        recyclerView = view.findViewById(AppResources.IdRes.condition_list)
        adapter = EnterConditionAdapter(conditions)


        recyclerView?.adapter = adapter
        recyclerView?.layoutManager = FixLinearLayoutManager(context, RecyclerView.VERTICAL, false)

        closeButton?.setOnClickListener(this)

        emptyView = view.findViewById(AppResources.IdRes.empty_view)
        tipView = view.findViewById(AppResources.IdRes.condition_tips_tv)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loading waits until the view exists because it writes to the views found in initViews.
        loadConditions()
    }

    private fun loadConditions() {
        titleView?.text = "入群条件"
        val list = GroupConfigManager.getInstance().getEnterConditions()
        // A null result leaves whatever the list already held and sends no notify. An empty list
        // clears the rows.
        if (list != null) {
            conditions.clear()
            conditions.addAll(list)
            adapter?.notifyDataSetChanged()
        }
        // Title and tip always get the same colour, picked by night mode. context?.run skips the
        // colouring when the fragment has no context.
        if (NightModeManager.getInstance().isNightMode()) {
            context?.run {
                val titleColor = resources.getColor(AppResources.ColorIds.title_text_night)
                titleView?.setTextColor(titleColor)
                tipView?.setTextColor(titleColor)
            }
        } else {
            context?.run {
                val titleColor = resources.getColor(AppResources.ColorIds.title_text_day)
                titleView?.setTextColor(titleColor)
                tipView?.setTextColor(titleColor)
            }
        }
    }

    override fun onClick(v: View?) {
        v?.run {
            // Only the close button registers this listener, so any other id is ignored.
            if (this.id == AppResources.IdRes.close_btn) {
                dismiss()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        if (activity == null) {
            return
        }
        // The window is nullable inside run, so each access uses ?. and a missing window changes
        // nothing. The edited attributes are assigned back so the bottom gravity, full window
        // width and helper-given height take effect.
        dialog?.window.run {
            val params = this?.attributes
            params?.gravity = Gravity.BOTTOM
            params?.width = DisplayUtils.getWindowWidth(activity)
            params?.height = DialogSizeHelper.getDialogHeight()
            this?.attributes = params

            this?.setWindowAnimations(AppResources.ResStyle.BottomDialogAnimation)
            this?.setBackgroundDrawableResource(AppResources.ColorIds.dialog_window_bg)
        }

        // Tapping outside the dialog also dismisses it, in addition to the close button.
        dialog?.setCanceledOnTouchOutside(true)
    }
}
