/*
 * Stand-in server (see StandInServer): the signed-in user's tracker logs (weight, blood pressure, blood glucose,
 * mood) in the table "trackerLogs", one row a log: UserID, TrackerType (3 weight, 7 mood, 17 blood glucose,
 * 22 blood pressure), LogID, StartDate (yyyy-MM-dd'T'HH:mm:ss, as the app sends it), Notes and the tracker's
 * values. Lists are newest first; graphs are computed from the logs of the period (Week 7, Month 30, Quarter
 * 90 days up to today), oldest first. Weight, blood-pressure and blood-glucose logs (and food, measurement,
 * body-temperature, blood-oxygen and heart-rate logs, MoreTrackerRoutes) carry their dates as
 * "EEE, MM/dd/yy h:mm a" (the app's log classes read them so), the others and graph points as sent.
 */
package standin.server.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.server.Request;
import standin.server.Response;
import standin.server.Router;
import standin.server.Store;

public final class TrackerRoutes {

    static final String TABLE = "trackerLogs";
    static final String ISO = "yyyy-MM-dd'T'HH:mm:ss";

    private TrackerRoutes() {
    }

    interface UserRoute {
        Response handle(Request request, Store store, JsonObject user);
    }

    static void on(Router router, String method, String pattern, UserRoute route) {
        router.add(method, pattern, (request, store) -> {
            JsonObject user = AccountRoutes.user(request, store);
            return user == null ? Response.status(401) : route.handle(request, store, user);
        });
    }

    public static void register(Router router) {
        on(router, "GET", "Trackers/{type}/Logs", (request, store, user) ->
                Response.ok(wrap("logs", logs(store, user, request.pathInt("type"), null))));

        on(router, "GET", "Weight/Logs", (request, store, user) -> Response.ok(wrap("weightLogs", logs(store, user, 3, null))));
        on(router, "POST", "Weight/Logs", (request, store, user) -> add(store, user, 3, request.json().getAsJsonObject(), "Weight"));
        on(router, "DELETE", "Weight/Logs/{id}", (request, store, user) -> delete(store, user, 3, request.pathInt("id")));
        on(router, "GET", "Weight/Graph", (request, store, user) -> {
            JsonArray points = new JsonArray();
            for (Map.Entry<String, JsonObject> day : lastOfEachDay(store, user, 3, request.query("period")).entrySet()) {
                JsonObject point = new JsonObject();
                point.addProperty("StartDate", day.getKey() + "T00:00:00");
                point.add("Weight", day.getValue().get("Weight"));
                points.add(point);
            }
            JsonObject graph = new JsonObject();
            graph.add("GraphData", points);
            graph.addProperty("Goal", goalWeight(user));
            return Response.ok(graph);
        });
        on(router, "GET", "User/Goals", (request, store, user) -> {
            JsonObject goals = new JsonObject();
            goals.addProperty("GoalWeight", goalWeight(user));
            return Response.ok(wrap("userGoals", goals));
        });

        on(router, "GET", "BP/Logs", (request, store, user) -> Response.ok(logs(store, user, 22, null)));
        on(router, "POST", "BP/Logs", (request, store, user) -> add(store, user, 22, request.json().getAsJsonObject(), "Systolic", "Diastolic", "LogSource"));
        on(router, "DELETE", "BP/Logs/{id}", (request, store, user) -> delete(store, user, 22, request.pathInt("id")));
        on(router, "GET", "BP/Graph", (request, store, user) -> {
            JsonArray systolic = new JsonArray();
            JsonArray diastolic = new JsonArray();
            JsonArray dates = new JsonArray();
            int min = Integer.MAX_VALUE;
            int max = Integer.MIN_VALUE;
            List<JsonObject> logs = inPeriod(store, user, 22, request.query("period"));
            for (int i = logs.size() - 1; i >= 0; i--) {
                JsonObject log = logs.get(i);
                systolic.add(log.get("Systolic"));
                diastolic.add(log.get("Diastolic"));
                dates.add(parse(log.get("StartDate").getAsString()).getTime());
                min = Math.min(min, log.get("Diastolic").getAsInt());
                max = Math.max(max, log.get("Systolic").getAsInt());
            }
            JsonObject graph = new JsonObject();
            graph.add("systolicValues", systolic);
            graph.add("diastolicValues", diastolic);
            graph.add("dates", dates);
            graph.addProperty("minValue", logs.isEmpty() ? 0 : min);
            graph.addProperty("maxValue", logs.isEmpty() ? 0 : max);
            return Response.ok(graph);
        });

        on(router, "GET", "BG/Logs", (request, store, user) -> Response.ok(logs(store, user, 17, request.query("date"))));
        on(router, "POST", "BG/Logs", (request, store, user) -> {
            for (JsonElement log : request.json().getAsJsonArray()) {
                add(store, user, 17, log.getAsJsonObject(), "BGValue", "Event", "LogSourceLUT");
            }
            return result(true);
        });
        on(router, "GET", "iHealth/Status", (request, store, user) -> {
            JsonObject status = new JsonObject();
            status.addProperty("IsConnected", user.has("HumanApiClientID"));
            return Response.ok(status);
        });
        on(router, "POST", "HumanAPI", (request, store, user) -> {
            user.add("HumanApiClientID", request.json().getAsJsonObject().get("clientId"));
            return result(true);
        });

        on(router, "GET", "Mood/Logs", (request, store, user) -> Response.ok(wrap("moodLogs", logs(store, user, 7, null))));
        on(router, "POST", "Mood/Logs", (request, store, user) -> {
            JsonObject log = addRow(store, user, 7, request.json().getAsJsonObject(), "Mood");
            return Response.ok(wrap("newLog", log == null ? null : forApp(log)));
        });
        on(router, "DELETE", "Mood/Logs/{id}", (request, store, user) -> delete(store, user, 7, request.pathInt("id")));
    }

