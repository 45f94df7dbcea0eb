/*
 * Shows a dialog listing invite options for a group chat, where the user ticks one or more options
 * and sends one invite request for them. show() stores the group state, clears earlier selections,
 * builds the views and dialog on the first call only, then reloads the shared config list and
 * opens the dialog. Row taps in GroupInviteAdapter flip each config's mSelected flag and report it
 * through OnInviteSelectListener, which keeps selectedConfigs in step and turns the invite button
 * on or off. The invite button sends the selected types through GroupChatApi and closes the dialog
 * on success.
 */
package com.zaltatro.dorvatia.allinone.watch.groupchat

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback
import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.groupchat.GroupConfigManager
import com.zaltatro.dorvatia.groupchat.GroupChatApi
import com.zaltatro.dorvatia.groupchat.setting.entity.GroupDetailEntity
import org.json.JSONArray

class GroupInviteDialog {
    private var adapter: GroupInviteAdapter? = null
    private var closeButton: ImageView? = null
    /**
     * The adapter holds this same list object, so clearing and refilling it in show() changes what
     * the adapter displays without building a new adapter.
     */
    private var configs: MutableList<GroupConfigManager.GroupInviteConfig> = mutableListOf()
    private var context: Context? = null
    private var dialog: Dialog? = null
    private var groupId: Long = 0
    private var groupDetail: GroupDetailEntity? = null
    private var inviteButton: TextView? = null
    private var inviteView: View? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Filled only by the select listener: a config is added when its row is ticked and removed
     * when it is unticked.
     */
    private val selectedConfigs: MutableList<GroupConfigManager.GroupInviteConfig> = mutableListOf()

    fun show(context: Context?, groupDetail: GroupDetailEntity, groupId: Long, configs: List<GroupConfigManager.GroupInviteConfig>) {
        // On a null context or an empty list nothing is shown and the stored state stays as it
        // was.
        if (context == null || configs.isEmpty()) return

        this.context = context
        this.groupId = groupId
        this.groupDetail = groupDetail
        // Clears mSelected on the caller's config objects before they are copied in, so each
        // opening starts with no rows ticked and the button disabled.
        resetSelection(configs)

        // The views and the dialog are built once and reused on later calls
        if (this.dialog == null || this.inviteView == null) {
            val inflate = LayoutInflater.from(context).inflate(R.layout.group_invite_dialog, null as ViewGroup?)
            this.inviteView = inflate

            val rv = inviteView?.findViewById<RecyclerView>(R.id.group_invite_list)
            this.recyclerView = rv
            rv?.layoutManager = FixLinearLayoutManager(context, 1, false)

            val adapter = GroupInviteAdapter(this.configs)
            this.adapter = adapter
            adapter.listener = object : OnInviteSelectListener {
                override fun onSelected(config: GroupConfigManager.GroupInviteConfig?) {
                    if (config != null) {
                        if (config.mSelected) {
                            selectedConfigs.add(config)
                        } else {
                            selectedConfigs.remove(config)
                        }
                        setInviteEnabled(selectedConfigs.isNotEmpty())
                    }
                }
            }
            recyclerView?.adapter = adapter

            val close = inviteView?.findViewById<ImageView>(R.id.group_invite_close)
            this.closeButton = close
            close?.setOnClickListener {
                dialog?.dismiss()
            }

            val invite = inviteView?.findViewById<TextView>(R.id.group_invite_confirm)
            this.inviteButton = invite
            invite?.setOnClickListener {
                // The listener is set only on the first call and so captures the first context;
                // reading this.context first picks up the context given to the latest show().
                val ctx = this.context ?: context
                val sb = StringBuilder()
                val jsonArray = JSONArray()
                val size = selectedConfigs.size
                // Builds the same types twice: as a JSON array for the request and as a
                // comma-joined string for statistics, e.g. types 2 then 5 give [2,5] and "2,5".
                for (i in 0 until size) {
                    val group = selectedConfigs[i]
                    jsonArray.put(group.type)
                    if (i != 0) {
                        sb.append(",")
                    }
                    sb.append(group.type)
                }
                val detail = this.groupDetail
                if (detail != null) {
                    StatisticsEvents.onEvent(ctx, "fx_fansgroup_quickinvite_click", sb.toString(), this.groupId.toString(), detail.kugouId.toString())
                }
                // The dialog is dismissed only on success; on failure it stays open with the
                // selection kept so the user can try again.
                GroupChatApi.inviteSpecialFans(this.groupId, jsonArray, object : BaseStringCallback() {
                    override fun onSuccess(t: String?) {
                        FxToast.showText(ctx, "邀请成功")
                        dialog?.dismiss()
                    }

                    override fun onFail(code: Int?, message: String?) {
                        FxToast.showText(ctx, "邀请失败")
                    }

                    // A network error reuses the failure branch with code -1.
                    override fun onNetworkError() {
                        onFail(-1, "")
                    }
                })
            }

            this.dialog = createDialog(context, this.inviteView, DisplayUtils.dp2px(context, 275.0f), DisplayUtils.dp2px(context, 301.0f), 17, R.style.dialog_theme)
        }

        // Runs after resetSelection, so the rows bound by notifyDataSetChanged all show as
        // unchecked.
        this.configs.clear()
        this.configs.addAll(configs)
        this.adapter?.notifyDataSetChanged()
        this.dialog?.show()
        // Called after the dialog is shown so the button's state matches the selection that was
        // just cleared.
        setInviteEnabled(this.selectedConfigs.isNotEmpty())
        StatisticsEvents.onEvent(context, "fx_fansgroup_quickinvite_show", "", this.groupId.toString(), groupDetail.kugouId.toString())
    }

