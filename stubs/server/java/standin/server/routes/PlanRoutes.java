/*
 * Stand-in server (see StandInServer): the home action list. The signed-in user's plan of a day (table "plans":
 * a plan's phases in order, each lasting its Duration in days from the user's PlanStartDate, else the plan's
 * StartDate, else the day of the user's first request), with the phase's tasks and their state that day: a
 * tracker task counts the user's tracker logs of its type that day, any other task its reports ("taskReports",
 * a daily task those of that day); done once the count reaches DailyOccurrences (at least one). The new-phase
 * popup is asked for when the user's phase differs from the one last answered; a congratulation when the newest
 * weight log is below the start weight (once a log). The user's next appointment, a video task's stream
 * ("taskVideos"), photos uploaded for photo tasks and as the avatar (kept in "attachments" as Base64), and the
 * avatar tool's page for the user (the tenant's AvatarToolUrl).
 * The plan's answer carries the program's status (UserProgramStatus): running, not started yet or none.
 */
package standin.server.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Locale;

import standin.server.Request;
import standin.server.Response;
import standin.server.Router;
import standin.server.Store;

public final class PlanRoutes {

    /** The tracker task types whose progress is the user's tracker logs of that type. */
    private static final int[] TRACKERS = {1, 2, 3, 4, 5, 6, 7, 17, 22, 29, 30, 31};
    private static final int DAILY = 2;

    private PlanRoutes() {
    }

    private interface UserRoute {
        Response handle(Request request, Store store, JsonObject user);
    }

    private static void on(Router router, String method, String pattern, UserRoute route) {
        router.add(method, pattern, (request, store) -> {
            JsonObject user = AccountRoutes.user(request, store);
            return user == null ? Response.status(401) : route.handle(request, store, user);
        });
    }

    public static void register(Router router) {
        on(router, "GET", "PatientPlan", PlanRoutes::plan);
        on(router, "GET", "UpcomingAppointment", (request, store, user) -> {
            LocalDateTime now = LocalDateTime.now();
            for (LocalDate day = now.toLocalDate(); day.isBefore(now.toLocalDate().plusDays(90)); day = day.plusDays(1)) {
                JsonObject next = null;
                for (JsonElement e : store.table("appointments")) {
                    JsonObject a = e.getAsJsonObject();
                    if (!a.get("UserID").equals(user.get("UserID")) || !AppointmentRoutes.occursOn(a, day)
                            || day.atTime(LocalTime.parse(a.get("AppointmentTime").getAsString())).isBefore(now)) continue;
                    if (next == null || a.get("AppointmentTime").getAsString().compareTo(next.get("AppointmentTime").getAsString()) < 0) next = a;
                }
                if (next != null) {
                    JsonObject answer = new JsonObject();
                    answer.add("AppointmentID", next.get("AppointmentID"));
                    answer.addProperty("StartDate", day + "T00:00:00");
                    answer.add("AppointmentTime", next.get("AppointmentTime"));
                    return Response.ok(answer);
                }
            }
            return Response.status(204);
        });
        on(router, "GET", "Task/Video", (request, store, user) -> {
            JsonObject video = store.find("taskVideos", "Link", request.query("link"));
            return video == null ? Response.status(204) : Response.ok(new JsonPrimitive(video.get("VideoUrl").getAsString()));
        });
        on(router, "POST", "Task/PhotoUpload", (request, store, user) -> {
            JsonObject attachment = upload(request, store, user);
            if (attachment == null) return Response.status(400, "Data: a Base64 picture");
            JsonObject answer = new JsonObject();
            answer.add("AttachementID", attachment.get("AttachmentID"));
            return Response.ok(answer);
        });
        on(router, "POST", "Task/Photo", (request, store, user) -> {
            JsonObject body = request.json().getAsJsonObject();
            JsonObject attachment = store.find("attachments", "AttachmentID", body.get("AttachmentID").getAsInt());
            boolean own = attachment != null && user.get("UserID").equals(attachment.get("UserID"));
            if (own) store.add("taskPhotos", body.deepCopy()).add("UserID", user.get("UserID"));
            return result(own);
        });
        on(router, "POST", "User/Avatar", (request, store, user) -> {
            JsonObject attachment = upload(request, store, user);
            if (attachment != null) {
                user.addProperty("UserAvatarUrl", "http://" + request.header("Host") + "/API/Attachment/" + attachment.get("AttachmentID").getAsInt());
            }
            return result(attachment != null);
        });
        on(router, "GET", "User/AvatarToolUrl", (request, store, user) -> {
            JsonObject tenant = store.find("tenants", "TenantID", user.get("TenantID").getAsInt());
            JsonElement tool = tenant == null ? null : tenant.get("AvatarToolUrl");
            return tool == null ? Response.status(204) : Response.ok(new JsonPrimitive(tool.getAsString() + "?userId=" + user.get("UserID").getAsInt()));
        });
    }

