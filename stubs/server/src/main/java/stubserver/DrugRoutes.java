package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The drug library (DrugApi: drug/*). Its replies travel encrypted as the app's drug parser expects them:
 * Base64 of AES/CBC/PKCS5 with the key Base64-decoded from a 22-character secret, whose first 16 bytes are also
 * the IV. The secret is the system property guideline.drug_secret (the same setting the app's side must read).
 */
final class DrugRoutes extends Routes {
    static final String SECRET_KEY = "guideline.drug_secret";
    static final String DEFAULT_SECRET = "c3R1Yi1zZXJ2ZXItZHJ1Zw";

    private final ContentRoutes content;

    DrugRoutes(StubServer server, ContentRoutes content) {
        super(server);
        this.content = content;
    }

    @Override
    void register() {
        route("drug/category/children.php", r -> seal(categories(r.get("tree_code", ""), false)));
        route("drug/notice/categories.php", r -> seal(categories(r.get("tree_code", ""), !r.get("tree_code", "").isEmpty())));
        route("drug/category/drugs.php", r -> seal(drugsIn(r)));
        route("drug/notice/list.php", r -> seal(noticesIn(r)));
        route("drug/warning/list.php", r -> seal(warnings(r)));
        route("drug/guide/drugs.php", r -> seal(guideDrugs(r)));
        route("drug/detail.php", r -> seal(detail(r)));
        route("drug/feedback/add.php", this::feedback);
        route("api/mobile/addErrorInfo.do", this::errorInfo);
    }

    static String seal(JsonObject reply) throws Exception {
        byte[] key = Base64.getDecoder().decode(System.getProperty(SECRET_KEY, DEFAULT_SECRET) + "==");
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key, 0, 16));
        return Base64.getEncoder().encodeToString(c.doFinal(reply.toString().getBytes(StandardCharsets.UTF_8)));
    }

    private static JsonObject ok(JsonObject data) {
        return J.obj("success", true, "msg", "", "data", data);
    }

    /**
     * The children of a category (of a library's root, "H" western drugs or "Z02" Chinese patent medicines; "" for the
     * top classes of both); as a tree ({items: {childNodes}}) when asked.
     */
    private JsonObject categories(String parent, boolean tree) {
        JsonArray items = new JsonArray();
        for (JsonObject c : data.table("drug_categories")) {
            if (parent.isEmpty() ? isCategory(J.str(c, "parent")) : !parent.equals(J.str(c, "parent"))) continue;
            boolean leaf = true;
            for (JsonObject x : data.table("drug_categories")) if (J.str(c, "tree_code").equals(J.str(x, "parent"))) leaf = false;
            items.add(J.obj("treeCode", J.str(c, "tree_code"), "catagoryName", J.str(c, "name"), "leafNode", leaf));
        }
        return ok(tree ? J.obj("items", J.obj("treeCode", parent, "childNodes", items)) : J.obj("items", items));
    }

    private boolean isCategory(String treeCode) {
        for (JsonObject c : data.table("drug_categories")) if (treeCode.equals(J.str(c, "tree_code"))) return true;
        return false;
    }

    private List<JsonObject> drugsUnder(String treeCode) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : data.table("drugs")) if (treeCode.isEmpty() || J.str(d, "tree_code").startsWith(treeCode)) out.add(d);
        return out;
    }

    private static JsonObject paged(List<JsonObject> items, int page, int num) {
        return ok(J.obj("count", items.size(), "items", J.arr(J.page(items, (Math.max(1, page) - 1) * num, num))));
    }

    private JsonObject drugsIn(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : drugsUnder(r.get("tree_code", ""))) {
            JsonObject o = content.drug(d);
            o.addProperty("trademarkName", J.str(d, "trade_name")); // the category list's spelling
            out.add(o);
        }
        return paged(out, r.num("page", 1), r.num("num", 20));
    }

    private JsonObject noticesIn(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : drugsUnder(r.get("tree_code", ""))) {
            String url = "https://drugs.example/native/notice_index.do?id=" + J.num(d, "id");
            out.add(J.obj("name", J.str(d, "name") + "说明书", "id", String.valueOf(J.num(d, "id")), "noticeUrl", url, "noticeShareUrl", url));
        }
        return paged(out, 1, 100);
    }

    /** A drug's recent notices and the news that name it. */
    private JsonObject warnings(Req r) {
        long id = r.lnum("preparation_id", 0);
        JsonObject d = data.byId("drugs", id);
        JsonArray list = new JsonArray();
        if (d != null) {
            for (JsonObject n : data.table("drug_notices")) {
                if (J.num(n, "drug_id") != id) continue;
                list.add(J.obj("title", J.str(n, "name"), "inputtime", GuidelineRoutes.seconds(J.str(n, "date")), "contentid", String.valueOf(J.num(n, "id")),
                        "url", "https://drugs.example/native/notice_index.do?id=" + J.num(n, "id")));
            }
            for (JsonObject n : content.news(null, J.str(d, "name"))) {
                list.add(J.obj("title", J.str(n, "title"), "inputtime", GuidelineRoutes.seconds(J.str(n, "date").substring(0, 10)),
                        "contentid", String.valueOf(J.num(n, "id")), "url", "https://news.hc.example/all/info-progress/show-" + J.num(n, "id") + ".html"));
            }
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : list) items.add(e.getAsJsonObject());
        JsonObject data = J.obj("data", J.obj("count", items.size()));
        data.add("data_list", J.arr(J.page(items, r.num("start", 0), r.num("limit", 20))));
        return ok(data);
    }

    /** The drugs a guideline names. */
    private JsonObject guideDrugs(Req r) {
        long gid = r.lnum("guide_id", 0);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : data.table("drugs")) {
            for (JsonElement g : d.getAsJsonArray("guide_ids")) {
                if (g.getAsLong() == gid) {
                    JsonObject o = content.drug(d);
                    o.addProperty("genericName", J.str(d, "name"));
                    o.addProperty("trademarkFormat", J.str(d, "trade_name"));
                    out.add(o);
                }
            }
        }
        return paged(out, r.num("page", 1), r.num("num", 20));
    }

    private JsonObject detail(Req r) {
        JsonObject d = data.byId("drugs", r.lnum("id", 0));
        if (d == null) return J.obj("success", false, "msg", "药品不存在");
        JsonObject o = content.drug(d);
        o.addProperty("id", String.valueOf(J.num(d, "id"))); // the detail is read as a map of texts
        o.addProperty("kosIdForDrugSubstance", "");
        o.addProperty("genericName", J.str(d, "name"));
        o.addProperty("indications", J.str(d, "indication"));
        o.addProperty("dosageAndAdministration", J.str(d, "usage"));
        o.addProperty("adverseReactions", J.str(d, "adverse"));
        o.addProperty("trademarkFormat", J.str(d, "trade_name"));
        o.addProperty("specification", J.str(d, "spec"));
        o.addProperty("gravidityGrading", J.str(d, "pregnancy"));
        o.addProperty("nursingGrading", J.str(d, "lactation"));
        JsonArray substances = new JsonArray();
        substances.add(J.str(d, "name"));
        o.add("chemParentNameList", substances);
        JsonArray guides = new JsonArray();
        for (JsonElement g : d.getAsJsonArray("guide_ids")) {
            JsonObject x = data.byId("guidelines", g.getAsLong());
            if (x != null) guides.add(J.obj("id", J.num(x, "id"), "sub_type", J.num(x, "sub_type"), "title", J.str(x, "title")));
        }
        o.add("guidelines", guides);
        if (r.get("with_notice", "false").equals("true")) {
            JsonArray notices = new JsonArray();
            for (JsonObject n : data.table("drug_notices")) if (J.num(n, "drug_id") == J.num(d, "id")) notices.add(content.notice(n));
            o.add("notices", notices);
        }
        return ok(o);
    }

    /** A reader's report of a mistake in a drug entry (kept for the editors). */
    private Object feedback(Req r) {
        String text = r.any("content", "error_content", "detail");
        if (text == null || text.trim().isEmpty()) return J.err("请填写纠错内容");
        JsonObject e = J.obj("at", UserRoutes.now());
        for (String k : r.params.keySet()) e.addProperty(k, r.get(k));
        store.saved("", "drug_feedback").add(e);
        return J.ok();
    }

    /** The older report screen's report: one form field "data" holding the report as JSON. */
    private Object errorInfo(Req r) {
        JsonObject report = JsonParser.parseString(r.get("data", "{}")).getAsJsonObject();
        if (J.str(report, "errorContent").trim().isEmpty()) return J.obj("success", false, "message", "请填写纠错内容");
        report.addProperty("at", UserRoutes.now());
        store.saved("", "drug_feedback").add(report);
        return J.obj("success", true, "message", "");
    }
}
