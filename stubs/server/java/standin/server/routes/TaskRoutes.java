/*
 * Stand-in server (see StandInServer): plan task content. A question task's question ("questions") and a
 * symptom check ("symptoms": the symptoms asked one by one and the results by number of yes answers), each with
 * the links of its pictures; the answers given ("questionAnswers", "symptomAnswers"), which also count as the
 * plan task done; plan tasks reported done ("taskReports"); the attachments ("attachments": pictures and
 * documents, files of stubs/server/content) for the signed-in user, who is known by the auth header or by the
 * tokens in the link (pictures that users uploaded are kept as Base64 Data with their Type); the user's avatar
 * picture URL (the user's "UserAvatarUrl", which the avatar tool sets).
 */
package standin.server.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.util.Base64;

import standin.server.Request;
import standin.server.Response;
import standin.server.Router;
import standin.server.Store;

public final class TaskRoutes {

    private TaskRoutes() {
    }

    public static void register(Router router) {
        router.get("Question/{id}", (request, store) -> content(request, store, "questions", "QuestionID", "Question"));
        router.get("Symptom/{id}", (request, store) -> content(request, store, "symptoms", "SymptomID", "SymptomTracker"));
        router.post("Question/Answer", (request, store) -> answer(request, store, "questions", "QuestionID", "questionAnswers"));
        router.post("Symptom/Answer", (request, store) -> answer(request, store, "symptoms", "SymptomID", "symptomAnswers"));
        router.post("Task/Report", (request, store) -> {
            JsonObject user = AccountRoutes.user(request, store);
            if (user == null) return Response.status(401);
            JsonObject body = request.json().getAsJsonObject();
            done(store, user, body.get("PhaseTasksID"), body.get("CompletionDate").getAsString());
            return result(true);
        });
        router.get("Attachment/{id}", TaskRoutes::attachment);
        router.get("User/AvatarUrl", (request, store) -> {
            JsonObject user = AccountRoutes.user(request, store);
            if (user == null) return Response.status(401);
            JsonElement url = user.get("UserAvatarUrl");
            return url == null || url.isJsonNull() || url.getAsString().isEmpty() ? Response.status(204) : Response.ok(url);
        });
    }

    /** The question or symptom check with "ImgLinks": a link for each attachment id of it, its options and results. */
    private static Response content(Request request, Store store, String table, String idField, String key) {
        if (AccountRoutes.user(request, store) == null) return Response.status(401);
        JsonObject row = store.find(table, idField, request.pathVar("id"));
        if (row == null) return Response.status(404);
        JsonObject links = new JsonObject();
        link(request, links, row);
        for (String list : new String[]{"AnswerOptions", "Results"}) {
            if (row.has(list)) {
                for (JsonElement item : row.getAsJsonArray(list)) link(request, links, item.getAsJsonObject());
            }
        }
        JsonObject answer = new JsonObject();
        answer.add(key, row);
        answer.add("ImgLinks", links);
        return Response.ok(answer);
    }

    private static void link(Request request, JsonObject links, JsonObject item) {
        int id = item.has("AttachmentID") ? item.get("AttachmentID").getAsInt() : 0;
        if (id != 0) links.addProperty(String.valueOf(id), "http://" + request.header("Host") + "/API/Attachment/" + id);
    }

    /** Keeps the answers (a question needs at least one) and marks the plan task done. */
    private static Response answer(Request request, Store store, String table, String idField, String answers) {
        JsonObject user = AccountRoutes.user(request, store);
        if (user == null) return Response.status(401);
        JsonObject body = request.json().getAsJsonObject();
        if (store.find(table, idField, body.get("DocumentID").getAsString()) == null) return Response.status(404);
        JsonArray chosen = body.has("AnswersList") ? body.getAsJsonArray("AnswersList") : new JsonArray();
        if (table.equals("questions") && chosen.isEmpty()) return result(false);
        JsonObject row = body.deepCopy();
        row.add("UserID", user.get("UserID"));
        store.add(answers, row);
        done(store, user, body.get("PhaseTasksID"), LocalDateTime.now().withNano(0).toString());
        return result(true);
    }

    private static void done(Store store, JsonObject user, JsonElement phaseTasksId, String date) {
        JsonObject report = new JsonObject();
        report.add("UserID", user.get("UserID"));
        report.add("PhaseTasksID", phaseTasksId);
        report.addProperty("CompletionDate", date);
        store.add("taskReports", report);
    }

    private static Response attachment(Request request, Store store) {
        JsonObject session = store.find("sessions", "AuthToken", request.query("AuthToken"));
        if (AccountRoutes.user(request, store) == null && session == null) return Response.status(401);
        JsonObject attachment = store.find("attachments", "AttachmentID", request.pathVar("id"));
        if (attachment == null) return Response.status(404);
        if (attachment.has("Data")) {
            return Response.bytes(Base64.getMimeDecoder().decode(attachment.get("Data").getAsString()), attachment.get("Type").getAsString());
        }
        String name = attachment.get("File").getAsString();
        Path seed = Paths.get(System.getProperty("standin.seed", "stubs/server/seed.json"));
        try {
            byte[] bytes = Files.readAllBytes(seed.resolveSibling("content").resolve(name));
            return Response.bytes(bytes, name.endsWith(".pdf") ? "application/pdf" : "image/" + name.substring(name.lastIndexOf('.') + 1));
        } catch (IOException e) {
            return Response.status(404, e.toString());
        }
    }

    private static Response result(boolean value) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Result", value);
        return Response.ok(answer);
    }
}
