package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

/** JSON helpers and the envelopes the app's parsers read (err_msg / success_msg / result_code, data, data_list). */
final class J {
    static final Gson GSON = new Gson();

    private J() {
    }

    /** obj("a", 1, "b", "x") */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    static JsonObject put(JsonObject o, String k, Object v) {
        o.add(k, el(v));
        return o;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(el(x));
            return a;
        }
        return GSON.toJsonTree(v);
    }

    static JsonArray arr(Collection<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    /** A successful answer: err_msg empty, success_msg set, result_code 200 (callers add data/data_list). */
    static JsonObject ok() {
        return obj("success_msg", "success", "err_msg", "", "result_code", "200");
    }

    static JsonObject ok(String key, Object value) {
        return put(ok(), key, value);
    }

    static JsonObject data(Object data) {
        return ok("data", data);
    }

    static JsonObject list(Collection<? extends JsonElement> items) {
        return ok("data_list", arr(items));
    }

    /** A refusal the app shows: err_msg and error_msg set, success_msg empty. */
    static JsonObject err(String msg) {
        return obj("success_msg", "", "err_msg", msg, "error_msg", msg, "result_code", "500");
    }

    static JsonObject err(String code, String msg) {
        return put(err(msg), "result_code", code);
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long num(JsonObject o, String k) {
        JsonElement e = o.get(k);
        if (e == null || e.isJsonNull()) return 0;
        try {
            return e.getAsLong();
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    static JsonObject copy(JsonObject o) {
        return o.deepCopy();
    }

    static List<JsonObject> filter(List<JsonObject> items, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : items) if (p.test(o)) out.add(o);
        return out;
    }

    /** items[start, start + limit) */
    static <T> List<T> page(List<T> items, int start, int limit) {
        if (limit <= 0) limit = 20;
        if (start < 0) start = 0;
        if (start >= items.size()) return new ArrayList<>();
        return new ArrayList<>(items.subList(start, Math.min(items.size(), start + limit)));
    }

    /** true when the text contains the keyword (case-insensitive); an empty keyword matches all. */
    static boolean matches(String keyword, String... texts) {
        if (keyword == null || keyword.trim().isEmpty()) return true;
        String k = keyword.trim().toLowerCase();
        for (String t : texts) if (t != null && t.toLowerCase().contains(k)) return true;
        return false;
    }
}
