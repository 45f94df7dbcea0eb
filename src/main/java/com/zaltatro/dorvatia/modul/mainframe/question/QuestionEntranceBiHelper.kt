/*
 * Reports analytics events for the recommendation-tab question popup. Each reporter turns an
 * AnswerContentEntity, and sometimes a chosen option, into an event id, key, value and JSON
 * parameter string for StatisticsEvents.onEvent. Show and click events for the main and normal
 * popups go through reportEvent and reportOptionEvent, which share buildBaseParams. The
 * second-level research popup has two reporters of its own that send only researchtype. Each
 * reporter does nothing when the entity or option is null, and reportClickTypeFeedback sends just
 * a close or auto-dismiss type as its key.
 */
package com.zaltatro.dorvatia.modul.mainframe.question

import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.statistics.ParamBuilder
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import org.json.JSONArray
import org.json.JSONObject

object QuestionEntranceBiHelper {

    private fun escapeQuotes(s: String?): String {
        // Backslash-escapes every double quote, so {"a":1} becomes {\"a\":1}; a null input yields
        // an empty string.
        return s?.replace("\"", "\\\"") ?: ""
    }

    private fun buildBaseParams(entity: AnswerContentEntity): ParamBuilder {
        // The category id is reported only for triggerType 3; for any other trigger, categoryid is
        // sent as an empty string.
        val categoryId = if (entity.triggerType == 3) entity.starCategoryId else ""
        return ParamBuilder.create()
            .put("researchtype", entity.researchType)
            .put("triggertype", entity.triggerType)
            .put("categoryid", categoryId)
    }

    private fun reportEvent(eventId: String, entity: AnswerContentEntity?) {
        if (entity != null) {
            // The key is the question id and question text joined by a comma, e.g. q1,Like it?
            val key = entity.questionId+","+entity.question
            // The value lists each option as an answerid/option object in a JSON array, which is
            // then quote-escaped.
            val optionArray = JSONArray()
            entity.options?.forEach {
                val json = JSONObject()
                json.put("answerid", it.answerId)
                json.put("option", it.option)
                optionArray.put(json)
            }
            val value = escapeQuotes(optionArray.toString())
            val dynamicParams = buildBaseParams(entity).toEscapedJson()
            StatisticsEvents.onEvent(AppFacade.getApplication(), eventId, key, value, dynamicParams)
        }
    }

    private fun reportOptionEvent(eventId: String, entity: AnswerContentEntity?, option: AnswerContentEntity.QuestionOption?) {
        if (entity != null && option != null) {
            val key = entity.questionId+","+entity.question
            // The value is the chosen option's answer id and text joined by a comma, and jumptype
            // is added to the base parameters.
            val value = option.answerId+","+option.option
            val dynamicParams = buildBaseParams(entity)
                .put("jumptype",option.jumpType)
                .toEscapedJson()
            StatisticsEvents.onEvent(AppFacade.getApplication(), eventId, key, value, dynamicParams)
        }
    }

    fun reportFeedbackShow(entity: AnswerContentEntity?) {
        reportEvent("fx_recommendtab_feedback_show", entity)
    }

    fun reportFeedbackClick(entity: AnswerContentEntity?, option: AnswerContentEntity.QuestionOption?) {
        reportOptionEvent("fx_recommendtab_feedback_click", entity, option)
    }

    fun reportNormalFeedbackShow(entity: AnswerContentEntity?) {
        reportEvent("fx_recommendtab_normal_feedback_show", entity)
    }

    fun reportNormalFeedbackClick(entity: AnswerContentEntity?, option: AnswerContentEntity.QuestionOption?) {
        reportOptionEvent("fx_recommendtab_normal_feedback_click", entity, option)
    }

    fun reportResearchFeedbackShow(entity: AnswerContentEntity?, option: AnswerContentEntity.QuestionOption?) {
        if (entity != null && option != null) {
            // The key is the first-level option's second-level question; the value is a JSON
            // object whose option field holds the texts of the second-level options.
            val key = option.secondPopUpQuestion
            val optionKeys = ArrayList<String>()
            option.secondPopUpOptions?.forEach {
                optionKeys.add(it.option ?: "")
            }
            val value = ParamBuilder.create()
                .put("option",optionKeys)
                .toEscapedJson()
            val dynamicParams = ParamBuilder.create()
                .put("researchtype",entity.researchType)
                .toEscapedJson()
            StatisticsEvents.onEvent(AppFacade.getApplication(), "fx_recommendtab_research_feedback_show", key, value, dynamicParams)
        }
    }

    fun reportResearchFeedbackClick(entity: AnswerContentEntity?, option: AnswerContentEntity.QuestionOption?) {
        if (entity != null && option != null) {
            // The key stays empty unless a jumpType 3 option in entity.options holds this option
            // among its secondPopUpOptions, matched with the list's contains check.
            var key = ""
            // 查找包含该二级选项的一级选项，取其二级问卷问题
            entity.options?.forEach {
                if (it.jumpType == 3 && it.secondPopUpOptions?.contains(option) == true) {
                    key = it.secondPopUpQuestion ?: ""
                    return@forEach
                }
            }
            val value = option.option
            val dynamicParams = ParamBuilder.create()
                .put("researchtype",entity.researchType)
                .toEscapedJson()
            StatisticsEvents.onEvent(AppFacade.getApplication(), "fx_recommendtab_research_feedback_click", key, value, dynamicParams)
        }
    }

    @JvmStatic
    fun reportClickTypeFeedback(@ClickType clickType: Int) {
        // This uses the same event id as reportFeedbackClick, but the key is only the click type
        // number rather than id,question.
        val eventId = "fx_recommendtab_feedback_click"
        // For example, TYPE_CLOSE sends the key 3, and only the event id and key are passed with
        // no value or parameters.
        val key = clickType.toString()
        StatisticsEvents.onEvent(AppFacade.getApplication(), eventId, key)
    }

    /**
     * These are the accepted clickType values for reportClickTypeFeedback.
     */
    annotation class ClickType {
        companion object {
            const val TYPE_CLOSE = 3
            const val TYPE_AUTO_DISMISS = 4
        }
    }

}
