/*
 * Presents the signed-out screen, where a user picks email login, account creation, Facebook
 * login, Google sign-in or an issue report, and sends each choice on to another fragment through
 * the parent fragment. Both social logins end in CoreService.loginFromSocialAccount. A non-empty
 * session id saves the user to the "user" shared preferences and marks them logged in. The
 * "errorFromSocialAcc" error instead opens MoreDetailCreateAccountFromSocialNet with the profile
 * data. Activity results must reach onActivityResult, which passes them to the Facebook callback
 * manager and, for the Google request code, to handleSignInResult. Navigation casts
 * getParentFragment(), so the click and login handlers expect the fragment to be hosted as a child
 * fragment.
 */
package com.landarel.now.Fragments;

import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landarel.now.Interfaces.OnFinishState;
import com.landarel.now.Models.Respuesta;
import com.landarel.now.Models.User;
import com.landarel.now.R;
import com.landarel.now.Services.CoreService;
import com.landarel.now.Utils.Utils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shown as a child of UntabManager-style parents. The flow listeners set from outside are handed
 * to the fragments it opens.
 */
public class ChoseCreateAccOrLoginFragment extends Fragment {

    /**
     * Request code given to startActivityForResult for Google sign-in and matched in
     * onActivityResult, so only that result is parsed as a GoogleSignInResult.
     */
    private static final int RC_SIGN_IN = 9001;

    /*Facebook*/
    private CallbackManager callbackManager;
    private ImageButton facebook_login_btn;
    /**
     * Filled by the Graph request callback and read later by the asynchronous login callbacks, so
     * they keep their values until the next Facebook login overwrites them.
     */
    private String fb_id;
    private String fb_email;
    private String fb_name;
    /*Google*/
    private static GoogleApiClient mGoogleApiClient;
    /**
     * Two close buttons with the same routing; only cancel has its visibility changed by code.
     */
    private ImageButton cancelMain,cancel;
    private static final String TAG = "MainActivity";
    private static boolean fromF;

    private SignInButton signInButtonGPlus;
    /**
     * Field is declared, but setupForGPlusLogin builds a local options object and never assigns
     * it.
     */
    private GoogleSignInOptions gso;
    private static final String CLIENT_SERVER_ID_GOOGLE = "YOUR_GOOGLE_SERVER_CLIENT_ID";
    private Button loginbtn;
    private Button createaccbtn;
    /**
     * Returns null until setupForGPlusLogin has run in some instance; the field is static, so the
     * client outlives this fragment.
     */
    public static GoogleApiClient getmGoogleApiClient() {
        return mGoogleApiClient;
    }


    //ElementoReportar
    private TextView tvReport;

    /**
     * Toggled in onResume: followingEmptyState replaces mainView when the arguments carry
     * "fromFollowing".
     */
    private LinearLayout followingEmptyState;
    private LinearLayout googleSignInView;
    private RelativeLayout mainView;
    private TextView loginText2;

    /**
     * Read at click or callback time, so the setters must run before the user acts; a null
     * loginFlowListener makes social login success navigate by parent class instead.
     */
    private CreateAccountFragment.CreateAccountFlowListener signupFlowListener;
    private LoginFragment.LoginFlowListener loginFlowListener;

