/*
 * Stand-in server (see StandInServer): the group chat. The signed-in user's group (the user's GroupID) has a wall
 * of posts ("groupPosts") with comments ("groupComments"); photos sent with them are kept in "groupPhotos" and
 * served back as pictures. The group's members are its users and the "groupMembers" rows, its coaches the
 * "groupCoaches" rows. The device's time zone is kept on the user.
 */
package standin.server.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import standin.server.Request;
import standin.server.Response;
import standin.server.Router;
import standin.server.Store;

public final class GroupChatRoutes {

    /** Members per page of the member list. */
    static final int MEMBERS_PAGE = 10;

    private GroupChatRoutes() {
    }

    public static void register(Router router) {
        router.get("GroupChat/Posts", (request, store) -> {
            JsonObject user = AccountRoutes.user(request, store);
            if (user == null) return Response.status(401);
            int group = number(user, "GroupID");
            List<JsonObject> posts = posts(store, group, false);
            List<JsonObject> all = posts(store, group, true);
            JsonObject answer = new JsonObject();
            answer.addProperty("RelatedID", group);
            answer.addProperty("TotalRows", posts.size());
            answer.addProperty("TotalRowsIncludeDeleted", all.size());
            answer.addProperty("TotalCommentsInProgram", commentCount(store, posts, false));
            answer.addProperty("TotalCommentsInProgramWithDeleted", commentCount(store, all, true));
            JsonArray page = new JsonArray();
            int size = Integer.parseInt(request.query("pageSize"));
            int from = (Integer.parseInt(request.query("page")) - 1) * size;
            for (int i = posts.size() - 1 - from; i >= 0 && i > posts.size() - 1 - from - size; i--) {
                page.add(post(request, store, posts.get(i)));
            }
            answer.add("DiscussionWallList", page);
            return Response.ok(answer);
        });
        router.post("GroupChat/Posts", (request, store) -> {
            JsonObject user = AccountRoutes.user(request, store);
            if (user == null) return Response.status(401);
            JsonObject body = request.json().getAsJsonObject();
            if (number(user, "GroupID") == 0 || number(body, "RelatedID") != number(user, "GroupID")) return Response.status(403);
            String text = text(body, "Text").trim();
            int photo = photo(store, body);
            if (text.isEmpty() && photo == 0) return Response.status(400, "An empty post");
            JsonObject post = new JsonObject();
            post.addProperty("FeedID", store.nextId());
            post.addProperty("GroupID", number(user, "GroupID"));
            post.addProperty("UserID", number(user, "UserID"));
            post.addProperty("Title", text);
            post.addProperty("PhotoID", photo);
            post.addProperty("InsertDate", now());
            return Response.ok(store.add("groupPosts", post));
        });
        router.get("GroupChat/Posts/{id}/Comments", (request, store) -> {
            JsonObject user = AccountRoutes.user(request, store);
            if (user == null) return Response.status(401);
            JsonObject post = groupPost(store, user, request.pathInt("id"));
            if (post == null) return Response.status(404);
            return Response.ok(comments(request, store, post, Integer.parseInt(request.query("page")), Integer.parseInt(request.query("pageSize"))));
        });
        router.get("GroupChat/Posts/{id}/CommentsWithPost", (request, store) -> {
            JsonObject user = AccountRoutes.user(request, store);
            if (user == null) return Response.status(401);
            JsonObject post = groupPost(store, user, request.pathInt("id"));
            if (post == null) return Response.status(404);
            JsonObject answer = new JsonObject();
            answer.add("CommentsList", comments(request, store, post, 1, Integer.parseInt(request.query("pageSize"))));
            answer.add("RelatedPost", post(request, store, post));
            return Response.ok(answer);
        });
        router.post("GroupChat/Comments", (request, store) -> {
            JsonObject user = AccountRoutes.user(request, store);
            if (user == null) return Response.status(401);
            JsonObject body = request.json().getAsJsonObject();
            JsonObject post = groupPost(store, user, number(body, "PostID"));
            if (post == null) return Response.status(404);
            String text = text(body, "Text").trim();
            int photo = photo(store, body);
            if (text.isEmpty() && photo == 0) return Response.status(400, "An empty comment");
            JsonObject comment = new JsonObject();
            comment.addProperty("CommentID", store.nextId());
            comment.addProperty("PostID", number(post, "FeedID"));
            comment.addProperty("UserID", number(user, "UserID"));
            comment.addProperty("Text", text);
            comment.addProperty("PhotoID", photo);
            comment.addProperty("InsertDate", now());
            store.add("groupComments", comment);
            return Response.ok(comments(request, store, post, 1, number(body, "PageSize")));
        });
        router.get("GroupChat/Photos/{id}", (request, store) -> {
            JsonObject photo = store.find("groupPhotos", "PhotoID", request.pathInt("id"));
            return photo == null ? Response.status(404)
                    : Response.bytes(Base64.getDecoder().decode(photo.get("Data").getAsString()), photo.get("Type").getAsString());
        });
        router.get("GroupChat/Members", (request, store) -> {
            JsonObject user = AccountRoutes.user(request, store);
            if (user == null) return Response.status(401);
            int group = number(user, "GroupID");
            JsonArray coaches = new JsonArray();
            JsonArray members = new JsonArray();
            List<JsonObject> all = new ArrayList<>();
            for (JsonElement e : store.table("users")) {
                if (number(e.getAsJsonObject(), "GroupID") == group && group != 0) all.add(member(e.getAsJsonObject()));
            }
            for (JsonElement e : store.table("groupMembers")) {
                if (number(e.getAsJsonObject(), "GroupID") == group) all.add(member(e.getAsJsonObject()));
            }
            int page = Integer.parseInt(request.query("page"));
            for (JsonElement e : store.table("groupCoaches")) {
                if (number(e.getAsJsonObject(), "GroupID") == group) {
                    JsonObject coach = member(e.getAsJsonObject());
                    coach.add("Occupation", e.getAsJsonObject().get("Occupation"));
                    coaches.add(coach);
                }
            }
            if (!Boolean.parseBoolean(request.query("coachesOnly"))) {
                for (int i = (page - 1) * MEMBERS_PAGE; i < all.size() && i < page * MEMBERS_PAGE; i++) members.add(all.get(i));
            }
            JsonObject answer = new JsonObject();
            answer.add("Coaches", page == 1 ? coaches : new JsonArray()); // the coaches come on page 1, and count on each
            answer.add("Members", members);
            answer.addProperty("TotalMemberPages", (all.size() + MEMBERS_PAGE - 1) / MEMBERS_PAGE);
            answer.addProperty("TotalMembersCount", all.size() + coaches.size());
            return Response.ok(answer);
        });
        router.post("User/TimeZone", (request, store) -> {
            JsonObject user = AccountRoutes.user(request, store);
            if (user == null) return Response.status(401);
            JsonObject body = request.json().getAsJsonObject();
            user.addProperty("TimeZone", text(body, "TimeZone"));
            user.addProperty("TimeZoneOffset", number(body, "Offset"));
            JsonObject answer = new JsonObject();
            answer.addProperty("Result", true);
            return Response.ok(answer);
        });
    }

