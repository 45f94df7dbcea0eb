package com.zaltatro.android.kuqun.ktvgift.bean;

/**
 * 礼物播放记录
 */
public class GiftRecord {

    /** 礼物模型 */
    public GiftItem gift;

    /** 礼物数量 */
    public int count;

    /** 动画信息 */
    public GiftFrameInfo animation;

    /** 连击级别 */
    public int comboLevel;

    /** 是否正在播放 */
    public boolean playing;

    /** 是否已完成 */
    public boolean finished;

    /** 时间戳 */
    public long sendTime;

    /** 队列顺序 */
    public int sequence;

    /** 是否可见 */
    public boolean visible = true;
}
