/* Stand-in server (see StandInServer): one HTTP request as a route sees it. */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Request {

    public final String method;
    /** The decoded path, e.g. /API/Tenant/5/Settings. */
    public final String path;
    public final Map<String, String> query;
    public final String body;
    private final Map<String, List<String>> headers;
    final Map<String, String> pathVars = new HashMap<>();

    Request(String method, String rawPath, String rawQuery, Map<String, List<String>> headers, String body) {
        this.method = method;
        this.path = URLDecoder.decode(rawPath.replace("+", "%2B"), StandardCharsets.UTF_8);
        this.query = parse(rawQuery);
        this.headers = headers;
        this.body = body;
    }

    /** A path variable of the route's pattern, e.g. {id}. */
    public String pathVar(String name) {
        return pathVars.get(name);
    }

    public int pathInt(String name) {
        return Integer.parseInt(pathVar(name));
    }

    public String query(String name) {
        return query.get(name);
    }

    /** A request header (case-insensitive name), or null. */
    public String header(String name) {
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) return e.getValue().get(0);
        }
        return null;
    }

    /** The body as JSON (JsonNull when empty). */
    public JsonElement json() {
        return body.isEmpty() ? com.google.gson.JsonNull.INSTANCE : JsonParser.parseString(body);
    }

    /** The fields of a form-encoded body (application/x-www-form-urlencoded). */
    public Map<String, String> form() {
        return parse(body);
    }

    private static Map<String, String> parse(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) map.put(decode(pair), "");
            else map.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
        return map;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
