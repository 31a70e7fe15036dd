package com.android.billingclient.api;

import java.util.List;

/** Stand-in for the Play Billing Library's interface of that name: the Play Store is not here. */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
