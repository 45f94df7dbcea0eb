/*
 * Sets a video process parameter's encoder type and encoder value from remote integer config, but
 * only when quality improvement is enabled and a parameter is given.
 */
package com.zaltatro.shortvideo.utils

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey
import com.zaltatro.dorvatia.shortvideo.utils.QualityUtils
import com.zaltatro.shortvideo.media.process.api.VideoProcessParam

object EncodeQualityConfigurer {
    fun applyImproveQuality(param: VideoProcessParam?): VideoProcessParam? {
        if (!QualityUtils.isQualityEnabled || param == null) return param
        // The strategy is stored even when it is neither 1 nor 2, and then encodecParam keeps
        // whatever value it had.
        param.encodecType = FAConstant.getIntConfig(FAConstantKey.fa_sv_improve_quality_strategy)
        when (param.encodecType) {
            // Only a positive config value replaces encodecParam, so 0 or a negative value leaves
            // the previous one; strategy 2 follows the same rule.
            1 -> FAConstant.getIntConfig(FAConstantKey.fa_sv_improve_quality_bit_rate).takeIf { it > 0 }?.let { param.encodecParam = it }
            2 -> FAConstant.getIntConfig(FAConstantKey.fa_sv_improve_quality_crf_value).takeIf { it > 0 }?.let { param.encodecParam = it }
        }
        return param
    }
}
