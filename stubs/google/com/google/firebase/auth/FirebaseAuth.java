package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase Auth, whose sign-in service is not here: one instance keeps the signed-in
 * user. A credential with an empty token is refused; any other signs a new user in with that
 * credential's provider linked. Auth state listeners are called on the main looper once when
 * added and again on each sign-in and sign-out. While a test's own call has set it offline, an
 * account's unlinks and deletes fail as a lost connection would.
 */
public class FirebaseAuth {
    public interface AuthStateListener {
        void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth);
    }

    private static final FirebaseAuth sInstance = new FirebaseAuth();
    static boolean sOffline = false;
    private final List<AuthStateListener> mListeners = new ArrayList<>();
    private FirebaseUser mCurrentUser;

    public static FirebaseAuth getInstance() {
        return sInstance;
    }

    public void addAuthStateListener(AuthStateListener listener) {
        mListeners.add(listener);
        notify(listener);
    }

    private void notify(AuthStateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAuthStateChanged(this));
    }

    private void setCurrentUser(FirebaseUser user) {
        mCurrentUser = user;
        for (AuthStateListener listener : mListeners) {
            notify(listener);
        }
    }

    /** Cuts the service off, or connects it again. */
    public static void setOffline(boolean offline) {
        sOffline = offline;
    }

    static FirebaseAuthException refusal(AuthCredential credential) {
        return TextUtils.isEmpty(credential.mToken) ? new FirebaseAuthException(
                "ERROR_INVALID_CREDENTIAL", "The supplied auth credential is empty.") : null;
    }

    public FirebaseUser getCurrentUser() {
        return mCurrentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        FirebaseAuthException refused = refusal(credential);
        if (refused != null) {
            return Tasks.forException(refused);
        }
        FirebaseUser user = new FirebaseUser(credential.mProvider);
        setCurrentUser(user);
        return Tasks.forResult(() -> user);
    }

    public void signOut() {
        setCurrentUser(null);
    }
}
