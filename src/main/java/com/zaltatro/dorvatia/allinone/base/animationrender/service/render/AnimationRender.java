package com.zaltatro.dorvatia.allinone.base.animationrender.service.render;

/**
 * 礼物渲染视图交给业务设置动态数据的渲染器
 */
public interface AnimationRender extends AnimRenderPlayer {
}
