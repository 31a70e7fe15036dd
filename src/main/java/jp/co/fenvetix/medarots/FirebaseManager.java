/*
 * Connects the game's native layer to Firebase Authentication, Firebase Analytics, Firebase Cloud
 * Messaging topics and Google Mobile Ads rewarded videos, all through static methods and static
 * state. initialize must run first: it stores the activity, obtains the auth and analytics
 * instances, registers the auth state listener and starts loading a rewarded ad, and the login, ad
 * and analytics methods all read those fields. Login, unlink, re-login and token requests run
 * asynchronously and report back only through the native callbacks. The auth state listener
 * refreshes the per-provider connection flags and the cached ID token whenever the signed-in user
 * changes. Each analytics method packs its arguments into a Bundle and logs one or two named
 * events.
 */
package jp.co.fenvetix.medarots;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.TwitterAuthProvider;
import com.google.firebase.auth.UserInfo;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * All members are static, so every caller shares one auth session, one cached ID token, one set of
 * provider flags and one loaded rewarded ad.
 */
public class FirebaseManager {
    public static final String TAG = "FirebaseManager";

    // ---------------------------------------------
    // define
    // ---------------------------------------------
    // Connect With Service Type
    private static final int GOOGLE = 1;
    /**
     * Together with GOOGLE = 1 above, these connect_type values decide which provider credential
     * firebaseLogin builds and which connection flag a successful link sets; any other value
     * matches no case in either switch.
     */
    private static final int FACEBOOK = 2;
    private static final int TWITTER = 3;

    // ---------------------------------------------
    // private members
    // ---------------------------------------------
    private static FirebaseAuth mAuth;
    /**
     * Credential from the most recent firebaseLogin call that matched a provider;
     * firebaseReLoginAfterUnlink signs in again with it, so that method depends on a firebaseLogin
     * call having run before it.
     */
    private static AuthCredential mCredential;
    /**
     * Set by initialize; loadRewardedVideo and showRewardedVideo use it both as the ad context and
     * to post work onto the UI thread.
     */
    private static AppActivity mActivity;
    /**
     * Every analytics event method dereferences this without a check, so they all require
     * initialize to have run first.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Cached ID token: it is set after a successful forced refresh and reset to an empty string by
     * clearAllProviderConnect, and it stays null until one of those runs.
     */
    private static String mFirebaseIdToken;
    /**
     * Provider chosen by the latest firebaseLogin call, read back in the link success callback to
     * decide which connection flag to switch on.
     */
    private static int mConnectType;
    /**
     * Display name set by firebaseLogin ("Google", "Facebook" or "Twitter") and only read back
     * through getProviderName.
     */
    private static String mProviderName;
    /**
     * Per-provider link flags. They are switched on from the provider list after a reload or after
     * a successful link, and switched off by an unlink, by a sign-out seen in the listener, or by
     * a failed token refresh.
     */
    private static boolean mIsGoogleConnect = false;
    private static boolean mIsFacebookConnect = false;
    private static boolean mIsTwitterConnect = false;
    /**
     * Ad that is loaded and ready to show. It is null while a load is pending, after a load
     * failure, and once an ad has been dismissed or has failed to show, and showRewardedVideo
     * checks it for null before use.
     */
    private static RewardedAd mRewardedAd;
    /**
     * Reset to false just before each show and set to true in the reward listener, so the dismiss
     * callback can tell whether the video closed without a reward.
     */
    private static boolean mIsUserEarnedReward = false;

    // ---------------------------------------------
    // JNI
    // ---------------------------------------------
    public static native void nativeFirebaseManagerInitializedCallback();
    /**
     * Implemented in native code. The connect flag of the login callback is true when the listener
     * delivers a freshly refreshed ID token, and false with an empty token when a provider was
     * only linked to the already signed-in user.
     */
    public static native void nativeFirebaseLoginCompletedCallback(boolean connect, String IdToken);
    public static native void nativeFirebaseDuplicateLoginCallback();
    public static native void nativeFirebaseLogoutCompletedCallback(boolean connect);
    public static native void nativeFirebaseReLoginCallback();
    /**
     * Each failure site passes its own errType: 1 is token refresh and 2 is user reload in the
     * listener, 3 is sign-in in firebaseLogin or firebaseReLoginAfterUnlink, 8 and 11 are a
     * missing current user for unlink or re-login, 10 is a failed unlink in
     * firebaseUnlinkAndDelete, 9 and 22 are account deletion there, and 12 is re-login unlink or
     * deletion; finished is true at every call.
     */
    public static native void nativeFirebaseCommonErrCallback(int errType, boolean finished);
    public static native void nativeFirebaseGetToken();
    /**
     * eventId is 1 when the reward is earned, 2 when no ad was ready (errorCode 0) or showing
     * failed (errorCode carries the ad error code), and 3 when the ad closes without a reward.
     */
    public static native void nativeFirebaseRewardedVideoEvent(int eventId, int errorCode);


