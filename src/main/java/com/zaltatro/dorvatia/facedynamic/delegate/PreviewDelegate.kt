package com.zaltatro.dorvatia.facedynamic.delegate

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.common.base.CustomTopBar
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder
import com.zaltatro.dorvatia.facedynamic.adapter.PreviewAdapter
import com.zaltatro.dorvatia.facedynamic.helper.PicModelDto
import com.zaltatro.dorvatia.facedynamic.ui.PreviewMsg

class PreviewDelegate(
    activity: Activity,
    private val uiHandler: Handler,
    private val dataList: ArrayList<PicModelDto>
) : Delegate(activity) {

    private var topBar: CustomTopBar? = null
    private var tipLayout: LinearLayout? = null
    private var closeTipView: ImageView? = null
    private var previewRecycler: RecyclerView? = null
    private var watermarkSwitchLayout: RelativeLayout? = null
    private var watermarkSwitch: TextView? = null
    private var confirmButton: TextView? = null
    private var previewAdapter: PreviewAdapter? = null

    fun getUiHandler(): Handler = uiHandler

    override fun bindView(view: View?) {
        super.bindView(view)
        view?.let {
            topBar = it.findViewById(R.id.fa_face_dynamic_top_bar)
            tipLayout = it.findViewById(R.id.fa_face_dynamic_tip_layout)
            closeTipView = it.findViewById(R.id.fa_face_dynamic_close_tip)
            previewRecycler = it.findViewById(R.id.fa_face_dynamic_preview_rv)
            watermarkSwitchLayout = it.findViewById(R.id.fa_face_dynamic_watermark_switch_layout)
            watermarkSwitch = it.findViewById(R.id.fa_face_dynamic_watermark_switch)
            confirmButton = it.findViewById(R.id.fa_face_dynamic_btn_confirm)
            confirmButton?.let { button ->
                val drawable = DrawableBuilder()
                    .solidColor(ColorUtils.parseColorOrDefault("", Color.GREEN))
                    .cornerRadius(DisplayUtils.dip2px(activity as Context, 17f).toFloat())
                    .build()
                if (drawable != null) {
                    button.background = drawable
                }
            }
            setupTopBar()
            setupRecyclerView()
            setupClickListeners()
        }
    }

    private fun setupTopBar() {
        topBar?.run {
            titleArea?.visibility = View.VISIBLE
            backgroundImage?.apply {
                background = null
                setImageResource(R.drawable.fa_face_dynamic_preview_list_mode_back_icon)
                setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        val canRequest = ClickThrottle.tryAcquire500ms()
                        if (canRequest) {
                            requestQuit()
                        }
                    }
                })
            }
            titleText?.apply {
                setTextColor(ColorUtils.getColor(R.color.fa_black))
                text = ""
            }
        }
    }

    private fun setupClickListeners() {
        watermarkSwitchLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val canRequest = ClickThrottle.tryAcquire500ms()
                if (canRequest) {
                    uiHandler.sendEmptyMessage(PreviewMsg.WATERMARK_SWITCH.ordinal)
                }
            }
        })

        confirmButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val canRequest = ClickThrottle.tryAcquire500ms()
                if (canRequest) {
                    uiHandler.sendEmptyMessage(PreviewMsg.CONFIRM_TO_PUBLISH.ordinal)
                }
            }
        })

        closeTipView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                tipLayout?.visibility = View.GONE
            }
        })
    }

    fun requestQuit() {
        uiHandler.sendEmptyMessage(PreviewMsg.SHOW_QUIT_DIALOG.ordinal)
    }

    private fun setupRecyclerView() {
        if (activity == null) {
            return
        }
        previewRecycler?.let { recyclerView ->
            val currentContext = recyclerView.context
            val layoutManager = GridLayoutManager(currentContext, 2, RecyclerView.VERTICAL, false)
            recyclerView.layoutManager = layoutManager
            recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                // Two-column grid: spacing above every row but the first, and right of the left column
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    val localAdapter = parent.adapter ?: return
                    val position = parent.getChildAdapterPosition(view)
                    if (position >= localAdapter.itemCount) {
                        return
                    }
                    if (position / 2 >= 1) {
                        outRect.top = DisplayUtils.dip2px(activity as Context, 10f)
                    }
                    if (position % 2 == 0) {
                        outRect.right = DisplayUtils.dip2px(parent.context, 10f)
                    }
                }
            })
            previewAdapter = PreviewAdapter(activity, uiHandler)
            previewAdapter?.run {
                setItems(dataList)
            }
            recyclerView.adapter = previewAdapter
        }
    }

    fun notifyItemsChanged(startIndex: Int, itemCount: Int) {
        previewAdapter?.notifyItemRangeChanged(startIndex, itemCount)
    }

    fun updateSelectedCount(selectedCount: Int, watermarkSelected: Boolean) {
        val buttonText = if (selectedCount <= 0) {
            ""
        } else {
            selectedCount.toString() + ")"
        }
        confirmButton?.text = buttonText
        watermarkSwitch?.isSelected = watermarkSelected
    }

    fun setWatermarkSelected(selected: Boolean, selectedCount: Int) {
        watermarkSwitch?.isSelected = selected
    }

    fun refreshItems(selectedCount: Int, changedIndexList: ArrayList<Int>, action: Int) {
        val confirmText = if (selectedCount <= 0) "" else selectedCount.toString() + ")"
        confirmButton?.text = confirmText

        if (action == 2) {
            if (changedIndexList.isNotEmpty()) {
                val it = changedIndexList.iterator()
                while (it.hasNext()) {
                    val adapterPosition = it.next()
                    previewAdapter?.notifyItemChanged(adapterPosition)
                }
            }
        }
    }
}