    /**
     * Null items are skipped instead of failing.
     */
    private fun resetSelection(configs: List<GroupConfigManager.GroupInviteConfig>?) {
        selectedConfigs.clear()
        if (configs != null) {
            for (config in configs) {
                if (config != null) {
                    config.mSelected = false
                }
            }
        }
    }

    /**
     * Turning off both clickable and enabled stops taps, and alpha 0.5 shows the button as greyed
     * out.
     */
    private fun setInviteEnabled(isEnable: Boolean) {
        inviteButton?.isClickable = isEnable
        inviteButton?.isEnabled = isEnable
        if (isEnable) {
            inviteButton?.alpha = 1f
        } else {
            inviteButton?.alpha = 0.5f
        }
    }

    /**
     * width and height are pixel values and go straight into the window layout params; a null view
     * leaves the dialog with no content.
     */
    protected fun createDialog(context: Context, view: View?, width: Int, height: Int, gravity: Int, style: Int): Dialog {
        val myDlg = Dialog(context, style)
        myDlg.setCanceledOnTouchOutside(true)
        if (view != null) {
            myDlg.setContentView(view)
        }
        val window = myDlg.window
        val lp = window?.attributes
        lp?.gravity = gravity
        lp?.width = width
        lp?.height = height
        window?.attributes = lp
        return myDlg
    }

    /**
     * configs is not copied, so the item count and rows follow later changes to the list passed
     * in.
     */
    inner class GroupInviteAdapter(private val configs: List<GroupConfigManager.GroupInviteConfig>) : RecyclerView.Adapter<GroupInviteAdapter.InviteViewHolder>() {
        var listener: OnInviteSelectListener? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InviteViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.group_invite_select_item, parent, false)
            return InviteViewHolder(view)
        }

        override fun onBindViewHolder(holder: InviteViewHolder, position: Int) {
            holder.bind(configs[position])
        }

        override fun getItemCount(): Int {
            return configs.size
        }

        inner class InviteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private var config: GroupConfigManager.GroupInviteConfig? = null
            private var checkBox: CheckBox? = null
            private var descView: TextView? = null

            init {
                checkBox = itemView.findViewById(R.id.group_invite_item_check)
                // The box cannot be tapped by itself; only a tap on the whole row changes it, so
                // every change goes through the row handler that updates mSelected and the
                // listener.
                checkBox?.isClickable = false
                checkBox?.setOnCheckedChangeListener { buttonView, isChecked ->
                    handleCheckChanged(buttonView)
                }
                descView = itemView.findViewById(R.id.group_invite_item_desc)
                // Order matters: the box flips first, its new state is written to mSelected, and
                // only then is the listener told, since the listener reads mSelected to decide
                // whether to add or remove.
                itemView.setOnClickListener {
                    val box = checkBox
                    if (box != null) {
                        box.isChecked = !box.isChecked
                        config?.mSelected = box.isChecked
                        listener?.onSelected(config)
                    }
                }
            }

            /**
             * Setting isChecked here can fire the checked-change handler, which is how a recycled
             * row gets the right drawable.
             */
            fun bind(newConfig: GroupConfigManager.GroupInviteConfig) {
                this.config = newConfig
                checkBox?.isChecked = newConfig.mSelected
                descView?.text = newConfig.desc
            }

            /**
             * Only swaps the check drawable; the selection state itself is kept in the config's
             * mSelected.
             */
            private fun handleCheckChanged(buttonView: CompoundButton?) {
                if (buttonView != null) {
                    if (buttonView.isChecked) {
                        buttonView.setButtonDrawable(R.drawable.group_invite_checked)
                    } else {
                        buttonView.setButtonDrawable(R.drawable.group_invite_unchecked)
                    }
                }
            }
        }
    }

    /**
     * Called after a row's mSelected has been updated; the config may be null if a row is tapped
     * before bind() has run.
     */
    interface OnInviteSelectListener {
        fun onSelected(config: GroupConfigManager.GroupInviteConfig?)
    }
}
