package com.zaltatro.dorvatia.modul.mainframe.headline.v2.holder

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2
import com.zaltatro.dorvatia.res.ResourceIds
import com.zaltatro.dorvatia.modul.mainframe.headline.v2.decoration.HeadlineLayoutHelper
import com.zaltatro.dorvatia.modul.mainframe.headline.v2.entity.HeadlineOperateEntity
import com.zaltatro.dorvatia.modul.mainframe.headline.v2.entity.HolderItem
import com.zaltatro.dorvatia.modul.mainframe.headline.v2.tracking.BannerTracker

abstract class HeadlineBaseViewHolder(itemView: View) : HeadlineViewHolder<HeadlineOperateEntity>(itemView) {
	protected var imageView: ImageView? = null
	protected var titleView: TextView? = null
	protected var subTitleView: TextView? = null
	protected var starContainer: LinearLayout? = null
	
	override fun bind(entity: HeadlineOperateEntity?, position: Int, count: Int) {
		BannerTracker.reportExpo(entity as HolderItem?)
	}
	
	open fun bindImages(entity: HeadlineOperateEntity?) {
		HeadlineLayoutHelper.placeViewWithOffset(imageView, entity?.uiType ?: 3)
		HeadlineLayoutHelper.placeViewWithOffset(itemView, entity?.uiType ?: 3)
	}
	
	fun bindTitle(entity: HeadlineOperateEntity?) {
		val titleTextColor = entity?.titleColor
		titleView?.apply {
			text = if (TextUtils.isEmpty(entity?.title)) "" else entity?.title
			if (TextUtils.isEmpty(titleTextColor)) {
				setTextColor(ColorUtils2.parseColorOrDefault("", Color.BLACK))
			} else {
				setTextColor(ColorUtils2.parseColorOrDefault(titleTextColor, Color.BLACK))
			}
		}
		
		val subTitleTextColor = entity?.subTitleColor
		subTitleView?.apply {
			text = if (TextUtils.isEmpty(entity?.subTitle)) "" else entity?.subTitle
			if (TextUtils.isEmpty(subTitleTextColor)) {
				setTextColor(ColorUtils2.parseColorOrDefault("", Color.BLACK))
			} else {
				setTextColor(ColorUtils2.parseColorOrDefault(subTitleTextColor, Color.BLACK))
			}
		}
	}
	
	fun bindStarImages(entity: HeadlineOperateEntity?) {
		starContainer?.let {
			it.removeAllViews()
			entity?.starImgs?.let { imgs ->
				if (imgs.isNotEmpty()) {
					val ids = imgs.size.coerceAtMost(3)
					for (i in 0 until ids) {
						val url = imgs[i]
						val layout =
								LayoutInflater.from(it.context).inflate(ResourceIds.LayoutRes.headlineStarItem, null)
						bindStarImage(url, layout, i == ids - 1 && i != 0)
						if (i != 0 && layout != null) {
							val params = LinearLayout.LayoutParams(
									ViewGroup.LayoutParams.WRAP_CONTENT,
									ViewGroup.LayoutParams.WRAP_CONTENT)
							params.leftMargin = DisplayUtils.dipToPx(layout.context, -5f)
							layout.layoutParams = params
						}
						it.addView(layout)
					}
				}
			}
		}
	}
	
	private fun bindStarImage(imgUrl: String, view: View?, showMask: Boolean) {
		if (view == null) return
		val headImg = view.findViewById<ImageView?>(ResourceIds.ViewIds.starHeadImage)
		val formatUrl = ImageUrlHelper.wrapUrl(ImageUrlUtils.formatUrl(imgUrl), "")
		headImg?.let {
			ImageLoader.with2(it.context).buildRequest(formatUrl)
					.placeholder(ResourceIds.TabIconRes.starHeadPlaceholder)
					.into(it)
		}
		view.findViewById<View?>(ResourceIds.ViewIds.starHeadMask)?.apply {
			if (showMask)
				visibility = View.VISIBLE
			else
				visibility = View.GONE
		}
	}
	
	fun bindBackground(entity: HeadlineOperateEntity?) {
		val defaultImgs = entity?.defaultImgs
		var bgUrl: String? = ""
		var bgStartColor: String? = ""
		var bgEndColor: String? = ""
		if (entity != null && defaultImgs != null) {
			when (entity.uiType) {
				0 -> bgUrl = defaultImgs.longBg
				1 -> bgUrl = defaultImgs.mediumBg
				else -> {
					bgUrl = defaultImgs.minBg
				}
			}
			bgStartColor = defaultImgs.bgStartColor
			bgEndColor = defaultImgs.bgEndColor
		}
		imageView?.let {
			var defaultBg = ResourceIds.ResourceConfig.headlineDefaultBg
			if (!TextUtils.isEmpty(bgStartColor) && !TextUtils.isEmpty(bgEndColor)) {
				val background = HeadlineLayoutHelper.createGradientDrawable(GradientDrawable.Orientation.TL_BR,
						bgStartColor,
						bgEndColor, 0f)
				if (background != null) {
					it.background = background
					defaultBg = ResourceIds.ResourceConfig.headlineGradientBg
				} else {
					it.setBackgroundColor(Color.TRANSPARENT)
				}
			} else {
				it.setBackgroundColor(Color.TRANSPARENT)
			}
			ImageLoader.with2(it.context).buildRequest(bgUrl)
					.placeholder(defaultBg)
					.into(it)
		}
	}
}
