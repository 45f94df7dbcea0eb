package com.zaltatro.dorvatia.shortvideo.utils

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey
import java.util.HashMap

/**
 * 清晰度相关工具类
 */
object QualityUtils {

    private val qualityCache = HashMap<String?, Int>()

    /**
     * 检查清晰度开关是否开启
     */
    val isQualityEnabled: Boolean
        get() = FAConstant.isSvImproveQualityEnabled()

    /**
     * 获取清晰度取值策略
     */
    val qualityWay: Int
        get() = readQualityWayConfig()

    /**
     * 获取缓存的清晰度取值策略
     */
    fun getCachedQualityWay(videoId: String?): Int {
        if (videoId != null && qualityCache.containsKey(videoId)) {
            return qualityCache.get(videoId)!!
        }
        val way = qualityWay
        if (videoId != null) {
            qualityCache.put(videoId, way)
        }
        return way
    }

    /**
     * 移除缓存
     */
    fun removeCachedQualityWay(videoId: String?) {
        if (videoId != null) {
            qualityCache.remove(videoId)
        }
    }

    private fun readQualityWayConfig(): Int {
        return FAConstant.getIntConfig(FAConstantKey.fa_sv_improve_quality_value_way)
    }

    /**
     * 清晰度取值策略转 code
     */
    fun qualityWayToCode(way: Int): String {
        return when (way) {
            ValueWay.H265First.way -> "1"
            ValueWay.OriFirst.way -> "2"
            ValueWay.BlinkFirst.way -> "3"
            else -> "0"
        }
    }

    /**
     * URL 来源转参数名
     */
    fun urlSourceToParam(source: Int): String {
        return when (source) {
            UrlSource.H265.src -> ""
            UrlSource.Ori.src -> "ori_size_link"
            UrlSource.Blink.src -> "b_link"
            UrlSource.Link.src -> "link"
            else -> ""
        }
    }

    /**
     * URL 来源转 code
     */
    fun urlSourceToCode(source: Int): String {
        if (source == UrlSource.H265.src) {
            return "1"
        }
        if (source == UrlSource.Ori.src || source == UrlSource.Blink.src || source == UrlSource.Link.src) {
            return "2"
        }
        return "3"
    }

    /**
     * Boolean 转 flag 字符串
     */
    fun booleanToFlag(value: Boolean?): String? {
        return if (value != null && value) "1" else "0"
    }

    /**
     * null 转空字符串
     */
    fun nullToEmpty(value: String?): String? {
        return value ?: ""
    }
}
