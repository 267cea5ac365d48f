package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for Pangle's request description (com.bytedance.sdk.openadsdk.AdSlot): the code id
 * (placement) and the accepted sizes.
 */
public class AdSlot {
    private String codeId;
    /**
     * This stub stores these settings but never reads them, unlike Pangle's AdSlot, which has
     * getters for them.
     */
    private boolean expressAd;
    private float expressWidth;
    private float expressHeight;
    private int imageWidth;
    private int imageHeight;

    public String getCodeId() {
        return codeId;
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder isExpressAd(boolean expressAd) {
            slot.expressAd = expressAd;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.expressWidth = width;
            slot.expressHeight = height;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            slot.imageWidth = width;
            slot.imageHeight = height;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
