/*
 * Stand-in server (see StandInServer): the chat with the coach. The user's tenant has coaches ("chatCoaches", each
 * with a QuickBlox chat id and a call status); the server chat keeps each user's messages in "chatMessages"
 * (sender -1 is the platform, e.g. the chatbot), the uploaded attachments in "chatAttachments" (served back) and
 * the typing state on the user. The chatbot follows the script in its questions' data: a reply (DataType 7) that
 * names a "Next" message, or a follow-up event on an unanswered question ("FollowUp" of the question), makes it
 * write that message. A file that the coach sent from the server's attachments ("attachments") is served at
 * Chat/Attachments/{id} too; its link in a seed message, given below /API/, is answered with this server's address.
 */
package standin.server.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import standin.server.Request;
import standin.server.Response;
import standin.server.Router;
import standin.server.Store;

public final class ChatRoutes {

    private ChatRoutes() {
    }

    public static void register(Router router) {
        router.get("Chat/Users", (request, store) -> {
            JsonObject user = AccountRoutes.user(request, store);
            if (user == null) return Response.status(401);
            JsonObject answer = new JsonObject();
            answer.add("users", coaches(store, user));
            return Response.ok(answer);
        });
        router.get("Chat/Contacts", (request, store) -> {
            JsonObject user = AccountRoutes.user(request, store);
            if (user == null) return Response.status(401);
            JsonArray contacts = new JsonArray();
            for (JsonElement e : coaches(store, user)) {
                JsonObject coach = e.getAsJsonObject();
                JsonObject contact = new JsonObject();
                contact.add("userID", coach.get("UserID"));
                contact.add("firstName", coach.get("FirstName"));
                contact.add("lastName", coach.get("LastName"));
                contact.add("occupation", coach.get("Occupation"));
                contact.add("userName", coach.get("UserName"));
                contact.addProperty("coachFullName", text(coach, "FirstName") + " " + text(coach, "LastName"));
                contact.add("imageUrl", coach.get("ImageUrl"));
                contact.add("coachStatus", coach.get("CoachStatus"));
                contact.add("coachStatusText", coach.get("CoachStatusText"));
                contacts.add(contact);
            }
            return Response.ok(contacts);
        });
        router.get("Chat/WorkHours", (request, store) -> {
            JsonObject user = AccountRoutes.user(request, store);
            if (user == null) return Response.status(401);
            JsonObject tenant = store.find("tenants", "TenantID", user.get("TenantID").getAsInt());
            return tenant == null || !tenant.has("WorkHours") ? Response.status(404) : Response.ok(tenant.get("WorkHours"));
        });
        router.get("Chat/Messages", ChatRoutes::messages);
        router.post("Chat/Messages", (request, store) -> {
            JsonObject user = AccountRoutes.user(request, store);
            if (user == null) return Response.status(401);
            JsonObject body = request.json().getAsJsonObject();
            JsonObject customData = body.has("CustomData") && body.get("CustomData").isJsonObject()
                    ? body.getAsJsonObject("CustomData") : new JsonObject();
            if (text(body, "Text").trim().isEmpty() && !customData.has("Data")) return Response.status(400, "empty message");
            int userId = user.get("UserID").getAsInt();
            add(store, userId, userId, text(body, "Text"), body.has("MessageDataTypeLUT") ? body.get("MessageDataTypeLUT").getAsInt() : 1, customData);
            if ("7".equals(text(customData, "DataType"))) {
                JsonObject reply = JsonParser.parseString(text(customData, "Data")).getAsJsonObject();
                if (reply.has("Next")) botSays(store, userId, reply.getAsJsonObject("Next"));
            }
            return Response.status(200);
        });
        router.post("Chat/Typing", (request, store) -> {
            JsonObject user = AccountRoutes.user(request, store);
            if (user == null) return Response.status(401);
            user.addProperty("ChatTyping", Integer.parseInt(request.query("status")) == 1);
            return Response.status(200);
        });
        router.post("Chat/Events", (request, store) -> {
            JsonObject user = AccountRoutes.user(request, store);
            if (user == null) return Response.status(401);
            JsonObject question = store.find("chatMessages", "MessageID", request.json().getAsJsonObject().get("MessageID").getAsInt());
            if (question == null || question.get("ChatOwnerUserID").getAsInt() != user.get("UserID").getAsInt()) return Response.status(404);
            JsonObject script = JsonParser.parseString(text(question.getAsJsonObject("CustomData"), "Data")).getAsJsonObject();
            if (script.has("FollowUp")) botSays(store, user.get("UserID").getAsInt(), script.getAsJsonObject("FollowUp"));
            return Response.status(200);
        });
        router.post("Chat/Attachments", (request, store) -> {
            if (AccountRoutes.user(request, store) == null) return Response.status(401);
            JsonObject body = request.json().getAsJsonObject();
            JsonObject attachment = new JsonObject();
            attachment.addProperty("ID", String.valueOf(store.nextId()));
            attachment.add("Type", body.get("Type"));
            attachment.add("Name", body.get("Name"));
            String host = request.header("Host");
            attachment.addProperty("Url", "http://" + host + "/API/Chat/Attachments/" + attachment.get("ID").getAsString());
            JsonObject row = attachment.deepCopy();
            row.add("Data", body.get("Data"));
            store.add("chatAttachments", row);
            return Response.ok(attachment);
        });
        router.get("Chat/Attachments/{id}", (request, store) -> {
            JsonObject row = store.find("chatAttachments", "ID", request.pathVar("id"));
            if (row != null) {
                return Response.bytes(Base64.getDecoder().decode(text(row, "Data")), "photo".equals(text(row, "Type")) ? "image/jpeg" : "application/octet-stream");
            }
            // else a file that the coach sent from the server's attachments (seed: a file of stubs/server/content)
            JsonObject file = store.find("attachments", "AttachmentID", request.pathVar("id"));
            if (file == null || !file.has("File")) return Response.status(404);
            try {
                return Response.bytes(Files.readAllBytes(Paths.get(System.getProperty("standin.seed", "stubs/server/seed.json"))
                        .resolveSibling("content").resolve(text(file, "File"))), "application/octet-stream");
            } catch (IOException e) {
                return Response.status(404, e.toString());
            }
        });
    }

