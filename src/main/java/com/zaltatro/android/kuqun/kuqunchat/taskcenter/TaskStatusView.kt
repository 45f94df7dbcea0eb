/*
 * Holds an inflated task status layout made of an award icon, a count badge and a status label.
 * bindStatus picks one of three looks from awardType and records the chosen state in the icon's
 * tag, and setClickListener gives all three children the same handler.
 */
package com.zaltatro.android.kuqun.kuqunchat.taskcenter

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.zaltatro.android.kuqun.R
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper
import com.zaltatro.android.kuqun.kuqunchat.taskcenter.entity.TaskStatusEntity
import com.zaltatro.common.skinpro.util.ColorUtils2

class TaskStatusView(context: Context) : LinearLayout(context) {
    /**
     * Inflated without a parent, so the root's layout params are ignored; init adds it as the only
     * child.
     */
    private val inflate = LayoutInflater.from(context).inflate(R.layout.task_status_view, null, false)

    private val ivStatus = inflate.findViewById<ImageView>(R.id.task_status_icon)
    private val tvAwardNum = inflate.findViewById<TextView>(R.id.task_status_num)
    private val tvAwardStatus = inflate.findViewById<TextView>(R.id.task_status_state)

    init {
        addView(inflate)
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        gravity = Gravity.CENTER_HORIZONTAL
    }

    fun bindStatus(taskStatusEntity: TaskStatusEntity) {
        // Tag 0 is the default; it becomes 1 when a count badge shows and 2 for the claimable
        // state.
        ivStatus.tag = 0
        if (taskStatusEntity.awardType == 1) {
            // The badge shows only for a positive awardNum, and INVISIBLE keeps its space in the
            // layout.
            if (taskStatusEntity.awardNum > 0) {
                tvAwardNum.text = taskStatusEntity.awardNum.toString()
                LevelStyleHelper.setBackgroundStroked(tvAwardNum, 0xFFFF0CA2.toInt(), 13f, Color.WHITE, 1.5f)
                tvAwardNum.visibility = View.VISIBLE
                ivStatus.tag = 1
            } else {
                tvAwardNum.visibility = View.INVISIBLE
            }
            ivStatus.setImageResource(R.drawable.task_award_icon)
            tvAwardStatus.visibility = View.GONE
        } else if (taskStatusEntity.awardType == 2) {
            // Claimable state: the claim icon and the 领取 (claim) label on a two-color pink
            // gradient.
            ivStatus.setImageResource(R.drawable.task_award_get)
            tvAwardStatus.text = "领取"
            tvAwardStatus.visibility = View.VISIBLE
            LevelStyleHelper.setBackgroundGradient(
                tvAwardStatus,
                3,
                intArrayOf(
                    ColorUtils2.parseColorOr("#FF72C8", R.color.bg),
                    ColorUtils2.parseColorOr("#EB0091", R.color.bg)
                ),
                10f
            )
            ivStatus.tag = 2
            tvAwardNum.visibility = View.INVISIBLE
        } else {
            // Any other type resets to the plain icon with the badge and label hidden, clearing
            // the look of an earlier bind.
            ivStatus.setImageResource(R.drawable.task_award_icon)
            tvAwardNum.visibility = View.INVISIBLE
            tvAwardStatus.visibility = View.GONE
        }

    }

    fun setClickListener(listener: View.OnClickListener?) {
        // A tap on any of the three views triggers the listener; null removes it.
        ivStatus.setOnClickListener(listener)
        tvAwardNum.setOnClickListener(listener)
        tvAwardStatus.setOnClickListener(listener)
    }

}
