/*
 * Frame that hosts one inflated completion-rate layout sized to fill it and keeps references to
 * that layout's progress bar and text view. Both constructors run initViews, which clears
 * children, adds the lazily created root and looks up the two views.
 */
package com.zaltatro.dorvatia.core.modul.user.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.zaltatro.dorvatia.R

class UserInfoCompleteRateView : FrameLayout {
    private var progressBar: ProgressBar? = null
    private var completeText: TextView? = null

    val mRootLayout: View by lazy {
        // Inflated with no parent, so the layout root's own params are dropped; initViews attaches
        // it with MATCH_PARENT params.
        LayoutInflater.from(context).inflate(R.layout.fx_user_info_complete_rate_layout, null)

    }

    constructor(context: android.content.Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: android.content.Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    fun initViews() {
        // Clearing first lets initViews run again; the same lazy root would still have this frame
        // as parent and addView would throw.
        removeAllViews()
        addView(
            mRootLayout,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        progressBar = mRootLayout.findViewById(R.id.fx_user_info_complete_progress)
        completeText = mRootLayout.findViewById(R.id.fx_user_info_complete_tv)
    }
}
