package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The paths the app's static API classes send to its server (cn.dorvebex.android.api ApiClient, UserApi, CmsApi,
 * HttpClient, PromotionApi, TranslateApi, AccountApi, and the Retrofit PushSwitchApi, GoldApi, MrService):
 * subscriptions, guideline lists, the offline library, mail, comments, pathways, knowledge, and the account steps.
 */
final class ApiClientRoutes extends Routes {
    private final GuidelineRoutes guides;
    private final ContentRoutes content;

    ApiClientRoutes(StubServer server, GuidelineRoutes guides, ContentRoutes content) {
        super(server);
        this.guides = guides;
        this.content = content;
    }

    @Override
    void register() {
        // subscriptions
        route("guideline/subscribe/get_subscribe.php", this::subscribeStatus);
        route("guideline/subscribe/v2/get_subscribe.php", this::mySubscriptions);
        route("guideline/subscribe/get_user_subscribe.php", this::mySubscriptions);
        route("guideline/subscribe/get_subscribe_list.php", this::candidates);
        route("guideline/subscribe/get_subscribe_types.php", this::candidates);
        route("guideline/subscribe/get_channel_list.php", this::candidates);
        route("guideline/subscribe/search_subscribe.php", this::candidates);
        route("guideline/subscribe/v2/search_subscribe.php", r -> r.get("type", "").isEmpty() ? candidatesByType(r) : candidates(r));
        route("guideline/subscribe/add_subscribe.php", r -> changeSubscription(r, "add"));
        route("guideline/subscribe/change_subscribe.php", r -> changeSubscription(r, "toggle"));
        route("guideline/subscribe/update_subscribe.php", r -> changeSubscription(r, "add"));
        route("guideline/subscribe/delete_subscribe.php", r -> changeSubscription(r, "delete"));
        route("guideline/subscribe/add_subscribes.php", r -> setSubscriptions(r, false));
        route("guideline/subscribe/update_subscribes.php", r -> setSubscriptions(r, true));
        route("guideline/subscribe/get_subscribe_contents.php", this::subscribedContents);
        route("guideline/subscribe/v2/get_subscribe_tab_content_all.php", this::subscribedContents);
        route("guideline/subscribe/v2/guide_species_subscribe.php", this::speciesSubscribe);
        route("guideline/subscribe/v2/get_guide_label.php", this::guideLabels);

        // guideline lists and details
        route("guideline/guide_list.php", this::guideList);
        route("guideline/guide_list_by_disease.php", this::guideListByDisease);
        route("guideline/vip_guide_list.php", this::vipGuideList);
        route("guideline/publisher_list.php", this::publisherList);
        route("guideline/search_suggest.php", this::suggest);
        route("guideline/guide_info.php", r -> {
            JsonObject g = data.byId("guidelines", r.lnum("guide_id", r.lnum("id", 0)));
            return g == null ? J.err("指南不存在或已下线") : J.data(guides.item(g));
        });
        route("guideline/guide_link.php", this::guideLink);
        route("guideline/back_version_list.php", this::backVersions);
        route("guideline/relation_list.php", this::relations);
        route("guideline/update_list.php", this::updates);
        route("guideline/check_download.php", this::checkDownload);
        route("guideline/apply/apply.php", r -> J.err("该活动已结束"));
        route("guideline/apply/status.php", r -> J.data(J.obj("numbers", 0, "totals", 0, "status", "N")));
        route("guideline/share/share_count.php", this::shareCount);
        route("guideline/share/share_status.php", this::shareCount);
        route("guideline/invite/get_invite_id.php", r -> J.err("该活动已结束"));
        route("guideline/invite/appraise.php", r -> J.err("该活动已结束"));
        route("guideline/invite/submit.php", r -> J.err("该活动已结束"));
        route("guideline/mail/prepare.php", this::mailPrepare);
        route("guideline/mail/send.php", this::mailSend);
        route("guideline/comment/list.php", this::comments);
        route("guideline/comment/add.php", this::addComment);
        route("guideline/guide_clinicalway_detail.php", r -> {
            JsonObject p = data.byId("pathways", r.lnum("id", 0));
            return p == null ? J.err("临床路径不存在") : J.data(content.pathway(p));
        });
        route("guideline/interspecial/list.php", this::termList);
        route("wiki/branch_list.php", this::wikiBranches);
        route("wiki/detail.php", this::wikiDetail);
        route("guideline/translate/translate.php", this::translate);

        // offline library and the older cloud list
        route("guideline/offline/list.php", this::offlineList);
        route("guideline/offline/delete.php", this::offlineDelete);
        route("guideline/offline/sync.php", this::offlineSync);
        route("guideline/offline/upload.php", this::offlineSync);
        route("guideline/cloud/list.php", this::cloudGuides);
        route("guideline/cloud/delete.php", this::cloudGuideDelete);

        // account
        route("user/mobile/send_code.php", this::sendCode);
        route("user/mobile/check_code.php", this::codeLogin);
        route("user/login/one_click.php", this::codeLogin);
        route("user/pwd/send_code.php", this::sendPwdCode);
        route("user/third/bind.php", this::thirdBind);
        route("user/third/login.php", this::thirdLogin);
        route("user/joint/info.php", r -> J.data(J.obj("is_joint", "N")));
        route("user/joint/login.php", r -> J.err("该设备没有可联合登录的账号"));
        route("user/company/search.php", this::companySearch);
        route("user/company/detail.php", this::companyDetail);
        route("user/sync_user_info.php", r -> {
            JsonObject u = user(r);
            return u == null ? notLoggedIn() : J.data(AccountRoutes.loginInfo(u));
        });
        route("user/request_log.php", r -> J.ok());

        // news and comments (CmsApi)
        route("cms/content_list.php", this::cmsContentList);
        route("cms/content_detail.php", this::cmsDetail);
        route("cms/comment_list.php", this::cmsComments);
        route("cms/comment_replies.php", this::cmsComments);
        route("cms/add_comment.php", this::cmsAddComment);
        route("cms/like_comment.php", this::cmsLike);

        // promotion (PromotionApi): covers and ad lists come from the promotion places
        route("promotion/get_cover.php", this::cover);
        route("promotion/get_ad_list.php", r -> server.answer("adlist", r));
        route("promotion/v2/get_ad_list.php", r -> server.answer("adlist", r));
        route("promotion/add_ad_log.php", r -> J.ok());

        // switches, points, tasks
        route("apppush/push_type_switch_list.php", this::switchList);
        route("apppush/push_type_switch.php", this::setSwitch);
        route("serv/pay/maili/my", r -> {
            JsonObject u = user(r);
            return u == null ? notLoggedIn() : J.data(J.obj("maili", J.num(u, "maili"), "total", J.num(u, "maili")));
        });
        route("guideline/task/v2/get_task_list.php", this::taskList);
        route("mr/task/get_task_list.php", r -> uid(r) == null ? notLoggedIn() : J.list(new ArrayList<>()));
        // the home page's e信使 push: ads of their own place, in the ad list's shape
        route("mr/news/get_news_statistics.php", r -> {
            r.params.put("place", java.util.Collections.singletonList("emr_news"));
            return server.answer("adlist", r);
        });
    }

