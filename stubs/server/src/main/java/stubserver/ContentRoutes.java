package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Content besides guidelines: drugs and their notices, news/research/cases, term interpretations, knowledge
 * entries, clinical pathways, drug quizzes and the daily quiz. Each kind answers the all-content search too.
 */
final class ContentRoutes extends Routes {

    ContentRoutes(StubServer server) {
        super(server);
    }

    @Override
    void register() {
        server.searcher("drug", (q, n) -> map(J.page(find("drugs", q, "name", "trade_name", "company", "indication", "category"), 0, n), this::drug));
        server.searcher("fda", (q, n) -> map(J.page(notices("fda", q), 0, n), this::notice));
        server.searcher("drug_notice", (q, n) -> map(J.page(notices("notice", q), 0, n), this::notice));
        server.searcher("research", (q, n) -> map(J.page(news("research", q), 0, n), this::news));
        server.searcher("classical", (q, n) -> map(J.page(news("case", q), 0, n), this::news));
        server.searcher("guideline_int", (q, n) -> map(J.page(find("terms", q, "title", "profile", "content"), 0, n), this::term));
        server.searcher("wiki", (q, n) -> map(J.page(find("knowledge", q, "name", "summary"), 0, n), this::wiki));
        server.searcher("clinical", (q, n) -> map(J.page(find("pathways", q, "title", "description", "publisher"), 0, n), this::pathway));

        route("cms/get_list_info.php", this::cmsList);
        route("guideline/guide_relate_cms_list.php", this::guideNews);

        route("guideline/interspecial/branch.php", r -> J.list(termBranches()));
        route("guideline/interspecial/info.php", this::termInfo);
        route("guideline/interspecial/content.php", this::termContent);
        route("guideline/interspecial/collection_list.php", this::termFavourites);
        route("guideline/interspecial/action_collection.php", this::termCollect);

        route("guideline/guide_clinicalway_branch.php", r -> J.list(pathwayBranches()));
        route("guideline/guide_clinicalway_list.php", this::pathwayList);
        route("guideline/search_clinical.ajax.php", this::pathwayList);

        route("drug/get_drug_question_list.php", this::quizList);
        route("drug/get_drug_question_info.php", this::quizInfo);
        route("drug/add_drug_question_log.php", this::quizAnswer);
        route("log/drug/hot", this::hotDrugs);

        route("api/case/list", this::caseList);

        route("api/daily-qas", this::dailyQas);
        route("api/daily-qas/answer", this::dailyAnswer);
    }

