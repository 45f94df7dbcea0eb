/*
 * Shows a short row of song cards in a RecyclerView, each with a cover, name, price or singer,
 * sung count, chorus button and order button. Songs arrive through updateSongs, which replaces the
 * list and redraws, and getItemCount caps how many appear based on the star-playing state held by
 * JoyMenuStarPlayingManager. SongViewHolder binds one SongEntity per card, picks day or night
 * colors from NightModeManager, and forwards taps to the SongActionListener set on the adapter.
 * Because the holder is an inner class, it reads the adapter's current listener and showSinger
 * when it binds or when a tap happens.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.adapter

import android.app.Activity
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.common.DisplayUtil
import com.zaltatro.common.Stroke
import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.common.widget.roundedimageview.RoundedImageView
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.helper.ChorusHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity.JoyMenuStarPlayingEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.helper.JoyMenuStarPlayingManager
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.work.SongEntity

class JoyMenuSongAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Kept from the constructor and used only to inflate item layouts.
     */
    private val context: Context
    private val songs = ArrayList<SongEntity>()
    /**
     * The cap on visible cards; getItemCount rewrites it on every call, so the starting value of 2
     * only lasts until the first count.
     */
    private var spanCount = 2
    /**
     * Null until setOnSongActionListener is called; every tap goes through a safe call, so taps
     * before then do nothing.
     */
    private var listener: SongActionListener? = null
    /**
     * Read only inside bind, so a change shows only on cards bound afterwards, because setting it
     * triggers no notify.
     */
    var showSinger: Boolean = false

    init {
        this.context = context
    }

    fun setOnSongActionListener(listener: SongActionListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.joy_menu_song_item_layout, parent, false)
        return SongViewHolder(view)
    }

    /**
     * Has a side effect: it recomputes spanCount from the star-playing manager on every call, so
     * the count can change between layout passes without updateSongs. Example: with five songs and
     * neither a star-playing list nor a current entry, the count is min(5, 3) = 3; if either is
     * present, it is min(5, 2) = 2.
     */
    override fun getItemCount(): Int {
        val starPlayingList: Collection<JoyMenuStarPlayingEntity>? =
            JoyMenuStarPlayingManager.instance.getStarPlayingList()
        // Without any star-playing entry, up to three songs are shown instead of two
        spanCount = if ((starPlayingList == null || starPlayingList.isEmpty()) && JoyMenuStarPlayingManager.instance.getCurrentStarPlaying() == null) {
            3
        } else {
            2
        }
        return Math.min(songs.size, spanCount)
    }

    fun updateSongs(list: List<SongEntity>?) {
        // A null or empty list is ignored, so the previous songs stay on screen rather than the
        // row clearing.
        if (list.isNullOrEmpty()) {
            return
        }
        songs.clear()
        songs.addAll(list)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Beyond this guard, position is always below songs.size because getItemCount takes the
        // minimum with it.
        if (songs.isEmpty()) {
            return
        }
        if (holder is SongViewHolder) {
            holder.bind(songs[position], position)
        }
    }

    private inner class SongViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        private val cover: RoundedImageView?
        private val songName: TextView?
        private val price: TextView?
        private val singCount: TextView?
        private val chorusView: TextView?
        private val actionView: TextView?

        init {
            // Any lookup gives null if the layout lacks that id, which is why every later use of
            // these views is a safe call.
            cover = itemView.findViewById<RoundedImageView?>(R.id.song_cover)
            songName = itemView.findViewById<TextView?>(R.id.song_name)
            price = itemView.findViewById<TextView?>(R.id.song_price)
            singCount = itemView.findViewById<TextView?>(R.id.song_sing_count)
            chorusView = itemView.findViewById<TextView?>(R.id.chorus_button)
            actionView = itemView.findViewById<TextView?>(R.id.action_button)
            if (cover != null) {
                cover.setRoundEnabled(true)
            }
        }

        fun bind(song: SongEntity?, position: Int) {
            // With a null song nothing is rebound, so a recycled card would keep the content it
            // showed before.
            if (song == null) return

            ImageLoader.with2(itemView.context)
                .buildRequest(ImageUrlHelper.fullUrl(song.albumCoverUrl))
                .placeholder(R.drawable.song_cover_placeholder)
                .into(cover)

            songName?.setText(if (TextUtils.isEmpty(song.songName)) "未知歌曲" else song.songName)
            songName?.setTextColor(itemView.getContext().getResources().getColor(
                if (NightModeManager.getInstance().isNightMode()) R.color.night_primary_text else R.color.day_primary_text
            ))
            // A zero or negative price shows the free label; otherwise the number gets the
            // currency suffix, for example 30 becomes "30星币".
            price?.setText(if (song.songPrice <= 0) "免费点歌" else song.songPrice.toString() + "星币")
            // Negative counts are clamped to 0 before display.
            val count = if (song.singCount <= 0) 0 else song.singCount
            singCount?.setText("已唱" + count + "次")

            // 设置价格、已唱文字颜色
            price?.setTextColor(itemView.getContext().getResources().getColor(
                if (NightModeManager.getInstance().isNightMode()) R.color.night_accent else R.color.day_secondary_text
            ))
            singCount?.setTextColor(itemView.getContext().getResources().getColor(
                if (NightModeManager.getInstance().isNightMode()) R.color.night_accent else R.color.day_secondary_text
            ))

            // Replaces the price text set above with the singer's name and hides the sung count.
            if (showSinger) {
                price?.setText(song.singerName)
                singCount?.setVisibility(View.GONE)
            }

            // Reset first because holders are recycled; without it, a card reused from a
            // chorus-capable song would keep its selected state.
            chorusView?.setSelected(false)
            chorusView?.setVisibility(View.GONE)
            // The button shows only when the chorus menu is allowed and the chorus state for the
            // current room id is on.
            if (ChorusHelper.canShowChorusMenuStrict(chorusView?.getContext()) && ChorusHelper.getChorusState(LiveRoomInOneStaticCache.getRoomId3())) {
                chorusView?.setVisibility(View.VISIBLE)
                // A canChorus of "1", in any letter case, marks the button selected at full
                // opacity; any other value leaves it unselected at 0.3 alpha, but it stays visible
                // and tappable.
                if ("1".equals(song.canChorus, ignoreCase = true)) {
                    chorusView?.setSelected(true)
                    chorusView?.setAlpha(1.0f)
                } else {
                    chorusView?.setAlpha(0.3f)
                }
            }

            //合唱按钮背景和描边
            val chorusBg = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null)
            chorusBg.setCornerRadius(DisplayUtil.dpToPx(14f))
            //合唱按钮描边
            val chorusStroke = Stroke(0.5f, if (NightModeManager.getInstance().isNightMode()) R.color.night_accent else R.color.day_chorus_stroke)
            // The 0.5 dp width is converted to pixels and truncated to an int, and the dash width
            // and gap are converted as well.
            chorusBg.setStroke(
                DisplayUtil.dpToPx(chorusStroke.width)
                    .toInt(), chorusStroke.color3, DisplayUtil.dpToPx(chorusStroke.dashWidth),
                DisplayUtil.dpToPx(chorusStroke.dashGap)
            )
            chorusView?.setBackground(chorusBg)
            // 设置合唱文字颜色
            chorusView?.setTextColor(itemView.getResources().getColor(
                if (NightModeManager.getInstance().isNightMode()) R.color.night_chorus_text else R.color.day_primary_text
            ))
            chorusView?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Selection doubles as the support flag: only a selected button forwards to
                    // onChorus, and otherwise a toast is shown with a duration argument of 1.
                    if (chorusView?.isSelected() == true) {
                        listener?.onChorus(song)
                    } else {
                        FxToast.showText(chorusView?.getContext(), "该歌曲未支持合唱，敬请期待", 1)
                    }
                }
            })

            // 演唱按钮背景
            val mSingStar = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null)
            mSingStar.setCornerRadius(DisplayUtil.dpToPx(14f))
            mSingStar.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT)
            // These two hex strings are parsed with DisplayUtil.parseColor and set as a
            // left-to-right gradient; a new drawable is built on every bind.
            val colors: Array<kotlin.String?> = arrayOf<kotlin.String?>("#FF7099", "#FF1B66")
            val intColors: MutableCollection<kotlin.Int> = ArrayList<Int>(2)
            for (i in 0..1) {
                intColors.add(DisplayUtil.parseColor(colors[i]))
            }
            mSingStar.setColors((intColors.toIntArray()))
            actionView?.setBackground(mSingStar)
            val isMine = false
            actionView?.text = if (isMine) "演唱" else "点歌"
            actionView?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (isMine) {
                        if (MobileLiveStaticCache.isTaskPkSpecial()) {
                            FxToast.showInActivity(
                                actionView?.getContext() as Activity?,
                                R.string.sing_unavailable_tip,
                                1
                            )
                        } else {
                            listener?.onSing(song)
                        }
                    } else {
                        listener?.onOrder(song)
                    }
                }
            })

            // A tap on the whole card goes to onItemClick, separate from the two button taps.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    listener?.onItemClick(song)
                }
            })
        }
    }

    /**
     * Callbacks the host implements; each one receives the SongEntity bound to the tapped card.
     */
    interface SongActionListener {
        fun onOrder(song: SongEntity)
        fun onSing(song: SongEntity)
        fun onChorus(song: SongEntity)
        fun onItemClick(song: SongEntity)
    }
}
