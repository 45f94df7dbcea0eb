/*
 * Shows one game notice row with an assistant icon, a title, a subtitle, up to three star images
 * and a close button. The views are looked up once in init, and bindNotice fills them and stores
 * the notice. The close button's listener reads that stored notice at click time, so it reports
 * whichever notice was bound last. Star URLs are filtered for empties and placed into three fixed
 * slots, and any slot without a URL stays hidden.
 */
package com.zaltatro.dorvatia.modul.livehall.adapter.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.IntiGameNoticeEntity
import com.zaltatro.dorvatia.core.modul.category.listener.CategoryActionListener
import com.zaltatro.dorvatia.modul.mainframe.base.BaseViewHolder
import com.zaltatro.dorvatia.res.R

/**
 * A null clickListener makes the close button a no-op.
 */
class GameNoticeViewHolder(itemView: View, val clickListener: CategoryActionListener?) : BaseViewHolder(itemView) {
    private val assistantIcon: ImageView?
    private val titleView: TextView?
    private val subtitleView: TextView?
    private val actionButton: ImageView?
    private val starPic1: ImageView?
    private val starPic2: ImageView?
    private val starPic3: ImageView?
    private var notice: IntiGameNoticeEntity.SingleNotice? = null

    init {
        assistantIcon = itemView.findViewById<ImageView?>(R.id.game_notice_assistant_pic)
        titleView = itemView.findViewById<TextView?>(R.id.game_notice_title)
        subtitleView = itemView.findViewById<TextView?>(R.id.game_notice_subtitle)
        actionButton = itemView.findViewById<ImageView?>(R.id.game_notice_action)
        starPic1 = itemView.findViewById<ImageView?>(R.id.game_notice_star_pic_1)
        starPic2 = itemView.findViewById<ImageView?>(R.id.game_notice_star_pic_2)
        starPic3 = itemView.findViewById<ImageView?>(R.id.game_notice_star_pic_3)
        // The lambda captures the holder rather than a notice, so rebinding needs no new listener.
        actionButton?.setOnClickListener(View.OnClickListener { if (clickListener != null) clickListener.onIntiGameCloseClick(notice) })
    }

    fun getNotice(): IntiGameNoticeEntity.SingleNotice? {
        return notice
    }

    fun bindNotice(notice: IntiGameNoticeEntity.SingleNotice?) {
        // A null notice returns early and leaves the previous notice, text and images in place.
        if (notice == null) {
            return
        }
        this.notice = notice
        // The icon is loaded with 5dp rounded corners, a placeholder colour and the default
        // assistant drawable as fallback.
        ImageLoader.with2(itemView.getContext()).load(notice.assistantPic).setRadius(DisplayUtils.dipToPx(itemView.getContext(), 5f)).placeholder(R.color.image_placeholder).fallback(R.drawable.game_notice_assistant_default).into(assistantIcon)
        if (titleView != null) {
            titleView.setText(notice.title)
        }
        if (subtitleView != null) {
            subtitleView.setText(notice.subTitle)
        }
        // Null and empty URLs are dropped before slots are assigned, so ["a", "", "b"] fills slots
        // 1 and 2 and leaves slot 3 hidden.
        val list: MutableList<String?> = ArrayList<String?>()
        val starPics = notice.starPics
        if (starPics != null) {
            for (s in starPics) {
                if (!TextUtils.isEmpty(s)) {
                    list.add(s)
                }
            }
        }
        // All slots are hidden first so a recycled row that showed more stars does not keep extra
        // slots visible.
        starPic1?.setVisibility(View.GONE)
        starPic2?.setVisibility(View.GONE)
        starPic3?.setVisibility(View.GONE)
        // Indexes past 2 match no branch, so a fourth or later URL is ignored.
        for (i in 0..<list.size) {
            if (i == 0) {
                starPic1?.setVisibility(View.VISIBLE)
                ImageLoader.with2(itemView.getContext()).load(list.get(i)).dontAnimate().override(DisplayUtils.dipToPx(itemView.getContext(), 1f), -1)
                        .placeholder(R.color.image_placeholder).fallback(R.drawable.game_notice_star_default).into(starPic1)
            }
            if (i == 1) {
                starPic2?.setVisibility(View.VISIBLE)
                ImageLoader.with2(itemView.getContext()).load(list.get(i)).dontAnimate().override(DisplayUtils.dipToPx(itemView.getContext(), 1f), -1)
                        .placeholder(R.color.image_placeholder).fallback(R.drawable.game_notice_star_default).into(starPic2)
            }
            if (i == 2) {
                starPic3?.setVisibility(View.VISIBLE)
                ImageLoader.with2(itemView.getContext()).load(list.get(i)).dontAnimate().override(DisplayUtils.dipToPx(itemView.getContext(), 1f), -1)
                        .placeholder(R.color.image_placeholder).fallback(R.drawable.game_notice_star_default).into(starPic3)
            }
        }
    }

    companion object {
        /**
         * The layout whose view IDs the init block looks up.
         */
        fun getLayoutId(): Int {
            return R.layout.game_notice_item
        }
    }
}
