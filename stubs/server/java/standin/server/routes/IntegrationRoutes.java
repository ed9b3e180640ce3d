/*
 * Stand-in server (see StandInServer): what the integrations send. A glucose meter's sync (meter AccuChek or
 * Entra) asks for the date of the newest reading that the meter sent before (LastLogDate; none before its first
 * sync) and sends its new readings, which become the user's blood glucose logs (trackerLogs, type 17, with the
 * meter's name as "Meter"). Google Fit's last week (Steps, Weight, Sleep, Exercises lists) is kept in the table
 * "googleFit", one row an upload, with the user's id.
 */
package standin.server.routes;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.server.Request;
import standin.server.Response;
import standin.server.Router;
import standin.server.Store;

public final class IntegrationRoutes {

    private IntegrationRoutes() {
    }

    public static void register(Router router) {
        router.get("BGMeter/{meter}/Settings", (request, store) -> {
            JsonObject user = AccountRoutes.user(request, store);
            if (user == null) return Response.status(401);
            String last = null;
            for (JsonElement e : store.table("trackerLogs")) {
                JsonObject log = e.getAsJsonObject();
                String date = log.get("StartDate").getAsString();
                if (fromMeter(log, user, request) && (last == null || date.compareTo(last) > 0)) last = date;
            }
            JsonObject settings = new JsonObject();
            settings.addProperty("LastLogDate", last);
            return Response.ok(settings);
        });
        router.post("BGMeter/{meter}/Logs", (request, store) -> {
            JsonObject user = AccountRoutes.user(request, store);
            if (user == null) return Response.status(401);
            for (JsonElement reading : request.json().getAsJsonArray()) {
                JsonObject log = TrackerRoutes.addRow(store, user, 17, reading.getAsJsonObject(), "BGValue", "Event", "LogSourceLUT");
                if (log == null) return Response.status(400, "a reading without its value");
                log.addProperty("Meter", request.pathVar("meter"));
            }
            return Response.ok(true);
        });
        router.post("GoogleFit/Data", (request, store) -> {
            JsonObject user = AccountRoutes.user(request, store);
            if (user == null) return Response.status(401);
            JsonObject upload = request.json().getAsJsonObject();
            upload.add("UserID", user.get("UserID"));
            store.add("googleFit", upload);
            return Response.ok(true);
        });
    }

    private static boolean fromMeter(JsonObject log, JsonObject user, Request request) {
        return log.get("UserID").equals(user.get("UserID")) && log.has("Meter")
                && log.get("Meter").getAsString().equals(request.pathVar("meter"));
    }
}
