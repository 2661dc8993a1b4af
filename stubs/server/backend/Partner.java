/*
 * Backend replacement for the tests and the start (the app's real REST server can't be had): a
 * partner (the app brand, e.g. "budgetbytes") with its registered OAuth clients.
 */
package backend;

import java.util.ArrayList;
import java.util.List;

/**
 * Read from the seed's "partners". The app sends the partner id (res string partnerid) with its
 * logins and many reads, and authenticates as one of the clients (res strings
 * authorization_id / authorization_secret).
 */
public class Partner {

    public String id;
    public String name;
    public List<Client> clients = new ArrayList<>();

    public static class Client {
        public String client_id;
        public String client_secret;
        public String name;
        /** Set on load: the partner the client belongs to. */
        public transient String partner;
    }
}
