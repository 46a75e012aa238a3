package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The MR (medical representative) server, mr.service.example/mrapi/*: the accounts the data ships (mr_accounts),
 * who the user follows, the user's questions to an account and the prescriptions of its records, in the
 * {success, msg, datalist} envelope its screens read. No representative answers here, so a conversation holds
 * the user's own messages.
 */
final class MrRoutes extends Routes {
    private static final String P = "mr.service.example/mrapi/";

    MrRoutes(StubServer server) {
        super(server);
    }

    @Override
    void register() {
        route(P + "mr-group-list", this::groups);
        route(P + "mr-account-home", this::accountHome);
        route(P + "mr-follow", r -> follow(r, true));
        route(P + "mr-unfollow", r -> follow(r, false));
        route(P + "mr-float", this::floatEntry);
        route(P + "qa-session-list", this::sessions);
        route(P + "qa-list", this::qaList);
        route(P + "qa-submit", this::submit);
        route(P + "prescription", this::prescription);
    }

    private static JsonObject ok(Object datalist) {
        return J.obj("success", true, "msg", "", "datalist", datalist);
    }

    private static JsonObject fail(String msg) {
        return J.obj("success", false, "msg", msg);
    }

    private JsonObject mr(long id) {
        return data.byId("mr_accounts", id);
    }

    private boolean following(String uid, long mrId) {
        if (uid == null) return false;
        for (JsonObject f : store.saved(uid, "mr_follow")) if (J.num(f, "mr_id") == mrId) return true;
        return false;
    }

    /** An account as AccountInfo reads it, with the user's follow state. */
    private JsonObject account(JsonObject m, String uid) {
        int followed = following(uid, J.num(m, "id")) ? 1 : 0;
        return J.obj("id", J.num(m, "id"), "title", J.str(m, "title"), "name", J.str(m, "name"), "nick", J.str(m, "name"),
                "avatar", J.str(m, "avatar"), "company", J.str(m, "company"), "company_info", J.obj("id", J.num(m, "company_id")),
                "introduction", J.str(m, "introduction"), "emr_background", J.str(m, "emr_background"), "followed", followed,
                "follow_flag", followed, "message_enabled", J.num(m, "message_enabled"), "message_count", 0,
                "has_debate", J.num(m, "has_debate"), "has_prescription", m.getAsJsonArray("records").size() > 0 ? 1 : 0,
                "has_common_qa", J.num(m, "has_common_qa"), "close_qa_flag", J.num(m, "message_enabled"), "hide_qa_flag", 0,
                "user", J.obj("id", J.num(m, "id"), "name", J.str(m, "name")));
    }

    /** The accounts the user follows (mr_group_focus) and the recommended ones not followed (mr_group_recommend). */
    private Object groups(Req r) {
        String uid = uid(r);
        if (uid == null) return fail("请先登录");
        JsonArray focus = new JsonArray();
        JsonArray recommend = new JsonArray();
        for (JsonObject m : data.table("mr_accounts")) {
            if (following(uid, J.num(m, "id"))) focus.add(account(m, uid));
            else if (J.num(m, "recommend") == 1) recommend.add(account(m, uid));
        }
        JsonArray out = new JsonArray();
        out.add(J.obj("type", "mr_group_focus", "title", "我关注的", "list", focus));
        out.add(J.obj("type", "mr_group_recommend", "title", "推荐关注", "list", recommend));
        return ok(out);
    }

    private Object accountHome(Req r) {
        JsonObject m = mr(r.lnum("mr_id", 0));
        return m == null ? fail("该医药代表不存在") : ok(account(m, uid(r)));
    }

    private Object follow(Req r, boolean on) {
        String uid = uid(r);
        if (uid == null) return fail("请先登录");
        JsonObject m = mr(r.lnum("mr_id", 0));
        if (m == null) return fail("该医药代表不存在");
        List<JsonObject> list = store.saved(uid, "mr_follow");
        synchronized (list) {
            boolean was = list.removeIf(f -> J.num(f, "mr_id") == J.num(m, "id"));
            if (!on && !was) return fail("尚未关注");
            if (on) list.add(0, J.obj("mr_id", J.num(m, "id"), "time", UserRoutes.now()));
        }
        return ok(J.obj("followed", on ? 1 : 0));
    }

