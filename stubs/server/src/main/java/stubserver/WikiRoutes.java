package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The knowledge base service (wiki/*: catalog, sections, author, favourites, search, hot entries, ratings and
 * corrections), in the {err_code, err_msg, data} envelope its models read, and the H5 entry page the app's web view opens. An entry's sections come from the data;
 * section i of entry n has the detail id n*100+i+1, and n*100 stands for the entry's authors.
 */
final class WikiRoutes extends Routes {
    private final ContentRoutes content;

    WikiRoutes(StubServer server, ContentRoutes content) {
        super(server);
        this.content = content;
    }

    @Override
    void register() {
        route("wiki/catalog.php", this::catalog);
        route("wiki/detail_content.php", this::detailContent);
        route("wiki/author.php", this::author);
        route("wiki/collect_list.php", this::collectList);
        route("wiki/add_collect.php", r -> collect(r, true));
        route("wiki/cancel_collect.php", r -> collect(r, false));
        route("wiki/search.php", this::search);
        route("wiki/hot_entry.php", this::hotEntries);
        route("wiki/evaluate.php", this::evaluate);
        route("wiki/correction.php", this::correction);
        route("wiki.example/h5/wiki-detail", this::page);
        route("portal.example/ymt/h5/wiki-detail", this::page);
    }

    /** The H5 entry page the knowledge tab and the knowledge search open (wiki_id): the entry's name, summary and sections. */
    private Object page(Req r) {
        JsonObject k = entry(r);
        if (k == null) return "<html><body><p>词条不存在</p></body></html>";
        StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>")
                .append(J.str(k, "name")).append("</title></head><body><h2>").append(J.str(k, "name")).append("</h2><p>").append(J.str(k, "summary")).append("</p>");
        for (JsonElement sec : k.getAsJsonArray("sections")) {
            b.append("<h3>").append(J.str(sec.getAsJsonObject(), "title")).append("</h3><p>").append(J.str(sec.getAsJsonObject(), "content")).append("</p>");
        }
        return b.append("</body></html>").toString();
    }

    static JsonObject ok(Object data) {
        return J.obj("err_code", 0, "err_msg", "", "data", data);
    }

    static JsonObject fail(int code, String msg) {
        return J.obj("err_code", code, "err_msg", msg, "data", null);
    }

    private JsonObject entry(Req r) {
        return data.byId("knowledge", r.lnum("wiki_id", 0));
    }

    /** The section a detail id names, or null. */
    private static JsonObject section(JsonObject k, long detailId) {
        JsonArray sections = k.getAsJsonArray("sections");
        long i = detailId - J.num(k, "id") * 100 - 1;
        return i < 0 || i >= sections.size() ? null : sections.get((int) i).getAsJsonObject();
    }

    boolean collected(String uid, long wikiId) {
        if (uid == null) return false;
        List<JsonObject> list = store.saved(uid, "collect");
        synchronized (list) {
            for (JsonObject c : list) if ("15".equals(J.str(c, "main_type")) && J.str(c, "resource_id").equals(String.valueOf(wikiId))) return true;
        }
        return false;
    }

    /** Group 0: the authors (no titles); group 1: the entry with its sections. */
    private Object catalog(Req r) {
        JsonObject k = entry(r);
        if (k == null) return fail(404, "词条不存在");
        long id = J.num(k, "id");
        JsonArray titles = new JsonArray();
        JsonArray sections = k.getAsJsonArray("sections");
        for (int i = 0; i < sections.size(); i++) {
            titles.add(J.obj("wiki_detail_name", J.str(sections.get(i).getAsJsonObject(), "title"), "wiki_id", String.valueOf(id),
                    "wiki_detail_id", String.valueOf(id * 100 + i + 1)));
        }
        JsonArray out = new JsonArray();
        out.add(J.obj("wiki_detail_name", "编者", "wiki_id", id, "wiki_detail_id", String.valueOf(id * 100), "title_list", new JsonArray()));
        out.add(J.obj("wiki_detail_name", J.str(k, "name"), "wiki_id", id, "wiki_detail_id", String.valueOf(id * 100 + 1), "title_list", titles));
        return ok(out);
    }

    private Object detailContent(Req r) {
        JsonObject k = entry(r);
        JsonObject s = k == null ? null : section(k, r.lnum("wiki_detail_id", 0));
        if (s == null) return fail(404, "内容不存在");
        String uid = uid(r);
        boolean rated = false;
        if (uid != null) for (JsonObject e : store.saved(uid, "wiki_rate")) if (J.num(e, "detail_id") == r.lnum("wiki_detail_id", 0)) rated = true;
        JsonArray items = new JsonArray();
        items.add(J.obj("name", J.str(s, "title"), "content", J.str(s, "content"), "desc", J.str(s, "content")));
        return ok(J.obj("wiki_id", J.num(k, "id"), "wiki_name", J.str(k, "name"), "wiki_detail_name", J.str(s, "title"),
                "content", items, "document", new JsonArray(), "is_collect", collected(uid, J.num(k, "id")), "is_evaluate", rated));
    }

    private Object author(Req r) {
        JsonObject k = entry(r);
        if (k == null) return fail(404, "词条不存在");
        JsonArray out = new JsonArray();
        out.add(J.obj("name", J.str(k, "author"), "hospital", "", "introduction", "", "thumb", ""));
        return ok(out);
    }

    private Object collectList(Req r) {
        String uid = uid(r);
        if (uid == null) return fail(20002, "请先登录");
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> list = store.saved(uid, "collect");
        synchronized (list) {
            for (JsonObject c : list) {
                if (!"15".equals(J.str(c, "main_type"))) continue;
                out.add(J.obj("wiki_id", J.num(c, "resource_id"), "wiki_name", J.str(c, "title")));
            }
        }
        int size = r.num("page_size", 20);
        return ok(J.arr(J.page(out, (Math.max(1, r.num("page", 1)) - 1) * size, size)));
    }

    /** Keeps the favourite in the user's list of favourites (main_type 15), where the other favourite lists read it. */
    private Object collect(Req r, boolean add) {
        String uid = uid(r);
        if (uid == null) return fail(20002, "请先登录");
        JsonObject k = entry(r);
        if (k == null) return fail(404, "词条不存在");
        String rid = String.valueOf(J.num(k, "id"));
        List<JsonObject> list = store.saved(uid, "collect");
        synchronized (list) {
            boolean removed = list.removeIf(c -> "15".equals(J.str(c, "main_type")) && J.str(c, "resource_id").equals(rid));
            if (!add) return removed ? ok(null) : fail(1, "未收藏该词条");
            list.add(0, J.obj("id", store.nextId(), "main_type", "15", "sub_type", "1", "resource_id", rid, "type", "wiki",
                    "title", J.str(k, "name"), "description", J.str(k, "summary"), "company", "", "created_at", UserRoutes.now(),
                    "info", J.obj("title", J.str(k, "name"), "company", "", "description", J.str(k, "summary"), "url", J.str(content.wiki(k), "jump_path"))));
        }
        return ok(null);
    }

    private Object search(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject k : content.find("knowledge", r.get("keyword"), "name", "summary")) {
            out.add(J.obj("wiki_id", J.num(k, "id"), "wiki_name", J.str(k, "name")));
        }
        return ok(J.arr(out));
    }

    /** A department's entries (0: all), most viewed first. */
    private Object hotEntries(Req r) {
        long branch = r.lnum("branch_id", 0);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject k : data.table("knowledge")) if (branch == 0 || J.num(k, "branch_id") == branch) list.add(k);
        list.sort(Comparator.comparingLong((JsonObject k) -> J.num(k, "views")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject k : J.page(list, 0, 10)) {
            out.add(J.obj("wiki_id", J.num(k, "id"), "wiki_name", J.str(k, "name"), "intro", J.str(k, "summary"),
                    "jump_path", J.str(content.wiki(k), "jump_path")));
        }
        return ok(out);
    }

    /** One rating per user and section (a new one replaces it). */
    private Object evaluate(Req r) {
        String uid = uid(r);
        if (uid == null) return fail(20002, "请先登录");
        JsonObject k = entry(r);
        long detail = r.lnum("wiki_detail_id", 0);
        if (k == null || section(k, detail) == null) return fail(404, "内容不存在");
        List<JsonObject> list = store.saved(uid, "wiki_rate");
        synchronized (list) {
            list.removeIf(e -> J.num(e, "detail_id") == detail);
            list.add(J.obj("detail_id", detail, "rate", r.get("rate", "")));
        }
        return ok(null);
    }

    private Object correction(Req r) {
        JsonObject k = entry(r);
        if (k == null) return fail(404, "词条不存在");
        String text = r.get("content", "").trim();
        if (text.isEmpty()) return fail(1, "请填写纠错内容");
        String uid = uid(r);
        store.saved("wiki", "correction").add(J.obj("wiki_id", J.num(k, "id"), "wiki_detail_id", r.lnum("wiki_detail_id", 0),
                "userid", uid == null ? "" : uid, "content", text, "created_at", UserRoutes.now()));
        StubServer.log("knowledge correction for " + J.num(k, "id") + ": " + text);
        return ok(null);
    }
}
