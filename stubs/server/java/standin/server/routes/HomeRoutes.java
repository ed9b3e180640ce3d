/*
 * Stand-in server (see StandInServer): the home screen's media library and the user's caregiver. The library of the
 * user's tenant: its folders ("mediaFolders": FolderID, TenantID, Title) with their item counts and the featured item
 * (the banner), and the items of a folder or of all folders whose title or subtitle holds the searched text
 * ("mediaItems": plan-task content, FolderID and Featured besides the task's fields). The caregiver that the user
 * invited ("caregivers": the same rows that caregiver SMS login reads: TenantID, UserID, PhoneNumber, and the names).
 */
package standin.server.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

import standin.server.Request;
import standin.server.Response;
import standin.server.Router;
import standin.server.Store;

public final class HomeRoutes {

    private HomeRoutes() {
    }

    public static void register(Router router) {
        router.get("MediaLibrary/Folders", (request, store) -> {
            JsonObject user = AccountRoutes.user(request, store);
            if (user == null) return Response.status(401);
            JsonArray folders = new JsonArray();
            JsonObject banner = null;
            for (JsonElement e : store.table("mediaFolders")) {
                JsonObject folder = e.getAsJsonObject();
                if (folder.get("TenantID").getAsInt() != user.get("TenantID").getAsInt()) continue;
                JsonArray items = items(store, folder.get("FolderID").getAsInt(), "");
                for (JsonElement item : items) {
                    if (banner == null && item.getAsJsonObject().has("Featured") && item.getAsJsonObject().get("Featured").getAsBoolean()) banner = item.getAsJsonObject();
                }
                JsonObject answer = folder.deepCopy();
                answer.addProperty("ItemsCount", items.size());
                folders.add(answer);
            }
            JsonObject answer = new JsonObject();
            answer.add("Folders", folders);
            answer.add("Banner", banner);
            return Response.ok(answer);
        });
        router.get("MediaLibrary/Items", (request, store) -> {
            JsonObject user = AccountRoutes.user(request, store);
            if (user == null) return Response.status(401);
            String folderId = request.query("folderId");
            String search = request.query("search");
            JsonArray items = new JsonArray();
            for (JsonElement e : store.table("mediaFolders")) {
                JsonObject folder = e.getAsJsonObject();
                int id = folder.get("FolderID").getAsInt();
                if (folder.get("TenantID").getAsInt() == user.get("TenantID").getAsInt()
                        && (folderId == null || folderId.equals("0") || folderId.equals(String.valueOf(id)))) {
                    items.addAll(items(store, id, search == null ? "" : search));
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("Items", items);
            return Response.ok(answer);
        });
        router.get("Caregiver", (request, store) -> {
            JsonObject user = AccountRoutes.user(request, store);
            if (user == null) return Response.status(401);
            JsonObject caregiver = caregiver(store, user);
            return caregiver == null ? Response.status(204) : Response.ok(caregiver);
        });
        router.post("Caregiver/Invite", HomeRoutes::invite);
        router.delete("Caregiver", (request, store) -> {
            JsonObject user = AccountRoutes.user(request, store);
            if (user == null) return Response.status(401);
            JsonObject caregiver = caregiver(store, user);
            if (caregiver != null) store.table("caregivers").remove(caregiver);
            JsonObject answer = new JsonObject();
            answer.addProperty("Result", caregiver != null);
            return Response.ok(answer);
        });
    }

    /** The items of the folder whose title or subtitle holds the text (any case). */
    private static JsonArray items(Store store, int folderId, String search) {
        JsonArray items = new JsonArray();
        String text = search.trim().toLowerCase(Locale.ROOT);
        for (JsonElement e : store.table("mediaItems")) {
            JsonObject item = e.getAsJsonObject();
            String words = (item.get("Title").getAsString() + " " + (item.has("SubTitle") ? item.get("SubTitle").getAsString() : "")).toLowerCase(Locale.ROOT);
            if (item.get("FolderID").getAsInt() == folderId && words.contains(text)) items.add(item);
        }
        return items;
    }

    private static JsonObject caregiver(Store store, JsonObject user) {
        for (JsonElement e : store.table("caregivers")) {
            JsonObject row = e.getAsJsonObject();
            if (row.get("UserID").getAsInt() == user.get("UserID").getAsInt()
                    && row.get("TenantID").getAsInt() == user.get("TenantID").getAsInt()) return row;
        }
        return null;
    }

    /** A new caregiver needs a name and a phone number of at least 10 digits; it replaces the one before. */
    private static Response invite(Request request, Store store) {
        JsonObject user = AccountRoutes.user(request, store);
        if (user == null) return Response.status(401);
        JsonObject body = request.json().getAsJsonObject();
        String phone = body.has("PhoneNumber") ? body.get("PhoneNumber").getAsString().replaceAll("[^0-9+]", "") : "";
        if (!body.has("FirstName") || body.get("FirstName").getAsString().trim().isEmpty() || phone.replace("+", "").length() < 10) {
            return Response.status(400, "A name and a phone number are needed");
        }
        JsonObject old = caregiver(store, user);
        if (old != null) store.table("caregivers").remove(old);
        JsonObject caregiver = new JsonObject();
        caregiver.addProperty("CaregiverID", store.nextId());
        caregiver.addProperty("TenantID", user.get("TenantID").getAsInt());
        caregiver.addProperty("UserID", user.get("UserID").getAsInt());
        caregiver.addProperty("FirstName", body.get("FirstName").getAsString().trim());
        caregiver.addProperty("LastName", body.has("LastName") ? body.get("LastName").getAsString().trim() : "");
        caregiver.addProperty("PhoneNumber", phone);
        return Response.ok(store.add("caregivers", caregiver));
    }
}
