/*
 * Launch screen that stores the device id, registers with ADM, and on every resume asks the server
 * about the installed version. Unless a forced upgrade stops it, getSubsectionsAndPlayLists waits
 * 2.5 seconds and then fetches two section lists one after the other, with the flag true and then
 * false. goToCorrectScreen hands the first on as seccionFeature and the second as seccionCore in a
 * "bundle" extra to MainActivity, to WalkthroughActivity on first launch, or to a deep-link
 * target. Pausing, stopping or Back cancels the pending fetch, and the next resume checks the
 * version again.
 */
package com.landarel.now.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.landarel.now.Interfaces.OnFinishState;
import com.landarel.now.Models.Respuesta;
import com.landarel.now.Models.Subsection;
import com.landarel.now.R;
import com.landarel.now.Services.CoreService;
import com.landarel.now.Utils.GoogleAnalyticsManager;
import com.landarel.now.Utils.Utils;
import com.amazon.device.messaging.ADM;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.tune.Tune;

import java.io.IOException;
import java.util.ArrayList;

public class SplashActivity extends Activity {

    public static final String EXTRA_MESSAGE = "message";
    public static final String PROPERTY_REG_ID = "registration_id";
    /**
     * Preferences key that getRegistrationId reads with Integer.MIN_VALUE as the default when the
     * entry is absent.
     */
    private static final String PROPERTY_APP_VERSION = "appVersion";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    private static final String TAG = "SettingsAdapter";
    protected String SENDER_ID = "YOUR_GCM_SENDER_ID";
    /**
     * Created lazily on the worker thread in registerInBackground and reused by later runs.
     */
    private GoogleCloudMessaging gcm = null;
    /**
     * Holds the GCM id from the last registerInBackground run; the success callback of the server
     * call stores it again.
     */
    private String regid = null;
    /**
     * Application context set in onCreate before registerAmazonADM; goToCorrectScreen and
     * registerInBackground use it for preferences and GCM.
     */
    private Context context = null;

    private String android_id;
    /**
     * True until goToCorrectScreen sends the user to the walkthrough once; read from the
     * "firstTime" preferences in onCreate.
     */
    private boolean firstime;
    /**
     * versionName of the installed package, sent to the server by checkVersion.
     */
    String appVersion;

    ArrayList<Subsection> seccionFeature;
    ArrayList<Subsection> seccionCore;

    /**
     * Main-looper handler that runs the delayed fetch; onBackPressed, onPause and onStop use it to
     * cancel that fetch.
     */
    private Handler splashHandler;
    private final static int SPLASH_DELAY = 1;
    private boolean loadApp = false;
    /**
     * The runnable last posted by getSubsectionsAndPlayLists; every removeCallbacks call in this
     * class targets it.
     */
    private Runnable fetchRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        saveUUid();

        // Defaults to true when the key is missing, so a fresh install counts as a first launch;
        // goToCorrectScreen writes false once the walkthrough is chosen.
        SharedPreferences sharedPreferences = getSharedPreferences("firstTime", MODE_PRIVATE);
        firstime = sharedPreferences.getBoolean("first", true);

        GoogleAnalyticsManager.getInstance(this).sendScreenView("splash.pag");

        context = getApplicationContext();
        registerAmazonADM();

        // The full-screen flag hides the status bar behind the splash image.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        ImageView splash = (ImageView)findViewById(R.id.image_splash);
        splash.setImageResource(R.drawable.logosplash);

