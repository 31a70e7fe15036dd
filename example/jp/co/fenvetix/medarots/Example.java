/*
 * Drives AppActivity under Robolectric through one scripted run of billing and Firebase calls,
 * printing each call and then each log line it caused that is tagged as a native callback or an
 * analytics event. step runs a call, drains the main looper so the answers posted to it arrive,
 * and then prints only the entries past mSeen.
 */
package jp.co.fenvetix.medarots;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * The README's example: launches AppActivity under Robolectric, then plays the native game's part
 * for a few calls, printing each native callback (and the analytics event) as it arrives.
 * Run it with: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * Index of the first ShadowLog entry not yet printed; the loop in step moves it to the end of
     * the log on every call, so no entry is printed twice.
     */
    private int mSeen = 0;

    private void step(String what, Runnable call) {
        System.out.println("game> " + what);
        call.run();
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; mSeen < logs.size(); mSeen++) {
            ShadowLog.LogItem item = logs.get(mSeen);
            if (item.tag.equals(ShadowBillingManager.TAG) || item.tag.equals("FirebaseAnalytics")) {
                System.out.println("    " + item.tag + ": " + item.msg);
            }
        }
    }

    @Test
    public void run() {
        BillingClient.putOnSale("coin100", BillingClient.SkuType.INAPP, "¥120");
        step("launch AppActivity", () -> Robolectric.buildActivity(AppActivity.class).setup());
        step("setUpPurchasePriceInfo([coin100], [])",
                () -> BillingManager.setUpPurchasePriceInfo(new String[]{"coin100"}, new String[0]));
        System.out.println("    getPurchasePriceInfo(coin100) = " + BillingManager.getPurchasePriceInfo("coin100"));
        // No payNextFlow comes first, so the BillingClient store answers this flow unpaid.
        step("purchase(coin100), left unpaid", () -> BillingManager.purchase("coin100"));
        step("firebaseLogin(Google)", () -> FirebaseManager.firebaseLogin(1, "google-id-token", "", "", ""));
        step("showRewardedVideo()", FirebaseManager::showRewardedVideo);
        step("loginEvent(user-1)", () -> FirebaseManager.loginEvent("user-1"));
    }
}