    /** The group's posts, oldest first (deleted ones too when asked). */
    private static List<JsonObject> posts(Store store, int group, boolean withDeleted) {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonElement e : store.table("groupPosts")) {
            JsonObject post = e.getAsJsonObject();
            if (group != 0 && number(post, "GroupID") == group && (withDeleted || !post.has("Deleted"))) posts.add(post);
        }
        return posts;
    }

    private static List<JsonObject> comments(Store store, int postId, boolean withDeleted) {
        List<JsonObject> comments = new ArrayList<>();
        for (JsonElement e : store.table("groupComments")) {
            JsonObject comment = e.getAsJsonObject();
            if (number(comment, "PostID") == postId && (withDeleted || !comment.has("Deleted"))) comments.add(comment);
        }
        return comments;
    }

    private static int commentCount(Store store, List<JsonObject> posts, boolean withDeleted) {
        int count = 0;
        for (JsonObject post : posts) count += comments(store, number(post, "FeedID"), withDeleted).size();
        return count;
    }

    /** A post of the user's group that isn't deleted, or null. */
    private static JsonObject groupPost(Store store, JsonObject user, int postId) {
        JsonObject post = store.find("groupPosts", "FeedID", postId);
        return post == null || post.has("Deleted") || number(post, "GroupID") != number(user, "GroupID") ? null : post;
    }

    /** Page (1: the newest comments) of a post's comments, each page oldest first, with the totals. */
    private static JsonObject comments(Request request, Store store, JsonObject post, int page, int size) {
        List<JsonObject> comments = comments(store, number(post, "FeedID"), false);
        JsonObject answer = new JsonObject();
        answer.addProperty("CommentsCountTotal", comments.size());
        answer.addProperty("CommentsCountWithDeletedTotal", comments(store, number(post, "FeedID"), true).size());
        answer.addProperty("Page", page);
        answer.addProperty("TotalPages", Math.max(1, (comments.size() + size - 1) / size));
        answer.addProperty("PageSize", size);
        JsonArray list = new JsonArray();
        int end = comments.size() - (page - 1) * size;
        for (int i = Math.max(0, end - size); i < end; i++) {
            JsonObject comment = comments.get(i).deepCopy();
            JsonObject author = author(store, number(comment, "UserID"));
            comment.addProperty("UserName", name(author));
            comment.addProperty("FName", text(author, "FirstName"));
            comment.addProperty("LName", text(author, "LastName"));
            comment.addProperty("UserTypeLUT", author.has("Occupation") ? 2 : 1);
            comment.addProperty("InsertDateForUser", text(comment, "InsertDate"));
            comment.addProperty("TimePastSincePostText", label(text(comment, "InsertDate")));
            comment.addProperty("AttachedPhotoUrl", photoUrl(request, number(comment, "PhotoID")));
            comment.addProperty("AttachedLargePhotoUrl", photoUrl(request, number(comment, "PhotoID")));
            list.add(comment);
        }
        answer.add("Comments", list);
        return answer;
    }

    private static JsonObject post(Request request, Store store, JsonObject row) {
        JsonObject post = row.deepCopy();
        JsonObject author = author(store, number(post, "UserID"));
        post.addProperty("UserName", name(author));
        post.addProperty("UserTypeLUT", author.has("Occupation") ? 2 : 1);
        post.addProperty("PostedTimeAgo", label(text(post, "InsertDate")));
        post.addProperty("AttachmentPhotoUrl", photoUrl(request, number(post, "PhotoID")));
        post.addProperty("AttachmentPhotoLargeUrl", photoUrl(request, number(post, "PhotoID")));
        List<JsonObject> comments = comments(store, number(post, "FeedID"), false);
        post.addProperty("CommentsCounter", comments.size());
        post.addProperty("LastCommentDate", comments.isEmpty() ? null : text(comments.get(comments.size() - 1), "InsertDate"));
        return post;
    }

    /** A user, a coach or a member row; an empty object for an unknown id. */
    private static JsonObject author(Store store, int userId) {
        for (String table : new String[]{"users", "groupCoaches", "groupMembers"}) {
            JsonObject row = store.find(table, "UserID", userId);
            if (row != null) return row;
        }
        return new JsonObject();
    }

    private static JsonObject member(JsonObject user) {
        JsonObject member = new JsonObject();
        member.addProperty("UserID", number(user, "UserID"));
        member.addProperty("UserName", name(user));
        member.addProperty("FirstName", text(user, "FirstName"));
        member.addProperty("LastName", text(user, "LastName"));
        return member;
    }

    private static String name(JsonObject person) {
        return (text(person, "FirstName") + " " + text(person, "LastName")).trim();
    }

    /** Keeps a sent photo ({"Data": Base64, "Type": MIME type}) and gives its id; 0 without one. */
    private static int photo(Store store, JsonObject body) {
        if (!body.has("Photo") || body.get("Photo").isJsonNull()) return 0;
        JsonObject photo = body.getAsJsonObject("Photo").deepCopy();
        if (text(photo, "Data").isEmpty()) return 0;
        photo.addProperty("PhotoID", store.nextId());
        store.add("groupPhotos", photo);
        return number(photo, "PhotoID");
    }

    private static String photoUrl(Request request, int photoId) {
        return photoId == 0 ? null : "http://" + request.header("Host") + "/API/GroupChat/Photos/" + photoId;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
    }

    /** What the wall shows for a post's time: its date and time (the app shows "x min ago" for recent ones). */
    private static String label(String date) {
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
