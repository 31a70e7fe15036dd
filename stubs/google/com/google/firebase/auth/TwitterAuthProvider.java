package com.google.firebase.auth;

/** Stand-in for Firebase Auth's TwitterAuthProvider: makes a "twitter.com" credential. */
public class TwitterAuthProvider {
    public static AuthCredential getCredential(String token, String secret) {
        return new AuthCredential("twitter.com", token);
    }
}
