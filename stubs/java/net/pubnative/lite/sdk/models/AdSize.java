package net.pubnative.lite.sdk.models;

/** Stand-in for the HyBid SDK's AdSize: a banner size in dp. */
public enum AdSize {
    /**
     * Only HyBid's 320x50 size.
     */
    SIZE_320x50(320, 50);

    private final int width;
    private final int height;

    AdSize(int width, int height) {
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
