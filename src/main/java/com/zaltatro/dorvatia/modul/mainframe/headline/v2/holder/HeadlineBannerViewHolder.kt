package com.zaltatro.dorvatia.modul.mainframe.headline.v2.holder

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.res.ResourceIds
import com.zaltatro.dorvatia.modul.mainframe.headline.v2.adapter.BannerAdapter
import com.zaltatro.dorvatia.modul.mainframe.headline.v2.anim.TimedTarget
import com.zaltatro.dorvatia.modul.mainframe.headline.v2.decoration.HeadlineLayoutHelper
import com.zaltatro.dorvatia.modul.mainframe.headline.v2.entity.HeadlineOperateEntity
import com.zaltatro.dorvatia.modul.mainframe.widget.banner.BannerViewPager

class HeadlineBannerViewHolder(itemView: View) : HeadlineBaseViewHolder(itemView), TimedTarget {
	private var bannerPager: BannerViewPager? = null
	private var bannerAdapter: BannerAdapter? = null
	private var starBgView: View? = null  /*用于显示背景天幕颜色*/
	private var entityId: Long = 0
	
	init {
		imageView = itemView.findViewById<ImageView>(ResourceIds.ViewIds.headlineBgImage)
		starBgView = itemView.findViewById(ResourceIds.ViewIds.headlineStarBg)
		titleView = itemView.findViewById<TextView>(ResourceIds.ViewIds.headlineTitle)
		subTitleView = itemView.findViewById<TextView>(ResourceIds.ViewIds.headlineSubTitle)
		starContainer = itemView.findViewById<LinearLayout>(ResourceIds.ViewIds.headlineStarContainer)
		
		//star banner
		bannerPager = itemView.findViewById(ResourceIds.ViewIds.headlineStarBanner)
		bannerAdapter = BannerAdapter(itemView.context)
		bannerPager?.setAdapter(bannerAdapter)
		bannerPager?.setAnimations(
				AnimationUtils.loadAnimation(itemView.context, ResourceIds.AnimRes.bannerEnter),
				AnimationUtils.loadAnimation(itemView.context, ResourceIds.AnimRes.bannerExit)
		)
		bannerPager?.stopAutoSlide()
		bannerPager?.autoPlay = false
		bannerPager?.intervalMillis = 4000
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
		bindStarBackground(entity)
		bindBackground(entity)
		entityId = entity.id
	}
	
	private fun bindStarBackground(entity: HeadlineOperateEntity?) {
		if (entity == null) return
		//starbg
		if (entity.starBgInfo == null) {
			bannerPager?.visibility = View.GONE
			starBgView?.visibility = View.GONE
		} else {
			val bgImgs = entity.starBgInfo?.bgImgs
			bannerAdapter?.setTitles(bgImgs)
			bannerPager?.refreshAndResume()
			if (bgImgs != null && bgImgs.isNotEmpty()) {
				bannerPager?.visibility = View.VISIBLE
			} else {
				bannerPager?.visibility = View.GONE
			}
			
			val bgStartColor = entity.starBgInfo?.bgStartColor
			val bgEndColor = entity.starBgInfo?.bgEndColor
			starBgView?.let {
				if (TextUtils.isEmpty(bgStartColor) || TextUtils.isEmpty(bgEndColor)) {
					it.setBackgroundColor(Color.TRANSPARENT)
				} else {
					val background = HeadlineLayoutHelper.createGradientDrawable(GradientDrawable.Orientation.TL_BR,
							bgStartColor,
							0.95f,
							bgEndColor, 0.3f)
					
					if (background != null) {
						it.background = background
					} else {
						it.setBackgroundColor(Color.TRANSPARENT)
					}
				}
				it.visibility = View.VISIBLE
			}
		}
	}
	
	override val delay: Int get() {
		return itemView?.let {
			val loc = it.left + it.width / 2
			if (loc < 0) 0 else loc
		} ?: 0
	}
	
	override fun shouldAnimate(isVisible: Boolean): Boolean {
		AppLog.debug("", "")
		bannerPager?.apply {
			autoPlay = true
			startAutoSlide()
		}
		return true
	}
	
	override fun stop(): Boolean {
		AppLog.debug("", "")
		bannerPager?.apply {
			stopAutoSlide()
			autoPlay = false
		}
		return true
	}
	
	override val targetId: String get() {
		return "${hashCode()}${entityId}"
	}
	
	override val isReady: Boolean get() {
		return false
	}
}