    // ---------------------------------------------
    // AuthStateListener
    // ---------------------------------------------
    private static FirebaseAuth.AuthStateListener authStateListener = new FirebaseAuth.AuthStateListener() {
        // Runs once on registration in initialize and again on each sign-in or sign-out. On
        // sign-out it clears the token and flags without notifying native code. A present user is
        // reloaded, its provider list is read into the flags, and its ID token is force-refreshed
        // before the native login callback fires with connect=true. This is the path that
        // completes a fresh sign-in started by firebaseLogin or firebaseReLoginAfterUnlink,
        // because those methods report nothing on success.
        @Override
        public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
            Log.d(TAG,"OnAuthStateChanged : start");
            Log.d(TAG,"OnAuthStateChanged : call auth->current_user()");
            FirebaseUser user = firebaseAuth.getCurrentUser();

            // No user: only local state is cleared, and no native callback is made on this path.
            if (user == null) {
                Log.d(TAG,"OnAuthStateChanged : current_user is invalid");
                // User is signed out
                Log.d(TAG,"OnAuthStateChanged : signed_out");
                clearAllProviderConnect();

                return;
            } else {
                Log.d(TAG,"OnAuthStateChanged : user.reload()");
                // Reload refreshes the user's profile from the server before the provider list is
                // read, so the flags follow the server's list rather than the locally held one.
                user.reload().addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            // Reload succeeded: refresh the provider flags and the ID token
                            FirebaseUser new_user = mAuth.getCurrentUser();
                            Log.d(TAG,"OnAuthStateChanged : user.reload() : success uid=" + new_user.getUid());
                            for (UserInfo profile : new_user.getProviderData()) {
                                Log.d(TAG,"OnAuthStateChanged : setProviderConnect provider_id " + profile.getProviderId());
                                setProviderConnect(profile.getProviderId());
                            }

                            Log.d(TAG,"OnAuthStateChanged : user.getIdToken()");
                            // Passing true forces a new token from the server instead of returning
                            // a cached one.
                            new_user.getIdToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                                @Override
                                public void onComplete(@NonNull Task<GetTokenResult> task) {
                                    if (task.isSuccessful()) {
                                        String idToken = task.getResult().getToken();
                                        Log.d(TAG,"OnAuthStateChanged : user.getIdToken() : succeeded");
                                        setFirebaseIdToken(idToken);
                                        // The token is stored before native code is told, so a
                                        // getFirebaseIdToken call made from inside the native
                                        // callback already returns the new value.
                                        nativeFirebaseLoginCompletedCallback(true, idToken);
                                    } else {
                                        Log.d(TAG, "OnAuthStateChanged : user.getIdToken() : failed with error ", task.getException());
                                        // A failed refresh drops the cached token and every flag
                                        // before the error is reported, so native code sees an
                                        // empty token and no linked providers.
                                        clearAllProviderConnect();
                                        Log.d(TAG,"OnAuthStateChanged : call nativeFirebaseCommonErrCallback code=1");
                                        nativeFirebaseCommonErrCallback(1, true);
                                    }
                                }
                            });
                        } else {
                            Log.d(TAG,"OnAuthStateChanged : user.reload() : Failed to reload user.");
                            Log.d(TAG,"OnAuthStateChanged : call nativeFirebaseCommonErrCallback code=2");
                            nativeFirebaseCommonErrCallback(2, true);
                        }
                    }
                });
            }
        }
    };

    // ---------------------------------------------
    // public method
    // ---------------------------------------------
    // ------------------
    // initialize
    // ------------------
    public static void initialize(AppActivity activity) {
        // Must run once before the other Firebase and ad methods. mActivity is assigned first
        // because the analytics instance, MobileAds and loadRewardedVideo all need it. The native
        // initialized callback fires synchronously at the end, while the listener's first run and
        // the ad load complete later and report on their own.
        Log.d(TAG,"initialize: start");
        mActivity = activity;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mActivity);
        mAuth = FirebaseAuth.getInstance();
        // Registering the listener triggers an initial call, which picks up a user still signed in
        // from an earlier session and reports that login with its token.
        mAuth.addAuthStateListener(authStateListener);
        MobileAds.initialize(mActivity);
        // Preloads one rewarded ad so that the first showRewardedVideo call can usually show it at
        // once.
        loadRewardedVideo();


        Log.d(TAG,"initialize : call nativeFirebaseManagerInitializedCallback");
        nativeFirebaseManagerInitializedCallback();
    }

    // ------------------
    // Login
    // ------------------
    public static void firebaseLogin(int connect_type, String id_token, String access_token, String secret, String nonce) {
        // Builds a credential for the chosen provider, then either links it to the current user or
        // signs in with it. Google uses id_token, Facebook uses access_token, and Twitter uses
        // id_token as the token with secret; nonce is not used. A successful link reports through
        // nativeFirebaseLoginCompletedCallback(false, ""), a failed link through the
        // duplicate-login callback, and a successful sign-in only through the auth state listener.
        Log.d(TAG, "firebaseLogin : start");

        // Stored before the asynchronous link starts, because the link callback reads it back to
        // know which flag to set.
        setConnectType(connect_type);
        switch (connect_type){
            case GOOGLE: {
                setProviderName("Google");
                Log.d(TAG, "firebaseLogin : call GoogleAuthProvider.getCredential");
                // The second argument is the access token; passing null means the ID token alone
                // identifies the account.
                mCredential = GoogleAuthProvider.getCredential(id_token, null);
                break;
            }
            case FACEBOOK: {
                setProviderName("Facebook");
                Log.d(TAG, "firebaseLogin : call FacebookAuthProvider.getCredential");
                mCredential = FacebookAuthProvider.getCredential(access_token);
                break;
            }
            case TWITTER: {
                setProviderName("Twitter");
                Log.d(TAG, "firebaseLogin : call TwitterAuthProvider.getCredential");
                mCredential = TwitterAuthProvider.getCredential(id_token, secret);
                break;
            }
        }

        Log.d(TAG,"firebaseLogin : call mAuth.getCurrentUser()");
        FirebaseUser user = mAuth.getCurrentUser();
        // With a user already signed in, the new credential is attached to that same account
        // rather than switching to another account.
        if (user != null) {
            Log.d(TAG,"firebaseLogin : currentUser.linkWithCredential uid=" + user.getUid() + " providerDataCnt=" + user.getProviderData().size());
            // If current_user is valid it means user already sign in. Use linkWithCredential() to create
            // additional credential for the same account.
            user.linkWithCredential(mCredential).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(@NonNull Task<AuthResult> task) {
                    if (task.isSuccessful()) {
                        // Link success
                        AuthResult result = task.getResult();
                        Log.d(TAG, "firebaseLogin : linkWithCredential:success");
                        Log.d(TAG,"firebaseLogin : Link user succeeded for uid=" + result.getUser().getUid() + " providerDataCnt=" + result.getUser().getProviderData().size());

                        // Reads back the stored connect type; for example, connect_type 2 switches
                        // on mIsFacebookConnect, and an unknown value only logs.
                        switch (getConnectType()) {
                            case GOOGLE: { //Google
                                Log.d(TAG,"firebaseLogin : Link user succeeded(Google) for uid=" + result.getUser().getUid());
                                setIsGoogleConnect(true);
                                break;
                            }
                            case FACEBOOK: { //Facebook
                                Log.d(TAG,"firebaseLogin : Link user succeeded(Facebook) for uid=" + result.getUser().getUid());
                                setIsFacebookConnect(true);
                                break;
                            }
                            case TWITTER: { //Twitter
                                Log.d(TAG,"firebaseLogin : Link user succeeded(Twitter) for uid=" + result.getUser().getUid());
                                setIsTwitterConnect(true);
                                break;
                            }
                            default: {
                                Log.d(TAG,"firebaseLogin : Link user succeeded(NONE) for uid=" + result.getUser().getUid());
                                break;
                            }
                        }

                        Log.d(TAG,"firebaseLogin : call nativeFirebaseLoginCompletedCallback");
                        // No token is fetched on this path, so connect is false and the token is
                        // empty; native code can call firebaseGetToken to obtain a fresh token.
                        nativeFirebaseLoginCompletedCallback(false, "");

                    } else {
                        Log.w(TAG, "linkWithCredential:failure", task.getException());
                        Log.d(TAG,"firebaseLogin : call nativeFirebaseDuplicateLoginCallback");
                        // Every link failure, whatever its cause, is reported through the
                        // duplicate-login callback, and the flags and token are left untouched.
                        nativeFirebaseDuplicateLoginCallback();
                    }
                }
            });
        }
        else { //currentUserが無効の場合
            Log.d(TAG,"firebaseLogin : mAuth.signInWithCredential");
            // Normal login
            mAuth.signInWithCredential(mCredential).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(@NonNull Task<AuthResult> task) {
                    if (task.isSuccessful()) {
                        // Sign in success
                        AuthResult result = task.getResult();
                        Log.d(TAG, "firebaseLogin : signInWithCredential:success");
                        Log.d(TAG,"Login user succeeded for email=" + result.getUser().getEmail() + " uid=" + result.getUser().getUid() + "providerDataCnt=" + result.getUser().getProviderData().size());
                    } else {
                        Log.w(TAG, "firebaseLogin : signInWithCredential:failure", task.getException());
                        Log.d(TAG,"firebaseLogin : mAuth.signInWithCredential errMessage=" + task.getException().getMessage());
                        // Failure clears the token and all flags, then reports errType 3.
                        clearAllProviderConnect();
                        Log.d(TAG,"firebaseLogin : call nativeFirebaseCommonErrCallback code=3");
                        nativeFirebaseCommonErrCallback(3, true);
                    }
                }
        });
        }
    }

    // ------------------
    // Unlink && Delete
    // ------------------
    static void firebaseUnlinkAndDelete(String provider_id) {
        // Unlinks one provider, given by a provider ID such as "google.com", from the current
        // user. If nothing is left, or only the "firebase" entry is left, the account is also
        // deleted. The logout callback gets true when the account was deleted or signed out, and
        // false when other providers keep it. If the user holds no entry with that ID, the loop
        // matches nothing and no callback is made.
        Log.d(TAG,"firebaseUnlinkAndDelete : start " + provider_id);

        FirebaseUser currentUser = mAuth.getCurrentUser();
        if (currentUser == null) {
            Log.d(TAG,"firebaseUnlinkAndDelete : currentUser is invalid providerId=" + provider_id);
            // No signed-in user means nothing can be unlinked, so errType 8 is reported at once.
            nativeFirebaseCommonErrCallback(8, true);
            return;
        }

        Log.d(TAG,"firebaseUnlinkAndDelete : currentUser is valid providerDataCnt=" + currentUser.getProviderData().size());
        for (UserInfo profile : currentUser.getProviderData()) {
            Log.d(TAG,"firebaseUnlinkAndDelete : profile loop profile.getProviderId()=" + profile.getProviderId() + " providerId=" + provider_id);
            // Id of the provider (ex: google.com)
            if(profile.getProviderId().equals(provider_id))
            {
                // Only an entry whose ID equals provider_id exactly (case-sensitive) is unlinked.
                Log.d(TAG,"firebaseUnlinkAndDelete : currentUser.unlink " + provider_id);
                //Trying to unlink the provider with the provider_id and delete this FirebaseUser.
                currentUser.unlink(provider_id).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                                   if (task.isSuccessful()) {
                                       // Auth provider unlinked from account
                                       AuthResult result = task.getResult();
                                       Log.d(TAG,"firebaseUnlinkAndDelete : Unlink user succeeded for uid=" + result.getUser().getUid() + " providerId=" + provider_id);
                                       // The flag is cleared as soon as the unlink succeeds and
                                       // before any deletion, so it stays cleared even if the
                                       // later delete fails.
                                       clearProviderConnect(provider_id);
                                       // An empty provider list means no sign-in method remains,
                                       // so the account itself is deleted.
                                       if (result.getUser().getProviderData().isEmpty()) { //There is no other linked providerData
                                           Log.d(TAG,"firebaseUnlinkAndDelete : result.getUser().delete() uid=" + result.getUser().getUid());
                                           result.getUser().delete().addOnCompleteListener(new OnCompleteListener<Void>() {
                                               @Override
                                               public void onComplete(@NonNull Task<Void> task) {
                                                   if (task.isSuccessful()) {
                                                       // User deleted
                                                       Log.d(TAG,"firebaseUnlinkAndDelete : result.getUser().delete() success");
                                                       Log.d(TAG,"firebaseUnlinkAndDelete : call nativeFirebaseLogoutCompletedCallback");
                                                       nativeFirebaseLogoutCompletedCallback(true);
                                                   } else {
                                                       // ERROR_REQUIRES_RECENT_LOGIN is handled separately
                                                       String errorCode = task.getException() instanceof FirebaseAuthException ? ((FirebaseAuthException) task.getException()).getErrorCode() : "";
                                                       Log.d(TAG,"firebaseUnlinkAndDelete : result.getUser().delete() Err errorCode=" + errorCode);
                                                       // A delete refused for lack of a recent sign-in
                                                       // turns into a sign-out and is still reported as a
                                                       // logout with true. Native code therefore handles
                                                       // both outcomes alike, and the auth state listener
                                                       // then clears the token and flags.
                                                       if (errorCode.equals("ERROR_REQUIRES_RECENT_LOGIN")) {
                                                           // Sign out instead of deleting
                                                           mAuth.signOut();
                                                           //Logout completion callback
                                                           Log.d(TAG,"firebaseUnlinkAndDelete : call nativeFirebaseLogoutCompletedCallback");
                                                           nativeFirebaseLogoutCompletedCallback(true);
                                                       } else {
                                                           Log.d(TAG,"firebaseUnlinkAndDelete : result.getUser().delete() Err ", task.getException());
                                                           Log.d(TAG,"firebaseUnlinkAndDelete : call nativeFirebaseCommonErrCallback code=9");
                                                           // Any other delete error reports errType 9.
                                                           nativeFirebaseCommonErrCallback(9, true);
                                                       }
                                                   }
                                               }
                                           });
                                       }
                                       else { //There is other linked providerData
                                           Log.d(TAG,"firebaseUnlinkAndDelete: result.getUser().getProviderData().isEmpty()=" + result.getUser().getProviderData().isEmpty() + " providerDataCnt= " + result.getUser().getProviderData().size());
                                           int providerDataCnt = result.getUser().getProviderData().size();
                                           // With exactly one entry left, it is checked against
                                           // "firebase": if it matches, no external provider
                                           // remains and the account is deleted as in the empty
                                           // case, with errType 22 for delete errors other than
                                           // the recent-login one.
                                           if(providerDataCnt == 1) { //If providerDataCnt is 1, determine whether it is firebaseID
                                               UserInfo profile = result.getUser().getProviderData().get(0);
                                               Log.d(TAG,"firebaseUnlinkAndDelete : getProviderId=" + profile.getProviderId());
                                               if (profile.getProviderId().equals("firebase")) { //When firebase ID, delete Firebase account
                                                   Log.d(TAG,"firebaseUnlinkAndDelete : result.getUser().delete() getProviderId=" + profile.getProviderId());
                                                   result.getUser().delete().addOnCompleteListener(new OnCompleteListener<Void>() {
                                                       @Override
                                                       public void onComplete(@NonNull Task<Void> task) {
                                                           if (task.isSuccessful()) {
                                                               // User deleted
                                                               Log.d(TAG,"firebaseUnlinkAndDelete : result.getUser().delete() success");
                                                               Log.d(TAG,"firebaseUnlinkAndDelete : call nativeFirebaseLogoutCompletedCallback");
                                                               nativeFirebaseLogoutCompletedCallback(true);
                                                           } else {
                                                               // ERROR_REQUIRES_RECENT_LOGIN is handled separately
                                                               String errorCode = task.getException() instanceof FirebaseAuthException ? ((FirebaseAuthException) task.getException()).getErrorCode() : "";
                                                               Log.d(TAG,"firebaseUnlinkAndDelete : result.getUser().delete() Err errorCode=" + errorCode);
                                                               if (errorCode.equals("ERROR_REQUIRES_RECENT_LOGIN")) {
                                                                   // Sign out instead of deleting
                                                                   mAuth.signOut();
                                                                   //Logout completion callback
                                                                   Log.d(TAG,"firebaseUnlinkAndDelete : call nativeFirebaseLogoutCompletedCallback");
                                                                   nativeFirebaseLogoutCompletedCallback(true);
                                                               } else {
                                                                   Log.d(TAG,"firebaseUnlinkAndDelete : result.getUser().delete() Err ", task.getException());
                                                                   Log.d(TAG,"firebaseUnlinkAndDelete : call nativeFirebaseCommonErrCallback code=22");
                                                                   nativeFirebaseCommonErrCallback(22, true);
                                                               }
                                                           }
                                                       }
                                                   });

                                               } else { // Not a firebase ID: the Firebase account is kept
                                                   // Logout completion callback
                                                   Log.d(TAG,"firebaseUnlinkAndDelete : call nativeFirebaseLogoutCompletedCallback");
                                                   // One real provider still remains, so the account
                                                   // stays signed in; false tells native code the user
                                                   // was not deleted.
                                                   nativeFirebaseLogoutCompletedCallback(false);
                                               }
                                           }
                                           else{ //providerDataCnt is 2 or more
                                               Log.d(TAG,"firebaseUnlinkAndDelete: getUser().getProviderData().size()=" + result.getUser().getProviderData().size());
                                               // Logout completion callback
                                               Log.d(TAG,"firebaseUnlinkAndDelete : call nativeFirebaseLogoutCompletedCallback");
                                               // Two or more entries remain, so the account is kept
                                               // and the logout callback gets false, as in the
                                               // single-provider case.
                                               nativeFirebaseLogoutCompletedCallback(false);
                                           }

                                       }
                                   } else {
                                       // Auth provider unlink failed
                                       Log.d(TAG, "firebaseUnlinkAndDelete : Unlink user failed ", task.getException());
                                       Log.d(TAG,"firebaseUnlinkAndDelete : call nativeFirebaseCommonErrCallback code=9");
                                       nativeFirebaseCommonErrCallback(10, true);
                                   }
                               }
                           });
            }

        }
    }

    // ------------------
    // Logout
    // ------------------
    static void firebaseLogout() {
        // Only signs out and makes no native callback; the auth state listener then clears the
        // token and flags.
        mAuth.signOut();
    }

    // ------------------
    // ReLogin
    // ------------------
    // Unlink all providers, then delete the Firebase user or sign out, and notify the native side.
    static void firebaseReLogin() {
        // A separate asynchronous unlink is started for each provider entry in one loop, so their
        // callbacks can finish in any order. Each callback captures its own profile, clears that
        // provider's flag, and inspects the provider list returned by its own unlink result.
        FirebaseUser currentUser = mAuth.getCurrentUser();
        if (currentUser == null) {
            Log.d(TAG, "firebaseReLogin : currentUser is invalid");
            // No signed-in user means there is nothing to unlink, so errType 11 is reported at
            // once.
            nativeFirebaseCommonErrCallback(11, true);
            return;
        }
        Log.d(TAG, "firebaseReLogin : currentUser.getProviderData().size() = " + currentUser.getProviderData().size());
        for (UserInfo profile : currentUser.getProviderData()) {
            Log.d(TAG, "firebaseReLogin : currentUser.unlink start " + profile.getProviderId());
            // Id of the provider (ex: google.com)
            currentUser.unlink(profile.getProviderId()).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(@NonNull Task<AuthResult> task) {
                    if (task.isSuccessful()) {
                        // Auth provider unlinked from account
                        clearProviderConnect(profile.getProviderId());
                        AuthResult result = task.getResult();
                        Log.d(TAG, "firebaseReLogin : Unlink user succeeded for uid " + result.getUser().getUid());
                        // No entry left: the account is deleted, and the re-login callback fires
                        // on success or on the recent-login case, which is handled by signing out
                        // instead.
                        if (result.getUser().getProviderData().isEmpty()) {
                            // No linked provider remains: delete the Firebase user
                            Log.d(TAG, "firebaseReLogin : Delete user uid " + result.getUser().getUid());

                            result.getUser().delete().addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (task.isSuccessful()) {
                                        // User deleted
                                        Log.d(TAG, "firebaseReLogin : Delete user succeeded");
                                        nativeFirebaseReLoginCallback();
                                    } else {
                                        // ERROR_REQUIRES_RECENT_LOGIN is handled separately
                                        String errorCode = task.getException() instanceof FirebaseAuthException ? ((FirebaseAuthException) task.getException()).getErrorCode() : "";
                                        if (errorCode.equals("ERROR_REQUIRES_RECENT_LOGIN")) {
                                            // Sign out instead of deleting
                                            mAuth.signOut();
                                            Log.d(TAG, "firebaseReLogin : call nativeFirebaseReLoginCallback");
                                            nativeFirebaseReLoginCallback();
                                        } else {
                                            Log.d(TAG, "firebaseReLogin : Error ", task.getException());
                                            Log.d(TAG, "firebaseReLogin : call nativeFirebaseCommonErrCallback code=12");
                                            // Delete errors other than the recent-login one report
                                            // errType 12.
                                            nativeFirebaseCommonErrCallback(12, true);
                                        }
                                    }
                                }

                                });

                        } else { //When has other linked providerData
                            Log.d(TAG,"firebaseReLogin : provider remain");
                            Log.d(TAG, "firebaseReLogin : result.getUser().getProviderData().size()=" + result.getUser().getProviderData().size());
                            int providerDataCnt = result.getUser().getProviderData().size();
                            // If the only remaining entry is "firebase", no external provider is
                            // left, so the user is signed out and native code gets the re-login
                            // callback; other single entries, or two or more entries, are only
                            // logged.
                            if(providerDataCnt == 1) {
                                UserInfo profile = result.getUser().getProviderData().get(0);
                                if (profile.getProviderId().equals("firebase")) { //When firebase ID, sign out
                                    Log.d(TAG, "firebaseReLogin : proider_id=" + profile.getProviderId());
                                    mAuth.signOut();
                                    Log.d(TAG,"firebaseReLogin : call nativeFirebaseReLoginCallback");
                                    nativeFirebaseReLoginCallback();
                                } else {
                                    Log.d(TAG, "firebaseReLogin : proiderId=" + profile.getProviderId());
                                }
                            }
                            else{ //providerDataCnt is 2 or more
                                Log.d(TAG, "firebaseReLogin : result.getUser().getProviderData().size()=" + result.getUser().getProviderData().size());
                            }
                        }
                    } else {
                        // Auth provider unlink failed
                        Log.d(TAG, "firebaseReLogin : Unlink user failed with error ", task.getException());
                        // The "firebase" entry itself can't be unlinked. Any other failed unlink
                        // reports code 12.
                        if (!profile.getProviderId().equals("firebase")) {
                            Log.d(TAG, "firebaseReLogin : call nativeFirebaseCommonErrCallback code=12");
                            nativeFirebaseCommonErrCallback(12, true);
                        }
                    }
                }
            });
        }
    }

    //Reauthentication processing after Logout & Unlink
    public static void firebaseReLoginAfterUnlink() {
        // Signs in again with the credential kept from the last firebaseLogin. As with a normal
        // sign-in, success is reported by the auth state listener. Failure clears the token and
        // flags and reports errType 3, the same value firebaseLogin uses.
        Log.d(TAG,"firebaseReLoginAfterUnlink : signInWithCredential");
        mAuth.signInWithCredential(mCredential).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    // Sign in success
                    AuthResult result = task.getResult();
                    Log.d(TAG, "firebaseReLoginAfterUnlink : signInWithCredential success");
                    Log.d(TAG,"firebaseReLoginAfterUnlink : Login user succeeded for email=" + result.getUser().getEmail() + " uid=" + result.getUser().getUid() + "providerDataCnt=" + result.getUser().getProviderData().size());
                } else {
                    Log.w(TAG, "firebaseReLoginAfterUnlink : signInWithCredential failure", task.getException());
                    Log.w(TAG,"firebaseReLoginAfterUnlink : Login user failed with error" + task.getException().getMessage());
                    clearAllProviderConnect();
                    Log.d(TAG,"firebaseReLoginAfterUnlink : call nativeFirebaseCommonErrCallback code=3");
                    nativeFirebaseCommonErrCallback(3, true);
                }
            }
        });
    }

    // ------------------
    // Get ID Token
    // ------------------
    public static void firebaseGetToken() {
        // Refreshes the user and its token and ends in nativeFirebaseGetToken on every path, so
        // native code reads the outcome through getFirebaseIdToken and the connection getters. For
        // example, with no user the token becomes "" and every flag false, while a reload failure
        // leaves the previous token and flags unchanged.
        FirebaseUser user = mAuth.getCurrentUser();
        if (user == null) {
            Log.d(TAG,"firebaseGetToken : getCurrentUser is invalid");
            clearAllProviderConnect();
            Log.d(TAG,"firebaseGetToken : call nativeFirebaseGetToken");
            nativeFirebaseGetToken();
            return;
        }
        Log.d(TAG,"firebaseGetToken : user.reload()");
        user.reload().addOnCompleteListener(new OnCompleteListener<Void>() {
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    Log.d(TAG, "firebaseGetToken: user.reload() success");
                    FirebaseUser new_user = mAuth.getCurrentUser();

                    // As in the listener, flags are only switched on from the refreshed provider
                    // list and never switched off here.
                    for (UserInfo profile : new_user.getProviderData()) {
                        //Check the status of the detected chain provider
                        Log.d(TAG,"firebaseGetToken: setProviderConnect provider_id " + profile.getProviderId());
                        setProviderConnect(profile.getProviderId());
                    }

                    // The forced refresh returns a new token from the server even if the cached
                    // one has not expired yet.
                    new_user.getIdToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                        @Override
                        public void onComplete(@NonNull Task<GetTokenResult> task) {
                            if (task.isSuccessful()) {
                                String idToken = task.getResult().getToken();

                                Log.d(TAG,"firebaseGetToken : GetToken succeeded");
                                setFirebaseIdToken(idToken);
                                Log.d(TAG,"firebaseGetToken : call nativeFirebaseGetToken");
                                nativeFirebaseGetToken();
                            } else {
                                Log.d(TAG,"firebaseGetToken: Error ", task.getException());
                                // Clear linking information
                                clearAllProviderConnect();
                                // Notify the native side
                                Log.d(TAG,"firebaseGetToken : call nativeFirebaseGetToken");
                                nativeFirebaseGetToken();
                            }
                        }
                    });
                } else {
                    Log.d(TAG,"firebaseGetToken : Error ", task.getException());
                    // Notify the native side
                    Log.d(TAG,"firebaseGetToken : call nativeFirebaseGetToken");
                    nativeFirebaseGetToken();
                }
            }
        });
    }

    // ---------------------------------------------
    // private method
    // ---------------------------------------------
    // Detects and sets the connection state with the corresponding Provider.
    private static void setProviderConnect(String provider_id) {

        // Maps provider IDs to flags using exact matches; any other ID, such as "firebase", falls
        // to the log branch and changes nothing.
        if (provider_id.equals("google.com")) {
            Log.d(TAG,"setProviderConnect : linked Google");
            setIsGoogleConnect(true);
        } else if (provider_id.equals("facebook.com")) {
            Log.d(TAG,"setProviderConnect : linked Facebook");
            setIsFacebookConnect(true);
        } else if (provider_id.equals("twitter.com")) {
            Log.d(TAG,"setProviderConnect : linked Twitter");
            setIsTwitterConnect(true);
        } else {
            Log.d(TAG,"setProviderConnect : provider id err. " + provider_id);
        }
    }

    // Break the connection state of the corresponding Provider.
    private static void clearProviderConnect(String provider_id) {
        // Mirror of setProviderConnect: only the three known provider IDs switch off a flag, and
        // any other ID just logs.
        if (provider_id.equals("google.com")) {
            Log.d(TAG,"clearProviderConnect : unlinked Google");
            setIsGoogleConnect(false);
        } else if (provider_id.equals("facebook.com")) {
            Log.d(TAG,"clearProviderConnect : unlinked Facebook");
            setIsFacebookConnect(false);
        } else if (provider_id.equals("twitter.com")) {
            Log.d(TAG,"clearProviderConnect : unlinked Twitter");
            setIsTwitterConnect(false);
        } else {
            Log.d(TAG,"clearProviderConnect : provider id err. " + provider_id);
        }
    }

    private static void clearAllProviderConnect() {
        // An empty string, not null, marks a cleared token, so readers see "" after a clear but
        // null before any token has been set.
        setFirebaseIdToken("");
        setIsGoogleConnect(false);
        setIsFacebookConnect(false);
        setIsTwitterConnect(false);
    }

    /**
     * Returns the token cached by the listener or by firebaseGetToken; a call made before those
     * callbacks finish gets the earlier value.
     */
    public static String getFirebaseIdToken() {
        return mFirebaseIdToken;
    }

    public static void setFirebaseIdToken(String token) {
        Log.d(TAG,"setFirebaseIdToken : firebaseIdToken updated");
        mFirebaseIdToken = token;
    }

    /**
     * Holds the last connect_type passed to firebaseLogin, including values that match no
     * provider.
     */
    public static int getConnectType() {
        return mConnectType;
    }

    public static void setConnectType(int connect_type) {
        mConnectType = connect_type;
    }

    public static String getProviderName() {
        return mProviderName;
    }

    public static void setProviderName(String provider_name) {
        mProviderName = provider_name;
    }

    public static boolean getIsGoogleConnect() {
        return mIsGoogleConnect;
    }

    public static void setIsGoogleConnect(boolean isGoogleConnect) {
        mIsGoogleConnect = isGoogleConnect;
    }

    public static boolean getIsFacebookConnect() {
        return mIsFacebookConnect;
    }

    public static void setIsFacebookConnect(boolean isFacebookConnect) {
        mIsFacebookConnect = isFacebookConnect;
    }

    public static boolean getIsTwitterConnect() {
        return mIsTwitterConnect;
    }

    public static void setIsTwitterConnect(boolean isTwitterConnect) {
        mIsTwitterConnect = isTwitterConnect;
    }

    public static boolean getIsUserEarnedReward() {
        return mIsUserEarnedReward;
    }

    public static void setIsUserEarnedReward(boolean isUserEarnedReward) {
        mIsUserEarnedReward = isUserEarnedReward;
    }

    /**
     * The load is posted to the UI thread, and its result later replaces mRewardedAd in a
     * callback. Calling this while an ad is already loaded therefore discards that ad when the new
     * load succeeds or fails.
     */
    public static void loadRewardedVideo() {
        Log.d(TAG, "loadRewardedVideo : start");
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                AdRequest adRequest = new AdRequest.Builder().build();

                RewardedAd.load(mActivity, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                        adRequest, new RewardedAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                // Handle the error.
                                Log.d(TAG, "loadRewardedVideo : onAdFailedToLoad : " + loadAdError.toString());
                                // After a failure nothing retries here; the next showRewardedVideo
                                // call sees null, reports event 2 and starts a new load.
                                mRewardedAd = null;
                            }

                            @Override
                            public void onAdLoaded(RewardedAd rewardedAd) {
                                mRewardedAd = rewardedAd;
                                Log.d(TAG, "loadRewardedVideo : onAdLoaded");
                            }
                        });
            }
        });
    }

    public static void showRewardedVideo() {
        Log.d(TAG, "showRewardedVideo : start");
        // No ad is ready: native code gets event 2 with error code 0, and a new load starts so
        // that a later call can succeed.
        if (mRewardedAd == null) {
            Log.d("TAG", "showRewardedVideo : The rewarded ad wasn't ready yet.");
            nativeFirebaseRewardedVideoEvent(2, 0);
            loadRewardedVideo();
            return;
        }

        // The callback is attached before show so that dismissal and failure are caught. Each path
        // that ends the ad sets mRewardedAd to null and starts loading the next one.
        mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                // Called when a click is recorded for an ad.
                Log.d(TAG, "showRewardedVideo : onAdClicked");
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when ad is shown.
                Log.d(TAG, "showRewardedVideo : onAdShowedFullScreenContent");
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when ad fails to show.
                Log.d(TAG, "showRewardedVideo : onAdFailedToShowFullScreenContent");
                mRewardedAd = null;
                // The ad's own error code is passed through as errorCode with event 2, the same
                // event used when no ad was ready.
                nativeFirebaseRewardedVideoEvent(2, adError.getCode());
                loadRewardedVideo();
            }

            @Override
            public void onAdImpression() {
                // Called when an impression is recorded for an ad.
                Log.d(TAG, "showRewardedVideo : onAdImpression");
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when ad is dismissed.
                Log.d(TAG, "showRewardedVideo : onAdDismissedFullScreenContent");
                mRewardedAd = null;
                // Event 3 is sent only when no reward was earned; a rewarded view has already sent
                // event 1 from the reward listener instead.
                if(!getIsUserEarnedReward())
                {
                    nativeFirebaseRewardedVideoEvent(3, 0);
                }
                loadRewardedVideo();
            }
        });

        // Reset before the show is posted, so a reward flag from an earlier ad cannot suppress
        // event 3 for this one.
        setIsUserEarnedReward(false);
        // show runs on the UI thread and reads mRewardedAd when the runnable executes, not when it
        // was posted.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                mRewardedAd.show(mActivity, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        // Handle the reward.
                        Log.d("TAG", "showRewardedVideo : OnUserEarnedReward:Rewarding user with " + rewardItem.getAmount() + rewardItem.getType());
                        setIsUserEarnedReward(true);
                        nativeFirebaseRewardedVideoEvent(1, 0);
                    }
                });
            }
        });
    }

    //リモートプッシュON/OFF用のトピック登録・削除メソッド
    public static void setEnableRemotePush(boolean enabled) {
        // Subscribes to or unsubscribes from one fixed messaging topic. Outcomes are only logged,
        // so callers get no result and a failed call is not retried.
        if(enabled) {
            FirebaseMessaging.getInstance().subscribeToTopic("medarotS")
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (!task.isSuccessful()) {
                                Log.d(TAG, "subscribeToTopic:failed", task.getException());
                            } else {
                                Log.d(TAG, "subscribeToTopic:success");
                            }
                        }
                    });
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("medarotS")
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (!task.isSuccessful()) {
                                Log.d(TAG, "unsubscribeFromTopic:failed", task.getException());
                            } else {
                                Log.d(TAG, "unsubscribeFromTopic:success");
                            }
                        }
                    });
        }
    }


    //アナリティクスイベント
    public static void loginEvent(String userId) {
        // Firebase Analytics で "User ID" を設定
        mFirebaseAnalytics.setUserId(userId);

        // ログインイベント
        Bundle params = new Bundle();
        // The analytics user ID is set before the event is logged, so this login and later events
        // carry it; the method parameter is always "normal".
        params.putString("method", "normal");
        mFirebaseAnalytics.logEvent("login", params);
    }

    /**
     * The int value goes under the key "currency" as a number, not as a currency code.
     */
    public static void purchaseEvent(String item_id, int value) {
        Bundle params = new Bundle();
        params.putString("item_id", item_id);
        params.putInt("currency", value);
        mFirebaseAnalytics.logEvent("purchase", params);
    }

    /**
     * All three IDs are sent as strings rather than numbers; for example, chapter 3, scenario 12
     * and difficulty 1 become "3", "12" and "1".
     */
    public static void scenarioClearEvent(int chapter_id, int scenario_id, int difficulty) {
        Bundle params = new Bundle();
        params.putString("chapter_id", String.valueOf(chapter_id));
        params.putString("scenario_id", String.valueOf(scenario_id));
        params.putString("difficulty", String.valueOf(difficulty));
        mFirebaseAnalytics.logEvent("scenario_clear", params);
    }

    public static void getEnergyByWatchVideoAdEvent() {
        // Passing null logs the event with no parameters, as the other parameterless events here
        // also do.
        mFirebaseAnalytics.logEvent("get_energy_by_watch_video_ad", null);
    }

    public static void restoreLeagueExhibitionCountByWatchVideoAdEvent() {
        mFirebaseAnalytics.logEvent("restore_league_exhibition_count_by_watch_video_ad", null);
    }

    public static void reloadLeagueOpponentListByWatchVideoAdEvent() {
        mFirebaseAnalytics.logEvent("reload_league_opponent_list_by_watch_video_ad", null);
    }

    /**
     * used_rank is logged as a string under the key "level".
     */
    public static void playerLevelUpEvent(int used_rank) {
        Bundle params = new Bundle();
        params.putString("level", String.valueOf(used_rank));
        mFirebaseAnalytics.logEvent("player_level_up", params);
    }

    /**
     * Shared by the rank-up and rank-down events below; the caller supplies the event name, and
     * the rank is sent as a string under "rank".
     */
    public static void playerLeagueRankCommonEvent(String event, int rank) {
        Bundle params = new Bundle();
        params.putString("rank", String.valueOf(rank));
        mFirebaseAnalytics.logEvent(event, params);
    }

    public static void playerLeagueRankUp(int rank) {
        playerLeagueRankCommonEvent("player_league_rank_up", rank);
    }

    public static void playerLeagueRankDown(int rank) {
        playerLeagueRankCommonEvent("player_league_rank_down", rank);
    }

    /**
     * Shared by all the event robattle play and clear counters below. Each wrapper passes its own
     * event name, event_id is sent unchanged, and the two numbers are converted to strings.
     */
    public static void eventRobattlePlayCommonEvent(String event, String event_id, int scenario_id, int difficulty) {
        Bundle params = new Bundle();
        params.putString("event_id", event_id);
        params.putString("scenario_id", String.valueOf(scenario_id));
        params.putString("difficulty", String.valueOf(difficulty));
        mFirebaseAnalytics.logEvent(event, params);
    }

    public static void weeklyRobattlePlayCountEvent(String event_id, int scenario_id, int difficulty) {
        eventRobattlePlayCommonEvent("weekly_robattle_play_count", event_id, scenario_id, difficulty);
    }

    public static void guerrillaRobattlePlayCountEvent(String event_id, int scenario_id, int difficulty) {
        eventRobattlePlayCommonEvent("guerrilla_robattle_play_count", event_id, scenario_id, difficulty);
    }

    public static void pointEventRobattlePlayCountEvent(String event_id, int scenario_id, int difficulty) {
        eventRobattlePlayCommonEvent("point_event_robattle_play_count", event_id, scenario_id, difficulty);
    }

    public static void ssaevEventRobattlePlayCountEvent(String event_id, int scenario_id, int difficulty) {
        eventRobattlePlayCommonEvent("ssaev_event_robattle_play_count", event_id, scenario_id, difficulty);
    }

    /**
     * The league name is sent unchanged, and the rank is converted to a string under "rank".
     */
    public static void leagueRobattlePlayCountEvent(String league_name, int rank) {
        Bundle params = new Bundle();
        params.putString("league_name", league_name);
        params.putString("rank", String.valueOf(rank));
        mFirebaseAnalytics.logEvent("league_robattle_play_count", params);
    }

    public static void weeklyRobattleClearCountEvent(String event_id, int scenario_id, int difficulty) {
        eventRobattlePlayCommonEvent("weekly_robattle_clear_count", event_id, scenario_id, difficulty);
    }

    public static void guerrillaRobattleClearCountEvent(String event_id, int scenario_id, int difficulty) {
        eventRobattlePlayCommonEvent("guerrilla_robattle_clear_count", event_id, scenario_id, difficulty);
    }

    public static void pointEventRobattleClearCountEvent(String event_id, int scenario_id, int difficulty) {
        eventRobattlePlayCommonEvent("point_event_robattle_clear_count", event_id, scenario_id, difficulty);
    }

    public static void ssaevEventRobattleClearCountEvent(String event_id, int scenario_id, int difficulty) {
        eventRobattlePlayCommonEvent("ssaev_event_robattle_clear_count", event_id, scenario_id, difficulty);
    }

    public static void astevEventNormalRobattlePlayCountEvent(String event_id, int scenario_id, int difficulty) {
        eventRobattlePlayCommonEvent("astev_event_normal_robattle_play_count", event_id, scenario_id, difficulty);
    }

    public static void astevEventNormalRobattleClearCountEvent(String event_id, int scenario_id, int difficulty) {
        eventRobattlePlayCommonEvent("astev_event_normal_robattle_clear_count", event_id, scenario_id, difficulty);
    }

    public static void astevEventBossRobattlePlayCountEvent(String event_id, int scenario_id, int difficulty) {
        eventRobattlePlayCommonEvent("astev_event_boss_robattle_play_count", event_id, scenario_id, difficulty);
    }

    public static void astevEventBossRobattleClearCountEvent(String event_id, int scenario_id, int difficulty) {
        eventRobattlePlayCommonEvent("astev_event_boss_robattle_clear_count", event_id, scenario_id, difficulty);
    }

    public static void partsMissionRobattlePlayCountEvent(String event_id, int scenario_id, int difficulty) {
        eventRobattlePlayCommonEvent("parts_mission_robattle_play_count", event_id, scenario_id, difficulty);
    }

    public static void partsMissionRobattleClearCountEvent(String event_id, int scenario_id, int difficulty) {
        eventRobattlePlayCommonEvent("parts_mission_robattle_clear_count", event_id, scenario_id, difficulty);
    }

    /**
     * Shared by the normal robattle play and clear counters; it works like
     * eventRobattlePlayCommonEvent but without an event_id.
     */
    public static void normalRobattlePlayCommonEvent(String event, int scenario_id, int difficulty) {
        Bundle params = new Bundle();
        params.putString("scenario_id", String.valueOf(scenario_id));
        params.putString("difficulty", String.valueOf(difficulty));
        mFirebaseAnalytics.logEvent(event, params);
    }

    public static void normalRobattlePlayCountEvent(int scenario_id, int difficulty) {
        normalRobattlePlayCommonEvent("normal_robattle_play_count", scenario_id, difficulty);
    }

    public static void normalRobattleClearCountEvent(int scenario_id, int difficulty) {
        normalRobattlePlayCommonEvent("normal_robattle_clear_count", scenario_id, difficulty);
    }

    /**
     * The int overload converts to a string, so 5 and "5" produce the same tutorial_id parameter
     * as the String overload below.
     */
    public static void tutorialStepClearEvent(int tutorial_id) {
        Bundle params = new Bundle();
        params.putString("tutorial_id", String.valueOf(tutorial_id));
        mFirebaseAnalytics.logEvent("tutorial_step_clear", params);
    }

    public static void tutorialStepClearEvent(String tutorial_id) {
        Bundle params = new Bundle();
        params.putString("tutorial_id", tutorial_id);
        mFirebaseAnalytics.logEvent("tutorial_step_clear", params);
    }

    /**
     * Paid and free amounts are logged as separate int parameters and are not added together,
     * unlike in spentRubyEvent.
     */
    public static void earnRubyEvent(String content_type, int paid_ruby, int free_ruby) {
        Bundle params = new Bundle();
        params.putString("content_type", content_type);
        params.putInt("paid_ruby", paid_ruby);
        params.putInt("free_ruby", free_ruby);
        mFirebaseAnalytics.logEvent("earn_ruby", params);
    }

    /**
     * item_id is converted to a string, while the amount goes under "currency" as an int.
     */
    public static void earnTicketEvent(String content_type, int item_id, int value) {
        Bundle params = new Bundle();
        params.putString("content_type", content_type);
        params.putString("item_id", String.valueOf(item_id));
        params.putInt("currency", value);
        mFirebaseAnalytics.logEvent("earn_ticket", params);
    }

    /**
     * Shared by the coin, dust ruby and FP earn events; only the event name differs between them.
     */
    public static void earnCommonEvent(String eventName, String content_type, int value) {
        Bundle params = new Bundle();
        params.putString("content_type", content_type);
        params.putInt("currency", value);
        mFirebaseAnalytics.logEvent(eventName, params);
    }

    public static void earnCoinEvent(String content_type, int value) {
        earnCommonEvent("earn_coin", content_type, value);
    }

    public static void earnDustRubyEvent(String content_type, int value) {
        earnCommonEvent("earn_dust_ruby", content_type, value);
    }

    public static void earnFpEvent(String content_type, int value) {
        earnCommonEvent("earn_fp", content_type, value);
    }

    public static void earnJewelEvent(String content_type, int paid_jewel, int free_jewel) {
        Bundle params = new Bundle();
        params.putString("content_type", content_type);
        params.putInt("paid_jewel", paid_jewel);
        params.putInt("free_jewel", free_jewel);
        mFirebaseAnalytics.logEvent("earn_jewel", params);
    }

    /**
     * Logs two events: spent_ruby with paid and free amounts kept apart, and
     * spend_virtual_currency with their sum. For example, paid 30 and free 20 give value 50; the
     * sum uses int arithmetic, so very large inputs wrap around.
     */
    public static void spentRubyEvent(String content_type, int value, int paid_ruby, int free_ruby) {
        Bundle params = new Bundle();
        params.putString("content_type", content_type);
        params.putString("content_value", String.valueOf(value));
        params.putInt("paid_ruby", paid_ruby);
        params.putInt("free_ruby", free_ruby);
        mFirebaseAnalytics.logEvent("spent_ruby", params);

        Bundle params2 = new Bundle();
        params2.putString("item_name", content_type);
        params2.putString("virtual_currency_name", "ruby");
        params2.putInt("value", paid_ruby + free_ruby);
        mFirebaseAnalytics.logEvent("spend_virtual_currency", params2);
    }

    /**
     * content_value is sent as a string, while currency stays an int.
     */
    public static void spentCoinEvent(String content_type, int content_value, int currency) {
        Bundle params = new Bundle();
        params.putString("content_type", content_type);
        params.putString("content_value", String.valueOf(content_value));
        params.putInt("currency", currency);
        mFirebaseAnalytics.logEvent("spent_coin", params);
    }

    /**
     * Both item_id and content_value are converted to strings, while currency stays an int.
     */
    public static void spentTicketEvent(String content_type, int item_id, int content_value, int currency) {
        Bundle params = new Bundle();
        params.putString("content_type", content_type);
        params.putString("item_id", String.valueOf(item_id));
        params.putString("content_value", String.valueOf(content_value));
        params.putInt("currency", currency);
        mFirebaseAnalytics.logEvent("spent_ticket", params);
    }

    /**
     * quantity is sent as an int, unlike the string content_value used by the other spent events.
     */
    public static void spentDustRubyEvent(String content_type, int quantity, int currency) {
        Bundle params = new Bundle();
        params.putString("content_type", content_type);
        params.putInt("quantity", quantity);
        params.putInt("currency", currency);
        mFirebaseAnalytics.logEvent("spent_dust_ruby", params);
    }

    public static void spentFpEvent(String content_type, int content_value, int currency) {
        Bundle params = new Bundle();
        params.putString("content_type", content_type);
        params.putString("content_value", String.valueOf(content_value));
        params.putInt("currency", currency);
        mFirebaseAnalytics.logEvent("spent_fp", params);
    }

    public static void spentLpEvent(String content_type, int content_value, int currency) {
        Bundle params = new Bundle();
        params.putString("content_type", content_type);
        params.putString("content_value", String.valueOf(content_value));
        params.putInt("currency", currency);
        mFirebaseAnalytics.logEvent("spent_lp", params);
    }

    /**
     * Same two-event pattern as spentRubyEvent, with "jewel" as the currency name and paid_jewel +
     * free_jewel as the value.
     */
    public static void spentJewelEvent(String content_type, int content_value, int paid_jewel, int free_jewel) {
        Bundle params = new Bundle();
        params.putString("content_type", content_type);
        params.putString("content_value", String.valueOf(content_value));
        params.putInt("paid_jewel", paid_jewel);
        params.putInt("free_jewel", free_jewel);
        mFirebaseAnalytics.logEvent("spent_jewel", params);

        Bundle params2 = new Bundle();
        params2.putString("item_name", content_type);
        params2.putString("virtual_currency_name", "jewel");
        params2.putInt("value", paid_jewel + free_jewel);
        mFirebaseAnalytics.logEvent("spend_virtual_currency", params2);
    }

    /**
     * The caller supplies the full event name, and no parameters are attached.
     */
    public static void predictionResultEvent(String event) {
        mFirebaseAnalytics.logEvent(event, null);
    }

    /**
     * cls is logged under the key "class", and the league id and day travel as strings.
     */
    public static void league2GetClassReward(String league_id, int day, int cls) {
        Bundle params = new Bundle();
        params.putString("league_id", league_id);
        params.putString("day", String.valueOf(day));
        params.putString("class", String.valueOf(cls));
        mFirebaseAnalytics.logEvent("league2_get_class_reward", params);
    }

    /**
     * Same parameters as league2GetClassReward, logged under a different event name.
     */
    public static void league2RobattlePlayCount(String league_id, int day, int cls) {
        Bundle params = new Bundle();
        params.putString("league_id", league_id);
        params.putString("day", String.valueOf(day));
        params.putString("class", String.valueOf(cls));
        mFirebaseAnalytics.logEvent("league2_robattle_play_count", params);
    }

    public static void onlineRobattlePlayCount() {
        mFirebaseAnalytics.logEvent("online_robattle_play_count", null);
    }

    /**
     * Both numbers are sent as strings, with searchTime under the key "search_time".
     */
    public static void MedasearchPlayCount(int field_id, int searchTime) {
            Bundle params = new Bundle();
            params.putString("field_id", String.valueOf(field_id));
            params.putString("search_time", String.valueOf(searchTime));
            mFirebaseAnalytics.logEvent("medasearch_play_count", params);
    }
}
