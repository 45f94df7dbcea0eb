/*
 * A bottom-anchored dialog that lists the fans groups of the current live room, lets the user pick
 * at most one, and sends a screen invite for that group. onCreateView reads the isStar argument
 * and builds the views. onViewCreated then fetches the room's group list into entities, which the
 * inner GroupAdapter shows under a header image and a tips row. Tapping a row flips that entity's
 * mSelected and reports it through SelectListener, which updates selectedEntity and clears the
 * other flags. The invite button sends selectedEntity's groupId. Selection lives both in each
 * entity's mSelected and in selectedEntity, and the two are kept in step. isStar turns off the
 * day/night text colouring.
 */
package com.zaltatro.dorvatia.allinone.watch.groupchat.fansgroup.invite

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager
import com.zaltatro.dorvatia.allinone.common.widget.design.BaseDialogFragment
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.watch.common.dialog.DialogSizeHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper
import com.zaltatro.dorvatia.groupchat.GroupChatApi
import com.zaltatro.dorvatia.groupchat.entity.FansGroupEntity

/**
 * 邀请弹窗
 */
class InviteDialog : BaseDialogFragment(), View.OnClickListener {

    private var closeButton: ImageView? = null
    private var titleView: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: GroupAdapter? = null
    private var inviteButton: TextView? = null

    /**
     * This is the group the invite button sends. When it is null, the button shows a toast instead
     * of calling the API.
     */
    private var selectedEntity: FansGroupEntity? = null

    /*** 此界面是否展示为明星 */
    private var isStar: Boolean = false

    private val layoutRes = AppResources.LayoutRes.fans_group_invite_dialog
    /**
     * This list instance is handed to GroupAdapter, so loadEntities must refill it in place for
     * the rows to see new data.
     */
    private val entities = mutableListOf<FansGroupEntity>()

    interface SelectListener {
        // The entity's mSelected has already been flipped by the row click before this is called,
        // so the handler reads it to choose between select and clear.
        fun onSelected(entity: FansGroupEntity?)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(layoutRes, container, false)
        // isStar is read before the views and rows are built, because the title, tips and row
        // colouring all check it.
        readArguments()
        initViews(view)
        return view
    }

    fun readArguments() {
        val bundle = arguments ?: return
        // With no arguments, or no such key, isStar stays false and day/night colouring applies.
        isStar = bundle.getBoolean("key_is_star", false)
    }

