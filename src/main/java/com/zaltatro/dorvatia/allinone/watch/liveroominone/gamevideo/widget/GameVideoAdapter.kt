/*
 * Shows video entries in a RecyclerView list where at most one entry is marked selected through
 * its _isSelect flag. Tapping a row selects that position on every entity, refreshes the whole
 * list and reports a click event. Binding a selected row shows its playing label and calls the
 * listener, so selection reaches the listener during binding rather than from the click itself.
 * Each holder keeps the listener it had when it was created, so setListener must be called before
 * holders are created.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.gamevideo.widget

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.common.utils.ViewLazyUtils.Companion.lazyView
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamevideo.GameVideoProtocolManager.VideoEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamevideo.GameVideoTracker

/**
 * 视频列表adapter
 */
class GameVideoAdapter : AdapterListeners<VideoEntity>() {

    /**
     * Each holder copies this value when it is created, so a later setListener call does not reach
     * holders that already exist.
     */
    private var listener: OnVideoSelectListener? = null

    interface OnVideoSelectListener {
        fun onVideoSelected(videoEntity: VideoEntity)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createVideoViewHolder(parent, viewType);
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast assumes every holder came from createVideoViewHolder.
        bindVideoViewHolder(holder as VideoViewHolder, position);
    }

    fun setListener(listener: OnVideoSelectListener?) {
        this.listener = listener
    }

    fun createVideoViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        // Inflating with a null parent means the layout_* attributes on the item's root are not
        // applied.
        val rootView = LayoutInflater.from(parent.context).inflate(AppResources.LayoutRes.game_video_list_item, null, false)
        return VideoViewHolder(rootView, listener).also { holder ->
            rootView.setOnClickListener {
                // 设置选中项
                val position = holder.adapterPosition
                // adapterPosition is negative when the holder has no current position, and
                // selectItem ignores negative positions.
                selectItem(position)
                // bind stores the bound entity in the tag, so the click event is reported with the
                // entity that row currently shows.
                val item = rootView.tag
                if (item is VideoEntity) {
                    GameVideoTracker.reporter.onEvent(
                            rootView.context,
                            "fx_game_vediofloating_video_click", item
                    )
                }
            }

        }
    }

    fun bindVideoViewHolder(holder: VideoViewHolder, position: Int) {
        // The cast assumes the adapter holds only VideoEntity items.
        holder.bind(getItem(position) as VideoEntity)
    }

    /**
     * 设置选中
     */
    fun selectItem(position: Int) {
        // A negative position would clear every selection, so it returns early instead.
        if (position < 0) {
            return
        }
        val videos = this.dataList
        if (!CollectionUtils.isEmpty(videos)) {
            var index = 0
            // The index also counts null entries, so it stays in step with adapter positions: for
            // [A, null, C] and position 2, C is selected and A is cleared.
            for (video in videos) {
                if (video != null) {
                    video._isSelect = index == position
                }
                index++
            }
            // A full refresh rebinds the previously selected row so its playing label hides, and
            // rebinds the new row so the listener fires.
            notifyDataSetChanged()
        }
    }


    class VideoViewHolder(itemView: View, private val listener: OnVideoSelectListener?) : AdapterListeners.BaseRecyclerViewHolder<VideoEntity>(itemView) {

        /**
         * Each view is looked up the first time it is used.
         */
        private val coverRl: RelativeLayout by lazyView(this.itemView, AppResources.IdRes.game_video_cover_layout)
        private val coverImg: ImageView by lazyView(this.itemView, AppResources.IdRes.game_video_cover_img)
        private val newIconImg: TextView by lazyView(this.itemView, AppResources.IdRes.game_video_new_icon)
        private val typeTv: TextView by lazyView(this.itemView, AppResources.IdRes.game_video_type_tv)
        private val playingLayout: LinearLayout by lazyView(this.itemView, AppResources.IdRes.game_video_playing_layout)
        private val playingIv: ImageView by lazyView(this.itemView, AppResources.IdRes.game_video_playing_iv)
        private val playingTv: TextView by lazyView(this.itemView, AppResources.IdRes.game_video_playing_tv)

        override fun bind(item: VideoEntity?) {
            if (item == null) {
                return
            }
            val context = this.itemView.context
            // The click handler reads this tag.
            this.itemView.tag = item
            // INVISIBLE keeps the label's space, so row height does not change with selection.
            playingLayout.visibility =  if (item._isSelect) View.VISIBLE else View.INVISIBLE
            // Status 1 shows the generating text without the icon, and any other status shows the
            // playing text.
            if (item.status == 1) {
                playingIv.visibility = View.GONE
                playingTv.text = "视频生成中..."
            } else {
                playingIv.visibility = View.VISIBLE
                playingTv.text = "视频播放中"
            }
            if (item._isSelect) {
                // This runs on every bind of the selected row, including after scrolling or
                // refreshing, so the listener can receive the same entity more than once.
                listener?.onVideoSelected(item)
            }
            // 设置背景封面
            ImageLoader.with2(context)
                    .buildRequest(item.imageUrl)
                    .placeholder(AppResources.ColorIds.game_video_cover_default)
                    .loadRequest(coverImg)

            // The badge shows only when isNew is exactly 1.
            if (item.isNew == 1) {
                newIconImg.visibility = View.VISIBLE
            } else {
                newIconImg.visibility = View.GONE
            }

            // A null or empty title hides the label.
            if (!TextUtils.isEmpty(item.recordTitle)) {
                typeTv.text = item.recordTitle
                typeTv.visibility = View.VISIBLE
            } else {
                typeTv.visibility = View.GONE
            }
        }

    }

}
