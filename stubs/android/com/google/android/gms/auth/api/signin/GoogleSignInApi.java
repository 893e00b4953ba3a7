/*
 * Stand-in for Google Play services' GoogleSignInApi (play-services-auth): builds the intent of the
 * sign-in screen (SignInHubActivity, which answers with the local account) and reads its result;
 * the account read stays signed in until signOut.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi {
    private GoogleSignInAccount signedIn;

    public Intent getSignInIntent(GoogleApiClient client) {
        GoogleSignInOptions options = client.getOptions(Auth.GOOGLE_SIGN_IN_API);
        Intent intent = new Intent(client.getContext(), SignInHubActivity.class);
        intent.putExtra(SignInHubActivity.EXTRA_REQUEST_EMAIL, options != null && options.requestEmail);
        return intent;
    }

    /**
     * A result intent without an account (the screen was left, or no data came back) is a failed
     * sign-in.
     */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra(SignInHubActivity.EXTRA_ID) == null) {
            return new GoogleSignInResult(null);
        }
        signedIn = new GoogleSignInAccount(
                data.getStringExtra(SignInHubActivity.EXTRA_ID),
                data.getStringExtra(SignInHubActivity.EXTRA_DISPLAY_NAME),
                data.getStringExtra(SignInHubActivity.EXTRA_EMAIL));
        return new GoogleSignInResult(signedIn);
    }

    /** The real call answers with a PendingResult; nothing here reads it. */
    public void signOut(GoogleApiClient client) {
        signedIn = null;
    }

    /** Stand-in only: the account signed in, null after signOut. */
    public GoogleSignInAccount getSignedInAccount() {
        return signedIn;
    }
}