    private static Response plan(Request request, Store store, JsonObject user) {
        String date = request.query("date");
        LocalDate day = date == null ? LocalDate.now() : LocalDate.parse(date);
        JsonObject plan = store.find("plans", "PlanID", user.get("GroupPlanID").getAsInt());
        JsonObject tenant = store.find("tenants", "TenantID", user.get("TenantID").getAsInt());
        JsonObject answer = new JsonObject();
        answer.add("GroupID", user.get("GroupID"));
        answer.add("CommunityID", user.get("CommunityID"));
        if (tenant != null && tenant.has("AppAboutInfo")) answer.add("AppAboutInfo", tenant.get("AppAboutInfo"));
        if (tenant != null && tenant.has("Fitbit")) answer.add("Fitbit", tenant.get("Fitbit"));
        JsonArray phases = plan == null ? new JsonArray() : plan.getAsJsonArray("Phases");
        answer.addProperty("TotalNumberOfPhases", phases.size());
        answer.addProperty("PlanStartDateString", "");
        answer.addProperty("UserProgramStatus", 0); // the program's status: 0 none, 1 not started yet, 2 running
        if (phases.isEmpty()) return Response.ok(answer);

        if (!user.has("PlanStartDate") && !plan.has("StartDate")) user.addProperty("PlanStartDate", LocalDate.now().toString());
        LocalDate start = LocalDate.parse((user.has("PlanStartDate") ? user.get("PlanStartDate") : plan.get("StartDate")).getAsString());
        answer.addProperty("PlanStartDateString", start.format(DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.ENGLISH)));
        answer.add("FirstLoginTask", plan.get("FirstLoginTask"));
        answer.add("PlanID", plan.get("PlanID"));
        answer.addProperty("UserProgramStatus", day.isBefore(start) ? 1 : 2);
        if (day.isBefore(start)) return Response.ok(answer);

        // the phase of the day: each lasts its Duration; after the last one, the last one stays
        JsonObject phase = null;
        LocalDate phaseEnd = start;
        int order = 0;
        while (order < phases.size()) {
            phase = phases.get(order++).getAsJsonObject();
            phaseEnd = phaseEnd.plusDays(phase.get("Duration").getAsInt());
            if (day.isBefore(phaseEnd)) break;
        }
        int userId = user.get("UserID").getAsInt();
        answer.add("PhaseID", phase.get("PhaseID"));
        answer.add("OriginalPhaseID", phase.get("PhaseID"));
        for (String field : new String[]{"PhaseName", "PhaseMotto", "Duration"}) answer.add(field, phase.get(field));
        answer.addProperty("PhaseOrder", order);
        answer.addProperty("CurrentPhase", true);
        JsonElement seen = user.get("SeenPhaseID");
        answer.addProperty("ShowNewPhasePopup", seen != null && !seen.equals(phase.get("PhaseID")));
        user.add("SeenPhaseID", phase.get("PhaseID"));