    static JsonObject wrap(String name, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(name, value);
        return object;
    }

    static Response result(boolean result) {
        JsonObject object = new JsonObject();
        object.addProperty("Result", result);
        return Response.ok(object);
    }

    private static float goalWeight(JsonObject user) {
        JsonObject settings = user.getAsJsonObject("PersonalSettings");
        return settings != null && settings.has("GoalWeight") ? settings.get("GoalWeight").getAsFloat() : 0;
    }

    /** Adds a log with the values (all of them numbers); a log without them is refused. */
    private static Response add(Store store, JsonObject user, int trackerType, JsonObject body, String... values) {
        return result(addRow(store, user, trackerType, body, values) != null);
    }

    static JsonObject addRow(Store store, JsonObject user, int trackerType, JsonObject body, String... values) {
        JsonObject row = new JsonObject();
        for (String value : values) {
            JsonElement number = body.get(value);
            if (number == null || !number.isJsonPrimitive() || !number.getAsJsonPrimitive().isNumber()) return null;
            row.add(value, number);
        }
        int id = store.nextId();
        row.addProperty("UserID", user.get("UserID").getAsInt());
        row.addProperty("TrackerType", trackerType);
        row.addProperty("LogID", id);
        JsonElement date = body.get("StartDate");
        row.addProperty("StartDate", date == null || date.isJsonNull() || parse(date.getAsString()) == null
                ? new SimpleDateFormat(ISO, Locale.ENGLISH).format(new Date()) : date.getAsString());
        if (body.has("Notes") && !body.get("Notes").isJsonNull()) row.add("Notes", body.get("Notes"));
        store.add(TABLE, row);
        return row;
    }

    static Response delete(Store store, JsonObject user, int trackerType, int logId) {
        for (JsonObject log : logs(store, user, trackerType)) {
            if (log.get("LogID").getAsInt() == logId) {
                return result(store.table(TABLE).remove(log));
            }
        }
        return result(false);
    }

    /** The user's logs of the tracker, newest first. */
    private static List<JsonObject> logs(Store store, JsonObject user, int trackerType) {
        List<JsonObject> logs = new ArrayList<>();
        for (JsonElement e : store.table(TABLE)) {
            JsonObject log = e.getAsJsonObject();
            if (log.get("UserID").getAsInt() == user.get("UserID").getAsInt() && log.get("TrackerType").getAsInt() == trackerType) {
                logs.add(log);
            }
        }
        // the later log of the same moment first
        logs.sort((a, b) -> {
            int byDate = b.get("StartDate").getAsString().compareTo(a.get("StartDate").getAsString());
            return byDate != 0 ? byDate : Integer.compare(b.get("LogID").getAsInt(), a.get("LogID").getAsInt());
        });
        return logs;
    }

    /** The logs as the app reads them, newest first; up to the day (yyyy-MM-dd) when one is given. */
    static JsonArray logs(Store store, JsonObject user, int trackerType, String upToDay) {
        JsonArray array = new JsonArray();
        for (JsonObject log : logs(store, user, trackerType)) {
            if (upToDay == null || log.get("StartDate").getAsString().substring(0, 10).compareTo(upToDay) <= 0) {
                array.add(forApp(log));
            }
        }
        return array;
    }

    static JsonObject forApp(JsonObject log) {
        JsonObject copy = log.deepCopy();
        copy.remove("UserID");
        int type = log.get("TrackerType").getAsInt();
        if (type == 22) copy.add("LogBPID", log.get("LogID"));
        if (type == 17) copy.add("LogBGID", log.get("LogID"));
        if (java.util.Arrays.asList(1, 3, 4, 17, 22, 29, 30, 31).contains(type)) {
            copy.addProperty("StartDate", new SimpleDateFormat("EEE, MM/dd/yy h:mm a", Locale.ENGLISH)
                    .format(parse(log.get("StartDate").getAsString())));
        }
        return copy;
    }

    /** The logs of the period's days up to today, newest first. */
    static List<JsonObject> inPeriod(Store store, JsonObject user, int trackerType, String period) {
        int days = "Quarter".equals(period) ? 90 : "Month".equals(period) ? 30 : 7;
        Calendar first = Calendar.getInstance();
        first.add(Calendar.DAY_OF_YEAR, 1 - days);
        String firstDay = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(first.getTime());
        List<JsonObject> logs = new ArrayList<>();
        for (JsonObject log : logs(store, user, trackerType)) {
            if (log.get("StartDate").getAsString().substring(0, 10).compareTo(firstDay) >= 0) logs.add(log);
        }
        return logs;
    }

    /** The newest log of each day of the period, by day (yyyy-MM-dd), oldest day first. */
    private static Map<String, JsonObject> lastOfEachDay(Store store, JsonObject user, int trackerType, String period) {
        Map<String, JsonObject> days = new LinkedHashMap<>();
        List<JsonObject> logs = inPeriod(store, user, trackerType, period);
        for (int i = logs.size() - 1; i >= 0; i--) {
            days.put(logs.get(i).get("StartDate").getAsString().substring(0, 10), logs.get(i));
        }
        return days;
    }

    static Date parse(String date) {
        try {
            return new SimpleDateFormat(ISO, Locale.ENGLISH).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }
}
