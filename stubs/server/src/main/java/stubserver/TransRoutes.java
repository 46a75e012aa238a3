/*
 * Serves the translation-task endpoints from the guidelines table and the Store. A task is a
 * guideline row with sub_type 1 and lang "en". Its takers live in Store.saved under the user key
 * "trans", with the task id as the kind, and corrections live under "trans-correction" with the
 * kind "taskId/receiveId". A taker must first be created by receive, which takes its receive_id
 * from Store.nextId; rating and correcting look the taker up by task and receive id and fail when
 * none matches. Ratings sit in each taker's scores array and are listed as a one-decimal mean, so
 * scores 4 and 5 give "4.5".
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Guideline translation tasks (guideline/trans/*): each English original guideline is a task; users take it
 * (receive), rate a taker's translation and leave corrections on it. Takers, ratings and corrections are kept
 * while the server runs; no translation file is ever attached here, so the list of translated tasks stays empty.
 */
final class TransRoutes extends Routes {

    TransRoutes(StubServer server) {
        super(server);
    }

    @Override
    void register() {
        route("guideline/trans/get_task_list.php", this::taskList);
        route("guideline/trans/receive_do.php", this::receive);
        route("guideline/trans/score_add.php", this::score);
        route("guideline/trans/correction_list.php", this::corrections);
        route("guideline/trans/correction_add.php", this::addCorrection);
    }

