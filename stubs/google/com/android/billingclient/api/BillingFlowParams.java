/*
 * Carries just one SkuDetails, null when setSkuDetails is never called.
 */
package com.android.billingclient.api;

/** Stand-in for the Play Billing Library's BillingFlowParams: the product a flow sells. */
public final class BillingFlowParams {
    final SkuDetails mSkuDetails;

    private BillingFlowParams(SkuDetails skuDetails) {
        mSkuDetails = skuDetails;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private SkuDetails mSkuDetails;

        public Builder setSkuDetails(SkuDetails skuDetails) {
            mSkuDetails = skuDetails;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(mSkuDetails);
        }
    }
}
