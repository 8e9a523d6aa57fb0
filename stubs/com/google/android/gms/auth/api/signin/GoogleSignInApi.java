package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Play services' GoogleSignInApi. The sign-in intent opens StubSignInActivity, a
 * local screen where an e-mail address is typed in; its answer is turned into a result here.
 */
public class GoogleSignInApi {

    public Intent getSignInIntent(GoogleApiClient client) {
        GoogleSignInOptions options = client.getApiOptions(Auth.GOOGLE_SIGN_IN_API);
        Intent intent = new Intent(client.getContext(), StubSignInActivity.class);
        intent.putExtra(StubSignInActivity.EXTRA_REQUEST_ID_TOKEN, options != null && options.isIdTokenRequested());
        return intent;
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra(StubSignInActivity.EXTRA_EMAIL) == null) {
            return new GoogleSignInResult(null);
        }
        String email = data.getStringExtra(StubSignInActivity.EXTRA_EMAIL);
        String displayName = email.contains("@") ? email.substring(0, email.indexOf('@')) : email;
        return new GoogleSignInResult(new GoogleSignInAccount(email,
                data.getStringExtra(StubSignInActivity.EXTRA_ID_TOKEN), displayName));
    }
}
