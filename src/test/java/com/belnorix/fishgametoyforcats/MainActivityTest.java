/*
 * Runs MainActivity under Robolectric by the same path a user takes. Each test stores an agreed
 * policy and an age in the app's preferences, starts SplashScreen from the launcher intent, and
 * builds MainActivity from the intent the splash started. Tests then click views by id and drain
 * the main looper with idle(), since ad loads, ad callbacks, dialogs and screen changes post their
 * work there. The static actionCounter and PolicyDialog2.checked are reset before each test, and
 * the activity's isMoveOn flag is switched off after each one.
 */
package com.belnorix.fishgametoyforcats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Kept so tests can drive lifecycle steps such as recreate() and pause() on the same activity.
     */
    private ActivityController<MainActivity> controller;
    /**
     * Replaced after controller.recreate(), because recreation yields a new MainActivity instance.
     */
    private MainActivity activity;

    /**
     * Static fields keep their values from one test to the next within a run, so they are returned
     * to the state of a newly started process.
     */
    @Before
    public void freshProcess() {
        // The interstitial test shows that a value of 1 makes the next screen change wait for an
        // ad and then drops the counter to 0; starting each test at 0 keeps that count
        // predictable.
        MainActivity.actionCounter = 0;
        PolicyDialog2.checked = false;
    }

    @After
    public void stopTheFish() {
        // activity is still null when a test fails before start() returns.
        if (activity != null) activity.isMoveOn = false;
    }

    /**
     * Runs every task already due on the main looper without moving the clock forward, so work
     * posted by a click or an ad callback finishes before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app from its launcher, as a user who agreed to the policy, up to MainActivity. */
    private MainActivity start(int age) {
        // Writing "policy5" = "agreed" makes the splash skip its policy dialog, and "age" feeds
        // the ad settings; commit() writes at once, so the splash reads both values.
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("policy5", "agreed").putInt("age", age).commit();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName())).setup().get();
        // The splash starts MainActivity one second after it proceeds, so two seconds of looper
        // time is enough for that start to be recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Robolectric records the started intent rather than launching it, so MainActivity is
        // built from that intent, keeping whatever the splash put in it.
        Intent next = shadowOf(splash).getNextStartedActivity();
        controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /**
     * Ends with idle() so that anything the click posted, such as an ad callback or a screen
     * change, has already run.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private boolean visible(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * getCreatedFromResId gives the resource the image was loaded from, so tests can compare it
     * with R.mipmap ids.
     */
    private int imageOf(int buttonId) {
        return shadowOf(((ImageView) activity.findViewById(buttonId)).getDrawable()).getCreatedFromResId();
    }

    private void openPicker() {
        click(R.id.btn_start);
        // Zeroed after the click so the test's own later clicks count from 0 again.
        MainActivity.actionCounter = 0;
    }

    @Test
    public void playShowsTheFishPicker() {
        start(30);
        click(R.id.btn_start);
        assertFalse(visible(R.id.screen_start));
        assertTrue(visible(R.id.screen_types));
        assertFalse(visible(R.id.screen_game));
    }

    /**
     * With checkActivities(true), startActivity throws when no activity resolves an intent. First
     * only the store website resolves, so the button must fall back to it; once the store-app URI
     * also resolves, the app URI is expected instead.
     */
    @Test
    public void moreGamesOpensTheStoreAppOrElseTheStoreWebsite() {
        start(30);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        handle(activity.getString(R.string.market_web));
        click(R.id.btn_more);
        assertEquals(activity.getString(R.string.market_web), shadowOf(activity).getNextStartedActivity().getDataString());

        handle(activity.getString(R.string.market_app));
        click(R.id.btn_more);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(activity.getString(R.string.market_app), intent.getDataString());
    }

    /**
     * Registers an activity for ACTION_VIEW on this exact URI so that checkActivities lets such an
     * intent start.
     */
    private void handle(String uri) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "store";
        info.activityInfo.name = "store.View";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
    }

    @Test
    public void pickingTheGreenFishLightsItAndShowsNext() {
        start(30);
        openPicker();
        // The next button stays hidden until a fish has been picked.
        assertFalse(visible(R.id.btn_next));
        click(R.id.btn_types_1);
        assertEquals(R.mipmap.btn_fish_light_green, imageOf(R.id.btn_types_1));
        // The other two fish keep their locked images after green is picked.
        assertEquals(R.mipmap.fish_lock_gold, imageOf(R.id.btn_types_2));
        assertEquals(R.mipmap.fish_lock_pink, imageOf(R.id.btn_types_3));
        assertTrue(visible(R.id.btn_next));
    }

    @Test
    public void aLockedFishOpensTheUnlockDialogOnceAndItSurvivesRecreation() {
        start(30);
        openPicker();
        click(R.id.btn_types_2);
        // A second locked fish is tapped while the dialog is already up; the asserts below expect
        // a single "AdsDialog" fragment and the pink fish, tapped last, as the one to unlock.
        click(R.id.btn_types_3);
        assertTrue(activity.dialog.isShowing);
        assertTrue(activity.dialog.getDialog().isShowing());
        assertEquals(activity.dialog, activity.getFragmentManager().findFragmentByTag("AdsDialog"));
        assertFalse(visible(R.id.btn_next));

        // The system recreates the activity: the restored dialog still unlocks the fish last tapped.
        controller.recreate();
        // After recreation the fragment manager restores the dialog, and activity.dialog must
        // point to that restored fragment, not to a new one.
        activity = controller.get();
        idle();
        assertEquals(activity.dialog, activity.getFragmentManager().findFragmentByTag("AdsDialog"));
        activity.dialog.getDialog().findViewById(R.id.btn_second).performClick();
        idle();
        // Unlocks are stored as the text "true" under the decimal string of the lit image's
        // resource id.
        assertEquals("true", activity.dataKeeper.loadText(String.valueOf(R.mipmap.btn_fish_light_pink)));
    }

    @Test
    public void closingTheUnlockDialogKeepsTheFishLocked() {
        start(30);
        openPicker();
        click(R.id.btn_types_2);
        // Clears earlier sounds so the assert below sees only what the close button played.
        shadowOf(activity.sp).clearPlayed();
        activity.dialog.getDialog().findViewById(R.id.btn_first).performClick();
        idle();
        assertTrue(shadowOf(activity.sp).wasResourcePlayed(R.raw.click));
        assertFalse(activity.dialog.isShowing);
        assertNull(activity.getFragmentManager().findFragmentByTag("AdsDialog"));
        assertEquals(R.mipmap.fish_lock_gold, imageOf(R.id.btn_types_2));
        // assertNotEquals, since the key may hold "" or nothing at all.
        assertNotEquals("true", activity.dataKeeper.loadText(String.valueOf(R.mipmap.btn_fish_light_gold)));
    }

    @Test
    public void aRewardedAdUnlocksTheFishForGood() {
        start(30);
        openPicker();
        watchAdFor(R.id.btn_types_2);
        assertEquals("true", activity.dataKeeper.loadText(String.valueOf(R.mipmap.btn_fish_light_gold)));
        assertEquals(R.mipmap.btn_fish_gold, imageOf(R.id.btn_types_2));
        assertEquals(R.mipmap.fish_lock_pink, imageOf(R.id.btn_types_3));
        click(R.id.btn_types_2);
        assertEquals(R.mipmap.btn_fish_light_gold, imageOf(R.id.btn_types_2));
        assertTrue(visible(R.id.btn_next));

        // A new activity built without the splash still shows gold unlocked, so the unlock is read
        // back from storage.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(R.mipmap.btn_fish_gold, imageOf(R.id.btn_types_2));
    }

    @Test
    public void withNoRewardedAdLoadedNothingIsUnlockedUntilOneLoads() {
        // Saves the default active network so it can be restored; setting null makes ad loads fail
        // on the main looper.
        NetworkInfo network = connectivity().getActiveNetworkInfo();
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        start(30);
        openPicker();
        watchAdFor(R.id.btn_types_3);
        assertEquals(activity.getString(R.string.not_download), ShadowToast.getTextOfLatestToast());
        // A key that was never stored reads as "".
        assertEquals("", activity.dataKeeper.loadText(String.valueOf(R.mipmap.btn_fish_light_pink)));
        assertEquals(R.mipmap.fish_lock_pink, imageOf(R.id.btn_types_3));

        // Back online, asking again loads an ad, and the next ask shows it.
        shadowOf(connectivity()).setActiveNetworkInfo(network);
        // The first ask after reconnecting only loads the ad, and the second shows it and grants
        // the fish.
        watchAdFor(R.id.btn_types_3);
        watchAdFor(R.id.btn_types_3);
        assertEquals("true", activity.dataKeeper.loadText(String.valueOf(R.mipmap.btn_fish_light_pink)));
    }

    /** Taps a locked fish, then the unlock dialog's button that asks for a rewarded ad. */
    private void watchAdFor(int fishButton) {
        click(fishButton);
        activity.dialog.getDialog().findViewById(R.id.btn_second).performClick();
        idle();
    }

    /**
     * Picks the always-unlocked green fish and goes on to the game screen.
     */
    private void play() {
        openPicker();
        click(R.id.btn_types_1);
        click(R.id.btn_next);
    }

    @Test
    public void nextStartsTheGameWithTheFishSwimming() throws InterruptedException {
        start(30);
        play();
        assertTrue(visible(R.id.screen_game));
        assertFalse(visible(R.id.screen_types));
        assertTrue(visible(R.id.bg_game));
        assertFalse(visible(R.id.bg_start));
        assertTrue(activity.animationDrawable.isRunning());
        // The fish's background is the green swim animation, matching the fish picked in play().
        assertEquals(R.drawable.green_fish_animation, shadowOf(activity.fish.getBackground()).getCreatedFromResId());
        View screen = activity.findViewById(R.id.screen_game);
        float x = activity.fish.getTranslationX(), y = activity.fish.getTranslationY(), r = activity.fish.getRotation();
        boolean moved = false, turned = false;
        // Sleeps for real because the fish moves from another thread that posts to the main
        // looper; each round gives that thread time to post, then idle() applies the posts.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(5);
            idle();
            moved |= activity.fish.getTranslationX() != x || activity.fish.getTranslationY() != y;
            turned |= activity.fish.getRotation() != r;
            // The fish starts centred, so this keeps it wholly inside the game screen: for a
            // 400-wide screen and a 100-wide fish, |translationX| may be at most 150.
            assertTrue(Math.abs(activity.fish.getTranslationX()) + activity.fish.getWidth() / 2f <= screen.getWidth() / 2f);
            assertTrue(Math.abs(activity.fish.getTranslationY()) + activity.fish.getHeight() / 2f <= screen.getHeight() / 2f);
        }
        assertTrue(moved);
        assertTrue(turned);

        // Destroying the activity must also end the fish motion, checked below.
        controller.pause().stop().destroy();
        assertTheFishTickerStopped();
    }

    /** Lets the ticker thread finish its last round, then checks that it posts nothing more. */
    private static void assertTheFishTickerStopped() throws InterruptedException {
        // 100 ms lets the last round post, idle() runs it, and if the thread were still posting,
        // it would leave the looper busy again within the next 50 ms.
        Thread.sleep(100);
        idle();
        Thread.sleep(50);
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void tappingTheGameScreenPlaysTheBulk() {
        start(30);
        play();
        click(R.id.screen_game);
        assertTrue(shadowOf(activity.sp).wasResourcePlayed(R.raw.bulk));
    }

    @Test
    public void backGoesFromGameToPickerToStartAndThenLeaves() throws InterruptedException {
        start(30);
        play();
        // Back from the game returns to the picker, stops the swim animation and the motion
        // thread, and switches the background.
        activity.onBackPressed();
        idle();
        assertTrue(visible(R.id.screen_types));
        assertFalse(visible(R.id.screen_game));
        assertTrue(visible(R.id.bg_start));
        assertFalse(visible(R.id.bg_game));
        assertFalse(activity.animationDrawable.isRunning());
        assertTheFishTickerStopped();

        // Picks green again so the next back can be seen to clear the pick: unlit image and hidden
        // next button.
        click(R.id.btn_types_1);
        activity.onBackPressed();
        idle();
        assertTrue(visible(R.id.screen_start));
        assertFalse(visible(R.id.screen_types));
        assertEquals(R.mipmap.btn_fish_green, imageOf(R.id.btn_types_1));
        assertFalse(visible(R.id.btn_next));

        activity.onBackPressed();
        // A back press from the start screen finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anInterstitialHoldsTheNextScreenUntilItCloses() {
        start(30);
        // A counter of 1 makes this click show an interstitial.
        MainActivity.actionCounter = 1;
        // No idle() here, so the asserts below see the state while the ad is up: counter back to 0
        // and both screens hidden.
        activity.findViewById(R.id.btn_start).performClick();
        assertEquals(0, MainActivity.actionCounter);
        assertFalse(visible(R.id.screen_start));
        assertFalse(visible(R.id.screen_types));
        // idle() runs the ad's posted show and then its dismissal, after which the picker appears
        // and a new interstitial is loaded.
        idle();
        assertTrue(visible(R.id.screen_types));
        assertNotNull(activity.googleAd.interstitial);

        // Offline, the user leaves as the ad comes up: it fails to show, the next screen shows
        // anyway, and the ad to replace it fails to load.
        NetworkInfo network = connectivity().getActiveNetworkInfo();
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        MainActivity.actionCounter = 1;
        // Back starts an ad, and pause() runs before idle(), so when the ad's posted show step
        // runs the activity is not resumed and the ad fails to show. The start screen is expected
        // anyway, and the reload fails with no network, leaving interstitial null.
        activity.onBackPressed();
        controller.pause();
        idle();
        controller.resume();
        assertTrue(visible(R.id.screen_start));
        assertFalse(visible(R.id.screen_types));
        assertNull(activity.googleAd.interstitial);

        // With no ad loaded the screen changes at once, and back online a new ad loads.
        shadowOf(connectivity()).setActiveNetworkInfo(network);
        MainActivity.actionCounter = 1;
        // With interstitial null, the click is expected to change the screen at once, without
        // idle().
        activity.findViewById(R.id.btn_start).performClick();
        assertEquals(0, MainActivity.actionCounter);
        assertTrue(visible(R.id.screen_types));
        assertFalse(visible(R.id.screen_start));
        idle();
        assertNotNull(activity.googleAd.interstitial);
    }

    private static ConnectivityManager connectivity() {
        return RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
    }

    @Test
    public void theBannerLoadsAndAdSettingsFollowTheStoredAge() {
        start(30);
        // The banner's load posts a grey background colour, so a ColorDrawable shows that loadAd
        // was called and its post ran.
        assertTrue(activity.findViewById(R.id.adVi).getBackground() instanceof ColorDrawable);
        // The rating bands change at 7, 12 and 18; the under-age tag at 18.
        int[] ages = {6, 7, 11, 12, 17, 18};
        String[] ratings = {RequestConfiguration.MAX_AD_CONTENT_RATING_G, RequestConfiguration.MAX_AD_CONTENT_RATING_PG,
                RequestConfiguration.MAX_AD_CONTENT_RATING_PG, RequestConfiguration.MAX_AD_CONTENT_RATING_T,
                RequestConfiguration.MAX_AD_CONTENT_RATING_T, RequestConfiguration.MAX_AD_CONTENT_RATING_MA};
        for (int i = 0; i < ages.length; i++) {
            SplashScreen.dataKeeper.saveInt("age", ages[i]);
            // Each new GoogleAd reads the age just saved and sets a fresh request configuration;
            // MobileAds keeps the last one set.
            new GoogleAd(activity);
            // Runs anything the new GoogleAd posted, such as MobileAds initialization completing,
            // before the configuration is read.
            idle();
            RequestConfiguration configuration = MobileAds.getRequestConfiguration();
            assertEquals("age " + ages[i], ratings[i], configuration.getMaxAdContentRating());
            assertEquals("age " + ages[i], ages[i] < 18 ? RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE
                    : RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_FALSE, configuration.getTagForUnderAgeOfConsent());
        }
    }

    @Test
    public void pickerImagesDarkenWhilePressed() {
        start(30);
        openPicker();
        ImageView fish = activity.findViewById(R.id.btn_types_1);
        // The filter must clear both on a normal release and on a cancelled gesture.
        for (int end : new int[]{MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL}) {
            fish.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
            assertNotNull(fish.getDrawable().getColorFilter());
            fish.dispatchTouchEvent(MotionEvent.obtain(0, 0, end, 5, 5, 0));
            assertNull(fish.getDrawable().getColorFilter());
        }
    }

    /**
     * changeScreen(false) moves forward and changeScreen(true) moves back; at start, back stays on
     * start, and at the game, forward stays on the game.
     */
    @Test
    public void oneScreenShowsAtATimeAndMovesStopAtBothEnds() {
        start(30);
        int[] screens = {R.id.screen_start, R.id.screen_types, R.id.screen_game};
        MainActivity.screenController.changeScreen(true);
        assertOnlyVisible(screens, 0);
        MainActivity.screenController.changeScreen(false);
        assertOnlyVisible(screens, 1);
        MainActivity.screenController.changeScreen(false);
        MainActivity.screenController.changeScreen(false);
        assertOnlyVisible(screens, 2);
        MainActivity.screenController.changeScreen(true);
        assertOnlyVisible(screens, 1);
    }

    /**
     * Passes only when the screen at index shown is visible and every other one is not.
     */
    private void assertOnlyVisible(int[] screens, int shown) {
        for (int i = 0; i < screens.length; i++) assertEquals(i == shown, visible(screens[i]));
    }
}
