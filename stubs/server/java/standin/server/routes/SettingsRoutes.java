/*
 * Stand-in server (see StandInServer): the signed-in user's profile (member id and coverage end date from the
 * user's row), notification preferences (all on until saved), the e-mail check of the personal settings, and
 * how saved personal settings are stored: the date of diagnosis that the app sends as MM/dd/yyyy is kept as
 * yyyy-MM-ddT00:00:00, as the real API's dates are, and the names and e-mail go to the user's row.
 */
package standin.server.routes;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.server.Response;
import standin.server.Router;

public final class SettingsRoutes {

    private static final String[] NOTIFICATIONS = {"Medications", "Appointments", "Tasks", "Messages", "GroupChatMessages"};

    private SettingsRoutes() {
    }

    public static void register(Router router) {
        router.get("User/Profile", (request, store) -> {
            JsonObject user = AccountRoutes.user(request, store);
            if (user == null) return Response.status(401);
            JsonObject profile = new JsonObject();
            profile.add("ExternalUserID", user.get("ExternalUserID"));
            profile.add("CoverageEndDate", user.get("CoverageEndDate"));
            return Response.ok(profile);
        });
        router.post("User/CheckEmailExists", (request, store) -> {
            JsonObject user = AccountRoutes.user(request, store);
            if (user == null) return Response.status(401);
            String email = request.json().getAsJsonObject().get("Email").getAsString();
            boolean exists = false;
            for (JsonElement e : store.table("users")) {
                JsonElement other = e.getAsJsonObject().get("Email");
                exists |= e != user && other != null && other.getAsString().equalsIgnoreCase(email);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("Result", exists);
            return Response.ok(answer);
        });
        router.get("Notification/Settings", (request, store) -> {
            JsonObject user = AccountRoutes.user(request, store);
            if (user == null) return Response.status(401);
            JsonObject settings = user.has("NotificationSettings") ? user.getAsJsonObject("NotificationSettings") : new JsonObject();
            for (String name : NOTIFICATIONS) {
                if (!settings.has(name)) settings.addProperty(name, true);
            }
            return Response.ok(settings);
        });
        router.post("Notification/Settings", (request, store) -> {
            JsonObject user = AccountRoutes.user(request, store);
            if (user == null) return Response.status(401);
            user.add("NotificationSettings", request.json());
            JsonObject answer = new JsonObject();
            answer.addProperty("Result", true);
            return Response.ok(answer);
        });
    }

    /** The personal settings as stored for the user (see above). */
    static JsonElement storedPersonalSettings(JsonObject user, JsonElement body) {
        JsonObject settings = body.getAsJsonObject();
        JsonElement date = settings.get("DateOfDiagnosis");
        if (date != null && date.isJsonPrimitive() && date.getAsString().matches("\\d\\d/\\d\\d/\\d{4}")) {
            String[] mdy = date.getAsString().split("/");
            settings.addProperty("DateOfDiagnosis", mdy[2] + "-" + mdy[0] + "-" + mdy[1] + "T00:00:00");
        } else if (date != null && date.isJsonPrimitive() && date.getAsString().isEmpty()) {
            settings.remove("DateOfDiagnosis"); // none given (an empty field): no date
        }
        for (String field : new String[]{"FirstName", "LastName", "Email"}) {
            JsonElement value = settings.get(field);
            if (value != null && value.isJsonPrimitive() && !value.getAsString().isEmpty()) user.add(field, value);
        }
        return settings;
    }
}
