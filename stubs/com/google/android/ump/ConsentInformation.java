// Stand-in for Google's User Messaging Platform, which no registry here serves: consent is
// REQUIRED, and the form available, until a consent form has been shown; that consent (OBTAINED)
// is kept in the app's preferences like its other stored values. Updates succeed on the main looper,
// or fail while the device has no connected network.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    private static final String PREFERENCES = "ump_consent";
    private static final String STATUS = "consent_status";
    private final Context context;
    private ConsentRequestParameters requestParameters;

    ConsentInformation(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Only two values here; the real SDK uses int constants, with UNKNOWN and NOT_REQUIRED too.
     */
    public enum ConsentStatus { REQUIRED, OBTAINED }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener success,
                                         OnConsentInfoUpdateFailureListener failure) {
        requestParameters = params;
        NetworkInfo network = activity.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            new Handler(Looper.getMainLooper()).post(() -> failure.onConsentInfoUpdateFailure(new FormError("Network error.")));
        } else {
            new Handler(Looper.getMainLooper()).post(success::onConsentInfoUpdateSuccess);
        }
    }

    /** The parameters of the last update, as the consent service received them. */
    public ConsentRequestParameters getRequestParameters() {
        return requestParameters;
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(preferences(context).getString(STATUS, ConsentStatus.REQUIRED.name()));
    }

    /**
     * Tied to status here; the SDK reports it separately.
     */
    public boolean isConsentFormAvailable() {
        return getConsentStatus() == ConsentStatus.REQUIRED;
    }

    static void record(Context context, ConsentStatus status) {
        preferences(context).edit().putString(STATUS, status.name()).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
