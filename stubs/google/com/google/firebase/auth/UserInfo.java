package com.google.firebase.auth;

/** Stand-in for Firebase Auth's UserInfo: one entry of a user's provider data. */
public interface UserInfo {
    String getProviderId();
}
