/*
 * Backs a RecyclerView list of junk private-message rows. The owning screen pushes rows in with
 * replaceData or appendData, each row is inflated from one item layout and filled by its holder,
 * and tapping a row opens a private chat for that row's message. The inherited items collection is
 * read by position during binding and in the click handler, so every change to it is followed by
 * notifyDataSetChanged.
 */
package com.zaltatro.dorvatia.allinone.watch.privateChatSetting.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.watch.msgcenter.navigation.ChatNavigator
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.JunkMsgBoxUIEntity

/**
 * 垃圾私信盒子列表的适配器
 */

class JunkMsgBoxAdapter(val context: Context) : AdapterListeners<JunkMsgBoxUIEntity>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterListeners.BaseRecyclerViewHolder<JunkMsgBoxUIEntity> {
        // Inflated with attachToRoot false so RecyclerView itself attaches the row view to the
        // parent.
        return MsgBoxViewHolder(LayoutInflater.from(context).inflate(
                AppResources.LayoutRes.junk_msg_box_item, parent, false))
    }

    /**
     * The superclass binding runs first; the cast holds because onCreateViewHolder here returns
     * only MsgBoxViewHolder.
     */
    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        (holder as AdapterListeners.BaseRecyclerViewHolder<JunkMsgBoxUIEntity>).bind(items[position])
    }

    fun setEditMode(editMode: Boolean) {

    }

    /**
     * Discards all current rows and shows exactly the given ones, then redraws the whole list.
     */
    fun replaceData(items: List<JunkMsgBoxUIEntity>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * Adds rows after the existing ones without removing any, e.g. 20 shown plus a page of 20
     * gives 40 rows.
     */
    fun appendData(items: List<JunkMsgBoxUIEntity>) {
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * Redraws all rows without touching items, which picks up changes made to the existing
     * entities in place.
     */
    fun refresh() {
        notifyDataSetChanged()
    }

    private inner class MsgBoxViewHolder(itemView: View) : AdapterListeners.BaseRecyclerViewHolder<JunkMsgBoxUIEntity>(itemView) {

        private val avatarView = itemView.findViewById<ImageView>(AppResources.IdRes.iv_avatar)
        private val contentView = itemView.findViewById<TextView>(AppResources.IdRes.tv_content)
        private val nicknameView = itemView.findViewById<TextView>(AppResources.IdRes.tv_nickname)
        private val dateView = itemView.findViewById<TextView>(AppResources.IdRes.tv_date)

        init {
            itemView.setOnClickListener {
                // adapterPosition is negative when the holder has no current position, and the
                // upper bound covers a list that shrank since layout.
                if (adapterPosition >= 0 && adapterPosition < items.size) {
                    val msgEntity = items[adapterPosition].msgEntity
                    // Rows without a message entity ignore taps.
                    if (msgEntity != null) {
                        ChatNavigator.openPrivateChat(context, 10, msgEntity.uid, msgEntity)
                    }
                }
            }
        }

        override fun bind(entity: JunkMsgBoxUIEntity?) {
            if (entity != null) {
                // Loads the avatar with corners rounded by 29 dp converted to pixels, showing the
                // default avatar until the image arrives.
                ImageLoader.with(context)
                        .buildRequest(entity.avatar)
                        .roundedCorners(DisplayUtils.dip2px(context.applicationContext, 29f))
                        .placeholder(AppResources.DrawableRes.default_avatar)
                        .into(avatarView)

                nicknameView.text = entity.nickName
                dateView.text = entity.date

                contentView.text = entity.msgContent

                // 图片和语音消息显示占位文字
                val msgEntity = entity.msgEntity
                if (msgEntity != null) {
                    // Types 2 and 4 replace the text with a placeholder; type 0 and any other type
                    // keep the msgContent set above.
                    when (msgEntity.msgtype) {
                        0 -> contentView.text = entity.msgContent
                        2 -> contentView.text = "[图片]"
                        4 -> contentView.text = "[语音]"
                    }
                }
            }
        }
    }
}
