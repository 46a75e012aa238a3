package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's own promotion places, search hints, daily check-in and tasks, download coupons, certification,
 * push registration and error reports. Rewards carry Maili points only (no VIP days, no coupons), so no task
 * opens what VIP or purchase guards.
 */
final class MiscRoutes extends Routes {

    MiscRoutes(StubServer server) {
        super(server);
    }

    @Override
    void register() {
        route("adlist", this::ads);
        route("promotion-api/adlistv2", this::ads);
        route("adclick", r -> count(r, "ad-click:"));
        route("adshow", r -> count(r, "ad-show:"));

        route("api/tips", this::tips);
        route("api/label", this::labels);
        route("dic/search.php", this::dictionary);
        route("guideline/app_module/get_list.php", this::appModules);
        route("api/tj", r -> J.obj("code", 0, "msg", "ok"));
        route("search/hot_keyword.php", this::hotKeywords);

        route("guideline/checkin/get_checkin_status.php", r -> checkin(r, false));
        route("guideline/checkin/guide_checkin.php", r -> checkin(r, true));
        route("guideline/daily_task/get_daily_task_status.php", this::taskScore);
        route("guideline/daily_task/download/get_download_task_status.php", r -> taskStatus(r, "read", 1, "guide_app_download"));
        route("guideline/daily_task/share/get_share_task_status.php", r -> taskStatus(r, "share", 2, "guide_app_share"));
        route("guideline/daily_task/add_daily_task.php", this::addTask);
        route("guideline/daily_task/get_daily_reward.php", r -> J.data(rewards()));
        route("guideline/get_vip_reward_detail.php", r -> J.put(J.data(J.obj("total_count", 0)), "data_list", new JsonArray()));

        route("guideline/user_coupons_count.php", r -> J.data(J.obj("count", coupons(r))));
        route("v2/guideline/get_coupon_count.php", r -> J.data(J.obj("count", coupons(r), "expire", "")));
        route("v2/guideline/get_coupon_list.php", this::couponList);
        route("guideline/coupon_download_history.php", this::couponHistory);
        route("guideline/coupon_download_do.php", r -> uid(r) == null ? notLoggedIn() : J.err("下载券不足"));
        route("v2/guideline/open_push_coupon.php", r -> uid(r) == null ? notLoggedIn() : J.err("暂无可领取的下载券"));

        route("v2/user/certify/apply.php", this::certify);
        route("apppush/add_push_info.php", this::pushInfo);
        route("apppush/push_read_task_add.php", this::pushRead);
        route("apppush/add_push_log.php", r -> count(r, "push-log:"));
        route("apiad/maili-mobile-ad", r -> count(r, "ad-count:"));
        route("apppush/push_read_task_info.php", this::pushTask);
        route("api/mobile/addErrorInfo.do", this::errorReport);
        route("guideline/feedback/add_feedback.php", this::feedback);
        route("translate_a/single", this::googleStyleTranslate);
        route("api/syncWordBook.do", this::wordBook);
    }

    /** The reply shape of the translate_a/single service: [[["translation", "source", null, null, 1]], null, "lang"]. */
    private Object googleStyleTranslate(Req r) {
        String q = r.get("q", "");
        String tl = r.get("tl", "zh-CN");
        boolean toChinese = tl.startsWith("zh");
        JsonArray seg = new JsonArray();
        seg.add(Glossary.translate(data, q, toChinese));
        seg.add(q);
        seg.add(com.google.gson.JsonNull.INSTANCE);
        seg.add(com.google.gson.JsonNull.INSTANCE);
        seg.add(1);
        JsonArray segs = new JsonArray();
        segs.add(seg);
        JsonArray out = new JsonArray();
        out.add(segs);
        out.add(com.google.gson.JsonNull.INSTANCE);
        out.add(Glossary.isEnglish(q) ? "en" : "zh-CN");
        return out;
    }

    /** Words a user collects while reading (wb: a JSON list of {word, explain, delFlag}); answers the time of the change. */
    private Object wordBook(Req r) {
        String uid = r.get("uid", "");
        if (uid.isEmpty() || store.user(uid) == null) return J.obj("success", false, "msg", "请先登录");
        com.google.gson.JsonArray words;
        try {
            words = com.google.gson.JsonParser.parseString(r.get("wb", "[]")).getAsJsonArray();
        } catch (RuntimeException e) {
            return J.obj("success", false, "msg", "参数错误");
        }
        List<JsonObject> book = store.saved(uid, "wordbook");
        synchronized (book) {
            for (com.google.gson.JsonElement e : words) {
                JsonObject w = e.getAsJsonObject();
                book.removeIf(x -> J.str(x, "word").equals(J.str(w, "word")));
                if (!"1".equals(J.str(w, "delFlag")) && !"Y".equalsIgnoreCase(J.str(w, "delFlag"))) book.add(w.deepCopy());
            }
        }
        long now = System.currentTimeMillis() / 1000;
        return J.obj("success", true, "msg", "", "data", J.obj("lastUpdateTime", now, "count", book.size()));
    }