    private static int start(Req r, int limit) {
        return r.get("page") != null && r.get("start") == null ? (Math.max(1, r.num("page", 1)) - 1) * limit : r.num("start", 0);
    }

    // ---- subscriptions ----

    /** What can be subscribed: departments (category), diseases (species), publishers. */
    private List<JsonObject> subjects(String type) {
        List<JsonObject> out = new ArrayList<>();
        if (type == null || type.isEmpty() || "category".equals(type)) {
            for (JsonObject b : data.table("branches")) out.add(J.obj("id", J.num(b, "id"), "type", "category", "name", J.str(b, "name")));
        }
        if (type == null || type.isEmpty() || "species".equals(type)) {
            for (JsonObject d : data.table("diseases")) {
                out.add(J.obj("id", J.num(d, "id"), "type", "species", "species_name", J.str(d, "name"), "name", J.str(d, "name"),
                        "branch_id", J.num(d, "branch_id")));
            }
        }
        if (type == null || type.isEmpty() || "publisher".equals(type)) {
            for (JsonObject p : data.table("publishers")) {
                out.add(J.obj("id", J.num(p, "id"), "type", "publisher", "name_cn", J.str(p, "name_cn"), "abb_en", "", "name", J.str(p, "name_cn")));
            }
        }
        return out;
    }

    private boolean subscribed(String uid, String type, String id) {
        if (uid == null) return false;
        for (JsonObject s : store.saved(uid, "subscribe")) if (type.equals(J.str(s, "type")) && id.equals(J.str(s, "content_id"))) return true;
        return false;
    }

    private JsonObject subscriptionRecord(JsonObject s) {
        JsonObject o = s.deepCopy();
        o.addProperty("id", Long.parseLong(J.str(s, "content_id")));
        // the subscribed list's own names, as the channel manager reads and saves them
        o.addProperty("content_id", Long.parseLong(J.str(s, "content_id")));
        o.addProperty("content_type", J.str(s, "type"));
        o.addProperty("content_name", J.str(s, "name"));
        o.addProperty("is_subscribe", 1);
        o.addProperty("all_num", contents(J.str(s, "type"), J.str(s, "content_id"), false).size());
        return o;
    }

    /** The type and id a request names: type plus category / species / publisher / content_id. */
    private String[] target(Req r) {
        String type = r.get("type", "");
        String id = null;
        if (!r.get("publisher", "").isEmpty()) {
            type = "publisher";
            id = r.get("publisher");
        } else if (!r.get("species", "").isEmpty()) {
            type = "species";
            id = r.get("species");
        } else if (!r.get("category", "").isEmpty()) {
            type = "category";
            id = r.get("category");
        }
        if (id == null) id = r.any("content_id", "id");
        if ("0".equals(type) || "1".equals(type)) type = "category";
        return new String[]{type, id};
    }

    /** Every type and id a change names: category / species / publisher each one id or several comma-joined, else target(). */
    private List<String[]> targets(Req r) {
        List<String[]> out = new ArrayList<>();
        for (String type : new String[]{"category", "species", "publisher"}) {
            for (String id : r.get(type, "").split(",")) if (!id.trim().isEmpty()) out.add(new String[]{type, id.trim()});
        }
        if (out.isEmpty()) out.add(target(r));
        return out;
    }

    private String nameOf(String type, String id) {
        for (JsonObject s : subjects(type)) if (String.valueOf(J.num(s, "id")).equals(id)) return J.str(s, "name");
        return null;
    }

    private Object subscribeStatus(Req r) {
        String[] t = target(r);
        boolean on = t[1] != null && subscribed(uid(r), t[0], t[1]);
        return J.data(J.obj("is_subscribe", on ? 1 : 0, "subscribe_flg", on ? "Y" : "N", "status", on ? "Y" : "N"));
    }

