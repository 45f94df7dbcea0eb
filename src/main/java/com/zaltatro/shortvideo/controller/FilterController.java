package com.zaltatro.shortvideo.controller;

import com.zaltatro.shortvideo.entity.SVFilterDataEntity;

/**
 * Contract for filter selection. The index from getSelectedIndex and indexOfFilter is the same
 * index that selectFilter and getFilterIntensity take.
 */
public interface FilterController {

    /**
     * 获取当前添加的滤镜数据
     */
    public SVFilterDataEntity getCurrentFilter();

    /**
     * 获取当前选中滤镜
     * @return 滤镜index
     */
    public int getSelectedIndex();


    /**
     * 获取滤镜强度
     * @param index 滤镜index
     * @return 滤镜强度
     */
    public float getFilterIntensity(int index);

    /**
     * 选择滤镜预览
     * @param index 滤镜index
     */
    public void selectFilter(int index);

    /**
     * 根据滤镜数据返回index
     * @param filterDataEntity 滤镜数据
     * @return 滤镜index
     */
    public int indexOfFilter(SVFilterDataEntity filterDataEntity);

    /**
     * 隐藏、显示滤镜ui控件
     * @param visible true，显示，false隐藏
     */
    public boolean toggleFilter(boolean visible);

    /**
     * 滤镜名称
     */
    public String getName2(int index);

    /**
     * 滤镜数量
     */
    public int getCount();

    /**
     * 滤镜模型路径
     */
    public String getModelPath(int index);

    /**
     * 滤镜图标路径
     */
    public String getImagePath(int index);

    public int getStartIndex(int index);
}
