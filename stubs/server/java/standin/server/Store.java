/* Stand-in server (see StandInServer): the in-memory data, loaded from stubs/server/seed.json. */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Named tables of JSON objects (seed.json: {"tenants": [...], "users": [...], ...}). Routes read and change
 * them; every route runs while holding the store, one at a time. Seed file: system property
 * {@code standin.seed}, stubs/server/seed.json by default.
 */
public final class Store {

    private JsonObject data;
    private int lastId;

    Store() {
        load();
    }

    synchronized void load() {
        String file = System.getProperty("standin.seed", "stubs/server/seed.json");
        try {
            data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server: can't read seed data " + file, e);
        }
        lastId = 1000;
    }

    /** A table by name; an empty one is made when the seed has none. */
    public synchronized JsonArray table(String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    /** The first row of the table whose field equals the value (compared as text, case-insensitive), or null. */
    public synchronized JsonObject find(String table, String field, Object value) {
        for (JsonElement e : table(table)) {
            JsonElement f = e.getAsJsonObject().get(field);
            if (f != null && !f.isJsonNull() && f.getAsString().equalsIgnoreCase(String.valueOf(value))) return e.getAsJsonObject();
        }
        return null;
    }

    /** Adds a row and returns it. */
    public synchronized JsonObject add(String table, JsonObject row) {
        table(table).add(row);
        return row;
    }

    /** A new id, unique within this run (above the seed's ids, which stay below 1000). */
    public synchronized int nextId() {
        return ++lastId;
    }
}