        JsonArray tasks = new JsonArray();
        for (JsonElement e : phase.getAsJsonArray("Tasks")) {
            JsonObject task = e.getAsJsonObject().deepCopy();
            if (task.has("ExternalLinkUrl") && !task.get("ExternalLinkUrl").getAsString().startsWith("http")) {
                task.addProperty("ExternalLinkUrl", "http://" + request.header("Host") + "/API/" + task.get("ExternalLinkUrl").getAsString());
            }
            int count = count(store, userId, task, day);
            task.addProperty("UserID", userId);
            task.add("PlanID", plan.get("PlanID"));
            task.add("PhaseID", phase.get("PhaseID"));
            task.addProperty("ReportedCount", count);
            task.addProperty("Reported", count >= Math.max(1, task.has("DailyOccurrences") ? task.get("DailyOccurrences").getAsInt() : 0));
            tasks.add(task);
        }
        answer.add("PhaseTasks", tasks);
        answer.add("Congratulation", congratulation(store, user, tenant));
        return Response.ok(answer);
    }

    /** The tracker logs of the task's type that day, or the task's reports (that day for a daily task). */
    private static int count(Store store, int userId, JsonObject task, LocalDate day) {
        int type = task.get("PlanPhaseTaskLUT").getAsInt();
        boolean tracker = false;
        for (int t : TRACKERS) tracker |= t == type;
        boolean daily = task.has("PhaseLogTypeLUT") && task.get("PhaseLogTypeLUT").getAsInt() == DAILY;
        int count = 0;
        for (JsonElement e : store.table(tracker ? "trackerLogs" : "taskReports")) {
            JsonObject row = e.getAsJsonObject();
            if (row.get("UserID").getAsInt() != userId) continue;
            if (tracker ? row.get("TrackerType").getAsInt() == type && row.get("StartDate").getAsString().startsWith(day.toString())
                    : row.get("PhaseTasksID").getAsInt() == task.get("PhaseTasksID").getAsInt()
                    && (!daily || row.get("CompletionDate").getAsString().startsWith(day.toString()))) count++;
        }
        return count;
    }

    /** Weight lost: the newest weight log below the start weight, once for each log. */
    private static JsonElement congratulation(Store store, JsonObject user, JsonObject tenant) {
        JsonObject newest = null;
        for (JsonElement e : store.table("trackerLogs")) {
            JsonObject log = e.getAsJsonObject();
            if (log.get("UserID").equals(user.get("UserID")) && log.get("TrackerType").getAsInt() == 3
                    && (newest == null || log.get("StartDate").getAsString().compareTo(newest.get("StartDate").getAsString()) >= 0)) newest = log;
        }
        JsonObject settings = user.getAsJsonObject("PersonalSettings");
        if (newest == null || settings == null || !settings.has("StartWeight") || newest.get("LogID").equals(user.get("CongratulatedLogID"))) return null;
        float lost = settings.get("StartWeight").getAsFloat() - newest.get("Weight").getAsFloat();
        if (lost <= 0) return null;
        user.add("CongratulatedLogID", newest.get("LogID"));
        boolean metric = tenant != null && tenant.getAsJsonObject("AppSettings").get("UnitSystemType").getAsInt() == 1;
        JsonObject congratulation = new JsonObject();
        congratulation.addProperty("Type", 3);
        congratulation.addProperty("ValueText", String.format(Locale.ENGLISH, "%.1f", lost));
        congratulation.addProperty("UnitsText", metric ? "kg" : "lbs");
        return congratulation;
    }

    /** A picture uploaded by the user (Photo: Data in Base64, Type), kept as an attachment; null when it is none. */
    private static JsonObject upload(Request request, Store store, JsonObject user) {
        JsonObject photo = request.json().getAsJsonObject();
        JsonElement data = photo.get("Data");
        try {
            if (data == null || data.isJsonNull() || Base64.getMimeDecoder().decode(data.getAsString()).length == 0) return null;
        } catch (IllegalArgumentException e) {
            return null;
        }
        JsonObject attachment = new JsonObject();
        attachment.addProperty("AttachmentID", store.nextId());
        attachment.add("UserID", user.get("UserID"));
        attachment.add("Data", data);
        attachment.add("Type", photo.get("Type"));
        return store.add("attachments", attachment);
    }

    private static Response result(boolean value) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Result", value);
        return Response.ok(answer);
    }
}
