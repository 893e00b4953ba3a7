/*
 * Drives the Creators tab of the main activity under Robolectric against the test backend, and
 * checks what a user would see. Views are found by their text, not by id. count and shown draw the
 * window, then search its decor view for shown TextViews whose top-left corner lies inside a
 * 480x800 window, so pages scrolled aside do not count. tap, above and rowOf walk up from a found
 * view to the thing to click, a list or a row. idle and settle advance the main looper, and settle
 * also sleeps in real time, so that list requests finish before the next step. What reached the
 * server is checked through the backend's isFollowing and notificationsOn.
 */
package com.landarel.now.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.landarel.now.Activities.MainActivity;
import com.landarel.now.Adapters.detail.CreatorDetailAdapter;
import com.landarel.now.BackendTest;
import com.landarel.now.R;
import com.landarel.now.Screens;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.time.Duration;
import java.util.Arrays;

/** Creators tab: Live/All lists, Following, a creator's page, follow and notifications. */
public class CreatorsTest extends BackendTest {

    /**
     * The tester account's viewer id on the backend. loggedIn logs in as that account, so every
     * backend check uses it.
     */
    private static final int VIEWER = 7;

    /** The views inside the 480x800 window that show the text, once drawn (pagers scroll then). */
    private static int count(Activity activity, String text) {
        View decor = activity.getWindow().getDecorView();
        Screens.texts(activity);
        decor.draw(new Canvas());
        // found is null here, so only matches are counted and none is kept.
        return find(decor, text, null);
    }

    /**
     * Calling count with "" only draws the window. The second search then keeps the first match in
     * child order, or leaves null when nothing on screen shows the text.
     */
    private static View shown(Activity activity, String text) {
        View[] found = new View[1];
        count(activity, "");
        find(activity.getWindow().getDecorView(), text, found);
        return found[0];
    }

    /**
     * Depth-first search. A view that is not shown adds nothing, and neither do its children. A
     * matching TextView adds 1 and is not searched further.
     */
    private static int find(View view, String text, View[] found) {
        if (!view.isShown()) {
            return 0;
        }
        // getLocationInWindow gives the top-left corner. A view counts only when x is 0..479 and y
        // is 0..799, so a page moved aside by a pager, with x at 480 or more, is skipped.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())
                && at[0] >= 0 && at[0] < 480 && at[1] >= 0 && at[1] < 800) {
            if (found != null && found[0] == null) {
                found[0] = view;
            }
            return 1;
        }
        int n = 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                n += find(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
        return n;
    }

    /**
     * Advances the looper clock by ms and runs whatever falls due. No real time passes.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Lets the lists' requests (first page, then the next ones as the list lays out) finish. A list
     * replaced while one is still out crashes when it comes back (AllCreators*Fragment call
     * getActivity() in their callbacks).
     */
    private static void settle() throws Exception {
        // 20 rounds give 2 s on the looper clock and 0.6 s of real time for network threads to
        // answer.
        for (int i = 0; i < 20; i++) {
            idle(100);
            Thread.sleep(30);
        }
    }

    /**
     * Each poll first advances the looper 100 ms, so posted UI work can put the text up. The view
     * is looked up again for the return value.
     */
    private static View waitShown(Activity activity, String text) throws Exception {
        waitFor(() -> {
            idle(100);
            return shown(activity, text) != null;
        });
        return shown(activity, text);
    }

    /** Taps the text on screen (the nearest view that takes taps). */
    private static void tap(Activity activity, String text) throws Exception {
        View view = waitShown(activity, text);
        // Climbs to the first ancestor with a click listener, so tapping a label clicks the row or
        // button that holds it.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // 300 ms of looper time lets the click's posted work, such as opening a page, run.
        idle(300);
    }