    /**
     * Each show starts with no selection. entities keeps its contents between shows of the same
     * instance, so every flag is reset here.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        selectedEntity = null
        entities.forEach {
            it.mSelected = false
        }
    }

    private fun initViews(view: View) {
        closeButton = view.findViewById(AppResources.IdRes.close_btn)
        titleView = view.findViewById(AppResources.IdRes.title_tv)

        recyclerView = view.findViewById(AppResources.IdRes.group_list)
        adapter = GroupAdapter(entities).apply {
            listener = object : SelectListener {
                override fun onSelected(entity: FansGroupEntity?) {
                    entity?.run {
                        // Tapping an unselected row flips it to true, records it and clears all
                        // others. Tapping the selected row again flips it to false and clears
                        // everything, leaving selectedEntity null.
                        if (entity.mSelected) {
                            selectedEntity = entity
                            onEntitySelected(entity)
                        } else {
                            // 没有选中，就清空选中
                            selectedEntity = null
                            clearAllSelections()
                        }
                    }
                }
            }
        }

        inviteButton = view.findViewById<TextView>(AppResources.IdRes.invite_btn)?.apply {
            setOnClickListener(this@InviteDialog)
        }

        recyclerView?.adapter = adapter
        recyclerView?.layoutManager = FixLinearLayoutManager(context, RecyclerView.VERTICAL, false)

        closeButton?.setOnClickListener(this)
    }

    private fun onEntitySelected(entity: FansGroupEntity?) {
        // 取消其他选择
        entities.forEach { item ->
            if (item != entity) {
                item.mSelected = false
            }
        }
        // A full refresh rebinds every visible row, and bind copies mSelected into each checkbox,
        // so other rows visibly uncheck.
        adapter?.notifyDataSetChanged()
    }

    private fun clearAllSelections() {
        // 取消当前选择
        entities.forEach { item ->
            item.mSelected = false
        }
        adapter?.notifyDataSetChanged()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadEntities()
    }

    private fun loadEntities() {
        titleView?.text = "公屏邀请"
        // For a star the title keeps the colour from the layout.
        if (!isStar) {
            if (NightModeManager.getInstance().isNightMode()) {
                context?.run {
                    val titleColor = resources.getColor(AppResources.ColorIds.title_text_night)
                    titleView?.setTextColor(titleColor)
                }
            } else {
                context?.run {
                    val titleColor = resources.getColor(AppResources.ColorIds.title_text_day)
                    titleView?.setTextColor(titleColor)
                }
            }
        }
        // The fetch is asynchronous. Only a non-null onDataParsed result replaces the list, so on
        // network error or failure the current rows stay.
        GroupChatApi.getFansGroupList(
            LiveRoomStateHelper.getRoomId(),
            object : NetworkCallbacks.ListCallback<FansGroupEntity>() {
                override fun onDataParsed(data: List<FansGroupEntity>?) {
                    if (data != null) {
                        entities.clear()
                        entities.addAll(data)
                        adapter?.notifyDataSetChanged()
                    }
                }

                override fun onNetworkError() {
                }

                override fun onFail(code: Int?, msg: String?) {
                }
            }
        )
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches neither branch and does nothing.
        val id = v?.id
        if (id == AppResources.IdRes.close_btn) {
            dismiss()
        } else if (id == AppResources.IdRes.invite_btn) {
            if (selectedEntity == null) {
                FxToast.showToast(context, "请选择所邀请的群聊")
            } else {
                GroupChatApi.inviteScreen(
                    selectedEntity!!.groupId,
                    object : NetworkCallbacks.BaseStringCallback() {
                        override fun onSuccess(response: String?) {
                            // If isHostInvalid() reports true, the callback returns before showing
                            // a toast or dismissing.
                            if (isHostInvalid()) return
                            FxToast.showToast(context, "邀请成功")
                            dismiss()
                        }

                        override fun onNetworkError() {
                            // A network error goes through onFail with code -1, so the user sees
                            // the same failure toast.
                            onFail(-1, "")
                        }

                        override fun onFail(code: Int?, msg: String?) {
                            if (isHostInvalid()) return
                            FxToast.showToast(context, "邀请失败")
                        }
                    }
                )
            }
        }
    }

    override fun onStart() {
        super.onStart()
        if (activity == null) {
            return
        }
        // This is the same window setup as the entry-conditions dialog: bottom gravity, full
        // window width, helper-given height, bottom animation and window background.
        dialog?.window.run {
            val params = this?.attributes
            params?.run {
                this.gravity = Gravity.BOTTOM
                this.width = DisplayUtils.getWindowWidth(activity)
                this.height = DialogSizeHelper.getDialogHeight()
            }
            this?.attributes = params

            this?.setWindowAnimations(AppResources.ResStyle.BottomDialogAnimation)
            this?.setBackgroundDrawableResource(AppResources.ColorIds.dialog_window_bg)
        }

        dialog?.setCanceledOnTouchOutside(true)

    }

    /**
     * This is an inner class so it can read the dialog's context and isStar. Positions 0 and 1 are
     * the header image and the tips row, and entities start at position 2. For example, with 3
     * groups there are 5 rows, and position 4 binds items[2].
     */
    inner class GroupAdapter(mDataList: List<FansGroupEntity>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val viewTypeHeader = 1
        private val viewTypeTips = 2
        private val viewTypeItem = 3

        var listener: SelectListener? = null
        /**
         * This holds the dialog's entities list itself, so clearing and refilling that list
         * changes what the adapter shows.
         */
        private var items: List<FansGroupEntity> = mDataList

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            if (viewType == viewTypeHeader) {
                val view = ImageView(context)
                // The header width is the screen width minus 30dp, and its height is 52% of the
                // width. For example, a 1080px screen at density 3 gives 1080 − 90 = 990px wide
                // and (990 × 0.52).toInt() = 514px high.
                val width = DisplayUtils.getScreenWidth(context) - DisplayUtils.dip2px(context, 30f)
                view.layoutParams = RecyclerView.LayoutParams(width, (width * 0.52f).toInt())
                    .apply {
                        topMargin = (DisplayUtils.dip2px(context, 10f)).toInt()
                        bottomMargin = (DisplayUtils.dip2px(context, 20f)).toInt()
                    }
                val d = SkinResourceManager.getInstance(context).getDrawable("fx_pub_img_card")
                // If the skin has no such drawable, the header stays blank.
                if (d != null) {
                    view.setImageDrawable(d)
                }
                return HeaderViewHolder(view)
            } else if (viewType == viewTypeTips) {
                val view = LayoutInflater
                    .from(context)
                    .inflate(AppResources.LayoutRes.fans_group_tips_layout, parent, false)
                val tipView =
                    view.findViewById<View>(AppResources.IdRes.select_tips_tv) as TextView?
                tipView?.text = "选择群聊"
                // The tips text uses the night colour or secondary_text only when isStar is false.
                // A star keeps the layout colour.
                if (!isStar) {
                    if (NightModeManager.getInstance().isNightMode()) {
                        val titleColor =
                            context?.resources?.getColor(AppResources.ColorIds.title_text_night)
                        titleColor?.also {
                            tipView?.setTextColor(it)
                        }
                    } else {
                        val titleColor =
                            context?.resources?.getColor(AppResources.ColorIds.secondary_text)
                        titleColor?.also {
                            tipView?.setTextColor(it)
                        }
                    }
                }
                return TipsViewHolder(view)
            } else {
                val view = LayoutInflater.from(parent.context)
                    .inflate(AppResources.LayoutRes.fans_group_invite_item, parent, false)
                return ItemViewHolder(view)
            }
        }

