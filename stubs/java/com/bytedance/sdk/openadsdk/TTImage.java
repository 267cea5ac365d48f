package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for a Pangle ad image (com.bytedance.sdk.openadsdk.TTImage): its size.
 */
public class TTImage {
    private final int width;
    private final int height;

    public TTImage(int width, int height) {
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
