/*
 * Shows a single card for the current star-playing entry from JoyMenuStarPlayingManager, under a
 * header inflated into the container. The constructor only looks up views and makes the cover
 * oval. bind fills the header title, cover, disc background and song texts from the entry, then
 * applies night or day colours to the title, card and texts, and gives the tag a two-colour
 * gradient. Tapping the card sends two fixed messages to mediaHandler and does nothing else.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.holder

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.common.DisplayUtil
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.MessageUtils
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager
import com.zaltatro.dorvatia.allinone.common.widget.MarqueeTextView
import com.zaltatro.common.widget.roundedimageview.RoundedImageView
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity.JoyMenuGroupNewEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.helper.JoyMenuStarPlayingManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost

class JoyMenuStarPlayingViewHolder constructor(itemView: View, private val mediaHandler: LiveRoomHost?) :
    RecyclerView.ViewHolder(itemView) {
    private var container: LinearLayout? = null
    private var title: TextView? = null
    private var backgroundView: View? = null
    private var cardLayout: RelativeLayout? = null
    private var coverImage: RoundedImageView? = null
    private var cdView: View? = null
    private var songTitle: MarqueeTextView? = null
    private var subTitle: MarqueeTextView? = null
    private var tagText: TextView? = null

    init {

        container = itemView.findViewById(AppResources.IdRes.bkD)
        // Inflated without a parent and then added to container, so the header title lives inside
        // container.
        val v = LayoutInflater.from(itemView.context)
            .inflate(AppResources.LayoutRes.sS, null, false)
        title = v?.findViewById(AppResources.IdRes.bjZ)
        container?.addView(v)
        backgroundView = itemView.findViewById(AppResources.IdRes.zk)
        cardLayout = itemView.findViewById(AppResources.IdRes.bjX)
        coverImage = itemView.findViewById(AppResources.IdRes.bku)
        cdView = itemView.findViewById(AppResources.IdRes.bjW)
        songTitle = itemView.findViewById(AppResources.IdRes.bkx)
        subTitle = itemView.findViewById(AppResources.IdRes.bkw)
        tagText = itemView.findViewById(AppResources.IdRes.bkv)
        // Set once here, so every cover that bind loads into this view is drawn as an oval.
        coverImage?.setOval(true)
    }
    fun bind(mJoyMenuGroupEntity: JoyMenuGroupNewEntity) {
        title?.text = (if (TextUtils.isEmpty(mJoyMenuGroupEntity.title)) "主打歌" else mJoyMenuGroupEntity.title)
        // Set again on each bind; setOnClickListener replaces the previous listener rather than
        // adding another.
        cardLayout?.setOnClickListener(View.OnClickListener { onCardClick() })
        tagText?.visibility = View.VISIBLE
        val starPlayingEntity = JoyMenuStarPlayingManager.instance.getCurrentStarPlaying()
        // With no current entry, the cover, disc and song texts are left untouched; only the
        // header title, colours and tag are set.
        if (starPlayingEntity != null) {
            val cdDrawable: Drawable?
            if (!TextUtils.isEmpty(starPlayingEntity.coverUrl)) {
                coverImage?.let {

                    ImageLoader.with(itemView.context)
                        .load(starPlayingEntity.coverUrl)
                        .placeholder(AppResources.DrawableRes.Gu)
                        .into(it)
                }
                // Drawables are looked up by name through the skin manager, choosing the dark or
                // light name from the night-mode state.
                cdDrawable = SkinResourceManager.getInstance(itemView.context)
                    .getDrawable(if (NightModeManager.getInstance().isNightMode()) "fa_titlesong_cd_dark" else "fa_titlesong_cd_light")
            } else {
                cdDrawable = SkinResourceManager.getInstance(itemView.context)
                    .getDrawable(if (NightModeManager.getInstance().isNightMode()) "fa_titlesong_cd_default_dark" else "fa_titlesong_cd_default_light")
            }
            // A null lookup keeps the current disc background instead of clearing it.
            if (cdDrawable != null) {
                cdView?.background = cdDrawable
            }
            songTitle?.text = starPlayingEntity.title
            subTitle?.text = starPlayingEntity.subTitle
        }
        // Both branches set the same views and differ only in colour ids; each builds a new
        // rounded card background with 8 dp corners.
        if (NightModeManager.getInstance().isNightMode()) {
            title?.setTextColor(itemView.context.resources.getColor(AppResources.ColorIds.iw))

            cardLayout?.let {
                val drawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null)
                drawable.cornerRadius = DisplayUtil.dpToPx(8f).toFloat()
                drawable.setColor(AppFacade.getApplication().resources.getColor(AppResources.ColorIds.iE)
                )
                it.background = drawable
            }
            songTitle?.setTextColor(itemView.context.resources.getColor(AppResources.ColorIds.iw))
            subTitle?.setTextColor(itemView.context.resources.getColor(AppResources.ColorIds.cK))
        } else {
            title?.setTextColor(itemView.context.resources.getColor(AppResources.ColorIds.bN))

            cardLayout?.let {
                val drawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null)
                drawable.cornerRadius = DisplayUtil.dpToPx(8f).toFloat()
                drawable.setColor(AppFacade.getApplication().resources.getColor(AppResources.ColorIds.iw))
                it.background = drawable
            }
            songTitle?.setTextColor(itemView.context.resources.getColor(AppResources.ColorIds.bN))
            subTitle?.setTextColor(itemView.context.resources.getColor(AppResources.ColorIds.cA))
        }
        tagText?.let {
            // Rebuilt on every bind: the two fixed hex colours are parsed in order and laid left
            // to right, with 14 dp corners.
            val drawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null)
            drawable.cornerRadius = DisplayUtil.dpToPx(14f).toFloat()
            drawable.orientation = GradientDrawable.Orientation.LEFT_RIGHT
            val colors = arrayOf<String?>("#FF7099", "#FF1B66")
            val colorInts: MutableList<Int> = ArrayList(2)
            for (i in 0..1) {
                colorInts.add(DisplayUtil.parseColor(colors[i]))
            }
            drawable.colors = colorInts.toIntArray()
            it.background = drawable
        }
    }


    /**
     * Does nothing when mediaHandler is null; otherwise it sends the card message, then the same
     * fixed follow-up message that the group holder sends after an entry click.
     */
    fun onCardClick() {
        mediaHandler?.let {
            it.handleMessage(MessageUtils.obtainMessage(205361))
            it.handleMessage(MessageUtils.obtainMessage(205359))
        }
    }

}
