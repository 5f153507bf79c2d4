// Stand-in for Google's User Messaging Platform, which no registry here serves: showing the form
// records the user's consent (OBTAINED) and reports the form dismissed on the main looper.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ConsentForm {
    ConsentForm() {
    }

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    /**
     * Nothing is displayed, unlike the real form.
     */
    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        ConsentInformation.record(activity, ConsentInformation.ConsentStatus.OBTAINED);
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
    }
}
