/*
 * Backend replacement for the tests and the start (the app's real REST server can't be had): the
 * small router that maps a method and a path pattern with {params} to a handler.
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Routes such as {@code GET v3/user/cookbooks/{cookbook_id}/} or
 * {@code DELETE v3/recipes/{id}/photos/{photo_id}-{photo_type}/}. A pattern is matched segment by
 * segment against the request path with leading and trailing slashes ignored, so the app's
 * {@code v3/user/} and {@code /v3/user/} (and {@code /v3/search/query}, sent without a trailing
 * slash) all reach their route.
 */
public class Router {

    /** A request handler; it throws {@link ApiError} for an error reply. */
    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    /** One area's routes (AuthRoutes, UserRoutes, ...) registering themselves. */
    public interface Routes {
        void register(Router router);
    }

    private static class Route {
        final String method;
        final String pattern;
        final List<Pattern> segments = new ArrayList<>();
        final List<List<String>> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
            for (String segment : Request.splitPath(pattern)) {
                List<String> segmentNames = new ArrayList<>();
                StringBuilder regex = new StringBuilder();
                Matcher m = Pattern.compile("\\{([A-Za-z0-9_]+)\\}").matcher(segment);
                int last = 0;
                while (m.find()) {
                    regex.append(Pattern.quote(segment.substring(last, m.start())));
                    regex.append("(.+?)");
                    segmentNames.add(m.group(1));
                    last = m.end();
                }
                regex.append(Pattern.quote(segment.substring(last)));
                segments.add(Pattern.compile(regex.toString()));
                names.add(segmentNames);
            }
        }

        boolean matches(Request request, boolean bind) {
            if (request.segments.size() != segments.size()) {
                return false;
            }
            List<String[]> bound = new ArrayList<>();
            for (int i = 0; i < segments.size(); i++) {
                Matcher m = segments.get(i).matcher(request.segments.get(i));
                if (!m.matches()) {
                    return false;
                }
                for (int g = 0; g < names.get(i).size(); g++) {
                    bound.add(new String[]{names.get(i).get(g), m.group(g + 1)});
                }
            }
            if (bind) {
                for (String[] b : bound) {
                    request.params.put(b[0], b[1]);
                }
            }
            return true;
        }
    }

    private final List<Route> routes = new ArrayList<>();

    public Router add(String method, String pattern, Handler handler) {
        routes.add(new Route(method.toUpperCase(java.util.Locale.ROOT), pattern, handler));
        return this;
    }

    public Router get(String pattern, Handler handler) {
        return add("GET", pattern, handler);
    }

    public Router post(String pattern, Handler handler) {
        return add("POST", pattern, handler);
    }

    public Router put(String pattern, Handler handler) {
        return add("PUT", pattern, handler);
    }

    public Router delete(String pattern, Handler handler) {
        return add("DELETE", pattern, handler);
    }

    public Router register(Routes area) {
        area.register(this);
        return this;
    }

    /** Finds the route and runs it: 404 for an unknown path, 405 for a known path in another method. */
    public Reply dispatch(Request request) throws Exception {
        boolean pathKnown = false;
        for (Route route : routes) {
            if (route.matches(request, false)) {
                if (route.method.equals(request.method)) {
                    route.matches(request, true);
                    return route.handler.handle(request);
                }
                pathKnown = true;
            }
        }
        if (pathKnown) {
            throw ApiError.detail(405, "Method \"" + request.method + "\" not allowed.");
        }
        throw ApiError.notFound();
    }

    /** "METHOD pattern" of every route, in registration order. */
    public List<String> describe() {
        List<String> out = new ArrayList<>();
        for (Route r : routes) {
            out.add(r.method + " " + r.pattern);
        }
        return out;
    }
}
