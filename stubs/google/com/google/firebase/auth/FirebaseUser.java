/*
 * Keeps one account's linked providers and deleted flag, and answers each call locally with an
 * already completed Task.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for Firebase Auth's FirebaseUser: an account with its linked providers. Its provider
 * data lists its own "firebase" entry first, then each linked provider. Its ID token is made
 * afresh from the account on each call.
 */
public class FirebaseUser implements UserInfo {
    private final String mUid = UUID.randomUUID().toString();
    private final List<String> mProviders = new ArrayList<>();
    private boolean mDeleted = false;
    private int mTokenCount = 0;

    FirebaseUser(String provider) {
        mProviders.add(provider);
    }

    public String getUid() {
        return mUid;
    }

    /** The stand-in's credentials carry no email address. */
    public String getEmail() {
        return null;
    }

    @Override
    public String getProviderId() {
        return "firebase";
    }

    public List<UserInfo> getProviderData() {
        List<UserInfo> data = new ArrayList<>();
        data.add(this);
        for (String provider : mProviders) {
            data.add(() -> provider);
        }
        return data;
    }

    private static <T> Task<T> fail(String errorCode, String message) {
        return Tasks.forException(new FirebaseAuthException(errorCode, message));
    }

    public Task<Void> reload() {
        return mDeleted ? fail("ERROR_USER_NOT_FOUND", "The user was deleted.") : Tasks.forResult(null);
    }

    /**
     * Unlike the real service's signed JWT, this token is only Base64 of the uid, the provider
     * list and a call count, and forceRefresh is ignored.
     */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        String claims = mUid + ":" + mProviders + ":" + (++mTokenCount);
        return Tasks.forResult(new GetTokenResult(
                Base64.getEncoder().encodeToString(claims.getBytes(StandardCharsets.UTF_8))));
    }

    /**
     * Unlike unlink and delete, linking ignores FirebaseAuth.setOffline and still succeeds
     * offline.
     */
    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        FirebaseAuthException refused = FirebaseAuth.refusal(credential);
        if (refused != null) {
            return Tasks.forException(refused);
        }
        if (mProviders.contains(credential.mProvider)) {
            return fail("ERROR_PROVIDER_ALREADY_LINKED", credential.mProvider + " is already linked.");
        }
        mProviders.add(credential.mProvider);
        return Tasks.forResult(() -> this);
    }

    private static <T> Task<T> offline() {
        return Tasks.forException(new IOException("The network is unreachable."));
    }

    public Task<AuthResult> unlink(String provider) {
        if (FirebaseAuth.sOffline) {
            return offline();
        }
        if (!mProviders.remove(provider)) {
            return fail("ERROR_NO_SUCH_PROVIDER", provider + " is not linked.");
        }
        return Tasks.forResult(() -> this);
    }

    /** Removes the account, and signs it out. */
    public Task<Void> delete() {
        if (FirebaseAuth.sOffline) {
            return offline();
        }
        mDeleted = true;
        if (FirebaseAuth.getInstance().getCurrentUser() == this) {
            FirebaseAuth.getInstance().signOut();
        }
        return Tasks.forResult(null);
    }
}
