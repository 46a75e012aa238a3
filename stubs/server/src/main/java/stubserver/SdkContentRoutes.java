package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The content SDK's servers (com.dramelor.sdk, app.download.DramelorApiImpl and its download infos): the record
 * query (api.service.example/odata/api, rows of name/value cells), the read-permission check
 * (sdk.medlib.example/portal/app/resource/down/auth.html) and the article archives
 * (sdk.journal.example/api/app/resource/down and …/probation) that the SDK unpacks and shows, from sdk_contents.
 * The SDK's requests name no user, so a VIP article is the trial for everyone here (code -1102).
 */
final class SdkContentRoutes extends Routes {
    /** Fields kept on the server only (not record fields). */
    private static final List<String> PRIVATE = List.of("vip", "html", "trial");

    SdkContentRoutes(StubServer server) {
        super(server);
    }

    @Override
    void register() {
        route("api.service.example/odata/api", this::query);
        route("sdk.medlib.example/portal/app/resource/down/auth.html", r -> licensed(r) ? permission(r) : unknownApp());
        route("sdk.journal.example/api/app/resource/down", r -> licensed(r) ? archive(r, false) : unknownApp());
        route("sdk.journal.example/api/app/resource/probation", r -> licensed(r) ? archive(r, true) : unknownApp());
    }

    /**
     * The SDK's app licence (the appid/appkey its host gives DramelorManager.init, signed into CloudAuth): no app is
     * registered here, so a request naming an app id or key is refused; one naming none (the app's own "", "") gets
     * the per-article answers below.
     */
    private static boolean licensed(Req r) {
        if (r.cloudAuth == null) return true;
        String signed = new String(Base64.getDecoder().decode(r.cloudAuth), StandardCharsets.UTF_8);
        return signed.substring(0, Math.max(0, signed.lastIndexOf('|'))).equals("|");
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
                if (v != null && !PRIVATE.contains(name)) cells.add(J.obj("Name", name, "Value", J.str(o, name)));
            }
            rows.add(J.obj("Cells", cells));
        }
        return J.obj("Count", found.size(), "Rows", rows);
    }

    private JsonObject content(Req r) {
        for (JsonObject o : data.table("sdk_contents")) if (J.str(o, "content_id").equals(r.get("contentid"))) return o;
        return null;
    }

    /** success for a free article; code -1102 (trial only) for a VIP one; -1104 for an unknown one. */
    private Object permission(Req r) {
        JsonObject c = content(r);
        if (c == null) return J.obj("success", false, "code", "-1104");
        if ("Y".equals(J.str(c, "vip"))) return J.obj("success", false, "code", "-1102");
        return J.obj("success", true, "code", "200");
    }

    /** The article's archive: "<id>/<id>_s.html" (full, free articles only) or "<id>/<id>_st.html" (trial). */
    private Object archive(Req r, boolean trial) throws IOException {
        JsonObject c = content(r);
        if (c == null || (!trial && "Y".equals(J.str(c, "vip")))) {
            return StubServer.Raw.refuse(403, J.obj("success", false, "code", c == null ? "-1104" : "-1102"));
        }
        String id = J.str(c, "content_id");
        String page = "<html><head><meta charset=\"utf-8\"><title>" + J.str(c, "title") + "</title></head><body>"
                + J.str(c, trial ? "trial" : "html") + "</body></html>";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(id + "/" + id + (trial ? "_st.html" : "_s.html")));
            zip.write(page.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return new StubServer.Raw("application/zip", out.toByteArray());
    }
}
