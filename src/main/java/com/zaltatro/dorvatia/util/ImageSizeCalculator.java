package com.zaltatro.dorvatia.util;

import com.zaltatro.dorvatia.allinone.sdk.main.album.ImageHandler;
import com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.entity.ImageSize;

/**
 * Fits an image into a box between a minimum and a maximum size, keeping its aspect ratio: a
 * large image is scaled down until it fits the maximum, a small one scaled up until it reaches
 * the minimum; an image too thin or too long for both is cut at the maximum. An image of unknown
 * size gets the minimum size.
 */
public class ImageSizeCalculator implements ImageHandler {

    private static final int DEFAULT_MAX_SIZE = 400;
    private static final int DEFAULT_MIN_SIZE = 100;

    private final int maxWidth;
    private final int maxHeight;
    private final int minHeight;
    private final int minWidth;

    public ImageSizeCalculator() {
        this(DEFAULT_MAX_SIZE, DEFAULT_MAX_SIZE, DEFAULT_MIN_SIZE, DEFAULT_MIN_SIZE);
    }

    public ImageSizeCalculator(int maxWidth, int maxHeight, int minHeight, int minWidth) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.minHeight = minHeight;
        this.minWidth = minWidth;
    }

    public ImageSize calculate(int width, int height) {
        if (width <= 0 || height <= 0) {
            return new ImageSize(minWidth, minHeight);
        }
        float w = width;
        float h = height;
        if (w > maxWidth || h > maxHeight) {
            float scale = Math.min(maxWidth / w, maxHeight / h);
            w *= scale;
            h *= scale;
        }
        if (w < minWidth || h < minHeight) {
            float scale = Math.max(minWidth / w, minHeight / h);
            w *= scale;
            h *= scale;
        }
        int resultWidth = Math.min(Math.round(w), maxWidth);
        int resultHeight = Math.min(Math.round(h), maxHeight);
        return new ImageSize(resultWidth, resultHeight);
    }

    @Override
    public int[] calculateSize(int width, int height) {
        ImageSize size = calculate(width, height);
        return new int[]{size.getWidth(), size.getHeight()};
    }
}
