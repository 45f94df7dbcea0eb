/*
 * Notice for a two-option vote topic. The constructor sets every field, and there are no setters.
 * getNoticeStr turns the notice into display text by choosing one of four string resources: a
 * start notice, no votes, a tie, or a winner with its share.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.AppResources;

/**
 * @Package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity
 * @ClassName: TopicNoticeMsg
 * @Description: 话题投票通知
 */

public class TopicNoticeMsg extends MobileSocketEntity {
    /**
     * topic选项A的人数
     */
    private int countL;
    /**
     * topic选项B的人数
     */
    private int countR;
    /**
     * topic话题
     */
    private String topic;
    /**
     * topic的选项A
     */
    private String optionL;
    /**
     * topic的选项B
     */
    private String optionR;
    /**
     * true-结束话题统计信息
     * false-开始新话题提醒
     */
    private boolean isFinishType;
    /**
     * 本次投票话题id
     */
    private String topicId;

    /**
     * topicId comes first here, unlike the field order. Several parameters share a type, so
     * swapped arguments still compile.
     */
    public TopicNoticeMsg(String topicId, String topic, String optionL, String optionR, int countL, int countR,
                          boolean isFinishType) {
        this.topic = topic;
        this.optionL = optionL;
        this.optionR = optionR;
        this.countL = countL;
        this.countR = countR;
        this.isFinishType = isFinishType;
        this.topicId = topicId;
    }

    /**
     * @Title: getNoticeStr
     * @Description: 获取对应的通知文案
     * @return String 显示的通知文案
     */
    public String getNoticeStr(Context context) {
        // A null context gives an empty string instead of throwing.
        if (context == null) {
            return "";
        }
        String result;
        if (!isFinishType) {
            result = context.getString(AppResources.ResourceIds.StringIds.topic_notice_start, topic);
        } else if (countL == 0 && countR == 0) {
            result = context.getString(AppResources.ResourceIds.StringIds.topic_notice_no_vote, topic);
        } else if (countL == countR) {
            result = context.getString(AppResources.ResourceIds.StringIds.topic_notice_tie, topic);
        } else {
            // Example: countL 3 and countR 1 pick optionL with num 3 and percent 3*100f/4 = 75.0;
            // the 100f keeps the division in floating point.
            String option = countL > countR ? optionL : optionR;
            // 占比 x/(x+y)
            int num = countL > countR ? countL : countR;
            float percent = num * 100f / (countL + countR);
            result = context.getString(AppResources.ResourceIds.StringIds.topic_notice_result, topic, option, percent);
        }
        return result;
    }

    public boolean isFinishType() {
        return isFinishType;
    }

    public String getTopicId() {
        // A null topicId is returned as an empty string.
        return topicId == null ? "" : topicId;
    }

}
