/*
 * Drives the main screen by tapping tab rows and views found by their shown text, then reads the
 * result from the player at the top: the shadowed VideoView's URI, the title and watcher texts,
 * the YouTube fragment, the WebView, started intents and the cast session. Each test starts from
 * Screens.toMain against the backend that BackendTest starts before it. Several tests make
 * requests fail by stopping the backend or by pointing the now.backend property at an address
 * where nothing answers. Tabs are picked by position; the texts the tests then wait for show that
 * 1 holds the Now pages, 2 the creators and 3 Core. The main looper is idled after every tap so
 * queued work runs before the next check.
 */
package com.landarel.now.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.landarel.now.BackendTest;
import com.landarel.now.Fragments.CreatorsTest;
import com.landarel.now.R;
import com.landarel.now.Screens;
import com.landarel.now.Utils.ObservableObject;
import com.landarel.now.backend.StandInBackend;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

/** Featured, Core and Now from the main screen, and the player at its top. */
public class PlayerTest extends BackendTest {

    /** Taps tab i of the tab row with this id. */
    private static void tab(Activity a, int tabsId, int i) {
        // A TabLayout's first child is its strip of tab views, so child i of that strip is tab i's
        // own view. Clicking it selects the tab as a user tap would, and idling then lets the page
        // or fragment change run.
        TabLayout tabs = (TabLayout) a.findViewById(tabsId);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(i).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view with the id target inside the view with the id around the shown text. */
    private static void tap(Activity a, String text, int around, int target) throws Exception {
        // Waits until the text is on screen, then climbs from its TextView through the parents to
        // the nearest ancestor whose id is around, and clicks target inside it. This puts the
        // click on that item's card rather than on the first view with the target id anywhere in
        // the window. The loop only stops at such an ancestor, so the id must exist above the
        // text.
        assertTrue(text, Screens.waitForText(a, text));
        View v = find(a.getWindow().getDecorView(), text);
        while (v.getId() != around) {
            v = (View) v.getParent();
        }
        v.findViewById(target).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search in child order that returns the first shown TextView whose whole text
     * equals text, or null. isShown also checks the ancestors, so text inside a hidden parent or a
     * page off screen never matches.
     */
    private static View find(View v, String text) {
        if (v.isShown() && v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        // The instanceof check is repeated on every round, so a plain View runs no iterations and
        // falls through to null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Reads the player's VideoView through its Robolectric shadow, which records the URI set on
     * it, its completion listener and its play state.
     */
    private static ShadowVideoView video(Activity a) {
        return Shadow.extract(a.findViewById(R.id.videoviewInframe));
    }

    /**
     * Returns the text of the view with this id; the cast fails if that view is not a TextView.
     */
    private static String info(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void featuredItemPlaysWithItsTitleAndOnlySponsoredCardsAreMarked() throws Exception {
        // around and target are both cardview, so the tap hits the whole card. It must start that
        // item's mp4 and put its title above the player.
        MainActivity main = Screens.toMain();
        tap(main, "Behind the cam with PixelWitch", R.id.cardview, R.id.cardview);
        assertTrue(video(main).getVideoURIString().endsWith("/media/0_disc02.mp4"));
        assertEquals("Behind the cam with PixelWitch", info(main, R.id.title));

        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerView);
        // Position 3 of the Featured list is a sponsored item, so scrolling there must bring its
        // Sponsored label into view.
        list.scrollToPosition(3);
        assertTrue(Screens.waitForText(main, "Sponsored"));
        // The list then reuses the sponsored card for another item.
        RecyclerView.ViewHolder sponsored = list.findViewHolderForAdapterPosition(3);
        list.getAdapter().bindViewHolder(sponsored, 1);
        // Rebinding the same holder to position 1, a plain item, must hide the label again, so the
        // adapter has to set its visibility on every bind.
        assertEquals(View.GONE, sponsored.itemView.findViewById(R.id.sponsoredtv).getVisibility());
    }

    @Test
    public void coreItemPlaysAndReplayRestartsThatItem() throws Exception {
        MainActivity main = Screens.toMain();
        // Position 3 of the top tab row opens the Core items.
        tab(main, R.id.tabpadre, 3);
        tap(main, "Core News: studio interview", R.id.cardview, R.id.cardview);
        assertTrue(video(main).getVideoURIString().endsWith("/media/0_cnews03.mp4"));
        assertEquals("Core News: studio interview", info(main, R.id.title));

        // Calling the completion listener directly acts as the end of the video and brings up the
        // replay control. Replay must then set the same URI again.
        video(main).getOnCompletionListener().onCompletion(null);
        main.findViewById(R.id.btnReplay).performClick();
        assertTrue(video(main).getVideoURIString().endsWith("/media/0_cnews03.mp4"));
    }

    @Test
    public void nowPagesFollowTheServersCountsAndAStreamPlaysOrOpensItsPage() throws Exception {
        MainActivity main = Screens.toMain();
        tab(main, R.id.tabpadre, 1);
        assertTrue(Screens.waitForText(main, "Kamcord"));
        TabLayout pages = (TabLayout) main.findViewById(R.id.tabNowFrag);
        StringBuilder titles = new StringBuilder();
        // Each title is followed by a space, so the five pages join to exactly "Top Youtube Twitch
        // Mobcrush Kamcord ", trailing space included.
        for (int i = 0; i < pages.getTabCount(); i++) {
            titles.append(pages.getTabAt(i).getText()).append(' ');
        }
        assertEquals("Top Youtube Twitch Mobcrush Kamcord ", titles.toString());
        assertTrue(Screens.waitForText(main, "2310 watching"));

        // Tapping a YouTube stream's background must fill the watchers line as the screen shows
        // it, with two spaces after the dash, and put a YouTube fragment in frameVideo.
        tap(main, "Castle siege tactics live", R.id.cardview, R.id.backgroud);
        assertEquals("Ironclad -  2310 watching", info(main, R.id.watchers));
        YouTubePlayerSupportFragment youtube = (YouTubePlayerSupportFragment) main.getSupportFragmentManager().findFragmentById(R.id.frameVideo);
        // The video id may not be set right after the tap, so it is polled instead of read once.
        waitFor(() -> "kJQP7kiw5Fk".equals(youtube.getVideoId()));

        // On a Twitch stream, the social-network icon must start an activity for the channel URL.
        // The card background must instead load that same URL in a WebView, which takes the
        // player's place in frameVideo.
        tap(main, "Build battle with viewers", R.id.cardview, R.id.socialNetImage);
        assertEquals("https://www.twitch.tv/quillstorm", shadowOf(main).getNextStartedActivity().getDataString());
        tap(main, "Build battle with viewers", R.id.cardview, R.id.backgroud);
        WebView web = (WebView) main.getSupportFragmentManager().findFragmentById(R.id.frameVideo).getView();
        assertEquals("https://www.twitch.tv/quillstorm", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aLateFollowStateIsNotShownOnTheRowItsHolderMovedTo() throws Exception {
        logInAsTester();
        MainActivity main = Screens.toMain();
        tab(main, R.id.tabpadre, 1);
        assertTrue(Screens.waitForText(main, "Build battle with viewers"));
        View row = find(main.getWindow().getDecorView(), "Build battle with viewers");
        while (row.getId() != R.id.cardview) {
            row = (View) row.getParent();
        }
        RecyclerView top = (RecyclerView) row.getParent();
        RecyclerView.ViewHolder holder = top.getChildViewHolder(row);
        // The current address is kept so it can be put back while the lock is still held.
        String server = System.getProperty("now.backend");
        // Both binds run while the test holds the backend object's lock, so the follow request for
        // row 0 is meant to stay unanswered until the holder already shows row 1.
        synchronized (backend) {
            // Scrolled fast: the holder shows Ironclad's row (first in Top, followed) while its
            // follow state is on the way, then QuillStorm's again, whose own request fails.
            top.getAdapter().bindViewHolder(holder, 0);
            // Only the second bind sees the unreachable address, so row 1's own follow request
            // fails while row 0's goes to the live server.
            System.setProperty("now.backend", "http://127.0.0.1:1");
            top.getAdapter().bindViewHolder(holder, 1);
            System.setProperty("now.backend", server);
        }
        // Two seconds of idling give row 0's late answer time to land. The holder must still read
        // Follow, because the row it now shows never got a follow state.
        long quiet = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > quiet);
        assertEquals("Follow", ((TextView) holder.itemView.findViewById(R.id.followedTv)).getText().toString());
    }

    @Test
    public void withTheServerDownNowEndsItsSpinnersAndAVisitOnceItIsBackBuildsThePages() throws Exception {
        MainActivity main = Screens.toMain();
        tab(main, R.id.tabpadre, 1);
        assertTrue(Screens.waitForText(main, "2310 watching"));
        // From here on, both the pull-to-refresh and the next visit to Now meet a stopped server.
        backend.stop();
        // Finds the SwipeRefreshLayout above the watcher count and pulls it while nothing answers.
        CreatorsTest.pull(CreatorsTest.above(find(main.getWindow().getDecorView(), "2310 watching"), SwipeRefreshLayout.class));
        // Leaving Now and coming back makes it load again. The spinner next to the page tabs must
        // end up GONE even though every request fails.
        tab(main, R.id.tabpadre, 0);
        tab(main, R.id.tabpadre, 1);
        View spinner = ((View) main.findViewById(R.id.tabNowFrag).getParent()).findViewById(R.id.progressBar);
        waitFor(() -> spinner.getVisibility() == View.GONE);

        // The new backend is assigned to the field, so stopBackend after the test stops this one.
        backend = StandInBackend.start();
        tab(main, R.id.tabpadre, 0);
        tab(main, R.id.tabpadre, 1);
        assertTrue(Screens.waitForText(main, "Kamcord"));
    }

    @Test
    public void aNowPageWhoseFirstLoadFailsEndsItsSpinner() throws Exception {
        MainActivity main = Screens.toMain();
        // The current page-tab row is kept so the loop below can tell when Now has put in a new
        // one.
        View before = main.findViewById(R.id.tabNowFrag);
        ((ViewGroup) ((TabLayout) main.findViewById(R.id.tabpadre)).getChildAt(0)).getChildAt(1).performClick();
        // runOneTask advances one task at a time. This lets the address change right after the new
        // pages exist and before their list requests leave, a point a full idle could run past.
        while (main.findViewById(R.id.tabNowFrag) == before) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The new Now pages have asked the server for the counts; the lists, asked once the counts
        // are in, go nowhere.
        System.setProperty("now.backend", "http://127.0.0.1:1");
        assertTrue(Screens.waitForText(main, "Kamcord"));
        // The pager's first child page never gets its list, yet its spinner must still go away.
        View top = ((ViewPager) main.findViewById(R.id.viewpagerNowFrag)).getChildAt(0);
        waitFor(() -> top.findViewById(R.id.progressBar).getVisibility() == View.GONE);
    }

    @Test
    public void aPullOnFeaturedOrCoreWithTheServerDownEndsItsSpinner() throws Exception {
        MainActivity main = Screens.toMain();
        assertTrue(Screens.waitForText(main, "Behind the cam with PixelWitch"));
        // Nothing is asserted after the two pulls. The test passes if pulling on Featured and then
        // on Core, with the server stopped, finishes without an exception or a failed check inside
        // CreatorsTest.pull.
        backend.stop();
        CreatorsTest.pull(CreatorsTest.above(find(main.getWindow().getDecorView(), "Behind the cam with PixelWitch"), SwipeRefreshLayout.class));
        tab(main, R.id.tabpadre, 3);
        assertTrue(Screens.waitForText(main, "Core News: studio interview"));
        CreatorsTest.pull(CreatorsTest.above(find(main.getWindow().getDecorView(), "Core News: studio interview"), SwipeRefreshLayout.class));
    }

    @Test
    public void aKamcordStreamPlaysInTheVideoPlayerWithoutPreviousAndNext() throws Exception {
        MainActivity main = Screens.toMain();
        tab(main, R.id.tabpadre, 1);
        assertTrue(Screens.waitForText(main, "Kamcord"));
        // Kamcord is position 4 in the page-tab order checked in the Now test.
        tab(main, R.id.tabNowFrag, 4);
        tap(main, "Tower defense marathon", R.id.cardview, R.id.backgroud);
        // A Kamcord stream plays its m3u8 in the VideoView rather than in a YouTube fragment or a
        // WebView.
        assertTrue(video(main).getVideoURIString().endsWith("/media/live06.m3u8"));

        video(main).getOnCompletionListener().onCompletion(null);
        // After a Kamcord stream ends, the previous/next bar must stay hidden.
        assertEquals(View.GONE, main.findViewById(R.id.btnPrevyNext).getVisibility());
    }

    @Test
    public void nextFetchesTheLinkedVideoAndShareSendsItsLink() throws Exception {
        MainActivity main = Screens.toMain();
        // The main screen opens with the first Featured video already playing.
        assertTrue(video(main).getVideoURIString().endsWith("/media/0_disc01.mp4"));
        video(main).getOnCompletionListener().onCompletion(null);
        // Next is reached after completion and asks the server for the linked video. The title is
        // polled until it changes to that video's title, and the URI must then switch too.
        main.findViewById(R.id.btnNext).performClick();
        waitFor(() -> info(main, R.id.title).equals("Behind the cam with PixelWitch"));
        assertTrue(video(main).getVideoURIString().endsWith("/media/0_disc02.mp4"));

        // Share must send the current video's stream link, with no scheme, as text in an
        // ACTION_SEND intent.
        shadowOf(main).clickMenuItem(R.id.share);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("api.videoapp.example/stream/0_disc02", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aPortraitVideoUsesTheNoWideLayoutAndLaterPlayersDoNot() throws Exception {
        MainActivity main = Screens.toMain();
        tap(main, "Vertical clip: one-hand combo", R.id.cardview, R.id.cardview);
        // A portrait video swaps the player for the layout holding tvNoWide. Its text is the title
        // followed by ", from the Featured team."
        assertEquals("Vertical clip: one-hand combo, from the Featured team.", info(main, R.id.tvNoWide));

        // Showing the Creators tab replaces its lists; let the first ones finish paging, as a late
        // reply to a replaced list finds no activity.
        RecyclerView live = (RecyclerView) main.findViewById(R.id.recyclerView2);
        waitFor(() -> live.getAdapter() != null && live.getAdapter().getItemCount() == 6);
        long quiet = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > quiet);
        tab(main, R.id.tabpadre, 2);
        RecyclerView creators = (RecyclerView) main.findViewById(R.id.recyclerView2);
        waitFor(() -> creators.getAdapter() != null && creators.getAdapter().getItemCount() == 6);
        // Position 4 brings MossyKnight's row into view. Its details offer PLAY NOW, which must
        // start the live stream in the regular player with no tvNoWide.
        creators.scrollToPosition(4);
        tap(main, "MossyKnight", R.id.relative, R.id.relative);
        tap(main, "PLAY NOW", R.id.linear, R.id.linear);
        assertTrue(video(main).getVideoURIString().endsWith("/media/live09.m3u8"));
        assertNull(main.findViewById(R.id.tvNoWide));

        // Going back to the portrait clip and then launching afresh must give a main screen with
        // the wide VideoView, so the portrait layout does not carry over to a later player.
        tap(main, "Vertical clip: one-hand combo", R.id.cardview, R.id.cardview);
        MainActivity again = Screens.next(Screens.launch(), MainActivity.class);
        assertNotNull(again.findViewById(R.id.videoviewInframe));
        assertNull(again.findViewById(R.id.tvNoWide));
    }

    @Test
    public void theCastButtonShowsAndAChosenDeviceGetsTheCurrentVideo() throws Exception {
        MainActivity main = Screens.toMain();
        assertTrue(main.findViewById(R.id.media_route_menu_item).isShown());
        // Choosing the device must hand the playing video's URL to the remote client and leave the
        // local VideoView paused.
        CastSession session = CastContext.chooseDevice("Living room");
        try {
            assertTrue(session.getRemoteMediaClient().getMediaInfo().getContentId().endsWith("/media/0_disc01.mp4"));
            assertEquals(ShadowVideoView.PAUSE, video(main).getCurrentVideoState());
        } finally {
            // Ending the session in finally stops a cast session from lasting into later tests,
            // even when an assertion fails.
            CastContext.getSharedInstance(main).getSessionManager().endCurrentSession(true);
        }
    }

    @Test
    public void onlyTheShownPlayerCastsAndComingBackLeavesTheDeviceItsVideo() throws Exception {
        // Robolectric keeps the activities of earlier tests, whose players still observe this.
        ObservableObject.getInstance().deleteObservers();
        MainActivity main = Screens.toMain();
        tap(main, "RTX panel: streaming for a living", R.id.cardview, R.id.cardview);
        Instrumentation app = InstrumentationRegistry.getInstrumentation();
        // Pausing through Instrumentation runs the activity's onPause as when it leaves the
        // screen, and the device is chosen only after that.
        app.callActivityOnPause(main);
        CastSession session = CastContext.chooseDevice("Living room");
        try {
            // Away, the player leaves the device alone; back, it hands its video over.
            MediaInfo sent = session.getRemoteMediaClient().getMediaInfo();
            // While the activity is away, the device may hold no media or another player's, but
            // never this video.
            assertTrue(sent == null || !sent.getContentId().endsWith("/media/0_rtx01.mp4"));
            // Resuming and idling gives the player its turn to hand the video over.
            app.callActivityOnResume(main);
            shadowOf(Looper.getMainLooper()).idle();
            sent = session.getRemoteMediaClient().getMediaInfo();
            assertTrue(sent.getContentId().endsWith("/media/0_rtx01.mp4"));
            // Leaving and coming back again loads nothing anew: not this video from its start,
            // nor the video of the player it replaced.
            app.callActivityOnPause(main);
            app.callActivityOnResume(main);
            shadowOf(Looper.getMainLooper()).idle();
            // assertSame needs the very same MediaInfo object, so any new load, even of identical
            // content, fails here.
            assertSame(sent, session.getRemoteMediaClient().getMediaInfo());
        } finally {
            CastContext.getSharedInstance(main).getSessionManager().endCurrentSession(true);
        }
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        MainActivity main = Screens.toMain();
        // Back must open a confirmation dialog instead of finishing; its positive button must then
        // finish the activity.
        main.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }
}
