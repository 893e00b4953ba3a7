/*
 * Drives a settings list in a RecyclerView with three kinds of row. A header row holds a global
 * notifications switch, an auto-notify switch and a report button. Each followed creator gets a
 * row with its own notification switch, and a final row shows the signed-in email with a logout
 * button. Switch and button handlers call CoreService and apply local changes only in its success
 * callbacks. Push registration checks Play Services, registers with GCM in the background, then
 * calls the server, keeping the registration id and the on/off state in two SharedPreferences
 * files that the static helpers and getters read and write. A session-expired error sends the user
 * to the login chooser.
 */
package com.landarel.now.Adapters;

import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.landarel.now.Activities.MainActivity;
import com.landarel.now.Fragments.ChoseCreateAccOrLoginFragment;
import com.landarel.now.Fragments.CreatorsFragmentUntab;
import com.landarel.now.Fragments.SettingsFragment;
import com.landarel.now.Interfaces.Noticiable;
import com.landarel.now.Interfaces.OnFinishState;
import com.landarel.now.Models.Creador;
import com.landarel.now.Models.Respuesta;
import com.landarel.now.R;
import com.landarel.now.Services.CoreService;
import com.landarel.now.Utils.GoogleAnalyticsManager;
import com.landarel.now.Utils.Utils;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.ArrayList;

/***
 * TODO evaluate notification switchers, they should be one-shot
 */
