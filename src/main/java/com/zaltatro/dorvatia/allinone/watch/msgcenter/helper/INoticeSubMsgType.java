/*
 * Names the notice sub-type codes as int constants inside a source-only annotation, so they exist
 * only as compile-time values. The codes run from 1 to 24 with 9 absent, plus -1, and no two share
 * a value.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.helper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Nothing of the annotation reaches the class file except the inlined constant values.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface INoticeSubMsgType {
    /**
     * Has no modifiers, yet is implicitly public static final like every annotation member.
     */
    public int MSG_SUB_TYPE_UNKNOW = -1;
    public static final int MSG_SUB_TYPE_LEVEL_CHANGE = 1;//升级
    public static final int MSG_SUB_TYPE_FOLLOW = 2;//新关注
    public static final int MSG_SUB_TYPE_VOICE_CALL_REQUEST = 3;//连麦请求
    public static final int MSG_SUB_TYPE_VOICE_CALL_CANCEL = 4;//连麦请求取消
    public static final int MSG_SUB_TYPE_VOICE_CALL_CONNECT = 5;//连麦开始
    public static final int MSG_SUB_TYPE_VOICE_CALL_REFUSE = 6;//连麦拒绝
    public static final int MSG_SUB_TYPE_VOICE_CALL_COIN_LACK = 7;//余额不足
    public static final int MSG_SUB_TYPE_VOICE_CALL_END = 8;//通话结束
    /**
     * The sequence jumps from 8 to 10; 9 is not defined here, so a received 9 matches none of
     * these constants.
     */
    public static final int MSG_SUB_TYPE_VOICE_CALL_MATCH_CONNECT = 10;//匹配连麦接通
    public static final int MSG_SUB_TYPE_VOICE_CALL_MATCH_END = 11;//匹配连麦结束
    public static final int MSG_SUB_TYPE_VOICE_CALL_MATCH_ING = 12;//匹配中
    public static final int MSG_SUB_TYPE_VOICE_CALL_MATCH_CANCEL = 13;//匹配取消
    public static final int MSG_SUB_TYPE_VOICE_CALL_MATCH_SUCCESS = 14;//匹配成功
    public static final int MSG_SUB_TYPE_VOICE_CALL_MATCH_TIME_ERROR = 15;//匹配时间异常
    public static final int MSG_SUB_TYPE_VOICE_CALL_MATCH_SUCCESS_REQUEST_ERROR = 16;//匹配成功后请求异常
    public static final int MSG_SUB_TYPE_VOICE_CALL_MATCH_GIVE_HEART = 17;//送心
    public static final int MSG_SUB_TYPE_SQUARE_VIDEO_SAY_HI = 18;//广场视频打招呼
    public static final int MSG_SUB_TYPE_SQUARE_FIRST_MSG = 19;//广场首条消息
    public static final int MSG_SUB_TYPE_RECEIVE_KU_CARD = 20;//收到卡片
    public static final int MSG_SUB_TYPE_INTIMACY_UPDATE = 21;//亲密度变更
    public static final int MSG_SUB_TYPE_FOLLOW_TYPE_UPDATE = 22;//关注类型变更
    public static final int MSG_SUB_TYPE_FLOAT_RECEIVE_TIP_UPDATE = 23;
    /**
     * The highest code defined; any value above 24 matches no constant here.
     */
    public static final int MSG_SUB_TYPE_LIMIT_TYPE_UPDATE = 24;
}
