package com.zaltatro.dorvatia.allinone.base.faelv.animate;

/**
 * @Description 动画渲染接口
 */
public interface Animate {

    /**
     * 执行动画
     *
     * @param config 执行参数
     */
    void playAnimate(FAElvAnimateConfig config);
    /**
     * 绘制每一帧回调
     */
    void onDrawFrame(int nowTimeStamp);

    /**
     * 触发动画的释放
     */
    void release();

    /**
     * 设置动画显示
     */
    void setVisible(boolean show);

    /**
     * 设置PAG渲染依赖
     */
    void setPAGProvider(PagProvider pagProvider);
}
