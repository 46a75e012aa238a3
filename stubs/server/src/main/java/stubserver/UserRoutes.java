package stubserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** What a user keeps: favourites, reading history, messages, share and reading logs, switches, check-ins, coupons. */
final class UserRoutes extends Routes {

    /** collect list "type" names and the main_type numbers the app sends with them */
    private static final String[][] COLLECT_TYPES = {{"news", "1"}, {"guide", "8"}, {"drug", "12"}, {"drug_info_notice", "12"},
            {"clinicalway", "13"}, {"case", "6"}, {"wiki", "15"}, {"interspecial", "16"}};

    UserRoutes(StubServer server) {
        super(server);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    @Override
    void register() {
        route("collect/add_collect.php", this::addCollect);
        route("collect/del_collect.php", this::delCollect);
        route("collect/get_collect_list.php", this::collectList);
        route("collect/get_collect_info.php", this::collectInfo);

        route("log/history/v2/add", this::addHistory);
        route("log/history/v2/list", this::historyList);

        route("user/get_user_msg_count_v2.php", this::msgCount);
        route("user/get_notice_list_v3.php", this::noticeList);

        route("log/share/add", r -> log(r, "share"));
        route("guideline/daily_task/share/add_share.php", r -> log(r, "share"));
        route("v2/guideline/report_read_behavior.php", r -> log(r, "read"));
        route("guideline/search_user_action.php", r -> log(r, "search_action"));
        route("guideline/app_store/click_review.php", r -> log(r, "review_click"));
        route("guideline/app_store/is_review.php", this::isReview);
        route("guideline/invite_login.php", r -> log(r, "invite_login"));
        route("user/task/add_log.php", r -> log(r, "task_log"));
        route("user/task/add_point.php", this::addPoint);
        route("user/check_device.php", r -> store.userByToken(r.get("token")) == null ? notLoggedIn()
                : store.deviceInPlace(r.get("token")) ? J.ok("data", J.obj()) : J.err("20008", "设备数达到上限"));

        route("guideline/ad/get_switch_status.php", this::adSwitch);
        route("guideline/ad/edit_switch_status.php", this::editAdSwitch);
        route("guideline/wechat/get_guide_wechat_bind.php", this::wechatBind);
    }

    // ---- favourites ----

    private static String typeOf(String mainType) {
        for (String[] t : COLLECT_TYPES) if (t[1].equals(mainType)) return t[0];
        return mainType;
    }

    private static String mainTypeOf(String type) {
        for (String[] t : COLLECT_TYPES) if (t[0].equals(type)) return t[1];
        return type;
    }

    private Object addCollect(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        String main = r.get("main_type", "8");
        String sub = r.get("sub_type", "1");
        String rid = r.any("resource_id", "id");
        if (rid == null) return J.err("参数错误");
        List<JsonObject> list = store.saved(uid, "collect");
        synchronized (list) {
            list.removeIf(c -> J.str(c, "main_type").equals(main) && J.str(c, "resource_id").equals(rid)
                    && ("12".equals(main) || J.str(c, "sub_type").equals(sub)));
            String title = r.get("title", "");
            JsonObject info = J.obj("title", title, "company", r.get("company", ""), "description", r.get("description", ""),
                    "url", "12".equals(main) && !"1".equals(sub) ? "https://drugs.example/native/notice_index.do?id=" + rid : "");
            JsonObject c = J.obj("id", store.nextId(), "main_type", main, "sub_type", sub, "resource_main_type", main,
                    "resource_sub_type", sub, "resource_id", rid, "type", typeOf(main),
                    "title", title, "description", r.get("description", ""), "company", r.get("company", ""),
                    "created_at", now(), "date_active", System.currentTimeMillis() / 1000, "info", info);
            list.add(0, c);
            return J.data(J.obj("id", J.num(c, "id"), "collect_id", J.num(c, "id"), "collect_flg", true));
        }
    }

    private Object delCollect(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        String main = r.get("main_type");
        String sub = r.get("sub_type");
        String rid = r.any("resource_id", "id");
        List<JsonObject> list = store.saved(uid, "collect");
        boolean removed;
        synchronized (list) {
            removed = list.removeIf(c -> J.str(c, "resource_id").equals(rid) && (main == null || J.str(c, "main_type").equals(main))
                    && (sub == null || sub.isEmpty() || "12".equals(main) || J.str(c, "sub_type").equals(sub)));
        }
        return removed ? J.data(J.obj("collect_flg", false)) : J.err("未收藏该内容");
    }

    private Object collectList(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        String type = r.get("type");
        String main = type == null ? r.get("main_type") : mainTypeOf(type);
        String keyword = r.get("keyword");
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> list = store.saved(uid, "collect");
        synchronized (list) {
            for (JsonObject c : list) {
                if (main != null && !main.equals(J.str(c, "main_type"))) continue;
                if ("drug".equals(type) && !"1".equals(J.str(c, "sub_type"))) continue;
                if ("drug_info_notice".equals(type) && "1".equals(J.str(c, "sub_type"))) continue;
                if (!J.matches(keyword, J.str(c, "title"), J.str(c, "description"), J.str(c, "company"))) continue;
                out.add(c);
            }
        }
        return J.list(J.page(out, r.num("start", 0), r.num("limit", 20)));
    }

    boolean collected(String uid, String main, String rid) {
        if (uid == null) return false;
        List<JsonObject> list = store.saved(uid, "collect");
        synchronized (list) {
            for (JsonObject c : list) {
                if (J.str(c, "resource_id").equals(rid) && (main == null || J.str(c, "main_type").equals(main))) return true;
            }
        }
        return false;
    }

    private Object collectInfo(Req r) {
        String uid = uid(r);
        String type = r.get("type");
        boolean flg = collected(uid, type == null ? null : mainTypeOf(type), r.any("resource_id", "id"));
        return J.data(J.obj("collect_flg", flg, "is_collect", flg ? "Y" : "N"));
    }

    // ---- reading history ----

    private Object addHistory(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        List<JsonObject> list = store.saved(uid, "history");
        String category = r.get("category", "");
        String mainId = r.get("main_id", "");
        JsonObject h = J.obj("category", category, "browse_type", r.get("browse_type", ""), "main_id", mainId,
                "sub_id", r.num("sub_id", 0), "scale", Double.parseDouble(r.get("scale", "0").replaceAll("[^0-9.]", "0")),
                "position", r.num("position", 0), "title", r.get("title", ""), "branch", r.get("branch", ""),
                "thumb", r.get("thumb", ""), "publisher", r.get("publisher", ""), "pay_money", r.get("pay_money", "0"),
                "company", r.get("company", ""), "avatar", r.get("avatar", ""), "timestamp", r.get("created_date", now()));
        synchronized (list) {
            list.removeIf(x -> J.str(x, "category").equals(category) && J.str(x, "main_id").equals(mainId));
            list.add(0, h);
        }
        return J.data(J.obj());
    }

    private Object historyList(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        String category = r.get("category");
        String q = r.get("q");
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> list = store.saved(uid, "history");
        synchronized (list) {
            for (JsonObject h : list) {
                if (category != null && !category.isEmpty() && !"all".equals(category) && !category.equals(J.str(h, "category"))) continue;
                if (!J.matches(q, J.str(h, "title"), J.str(h, "publisher"), J.str(h, "company"))) continue;
                out.add(h);
            }
        }
        return J.list(J.page(out, r.num("start", 0), r.num("limit", 20)));
    }

    // ---- messages ----

    /** Adds a message to a user's inbox (notice_type 1 system, 2 activity, 3 interaction, 4 content update). */
    void notify(String uid, int type, String content, JsonObject arg) {
        List<JsonObject> list = store.saved(uid, "notice");
        synchronized (list) {
            list.add(0, J.obj("id", store.nextId(), "notice_type", type, "date_send", System.currentTimeMillis() / 1000,
                    "content", content, "out_url", "", "jump_type", arg == null ? "" : "guide", "sub_type", String.valueOf(type),
                    "arg", arg == null ? new JsonObject() : arg, "read", false));
        }
    }

    private void welcome(String uid) {
        List<JsonObject> list = store.saved(uid, "notice");
        synchronized (list) {
            if (!list.isEmpty() || store.saved(uid, "welcomed").size() > 0) return;
            store.saved(uid, "welcomed").add(new JsonObject());
        }
        notify(uid, 1, "欢迎使用临床指南，您可以在“我的”中管理收藏、订阅和下载。", null);
    }

    private Object msgCount(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        welcome(uid);
        int[] n = new int[5];
        List<JsonObject> list = store.saved(uid, "notice");
        synchronized (list) {
            for (JsonObject m : list) if (!m.get("read").getAsBoolean()) n[(int) J.num(m, "notice_type")]++;
        }
        return J.data(J.obj("new_notice_cnt", n[1] + n[4], "new_activity_cnt", n[2], "new_interactive_cnt", n[3], "new_email_cnt", 0));
    }

    private Object noticeList(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        welcome(uid);
        int type = r.num("notice_type", 1);
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> list = store.saved(uid, "notice");
        synchronized (list) {
            for (JsonObject m : list) {
                if (J.num(m, "notice_type") == type) out.add(m);
            }
            List<JsonObject> page = J.page(out, r.num("start", 0), r.num("limit", 20));
            List<JsonObject> copies = new ArrayList<>();
            for (JsonObject m : page) {
                copies.add(m.deepCopy());
                m.addProperty("read", true);
            }
            return J.list(copies);
        }
    }

    // ---- logs, switches ----

    private Object log(Req r, String kind) {
        String uid = uid(r);
        if (uid != null) {
            JsonObject e = J.obj("kind", kind, "at", now());
            for (String k : r.params.keySet()) e.addProperty(k, r.get(k));
            store.saved(uid, "log").add(e);
        }
        return J.ok("data", J.obj());
    }

    /** The points for turning notifications on: once per user. */
    private Object addPoint(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        List<JsonObject> list = store.saved(uid, "point");
        synchronized (list) {
            if (!list.isEmpty()) return J.err("已领取过该奖励");
            list.add(J.obj("at", now()));
            JsonObject u = store.user(uid);
            synchronized (store) {
                u.addProperty("maili", J.num(u, "maili") + 5);
            }
        }
        return J.ok("success_msg", "开启通知成功，麦粒+5");
    }

    /** The rating prompt is offered once per user, after a few reads. */
    private Object isReview(Req r) {
        String uid = uid(r);
        boolean show = false;
        if (uid != null) {
            int reads = 0;
            for (JsonObject e : store.saved(uid, "log")) if ("read".equals(J.str(e, "kind"))) reads++;
            show = reads >= 3 && store.saved(uid, "review_asked").isEmpty();
            if (show) store.saved(uid, "review_asked").add(new JsonObject());
        }
        return J.data(J.obj("is_review", show ? "Y" : "N", "is_show", show ? 1 : 0, "log_id", String.valueOf(store.nextId())));
    }

    private Object adSwitch(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        List<JsonObject> s = store.saved(uid, "ad_switch");
        String status = s.isEmpty() ? "Y" : J.str(s.get(0), "status");
        return J.data(J.obj("switch_status", status, "ad_status", status, "is_vip", store.isVip(uid, "guide") || store.isVip(uid, "wholevip") ? "Y" : "N"));
    }

    /** Turning ads off is a VIP right. */
    private Object editAdSwitch(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        String status = r.get("switch_status", "Y");
        if ("N".equals(status) && !(store.isVip(uid, "guide") || store.isVip(uid, "wholevip"))) return J.err("开通会员后可关闭广告");
        List<JsonObject> s = store.saved(uid, "ad_switch");
        synchronized (s) {
            s.clear();
            s.add(J.obj("status", status));
        }
        return J.data(J.obj("switch_status", status));
    }

    /** WeChat binding is done in WeChat itself, which is not here: nobody is bound. */
    private Object wechatBind(Req r) {
        if (uid(r) == null) return notLoggedIn();
        return J.data(J.obj("wechat_bind", "N", "accounts_bind", "N", "send_time", 0, "status", "N"));
    }
}
