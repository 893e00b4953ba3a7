/*
 * Exercises the toolbar search and the links that SplashActivity accepts, against the backend
 * inherited from BackendTest. Search tests open the panel from the toolbar's navigation button,
 * enter a term, then read and tap rows found by their shown text. Every lookup goes through
 * find(), which visits only shown views. Link tests build a browsable VIEW intent, check that the
 * manifest routes it to SplashActivity, and follow it to MainActivity with Screens.next(). Two
 * tests swap the backend mid-run with restartBackend() and then expect the app's expired-session
 * message.
 */
package com.landarel.now;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.landarel.now.Activities.MainActivity;
import com.landarel.now.Activities.SplashActivity;
import com.landarel.now.Fragments.VideoViewFragment;
import com.landarel.now.Models.MediaBundle;
import com.landarel.now.backend.StandInBackend;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.Predicate;

/** Search from the toolbar and the links SplashActivity opens. */
public class SearchTest extends BackendTest {

    /**
     * The full toast text shown for an expired session; tests compare it whole.
     */
    private static final String EXPIRED = "Your session has expired. Please log in again to confirm your account.";

    @Test
    public void typingSuggestsAndASuggestionShowsResultsThatOpen() throws Exception {
        MainActivity main = Screens.toMain();
        openSearch(main);
        // The panel's Search label is tapped through its clickable ancestor, which brings the text
        // field forward.
        tapText(main, "Search");
        ((EditText) shownOf(main, EditText.class)).setText("nova");
        assertTrue(Screens.waitForText(main, "Best of NovaBlade: January"));
        Screens.show("search-suggestions", main);
        // Tapping the NovaBlade suggestion leads to results with Streams, VOD and Creators
        // sections.
        tapText(main, "NovaBlade");
        assertTrue(Screens.waitForText(main, "Speedrun practice: any% glitchless"));
        assertTrue(Screens.texts(main).containsAll(Arrays.asList("Streams", "VOD", "Creators",
                "Best of NovaBlade: January", "NovaBlade")));
        Screens.show("search-results", main);

        // A video row opens through its backgroud view; the player fragment in frameVideo and the
        // title then show that video.
        row(main, "Speedrun practice: any% glitchless").findViewById(R.id.backgroud).performClick();
        settle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frameVideo) instanceof YouTubePlayerSupportFragment);
        assertEquals("Speedrun practice: any% glitchless", ((TextView) main.findViewById(R.id.title)).getText().toString());

        // A creator row opens through its relative view onto the creator page, which is told apart
        // by its Notifications text.
        row(main, "NovaBlade").findViewById(R.id.relative).performClick();
        assertTrue(Screens.waitForText(main, "Notifications"));
        Screens.show("search-creator", main);

        // back closes the search panel: framesearch becomes GONE and linearbase VISIBLE again.
        main.findViewById(R.id.back).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.framesearch).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.linearbase).getVisibility());
    }

    @Test
    public void followFromResultsAsksToLogInThereFirst() throws Exception {
        MainActivity main = Screens.toMain();
        searchFor(main, "PixelWitch");
        row(main, "PixelWitch").findViewById(R.id.imageProfile).performClick();
        // While logged out, the profile tap only shows this toast and follows nothing.
        assertEquals("Need to login first!", ShadowToast.getTextOfLatestToast());
        // logIn() works from the account chooser that the results show after that toast.
        logIn(main);
        row(main, "PixelWitch").findViewById(R.id.imageProfile).performClick();
        waitFor(() -> backend.isFollowing(7, "2"));
        assertTrue(Screens.waitForText(main, "Followed"));

        searchFor(main, "NovaBlade");
        // In a new search, the creator row, found by its follower count text, already reads
        // Followed.
        assertTrue(Screens.waitForText(main, "15 k followers"));
        assertEquals("Followed", ((TextView) row(main, "15 k followers").findViewById(R.id.followedTv)).getText().toString());
    }

    /** An expired session on a follow from the results, and the accounts reached there. */
    @Test
    public void anExpiredSessionInResultsLeadsToTheChooserThereAndSigningUpReturns() throws Exception {
        MainActivity main = Screens.toMain();
        searchFor(main, "NovaBlade");
        // The first tap, while logged out, brings the chooser. After logging in there and
        // restarting the backend, the next follow gets the expired message and the chooser returns
        // with Create account.
        row(main, "15 k followers").findViewById(R.id.imageProfile).performClick();
        logIn(main);
        restartBackend();
        row(main, "15 k followers").findViewById(R.id.imageProfile).performClick();
        waitFor(() -> EXPIRED.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Screens.waitForText(main, "Create account"));

        // createaccbtn opens the sign-up form and createAccBtn, a different id, submits it; the
        // wait ends when the submit button is gone or hidden.
        click(main, R.id.createaccbtn);
        settle();
        type(main, R.id.emailEt, "searcher@example.com");
        type(main, R.id.username, "searcher");
        type(main, R.id.passEt, "secret123");
        click(main, R.id.createAccBtn);
        waitFor(() -> main.findViewById(R.id.createAccBtn) == null || !main.findViewById(R.id.createAccBtn).isShown());
        // A positive viewer id for the new handle shows that the sign-up reached the server.
        assertTrue(backend.viewerIdOf("searcher") > 0);

        restartBackend();
        // reset drops the earlier toast, so the wait below only matches a toast from this tap.
        ShadowToast.reset();
        row(main, "Speedrun practice: any% glitchless").findViewById(R.id.imageProfile).performClick();
        waitFor(() -> EXPIRED.equals(ShadowToast.getTextOfLatestToast()));
        settle();
    }

    @Test
    public void linksLandOnTheMainScreenOrTheCreatorsPage() throws Exception {
        // Both the bare host and /stream land on Discover; the link is the assertion message, so a
        // failure names it.
        for (String link : new String[]{"http://api.videoapp.example", "http://api.videoapp.example/stream"}) {
            MainActivity main = Screens.next(link(link), MainActivity.class);
            assertTrue(link, Screens.waitForText(main, "Discover"));
        }
        // A /show/ link opens a creator page, told apart by Notifications, here listing Ironclad.
        MainActivity main = Screens.next(link("http://api.videoapp.example/show/3"), MainActivity.class);
        assertTrue(Screens.waitForText(main, "Notifications"));
        assertTrue(Screens.texts(main).contains("Ironclad"));
        Screens.show("link-creator", main);
    }

    @Test
    public void followLinkFollowsForALoggedInUser() throws Exception {
        // logInAsTester comes from BackendTest; with a user already logged in, the follow link
        // must make viewer 7 follow creator 5.
        logInAsTester();

        MainActivity main = Screens.next(link("https://api.videoapp.example/c/5/follow"), MainActivity.class);
        assertTrue(Screens.waitForText(main, "Notifications"));
        waitFor(() -> backend.isFollowing(7, "5"));
    }

    @Test
    public void streamLinkPlaysThatVideoWithItsPlaylist() throws Exception {
        // The path after /stream/ picks one video; the player's arguments carry its URL and,
        // inside the MediaBundle, its playlist id.
        MainActivity main = Screens.next(link("http://api.videoapp.example/stream/0_rtx02"), MainActivity.class);
        assertTrue(Screens.waitForText(main, "RTX floor photo gallery"));
        settle();
        VideoViewFragment player = (VideoViewFragment) main.getSupportFragmentManager().findFragmentById(R.id.frameVideo);
        assertEquals("https://rtx.example/gallery", player.getArguments().getString("videoUrl"));
        assertEquals("1002", ((MediaBundle) player.getArguments().getSerializable("mediaBundle")).getPlaylistID());
    }

    /** Opens the link as a browser does: the manifest's filter must route it to SplashActivity. */
    private static SplashActivity link(String uri) {
        // MATCH_DEFAULT_ONLY with CATEGORY_BROWSABLE resolves the way a browser does, so the
        // manifest filter must list both DEFAULT and BROWSABLE; the URI is the assertion message.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(uri, SplashActivity.class.getName(), target.activityInfo.name);
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    private void restartBackend() throws Exception {
        // Replaces the inherited backend field, so later calls in the test reach the new server.
        backend.stop();
        backend = StandInBackend.start();
    }

    private static void searchFor(MainActivity main, String term) throws Exception {
        openSearch(main);
        // Taps the search view's first shown text that is not an EditText to open its field; the
        // EditText check is needed because EditText extends TextView.
        find(main.findViewById(R.id.searchView), x -> x instanceof TextView && !(x instanceof EditText)).performClick();
        EditText field = (EditText) shownOf(main, EditText.class);
        field.setText(term);
        // IME_ACTION_SEARCH submits the way the keyboard's search key does; the Creators tab title
        // shows the results have arrived.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Screens.waitForText(main, "Creators"));
        settle();
    }

    /** From the account chooser shown in the results: log in as the preset viewer. */
    private static void logIn(MainActivity main) throws Exception {
        // Settles before the first click so the chooser is drawn, and after it so the login form
        // is shown before typing.
        settle();
        click(main, R.id.loginBtn);
        settle();
        type(main, R.id.userEt, "tester@example.com");
        type(main, R.id.passEt, "password123");
        click(main, R.id.loginBtn);
        // Done once the password field is gone or hidden.
        waitFor(() -> main.findViewById(R.id.passEt) == null || !main.findViewById(R.id.passEt).isShown());
    }

    private static void click(MainActivity main, int id) {
        // Unlike findViewById, this looks only at shown views, so a hidden view with the same id
        // is passed over.
        View v = find(main.getWindow().getDecorView(), x -> x.getId() == id);
        assertNotNull(v);
        v.performClick();
    }

    private static void type(MainActivity main, int id, String text) {
        ((EditText) find(main.getWindow().getDecorView(), x -> x.getId() == id)).setText(text);
    }

    /** Lets the looper and the clock run for about a second while answers arrive. */
    private static void settle() throws Exception {
        // Ten steps of 100 ms give one second of looper time and about half a second of real time.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static void openSearch(MainActivity main) throws Exception {
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            // The navigation button is the ImageButton whose drawable is the toolbar's navigation
            // icon; each such child is clicked.
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == toolbar.getNavigationIcon()) {
                child.performClick();
            }
        }
        settle();
    }

    /** The first shown view of the class. */
    private static View shownOf(MainActivity main, Class<?> type) {
        return find(main.getWindow().getDecorView(), v -> type.isInstance(v));
    }

    /** Taps the first shown text that reads text, through its nearest clickable ancestor. */
    private static void tapText(MainActivity main, String text) throws Exception {
        // Called for its layout pass, so visibility is current before the search.
        Screens.texts(main);
        View v = find(main.getWindow().getDecorView(), x -> x instanceof TextView && ((TextView) x).getText().toString().equals(text));
        assertNotNull(text, v);
        // Climbs until it reaches a clickable ancestor; one must exist.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The list row that shows text. */
    private static View row(MainActivity main, String text) {
        Screens.texts(main);
        // Only texts inside a RecyclerView count, so the same text in a header or toolbar is
        // passed over; the view returned is the list's direct child.
        View v = find(main.getWindow().getDecorView(), x -> x instanceof TextView && ((TextView) x).getText().toString().equals(text)
                && x.getParent() != null && inList(x));
        assertNotNull(text, v);
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static boolean inList(View v) {
        // Stops at the first parent that is not a View, such as the view root.
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p instanceof RecyclerView) {
                return true;
            }
        }
        return false;
    }

    private static View find(View v, Predicate<View> test) {
        // A view that is not shown is never returned, and its subtree is never searched; matches
        // are found depth-first, a parent before its children.
        if (!v.isShown()) {
            return null;
        }
        if (test.test(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
