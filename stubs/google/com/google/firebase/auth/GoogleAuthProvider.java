package com.google.firebase.auth;

/** Stand-in for Firebase Auth's GoogleAuthProvider: makes a "google.com" credential. */
public class GoogleAuthProvider {
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential("google.com", idToken);
    }
}
