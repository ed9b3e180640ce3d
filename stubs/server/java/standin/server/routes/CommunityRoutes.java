/*
 * Stand-in server (see StandInServer): the community wall. A community's posts ("communityPosts") and their
 * comments ("communityComments"), newest first by id; authors are users (members) or group coaches (coaches).
 */
package standin.server.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import standin.server.Response;
import standin.server.Router;
import standin.server.Store;

public final class CommunityRoutes {

    private CommunityRoutes() {
    }

    public static void register(Router router) {
        router.get("Community/{id}/Posts", (request, store) -> {
            if (AccountRoutes.user(request, store) == null) return Response.status(401);
            int community = request.pathInt("id");
            int count = Integer.parseInt(request.query("count"));
            String last = request.query("lastPostId");
            JsonArray page = new JsonArray();
            for (JsonObject post : newestFirst(store, "communityPosts", "CommunityID", community, "PostID")) {
                if (page.size() < count && (last == null || number(post, "PostID") < Integer.parseInt(last))) {
                    page.add(post(store, post));
                }
            }
            return Response.ok(page);
        });
        router.post("Community/{id}/Posts", (request, store) -> {
            JsonObject user = AccountRoutes.user(request, store);
            if (user == null) return Response.status(401);
            JsonObject body = request.json().getAsJsonObject();
            if (text(body, "Body").trim().isEmpty()) return Response.status(400, "An empty post");
            JsonObject post = new JsonObject();
            post.addProperty("PostID", store.nextId());
            post.addProperty("CommunityID", request.pathInt("id"));
            post.addProperty("UserID", number(user, "UserID"));
            post.addProperty("Title", text(body, "Title"));
            post.addProperty("Body", text(body, "Body"));
            post.addProperty("InsertDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date()));
            return Response.ok(post(store, store.add("communityPosts", post)));
        });
        router.get("Community/Posts/{id}/Comments", (request, store) -> {
            if (AccountRoutes.user(request, store) == null) return Response.status(401);
            List<JsonObject> comments = newestFirst(store, "communityComments", "PostID", request.pathInt("id"), "CommentID");
            int count = Integer.parseInt(request.query("count"));
            String from = request.query("commentId");
            List<JsonObject> page = new ArrayList<>();
            if (from == null) {
                page.addAll(comments.subList(0, Math.min(count, comments.size())));
            } else if ("AFTER".equals(request.query("direction"))) {
                for (JsonObject c : comments) if (number(c, "CommentID") > Integer.parseInt(from)) page.add(c);
                page = page.subList(Math.max(0, page.size() - count), page.size());
            } else {
                for (JsonObject c : comments) if (number(c, "CommentID") < Integer.parseInt(from) && page.size() < count) page.add(c);
            }
            JsonArray list = new JsonArray();
            for (JsonObject c : page) {
                JsonObject comment = new JsonObject();
                comment.addProperty("CommentID", number(c, "CommentID"));
                comment.addProperty("Body", text(c, "Body"));
                comment.addProperty("PostedRecency", recency(text(c, "InsertDate")));
                comment.add("Owner", owner(store, number(c, "UserID")));
                list.add(comment);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("CommentsCount", comments.size());
            answer.add("Comments", list);
            return Response.ok(answer);
        });
    }

    private static List<JsonObject> newestFirst(Store store, String table, String field, int value, String id) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : store.table(table)) {
            if (number(e.getAsJsonObject(), field) == value) rows.add(e.getAsJsonObject());
        }
        rows.sort((a, b) -> Integer.compare(number(b, id), number(a, id)));
        return rows;
    }

    private static JsonObject post(Store store, JsonObject row) {
        JsonObject post = new JsonObject();
        post.addProperty("PostID", number(row, "PostID"));
        post.addProperty("Title", text(row, "Title"));
        post.addProperty("Body", text(row, "Body"));
        post.addProperty("PostedRecency", recency(text(row, "InsertDate")));
        post.addProperty("AttachmentID", number(row, "AttachmentID"));
        post.addProperty("CommentCount", newestFirst(store, "communityComments", "PostID", number(row, "PostID"), "CommentID").size());
        post.add("PostOwner", owner(store, number(row, "UserID")));
        return post;
    }

    /** A user (role 1) or a coach (role 2). */
    private static JsonObject owner(Store store, int userId) {
        JsonObject person = store.find("users", "UserID", userId);
        boolean coach = person == null;
        if (coach) person = store.find("groupCoaches", "UserID", userId);
        JsonObject owner = new JsonObject();
        owner.addProperty("UserID", userId);
        owner.addProperty("FullName", person == null ? "" : (text(person, "FirstName") + " " + text(person, "LastName")).trim());
        owner.addProperty("RoleType", coach ? 2 : 1);
        return owner;
    }

    private static String recency(String date) {
        try {
            return new SimpleDateFormat("MMM d, h:mm a", Locale.US).format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(date));
        } catch (Exception e) {
            return date;
        }
    }

    private static int number(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsInt() : 0;
    }

    private static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }
}
