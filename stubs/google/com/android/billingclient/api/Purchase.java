/*
 * Unlike Play's purchases, the JSON holds just six fields, without purchaseTime, and the signature
 * is an unkeyed SHA-256 digest, not one made with the app's Play key.
 */
package com.android.billingclient.api;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Play Billing Library's Purchase, made by the stand-in store. Its original JSON
 * is made from its own fields, and its signature is the Base64 SHA-256 digest of that JSON.
 */
public final class Purchase {
    /**
     * Lacks the library's UNSPECIFIED_STATE of 0; the stubbed store takes 0 to mean an unpaid
     * flow.
     */
    public interface PurchaseState {
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final String mOrderId;
    private final String mPackageName;
    private final String mSku;
    private final String mPurchaseToken;
    private final int mPurchaseState;
    private final boolean mAcknowledged;
    final String mType;
    private final String mOriginalJson;
    private final String mSignature;

    Purchase(String orderId, String packageName, String sku, String purchaseToken, int purchaseState,
             boolean acknowledged, String type) {
        mOrderId = orderId;
        mPackageName = packageName;
        mSku = sku;
        mPurchaseToken = purchaseToken;
        mPurchaseState = purchaseState;
        mAcknowledged = acknowledged;
        mType = type;
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("orderId", orderId);
        json.put("packageName", packageName);
        json.put("productId", sku);
        json.put("purchaseToken", purchaseToken);
        json.put("purchaseState", purchaseState);
        json.put("acknowledged", acknowledged);
        mOriginalJson = new JSONObject(json).toString();
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(mOriginalJson.getBytes(StandardCharsets.UTF_8));
            mSignature = Base64.getEncoder().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The same purchase, acknowledged. */
    Purchase acknowledge() {
        return new Purchase(mOrderId, mPackageName, mSku, mPurchaseToken, mPurchaseState, true, mType);
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        skus.add(mSku);
        return skus;
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    public int getPurchaseState() {
        return mPurchaseState;
    }

    public boolean isAcknowledged() {
        return mAcknowledged;
    }

    /** Purchases of the stand-in store carry no developer payload. */
    public String getDeveloperPayload() {
        return "";
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }
}