    public void setSignupFlowListener(CreateAccountFragment.CreateAccountFlowListener signupFlowListener) {
        this.signupFlowListener = signupFlowListener;
    }
    public void setLoginFlowListener(LoginFragment.LoginFlowListener loginFlowListener) {
        this.loginFlowListener = loginFlowListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.choose_frag, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        /*GooglePlus*/
        signInButtonGPlus = (SignInButton) view.findViewById(R.id.sign_in_button_g_plus);
        signInButtonGPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Google client is built lazily on the first tap, and only after Play services
                // are confirmed available; otherwise checkPlayServices shows a dialog and sign-in
                // is not started.
                if(checkPlayServices()) {
                    setupForGPlusLogin();
                    siginGPlus();
                }
            }
        });

		/* Facebook Login Btn */
        facebook_login_btn = (ImageButton) view.findViewById(R.id.facebook_login_btn);
        // Must run here, before any activity result arrives, because onActivityResult dereferences
        // callbackManager unconditionally.
        setupForFacebookLogin();

        //Elemento reportar
        tvReport = (TextView) view.findViewById(R.id.tvReport);
        tvReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Cambiar de Vista
                Bundle bundle = new Bundle();
                // The report screen gets a true "fromNotLoguedIn" argument and replaces this
                // fragment inside the same parent.
                bundle.putBoolean("fromNotLoguedIn", true);
                ((UntabManager)getParentFragment()).changeChildFragment(
                        Fragment.instantiate(getActivity(), ReportIssueFragment.class.getName(),bundle));
            }
        });

        followingEmptyState = (LinearLayout) view.findViewById(R.id.followingEmptyStateChoose);
        mainView = (RelativeLayout) view.findViewById(R.id.chooseFragRelativeLayout);
        loginText2 = (TextView) view.findViewById(R.id.followingEmptyStateTextFieldChoose2);

        cancelMain = (ImageButton) view.findViewById(R.id.cancelMain);
        cancelMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exact class-name comparison means a subclass of a listed parent falls to the
                // last branch. A CreatorsResultFragment parent hides its frame, a NowFragmentUntab
                // parent goes back to NowFragmentTab, and any other parent is cast to UntabManager
                // and shown CreatorsFragmentTabs.
                if(getParentFragment().getClass().getName().equals(CreatorsResultFragment.class.getName())){
                    ((CreatorsResultFragment)getParentFragment()).hideFrame();
                }else if(getParentFragment().getClass().getName().equals(NowFragmentUntab.class.getName())){
                    ((UntabManager)getParentFragment()).changeChildFragment(
                            Fragment.instantiate(getActivity(), NowFragmentTab.class.getName()));
                }else {
                    ((UntabManager)getParentFragment()).changeChildFragment(
                            Fragment.instantiate(getActivity(), CreatorsFragmentTabs.class.getName()));
                }
            }
        });

        cancel = (ImageButton) view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(getParentFragment().getClass().getName().equals(CreatorsResultFragment.class.getName())){
                    ((CreatorsResultFragment)getParentFragment()).hideFrame();
                }else if(getParentFragment().getClass().getName().equals(NowFragmentUntab.class.getName())){
                    ((UntabManager)getParentFragment()).changeChildFragment(
                            Fragment.instantiate(getActivity(), NowFragmentTab.class.getName()));
                }else {
                    ((UntabManager)getParentFragment()).changeChildFragment(
                            Fragment.instantiate(getActivity(), CreatorsFragmentTabs.class.getName()));
                }
            }
        });

        // cancel is shown for the three listed parents and hidden for any other. With no parent
        // fragment, the layout's own visibility stays, and onResume may still force it visible.
        if (getParentFragment() != null){
            if(getParentFragment().getClass().getName().equals(NowFragmentUntab.class.getName())) {
                cancel.setVisibility(View.VISIBLE);
            }else if(getParentFragment().getClass().getName().equals(CreatorsFragmentUntab.class.getName())) {
                cancel.setVisibility(View.VISIBLE);
            }
            else if(getParentFragment().getClass().getName().equals(CreatorsResultFragment.class.getName())){
                cancel.setVisibility(View.VISIBLE);
            }
            else {
                cancel.setVisibility(View.GONE);
            }
        }

        loginbtn = (Button) view.findViewById(R.id.loginBtn);
        createaccbtn = (Button) view.findViewById(R.id.createaccbtn);

        loginbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is attached before the swap so LoginFragment can report a finished
                // login back to whoever set it here.
                LoginFragment loginFragment = (LoginFragment)Fragment.instantiate(getActivity(), LoginFragment.class.getName());
                loginFragment.setLoginFlowListener(loginFlowListener);
                ((UntabManager)getParentFragment()).changeChildFragment(loginFragment);
            }
        });

        createaccbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as login: the signup listener travels with the new fragment before
                // it replaces this one.
                CreateAccountFragment createAccountFragment = (CreateAccountFragment)Fragment.instantiate(getActivity(), CreateAccountFragment.class.getName());
                createAccountFragment.setFlowListener(signupFlowListener);
                ((UntabManager)getParentFragment()).changeChildFragment(createAccountFragment);
            }
        });

        googleSignInView = (LinearLayout) view.findViewById(R.id.google_sign_in_layout);
    }

    /**
     * Needs mGoogleApiClient to be built first, as siginGPlus does.
     */
    private void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applied on every resume, so returning to this fragment restores the layout that the
        // arguments choose.
        Bundle bundle = getArguments();

        if(bundle != null) {
            // The "fromFollowing" state shows the empty-state panel with cancel visible, and
            // tapping loginText2 swaps back to the main choices.
            if (bundle.getBoolean("fromFollowing", false)) {
                mainView.setVisibility(View.GONE);
                followingEmptyState.setVisibility(View.VISIBLE);
                cancel.setVisibility(View.VISIBLE);
                loginText2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mainView.setVisibility(View.VISIBLE);
                        followingEmptyState.setVisibility(View.GONE);
                    }
                });
            } else {
                mainView.setVisibility(View.VISIBLE);
                // INVISIBLE hides the panel but keeps its layout space. With no arguments at all,
                // the panel's visibility is left as it was.
                followingEmptyState.setVisibility(View.INVISIBLE);
            }
        }
        else {
            mainView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        /*Facebook*/
        callbackManager.onActivityResult(requestCode, resultCode, data);

        /*GooglePlus*/
        if (requestCode == RC_SIGN_IN) {
            // Parses the returned intent into a success flag and the signed-in account.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    /**
     * Saves session id, viewer id, nickname, email and the two origin flags synchronously with
     * commit. The Facebook path passes (false, true) and Google passes (true, false); a null
     * Boolean would throw on unboxing.
     */
    public static void insertOnSharedPreferences(User usuario, Context context, Boolean fromG , Boolean fromF) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("sesionId", usuario.getSession_id());
        editor.putInt("viewer_id", usuario.getViewer_id());
        editor.putString("nickname", usuario.getNickname());
        editor.putString("email", usuario.getEmail());
        editor.putBoolean("fromG", fromG);
        editor.putBoolean("fromF", fromF);
        editor.commit();
    }

    /**
     * FACEBOOK LOGIN
     */
    /**
     * Facebook Login
     * Initialize main items for facebook callback manager and
     * Facebook login action
     */
    private void setupForFacebookLogin() {
        // One manager per view creation; it routes the login activity result back to the callback
        // registered below.
        callbackManager = CallbackManager.Factory.create();
        facebook_login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for profile and email read permissions; the outcome returns through
                // onActivityResult and then the callback below.
                LoginManager.getInstance().logInWithReadPermissions(ChoseCreateAccOrLoginFragment.this,
                        Arrays.asList("public_profile", "email"));
            }
        });

        // Runs on login result: success starts a Graph "/me" request, then the backend login nests
        // inside its completion callback.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Bundle parameters = new Bundle();
                // Limits the Graph response to the three fields read below.
                parameters.putString("fields", "id,name,email");
                GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me", null, HttpMethod.GET,
                        new GraphRequest.Callback() {
                            @Override
                            public void onCompleted(GraphResponse response) {
                                JSONObject json = response.getJSONObject();
                                try {
                                    // id and name are assigned before email, so if the email field
                                    // is absent the JSONException leaves id and name set and
                                    // fb_email unchanged, null on a first login.
                                    fb_id = json.getString("id");
                                    fb_name = json.getString("name");
                                    // Removes all whitespace, so "First Last" becomes "FirstLast".
                                    fb_name = fb_name.replaceAll("\\s+","");
                                    fb_email = json.getString("email");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // The backend query uses the access token's user id and token, not
                                // fb_id from the Graph response.
                                CoreService.getInstance(getActivity()).loginFromSocialAccount(new OnFinishState() {
                                    @Override
                                    public void onError(String error) {
                                        Log.e("", "");
                                        // Only "errorFromSocialAcc", meaning no linked account,
                                        // leads anywhere; every other error string is ignored.
                                        if (error.equals("errorFromSocialAcc")) {
                                            Log.e("", "");
                                            Bundle bundle = new Bundle();

                                            // Without an email the user is told, and the bundle
                                            // simply lacks "fbemail" for the detail screen.
                                            if(fb_email == null){
                                                Toast.makeText(getActivity(), "You don't have facebook permissions to get email from your account", Toast.LENGTH_SHORT).show();
                                            }else{
                                                bundle.putString("fbemail", fb_email);
                                            }

                                            bundle.putString("fbname", fb_name);
                                            bundle.putString("fbid", fb_id);
                                            // The false flag tells the detail screen the data came
                                            // from Facebook; the Google path sends true with the
                                            // same keys.
                                            bundle.putBoolean("fromGPlus", false);

                                            MoreDetailCreateAccountFromSocialNet moreDetailCreateAccountFromSocialNet =
                                                    (MoreDetailCreateAccountFromSocialNet) Fragment.instantiate(getActivity(),MoreDetailCreateAccountFromSocialNet.class.getName(),bundle);

                                            moreDetailCreateAccountFromSocialNet.setCreateAccountFlowListener(signupFlowListener);
                                            // CreatorsFragmentUntab and CreatorsResultFragment are
                                            // cast to their own types; any other parent must be an
                                            // UntabManager.
                                            if(getParentFragment().getClass().getName().equals(CreatorsFragmentUntab.class.getName())) {
                                                ((CreatorsFragmentUntab) getParentFragment()).changeChildFragment(moreDetailCreateAccountFromSocialNet);
                                            }else if(getParentFragment().getClass().getName().equals(CreatorsResultFragment.class.getName())) {
                                                ((CreatorsResultFragment) getParentFragment()).changeChildFragment(moreDetailCreateAccountFromSocialNet);
                                            }else {
                                                ((UntabManager) getParentFragment()).changeChildFragment(moreDetailCreateAccountFromSocialNet);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFinish(Respuesta response) {
                                        super.onFinish(response);
                                        // Only an empty session id counts as failure; a null id
                                        // also passes because null never equals "".
                                        if (!"".equals(((User) response).getSession_id())) {
                                            ((User) response).setEmail(fb_email);
                                            Toast.makeText(getActivity(), "Success login", Toast.LENGTH_SHORT).show();
                                            insertOnSharedPreferences(((User) response), getActivity(), false, true);
                                            Utils.setUserLogin(getActivity(), true);
                                            // A set listener takes precedence over all
                                            // parent-based navigation; otherwise the last branch
                                            // casts the parent to NowFragmentUntab.
                                            if (loginFlowListener != null) {
                                                loginFlowListener.userDidLogin();
                                            } else if (getParentFragment().getClass().getName().equals(CreatorsFragmentUntab.class.getName())) {
                                                ((CreatorsFragmentUntab) getParentFragment()).changeChildFragment(Fragment.instantiate(getActivity(), CreatorsFragmentTabs.class.getName()));
                                            } else if (getParentFragment().getClass().getName().equals(CreatorsResultFragment.class.getName())) {
                                                ((CreatorsResultFragment) getParentFragment()).hideFrame();
                                                ((CreatorsResultFragment) getParentFragment()).loginNotify();
                                            } else {
                                                ((NowFragmentUntab) getParentFragment()).changeChildFragment(Fragment.instantiate(getActivity(), NowFragmentTab.class.getName()));
                                            }
                                        }
                                    }
                                }, "?phone_uuid=" + Utils.getUserUUID(getActivity()) + "&social_account=" + "facebook" + "&facebook_id=" + loginResult.getAccessToken().getUserId() + "&facebook_token=" + loginResult.getAccessToken().getToken());
                            }
                        });
                // Parameters must be attached before executeAsync, which runs the request off the
                // main thread and calls onCompleted when done.
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                // Cancel and Facebook errors are only logged; the screen stays as it is.
                Log.e("", "");
            }

            @Override
            public void onError(FacebookException error) {
                Log.e("", "");
            }
        });
    }

    /**
     * GOOGLE PLUS LOGIN
     */
    private void siginGPlus() {
        // Launches the Google account picker; the result arrives in onActivityResult under
        // RC_SIGN_IN.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private void setupForGPlusLogin() {

        // While the static client is null a new one is built with email requested, so getEmail has
        // a value later; afterwards every instance reuses the first client.
        if (mGoogleApiClient == null && this.gso == null) {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .build();

            mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
        }
    }

    private void handleSignInResult(GoogleSignInResult result) {
        // Failure is only logged in the else branch below; no message is shown to the user.
        Log.d(TAG, "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            result.getSignInAccount();
            // The query sends the account id as google_token and the display name, trimmed and
            // with spaces removed, as handle, so " First Last " becomes "FirstLast".
            CoreService.getInstance(getActivity()).loginFromSocialAccount(new OnFinishState() {
                @Override
                public void onError(String error) {
                    // Google data reuses the "fb" bundle keys; fromGPlus true tells the detail
                    // screen which network it came from.
                    if (error.equals("errorFromSocialAcc")) {
                        Log.e("", "");

                        Bundle bundle = new Bundle();
                        bundle.putString("fbemail", result.getSignInAccount().getEmail());
                        bundle.putString("fbname", result.getSignInAccount().getDisplayName());
                        bundle.putString("fbid", result.getSignInAccount().getId());
                        bundle.putBoolean("fromGPlus", true);
                        MoreDetailCreateAccountFromSocialNet moreDetailCreateAccountFromSocialNet =
                                (MoreDetailCreateAccountFromSocialNet) Fragment.instantiate(
                                        getActivity(), MoreDetailCreateAccountFromSocialNet.class.getName(), bundle);
                        moreDetailCreateAccountFromSocialNet.setCreateAccountFlowListener(signupFlowListener);
                        // Only CreatorsFragmentUntab gets its own cast; every other parent is
                        // treated as an UntabManager.
                        if ((getParentFragment().getClass().getName().equals(CreatorsFragmentUntab.class.getName()))){
                            ((CreatorsFragmentUntab) getParentFragment()).changeChildFragment(moreDetailCreateAccountFromSocialNet);
                        } else {
                            ((UntabManager) getParentFragment()).changeChildFragment(moreDetailCreateAccountFromSocialNet);
                        }
                    }
                }

                @Override
                public void onFinish(Respuesta response) {
                    super.onFinish(response);
                    // Email and nickname from the Google account replace the response's values
                    // before they are saved.
                    if (!"".equals(((User) response).getSession_id())) {
                        Toast.makeText(getActivity(), "Success login", Toast.LENGTH_SHORT).show();
                        ((User) response).setEmail(result.getSignInAccount().getEmail());
                        ((User) response).setNickname(result.getSignInAccount().getDisplayName());
                        insertOnSharedPreferences(((User) response), getActivity(), true, false);
                        Utils.setUserLogin(getActivity(), true);

                        // Same precedence as Facebook: a listener wins, else the new child depends
                        // on the exact parent class.
                        if (loginFlowListener != null) {
                            loginFlowListener.userDidLogin();
                        } else {
                            if ((getParentFragment().getClass().getName()
                                    .equals(CreatorsFragmentUntab.class.getName()))) {
                                ((CreatorsFragmentUntab) getParentFragment())
                                        .changeChildFragment(Fragment.instantiate(getActivity(), CreatorsFragmentTabs.class.getName()));
                            }else if (getParentFragment().getClass().getName().equals(CreatorsResultFragment.class.getName())) {
                                ((CreatorsResultFragment) getParentFragment()).hideFrame();
                                ((CreatorsResultFragment) getParentFragment()).loginNotify();
                            }else{
                                ((UntabManager) getParentFragment())
                                        .changeChildFragment(Fragment.instantiate(getActivity(), NowFragmentTab.class.getName()));
                            }
                        }
                    }
                }
            }, "?phone_uuid=" + Utils.getUserUUID(getActivity())
                    + "&social_account=google&google_token="
                    + result.getSignInAccount().getId()
                    + "&handle=" + (result.getSignInAccount().getDisplayName()).trim().replace(" ", ""));

        } else {
            Log.e("", "");
        }
    }

    /**
     * Returns true only on SUCCESS. Both failure paths show a dialog and return false, so the user
     * taps the sign-in button again after fixing Play services.
     */
    private boolean checkPlayServices() {
        boolean available = false;
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        final int status = googleApiAvailability.isGooglePlayServicesAvailable(getActivity());
        // Updating or outdated Play services get a dialog whose button opens the Play services
        // store page with a view intent.
        if (status == ConnectionResult.SERVICE_UPDATING || status == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
            AlertDialog dialog = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.playServicesErrorTitle)
                    .setMessage(R.string.playservicesUpdateRequired)
                    .setPositiveButton(R.string.updateButton, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms"));
                            startActivity(i);
                        }
                    }).create();
            dialog.show();
        } else if (status != ConnectionResult.SUCCESS) {
            // Any other non-success status uses the resolution intent Play services supplies for
            // that status code.
            PendingIntent pendingIntent = googleApiAvailability.getErrorResolutionPendingIntent(getActivity(), new ConnectionResult(status));
            AlertDialog dialog = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.playServicesErrorTitle)
                    .setMessage(R.string.enablePlayServicesError)
                    .setPositiveButton(R.string.enableButton, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // The intent may already be cancelled; that is caught and printed,
                                // and the dialog closes with nothing else done.
                                pendingIntent.send();
                            } catch (PendingIntent.CanceledException e) {
                                e.printStackTrace();
                            }
                        }
                    }).create();
            dialog.show();
        } else {
            available = true;
        }
        return available;
    }
}
