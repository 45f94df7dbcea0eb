package com.zaltatro.dorvatia.allinone.watch.interactive.helper

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.Typeface
import android.text.TextUtils
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.adapter.download.DownloadManager
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.log.LogManager
import com.zaltatro.dorvatia.allinone.common.log.LogRecord
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.util.StorageUtils
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2
import com.zaltatro.dorvatia.allinone.common.widget.svga.SVGALoader
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.InteractProtocolCache
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.RespGetThemeResource
import java.io.File
import java.util.ArrayList
import java.util.Random

/**
 * Title  : 资源管理对象
 */
object InteractResourceHelper {

    @Retention(AnnotationRetention.SOURCE)
    annotation class EggPosition {
        companion object {
            const val LEFT = 0
            const val MIDDLE = 1
            const val RIGHT = 2
        }
    }

    private val svgaLoader = SVGALoader()

    fun loadSvga(url: String?, callback: SVGALoader.LoadListener) {
        svgaLoader.loadWithCache(url, callback, true)
    }

    fun encodeKey(key: String?): String {
        return ImageUrlUtils.encodeUrl(key)
    }

    fun loadSvga(url: String, callback: SVGALoader.LoadListener, calledFromAnchor: Runnable) {
        svgaLoader.loadWithCallback(url, callback, true, calledFromAnchor)
    }

    private fun getThemeResource(ruleId: Long?): RespGetThemeResource? {
        if (ruleId != null) {
            val resourceById = InteractProtocolCache.instance.getRuleResourceById()
            val resourceByDeviceId = resourceById[ruleId.toString()]
            if (resourceByDeviceId != null) {
                val themeId = resourceByDeviceId.themeId
                if (themeId != null) {
                    val themeResourceById = InteractProtocolCache.instance.getThemeResourceById()
                    val themeResource: RespGetThemeResource? = themeResourceById[themeId]
                    if (themeResource != null) {
                        return themeResource
                    }
                }
            }
        }
        return null
    }

    fun getQueueLeftGiftImg(ruleId: Long?): String? {
        return getThemeResource(ruleId)?.queueLeftGiftImg
    }

    fun getQueueMainTitle(ruleId: Long?): String? {
        return getThemeResource(ruleId)?.queueMainTitle
    }

    fun getQueueBtnImg(ruleId: Long?): String? {
        return getThemeResource(ruleId)?.queueBtnImg
    }

    fun getQueueMinImg(ruleId: Long?): String? {
        return getThemeResource(ruleId)?.queueMinImg
    }

    fun getQueueBtnLink(ruleId: Long?): String? {
        return getThemeResource(ruleId)?.queueBtnLink
    }

    fun getQueueSuccessImg(ruleId: Long?): String? {
        return getThemeResource(ruleId)?.queueSuccessImg
    }

    fun getQueueBtnActionType(ruleId: Long?): Int? {
        return getThemeResource(ruleId)?.queueBtnActionType
    }

    fun getUnallowedPlayTips(ruleId: Long?): String {
        val unallowedPlayTips = getThemeResource(ruleId)?.unallowedPlayTips
        return if (unallowedPlayTips.isNullOrBlank()) {
            ""
        } else {
            unallowedPlayTips
        }
    }

    /** The page of the rule's theme (its H5 link), or null when the theme has none. */
    fun getRuleJumpUrl(ruleId: Long?): String? {
        val link = getThemeResource(ruleId)?.enterH5Link
        return if (link.isNullOrBlank()) null else link
    }

    fun getClientTypeLimitTips(ruleId: Long?): String? {
        val clientTypeLimitTips = getThemeResource(ruleId)?.clientTypeLimitTips
        if (clientTypeLimitTips.isNullOrBlank()) {
            return null
        } else {
            return clientTypeLimitTips
        }
    }

    fun isOpenFakeAnimation(ruleId: Long?): Boolean {
        if (ruleId != null) {
            val resourceById = InteractProtocolCache.instance.getRuleResourceById()
            val resourceByDeviceId = resourceById[ruleId.toString()]
            if (resourceByDeviceId != null) {
                val openFakeAnimation = resourceByDeviceId.openFakeAnimation
                if (openFakeAnimation != null) {
                    return openFakeAnimation
                }
            }
        }

        return true
    }

    private val rootDirPath = StorageUtils.getDiskFileDir(
        DorvatiaRouter.getApplication(), "FAInteractiveGift"
    ).absolutePath

    private fun getRootDir(): String {
        return rootDirPath
    }

    fun getCuteFaceDir(): String {
        return rootDirPath + File.separator + "photo_cute_face"
    }

    fun getPhotoTtfDir(): String {
        return getRootDir() + File.separator + "photo_ttf"
    }

    /**
     * 下载资源
     */
    fun downloadResource(
        record: LogRecord?, listener2: DownloadManager.DownloadListener2?
    ) {
        var url: String? = null
        if (record != null) {
            url = record.name
        }
        if (record == null || url.isNullOrBlank()) {
            listener2?.onTaskCancel(null)
            return
        }
        val action = record.action
        val tag = record.tag
        if (action.isNullOrBlank()) {
            listener2?.onTaskCancel(null)
            return
        }
        if (tag.isNullOrBlank()) {
            listener2?.onTaskCancel(null)
            return
        }
        LogManager.getInstance().logAsync(record, listener2)
    }

