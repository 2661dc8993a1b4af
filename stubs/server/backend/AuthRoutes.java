/*
 * Backend replacement for the tests and the start (the app's real REST server can't be had): the
 * OAuth token endpoint (partner / guest login, password login, token refresh).
 */
package backend;

/**
 * {@code POST o/token/}, as RxUserAPI.login / loginWithoutUser / loginWithRefreshToken and the
 * service UserAPI.login / loginWithoutUser send it: parameters as a form, as multipart parts or in
 * the query. The client authenticates with "Authorization: Basic base64(client_id:client_secret)"
 * or with client_id / client_secret parameters.
 *
 * <ul>
 * <li>grant_type "partner" (also "guest", "client_credentials") with partner=&lt;partner id&gt;:
 * creates a guest user of that partner and issues its tokens.</li>
 * <li>grant_type "password" with username (email or user name) and password: a registered user's
 * tokens; wrong credentials give 400 invalid_grant.</li>
 * <li>grant_type "refresh_token" with refresh_token: revokes the old pair and issues a new one;
 * an unknown, used or foreign refresh token gives 401 invalid_grant.</li>
 * <li>grant_type "social" with username = the Facebook or Google id ("fb$&lt;id&gt;" / "gp$&lt;id&gt;")
 * and password = the provider's token (UserSession.socialLogin): the tokens of the account that
 * signed up with that id (RegistrationRoutes). No such account gives 400 invalid_grant, which the
 * app answers by offering to register it; a token other than the one the account signed up with
 * also gives 400 invalid_grant.</li>
 * </ul>
 * A missing or wrong client gives 401 invalid_client. The answer is bean/authorization/LoginResponse.
 */
public class AuthRoutes implements Router.Routes {

    private final State state;

    public AuthRoutes(State state) {
        this.state = state;
    }

    @Override
    public void register(Router router) {
        router.post("o/token/", this::token);
    }

    private Reply token(Request request) {
        Partner.Client client = authenticateClient(request);
        String grant = request.field("grant_type");
        if (grant == null || grant.isEmpty()) {
            throw ApiError.oauth(400, "unsupported_grant_type", "Missing grant_type.");
        }
        Token token;
        switch (grant) {
            case "partner":
            case "guest":
            case "client_credentials":
                token = partnerLogin(request, client);
                break;
            case "password":
                token = passwordLogin(request, client);
                break;
            case "refresh_token":
                token = state.refresh(required(request, "refresh_token"), client);
                break;
            case "social":
                token = socialLogin(request, client);
                break;
            default:
                throw ApiError.oauth(400, "unsupported_grant_type",
                        "Unsupported grant type \"" + grant + "\".");
        }
        return Reply.ok(state.tokenJson(token)).header("Cache-Control", "no-store");
    }

    private Token partnerLogin(Request request, Partner.Client client) {
        String partnerId = request.field("partner");
        if (partnerId == null || partnerId.isEmpty()) {
            partnerId = client.partner;
        }
        Partner partner = state.partner(partnerId);
        if (partner == null) {
            throw ApiError.oauth(400, "invalid_request", "Unknown partner \"" + partnerId + "\".");
        }
        if (!partner.id.equals(client.partner)) {
            throw ApiError.oauth(401, "invalid_client", "Client is not registered for this partner.");
        }
        Account guest = state.createGuest(partner.id);
        return state.issueToken(guest, client, partner.id);
    }

    private Token passwordLogin(Request request, Partner.Client client) {
        String username = required(request, "username");
        String password = required(request, "password");
        String partnerId = request.field("partner");
        if (partnerId != null && !partnerId.isEmpty() && state.partner(partnerId) == null) {
            throw ApiError.oauth(400, "invalid_request", "Unknown partner \"" + partnerId + "\".");
        }
        Account account = state.accountByLogin(username.trim());
        if (account == null || account.password == null || !account.password.equals(password)) {
            throw ApiError.oauth(400, "invalid_grant", "Invalid credentials given.");
        }
        String partner = partnerId == null || partnerId.isEmpty() ? client.partner : partnerId;
        return state.issueToken(account, client, partner);
    }

    /**
     * The provider token stands for the provider's own check, which cannot be made from here: it
     * must be the token the account signed up with.
     */
    private Token socialLogin(Request request, Partner.Client client) {
        String socialId = required(request, "username").trim();
        String providerToken = required(request, "password");
        if (!RegistrationRoutes.isSocialId(socialId)) {
            throw ApiError.oauth(400, "invalid_request", "A social login needs a Facebook or Google id.");
        }
        String partnerId = request.field("partner");
        if (partnerId != null && !partnerId.isEmpty() && state.partner(partnerId) == null) {
            throw ApiError.oauth(400, "invalid_request", "Unknown partner \"" + partnerId + "\".");
        }
        Account account = state.accountBySocialId(socialId);
        if (account == null) {
            throw ApiError.oauth(400, "invalid_grant", "No account is registered for this "
                    + RegistrationRoutes.providerName(socialId) + " sign-in.");
        }
        if (!providerToken.equals(account.social_token)) {
            throw ApiError.oauth(400, "invalid_grant", "The " + RegistrationRoutes.providerName(socialId)
                    + " token is not valid for this account.");
        }
        String partner = partnerId == null || partnerId.isEmpty() ? client.partner : partnerId;
        return state.issueToken(account, client, partner);
    }

    /** The app's OAuth client: HTTP Basic, or client_id / client_secret fields; 401 otherwise. */
    Partner.Client authenticateClient(Request request) {
        String[] basic = request.basicCredentials();
        String id = basic != null ? basic[0] : request.field("client_id");
        String secret = basic != null ? basic[1] : request.field("client_secret");
        Partner.Client client = state.client(id);
        if (client == null || secret == null || !client.client_secret.equals(secret)) {
            throw ApiError.oauth(401, "invalid_client", "Client authentication failed.")
                    .header("WWW-Authenticate", "Basic realm=\"oauth\"");
        }
        return client;
    }

    private static String required(Request request, String name) {
        String value = request.field(name);
        if (value == null || value.isEmpty()) {
            throw ApiError.oauth(400, "invalid_request", "Request is missing " + name + " parameter.");
        }
        return value;
    }
}
