/*
 * Entry activity that decides the ad consent path before opening MainActivity. On a launch where
 * no policy agreement is stored, it shows PolicyDialog2 and, once the user agrees, stores the
 * birth time and the age in years. Each launch then sends a consent info request through the User
 * Messaging Platform, tagged as under age when the stored age is below 18, and shows the consent
 * form when the status is REQUIRED. Each outcome that continues (form dismissed, consent not
 * required, form or info load failure) calls buildAd, which opens MainActivity one second later
 * and finishes this screen.
 */
package com.belnorix.fishgametoyforcats;

import static java.util.Calendar.DAY_OF_YEAR;
import static java.util.Calendar.YEAR;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.multidex.MultiDex;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.util.Calendar;
import java.util.Date;

public class SplashScreen extends AppCompatActivity {

    /**
     * Static so PolicyDialog2 can save the agreement through it; assigned in onCreate before the
     * dialog is shown.
     */
    public static DataKeeper dataKeeper;
    /**
     * Ensures MainActivity is started only once even when buildAd is called several times during
     * one consent round.
     */
    boolean started;
    InterstitialAd mInterstitialAd;
    ConsentInformation consentInformation;
    ConsentForm form;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MultiDex.install(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        dataKeeper = new DataKeeper(this);
        // An empty policy5 text means the agreement dialog is still needed.
        if (dataKeeper.loadText("policy5").equals("")) {
            // After recreation the system has restored the dialog; it gets the new callback too.
            PolicyDialog2 d = (PolicyDialog2) getFragmentManager().findFragmentByTag("pd");
            if (d == null) d = new PolicyDialog2();
            d.initDialog(this, new Method() {
                @Override
                public void onBirthDateSet(Date date) {
                    // The birth time is stored first, then the age from getDiffYears, which is
                    // read back at once to set the under-age flag.
                    dataKeeper.saveLong("birth", date.getTime());
                    Log.e("birth", date.toString());
                    Log.e("YEARS BETWEEN DATES ", getDiffYears(date, new Date()) + "");
                    dataKeeper.saveInt("age", getDiffYears(date, new Date()));
                    GetConsent(dataKeeper.loadInt("age") < 18);
                }
            });
            // A restored dialog is already added, so only a new one is shown.
            if (!d.isAdded()) d.show(getFragmentManager(), "pd");

        } else {
            // Later launches reuse the age stored on the first run.
            GetConsent(dataKeeper.loadInt("age") < 18);
        }


    }

    /**
     * Counts whole years: born on day 200 of one year and checked on day 100 fourteen years later,
     * 14 becomes 13 because the birthday has not yet come.
     */
    public static int getDiffYears(Date first, Date last) {
        Calendar a = getCalendar(first);
        Calendar b = getCalendar(last);
        int diff = b.get(YEAR) - a.get(YEAR);

        Log.e("first date", a.get(DAY_OF_YEAR) + "");
        Log.e("second date", b.get(DAY_OF_YEAR) + "");
        if (a.get(DAY_OF_YEAR) > b.get(DAY_OF_YEAR)) {
            diff--;
        }
        return diff;
    }

    public static Calendar getCalendar(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }

    /**
     * Shows the form only while the status is still REQUIRED; a dismissed form, a status that no
     * longer requires consent, or a failed load all go on to buildAd.
     */
    public void loadForm() {
        UserMessagingPlatform.loadConsentForm(
                SplashScreen.this,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        form = consentForm;
                        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                            form.show(
                                    SplashScreen.this,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(@Nullable FormError formError) {
                                            Log.e("CONSENT", "onConsentFormDismissed");
                                            buildAd(false);

                                            return;
                                        }
                                    });
                        } else buildAd(false);
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {

                        buildAd(false);
                    }
                }
        );
    }

    public void GetConsent(boolean isUnderAge) {
        // Set tag for under age of consent.
        ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(this)
                .addTestDeviceHashedId(getApplicationContext().getString(R.string.tester_id))
                .build();
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setConsentDebugSettings(debugSettings)
                .setTagForUnderAgeOfConsent(isUnderAge)


                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        // The request runs asynchronously; the app moves on only from the listeners below.
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        Log.e("CONSENT", "onConsentInfoUpdateSuccess");
                        // When consent is not required and a form is also available, buildAd runs
                        // here and again from loadForm; the started flag makes only the first one
                        // launch MainActivity.
                        if (consentInformation.getConsentStatus() != ConsentInformation.ConsentStatus.REQUIRED) {
                            buildAd(false);
                        }
                        if (consentInformation.isConsentFormAvailable()) {
                            loadForm();
                        }
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        // On failure the app goes on to buildAd, as when the form fails to load.
                        Log.e("CONSENT", "onConsentInfoUpdateFailure " + formError.getMessage());
                        buildAd(false);
                    }
                });
    }

    private void buildAd(boolean isGDPR) {
        // Two calls within the delay post two runnables, but only the first to run finds started
        // false.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!started) {
                    started = true;
                    Intent next = new Intent(SplashScreen.this, MainActivity.class);
                    startActivity(next);
                    // Finishing removes the splash screen, so back from MainActivity does not
                    // return to it.
                    finish();
                }
            }
        }, 1000);
    }


    /**
     * Callback that PolicyDialog2 calls with the picked birth date once the user has agreed.
     */
    interface Method {
        void onBirthDateSet(Date birthDate);
    }


}
