/*
 * Stand-in server (see StandInServer): analytics. The length of a finished app session with its events, posted
 * by the session upload job and at logout; kept in the "analyticsSessions" table with the signed-in user's id.
 */
package standin.server.routes;

import com.google.gson.JsonObject;

import standin.server.Response;
import standin.server.Router;

public final class AnalyticsRoutes {

    private AnalyticsRoutes() {
    }

    public static void register(Router router) {
        router.post("Analytics/Session", (request, store) -> {
            JsonObject user = AccountRoutes.user(request, store);
            if (user == null) return Response.status(401);
            JsonObject session = request.json().getAsJsonObject();
            session.add("UserID", user.get("UserID"));
            store.add("analyticsSessions", session);
            return Response.ok(true);
        });
    }
}