    /** An account's floating entry (its "float" in the data; the data ships none, and an empty one is not shown). */
    private Object floatEntry(Req r) {
        JsonObject m = mr(r.lnum("mr_id", 0));
        if (m == null) return fail("该医药代表不存在");
        JsonObject f = m.has("float") ? m.getAsJsonObject("float") : new JsonObject();
        return ok(J.obj("image", J.str(f, "image"), "url", J.str(f, "url")));
    }

    private List<JsonObject> conversation(String uid, long mrId) {
        return store.saved(uid, "mr_qa:" + mrId);
    }

    /** The accounts the user has written to, latest message first. */
    private Object sessions(Req r) {
        String uid = uid(r);
        if (uid == null) return fail("请先登录");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : data.table("mr_accounts")) {
            List<JsonObject> qa = conversation(uid, J.num(m, "id"));
            if (qa.isEmpty()) continue;
            JsonObject last = qa.get(qa.size() - 1);
            out.add(J.obj("mr", account(m, uid), "last_content", J.str(last, "content"), "time", J.str(last, "time"), "unread_count", 0));
        }
        out.sort((a, b) -> J.str(b, "time").compareTo(J.str(a, "time")));
        return ok(J.arr(J.page(out, r.num("offset", 0), r.num("limit", 10))));
    }

    /** One page of a conversation (newest page first, oldest first within it), grouped by day. */
    private Object qaList(Req r) {
        String uid = uid(r);
        if (uid == null) return fail("请先登录");
        JsonObject m = mr(r.lnum("mr_id", 0));
        if (m == null) return fail("该医药代表不存在");
        List<JsonObject> qa = new ArrayList<>(conversation(uid, J.num(m, "id")));
        int size = r.num("size", 10);
        int page = Math.max(1, r.num("page", 1));
        int end = qa.size() - (page - 1) * size;
        Map<String, JsonArray> byDay = new LinkedHashMap<>();
        for (JsonObject q : end <= 0 ? new ArrayList<JsonObject>() : qa.subList(Math.max(0, end - size), end)) {
            byDay.computeIfAbsent(J.str(q, "time").substring(0, 10), d -> new JsonArray()).add(q);
        }
        JsonObject days = new JsonObject();
        for (Map.Entry<String, JsonArray> e : byDay.entrySet()) days.add(e.getKey(), e.getValue());
        JsonObject o = ok(days);
        o.addProperty("close_qa_flag", J.num(m, "message_enabled"));
        o.addProperty("hide_qa_flag", 0);
        return o;
    }

    private Object submit(Req r) {
        JsonObject u = user(r);
        if (u == null) return fail("请先登录");
        JsonObject m = mr(r.lnum("mr_id", 0));
        if (m == null) return fail("该医药代表不存在");
        if (J.num(m, "message_enabled") != 1) return fail("该医药代表暂未开通交谈");
        // the app percent-encodes the text once more inside the form
        String text = java.net.URLDecoder.decode(r.get("content", ""), java.nio.charset.StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) return fail("请输入内容");
        JsonObject q = J.obj("msg_id", store.nextId(), "content", text, "sender_id", J.num(u, "userid"), "time", UserRoutes.now(),
                "user", J.obj("id", J.num(u, "userid"), "name", J.str(u, "nick")), "reply_to", r.lnum("msg_id", 0));
        conversation(J.str(u, "userid"), J.num(m, "id")).add(q);
        return ok(J.obj("msg_id", J.num(q, "msg_id")));
    }

    /** The prescription of a record (emr_dorvebex_id) of an account. */
    private Object prescription(Req r) {
        long id = r.lnum("emr_dorvebex_id", 0);
        for (JsonObject m : data.table("mr_accounts")) {
            for (com.google.gson.JsonElement e : m.getAsJsonArray("records")) {
                JsonObject rec = e.getAsJsonObject();
                if (J.num(rec, "id") == id) return ok(J.obj("title", J.str(rec, "title"), "content", J.str(rec, "content")));
            }
        }
        return fail("处方不存在");
    }
}
