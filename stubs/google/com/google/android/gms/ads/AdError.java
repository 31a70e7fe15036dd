package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' AdError (the ad service is not here): a code and a message. */
public class AdError {
    private final int mCode;
    private final String mMessage;

    public AdError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public int getCode() {
        return mCode;
    }

    @Override
    public String toString() {
        return mCode + ": " + mMessage;
    }
}
