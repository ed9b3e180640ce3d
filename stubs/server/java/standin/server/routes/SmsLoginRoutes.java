/*
 * Stand-in server (see StandInServer): sign-in by a code sent in an SMS (SmsLoginActivity). Mode 0 finds the
 * user by their phone number, mode 1 a caregiver (table "caregivers": PhoneNumber, TenantID and the UserID of
 * the patient that the caregiver signs in for). No SMS is sent: the text is kept in the table "sms" and
 * printed on stdout. The code is random, or the system property standin.smsCode (for the start command's steps).
 */
package standin.server.routes;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;

import standin.server.Response;
import standin.server.Router;
import standin.server.Store;

public final class SmsLoginRoutes {

    private static final long CODE_LIFETIME = 10 * 60_000L;
    private static final SecureRandom RANDOM = new SecureRandom();

    private SmsLoginRoutes() {
    }

    public static void register(Router router) {
        router.post("Account/SmsCode", (request, store) -> {
            JsonObject account = account(store, request.json().getAsJsonObject());
            if (account == null) return message(404, "Phone number not found");
            String code = System.getProperty("standin.smsCode", String.format("%06d", RANDOM.nextInt(1_000_000)));
            account.addProperty("SmsCode", code);
            account.addProperty("SmsCodeExpires", System.currentTimeMillis() + CODE_LIFETIME);
            JsonObject sms = new JsonObject();
            sms.add("PhoneNumber", request.json().getAsJsonObject().get("PhoneNumber"));
            sms.addProperty("Text", "Your sign-in code is " + code);
            store.add("sms", sms);
            System.out.println("stand-in server: SMS to " + sms.get("PhoneNumber").getAsString() + ": " + sms.get("Text").getAsString());
            JsonObject result = new JsonObject();
            result.addProperty("Result", true);
            return Response.ok(result);
        });
        router.post("Account/SmsLogin", (request, store) -> {
            JsonObject body = request.json().getAsJsonObject();
            JsonObject account = account(store, body);
            if (account == null || !account.has("SmsCode") || !account.get("SmsCode").getAsString().equals(body.get("Code").getAsString())
                    || account.get("SmsCodeExpires").getAsLong() < System.currentTimeMillis()) {
                return message(401, "The code is not valid");
            }
            account.remove("SmsCode");
            JsonObject user = body.get("Mode").getAsInt() == 1 ? store.find("users", "UserID", account.get("UserID").getAsInt()) : account;
            return Response.ok(AccountRoutes.session(store, user, store.find("tenants", "TenantID", body.get("TenantID").getAsInt())));
        });
    }

    /** The user (mode 0) or caregiver (mode 1) of the tenant whose phone number ends with the given digits (at least 7). */
    private static JsonObject account(Store store, JsonObject body) {
        String digits = body.get("PhoneNumber").getAsString().replaceAll("[^0-9]", "");
        boolean caregiver = body.get("Mode").getAsInt() == 1;
        if (digits.length() < 7) return null;
        for (JsonElement e : store.table(caregiver ? "caregivers" : "users")) {
            JsonObject row = e.getAsJsonObject();
            JsonElement phone = row.get(caregiver ? "PhoneNumber" : "PrimaryPhone");
            if (row.get("TenantID").getAsInt() == body.get("TenantID").getAsInt() && phone != null
                    && phone.getAsString().replaceAll("[^0-9]", "").endsWith(digits)) return row;
        }
        return null;
    }

    private static Response message(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("Message", message);
        return Response.json(code, o);
    }
}
