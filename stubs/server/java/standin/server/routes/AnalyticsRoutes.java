/* Stand-in server (see StandInServer): the analytics routes. */
package standin.server.routes;

import com.google.gson.JsonObject;

import standin.server.Response;
import standin.server.Router;

public final class AnalyticsRoutes {

    private AnalyticsRoutes() {
    }

    /**
     * Analytics/Session: one finished app session of the signed-in user (date, program, duration, device,
     * versions and its events), kept in the table "appSessions" with the user's id; answers true.
     */
    public static void register(Router router) {
        router.post("Analytics/Session", (request, store) -> {
            JsonObject user = AccountRoutes.user(request, store);
            if (user == null) return Response.status(401);
            JsonObject session = request.json().getAsJsonObject();
            session.add("UserID", user.get("UserID"));
            store.add("appSessions", session);
            return Response.ok(true);
        });
    }
}
