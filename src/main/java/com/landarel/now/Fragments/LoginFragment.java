/*
 * Login screen that runs as a child of one of several parent fragments. It reads a handle or email
 * and a password and sends them as a query string through CoreService.login. A reply with a
 * non-empty session id is stored in SharedPreferences and the user is marked logged in; then
 * either the LoginFlowListener runs or the parent's child fragment is swapped, chosen by the
 * parent's class. The forgot-password, sign-up and cancel links also navigate by comparing the
 * parent's class name and casting it. The login button's listener is detached while a request is
 * pending, and the keyboard hides when the fields lose focus or the fragment is hidden.
 */
package com.landarel.now.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.landarel.now.Interfaces.OnFinishState;
import com.landarel.now.Interfaces.OnSignUpState;
import com.landarel.now.Models.Respuesta;
import com.landarel.now.Models.User;
import com.landarel.now.R;
import com.landarel.now.Services.CoreService;
import com.landarel.now.Utils.GoogleAnalyticsManager;
import com.landarel.now.Utils.Utils;
import com.facebook.CallbackManager;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;

public class LoginFragment extends Fragment {

    private static final String TAG = "MainActivity";
    private static final int RC_SIGN_IN = 9001;
    private TextView tvSignup;
    private EditText user;
    private EditText password;
    private Button facebook_login_btn;
    private Button createAccBtn;
    private Button loginBtn;
    private CallbackManager callbackManager;
    private String fb_name;
    private String fb_email;
    private TextView forgotPassword;
    /**
     * Null unless setLoginFlowListener was called. While it is null, a successful login falls back
     * to navigating by parent class.
     */
    private LoginFlowListener loginFlowListener;
    private ImageButton cancelLogin;

    private GoogleApiClient mGoogleApiClient;
    private SignInButton signInButtonGPlus;
    private String phone_uuid;
    private boolean tryAgain = false;

    /**
     * Saves the session under the private "user" preferences file. commit() writes
     * synchronously, so the values are there before navigation continues.
     */
    public static void insertOnSharedPreferences(User userLogin, Context context) {

        SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Any code that reads the session back must use these exact keys, including "sesionId" as
        // spelled here.
        editor.putString("sesionId", userLogin.getSession_id());
        editor.putInt("viewer_id", userLogin.getViewer_id());
        editor.putString("nickname", userLogin.getNickname());
        editor.putString("email", userLogin.getEmail());
        editor.commit();

    }

    /**
     * When a listener is set, userDidLogin replaces all of the parent-based navigation after a
     * successful login.
     */
    public interface LoginFlowListener {
        void userDidLogin();
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container,
                      Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_login, container, false);


