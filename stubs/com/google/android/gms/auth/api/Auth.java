/* Stand-in for Google Play services' Auth: the credentials API and its entry point. */
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.credentials.CredentialsApi;
import com.google.android.gms.common.api.Api;

public final class Auth {
    public static final Api<Void> CREDENTIALS_API = new Api<>("Auth.CREDENTIALS_API");
    public static final CredentialsApi CredentialsApi = new CredentialsApi();

    private Auth() {
    }
}
