/*
 * Stand-in server (see StandInServer): appointments. The signed-in user's appointments of a day (a single
 * appointment on its date, a daily one on each day of its run, a weekly one on its start's weekday), each with
 * that day as its StartDate and whether it was reported attended on that day; one appointment with its whole
 * run; attending reports; and the Acuity coaches of the user's group, whose scheduling pages book new ones.
 */
package standin.server.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import standin.server.Request;
import standin.server.Response;
import standin.server.Router;
import standin.server.Store;

public final class AppointmentRoutes {

    private static final int ONCE = 1;
    private static final int DAILY = 2;
    private static final int WEEKLY = 3;

    private AppointmentRoutes() {
    }

    public static void register(Router router) {
        router.get("Appointment/Daily", AppointmentRoutes::daily);
        router.get("Appointment/AcuityCoaches", (request, store) -> {
            JsonObject user = AccountRoutes.user(request, store);
            if (user == null) return Response.status(401);
            JsonArray coaches = new JsonArray();
            for (JsonElement coach : store.table("acuityCoaches")) {
                if (coach.getAsJsonObject().get("GroupID").equals(user.get("GroupID"))) coaches.add(coach);
            }
            return Response.ok(coaches);
        });
        router.get("Appointment/{id}", (request, store) -> {
            JsonObject user = AccountRoutes.user(request, store);
            if (user == null) return Response.status(401);
            JsonObject appointment = appointment(store, user, request.pathVar("id"));
            if (appointment == null) return Response.status(404);
            JsonObject answer = appointment.deepCopy();
            answer.add("AppointmentsStartDate", appointment.get("StartDate"));
            answer.addProperty("ReportedYN", false);
            return Response.ok(answer);
        });
        router.post("Appointment/Report", (request, store) -> {
            JsonObject user = AccountRoutes.user(request, store);
            if (user == null) return Response.status(401);
            JsonObject report = request.json().getAsJsonObject();
            JsonObject appointment = appointment(store, user, report.get("AppointmentID").getAsString());
            LocalDate day = date(report.get("ScheduleDate").getAsString());
            JsonObject result = new JsonObject();
            result.addProperty("Result", appointment != null && day != null && occursOn(appointment, day));
            if (result.get("Result").getAsBoolean() && reportOf(store, appointment, day) == null) {
                report.add("UserID", user.get("UserID"));
                store.add("appointmentReports", report);
            }
            return Response.ok(result);
        });
    }

    private static Response daily(Request request, Store store) {
        JsonObject user = AccountRoutes.user(request, store);
        if (user == null) return Response.status(401);
        LocalDate day = date(request.query("date"));
        if (day == null) return Response.status(400, "date: yyyy-MM-dd");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : store.table("appointments")) {
            JsonObject appointment = e.getAsJsonObject();
            if (!appointment.get("UserID").equals(user.get("UserID")) || !occursOn(appointment, day)) continue;
            JsonObject occurrence = appointment.deepCopy();
            occurrence.add("AppointmentsStartDate", appointment.get("StartDate"));
            occurrence.addProperty("StartDate", day + "T00:00:00");
            JsonObject report = reportOf(store, appointment, day);
            occurrence.addProperty("ReportedYN", report != null);
            if (report != null) occurrence.add("ReportedDateTime", report.get("ReportedDateTime"));
            found.add(occurrence);
        }
        found.sort(Comparator.comparing(o -> o.get("AppointmentTime").getAsString()));
        JsonArray answer = new JsonArray();
        found.forEach(answer::add);
        return Response.ok(answer);
    }

    private static JsonObject appointment(Store store, JsonObject user, String id) {
        JsonObject appointment = store.find("appointments", "AppointmentID", id);
        return appointment != null && appointment.get("UserID").equals(user.get("UserID")) ? appointment : null;
    }

    static boolean occursOn(JsonObject appointment, LocalDate day) {
        LocalDate start = date(appointment.get("StartDate").getAsString());
        JsonElement endDate = appointment.get("EndDate");
        LocalDate end = endDate == null || endDate.isJsonNull() ? start : date(endDate.getAsString());
        if (day.isBefore(start) || day.isAfter(end)) return false;
        switch (appointment.get("AppointmentFrequencyLUT").getAsInt()) {
            case ONCE: return day.equals(start);
            case DAILY: return true;
            case WEEKLY: return day.getDayOfWeek() == start.getDayOfWeek();
            default: return false;
        }
    }

    private static JsonObject reportOf(Store store, JsonObject appointment, LocalDate day) {
        for (JsonElement e : store.table("appointmentReports")) {
            JsonObject report = e.getAsJsonObject();
            if (report.get("AppointmentID").getAsInt() == appointment.get("AppointmentID").getAsInt()
                    && day.equals(date(report.get("ScheduleDate").getAsString()))) return report;
        }
        return null;
    }

    /** The day of "yyyy-MM-dd" or of a full date "yyyy-MM-ddTHH:mm:ss"; null when it is neither. */
    private static LocalDate date(String text) {
        try {
            return text == null || text.length() < 10 ? null : LocalDate.parse(text.substring(0, 10));
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
