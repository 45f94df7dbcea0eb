package com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.holder

import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.common.DisplayUtil
import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.common.network.http.StandardParams
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.UrlUtils
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.network.callback.StringCallback
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams
import com.zaltatro.dorvatia.allinone.watch.aisong.entity.PlayMenuBrandInfoEntity
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity.JoyMenuGroupNewEntity
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import org.json.JSONObject

class BrandViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val titleText: TextView = itemView.findViewById(R.id.fa_title)
    private val contentLayout: View = itemView.findViewById(R.id.fa_content_layout)
    private val aiSongMakeView: View = itemView.findViewById(R.id.fa_ai_song_make)
    private val tipsLayout: View = itemView.findViewById(R.id.fa_tips_layout)
    private val userAvatar: ImageView = itemView.findViewById(R.id.fa_user_logo)
    private val starsTimbre: TextView = itemView.findViewById(R.id.fa_stars_timbre)
    private val starsTimbreCharacter: TextView = itemView.findViewById(R.id.fa_stars_timbre_character)
    private val aiSongMakeButton: TextView = itemView.findViewById(R.id.fa_ai_song_make)
    private val makeAiSongTips: TextView = itemView.findViewById(R.id.fa_make_ai_song_tips);
    private val aiSongTipsHighlight: TextView = itemView.findViewById(R.id.fa_make_ai_song_tips_highlight)
    private val makeAiSongRank: TextView = itemView.findViewById(R.id.fa_make_ai_song_rank)

    fun bind(entity: JoyMenuGroupNewEntity?) {
        val brandData = entity?.data as? PlayMenuBrandInfoEntity ?: return
        ImageLoader.with2(itemView.context).load(brandData.singerTimbreUser?.userLogo)
            .dontAnimate().into(userAvatar)

        //夜间模式
        val nightMode = NightModeManager.getInstance().isNightMode()

        //来自内容背景
        val contentLayout = contentLayout
        val bgDrawable =
            GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null)
        val floats = floatArrayOf(10f, 10f, 0f, 0f)
        bgDrawable.cornerRadii = floatArrayOf(
            DisplayUtil.dpToPx(floats[0]).toFloat(),
            DisplayUtil.dpToPx(floats[0]).toFloat(),
            DisplayUtil.dpToPx(floats[1]).toFloat(),
            DisplayUtil.dpToPx(floats[1]).toFloat(),
            DisplayUtil.dpToPx(floats[3]).toFloat(),
            DisplayUtil.dpToPx(floats[3]).toFloat(),
            DisplayUtil.dpToPx(floats[2]).toFloat(),
            DisplayUtil.dpToPx(floats[2]).toFloat()
        )
        bgDrawable.setColor(if (nightMode) ColorUtils2.parseColorOrDefault("", 0) else ColorUtils2.parseColorOrDefault("", 255))

        contentLayout.background = bgDrawable

        //跳转提示背景
        val tipsLayout = tipsLayout
        val tipsBgDrawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null)
        val tipsFloats = floatArrayOf(0f, 0f, 10f, 10f)
        tipsBgDrawable.cornerRadii = floatArrayOf(
            DisplayUtil.dpToPx(tipsFloats[0]).toFloat(),
            DisplayUtil.dpToPx(tipsFloats[0]).toFloat(),
            DisplayUtil.dpToPx(tipsFloats[1]).toFloat(),
            DisplayUtil.dpToPx(tipsFloats[1]).toFloat(),
            DisplayUtil.dpToPx(tipsFloats[3]).toFloat(),
            DisplayUtil.dpToPx(tipsFloats[3]).toFloat(),
            DisplayUtil.dpToPx(tipsFloats[2]).toFloat(),
            DisplayUtil.dpToPx(tipsFloats[2]).toFloat()
        )
        tipsBgDrawable.setColor(if (nightMode) ColorUtils2.parseColorOrDefault("", 0) else ColorUtils2.parseColorOrDefault("", 255))
        tipsLayout.background = tipsBgDrawable

        //来自标题
        titleText.setTextColor(if (nightMode) itemView.resources.getColor(R.color.fa_brand_text_primary_night) else itemView.resources.getColor(R.color.fa_brand_text_primary))
        //来自星音色
        starsTimbre
            .setTextColor(if (nightMode) itemView.resources.getColor(R.color.fa_brand_text_primary_night) else itemView.resources.getColor(R.color.fa_brand_text_primary))
        //来自音色标签
        starsTimbreCharacter.setTextColor(if (nightMode) itemView.resources.getColor(R.color.fa_brand_text_secondary_night) else itemView.resources.getColor(R.color.fa_brand_text_secondary))
        //来自制作按钮
        aiSongMakeButton.background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null).apply {
            cornerRadius = DisplayUtil.dpToPx(14f).toFloat()
            orientation = GradientDrawable.Orientation.LEFT_RIGHT
            colors = arrayOf("", "").let {array ->
                val tempList = ArrayList<Int>(array.size)
                for (hex in array) tempList.add(DisplayUtil.parseColor(hex))
                tempList.toIntArray()
            }
        }
        if (brandData.singerTimbreUser?.timbre == 1) {
            aiSongMakeButton.text = ""
            aiSongMakeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            aiSongMakeButton.typeface = Typeface.DEFAULT_BOLD
        } else {
            aiSongMakeButton.setText("")
            aiSongMakeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            aiSongMakeButton.typeface = Typeface.DEFAULT
        }
        //来自引导文案
        makeAiSongTips.setTextColor(if (nightMode) itemView.resources.getColor(R.color.fa_brand_text_secondary_night) else itemView.resources.getColor(R.color.fa_brand_text_secondary))
        //来自引导文案高亮
        aiSongTipsHighlight.setTextColor(if (nightMode) itemView.resources.getColor(R.color.fa_brand_text_primary_night) else itemView.resources.getColor(R.color.fa_brand_text_primary))
        //排行榜入口
        makeAiSongRank.setTextColor(if (nightMode) itemView.resources.getColor(R.color.fa_brand_text_primary_night) else itemView.resources.getColor(R.color.fa_brand_text_primary))

        //音色名称
       starsTimbre. text = if (brandData.singerTimbreUser != null && brandData.singerTimbreUser!!.timbre == 1) {
            "${brandData.singerTimbreUser!!.nickname ?: ""}"
        } else {
            "主播还未上传音色哦"
        }
        //标签组
          var brandItemString: String = ""
        brandData.singerTimbreUser?.timbreLabels?.forEach {
            brandItemString += "" + it.labelName + ""
        }
        if (brandItemString.isNotEmpty()) {
            brandItemString = brandItemString.substring(0, brandItemString.length - 1)
        }
        starsTimbreCharacter.text = if (brandData.singerTimbreUser != null && brandData.singerTimbreUser!!.timbre == 1) {
           brandItemString
        } else {
            "喊TA上传音色，制作您的专属歌曲"
        }

        //引导文案
        makeAiSongTips.text = brandData.tips
        //引导文案高亮
        aiSongTipsHighlight.text = brandData.jumpTitle

        //点击具体及查看更多
        tipsLayout.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                if (brandData.jumpUrl.isNotEmpty()) {
                    var jumpUrl: String? = UrlUtils.addParams(brandData.jumpUrl, "type", "half")
                    jumpUrl =
                        UrlUtils.addParams(jumpUrl, "", brandData.singerTimbreUser?.kugouId.toString())
                    jumpUrl =
                        UrlUtils.addParams(jumpUrl, "roomId", LiveRoomInOneStaticCache.getCurrentRoomId().toString())
                    jumpUrl = UrlUtils.addParams(jumpUrl, "source", "1")
                    val params = WebDialogParams.getDefaultParams(itemView.context, false)
                    params.display = 1
                    EventBus2.getDefault().post(GetCommonWebUrlEvent(jumpUrl, params))
                }
            }
        })

        //制作歌曲或引导上传
        aiSongMakeView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
               if (brandData.singerTimbreUser != null && brandData.singerTimbreUser!!.timbre == 1) {
                   val params = WebDialogParams.getDefaultParams(itemView.context, false)
                   params.display = 1
                   var jumpUrl = FxConfigManager.getInstance().getConfigValue(HttpRequestType.AI_SONG_MAKE_SONG_URL)
                   if (jumpUrl.isNullOrEmpty()) {
                       jumpUrl = "https://m.host.example/cterm/virtual_brand/m/views/makesong.html"
                   }
                   EventBus2.getDefault().post(GetCommonWebUrlEvent(jumpUrl + "" + brandData.singerTimbreUser?.kugouId + "&roomId=" + LiveRoomInOneStaticCache.getCurrentRoomId() + "&type=half&source=1", params))
               } else {
                   if (!GlobalUser.isLogin()) {
                       DorvatiaRouter.startLogin(v?.context)
                       return
                   }
                   showInviteDialog(v?.context)
               }
            }
        })

        //参看排行榜
        makeAiSongRank.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val params = WebDialogParams.getDefaultParams(itemView.context, false)
                params.display = 1
                var jumpUrl = FxConfigManager.getInstance().getConfigValue(HttpRequestType.AI_SONG_RANK_LIST_URL)
                if (jumpUrl.isNullOrEmpty()) {
                    jumpUrl = "https://m.host.example/cterm/virtual_brand/m/views/ranklist.html"
                }
                DorvatiaRouter.showBrowserPage(itemView.context, jumpUrl + "" + brandData.singerTimbreUser?.kugouId + "&roomId=" + LiveRoomInOneStaticCache.getCurrentRoomId() + "&type=full&source=1")
            }
        })

        if (FAConstant.isVirtualAiSongRankEnabled()) {
            makeAiSongRank.visibility = View.VISIBLE
        } else {
            makeAiSongRank.visibility = View.GONE
        }

        //高亮文案间距
        val width = aiSongTipsHighlight.paint.measureText(aiSongTipsHighlight.text.toString()).toInt()
        val leftMargin = width + DisplayUtils.dip2px(itemView.context, 5f)

        var rankWidth = makeAiSongRank.paint.measureText(makeAiSongRank.text.toString()).toInt()
        if (rankWidth > 0) rankWidth += DisplayUtils.dip2px(itemView.context, 20f)
        makeAiSongTips.setPadding(makeAiSongTips.paddingLeft, makeAiSongTips.paddingTop, leftMargin + rankWidth, makeAiSongTips.paddingBottom)
        aiSongTipsHighlight.setPadding(aiSongTipsHighlight.paddingLeft, aiSongTipsHighlight.paddingTop, rankWidth, aiSongTipsHighlight.paddingBottom)
    }

    private fun showInviteDialog(context: Context?) {
        if (context == null) return
        val dialog = Dialog(context, R.style.fa_invite_dialog_style)
        val contentView = LayoutInflater.from(context).inflate(R.layout.fa_invite_dialog, null)
        val window = dialog.window?.apply {
            setWindowAnimations(R.style.fa_dialog_window_animation)
            decorView?.setPadding(0, 0, 0, 0)
        }
        val params = window?.attributes
        params?.width = DisplayUtils.dip2px(context, 275f)
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = params
        dialog.setContentView(contentView)
        dialog.setCancelable(true)
        val cancelBtn = dialog.findViewById<View>(android.R.id.button1) as Button
        val confirmBtn = dialog.findViewById<View>(android.R.id.button3) as Button
        val topIcon = dialog.findViewById<View>(R.id.fa_invite_image) as ImageView
        val tipsBg = FAConstant.getAiSongVoiceUploadTipsBg()
        val iconUrl = if (TextUtils.isEmpty(tipsBg)) "" else tipsBg
        ImageLoader.with2(context).load(iconUrl)
            .setRadius(DisplayUtils.dip2px(context, 10f)).into(topIcon)

        cancelBtn.setOnClickListener {
            HttpClientFactory.create().url("https://service.host.example/platform/operationai/brand/sendInvite")
                .param("", LiveRoomStateHelper.getRoomId())
                .param("source", 0)
                .params(StandardParams.putStandardParams(JSONObject()))
                .configKey(FxConfigKey("show.fx.operationai.brand.sendInvite"))
                .post()
                .request(object : StringCallback() {
                    override fun onSuccess(data: String?) {
                        FxToast.show(context, "", 0, 1)
                    }

                    override fun onFail(errorCode: Int?, errorMessage: String?) {
                        FxToast.show(context, errorMessage ?: "", 0, 1)
                    }

                    override fun onNetworkError() {
                        FxToast.show(context, "", 0, 1)
                    }
                })
            dialog.dismiss()
        }
        confirmBtn.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }
}
