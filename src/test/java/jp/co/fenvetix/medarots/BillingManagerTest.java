/*
 * Tests BillingManager against the shared in-memory store of BillingClient, judging each path by
 * the native callbacks logged under ShadowBillingManager's tag. Every test starts with two in-app
 * items and one subscription on sale, their prices already loaded, and an empty log, so
 * nativeCalls holds only the test's own callbacks. Unconsumed or unacknowledged purchases are made
 * by ending the connection before the store's posted answer runs, then reconnecting.
 */
package jp.co.fenvetix.medarots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BillingManagerTest extends AppTestBase {
    @Before
    public void setUpStore() {
        // JUnit runs the base class's @Before first, so the activity is already connected here;
        // the store is static and is emptied of what earlier tests bought.
        BillingClient.resetStore();
        BillingClient.putOnSale("coin100", BillingClient.SkuType.INAPP, "¥120");
        BillingClient.putOnSale("coin500", BillingClient.SkuType.INAPP, "¥480");
        BillingClient.putOnSale("pass", BillingClient.SkuType.SUBS, "¥600");
        BillingManager.setUpPurchasePriceInfo(new String[]{"coin100", "coin500"}, new String[]{"pass"});
        idle();
        // With the log cleared here, nativeCalls().get(0) is the first callback of the test body.
        ShadowLog.clear();
    }

    /** A paid purchase whose consume fails, because the connection ends before the store answers. */
    private static void buyUnconsumed(String sku) {
        // Only this one flow is paid, since the store resets its next-flow state to unpaid on each
        // flow.
        BillingClient.payNextFlow(Purchase.PurchaseState.PURCHASED);
        BillingManager.purchase(sku);
        // The connection ends before the posted purchase answer runs, so whatever BillingManager
        // then asks of the store gets SERVICE_DISCONNECTED and the purchase stays owned.
        BillingManager.destroy();
        idle();
        BillingManager.startBillingClient();
        idle();
    }

    private static List<String> tokensIn(String message) {
        List<String> tokens = new ArrayList<>();
        Matcher matcher = Pattern.compile("\"purchaseToken\":\"([^\"]+)\"").matcher(message);
        while (matcher.find()) {
            tokens.add(matcher.group(1));
        }
        return tokens;
    }

    @Test
    public void pricesComeFromTheStoreForInAppItemsAndSubscriptions() {
        assertEquals("¥120", BillingManager.getPurchasePriceInfo("coin100"));
        assertEquals("¥600", BillingManager.getPurchasePriceInfo("pass"));
        assertEquals("", BillingManager.getPurchasePriceInfo("unknown"));
    }

    @Test
    public void paidConsumableIsSavedConsumedAndReported() {
        BillingClient.payNextFlow(Purchase.PurchaseState.PURCHASED);
        BillingManager.purchase("coin100");
        idle();

        // The receipt is saved first; the last callback reports the same JSON with result 1.
        String saved = nativeCalls().get(0);
        assertTrue(saved, saved.startsWith("saveReceipt [coin100, {"));
        assertTrue(saved.contains("\"packageName\":\"jp.co.fenvetix.medarots\""));
        assertEquals(saved.replace("saveReceipt [coin100, ", "nativePurchaseCallback [1, "), lastNativeCall());
        // An owned-items query that now gets the Err callback shows the consume reached the store.
        BillingManager.queryOwnedINAPP();
        idle();
        assertEquals("nativeGetUnConsumedItemErrCallback [false, false]", lastNativeCall());
    }

    @Test
    public void unpaidPendingOwnedAndFailedFlowsSendTheirCodes() {
        // Unpaid by default, so the store answers USER_CANCELED, reported as 2.
        BillingManager.purchase("coin100");
        idle();
        assertEquals("nativePurchaseCallback [2, , ]", lastNativeCall());

        BillingClient.payNextFlow(Purchase.PurchaseState.PENDING);
        BillingManager.purchase("coin100");
        idle();
        assertEquals("nativePurchaseCallback [4, , ]", lastNativeCall());

        // The pending coin100 bought just above is still owned, so the store answers
        // ITEM_ALREADY_OWNED, reported as 5.
        BillingClient.payNextFlow(Purchase.PurchaseState.PURCHASED);
        BillingManager.purchase("coin100");
        idle();
        assertEquals("nativePurchaseCallback [5, , ]", lastNativeCall());

        BillingManager.purchase("unknown");
        idle();
        assertEquals("nativePurchaseCallback [3, , ]", lastNativeCall());
    }

    @Test
    public void paidSubscriptionIsSavedAcknowledgedAndReported() {
        BillingClient.payNextFlow(Purchase.PurchaseState.PURCHASED);
        BillingManager.purchase("pass");
        idle();

        String saved = nativeCalls().get(0);
        assertTrue(saved, saved.startsWith("saveReceipt [pass, {"));
        assertEquals(saved.replace("saveReceipt [pass, ", "nativePurchaseCallback [1, "), lastNativeCall());
        List<Purchase> owned = new ArrayList<>();
        // The consumer gets the owned subscription once idle delivers the query answer; its
        // acknowledged flag shows the acknowledge reached the store.
        BillingManager.getOwnedSUBS("pass", owned::add);
        idle();
        assertEquals(1, owned.size());
        assertTrue(owned.get(0).isAcknowledged());
    }

    @Test
    public void getOwnedSUBSCallsBackNullOnceWithoutAMatch() {
        List<Purchase> answers = new ArrayList<>();
        BillingManager.getOwnedSUBS("pass", answers::add);
        idle();
        BillingClient.payNextFlow(Purchase.PurchaseState.PURCHASED);
        BillingManager.purchase("pass");
        idle();
        // The only owned subscription is pass, so this answer is null too; two answers mean one
        // call per query.
        BillingManager.getOwnedSUBS("other", answers::add);
        idle();

        assertEquals(2, answers.size());
        assertNull(answers.get(0));
        assertNull(answers.get(1));
    }

    @Test
    public void recoverySubsAcknowledgesASubscriptionWhoseAcknowledgeFailed() {
        BillingClient.payNextFlow(Purchase.PurchaseState.PURCHASED);
        BillingManager.purchase("pass");
        // Ended before idle, the connection refuses the acknowledge, and the purchase is reported
        // as 3 while the store still owns it unacknowledged.
        BillingManager.destroy();
        idle();
        assertEquals("nativePurchaseCallback [3, , ]", lastNativeCall());

        BillingManager.startBillingClient();
        BillingManager.recoverySubs();
        idle();
        assertTrue(lastNativeCall(), lastNativeCall().startsWith("nativePurchaseCallback [1, {"));

        // With the subscription acknowledged, a second recovery reports 2, as does one against an
        // emptied store.
        BillingManager.recoverySubs();
        idle();
        assertEquals("nativePurchaseCallback [2, , ]", lastNativeCall());
        BillingClient.resetStore();
        ShadowLog.clear();
        BillingManager.recoverySubs();
        idle();
        assertEquals("nativePurchaseCallback [2, , ]", lastNativeCall());
    }

    @Test
    public void queryOwnedINAPPReportsEveryPurchasedItemButNotAPendingOne() {
        buyUnconsumed("coin100");
        buyUnconsumed("coin500");
        BillingClient.putOnSale("gem", BillingClient.SkuType.INAPP, "¥1200");
        BillingManager.setUpPurchasePriceInfo(new String[]{"gem"}, new String[0]);
        // gem stays in the store pending: owned but not purchased.
        BillingClient.payNextFlow(Purchase.PurchaseState.PENDING);
        BillingManager.purchase("gem");
        idle();

        BillingManager.queryOwnedINAPP();
        idle();
        String receipts = lastNativeCall();
        assertTrue(receipts, receipts.startsWith("nativeSetUnConsumedItemCallback [true, [{"));
        // split returns one piece more than the ### marks it finds, so this counts two marks,
        // matching the two paid coin items.
        assertEquals(2, receipts.split("###").length - 1);
        assertFalse(receipts.contains("gem"));
    }

    @Test
    public void consumeOfABatchConsumesEveryTokenWithNoPurchaseCallback() {
        buyUnconsumed("coin100");
        buyUnconsumed("coin500");
        BillingManager.queryOwnedINAPP();
        idle();
        List<String> tokens = tokensIn(lastNativeCall());
        assertEquals(2, tokens.size());
        ShadowLog.clear();

        // Both tokens are consumed without a native callback, and the empty follow-up query shows
        // it.
        BillingManager.consume(tokens.toArray(new String[0]));
        idle();
        assertTrue(nativeCalls().isEmpty());
        BillingManager.queryOwnedINAPP();
        idle();
        assertEquals("nativeGetUnConsumedItemErrCallback [false, false]", lastNativeCall());
    }

    @Test
    public void destroyDoesNotThrowWhenTheClientWasNeverMade() throws Exception {
        // Reflection clears the static client so destroy meets one that was never built.
        Field client = BillingManager.class.getDeclaredField("mBillingClient");
        client.setAccessible(true);
        client.set(null, null);
        BillingManager.destroy();
    }
}