    private List<JsonObject> tasks() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : data.table("guidelines")) if (J.num(g, "sub_type") == 1 && "en".equals(J.str(g, "lang"))) out.add(g);
        return out;
    }

    private List<JsonObject> takers(long taskId) {
        return store.saved("trans", String.valueOf(taskId));
    }

    private JsonObject taker(long taskId, long receiveId) {
        for (JsonObject t : takers(taskId)) if (J.num(t, "receive_id") == receiveId) return t;
        return null;
    }

    /** A taker as ReceiverInfo reads it: the mean of the ratings, and whether the asking user has rated. */
    private static JsonObject receiver(JsonObject t, String uid) {
        JsonArray scores = t.getAsJsonArray("scores");
        double sum = 0;
        boolean mine = false;
        for (int i = 0; i < scores.size(); i++) {
            JsonObject s = scores.get(i).getAsJsonObject();
            sum += J.num(s, "score");
            if (J.str(s, "user_id").equals(uid)) mine = true;
        }
        JsonObject o = t.deepCopy();
        o.remove("scores");
        o.addProperty("score", scores.size() == 0 ? "" : String.format(java.util.Locale.ROOT, "%.1f", sum / scores.size()));
        o.addProperty("score_flg", mine ? "Y" : "N");
        return o;
    }

    /** Tasks (guide_id 0: all), each with its takers; has_attachment 1: only takers who attached a translation. */
    private Object taskList(Req r) {
        String uid = uid(r);
        long guideId = r.lnum("guide_id", 0);
        boolean attached = r.num("has_attachment", 0) == 1;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : tasks()) {
            long id = J.num(g, "id");
            if (guideId != 0 && id != guideId) continue;
            JsonArray receivers = new JsonArray();
            boolean mine = false;
            int withFile = 0;
            String fastest = "";
            for (JsonObject t : takers(id)) {
                boolean hasFile = !J.str(t, "attachment").isEmpty();
                if (hasFile) withFile++;
                if (J.str(t, "user_id").equals(uid)) mine = true;
                String d = J.str(t, "estimated_date");
                if (fastest.isEmpty() || d.compareTo(fastest) < 0) fastest = d;
                if (!attached || hasFile) receivers.add(receiver(t, uid));
            }
            if (attached && receivers.size() == 0) continue;
            JsonObject p = data.byId("publishers", J.num(g, "publisher_id"));
            JsonObject info = J.obj("guide_id", id, "title", J.str(g, "title"), "title_en", J.str(g, "title_en"), "content", J.str(g, "content"),
                    "publisher", p == null ? J.str(g, "author") : J.str(p, "name_cn"), "pay_money", GuidelineRoutes.price(g),
                    "publish_date", GuidelineRoutes.seconds(J.str(g, "publish_date")), "reference", "");
            out.add(J.obj("task_id", id, "attachment_ct", withFile, "score", 0, "estimated_date_fastest", fastest,
                    "receive_flg", mine ? "Y" : "N", "guide_info", info, "receive_info", receivers));
        }
        return J.list(J.page(out, r.num("start", 0), r.num("limit", 20)));
    }

    /** Takes a task for the user (once), with the contact details and the date the translation is promised for. */
    private Object receive(Req r) {
        JsonObject u = user(r);
        if (u == null) return notLoggedIn();
        long taskId = r.lnum("task_id", 0);
        boolean known = false;
        for (JsonObject g : tasks()) if (J.num(g, "id") == taskId) known = true;
        if (!known) return J.err("任务不存在");
        String name = r.get("user_name", "");
        String mobile = r.get("user_mobile", "");
        if (name.isEmpty() || mobile.isEmpty()) return J.err("请填写姓名和手机号");
        List<JsonObject> list = takers(taskId);
        synchronized (list) {
            for (JsonObject t : list) if (J.str(t, "user_id").equals(J.str(u, "userid"))) return J.err("您已领取过该任务");
            long id = store.nextId();
            list.add(J.obj("receive_id", id, "user_id", J.num(u, "userid"), "user_name", name, "user_email", r.get("user_email", ""),
                    "user_mobile", mobile, "user_nick", J.str(u, "nick"), "user_avatar", J.str(u, "avatar"), "type", r.num("type", 1),
                    "trans_id", id, "status", 0, "estimated_date", r.get("estimated_date", ""), "actual_date", "", "attachment", "",
                    "scores", new JsonArray()));
            return J.data(J.obj("receive_id", id));
        }
    }

    /** One rating (score) per user of a taker's translation. */
    private Object score(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        JsonObject t = taker(r.lnum("task_id", 0), r.lnum("receive_id", 0));
        if (t == null) return J.err("任务不存在");
        int score = r.num("score", 0);
        if (score <= 0) return J.err("请选择评分");
        synchronized (t) {
            JsonArray scores = t.getAsJsonArray("scores");
            for (int i = 0; i < scores.size(); i++) if (J.str(scores.get(i).getAsJsonObject(), "user_id").equals(uid)) return J.err("您已评过分");
            scores.add(J.obj("user_id", uid, "score", score));
        }
        return J.data(J.obj());
    }

    private Object corrections(Req r) {
        List<JsonObject> list = store.saved("trans-correction", r.lnum("task_id", 0) + "/" + r.lnum("receive_id", 0));
        List<JsonObject> out;
        synchronized (list) {
            out = new ArrayList<>(list);
        }
        return J.list(J.page(out, r.num("start", 0), r.num("limit", 20)));
    }

    private Object addCorrection(Req r) {
        JsonObject u = user(r);
        if (u == null) return notLoggedIn();
        long taskId = r.lnum("task_id", 0);
        long receiveId = r.lnum("receive_id", 0);
        if (taker(taskId, receiveId) == null) return J.err("任务不存在");
        String text = r.get("content", "").trim();
        if (text.isEmpty()) return J.err("请填写纠错内容");
        JsonObject c = J.obj("id", store.nextId(), "task_id", taskId, "receive_id", receiveId, "user_id", J.num(u, "userid"), "parent_id", 0,
                "content", text, "resource", r.get("resource", ""), "app_name", r.get("app_name", ""), "created_date", UserRoutes.now(),
                "user_nick", J.str(u, "nick"), "user_avatar", J.str(u, "avatar"), "reply", new JsonArray());
        store.saved("trans-correction", taskId + "/" + receiveId).add(0, c);
        return J.data(J.obj("id", J.num(c, "id")));
    }
}
