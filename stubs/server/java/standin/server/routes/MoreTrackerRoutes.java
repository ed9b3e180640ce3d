/*
 * Stand-in server (see StandInServer): the other trackers, kept in TrackerRoutes' table
 * "trackerLogs" (one row a log, as TrackerRoutes describes; types 1 food, 2 exercise, 4 measurements,
 * 5 sleep, 6 steps, 29 body temperature, 30 blood oxygen, 31 heart rate taken by hand): adding a log
 * keeps every value that the app sends. Steps and exercise logs typed in the app have the empty
 * source name (a device's logs name theirs); an exercise log gets its exercise's name (seed table
 * "exercises"); a sleep log gets its minutes (Duration) from its start to its end. Graphs of a period:
 * steps and minutes of sleep (in hours for the goal) add up by day (sleep by the day it ended), the
 * temperature is the day's last; goals are the user's personal settings StepsGoal and SleepGoal. Any
 * tracker's log is deleted by Trackers/{type}/Logs/{id}; their lists are TrackerRoutes' Trackers/{type}/Logs.
 */
package standin.server.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import standin.server.Response;
import standin.server.Router;
import standin.server.Store;

public final class MoreTrackerRoutes {

    private MoreTrackerRoutes() {
    }

    public static void register(Router router) {
        TrackerRoutes.on(router, "DELETE", "Trackers/{type}/Logs/{id}", (request, store, user) ->
                TrackerRoutes.delete(store, user, request.pathInt("type"), request.pathInt("id")));

        TrackerRoutes.on(router, "POST", "Steps/Logs", (request, store, user) -> {
            JsonObject log = add(store, user, 6, request.json().getAsJsonObject(), "StartDate");
            log.addProperty("SourceName", "");
            return Response.ok(TrackerRoutes.wrap("newLog", TrackerRoutes.forApp(log)));
        });
        TrackerRoutes.on(router, "GET", "Steps/Graph", (request, store, user) ->
                Response.ok(graph(byDay(store, user, 6, request.query("period"), "StartDate", "Steps", true), "Steps",
                        goal(user, "StepsGoal"))));

        TrackerRoutes.on(router, "GET", "Exercise/Logs", (request, store, user) ->
                Response.ok(TrackerRoutes.wrap("exerciseLogs", TrackerRoutes.logs(store, user, 2, null))));
        TrackerRoutes.on(router, "POST", "Exercise/Logs", (request, store, user) -> {
            JsonObject body = request.json().getAsJsonObject();
            long lut = body.has("ActivityLUT") ? body.get("ActivityLUT").getAsLong() : 0;
            JsonObject exercise = store.find("exercises", "ExerciseLUTId", lut);
            body.addProperty("ActivityLUT", lut);
            body.addProperty("Activity", exercise == null ? "Exercise" : exercise.get("Name").getAsString());
            if (!body.has("Calories")) body.addProperty("Calories", 0);
            JsonObject log = add(store, user, 2, body, "StartDate");
            log.addProperty("SourceName", "");
            return Response.ok(TrackerRoutes.wrap("newLog", TrackerRoutes.forApp(log)));
        });

        TrackerRoutes.on(router, "POST", "Food/Logs", (request, store, user) ->
                Response.ok(TrackerRoutes.wrap("newLog", TrackerRoutes.forApp(add(store, user, 1, request.json().getAsJsonObject(), "StartDate")))));
        TrackerRoutes.on(router, "POST", "Measurements/Logs", (request, store, user) ->
                added(add(store, user, 4, request.json().getAsJsonObject(), "StartDate")));
        TrackerRoutes.on(router, "POST", "HeartRate/Logs", (request, store, user) ->
                added(add(store, user, 31, request.json().getAsJsonObject(), "StartDate")));
        TrackerRoutes.on(router, "POST", "BloodOxygenation/Logs", (request, store, user) ->
                added(add(store, user, 30, request.json().getAsJsonObject(), "DateTime")));

        TrackerRoutes.on(router, "POST", "BodyTemperature/Logs", (request, store, user) ->
                added(add(store, user, 29, request.json().getAsJsonObject(), "DateTime")));
        TrackerRoutes.on(router, "GET", "BodyTemperature/Graph", (request, store, user) ->
                Response.ok(graph(byDay(store, user, 29, request.query("period"), "StartDate", "Temperature", false),
                        "Temperature", 0)));

        TrackerRoutes.on(router, "POST", "Sleep/Logs", (request, store, user) -> {
            JsonObject body = request.json().getAsJsonObject();
            Date start = TrackerRoutes.parse(body.get("StartDate").getAsString());
            Date end = TrackerRoutes.parse(body.get("EndDate").getAsString());
            if (start == null || end == null || !end.after(start)) return Response.status(400, "The sleep ends before it starts");
            body.addProperty("Duration", String.valueOf((end.getTime() - start.getTime()) / 60000));
            return Response.ok(TrackerRoutes.wrap("newLog", TrackerRoutes.forApp(add(store, user, 5, body, "StartDate"))));
        });
        TrackerRoutes.on(router, "GET", "Sleep/Graph", (request, store, user) ->
                Response.ok(graph(byDay(store, user, 5, request.query("period"), "EndDate", "Duration", true), "Duration",
                        goal(user, "SleepGoal"))));
    }

    /** Keeps the log with all its values, dated by the body's date field (now when it has none). */
    private static JsonObject add(Store store, JsonObject user, int trackerType, JsonObject body, String dateField) {
        JsonObject row = body.deepCopy();
        row.remove(dateField);
        JsonElement date = body.get(dateField);
        row.addProperty("UserID", user.get("UserID").getAsInt());
        row.addProperty("TrackerType", trackerType);
        row.addProperty("LogID", store.nextId());
        row.addProperty("StartDate", date == null || date.isJsonNull() || TrackerRoutes.parse(date.getAsString()) == null
                ? new SimpleDateFormat(TrackerRoutes.ISO, Locale.ENGLISH).format(new Date()) : date.getAsString());
        store.add(TrackerRoutes.TABLE, row);
        return row;
    }

    private static Response added(JsonObject log) {
        return TrackerRoutes.result(log != null);
    }

    private static int goal(JsonObject user, String name) {
        JsonObject settings = user.getAsJsonObject("PersonalSettings");
        return settings != null && settings.has(name) ? settings.get(name).getAsInt() : 0;
    }

    /** The value of each day of the period (by the day of dateField): the sum of the day's logs, or the last. */
    private static Map<String, Float> byDay(Store store, JsonObject user, int trackerType, String period, String dateField, String value, boolean sum) {
        Map<String, Float> days = new TreeMap<>();
        List<JsonObject> logs = TrackerRoutes.inPeriod(store, user, trackerType, period);
        for (int i = logs.size() - 1; i >= 0; i--) {
            JsonObject log = logs.get(i);
            String day = log.get(dateField).getAsString().substring(0, 10);
            float number = log.get(value).getAsFloat();
            days.put(day, sum && days.containsKey(day) ? days.get(day) + number : number);
        }
        return days;
    }

    private static JsonObject graph(Map<String, Float> days, String value, int goal) {
        JsonArray points = new JsonArray();
        for (Map.Entry<String, Float> day : days.entrySet()) {
            JsonObject point = new JsonObject();
            point.addProperty("StartDate", day.getKey() + "T00:00:00");
            if (value.equals("Temperature")) point.addProperty(value, day.getValue());
            else point.addProperty(value, Math.round(day.getValue()));
            points.add(point);
        }
        JsonObject graph = new JsonObject();
        graph.add("GraphData", points);
        graph.addProperty("Goal", goal);
        return graph;
    }
}