        override fun getItemCount(): Int {
            return items.size + 2
        }

        /**
         * The view type depends only on position, so the header and tips rows are always the first
         * two rows whatever the data.
         */
        override fun getItemViewType(position: Int): Int {
            if (position == 0) {
                return viewTypeHeader
            } else if (position == 1) {
                return viewTypeTips
            }
            return viewTypeItem
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Header and tips holders are fully set up in onCreateViewHolder. Only item rows need
            // binding, offset by the two fixed rows.
            if (holder is ItemViewHolder) {
                holder.bind(items[position - 2])
            }
        }

        inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        }

        inner class TipsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        }

        inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            private var entity: FansGroupEntity? = null
            private var checkBox: CheckBox? = null
            private var nameView: TextView? = null

            init {
                checkBox = itemView.findViewById(AppResources.IdRes.select_cb)
                // The checkbox does not take clicks itself, so the row's click listener is what
                // toggles it and updates the model.
                checkBox?.isClickable = false
                // The drawable is swapped on every change of checked state, whether it comes from
                // a tap or from bind.
                checkBox?.setOnCheckedChangeListener { buttonView, isChecked ->
                    updateButtonDrawable(buttonView)
                }
                nameView = itemView.findViewById(AppResources.IdRes.group_name_tv)
                itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        checkBox?.run {
                            // The order matters here: flip the box, copy the new state into the
                            // entity, then notify. The listener reads entity.mSelected to decide
                            // what to do.
                            isChecked = !isChecked
                            entity?.mSelected = isChecked
                            listener?.onSelected(entity)
                        }
                    }
                })
            }

            fun bind(data: FansGroupEntity) {
                // The bound entity is remembered so the row click knows which group it changes.
                entity = data
                // Setting checked from the model is how onEntitySelected's full refresh unchecks
                // the other rows.
                checkBox?.isChecked = data.mSelected
                nameView?.text = data.groupName

                // Group names are coloured by night mode only when isStar is false. The night and
                // day cases use different colour resources.
                if (!isStar) {
                    if (NightModeManager.getInstance().isNightMode()) {
                        val titleColor =
                            context?.resources?.getColor(AppResources.ColorIds.secondary_text)
                        titleColor?.also {
                            nameView?.setTextColor(it)
                        }
                    } else {
                        val titleColor =
                            context?.resources?.getColor(AppResources.ColorIds.primary_text_day)
                        titleColor?.also {
                            nameView?.setTextColor(it)
                        }
                    }
                }
            }

            /**
             * This shows the checked or unchecked drawable to match the box's current state.
             */
            private fun updateButtonDrawable(buttonView: CompoundButton?) {
                buttonView?.run {
                    if (this.isChecked) {
                        this.setButtonDrawable(AppResources.DrawableRes.checkbox_checked)
                    } else {
                        this.setButtonDrawable(AppResources.DrawableRes.checkbox_unchecked)
                    }
                }
            }
        }
    }

}
