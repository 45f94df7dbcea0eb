/*
 * Shows the download guide row for a PK addition stage. bind reads the message content, sets the
 * app icon and fills the subtitle and the action label. A tap on the action view reports that
 * content's download URL, downloaded flag and real-sing flag through onDownloadClick. The bound
 * config reaches the click handler only through tvAction.tag. setSelected switches the row between
 * a gradient-button selected look and a white-button normal look.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zaltatro.dorvatia.allinone.base.famp.ui.utils.DensityUtils
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder2
import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.PKAdditionConfigEntity
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.PKAdditionConfigMsg
import kotlin.LazyThreadSafetyMode

/**
 * PK 加时阶段下载引导项 ViewHolder
 */
class PkDownloadGuideViewHolder(itemView: View) : ViewerMessageAdapter.BaseMessageHolder(itemView) {

    /**
     * LazyThreadSafetyMode.NONE skips synchronization, so these views must be touched from one
     * thread only. The init block below makes tvAction resolve at construction.
     */
    private val ivAppIcon: ImageView by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById(R.id.plugin_mlive_download_guide_iv_app_icon) }
    private val tvTitle: TextView by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById(R.id.plugin_mlive_download_guide_tv_title) }
    private val tvSubTitle: TextView by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById(R.id.plugin_mlive_download_guide_tv_sub_title) }
    private val tvAction: TextView by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById(R.id.plugin_mlive_download_guide_tv_action) }

    /**
     * The owner assigns this after creating the holder; while it is null, taps are ignored.
     */
    var onDownloadClick: ((downloadUrl: String, isDownloaded: Boolean, isFromRealSing: Boolean) -> Unit)? = null

    init {
        tvAction.setOnClickListener {
            // A tap before any bind has stored a config finds no PKAdditionConfigEntity in the tag
            // and does nothing.
            val config = tvAction.tag as? PKAdditionConfigEntity ?: return@setOnClickListener
            onDownloadClick?.invoke(config.downloadUrl, config.isApkDownloaded, config.isFromRealSing)
        }
    }

    /**
     * Each branch resets the row background, both text colours and the button background, so a
     * recycled row doesn't keep the look of the other state.
     */
    override fun setSelected(selected: Boolean) {
        val context = itemView.context
        if (selected) {
            itemView.setBackgroundResource(R.drawable.fx_plugin_mlive_pk_ui6_bg_cpspeed_mask_sel)
            tvTitle.setTextColor(ContextCompat.getColor(context, R.color.fx_share_text_normal))
            tvSubTitle.setTextColor(ContextCompat.getColor(context, R.color.fx_live_bg_room_start_live_fansgroup_name_liveroom))
            val gradientColors = intArrayOf(ContextCompat.getColor(context, R.color.fx_live_pk_mlive_red_c6), ContextCompat.getColor(context, R.color.fx_live_pk_mlive_red_c7))
            // The selected button uses a left-to-right gradient between the two red colours, with
            // an 11dp corner radius converted to pixels.
            val drawable = DrawableBuilder2.create()
                .setGradient(GradientDrawable.Orientation.LEFT_RIGHT, gradientColors)
                .setCornerRadius(DensityUtils.dip2px(11f))
                .build()
            tvAction.background = drawable
        } else {
            itemView.setBackgroundResource(R.drawable.fx_plugin_mlive_pk_ui6_bg_cpspeed_mask)
            tvTitle.setTextColor(ContextCompat.getColor(context, R.color.fx_mobile_white))
            tvSubTitle.setTextColor(ContextCompat.getColor(context, R.color.fx_song_telent_voice_room_room_topic_color))
            val drawable = DrawableBuilder2.create()
                .setSolidColor(ContextCompat.getColor(context, R.color.fx_mobile_white))
                .setCornerRadius(DensityUtils.dip2px(11f))
                .build()
            tvAction.background = drawable
        }
    }

    /**
     * Returns without changing anything when the message or its content is null. Otherwise the
     * icon is set before the button and subtitle are bound.
     */
    fun bind(msg: PKAdditionConfigMsg?) {
        msg ?: return
        val content = msg.content ?: return
        loadAppIcon()
        bindButton(content)
    }

    private fun loadAppIcon() {
        // A drawable with this name from the skin manager takes priority. The built-in resource of
        // the same name is the fallback when the skin returns none.
        val skinDrawable: Drawable? = SkinResourceManager.with(itemView.context)
            .getDrawable("fx_pub_icon_chat_dorvatia_logo")
        if (skinDrawable != null) {
            ivAppIcon.setImageDrawable(skinDrawable)
        } else {
            ivAppIcon.setImageResource(R.drawable.fx_pub_icon_chat_dorvatia_logo)
        }
    }

    private fun bindButton(config: PKAdditionConfigEntity) {
        // Real-sing configs get a fixed subtitle; all others show the config's announceText.
        tvSubTitle.text = if (config.isFromRealSing) {
            "更多真唱表演等你来"
        } else {
            config.announceText
        }

        when {
            // The branch order sets priority: installed beats downloaded. An installed app gets
            // the open label, else a downloaded APK gets install, else free download. For example,
            // installed with isApkDownloaded true still shows open.
            DisplayUtils.isAppInstalled(itemView.context, "com.zaltatro.dorvatia") -> {
                tvAction.text = "立即打开"
            }
            config.isApkDownloaded -> {
                tvAction.text = "立即安装"
            }
            else -> {
                tvAction.text = "免费下载"
            }
        }
        // The tag is stored last so the click handler reads the config this bind used. The click
        // reports the raw flags rather than the label chosen above.
        tvAction.tag = config
    }
}