    /** The newest messages after afterId (all without it), or those before beforeId; at most count, oldest first. */
    private static Response messages(Request request, Store store) {
        JsonObject user = AccountRoutes.user(request, store);
        if (user == null) return Response.status(401);
        int userId = user.get("UserID").getAsInt();
        Integer afterId = request.query("afterId") == null ? null : Integer.valueOf(request.query("afterId"));
        Integer beforeId = request.query("beforeId") == null ? null : Integer.valueOf(request.query("beforeId"));
        int count = request.query("count") == null ? 30 : Integer.parseInt(request.query("count"));
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : store.table("chatMessages")) {
            JsonObject message = e.getAsJsonObject();
            int id = message.get("MessageID").getAsInt();
            if (message.get("ChatOwnerUserID").getAsInt() == userId && (afterId == null || id > afterId)
                    && (beforeId == null || id < beforeId)) {
                mine.add(message);
            }
        }
        mine.sort((a, b) -> Integer.compare(a.get("MessageID").getAsInt(), b.get("MessageID").getAsInt()));
        List<JsonObject> page = afterId != null ? mine.subList(0, Math.min(count, mine.size()))
                : mine.subList(Math.max(0, mine.size() - count), mine.size());
        JsonArray answer = new JsonArray();
        for (JsonObject message : page) {
            if (message.get("SenderUserID").getAsInt() != userId) message.addProperty("ReadByPatient", true);
            answer.add(withLink(message, request));
        }
        return Response.ok(answer);
    }

    /** The message as sent: an attachment's link of the seed, given below /API/, is made whole with this server's address. */
    private static JsonObject withLink(JsonObject message, Request request) {
        String data = text(message.getAsJsonObject("CustomData"), "Data");
        if (!data.contains("\"Url\"")) return message;
        JsonObject attachment = JsonParser.parseString(data).getAsJsonObject();
        if (text(attachment, "Url").startsWith("http")) return message;
        attachment.addProperty("Url", "http://" + request.header("Host") + "/API/" + text(attachment, "Url"));
        JsonObject sent = message.deepCopy();
        sent.getAsJsonObject("CustomData").addProperty("Data", attachment.toString());
        return sent;
    }

    private static JsonArray coaches(Store store, JsonObject user) {
        JsonArray coaches = new JsonArray();
        for (JsonElement e : store.table("chatCoaches")) {
            if (e.getAsJsonObject().get("TenantID").getAsInt() == user.get("TenantID").getAsInt()) coaches.add(e);
        }
        return coaches;
    }

    /** The chatbot (the platform, sender -1) writes the script's message: its Text, DataType and Data. */
    private static void botSays(Store store, int userId, JsonObject message) {
        JsonObject customData = new JsonObject();
        if (message.has("DataType")) customData.add("DataType", message.get("DataType"));
        if (message.has("Data")) customData.addProperty("Data", message.get("Data").toString());
        add(store, userId, -1, text(message, "Text"), 1, customData);
    }

    private static void add(Store store, int owner, int sender, String text, int type, JsonObject customData) {
        JsonObject message = new JsonObject();
        message.addProperty("MessageID", store.nextId());
        message.addProperty("ChatOwnerUserID", owner);
        message.addProperty("SenderUserID", sender);
        message.addProperty("Text", text);
        message.addProperty("MessageDataTypeLUT", type);
        message.add("CustomData", customData);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        message.addProperty("SentDate", format.format(new Date()));
        message.addProperty("ReadByCoach", false);
        message.addProperty("ReadByPatient", owner == sender);
        store.add("chatMessages", message);
    }

    private static String text(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
