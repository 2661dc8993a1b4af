/*
 * Backend replacement for the tests and the start (the app's real REST server can't be had): an
 * OAuth access / refresh token pair of the in-memory state.
 */
package backend;

/**
 * One pair issued by {@code o/token/}. A refresh revokes the pair it replaces. Tests may expire a
 * pair through {@link State#expireToken(String)}.
 */
public class Token {

    public String access_token;
    public String refresh_token;
    public String token_type = "Bearer";
    public String scope = "read write";
    public int user_id;
    public String client_id;
    public String partner;
    public long issued_at;
    public long expires_at;
    public boolean revoked;

    public boolean isExpired(long now) {
        return now >= expires_at;
    }

    /** Seconds until the access token expires, as "expires_in" reports it. */
    public int expiresIn(long now) {
        return (int) Math.max(0, (expires_at - now) / 1000);
    }
}
