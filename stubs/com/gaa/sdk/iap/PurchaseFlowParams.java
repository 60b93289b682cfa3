/* Stand-in for ONE store IAP's PurchaseFlowParams (the real SDK can't be had here): what a purchase flow buys and for whom. */
package com.gaa.sdk.iap;

public class PurchaseFlowParams {
    final String productId;
    final String productName;
    final String productType;
    final String developerPayload;
    final String gameUserId;

    private PurchaseFlowParams(Builder builder) {
        productId = builder.productId;
        productName = builder.productName;
        productType = builder.productType;
        developerPayload = builder.developerPayload;
        gameUserId = builder.gameUserId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String productId;
        private String productName;
        private String productType;
        private String developerPayload;
        private String gameUserId;

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder setProductName(String productName) {
            this.productName = productName;
            return this;
        }

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public Builder setDeveloperPayload(String developerPayload) {
            this.developerPayload = developerPayload;
            return this;
        }

        public Builder setGameUserId(String gameUserId) {
            this.gameUserId = gameUserId;
            return this;
        }

        public PurchaseFlowParams build() {
            return new PurchaseFlowParams(this);
        }
    }
}
