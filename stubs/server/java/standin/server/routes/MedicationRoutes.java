/*
 * Stand-in server (see StandInServer): medication. The signed-in user's campaigns ("medications": name,
 * amounts, look-up codes, start and end dates, intake times "HH:mm:ss", weekdays "MON|THU", refill reminder,
 * whether the user still has to confirm it), the doses reported ("medicationReports"), the day's schedule built
 * from them, the cabinet (current and past), adding, editing, refill reminders, deleting, the name search
 * ("medicationNames"); the form names come from the look-up list "Form" (LookupRoutes). Frequency 2 is daily,
 * 3 weekly on the listed days, any other as needed.
 */
package standin.server.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import standin.server.Request;
import standin.server.Response;
import standin.server.Router;
import standin.server.Store;

public final class MedicationRoutes {

    private static final String[] TIMES = {"Time1", "Time2", "Time3"};
    private static final String[] FIELDS = {"Medication", "Form", "Dosage", "Frequency", "StartDate", "EndDate", "DayList", "Notes"};

    private MedicationRoutes() {
    }

    public static void register(Router router) {
        router.get("Medication/Tracker", (request, store) -> withUser(request, store, user -> tracker(store, user, LocalDate.parse(request.query("date")))));
        router.get("Medication/Search", (request, store) -> withUser(request, store, user -> {
            JsonArray found = new JsonArray();
            for (JsonElement name : store.table("medicationNames")) {
                if (text(name.getAsJsonObject(), "Text").toLowerCase(Locale.ROOT).contains(request.query("text").toLowerCase(Locale.ROOT))) {
                    found.add(name);
                }
            }
            return Response.ok(list(found));
        }));
        router.get("Medication/Cabinet/{tab}", (request, store) -> withUser(request, store, user -> cabinet(store, user,
                LocalDate.parse(request.query("date")), "Past".equalsIgnoreCase(request.pathVar("tab")))));
        router.post("Medication/Report", (request, store) -> withUser(request, store, user -> report(store, user, request.json().getAsJsonObject())));
        router.post("Medication/Add", (request, store) -> withUser(request, store, user -> {
            JsonObject body = request.json().getAsJsonObject();
            if (text(body, "Medication").trim().isEmpty()) return Response.status(400, "A medication needs a name");
            JsonObject campaign = new JsonObject();
            campaign.addProperty("CampaignID", store.nextId());
            campaign.add("UserID", user.get("UserID"));
            campaign.addProperty("NeedUserApprove", false);
            campaign.addProperty("SMSRefillReminderYN", false);
            store.add("medications", save(campaign, body));
            return Response.ok(campaign.get("CampaignID"));
        }));
        router.post("Medication/Edit", (request, store) -> withUser(request, store, user -> {
            JsonObject body = request.json().getAsJsonObject();
            JsonObject campaign = campaign(store, user, text(body, "CampaignID"));
            if (campaign == null) return Response.ok(false);
            save(campaign, body).addProperty("NeedUserApprove", false);
            return Response.ok(true);
        }));
        router.post("Medication/{id}/Refill", (request, store) -> withUser(request, store, user -> {
            JsonObject campaign = campaign(store, user, request.pathVar("id"));
            if (campaign == null) return result(false);
            JsonObject body = request.json().getAsJsonObject();
            campaign.addProperty("SMSRefillReminderYN", true);
            campaign.addProperty("SMSRefillReminderDate", text(body, "Date"));
            campaign.addProperty("SMSRefillReminderTime", seconds(text(body, "Time")));
            return result(true);
        }));
        router.delete("Medication/{id}/Refill", (request, store) -> withUser(request, store, user -> {
            JsonObject campaign = campaign(store, user, request.pathVar("id"));
            if (campaign == null) return result(false);
            campaign.addProperty("SMSRefillReminderYN", false);
            campaign.remove("SMSRefillReminderDate");
            campaign.remove("SMSRefillReminderTime");
            return result(true);
        }));
        router.get("Medication/{id}", (request, store) -> withUser(request, store, user -> {
            JsonObject campaign = campaign(store, user, request.pathVar("id"));
            return campaign == null ? Response.status(404) : Response.ok(campaign);
        }));
        router.delete("Medication/{id}", (request, store) -> withUser(request, store, user -> {
            JsonObject campaign = campaign(store, user, request.pathVar("id"));
            if (campaign == null) return result(false);
            store.table("medications").remove(campaign);
            return result(true);
        }));
    }

