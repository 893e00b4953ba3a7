/*
 * Hosts the app's main screen: a 16:9 video frame above a four-page tabbed pager, with a
 * search/detail overlay that can take the pager's place. onCreate reads the featured and core
 * sections from the launch bundle and starts the first featured playlist in VideoViewFragment. It
 * then builds the pages and tabs and follows an optional creator-id or stream-id deep link.
 * Fragments and service callbacks update the player and its title line through changeVideoFragment
 * and setupVideoInfo, whose stored values share() and addCreator later read. Static fields hold
 * the loader views, the wide-screen flag and a shared playlist, so other classes reach them
 * without an activity reference.
 */
package com.landarel.now.Activities;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.landarel.now.Adapters.AllAndFollowedAdapter;
import com.landarel.now.Adapters.PagerAdapter;
import com.landarel.now.Fragments.AllCreatorsLiveFragment;
import com.landarel.now.Fragments.ChoseCreateAccOrLoginFragment;
import com.landarel.now.Fragments.CoreFragment;
import com.landarel.now.Fragments.CreatorsFragmentTabs;
import com.landarel.now.Fragments.CreatorsFragmentUntab;
import com.landarel.now.Fragments.FeaturedFragment;
import com.landarel.now.Fragments.NowFragmentUntab;
import com.landarel.now.Fragments.SearchFragment;
import com.landarel.now.Fragments.VideoViewFragment;
import com.landarel.now.Interfaces.OnFinishState;
import com.landarel.now.Models.Creador;
import com.landarel.now.Models.Playlist;
import com.landarel.now.Models.Respuesta;
import com.landarel.now.Models.StreamDetailed;
import com.landarel.now.Models.Subsection;
import com.landarel.now.R;
import com.landarel.now.Services.CoreService;
import com.landarel.now.Utils.ChromeCast;
import com.landarel.now.Utils.ConnectivityReceiver;
import com.landarel.now.Utils.ObservableObject;
import com.landarel.now.Utils.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    /**
     * Drawable ids per tab position 0 to 3; the order must match tabsTitles and the fragments
     * added in fillFragmentList, because the tab listeners index all of them by position.
     */
    private final int[] tabsImageUnselected = {R.drawable.featured,R.drawable.now,R.drawable.creators,R.drawable.core};
    /**
     * Icons for the selected tab, indexed by tab position.
     */
    private final int[] tabsImagesSelected = {R.drawable.featuredpressed, R.drawable.nowpressed,R.drawable.creatorspressed, R.drawable.corepressed};
    /**
     * Labels put back on a tab when it loses selection; a selected tab shows only its icon.
     */
    private final String[] tabsTitles = {"Featured","Now","Creators","Core"};
    private TextView title, watchers;
    private static String TAG = MainActivity.class.getSimpleName();
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageButton searchimage;
    private Toolbar toolbar;
    private SearchFragment searchFragment;
    private FrameLayout framesearch;
    private LinearLayout linearbase;
    private PagerAdapter adapter;
    /**
     * Frame params saved on the switch to landscape and restored on the return to portrait.
     */
    private RelativeLayout.LayoutParams oldParams;
    private FrameLayout frameVideo;
    /**
     * Id of the current video; share() either sends it unchanged or builds a stream link from it.
     */
    private String urlactualvideo;
    /**
     * Static so changeLoader and hideLoader work without an activity reference; they are set in
     * init, so those calls need onCreate to have run first.
     */
    private static ImageView progressImage;
    private static ProgressBar progressBar;
    private ConnectivityReceiver connectivityReceiver;
    private String creatorId,author;
    /**
     * Playlist describing a portrait stream; getStreamDetail writes it when a stream is taller
     * than it is wide.
     */
    private static Playlist videoNowide;
    /**
     * Static, so one login flag is shared by every instance of the activity.
     */
    public static Boolean isLogedIn = false;
    Bundle bundleFeature;
    Bundle bundleCore;
    ArrayList<Subsection> seccionCore;
    ArrayList<Subsection> seccionFeature;
    private List<Fragment> fragmentList;
    /**
     * True when the current stream is taller than wide; it is set before the video fragment is
     * swapped, so the new fragment can read it.
     */
    private static boolean isNoWideScreen = false;
    private ProgressDialog progressDialog;
    /**
     * Static play list shared across instances; the fill and clear methods change this one list in
     * place.
     */
    private static ArrayList<Playlist> milistadeReproduccion = new ArrayList<>();
    private static WebView webview;
    private static VideoView videoView;
    private MediaController mediaController;
    private MediaController mMediaController;
    RelativeLayout relativeLayoutVideo;
    private ChromeCast chromeCast;
    /**
     * Set when the user presses CLOSE on the Play services update dialog; after that, onResume
     * stops re-checking.
     */
    private boolean closeButtonPressed;
    /**
     * Menu kept from onCreateOptionsMenu; it is null until the menu is first built.
     */
    private Menu myMenu;
    private static TextView videoTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Log.e(TAG, "ON CREATE");

        chromeCast = ChromeCast.getInstance();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.search);
        setSupportActionBar(toolbar);

        setWindow();
        init();
        setListeners();
        // The launch intent must carry a bundle under "bundle" with a non-empty seccionFeature
        // list whose first section has at least one playlist, or the lookups below throw.
        Bundle b = getIntent().getBundleExtra("bundle");
        seccionFeature = b.getParcelableArrayList("seccionFeature");
        final String first_video = seccionFeature.get(0).getPlaylistList().get(0).getDataUrl();
        seccionCore = b.getParcelableArrayList("seccionCore");
        Playlist playlist = seccionFeature.get(0).getPlaylistList().get(0);

        bundleCore = new Bundle();
        bundleFeature = new Bundle();
        bundleFeature.putParcelableArrayList("seccionFeature", seccionFeature);
        bundleCore.putParcelableArrayList("seccionCore", seccionCore);

        fragmentList = new ArrayList<>();
        fillFragmentList(fragmentList);

        // Frame height comes from the screen width at 16:9; for example, a width of 1080 px gives
        // 1080 / 1.777… = 607.5, truncated to 607.
        double wideratio = 16d/9d;
        int height = (int)(getResources().getDisplayMetrics().widthPixels / wideratio);

        frameVideo.setLayoutParams(new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, height));

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // The first featured video is treated as wide and gets an empty social-network tag, unlike
        // stream deep links, which pass "now".
        setIsNoWideScreen(false);
        Bundle bundle = new Bundle();
        bundle.putSerializable("mediaBundle", playlist.toMediaBundle());
        bundle.putString("videoUrl", first_video);
        bundle.putString("socialNet", "");
        bundle.putParcelable("video", seccionFeature.get(0).getPlaylistList().get(0));
        ft.replace(R.id.frameVideo, Fragment.instantiate(this, VideoViewFragment.class.getName(), bundle));

        // Author and timestamp are empty here, so setupVideoInfo uses the title as the author and
        // leaves the watchers line blank; share() then builds a stream link from the root entry
        // id.
        setupVideoInfo(seccionFeature.get(0).getPlaylistList().get(0).getTitle(), "", "",seccionFeature.get(0).getPlaylistList().get(0).getRootEntryId(), seccionFeature.get(0).getPlaylistList().get(0).getCreator_id().toString() );

        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();

        // Pages are attached after the video transaction; setTabLayout reads tabs 0 to 3, so the
        // adapter must be in place before it runs.
        setViewPagerAdapter(fragmentList);

        setTabLayout();

        // An "id" in the launch bundle opens that creator's detail as a deep link.
        if (b.getString("id") != null) {
            getCreatorDetail(b);
        }

        // A "streamid" deep link replaces the featured video once the stream loads; if both keys
        // are present, both lookups run.
        if (b.getString("streamid") != null) {
            getStreamDetail(b);
        }

         // Cast state is configured only when Play services report success; isPlayServicesOK shows
         // no dialog.
         if (isPlayServicesOK(this)) {
             chromeCast.configureCastState(this);

         }
     }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The cast button is added to the inflated menu only when Play services are available;
        // onResume and checkPlayServices call invalidateOptionsMenu, so this method runs again
        // once they are confirmed.
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.browse, menu);
        myMenu = menu;

        Log.e(TAG, "MENUUUU");
        if (isPlayServicesOK(this)) {
            chromeCast.setButtonUp(this,menu);
        }

        return true;
    }

     private void setWindow(){
        // Status bar colouring needs API 21; older devices keep the theme's bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.fondoRecyclerySplash));
        }
    }

    /**
     * The order here sets the tab positions: 0 Featured, 1 Now, 2 Creators, 3 Core. addCreator
     * casts position 2 to CreatorsFragmentUntab, so that slot must not move.
     */
    private void fillFragmentList(List<Fragment> fragmentList){
        fragmentList.add(Fragment.instantiate(this, FeaturedFragment.class.getName(), bundleFeature));
        fragmentList.add(Fragment.instantiate(this, NowFragmentUntab.class.getName()));
        fragmentList.add(Fragment.instantiate(this, CreatorsFragmentUntab.class.getName()));
        fragmentList.add(Fragment.instantiate(this, CoreFragment.class.getName(), bundleCore));
    }

    private void setTabLayout(){
        // setupWithViewPager rebuilds the tabs from the adapter, so icons and texts must be set
        // after this call.
        tabLayout.setupWithViewPager(viewPager);
        // Tab 0 starts selected, so it shows its pressed icon without text, matching what
        // onTabSelected does.
        tabLayout.getTabAt(0).setIcon(R.drawable.featuredpressed).setText("");
        tabLayout.getTabAt(1).setText("Now");
        tabLayout.getTabAt(2).setText("Creators");
        tabLayout.getTabAt(3).setText("Core");

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Manual swipes are blocked in init, so this listener is what drives page changes
                // from the tab strip.
                viewPager.setCurrentItem(tab.getPosition());
                tab.setText("");
                tab.setIcon(tabsImagesSelected[tab.getPosition()]);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.setText("");
                // The icon is cleared before the title is put back, so an unselected tab shows
                // text alone.
                tab.setIcon(null);
                tab.setText(tabsTitles[tab.getPosition()]);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });

    }

    private void setViewPagerAdapter(List<Fragment> fragmentList){
        adapter = new PagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        // With a limit of 4 and four pages, every page's fragment stays alive while off screen.
        viewPager.setOffscreenPageLimit(4);
    }

    /**
     * The service call is used to confirm the creator exists; its response is not read. The
     * overlay's SearchFragment receives only the id and the follow flag.
     */
    private void getCreatorDetail(final Bundle b){
        CoreService.getInstance(this).getCreatorDetail(b.getString("id"), new OnFinishState() {
            @Override
            public void onError(String message) {
                Toast.makeText(MainActivity.this, "No such a creator", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Respuesta respuesta) {
                super.onFinish(respuesta);

                Bundle deepLinkBundle = new Bundle();
                deepLinkBundle.putString("creator_id", b.getString("id"));
                // followInstr is passed on as an explicit boolean; a missing key reads as false.
                if(b.getBoolean("followInstr")) {
                    deepLinkBundle.putBoolean("followInstr", true);
                }else{
                    deepLinkBundle.putBoolean("followInstr", false);
                }
                // The pager is hidden and the overlay shown before the fragment is attached, the
                // same steps showSearch takes.
                linearbase.setVisibility(View.GONE);
                framesearch.setVisibility(View.VISIBLE);
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                searchFragment = (SearchFragment)Fragment.instantiate(MainActivity.this, SearchFragment.class.getName(), deepLinkBundle);
                ft.replace(R.id.framesearch, searchFragment);
                ft.commit();
            }
        });
    }

    /**
     * Loads a stream by the bundle's "streamid" and "playlistID", sets the wide-screen flag and
     * title info, then swaps the player to it.
     */
    public void getStreamDetail(final Bundle b) {
        CoreService.getInstance(this).getStreamDetail(new OnFinishState() {
            @Override
            public void onError(String message) {
                Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Respuesta streamDetailed) {
                super.onFinish(streamDetailed);
                Bundle args = new Bundle();
                // The callback result is cast to StreamDetailed, so the service must deliver that
                // type for this call.
                StreamDetailed std = ((StreamDetailed) streamDetailed);

                // Portrait check: 720x1280 has height greater than width, so no-wide mode is set
                // and a playlist carrying only the description is stored; a square 720x720 video
                // counts as wide.
                if (std.getHeight() > std.getWidth()){
                    setIsNoWideScreen(true);
                    Playlist playlist = new Playlist();
                    playlist.setDescription(std.getDescription());
                    MainActivity.setVideoNowide(playlist);
                }else {
                    setIsNoWideScreen(false);
                }

                args.putString("videoUrl", std.getDataUrl());
                args.putString("socialNet", "now");
                args.putSerializable("mediaBundle", std.toMediaBundle());

                // Empty author and creator id: the title stands in as the author, and addCreator
                // does nothing while the creator id is empty.
                setupVideoInfo(std.getTitle(), "", "", std.getRootEntryId(), "");

                changeVideoFragment(Fragment.instantiate(MainActivity.this,
                VideoViewFragment.class.getName(), args));
            }
        }, b.getString("streamid"), b.getString("playlistID"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's navigation icon is the search icon set in onCreate, so the home id opens
        // search instead of going up.
        switch (item.getItemId()) {
            case android.R.id.home:
                showSearch();
                break;
            case R.id.share:
                share();
                break;
        }

        // No case returns true directly, so the superclass call decides the result.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Once the follow succeeds, an open creator detail in the Creators tab is marked as followed.
     * Any link in that chain can be null before those fragments exist, so a NullPointerException
     * is swallowed there.
     */
    private void addCreator() {
        // The creator is built from fields set by setupVideoInfo; author may be the video title
        // when no author was given.
        Creador c = new Creador();
        c.setId(creatorId);
        c.setPrimary_name(author);
        // When logged in with an empty creator id, nothing happens; when logged out, the Creators
        // tab shows the login choice instead.
        if (Utils.getUserLogin(this)) {
            if (creatorId.compareTo("") != 0) {
                CoreService.getInstance(this).follow(new OnFinishState() {
                    @Override
                    public void onError(String message) {
                        Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
                        // Only this exact message ends the session: the Creators tab switches to
                        // the login choice and the stored login flag is cleared.
                        if(message.equals("Your session has expired. Please log in again to confirm your account.")){
                            // setScrollPosition only moves the tab indicator, so the pager page is
                            // set separately.
                            viewPager.setCurrentItem(2);
                            tabLayout.setScrollPosition(2, 0,true);
                            ((CreatorsFragmentUntab)fragmentList.get(2))
                                    .changeChildFragment(Fragment.instantiate(MainActivity.this, ChoseCreateAccOrLoginFragment.class.getName()));
                            Utils.setUserLogin(MainActivity.this, false);
                        }
                    }

                    @Override
                    public void onFinish(Respuesta respuesta) {
                        super.onFinish(respuesta);
                        Toast.makeText(MainActivity.this, "Now you are following " + author, Toast.LENGTH_SHORT).show();
                        try {
                            CreatorsFragmentUntab creatorsFragmentUntab = ((CreatorsFragmentUntab) fragmentList.get(2));
                            CreatorsFragmentTabs creatorsFragmentTabs = creatorsFragmentUntab.getCreatorsFragmentTabs();
                            AllCreatorsLiveFragment allCreatorsLiveFragment = (AllCreatorsLiveFragment)creatorsFragmentTabs.getAllFragLive();
                            AllAndFollowedAdapter allAndFollowedAdapter = allCreatorsLiveFragment.getAllAndFollowedAdapter();
                            allAndFollowedAdapter.changeDetailFollowButton(creatorId);
                        } catch (NullPointerException e) {
                        }
                    }
                }, c);
            }
        } else {
            viewPager.setCurrentItem(2);
            tabLayout.setScrollPosition(2, 0,true);
            ((CreatorsFragmentUntab)fragmentList.get(2))
                    .changeChildFragment(Fragment.instantiate(MainActivity.this, ChoseCreateAccOrLoginFragment.class.getName()));
        }
    }

    private void share() {
        String urlShare;

        // The watchers line holds author plus timestamp. When it compares equal to an empty
        // string, urlactualvideo is treated as a bare id and appended to a stream path; otherwise
        // it is shared unchanged.
        if(watchers.getText().equals("")){
            urlShare = "api.videoapp.example/stream/"+urlactualvideo;
        }else {
            urlShare = urlactualvideo;
        }

        // A plain-text send intent; the system decides which app receives it.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, urlShare);
        sharingIntent.setType("text/plain");
        startActivity(sharingIntent);
    }

    private void setListeners() {
        // The search image button follows the current video's creator; search itself opens from
        // the toolbar's navigation icon.
        searchimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCreator();

            }
        });
    }

    private void showSearch(){
        // Does nothing while the overlay is already visible, so an open SearchFragment is not
        // replaced by a fresh one.
        if (framesearch.getVisibility() != View.VISIBLE) {
            linearbase.setVisibility(View.GONE);
            framesearch.setVisibility(View.VISIBLE);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            searchFragment = (SearchFragment)Fragment.instantiate(MainActivity.this, SearchFragment.class.getName());
            ft.replace(R.id.framesearch, searchFragment);
            ft.commit();
        }
    }

    private void init() {
        title = (TextView) findViewById(R.id.title);
        watchers = (TextView) findViewById(R.id.watchers);
        tabLayout = (TabLayout) findViewById(R.id.tabpadre);
        framesearch = (FrameLayout) findViewById(R.id.framesearch);
        linearbase = (LinearLayout) findViewById(R.id.linearbase);
        searchimage = (ImageButton) findViewById(R.id.searchimage);
        frameVideo = (FrameLayout) findViewById(R.id.frameVideo);
        // The loader views go into static fields so the static changeLoader and hideLoader can
        // reach them.
        progressImage = (ImageView) findViewById(R.id.progresImage);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        viewPager = (ViewPager) findViewById(R.id.viewpagerpadre);
        viewPager.setOffscreenPageLimit(4);
        // This listener consumes every touch, so pages cannot be swiped by hand; only tab
        // selection or setCurrentItem changes the page.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    public void hideTabs(){
        // searchFragment is set only by showSearch or the creator deep link, so this needs one of
        // them to have run first.
        searchFragment.hidetabs();
    }

    private void setupVideoview(){
        Log.e("entered","playvide");
        Log.e("path is","");
        try{
                this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
                mediaController = new MediaController(this);
                videoView.setMediaController(mediaController);
                videoView.requestFocus();
                mediaController.setAnchorView(videoView);

                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){

                    public void onPrepared(MediaPlayer mp){
                        mp.start();


                        mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener(){
                            public void onVideoSizeChanged(MediaPlayer mp, int width, int height){
                                mp.start();
                            }
                        });

                    }
                });
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                    }
                });
           }


        catch(Exception e){
            System.out.println("Video Play Error :" +e.getMessage());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The current portrait params are saved before being replaced, so returning to portrait
        // can restore them.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
           // Landscape hides the status bar and lets the video frame fill its parent.
           this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
            RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            oldParams=(RelativeLayout.LayoutParams) frameVideo.getLayoutParams();
            frameVideo.setLayoutParams(params);
        } else if(oldParams == null){
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            double wideratio = 16d / 9d;
            int height = (int) (getResources().getDisplayMetrics().widthPixels / wideratio);
            frameVideo.setLayoutParams(new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels,height));
        }else{
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Restores the portrait size that was saved when the screen turned to landscape.
            frameVideo.setLayoutParams(oldParams);
        }
    }

    public static VideoView getVideoView(){
        return videoView;}
    public ProgressBar getVideoProgresBar(){return progressBar;}
    public TextView getVideoTitle() {return videoTitle;}
    /**
     * Reads and writes the static flag, so a change made through one instance is seen by all of
     * them.
     */
    public Boolean getIsLogedIn(){return isLogedIn; }
    public void setIsLogedIn(Boolean loggedIn){isLogedIn = loggedIn;}
    public static WebView getWebview () {
        return webview;
    }
    public FrameLayout getFrameVideo(){
        return frameVideo;
    }

    /**
     * Replaces whatever is in the video frame without adding to the back stack, so back does not
     * return to the previous video.
     */
    public void changeVideoFragment(Fragment vidFrag){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.frameVideo, vidFrag);
        ft.commit();
    }

    /**
     * Shows the given image with the spinner; the Core tab's pressed icon is ignored, which leaves
     * the loader as it was.
     */
    public static void changeLoader(int resouce_id){
        if (resouce_id != R.drawable.corepressed) {
            progressImage.setImageResource(resouce_id);
            progressImage.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides both loader views; like changeLoader, it needs init to have run.
     */
    public static void hideLoader(){
        progressImage.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * An instance setter that writes a static field, so the flag outlives this activity instance.
     */
    public void setIsNoWideScreen(boolean isNoWideScreen) {
        MainActivity.isNoWideScreen = isNoWideScreen;
    }

    public static boolean isNoWideScreen() {
        return isNoWideScreen;
    }

    public static Playlist getVideoNowide() {
        return videoNowide;
    }

    public static void setVideoNowide(Playlist videoNowide) {
        MainActivity.videoNowide = videoNowide;
    }

    /**
     * Only hides the overlay; showViewpagers is what brings the pager back.
     */
    public void hideFramesearch(){
        framesearch.setVisibility(View.GONE);
    }

    public void showViewpagers(){
        // Brings the pager back and returns it to the Featured page.
        linearbase.setVisibility(View.VISIBLE);
        viewPager.setCurrentItem(0);
        viewPager.beginFakeDrag();
        viewPager.setOffscreenPageLimit(4);
    }

    @Override
    protected void onResume() {

        super.onResume();

        Log.e(TAG, "ON RESUME");

        // Skipped once the user has closed the update dialog. Otherwise checkPlayServices either
        // shows a dialog or sets up cast state, and the menu is rebuilt so the cast button can be
        // added.
        if (!closeButtonPressed && checkPlayServices(this)){
            /*Boton para que entre rapido en el caso de que tenga google play services
            * se llama nuevamente al onCreateOptionsMenu para que asigne el boton que
            * depende de google play services al menu de chromecast.
            * */
            invalidateOptionsMenu();
        }

        Log.e("VALOR DE MENU", String.valueOf(myMenu));

        // A new receiver is registered on each resume and unregistered in onPause, so
        // registrations stay paired with the foreground period.
        connectivityReceiver = new ConnectivityReceiver();
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        viewPager.beginFakeDrag();

    }

    /**
     * Stores the current video's details for share() and addCreator, and fills the title and
     * watchers lines; creatorId and author must not be null, since methods are called on them.
     */
    public void setupVideoInfo(String title, String author, String timestamp, String youtubeid ,String creatorId){
        this.title.setText(title);
        this.author = author;
        // An empty author falls back to the title only for this.author. The watchers line still
        // uses the raw argument, so ("Live show", "", "", "abc", "") leaves watchers empty and
        // share() builds a stream link from "abc".
        if (author.length() == 0)this.author = title;
        this.watchers.setText(author + timestamp);
        // Callers here pass the video's root entry id.
        urlactualvideo = youtubeid;
        this.creatorId = creatorId;
        if (creatorId.equals("")){
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The cast listener is removed only when a cast context exists.
        if(chromeCast.getCastContext() != null) {
            chromeCast.removeCastStateListener();
            }

        // The null check skips unregistering when nothing was registered, and clearing the field
        // prevents a second unregister of the same receiver.
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
    }

    public ArrayList<Playlist> getmilistadeReproduccion() {
        // Returns the shared static list itself, so changes made by a caller are seen by every
        // other user of it.
        return milistadeReproduccion;
    }

    public void cleanListaDeReproduccion() {
        milistadeReproduccion.clear();
    }

    /**
     * Appends rather than replaces; call cleanListaDeReproduccion first to avoid keeping the old
     * entries.
     */
    public void llenarListaDeReproduccion(ArrayList<Playlist> playlist) {
        milistadeReproduccion.addAll(playlist);
    }

    @Override
    public void onBackPressed() {
        // Back does not pop fragments or close the search overlay; it always asks first, and only
        // "Yes" finishes the activity.
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("EXIT")
                .setMessage(R.string.exit_confirmation_message)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }

                })
                .setNegativeButton("No", null)
                .show();
    }

    /**
     *
     *Methods for google play services
     *
     * **/
    public boolean checkPlayServices(final Context context) {
        // Returns false and shows a dialog when Play services are not usable. On success it
        // configures cast state, registers the state listener, pushes true into the shared
        // ObservableObject and rebuilds the menu.
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        AlertDialog aDialog = null;
        boolean play = true;

        if (result != ConnectionResult.SUCCESS) {
            aDialog = createAlertDialog(context);
            // Outdated or updating services get the update dialog from createAlertDialog; any
            // other error gets a dialog whose button sends the resolution intent from
            // GoogleApiAvailability.
            if (result == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED || result == ConnectionResult.SERVICE_UPDATING){
                aDialog.show();
            }else{
                final PendingIntent pendingIntent = googleAPI.getErrorResolutionPendingIntent(this, new ConnectionResult(result));
                AlertDialog p = new AlertDialog.Builder(this).setTitle(R.string.playServicesErrorTitle)
                        .setMessage(R.string.enablePlayServicesToUseChromeCast)
                        .setPositiveButton(R.string.enableButton,
                                new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    pendingIntent.send();
                                } catch (PendingIntent.CanceledException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).create();
                p.show();
            }
            // A false result makes onResume skip its own menu rebuild; the dialogs shown above
            // handle recovery.
            play = false;
        } else {
            if (aDialog != null)
                aDialog.dismiss();
            chromeCast.configureCastState(context);
            chromeCast.addCastStateListener();
            ObservableObject.getInstance().updateValue(true);
            invalidateOptionsMenu();
        }
        return play;
    }

    /***
     *
     *Dialog that appear when google play services are outdated
     *
     * **/
    public AlertDialog createAlertDialog(final Context context){
        // The dialog cannot be cancelled, so the user must press a button. UPDATE opens the store
        // page for Play services, CLOSE stops onResume from re-checking, and RETRY runs
        // checkPlayServices again, which may show a new dialog.
        AlertDialog aDialog = new AlertDialog.Builder(context)
                .setTitle(R.string.playServicesErrorTitle)
                .setCancelable(false)
                .setMessage(R.string.service_version_update_required_error)
                .setPositiveButton("UPDATE",new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms"));
                        startActivity(i);
                        Log.e("CLICK", "UPDATE");
                    }
                })
                .setNegativeButton("CLOSE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Log.e("CLICK", "CLOSE");

                        // Only this button sets the flag; UPDATE and RETRY leave re-checks on
                        // resume enabled.
                        closeButtonPressed = true;
                    }
                })
                .setNeutralButton("RETRY", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.e("CLICK", "RETRY");
                        checkPlayServices(context);
                    }
                })
                .create();
        return aDialog;
    }


    /***
     *
     *Method for know if google play services is available
     *
     * **/
    public boolean isPlayServicesOK(final Context context){
        // The same availability check as checkPlayServices, but with no dialogs or cast setup;
        // used where only a yes-or-no answer is needed.
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        if (result != ConnectionResult.SUCCESS) {
            return false;
        }else{
            return true;
        }
    }
}