        return v;
    }

    public void setLoginFlowListener(LoginFlowListener listener) {
        this.loginFlowListener = listener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GoogleAnalyticsManager.getInstance(getActivity()).sendScreenView("not_logged.pag");
        GoogleAnalyticsManager.getInstance(getActivity()).sendScreenView("login.pag");

        // Read once per view creation and sent as phone_uuid with every login request from this
        // view.
        phone_uuid = Utils.getUserUUID(getActivity());

        forgotPassword = (TextView) view.findViewById(R.id.forgotPassword);
        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                GoogleAnalyticsManager.getInstance(getActivity()).sendTrack("login.forgot_password");

                // Both branches cast the parent to UntabManager, so any parent hosting this
                // fragment must implement it for this link to work.
                if (getParentFragment().getClass().getName().equals(CreatorsFragmentUntab.class.getName())) {
                    ((UntabManager) getParentFragment()).changeChildFragment(Fragment.instantiate(getActivity(), ForgotPasswordFragment.class.getName()));

                } else {
                    ((UntabManager) getParentFragment()).changeChildFragment(Fragment.instantiate(getActivity(), ForgotPasswordFragment.class.getName()));
                }

            }
        });


        user = (EditText) view.findViewById(R.id.userEt);
        user.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Hiding is skipped when the password field already holds focus, so moving from
                // the user field to the password field keeps the keyboard up.
                if (view.getId() == R.id.userEt && !hasFocus) {
                    if (!password.hasFocus()) {
                        hideKeyBoard(view);
                    }
                }
            }
        });
        password = (EditText) view.findViewById(R.id.passEt);
        password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (view.getId() == R.id.passEt && !hasFocus) {
                    hideKeyBoard(view);
                }
            }
        });

        loginBtn = (Button) view.findViewById(R.id.loginBtn);
        tvSignup = (TextView) view.findViewById(R.id.tvSignup);
        tvSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                GoogleAnalyticsManager.getInstance(getActivity()).sendTrack("login.sign_up");

                // The last branch casts to NowFragmentUntab, so a parent that is neither of the
                // first two classes must be a NowFragmentUntab.
                if (getParentFragment().getClass().getName().equals(CreatorsFragmentUntab.class.getName())) {
                    ((CreatorsFragmentUntab) getParentFragment()).changeChildFragment(Fragment.instantiate(getActivity(), CreateAccountFragment.class.getName()));
                } else if (getParentFragment().getClass().getName().equals(CreatorsResultFragment.class.getName())) {
                    ((UntabManager) getParentFragment()).changeChildFragment(Fragment.instantiate(getActivity(), CreateAccountFragment.class.getName()));
                } else {
                    ((NowFragmentUntab) getParentFragment()).changeChildFragment(Fragment.instantiate(getActivity(), CreateAccountFragment.class.getName()));
                }
            }
        });
        // Kept in a field so that the login callbacks can reattach this same listener after a
        // failed attempt.
        loginOnclickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Detaching first makes further taps do nothing until the server answers. onError,
                // or a reply with an empty session id, puts the listener back.
                loginBtn.setOnClickListener(null);
                GoogleAnalyticsManager.getInstance(getActivity()).sendTrack("Login button tapped");
                String param = "";
                String login = user.getText().toString().trim();
                // Any "@" in the trimmed input marks it as an email. For example "a@b" gives
                // "&email=a%40b", while "xyz" gives "&handle=xyz".
                if (login.contains("@")) {
                    param = "&email=" + Uri.encode(login);
                } else {
                    param = "&handle=" + Uri.encode(login);
                }

                param = param.trim();

                CoreService.getInstance(getActivity()).login(new OnFinishState() {
                    @Override
                    public void onError(String error) {
                        loginBtn.setOnClickListener(loginOnclickListener);
                    }

                    @Override
                    public void onFinish(Respuesta response) {
                        Log.e("", "");
                        // Success means the session id differs from "". A null session id also
                        // passes this test, because "".equals(null) is false.
                        if (!"".equals(((User) response).getSession_id())) {
                            Toast.makeText(getActivity(), "Success login", Toast.LENGTH_SHORT).show();
                            // The session is saved and the logged-in flag is set before any
                            // navigation, so the next screen can read both.
                            insertOnSharedPreferences(((User) response), getActivity());

                            Utils.setUserLogin(getActivity(), true);
                            if (loginFlowListener != null) {
                                loginFlowListener.userDidLogin();
                            } else {
                                // Navigation by parent: CreatorsFragmentUntab shows
                                // CreatorsFragmentTabs, CreatorsResultFragment hides its frame and
                                // is notified, and any other parent is cast to NowFragmentUntab
                                // and shows NowFragmentTab.
                                if (getParentFragment().getClass().getName().equals(CreatorsFragmentUntab.class.getName())) {
                                    ((CreatorsFragmentUntab) getParentFragment()).changeChildFragment(Fragment.instantiate(getActivity(), CreatorsFragmentTabs.class.getName()));
                                } else if (getParentFragment().getClass().getName().equals(CreatorsResultFragment.class.getName())) {

                                    ((CreatorsResultFragment) getParentFragment()).hideFrame();
                                    ((CreatorsResultFragment) getParentFragment()).loginNotify();
                                } else {
                                    ((NowFragmentUntab) getParentFragment()).changeChildFragment(Fragment.instantiate(getActivity(), NowFragmentTab.class.getName()));
                                }
                            }
                        } else {
                            // A rejected login clears only the password, keeping the typed user,
                            // and re-enables the button.
                            password.setText("");
                            loginBtn.setOnClickListener(loginOnclickListener);
                        }
                    }
                }, new OnSignUpState() {
                    // The email and handle validation callbacks take no action on this screen.
                    @Override
                    public void onInvalidEmail() {

                    }

                    @Override
                    public void onInvalidHandle() {

                    }
                }, "?phone_uuid=" + Uri.encode(phone_uuid) + param + "&password=" + Uri.encode(password.getText().toString()));
            }
        };


        loginBtn.setOnClickListener(loginOnclickListener);

        cancelLogin = (ImageButton) view.findViewById(R.id.cancel_Login);

        cancelLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleAnalyticsManager.getInstance(getActivity()).sendTrack("not_logged.close");

                // These three checks are independent. NowFragmentUntab and CreatorsResultFragment
                // parents go back to ChoseCreateAccOrLoginFragment, CreatorsFragmentUntab goes to
                // CreatorsFragmentTabs, and any other parent is left unchanged.
                if (getParentFragment().getClass().getName().equals(NowFragmentUntab.class.getName())) {
                    ((UntabManager) getParentFragment()).changeChildFragment(Fragment.instantiate(getActivity(), ChoseCreateAccOrLoginFragment.class.getName()));
                }
                if (getParentFragment().getClass().getName().equals(CreatorsResultFragment.class.getName())) {
                    ((UntabManager) getParentFragment()).changeChildFragment(Fragment.instantiate(getActivity(), ChoseCreateAccOrLoginFragment.class.getName()));
                }
                if (getParentFragment().getClass().getName().equals(CreatorsFragmentUntab.class.getName())) {
                    ((CreatorsFragmentUntab) getParentFragment()).changeChildFragment(Fragment.instantiate(getActivity(), CreatorsFragmentTabs.class.getName()));
                }
            }
        });
    }

    private View.OnClickListener loginOnclickListener;

    private String getPhone_uuid() {
        return null;

    }

    /**
     * Hiding needs the window token of a view in the focused window; flag 0 applies no extra
     * conditions.
     */
    public void hideKeyBoard(View v) {
        InputMethodManager imm =
                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * toggleSoftInput flips the keyboard's state, so if the keyboard is already showing this call
     * can hide it.
     */
    public void showKeyBoard(View v) {
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                .toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment hidden by a transaction keeps any open keyboard, so it is closed here against
        // the fragment's root view.
        if (hidden) {
            hideKeyBoard(getView());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

}
