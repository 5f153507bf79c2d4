// Stand-in for the Google Mobile Ads SDK, which no registry here serves: the finished initialization.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
