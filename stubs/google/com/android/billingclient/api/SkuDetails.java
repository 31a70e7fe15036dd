package com.android.billingclient.api;

/** Stand-in for the Play Billing Library's SkuDetails: a product on sale in the stand-in store. */
public final class SkuDetails {
    private final String mSku;
    private final String mType;
    private final String mPrice;

    SkuDetails(String sku, String type, String price) {
        mSku = sku;
        mType = type;
        mPrice = price;
    }

    public String getSku() {
        return mSku;
    }

    public String getType() {
        return mType;
    }

    public String getPrice() {
        return mPrice;
    }
}
