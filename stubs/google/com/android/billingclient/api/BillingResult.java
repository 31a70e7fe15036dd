package com.android.billingclient.api;

/** Stand-in for the Play Billing Library's BillingResult: the response code of one answer. */
public final class BillingResult {
    private final int mResponseCode;

    BillingResult(int responseCode) {
        mResponseCode = responseCode;
    }

    public int getResponseCode() {
        return mResponseCode;
    }
}
