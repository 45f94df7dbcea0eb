package com.zaltatro.dorvatia.facedynamic.delegate

import android.app.Activity
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.common.base.CustomTopBar
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder
import com.zaltatro.dorvatia.allinone.common.widget.dynamicres.DynamicResImageView
import com.zaltatro.dorvatia.facedynamic.adapter2.PreviewAdapter
import com.zaltatro.dorvatia.facedynamic.helper.PicModelDto
import com.zaltatro.dorvatia.facedynamic.manager.FaceDynamicPhotoManager
import com.zaltatro.dorvatia.facedynamic.ui.PreviewMsg
import com.zaltatro.shortvideo.common.utils.ScreenUtils

class PhotoPreviewDelegate(
    activity: Activity,
    val uiHandler: Handler,
    val dataList: ArrayList<PicModelDto>,
    val selectedDataList: ArrayList<PicModelDto>
) : Delegate(activity) {
    private var topBar: CustomTopBar? = null
    private var saveLayout: RelativeLayout? = null
    private var saveIcon: DynamicResImageView? = null
    private var confirmButton: TextView? = null
    private var viewPager: ViewPager? = null
    private var adapter: PreviewAdapter? = null

    private var numberView: TextView? = null

    private var mPosition: Int = 0

    override fun bindView(rootView: View?) {
        super.bindView(rootView)
        if (rootView != null) {
            topBar = rootView.findViewById(R.id.fa_face_dynamic_top_bar_2)
            saveLayout = rootView.findViewById(R.id.fa_face_dynamic_save_layout)
            saveIcon = rootView.findViewById(R.id.fa_face_dynamic_save_icon)
            confirmButton = rootView.findViewById<TextView>(R.id.fa_face_dynamic_btn_confirm_2)
            viewPager =
                rootView.findViewById(R.id.fa_face_dynamic_viewpager)
            confirmButton?.let { button ->
                val drawable = DrawableBuilder()
                    .setColor(
                        ColorUtils2.parseColorOrDefault(
                            "",
                            Color.GREEN
                        )
                    )
                    .setCornerRadius(ScreenUtils.dip2px(activity, 20f).toFloat())
                    .build()
                if (drawable != null) {
                    button.background = drawable
                }
            }
            saveIcon?.setColorFilter(ColorUtils2.getColor(R.color.fa_skin_primary_text), PorterDuff.Mode.SRC_ATOP)

            setupTopBar()
            setupViewPager()

            bindConfirmClicks()
        }
    }

    private fun bindConfirmClicks() {
        confirmButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (ClickThrottle.tryAcquire500ms()) {
                    exitToList();
                }
            }
        })
        saveLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (ClickThrottle.tryAcquire500ms()) {
                    if (isValidIndex(mPosition)) {
                        val msg = Message.obtain()
                        msg.what = PreviewMsg.SAVE_PIC.ordinal
                        msg.obj = dataList[mPosition]
                        uiHandler.sendMessage(msg)
                    }
                }
            }

        })
    }


    fun exitToList(){
        uiHandler.sendEmptyMessage(PreviewMsg.GO_LIST_MODE.ordinal)
    }


    private fun setupTopBar() {
        topBar?.titleArea?.visibility = View.VISIBLE
        topBar?.backgroundImage?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (ClickThrottle.tryAcquire500ms()) {
                    exitToList()
                }
            }

        })
        updateTitle(mPosition)
        // 右上角添加序号按钮
        val rightContainer = topBar?.rightContainer
        rightContainer?.let { container ->
            val statusView = TextView(activity)
            statusView.let {
                it.setBackgroundResource(R.drawable.fa_face_dynamic_preview_num_selector)
                it.setTextColor(ColorUtils2.getColor(R.color.fa_white))
                it.textSize = ScreenUtils.dip2px(activity, 6f).toFloat()
                it.gravity = Gravity.CENTER
                rightContainer.setOnClickListener {
                        if (isValidIndex(mPosition)) {
                            val bean = dataList[mPosition]
                            val num = bean.num ?: -1
                            if (num > 0) {
                                val msg = Message.obtain()
                                msg.what = PreviewMsg.UNSELECT.ordinal
                                msg.arg1 = mPosition
                                msg.arg2 = num
                                uiHandler.sendMessage(msg)
                            } else {
                                if (FaceDynamicPhotoManager.exceedsLimit(selectedDataList.size)) {
                                    uiHandler.sendEmptyMessage(PreviewMsg.EXCEED_PIC_LIMIT.ordinal)
                                    return@setOnClickListener
                                } else {
                                    val msg = Message.obtain()
                                    msg.what = PreviewMsg.SELECT.ordinal
                                    msg.arg1 = mPosition
                                    uiHandler.sendMessage(msg)
                                }
                            }
                            uiHandler.post {
                                updateSelection(mPosition)
                            }
                        }
                    }
                val layoutParams = LinearLayout.LayoutParams(
                    ScreenUtils.dip2px(activity, 24f),
                    ScreenUtils.dip2px(activity, 24f)
                )

                layoutParams.gravity = Gravity.CENTER_VERTICAL
                layoutParams.marginEnd = ScreenUtils.dip2px(activity, 15f)

                container.addView(it, layoutParams)

            }
            numberView = statusView
            updateSelection(mPosition)
        }
    }

    private fun updateTitle(i: Int) {
        if(isValidIndex(i)) {
            topBar?.titleText?.text = "${i + 1}/${dataList.size}"
        }
    }

    private fun updateSelection(i: Int) {
        if(isValidIndex(i)) {
            val pictureInfo = dataList[i]
            val isSelected = pictureInfo.num?.let {
                it > 0
            } ?: kotlin.run {
                false
            }
            val num = pictureInfo.num ?: -1
            if (isSelected) {
                numberView?.let {
                    it.isSelected = true
                    it.text = "${num}"
                }
            } else {
                numberView?.let {
                    it.isSelected = false
                    it.text = ""
                }
            }
        }else{
            numberView?.let {
                it.isEnabled = false
                it.text = ""
            }

        }
    }

    private fun isValidIndex(i: Int): Boolean {
        return i>=0 && i<dataList.size
    }

    private fun setupViewPager() {
        activity?.let {
            viewPager?.let {
                adapter = PreviewAdapter(activity)
                adapter?.setItems(dataList)
                viewPager?.adapter = adapter
                viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {

                    }

                    override fun onPageSelected(i: Int) {
                        if (isValidIndex(i)) {
                            mPosition = i
                            updateTitle(mPosition)
                            updateSelection(mPosition)
                        }
                    }

                    override fun onPageScrollStateChanged(state: Int) {

                    }

                })
            }
        }
    }

    fun setCurrentPosition(position: Int) {
        if(isValidIndex(position)){
            this.mPosition=position
            updateTitle(position)
            updateSelection(this.mPosition)
            adapter?.notifyDataSetChanged()
            viewPager?.setCurrentItem(this.mPosition, false)
        }

    }

    fun refreshAdapter(isAdd: Boolean, notifyMode: Int) {
        adapter?.let { adapter ->
            adapter.setShowRoomId(isAdd)
            if (notifyMode==2) {
                adapter.notifyDataSetChanged()
            }
        }
    }
}
