/*
 * Holds the fields of one ONE store order: who ordered, its order numbers, the product, the
 * purchase's token, billing key, signature and original JSON, and an int status. Getters and
 * setters let callers read and update most of it, but orderSn and productId are set only through
 * the constructor.
 */
package com.bravalio.platform.android.onestore;

/**
 * A ONE store order as onestore_billing_order keeps it.
 */
public class OnestoreOrder {
    private String userID;
    private String orderSn;
    private String orderId;
    private String productId;
    private String purcahseToken;
    private String billingKey;
    private String signature;
    private String originalJson;
    private int orderStatus;

    /**
     * Seven of the nine parameters are Strings in a fixed order, so passing two of them swapped
     * still compiles; check each call against the field order above.
     */
    public OnestoreOrder(String userID, String orderSn, String orderId, String productId, String purcahseToken,
                         String billingKey, String signature, String originalJson, int orderStatus) {
        this.userID = userID;
        this.orderSn = orderSn;
        this.orderId = orderId;
        this.productId = productId;
        this.purcahseToken = purcahseToken;
        this.billingKey = billingKey;
        this.signature = signature;
        this.originalJson = originalJson;
        this.orderStatus = orderStatus;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getPurcahseToken() {
        return purcahseToken;
    }

    public void setPurcahseToken(String purcahseToken) {
        this.purcahseToken = purcahseToken;
    }

    public String getBillingKey() {
        return billingKey;
    }

    public void setBillingKey(String billingKey) {
        this.billingKey = billingKey;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    /**
     * The status is a plain int with no range check here, so any value passed is stored as it is.
     */
    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }
}