public class SettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "SettingsAdapter";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Key under which getRegistrationId expects the app versionCode to be stored alongside the
     * registration id.
     */
    private static final String PROPERTY_APP_VERSION = "appVersion";
    public static final String PROPERTY_REG_ID = "registration_id";
    private Context context;
    /**
     * Mirrors the server auto-notify flag. It seeds the auto switch on each header bind and is
     * updated after a successful change.
     */
    private boolean autonotifyStatus = false;
    /**
     * Followed creators. The caller's list reference is held, not copied, and each entry is cast
     * to Creador when bound. Its size fixes the row layout.
     */
    private ArrayList<Respuesta> seguidos = new ArrayList<>();
    private Noticiable noticiable;
    /**
     * Same object as noticiable, kept as a Fragment so session-expired handlers can reach its
     * grandparent, which must be a CreatorsFragmentUntab.
     */
    private Fragment callFrag;
    /**
     * Login-provider flags, reread from the user preferences each time the logout row is bound.
     */
    private boolean fromF;
    private Boolean fromG;
    /**
     * Created on the first background registration and reused afterwards.
     */
    private GoogleCloudMessaging gcm = null;
    protected String SENDER_ID = "YOUR_GCM_SENDER_ID";//get the google project number
    /**
     * Written by the background registration tasks and stored in preferences once the server
     * accepts it.
     */
    private String regid = null;


    public SettingsAdapter(Context cont, boolean autonotify, ArrayList<Respuesta> seguidos, Noticiable noticiable) {

        this.context = cont;
        this.autonotifyStatus = autonotify;
        this.seguidos = seguidos;
        this.noticiable = noticiable;
        // This cast throws ClassCastException unless noticiable is a SettingsFragment.
        this.callFrag = ((SettingsFragment) noticiable);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        // View types come from getItemViewType: 0 is the header, 1 a followed creator, 2 the
        // logout row. Any other value leaves holder null.
        switch (viewType) {

            case 0:
                View itemViewheader = LayoutInflater.from(parent.getContext()).inflate(R.layout.vhheader_item, parent, false);
                holder = new ViewHolderHeader(itemViewheader);
                break;

            case 1:
                View itemViewFollowing = LayoutInflater.from(parent.getContext()).inflate(R.layout.vhfollogin_item, parent, false);
                holder = new ViewHolderFollowing(itemViewFollowing);
                break;

            case 2:
                View itemViewBtnLogout = LayoutInflater.from(parent.getContext()).inflate(R.layout.vhbtnlogout_item, parent, false);
                holder = new ViewHolderButtonLogout(itemViewBtnLogout);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Positions are matched by the same rule getItemViewType uses, so each cast gets the
        // holder type created for that position. With 3 followed creators, position 0 is the
        // header, 1 to 3 are creators and 4 is the logout row.
        if (position == 0) {
            this.configureNotificationsSettings((ViewHolderHeader) holder);
        } else if (position == this.seguidos.size() + 1) {

            this.configureLogoutSection((ViewHolderButtonLogout) holder);

        } else {

            this.followersNotifications((ViewHolderFollowing) holder, position);
        }
    }

    /**
     * Binds and action to each notification setting switcher
     *
     * @param holder
     */
    private void configureNotificationsSettings(final ViewHolderHeader holder) {

        /** Handles notificationswitch setting **/
        boolean notificationStatus = this.getNotificationStatus();
        Log.e("NotificationStatus", String.valueOf(notificationStatus));
        holder.notiswitch.setChecked(notificationStatus);
        // Each bind with notifications on runs registerPush again, so the Play Services dialogs
        // can appear whenever the header is rebound.
        if (notificationStatus) {
            Log.e("Register push", "SI");
            this.registerPush();
        }
        /** ---------------------------------------------------------------**/

        /** Handles autonotify setting every time the app is opened **/
        holder.autoswitch.setChecked(this.autonotifyStatus);
        /** ---------------------------------------------------------**/

        /** Handles the report setting **/
        holder.report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report button hands control to the host through noticiable.
                noticiable.changefrag();
            }
        });
        /** --------------------------------------------------------**/

        /** Handles the change in notifications setting **/
        holder.notiswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Local state is saved only after the push change is accepted. If Play Services is
                // unavailable, registerPush returns false and the switch is reset, which fires
                // this listener again with isChecked false and runs the off branch.
                if (isChecked) { //neutral positive
                    GoogleAnalyticsManager.getInstance(context).sendTrack("settings.turn_on_notifications");
                    if (SettingsAdapter.this.registerPush()) {
                        SettingsAdapter.this.insertOnSharedPreferences(isChecked, SettingsAdapter.this.context);
                    } else {
                        holder.notiswitch.setChecked(false);
                    }
                } else { //neutral negative

                    GoogleAnalyticsManager.getInstance(context).sendTrack("settings.turn_off_notifications");
                    // unregisterPush always returns true, so turning off stores false at once
                    // while the server unregister runs in the background.
                    if (SettingsAdapter.this.unregisterPush()) {
                        SettingsAdapter.this.insertOnSharedPreferences(isChecked, SettingsAdapter.this.context);
                    }
                }
            }
        });
        /** -----------------------------------------------**/

        holder.autoswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {

                final CompoundButton.OnCheckedChangeListener listener = this;
                // The change goes to the server first, and the switch keeps its new position
                // unless onError reverts it.
                CoreService.getInstance(context).setAutonotify(new OnFinishState() {
                    @Override
                    public void onError(String msg) {
                        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                        // The switch is reverted with this listener detached, so the revert sends
                        // no request of its own.
                        holder.autoswitch.setOnCheckedChangeListener(null);
                        holder.autoswitch.setChecked(!isChecked);
                        holder.autoswitch.setOnCheckedChangeListener(listener);
                    }

                    @Override
                    public void onFinish(String msg) {
                        // Kept for the next bind of the header, which restores the switch from it.
                        SettingsAdapter.this.autonotifyStatus = isChecked;
                        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                    }
                }, isChecked);
            }
        });
    }

    private void followersNotifications(final ViewHolderFollowing holder, final int position) {

        // Row positions are offset by one for the header, so position 1 shows seguidos entry 0.
        holder.username.setText(((Creador) this.seguidos.get(position - 1)).getPrimary_name());

        if (((Creador) this.seguidos.get(position - 1)).getIsNotifaction()) {
            holder.switcher.setChecked(true);
        } else {
            holder.switcher.setChecked(false);
        }

        holder.switcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The request direction comes from the stored Creador flag, not from the switch
                // position. The flag is flipped only in onFinish, so after an error it keeps its
                // old value.
                if (!((Creador) SettingsAdapter.this.seguidos.get(position - 1)).getIsNotifaction()) {

                    CoreService.getInstance(SettingsAdapter.this.context).setNotifications(new OnFinishState() {
                        @Override
                        public void onError(String msg) {
                            Toast.makeText(SettingsAdapter.this.context, msg, Toast.LENGTH_SHORT).show();
                            // A session-expired reply, matched by its exact text, replaces the
                            // grandparent fragment's child with the login chooser and marks the
                            // user as logged out.
                            if (msg.equals("Your session has expired. Please log in again to confirm your account.")) {
                                ((CreatorsFragmentUntab) callFrag.getParentFragment().getParentFragment()).changeChildFragment(Fragment.instantiate(context, ChoseCreateAccOrLoginFragment.class.getName()));
                                Utils.setUserLogin(SettingsAdapter.this.context, false);
                            }
                        }

                        @Override
                        public void onFinish(Respuesta respuesta) {
                            super.onFinish(respuesta);

                            ((Creador) SettingsAdapter.this.seguidos.get(position - 1)).setIsNotifaction(true);

                            Toast.makeText(SettingsAdapter.this.context, R.string.youWillReceiveNotifications, Toast.LENGTH_SHORT).show();
                        }

                    }, (Creador) SettingsAdapter.this.seguidos.get(position - 1), true);
                } else {
                    CoreService.getInstance(SettingsAdapter.this.context).setNotifications(new OnFinishState() {
                        @Override
                        public void onError(String msg) {
                            Toast.makeText(SettingsAdapter.this.context, msg, Toast.LENGTH_SHORT).show();
                            if (msg.equals("Your session has expired. Please log in again to confirm your account.")) {
                                ((CreatorsFragmentUntab) callFrag.getParentFragment().getParentFragment()).changeChildFragment(Fragment.instantiate(context, ChoseCreateAccOrLoginFragment.class.getName()));
                                Utils.setUserLogin(SettingsAdapter.this.context, false);
                            }
                        }

                        @Override
                        public void onFinish(Respuesta respuesta) {
                            super.onFinish(respuesta);

                            ((Creador) SettingsAdapter.this.seguidos.get(position - 1)).setIsNotifaction(false);

                            Toast.makeText(SettingsAdapter.this.context, R.string.youWontReceiveNotifications, Toast.LENGTH_SHORT).show();
                        }
                    }, (Creador) SettingsAdapter.this.seguidos.get(position - 1), false);
                }
            }
        });
    }

    /**
     * Handles the logout section and populates some of the setting features and configurations
     *
     * @param holder
     */
    private void configureLogoutSection(ViewHolderButtonLogout holder) {

        // The provider flags are reread on every bind so the logout click uses the current login
        // method.
        SharedPreferences prefs = this.context.getSharedPreferences("user", Context.MODE_PRIVATE);
        this.fromG = prefs.getBoolean("fromG", false);
        this.fromF = prefs.getBoolean("fromF", false);

        /** Handles the loggedas settings **/
        if (prefs != null) {
            String userEmail = prefs.getString("email", "");
            // If no email was stored, an empty string follows the label.
            holder.loggedas.setText("Logged In as " + userEmail);
        }
        /** --------------------------------------------**/

        /** Handles the logout setting **/
        holder.logoutbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Provider sign-outs run before the server logout and do not wait for it. The
                // Google sign-out is skipped when no shared client exists.
                if (SettingsAdapter.this.fromG && ChoseCreateAccOrLoginFragment.getmGoogleApiClient() != null) {
                    Auth.GoogleSignInApi.signOut(ChoseCreateAccOrLoginFragment.getmGoogleApiClient());
                }

                if (SettingsAdapter.this.fromF) {
                    LoginManager.getInstance().logOut();
                }

                // Local cleanup waits for the server to confirm; when onError runs, nothing is
                // cleared and the local login state is kept.
                CoreService.getInstance(SettingsAdapter.this.context).logout(new OnFinishState() {

                    @Override
                    public void onError(String msg) {
                    }

                    @Override
                    public void onFinish(Respuesta respuesta) {
                        super.onFinish(respuesta);
                        // The push token is unregistered only when notifications were on. The
                        // stored registration id is then cleared, the user is marked logged out
                        // and the host is told through noticiable.logout.
                        if (SettingsAdapter.this.getNotificationStatus()) {
                            SettingsAdapter.this.unregisterPush();
                        }
                        Toast.makeText(SettingsAdapter.this.context, "Logged out", Toast.LENGTH_SHORT).show();

                        SettingsAdapter.this.insertOnSharedPreferences("", SettingsAdapter.this.context);
                        Utils.setUserLogin(SettingsAdapter.this.context, false);
                        SettingsAdapter.this.noticiable.logout();
                    }
                });
                // Tracked as soon as the request is issued, whatever its outcome.
                GoogleAnalyticsManager.getInstance(SettingsAdapter.this.context).sendTrack("settings.log_out");
            }
        });
        /** ----------------------------------------**/
    }

    /**
     * Registers a device for push if Play Services are available
     *
     * @return
     */
    private Boolean registerPush() {

        // Returns whether Play Services is available. True only means registration was started in
        // the background, not that it succeeded.
        boolean checkNotificationSwitchable = true;

        Boolean checkGS = this.checkPlayServices();
        if (checkGS) {
            this.registerInBackground();
            checkNotificationSwitchable = true;
        } else {
            checkNotificationSwitchable = false;
        }

        return checkNotificationSwitchable;
    }

    /**
     * Unregisters the notifications and updates shared
     *
     * @return
     */
    private boolean unregisterPush() {

        // Always reports success; the server call and the clearing of the stored id happen later
        // in the background task.
        this.unregisterInBackground();
        return true;
    }

    /**
     * One header row, one row per followed creator and one logout row. Three creators give 5 rows,
     * and an empty list still gives the header and logout rows.
     */
    @Override
    public int getItemCount() {

        // TODO evaluate 2 or size+1 items depending on remote service data // Check this!
        return this.seguidos.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {

        // Position 0 is type 0, positions 1 through size are type 1, and size+1 is type 2. With 2
        // creators, positions 0, 1, 2, 3 map to types 0, 1, 1, 2.
        return position == 0 ? 0 : position < this.seguidos.size() + 1 ? 1 : 2;
    }

    /**
     * Registers with GCM off the main thread, since gcm.register blocks on the network, then sends
     * the new id to the server.
     */
    private void registerInBackground() {

        AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {

            @Override
            protected void onPostExecute(Object object) {
            }

            @Override
            protected Object doInBackground(Object... params) {

                String msg = "";

                try {

                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(SettingsAdapter.this.context);
                    }

                    // Sets the shared regid field, which the server callback later stores.
                    regid = gcm.register(SENDER_ID);
                    Log.d(TAG, "########################################");
                    Log.d(TAG, "Current Device's Registration ID is: " + msg);

                    // The server is told only when no id is stored yet. If an id is already in
                    // preferences, the fresh result stays in the field only.
                    if (getRegid().equals("")) {
                        CoreService.getInstance(SettingsAdapter.this.context).registerPushToken(new OnFinishState() {
                            @Override
                            public void onFinish(Respuesta respuesta) {
                                super.onFinish(respuesta);
                                // The id is saved only after the server accepts it, so a failed
                                // call leaves the preference empty and the next registration tries
                                // the server again.
                                SettingsAdapter.this.insertOnSharedPreferences(regid, SettingsAdapter.this.context);
                                Log.e("", "");
                            }

                            @Override
                            public void onError(String msg) {
                                Toast.makeText(SettingsAdapter.this.context, msg,
                                        Toast.LENGTH_SHORT).show();
                                if (msg.equals("Your session has expired. Please log in again to confirm your account.")) {
                                    ((CreatorsFragmentUntab) callFrag.getParentFragment().getParentFragment()).changeChildFragment(Fragment.instantiate(context, ChoseCreateAccOrLoginFragment.class.getName()));
                                    Utils.setUserLogin(SettingsAdapter.this.context, false);
                                }
                            }
                        }, regid);
                    }

                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                    // If there is an error, don't just keep trying to register.
                    // Require the user to click a button again, or perform
                    // exponential back-off.
                }
                return null;
            }

        };

        task.execute(null, null, null);
    }

    /**
     * Reads the stored id and asks the server to drop it; the stored id is cleared only on
     * success.
     */
    private void unregisterInBackground() {

        Log.e("UNREGISTER", "NOTIFICATIONS");
        AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {

            @Override
            protected Object doInBackground(Object... params) {

                // Null when no id was ever stored. getGCMPreferences requires context to be a
                // MainActivity.
                final String regid = SettingsAdapter.this.getGCMPreferences(context).getString("regid", null);
                CoreService.getInstance(SettingsAdapter.this.context).unregisterPushToken(new OnFinishState() {

                    @Override
                    public void onFinish(Respuesta respuesta) {
                        SettingsAdapter.this.insertOnSharedPreferences("", SettingsAdapter.this.context);
                    }

                    @Override
                    public void onError(String msg) {
                        // Unlike the register paths, other errors show nothing to the user here.
                        if (msg.equals("Your session has expired. Please log in again to confirm your account.")) {
                            ((CreatorsFragmentUntab) callFrag.getParentFragment().getParentFragment()).changeChildFragment(Fragment.instantiate(context, ChoseCreateAccOrLoginFragment.class.getName()));
                            Utils.setUserLogin(SettingsAdapter.this.context, false);
                        }
                    }
                }, regid);

                return null;
            }
        };

        task.execute(null, null, null);
    }

    /**
     * Same server registration flow as registerInBackground, but uses an id supplied by the caller
     * instead of one obtained from GCM.
     */
    private void registerADMInBackground(final String registrationID) {

        AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {

            @Override
            protected void onPostExecute(Object object) {
            }

            @Override
            protected Object doInBackground(Object... params) {

                String msg = "";

                regid = registrationID;
                Log.d(TAG, "########################################");
                Log.d(TAG, "Current Device's Registration ID is: " + msg);

                if (getRegid().equals("")) {
                    CoreService.getInstance(SettingsAdapter.this.context).registerPushToken(new OnFinishState() {
                        @Override
                        public void onFinish(Respuesta respuesta) {
                            super.onFinish(respuesta);
                            SettingsAdapter.this.insertOnSharedPreferences(regid, SettingsAdapter.this.context);
                            Log.e("", "");
                        }

                        @Override
                        public void onError(String msg) {
                            Toast.makeText(SettingsAdapter.this.context, msg,
                                    Toast.LENGTH_SHORT).show();
                            if (msg.equals("Your session has expired. Please log in again to confirm your account.")) {
                                ((CreatorsFragmentUntab) callFrag.getParentFragment().getParentFragment()).changeChildFragment(Fragment.instantiate(context, ChoseCreateAccOrLoginFragment.class.getName()));
                                Utils.setUserLogin(SettingsAdapter.this.context, false);
                            }
                        }
                    }, regid);
                }
                return null;
            }

        };

        task.execute(null, null, null);
    }

    /**
     * Returns true only when Play Services reports SUCCESS. Otherwise it shows a dialog and
     * returns false at once, without waiting for the user.
     */
    private boolean checkPlayServices() {

        boolean checkNotificationSwitchable = false;
        final GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();

        final int result = googleAPI.isGooglePlayServicesAvailable(context);
        // The update-required and updating states get a dialog that opens the Play Services store
        // page. Any other failure uses the resolution intent Play Services supplies.
        if (result == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED || result == ConnectionResult.SERVICE_UPDATING) {

            AlertDialog alertDialog = new AlertDialog.Builder(SettingsAdapter.this.context).setTitle(R.string.playServicesErrorTitle).setMessage(R.string.playservicesUpdateRequired).setPositiveButton(R.string.updateButton, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms"));
                    SettingsAdapter.this.context.startActivity(i);
                }
            }).create();
            alertDialog.show();
        } else if (result != ConnectionResult.SUCCESS) {

            final PendingIntent pendingIntent = googleAPI.getErrorResolutionPendingIntent(context, new ConnectionResult(result));
            AlertDialog alertDialog = new AlertDialog.Builder(SettingsAdapter.this.context).setTitle(R.string.playServicesErrorTitle).setMessage(R.string.enablePlayServicesError).setPositiveButton(R.string.enableButton, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    try {
                        // Starts the resolution flow; a cancelled intent is only logged.
                        pendingIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }
                }

            }).create();
            alertDialog.show();
        } else {
            checkNotificationSwitchable = true;
        }
        return checkNotificationSwitchable;
    }


    /**
     * Returns the stored id, or empty when none is stored or it was saved under a different app
     * version, so an upgrade forces a new registration.
     */
    private String getRegistrationId(Context context) {

        final SharedPreferences prefs = getGCMPreferences(context);
        String registrationId = prefs.getString("regid", "");

        if (registrationId.isEmpty()) {
            Log.d(TAG, "Registration ID not found.");
            return "";
        }

        // A missing stored version reads as Integer.MIN_VALUE, which never equals a valid
        // versionCode, so an id saved without a version counts as stale.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.d(TAG, "App version changed.");
            return "";
        }

        return registrationId;
    }

    private SharedPreferences getGCMPreferences(Context context) {
        // Throws ClassCastException unless context is a MainActivity.
        return ((MainActivity) context).getSharedPreferences("registrationIdForPush", Context.MODE_PRIVATE);
    }

    /**
     * Reads this package's versionCode and rethrows a lookup failure as an unchecked exception.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Stores the global notifications flag in the notifications file. commit writes synchronously,
     * so getNotificationStatus sees the value at once.
     */
    public static void insertOnSharedPreferences(boolean state, Context context) {

        SharedPreferences settings = context.getSharedPreferences("notifications", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("state", state);
        editor.commit();
    }

    /**
     * This String overload stores the push registration id; passing an empty string is how the id
     * is cleared.
     */
    public static void insertOnSharedPreferences(String regid, Context context) {


        SharedPreferences settings = context.getSharedPreferences("registrationIdForPush", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("regid", regid);
        editor.commit();


    }

    /**
     * Empty when no id is stored, which is the condition the register tasks check before calling
     * the server.
     */
    public String getRegid() {

        SharedPreferences mSharedPreference = this.context.getSharedPreferences("registrationIdForPush", Context.MODE_PRIVATE);
        String regid = mSharedPreference.getString("regid", "");
        return regid;
    }

    public boolean getNotificationStatus() {

        SharedPreferences mSharedPreference = this.context.getSharedPreferences("notifications", Context.MODE_PRIVATE);
        // Defaults to true, so notifications count as on until the user turns them off.
        Boolean state = mSharedPreference.getBoolean("state", true);
        return state;

    }

    /**
     * View holder class for the header section
     */
    public class ViewHolderHeader extends RecyclerView.ViewHolder {

        private SwitchCompat notiswitch, autoswitch;
        private Button report;

        /**
         * Looks up the two switches and the report button once per created view, and each later
         * bind reuses them.
         */
        public ViewHolderHeader(View itemView) {
            super(itemView);
            report = (Button) itemView.findViewById(R.id.report);
            this.notiswitch = (SwitchCompat) itemView.findViewById(R.id.notiswitch);
            this.autoswitch = (SwitchCompat) itemView.findViewById(R.id.autoswitch);
        }
    }

    public class ViewHolderFollowing extends RecyclerView.ViewHolder {

        private SwitchCompat switcher;
        private TextView username;

        /**
         * Looks up the name label and the per-creator switch once per created view.
         */
        public ViewHolderFollowing(View itemView) {
            super(itemView);

            this.username = (TextView) itemView.findViewById(R.id.username);
            this.switcher = (SwitchCompat) itemView.findViewById(R.id.switcher);
        }
    }

    public class ViewHolderButtonLogout extends RecyclerView.ViewHolder {

        private TextView loggedas, logoutbtn;

        public ViewHolderButtonLogout(View itemView) {
            super(itemView);

            this.loggedas = (TextView) itemView.findViewById(R.id.loggedas);
            // The logout control is bound as a TextView because it only needs a click listener.
            this.logoutbtn = (TextView) itemView.findViewById(R.id.btnlogout);
        }
    }
}