    /**
     * Returns the view itself if it already has the type, otherwise the nearest ancestor that
     * does. The tests use it to reach a list's RecyclerView or SwipeRefreshLayout from text inside
     * it.
     */
    public static <T extends View> T above(View view, Class<T> type) {
        while (!type.isInstance(view)) {
            view = (View) view.getParent();
        }
        return type.cast(view);
    }

    /** The row of a creators list that holds the view. */
    private static View rowOf(View view) {
        // A row is recognised by the id relative on its root layout.
        while (view.getId() != R.id.relative) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps a tab and lets its pager scroll to the page. */
    private static void tab(Activity activity, int tabs, int index) {
        ((ViewGroup) ((TabLayout) activity.findViewById(tabs)).getChildAt(0)).getChildAt(index).performClick();
        // Eight rounds of 100 ms, drawing each time, because the pager's scroll only moves on as
        // the window is drawn.
        for (int i = 0; i < 8; i++) {
            idle(100);
            count(activity, "");
        }
    }

    private static MainActivity creators() throws Exception {
        // Top tab 2 holds Creators. Waiting for NovaBlade, then settling, brings back the first
        // pages before a test changes list.
        MainActivity main = Screens.toMain();
        settle();
        tab(main, R.id.tabpadre, 2);
        waitShown(main, "NovaBlade");
        settle();
        return main;
    }

    private static MainActivity loggedIn() throws Exception {
        MainActivity main = creators();
        tab(main, R.id.tabCreators, 2);
        // Following, tab 2, offers "Log in now" to a logged-out user. That opens the chooser,
        // where the first "Log in" opens the form.
        tap(main, "Log in now");
        tap(main, "Log in");
        ((EditText) main.findViewById(R.id.userEt)).setText("tester@example.com");
        ((EditText) main.findViewById(R.id.passEt)).setText("password123");
        // The same text now names the form's submit button.
        tap(main, "Log in");
        // "Followed" on screen marks the tester's follows as loaded after login.
        waitShown(main, "Followed");
        settle();
        return main;
    }

    /** The open creator page's list. */
    private static RecyclerView page(View view) {
        // The open creator page is the RecyclerView whose adapter is a CreatorDetailAdapter. The
        // search is depth-first and returns the first one found.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof CreatorDetailAdapter) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = page(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void scrollPage(Activity activity, int dy) throws Exception {
        // The page may still be opening, so the wait comes before the scroll. The idle lets rows
        // bound by the scroll be laid out.
        waitFor(() -> page(activity.getWindow().getDecorView()) != null);
        page(activity.getWindow().getDecorView()).scrollBy(0, dy);
        idle(300);
    }

    /** The page's close button, above its list. */
    private static void closePage(Activity activity) {
        ((ViewGroup) page(activity.getWindow().getDecorView()).getParent()).getChildAt(0).performClick();
        idle(500);
    }

    private static String pill(View row) {
        // The row's follow state, "Follow" or "Followed" in these tests.
        return ((TextView) row.findViewById(R.id.followedTv)).getText().toString();
    }

    @Test
    public void liveListShowsTheServersLiveCreatorsAndLoadsTheNextPage() throws Exception {
        MainActivity main = creators();
        assertNotNull(shown(main, "15 k followers - 2 k Viewers"));
        RecyclerView live = above(shown(main, "NovaBlade"), RecyclerView.class);
        // Three 3000 px scrolls reach the end of the first page, which makes the list ask for its
        // next page.
        for (int i = 0; i < 3; i++) {
            live.scrollBy(0, 3000);
            idle(500);
        }
        // QuillStorm arrives with that next page. EmberFox must not be shown at this point.
        waitShown(main, "QuillStorm");
        assertNull(shown(main, "EmberFox"));
    }

    @Test
    public void loggedOutUserIsSentToTheChooser() throws Exception {
        MainActivity main = creators();
        tab(main, R.id.tabCreators, 2);
        waitShown(main, "Log in to follow creators and see them here.");
        // Closes the login prompt and shows the list.
        main.findViewById(R.id.cancel).performClick();
        idle(500);
        // A row's profile image is its follow button. For a logged-out user it leads to the
        // chooser with "Create account".
        rowOf(waitShown(main, "PixelWitch")).findViewById(R.id.imageProfile).performClick();
        waitShown(main, "Create account");
    }

    @Test
    public void followingShowsWhatTheUserFollowsAndItsEmptyState() throws Exception {
        MainActivity main = loggedIn();
        tab(main, R.id.tabCreators, 2);
        waitShown(main, "Ironclad");
        assertNull(shown(main, "PixelWitch"));
        // Tapping the image here unfollows. Backend ids 1 and 3 are NovaBlade and Ironclad, the
        // tester's two follows.
        rowOf(waitShown(main, "NovaBlade")).findViewById(R.id.imageProfile).performClick();
        waitFor(() -> !backend.isFollowing(VIEWER, "1"));
        rowOf(waitShown(main, "Ironclad")).findViewById(R.id.imageProfile).performClick();
        waitFor(() -> !backend.isFollowing(VIEWER, "3"));
        // With both unfollowed, the empty state shows.
        waitShown(main, "You are not following anyone yet. Follow creators to see them here.");
    }

    /** Following, rebuilt over creators already followed, shows them without its empty state. */
    @Test
    public void followingRebuiltWhileOfflineShowsTheFollowedWithoutTheEmptyState() throws Exception {
        MainActivity main = loggedIn();
        // With the server down, the Creators pages are rebuilt from switching top tabs away and
        // back.
        backend.stop();
        tab(main, R.id.tabpadre, 1);
        tab(main, R.id.tabpadre, 2);
        tab(main, R.id.tabCreators, 2);
        waitShown(main, "Ironclad");
        // The rebuilt Following still lists Ironclad and must not show its empty state.
        assertNull(shown(main, "You are not following anyone yet. Follow creators to see them here."));
    }

    /** Following for a new account after a log-out holds none of the first account's creators. */
    @Test
    public void followingOfANewAccountAfterALogOutIsEmpty() throws Exception {
        MainActivity main = loggedIn();
        tab(main, R.id.tabCreators, 3);
        waitFor(() -> main.findViewById(R.id.btnlogout) != null);
        // The lists' pages that opening Settings asked for arrive before the log-out.
        settle();
        // Log-out is clicked directly, then the chooser's "Create account" opens the sign-up form.
        main.findViewById(R.id.btnlogout).performClick();
        tap(main, "Create account");
        ((EditText) main.findViewById(R.id.emailEt)).setText("second@example.com");
        ((EditText) main.findViewById(R.id.username)).setText("second");
        ((EditText) main.findViewById(R.id.passEt)).setText("secret99");
        main.findViewById(R.id.createAccBtn).performClick();
        // The "Following" tab label being back shows that sign-up finished and the Creators tabs
        // returned.
        waitShown(main, "Following");
        settle();
        tab(main, R.id.tabCreators, 2);
        waitShown(main, "You are not following anyone yet. Follow creators to see them here.");
    }

    @Test
    public void creatorPageShowsTheServersDataAndPlaysItsStreamsAndVideos() throws Exception {
        MainActivity main = creators();
        // Scrolls the live list so ZeroLag's row comes into the 480x800 window.
        above(shown(main, "NovaBlade"), RecyclerView.class).scrollBy(0, 250);
        tap(main, "ZeroLag");
        assertTrue(Screens.waitForText(main, "Retro shooter no-death run"));
        // The page shows the creator's name, follower count, follow button and current stream.
        assertTrue(Screens.texts(main).containsAll(Arrays.asList("ZeroLag", "6 k ", "follow", "Now Playing", "on twitch")));

        scrollPage(main, 400);
        tap(main, "PLAY NOW");
        // The player shows the stream title in title and the creator's name in watchers.
        assertEquals("Retro shooter no-death run", ((TextView) main.findViewById(R.id.title)).getText().toString());
        assertEquals("ZeroLag", ((TextView) main.findViewById(R.id.watchers)).getText().toString());

        // A longer scroll reaches the page's video list.
        scrollPage(main, 3000);
        tap(main, "Puzzle league semifinal");
        assertEquals("Puzzle league semifinal", ((TextView) main.findViewById(R.id.title)).getText().toString());
        // 3 streaming profiles and 2 social links: two rows of accounts.
        assertEquals(5, count(main, "zerolag"));
    }

    /** The system rebuilds an open creator page without its creator when it recreates the screen. */
    @Test
    public void aCreatorPageOpenWhileTheScreenIsRecreatedClosesWithoutACrash() throws Exception {
        MainActivity main = creators();
        tap(main, "PixelWitch");
        waitShown(main, "follow");
        main.recreate();
        // The test passes if settling after the rebuild throws nothing.
        settle();
    }

    @Test
    public void followFromTheListThenUnfollowOnTheCreatorPage() throws Exception {
        MainActivity main = loggedIn();
        rowOf(waitShown(main, "PixelWitch")).findViewById(R.id.imageProfile).performClick();
        // Backend id 2 is PixelWitch.
        waitFor(() -> backend.isFollowing(VIEWER, "2"));
        tab(main, R.id.tabCreators, 1);
        // All, tab 1, marks her row Followed, and Following, tab 2, now lists her.
        assertEquals("Followed", pill(rowOf(waitShown(main, "PixelWitch"))));
        tab(main, R.id.tabCreators, 2);
        waitShown(main, "PixelWitch");

        tab(main, R.id.tabCreators, 1);
        tap(main, "PixelWitch");
        // The page's "followed" button unfollows. Its text goes back to "follow" only after the
        // backend has dropped the follow.
        tap(main, "followed");
        waitFor(() -> !backend.isFollowing(VIEWER, "2"));
        waitShown(main, "follow");
        closePage(main);
        // After the page closes, both All and Live, tab 0, show Follow again, and Following no
        // longer lists her.
        assertEquals("Follow", pill(rowOf(waitShown(main, "PixelWitch"))));
        tab(main, R.id.tabCreators, 0);
        assertEquals("Follow", pill(rowOf(waitShown(main, "PixelWitch"))));
        tab(main, R.id.tabCreators, 2);
        assertNull(shown(main, "PixelWitch"));
    }

    /** The player's follow button marks the open page only once the server agreed. */
    @Test
    public void followFromThePlayerMarksTheOpenCreatorPage() throws Exception {
        MainActivity main = loggedIn();
        tap(main, "PixelWitch");
        scrollPage(main, 400);
        tap(main, "PLAY NOW");
        // searchimage is clicked as the player's follow button.
        main.findViewById(R.id.searchimage).performClick();
        waitFor(() -> backend.isFollowing(VIEWER, "2"));
        // The page's button reads "followed" once the backend holds the follow.
        assertTrue(Screens.waitForText(main, "followed"));
        closePage(main);
        tab(main, R.id.tabCreators, 2);
        waitShown(main, "PixelWitch");
    }

    @Test
    public void notificationsSwitchSendsOnAndOff() throws Exception {
        MainActivity main = loggedIn();
        tap(main, "Ironclad");
        waitShown(main, "followed");
        View toggle = main.findViewById(R.id.switchnotifications);
        // Each click flips the switch, and the backend's notification flag for creator 3 follows
        // it, first on, then off.
        toggle.performClick();
        waitFor(() -> backend.notificationsOn(VIEWER, "3"));
        toggle.performClick();
        waitFor(() -> !backend.notificationsOn(VIEWER, "3"));
    }

    @Test
    public void anExpiredSessionSendsTheUserToTheChooser() throws Exception {
        MainActivity main = loggedIn();
        tap(main, "PixelWitch");
        waitShown(main, "follow");
        // The server ends the session while the page is open.
        String session = main.getSharedPreferences("user", Context.MODE_PRIVATE).getString("sesionId", "");
        // Ends the session on the server directly, so the app still holds a session id the server
        // no longer accepts.
        new URL(backend.baseUrl() + "/api.videohub.example/api/v1/viewer/logout?viewer_id=" + VIEWER + "&session_id=" + session).openStream().close();
        tap(main, "follow");
        // The follow tap meets the expired session, leads to the chooser and shows the
        // session-expired toast.
        waitShown(main, "Create account");
        assertEquals("Your session has expired. Please log in again to confirm your account.", ShadowToast.getTextOfLatestToast());
    }

    /** Pulls the list down from its top until it refreshes, and waits for the refresh to end. */
    public static void pull(SwipeRefreshLayout list) throws Exception {
        // Every event uses the same timestamp. x stays at 240, the middle of the width, while y
        // moves from 50 to 680 in 20 px steps and the finger lifts at 700.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, 50, 0));
        for (int y = 60; y < 700; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 240, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 240, 700, 0));
        // Let go that far down, the layout reports refreshing at once.
        assertTrue(list.isRefreshing());
        // Robolectric runs the spinner's animation but not View.onAnimationEnd, where the layout
        // starts the refresh; it is called as a drawn frame would.
        View spinner = list.getChildAt(1);
        waitFor(() -> {
            idle(100);
            return spinner.getAnimation() == null;
        });
        // Called once the spinner has no animation left, standing in for the end of the drawn
        // frame.
        ReflectionHelpers.callInstanceMethod(spinner, "onAnimationEnd");
        waitFor(() -> {
            idle(100);
            return !list.isRefreshing();
        });
    }

