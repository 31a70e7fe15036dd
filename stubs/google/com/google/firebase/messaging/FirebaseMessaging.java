package com.google.firebase.messaging;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Set;
import java.util.TreeSet;

/**
 * Stand-in for Firebase Cloud Messaging, whose service is not here: one instance keeps the set of
 * subscribed topics, logs each change under the tag "FirebaseMessaging" and answers each call with
 * a completed Task.
 */
public class FirebaseMessaging {
    private static final String TAG = "FirebaseMessaging";
    private static final FirebaseMessaging sInstance = new FirebaseMessaging();
    private final Set<String> mTopics = new TreeSet<>();

    public static FirebaseMessaging getInstance() {
        return sInstance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        mTopics.add(topic);
        Log.d(TAG, "subscribeToTopic " + topic + ": topics " + mTopics);
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        mTopics.remove(topic);
        Log.d(TAG, "unsubscribeFromTopic " + topic + ": topics " + mTopics);
        return Tasks.forResult(null);
    }
}
