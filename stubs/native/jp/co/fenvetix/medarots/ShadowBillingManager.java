package jp.co.fenvetix.medarots;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;

/**
 * Stand-in for the native game's C++ side, which is not here: a Robolectric shadow of
 * BillingManager's native methods. Each call is logged with its arguments under TAG, where the
 * example and the tests read it. It records and decides nothing.
 */
@Implements(BillingManager.class)
public class ShadowBillingManager {
    public static final String TAG = "NativeGame";

    static void log(String method, Object... args) {
        Log.d(TAG, method + " " + Arrays.deepToString(args));
    }

    @Implementation
    protected static void nativePurchaseCallback(int code, String OriginalJson, String Signature) {
        log("nativePurchaseCallback", code, OriginalJson, Signature);
    }

    @Implementation
    protected static void nativeSetUnConsumedItemCallback(boolean isForm, String[] receipts) {
        log("nativeSetUnConsumedItemCallback", isForm, receipts);
    }

    @Implementation
    protected static void nativeGetUnConsumedItemErrCallback(boolean isForm, boolean isConsume) {
        log("nativeGetUnConsumedItemErrCallback", isForm, isConsume);
    }

    @Implementation
    protected static void saveReceipt(String sku, String receipt, String signature) {
        log("saveReceipt", sku, receipt, signature);
    }
}
