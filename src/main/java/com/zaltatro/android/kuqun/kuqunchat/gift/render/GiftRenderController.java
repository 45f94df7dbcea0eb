/*
 * Contract between the gift queue and the component that draws gifts: it renders, preloads and
 * recycles GiftPlayItem entries, binds render views per queue index, and reports whether and what
 * it is currently rendering, while setEnabled, clear and stop control the whole renderer.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.render;

import com.zaltatro.android.kuqun.kuqunchat.gift.core.view.IGiftRenderView;
import com.zaltatro.android.kuqun.kuqunchat.gift.model.GiftPlayItem;

public interface GiftRenderController {

    /**
     * 按队列下标返回渲染类型
     */
    int getRenderType(GiftPlayItem item);

    /**
     * 设置是否启用
     */
    void setEnabled(boolean enabled);

    /**
     * 是否存在渲染器
     */
    boolean hasRenderer(int queueIndex);

    /**
     * 设置渲染的view
     */
    void attachView(IGiftRenderView view, int queueIndex);

    /**
     * 渲染一个模型
     */
    void render(GiftPlayItem item);

    /**
     * 清空渲染
     */
    void clear();

    /**
     * 回收礼物模型
     */
    void recycle(GiftPlayItem item);

    /**
     * 准备资源
     */
    void preload(GiftPlayItem item);

    /**
     * 是否正在渲染
     */
    boolean isRendering();

    /**
     * 当前正在渲染的模型
     */
    GiftPlayItem getCurrent();

    /**
     * 停止渲染
     */
    void stop();

}
