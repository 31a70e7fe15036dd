/*
 * Tests FirebaseManager's sign-in, provider linking, tokens, rewarded ads, push topics and
 * analytics, judging each path by the provider flags, the stored token and the native callbacks
 * logged. Each test starts online and signed out with an empty log, after the base class has
 * launched the activity. FirebaseAuth.setOffline(true) is how the tests reach the failure codes.
 */
package jp.co.fenvetix.medarots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

public class FirebaseManagerTest extends AppTestBase {
    @Before
    public void signedOut() {
        // unlinkOfTheLastProviderDeletesTheAccount ends offline, so every test first goes back
        // online before logging out.
        FirebaseAuth.setOffline(false);
        FirebaseManager.firebaseLogout();
        idle();
        ShadowLog.clear();
    }

    private static void googleLogin() {
        // The first argument picks the provider: judged by the flags the tests check, 1 is Google,
        // 2 Facebook and 3 Twitter.
        FirebaseManager.firebaseLogin(1, "google-id-token", "", "", "");
        idle();
    }

    /**
     * True only in the state a refused or ended sign-in leaves: every flag down and the stored
     * token empty.
     */
    private static boolean noFlagAndNoToken() {
        return !FirebaseManager.getIsGoogleConnect() && !FirebaseManager.getIsFacebookConnect()
                && !FirebaseManager.getIsTwitterConnect() && FirebaseManager.getFirebaseIdToken().isEmpty();
    }

    @Test
    public void loginRaisesTheProviderFlagAndReportsTheToken() {
        googleLogin();

        assertTrue(FirebaseManager.getIsGoogleConnect());
        String token = FirebaseManager.getFirebaseIdToken();
        assertFalse(token.isEmpty());
        assertTrue(nativeCalls().contains("nativeFirebaseLoginCompletedCallback [true, " + token + "]"));
    }

    @Test
    public void refusedCredentialClearsFlagsAndTokenAndSendsErr3() {
        googleLogin();
        FirebaseManager.firebaseLogout();
        // Provider 2 with every token empty is the credential refused here.
        FirebaseManager.firebaseLogin(2, "", "", "", "");
        idle();

        assertTrue(noFlagAndNoToken());
        assertEquals("nativeFirebaseCommonErrCallback [3, true]", lastNativeCall());
    }

    @Test
    public void loginWhileSignedInLinksTheProviderOnceOnly() {
        googleLogin();
        // Already signed in with Google, so Twitter is linked instead: the login callback carries
        // false and no token.
        FirebaseManager.firebaseLogin(3, "twitter-token", "", "twitter-secret", "");
        idle();
        assertTrue(FirebaseManager.getIsTwitterConnect());
        assertEquals("nativeFirebaseLoginCompletedCallback [false, ]", lastNativeCall());

        // Linking the same provider again gets the duplicate-login callback.
        FirebaseManager.firebaseLogin(3, "twitter-token", "", "twitter-secret", "");
        idle();
        assertEquals("nativeFirebaseDuplicateLoginCallback []", lastNativeCall());
    }

    @Test
    public void unlinkOfTheLastProviderDeletesTheAccount() {
        googleLogin();
        FirebaseManager.firebaseUnlinkAndDelete("google.com");
        idle();

        assertFalse(FirebaseManager.getIsGoogleConnect());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(nativeCalls().contains("nativeFirebaseLogoutCompletedCallback [true]"));

        googleLogin();
        FirebaseManager.firebaseUnlinkAndDelete("google.com");
        // Going offline after the call but before idle runs its posted work makes the deletion
        // fail with error 22.
        FirebaseAuth.setOffline(true);
        idle();
        assertEquals("nativeFirebaseCommonErrCallback [22, true]", lastNativeCall());
    }

    @Test
    public void unlinkKeepsAnAccountWithAnotherProviderAndReportsItsErrors() {
        googleLogin();
        FirebaseManager.firebaseLogin(2, "", "facebook-token", "", "");
        idle();
        // Facebook stays linked, so the account survives and the logout callback carries false.
        FirebaseManager.firebaseUnlinkAndDelete("google.com");
        idle();
        assertFalse(FirebaseManager.getIsGoogleConnect());
        assertTrue(FirebaseManager.getIsFacebookConnect());
        assertEquals("nativeFirebaseLogoutCompletedCallback [false]", lastNativeCall());

        FirebaseManager.firebaseUnlinkAndDelete("firebase");
        idle();
        assertEquals("nativeFirebaseCommonErrCallback [10, true]", lastNativeCall());

        FirebaseManager.firebaseLogout();
        idle();
        FirebaseManager.firebaseUnlinkAndDelete("facebook.com");
        // Signed out, the unlink fails at once with error 8, with no idle needed.
        assertEquals("nativeFirebaseCommonErrCallback [8, true]", lastNativeCall());
    }

