package com.zaltatro.dorvatia.modul.mainframe.headline.v2.holder

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder2
import com.zaltatro.dorvatia.res.ResourceIds
import com.zaltatro.dorvatia.modul.mainframe.headline.v2.decoration.HeadlineLayoutHelper
import com.zaltatro.dorvatia.modul.mainframe.headline.v2.entity.HeadlineOperateEntity

class HeadlineTagViewHolder(itemView: View) : HeadlineBaseViewHolder(itemView) {
	private var tagView: TextView? = null
	private var divider: View?  = null
	
	init {
		imageView = itemView.findViewById<ImageView>(ResourceIds.ViewIds.headlineBgImage)
        titleView = itemView.findViewById<TextView>(ResourceIds.ViewIds.headlineTitle)
		subTitleView = itemView.findViewById<TextView>(ResourceIds.ViewIds.headlineSubTitle)
		starContainer = itemView.findViewById<LinearLayout>(ResourceIds.ViewIds.headlineStarContainer)
		tagView = itemView.findViewById<TextView>(ResourceIds.ViewIds.headlineTag)
		divider = itemView.findViewById<View>(ResourceIds.ViewIds.headlineDivider)
	}
	
	override fun bind(entity: HeadlineOperateEntity?, position: Int, count: Int) {
		super.bind(entity, position, count)
		itemView ?: return
		if (entity == null) {
			itemView?.let {
				it.visibility = View.GONE
			}
			return
		}
		
		itemView?.let {
			it.visibility = View.VISIBLE
		}
		
		bindImages(entity)
		bindTitle(entity)
		bindStarImages(entity)
		bindTag(entity)
		bindBackground(entity)
	}
	
	private fun bindTag(entity: HeadlineOperateEntity?) {
		val tag = entity?.tag
		if (entity == null
				|| entity.uiType != 0
				|| tag == null || TextUtils.isEmpty(tag.text)) {
			tagView?.visibility = View.GONE
		} else {
			tagView?.visibility = View.VISIBLE
			
			val builder = DrawableBuilder2.create()
					.setCornerRadius(DisplayUtils.dipToPx(AppFacade.getApplication(), 3f).toFloat())
			val colors = intArrayOf(
					ColorUtils2.parseColorOrDefault(tag.startColor, ColorUtils2.parseColorOrDefault("", Color.TRANSPARENT)),
					ColorUtils2.parseColorOrDefault(tag.endColor, ColorUtils2.parseColorOrDefault("", Color.TRANSPARENT))
			)
			builder.setGradient(GradientDrawable.Orientation.LEFT_RIGHT, colors)
			
			tagView?.apply {
				text = tag.text
				background = builder.build()
			}
		}
	}
	
	override fun bindImages(entity: HeadlineOperateEntity?) {
		val uiType = entity?.uiType ?: 0
		val offset = HeadlineLayoutHelper.getOffsetForIndex(uiType)
		divider?.let {
			val leftMargin = if (uiType == 1) offset * 0.4f else offset * 0.24f
			
			val layoutParams = it.layoutParams
			if (layoutParams is ViewGroup.MarginLayoutParams) {
				layoutParams.leftMargin = leftMargin.toInt()
				it.layoutParams = layoutParams
			}
		}
        HeadlineLayoutHelper.placeViewWithOffset(imageView, entity?.uiType ?: 3)
        HeadlineLayoutHelper.placeViewWithOffset(itemView, entity?.uiType ?: 3)
	}
}
