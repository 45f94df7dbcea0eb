package com.zaltatro.dorvatia.allinone.base.animationrender.service.render;

/**
 * 互动类动画在播放中向业务回传的信息
 */
public interface AnimRenderInfoListener {

    /** 动画的互动流程结束，extData 为其结果（JSON） */
    void onFinishInfo(String extData);

    /** 动画降级为只在后台播放，errorCode 为原因 */
    void onDegrade(int errorCode);

    /** 动画要求上报的一个埋点，data 为 JSON，其中 key 为事件名 */
    void onReport(String data);
}
