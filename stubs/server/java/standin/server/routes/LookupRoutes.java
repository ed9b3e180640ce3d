/*
 * Stand-in server (see StandInServer): the server's look-up lists by name (seed table "lookups": {"Name", "List"}),
 * e.g. Lookup/Frequency gives {"List": [{"Code": 1, "Value": "Once"}, ...]}.
 */
package standin.server.routes;

import com.google.gson.JsonObject;

import standin.server.Response;
import standin.server.Router;

public final class LookupRoutes {

    private LookupRoutes() {
    }

    public static void register(Router router) {
        router.get("Lookup/{name}", (request, store) -> {
            JsonObject lookup = store.find("lookups", "Name", request.pathVar("name"));
            if (lookup == null) return Response.status(404);
            JsonObject answer = new JsonObject();
            answer.add("List", lookup.get("List"));
            return Response.ok(answer);
        });
    }
}
