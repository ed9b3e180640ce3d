/* Stand-in server (see StandInServer): the route table. */
package standin.server;

import java.util.ArrayList;
import java.util.List;

/**
 * Patterns are paths below /API/ ("Tenant/{id}/Settings"), or from the root when they start with "/";
 * {name} matches one segment; literal segments match without regard to case, as the real API does.
 */
public final class Router {

    public interface Handler {
        Response handle(Request request, Store store);
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.segments = split(pattern.startsWith("/") ? pattern : "/API/" + pattern);
            this.handler = handler;
        }
    }

    private final List<Route> routes = new ArrayList<>();

    public void get(String pattern, Handler handler) {
        add("GET", pattern, handler);
    }

    public void post(String pattern, Handler handler) {
        add("POST", pattern, handler);
    }

    public void put(String pattern, Handler handler) {
        add("PUT", pattern, handler);
    }

    public void delete(String pattern, Handler handler) {
        add("DELETE", pattern, handler);
    }

    public void add(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    Response dispatch(Request request, Store store) {
        String[] path = split(request.path);
        boolean pathKnown = false;
        for (Route route : routes) {
            if (!matches(route, path, request)) continue;
            if (route.method.equalsIgnoreCase(request.method)) return route.handler.handle(request, store);
            pathKnown = true;
        }
        request.pathVars.clear();
        return Response.status(pathKnown ? 405 : 404, "no route for " + request.method + " " + request.path);
    }

    private static boolean matches(Route route, String[] path, Request request) {
        if (route.segments.length != path.length) return false;
        request.pathVars.clear();
        for (int i = 0; i < path.length; i++) {
            String s = route.segments[i];
            if (s.startsWith("{") && s.endsWith("}")) request.pathVars.put(s.substring(1, s.length() - 1), path[i]);
            else if (!s.equalsIgnoreCase(path[i])) return false;
        }
        return true;
    }

    private static String[] split(String path) {
        String p = path.replaceAll("^/+|/+$", "");
        return p.isEmpty() ? new String[0] : p.split("/+");
    }
}
