/*
 * Drives the account screens of the main activity under Robolectric against the test backend, and
 * checks toasts, the stored "user" preferences and the server's own answers. Each test reaches a
 * screen through Screens. It then finds views by id inside the view of the first attached fragment
 * of class `tab`, so every lookup depends on `tab` matching the page on screen. Each tap runs the
 * main looper's due tasks. look() also sleeps in real time so that network replies can arrive.
 * Facebook and Google sign-in build the sign-in activity from the intent main started and hand its
 * result back to main, with the account taken from system properties that are cleared after each
 * test.
 */
package com.landarel.now.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.landarel.now.Activities.MainActivity;
import com.landarel.now.Activities.WalkthroughActivity;
import com.landarel.now.BackendTest;
import com.landarel.now.R;
import com.landarel.now.Screens;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.time.Duration;

/** Sign up, log in (e-mail, Facebook, Google), forgot/reset password and log out, from the main screen. */
public class AccountsTest extends BackendTest {

    /**
     * The activity under test. Every helper reads views from it, so each test sets it, directly or
     * through chooserFromCreators or resetFormForTester, before using them.
     */
    private MainActivity main;
    /**
     * The fragment class whose view view() searches. One test switches it to NowFragmentUntab
     * before opening top tab 1. JUnit builds a new instance for each test, so the change does not
     * reach other tests.
     */
    private Class<? extends Fragment> tab = CreatorsFragmentUntab.class;

    /**
     * System properties belong to the whole JVM. Without this cleanup, an id, name or email set by
     * one test would sign the next test's Facebook or Google screen in as the same account.
     */
    @After
    public void forgetLocalIdentities() {
        for (String p : new String[] {"id", "name", "email"}) {
            System.clearProperty("standin.facebook." + p);
            System.clearProperty("standin.google." + p);
        }
    }