    private Object mySubscriptions(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        String type = r.get("type", "");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : store.saved(uid, "subscribe")) if (type.isEmpty() || type.equals(J.str(s, "type"))) out.add(subscriptionRecord(s));
        return J.list(out);
    }

    /** Subjects of a type matching q, each marked when the user has it; data carries the user's department. */
    private Object candidates(Req r) {
        int limit = r.num("limit", 50);
        JsonObject o = J.list(J.page(matches(r, r.get("type", "")), start(r, limit), limit));
        JsonObject u = user(r);
        o.add("data", J.obj("branch_id", u == null ? 0 : J.num(u, "branch_id")));
        return o;
    }

    /** The v2 search without a type (its all-results tab): each type's page of matches, {category, species, publisher}. */
    private Object candidatesByType(Req r) {
        int limit = r.num("limit", 50);
        JsonObject byType = new JsonObject();
        for (String type : new String[]{"category", "species", "publisher"}) byType.add(type, J.arr(J.page(matches(r, type), start(r, limit), limit)));
        return J.ok("data_list", byType);
    }

    private List<JsonObject> matches(Req r, String type) {
        String uid = uid(r);
        String q = r.any("q", "keyword");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : subjects(type)) {
            if (!J.matches(q, J.str(s, "name"))) continue;
            if (!r.get("category", "").isEmpty() && "species".equals(J.str(s, "type")) && !r.get("category").equals(J.str(s, "branch_id"))) continue;
            s.addProperty("is_subscribe", subscribed(uid, J.str(s, "type"), String.valueOf(J.num(s, "id"))) ? 1 : 0);
            out.add(s);
        }
        return out;
    }

    private boolean add(String uid, String type, String id) {
        String name = nameOf(type, id);
        if (name == null) return false;
        List<JsonObject> list = store.saved(uid, "subscribe");
        synchronized (list) {
            if (!subscribed(uid, type, id)) list.add(J.obj("type", type, "content_id", id, "name", name, "created_at", UserRoutes.now()));
        }
        return true;
    }

    private Object changeSubscription(Req r, String how) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        List<String[]> targets = targets(r);
        for (String[] t : targets) if (t[1] == null || nameOf(t[0], t[1]) == null) return J.err("订阅内容不存在");
        List<JsonObject> list = store.saved(uid, "subscribe");
        for (String[] t : targets) {
            boolean on = subscribed(uid, t[0], t[1]);
            if ("delete".equals(how) || ("toggle".equals(how) && on)) {
                synchronized (list) {
                    list.removeIf(s -> t[0].equals(J.str(s, "type")) && t[1].equals(J.str(s, "content_id")));
                }
            } else {
                add(uid, t[0], t[1]);
            }
        }
        return mySubscriptions(r);
    }

    /** subscribes: a JSON list of {type | content_type, id | content_id}; replace drops the others first. */
    private Object setSubscriptions(Req r, boolean replace) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        JsonArray items;
        try {
            items = JsonParser.parseString(r.get("subscribes", "[]")).getAsJsonArray();
        } catch (RuntimeException e) {
            return J.err("参数错误");
        }
        if (replace) store.saved(uid, "subscribe").clear();
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            String id = J.str(o, "content_id").isEmpty() ? J.str(o, "id") : J.str(o, "content_id");
            add(uid, J.str(o, "type").isEmpty() ? J.str(o, "content_type") : J.str(o, "type"), id);
        }
        return mySubscriptions(r);
    }

    private List<JsonObject> contents(String type, String id, boolean chineseOnly) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : guides.guidelines()) {
            String key = "species".equals(type) ? "disease_id" : "publisher".equals(type) ? "publisher_id" : "branch_id";
            if (!String.valueOf(J.num(g, key)).equals(id)) continue;
            if (chineseOnly && !"cn".equals(J.str(g, "lang"))) continue;
            out.add(g);
        }
        out.sort(Comparator.comparing((JsonObject g) -> J.str(g, "publish_date")).reversed());
        return out;
    }

    /** The guidelines of one subscribed subject: {data_list: {<type>: [...]}}. */
    private Object subscribedContents(Req r) {
        String[] t = target(r);
        if (t[0].isEmpty()) t[0] = "species";
        boolean cn = "Y".equals(r.get("only_chinese")) || "Y".equals(r.get("is_show_blend"));
        List<JsonObject> list = contents(t[0], t[1] == null ? "" : t[1], cn);
        int limit = r.num("limit", 20);
        int page = r.num("page", 0);
        List<JsonObject> out = new ArrayList<>();
        // the app's callers count pages from 0
        for (JsonObject g : J.page(list, page * limit, limit)) {
            JsonObject o = guides.item(g);
            o.addProperty("publish_date", GuidelineRoutes.seconds(J.str(g, "publish_date")));
            o.addProperty("has_pdf_flg", "Y");
            o.addProperty("reference", J.str(g, "author"));
            out.add(o);
        }
        if (list.isEmpty()) return J.err("指南内容为空");
        JsonObject byType = new JsonObject();
        byType.add(t[0], J.arr(out));
        return J.ok("data_list", byType);
    }

    private Object speciesSubscribe(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        String id = r.get("id", "");
        if (nameOf("species", id) == null) return J.err("订阅内容不存在");
        boolean on = subscribed(uid, "species", id);
        if (on) store.saved(uid, "subscribe").removeIf(s -> "species".equals(J.str(s, "type")) && id.equals(J.str(s, "content_id")));
        else add(uid, "species", id);
        return J.data(J.obj("is_subscribe", on ? 0 : 1));
    }

    /** A guideline's labels: its department and disease, with the user's subscription to each. */
    private Object guideLabels(Req r) {
        if ("flat".equals(r.get("mode"))) return diseaseTreeFlat(r);
        if ("tree".equals(r.get("mode"))) return diseaseTree(r);
        JsonObject g = data.byId("guidelines", r.lnum("guide_id", r.lnum("id", 0)));
        if (g == null) return J.err("指南不存在");
        String uid = uid(r);
        List<JsonObject> out = new ArrayList<>();
        String b = String.valueOf(J.num(g, "branch_id"));
        String d = String.valueOf(J.num(g, "disease_id"));
        out.add(J.obj("id", J.num(g, "branch_id"), "type", "category", "name", nameOf("category", b), "is_subscribe", subscribed(uid, "category", b) ? 1 : 0));
        out.add(J.obj("id", J.num(g, "disease_id"), "type", "species", "name", nameOf("species", d), "is_subscribe", subscribed(uid, "species", d) ? 1 : 0));
        return J.list(out);
    }

    /** The department tree (category_id, mode flat): the department's diseases, each with its guideline count. */
    private Object diseaseTreeFlat(Req r) {
        return J.list(diseaseNodes(r.lnum("category_id", 0)));
    }

    private List<JsonObject> diseaseNodes(long branch) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : data.table("diseases")) {
            if (branch != 0 && J.num(d, "branch_id") != branch) continue;
            int count = 0;
            for (JsonObject g : data.table("guidelines")) if (J.num(g, "disease_id") == J.num(d, "id")) count++;
            out.add(J.obj("id", String.valueOf(J.num(d, "id")), "species_name", J.str(d, "name"), "all_num", count,
                    "type", "species", "parent_id", String.valueOf(J.num(d, "branch_id"))));
        }
        return out;
    }

    /** The department tree (category_id, mode tree; 0: every department): each department a root, its diseases as its children. */
    private Object diseaseTree(Req r) {
        long branch = r.lnum("category_id", 0);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : data.table("branches")) {
            if (branch != 0 && J.num(b, "id") != branch) continue;
            List<JsonObject> diseases = diseaseNodes(J.num(b, "id"));
            int count = 0;
            for (JsonObject d : diseases) count += J.num(d, "all_num");
            out.add(J.obj("id", String.valueOf(J.num(b, "id")), "species_name", J.str(b, "name"), "all_num", count,
                    "type", "category", "parent_id", "0", "children", diseases));
        }
        return J.list(out);
    }

    // ---- guideline lists ----

    private Object guideList(Req r) {
        String branch = r.get("branch_id", "");
        String publisher = r.get("publisher_id", "");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : guides.findGuidelines(r.get("q"))) {
            if (!branch.isEmpty() && !"0".equals(branch) && !branch.equals(String.valueOf(J.num(g, "branch_id")))) continue;
            if (!publisher.isEmpty() && !publisher.equals(String.valueOf(J.num(g, "publisher_id")))) continue;
            list.add(g);
        }
        if ("date_create".equals(r.get("order"))) list.sort(Comparator.comparingLong((JsonObject g) -> J.num(g, "id")).reversed());
        // the home feed (data_mode 1) opens on the day's question, one row of its first page
        JsonObject qa = "1".equals(r.get("data_mode")) ? content.todaysDailyQa(uid(r) == null ? "" : uid(r)) : null;
        if (qa != null) {
            qa.addProperty("content_type", "guide_daily_qa");
            list.add(0, qa);
        }
        int limit = r.num("limit", 20);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : J.page(list, start(r, limit), limit)) {
            if (g == qa) {
                out.add(qa);
                continue;
            }
            JsonObject o = guides.item(g);
            // the home feed (data_mode 1) formats the date itself from seconds
            if ("1".equals(r.get("data_mode"))) o.addProperty("publish_date", GuidelineRoutes.seconds(J.str(g, "publish_date")));
            out.add(o);
        }
        return J.list(out);
    }

    /** first_level: department id, second_level: disease id; type_id 1 guideline / 2 consensus; sub_type_id the guideline kind. */
    private Object guideListByDisease(Req r) {
        String first = r.get("first_level", "");
        String second = r.get("second_level", "");
        int type = r.num("type_id", 0);
        int sub = r.num("sub_type_id", 0);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : guides.findGuidelines(r.get("q"))) {
            if (!first.isEmpty() && !first.equals(String.valueOf(J.num(g, "branch_id")))) continue;
            if (!second.isEmpty() && !second.equals(String.valueOf(J.num(g, "disease_id")))) continue;
            if (type == 2 && !"共识".equals(J.str(g, "type"))) continue;
            if (type == 1 && "共识".equals(J.str(g, "type"))) continue;
            if (sub != 0 && J.num(g, "sub_type") != sub) continue;
            list.add(g);
        }
        int limit = r.num("limit", 20);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : J.page(list, start(r, limit), limit)) out.add(guides.item(g));
        return J.list(out);
    }

    private Object vipGuideList(Req r) {
        int branch = r.num("branch_id", 0);
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : guides.guidelines()) if ("Y".equals(J.str(g, "vip")) && (branch == 0 || J.num(g, "branch_id") == branch)) list.add(g);
        for (JsonObject g : J.page(list, r.num("start", 0), r.num("limit", 20))) out.add(guides.item(g));
        return J.list(out);
    }

    private Object publisherList(Req r) {
        String branch = r.get("branch_id", "");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : data.table("publishers")) {
            if (!J.matches(r.get("q"), J.str(p, "name_cn"), J.str(p, "name_en"))) continue;
            if (!branch.isEmpty() && !"0".equals(branch)) {
                boolean has = false;
                for (JsonObject g : guides.guidelines()) {
                    if (J.num(g, "publisher_id") == J.num(p, "id") && branch.equals(String.valueOf(J.num(g, "branch_id")))) has = true;
                }
                if (!has) continue;
            }
            out.add(guides.publisherRecord(p));
        }
        return J.list(J.page(out, r.num("start", 0), r.num("limit", 20)));
    }

    private Object suggest(Req r) {
        String q = r.get("q", "");
        List<JsonObject> out = new ArrayList<>();
        if (!q.trim().isEmpty()) {
            for (JsonObject d : data.table("diseases")) if (J.matches(q, J.str(d, "name"))) out.add(J.obj("keyword", J.str(d, "name")));
            for (JsonObject g : guides.guidelines()) if (J.matches(q, J.str(g, "title"))) out.add(J.obj("keyword", J.str(g, "title")));
        }
        return J.list(J.page(out, 0, r.num("limit", 6)));
    }

    /** The link to a guideline's file, for users who may read it. */
    private Object guideLink(Req r) {
        JsonObject g = data.byId("guidelines", r.lnum("guide_id", 0));
        if (g == null) return J.err("指南不存在");
        if (!guides.mayRead(g, uid(r))) return J.err("20001", "该指南为会员专享，请开通会员后阅读");
        return J.data(J.obj("url", GuidelineRoutes.fileUrl(g)));
    }

    private Object backVersions(Req r) {
        long id = r.lnum("guide_id", 0);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : guides.guidelines()) if (J.num(g, "next_id") == id && id != 0) out.add(guides.item(g));
        return J.list(J.page(out, r.num("start", 0), r.num("limit", 20)));
    }

    private Object relations(Req r) {
        JsonObject g = data.byId("guidelines", r.lnum("guide_id", 0));
        if (g == null) return J.err("指南不存在");
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : guides.item(g).getAsJsonArray("relat_guide_info")) out.add(e.getAsJsonObject());
        return J.list(J.page(out, r.num("start", 0), r.num("limit", 20)));
    }

    /** Guidelines published after last_update (yyyy-MM-dd or seconds), newest first. */
    private Object updates(Req r) {
        String last = r.get("last_update", "");
        if (last.matches("\\d{9,}")) last = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(Long.parseLong(last) * 1000));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : guides.findGuidelines("")) if (J.str(g, "publish_date").compareTo(last) > 0) out.add(guides.item(g));
        return J.list(J.page(out, (Math.max(1, r.num("page", 1)) - 1) * 20, 20));
    }

    private Object checkDownload(Req r) {
        JsonObject g = data.byId("guidelines", r.lnum("guide_id", 0));
        if (g == null) return J.err("指南不存在");
        boolean may = guides.mayRead(g, uid(r));
        return J.data(J.obj("is_download", may ? "Y" : "N", "download_flg", may ? "Y" : "N", "url", may ? GuidelineRoutes.fileUrl(g) : ""));
    }

    private Object shareCount(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        int n = 0;
        for (JsonObject e : store.saved(uid, "log")) if ("share".equals(J.str(e, "kind"))) n++;
        return J.data(J.obj("numbers", n, "totals", n, "share_count", n));
    }

    // ---- mail: the guideline's file to the user's address (kept as sent mail; nothing leaves this machine) ----

    private Object mailPrepare(Req r) {
        JsonObject u = user(r);
        if (u == null) return notLoggedIn();
        String ticket = "mt" + store.nextId();
        store.saved(J.str(u, "userid"), "mail_ticket").add(J.obj("ticket", ticket));
        // the mail page takes "data" as the ticket itself
        return J.data(ticket);
    }

    private Object mailSend(Req r) {
        JsonObject u = user(r);
        if (u == null) return notLoggedIn();
        String uid = J.str(u, "userid");
        boolean ticketOk = store.saved(uid, "mail_ticket").removeIf(t -> J.str(t, "ticket").equals(r.get("ticket", "")));
        if (!ticketOk) return J.err("请求已过期，请重试");
        String to = r.get("recipients", "").trim();
        if (!to.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+(,[^@\\s]+@[^@\\s]+\\.[^@\\s]+)*")) return J.err("请输入正确的邮箱地址");
        JsonObject g = data.byId("guidelines", r.lnum("guide_id", 0));
        if (g == null) return J.err("指南不存在");
        if (!guides.mayRead(g, uid)) return J.err("20001", "该指南为会员专享，请开通会员后发送");
        store.saved(uid, "mail_sent").add(J.obj("to", to, "subject", r.get("subject", J.str(g, "title")), "guide_id", J.num(g, "id"), "at", UserRoutes.now()));
        StubServer.log("mail to " + to + ": " + J.str(g, "title"));
        return J.ok();
    }

    // ---- comments on a guideline ----

    private Object comments(Req r) {
        String key = r.lnum("guide_id", 0) + ":" + r.num("sub_type", 1);
        List<JsonObject> out = new ArrayList<>(store.saved("comments", key));
        return J.list(J.page(out, r.num("start", 0), r.num("limit", 20)));
    }

    private Object addComment(Req r) {
        JsonObject u = user(r);
        if (u == null) return notLoggedIn();
        String text = r.get("content", "").trim();
        if (text.isEmpty()) return J.err("评论内容不能为空");
        if (data.byId("guidelines", r.lnum("guide_id", 0)) == null) return J.err("指南不存在");
        String key = r.lnum("guide_id", 0) + ":" + r.num("sub_type", 1);
        store.saved("comments", key).add(0, J.obj("id", store.nextId(), "content", text, "userid", J.str(u, "userid"),
                "nick", J.str(u, "nick"), "thumb", J.str(u, "avatar"), "date_create", UserRoutes.now()));
        return J.obj("success_msg", "评论成功", "err_msg", "", "result_code", "200");
    }

    // ---- term interpretations, knowledge ----

    private Object termList(Req r) {
        int branch = r.num("branch_id", 0);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : content.find("terms", r.get("q"), "title", "profile", "content")) {
            if (branch != 0 && J.num(t, "branch_id") != branch) continue;
            out.add(content.term(t));
        }
        return J.list(J.page(out, r.num("start", 0), r.num("limit", 20)));
    }

    /** Departments, each with its entries grouped by initial letter: {err_code, data: [{wiki_list: [{initials, list}]}]}. */
    private Object wikiBranches(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : data.table("branches")) {
            java.util.TreeMap<String, JsonArray> byLetter = new java.util.TreeMap<>();
            for (JsonObject k : data.table("knowledge")) {
                if (J.num(k, "branch_id") != J.num(b, "id")) continue;
                byLetter.computeIfAbsent(J.str(k, "letter"), x -> new JsonArray()).add(content.wiki(k));
            }
            if (byLetter.isEmpty()) continue;
            JsonArray letters = new JsonArray();
            for (java.util.Map.Entry<String, JsonArray> e : byLetter.entrySet()) letters.add(J.obj("initials", e.getKey(), "name", e.getKey(), "list", e.getValue()));
            out.add(J.obj("branch_id", J.num(b, "id"), "branch_name", J.str(b, "name"), "name", J.str(b, "name"), "wiki_list", letters));
        }
        return J.obj("err_code", 0, "err_msg", "", "data", J.arr(out));
    }

    private Object wikiDetail(Req r) {
        JsonObject k = data.byId("knowledge", r.lnum("wiki_id", 0));
        if (k == null) return J.obj("err_code", 404, "err_msg", "词条不存在");
        String uid = uid(r);
        boolean fav = false;
        if (uid != null) for (JsonObject c : store.saved(uid, "collect")) if ("15".equals(J.str(c, "main_type")) && J.str(c, "resource_id").equals(String.valueOf(J.num(k, "id")))) fav = true;
        JsonArray details = new JsonArray();
        JsonArray sections = k.getAsJsonArray("sections");
        for (int i = 0; i < sections.size(); i++) {
            JsonObject sec = sections.get(i).getAsJsonObject();
            JsonArray info = new JsonArray();
            info.add(J.obj("content", J.str(sec, "content"), "cn", "", "en", ""));
            JsonArray list = new JsonArray();
            // class 1: a heading with plain paragraphs
            list.add(J.obj("class", 1, "detail_id", J.num(k, "id") * 100 + i + 1, "name", J.str(sec, "title"), "summary", "", "info", info, "document", new JsonArray()));
            details.add(J.obj("chapter", J.str(sec, "title"), "list", list));
        }
        return J.obj("err_code", 0, "err_msg", "", "data", J.obj("wiki_id", String.valueOf(J.num(k, "id")), "wiki_name", J.str(k, "name"),
                "wiki_name_en", "", "is_collect", fav, "details", details, "author", J.str(k, "author")));
    }

    /** Word-by-word translation with the glossary the data ships (medical terms both ways); other words stay as written. */
    private Object translate(Req r) {
        String text = r.get("q", "");
        String to = r.get("to", "zh");
        return J.obj("code", "2000", "msg", "", "trans_result", Glossary.translate(data, text, to.startsWith("zh") || to.startsWith("cn")));
    }

    // ---- offline library (what the user downloaded, kept per user for sync) ----

    private Object offlineList(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        return J.list(J.page(new ArrayList<>(store.saved(uid, "offline")), r.num("start", 0), r.num("limit", 20)));
    }

    private Object offlineDelete(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        List<String> ids = new ArrayList<>();
        for (String x : r.get("ids", "").replaceAll("[\\[\\]\\s\"]", "").split(",")) if (!x.isEmpty()) ids.add(x);
        store.saved(uid, "offline").removeIf(o -> ids.contains(J.str(o, "id")) || ids.contains(J.str(o, "guideline_id")));
        return J.ok();
    }

    /** data: a JSON list of downloaded guidelines (guideline_id, sub_type, ...); added to the user's list, which comes back. */
    private Object offlineSync(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        JsonArray items;
        try {
            items = JsonParser.parseString(r.get("data", "[]")).getAsJsonArray();
        } catch (RuntimeException e) {
            return J.err("参数错误");
        }
        List<JsonObject> list = store.saved(uid, "offline");
        synchronized (list) {
            for (JsonElement e : items) {
                JsonObject o = e.getAsJsonObject();
                String gid = J.str(o, "guideline_id").isEmpty() ? J.str(o, "id") : J.str(o, "guideline_id");
                list.removeIf(x -> gid.equals(J.str(x, "guideline_id")) && J.str(o, "sub_type").equals(J.str(x, "sub_type")));
                JsonObject copy = o.deepCopy();
                copy.addProperty("guideline_id", gid);
                copy.addProperty("id", gid);
                copy.addProperty("sync_time", System.currentTimeMillis() / 1000);
                copy.addProperty("update_date", String.valueOf(System.currentTimeMillis() / 1000));
                if (!copy.has("del_flg")) copy.addProperty("del_flg", "N");
                list.add(0, copy);
            }
            JsonObject res = J.list(new ArrayList<>(list));
            res.addProperty("sync_time", System.currentTimeMillis() / 1000);
            // the server's time of this merge, which the app keeps for its next sync
            res.add("data", J.obj("merge_date", System.currentTimeMillis() / 1000));
            return res;
        }
    }

    private Object cloudGuides(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : store.saved(uid, "cloud")) {
            if (J.num(f, "guide_id") == 0 || !J.matches(r.get("q"), J.str(f, "file_name"))) continue;
            JsonObject g = data.byId("guidelines", J.num(f, "guide_id"));
            if (g == null) continue;
            // the guideline with its copy in the drive (the keys the cloud guideline model requires)
            JsonObject o = guides.item(g);
            o.addProperty("id", J.num(f, "resource_id"));
            o.addProperty("user_id", Long.parseLong(uid));
            o.addProperty("guide_sub", J.num(g, "sub_type"));
            o.addProperty("guide_title", J.str(g, "title"));
            o.addProperty("file_id", J.str(f, "file_id"));
            o.addProperty("file_size", String.valueOf(J.num(f, "size")));
            o.addProperty("file_name", J.str(f, "file_name"));
            o.addProperty("file_type", "pdf");
            o.addProperty("download_url", CloudRoutes.fileUrl(J.str(f, "file_id")));
            out.add(o);
        }
        // start, or page: both item offsets here (the list screen and the search screen)
        JsonObject o = J.list(J.page(out, r.num("start", r.num("page", 0)), 20));
        o.add("data", J.obj("all_count", out.size()));
        return o;
    }

    private Object cloudGuideDelete(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        long gid = r.lnum("guide_id", 0);
        boolean removed = store.saved(uid, "cloud").removeIf(f -> J.num(f, "guide_id") == gid);
        return removed ? J.ok() : J.err("云盘中没有该指南");
    }

    // ---- account ----

    private Object sendCode(Req r) {
        String mobile = r.get("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) return J.err("请输入正确的手机号码");
        store.sendCode(mobile);
        return J.ok();
    }

    private Object sendPwdCode(Req r) {
        String mobile = r.get("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) return J.err("请输入正确的手机号码");
        if (store.userByMobile(mobile) == null) return J.err("该手机号尚未注册");
        store.sendCode(mobile);
        return J.ok();
    }

    /** Mobile + the code sent to it; a new number gets an account. */
    private Object codeLogin(Req r) {
        String mobile = r.get("mobile");
        if (mobile == null || mobile.isEmpty()) return J.err("参数错误！");
        if (!store.checkCode(mobile, r.get("code"))) return J.err("验证码错误");
        JsonObject u = store.userByMobile(mobile);
        if (u == null) u = store.createUser(mobile, "");
        store.newToken(u, r.get("device_id"), r.get("guide_type"));
        return J.data(AccountRoutes.loginInfo(u));
    }

    /** Binds a WeChat/QQ account (url: the platform, title: its open id, content: its nickname) to the logged-in user. */
    private Object thirdBind(Req r) {
        JsonObject u = user(r);
        if (u == null) return notLoggedIn();
        if (r.get("url") == null || r.get("title") == null) return J.err("参数错误！");
        List<JsonObject> binds = store.saved(J.str(u, "userid"), "third_bind");
        synchronized (binds) {
            binds.removeIf(b -> J.str(b, "url").equals(r.get("url")));
            binds.add(J.obj("url", r.get("url"), "title", r.get("title"), "content", r.get("content", ""), "userid", J.str(u, "userid")));
        }
        return J.ok();
    }

    /** Logs in the user a WeChat/QQ account is bound to; an unbound account gets third_login_success false (the app then binds a phone). */
    private Object thirdLogin(Req r) {
        for (JsonObject b : store.allSaved("third_bind")) {
            if (J.str(b, "url").equals(r.get("url")) && J.str(b, "title").equals(r.get("title"))) {
                JsonObject u = store.user(J.str(b, "userid"));
                store.newToken(u);
                JsonObject info = AccountRoutes.loginInfo(u);
                info.addProperty("third_login_success", true);
                return info;
            }
        }
        return J.obj("third_login_success", false);
    }

    private Object companySearch(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : data.table("options_hospital")) {
            boolean leaf = true;
            for (JsonObject c : data.table("options_hospital")) if (J.num(c, "parent_id") == J.num(o, "id")) leaf = false;
            if (leaf && J.matches(r.get("q"), J.str(o, "name"))) out.add(J.obj("id", J.num(o, "id"), "code", J.num(o, "id"), "name", J.str(o, "name"), "parent_id", J.num(o, "parent_id")));
        }
        int limit = r.num("limit", 20);
        return J.list(J.page(out, (Math.max(1, r.num("page", 1)) - 1) * limit, limit));
    }

    private Object companyDetail(Req r) {
        for (JsonObject o : data.table("options_hospital")) {
            if (J.num(o, "id") == r.lnum("id", -1)) return J.data(J.obj("id", J.num(o, "id"), "code", J.num(o, "id"), "name", J.str(o, "name"), "parent_id", J.num(o, "parent_id")));
        }
        return J.err("单位不存在");
    }

    // ---- news (CmsApi) ----

    private Object cmsContentList(Req r) {
        String cat = r.get("category");
        int branch = r.num("branch_id", 0);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : content.news(cat == null || cat.isEmpty() ? null : cat, null)) {
            if (branch == 0 || J.num(n, "branch_id") == branch) out.add(content.news(n));
        }
        return J.list(J.page(out, r.num("start", 0), r.num("limit", 20)));
    }

    private Object cmsDetail(Req r) {
        JsonObject n = data.byId("news", r.lnum("content_id", 0));
        if (n == null) return J.err("文章不存在");
        JsonObject o = content.news(n);
        o.addProperty("view_count", J.num(n, "hits") + store.bump("news-view:" + J.num(n, "id")));
        String uid = uid(r);
        boolean fav = false;
        if (uid != null) for (JsonObject c : store.saved(uid, "collect")) if ("1".equals(J.str(c, "main_type")) && J.str(c, "resource_id").equals(String.valueOf(J.num(n, "id")))) fav = true;
        o.addProperty("is_collect", fav ? "Y" : "N");
        o.addProperty("comment_count", store.saved("cms_comments", String.valueOf(J.num(n, "id"))).size());
        return J.data(o);
    }

    /** comment_list: the article's comments, each with its first replies; comment_replies (comment_id): that comment with a page of its replies. */
    private Object cmsComments(Req r) {
        String key = String.valueOf(r.lnum("content_id", 0));
        long parent = r.lnum("comment_id", 0);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : store.saved("cms_comments", key)) {
            if (parent != 0 && J.num(c, "id") == parent) return J.ok("data_list", withReplies(key, c, r.num("start", 0), r.num("limit", 20)));
            if (parent == 0 && J.num(c, "parent_id") == 0) out.add(withReplies(key, c, 0, 3));
        }
        return parent != 0 ? J.err("评论不存在") : J.list(J.page(out, r.num("start", 0), r.num("limit", 20)));
    }

    /** A copy of a comment with reply_count and one page of its replies (reply_list). */
    private JsonObject withReplies(String key, JsonObject comment, int start, int limit) {
        List<JsonObject> replies = new ArrayList<>();
        for (JsonObject c : store.saved("cms_comments", key)) if (J.num(c, "parent_id") == J.num(comment, "id")) replies.add(c);
        JsonObject o = comment.deepCopy();
        o.addProperty("reply_count", replies.size());
        o.add("reply_list", J.arr(J.page(replies, start, limit)));
        return o;
    }

    /** A refusal in both forms the comment screens read: err_msg, and success false with msg. */
    private static JsonObject commentRefusal(JsonObject err) {
        err.addProperty("success", false);
        err.addProperty("msg", J.str(err, "err_msg"));
        return err;
    }

    private Object cmsAddComment(Req r) {
        JsonObject u = user(r);
        if (u == null) return commentRefusal(notLoggedIn());
        String text = r.get("content", "").trim();
        if (text.isEmpty()) return commentRefusal(J.err("评论内容不能为空"));
        String key = String.valueOf(r.lnum("content_id", 0));
        if (data.byId("news", Long.parseLong(key)) == null) return commentRefusal(J.err("文章不存在"));
        // a new comment comes with comment_id 0 or -1 (the article page), a reply with the comment it answers
        JsonObject c = J.obj("id", store.nextId(), "parent_id", Math.max(0, r.lnum("comment_id", 0)), "content", text, "userid", J.str(u, "userid"),
                "nick", J.str(u, "nick"), "username", J.str(u, "nick"), "thumb", J.str(u, "avatar"), "date_create", UserRoutes.now(),
                "addtime", UserRoutes.now(), "zan_count", 0);
        store.saved("cms_comments", key).add(0, c);
        return J.data(c);
    }

    private Object cmsLike(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        long id = r.lnum("comment_id", 0);
        for (JsonObject l : store.saved(uid, "comment_like")) if (J.num(l, "id") == id) return J.err("已经赞过了");
        for (JsonObject c : store.allSaved("cms_comments")) {
            if (J.num(c, "id") == id) {
                synchronized (store) {
                    c.addProperty("zan_count", J.num(c, "zan_count") + 1);
                }
                store.saved(uid, "comment_like").add(J.obj("id", id));
                return J.data(J.obj("zan_count", J.num(c, "zan_count")));
            }
        }
        return J.err("评论不存在");
    }

    /** The launch cover of the app type asked for (guide_type "guide": the ads' place guide_app_cover), as LoadingActivity reads it. */
    private Object cover(Req r) {
        for (JsonObject a : data.table("ads")) {
            if (!(r.get("guide_type", "guide") + "_app_cover").equals(J.str(a, "place"))) continue;
            return J.data(J.obj("cover_id", J.num(a, "id"), "cover_title", J.str(a, "title"), "huaweip20", J.str(a, "img"),
                    "url", J.str(a, "url"), "open_type", J.str(a, "open_type"), "miniprogram", ""));
        }
        return J.data(new JsonObject());
    }

    // ---- push switches, tasks ----

    /** The push types by group, as the switch screens read them: group name, then key and name pairs. */
    static final String[][] SWITCH_GROUPS = {
            {"订阅相关", "sub_guide", "订阅指南更新", "sub_sign", "每日签到提醒"},
            {"医学资讯", "industry_news", "业内资讯", "content_recom", "内容推荐"},
            {"营销相关", "operate", "运营活动", "sub_maili", "麦粒账单"},
            {"订单通知", "transaction_order", "交易订单"},
            {"账号动态", "vip_status", "会员状态"}};
    static final String[] SWITCHES = {"sub_guide", "sub_sign", "industry_news", "content_recom", "operate", "sub_maili",
            "transaction_order", "vip_status"};

    /** data.initial "Y" once the user has set a switch ("N" before) and data_list: each group's switches with their flags (1 on). */
    private Object switchList(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        JsonObject groups = new JsonObject();
        for (String[] g : SWITCH_GROUPS) {
            List<JsonObject> out = new ArrayList<>();
            for (int i = 1; i + 1 < g.length; i += 2) {
                int flg = 1;
                for (JsonObject s : store.saved(uid, "push_switch")) if (g[i].equals(J.str(s, "switch_key"))) flg = (int) J.num(s, "switch_flg");
                out.add(J.obj("switch_key", g[i], "switch_name", g[i + 1], "switch_flg", flg));
            }
            groups.add(g[0], J.arr(out));
        }
        return J.put(J.data(J.obj("initial", store.saved(uid, "push_switch").isEmpty() ? "N" : "Y")), "data_list", groups);
    }

    /** switch_key: one key, or several joined by commas (turn all on). */
    private Object setSwitch(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        List<String> keys = java.util.Arrays.asList(r.get("switch_key", "").split(","));
        if (!java.util.Arrays.asList(SWITCHES).containsAll(keys)) return J.err("开关不存在");
        List<JsonObject> list = store.saved(uid, "push_switch");
        synchronized (list) {
            list.removeIf(s -> keys.contains(J.str(s, "switch_key")));
            for (String key : keys) list.add(J.obj("switch_key", key, "switch_flg", r.num("switch_flg", 1)));
        }
        return J.ok();
    }

    /**
     * The maili tasks of one page (type: guide_task, guide_vip, guide_info; the same tasks on each): reading and
     * sharing a guideline today, done as the user's log says. data sums them up; data_list holds daily_task
     * (these) and advanced_task (none).
     */
    private Object taskList(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        String today = java.time.LocalDate.now().toString();
        int reads = 0;
        int shares = 0;
        for (JsonObject e : store.saved(uid, "log")) {
            if (!J.str(e, "at").startsWith(today)) continue;
            if ("read".equals(J.str(e, "kind"))) reads++;
            if ("share".equals(J.str(e, "kind"))) shares++;
        }
        JsonObject top = null;
        for (JsonObject g : data.table("guidelines")) if (top == null || J.num(g, "view_count") > J.num(top, "view_count")) top = g;
        String url = top == null ? "" : "https://guide.example/guideline/" + J.num(top, "id");
        JsonArray daily = new JsonArray();
        daily.add(task(1, "read", "阅读指南", "阅读一篇指南", 2, reads > 0, url, today));
        daily.add(task(2, "share", "分享指南", "分享一篇指南", 2, shares > 0, url, today));
        int got = (reads > 0 ? 2 : 0) + (shares > 0 ? 2 : 0);
        int done = (reads > 0 ? 1 : 0) + (shares > 0 ? 1 : 0);
        JsonObject o = J.data(J.obj("show_maili", 1, "daily_task_get_maili", got, "daily_task_total_maili", 4,
                "daily_task_progress", done + "/" + daily.size(), "daily_task_tips", "今日已获得" + got + "麦粒",
                "advanced_task_total_maili", 0, "advanced_task_tips", ""));
        o.add("data_list", J.obj("daily_task", daily, "advanced_task", new JsonArray()));
        return o;
    }

    private static JsonObject task(int id, String type, String name, String title, int maili, boolean done, String url, String day) {
        return J.obj("id", id, "task_id", id, "type", type, "name", name, "bizid", 0, "title", title, "maili", maili, "maili_flg", 1,
                "url", url, "thumb", "", "headtitle", name, "show_flg", 1, "top_flg", 0, "is_finish", done ? 1 : 0,
                "open_type", "webview", "created_at", day + " 00:00:00");
    }
}
