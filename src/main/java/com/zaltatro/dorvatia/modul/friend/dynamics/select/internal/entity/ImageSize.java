/*
 * Holds a pixel width and height that are fixed at construction and read back through the two
 * getters.
 */
package com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.entity;

/**
 * A width and height in pixels.
 */
public class ImageSize {

    private final int width;
    private final int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