    /** Lists whose first page cannot be loaded stop their progress bars. */
    @Test
    public void listsWhoseFirstPageFailsStopTheirProgressBars() throws Exception {
        MainActivity main = Screens.toMain();
        settle();
        // The server stops before Creators opens, so every list's first-page request fails.
        backend.stop();
        tab(main, R.id.tabpadre, 2);
        settle();
        ViewGroup pages = (ViewGroup) main.findViewById(R.id.viewpagerCreator);
        // Every page the pager holds is checked. A page without a progress bar passes.
        for (int i = 0; i < pages.getChildCount(); i++) {
            View bar = pages.getChildAt(i).findViewById(R.id.progressBar);
            assertTrue(bar == null || bar.getVisibility() == View.GONE);
        }
    }

    /** A refresh that cannot reach the server ends, and the list stays as it was. */
    @Test
    public void aRefreshWithoutNetworkEndsOnLiveAndAll() throws Exception {
        MainActivity main = creators();
        backend.stop();
        // Both Live and All must end their refresh with the server down. Ironclad stays shown, so
        // All kept its rows.
        pull(above(waitShown(main, "NovaBlade"), SwipeRefreshLayout.class));
        tab(main, R.id.tabCreators, 1);
        pull(above(waitShown(main, "Ironclad"), SwipeRefreshLayout.class));
        assertNotNull(shown(main, "Ironclad"));
    }

    /** After a refresh of All, Following lists each followed creator once. */
    @Test
    public void refreshOnAllLeavesFollowingWithoutDuplicates() throws Exception {
        MainActivity main = loggedIn();
        tab(main, R.id.tabCreators, 1);
        pull(above(waitShown(main, "Ironclad"), SwipeRefreshLayout.class));
        tab(main, R.id.tabCreators, 2);
        SwipeRefreshLayout following = above(waitShown(main, "Ironclad"), SwipeRefreshLayout.class);
        pull(following);
        // The tester follows two creators, NovaBlade and Ironclad, so two rows mean none was added
        // twice.
        assertEquals(2, ((RecyclerView) following.getChildAt(0)).getAdapter().getItemCount());
    }
}