        // Created in onCreate, which runs before onResume, so the handler exists before any
        // version answer can reach getSubsectionsAndPlayLists.
        splashHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Schedules the two chained section requests; called from both checkVersion callbacks and from
     * the CLOSE button of the suggested-upgrade dialog.
     */
    public void getSubsectionsAndPlayLists(){
        Log.e("RUNNABLE", "RUN");
        // Each call cancels the runnable still pending and replaces fetchRunnable, so one fetch
        // chain is scheduled at a time, even when a version answer arrives while the screen is away.
        splashHandler.removeCallbacks(fetchRunnable);
        fetchRunnable = new Runnable() {
            @Override
            public void run() {
                // First request, with the flag true; its list becomes seccionFeature.
                CoreService.getInstance(SplashActivity.this).getSubsectionsAndPlaylists(new OnFinishState() {
                    @Override
                    public void onError(String message) {
                        // With no active network the retry dialog appears, which recreates the
                        // activity; with a network but a failed request, the close dialog ends the
                        // splash screen. Cancelling that dialog by Back or an outside touch also
                        // calls finish, and isFinishing keeps a dialog from opening on an activity
                        // that is already closing.
                        Log.e("", "");
                        if (!checkConnection(SplashActivity.this))
                            showNoConnectionDialog();
                        else if (!isFinishing()){
                            final AlertDialog alert = showConnectionProblemsDialog();
                            alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    dialog.cancel();
                                    finish();

                                }
                            });
                        }
                    }

                    @Override
                    public void onFinish(final ArrayList<Respuesta> seccionfeature) {

                        Log.e("", "");

                        // The second request starts only after the first succeeds, so the lists
                        // arrive in a fixed order and a failure in either stops the chain before
                        // any navigation.
                        CoreService.getInstance(SplashActivity.this).getSubsectionsAndPlaylists(new OnFinishState() {
                            @Override
                            public void onError(String message) {
                                Log.e("", "");
                                if (!checkConnection(SplashActivity.this))
                                    showNoConnectionDialog();
                                else if (!isFinishing()){
                                    final AlertDialog alert = showConnectionProblemsDialog();
                                    alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            dialog.cancel();
                                            finish();

                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFinish(final ArrayList<Respuesta> seccioncore) {
                                // The argument order is core first, then feature, matching
                                // goToCorrectScreen's parameters.
                                goToCorrectScreen(seccioncore, seccionfeature);
                            }
                        },false);
                    }
                },true);
            }
        };
        // SPLASH_DELAY is 1, so the first request starts 1 × 2500 = 2500 ms after this call.
        // onPause and onStop remove only the runnable currently held in fetchRunnable.
        splashHandler.postDelayed(fetchRunnable, SPLASH_DELAY*2500);
    }

    /**
     * Chooses the next activity; each branch that starts one passes both section lists in a Bundle
     * under the "bundle" extra and then calls finish, so Back does not return to the splash.
     */
    private void goToCorrectScreen(ArrayList<Respuesta> seccioncore, ArrayList<Respuesta> seccionfeature){

        // Shared by both deep-link branches below; the other branches build their own intent.
        Intent intentFromUrl = new Intent(SplashActivity.this, MainActivity.class);
        Intent intentreceived = getIntent();
        // Deep link routing. A path with no id opens MainActivity normally. For "/show/42/follow", id
        // is "42" and followInstr is true. For "/stream/7", streamid is "7".
        if (intentreceived.getAction() == Intent.ACTION_VIEW) {
            Log.e("splash", "intentreceived.getAction() == Intent.ACTION_VIEW");
            Uri data  = intentreceived.getData();
            // A single segment such as "/show" or an empty path takes this branch, with fromUrl
            // false.
            if (data.getPathSegments().size() < 2){

                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("seccionCore", seccioncore);
                bundle.putParcelableArrayList("seccionFeature", seccionfeature);

                bundle.putBoolean("fromUrl", false);
                intent.putExtra("bundle",bundle);

                startActivity(intent);
                finish();
            }else
            if(data.getPathSegments().get(1) != null && !(data.getPathSegments().get(0).equals("stream")))
            {
                // Any path of two or more segments whose first segment is not "stream" is treated
                // as an item link, whatever that first segment is, so "/show/42" and "/artist/42"
                // both land here.
                Log.e("splash", "data.getPathSegments().get(1) != null && !(data.getPathSegments().get(0).equals(\"stream\"))");

                // The default "0" is used only if reading segment 1 throws; the branch condition
                // already needs two segments, so normally the read value is kept.
                String id = "0";
                try{
                    id = data.getPathSegments().get(1);
                }catch (Exception e){
                }

                Log.e("", "");

                Bundle bundle = new Bundle();

                bundle.putBoolean("fromUrl", true);
                bundle.putParcelableArrayList("seccionCore", seccioncore);
                bundle.putParcelableArrayList("seccionFeature", seccionfeature);
                bundle.putString("id", id);
                // Only the last segment is compared, so "/show/42/follow" sets followInstr, while
                // "/show/follow/42" does not and sends id "follow".
                if (data.getLastPathSegment().equals("follow"))
                    bundle.putBoolean("followInstr", true);
                else bundle.putBoolean("followInstr", false);

                intentFromUrl.putExtra("bundle", bundle);
                startActivity(intentFromUrl);
                finish();
            }else
            if(data.getPathSegments().get(0).equals("stream"))
            {
                // Reached only by paths that start with "stream" and have at least two segments;
                // unlike the other branches, this bundle has no fromUrl entry.
                Log.e("splash", "else if data.getPathSegments().get(0).equals(\"stream\")");

                Log.e("", "");

                Bundle b = new Bundle();
                // For "/stream/7/extra" streamid is still "7"; segments after the second are
                // ignored.
                String streamid = data.getPathSegments().get(1);

                b.putParcelableArrayList("seccionCore", seccioncore);
                b.putParcelableArrayList("seccionFeature", seccionfeature);

                b.putString("streamid", streamid);
                intentFromUrl.putExtra("bundle",b);
                startActivity(intentFromUrl);
                finish();
            }

        } else {
            Log.e("splash", "else intentreceived.getAction() == Intent.ACTION_VIEW");
            // Launches that are not deep links: the first launch goes to the walkthrough, later
            // ones go straight to MainActivity.
            if (firstime) {
                // The flag is written false before the walkthrough starts, so a user who leaves
                // during the walkthrough skips it on the next launch.
                insertOnSharedPreferencesFirstTime(context, false);

                Intent intent = new Intent(SplashActivity.this, WalkthroughActivity.class);

                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("seccionCore", seccioncore);
                bundle.putParcelableArrayList("seccionFeature", seccionfeature);

                bundle.putBoolean("fromUrl", false);
                intent.putExtra("bundle",bundle);

                startActivity(intent);
                finish();
            }
            else
            {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("seccionCore", seccioncore);
                bundle.putParcelableArrayList("seccionFeature", seccionfeature);

                bundle.putBoolean("fromUrl", false);
                intent.putExtra("bundle",bundle);

                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Called first in onCreate, so the device id is stored on every launch of the splash screen.
     */
    private void saveUUid(){
        android_id = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
        Utils.setUserUUID(this,android_id);
    }

    /**
     * Shows a cancelable dialog whose only button closes the splash screen; the dialog is returned
     * so callers can add a cancel listener that also finishes, which covers Back and outside
     * touches.
     */
    private AlertDialog showConnectionProblemsDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.connectionProblems)
                .setCancelable(true)
                .setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        finish();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
        return alert;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cancels the delayed fetch so it does not run after Back.
        splashHandler.removeCallbacks(fetchRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to the foreground, so the version check and the fetch it leads to
        // repeat after every pause. This pairs with onPause cancelling the pending fetch. If
        // checkVersion throws NameNotFoundException, the exception is only printed and no fetch is
        // scheduled.
        Tune.getInstance().setReferralSources(this);
        Tune.getInstance().measureSession();
        try {
            checkVersion();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void registerAmazonADM(){
        // Only Amazon devices support ADM. A first registration reaches the server through
        // MyADMMessageHandler.onRegistered; an id ADM already holds is sent again here.
        final ADM adm = new ADM(this);
        if (adm.isSupported()) {
            if (adm.getRegistrationId() == null) {
                adm.startRegister();
            } else {
                // On success, AdmRegistrationState stores the id under "regid" in the push
                // preferences.
                CoreService.getInstance(this).registerPushToken(new AdmRegistrationState(this, adm), adm.getRegistrationId());
            }
        }
    }

    /**
     * Treats Play services as usable when present, even if an update is required or in progress;
     * any other status, such as missing or disabled, gives false.
     */
    private boolean isServicesOKToStartGCM() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result == ConnectionResult.SUCCESS||result == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED||result ==ConnectionResult.SERVICE_UPDATING) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the stored "regid", or "" when none is stored or when the saved version code differs
     * from the installed one; for example, saved 5 and installed 6 gives "".
     */
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGCMPreferences(context);
        String registrationId = prefs.getString("regid", "");
        if (registrationId.isEmpty()) {
            Log.d(TAG, "Registration ID not found.");
            return "";
        }
        // The Integer.MIN_VALUE default never equals a real version code, so a missing version
        // entry makes the id count as stale.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION,Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.d(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * This is the same "registrationIdForPush" file that insertOnSharedPreferences writes.
     */
    private SharedPreferences getGCMPreferences(Context context) {
        return getSharedPreferences("registrationIdForPush",
                Context.MODE_PRIVATE);
    }

    /**
     * Looks up the installed package's versionCode and turns a missing own package into an
     * unchecked RuntimeException.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Registers with GCM on a worker thread, because register blocks on the network, then stores
     * the id and sends it to the server.
     */
    private void registerInBackground() {
        AsyncTask task = new AsyncTask() {

            @Override
            protected Object doInBackground(Object... params) {
                String msg = "";
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(context);
                    }
                    regid = gcm.register(SENDER_ID);
                    // The id is stored once right after registration and again when the server
                    // confirms, so it is kept even if the server call fails.
                    insertOnSharedPreferences(regid, context);
                    Log.d(TAG,"########################################");
                    Log.d(TAG, "Current Device's Registration ID is: "+ msg);
                    CoreService.getInstance(SplashActivity.this).registerPushToken(new OnFinishState(){
                        @Override
                        public void onFinish(Respuesta respuesta) {
                            super.onFinish(respuesta);
                            Log.e("","");
                            insertOnSharedPreferences(regid,SplashActivity.this);
                        }

                        @Override
                        public void onError(String message) {
                            Toast.makeText(SplashActivity.this, message,  Toast.LENGTH_SHORT).show();
                        }
                    },regid);
                } catch (IOException ex) {
                    // An IOException from register skips both the storage and the server call; its
                    // message goes only into the local msg.
                    msg = "Error :" + ex.getMessage();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {

            }

        };
        // The three null params reach doInBackground, which ignores them.
        task.execute(null, null, null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Repeats onPause's removal; it matters only if a version answer posted a new fetch
        // between pause and stop.
        splashHandler.removeCallbacks(fetchRunnable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        splashHandler.removeCallbacks(fetchRunnable);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    public static boolean checkConnection(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports only whether an active network exists, not whether it reaches the server; the
        // dialogs use it to tell no network apart from a failed request.
        return !(conMgr.getActiveNetworkInfo() == null);
    }

    /**
     * The dialog is not cancelable, so TRY AGAIN is the only way out; it recreates the activity
     * and starts the whole splash flow over from onCreate.
     */
    public void showNoConnectionDialog(){
        if (!isFinishing()){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setMessage(getResources().getString(R.string.no_inet_dialog_message));
            builder.setTitle(getResources().getString(R.string.no_inet_dialog));

            builder.setPositiveButton(getResources().getString(R.string.try_again), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    recreate();
                }
            });

            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });
            builder.show();
        }
    }

    /**
     * UPDATE opens updateURL in a viewing app, and no fetch is scheduled from that button; with
     * forceUpgrade true it is the only button, so the splash cannot continue from this dialog.
     */
    public void showWrongVersionDialog(String message, final String updateURL, boolean forceUpgrade){
        if (!isFinishing()){
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setMessage(message).setCancelable(false)
                    .setPositiveButton("UPDATE", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(updateURL));
                            startActivity(i);
                        }
                    })
                    .create();

            // Only a suggested upgrade gets CLOSE, which continues to the section fetch.
            if (!forceUpgrade){
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "CLOSE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getSubsectionsAndPlayLists();
                    }
                });
            }
            dialog.show();
        }
    }

    /**
     * Sends the installed versionName; the answer decides between the forced dialog, the suggested
     * dialog, or going straight to the fetch.
     */
    public void checkVersion() throws PackageManager.NameNotFoundException {
        appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        CoreService.getInstance(this).checkVersion(new OnFinishState() {
            @Override
            public void onError(String message) {
                // When the check fails but a network exists, startup still continues to the fetch;
                // with no network the retry dialog is shown.
                if (!checkConnection(SplashActivity.this))
                    showNoConnectionDialog();
                else
                    getSubsectionsAndPlayLists();
            }

            @Override
            public void onFinish(int forceUpgrade, int suggestUpgrade, String updateMessage, String suggestedMessage, String updateURL) {
                // forceUpgrade is checked first, so when both flags are 1 the forced dialog wins
                // and shows updateMessage.
                if (forceUpgrade == 1){
                    showWrongVersionDialog(updateMessage, updateURL, true);
                }else if (suggestUpgrade ==1){
                    showWrongVersionDialog(suggestedMessage, updateURL, false);
                }else{
                    getSubsectionsAndPlayLists();
                }
            }
        }, appVersion);
    }

    /**
     * Writes the push id under "regid" in "registrationIdForPush"; commit writes synchronously on
     * the calling thread, which may be registerInBackground's worker.
     */
    public static void insertOnSharedPreferences(String regid, Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("registrationIdForPush", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("regid", regid);
        editor.commit();
    }

    /**
     * Stores the flag that onCreate reads as "first"; goToCorrectScreen passes false so later
     * launches skip the walkthrough.
     */
    public static void insertOnSharedPreferencesFirstTime(Context context, boolean firstTime){
        SharedPreferences sharedPreferences = context.getSharedPreferences("firstTime", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("first", firstTime);
        editor.commit();
    }
}
