package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for Firebase Analytics, whose service is not here: logs the user id when it is set, and
 * each event with its name and its parameters in key order, under the tag "FirebaseAnalytics".
 */
public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";

    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics();
    }

    public void setUserId(String id) {
        Log.d(TAG, "setUserId " + id);
    }

    public void logEvent(String name, Bundle params) {
        Map<String, Object> sorted = new TreeMap<>();
        if (params != null) {
            for (String key : params.keySet()) {
                sorted.put(key, params.get(key));
            }
        }
        Log.d(TAG, "logEvent " + name + " " + sorted);
    }
}