    private interface UserHandler {
        Response handle(JsonObject user);
    }

    private static Response withUser(Request request, Store store, UserHandler handler) {
        JsonObject user = AccountRoutes.user(request, store);
        return user == null ? Response.status(401) : handler.handle(user);
    }

    private static JsonObject campaign(Store store, JsonObject user, String id) {
        JsonObject campaign = store.find("medications", "CampaignID", id);
        return campaign != null && campaign.get("UserID").equals(user.get("UserID")) ? campaign : null;
    }

    /** The form's fields onto the campaign; times are kept as "HH:mm:ss", what the form left empty as null. */
    private static JsonObject save(JsonObject campaign, JsonObject body) {
        for (String field : FIELDS) {
            campaign.addProperty(field, orNull(text(body, field)));
        }
        campaign.addProperty("Quantity", number(text(body, "Quantity")));
        campaign.addProperty("Strength", number(text(body, "Strength")));
        campaign.addProperty("Route", text(body, "RouteText"));
        for (String time : TIMES) {
            campaign.addProperty(time, orNull(seconds(text(body, time))));
        }
        return campaign;
    }

    private static String orNull(String text) {
        return text.isEmpty() ? null : text;
    }

    /** The day's doses: one per intake time of each daily campaign and of each weekly one on its days, then the as-needed ones. */
    private static Response tracker(Store store, JsonObject user, LocalDate date) {
        JsonArray scheduled = new JsonArray();
        JsonArray asNeeded = new JsonArray();
        String weekday = date.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH).toUpperCase(Locale.ROOT);
        for (JsonObject campaign : campaigns(store, user)) {
            if (!runsOn(campaign, date)) continue;
            int frequency = campaign.get("Frequency").getAsInt();
            if (frequency == 2 || frequency == 3 && Arrays.asList(text(campaign, "DayList").split("\\|")).contains(weekday)) {
                for (String time : TIMES) {
                    if (!text(campaign, time).isEmpty()) {
                        scheduled.add(dose(campaign, text(campaign, time), report(store, campaign, date, text(campaign, time))));
                    }
                }
            } else if (frequency != 2 && frequency != 3) {
                for (JsonElement report : store.table("medicationReports")) {
                    JsonObject r = report.getAsJsonObject();
                    if (r.get("CampaignID").equals(campaign.get("CampaignID")) && text(r, "Date").equals(date.toString())) {
                        asNeeded.add(dose(campaign, text(r, "IntakeTime"), r));
                    }
                }
                asNeeded.add(dose(campaign, null, null));
            }
        }
        List<JsonElement> sorted = new ArrayList<>();
        scheduled.forEach(sorted::add);
        sorted.sort(Comparator.comparing(dose -> text(dose.getAsJsonObject(), "IntakeTime")));
        JsonArray ordered = new JsonArray();
        sorted.forEach(ordered::add);
        JsonObject answer = new JsonObject();
        answer.add("MedicationTrackerList", ordered);
        answer.add("MedicationAsNeededList", asNeeded);
        return Response.ok(answer);
    }

    private static JsonObject dose(JsonObject campaign, String intakeTime, JsonObject report) {
        JsonObject dose = new JsonObject();
        for (String field : new String[]{"CampaignID", "Medication", "Quantity", "Strength", "Dosage", "Form", "Notes", "StartDate", "NeedUserApprove"}) {
            dose.add(field, campaign.get(field));
        }
        dose.add("FrequencyLUT", campaign.get("Frequency"));
        dose.addProperty("IntakeTime", intakeTime);
        dose.addProperty("IsReported", report != null);
        if (report != null) {
            dose.add("ActualIntakeTime", report.get("ActualIntakeTime"));
            dose.add("ActualQty", report.get("Quantity"));
            dose.add("ReportDate", report.get("ReportDate"));
        }
        return dose;
    }

    private static JsonObject report(Store store, JsonObject campaign, LocalDate date, String intakeTime) {
        for (JsonElement report : store.table("medicationReports")) {
            JsonObject r = report.getAsJsonObject();
            if (r.get("CampaignID").equals(campaign.get("CampaignID")) && text(r, "Date").equals(date.toString())
                    && text(r, "IntakeTime").equals(intakeTime)) {
                return r;
            }
        }
        return null;
    }

    /** A dose taken, on the day of its report date; a dose reported again replaces the first report. */
    private static Response report(Store store, JsonObject user, JsonObject dose) {
        JsonObject campaign = campaign(store, user, text(dose, "CampaignID"));
        if (campaign == null || "true".equals(text(campaign, "NeedUserApprove")) || text(dose, "ReportDate").length() < 10) {
            return result(false);
        }
        LocalDate date = LocalDate.parse(text(dose, "ReportDate").substring(0, 10));
        JsonObject report = report(store, campaign, date, text(dose, "IntakeTime"));
        if (report == null) {
            report = store.add("medicationReports", new JsonObject());
        }
        report.add("CampaignID", campaign.get("CampaignID"));
        report.addProperty("Date", date.toString());
        report.add("IntakeTime", dose.get("IntakeTime"));
        report.add("ActualIntakeTime", dose.get("ActualIntakeTime"));
        report.add("Quantity", dose.get("Quantity"));
        report.add("ReportDate", dose.get("ReportDate"));
        return result(true);
    }

    /** Current: not yet ended on the date; past: ended before it. Each with its intake instructions. */
    private static Response cabinet(Store store, JsonObject user, LocalDate date, boolean past) {
        JsonArray found = new JsonArray();
        for (JsonObject campaign : campaigns(store, user)) {
            LocalDate end = day(text(campaign, "EndDate"));
            if (past == (end != null && end.isBefore(date))) {
                JsonObject medication = campaign.deepCopy();
                medication.add("MedicalCabinetID", campaign.get("CampaignID"));
                medication.addProperty("Alerts", instructions(store, campaign));
                found.add(medication);
            }
        }
        return Response.ok(list(found));
    }

    /** E.g. "1 Tablet, daily at 08:00, 20:00" or "2 Tablet, as needed". */
    private static String instructions(Store store, JsonObject campaign) {
        String form = "";
        JsonObject forms = store.find("lookups", "Name", "Form");
        for (JsonElement pair : forms == null ? new JsonArray() : forms.getAsJsonArray("List")) {
            if (pair.getAsJsonObject().get("Code").getAsInt() == campaign.get("Form").getAsInt()) {
                form = " " + text(pair.getAsJsonObject(), "Value");
            }
        }
        float quantity = campaign.get("Quantity").getAsFloat();
        String amount = (quantity == (int) quantity ? String.valueOf((int) quantity) : String.valueOf(quantity)) + form;
        int frequency = campaign.get("Frequency").getAsInt();
        if (frequency != 2 && frequency != 3) return amount + ", as needed";
        List<String> times = new ArrayList<>();
        for (String time : TIMES) {
            if (text(campaign, time).length() >= 5) times.add(text(campaign, time).substring(0, 5));
        }
        String days = frequency == 2 ? "daily" : "on " + text(campaign, "DayList").replace("|", ", ");
        return amount + ", " + days + " at " + String.join(", ", times);
    }

    private static List<JsonObject> campaigns(Store store, JsonObject user) {
        List<JsonObject> campaigns = new ArrayList<>();
        for (JsonElement campaign : store.table("medications")) {
            if (campaign.getAsJsonObject().get("UserID").equals(user.get("UserID"))) campaigns.add(campaign.getAsJsonObject());
        }
        return campaigns;
    }

    private static boolean runsOn(JsonObject campaign, LocalDate date) {
        LocalDate start = day(text(campaign, "StartDate"));
        LocalDate end = day(text(campaign, "EndDate"));
        return (start == null || !start.isAfter(date)) && (end == null || !end.isBefore(date));
    }

    private static LocalDate day(String date) {
        return date.length() < 10 ? null : LocalDate.parse(date.substring(0, 10));
    }

    /** "08:30" as "08:30:00"; empty stays empty. */
    private static String seconds(String time) {
        return time.length() == 5 ? time + ":00" : time;
    }

    private static float number(String text) {
        try {
            return Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String text(JsonObject o, String field) {
        JsonElement value = o.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject list(JsonArray items) {
        JsonObject answer = new JsonObject();
        answer.add("List", items);
        return answer;
    }

    private static Response result(boolean value) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Result", value);
        return Response.ok(answer);
    }
}
