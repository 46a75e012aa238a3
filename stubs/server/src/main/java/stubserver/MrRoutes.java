package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The MR (medical representative) server, mr.service.example/mrapi/*: the accounts the data ships (mr_accounts),
 * who the user follows, the user's questions to an account and the prescriptions of its records, in the
 * {success, msg, datalist} envelope its screens read, and a company's common questions page (apiqa/common-qa).
 * No representative answers here, so a conversation holds the user's own messages.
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
        route("mr.service.example/apiqa/common-qa/*", this::commonQa);
        route(P + "mr-message-list", r -> accountMessages(r, false));
        route(P + "mr-debate-list", r -> accountMessages(r, true));
        route(P + "feed-list", this::feed);
        route(P + "message-count", this::messageCount);
        route(P + "message-statement", this::statement);
        route(P + "statement-choice", this::statementChoice);
        route(P + "message-detail", this::detail);
        route(P + "read-time", r -> readLog(r, "mr_read_time"));
        route(P + "play-count", r -> readLog(r, "mr_play"));
        route(P + "debate-vote", this::debateVote);
        route(P + "support", this::support);
        route(P + "visit-choose", this::visitChoose);
        route(P + "visit-choose-submit", this::visitChooseSubmit);
        route(P + "recommend", this::recommend);
        route(P + "submit-mobile", this::submitMobile);
        route("mr.service.example/apisurvey/survey/*", this::surveyPage);
        route("mr.service.example/apisurvey/survey-submit/*", this::surveySubmit);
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
                "follow_flag", followed, "message_enabled", J.num(m, "message_enabled"), "message_count", messagesOf(J.num(m, "id")).size(),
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

    /** The prescription of a company (emr_dorvebex_id: the company id an account's home passes): its accounts' first record. */
    private Object prescription(Req r) {
        long id = r.lnum("emr_dorvebex_id", 0);
        for (JsonObject m : data.table("mr_accounts")) {
            if (J.num(m, "company_id") != id || m.getAsJsonArray("records").size() == 0) continue;
            JsonObject rec = m.getAsJsonArray("records").get(0).getAsJsonObject();
            return ok(J.obj("title", J.str(rec, "title"), "content", J.str(rec, "content")));
        }
        return fail("处方不存在");
    }

    /** The common questions page of a company (emr_dorvebex_id, as for its prescription): its accounts' questions with their answers. */
    private Object commonQa(Req r) {
        long id = r.lnum("emr_dorvebex_id", 0);
        StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"></head><body>");
        for (JsonObject m : data.table("mr_accounts")) {
            if (J.num(m, "company_id") != id || !m.has("common_qa")) continue;
            for (JsonElement qa : m.getAsJsonArray("common_qa")) {
                b.append("<h4>").append(J.str(qa.getAsJsonObject(), "q")).append("</h4><p>").append(J.str(qa.getAsJsonObject(), "a")).append("</p>");
            }
        }
        return b.append("</body></html>").toString();
    }

    // ---- the accounts' articles (mr_messages): lists, the article page, its vote, support, questions and awards ----

    /** Kept for all users: who voted how on a debate, who supported an article. */
    private static final String ALL = "mr";

    private List<JsonObject> messagesOf(long mrId) {
        return J.filter(data.table("mr_messages"), x -> J.num(x, "mr_id") == mrId);
    }

    private static boolean marked(List<JsonObject> list, long msgId) {
        synchronized (list) {
            for (JsonObject o : list) if (J.num(o, "msg_id") == msgId) return true;
        }
        return false;
    }

    private boolean read(String uid, long msgId) {
        return uid != null && marked(store.saved(uid, "mr_read"), msgId);
    }

    private boolean awarded(String uid, long msgId) {
        return uid != null && marked(store.saved(uid, "mr_award"), msgId);
    }

    /** An article as a list row: its account, read state and the award still waiting for the user. */
    private JsonObject row(JsonObject x, String uid) {
        long id = J.num(x, "id");
        int waiting = J.num(x, "credits") > 0 && !awarded(uid, id) ? 1 : 0;
        return J.obj("id", id, "stat_id", id, "title", J.str(x, "title"), "thumb", J.str(x, "thumb"), "date", J.str(x, "date"),
                "hits", J.num(x, "hits"), "from", "mr_list", "credits", J.num(x, "credits"), "credit_type", J.num(x, "credit_type"),
                "debate_flag", J.num(x, "debate_flag"), "read_flag", read(uid, id) ? 1 : 0, "read_status", read(uid, id) ? 1 : 0,
                "reward_status", waiting, "mr", account(mr(J.num(x, "mr_id")), uid));
    }

    /** An account's articles (or its debates), newest first, a page at a time; only a follower gets them. */
    private Object accountMessages(Req r, boolean debates) {
        String uid = uid(r);
        if (uid == null) return fail("请先登录");
        JsonObject m = mr(r.lnum("mr_id", 0));
        if (m == null) return fail("该医药代表不存在");
        List<JsonObject> rows = new ArrayList<>();
        if (following(uid, J.num(m, "id"))) {
            for (JsonObject x : messagesOf(J.num(m, "id"))) if (!debates || J.num(x, "debate_flag") == 1) rows.add(0, row(x, uid));
        }
        int size = r.num("size", 20);
        List<JsonObject> page = J.page(rows, (Math.max(1, r.num("page", 1)) - 1) * size, size);
        int unread = 0;
        for (JsonObject x : rows) if (J.num(x, "read_flag") == 0) unread++;
        return ok(J.obj("list", J.arr(page), "close_qa_flag", J.num(m, "message_enabled"), "hide_qa_flag", 0,
                "introduction", J.str(m, "introduction"), "emr_background", J.str(m, "emr_background"),
                "iNoRead", unread, "iIsRead", rows.size() - unread));
    }

    /** The articles of the accounts the user follows, newest first: all, the unread ones or those whose award waits. */
    private Object feed(Req r) {
        String uid = uid(r);
        if (uid == null) return fail("请先登录");
        String type = r.get("type", "all");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject x : data.table("mr_messages")) {
            if (!following(uid, J.num(x, "mr_id"))) continue;
            JsonObject row = row(x, uid);
            if ("unread".equals(type) && J.num(row, "read_status") == 1) continue;
            if ("award".equals(type) && J.num(row, "reward_status") == 0) continue;
            rows.add(0, row);
        }
        int size = r.num("size", 20);
        return ok(J.arr(J.page(rows, (Math.max(1, r.num("page", 1)) - 1) * size, size)));
    }

    /** How many articles of the followed accounts still hold an award for the user. */
    private Object messageCount(Req r) {
        String uid = uid(r);
        if (uid == null) return fail("请先登录");
        int count = 0;
        for (JsonObject x : data.table("mr_messages")) {
            if (following(uid, J.num(x, "mr_id")) && J.num(x, "credits") > 0 && !awarded(uid, J.num(x, "id"))) count++;
        }
        return ok(J.obj("message_count", count));
    }

    private JsonObject message(Req r) {
        return data.byId("mr_messages", r.lnum("msg_id", 0));
    }

    /** An article's statement, shown until the user agrees to it. */
    private Object statement(Req r) {
        String uid = uid(r);
        if (uid == null) return fail("请先登录");
        JsonObject x = message(r);
        if (x == null) return fail("该文章不存在");
        String text = J.str(x, "statement");
        boolean show = !text.isEmpty() && !marked(store.saved(uid, "mr_statement"), J.num(x, "id"));
        JsonObject o = J.obj("success", true, "msg", show ? text : "");
        o.addProperty("show_statement_flag", show ? 1 : 0);
        return o;
    }

    private Object statementChoice(Req r) {
        String uid = uid(r);
        if (uid == null) return fail("请先登录");
        JsonObject x = message(r);
        if (x == null) return fail("该文章不存在");
        if (r.num("choice", 0) == 1 && !marked(store.saved(uid, "mr_statement"), J.num(x, "id"))) {
            store.saved(uid, "mr_statement").add(J.obj("msg_id", J.num(x, "id")));
        }
        return ok(J.obj());
    }

    private int[] votes(JsonObject x) {
        int[] v = {(int) J.num(x, "vote1"), (int) J.num(x, "vote2")};
        List<JsonObject> cast = store.saved(ALL, "mr_vote:" + J.num(x, "id"));
        synchronized (cast) {
            for (JsonObject c : cast) v[J.num(c, "choice") == 1 ? 0 : 1]++;
        }
        return v;
    }

    private static JsonObject voteResult(int[] v) {
        int total = v[0] + v[1];
        int perc1 = total == 0 ? 0 : Math.round(v[0] * 100f / total);
        return J.obj("perc1", perc1, "vote1", v[0], "perc2", total == 0 ? 0 : 100 - perc1, "vote2", v[1]);
    }

    private int supports(JsonObject x) {
        return (int) J.num(x, "support_count") + store.saved(ALL, "mr_support:" + J.num(x, "id")).size();
    }

    private static boolean by(List<JsonObject> list, String uid) {
        synchronized (list) {
            for (JsonObject o : list) if (J.str(o, "uid").equals(uid)) return true;
        }
        return false;
    }

    /** The article page's detail. Opening it marks it read; the first reading earns its award (credit_state 1). */
    private Object detail(Req r) {
        String uid = uid(r);
        if (uid == null) return fail("请先登录");
        JsonObject x = message(r);
        if (x == null) return fail("该文章不存在");
        long id = J.num(x, "id");
        if (!read(uid, id)) store.saved(uid, "mr_read").add(J.obj("msg_id", id));
        int creditState = 0;
        if (J.num(x, "credits") > 0) {
            creditState = awarded(uid, id) ? 2 : 1;
            if (creditState == 1) store.saved(uid, "mr_award").add(J.obj("msg_id", id, "credits", J.num(x, "credits"), "time", UserRoutes.now()));
        }
        JsonObject d = row(x, uid);
        JsonArray links = new JsonArray();
        for (JsonObject other : messagesOf(J.num(x, "mr_id"))) if (J.num(other, "id") != id) links.add(row(other, uid));
        for (Object[] kv : new Object[][] {{"content", J.str(x, "content")}, {"credit_state", creditState},
                {"award_status", creditState == 0 ? "" : "received"}, {"share_flag", J.num(x, "share_flag")},
                {"support_count", supports(x)}, {"support_flag", by(store.saved(ALL, "mr_support:" + id), uid) ? 1 : 0},
                {"debate_vote", voteResult(votes(x))}, {"link_list", links}, {"survey_flag", x.has("survey") ? 1 : 0}, {"mr_flag", 1}, {"mr_status", 1}, {"mr_state", 1}}) {
            J.put(d, (String) kv[0], kv[1]);
        }
        return J.obj("success", true, "msg", "", "detail", d);
    }

    private Object readLog(Req r, String kind) {
        String uid = uid(r);
        if (uid == null) return fail("请先登录");
        JsonObject x = data.byId("mr_messages", r.lnum("stat_id", 0));
        if (x == null) return fail("该文章不存在");
        store.saved(uid, kind).add(J.obj("msg_id", J.num(x, "id"), "duration", r.lnum("duration", 0),
                "video_time", r.lnum("video_time", 0), "time", UserRoutes.now()));
        return ok(J.obj());
    }

    /** One vote per user on a debate (1 left, 2 right); answers the shares after it. */
    private Object debateVote(Req r) {
        String uid = uid(r);
        if (uid == null) return fail("请先登录");
        JsonObject x = message(r);
        if (x == null || J.num(x, "debate_flag") != 1) return fail("该文章没有争鸣");
        int choice = r.num("choice", 0);
        if (choice != 1 && choice != 2) return fail("请选择观点");
        List<JsonObject> cast = store.saved(ALL, "mr_vote:" + J.num(x, "id"));
        synchronized (cast) {
            if (by(cast, uid)) return fail("您已经投过票了");
            cast.add(J.obj("uid", uid, "choice", choice));
        }
        return ok(voteResult(votes(x)));
    }

    private Object support(Req r) {
        String uid = uid(r);
        if (uid == null) return fail("请先登录");
        JsonObject x = message(r);
        if (x == null) return fail("该文章不存在");
        List<JsonObject> list = store.saved(ALL, "mr_support:" + J.num(x, "id"));
        synchronized (list) {
            if (by(list, uid)) return fail("您已经赞过了");
            list.add(J.obj("uid", uid));
        }
        return ok(J.obj("support_count", supports(x)));
    }

    private JsonObject visitAnswer(String uid, long msgId) {
        for (JsonObject o : store.saved(uid, "mr_visit")) if (J.num(o, "msg_id") == msgId) return o;
        return null;
    }

    /** The article's visit question, if it has one, with the user's answer (Y/N, N while unanswered). */
    private Object visitChoose(Req r) {
        String uid = uid(r);
        if (uid == null) return fail("请先登录");
        JsonObject x = message(r);
        if (x == null) return fail("该文章不存在");
        if (J.str(x, "visit_msg").isEmpty()) return ok(J.obj("is_show_visit_flag", 0));
        JsonObject answer = visitAnswer(uid, J.num(x, "id"));
        return ok(J.obj("is_show_visit_flag", 1, "visit_msg", J.str(x, "visit_msg"), "visit_msg_detail", J.str(x, "visit_msg_detail"),
                "user_choose", answer == null ? "N" : "Y", "is_top", 0));
    }

    private Object visitChooseSubmit(Req r) {
        String uid = uid(r);
        if (uid == null) return fail("请先登录");
        JsonObject x = message(r);
        if (x == null || J.str(x, "visit_msg").isEmpty()) return fail("该文章没有问答");
        if (visitAnswer(uid, J.num(x, "id")) != null) return fail("您已经提交过了");
        store.saved(uid, "mr_visit").add(J.obj("msg_id", J.num(x, "id"), "choice", r.num("choice", 0), "time", UserRoutes.now()));
        return J.obj("success", true, "msg", "提交成功");
    }

    /**
     * Around an article: the account's previous and next article, the newest articles of the other accounts the user
     * follows (recommend_visit), and the most read of the rest (recommend_hot_except_visit).
     */
    private Object recommend(Req r) {
        String uid = uid(r);
        if (uid == null) return fail("请先登录");
        JsonObject x = message(r);
        if (x == null) return fail("该文章不存在");
        long id = J.num(x, "id");
        String type = r.get("type", "");
        if ("previous_and_next".equals(type)) {
            JsonObject previous = null;
            JsonObject next = null;
            for (JsonObject o : messagesOf(J.num(x, "mr_id"))) {
                long oid = J.num(o, "id");
                if (oid < id && (previous == null || oid > J.num(previous, "id"))) previous = o;
                if (oid > id && (next == null || oid < J.num(next, "id"))) next = o;
            }
            return ok(J.obj("previous", previous == null ? null : J.obj("id", J.num(previous, "id"), "from", "previous"),
                    "next", next == null ? null : J.obj("id", J.num(next, "id"), "from", "next")));
        }
        List<JsonObject> visit = new ArrayList<>();
        List<JsonObject> hot = new ArrayList<>();
        for (JsonObject o : data.table("mr_messages")) {
            if (J.num(o, "id") == id) continue;
            boolean followed = J.num(o, "mr_id") != J.num(x, "mr_id") && following(uid, J.num(o, "mr_id"));
            (followed ? visit : hot).add(0, row(o, uid));
        }
        if ("recommend_visit".equals(type)) return ok(J.arr(visit));
        if (!"recommend_hot_except_visit".equals(type)) return fail("未知的推荐类型");
        hot.sort((a, b) -> Long.compare(J.num(b, "hits"), J.num(a, "hits")));
        return ok(J.arr(J.page(hot, 0, 5)));
    }

    /** The mobile number a data-package award goes to. */
    private Object submitMobile(Req r) {
        String uid = uid(r);
        if (uid == null) return fail("请先登录");
        JsonObject x = message(r);
        if (x == null) return fail("该文章不存在");
        String mobile = r.get("mobile", "").trim();
        if (!mobile.matches("1\\d{10}")) return fail("请输入正确的手机号码");
        store.saved(uid, "mr_mobile").add(J.obj("msg_id", J.num(x, "id"), "mobile", mobile, "time", UserRoutes.now()));
        return J.obj("success", true, "msg", "提交成功，流量包将发放到 " + mobile);
    }

    private JsonObject surveyAnswer(String uid, long msgId) {
        for (JsonObject o : store.saved(uid, "mr_survey")) if (J.num(o, "msg_id") == msgId) return o;
        return null;
    }

    /** The user (token in the path) and the article (msgid) of a survey page or its submission; null when either is unknown. */
    private Object[] surveyOf(Req r) {
        JsonObject u = store.userByToken(r.path.substring(r.path.lastIndexOf('/') + 1));
        JsonObject x = data.byId("mr_messages", r.lnum("msgid", 0));
        return u == null || x == null || !x.has("survey") ? null : new Object[] {J.str(u, "userid"), x};
    }

    /**
     * An article's survey page (the article page's survey layout opens it): its questions, each with its options, and
     * a button that sends the answers and closes the page (ymt::close::true); once answered, the answers and a close link.
     */
    private Object surveyPage(Req r) {
        Object[] s = surveyOf(r);
        if (s == null) return "<html><body><p>问卷不存在</p><a href=\"ymt::close\">返回</a></body></html>";
        JsonObject x = (JsonObject) s[1];
        JsonObject answer = surveyAnswer((String) s[0], J.num(x, "id"));
        StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"></head><body>");
        b.append("<h3>").append(J.str(x, "title")).append("</h3>");
        JsonArray questions = x.getAsJsonArray("survey");
        for (int i = 0; i < questions.size(); i++) {
            JsonObject q = questions.get(i).getAsJsonObject();
            b.append("<p>").append(i + 1).append(". ").append(J.str(q, "title")).append("</p>");
            JsonArray options = q.getAsJsonArray("options");
            for (int k = 0; k < options.size(); k++) {
                String chosen = answer != null && J.str(answer, "answers").split(",")[i].equals(String.valueOf(k)) ? " checked" : "";
                b.append("<label><input type=\"radio\" name=\"q").append(i).append("\" value=\"").append(k).append("\"")
                        .append(answer != null ? " disabled" : "").append(chosen).append("> ").append(options.get(k).getAsString()).append("</label><br>");
            }
        }
        if (answer != null) {
            b.append("<p>您已完成本问卷</p><a href=\"ymt::close\">返回</a>");
        } else {
            b.append("<p id=\"tip\"></p><button onclick=\"send()\">提交</button><script>function send(){var a=[];for(var i=0;i<")
                    .append(questions.size()).append(";i++){var c=document.querySelector('input[name=q'+i+']:checked');")
                    .append("if(!c){document.getElementById('tip').innerHTML='请回答第'+(i+1)+'题';return;}a.push(c.value);}")
                    .append("var x=new XMLHttpRequest();x.open('POST',location.href.replace('/survey/','/survey-submit/'));")
                    .append("x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');")
                    .append("x.onload=function(){var o=JSON.parse(x.responseText);if(o.success){location.href='ymt::close::true';}")
                    .append("else{document.getElementById('tip').innerHTML=o.msg;}};x.send('answers='+a.join(','));}</script>");
        }
        return b.append("</body></html>").toString();
    }

    /** The answers to a survey (option indexes joined by commas, one per question), once per user. */
    private Object surveySubmit(Req r) {
        Object[] s = surveyOf(r);
        if (s == null) return fail("问卷不存在");
        JsonObject x = (JsonObject) s[1];
        String answers = r.get("answers", "");
        int count = x.getAsJsonArray("survey").size();
        if (!answers.matches("\\d+(,\\d+)*") || answers.split(",").length != count) return fail("请回答全部问题");
        List<JsonObject> list = store.saved((String) s[0], "mr_survey");
        synchronized (list) {
            if (surveyAnswer((String) s[0], J.num(x, "id")) != null) return fail("您已经提交过了");
            list.add(J.obj("msg_id", J.num(x, "id"), "answers", answers, "time", UserRoutes.now()));
        }
        return ok(J.obj());
    }
}
