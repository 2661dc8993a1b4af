/*
 * Backend replacement for the tests and the start (the app's real REST server can't be had): sign-up
 * (email and Facebook / Google accounts) and the password reset page.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * <ul>
 * <li>{@code POST /v3/registration/} (RxUserAPI.registration / UserAPI.registration), multipart,
 * authenticated as the app's OAuth client (HTTP Basic; 401 invalid_client otherwise):
 * <ul>
 * <li>an email account (PartnerPresenter.register): email, name (the user name), password,
 * partner. The email must look like one and belong to no account yet, the name must not be blank,
 * at most 30 characters and not taken (any case), the password at least 6 characters, not all
 * digits and not the name or email.</li>
 * <li>a Facebook or Google account (UserSession.register): username = "fb$&lt;id&gt;" /
 * "gp$&lt;id&gt;", password = the provider's token, plus email (may be empty), name, photo_url,
 * partner. The id must not be registered yet, nor a non-empty email. Its user name is made from
 * the name. It logs in afterwards with grant_type "social" and that token (AuthRoutes).</li>
 * </ul>
 * A new account answers 201 with bean/user/User of it. A refusal answers 400 with
 * {@code {"errors": {"name": [{"message": ...}], "password": [{"message": ...}]}}} (data/user/
 * RegistrationError): "name" lists the problems of the account's names (email, user name,
 * provider id), "password" those of the password; an unknown partner is 400 {"detail": ...}.</li>
 * <li>{@code GET /accounts/password/reset/?locale=} (R.string.server_reset_url, opened in the
 * browser by LoginActivity): an HTML page with the email form, in the page's locale.</li>
 * <li>{@code POST /accounts/password/reset/} (that form: email): for a registered email account a
 * reset link token is issued (Account.password_reset_token). The page answers the same whether
 * or not the email is known, so it tells nobody which emails have accounts; an email that does
 * not look like one gets the form again with the error.</li>
 * </ul>
 */
public class RegistrationRoutes implements Router.Routes {

    static final String FACEBOOK_PREFIX = "fb$";
    static final String GOOGLE_PREFIX = "gp$";

    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final int NAME_MAX = 30;
    private static final int PASSWORD_MIN = 6;
    private static final SecureRandom RANDOM = new SecureRandom();

    private final State state;
    private final AuthRoutes auth;

    public RegistrationRoutes(State state) {
        this.state = state;
        this.auth = new AuthRoutes(state);
    }

    @Override
    public void register(Router router) {
        router.post("v3/registration/", this::registration);
        router.get("accounts/password/reset/", this::resetPage);
        router.post("accounts/password/reset/", this::resetRequest);
    }

    /** A Facebook or Google id as the app sends it. */
    static boolean isSocialId(String id) {
        return id != null && id.length() > 3 && (id.startsWith(FACEBOOK_PREFIX) || id.startsWith(GOOGLE_PREFIX));
    }

    static String providerName(String socialId) {
        return socialId != null && socialId.startsWith(FACEBOOK_PREFIX) ? "Facebook" : "Google";
    }

    // ------------------------------------------------------------------ registration

    private Reply registration(Request request) {
        Partner.Client client = auth.authenticateClient(request);
        String partnerId = trimmed(request.field("partner"));
        if (partnerId.isEmpty()) {
            partnerId = client.partner;
        } else if (state.partner(partnerId) == null) {
            throw ApiError.detail(400, "Unknown partner \"" + partnerId + "\".");
        }
        String socialId = trimmed(request.field("username"));
        Account account = isSocialId(socialId)
                ? registerSocial(request, socialId, partnerId)
                : registerEmail(request, partnerId);
        return Reply.json(201, state.userJson(account, account));
    }

    private Account registerEmail(Request request, String partnerId) {
        String email = trimmed(request.field("email"));
        String name = trimmed(request.field("name"));
        if (name.isEmpty()) {
            name = trimmed(request.field("username"));
        }
        String password = request.field("password") == null ? "" : request.field("password");

        Errors errors = new Errors();
        if (email.isEmpty()) {
            errors.name("An email address is required.");
        } else if (!EMAIL.matcher(email).matches()) {
            errors.name("Enter a valid email address.");
        } else if (emailTaken(email)) {
            errors.name("A user is already registered with this email address.");
        }
        if (name.isEmpty()) {
            errors.name("A user name is required.");
        } else if (name.length() > NAME_MAX) {
            errors.name("Ensure the user name has no more than " + NAME_MAX + " characters.");
        } else if (isSocialId(name) || nameTaken(name)) {
            errors.name("A user with that username already exists.");
        }
        if (password.length() < PASSWORD_MIN) {
            errors.password("This password is too short. It must contain at least " + PASSWORD_MIN
                    + " characters.");
        } else if (password.chars().allMatch(Character::isDigit)) {
            errors.password("This password is entirely numeric.");
        } else if (password.equalsIgnoreCase(name) || password.equalsIgnoreCase(email)) {
            errors.password("The password is too similar to the user name or email.");
        }
        errors.throwIfAny();

        Account a = new Account();
        a.email = email;
        a.user_name = name;
        a.name = name;
        a.full_name = name;
        a.password = password;
        a.partner = partnerId;
        return state.addAccount(a);
    }

