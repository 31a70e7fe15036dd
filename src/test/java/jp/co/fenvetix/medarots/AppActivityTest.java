/*
 * Checks that launching AppActivity sets up both managers and that destroying it ends the billing
 * connection.
 */
package jp.co.fenvetix.medarots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AppActivityTest extends AppTestBase {
    @Test
    public void startInitializesBothManagersAndCloseEndsTheBillingConnection() {
        assertTrue(nativeCalls().contains("nativeFirebaseManagerInitializedCallback []"));
        assertTrue(logs(BillingManager.TAG).contains("Setup successful."));
        assertTrue(logs(FirebaseManager.TAG).contains("loadRewardedVideo : onAdLoaded"));

        // destroy runs onDestroy, which calls BillingManager.destroy before the recovery query
        // below is made.
        activity.pause().stop().destroy();
        BillingManager.recoverySubs();
        idle();
        // The query fails once the connection is ended.
        assertEquals("nativePurchaseCallback [3, , ]", lastNativeCall());
    }
}
