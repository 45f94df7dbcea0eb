/*
 * Holds one survey popup question: its text, type, trigger, timing and list of options. Each
 * option carries an answer id, display colours, jump behaviour and, for jumpType 3, a nested
 * second-level question with its own options of the same type.
 */
package com.zaltatro.dorvatia.modul.mainframe.question

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class AnswerContentEntity : BaseEntity {
    /**
     * 问题id
     */
    var questionId: String = ""
    /**
     * 问卷类型
     */
    var researchType: Int = 0
    /**
     * 问题内容
     */
    var question: String = ""
    /**
     * 选项列表
     */
    var options: List<QuestionOption> = ArrayList(0)
    /**
     * 弹窗类型
     */
    var popUpType: Int = 0
    /**
     * 延迟展示时间
     */
    var delayShowTime: Long = 0
    /**
     * 停留时长
     */
    var showTime: Long = 0
    /**
     * 触发类型
     */
    var triggerType: Int = 0
    /**
     * 直播分类id
     */
    var starCategoryId: String = ""

    /**
     * Options nest: secondPopUpOptions reuses this type, so each second-level option carries the
     * same fields, including its own secondPopUpOptions.
     */
    class QuestionOption: BaseEntity {
        var answerId: String = ""
        var pictureUrl: String = ""
        var option: String = ""
        /**
         * 二级页面跳转链接
         */
        var linkUrl: String = ""
        /**
         * 跳转方式，3问卷（附加二级问卷的问题及选项）
         */
        var jumpType: Int = 0
        /**
         * 按钮颜色渐变起始值
         */
        var optionColorStart: String = ""
        /**
         * 按钮颜色渐变结束值
         */
        var optionColorEnd: String = ""
        /**
         * 边框颜色
         */
        var borderColor: String = ""
        /**
         * 字体颜色
         */
        var textColor: String = ""
        /**
         * 字体是否加粗
         */
        var borderBold: Int = 0
        /**
         * 二级问卷问题
         */
        var secondPopUpQuestion: String = ""
        /**
         * 二级问卷选项
         */
        var secondPopUpOptions: List<QuestionOption> = ArrayList(0)
        /**
         * 平台弹窗样式模式，缺省false
         */
        var secondPopupMode: Boolean = false

        /**
         * 0 正常，1 加粗
         */
        fun getTextStyle(): Int {
            // Only a borderBold of exactly 1 maps to bold; any other value, such as 2 or -1,
            // yields 0.
            return if (borderBold == 1) 1 else 0
        }
    }

}
