/*
 * Binds an anchor card in a portrait category list by overriding the binding hooks of
 * PortraitCategoryViewHolder: the nickname line, the cover image with an optional cross-fade, and
 * the title label. The label shows either intimacy data or, for null and recommendation items, the
 * base class's labels. A single CoverConfig is kept for the holder's lifetime and changed on each
 * bind. styleIntimacyView resets the title's size, margins, padding, drawables and background
 * before either label path fills it. onInfoChanged rebinds the labels when the intimacy flag is
 * on.
 */
package com.zaltatro.dorvatia.modul.livehall.adapter.viewholder

import android.view.ViewGroup
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryBaseInfo
import com.zaltatro.dorvatia.allinone.watch.category.roomscale.RoomScaleHelper
import com.zaltatro.dorvatia.core.modul.category.entity.CategoryConfig
import com.zaltatro.dorvatia.core.modul.category.entity.CoverConfig
import com.zaltatro.dorvatia.core.widget.HomePortraitSubView
import com.zaltatro.dorvatia.follow.helper.FollowIntimacyFlags
import com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder.PortraitCategoryViewHolder
import com.zaltatro.dorvatia.modul.mainframe.helper.CategoryCoverHelper
import com.zaltatro.dorvatia.modul.mainframe.helper.FansBadgeHelper
import com.zaltatro.dorvatia.modul.mainframe.helper.SingerNameBinder
import com.zaltatro.dorvatia.modul.mainframe.helper.ViewVisibilityGroups
import com.zaltatro.dorvatia.res.R

class CategoryAnchorViewHolder(itemView: HomePortraitSubView) : PortraitCategoryViewHolder<CategoryAnchorInfo>(itemView) {
    /**
     * One instance is reused across every item bound to this holder; isCrossFade is only rewritten
     * for a non-null item, so a null item keeps the previous item's setting.
     */
    private val coverConfig: CoverConfig = CoverConfig(true)

    protected override fun bindItem(itemInfo: CategoryAnchorInfo?) {
        if (itemInfo != null) {
            // Only an isNewLive of exactly 1 counts as a new live; 0 or any other value does not.
            SingerNameBinder.setNameWithLevelAndLive(subView.getBadgeTitle(), itemInfo.nickName, itemInfo.isOfficialSinger(), itemInfo.singerExt, itemInfo.isNewLive == 1)
        }
    }

    protected override fun bindExtras(itemInfo: CategoryAnchorInfo?, config: CategoryConfig?) {
        if (itemInfo != null) {
            // Cross-fade needs both the global gesture flag and the item's own isLocalCoverFade;
            // either being false turns it off.
            coverConfig.isCrossFade = RoomScaleHelper.isGestureFlagEnabled() && itemInfo.isLocalCoverFade
        }
        // The two linked views are passed as one visibility group together with the cover, and the
        // loader runs even when itemInfo is null.
        CategoryCoverHelper.loadAnchorInfoCover(itemInfo, subView.getCoverImage(), ViewVisibilityGroups.createVisibilityGroup(itemView, listOf(R.id.cover_linked_view_primary, R.id.cover_linked_view_secondary)), coverConfig)
    }

    protected override fun bindNewLabels(info: CategoryAnchorInfo?, config: CategoryConfig?) {
        // Null and recommendation items still get the title restyled in the padded form first,
        // which clears any intimacy drawable or background left from an earlier bind.
        if (info == null || info.isRecommendData) {
            styleIntimacyView(false)
            super.bindNewLabels(info, config)
            return
        }
        // The flag picks the data source and the style: intimacy text with 7dp side padding, or
        // the intimacy value object with no padding and 8dp margins.
        if (FollowIntimacyFlags.isIntimacyShowsEnabled) {
            styleIntimacyView(false)
            FansBadgeHelper.bindIntimacyText(subView.getTitleText(), info.getIntimacyInfo())
        } else {
            styleIntimacyView(true)
            FansBadgeHelper.bindIntimacyVo(subView.getTitleText(), info.getIntimacyVo())
        }
    }

    /**
     * Resizing only happens for margin layout params: wrap-content width, 19dp height and 7dp left
     * and top margins. The compat branch then zeroes the padding and raises both margins to 8dp,
     * while the other branch sets 7dp left and right padding.
     */
    private fun styleIntimacyView(isCompatStyle: Boolean) {
        val titleView: TextView? = subView.getTitleText()
        if (titleView == null) {
            return
        }
        val layoutParams: ViewGroup.LayoutParams? = titleView.getLayoutParams()
        val isMarginLayout: Boolean = layoutParams is ViewGroup.MarginLayoutParams
        val marginLayoutParams: ViewGroup.MarginLayoutParams? = layoutParams as? ViewGroup.MarginLayoutParams
        if (isMarginLayout) {
            // isMarginLayout is true only for a non-null MarginLayoutParams, so layoutParams and
            // marginLayoutParams refer to the same object here.
            layoutParams!!.width = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.height = DisplayUtils.dipToPx(titleView.getContext(), 19f)
            marginLayoutParams!!.leftMargin = DisplayUtils.dipToPx(titleView.getContext(), 7f)
            marginLayoutParams.topMargin = DisplayUtils.dipToPx(titleView.getContext(), 7f)
        }
        if (isCompatStyle) {
            titleView.setPadding(0, 0, 0, 0)
            if (isMarginLayout) {
                marginLayoutParams!!.leftMargin = DisplayUtils.dipToPx(titleView.getContext(), 8f)
                marginLayoutParams.topMargin = DisplayUtils.dipToPx(titleView.getContext(), 8f)
            }
        } else {
            titleView.setPadding(DisplayUtils.dipToPx(titleView.getContext(), 7f), 0, DisplayUtils.dipToPx(titleView.getContext(), 7f), 0)
        }
        // Both styles drop compound drawables and the background, so the intimacy binders that run
        // next start from a bare TextView.
        titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        titleView.setBackground(null)
    }

    override fun onInfoChanged(itemInfo: CategoryBaseInfo?) {
        super.onInfoChanged(itemInfo)
        // Labels are rebound with the holder's categoryConfig only when the flag is on. The cast
        // requires a CategoryAnchorInfo, and any other non-null subtype throws ClassCastException.
        if (itemInfo != null && FollowIntimacyFlags.isIntimacyShowsEnabled) {
            bindNewLabels(itemInfo as CategoryAnchorInfo?, categoryConfig)
        }
    }
}
