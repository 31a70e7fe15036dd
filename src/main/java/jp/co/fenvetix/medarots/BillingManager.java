/*
 * Wraps the Play Billing client in static methods for native code, and reports each outcome back
 * through the native callbacks declared at the end. initialize() builds and connects the client.
 * setUpPurchasePriceInfo() loads product details into two lists that purchase() and
 * getPurchasePriceInfo() search. A finished billing flow arrives in onPurchasesUpdated, which
 * saves the receipt and then consumes an in-app purchase or acknowledges a subscription; those
 * listeners send the final result code. Every step shares the static fields below, and all calls
 * need initialize() to have run first because they go through mBillingClient.
 */
package jp.co.fenvetix.medarots;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Every member is static, so one billing session is shared by the whole process, and the mutable
 * fields carry state from a call such as purchase() to the asynchronous listeners that finish it.
 */
public class BillingManager {
    public static final String TAG = "BillingManager";
    /**
     * Used as the context when the client is built and as the activity that launchBillingFlow
     * shows its screen in; null until initialize().
     */
    private static AppActivity mActivity = null;

    /**
     * Created by startBillingClient(); each query, launch, consume and acknowledge goes through
     * it.
     */
    private static BillingClient mBillingClient;

    /**
     * Filled only when an asynchronous details response arrives, so purchase() and
     * getPurchasePriceInfo() find nothing in these lists until then.
     */
    private static List<SkuDetails> mConsumeSkuDetailsList = new ArrayList<>();
    private static List<SkuDetails> mSubsSkuDetailsList = new ArrayList<>();

    /**
     * Product ids from the last setUpPurchasePriceInfo() call; getSkuDetails() passes them as the
     * query list for their type.
     */
    public static List<String> mConsumeSkulist = new ArrayList<>();
    public static List<String> mSubsSkulist = new ArrayList<>();

    /**
     * Id of the purchase in flight, set by purchase() only when the id is found in that type's
     * details list and empty otherwise; onPurchasesUpdated matches returned purchases against
     * these and empties each one once handled.
     */
    public static String mCurrentConsumeSku = "";
    public static String mCurrentSubsSku = "";

    /**
     * Kept because the consume and acknowledge listeners get only a result (and a token), yet must
     * pass this purchase's JSON and signature to native code.
     */
    public static Purchase mCurrentConsumePurchase = null;
    public static Purchase mCurrentSubsPurchase = null;

    /**
     * Set by purchase(); while it is false, onPurchasesUpdated drops the update, so flows not
     * started through purchase() reach no native callback.
     */
    public static boolean mIsPurchaseProcessing = false;
    /**
     * True while a batch from consume() is running, which keeps consumeResponseListener from
     * calling native code for each token.
     */
    public static boolean mIsConsumeProcessing = false;
    /** Responses still to come for the batch started by consume(). */
    private static int mConsumeRemaining = 0;

    /**
     * Registered on the client in startBillingClient(), so it receives the result of every billing
     * flow that client launches.
     */
    private static PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
            Log.d(TAG, "onPurchasesUpdated: start");

            // Guard against updates with no purchase() in flight: clears both current ids and
            // returns without any native callback.
            if(mIsPurchaseProcessing == false){
                Log.d(TAG, "onPurchasesUpdated: mIsBillingProcessing = false");

                mCurrentConsumeSku = "";
                mCurrentSubsSku = "";
                mIsPurchaseProcessing = false;

                return;
            }

            Log.d(TAG, "onPurchasesUpdated: BillingClient.BillingResponseCod = " + billingResult.getResponseCode());
            // An OK result with a null list is not handled here and falls through to the final
            // else, which reports code 3.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && purchases != null) {
                for (Purchase purchase : purchases) {
                    //　購入の状態を確認
                    if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                        // The first purchase that is not PURCHASED (for example a pending one,
                        // allowed by enablePendingPurchases) ends all handling with code 4, so any
                        // later purchases in the same list are not examined.
                        Log.d(TAG, "onPurchasesUpdated: nativePurchaseCallback-4");
                        mCurrentConsumeSku = "";
                        mCurrentSubsSku = "";
                        mIsPurchaseProcessing = false;
                        nativePurchaseCallback(4, "" ,"");
                        return;
                    }

