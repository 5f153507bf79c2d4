/*
 * Runs SplashScreen from the launcher intent through the first-run policy dialog and later starts.
 * agree() ticks the box, sets a birth date and presses the positive button; tests then check the
 * stored "policy5", "age" and "birth" values, the consent request's under-age tag, and that
 * MainActivity starts once, a second later, as the splash finishes. PolicyDialog2.checked is reset
 * before each test because static state carries over between tests.
 */
package com.belnorix.fishgametoyforcats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.DatePicker;

import com.google.android.ump.ConsentInformation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    private ActivityController<SplashScreen> controller;

    @Before
    public void freshProcess() {
        PolicyDialog2.checked = false;
    }

    private SplashScreen launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Checks that the launcher entry resolves to SplashScreen, so these tests start the app
        // the way a user does.
        assertEquals(SplashScreen.class.getName(), launcher.getComponent().getClassName());
        controller = Robolectric.buildActivity(SplashScreen.class, launcher).setup();
        return controller.get();
    }

    /** Ticks the box, picks 1 January of the given year and presses "To game". */
    private void agree(AlertDialog dialog, int birthYear) {
        dialog.findViewById(R.id.checkbox).performClick();
        ((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(birthYear, Calendar.JANUARY, 1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Checks that MainActivity starts exactly once, a second after consent, and the splash ends. */
    private void assertGameStartsAfterASecond(SplashScreen splash) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(990));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstStartShowsThePolicyDialogOverTheSplashAlsoAfterRecreation() {
        SplashScreen splash = launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(splash.getString(R.string.policy_title), shadowOf(dialog).getTitle().toString());

        // The system recreates the splash: the restored dialog is the only one, and it still works.
        controller.recreate();
        // Recreation must leave one showing policy dialog, not the restored one plus a new one;
        // distinct() drops repeat entries for the same dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing()).distinct().count());
        // 1 January has always passed by today, so this birth year gives an age of exactly 10.
        agree(ShadowAlertDialog.getLatestAlertDialog(), Calendar.getInstance().get(Calendar.YEAR) - 10);
        assertGameStartsAfterASecond(controller.get());
    }

    @Test
    public void toGameWithTheBoxUntickedKeepsTheDialogAndStoresNothing() {
        SplashScreen splash = launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Pressing positive without ticking the box must neither close the dialog nor store
        // anything, even after two seconds.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(dialog.isShowing());
        assertEquals("", SplashScreen.dataKeeper.loadText("policy5"));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void acceptingWithABirthDateStoresItAndGoesOnToConsentAndTheGame() {
        SplashScreen splash = launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Calendar threeYearsAgo = Calendar.getInstance();
        threeYearsAgo.add(Calendar.YEAR, -3);
        long maxDate = ((DatePicker) dialog.findViewById(R.id.datePicker)).getMaxDate();
        // The latest pickable birth date must be within one day (86,400,000 ms) of three years
        // ago.
        assertTrue(Math.abs(maxDate - threeYearsAgo.getTimeInMillis()) < 86_400_000L);

        int year = Calendar.getInstance().get(Calendar.YEAR);
        agree(dialog, year - 10);
        assertFalse(dialog.isShowing());
        assertEquals("agreed", SplashScreen.dataKeeper.loadText("policy5"));
        assertEquals(10, SplashScreen.dataKeeper.loadInt("age"));
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(SplashScreen.dataKeeper.loadLong("birth"));
        assertEquals(year - 10, birth.get(Calendar.YEAR));
        // Day 1 of the year is the 1 January that agree() picked.
        assertEquals(1, birth.get(Calendar.DAY_OF_YEAR));
        // Age 10 is below 18, so the consent request is tagged under the age of consent.
        assertTrue(splash.consentInformation.getRequestParameters().isTagForUnderAgeOfConsent());
        // The consent form was shown: consent is now on record.
        assertEquals(ConsentInformation.ConsentStatus.OBTAINED, splash.consentInformation.getConsentStatus());
        assertGameStartsAfterASecond(splash);
    }

    @Test
    public void consentIsNotTaggedUnderAgeFromEighteen() {
        SplashScreen splash = launch();
        // Born on 1 January, eighteen years ago, gives age 18, the first untagged age.
        agree(ShadowAlertDialog.getLatestAlertDialog(), Calendar.getInstance().get(Calendar.YEAR) - 18);
        assertEquals(18, SplashScreen.dataKeeper.loadInt("age"));
        assertFalse(splash.consentInformation.getRequestParameters().isTagForUnderAgeOfConsent());
    }

    @Test
    public void policyButtonOpensThePolicyLink() {
        SplashScreen splash = launch();
        // The neutral button opens the policy link in a viewer.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(splash.getString(R.string.policy_link), intent.getDataString());
    }

    @Test
    public void laterStartsSkipThePolicyAndUseTheStoredAgeEvenOffline() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("policy5", "agreed").putInt("age", 30).commit();
        SplashScreen splash = launch();
        // The stored agreement means no policy dialog was created at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(Looper.getMainLooper()).idle();
        // The stored age of 30 is used for the consent tag without asking again.
        assertFalse(splash.consentInformation.getRequestParameters().isTagForUnderAgeOfConsent());
        assertGameStartsAfterASecond(splash);

        // With no network the consent update fails, and the game still opens.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        splash = launch();
        shadowOf(Looper.getMainLooper()).idle();
        assertGameStartsAfterASecond(splash);
    }

    @Test
    public void ageCountsOneYearLessBeforeTheBirthday() {
        GregorianCalendar birth = new GregorianCalendar(2010, Calendar.JULY, 19);
        // Born 19 July 2010: on 9 April 2020 the birthday has not come yet, giving 9; on 1 August
        // 2020 it has, giving 10.
        assertEquals(9, SplashScreen.getDiffYears(birth.getTime(), new GregorianCalendar(2020, Calendar.APRIL, 9).getTime()));
        assertEquals(10, SplashScreen.getDiffYears(birth.getTime(), new GregorianCalendar(2020, Calendar.AUGUST, 1).getTime()));
    }
}
