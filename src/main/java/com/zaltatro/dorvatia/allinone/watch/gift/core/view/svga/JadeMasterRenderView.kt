package com.zaltatro.dorvatia.allinone.watch.gift.core.view.svga

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.res.ResourceIds
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.span.SpannableTextBuilder
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.watch.gift.core.render.GiftRenderCallback
import com.zaltatro.dorvatia.allinone.watch.gift.core.render.data.GiftRenderData
import com.zaltatro.dorvatia.allinone.watch.jademaster.params.CommonParams
import com.zaltatro.dorvatia.allinone.watch.jademaster.params.JadeMasterDialogLauncher
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.JadeDataManager
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.RoomEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost

/**
 * @ClassName JadeMasterRenderView
 * @Description 翡翠大师
 */
class JadeMasterRenderView(activity: Activity, val liveRoom: LiveRoomHost?) : SVGARenderView(activity) {

    override fun playAnimation(renderData: GiftRenderData?, callback: GiftRenderCallback?) {
        val isAvailable = JadeDataManager.isAvailable()
        val isOwnGift = renderData?.giftDO?.isOwnGift?:false
        super.playAnimation(renderData, callback)
        if (isAvailable) {
            if (isOwnGift) {
                var showNum = 0
                renderData?.let {
                    val giftNum = it.giftDO?.num ?: 0
                    if (giftNum > 0) {
                        showNum = giftNum
                    }
                }
                if (showNum > 0) {
                    addView(renderData, showNum)
                    mDialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                    mDialog?.window?.setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    )
                    mDialog?.window?.setFlags(
                        WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                        WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                    )
                    setListener()
                }
            } else {
                mDialog?.window?.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                )
                mDialog?.window?.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                )
            }
        }
    }

    override fun setDialogWindowLayoutParams(layoutParams: WindowManager.LayoutParams?) {
        layoutParams?.type = WindowManager.LayoutParams.TYPE_BASE_APPLICATION
    }

    override fun hideDialog() {
        super.hideDialog()
        mViewGroup?.removeAllViews()
    }

    private fun addView(renderData: GiftRenderData?, showNum: Int) {
        val view = LayoutInflater.from(activity).inflate(ResourceIds.LayoutRes.jade_receive_ticket_view, mViewGroup, false)
        val superGiftId = JadeDataManager.getSuperGiftId()
        val isSuperJadeMaster = (renderData != null && superGiftId == renderData.giftId.toLong())

        //初始化事件
        view?.let {
            val skinManager = SkinResourceManager.from(activity)
            val bgView: ImageView = it.findViewById(ResourceIds.IdRes.jade_ticket_bg)
            val btnView: ImageView = it.findViewById(ResourceIds.IdRes.jade_ticket_btn)
            val skinName = if (isSuperJadeMaster) "fa_jade_super_receive_ticket_btn" else "fa_jade_receive_ticket_btn"
            skinManager.applySkin(btnView, skinName)
            val bgSkinKey = if (isSuperJadeMaster) "fa_jade_super_receive_ticket_bg" else "fa_jade_receive_ticket_bg"
            val bgDrawable = skinManager.getDrawable(bgSkinKey)
            if (bgDrawable != null) {
                bgView.setImageDrawable(bgDrawable)
            } else {
                bgView.setImageResource(ResourceIds.ColorIds.jade_ticket_default_bg)
            }
            val numText: TextView? = it.findViewById(ResourceIds.IdRes.jade_ticket_num)
            numText?.let {
                val resources = JadeDataManager.getResources()
                val percent = if (resources != null)
                    (if (isSuperJadeMaster) JadeDataManager.getSuperSessionPercent() else resources.percent) else 1
                val textColor = ColorUtils2.parseColorOrDefault(if (isSuperJadeMaster) "" else "", Color.WHITE)
                it.setTextColor(textColor)
                it.text = SpannableTextBuilder.of("")
                    .append("${percent * showNum}")
                    .appendColor(ColorUtils2.parseColorOrDefault("", Color.WHITE))
                    .append(if (isSuperJadeMaster) "" else "")
                    .build()
                it.visibility = View.VISIBLE
            }
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    reportClick(v)
                    if (!GlobalUser.isLogin()) {
                        DorvatiaRouter.startLogin(v?.context)
                        return
                    }
                    EventBus2.getDefault().post(RoomEvent(true))

                    JadeMasterDialogLauncher.open(isSuperJadeMaster)
                }
            })
        }

        val p = FrameLayout.LayoutParams(DisplayUtils.dpToPx(activity, 280f), DisplayUtils.dpToPx(activity, 65f))
        p.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        p.bottomMargin = DisplayUtils.dpToPx(activity, 115f)
        mViewGroup?.addView(view, p)
    }

    private fun setListener() {
        mDialog?.window?.decorView?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event != null) {
                    activity.dispatchTouchEvent(event)
                }
                return true
            }
        })
    }

    private fun reportClick(view: View?) {
        view?.context?.let { context ->
            StatisticsEvents.onEvent(
                context,
                "fx_Interactivity_User_identification_entrance2_click",
                CommonParams.buildParams()
            )
        }
    }
}
