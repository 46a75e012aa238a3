package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Discussion groups (api.clinic-site.example/group/*): the groups and topics the data ships, plus the topics,
 * replies, likes and memberships users add while the server runs.
 */
final class GroupRoutes extends Routes {
    private final List<JsonObject> topics = new ArrayList<>();

    GroupRoutes(StubServer server) {
        super(server);
        for (JsonObject t : data.table("topics")) {
            JsonObject copy = t.deepCopy();
            JsonArray posts = new JsonArray();
            for (JsonElement p : t.getAsJsonArray("posts")) {
                JsonObject post = p.getAsJsonObject().deepCopy();
                post.addProperty("post_id", store.nextId());
                post.addProperty("good_number", 0);
                posts.add(post);
            }
            copy.add("posts", posts);
            topics.add(copy);
        }
    }

    @Override
    void register() {
        route("group/get_user_group.ajax.php", this::userGroups);
        route("group/get_group_topic.ajax.php", this::groupTopics);
        route("group/get_last_topic.ajax.php", this::lastTopics);
        route("group/get_topic_info.ajax.php", this::topicInfo);
        route("group/add_topic.ajax.php", this::addTopic);
        route("group/join_group.ajax.php", this::join);
        route("group/add_good.ajax.php", this::good);
        route("group/search.ajax.php", this::search);
    }

    private JsonObject groupRecord(JsonObject g) {
        int members = 0;
        for (JsonObject m : store.allSaved("group_member")) if (J.num(m, "group_id") == J.num(g, "group_id")) members++;
        return J.obj("group_id", J.num(g, "group_id"), "name", J.str(g, "name"), "summary", J.str(g, "summary"), "thumb", "",
                "member_count", members, "date_create", J.str(g, "date_create"));
    }

    private JsonObject topicRecord(JsonObject t, String uid) {
        JsonObject g = null;
        for (JsonObject x : data.table("groups")) if (J.num(x, "group_id") == J.num(t, "group_id")) g = x;
        long views = store.bump("topic-view:" + J.num(t, "topic_id")) - 1;
        JsonArray posts = t.getAsJsonArray("posts");
        String last = posts.size() == 0 ? J.str(t, "date") : J.str(posts.get(posts.size() - 1).getAsJsonObject(), "date");
        return J.obj("topic_id", J.num(t, "topic_id"), "title", J.str(t, "title"), "summary", J.str(t, "summary"),
                "reply_count", posts.size(), "view_count", views, "app_view_count", views, "date_active", last, "is_top", "N",
                "is_star", "N", "collect_count", 0, "is_collect", "N", "user_create", J.obj("user_id", J.num(t, "user_id"), "nick", J.str(t, "nick"), "thumb", ""), "user_id", J.str(t, "user_id"),
                "nick", J.str(t, "nick"), "thumb", "", "group_id", J.num(t, "group_id"), "group_name", g == null ? "" : J.str(g, "name"),
                "branch_id", g == null ? 0 : J.num(g, "branch_id"), "branch_name", "");
    }

    private Object userGroups(Req r) {
        String uid = r.any("userid", "user_id");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : data.table("groups")) {
            for (JsonObject m : store.saved(uid == null ? "" : uid, "group_member")) if (J.num(m, "group_id") == J.num(g, "group_id")) out.add(groupRecord(g));
        }
        return J.list(out);
    }

    private List<JsonObject> sorted() {
        synchronized (topics) {
            List<JsonObject> list = new ArrayList<>(topics);
            list.sort(Comparator.comparing((JsonObject t) -> J.str(t, "date")).reversed());
            return list;
        }
    }

    private Object groupTopics(Req r) {
        int group = r.num("group_id", 0);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : sorted()) if (group == 0 || J.num(t, "group_id") == group) out.add(topicRecord(t, uid(r)));
        return J.list(J.page(out, r.num("start", 0), r.num("limit", 20)));
    }

    private Object lastTopics(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : sorted()) out.add(topicRecord(t, uid(r)));
        return J.list(J.page(out, r.num("start", 0), r.num("limit", 20)));
    }

    private JsonObject topic(long id) {
        synchronized (topics) {
            for (JsonObject t : topics) if (J.num(t, "topic_id") == id) return t;
        }
        return null;
    }

    /** The topic (data) and its replies (data_list), oldest first or newest first (order "desc"). */
    private Object topicInfo(Req r) {
        JsonObject t = topic(r.lnum("topic_id", 0));
        if (t == null) return J.err("话题不存在");
        List<JsonObject> posts = new ArrayList<>();
        synchronized (topics) {
            int level = 1;
            for (JsonElement p : t.getAsJsonArray("posts")) {
                JsonObject x = p.getAsJsonObject();
                posts.add(J.obj("post_id", J.num(x, "post_id"), "content", J.str(x, "content"), "date_create", J.str(x, "date"),
                        "is_top", "N", "is_star", "N", "level", level++, "good_number", J.num(x, "good_number"),
                        "user_create", J.obj("user_id", J.num(x, "user_id"), "nick", J.str(x, "nick"), "thumb", ""), "user_id", J.str(x, "user_id"), "nick", J.str(x, "nick"), "thumb", ""));
            }
        }
        if ("desc".equalsIgnoreCase(r.get("order", ""))) java.util.Collections.reverse(posts);
        JsonObject o = J.list(J.page(posts, r.num("start", 0), r.num("limit", 20)));
        o.add("data", topicRecord(t, uid(r)));
        return o;
    }

    /** type "topic" starts a topic in a group; "post" replies to one. */
    private Object addTopic(Req r) {
        JsonObject u = user(r);
        if (u == null) return notLoggedIn();
        String content = r.get("content", "").trim();
        if (content.isEmpty()) return J.err("内容不能为空");
        synchronized (topics) {
            if ("post".equals(r.get("type"))) {
                JsonObject t = topic(r.lnum("topic_id", 0));
                if (t == null) return J.err("话题不存在");
                long id = store.nextId();
                t.getAsJsonArray("posts").add(J.obj("post_id", id, "content", content, "user_id", J.str(u, "userid"), "nick", J.str(u, "nick"),
                        "date", UserRoutes.now(), "good_number", 0));
                return J.data(J.obj("post_id", id, "topic_id", J.num(t, "topic_id")));
            }
            String title = r.get("title", "").trim();
            if (title.isEmpty()) return J.err("标题不能为空");
            long gid = r.lnum("group_id", 0);
            boolean known = false;
            for (JsonObject g : data.table("groups")) if (J.num(g, "group_id") == gid) known = true;
            if (!known) return J.err("小组不存在");
            long id = store.nextId() + 1000;
            topics.add(J.obj("topic_id", id, "group_id", gid, "title", title, "summary", content, "user_id", J.str(u, "userid"),
                    "nick", J.str(u, "nick"), "date", UserRoutes.now(), "posts", new JsonArray()));
            return J.data(J.obj("topic_id", id));
        }
    }

    /** type "member" joins, "exit" leaves. */
    private Object join(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        long gid = r.lnum("group_id", 0);
        List<JsonObject> list = store.saved(uid, "group_member");
        synchronized (list) {
            list.removeIf(m -> J.num(m, "group_id") == gid);
            if (!"exit".equals(r.get("type"))) list.add(J.obj("group_id", gid));
        }
        return J.ok();
    }

    private Object good(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        long postId = r.lnum("post_id", 0);
        List<JsonObject> liked = store.saved(uid, "post_good");
        synchronized (topics) {
            for (JsonObject l : liked) if (J.num(l, "post_id") == postId) return J.err("已经赞过了");
            for (JsonObject t : topics) {
                for (JsonElement p : t.getAsJsonArray("posts")) {
                    JsonObject x = p.getAsJsonObject();
                    if (J.num(x, "post_id") == postId) {
                        x.addProperty("good_number", J.num(x, "good_number") + 1);
                        liked.add(J.obj("post_id", postId));
                        return J.data(J.obj("good_number", J.num(x, "good_number")));
                    }
                }
            }
        }
        return J.err("回复不存在");
    }

    /** type 1: groups, 2: topics, matching q. */
    private Object search(Req r) {
        String q = r.get("q", "");
        List<JsonObject> out = new ArrayList<>();
        if (r.num("type", 1) == 1) {
            for (JsonObject g : data.table("groups")) if (J.matches(q, J.str(g, "name"), J.str(g, "summary"))) out.add(groupRecord(g));
        } else {
            for (JsonObject t : sorted()) if (J.matches(q, J.str(t, "title"), J.str(t, "summary"))) out.add(topicRecord(t, uid(r)));
        }
        return J.list(J.page(out, (Math.max(1, r.num("page", 1)) - 1) * 20, 20));
    }
}
