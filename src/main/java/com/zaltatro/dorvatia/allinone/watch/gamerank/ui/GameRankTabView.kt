/*
 * Builds a horizontal row of text tabs from GameRankTabEntity data inside the delegate's
 * LinearLayout and keeps at most one tab selected. bindTabs rebuilds every child and selects the
 * first. A click selects the tapped tab and reports its index through indicate. setTabTextStyle
 * restyles all tabs for an open or closed rank state, and bindTabs applies no such style, so it
 * must be called again after each rebind.
 */
package com.zaltatro.dorvatia.allinone.watch.gamerank.ui

import android.app.Activity
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.base.famp.ui.utils.DensityUtils
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.watch.gamerank.entity.GameRankTabEntity

class GameRankTabView(activity: Activity?, private val indicate: (Int) -> Unit) : Delegate(activity), View.OnClickListener {

    fun bindTabs(tab: ArrayList<GameRankTabEntity>) {
        // A null view makes this a no-op; a view that is not a LinearLayout would throw
        // ClassCastException on this cast.
        val group = view as LinearLayout? ?: return
        // Clearing first lets bindTabs run again without duplicating tabs.
        group.removeAllViews()
        val tp = DensityUtils.dp2px(13).toInt()

        val mr = DensityUtils.dp2px(13).toInt()

        val min = DensityUtils.dp2px(54).toInt()

        tab.forEachIndexed { index, it ->
            val tv = TextView(view.context).apply {
                text = it.name;
                // onClick reads this index back and passes it to indicate, e.g. the third tab
                // reports 2.
                tag = index
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f)
                gravity = Gravity.CENTER
                setMinWidth(min)
                setOnClickListener(this@GameRankTabView)
                setPadding(tp, 0, tp, 0)
            }
            val p = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ).apply {
                // Left margin only, so the first tab is also inset 13dp from the row start.
                setMargins(mr, 0, 0, 0)
            }
            group.addView(tv, p)
        }
        // Selecting here does not call indicate, so the caller loads the first tab's data itself;
        // with an empty list getChildAt(0) returns null and nothing is selected.
        selectTab(group.getChildAt(0))
    }

    fun setTabTextStyle(isOpenRank: Boolean) {
        val group = view as LinearLayout? ?: return
        val childCount = group.childCount
        for (i in 0 until childCount) {
            // Only TextView children are restyled; every tab bindTabs adds is a TextView.
            if (group.getChildAt(i) is TextView) {
                val tv = group.getChildAt(i) as TextView
                if (isOpenRank) {
                    tv.setBackgroundResource(AppResources.DrawableRes.game_rank_tab_bg_open);
                    tv.setTextColor(ContextCompat.getColor(group.getContext(), AppResources.ColorIds.game_rank_tab_text_open));

                } else {
                    tv.setBackgroundResource(AppResources.DrawableRes.game_rank_tab_bg);
                    tv.setTextColor(ContextCompat.getColor(group.getContext(), AppResources.ColorIds.game_rank_tab_text));
                }
            }
        }
    }

    override fun onClick(v: View?) {
        // Views without an Int tag are ignored.
        if (v is TextView && v.tag is Int) {
            selectTab(v)
            // Selection changes before indicate runs, so the callback sees the new tab already
            // highlighted.
            indicate(v.tag as Int)
        }
    }

    private fun selectTab(selected: View?) {
        val group = view as LinearLayout?
        if (group != null) {
            val childCount = group.childCount
            for (i in 0 until childCount) {
                // Clearing every child first keeps at most one tab selected; a null selected view
                // leaves all tabs cleared.
                group.getChildAt(i).isSelected = false;
            }
        }
        selected?.let {
            it.isSelected = true;
        }
    }
}
