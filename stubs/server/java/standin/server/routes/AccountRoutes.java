/*
 * Stand-in server (see StandInServer): tenants and accounts. Tenant settings; login with a lockout after the
 * tenant's allowed attempts; registration from the three forms; password reset by e-mail; the signed-in
 * user's personal settings, server language, push token and logout. Passwords are kept as the MD5 hashes
 * that the app sends; a session is the AuthToken that login gives, sent back as "Authorization: Bearer ...".
 */
package standin.server.routes;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

import standin.server.Request;
import standin.server.Response;
import standin.server.Router;
import standin.server.Store;

public final class AccountRoutes {

    /** Fields of the seed's rows that only the server reads. */
    private static final String[] TENANT_ONLY = {"AppSettings", "NewUserDefaults", "MdtCodes"};
    private static final String[] USER_ONLY = {"Password", "FailedLogins", "LockedUntil", "BlockedMessage",
            "PersonalSettings", "Language", "FcmToken", "LastLogin", "Metrics", "ChatData"};

    private AccountRoutes() {
    }

    public static void register(Router router) {
        router.get("Tenant/{id}/Settings", (request, store) -> {
            JsonObject tenant = store.find("tenants", "TenantID", request.pathVar("id"));
            return tenant == null ? Response.status(404) : Response.ok(without(tenant, TENANT_ONLY));
        });
        router.post("Account/Login", AccountRoutes::login);
        router.post("Account/Register", (request, store) -> register(request.json().getAsJsonObject(), store, false));
        router.post("Account/RegisterHF", (request, store) -> register(request.json().getAsJsonObject(), store, false));
        router.post("Account/RegisterMdt", (request, store) -> register(request.json().getAsJsonObject(), store, true));
        router.post("Account/ResetPassword", (request, store) -> {
            JsonObject user = store.find("users", "Email", text(request.json().getAsJsonObject(), "Email"));
            if (user == null) return Response.ok(-1);
            user.addProperty("ResetLinkSent", System.currentTimeMillis());
            return Response.ok(1);
        });
        router.get("User/PersonalSettings", (request, store) -> {
            JsonObject user = user(request, store);
            if (user == null) return Response.status(401);
            return Response.ok(user.has("PersonalSettings") ? user.get("PersonalSettings") : new JsonObject());
        });
        router.post("User/PersonalSettings", (request, store) -> {
            JsonObject user = user(request, store);
            if (user == null) return Response.status(401);
            // the sent fields replace theirs; those that the screen doesn't send (the steps and sleep goals) stay
            JsonObject settings = user.has("PersonalSettings") ? user.getAsJsonObject("PersonalSettings") : new JsonObject();
            request.json().getAsJsonObject().entrySet().forEach(e -> settings.add(e.getKey(), e.getValue()));
            user.add("PersonalSettings", SettingsRoutes.storedPersonalSettings(user, settings));
            return result("Result", true);
        });
        router.post("User/Language", (request, store) -> {
            JsonObject user = user(request, store);
            if (user == null) return Response.status(401);
            user.addProperty("Language", request.query("language"));
            return result("Success", true);
        });
        router.post("Notification/DeleteToken", (request, store) -> {
            JsonObject user = user(request, store);
            if (user == null) return Response.status(401);
            user.remove("FcmToken");
            return result("Result", true);
        });
        router.post("Account/Logout", (request, store) -> {
            JsonObject user = user(request, store);
            if (user == null) return Response.status(401);
            store.table("sessions").remove(store.find("sessions", "AuthToken", authToken(request)));
            return result("Result", true);
        });
    }

    /** The signed-in user of a request (its AuthToken), or null: the route answers 401. */
    public static JsonObject user(Request request, Store store) {
        JsonObject session = store.find("sessions", "AuthToken", authToken(request));
        return session == null ? null : store.find("users", "UserID", session.get("UserID").getAsInt());
    }

    private static String authToken(Request request) {
        String header = request.header("Authorization");
        return header == null ? "" : header.replaceFirst("^Bearer ", "");
    }

    private static Response login(Request request, Store store) {
        JsonObject body = request.json().getAsJsonObject();
        int tenantId = body.get("TenantID").getAsInt();
        JsonObject user = findUser(store, tenantId, "UserName", text(body, "UserName"));
        if (user == null) return message(401, "Invalid username or password");
        JsonObject tenant = store.find("tenants", "TenantID", tenantId);
        long now = System.currentTimeMillis();
        if (number(user, "LockedUntil") > now) return message(406, "Account locked");
        if (!user.get("Password").getAsString().equals(text(body, "Password"))) {
            int failed = (int) number(user, "FailedLogins") + 1;
            int allowed = (int) number(tenant, "AllowedLoginAttempts");
            if (allowed > 0 && failed >= allowed) {
                user.addProperty("LockedUntil", now + 60_000L * number(tenant, "LoginLockoutDuration"));
                failed = 0;
            }
            user.addProperty("FailedLogins", failed);
            return failed == 0 ? message(406, "Account locked") : message(401, "Invalid username or password");
        }
        if (user.has("BlockedMessage")) return message(402, user.get("BlockedMessage").getAsString());
        user.addProperty("FailedLogins", 0);
        return Response.ok(session(store, user, tenant));
    }

