// Stand-in for the Google Mobile Ads SDK, which no registry here serves: a banner view that, once
// loaded, shows as a plain grey strip.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        // Only paints grey; nothing is fetched.
        new Handler(Looper.getMainLooper()).post(() -> setBackgroundColor(0xFF616161));
    }
}