    /**
     * 获取已缓存资源的目录
     */
    fun getCachedDirPath(
        url: String?, calledFromAnchor: Runnable?
    ): String? {
        if (url != null) {
            val urlHashCode = HashUtils.hash(url)
            val filePath = getCuteFaceDir() + File.separator + urlHashCode
            val file = File(filePath)
            if (file.exists() && file.isDirectory) {
                return file.absolutePath
            }
            calledFromAnchor?.run()
        }
        return null
    }

    /**
     * 从路径加载 Typeface
     */
    fun loadTypeface(ttfUrl: String?, textView: TextView?) {
        if (ttfUrl != null) {
            try {
                val urlHashCode = HashUtils.hash(ttfUrl) + ""
                val filePath = getPhotoTtfDir() + File.separator + urlHashCode

                val file = File(filePath)
                if (file.exists() && file.isFile) {
                    if (textView != null) {
                        textView.typeface = Typeface.createFromFile(file)
                    }
                }
            } catch (e: Exception) {
            }
        }

    }

    /**
     * 应用 文字着色器
     */
    fun applyGradientShader(textView: TextView?) {
        if (textView == null) {
            return
        }

        val startColor = ColorUtils2.parseColorOrDefault(
            "", Color.BLACK
        )
        val endColor = ColorUtils2.parseColorOrDefault(
            "", Color.BLACK
        )
        val shader = LinearGradient(
            0f,
            DisplayUtils.dip2px(textView.context, 48f).toFloat(),
            DisplayUtils.dip2px(textView.context, 52f).toFloat(),
            0f,
            intArrayOf(startColor, endColor),
            null,
            Shader.TileMode.CLAMP
        )

        val paint = textView.paint
        paint.setShader(shader)
    }

    fun getEggSvgaUrl(ruleId: Long?, position: Int?): String? {
        //0 left,1 center,2 right
        AppLog.debug("lucky_egg", "InteractResourceHelper: getEggSvgaUrl: position=$position")
        if (ruleId != null) {
            val resourceById = InteractProtocolCache.instance.getRuleResourceById()
            val resourceByDeviceId = resourceById[ruleId.toString()]
            if (resourceByDeviceId != null) {
                val themeId = resourceByDeviceId.themeId
                if (themeId != null) {
                    val themeResourceById = InteractProtocolCache.instance.getThemeResourceById()
                    val themeResource = themeResourceById[themeId]
                    if (themeResource != null) {
                        val streamFakeAnimationUrl = themeResource.streamFakeAnimationUrl
                        if (streamFakeAnimationUrl != null && streamFakeAnimationUrl.isNotEmpty()) {

                            val validUrls = ArrayList<String>()
                            for (i in streamFakeAnimationUrl.indices) {
                                val animationUrl = streamFakeAnimationUrl[i]
                                if (!animationUrl.isNullOrBlank()) {
                                    validUrls.add(animationUrl)
                                }
                            }

                            if (validUrls.isNotEmpty()) {
                                var specialSvgaUrl = ""
                                for (svgaUrlItem in validUrls) {
                                    if (svgaUrlItem.isNullOrEmpty()) {
                                        continue
                                    }
                                    val split = svgaUrlItem.split(".")
                                    if (split.size < 2 || split[split.size - 2].length <= 0) {
                                        continue
                                    }
                                    val startPositionLastIndex = split[split.size - 2].last().toString()

                                    var startPosition = 0
                                    try {
                                        startPosition = startPositionLastIndex.toInt()
                                    }catch (e: Exception){
                                        e.printStackTrace()
                                        AppLog.debug("lucky_egg", "InteractResourceHelper: getEggSvgaUr: 金蛋svga地址解析异常")
                                        continue
                                    }


                                    if (position == EggPosition.LEFT && startPosition == 1) {
                                        //左
                                        specialSvgaUrl = svgaUrlItem
                                        break
                                    } else if (position == EggPosition.MIDDLE && startPosition == 2) {
                                        //中
                                        specialSvgaUrl = svgaUrlItem
                                        break
                                    } else if (position == EggPosition.RIGHT && startPosition == 3) {
                                        //右
                                        specialSvgaUrl = svgaUrlItem
                                        break
                                    }
                                }

                                if (TextUtils.isEmpty(specialSvgaUrl)) {
                                    AppLog.debug("lucky_egg", "")

                                    return validUrls.random()
                                }

                                return specialSvgaUrl
                            }
                        }
                    }
                }
            }
        }
        return null
    }

    //0-2
    fun randomEggPosition(): Int {
        val random = Random().nextInt(100)
        var value = random % 3
        return when (value) {
            0 -> {
                EggPosition.LEFT //左
            }
            1 -> {
                EggPosition.MIDDLE  //中
            }

            else -> {
                EggPosition.RIGHT   //右
            }
        }
    }

    fun isShowGuide(): Boolean {
        return SpUtils.get(
            AppFacade.getApplication(),
            "KEY_IS_SHOW_GUIDE",
            true
        ) as Boolean
    }

    fun setShowGuide(show: Boolean) {
        SpUtils.put(
            AppFacade.getApplication(),
            "KEY_IS_SHOW_GUIDE",
            show
        )
    }

}
