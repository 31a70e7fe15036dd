package jp.co.fenvetix.medarots;

import static jp.co.fenvetix.medarots.ShadowBillingManager.log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native game's C++ side, which is not here: a Robolectric shadow of
 * FirebaseManager's native methods. Each call is logged with its arguments under
 * ShadowBillingManager.TAG, where the example and the tests read it. It records and decides
 * nothing.
 */
@Implements(FirebaseManager.class)
public class ShadowFirebaseManager {
    @Implementation
    protected static void nativeFirebaseManagerInitializedCallback() {
        log("nativeFirebaseManagerInitializedCallback");
    }

    @Implementation
    protected static void nativeFirebaseLoginCompletedCallback(boolean connect, String IdToken) {
        log("nativeFirebaseLoginCompletedCallback", connect, IdToken);
    }

    @Implementation
    protected static void nativeFirebaseDuplicateLoginCallback() {
        log("nativeFirebaseDuplicateLoginCallback");
    }

    @Implementation
    protected static void nativeFirebaseLogoutCompletedCallback(boolean connect) {
        log("nativeFirebaseLogoutCompletedCallback", connect);
    }

    @Implementation
    protected static void nativeFirebaseReLoginCallback() {
        log("nativeFirebaseReLoginCallback");
    }

    @Implementation
    protected static void nativeFirebaseCommonErrCallback(int errType, boolean finished) {
        log("nativeFirebaseCommonErrCallback", errType, finished);
    }

    @Implementation
    protected static void nativeFirebaseGetToken() {
        log("nativeFirebaseGetToken");
    }

    @Implementation
    protected static void nativeFirebaseRewardedVideoEvent(int eventId, int errorCode) {
        log("nativeFirebaseRewardedVideoEvent", eventId, errorCode);
    }
}
