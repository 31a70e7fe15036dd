package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Play Billing Library's BillingClient, with a plain store in place of the Play
 * Store's billing service, which is not here. The store is shared by every client: it sells what
 * its caller puts on sale, keeps what is bought until it is consumed, and answers every flow
 * unpaid (USER_CANCELED) unless the caller's payNextFlow made that one flow paid. Listeners are
 * answered on the main looper.
 */
public final class BillingClient {
    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private static final Map<String, SkuDetails> sOnSale = new HashMap<>();
    private static final List<Purchase> sOwned = new ArrayList<>();
    private static int sNextFlowState = 0;
    private static int sOrderCount = 0;

    private final Context mContext;
    private final PurchasesUpdatedListener mListener;
    private boolean mConnected = false;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        mContext = context;
        mListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context mContext;
        private PurchasesUpdatedListener mListener;

        private Builder(Context context) {
            mContext = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(mContext, mListener);
        }
    }

    /** Sets the store up: puts a product on sale with its SKU, type (SkuType) and price. */
    public static void putOnSale(String sku, String type, String price) {
        sOnSale.put(sku, new SkuDetails(sku, type, price));
    }

    /** Makes the next flow paid, ending in a purchase in the given Purchase.PurchaseState. */
    public static void payNextFlow(int purchaseState) {
        sNextFlowState = purchaseState;
    }

    /** Empties the store: nothing on sale, nothing owned, the next flow unpaid. */
    public static void resetStore() {
        sOnSale.clear();
        sOwned.clear();
        sNextFlowState = 0;
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    private BillingResult result(int code) {
        return new BillingResult(mConnected ? code : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    private static Purchase owned(String sku, String token) {
        for (Purchase purchase : sOwned) {
            if (purchase.getSkus().contains(sku) || purchase.getPurchaseToken().equals(token)) {
                return purchase;
            }
        }
        return null;
    }

    public void startConnection(BillingClientStateListener listener) {
        mConnected = true;
        post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public void endConnection() {
        mConnected = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.mSkus) {
            SkuDetails item = sOnSale.get(sku);
            if (mConnected && item != null && item.getType().equals(params.mType)) {
                details.add(item);
            }
        }
        BillingResult result = result(BillingResponseCode.OK);
        post(() -> listener.onSkuDetailsResponse(result, details));
    }

    /**
     * Answers the purchases listener: DEVELOPER_ERROR without SkuDetails, ITEM_ALREADY_OWNED for
     * a product still owned, USER_CANCELED when unpaid, else OK with the new purchase.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        SkuDetails item = params.mSkuDetails;
        int state = sNextFlowState;
        sNextFlowState = 0;
        List<Purchase> purchases = null;
        BillingResult result;
        if (item == null) {
            result = result(BillingResponseCode.DEVELOPER_ERROR);
        } else if (owned(item.getSku(), null) != null) {
            result = result(BillingResponseCode.ITEM_ALREADY_OWNED);
        } else if (state == 0) {
            result = result(BillingResponseCode.USER_CANCELED);
        } else {
            result = result(BillingResponseCode.OK);
            String orderId = String.format(Locale.US, "GPA.%04d", ++sOrderCount);
            Purchase purchase = new Purchase(orderId, mContext.getPackageName(), item.getSku(),
                    UUID.randomUUID().toString(), state, false, item.getType());
            sOwned.add(purchase);
            purchases = Collections.singletonList(purchase);
        }
        BillingResult answer = result;
        List<Purchase> bought = purchases;
        post(() -> mListener.onPurchasesUpdated(answer, bought));
        return item == null ? result : result(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        Purchase purchase = owned(null, params.mPurchaseToken);
        BillingResult result = result(purchase == null
                ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.OK);
        if (result.getResponseCode() == BillingResponseCode.OK) {
            sOwned.remove(purchase);
        }
        post(() -> listener.onConsumeResponse(result, params.mPurchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    AcknowledgePurchaseResponseListener listener) {
        Purchase purchase = owned(null, params.mPurchaseToken);
        BillingResult result = result(purchase == null
                ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.OK);
        if (result.getResponseCode() == BillingResponseCode.OK) {
            sOwned.set(sOwned.indexOf(purchase), purchase.acknowledge());
        }
        post(() -> listener.onAcknowledgePurchaseResponse(result));
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        List<Purchase> purchases = new ArrayList<>();
        for (Purchase purchase : sOwned) {
            if (mConnected && purchase.mType.equals(skuType)) {
                purchases.add(purchase);
            }
        }
        BillingResult result = result(BillingResponseCode.OK);
        post(() -> listener.onQueryPurchasesResponse(result, purchases));
    }
}
