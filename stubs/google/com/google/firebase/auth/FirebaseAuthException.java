package com.google.firebase.auth;

/** Stand-in for Firebase Auth's FirebaseAuthException: a refusal with its error code. */
public class FirebaseAuthException extends Exception {
    private final String mErrorCode;

    public FirebaseAuthException(String errorCode, String detailMessage) {
        super(detailMessage);
        mErrorCode = errorCode;
    }

    public String getErrorCode() {
        return mErrorCode;
    }
}
