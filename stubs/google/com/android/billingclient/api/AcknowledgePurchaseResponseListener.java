package com.android.billingclient.api;

/** Stand-in for the Play Billing Library's interface of that name: the Play Store is not here. */
public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