    /** A new user from a registration form; the answer is their first login. */
    private static Response register(JsonObject body, Store store, boolean genericForm) {
        JsonObject tenant = store.find("tenants", "TenantID", text(body, "TenantID"));
        if (tenant == null) return message(400, "Unknown tenant");
        JsonObject user = new JsonObject();
        for (String field : new String[]{"FirstName", "LastName", "UserName", "Password", "Email", "Location",
                "DateOfBirth", "DateOfDiagnosis", "Gender", "Race", "Note", "ReferralCode", "PreferredLanguageLUT"}) {
            JsonElement value = body.get(field);
            if (value != null && !value.isJsonNull()) {
                user.add(field, genericForm && value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()
                        ? new JsonPrimitive(URLDecoder.decode(value.getAsString(), StandardCharsets.UTF_8)) : value);
            }
        }
        String phone = text(body, genericForm ? "UserPhoneNumber" : "PhoneNumber");
        if (genericForm && !contains(tenant.get("MdtCodes"), text(body, "MDTUniquePhoneCode"))) {
            return message(400, "MDT code is not valid");
        }
        if (!genericForm && !text(body, "Password").equals(text(body, "PasswordConfirm"))) {
            return message(400, "Passwords do not match");
        }
        if (!validRegistrationToken(tenant, body.get("RegistrationTokenKeys"))) {
            return message(400, "Registration is not allowed");
        }
        int tenantId = tenant.get("TenantID").getAsInt();
        if (findUser(store, tenantId, "UserName", text(user, "UserName")) != null) {
            return message(400, "UserName already in use by another user");
        }
        if (!phone.isEmpty() && findUser(store, tenantId, "PrimaryPhone", phone) != null) {
            return message(400, "Phone number already in use by another user");
        }
        if (tenant.has("NewUserDefaults")) {
            tenant.getAsJsonObject("NewUserDefaults").entrySet().forEach(e -> user.add(e.getKey(), e.getValue()));
        }
        user.addProperty("UserID", store.nextId());
        user.addProperty("TenantID", tenantId);
        user.addProperty("PrimaryPhone", phone);
        // the personal settings start with what the form gave: the names, e-mail and the AHA form's fields
        JsonObject settings = new JsonObject();
        for (String field : new String[]{"FirstName", "LastName", "Email", "Gender", "Race", "DateOfDiagnosis", "ReferralCode"}) {
            if (user.has(field)) settings.add(field, user.get(field));
        }
        user.add("PersonalSettings", SettingsRoutes.storedPersonalSettings(user, settings));
        store.add("users", user);
        return Response.ok(session(store, user, tenant));
    }

    /** Without a key the tenant takes any registration; with one, the token is the MD5 of the time stamp and the key. */
    private static boolean validRegistrationToken(JsonObject tenant, JsonElement tokens) {
        String key = text(tenant, "RegistrationKey");
        if (key.isEmpty()) return true;
        if (tokens == null || !tokens.isJsonObject()) return false;
        JsonObject t = tokens.getAsJsonObject();
        return md5(text(t, "RegistrationTimestamp") + key).equals(text(t, "RegistrationToken"));
    }

    /** Opens a session for the user: the login answer (user, tokens, metrics, app settings, chat). */
    static JsonObject session(Store store, JsonObject user, JsonObject tenant) {
        JsonObject tokens = new JsonObject();
        tokens.addProperty("AuthToken", UUID.randomUUID().toString());
        tokens.addProperty("SessionToken", UUID.randomUUID().toString());
        tokens.addProperty("SessionID", UUID.randomUUID().toString());
        JsonObject session = new JsonObject();
        session.add("AuthToken", tokens.get("AuthToken"));
        session.add("UserID", user.get("UserID"));
        store.add("sessions", session);

        JsonObject answerUser = without(user, USER_ONLY);
        answerUser.addProperty("IsFirstLogin", !user.has("LastLogin"));
        user.addProperty("LastLogin", System.currentTimeMillis());
        JsonObject metrics = user.has("Metrics") ? user.getAsJsonObject("Metrics") : new JsonObject();
        if (!metrics.has("isConnectFitbit")) metrics.addProperty("isConnectFitbit", false);

        JsonObject answer = new JsonObject();
        answer.add("User", answerUser);
        answer.add("Tokens", tokens);
        answer.add("Metrics", metrics);
        answer.add("AppSettings", tenant.has("AppSettings") ? tenant.get("AppSettings") : new JsonObject());
        answer.add("ChatData", user.has("ChatData") ? user.get("ChatData") : new JsonObject());
        return answer;
    }

    private static JsonObject findUser(Store store, int tenantId, String field, String value) {
        for (JsonElement e : store.table("users")) {
            JsonObject user = e.getAsJsonObject();
            if (number(user, "TenantID") == tenantId && text(user, field).equalsIgnoreCase(value)) return user;
        }
        return null;
    }

    private static JsonObject without(JsonObject row, String... fields) {
        JsonObject copy = row.deepCopy();
        for (String field : fields) copy.remove(field);
        return copy;
    }

    private static boolean contains(JsonElement list, String value) {
        return list != null && list.isJsonArray() && list.getAsJsonArray().contains(new JsonPrimitive(value));
    }

    private static String text(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static long number(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    private static Response message(int code, String message) {
        return result(code, "Message", message);
    }

    private static Response result(String field, boolean value) {
        JsonObject o = new JsonObject();
        o.addProperty(field, value);
        return Response.ok(o);
    }

    private static Response result(int code, String field, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(field, value);
        return Response.json(code, o);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
