// Stand-in for the Google Mobile Ads SDK, which no registry here serves: what a rewarded ad grants.
package com.google.android.gms.ads.rewarded;

/**
 * Carries no amount or type, unlike the SDK's reward.
 */
public class RewardItem {
}