    /** The view with this id in the main screen's tab page that holds the account screens. */
    private View view(int id) {
        // Only the first fragment of class `tab` is searched. findViewById gives null when that
        // page lacks the id, and the waitFor conditions use this to see one form replace another.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return f.getView().findViewById(id);
            }
        }
        // No fragment of that class is attached, so the test fails with the class's name.
        throw new AssertionError(tab.getSimpleName());
    }

    /**
     * After the click, the due tasks on the main looper run, so the click's immediate UI work is
     * done. Delayed tasks and network replies are not waited for here.
     */
    private void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A tab bar's first child is the strip that holds the tab views, so index counts tabs in that
     * strip. For example, tapTab(R.id.tabCreators, 3) clicks the fourth tab, which is Settings in
     * these tests.
     */
    private void tapTab(int tabsId, int index) {
        tap(((ViewGroup) ((ViewGroup) main.findViewById(tabsId)).getChildAt(0)).getChildAt(index));
    }

    /** Lets the app run for a second, as its user looks at the screen before tapping on. */
    private void look() throws Exception {
        // 20 rounds of 50 ms on the looper clock plus 50 ms of real sleep gives about one second
        // on both clocks. Delayed UI work runs, and background threads get real time to answer.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** Looks at the main screen, then opens one of its tabs and looks at that. */
    private void openTab(int index) throws Exception {
        look();
        tapTab(R.id.tabpadre, index);
        look();
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private String text(int id) {
        return ((EditText) view(id)).getText().toString();
    }

    private void waitForToast(String text) throws Exception {
        // String.valueOf turns a null (no toast yet) into "null", so the check never throws. It
        // stays false until the expected text is the latest toast.
        waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /**
     * The app's "user" preferences. The tests read viewer_id with default 0 and sesionId with
     * default "" or null from here.
     */
    private SharedPreferences user() {
        return main.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    /** Main screen, Creators tab, Settings: a logged-out user gets the chooser there. */
    private void chooserFromCreators() throws Exception {
        main = Screens.toMain();
        openTab(2);
        tapTab(R.id.tabCreators, 3);
    }

    /** The chooser's "Log in", then "Forgot password". */
    private void forgotPassword() throws Exception {
        chooserFromCreators();
        tap(view(R.id.loginBtn));
        tap(view(R.id.forgotPassword));
    }

    /** A reset token sent for the tester's e-mail; the reset form is shown. */
    private void resetFormForTester() throws Exception {
        forgotPassword();
        type(R.id.mail, "tester@example.com");
        tap(view(R.id.btnSend));
        // The token field appearing marks the switch from the e-mail step to the reset form.
        waitFor(() -> view(R.id.token) != null);
    }

    /** Taps the Facebook or Google button, runs the sign-in screen it starts and hands its answer back. */
    private void signInWith(int button, Class<? extends Activity> signInScreen) throws Exception {
        tap(view(button));
        // The button started the sign-in activity for a result. Taking it from main's shadow also
        // removes it from the queue of started activities.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The sign-in activity is built from the very intent main sent and run through create,
        // start and resume, so it sees what main asked for.
        Activity signIn = Robolectric.buildActivity(signInScreen, started.intent).setup().get();
        // Main receives the sign-in screen's result code and data as onActivityResult would after
        // that screen closed, matched through the same intent.
        shadowOf(main).receiveResult(started.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
    }

    /** Creators, Settings, "Log out"; the chooser comes back. */
    private void logOutFromSettings() throws Exception {
        look();
        tapTab(R.id.tabCreators, 3);
        // "Log out" appears only for a logged-in user, so this also checks the login took hold.
        assertTrue(Screens.waitForText(main, "Log out"));
        tap(view(R.id.btnlogout));
        waitForToast("Logged out");
        // The create-account button appearing shows that the chooser replaced Settings.
        waitFor(() -> view(R.id.createaccbtn) != null);
    }

    /**
     * Calls the backend's follow list for the viewer directly. The tests only look for "success"
     * or "Invalid Session" in the body, so the result tells whether the server still accepts that
     * session.
     */
    private String followList(int viewerId, String sessionId) throws Exception {
        String url = backend.baseUrl() + "/api.videohub.example/api/v1/viewer/followlist?viewer_id=" + viewerId + "&session_id=" + sessionId;
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    @Test
    public void signUpWithEmailLogsInAndMovesOn() throws Exception {
        chooserFromCreators();
        tap(view(R.id.createaccbtn));
        type(R.id.emailEt, "new@example.com");
        type(R.id.username, "newbie");
        type(R.id.passEt, "secret99");
        tap(view(R.id.createAccBtn));
        waitForToast("Success sign up");
        // The stored viewer_id must be the id the backend gave the new handle, and the Creators
        // tab bar must be shown again.
        assertEquals(backend.viewerIdOf("newbie"), user().getInt("viewer_id", 0));
        assertNotNull(view(R.id.tabCreators));
    }

    @Test
    public void signUpFormShowsTakenHandleShortFieldsAndTakenEmail() throws Exception {
        chooserFromCreators();
        tap(view(R.id.createaccbtn));
        // Focus moves from the username field to the password field, which is what brings the
        // taken-nickname toast. That toast needs a server answer, so it is awaited.
        view(R.id.username).requestFocus();
        type(R.id.username, "tester_one");
        view(R.id.passEt).requestFocus();
        waitForToast(main.getString(R.string.nicknameAlreadyTaken));

        type(R.id.emailEt, "tester@example.com");
        type(R.id.username, "abc");
        type(R.id.passEt, "secret99");
        tap(view(R.id.createAccBtn));
        // "abc" is refused as too short. The toast is read right after the tap without waiting, so
        // this check happens before any request.
        assertEquals(main.getString(R.string.shortNickname), ShadowToast.getTextOfLatestToast());
        type(R.id.username, "tester_one");
        // "short" has 5 characters and is refused as a short password in the same immediate way.
        type(R.id.passEt, "short");
        tap(view(R.id.createAccBtn));
        assertEquals(main.getString(R.string.shortPassword), ShadowToast.getTextOfLatestToast());

        type(R.id.passEt, "secret99");
        tap(view(R.id.createAccBtn));
        // With every field valid, the server reports the handle tester_one as taken. The form then
        // empties the e-mail and username fields and stores no viewer id.
        waitForToast(main.getString(R.string.handleAlreadyTaken));
        assertEquals("", text(R.id.emailEt));
        assertEquals("", text(R.id.username));
        assertEquals(0, user().getInt("viewer_id", 0));
    }

    @Test
    public void wrongPasswordIsRefusedThenEmailAndPasswordLogIn() throws Exception {
        chooserFromCreators();
        tap(view(R.id.loginBtn));
        type(R.id.userEt, "tester_one");
        type(R.id.passEt, "not-the-password");
        tap(view(R.id.loginBtn));
        waitForToast("Invalid Username or Password");
        // After the refusal, the password field is left empty for a new try.
        assertEquals("", text(R.id.passEt));

        // The username field also takes an e-mail address to log in.
        type(R.id.userEt, "tester@example.com");
        type(R.id.passEt, "password123");
        tap(view(R.id.loginBtn));
        waitForToast("Success login");
        // 7 is the viewer id the backend holds for the tester account.
        assertEquals(7, user().getInt("viewer_id", 0));
        assertNotNull(view(R.id.tabCreators));
    }

    @Test
    public void knownFacebookAccountLogsInAndLogOutEndsSessionAndFacebook() throws Exception {
        // A Facebook id that the backend links to the tester, viewer 7, as the follow-list check
        // below confirms.
        System.setProperty("standin.facebook.id", "1000100200");
        chooserFromCreators();
        signInWith(R.id.facebook_login_btn, FacebookActivity.class);
        waitForToast("Success login");
        String session = user().getString("sesionId", "");
        assertTrue(followList(7, session).contains("success"));

        logOutFromSettings();
        // After log-out, the server refuses the old session, the stored one is blanked to "", and
        // the Facebook SDK holds no current token.
        assertTrue(followList(7, session).contains("Invalid Session"));
        assertEquals("", user().getString("sesionId", null));
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void knownGoogleAccountLogsInAndLogOutSignsOutOfGoogle() throws Exception {
        System.setProperty("standin.google.id", "2000300400");
        chooserFromCreators();
        signInWith(R.id.sign_in_button_g_plus, SignInHubActivity.class);
        waitForToast("Success login");
        assertEquals(7, user().getInt("viewer_id", 0));
        // While logged in through Google, the Google sign-in API reports a signed-in account.
        // Log-out must clear it.
        assertNotNull(Auth.GoogleSignInApi.getSignedInAccount());

        logOutFromSettings();
        assertNull(Auth.GoogleSignInApi.getSignedInAccount());
    }

    @Test
    public void newFacebookAccountCompletesTheFormAndIsCreated() throws Exception {
        System.setProperty("standin.facebook.id", "1000999000");
        System.setProperty("standin.facebook.name", "Fresh Face");
        System.setProperty("standin.facebook.email", "fresh@example.com");
        chooserFromCreators();
        signInWith(R.id.facebook_login_btn, FacebookActivity.class);
        waitFor(() -> view(R.id.createAccBtn) != null);
        assertEquals("fresh@example.com", text(R.id.emailEt));
        // The suggested username is the Facebook name with its space removed: "Fresh Face" becomes
        // "FreshFace".
        assertEquals("FreshFace", text(R.id.username));
        tap(view(R.id.createAccBtn));
        waitForToast("Success sign up");
        assertEquals(backend.viewerIdOf("FreshFace"), user().getInt("viewer_id", 0));
    }

    /** An e-mail typed into the form reaches the server as typed. */
    @Test
    public void newFacebookAccountKeepsAPlusInTheTypedEmail() throws Exception {
        System.setProperty("standin.facebook.id", "1000999001");
        System.setProperty("standin.facebook.name", "Plus Face");
        chooserFromCreators();
        signInWith(R.id.facebook_login_btn, FacebookActivity.class);
        waitFor(() -> view(R.id.createAccBtn) != null);
        // No Facebook email is set, so the address is typed. A '+' read back from a form-encoded
        // query means a space, so the account must be found under the exact typed address.
        type(R.id.emailEt, "plus+fb@example.com");
        tap(view(R.id.createAccBtn));
        waitForToast("Success sign up");
        assertEquals(backend.viewerIdOf("plus+fb@example.com"), user().getInt("viewer_id", 0));
    }

    @Test
    public void anUnknownFacebookAccountAfterAnExpiredSessionOnlyOpensTheForm() throws Exception {
        // A session saved by an earlier run, expired since on the server.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("sesionId", "12345.678").putInt("viewer_id", 7).commit();
        System.setProperty("standin.facebook.id", "1000999000");
        chooserFromCreators();
        signInWith(R.id.facebook_login_btn, FacebookActivity.class);
        waitFor(() -> view(R.id.createAccBtn) != null);
        // Gives any late login a second to happen. The form must still be shown with no login
        // toast, so the stale session did not log the user in.
        look();
        assertNotNull(view(R.id.createAccBtn));
        assertFalse("Success login".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void newGoogleAccountFromTheNowTabCompletesTheFormAndIsCreated() throws Exception {
        System.setProperty("standin.google.id", "2000999000");
        System.setProperty("standin.google.name", "Fresh Google");
        System.setProperty("standin.google.email", "freshg@example.com");
        main = Screens.toMain();
        // The account screens are now looked for in the Now tab's fragment, which is top tab 1.
        tab = NowFragmentUntab.class;
        openTab(1);
        // Tapping the profile image while logged out brings up the chooser with the Google button.
        tap(view(R.id.imageProfile));
        waitFor(() -> view(R.id.sign_in_button_g_plus) != null);
        signInWith(R.id.sign_in_button_g_plus, SignInHubActivity.class);
        waitFor(() -> view(R.id.createAccBtn) != null);
        assertEquals("freshg@example.com", text(R.id.emailEt));
        tap(view(R.id.createAccBtn));
        waitForToast("Success sign up");
        assertEquals(backend.viewerIdOf("FreshGoogle"), user().getInt("viewer_id", 0));
    }

    @Test
    public void forgotThenResetWithTheServersToken() throws Exception {
        resetFormForTester();

        // A token the server did not issue. The two passwords differ, so the form refuses first,
        // without a request, and the toast is read at once.
        type(R.id.token, "000000");
        type(R.id.newPass, "newpass99");
        type(R.id.repNewPass, "newpass98");
        tap(view(R.id.btnReady));
        assertEquals("Passwords don't match", ShadowToast.getTextOfLatestToast());
        type(R.id.repNewPass, "newpass99");
        tap(view(R.id.btnReady));
        // With matching passwords, the request goes out and the server refuses the token.
        waitForToast("This password reset token is invalid.");
        // The token the backend actually issued for the tester's address.
        type(R.id.token, backend.lastResetToken("tester@example.com"));
        PrintStream out = System.out;
        ByteArrayOutputStream serverLog = new ByteArrayOutputStream();
        // Everything printed to System.out while the reset is sent and answered goes into
        // serverLog, so the check below can read it.
        System.setOut(new PrintStream(serverLog, true));
        try {
            tap(view(R.id.btnReady));
            waitForToast("Password changed");
        } finally {
            // Restored in finally, so a failed wait does not leave System.out redirected for the
            // rest of the run.
            System.setOut(out);
        }
        // The new password must not appear in anything printed while the reset was handled.
        assertFalse(serverLog.toString().contains("newpass99"));

        // After the change, the log-in form opens, and the new password must log in.
        waitFor(() -> view(R.id.userEt) != null);
        type(R.id.userEt, "tester_one");
        type(R.id.passEt, "newpass99");
        tap(view(R.id.loginBtn));
        waitForToast("Success login");
    }

    /** An unknown e-mail, or no network, is told and the form stays for another try. */
    @Test
    public void forgotWithAnUnknownEmailOrWithoutNetworkSaysSo() throws Exception {
        forgotPassword();
        type(R.id.mail, "nobody@example.com");
        tap(view(R.id.btnSend));
        waitForToast("The reset e-mail could not be sent");
        // Without this reset, the second wait would pass at once on the first toast, which has the
        // same text.
        ShadowToast.reset();
        cutNetwork();
        type(R.id.mail, "tester@example.com");
        tap(view(R.id.btnSend));
        waitForToast("The reset e-mail could not be sent");
        // The form stays on the e-mail step: no token field appeared.
        assertNull(view(R.id.token));
    }

    /** The answer reaches a screen that was recreated (a configuration change) after the tap. */
    @Test
    public void aResetAnsweredAfterTheScreenIsRecreatedDoesNotCrash() throws Exception {
        resetFormForTester();
        type(R.id.token, backend.lastResetToken("tester@example.com"));
        type(R.id.newPass, "newpass99");
        type(R.id.repNewPass, "newpass99");
        main.recreate(); // posted: it runs after the tap below and before the server's answer
        tap(view(R.id.btnReady));
        // One second for the answer to reach the rebuilt screen. The test passes if nothing is
        // thrown in that time.
        look();
    }

    @Test
    public void resetWithoutNetworkLeavesTheFormReadyForAnotherTry() throws Exception {
        resetFormForTester();
        cutNetwork();
        type(R.id.token, backend.lastResetToken("tester@example.com"));
        type(R.id.newPass, "newpass99");
        type(R.id.repNewPass, "newpass99");
        tap(view(R.id.btnReady));
        // The wait ends once btnReady has a click listener again, meaning the form takes another
        // tap. A successful change would have shown "Password changed".
        waitFor(() -> view(R.id.btnReady).hasOnClickListeners());
        assertFalse("Password changed".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anEmptySessionReadBackAfterARestartIsLoggedOut() throws Exception {
        // After a logout the stored session is ""; read back from disk on a device it is a new
        // String, not the literal.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("sesionId", new String("")).commit();
        // Starting from the launch screen makes the app read the stored session as it does at
        // start-up.
        WalkthroughActivity walkthrough = Screens.next(Screens.launch(), WalkthroughActivity.class);
        // With the network cut, only the stored "" session can decide whether the user counts as
        // logged in.
        cutNetwork();
        tap(walkthrough.findViewById(R.id.btnskip));
        main = Screens.next(walkthrough, MainActivity.class);
        openTab(2);
        tapTab(R.id.tabCreators, 2);
        // The Following tab shows its choose state, so the empty session read back counts as
        // logged out.
        assertEquals(View.VISIBLE, view(R.id.followingEmptyStateChoose).getVisibility());
    }
}
