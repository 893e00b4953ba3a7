/*
 * Launches SplashActivity fresh through an ActivityController with a launcher intent, then checks
 * what it shows or starts next. The cases are an installed version behind the server's, no
 * network, a server that does not answer, and leaving and returning during launch. Each condition
 * is set before setup, through the package manager shadow, the connectivity shadow or the
 * now.backend property. Dialogs are read as the latest one Robolectric recorded. idle advances the
 * main looper in 100 ms steps with short real sleeps, so delayed messages and replies from the
 * backend threads both get their turn.
 */
package com.landarel.now.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.landarel.now.BackendTest;
import com.landarel.now.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class SplashActivityTest extends BackendTest {

    /** Where nothing answers: every request fails as it does off the network. */
    private static final String NOWHERE = "http://127.0.0.1:1";

    /**
     * setup takes the activity through create, start and resume, so the splash begins its checks
     * at once. Callers keep the controller when they must drive the lifecycle further.
     */
    private static ActivityController<SplashActivity> launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(SplashActivity.class, intent).setup();
    }

    /** The app as if this version of it were installed. */
    private static void installedVersion(String versionName) {
        // Changes the package info that the shadow package manager hands back, so the next launch
        // reads this version name.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = versionName;
    }

    /**
     * Each step moves the looper clock 100 ms and then sleeps 20 ms of real time so network
     * threads can post their replies. idle(3000) runs 30 steps, and any value from 1 to 100 runs
     * one.
     */
    private static void idle(long ms) throws Exception {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static AlertDialog dialog() throws Exception {
        // Polls until a dialog is both recorded and showing, as it appears only after the splash's
        // request returns.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static boolean shown(AlertDialog dialog, int button) {
        // A button counts as offered only if it exists and is shown, since AlertDialog hides
        // buttons that were given no text.
        return dialog.getButton(button) != null && dialog.getButton(button).isShown();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aForcedUpgradeOffersUpdateOnlyAndASuggestedOneAlsoCloseWhichLoads() throws Exception {
        // With version 0.9 the update is forced, so only the positive button is offered; with
        // 1.0.5 it is only suggested and both buttons appear.
        installedVersion("0.9");
        SplashActivity splash = launch().get();
        AlertDialog forced = dialog();
        assertEquals("This version is no longer supported. Please update to continue.", message(forced));
        assertTrue(shown(forced, DialogInterface.BUTTON_POSITIVE));
        assertFalse(shown(forced, DialogInterface.BUTTON_NEGATIVE));
        // Update must open the app's store page. The short idle lets the click's work run before
        // the started intent is read.
        forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals("https://play.google.com/store/apps/details?id=com.landarel.now",
                shadowOf(splash).getNextStartedActivity().getDataString());

        installedVersion("1.0.5");
        splash = launch().get();
        AlertDialog suggested = dialog();
        assertEquals("A new version is available with improvements and fixes.", message(suggested));
        assertTrue(shown(suggested, DialogInterface.BUTTON_POSITIVE));
        // Closing the suggested dialog must carry the launch on to the walkthrough.
        suggested.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.next(splash, WalkthroughActivity.class);
    }

    @Test
    public void withNoNetworkTheSplashOffersTryAgainWhichReloads() throws Exception {
        // The original network info and server address are kept so both can be restored before Try
        // again.
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        String server = System.getProperty("now.backend");
        // The connectivity report and the server are both cut, so the splash finds no network by
        // either means.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        System.setProperty("now.backend", NOWHERE);
        ActivityController<SplashActivity> splash = launch();
        AlertDialog offline = dialog();
        assertEquals("You need an Internet connection to watch streams. Connect to a network and try again.", message(offline));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        System.setProperty("now.backend", server);
        // With both restored, Try again must run the launch again and reach the walkthrough.
        offline.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.next(splash.get(), WalkthroughActivity.class);
    }

    @Test
    public void aServerFailureAtLaunchShowsTheConnectionProblemsDialog() throws Exception {
        System.setProperty("now.backend", NOWHERE);
        SplashActivity splash = launch().get();
        // Three seconds of stepping give the failed request time to report back before the dialog
        // is looked for.
        idle(3000);
        AlertDialog problems = dialog();
        assertEquals("We could not reach the server. Check your connection and try again.", message(problems));
        // The negative button must close the app by finishing the splash.
        problems.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void leavingTheSplashAndComingBackOpensTheNextScreenOnce() throws Exception {
        // The splash is left and resumed after a second. Screens.next must find one walkthrough
        // start, and five more seconds must queue no second one.
        ActivityController<SplashActivity> splash = launch();
        idle(1000);
        splash.pause().stop().restart().start().resume();
        Screens.next(splash.get(), WalkthroughActivity.class);
        idle(5000);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void leavingBeforeTheVersionAnswerAndComingBackOpensTheNextScreenOnce() throws Exception {
        ActivityController<SplashActivity> splash;
        synchronized (backend) {
            // The server answers the version check only once the splash is left.
            splash = launch().pause().stop();
        }
        // Leaving the lock lets the held answer through, and this second of idling lets it arrive
        // while the splash is stopped. After the return, the walkthrough must still start exactly
        // once.
        idle(1000);
        splash.restart().start().resume();
        Screens.next(splash.get(), WalkthroughActivity.class);
        idle(5000);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
