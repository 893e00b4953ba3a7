/*
 * Drives the Settings page, reached through the main screen's third tab and the Creators sub-tab,
 * under Robolectric. It checks the page's switches, push-token registration, ADM messages and
 * issue reports against the backend inherited from BackendTest. Each test starts with chooser(),
 * which stops at the logged-out chooser, or with settings(), which then logs in through login().
 * tab(), click() and idle() advance the main looper in 100 ms steps, so posted work and server
 * replies land before the next check. Views are found by their shown text through shown(),
 * header() and creatorSwitch(), and runStartedService() runs a service that the app only asked to
 * start.
 */
package com.landarel.now.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.amazon.device.messaging.ADMMessageReceiver;
import com.landarel.now.Activities.MainActivity;
import com.landarel.now.BackendTest;
import com.landarel.now.R;
import com.landarel.now.Screens;
import com.landarel.now.Utils.Amazon.ADMSampleMD5ChecksumCalculator;
import com.landarel.now.Utils.Amazon.MyADMMessageHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SettingsFragmentTest extends BackendTest {

    private static final int VIEWER = 7;
    /**
     * Exact label of the header switch that turns on notifications for every followed creator;
     * header() matches it as whole text.
     */
    private static final String AUTO = "Notify me of creators I follow";

    /** Main screen, Creators, Settings: the chooser for a logged-out user. */
    private static MainActivity chooser() throws Exception {
        MainActivity main = Screens.toMain();
        // Index 2 of the top tabs, then index 3 of the Creators tabs; the report link tvReport is
        // the sign that the logged-out chooser is showing.
        tab(main, R.id.tabpadre, 2);
        tab(main, R.id.tabCreators, 3);
        assertNotNull(main.findViewById(R.id.tvReport));
        return main;
    }

    private static MainActivity settings() throws Exception {
        return login(chooser());
    }

    /** Logs in from the chooser, then opens Settings again. */
    private static MainActivity login(MainActivity main) throws Exception {
        // The first click on loginBtn opens the login form, and the second one, after the fields
        // are filled, submits it.
        click(main, R.id.loginBtn);
        ((EditText) main.findViewById(R.id.userEt)).setText("tester@example.com");
        ((EditText) main.findViewById(R.id.passEt)).setText("password123");
        click(main, R.id.loginBtn);
        // Waits for the Creators tabs to be present again, then selects Settings before waiting
        // for the logged-in line.
        waitFor(() -> main.findViewById(R.id.tabCreators) != null);
        tab(main, R.id.tabCreators, 3);
        assertTrue(Screens.waitForText(main, "Logged In as tester@example.com"));
        return main;
    }

    /**
     * A TabLayout's first child is its strip of tab views, so index picks the tab to click; two
     * seconds of idling let the page switch and its loads finish.
     */
    private static void tab(Activity activity, int tabs, int index) throws Exception {
        ((ViewGroup) ((TabLayout) activity.findViewById(tabs)).getChildAt(0)).getChildAt(index).performClick();
        idle(2000);
    }

    private static void click(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        idle(300);
    }

    /**
     * Runs ms / 100 steps, rounded up (300 gives three steps), each moving the looper clock 100
     * ms; the 50 ms real sleep per step lets background threads post their replies.
     */
    private static void idle(long ms) throws Exception {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** The shown view with this text, first in the tree under root. */
    private static View shown(View root, String text) {
        // Depth-first: root is tested before its children, and children in index order. A child of
        // a hidden view is not shown either, so it never matches, and null comes back when nothing
        // matches.
        if (root.isShown() && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = shown(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static CompoundButton header(Activity activity, String text) {
        // The cast requires the view that carries the label to be the switch itself; a plain
        // TextView with that text would throw ClassCastException.
        return (CompoundButton) shown(activity.getWindow().getDecorView(), text);
    }

    /** The notification switch of a followed creator's row in Settings. */
    private static CompoundButton creatorSwitch(Activity activity, String name) {
        // Climbs from the Push notifications header to its RecyclerView so that the name search
        // stays inside the list; the header must sit inside one.
        View list = header(activity, "Push notifications");
        while (!(list instanceof RecyclerView)) {
            list = (View) list.getParent();
        }
        // The creator's name view and its switcher must share a parent within the row.
        return (CompoundButton) ((View) shown(list, name).getParent()).findViewById(R.id.switcher);
    }

    /** The service an app's manifest receiver started, run as the system runs it. */
    private static void runStartedService() throws Exception {
        // Robolectric only records a service start; the queued intent is taken off and the service
        // is created and given one start command, with flags 0 and start id 1.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(MyADMMessageHandler.class, intent).create().startCommand(0, 1);
        idle(500);
    }

    @Test
    public void settingsShowTheFollowedCreatorsWithTheirNotificationsAsTheServerHasThem() throws Exception {
        MainActivity main = settings();
        List<String> texts = Screens.texts(main);
        assertTrue(texts.containsAll(Arrays.asList("Push notifications", AUTO, "NovaBlade", "Ironclad")));
        // Each switch is compared with the backend's stored value rather than a fixed one, so the
        // check holds whatever state the backend starts with.
        assertEquals(backend.notificationsOn(VIEWER, "1"), creatorSwitch(main, "NovaBlade").isChecked());
        assertEquals(backend.notificationsOn(VIEWER, "3"), creatorSwitch(main, "Ironclad").isChecked());
        assertEquals(backend.notifyAll(VIEWER), header(main, AUTO).isChecked());
    }

    @Test
    public void autoNotifyAllIsSentAndItsAnswerShown() throws Exception {
        MainActivity main = settings();
        // The first click turns notify-all on and the second turns it off; the second click waits
        // for the first one's success toast.
        header(main, AUTO).performClick();
        waitFor(() -> backend.notifyAll(VIEWER));
        waitFor(() -> "success".equals(ShadowToast.getTextOfLatestToast()));
        header(main, AUTO).performClick();
        waitFor(() -> !backend.notifyAll(VIEWER));
    }

    @Test
    public void theHeaderBoundAgainKeepsTheAutoNotifyAnswerAndSendsNothing() throws Exception {
        MainActivity main = settings();
        header(main, AUTO).performClick();
        waitFor(() -> "success".equals(ShadowToast.getTextOfLatestToast()));
        // The list binds the header again, as when it scrolls back into view.
        View row = header(main, AUTO);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        RecyclerView list = (RecyclerView) row.getParent();
        // Position 0 is the header row; after it is bound again, the switch must still be on and
        // the backend must still hold notify-all as true.
        list.getAdapter().bindViewHolder(list.getChildViewHolder(row), 0);
        idle(1000);
        assertTrue(header(main, AUTO).isChecked());
        assertTrue(backend.notifyAll(VIEWER));
    }

    @Test
    public void anExpiredSessionOnAutoNotifyRevertsTheSwitchOnce() throws Exception {
        MainActivity main = settings();
        // The device token is registered before sessions expire, so the click's request is the one
        // that meets the expired session.
        waitFor(() -> backend.pushTokens(VIEWER).size() == 1);
        backend.expireSessions(VIEWER);
        int toasts = ShadowToast.shownToastCount();
        header(main, AUTO).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        // Two more seconds pass after the first toast so a second revert or toast would show up;
        // exactly one new toast and an unchecked switch are expected.
        idle(2000);
        assertFalse(header(main, AUTO).isChecked());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void thePushSwitchRegistersAndUnregistersTheDeviceToken() throws Exception {
        MainActivity main = settings();
        waitFor(() -> backend.pushTokens(VIEWER).size() == 1);
        header(main, "Push notifications").performClick();
        waitFor(() -> backend.pushTokens(VIEWER).isEmpty());
        // The idle lets the unregister finish on the device side before the switch is turned back
        // on to register one token again.
        idle(500);
        header(main, "Push notifications").performClick();
        waitFor(() -> backend.pushTokens(VIEWER).size() == 1);
    }

    @Test
    public void anExpiredSessionOnUnregisterSendsTheUserToTheChooser() throws Exception {
        MainActivity main = settings();
        waitFor(() -> backend.pushTokens(VIEWER).size() == 1);
        backend.expireSessions(VIEWER);
        header(main, "Push notifications").performClick();
        // The chooser's tvReport reappearing shows the user was sent back to it.
        waitFor(() -> main.findViewById(R.id.tvReport) != null);
    }

    @Test
    public void anAmazonDeviceRegistersWithAdmAtLaunchAndTheIdReachesTheServer() throws Exception {
        // The system property is set for this test only and cleared in finally so it does not
        // carry into later tests in the same JVM.
        System.setProperty("standin.adm", "true");
        try {
            MainActivity main = chooser();
            // Runs MyADMMessageHandler with the intent the app queued at launch, before the user
            // logs in.
            runStartedService();
            login(main);
            // Launches again while logged in; the test then waits for a stored token that carries
            // the ADM registration prefix.
            Screens.launch();
            waitFor(() -> backend.pushTokens(VIEWER).toString().contains("amzn1.adm-registration"));
        } finally {
            System.clearProperty("standin.adm");
        }
    }

    @Test
    public void anAdmMessageShowsItsNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The checksum is computed over the same single extra, key default, that the broadcast
        // carries, so the md5 sent with the message matches its content.
        String payload = new JSONObject().put("message", "NovaBlade is live").put("from", "Now").toString();
        app.sendBroadcast(new Intent(ADMMessageReceiver.ACTION_RECEIVE).addCategory(app.getPackageName())
                .setPackage(app.getPackageName()).putExtra("default", payload).putExtra("adm_message_md5",
                        ADMSampleMD5ChecksumCalculator.calculateChecksum(Collections.singletonMap("default", payload))));
        // Idling delivers the broadcast so its receiver can queue the handler service that
        // runStartedService() then runs.
        idle(200);
        runStartedService();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        waitFor(() -> shadowOf(manager).size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The payload's from becomes the notification title and its message becomes the text.
        assertEquals("Now", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("NovaBlade is live", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void aReportFromSettingsReachesTheServerWithTheViewer() throws Exception {
        MainActivity main = settings();
        // Here the report link is found by its shown text.
        shown(main.getWindow().getDecorView(), "Report an issue").performClick();
        idle(300);
        ((EditText) main.findViewById(R.id.issueDescp)).setText("Stream froze at 3:10");
        click(main, R.id.btn);
        waitFor(() -> backend.reports().size() == 1);
        // A report sent while logged in carries the viewer's id, and afterwards the Settings page
        // with its logged-in line shows again.
        assertEquals(VIEWER, backend.reports().get(0).getInt("viewer_id"));
        assertEquals("Stream froze at 3:10", backend.reports().get(0).getString("description"));
        assertTrue(Screens.waitForText(main, "Logged In as tester@example.com"));
    }

    @Test
    public void aReportFromTheChooserIsSentWithoutViewerAndAnEmptyOneNotAtAll() throws Exception {
        MainActivity main = chooser();
        click(main, R.id.tvReport);
        // Sending with an empty description reaches no server; the backend must still have no
        // reports before the field is filled.
        click(main, R.id.btn);
        assertTrue(backend.reports().isEmpty());
        ((EditText) main.findViewById(R.id.issueDescp)).setText("Cannot log in");
        click(main, R.id.btn);
        waitFor(() -> backend.reports().size() == 1);
        // A report from the logged-out chooser goes out with viewer_id 0.
        assertEquals(0, backend.reports().get(0).getInt("viewer_id"));
        assertEquals("Cannot log in", backend.reports().get(0).getString("description"));
        waitFor(() -> main.findViewById(R.id.tvReport) != null);
    }

    @Test
    public void aReportFromTheChooserWithoutNetworkCanBeSentAgain() throws Exception {
        MainActivity main = chooser();
        click(main, R.id.tvReport);
        ((EditText) main.findViewById(R.id.issueDescp)).setText("Cannot log in");
        // cutNetwork comes from BackendTest; with the network down the send fails, and the test
        // passes once btn has a click listener again so it can be tapped to resend.
        cutNetwork();
        click(main, R.id.btn);
        waitFor(() -> main.findViewById(R.id.btn).hasOnClickListeners());
    }
}
