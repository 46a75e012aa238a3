package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The content SDK's servers (com.dramelor.sdk, app.download.DramelorApiImpl and its download infos): the record
 * query (api.service.example/odata/api, rows of name/value cells) from sdk_contents; the read-permission check
 * (sdk.medlib.example/portal/app/resource/down/auth.html) and the article archives
 * (sdk.journal.example/api/app/resource/down and …/probation) are the SDK's app licence (the appid/appkey its host
 * gives DramelorManager.init, signed into CloudAuth): no app is registered here, so they refuse every request as
 * the SDK's server refuses an unknown app.
 */
final class SdkContentRoutes extends Routes {
    SdkContentRoutes(StubServer server) {
        super(server);
    }

    @Override
    void register() {
        route("api.service.example/odata/api", this::query);
        route("sdk.medlib.example/portal/app/resource/down/auth.html", r -> unknownApp());
        route("sdk.journal.example/api/app/resource/down", r -> unknownApp());
        route("sdk.journal.example/api/app/resource/probation", r -> unknownApp());
    }

    private static StubServer.Raw unknownApp() {
        return StubServer.Raw.refuse(401, J.obj("success", false, "code", "401"));
    }

    private List<JsonObject> table(String type) {
        return "content".equals(type) ? data.table("sdk_contents") : new ArrayList<>();
    }

    /** A record's condition "field = value" (conditions joined by "and"); other operators match nothing. */
    private static boolean matches(JsonObject o, String query) {
        if (query == null || query.trim().isEmpty()) return true;
        for (String part : query.replace("(", " ").replace(")", " ").split("(?i)\\s+and\\s+")) {
            int eq = part.indexOf('=');
            if (eq < 0) return false;
            String value = part.substring(eq + 1).trim().replace("'", "");
            if (!J.str(o, part.substring(0, eq).trim()).equals(value)) return false;
        }
        return true;
    }

    /** {Count, Rows: [{Cells: [{Name, Value}]}]} with the fields asked for (all record fields when none). */
    private Object query(Req r) {
        List<JsonObject> found = J.filter(table(r.get("type")), o -> matches(o, r.get("query")));
        String fields = r.get("fields", "");
        JsonArray rows = new JsonArray();
        for (JsonObject o : J.page(found, Integer.parseInt(r.get("start", "0")), Integer.parseInt(r.get("length", "20")))) {
            JsonArray cells = new JsonArray();
            for (String name : fields.isEmpty() ? new ArrayList<>(o.keySet()) : List.of(fields.split(","))) {
                JsonElement v = o.get(name);
                if (v != null) cells.add(J.obj("Name", name, "Value", J.str(o, name)));
            }
            rows.add(J.obj("Cells", cells));
        }
        return J.obj("Count", found.size(), "Rows", rows);
    }
}
