/*
 * Stand-in for Google Play services' CredentialsClient (com.google.android.gms.auth.api.credentials).
 * Why a stand-in: the credential store (Smart Lock for Passwords) is answered by the Google Play services app
 * on a device, which is not here, and that service is not rebuilt.
 * Written from the app's callers (LoginActivity). request() fails with an ApiException unless a
 * test handed a credential to Credentials; save() records the credential and succeeds.
 */
package com.google.android.gms.auth.api.credentials;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class CredentialsClient {

    CredentialsClient() {
    }

    public Task<CredentialRequestResponse> request(CredentialRequest request) {
        Credential credential = Credentials.storedCredential();
        if (credential == null) {
            return Task.forException(new ApiException("no saved credential"));
        }
        return Task.forResult(new CredentialRequestResponse(credential));
    }

    public Task<Void> save(Credential credential) {
        Credentials.recordSaved(credential);
        return Task.forResult(null);
    }
}
