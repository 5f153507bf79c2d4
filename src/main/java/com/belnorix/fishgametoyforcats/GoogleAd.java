/*
 * Sets up the Mobile Ads SDK for one activity and keeps a banner, a rewarded ad and an
 * interstitial loaded. The constructor starts SDK initialization. Only when that completes are the
 * child-directed and age-based request settings applied, and the interstitial, banner and rewarded
 * ad loaded in that order. Dismissal callbacks reload each full-screen ad. Interstitial callbacks
 * drive MainActivity.screenController, so a screen change finishes after the ad closes, or at once
 * when no ad is ready.
 */
package com.belnorix.fishgametoyforcats;

import static android.content.ContentValues.TAG;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.Arrays;
import java.util.List;

public class GoogleAd extends Application {
    /**
     * Cast from the constructor's context, so that context must be an Activity. It supplies the ad
     * unit ids and the banner view.
     */
    Activity activity;
    RewardedAd mRewardedAd;
    public InterstitialAd interstitial;
    AdRequest adRequest;
    /**
     * showInterstitial saves isOnBack so the later callbacks pass the same direction to
     * showNextScreen. isInterstitialShowing is true from show until the ad is dismissed or fails
     * to show.
     */
    boolean isOnBack, isInterstitialShowing;

    public GoogleAd(Context context){
        activity = (Activity) context;
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // The tester id resource becomes a single-entry test device list.
                List<String> testDeviceIds = Arrays.asList(context.getString(R.string.tester_id));
                // The stored "age" drives both age settings, and loadInt gives 0 when it is unset,
                // so an unset age gets rating G and counts as under the age of consent. Example:
                // age 15 gives rating T with under-age true; age 18 gives MA with under-age false.
                RequestConfiguration configuration = new RequestConfiguration.Builder()
                        .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                        .setMaxAdContentRating(getRatingByAge(SplashScreen.dataKeeper.loadInt("age")))
                        .setTagForUnderAgeOfConsent(SplashScreen.dataKeeper.loadInt("age") >= 18 ?
                                RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_FALSE :
                                RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE)
                        .setTestDeviceIds(testDeviceIds)
                        .build();
                // Applied before the loads below, so their requests carry these settings.
                MobileAds.setRequestConfiguration(configuration);
                initInterstitial(context);
                initBanner(context);
                initRewarded(context);
            }
        });
    }

    /**
     * Loads a rewarded ad into mRewardedAd and attaches its full-screen callbacks. A dismissal
     * starts the next load, so a fresh ad is pending once the current one has been used.
     */
    private void initRewarded(Context context) {
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(activity,activity.getResources().getString(R.string.banner_rewarded),
                adRequest, new RewardedAdLoadCallback(){
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d(TAG, loadAdError.getMessage());
                        // Null tells showRewarded that no ad is ready.
                        mRewardedAd = null;
                    }

                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        mRewardedAd = rewardedAd;
                        Log.d(TAG, "Ad was loaded.");
                        mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                                Log.d(TAG, "Ad was shown.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.d(TAG, "Ad failed to show.");
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d(TAG, "Ad was dismissed.");
                                initRewarded(context);
                            }
                        });
                    }
        });
    }



    private void initBanner(Context context) {
        // The activity's layout must contain an AdView with id adVi.
        AdView mAdView = activity.findViewById(R.id.adVi);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Builds the adRequest field that loadInterstitial reuses for every reload.
     */
    private void initInterstitial(Context context){
        adRequest = new AdRequest.Builder().build();
        loadInterstitial(context);
    }

    private void loadInterstitial(Context context) {
        InterstitialAd.load(context,activity.getResources().getString(R.string.banner_inter), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        interstitial = interstitialAd;
                        Log.i("AD", "onAdLoaded");
                        interstitial.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.e("AD","onAdFailedToShowFullScreenContent");
                                // Clearing the spent ad keeps showInterstitial from showing it
                                // again. As on dismissal, showNextScreen with the saved isOnBack
                                // completes the screen change that showInterstitial began.
                                interstitial = null;
                                isInterstitialShowing = false;
                                loadInterstitial(context);
                                MainActivity.screenController.showNextScreen(isOnBack);
                                super.onAdFailedToShowFullScreenContent(adError);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                Log.e("AD","onAdShowedFullScreenContent");
                                super.onAdShowedFullScreenContent();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.e("AD","onAdDismissedFullScreenContent");
                                interstitial = null;
                                isInterstitialShowing = false;
                                loadInterstitial(context);
                                MainActivity.screenController.showNextScreen(isOnBack);
                                super.onAdDismissedFullScreenContent();
                            }

                            @Override
                            public void onAdImpression() {
                                Log.e("AD","onAdImpression");
                                super.onAdImpression();
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i("AD", loadAdError.getMessage());
                        // A failed load leaves no interstitial and starts no retry here; the next
                        // load starts when showInterstitial finds no ad.
                        interstitial = null;
                    }
                });
    }

    public void showRewarded(MainActivity activity, int currentDialogId){
        // Recorded on the activity before anything is shown, whether or not an ad is ready.
        activity.currentDialogId = currentDialogId;
        if (mRewardedAd != null) {
            mRewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    Log.d(TAG, "The user earned the reward.");
                    // The unlock flag is the string "true", keyed by the activity's
                    // currentLightImageId as text. initLocks then refreshes the locks from
                    // storage.
                    SplashScreen.dataKeeper.saveText(String.valueOf(activity.currentLightImageId),"true");
                    activity.initLocks();
                }
            });
        } else {
            Log.d(TAG, "The rewarded ad wasn't ready yet.");
            Toast.makeText(activity, activity.getString(R.string.not_download), Toast.LENGTH_SHORT).show();
            // After a failed load (e.g. offline at startup) a new one starts for the next request.
            initRewarded(activity);
        }
    }
    /**
     * Returns true when an ad is shown: hidePrevScreen runs now and showNextScreen runs later from
     * the ad's callbacks. Returns false when no ad is loaded: changeScreen switches at once and a
     * new load starts for the next call.
     */
    public boolean showInterstitial(boolean isOnBack, Activity activity){
        this.isOnBack = isOnBack;
        Log.e("interads",interstitial == null ? "int null!" : "not null");
        if (interstitial != null) {
            isInterstitialShowing = true;
            interstitial.show(activity);
            MainActivity.screenController.hidePrevScreen(isOnBack);
            return true;
        } else {
            MainActivity.screenController.changeScreen(isOnBack);
            initInterstitial(activity);
        }
        return false;
    }

    /**
     * Maps age to the highest allowed content rating: under 7 gets G, 7 to 11 gets PG, 12 to 17
     * gets T, and 18 and over gets MA. Negative ages also get G.
     */
    private String getRatingByAge(int age){
        if(age < 7) return RequestConfiguration.MAX_AD_CONTENT_RATING_G;
        if(age < 12) return RequestConfiguration.MAX_AD_CONTENT_RATING_PG;
        if(age < 18) return RequestConfiguration.MAX_AD_CONTENT_RATING_T;
        return RequestConfiguration.MAX_AD_CONTENT_RATING_MA;
    }

}
