package com.pribetra.util;

/**
 * Width and height of a camera preview frame, in pixels.
 */
public class PVSize {
    private final int width;
    private final int height;

    public PVSize(int width, int height) {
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
