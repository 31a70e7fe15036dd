package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth's AuthCredential (the sign-in service is not here): a provider ID
 * and the token that its sign-in gave.
 */
public class AuthCredential {
    final String mProvider;
    final String mToken;

    AuthCredential(String provider, String token) {
        mProvider = provider;
        mToken = token;
    }
}
