/*
 * Holds a room's video width and height and a cached width-to-height ratio. The constructor
 * computes the ratio, and getWidthHeightRate recomputes it when the cached value is not positive,
 * falling back to 1. Equality and hashing use only width and height.
 */
package com.zaltatro.dorvatia.allinone.watch.category.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.Objects;

public class RoomScale implements BaseEntity {
    private int width;
    private int height;

    /**
     * setWidth and setHeight do not update this, so once it is positive it keeps the ratio
     * computed earlier.
     */
    private float widthHeightRate;

    public RoomScale(int width, int height) {
        this.width = width;
        this.height = height;
        // 高度无效时留待getWidthHeightRate兜底
        widthHeightRate = height > 0 ? width * 1.0f / height : 0f;
    }


    public float getWidthHeightRate() {
        // The ratio is computed again only when the cached value is zero or less and height is now
        // positive. Otherwise it falls back to 1: new RoomScale(0, 0) gives 1, and 1920 by 1080
        // gives about 1.778.
        if (widthHeightRate <= 0) {
            if (height > 0) {
                widthHeightRate = width * 1.0f / height;
            }
        }
        if (widthHeightRate <= 0) {
            widthHeightRate = 1;
        }
        return widthHeightRate;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Compares only the dimensions and accepts any RoomScale, while equals also requires the exact
     * same class.
     */
    public boolean isScaleEquals(RoomScale roomScale) {
        if (roomScale == null) {
            return false;
        }
        return width == roomScale.getWidth() && height == roomScale.getHeight();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RoomScale roomScale = (RoomScale) o;
        return width == roomScale.width && height == roomScale.height;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so objects that are equal get the same
        // hash.
        return Objects.hash(width, height);
    }
}
