/*
 * Stores the split-screen parameters, an on/off switch and a list of drawing items that a render
 * thread reads once per frame. Every accessor locks this object, so updateSplit changes all three
 * split values in one step and a reader never sees only part of an update. Separate getter calls
 * can still fall on either side of an update. setItems and getItems copy the list, but the Item
 * objects inside it are the same instances on both sides.
 */
package com.zaltatro.dorvatia.allinone.base.fastream.render.effect.filter;

import java.util.ArrayList;
import java.util.List;

/**
 * PK画面滤镜：双画面分屏（分割线位置、左右画面权重）以及按区域绘制的画面项（缩放、裁剪）。
 * 业务线程写入参数，渲染线程每帧读取当前参数，读写都在本对象上同步。
 */
public class PkFilter {

    /**
     * 一个绘制项：画面在输出中的位置/大小（归一化），以及取自源画面的裁剪区域（归一化）
     */
    public static class Item {
        /**
         * Output position and size are normalized, so the defaults 0, 0, 1, 1 fill the whole
         * output.
         */
        public float x;
        public float y;
        public float width = 1f;
        public float height = 1f;

        /**
         * The crop values are edges, not sizes, so the defaults 0, 0, 1, 1 take the full source
         * picture.
         */
        public float cropLeft;
        public float cropTop;
        public float cropRight = 1f;
        public float cropBottom = 1f;

        /**
         * 是否保持源画面宽高比
         */
        public boolean keepAspect = true;

        public void setTransform(float x, float y, float width, float height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        public void setCrop(float left, float top, float right, float bottom) {
            this.cropLeft = left;
            this.cropTop = top;
            this.cropRight = right;
            this.cropBottom = bottom;
        }
    }

    private boolean enabled;

    /**
     * 分割线位置（占画面宽度的比例）
     */
    private float splitLine = 0.5f;

    private float mainWeight = 1f;

    private float subWeight = 1f;

    private final List<Item> items = new ArrayList<>();

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Alias of setEnabled, so both names end up under the same lock.
     */
    public void setEnable(boolean enable) {
        setEnabled(enable);
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }

    public synchronized void updateSplit(float splitLine, float mainWeight, float subWeight) {
        this.splitLine = splitLine;
        this.mainWeight = mainWeight;
        this.subWeight = subWeight;
    }

    /**
     * Alias of updateSplit, so the three values still change together.
     */
    public void setSplitParams(float splitLine, float mainWeight, float subWeight) {
        updateSplit(splitLine, mainWeight, subWeight);
    }

    public synchronized float getSplitLine() {
        return splitLine;
    }

    public synchronized float getMainWeight() {
        return mainWeight;
    }

    public synchronized float getSubWeight() {
        return subWeight;
    }

    /**
     * 复制列表，调用方之后改动自己的列表不会影响正在绘制的一帧
     */
    public synchronized void setItems(List<Item> items) {
        // Clearing first means that passing null leaves no items.
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public synchronized List<Item> getItems() {
        return new ArrayList<>(items);
    }
}
