/*
 * Shows a song-request guide banner as a row in the viewer message list. bind loads a cover image,
 * fills either a one-line or a two-line tip layout, picks the button label from the favourite flag
 * and sends a show event. setSelected switches the row background, the text colours and a rounded
 * button background between two palettes. bind calls it first, so every rebind restyles the row.
 * The views are looked up once in the constructor, so the layout inflated by create must contain
 * every id used here.
 */
package com.zaltatro.dorvatia.allinone.watch.music.holder

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zaltatro.common.DisplayUtil
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.core.common.base.ApplicationController
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter
import com.zaltatro.dorvatia.allinone.watch.music.entity.MusicSongGuidePublicEntity
import com.zaltatro.dorvatia.allinone.watch.music.helper.OrderSongStatKeys
import kotlin.jvm.JvmStatic

/**
 * 点歌入口banner引导
 */
class MusicSongGuideViewHolder(
    private val context: Context,
    itemView: View
) : ViewerMessageAdapter.BaseMessageHolder(itemView) {

    /**
     * Gets the cover image; when the entity has no cover URL, bind loads the current star's logo
     * here instead.
     */
    private val coverLogo: ImageView =
        itemView.findViewById(AppResources.ViewIds.fa_music_cover_logo_iv)
    private val content: TextView =
        itemView.findViewById(AppResources.ViewIds.fa_music_content) // 单行文案
    private val multiContent: View =
        itemView.findViewById(AppResources.ViewIds.fa_music_multi_content) // 多行文案
    private val content1: TextView =
        itemView.findViewById(AppResources.ViewIds.fa_music_content1) // 第一行
    private val content2: TextView =
        itemView.findViewById(AppResources.ViewIds.fa_music_content2) // 第二行
    /**
     * Public, unlike the other views, so code outside the holder can reach the action button;
     * rankToWatchView returns this same view.
     */
    val rankToWatch: TextView =
        itemView.findViewById(AppResources.ViewIds.fa_sing_rank_to_watch) // 去看看
    val rankToWatchView: TextView
        get() = rankToWatch

    /**
     * 绑定数据
     */
    fun bind(entity: MusicSongGuidePublicEntity, selected: Boolean) {
        // Styling is reapplied on every bind, because a reused holder would otherwise keep the
        // colours of its previous selection state.
        setSelected(selected)
        // run makes entity.content the receiver, so coverUrl, tips and hasFav below are read from
        // it.
        entity.content.run {
            // 头像
            ImageLoader.with(context)
                .buildRequest(coverUrl ?: LiveRoomInOneStaticCache.getCurrentStarLogo())
                .override(-1, -1)
                .placeholder(AppResources.DrawableRes.fa_music_cover_placeholder)
                .into(coverLogo)
            // 文案
            tips?.run {
                // One tip uses the single-line view; two or more use only the first two entries,
                // so a three-tip list shows tips[0] and tips[1] and drops the third. A null tips
                // list skips both branches, which leaves the visibility and text from the previous
                // bind.
                if (size <= 1) {
                    multiContent.visibility = View.GONE
                    content.visibility = View.VISIBLE
                    content.text = this[0]
                } else {
                    multiContent.visibility = View.VISIBLE
                    content.visibility = View.GONE
                    content1.text = this[0]
                    content2.text = this[1]
                }
            }
            // Comparing with true makes a null hasFav count as false: null or false gives the
            // request-song label and stat value "2", true gives the look label and "1".
            rankToWatch.text = if (hasFav == true) "去看看" else "去点歌"
            // The event fires on each bind, so a row that is bound several times is counted
            // several times.
            StatisticsEvents.onEvent(
                ApplicationController.getTopActivity(),
                OrderSongStatKeys.flowBounceShow,
                if (hasFav == true) "1" else "2"
            )
        }
    }

    /**
     * Both branches set the same five views, so nothing from the other state is left behind. Each
     * call builds a new GradientDrawable for the button.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        if (selected) {
            itemView.setBackgroundResource(AppResources.DrawableRes.fa_music_guide_bg_selected)
            content.setTextColor(ContextCompat.getColor(context, AppResources.ColorIds.fa_music_text_selected))
            content1.setTextColor(ContextCompat.getColor(context, AppResources.ColorIds.fa_music_text_selected))
            content2.setTextColor(ContextCompat.getColor(context, AppResources.ColorIds.fa_music_text_selected))
            // In the selected palette the button text takes the normal text colour, while the tip
            // lines take the selected colour.
            rankToWatch.setTextColor(ContextCompat.getColor(context, AppResources.ColorIds.fa_music_text_normal))
            ViewBackgroundHelper.setBackground(rankToWatch, GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null).apply {
                // The corner radius is 10dp converted to pixels, for example 30px on a density-3
                // screen.
                cornerRadius = DisplayUtil.dpToPxFloat(10f).toFloat()
                // This colour is read from the application's resources, not from the holder's
                // context as the text colours are.
                setColor(AppFacade.getApplication().resources.getColor(AppResources.ColorIds.fa_music_button_bg_selected))
            })
        } else {
            itemView.setBackgroundResource(AppResources.DrawableRes.fa_music_guide_bg_normal)
            content.setTextColor(ContextCompat.getColor(context, AppResources.ColorIds.fa_music_text_normal))
            content1.setTextColor(ContextCompat.getColor(context, AppResources.ColorIds.fa_music_text_normal))
            content2.setTextColor(ContextCompat.getColor(context, AppResources.ColorIds.fa_music_text_normal))
            rankToWatch.setTextColor(ContextCompat.getColor(context, AppResources.ColorIds.fa_music_button_text_normal))
            ViewBackgroundHelper.setBackground(rankToWatch, GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null).apply {
                cornerRadius = DisplayUtil.dpToPxFloat(10f).toFloat()
                // The unselected button background reuses the normal text colour resource.
                setColor(AppFacade.getApplication().resources.getColor(AppResources.ColorIds.fa_music_text_normal))
            })
        }
    }

    companion object {

        /**
         * inflate is called with attachToRoot false, so the view gets the parent's layout params
         * but the adapter still adds it to the parent.
         */
        @JvmStatic
        fun create(context: Context, viewGroup: ViewGroup): MusicSongGuideViewHolder {
            val itemView = LayoutInflater.from(context).inflate(AppResources.Layouts.fa_music_song_guide_item, viewGroup, false)
            return MusicSongGuideViewHolder(context, itemView)
        }

    }

}
