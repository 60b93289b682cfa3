/*
 * Holds one Google Play order as a value object. The constructor and every String setter pass
 * values through text, so null becomes "" and equals comparisons need no null checks. userID,
 * orderSn and sku have no setters, so they stay as constructed. Price, status, purchase data,
 * trade sequence and extra can be updated later.
 */
package com.bravalio.platform.android.model;

/**
 * A Google Play order as google_billing_order keeps it. Text fields are never null, so stored and
 * new values can be compared with equals.
 */
public class GoogleOrder {
    private String userID;
    private String orderSn;
    private String sku;
    /**
     * Google Play's micros: the price times one million, kept as text, so "990000" is 0.99 in
     * priceCurrencyCode.
     */
    private String priceAmountMicros;
    private String priceCurrencyCode;
    /**
     * Stored as given, with no range check.
     */
    private int orderStatus;
    private String purchaseData;
    private String tradeseq;
    private String extra;

    public GoogleOrder(String userID, String orderSn, String sku, String priceAmountMicros, String priceCurrencyCode,
                       int orderStatus, String purchaseData, String tradeseq, String extra) {
        this.userID = text(userID);
        this.orderSn = text(orderSn);
        this.sku = text(sku);
        this.priceAmountMicros = text(priceAmountMicros);
        this.priceCurrencyCode = text(priceCurrencyCode);
        // The only field not passed through text, since an int cannot be null.
        this.orderStatus = orderStatus;
        this.purchaseData = text(purchaseData);
        this.tradeseq = text(tradeseq);
        this.extra = text(extra);
    }

    /**
     * Maps null to "" and leaves every other value unchanged, so "" and null are stored the same.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }

    public String getUserID() {
        return userID;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public String getSku() {
        return sku;
    }

    public String getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public void setPriceAmountMicros(String priceAmountMicros) {
        this.priceAmountMicros = text(priceAmountMicros);
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = text(priceCurrencyCode);
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public void setPurchaseData(String purchaseData) {
        this.purchaseData = text(purchaseData);
    }

    public String getTradeseq() {
        return tradeseq;
    }

    public void setTradeseq(String tradeseq) {
        this.tradeseq = text(tradeseq);
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = text(extra);
    }

    @Override
    public String toString() {
        // purchaseData is left out of this text; every other field is included.
        return "GoogleOrder{userID=" + userID + ", orderSn=" + orderSn + ", sku=" + sku + ", priceAmountMicros=" + priceAmountMicros
                + ", priceCurrencyCode=" + priceCurrencyCode + ", orderStatus=" + orderStatus + ", tradeseq=" + tradeseq + ", extra=" + extra + "}";
    }
}