    private Account registerSocial(Request request, String socialId, String partnerId) {
        String token = request.field("password") == null ? "" : request.field("password");
        String email = trimmed(request.field("email"));
        String name = trimmed(request.field("name"));
        String photo = trimmed(request.field("photo_url"));

        Errors errors = new Errors();
        if (state.accountBySocialId(socialId) != null) {
            errors.name("This " + providerName(socialId) + " account is already registered.");
        }
        if (!email.isEmpty() && !EMAIL.matcher(email).matches()) {
            errors.name("Enter a valid email address.");
        } else if (!email.isEmpty() && emailTaken(email)) {
            errors.name("A user is already registered with this email address.");
        }
        if (token.isEmpty()) {
            errors.password("The " + providerName(socialId) + " sign-in gave no token.");
        }
        errors.throwIfAny();

        Account a = new Account();
        a.social_id = socialId;
        a.social_token = token;
        a.email = email;
        a.name = name.isEmpty() ? providerName(socialId) + " user" : name;
        a.full_name = a.name;
        a.user_name = freeUserName(a.name);
        // "null" is what the app sends for a Google account without a photo.
        a.photo_url = photo.isEmpty() || "null".equals(photo) ? null : photo;
        a.partner = partnerId;
        return state.addAccount(a);
    }

    private boolean emailTaken(String email) {
        for (Account a : state.accounts()) {
            if (!a.isGuest() && a.email != null && a.email.equalsIgnoreCase(email)) {
                return true;
            }
        }
        return false;
    }

    private boolean nameTaken(String name) {
        for (Account a : state.accounts()) {
            if (a.user_name != null && a.user_name.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    /** The name as a user name (letters, digits, "_"), with a number added while it is taken. */
    private String freeUserName(String name) {
        String base = name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "_").replaceAll("^_+|_+$", "");
        if (base.isEmpty()) {
            base = "cook";
        }
        if (base.length() > NAME_MAX - 4) {
            base = base.substring(0, NAME_MAX - 4);
        }
        String candidate = base;
        for (int n = 2; nameTaken(candidate); n++) {
            candidate = base + n;
        }
        return candidate;
    }

    private static String trimmed(String s) {
        return s == null ? "" : s.trim();
    }

    /** The errors of one registration, by field, as data/user/RegistrationError reads them. */
    private static class Errors {
        private final Map<String, List<String>> byField = new LinkedHashMap<>();

        void name(String message) {
            add("name", message);
        }

        void password(String message) {
            add("password", message);
        }

        private void add(String field, String message) {
            byField.computeIfAbsent(field, k -> new ArrayList<>()).add(message);
        }

        void throwIfAny() {
            if (byField.isEmpty()) {
                return;
            }
            JsonObject errors = new JsonObject();
            for (Map.Entry<String, List<String>> e : byField.entrySet()) {
                JsonArray messages = new JsonArray();
                for (String m : e.getValue()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("message", m);
                    messages.add(o);
                }
                errors.add(e.getKey(), messages);
            }
            JsonObject body = new JsonObject();
            body.add("errors", errors);
            throw new ApiError(400, body);
        }
    }

    // ------------------------------------------------------------------ password reset

    private Reply resetPage(Request request) {
        return html(200, resetForm(locale(request), "", null));
    }

    private Reply resetRequest(Request request) {
        String locale = locale(request);
        String email = trimmed(request.field("email"));
        if (!EMAIL.matcher(email).matches()) {
            return html(400, resetForm(locale, email, "Enter a valid email address."));
        }
        for (Account a : state.accounts()) {
            if (!a.isGuest() && a.social_id == null && a.email != null && a.email.equalsIgnoreCase(email)) {
                a.password_reset_token = newResetToken();
            }
        }
        String body = "<h1>Password reset sent</h1>\n"
                + "<p>If " + escape(email) + " belongs to an account, an email with a link to choose a new "
                + "password is on its way. It may take a few minutes to arrive.</p>\n";
        return html(200, page(locale, "Password reset sent", body));
    }

    private String resetForm(String locale, String email, String error) {
        StringBuilder body = new StringBuilder();
        body.append("<h1>Password reset</h1>\n")
                .append("<p>Forgotten your password? Enter the email address of your account, and we will "
                        + "send you a link to choose a new one.</p>\n");
        if (error != null) {
            body.append("<p class=\"error\">").append(escape(error)).append("</p>\n");
        }
        body.append("<form method=\"post\" action=\"").append(escape(state.url()))
                .append("/accounts/password/reset/?locale=").append(escape(locale)).append("\">\n")
                .append("<label for=\"email\">Email</label>\n")
                .append("<input type=\"email\" name=\"email\" id=\"email\" value=\"").append(escape(email))
                .append("\" required>\n")
                .append("<button type=\"submit\">Reset my password</button>\n")
                .append("</form>\n");
        return page(locale, "Password reset", body.toString());
    }

    private String page(String locale, String title, String body) {
        String partner = state.defaultPartner().name;
        return "<!DOCTYPE html>\n<html lang=\"" + escape(locale.replace('_', '-')) + "\">\n<head>\n"
                + "<meta charset=\"utf-8\">\n"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n"
                + "<title>" + escape(title) + (partner == null ? "" : " | " + escape(partner)) + "</title>\n"
                + "</head>\n<body>\n" + body + "</body>\n</html>\n";
    }

    /** The page's locale ("en", "de_DE", ...); anything else is "en". */
    private static String locale(Request request) {
        String locale = trimmed(request.queryParam("locale"));
        return locale.matches("[A-Za-z]{2,3}([_-][A-Za-z0-9]{2,8})*") ? locale : "en";
    }

    private static Reply html(int status, String page) {
        return new Reply(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String newResetToken() {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder(32);
        for (int i = 0; i < 32; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private static String escape(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&#39;");
    }
}
