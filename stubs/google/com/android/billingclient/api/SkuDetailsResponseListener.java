package com.android.billingclient.api;

import java.util.List;

/** Stand-in for the Play Billing Library's interface of that name: the Play Store is not here. */
public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
