/*
 * Stand-in server (see StandInServer): the progress graphs, computed from the signed-in user's tracker logs (the
 * table "trackerLogs" of TrackerRoutes). Progress/Graph?trackerType=&startDate=&endDate= (yyyy-MM-dd, both
 * included) answers the tracker's graph: its logs of those days, oldest first, each a point with the log's
 * StartDate and its values by name (the log's numeric fields with a small first letter: "weight", "mood",
 * "systolic" and "diastolic", "steps", "duration"; a blood-glucose reading is "bg", a heart rate taken by hand
 * "restingHR" or "activeHR" by its Type, the other 0); a reading's Event must hold the flag of "event" when one
 * is given. The goals are those of the personal settings: GoalWeight, StepsGoal and SleepGoal (hours; the graph's
 * goal is in minutes).
 */
package standin.server.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.server.Response;
import standin.server.Router;

public final class ProgressRoutes {

    /** A log's fields that are no values of the tracker. */
    private static final List<String> NOT_VALUES = Arrays.asList("UserID", "TrackerType", "LogID", "LogSource", "LogSourceLUT", "Event", "Type", "HeartRate");

    private ProgressRoutes() {
    }

    public static void register(Router router) {
        router.get("Progress/Graph", (request, store) -> {
            JsonObject user = AccountRoutes.user(request, store);
            if (user == null) return Response.status(401);
            int trackerType;
            try {
                trackerType = Integer.parseInt(request.query("trackerType"));
            } catch (NumberFormatException e) {
                return Response.status(400, "trackerType");
            }
            String startDate = request.query("startDate");
            String endDate = request.query("endDate");
            int event = request.query("event") == null ? 0 : Integer.parseInt(request.query("event"));
            List<JsonObject> logs = new ArrayList<>();
            for (JsonElement e : store.table("trackerLogs")) {
                JsonObject log = e.getAsJsonObject();
                String day = log.get("StartDate").getAsString().substring(0, 10);
                if (log.get("UserID").getAsInt() == user.get("UserID").getAsInt()
                        && log.get("TrackerType").getAsInt() == trackerType
                        && (startDate == null || day.compareTo(startDate) >= 0)
                        && (endDate == null || day.compareTo(endDate) <= 0)
                        && (event == 0 || log.has("Event") && (log.get("Event").getAsInt() & event) != 0)) {
                    logs.add(log);
                }
            }
            logs.sort((a, b) -> a.get("StartDate").getAsString().compareTo(b.get("StartDate").getAsString()));
            JsonArray points = new JsonArray();
            for (JsonObject log : logs) {
                JsonObject value = new JsonObject();
                for (Map.Entry<String, JsonElement> field : log.entrySet()) {
                    Double number = number(field.getValue());
                    if (NOT_VALUES.contains(field.getKey()) || number == null) continue;
                    String name = trackerType == 17 ? "bg"
                            : Character.toLowerCase(field.getKey().charAt(0)) + field.getKey().substring(1);
                    value.addProperty(name, number);
                }
                if (trackerType == 31) {
                    boolean active = log.has("Type") && log.get("Type").getAsInt() == 2;
                    value.addProperty("restingHR", active ? 0 : log.get("HeartRate").getAsInt());
                    value.addProperty("activeHR", active ? log.get("HeartRate").getAsInt() : 0);
                }
                JsonObject point = new JsonObject();
                point.add("StartDate", log.get("StartDate"));
                point.add("Value", value);
                points.add(point);
            }
            JsonObject graph = new JsonObject();
            graph.addProperty("TrackerType", trackerType);
            String goal = trackerType == 3 ? "GoalWeight" : trackerType == 6 ? "StepsGoal" : trackerType == 5 ? "SleepGoal" : null;
            JsonObject settings = user.getAsJsonObject("PersonalSettings");
            float value = goal != null && settings != null && settings.has(goal) ? settings.get(goal).getAsFloat() : 0;
            graph.addProperty("Goal", trackerType == 5 ? value * 60 : value);
            graph.add("GraphData", points);
            return Response.ok(graph);
        });
    }

    /** A number, or a text that is one (a sleep log's Duration); null for anything else. */
    private static Double number(JsonElement value) {
        if (!value.isJsonPrimitive() || value.getAsJsonPrimitive().isBoolean()) return null;
        try {
            return value.getAsDouble();
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