    private static List<JsonObject> map(List<JsonObject> in, java.util.function.Function<JsonObject, JsonObject> f) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : in) out.add(f.apply(o));
        return out;
    }

    List<JsonObject> find(String table, String q, String... fields) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : data.table(table)) {
            String[] texts = new String[fields.length];
            for (int i = 0; i < fields.length; i++) texts[i] = J.str(o, fields[i]);
            if (J.matches(q, texts)) out.add(o);
        }
        return out;
    }

    // ---- records, each with the keys its models read ----

    JsonObject drug(JsonObject d) {
        String id = String.valueOf(J.num(d, "id"));
        return J.obj("id", J.num(d, "id"), "detailId", id, "detail_id", id, "name", J.str(d, "name"), "tradeMarkName", J.str(d, "trade_name"),
                "shangPinName", J.str(d, "trade_name"), "shangBiaoName", J.str(d, "trade_name"), "corporationName", J.str(d, "company"),
                "corporationNameAB", J.str(d, "company"), "chem_yuanyan", 0, "specificationSimple", J.str(d, "spec"), "typeid", 1,
                "url", "https://drugs.example/native/detail.do?id=" + id, "category", J.str(d, "category"), "tree_code", J.str(d, "tree_code"),
                "indication", J.str(d, "indication"), "usage", J.str(d, "usage"), "adverse", J.str(d, "adverse"),
                "pregnancy", J.str(d, "pregnancy"), "lactation", J.str(d, "lactation"));
    }

    private List<JsonObject> notices(String kind, String q) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : find("drug_notices", q, "name", "content", "category")) if (kind.equals(J.str(n, "kind"))) out.add(n);
        return out;
    }

    JsonObject notice(JsonObject n) {
        String id = String.valueOf(J.num(n, "id"));
        String url = "https://drugs.example/native/notice_index.do?id=" + id;
        JsonObject d = data.byId("drugs", J.num(n, "drug_id"));
        JsonObject o = J.obj("id", id, "name", J.str(n, "name"), "title", J.str(n, "name"), "noticeUrl", url, "noticeShareUrl", url,
                "category", J.str(n, "category"), "date", J.str(n, "date"), "content", J.str(n, "content"));
        if (d != null) {
            o.addProperty("detailId", String.valueOf(J.num(d, "id")));
            o.addProperty("corporationName", J.str(d, "company"));
            o.addProperty("tradeMarkName", J.str(d, "trade_name"));
            o.addProperty("specificationSimple", J.str(d, "spec"));
        }
        return o;
    }

    List<JsonObject> news(String cat, String q) {
        if ("classical".equals(cat)) cat = "case"; // the app's name for the shared cases
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : find("news", q, "title", "description", "content")) if (cat == null || cat.equals(J.str(n, "cat"))) out.add(n);
        out.sort(Comparator.comparing((JsonObject n) -> J.str(n, "date")).reversed());
        return out;
    }

    JsonObject news(JsonObject n) {
        long time = GuidelineRoutes.seconds(J.str(n, "date").substring(0, 10));
        JsonArray authors = new JsonArray();
        authors.add(J.str(n, "author"));
        return J.obj("id", J.num(n, "id"), "contentid", J.num(n, "id"), "title", J.str(n, "title"), "description", J.str(n, "description"),
                "content", J.str(n, "content"), "username", J.str(n, "author"), "copyfrom", J.str(n, "copyfrom"), "thumb", "",
                "inputtime", time, "inputtime_str", J.str(n, "date"), "type", J.str(n, "cat"), "cat", J.str(n, "cat"), "catid", J.num(n, "catid"),
                "hits_count", String.valueOf(J.num(n, "hits")), "view_count", J.num(n, "hits"), "comment_count", 0, "zan_count", 0,
                "collect_count", 0, "share_count", 0, "img_count", 0, "news_type", 0, "is_zan", "N", "is_collect", "N",
                "branch_id", J.num(n, "branch_id"), "branchid", J.num(n, "branch_id"),
                "branch_name", branchName(J.num(n, "branch_id")), "branchname", branchName(J.num(n, "branch_id")),
                "case_id", J.num(n, "id"), "case_type", 1, "publish_time", J.str(n, "date"), "author", authors, "main_id", J.num(n, "id"),
                "url", "https://news.hc.example/all/info-progress/show-" + J.num(n, "id") + ".html");
    }

    private String branchName(long id) {
        JsonObject b = data.byId("branches", id);
        return b == null ? "" : J.str(b, "name");
    }

    /** A text interpretation: its type is "word", the only type whose rows the app's lists open. */
    JsonObject term(JsonObject t) {
        return J.obj("id", J.num(t, "id"), "type", "word", "title", J.str(t, "title"), "video_url", "", "created_at", J.str(t, "date"),
                "status_time", J.str(t, "date"), "cover_image", "", "new_cover_image", "", "comment", 0, "views", J.num(t, "views"),
                "interspecial_profile", J.str(t, "profile"), "expert_image", "", "expert_name", J.str(t, "expert_name"), "open_type", 0,
                "open_url", "", "content", J.str(t, "content"), "branch_id", J.num(t, "branch_id"), "guide_id", J.num(t, "guide_id"),
                "g_id", J.num(t, "id"));
    }

    JsonObject wiki(JsonObject k) {
        return J.obj("wiki_id", J.num(k, "id"), "wiki_name", J.str(k, "name"), "id", J.num(k, "id"), "name", J.str(k, "name"),
                "summary", J.str(k, "summary"), "branch_id", J.num(k, "branch_id"), "initials", J.str(k, "letter"),
                "jump_path", "https://wiki.example/h5/wiki-detail?wiki_id=" + J.num(k, "id"));
    }

    JsonObject pathway(JsonObject p) {
        String url = "https://static.example/res/resource/download?cw=" + J.num(p, "id");
        return J.obj("id", J.num(p, "id"), "title", J.str(p, "title"), "file_title", J.str(p, "title"), "publish_date", J.str(p, "date"),
                "file_time", J.str(p, "date"), "publisher", J.str(p, "publisher"), "file_maker", J.str(p, "publisher"),
                "description", J.str(p, "description"), "download_url", url, "preview_url", url, "downloads", String.valueOf(J.num(p, "downloads")),
                "views", String.valueOf(J.num(p, "views")), "branchs", branchName(J.num(p, "branch_id")), "is_country_version", J.str(p, "country"),
                "branch_id", J.num(p, "branch_id"));
    }

    // ---- news ----

    /** News of one kind (type/cat: news, research, case) and department, newest first, paged. */
    private Object cmsList(Req r) {
        String cat = r.any("cat", "type");
        if (cat != null && cat.matches("\\d+")) cat = "7".equals(cat) ? "research" : "4".equals(cat) ? "case" : "news";
        int branch = r.num("branch_id", r.num("branchid", r.num("branch", 0)));
        List<JsonObject> list = new ArrayList<>();
        // 9999 is the all-departments news feed (the home news tab)
        for (JsonObject n : news(cat, r.any("keyword", "q"))) if (branch == 0 || branch == 9999 || J.num(n, "branch_id") == branch) list.add(n);
        int limit = r.num("limit", r.num("page_size", 20));
        int start = r.get("page") != null ? (Math.max(1, r.num("page", 1)) - 1) * limit : r.num("start", 0);
        return J.list(map(J.page(list, start, limit), this::news));
    }

    private Object guideNews(Req r) {
        long id = r.lnum("guide_id", 0);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : news(null, null)) {
            for (JsonElement g : n.getAsJsonArray("guide_ids")) if (g.getAsLong() == id) list.add(n);
        }
        return J.list(map(J.page(list, r.num("start", 0), r.num("limit", 20)), this::news));
    }

    /**
     * Cases about the diseases named by concept_ids (disease ids, comma-separated): the case records whose
     * guidelines treat one of them, newest first; {code, msg, data: {list, total, page, more}}.
     */
    private Object caseList(Req r) {
        java.util.Set<Long> diseases = new java.util.HashSet<>();
        for (String c : r.get("concept_ids", "").split(",")) if (c.trim().matches("\\d+")) diseases.add(Long.parseLong(c.trim()));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : news("case", null)) {
            for (JsonElement g : n.getAsJsonArray("guide_ids")) {
                JsonObject guide = data.byId("guidelines", g.getAsLong());
                if (guide != null && diseases.contains(J.num(guide, "disease_id"))) {
                    list.add(n);
                    break;
                }
            }
        }
        int size = r.num("page_size", 10);
        int page = Math.max(1, r.num("page", 1));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : J.page(list, (page - 1) * size, size)) {
            JsonArray names = new JsonArray();
            for (JsonElement g : n.getAsJsonArray("guide_ids")) {
                JsonObject guide = data.byId("guidelines", g.getAsLong());
                JsonObject d = guide == null ? null : data.byId("diseases", J.num(guide, "disease_id"));
                if (d != null) names.add(J.str(d, "name"));
            }
            JsonArray doctors = new JsonArray();
            doctors.add(J.obj("name", J.str(n, "author"), "image", "", "company", J.str(n, "copyfrom")));
            out.add(J.obj("id", J.num(n, "id"), "content_title", J.str(n, "title"), "content_publish_time", J.str(n, "date"),
                    "case_type", 1, "doctor_list", doctors, "img_list", new JsonArray(), "diseases", names,
                    "level_label", new JsonArray(), "case_video", null));
        }
        return J.obj("code", 0, "msg", "", "data", J.obj("list", J.arr(out), "total", list.size(), "page", page,
                "more", page * size < list.size()));
    }

    // ---- term interpretations ----

    private List<JsonObject> termBranches() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : data.table("branches")) {
            int n = 0;
            for (JsonObject t : data.table("terms")) if (J.num(t, "branch_id") == J.num(b, "id")) n++;
            if (n > 0) out.add(J.obj("id", J.num(b, "id"), "branch_id", J.num(b, "id"), "name", J.str(b, "name"), "count", n));
        }
        return out;
    }

    private Object termInfo(Req r) {
        JsonObject t = data.byId("terms", r.lnum("g_id", r.lnum("id", 0)));
        if (t == null) return J.err("内容不存在");
        JsonObject o = term(t);
        String uid = uid(r);
        boolean fav = false;
        if (uid != null) for (JsonObject c : store.saved(uid, "term_collect")) if (J.num(c, "id") == J.num(t, "id")) fav = true;
        o.addProperty("is_collect", fav ? "Y" : "N");
        o.addProperty("collect_status", fav ? 1 : 0);
        o.addProperty("is_collection", fav ? 1 : 0);
        // the interpreted guideline's edition, and the interpretation's one section as its menu
        JsonObject g = data.byId("guidelines", J.num(t, "guide_id"));
        o.addProperty("type_association", g == null ? 0 : J.num(g, "sub_type"));
        JsonArray menu = new JsonArray();
        menu.add(J.obj("id", J.num(t, "id"), "parent_id", 0, "level", 1, "name", J.str(t, "title"), "title", J.str(t, "title"),
                "detail", J.str(t, "profile")));
        o.add("menu_list", menu);
        return J.data(o);
    }

    /** The interpretation's text as its items: here one lead-in item (tag 110) holding the whole content. */
    private Object termContent(Req r) {
        JsonObject t = data.byId("terms", r.lnum("g_id", 0));
        if (t == null) return J.err("内容不存在");
        JsonObject tag = J.obj("guide_id", J.num(t, "guide_id"), "menu_id", J.num(t, "id"), "name", "导语", "tag_id", 110);
        return J.data(J.arr(java.util.Collections.singletonList(J.obj("id", J.num(t, "id"), "parent_id", 0, "name", J.str(t, "title"),
                "content", J.str(t, "content"), "tag", tag, "child", new JsonArray()))));
    }

    /** status 1 collects the term, 0 removes it. */
    private Object termCollect(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        JsonObject t = data.byId("terms", r.lnum("g_id", 0));
        if (t == null) return J.obj("error_msg", "内容不存在", "err_msg", "内容不存在");
        List<JsonObject> list = store.saved(uid, "term_collect");
        synchronized (list) {
            list.removeIf(c -> J.num(c, "id") == J.num(t, "id"));
            if (r.num("status", 1) == 1) {
                JsonObject c = term(t);
                c.addProperty("collect_time", UserRoutes.now());
                list.add(0, c);
            }
        }
        return J.obj("error_msg", "", "err_msg", "", "data", J.obj());
    }

    private Object termFavourites(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : store.saved(uid, "term_collect")) if (J.matches(r.get("keyword"), J.str(c, "title"))) out.add(c);
        return J.list(J.page(out, r.num("offset", 0), r.num("limit", 20)));
    }

    // ---- clinical pathways ----

    private List<JsonObject> pathwayBranches() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : data.table("branches")) {
            int n = 0;
            for (JsonObject p : data.table("pathways")) if (J.num(p, "branch_id") == J.num(b, "id")) n++;
            out.add(J.obj("id", J.num(b, "id"), "branch_id", J.num(b, "id"), "name", J.str(b, "name"), "count", n));
        }
        return out;
    }

    private Object pathwayList(Req r) {
        int branch = r.num("branch", r.num("branch_id", 0));
        String country = r.get("country_version", "");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : find("pathways", r.any("keyword", "q"), "title", "description", "publisher")) {
            if (branch != 0 && J.num(p, "branch_id") != branch) continue;
            if (!country.isEmpty() && !country.equals(J.str(p, "country"))) continue;
            list.add(p);
        }
        int limit = r.num("limit", r.num("pagesize", r.num("pagenum", 20)));
        int start = r.get("page") != null ? (Math.max(1, r.num("page", 1)) - 1) * limit : r.num("start", 0);
        return J.list(map(J.page(list, start, limit), this::pathway));
    }

    // ---- drug quizzes ----

    private JsonObject quiz(JsonObject q, String uid) {
        long answered = 0;
        long right = 0;
        String mine = "N";
        for (JsonObject a : store.saved("quiz", String.valueOf(J.num(q, "id")))) {
            answered++;
            if (a.get("right").getAsBoolean()) right++;
            if (uid != null && uid.equals(J.str(a, "uid"))) mine = "Y";
        }
        return J.obj("id", J.num(q, "id"), "title", J.str(q, "title"), "type", "single", "options", q.get("options"),
                "answers", q.get("answers"), "content", J.str(q, "title"), "analysis", J.str(q, "analysis"),
                "answer_count", answered, "right_count", right, "view_count", store.bump("quiz-view:" + J.num(q, "id")) - 1,
                "release_date", J.str(q, "date"), "is_answered", mine, "create_date", GuidelineRoutes.seconds(J.str(q, "date")));
    }

    private Object quizList(Req r) {
        String uid = uid(r);
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> all = new ArrayList<>(data.table("drug_questions"));
        all.sort(Comparator.comparing((JsonObject q) -> J.str(q, "date")).reversed());
        int limit = r.num("limit", r.num("page_size", 20));
        int start = r.get("page") != null ? (Math.max(1, r.num("page", 1)) - 1) * limit : r.num("start", 0);
        for (JsonObject q : J.page(all, start, limit)) out.add(quiz(q, uid));
        return J.list(out);
    }

    private Object quizInfo(Req r) {
        JsonObject q = data.byId("drug_questions", r.lnum("id", 0));
        if (q == null) return J.err("题目不存在");
        return J.data(quiz(q, uid(r)));
    }

    /** Records an answer (answers / answer: the option letters chosen) and says whether it was right. */
    private Object quizAnswer(Req r) {
        JsonObject q = data.byId("drug_questions", r.lnum("id", r.lnum("question_id", 0)));
        if (q == null) return J.err("题目不存在");
        String chosen = r.get("answers", r.get("answer", "")).replaceAll("[^A-Z]", "");
        StringBuilder right = new StringBuilder();
        for (JsonElement e : q.getAsJsonArray("answers")) right.append(e.getAsString());
        boolean ok = chosen.equals(right.toString());
        String uid = uid(r);
        store.saved("quiz", String.valueOf(J.num(q, "id"))).add(J.obj("uid", uid == null ? "" : uid, "right", ok));
        return J.data(J.obj("is_right", ok ? "Y" : "N", "answers", q.get("answers"), "analysis", J.str(q, "analysis")));
    }

    /** Drugs most opened and collected by all users (reading history, favourites), then in data order. */
    private Object hotDrugs(Req r) {
        java.util.Map<String, Integer> score = new java.util.HashMap<>();
        for (JsonObject h : store.allSaved("history")) if ("drug".equals(J.str(h, "category"))) score.merge(J.str(h, "main_id"), 1, Integer::sum);
        for (JsonObject c : store.allSaved("collect")) if ("12".equals(J.str(c, "main_type"))) score.merge(J.str(c, "resource_id"), 1, Integer::sum);
        List<JsonObject> drugs = new ArrayList<>(data.table("drugs"));
        drugs.sort(Comparator.comparingInt((JsonObject d) -> -score.getOrDefault(String.valueOf(J.num(d, "id")), 0)));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : J.page(drugs, 0, r.num("limit", 10))) {
            JsonObject o = drug(d);
            o.addProperty("title", J.str(d, "name"));
            o.addProperty("biz_id", String.valueOf(J.num(d, "id")));
            out.add(o);
        }
        return J.list(out);
    }

    // ---- daily quiz (one question a day, in data order) ----

    private Object dailyQas(Req r) {
        String uid = r.get("dorvebex_id", "");
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> all = data.table("daily_qas");
        java.time.LocalDate day = java.time.LocalDate.now();
        for (int i = 0; i < all.size(); i++) {
            JsonObject q = all.get(i);
            JsonArray options = new JsonArray();
            char letter = 'A';
            for (JsonElement o : q.getAsJsonArray("options")) options.add(J.obj("option", String.valueOf(letter++), "content", o.getAsString()));
            JsonObject mine = null;
            for (JsonObject a : store.saved(uid, "daily_qa")) if (J.num(a, "id") == J.num(q, "id")) mine = a;
            String correct = String.valueOf((char) ('A' + J.num(q, "answer")));
            JsonObject item = J.obj("id", J.num(q, "id"), "title", J.str(q, "question"), "qa_type", 1, "qa_cover", "",
                    "answer_date", day.minusDays(i).toString(), "options", options, "associated_wiki", new JsonArray());
            if (mine != null) {
                item.addProperty("analysis", J.str(q, "explain"));
                item.addProperty("isAnswer", 1);
                item.addProperty("isCorrect", correct.equals(J.str(mine, "choose")) ? 1 : 0);
                item.addProperty("chooseOption", J.str(mine, "choose"));
                item.addProperty("correctOption", correct);
            }
            out.add(item);
        }
        int size = r.num("page_size", 10);
        return J.obj("err_msg", "", "err_code", 0, "data", J.arr(J.page(out, (Math.max(1, r.num("page", 1)) - 1) * size, size)));
    }

    private Object dailyAnswer(Req r) {
        String uid = r.get("dorvebex_id", "");
        JsonObject q = data.byId("daily_qas", r.lnum("id", 0));
        if (q == null) return J.obj("err_msg", "题目不存在", "err_code", 404);
        String choose = r.get("choose_option", "");
        String correct = String.valueOf((char) ('A' + J.num(q, "answer")));
        List<JsonObject> mine = store.saved(uid, "daily_qa");
        synchronized (mine) {
            mine.removeIf(a -> J.num(a, "id") == J.num(q, "id"));
            mine.add(J.obj("id", J.num(q, "id"), "choose", choose));
        }
        return J.obj("err_msg", "", "err_code", 0, "data", J.obj("is_correct", correct.equals(choose) ? 1 : 0, "choose_option", choose,
                "correct_option", correct, "analysis", J.str(q, "explain")));
    }
}
