// Stand-in for the Google Mobile Ads SDK, which no registry here serves: a load delivers a new ad
// on the main looper, or a network error while the device has no connected network; show() reports
// the ad shown, then dismissed as it closes, or a failure when the activity is no longer in the
// foreground as the ad comes up.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {
    private FullScreenContentCallback callback = new FullScreenContentCallback() { };

    public static void load(Context context, String adUnitId, AdRequest request,
                            InterstitialAdLoadCallback loadCallback) {
        NetworkInfo network = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdFailedToLoad(new LoadAdError("Network error.")));
        } else {
            new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new InterstitialAd()));
        }
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (!activity.isResumed()) {
                callback.onAdFailedToShowFullScreenContent(new AdError("The app is not in the foreground."));
                return;
            }
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
            // Closes itself a looper turn later; a real ad stays up until the user closes it.
            handler.post(() -> callback.onAdDismissedFullScreenContent());
        });
    }
}
