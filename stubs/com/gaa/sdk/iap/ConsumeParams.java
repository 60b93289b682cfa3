/* Stand-in for ONE store IAP's ConsumeParams (the real SDK can't be had here): which purchase to consume. */
package com.gaa.sdk.iap;

public class ConsumeParams {
    final PurchaseData purchaseData;
    final String developerPayload;

    private ConsumeParams(Builder builder) {
        purchaseData = builder.purchaseData;
        developerPayload = builder.developerPayload;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private PurchaseData purchaseData;
        private String developerPayload;

        public Builder setPurchaseData(PurchaseData purchaseData) {
            this.purchaseData = purchaseData;
            return this;
        }

        public Builder setDeveloperPayload(String developerPayload) {
            this.developerPayload = developerPayload;
            return this;
        }

        public ConsumeParams build() {
            return new ConsumeParams(this);
        }
    }
}
