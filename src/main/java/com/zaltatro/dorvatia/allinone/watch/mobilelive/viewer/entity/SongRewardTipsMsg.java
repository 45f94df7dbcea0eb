package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * @Package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity
 * @ClassName: SongRewardTipsMsg
 * @Description: 唱歌房打赏提示
 */

public class SongRewardTipsMsg extends MobileSocketEntity {
    public Content content;

    /**
     * Fields absent from the message keep their defaults: rewardId 0, msg "", and type and
     * remainTime 0.
     */
    public static class Content implements BaseEntity {
        /**
         * 打赏ID
         */
        public long rewardId = 0;
        /**
         * 打赏提示文案
         */
        public String msg = "";
        /**
         * type (integer, optional) : 1送点歌/送幸运抽奖券(倒计时到0通知服务端) 2无引导跳转 3设置关注跳转（倒计时到0关闭窗口）等 ,
         */
        public int type;
        /**
         * 倒计时，跳转要在倒计时到0的时候才跳转
         */
        public int remainTime;
    }
}
