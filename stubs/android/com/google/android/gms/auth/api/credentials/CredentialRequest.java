/*
 * Stand-in for Google Play services' CredentialRequest (com.google.android.gms.auth.api.credentials).
 * Why a stand-in: the credential store (Smart Lock for Passwords) is answered by the Google Play services app
 * on a device, which is not here, and that service is not rebuilt.
 * Written from the app's callers (LoginActivity): the builder calls they make.
 */
package com.google.android.gms.auth.api.credentials;

public final class CredentialRequest {

    private final boolean passwordLoginSupported;
    private final String[] accountTypes;

    private CredentialRequest(Builder builder) {
        this.passwordLoginSupported = builder.passwordLoginSupported;
        this.accountTypes = builder.accountTypes;
    }

    public static final class Builder {

        private boolean passwordLoginSupported;
        private String[] accountTypes = new String[0];

        public Builder setPasswordLoginSupported(boolean supported) {
            this.passwordLoginSupported = supported;
            return this;
        }

        public Builder setAccountTypes(String... accountTypes) {
            this.accountTypes = accountTypes;
            return this;
        }

        public CredentialRequest build() {
            return new CredentialRequest(this);
        }
    }
}