                    // A purchase whose ids contain neither current id is skipped without a native
                    // callback.
                    if(purchase.getSkus().contains(mCurrentConsumeSku)){
                        // The receipt is stored before the consume starts, so it is saved whatever
                        // the consume result turns out to be.
                        saveReceipt(mCurrentConsumeSku,purchase.getOriginalJson(),purchase.getSignature());

                        mCurrentConsumeSku = "";
                        Log.d(TAG, "onPurchasesUpdated(INAPP): mOrderId=" + purchase.getOrderId()
                                + ",mPackageName=" + purchase.getPackageName()
                                + ",mPurchaseState=" + purchase.getPurchaseState()
                                + ",mDeveloperPayload=" + purchase.getDeveloperPayload()
                                + ",mSignature=" + purchase.getSignature()
                                + ",mToken=" + purchase.getPurchaseToken()
                                + ",mOriginalJson=" + purchase.getOriginalJson());
                        // 成功した時処理
                        Log.d(TAG, "onPurchasesUpdated: nativePurchaseCallback-1");
                        // No native callback is sent here; consumeResponseListener reports code 1
                        // or 2 once the consume answers.
                        handleConsumePurchase(purchase);
                    }

                    // Subscription counterpart of the block above; the native result comes from
                    // acknowledgePurchaseResponseListener, and only if handleSubsPurchase finds
                    // the purchase still unacknowledged.
                    if(purchase.getSkus().contains(mCurrentSubsSku)){
                        saveReceipt(mCurrentSubsSku,purchase.getOriginalJson(),purchase.getSignature());

                        mCurrentSubsSku = "";
                        Log.d(TAG, "onPurchasesUpdated(SUBS): mOrderId=" + purchase.getOrderId()
                                + ",mPackageName=" + purchase.getPackageName()
                                + ",mPurchaseState=" + purchase.getPurchaseState()
                                + ",mDeveloperPayload=" + purchase.getDeveloperPayload()
                                + ",mSignature=" + purchase.getSignature()
                                + ",mToken=" + purchase.getPurchaseToken()
                                + ",mOriginalJson=" + purchase.getOriginalJson());
                        // 成功した時処理
                        handleSubsPurchase(purchase);
                    }
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                // The user backed out of the flow: code 2, and the purchase is no longer in
                // progress.
                Log.d(TAG, "onPurchasesUpdated: nativePurchaseCallback-2");
                nativePurchaseCallback(2, "" ,"");
                mIsPurchaseProcessing = false;
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                // The product is already owned: code 5.
                Log.d(TAG, "onPurchasesUpdated: nativePurchaseCallback-5");
                nativePurchaseCallback(5, "" ,"");
                mIsPurchaseProcessing = false;
            }else {
                // Any other response code, and an OK result with a null list, end up here as code
                // 3.
                Log.d(TAG, "onPurchasesUpdated: nativePurchaseCallback-3");
                nativePurchaseCallback(3, "" ,"");
                mIsPurchaseProcessing = false;
            }
        }
    };

    /**
     * Shared by the purchase path and recoverySubs(); an OK result sends code 1 with the JSON and
     * signature of mCurrentSubsPurchase, any other result sends code 3, and both end purchase
     * processing.
     */
    private static AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                Log.d(TAG, "onAcknowledgePurchaseResponse: success");
                //cpp CallBack
                Log.d(TAG, "onAcknowledgePurchaseResponse: nativePurchaseCallback-1");
                nativePurchaseCallback(1, mCurrentSubsPurchase.getOriginalJson(), mCurrentSubsPurchase.getSignature());
                mIsPurchaseProcessing = false;
            } else {
                Log.d(TAG, "onAcknowledgePurchaseResponse: failure");
                //cpp CallBack
                Log.d(TAG, "onAcknowledgePurchaseResponse: nativePurchaseCallback-2");
                nativePurchaseCallback(3, "", "");
                mIsPurchaseProcessing = false;
            }
        }
    };

    /**
     * Holds the callback of the latest getOwnedSUBS() call; a second call before the first
     * response replaces it, and each response clears it right after invoking it, so a stored
     * callback runs at most once.
     */
    private static Consumer<Purchase> mGetOwnedSUBScallback = null;

    /**
     * One listener serves both the single consume from handleConsumePurchase and every token of a
     * consume() batch.
     */
    private static ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
        @Override
        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                Log.d(TAG, "onConsumeResponse: success");
                // During a batch from consume(), native code is not called for each token. The
                // flag is cleared once every response of the batch has arrived, whether each
                // succeeded or failed.
                if(mIsConsumeProcessing){
                    //一括で複数の消費処理を実施した場合cppへのコールバック処理は行わない。
                }else {
                    Log.d(TAG, "onConsumeResponse: mIsBillingProcessing = true");
                    // Outside a batch the consume came from a purchase, so the stored purchase's
                    // JSON and signature go out with code 1.
                    nativePurchaseCallback(1, mCurrentConsumePurchase.getOriginalJson(), mCurrentConsumePurchase.getSignature());
                }
                // Worked example: a batch of 3 goes 3→2 (true), 2→1 (true), 1→0 (false). A single
                // consume from the purchase path starts at 0, goes to -1, and leaves the flag
                // false.
                mIsConsumeProcessing = --mConsumeRemaining > 0;
            } else {
                Log.d(TAG, "onConsumeResponse: failure");
                if(mIsConsumeProcessing){
                    //一括で複数の消費処理を実施した場合cppへのコールバック処理は行わない。
                }else {
                    Log.d(TAG, "onConsumeResponse: mIsBillingProcessing = true");
                    // A failed consume outside a batch reports code 2 with empty strings.
                    nativePurchaseCallback(2, "", "");
                }
                mIsConsumeProcessing = --mConsumeRemaining > 0;
            }
        }
    };

    /**
     * Stores the purchase for the listener, then consumes it asynchronously; the result goes out
     * from consumeResponseListener, not from here.
     */
    static void handleConsumePurchase(Purchase purchase) {
        Log.d(TAG, "handleConsumePurchase: start");

        mCurrentConsumePurchase = purchase;
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        mBillingClient.consumeAsync(consumeParams,consumeResponseListener);
    }

    /**
     * Acts only on a PURCHASED purchase that is not yet acknowledged; in any other case nothing is
     * sent and no native callback follows.
     */
    static void handleSubsPurchase(Purchase purchase){
        Log.d(TAG, "handleSubsPurchase: start");

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // 購入処理
            if (!purchase.isAcknowledged()) {
                mCurrentSubsPurchase = purchase;
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            }
        }

    }

    /**
     * Must run before any other method, since each of them uses the client that
     * startBillingClient() builds from this activity.
     */
    public static void initialize(AppActivity activity){
        Log.d(TAG, "initialize: start");
        mActivity = activity;
        startBillingClient();

    }

    /**
     * Builds a new client on every call, replacing the previous one; the setup result and
     * disconnection are only logged, so callers get no signal about connection state.
     */
    public static void startBillingClient(){

        Log.d(TAG, "startBillingClient: start");
        mBillingClient = BillingClient.newBuilder(mActivity).setListener(purchasesUpdatedListener).enablePendingPurchases().build();

        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d(TAG, "initialize: onBillingSetupFinished start");
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG, "initialize: onBillingSetupFinished err");

                } else {
                    Log.d(TAG, "Setup successful.");

                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "initialize: onBillingServiceDisconnected");

            }
        });
    }

    /**
     * Replaces both id lists with the given arrays, then requests details for subscriptions (true)
     * and in-app products (false); prices are available only after those asynchronous responses
     * arrive.
     */
    public static void setUpPurchasePriceInfo(String[] consumePurchaseIdArry, String[] subsPurchaseIdArray) {
        Log.i(TAG, "setUpPurchasePriceInfo: start");
        mConsumeSkulist.clear();
        mSubsSkulist.clear();

        for (int i = 0; i < consumePurchaseIdArry.length; i++) {
            Log.i(TAG, "setUpPurchasePriceInf: consumePurchaseIdArry[" +i + "]=" + consumePurchaseIdArry[i]);
            mConsumeSkulist.add(consumePurchaseIdArry[i]);
        }

        for (int i = 0; i < subsPurchaseIdArray.length; i++) {
            Log.i(TAG, "setUpPurchasePriceInfo: subsPurchaseIdArray[" + i +"]=" + subsPurchaseIdArray[i]);
            mSubsSkulist.add(subsPurchaseIdArray[i]);
        }

        getSkuDetails(true);
        getSkuDetails(false);

        Log.i(TAG, "setUpPurchasePriceInfo end");
    }

    /**
     * Searches in-app details first, then subscription details, and returns the formatted price of
     * the first id match; it returns an empty string when the id is unknown or the details have
     * not arrived yet.
     */
    public static String getPurchasePriceInfo(final String sku) {
        String priceStr = "";

        for (SkuDetails item : mConsumeSkuDetailsList) {
            Log.d(TAG, "getPurchasePriceInfo:(INAPP)item.getSku() : " + item.getSku());
            if (item.getSku().equals(sku)) {
                priceStr =item.getPrice();

                Log.d(TAG, "getPurchasePriceInfo:(INAPP)item.getPrice() : " + priceStr);

                return priceStr;
            }
        }
        for (SkuDetails item : mSubsSkuDetailsList) {
            Log.d(TAG, "getPurchasePriceInfo:(SUBS)item.getSku() : " + item.getSku());
            if (item.getSku().equals(sku)) {
                priceStr =item.getPrice();

                Log.d(TAG, "getPurchasePriceInfo:(SUBS)item.getPrice() : " + priceStr);

                return priceStr;
            }
        }
        Log.d(TAG, "getPurchasePriceInfo:priceStr is null ");
        return priceStr;
    }

    /**
     * The flag picks both the id list and the product type, and the matching details list is
     * cleared before the query, so stale entries vanish even if the query fails. On a response
     * each item is filed by its own type: INAPP goes to the consume list and any other type to the
     * subscription list. A non-OK, null or empty response leaves the list empty.
     */
    private static void getSkuDetails(final boolean isSubs) {

        Log.d(TAG,"getSkuDetails: start");

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        if (isSubs) {
            Log.d(TAG, "getSkuDetails: SUBS");
            mSubsSkuDetailsList.clear();
            params.setSkusList(mSubsSkulist).setType(BillingClient.SkuType.SUBS);
        } else {
            Log.d(TAG, "getSkuDetails: INAPP");
            mConsumeSkuDetailsList.clear();
            params.setSkusList(mConsumeSkulist).setType(BillingClient.SkuType.INAPP);
        }

        mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG, "onSkuDetailsResponse: ERR");

                } else {
                    Log.d(TAG, "onSkuDetailsResponse: OK");
                    if (skuDetailsList != null) {
                        if (!skuDetailsList.isEmpty()) {
                            for (SkuDetails item : skuDetailsList) {
                                if (item.getType().equals(BillingClient.SkuType.INAPP)) {
                                    Log.d(TAG, "onSkuDetailsResponse:INAPP  sku: " + item.getSku() + " type: " + item.getType());

                                    mConsumeSkuDetailsList.add(item);
                                } else {
                                    Log.d(TAG, "onSkuDetailsResponse:SUBS  sku: " + item.getSku() + " type: " + item.getType());

                                    mSubsSkuDetailsList.add(item);
                                }
                            }
                        } else {
                            Log.d(TAG, "onSkuDetailsResponse: list is empty");
                        }
                    } else {
                        Log.d(TAG, "onSkuDetailsResponse: list is null");
                    }
                }
            }
        });
    }

    /**
     * Starts a billing flow for one product id; the outcome arrives later in onPurchasesUpdated,
     * not as a return value.
     */
    public static void purchase(final String sku) {
        Log.d(TAG, "purchase: start : sku " + sku);

        // Set before the lookup and launch so that onPurchasesUpdated accepts whatever update this
        // flow produces.
        mIsPurchaseProcessing = true;

        mCurrentConsumeSku = "";
        SkuDetails skuDetail = null;

        // In-app lookup: on a match, this id becomes the current consume id and its details are
        // chosen.
        for (SkuDetails item : mConsumeSkuDetailsList) {
            Log.d(TAG, "purchase:(INAPP)item.getSku() : " + item.getSku());
            if (item.getSku().equals(sku)) {
                mCurrentConsumeSku = sku;
                skuDetail = item;
                Log.d(TAG, "purchase:(INAPP)skuDetail : " + skuDetail.getSku());
                break;
            }
        }

        mCurrentSubsSku = "";
        // Subscription lookup runs after the in-app one, so an id present in both lists sets both
        // current ids and launches with the subscription details.
        for (SkuDetails item : mSubsSkuDetailsList) {
            Log.d(TAG, "purchase:(SUBS)item.getSku() : " + item.getSku());

            if (item.getSku().equals(sku)) {
                mCurrentSubsSku = sku;
                skuDetail = item;
                break;
            }
        }

        final BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
            .setSkuDetails(skuDetail)
            .build();

        // The launch result is only logged here; on success the result of the flow comes through
        // purchasesUpdatedListener.
        BillingResult result= mBillingClient.launchBillingFlow(mActivity,billingFlowParams);
        if(result.getResponseCode() == BillingClient.BillingResponseCode.OK){
            Log.d(TAG, "purchase: launchBillingFlow : SUCCESS ");
        } else {
            Log.d(TAG, "purchase: launchBillingFlow : FAILURE ");
        }
    }

    /**
     * Collects receipts for in-app purchases still held. A failed or empty query reports through
     * nativeGetUnConsumedItemErrCallback(false, false); otherwise each PURCHASED item becomes one
     * receipt string.
     */
    public static void queryOwnedINAPP() {
        Log.d(TAG, "queryOwnedINAPP: start");
        mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult,  @NonNull List<Purchase> list) {

                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG, "onQueryPurchasesResponse(INAPP): result is failure.");
                    Log.d(TAG, "onQueryPurchasesResponse(INAPP): nativeGetUnConsumedItemErrCallback-2");
                    nativeGetUnConsumedItemErrCallback(false, false);
                } else {

                    if (list.isEmpty()) {
                        Log.d(TAG, "onQueryPurchasesResponse(INAPP): result is empty.");
                        Log.d(TAG, "onQueryPurchasesResponse(INAPP): nativeGetUnConsumedItemErrCallback-1");
                        nativeGetUnConsumedItemErrCallback(false,false);
                        return;
                    }

                    List<String> alreadyPurchases = new ArrayList<>();

                    for (Purchase purchase : list) {

                        Log.d(TAG,"onQueryPurchasesResponse(INAPP) purchase.getPurchaseState : " + purchase.getPurchaseState());

                        // Purchases in any other state are logged and left out of the receipts.
                        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                            Log.d(TAG, "onQueryPurchasesResponse(INAPP): mOrderId=" + purchase.getOrderId()
                                    + ",mPackageName=" + purchase.getPackageName()
                                    + ",mPurchaseState=" + purchase.getPurchaseState()
                                    + ",mDeveloperPayload=" + purchase.getDeveloperPayload()
                                    + ",mSignature=" + purchase.getSignature()
                                    + ",mToken=" + purchase.getPurchaseToken()
                                    + ",mOriginalJson=" + purchase.getOriginalJson());
                            continue;
                        }

                        if (purchase != null) {

                            Log.d(TAG, "onQueryPurchasesResponse(INAPP): mOrderId=" + purchase.getOrderId()
                                    + ",mPackageName=" + purchase.getPackageName()
                                    + ",mPurchaseState=" + purchase.getPurchaseState()
                                    + ",mDeveloperPayload=" + purchase.getDeveloperPayload()
                                    + ",mSignature=" + purchase.getSignature()
                                    + ",mToken=" + purchase.getPurchaseToken()
                                    + ",mOriginalJson=" + purchase.getOriginalJson());

                            // Receipt format is JSON and signature joined by "###", for example
                            // "{...}" and "sig" give "{...}###sig".
                            String receipt = purchase.getOriginalJson() + "###" + purchase.getSignature();
                            alreadyPurchases.add(receipt);
                        }

                    }
                    // If every purchase was skipped as not PURCHASED, an empty array is still sent
                    // with true.
                    final String[] result = new String[alreadyPurchases.size()];
                    alreadyPurchases.toArray(result);
                    Log.d(TAG, "onQueryPurchasesResponse(INAPP): nativeSetUnConsumedItemCallback");
                    nativeSetUnConsumedItemCallback(true, result);
                }
            }
        });

    }

    /**
     * Passes the callback the first owned subscription whose ids contain the given id, in any
     * purchase state, or null on failure, on an empty result or when nothing matches.
     */
    public static void getOwnedSUBS(final String sku, Consumer<Purchase> callback) {
        Log.d(TAG, "getOwnedSUBS: start");
        mGetOwnedSUBScallback = callback;

        mBillingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult,  @NonNull List<Purchase> list) {

                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG, "onQueryPurchasesResponse(SUBS): result is failure.");
                    if(mGetOwnedSUBScallback != null){
                        Log.d(TAG, "onQueryPurchasesResponse(SUBS): mGetOwnedSUBScallback");
                        mGetOwnedSUBScallback.accept(null);
                        mGetOwnedSUBScallback = null;
                    }
                } else {

                    if (list.isEmpty()) {
                        Log.d(TAG, "onQueryPurchasesResponse(SUBS): result is empty.");
                        if(mGetOwnedSUBScallback != null){
                            Log.d(TAG, "onQueryPurchasesResponse(SUBS): mGetOwnedSUBScallback");
                            mGetOwnedSUBScallback.accept(null);
                            mGetOwnedSUBScallback = null;
                        }
                        return;
                    }

                    // The loop keeps running after a match, but the callback field is then null,
                    // so later matches and the final null call below are skipped.
                    for (Purchase purchase : list) {

                        if (purchase != null) {
                            Log.d(TAG, "onQueryPurchasesResponse(SUBS): mOrderId=" + purchase.getOrderId()
                                    + ",mPackageName=" + purchase.getPackageName()
                                    + ",mPurchaseState=" + purchase.getPurchaseState()
                                    + ",mDeveloperPayload=" + purchase.getDeveloperPayload()
                                    + ",mSignature=" + purchase.getSignature()
                                    + ",mToken=" + purchase.getPurchaseToken()
                                    + ",mOriginalJson=" + purchase.getOriginalJson());

                            if(purchase.getSkus().contains(sku)){
                                Log.d(TAG, "onQueryPurchasesResponse(SUBS): get purchase");

                                if(mGetOwnedSUBScallback != null){
                                    Log.d(TAG, "onQueryPurchasesResponse(SUBS): mGetOwnedSUBScallback");
                                    mGetOwnedSUBScallback.accept(purchase);
                                    mGetOwnedSUBScallback = null;
                                }
                            }
                        }
                    }
                    //今回更新したitemIdに一致するpurchaseがなかった
                    Log.d(TAG, "onQueryPurchasesResponse(SUBS): no purchase.");
                    if(mGetOwnedSUBScallback != null){
                        Log.d(TAG, "onQueryPurchasesResponse(SUBS): mGetOwnedSUBScallback");
                        mGetOwnedSUBScallback.accept(null);
                        mGetOwnedSUBScallback = null;
                    }

                }
            }
        });

    }


    /**
     * Rechecks held subscriptions. A failed query sends code 3 and an empty list sends code 2. The
     * first PURCHASED subscription decides the rest: unacknowledged ones are acknowledged, and the
     * acknowledge listener sends 1 or 3; acknowledged ones get code 2. When no subscription is
     * PURCHASED, no native callback is sent.
     */
    public static void recoverySubs(){
        Log.d(TAG, "recoverySubs: start");

        mBillingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {

                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {

                    Log.d(TAG, "onQueryPurchasesResponse(recoverySubs): result is failure.");
                    Log.d(TAG, "onQueryPurchasesResponse(recoverySubs): nativePurchaseCallback-3");
                    nativePurchaseCallback(3, "", "");
                } else {

                    if (list.isEmpty()) {

                        Log.d(TAG, "onQueryPurchasesResponse(recoverySubs): result is empty.");
                        Log.d(TAG, "onQueryPurchasesResponse(recoverySubs): nativePurchaseCallback-1");
                        nativePurchaseCallback(2, "", "");
                        return;
                    }

                    for (Purchase purchase : list) {

                        if (purchase != null) {
                            Log.d(TAG, "onQueryPurchasesResponse(recoverySubs): mOrderId=" + purchase.getOrderId()
                                    + ",mPackageName=" + purchase.getPackageName()
                                    + ",mPurchaseState=" + purchase.getPurchaseState()
                                    + ",mDeveloperPayload=" + purchase.getDeveloperPayload()
                                    + ",mSignature=" + purchase.getSignature()
                                    + ",mToken=" + purchase.getPurchaseToken()
                                    + ",mOriginalJson=" + purchase.getOriginalJson());

                            Log.d(TAG,"onQueryPurchasesResponse(recoverySubs): purchase.getPurchaseState : " + purchase.getPurchaseState());

                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {//PURCHASED１  PENDING２
                                Log.d(TAG,"onQueryPurchasesResponse(recoverySubs): purchase.isAcknowledged() : " + purchase.isAcknowledged());

                                if(purchase.isAcknowledged() == false){
                                    // The native result for this branch comes from
                                    // acknowledgePurchaseResponseListener, using the purchase that
                                    // handleSubsPurchase stores.
                                    handleSubsPurchase(purchase);

                                    return;
                                } else{
                                    Log.d(TAG, "onQueryPurchasesResponse(recoverySubs): nativePurchaseCallback-2");
                                    nativePurchaseCallback(2, "", "");

                                    return;
                                }
                            }
                        }
                    }
                    //今回更新したitemIdに一致するpurchaseがなかった
                    Log.d(TAG, "onQueryPurchasesResponse(recoverySubs): no purchase.");
                }
            }
        });
    }

    /**
     * Ends the client connection; any exception, such as the one raised when initialize() never
     * ran and the client is still null, is only logged.
     */
    public static void destroy(){
        Log.d(TAG, "destroy: start");
        try{
            Log.d(TAG, "mbillingClient.endConnection()");
            mBillingClient.endConnection();
        }catch(Exception e){
            Log.d(TAG, e.toString());
        }
    }

    public static void consume(String[] purchaseTokens){
        Log.d(TAG, "consume: start");

        // Both the flag and the counter are set before the first consumeAsync, so that responses
        // arriving during the loop are counted against this batch.
        mIsConsumeProcessing = true;
        // Each token gets exactly one listener response, success or failure, and each response
        // lowers this count by one.
        mConsumeRemaining = purchaseTokens.length;

        try{
            for (int i = 0; i < purchaseTokens.length; i++) {
                ConsumeParams consumeParams = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseTokens[i])
                        .build();
                Log.d(TAG, "consume: consumeAsync: " + purchaseTokens[i]);
                mBillingClient.consumeAsync(consumeParams,consumeResponseListener);
            }
        }catch(Exception e){
            Log.d(TAG, e.toString());
            Log.d(TAG, "consume: nativeGetUnConsumedItemErrCallback");
            nativeGetUnConsumedItemErrCallback(false, true);
            mIsConsumeProcessing = false;
        }
        Log.d(TAG, "consume: end");
    }

    //cpp側の同名の関数の定義が必要
    public static native void nativePurchaseCallback(int code, String OriginalJson, String Signature);
    /**
     * Native code receives the receipt array built by queryOwnedINAPP(), always with true as the
     * first argument.
     */
    public static native void nativeSetUnConsumedItemCallback(boolean isForm, String[] receipts);
    /**
     * Called with (false, false) when the in-app query fails or is empty, and with (false, true)
     * when a consume batch fails to start.
     */
    public static native void nativeGetUnConsumedItemErrCallback(boolean isForm,boolean isConsume);
    /**
     * Called from onPurchasesUpdated with the current product id, the purchase JSON and its
     * signature, before the consume or acknowledge begins.
     */
    public static native void saveReceipt(String sku, String receipt, String signature);
}
