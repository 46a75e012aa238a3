package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The data the server ships (stubserver/data/*.json, stubserver/files/*): read once, never changed. */
final class Data {
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, JsonObject> objects = new HashMap<>();
    private final Map<String, com.google.gson.JsonArray> arrays = new HashMap<>();

    /** A JSON array file as a list of objects. */
    synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, n -> {
            JsonElement e = read(n);
            List<JsonObject> out = new ArrayList<>();
            if (e != null) for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsJsonObject());
            return Collections.unmodifiableList(out);
        });
    }

    /** A JSON object file. */
    synchronized JsonObject object(String name) {
        return objects.computeIfAbsent(name, n -> {
            JsonElement e = read(n);
            return e == null ? new JsonObject() : e.getAsJsonObject();
        });
    }

    /** A JSON array file of anything (not only objects). */
    synchronized com.google.gson.JsonArray array(String name) {
        return arrays.computeIfAbsent(name, n -> {
            JsonElement e = read(n);
            return e == null ? new com.google.gson.JsonArray() : e.getAsJsonArray();
        });
    }

    JsonObject byId(String table, long id) {
        for (JsonObject o : table(table)) if (J.num(o, "id") == id) return o;
        return null;
    }

    private static JsonElement read(String name) {
        InputStream in = Data.class.getResourceAsStream("data/" + name + ".json");
        if (in == null) return null;
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A shipped file (PDFs and the like) or null. */
    static byte[] file(String name) {
        if (name.contains("..") || name.contains("/")) return null;
        InputStream in = Data.class.getResourceAsStream("files/" + name);
        if (in == null) return null;
        try (InputStream s = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            s.transferTo(out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
