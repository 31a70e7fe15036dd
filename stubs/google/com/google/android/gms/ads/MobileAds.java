package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for Google Mobile Ads' MobileAds: the stand-in ad service needs no start. */
public class MobileAds {
    public static void initialize(Context context) {
    }
}
