package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Guidelines: departments and diseases, lists, search, detail, versions, files, rankings, publishers. */
final class GuidelineRoutes extends Routes {

    GuidelineRoutes(StubServer server) {
        super(server);
    }

    @Override
    void register() {
        route("static.example/res/resource/*", this::file);
        route("static.example/images/*", r -> {
            byte[] b = Data.file(r.path.substring(r.path.lastIndexOf('/') + 1));
            return b == null ? StubServer.Raw.refuse(404, J.err("文件不存在")) : new StubServer.Raw("image/png", b);
        });
        route("upload.example/*", r -> {
            byte[] b = store.file(r.path.substring(r.path.lastIndexOf('/') + 1));
            return b == null ? StubServer.Raw.refuse(404, J.err("文件不存在")) : new StubServer.Raw("application/octet-stream", b);
        });

        route("guideline/get_disease_v2_branch.ajax.php", r -> J.list(branches()));
        route("guideline/guide_branchs_list.ajax.php", r -> J.list(branchesWithCounts()));
        route("guideline/guide_search.php", this::search);
        route("guideline/view.ajax.php", this::detail);
        route("guideline/get_guideline_by_id_v3.php", this::access);
        route("guideline/guide_ver_list.ajax.php", this::versions);
        route("guideline/guide_sub_list.ajax.php", this::subList);
        route("guideline/guide_relate_by_species.ajax.php", this::bySpecies);
        route("guideline/get_download_billboard_list.ajax.php", this::billboard);
        route("guideline/publisher_info.ajax.php", this::publisher);
        route("guideline/get_translator_relate.php", this::translators);
        route("guideline/subscribe/v2/guide_species_tree.php", this::speciesTree);
        route("guideline/week/date.php", this::weekDates);
        route("guideline/week/category.php", this::weekCategories);
        route("guideline/week/guideline.php", this::weekGuidelines);
        // text (HTML) editions (data/text_guides.json): relate names a guideline's edition, info gives its book
        route("guideline/text_guide_info_v2.ajax.php", this::textGuideInfo);
        route("guideline/text_guide_relate_v2.ajax.php", r -> {
            JsonObject t = textGuide(r.lnum("id", 0));
            return t == null ? J.err("该指南暂无文本内容") : J.data(J.obj("id", J.num(t, "id")));
        });
        route("guideline/subscribe/v2/get_guide_species.php", this::guideSpecies);
        server.searcher("guide", (q, n) -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : J.page(findGuidelines(q), 0, n)) out.add(item(g));
            return out;
        });
    }

    private List<JsonObject> branchesWithCounts() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : branches()) {
            int n = 0;
            for (JsonObject g : guidelines()) if (J.num(g, "branch_id") == J.num(b, "id")) n++;
            b.addProperty("guide_cnt", n);
            b.addProperty("count", n);
            out.add(b);
        }
        return out;
    }

    /** The detail: {data: guideline, with its author_list}; each call counts a view. */
    private Object detail(Req r) {
        long id = r.lnum("id", 0);
        JsonObject g = guideline(id);
        if (g == null) return J.err("指南不存在或已下线");
        String uid = uid(r);
        long views = store.bump("view:" + id);
        JsonObject o = item(g);
        o.addProperty("view_count", J.num(g, "view_count") + views);
        o.addProperty("is_read_permission", mayRead(g, uid) ? "Y" : "N");
        // the expert interpretation (terms) of this guideline, which the detail shows as its own row
        for (JsonObject t : data.table("terms")) if (J.num(t, "guide_id") == id) o.addProperty("interspecial_id", J.num(t, "id"));
        // an original guideline names its makers: the publisher under the author's name
        if (J.num(g, "sub_type") == 1) {
            o.add("author_list", J.arr(List.of(J.obj("id", String.valueOf(J.num(g, "publisher_id")), "name", J.str(g, "author")))));
        }
        return J.data(o);
    }

    /** A text edition: {data: {id, title, publisher, catalogs: [{id, parent_id, level, title}], contents: [{id, content}]}}. */
    private Object textGuideInfo(Req r) {
        JsonObject t = data.byId("text_guides", r.lnum("id", 0));
        if (t == null) return J.err("该指南暂无文本内容");
        JsonObject g = guideline(J.num(t, "guideline_id"));
        JsonObject p = data.byId("publishers", J.num(g, "publisher_id"));
        return J.data(J.obj("id", J.num(t, "id"), "title", J.str(g, "title"), "publisher", p == null ? "" : J.str(p, "name_cn"),
                "catalogs", t.get("catalogs"), "contents", t.get("contents")));
    }

    /** The text edition of a guideline, or null. */
    JsonObject textGuide(long guidelineId) {
        for (JsonObject t : data.table("text_guides")) if (J.num(t, "guideline_id") == guidelineId) return t;
        return null;
    }

    /** The disease topics of a guideline: its disease, as {id, species_name, type} strings. */
    private Object guideSpecies(Req r) {
        JsonObject g = guideline(r.lnum("id", 0));
        if (g == null) return J.err("指南不存在或已下线");
        List<JsonObject> out = new ArrayList<>();
        JsonObject d = data.byId("diseases", J.num(g, "disease_id"));
        if (d != null) out.add(J.obj("id", String.valueOf(J.num(d, "id")), "species_name", J.str(d, "name"), "type", "species"));
        return J.list(out);
    }

    /** Earlier versions: guidelines that name this one as their successor ("next_id"). */
    private Object versions(Req r) {
        long id = r.lnum("id", 0);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : guidelines()) if (J.num(g, "next_id") == id && id != 0) out.add(simple(g));
        return J.list(out);
    }

    /** Interpretations and translations of a guideline: {data: {sub_inter: [...], sub_trans: [...]}}. */
    private Object subList(Req r) {
        long id = r.lnum("id", 0);
        JsonObject g = guideline(id);
        if (g == null) return J.err("指南不存在或已下线");
        JsonObject o = item(g);
        return J.data(J.obj("sub_inter", o.get("sub_inter"), "sub_trans", o.get("sub_trans")));
    }

    /** Guidelines on the same diseases (species names, comma separated), less the one given ("id,sub_type"). */
    private Object bySpecies(Req r) {
        String species = r.get("species", "");
        String self = r.get("guide_id", "");
        long selfId = self.isEmpty() ? 0 : Long.parseLong(self.split(",")[0].replaceAll("\\D", "0"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : guidelines()) {
            if (J.num(g, "id") == selfId || J.num(g, "guideline_id") == selfId) continue;
            JsonObject d = data.byId("diseases", J.num(g, "disease_id"));
            String name = d == null ? "" : J.str(d, "name");
            for (String sp : species.split("[,，]")) {
                if (!sp.trim().isEmpty() && (name.contains(sp.trim()) || J.str(g, "title").contains(sp.trim()))) {
                    JsonObject o = item(g);
                    // the related list reads an original guideline's (sub_type 1) authors as [{name}]
                    if (J.num(g, "sub_type") == 1) o.add("author", J.arr(java.util.List.of(J.obj("name", J.str(g, "author")))));
                    out.add(o);
                    break;
                }
            }
        }
        return J.list(out);
    }

    /** Most downloaded guidelines, of one department (0: all). */
    private Object billboard(Req r) {
        int branch = r.num("branch", 0);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : guidelines()) if (branch == 0 || J.num(g, "branch_id") == branch) list.add(g);
        list.sort(Comparator.comparingLong((JsonObject g) -> J.num(g, "download_count")).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : J.page(list, 0, r.num("limit", 20))) out.add(item(g));
        return J.list(out);
    }

    JsonObject publisherRecord(JsonObject p) {
        int n = 0;
        for (JsonObject g : guidelines()) if (J.num(g, "publisher_id") == J.num(p, "id")) n++;
        JsonObject o = J.copy(p);
        o.addProperty("guide_cnt", n);
        o.addProperty("abb_en", "");
        o.addProperty("name_alias", "");
        o.addProperty("index_url", "");
        o.addProperty("name", J.str(p, "name_cn"));
        return o;
    }

    private Object publisher(Req r) {
        JsonObject p = data.byId("publishers", r.lnum("id", 0));
        if (p == null) return J.err("制定者不存在");
        List<JsonObject> out = new ArrayList<>();
        out.add(publisherRecord(p));
        return J.list(out);
    }

    /**
     * Who translated a guideline, as the detail's translator header reads it: {data: {master_*, teams}, data_list: the
     * translator's other guidelines}; a guideline nobody translated gets a refusal, which hides the header.
     */
    private Object translators(Req r) {
        long id = r.lnum("guide_id", 0);
        for (JsonObject g : guidelines()) {
            if (J.num(g, "id") == id && J.num(g, "sub_type") != 1) {
                List<JsonObject> others = new ArrayList<>();
                for (JsonObject o : guidelines()) {
                    if (J.num(o, "id") != id && J.str(o, "author").equals(J.str(g, "author"))) {
                        others.add(J.obj("guide_id", J.num(o, "id"), "title", J.str(o, "title"), "sub_type", J.num(o, "sub_type"), "publish_date", J.str(o, "publish_date")));
                    }
                }
                JsonObject master = J.obj("master_name", J.str(g, "author"), "master_carclass", "", "master_company", "",
                        "master_avatar_url", "", "master_introduction", "", "teams", J.arr(new ArrayList<JsonObject>()));
                return J.put(J.data(master), "data_list", J.arr(others));
            }
        }
        return J.err("暂无译者信息");
    }

    /** Diseases of a department (category_id, 0: all) with their guideline counts. */
    private Object speciesTree(Req r) {
        int branch = r.num("category_id", r.num("branch_id", 0));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : data.table("diseases")) {
            if (branch != 0 && J.num(d, "branch_id") != branch) continue;
            int all = 0;
            String last = "";
            for (JsonObject g : guidelines()) {
                if (J.num(g, "disease_id") != J.num(d, "id")) continue;
                all++;
                if (J.str(g, "publish_date").compareTo(last) > 0) last = J.str(g, "publish_date");
            }
            long subscribers = 0;
            for (JsonObject s : store.subscribers("species", String.valueOf(J.num(d, "id")))) subscribers++;
            out.add(J.obj("id", String.valueOf(J.num(d, "id")), "species_name", J.str(d, "name"), "name", J.str(d, "name"),
                    "subscribe_num", subscribers, "all_num", all, "update_num", 0, "last_update_time", seconds(last),
                    "type", "species", "parent_id", String.valueOf(J.num(d, "branch_id")), "branch_id", J.num(d, "branch_id")));
        }
        return J.list(out);
    }

    static long seconds(String date) {
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd").parse(date).getTime() / 1000;
        } catch (Exception e) {
            return 0;
        }
    }

    // ---- weekly digest: the weeks (Monday to Sunday) in which guidelines were published ----

    private static String monday(String date) {
        java.time.LocalDate d = java.time.LocalDate.parse(date);
        return d.minusDays(d.getDayOfWeek().getValue() - 1).toString();
    }

    private List<String> weeks(String year) {
        java.util.TreeSet<String> set = new java.util.TreeSet<>(Comparator.reverseOrder());
        for (JsonObject g : guidelines()) {
            String m = monday(J.str(g, "publish_date"));
            if (year == null || year.isEmpty() || m.startsWith(year)) set.add(m);
        }
        return new ArrayList<>(set);
    }

    private static int weekId(String monday) {
        return Integer.parseInt(monday.replace("-", ""));
    }

    private List<JsonObject> inWeek(int weekId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : guidelines()) if (weekId(monday(J.str(g, "publish_date"))) == weekId) out.add(g);
        return out;
    }

    private Object weekDates(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (String m : weeks(r.get("year"))) {
            String end = java.time.LocalDate.parse(m).plusDays(6).toString();
            out.add(J.obj("id", weekId(m), "week_id", weekId(m), "week_start", m, "week_end", end, "start_date", m, "end_date", end,
                    "count", inWeek(weekId(m)).size()));
        }
        return J.list(out);
    }

    /** The departments of a week's guidelines. */
    private Object weekCategories(Req r) {
        int week = r.num("week_id", 0);
        List<JsonObject> out = new ArrayList<>();
        List<Long> seen = new ArrayList<>();
        for (JsonObject g : inWeek(week)) {
            long b = J.num(g, "branch_id");
            if (seen.contains(b)) continue;
            seen.add(b);
            int n = 0;
            for (JsonObject x : inWeek(week)) if (J.num(x, "branch_id") == b) n++;
            out.add(J.obj("id", b, "category_id", b, "name", branchName(b), "category_name", branchName(b), "count", n));
        }
        return J.list(out);
    }

    private Object weekGuidelines(Req r) {
        int week = r.num("week_id", 0);
        int cat = r.num("category_id", 0);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : inWeek(week)) if (cat == 0 || J.num(g, "branch_id") == cat) list.add(g);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : J.page(list, r.num("start", 0), r.num("limit", 20))) {
            JsonObject o = item(g);
            // the week list reads an original guideline's (sub_type 1) authors as [{name}]
            if (J.num(g, "sub_type") == 1) o.add("author", J.arr(java.util.List.of(J.obj("name", J.str(g, "author")))));
            out.add(o);
        }
        return J.list(out);
    }

    // ---- records ----

    List<JsonObject> guidelines() {
        return data.table("guidelines");
    }

    JsonObject guideline(long id) {
        return data.byId("guidelines", id);
    }

    String branchName(long id) {
        JsonObject b = data.byId("branches", id);
        return b == null ? "" : J.str(b, "name");
    }

    List<JsonObject> branches() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : data.table("branches")) {
            out.add(J.obj("id", J.num(b, "id"), "branch_id", J.num(b, "id"), "name", J.str(b, "name"), "name_en", J.str(b, "name_en")));
        }
        return out;
    }

    /** True when the user may read/download the guideline: free ones for all, VIP ones for guideline or whole VIP. */
    boolean mayRead(JsonObject g, String userId) {
        if (!"Y".equals(J.str(g, "vip"))) return true;
        return userId != null && (store.isVip(userId, "guide") || store.isVip(userId, "wholevip"));
    }

    /** data.result 1 when the user may already read the guideline (free, or a VIP that covers it), else 0. */
    private Object access(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        JsonObject g = guideline(r.lnum("id", 0));
        if (g == null) return J.err("指南不存在");
        return J.data(J.obj("result", mayRead(g, uid) ? 1 : 0));
    }

    /** A guideline's price in yuan (the VIP guidelines'; 0 for a free one). */
    static double price(JsonObject g) {
        return g.has("price") ? g.get("price").getAsDouble() : 0;
    }

    static String fileUrl(JsonObject g) {
        String name = URLEncoder.encode(J.str(g, "title") + ".pdf", StandardCharsets.UTF_8);
        return "https://static.example/res/resource/download?id=" + J.num(g, "id") + "&n=" + name + "&k=" + J.str(g, "file");
    }

    /** One guideline with every field the app's guideline models read. */
    JsonObject item(JsonObject g) {
        long id = J.num(g, "id");
        int sub = (int) J.num(g, "sub_type");
        long original = sub == 1 ? id : J.num(g, "guideline_id");
        boolean cn = "cn".equals(J.str(g, "lang"));
        byte[] pdf = Data.file(J.str(g, "file"));
        String size = pdf == null ? "" : String.format("%.1fKB", pdf.length / 1024.0);
        JsonObject d = data.byId("diseases", J.num(g, "disease_id"));
        JsonObject p = data.byId("publishers", J.num(g, "publisher_id"));
        JsonObject text = textGuide(id);
        JsonObject o = J.obj("id", id, "guideline_id", original, "guideline_sub_id", sub == 1 ? 0 : id, "sub_type", sub,
                "title", J.str(g, "title"), "title_cn", cn ? J.str(g, "title") : "", "title_en", J.str(g, "title_en"),
                "branch_id", J.num(g, "branch_id"), "branch_name", branchName(J.num(g, "branch_id")),
                "department_id", J.num(g, "branch_id"),
                "disease_id", J.num(g, "disease_id"), "disease_name", d == null ? "" : J.str(d, "name"),
                "publisher_id", J.num(g, "publisher_id"), "publisher", p == null ? "" : J.str(p, "name_cn"),
                "author", J.str(g, "author"), "publish_date", J.str(g, "publish_date"), "publish_time", J.str(g, "publish_date"),
                "date_create", J.str(g, "publish_date"), "created_at", J.str(g, "publish_date"),
                "year", J.str(g, "publish_date").substring(0, 4), "type", J.str(g, "type"), "category", "共识".equals(J.str(g, "type")) ? 2 : 1,
                "content", J.str(g, "content"), "view_count", J.num(g, "view_count"), "download_count", J.num(g, "download_count"),
                "reply_count", 0, "is_important", 0, "cma_content_id", J.num(g, "cma_content_id"), "copyright_method", 0,
                "vip_flg", J.str(g, "vip"), "is_vip", J.str(g, "vip"), "pay_flg", "Y".equals(J.str(g, "vip")) ? "vip" : "free",
                "pay_money", price(g), "download_flg", "Y", "cn_file_flg", cn ? "Y" : "N", "translate_file_flg", sub == 3 ? "Y" : "N",
                "has_txt_flg", text == null ? "N" : "Y", "relate_cms_flg", "N", "guide_chunk", "", "file_id", String.valueOf(id),
                "file_name", J.str(g, "title") + ".pdf", "file_size", size, "file_url", fileUrl(g),
                "web_file_size", size, "web_file_url", fileUrl(g), "file_full_text_link", "", "logo_url", "",
                "guide_id", String.valueOf(id), "guide_title", J.str(g, "title"), "detail_url", "https://guide.example/guideline/" + id);
        List<JsonObject> inters = new ArrayList<>();
        List<JsonObject> trans = new ArrayList<>();
        if (sub == 1) {
            for (JsonObject x : guidelines()) {
                if (J.num(x, "guideline_id") != id) continue;
                if (J.num(x, "sub_type") == 2) inters.add(simple(x));
                if (J.num(x, "sub_type") == 3) trans.add(simple(x));
            }
        }
        o.addProperty("has_inter", inters.isEmpty() ? "N" : "Y");
        o.addProperty("has_trans", trans.isEmpty() ? "N" : "Y");
        o.addProperty("has_inter_flg", inters.isEmpty() ? "N" : "Y");
        o.addProperty("has_trans_flg", trans.isEmpty() ? "N" : "Y");
        o.add("sub_inter", J.arr(inters));
        o.add("sub_trans", J.arr(trans));
        o.addProperty("has_original_flg", sub == 1 ? "N" : "Y");
        o.addProperty("has_sub_info", "N");
        o.addProperty("has_back_ver", "N");
        o.addProperty("has_his_ver_flg", "N");
        List<JsonObject> relates = new ArrayList<>();
        for (JsonObject x : guidelines()) {
            if (J.num(x, "id") != id && J.num(x, "sub_type") == 1 && J.num(x, "disease_id") != J.num(g, "disease_id")
                    && J.num(x, "branch_id") == J.num(g, "branch_id")) relates.add(simple(x));
        }
        o.addProperty("has_relate", relates.isEmpty() ? "N" : "Y");
        o.add("relat_guide_info", J.arr(relates));
        JsonArray files = new JsonArray();
        files.add(J.obj("id", String.valueOf(id), "url", fileUrl(g), "size", size, "full_text_link", ""));
        o.add("web_file_list", files);
        JsonArray species = new JsonArray();
        if (d != null) species.add(J.str(d, "name"));
        o.add("species", species);
        // a guideline with a text edition lists its catalog as menus (the reader opens at the menu's catalog id)
        if (text != null) {
            List<JsonObject> menus = new ArrayList<>();
            for (JsonElement c : text.getAsJsonArray("catalogs")) {
                menus.add(J.obj("guide_struct_id", String.valueOf(J.num(text, "id")), "guide_struct_original_id", String.valueOf(id),
                        "guide_struct_menus_id", J.str(c.getAsJsonObject(), "id"), "guide_struct_menus_name", J.str(c.getAsJsonObject(), "title"),
                        "guide_struct_tag_name", "", "guide_struct_content", ""));
            }
            o.add("menus", J.arr(menus));
        }
        return o;
    }

    /** The short form used inside other records (versions, interpretations, related guidelines). */
    JsonObject simple(JsonObject g) {
        return J.obj("id", J.num(g, "id"), "guideline_id", J.num(g, "sub_type") == 1 ? J.num(g, "id") : J.num(g, "guideline_id"),
                "sub_type", J.num(g, "sub_type"), "title", J.str(g, "title"), "title_cn", J.str(g, "title"), "title_en", J.str(g, "title_en"),
                "author", J.str(g, "author"), "publish_date", J.str(g, "publish_date"), "branch_id", J.num(g, "branch_id"));
    }

    // ---- files ----

    /**
     * A guideline's download (…/download?id=…): for a user who may read it, a redirect to its file under the
     * guideline's name (…/f/&lt;ticket&gt;/&lt;title&gt;.pdf, the name the downloader keeps); else a JSON refusal with
     * code 55001 (VIP only). A clinical pathway's download (…/download?cw=…) redirects the same way. A shipped file
     * by name: a VIP guideline's file only for users who may read it.
     */
    private Object file(Req r) {
        String id = r.get("id");
        if (id != null) {
            JsonObject g = guideline(Long.parseLong(id.replaceAll("\\D", "0")));
            if (g == null) return J.obj("code", 404, "err_msg", "文件不存在");
            if (!mayRead(g, uid(r))) return J.obj("code", 55001, "err_msg", "该指南为会员专享，请开通会员后下载");
            if (uid(r) != null) recordDownload(uid(r), g);
            return ticketRedirect(store, J.str(g, "file"), J.str(g, "title"));
        }
        if (r.path.startsWith("res/resource/f/")) {
            String[] parts = r.path.split("/");
            List<JsonObject> t = parts.length >= 5 ? store.saved("download", parts[3]) : new ArrayList<>();
            if (t.isEmpty()) return StubServer.Raw.refuse(404, J.err("文件不存在"));
            return new StubServer.Raw("application/pdf", Data.file(J.str(t.get(0), "file")));
        }
        String cw = r.get("cw");
        if (cw != null) {
            // a clinical pathway's file, under the pathway's title
            JsonObject p = data.byId("pathways", Long.parseLong(cw.replaceAll("\\D", "0")));
            if (p == null) return J.obj("code", 404, "err_msg", "文件不存在");
            return ticketRedirect(store, J.str(p, "file"), J.str(p, "title"));
        }
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        for (JsonObject g : guidelines()) {
            if (name.equals(J.str(g, "file")) && !mayRead(g, uid(r))) return StubServer.Raw.refuse(403, J.err("20001", "该指南为会员专享，请开通会员后下载"));
        }
        byte[] b = Data.file(name);
        return b == null ? StubServer.Raw.refuse(404, J.err("文件不存在")) : new StubServer.Raw("application/pdf", b);
    }

    /**
     * Keeps a user's download in the user's offline library (guideline/offline/list.php), newest first, in the shape
     * the app's offline records read: guide_id and sub_type, file_info (title, publisher, date, file name) and
     * ext_info (the guideline's download link as url; its parameter holds no f/n/k/g/o, so the link stays as given).
     */
    private void recordDownload(String uid, JsonObject g) {
        String id = String.valueOf(J.num(g, "id"));
        JsonObject p = data.byId("publishers", J.num(g, "publisher_id"));
        JsonObject o = J.obj("id", id, "guideline_id", id, "guide_id", id, "sub_type", J.num(g, "sub_type"),
                "branch_id", J.num(g, "branch_id"), "file_type", "web", "file_id", id, "del_flg", "N",
                "file_info", J.obj("title", J.str(g, "title"), "publisher", p == null ? J.str(g, "author") : J.str(p, "name_cn"),
                        "publish_date", J.str(g, "publish_date"), "fn", J.str(g, "title") + ".pdf"),
                "ext_info", J.obj("url", fileUrl(g), "parameter", new JsonObject()),
                "update_date", String.valueOf(System.currentTimeMillis() / 1000));
        List<JsonObject> list = store.saved(uid, "offline");
        synchronized (list) {
            list.removeIf(x -> id.equals(J.str(x, "guideline_id")));
            list.add(0, o);
        }
    }

    /** A redirect to a shipped file under a title, at an address with a ticket the store keeps (…/f/&lt;ticket&gt;/&lt;title&gt;.pdf). */
    static StubServer.Raw ticketRedirect(Store store, String file, String title) {
        String ticket = java.util.UUID.randomUUID().toString().replace("-", "");
        store.saved("download", ticket).add(J.obj("file", file));
        return StubServer.Raw.redirect("https://static.example/res/resource/f/" + ticket + "/"
                + URLEncoder.encode(title + ".pdf", StandardCharsets.UTF_8));
    }

    // ---- search ----

    List<JsonObject> findGuidelines(String q) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : guidelines()) {
            JsonObject d = data.byId("diseases", J.num(g, "disease_id"));
            if (J.matches(q, J.str(g, "title"), J.str(g, "title_en"), J.str(g, "content"), J.str(g, "author"),
                    d == null ? "" : J.str(d, "name"), branchName(J.num(g, "branch_id")), drugNames(J.num(g, "id")))) out.add(g);
        }
        out.sort(Comparator.comparing((JsonObject g) -> J.str(g, "publish_date")).reversed());
        return out;
    }

    /** The names of the drugs that name a guideline (their guide_ids), so that a drug's name finds its guidelines. */
    private String drugNames(long guideId) {
        StringBuilder names = new StringBuilder();
        for (JsonObject x : data.table("drugs")) {
            for (JsonElement e : x.getAsJsonArray("guide_ids")) if (e.getAsLong() == guideId) names.append(J.str(x, "name")).append('\n');
        }
        return names.toString();
    }

    /** The search "type" codes the app sends: 3 guidelines, 2 drugs, 35 FDA labels, 27 drug notices, 7 research, 4/33 cases, 26 term interpretations, 6 clinical pathways. */
    static String kindOfType(String type) {
        switch (type.split(",")[0].trim()) {
            case "2": return "drug";
            case "35": return "fda";
            case "27": return "drug_notice";
            case "7": return "research";
            case "4":
            case "33": return "classical";
            case "26": return "guideline_int";
            case "6": return "clinical";
            case "15": return "wiki";
            default: return "guide";
        }
    }

    /**
     * is_group=1: every kind of content grouped ({status, data: {currentCount, data_list: {guide: [...], ...}}});
     * otherwise the guidelines alone, paged ({data: {data_list: [...]}}).
     */
    private Object search(Req r) {
        String q = r.any("q", "keyword", "search_text");
        if (q == null) q = "";
        String searchId = String.valueOf(store.nextId());
        if (r.num("is_group", 0) == 1) {
            int size = r.num("pagesize", 10);
            JsonObject groups = new JsonObject();
            List<JsonObject> guides = new ArrayList<>();
            for (JsonObject g : J.page(findGuidelines(q), 0, size)) guides.add(item(g));
            groups.add("guide", J.arr(guides));
            int count = guides.size();
            for (String k : new String[]{"drug", "fda", "research", "clinical", "classical", "guideline_int", "wiki", "drug_notice"}) {
                List<JsonObject> found = server.search(k, q, size);
                // the grouped reply's research items are read as the app's News by Gson, whose flags are numbers
                if ("research".equals(k)) for (JsonObject n : found) {
                    n.addProperty("is_zan", 0);
                    n.addProperty("is_collect", 0);
                }
                groups.add(k, J.arr(found));
                count += found.size();
            }
            JsonObject data = J.obj("currentCount", count, "search_id", searchId, "keyword", q, "original_keyword", q);
            data.add("data_list", groups);
            return J.obj("status", true, "msg", "", "result_code", "200", "data", data);
        }
        int size = r.num("pagesize", r.num("limit", 20));
        int page = r.num("page", 0);
        int start = page > 0 ? (page - 1) * size : r.num("start", 0);
        String kind = kindOfType(r.get("type", "3"));
        List<JsonObject> found = "guide".equals(kind) ? null : server.search(kind, q, Integer.MAX_VALUE);
        List<JsonObject> out = new ArrayList<>();
        int total;
        if (found == null) {
            List<JsonObject> all = findGuidelines(q);
            total = all.size();
            for (JsonObject g : J.page(all, start, size)) out.add(item(g));
        } else {
            total = found.size();
            out = J.page(found, start, size);
        }
        JsonObject data = J.obj("search_id", searchId, "keyword", q, "original_keyword", q, "total", total);
        data.add("data_list", J.arr(out));
        JsonObject reply = J.obj("info", "", "err_msg", "", "result_code", "200", "data", data);
        // the older search screen (ApiClient.searchGuidelines) reads the list at the top level
        reply.add("data_list", J.arr(out));
        return reply;
    }
}
