package com.zaltatro.dorvatia.allinone.watch.gift.core.view;

/**
 * 礼物动画视图显示、隐藏时通知页面（例如页面据此调整可点击区域）
 */
public interface IDisplayCallback {

    /** The animation shows; touchable: it has areas that take touches. */
    void onShow(boolean touchable);

    /** The animation is gone. */
    void onHide();
}