    @Test
    public void logoutClearsTheTokenAndEveryFlag() {
        googleLogin();
        FirebaseManager.firebaseLogout();
        idle();

        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(noFlagAndNoToken());
    }

    @Test
    public void reLoginUnlinksEveryProviderAndSignsOut() {
        googleLogin();
        FirebaseAuth.setOffline(true);
        FirebaseManager.firebaseReLogin();
        idle();
        assertEquals("nativeFirebaseCommonErrCallback [12, true]", lastNativeCall());

        FirebaseAuth.setOffline(false);
        ShadowLog.clear();
        FirebaseManager.firebaseReLogin();
        idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(FirebaseManager.getIsGoogleConnect());
        // Back online, the reLogin callback is the only native call logged.
        assertEquals(List.of("nativeFirebaseReLoginCallback []"), nativeCalls());

        FirebaseManager.firebaseReLogin();
        // With no user left, a third reLogin fails at once with error 11.
        assertEquals("nativeFirebaseCommonErrCallback [11, true]", lastNativeCall());
    }

    @Test
    public void reLoginAfterUnlinkSignsInWithTheLastCredential() {
        googleLogin();
        FirebaseManager.firebaseReLogin();
        idle();
        ShadowLog.clear();

        // The credential of the Google login outlives the reLogin above, so this signs in again
        // and raises the Google flag.
        FirebaseManager.firebaseReLoginAfterUnlink();
        idle();
        assertTrue(FirebaseManager.getIsGoogleConnect());
        assertEquals("nativeFirebaseLoginCompletedCallback [true, " + FirebaseManager.getFirebaseIdToken() + "]",
                lastNativeCall());
    }

    @Test
    public void getTokenStoresAFreshTokenOrClearsItWhenSignedOut() {
        googleLogin();
        String first = FirebaseManager.getFirebaseIdToken();
        FirebaseManager.firebaseGetToken();
        idle();
        assertTrue(FirebaseManager.getIsGoogleConnect());
        assertFalse(FirebaseManager.getFirebaseIdToken().equals(first));
        assertEquals("nativeFirebaseGetToken []", lastNativeCall());

        FirebaseManager.firebaseLogout();
        idle();
        FirebaseManager.setIsGoogleConnect(true);
        // The Google flag is raised by hand while signed out; getToken clears it with the token at
        // once and still sends its callback.
        FirebaseManager.firebaseGetToken();
        assertTrue(noFlagAndNoToken());
        assertEquals(2, nativeCalls().stream().filter("nativeFirebaseGetToken []"::equals).count());
    }

    @Test
    public void rewardedVideoRewardsThenLoadsAnotherAd() {
        FirebaseManager.showRewardedVideo();
        assertEquals("nativeFirebaseRewardedVideoEvent [1, 0]", lastNativeCall());
        // A second show before idle, with no new ad loaded, sends 2; once idle loads the next ad,
        // a show sends 1 again.
        FirebaseManager.showRewardedVideo();
        assertEquals("nativeFirebaseRewardedVideoEvent [2, 0]", lastNativeCall());
        idle();

        FirebaseManager.showRewardedVideo();
        assertEquals("nativeFirebaseRewardedVideoEvent [1, 0]", lastNativeCall());
    }

    @Test
    public void remotePushSubscribesAndUnsubscribesItsTopic() {
        FirebaseManager.setEnableRemotePush(true);
        // Both act at once on the medarotS topic, with no idle between them.
        FirebaseManager.setEnableRemotePush(false);

        assertEquals(List.of("subscribeToTopic medarotS: topics [medarotS]",
                "unsubscribeFromTopic medarotS: topics []"), logs("FirebaseMessaging"));
    }

    @Test
    public void analyticsEventsAreLoggedWithTheParametersTheirBodiesPut() {
        FirebaseManager.loginEvent("user-1");
        FirebaseManager.weeklyRobattlePlayCountEvent("ev7", 3, 2);
        FirebaseManager.earnCoinEvent("quest", 500);
        // This one call logs two events; spend_virtual_currency gets value 100, which equals paid
        // 30 plus free 70 here.
        FirebaseManager.spentRubyEvent("gacha", 1, 30, 70);

        // Each logged parameter map lists its keys alphabetically, not in argument order: ev7, 3,
        // 2 appear as difficulty=2, event_id=ev7, scenario_id=3.
        assertEquals(List.of("setUserId user-1",
                "logEvent login {method=normal}",
                "logEvent weekly_robattle_play_count {difficulty=2, event_id=ev7, scenario_id=3}",
                "logEvent earn_coin {content_type=quest, currency=500}",
                "logEvent spent_ruby {content_type=gacha, content_value=1, free_ruby=70, paid_ruby=30}",
                "logEvent spend_virtual_currency {item_name=gacha, value=100, virtual_currency_name=ruby}"),
                logs("FirebaseAnalytics"));
    }
}