    private Object ads(Req r) {
        String place = r.get("place", "");
        String uid = uid(r);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : data.table("ads")) {
            if (!place.isEmpty() && !place.equals(J.str(a, "place"))) continue;
            // no promotion of VIP to those who have it
            if ("vip".equals(J.str(a, "biz_type")) && uid != null && (store.isVip(uid, "guide") || store.isVip(uid, "wholevip"))) continue;
            out.add(J.obj("id", J.num(a, "id"), "place_id", J.num(a, "id"), "branch", "", "advert_title", J.str(a, "title"),
                    "title", J.str(a, "title"), "description", J.str(a, "description"), "advert_img", J.str(a, "img"), "advert_banner", "",
                    "url", J.str(a, "url"), "real_url", J.str(a, "url"), "mobile_url", J.str(a, "url"), "open_type", J.str(a, "open_type"),
                    "biz_type", J.str(a, "biz_type"), "biz_id", J.str(a, "biz_id"), "view_type", J.str(a, "view_type"),
                    "pay_maili_number", 0, "login_flg", J.str(a, "login_flg"), "miniprogram", "", "credit_type", 0,
                    "sort_place", J.num(a, "sort"), "credits", "", "userid", uid == null ? "" : uid));
            if (out.size() >= r.num("number", 20)) break;
        }
        return J.obj("error", "", "err_code", 0, "err_msg", "", "data", J.arr(out));
    }

    private Object count(Req r, String prefix) {
        store.bump(prefix + r.get("id", r.get("advert_id", r.get("task_id", ""))));
        return J.obj("error", "", "err_msg", "", "data", J.obj());
    }

    /** The glossary's entries for a word (either language; whole term first, then terms containing it). */
    private Object dictionary(Req r) {
        String w = r.get("word", "").trim().toLowerCase();
        List<JsonObject> exact = new ArrayList<>();
        List<JsonObject> partial = new ArrayList<>();
        if (!w.isEmpty()) {
            for (com.google.gson.JsonElement e : data.array("glossary")) {
                String en = e.getAsJsonArray().get(0).getAsString();
                String cn = e.getAsJsonArray().get(1).getAsString();
                boolean chinese = !Glossary.isEnglish(w);
                String term = chinese ? cn : en;
                JsonObject item = J.obj("word", term, "expl", chinese ? en : cn, "phoneticSymbol", "", "dicIdentifier", 1, "dicName", "医学词汇");
                if (term.toLowerCase().equals(w)) exact.add(item);
                else if (term.toLowerCase().contains(w)) partial.add(item);
            }
        }
        exact.addAll(partial);
        return J.obj("success", true, "msg", "", "data", J.obj("items", J.arr(exact)));
    }

    // ---- the read-push task: open pushes on 6 days of a 6-day period (periods counted from 1970-01-01) ----

    private static final int PUSH_PERIOD = 6;

    /** The push types a push carries (those the app's push handling opens); opening any of them counts. */
    private static final String[] PUSH_TYPES = {"info", "case_classical", "news_research", "emr_msg", "guide_sign", "drug_question",
            "vip_pay", "gift", "maili_bill", "activity_normal", "follow_official_task", "interspecial_detail", "task_center",
            "group_topic", "guide_guide", "guide_subguide", "guide_subguide_trans", "app_home"};

    private static long pushPeriod() {
        return LocalDate.now().toEpochDay() / PUSH_PERIOD;
    }

    /** The days of the current period on which the user opened a push. */
    private long pushDays(String uid) {
        long n = 0;
        for (JsonObject e : store.saved(uid, "push_read")) if (J.num(e, "read_id") == pushPeriod()) n++;
        return n;
    }

    private Object pushTask(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        long period = pushPeriod();
        JsonArray types = new JsonArray();
        for (String t : PUSH_TYPES) types.add(t);
        return J.data(J.obj("read_id", period, "title", "阅读推送消息", "description", PUSH_PERIOD + "天累计打开推送消息" + PUSH_PERIOD + "次（每天仅可完成1次）",
                "reward", "奖励1张下载劵", "push_type", types, "date_start", LocalDate.ofEpochDay(period * PUSH_PERIOD).toString(),
                "date_end", LocalDate.ofEpochDay(period * PUSH_PERIOD + PUSH_PERIOD - 1).toString(), "read_total", PUSH_PERIOD,
                "read_completed", pushDays(uid)));
    }

    /** Counts an opened push for the current period, once a day. */
    private Object pushRead(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        if (r.lnum("read_id", -1) != pushPeriod()) return J.err("任务已过期");
        String today = LocalDate.now().toString();
        List<JsonObject> list = store.saved(uid, "push_read");
        synchronized (list) {
            for (JsonObject e : list) if (today.equals(J.str(e, "day"))) return J.data(J.obj("read_completed", pushDays(uid)));
            list.add(J.obj("read_id", pushPeriod(), "day", today, "task_id", r.get("task_id", "")));
        }
        return J.data(J.obj("read_completed", pushDays(uid)));
    }

    // ---- search hints ----

    /**
     * The search prompt (api/tips, typed text in {@code search}): {data: {tips: [{id, question}], direct_data: {guide:
     * [{id, sub_type, secret_id, title}]}}}: the diseases, drug names and guideline titles that contain the text, and
     * the guidelines among them to open straight away.
     */
    private Object tips(Req r) {
        String q = r.any("search", "q", "keyword", "word");
        List<String> out = new ArrayList<>();
        List<JsonObject> guides = new ArrayList<>();
        if (q != null && !q.trim().isEmpty()) {
            for (JsonObject d : data.table("diseases")) if (J.matches(q, J.str(d, "name"))) out.add(J.str(d, "name"));
            for (JsonObject d : data.table("drugs")) if (J.matches(q, J.str(d, "name"))) out.add(J.str(d, "name"));
            for (JsonObject g : data.table("guidelines")) {
                if (!J.matches(q, J.str(g, "title"))) continue;
                out.add(J.str(g, "title"));
                guides.add(J.obj("id", J.num(g, "id"), "sub_type", J.num(g, "sub_type"), "secret_id", "", "title", J.str(g, "title")));
            }
        }
        List<JsonObject> tips = new ArrayList<>();
        for (String s : J.page(out, 0, r.num("limit", 10))) tips.add(J.obj("id", tips.size() + 1, "question", s));
        JsonObject direct = new JsonObject();
        direct.add("guide", J.arr(J.page(guides, 0, 3)));
        JsonObject found = J.obj("tips", J.arr(tips));
        found.add("direct_data", direct);
        return J.obj("info", "", "data", found);
    }

    /** The departments and diseases a keyword falls under. */
    private Object labels(Req r) {
        String content = r.get("contentids");
        if (content != null) return guideLabels(content);
        String q = r.any("q", "keyword");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject d : data.table("diseases")) {
            if (q != null && !q.isEmpty() && J.matches(q, J.str(d, "name"))) {
                JsonObject b = data.byId("branches", J.num(d, "branch_id"));
                items.add(J.obj("id", J.num(d, "id"), "name", J.str(d, "name"), "type", "species", "branch", b == null ? "" : J.str(b, "name")));
            }
        }
        return J.obj("code", 0, "msg", "", "err_msg", "", "data", J.arr(items));
    }

    /** The home screen's entries (app_modules), in their order; those with login 1 ask the user to log in first. */
    private Object appModules(Req r) {
        List<JsonObject> list = new ArrayList<>(data.table("app_modules"));
        list.sort(java.util.Comparator.comparingLong(m -> J.num(m, "sort")));
        return J.list(list);
    }

    /**
     * The disease labels of a guideline: contentids is its id with one digit after it (0: a guideline, 1: another
     * edition); {status, data: [{label_id, label_name}]}.
     */
    private Object guideLabels(String content) {
        JsonArray out = new JsonArray();
        if (content.matches("\\d{2,}")) {
            JsonObject g = data.byId("guidelines", Long.parseLong(content.substring(0, content.length() - 1)));
            JsonObject d = g == null ? null : data.byId("diseases", J.num(g, "disease_id"));
            if (d != null) out.add(J.obj("label_id", String.valueOf(J.num(d, "id")), "label_name", J.str(d, "name")));
        }
        return J.obj("status", true, "code", 0, "msg", "", "data", out);
    }

    /** The keywords searched most (by everyone, counted from the searches made); none before any search. */
    private Object hotKeywords(Req r) {
        Map<String, Integer> n = new HashMap<>();
        for (JsonObject e : store.allSaved("log")) {
            if ("search_action".equals(J.str(e, "kind")) && !J.str(e, "title").isEmpty()) n.merge(J.str(e, "title"), 1, Integer::sum);
        }
        List<String> keys = new ArrayList<>(n.keySet());
        keys.sort((a, b) -> n.get(b) - n.get(a));
        List<JsonObject> out = new ArrayList<>();
        for (String k : J.page(keys, 0, r.num("limit", 4))) out.add(J.obj("keyword", k, "name", k, "count", n.get(k)));
        return J.list(out);
    }

    // ---- check-in and daily tasks ----

    private JsonObject rewards() {
        return J.obj("continue_checkin", J.obj("cash_ticket", 0, "guide", 0, "maili", 5),
                "total_checkin", J.obj("download_ticket", 0, "drug", 0, "guide", 0, "maili", 20));
    }

    /**
     * The check-in rewards, under the names the app shows and the fields it reads them from: a streak's days 3, 5 and 7
     * (each week of it), and the cumulative days of the task centre's tiles.
     */
    private static final int[] STREAK_DAYS = {3, 5, 7};
    private static final String[] STREAK_REWARDS = {"VIP抵现券", "麦粒", "指南VIP"};
    private static final String[] STREAK_FIELDS = {"cash_ticket", "maili", "guide"};
    private static final int[] STREAK_COUNTS = {1, 5, 1};
    private static final int[] TOTAL_DAYS = {7, 14, 30, 50, 75, 100};
    private static final String[] TOTAL_REWARDS = {"下载券", "指南VIP", "用药VIP", "指南VIP", "指南VIP", "麦粒"};
    private static final String[] TOTAL_FIELDS = {"download_ticket", "guide", "drug", "guide", "guide", "maili"};
    private static final int[] TOTAL_COUNTS = {1, 3, 3, 7, 15, 100};

    /** The next reward after day {@code n} of {@code days}, as the app reads its tip: the days still to go, its name and count. */
    private static JsonObject nextReward(int n, int[] days, String[] rewards, int[] counts) {
        int i = 0;
        while (i < days.length - 1 && days[i] <= n) i++;
        return J.obj("count", counts[i], "day", Math.max(days[i] - n, 0), "reward", rewards[i]);
    }

    /** The reward of day {@code n}, when it is one of {@code days}, in {@code fields} (each 0 otherwise). */
    private static JsonObject dayReward(int n, int[] days, String[] fields, int[] counts, JsonObject none) {
        for (int i = 0; i < days.length; i++) if (days[i] == n) none.addProperty(fields[i], counts[i]);
        return none;
    }

    private List<LocalDate> checkinDays(String uid) {
        List<LocalDate> days = new ArrayList<>();
        for (JsonObject c : store.saved(uid, "checkin")) days.add(LocalDate.parse(J.str(c, "date")));
        return days;
    }

    /** Consecutive days ending today (or yesterday, when today is not yet checked in). */
    private static int streak(List<LocalDate> days) {
        LocalDate d = LocalDate.now();
        if (!days.contains(d)) d = d.minusDays(1);
        int n = 0;
        while (days.contains(d)) {
            n++;
            d = d.minusDays(1);
        }
        return n;
    }

    private Object checkin(Req r, boolean doIt) {
        String uid = uid(r);
        // a guest (no token), whose status the main screen asks at each start, has not checked in; 20002 (login
        // expired) would have the app sign out, and so wipe the local data (the next launch's cover too) of, a guest
        if (uid == null && !doIt && r.get("token", "").isEmpty()) return J.data(J.obj("is_checkin", "N", "status", "N"));
        if (uid == null) return notLoggedIn();
        List<JsonObject> list = store.saved(uid, "checkin");
        synchronized (list) {
            boolean today = checkinDays(uid).contains(LocalDate.now());
            // a repeat check-in on one day answers the day's status, as the first does
            if (doIt && !today) {
                list.add(J.obj("date", LocalDate.now().toString()));
                JsonObject u = store.user(uid);
                synchronized (store) {
                    u.addProperty("maili", J.num(u, "maili") + 5);
                }
                today = true;
            }
            List<LocalDate> days = checkinDays(uid);
            int cont = streak(days);
            int week = cont == 0 ? 0 : (cont - 1) % 7 + 1;
            JsonObject o = J.obj("is_checkin", today ? "Y" : "N", "status", today ? "Y" : "N", "continue_cnt", cont, "total_cnt", days.size(), "guide_end_time", 0,
                    "continue_checkin", dayReward(week, STREAK_DAYS, STREAK_FIELDS, STREAK_COUNTS, J.obj("cash_ticket", 0, "guide", 0, "maili", 0)),
                    "total_checkin", dayReward(days.size(), TOTAL_DAYS, TOTAL_FIELDS, TOTAL_COUNTS, J.obj("download_ticket", 0, "drug", 0, "guide", 0, "maili", 0)),
                    "continue_checkin_tip", nextReward(week % 7, STREAK_DAYS, STREAK_REWARDS, STREAK_COUNTS),
                    "total_checkin_tip", nextReward(days.size(), TOTAL_DAYS, TOTAL_REWARDS, TOTAL_COUNTS),
                    "vip_checkin", J.obj("maili", 1));
            return J.data(o);
        }
    }

    /** How many of the user's entries of {@code list} have {@code key} = {@code value} and are of today ({@code dateKey}). */
    private int today(String uid, String list, String key, String value, String dateKey) {
        String today = LocalDate.now().toString();
        int n = 0;
        for (JsonObject e : store.saved(uid, list)) if (value.equals(J.str(e, key)) && J.str(e, dateKey).startsWith(today)) n++;
        return n;
    }

    /**
     * One daily task of the VIP task page, as the app reads it: complete_count of total_count (the guidelines the user's
     * log says were read, or shared, today), is_complete W once its reward is claimed today (add_daily_task.php with
     * {@code claim}), Y when done, N before.
     */
    private Object taskStatus(Req r, String kind, int total, String claim) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        int done = Math.min(today(uid, "log", "kind", kind, "at"), total);
        String state = today(uid, "task", "task_type", claim, "date") > 0 ? "W" : done == total ? "Y" : "N";
        return J.data(J.obj("total_count", total, "complete_count", done, "is_complete", state));
    }

    /** The day's progress (score, in %) towards the day of guideline VIP: 10 for each task reward claimed today. */
    private Object taskScore(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        int claimed = today(uid, "task", "task_type", "guide_app_share", "date") + today(uid, "task", "task_type", "guide_app_download", "date");
        return J.data(J.obj("score", Math.min(100, 10 * claimed)));
    }

    private Object addTask(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        store.saved(uid, "task").add(J.obj("task_type", r.get("task_type", ""), "date", LocalDate.now().toString()));
        return J.data(J.obj("task_type", r.get("task_type", "")));
    }

    private int coupons(Req r) {
        return 0;
    }

    /** One tab of the user's download coupons (type usable / used / expired, page from 1, page_size), with data.count, the tab's total. */
    private Object couponList(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        // no task or reward hands out download coupons (coupons(r) is 0), so every tab is empty
        List<JsonObject> coupons = new ArrayList<>();
        int size = r.num("page_size", 20);
        return J.put(J.list(J.page(coupons, (Math.max(1, r.num("page", 1)) - 1) * size, size)), "data", J.obj("count", coupons.size()));
    }

    private Object couponHistory(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        return J.list(store.saved(uid, "coupon_used"));
    }

    // ---- certification, push, error reports ----

    /** A doctor/student certification request with its photos: kept, pending review. */
    private Object certify(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        if (r.files.isEmpty()) return J.err("请上传执业证照片");
        JsonObject a = J.obj("at", UserRoutes.now(), "status", "pending", "files", r.files.size());
        for (String k : r.params.keySet()) a.addProperty(k, r.get(k));
        int i = 0;
        for (Map.Entry<String, byte[]> f : r.files.entrySet()) store.putFile("certify_" + uid + "_" + (i++), f.getValue());
        store.saved(uid, "certify").add(a);
        JsonObject u = store.user(uid);
        synchronized (store) {
            u.addProperty("is_certifing", "Y");
        }
        return J.data(J.obj());
    }

    private Object pushInfo(Req r) {
        String uid = uid(r);
        JsonObject e = J.obj("at", UserRoutes.now());
        for (String k : r.params.keySet()) e.addProperty(k, r.get(k));
        store.saved(uid == null ? "" : uid, "push_device").add(e);
        return J.ok();
    }

    private Object errorReport(Req r) {
        String data = r.get("data");
        if (data == null || data.isEmpty()) return J.obj("code", 1, "msg", "内容不能为空");
        store.saved("", "error_report").add(J.obj("at", UserRoutes.now(), "data", data));
        return J.obj("code", 0, "msg", "提交成功", "success_msg", "提交成功", "err_msg", "");
    }

    /** A user's feedback from the feedback screen (text parts kept; the screenshots are not). */
    private Object feedback(Req r) {
        String content = r.get("content");
        if (content == null || content.trim().isEmpty()) return J.err("意见内容不能为空");
        JsonObject e = J.obj("at", UserRoutes.now());
        for (String k : r.params.keySet()) e.addProperty(k, r.get(k));
        store.saved("", "feedback").add(e);
        return J.ok();
    }
}
