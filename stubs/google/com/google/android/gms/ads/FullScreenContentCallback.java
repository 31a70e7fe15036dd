package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' FullScreenContentCallback: each event does nothing by default. */
public abstract class FullScreenContentCallback {
    public void onAdClicked() {
    }

    public void onAdShowedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
