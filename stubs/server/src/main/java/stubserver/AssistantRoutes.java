package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The assistant services: memory cards and podcasts (assistant.example), a guideline's outline and summary
 * (guide-ai), AI answers in search from the guidelines (ebm-ai: access token, chat, its stages and record), and the
 * WeCom hand-off (qdwork). Answers, outlines,
 * summaries and podcast transcripts are built from the shipped guidelines and their PDFs;
 * a podcast's audio is a silent WAV the server makes as long as its transcript reads.
 */
final class AssistantRoutes extends Routes {
    private final GuidelineRoutes guides;

    AssistantRoutes(StubServer server, GuidelineRoutes guides) {
        super(server);
        this.guides = guides;
    }

    @Override
    void register() {
        route("api/memory_card/guideline/list", this::cardGuides);
        route("api/memory_card/my/guides", this::myCardGuides);
        route("api/memory_card/guideline/detail", this::cardGuideDetail);
        route("api/memory_card/study/overview", this::overview);
        route("api/memory_card/list", this::cards);
        route("api/memory_card/collect", this::collectGuide);
        route("api/memory_card/learn", this::learn);
        route("api/memory_card/vote", this::vote);

        route("api/podcast/status", r -> result(J.obj("has_podcast", guideOf(r) != null)));
        route("api/podcast/detail", this::podcastDetail);
        route("api/podcast/audio/*", this::podcastAudio);
        route("api/podcast/history", this::podcastHistory);
        route("api/podcast/get_position", this::getPosition);
        route("api/podcast/save_position", this::savePosition);

        route("api/doc_parse/get/summary", this::summary);
        route("api/guide/toc", this::toc);

        route("api/auth/login", this::aiLogin);
        route("api/chat/new-session", this::newSession);
        route("api/chat/check-guide", this::checkGuide);
        route("api/chat/query-analysis", this::queryAnalysis);
        route("api/chat/process", this::process);
        route("api/chat/content-evaluation-options", r -> result(J.obj("options", options("准确", "全面", "有帮助", "不准确", "不相关"))));
        route("api/chat/content-evaluation", this::evaluation);
        route("api/chat/v2/content-like-dislike", r -> record(r, "ai_like"));
        route("api/chat/share-record", this::chatRecord);
        route("api/collection/collection-add", r -> record(r, "ai_collect"));
        route("api/tracking/store", r -> record(r, "ai_tracking"));

        route("api/external/guide/is-friend", this::weworkFriend);
        route("api/external/guide/execute-send-log", this::weworkSend);
        route("guideline/wechat/wecom_user_log.php", r -> J.ok());
    }

    private static JsonObject result(Object data) {
        return J.obj("code", "200", "message", "success", "status", true, "data", data);
    }

    private static JsonArray options(String... names) {
        JsonArray a = new JsonArray();
        for (int i = 0; i < names.length; i++) a.add(J.obj("id", i + 1, "name", names[i]));
        return a;
    }

    private Object record(Req r, String kind) {
        String uid = r.any("user_id", "userid", "dorvebex_id");
        JsonObject e = J.obj("at", UserRoutes.now());
        for (String k : r.params.keySet()) e.addProperty(k, r.get(k));
        store.saved(uid == null ? "" : uid, kind).add(e);
        return result(new JsonObject());
    }

    private String cardUser(Req r) {
        String uid = uid(r);
        return uid == null ? r.get("user_id", "") : uid;
    }

    // ---- memory cards ----

    private List<JsonObject> cardsOf(long guideId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : data.table("memory_cards")) if (guideId == 0 || J.num(c, "guide_id") == guideId) out.add(c);
        return out;
    }

    private JsonObject actions(String uid, long cardId) {
        String learn = "";
        String vote = "";
        for (JsonObject a : store.saved(uid, "card_action")) {
            if (J.num(a, "card_id") != cardId) continue;
            if (a.has("learn")) learn = J.str(a, "learn");
            if (a.has("vote")) vote = J.str(a, "vote");
        }
        return J.obj("is_collected", studying(uid, guideIdOfCard(cardId)) ? 1 : 0, "vote_status", vote, "learn_status", learn);
    }

    private long guideIdOfCard(long cardId) {
        JsonObject c = data.byId("memory_cards", cardId);
        return c == null ? 0 : J.num(c, "guide_id");
    }

    private boolean studying(String uid, long guideId) {
        for (JsonObject s : store.saved(uid, "card_study")) if (J.num(s, "guide_id") == guideId) return true;
        return false;
    }

    private JsonObject page(List<JsonObject> items, Req r) {
        int size = r.num("page_size", 20);
        int page = Math.max(1, r.num("page", 1));
        return J.obj("list", J.arr(J.page(items, (page - 1) * size, size)), "total", items.size(), "page", page, "page_size", size);
    }

    private Object cardGuides(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : guides.guidelines()) {
            int n = cardsOf(J.num(g, "id")).size();
            if (n == 0 || !J.matches(r.get("keyword"), J.str(g, "title"))) continue;
            out.add(J.obj("guide_id", String.valueOf(J.num(g, "id")), "guide_name", J.str(g, "title"), "sub_type", String.valueOf(J.num(g, "sub_type")),
                    "publish_date", J.str(g, "publish_date"), "category_id", J.num(g, "branch_id"),
                    "category_name", guides.branchName(J.num(g, "branch_id")), "card_count", n));
        }
        return result(page(out, r));
    }

    private int mastered(String uid, long guideId) {
        int n = 0;
        for (JsonObject c : cardsOf(guideId)) if ("mastered".equals(J.str(actions(uid, J.num(c, "id")), "learn_status"))) n++;
        return n;
    }

    private Object myCardGuides(Req r) {
        String uid = cardUser(r);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : store.saved(uid, "card_study")) {
            JsonObject g = guides.guideline(J.num(s, "guide_id"));
            if (g == null) continue;
            int total = cardsOf(J.num(g, "id")).size();
            int done = mastered(uid, J.num(g, "id"));
            out.add(J.obj("guide_id", J.num(g, "id"), "guide_name", J.str(g, "title"), "sub_type", J.num(g, "sub_type"),
                    "progress", total == 0 ? "0%" : (done * 100 / total) + "%", "mastered_count", done, "total_count", total,
                    "collection_time", J.str(s, "at")));
        }
        return result(page(out, r));
    }

    private Object cardGuideDetail(Req r) {
        JsonObject g = guides.guideline(r.lnum("guide_id", 0));
        if (g == null) return J.obj("code", "404", "message", "指南不存在");
        JsonArray authors = new JsonArray();
        authors.add(J.str(g, "author"));
        return result(J.obj("detail", J.obj("guide_name", J.str(g, "title"), "publish_date", J.str(g, "publish_date"), "author", authors,
                "reference", J.str(g, "author") + "." + J.str(g, "title") + "." + J.str(g, "publish_date").substring(0, 4))));
    }

    private Object overview(Req r) {
        String uid = cardUser(r);
        long gid = r.lnum("guide_id", 0);
        int total = cardsOf(gid).size();
        int done = mastered(uid, gid);
        int review = 0;
        for (JsonObject c : cardsOf(gid)) if ("need_review".equals(J.str(actions(uid, J.num(c, "id")), "learn_status"))) review++;
        return result(J.obj("overview", J.obj("total_cards", String.valueOf(total), "mastered_count", String.valueOf(done),
                "need_review_count", String.valueOf(review), "is_added_to_study", studying(uid, gid) ? "1" : "0")));
    }

    /** A guideline's cards (guide_id), or, without one, the cards of the guidelines the user studies. */
    private Object cards(Req r) {
        String uid = cardUser(r);
        long gid = r.lnum("guide_id", 0);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : cardsOf(gid)) {
            if (gid == 0 && !studying(uid, J.num(c, "guide_id"))) continue;
            if (!J.matches(r.get("keyword"), J.str(c, "front"), J.str(c, "back"))) continue;
            JsonObject g = guides.guideline(J.num(c, "guide_id"));
            out.add(J.obj("id", J.num(c, "id"), "front_content", J.str(c, "front"), "back_content", J.str(c, "back"),
                    "reference", J.str(g, "title"), "help_level", J.str(c, "help_level"), "basis", J.str(c, "basis"),
                    "guide_title", J.str(g, "title"), "guide_id", String.valueOf(J.num(g, "id")), "sub_type", String.valueOf(J.num(g, "sub_type")),
                    "publish_date", J.str(g, "publish_date"), "publisher", J.str(g, "author"), "source", "guide",
                    "file_id", String.valueOf(J.num(g, "id")), "chunk_id", 0, "user_actions", actions(uid, J.num(c, "id")),
                    "created_at", J.str(g, "publish_date"), "updated_at", J.str(g, "publish_date")));
        }
        return result(page(out, r));
    }

    /** collect 1 adds the guideline to the user's study list, 0 removes it. */
    private Object collectGuide(Req r) {
        String uid = cardUser(r);
        if (uid.isEmpty()) return J.obj("code", "401", "message", "请先登录");
        long gid = r.lnum("guide_id", 0);
        if (cardsOf(gid).isEmpty()) return J.obj("code", "404", "message", "该指南暂无记忆卡");
        List<JsonObject> list = store.saved(uid, "card_study");
        synchronized (list) {
            list.removeIf(s -> J.num(s, "guide_id") == gid);
            if (r.num("collect", 1) == 1) list.add(0, J.obj("guide_id", gid, "at", UserRoutes.now()));
        }
        return result(new JsonObject());
    }

    private Object cardAction(Req r, String key, String value) {
        String uid = cardUser(r);
        if (uid.isEmpty()) return J.obj("code", "401", "message", "请先登录");
        long card = r.lnum("card_id", 0);
        if (data.byId("memory_cards", card) == null) return J.obj("code", "404", "message", "卡片不存在");
        List<JsonObject> list = store.saved(uid, "card_action");
        synchronized (list) {
            list.removeIf(a -> J.num(a, "card_id") == card && a.has(key));
            list.add(J.obj("card_id", card, key, value));
        }
        return result(actions(uid, card));
    }

    private Object learn(Req r) {
        String b = r.get("behavior_type", "");
        if (!"mastered".equals(b) && !"need_review".equals(b)) return J.obj("code", "400", "message", "参数错误");
        return cardAction(r, "learn", b);
    }

    private Object vote(Req r) {
        String a = r.get("action", "");
        switch (a) {
            case "upvote":
            case "downvote":
                return cardAction(r, "vote", a);
            case "cancel_upvote":
            case "cancel_downvote":
                return cardAction(r, "vote", "");
            default:
                return J.obj("code", "400", "message", "参数错误");
        }
    }

    // ---- podcast positions ----

    private Object podcastHistory(Req r) {
        String uid = cardUser(r);
        List<JsonObject> out = new ArrayList<>(store.saved(uid, "podcast_position"));
        int size = r.num("page_size", 20);
        int page = Math.max(1, r.num("page_num", r.num("page", 1)));
        return result(J.obj("list", J.arr(J.page(out, (page - 1) * size, size)), "total", out.size(), "page_num", page, "page_size", size));
    }

    private Object getPosition(Req r) {
        String uid = cardUser(r);
        for (JsonObject p : store.saved(uid, "podcast_position")) {
            if (J.num(p, "guide_id") == r.lnum("guide_id", 0)) return result(J.obj("position", Float.parseFloat(J.str(p, "position"))));
        }
        return result(J.obj("position", 0));
    }

    private Object savePosition(Req r) {
        String uid = cardUser(r);
        JsonObject g = guides.guideline(r.lnum("guide_id", 0));
        if (uid.isEmpty() || g == null) return J.obj("code", "400", "message", "参数错误");
        List<JsonObject> list = store.saved(uid, "podcast_position");
        synchronized (list) {
            list.removeIf(p -> J.num(p, "guide_id") == J.num(g, "id"));
            // updated_at in whole seconds, with the six fraction digits that the app's podcast history reads
            list.add(0, J.obj("guide_id", J.num(g, "id"), "guide_name", J.str(g, "title"), "sub_type", J.num(g, "sub_type"),
                    "author", J.str(g, "author"), "position", r.get("position", "0"), "duration", duration(episode(g)),
                    "audio_url", audioUrl(g), "updated_at", java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'.000000Z'")
                    .withZone(java.time.ZoneOffset.UTC).format(java.time.Instant.now())));
        }
        return result(new JsonObject());
    }

    // ---- podcast episodes ----

    /** Transcript lines of a guideline's episode: its title, its abstract and the text lines of its PDF. */
    private List<String> episode(JsonObject g) {
        List<String> lines = new ArrayList<>();
        lines.add(J.str(g, "title"));
        lines.add(J.str(g, "content"));
        for (String line : pdfLines(Data.file(J.str(g, "file")))) if (!line.trim().isEmpty()) lines.add(line.trim());
        return lines;
    }

    /** Each line is read at four characters a second, at least one second. */
    private static double seconds(String line) {
        return Math.max(1.0, line.length() / 4.0);
    }

    private static int duration(List<String> lines) {
        double total = 0;
        for (String line : lines) total += seconds(line);
        return (int) Math.ceil(total);
    }

    private static String audioUrl(JsonObject g) {
        return "https://assistant.example/api/podcast/audio/" + J.num(g, "id") + ".wav";
    }

    private Object podcastDetail(Req r) {
        JsonObject g = guideOf(r);
        if (g == null) return J.obj("code", "404", "message", "该指南暂无播客");
        List<String> lines = episode(g);
        JsonArray words = new JsonArray();
        double at = 0;
        for (String line : lines) {
            words.add(J.obj("word", line, "start", at, "end", at + seconds(line)));
            at += seconds(line);
        }
        JsonObject detail = J.obj("guide_id", J.num(g, "id"), "sub_type", J.num(g, "sub_type"), "guide_name", J.str(g, "title"),
                "txt", J.obj("id", J.num(g, "id"), "summary", String.join("\n", lines), "duration", duration(lines)),
                "audio", J.obj("id", J.num(g, "id"), "audio_url", audioUrl(g), "duration", duration(lines)), "words", words);
        JsonObject out = J.obj("detail", detail);
        List<JsonObject> all = guides.guidelines();
        int i = all.indexOf(g);
        if (i > 0) out.add("prev", J.obj("guide_id", J.num(all.get(i - 1), "id"), "sub_type", J.num(all.get(i - 1), "sub_type")));
        if (i >= 0 && i < all.size() - 1) out.add("next", J.obj("guide_id", J.num(all.get(i + 1), "id"), "sub_type", J.num(all.get(i + 1), "sub_type")));
        return result(out);
    }

    /** The episode's audio: a silent WAV (8 kHz, 8-bit mono PCM) as long as the transcript reads. */
    private Object podcastAudio(Req r) {
        JsonObject g = guides.guideline(Long.parseLong(r.path.replaceAll("\\D", "")));
        if (g == null) return StubServer.Raw.refuse(404, J.obj("code", "404", "message", "音频不存在"));
        int samples = 8000 * duration(episode(g));
        ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        while (wav.hasRemaining()) wav.put((byte) 0x80);
        return new StubServer.Raw("audio/wav", wav.array());
    }

    // ---- WeCom: sending a guideline to the user through the staff member they added ----

    /** The staff member a user has added in WeCom (users.json "wecom_staff_id"); is_friend 0 without one. */
    private Object weworkFriend(Req r) {
        JsonObject u = store.user(r.get("dorvebex_id"));
        if (u == null) return J.obj("status", false, "code", 401, "info", "请先登录");
        String staff = J.str(u, "wecom_staff_id");
        return J.obj("status", true, "code", 200, "info", "success", "data", J.obj("is_friend", staff.isEmpty() ? 0 : 1, "staff_id", staff));
    }

    /** Sends the guideline to the user through that staff member: the send is logged for the user ("wecom_send"). */
    private Object weworkSend(Req r) {
        JsonObject u = store.user(r.get("dorvebex_id"));
        if (u == null) return J.obj("status", false, "code", 401, "info", "请先登录");
        String staff = J.str(u, "wecom_staff_id");
        if (staff.isEmpty() || !staff.equals(r.get("staff_id"))) return J.obj("status", false, "code", 400, "info", "请先添加企业微信客服为好友");
        JsonObject g = guideOf(r);
        if (g == null) return J.obj("status", false, "code", 404, "info", "指南不存在");
        store.saved(J.str(u, "userid"), "wecom_send").add(J.obj("guide_id", J.num(g, "id"), "sub_type", r.get("sub_type", ""),
                "file_id", r.get("file_id", ""), "staff_id", staff, "title", J.str(g, "title"), "at", UserRoutes.now()));
        return J.obj("status", true, "code", 200, "info", "《" + J.str(g, "title") + "》已发送至您的企业微信");
    }

    // ---- outline and summary from the guideline's PDF ----

    /** The text lines of a shipped PDF (the strings its content stream shows). */
    static List<String> pdfLines(byte[] pdf) {
        List<String> out = new ArrayList<>();
        if (pdf == null) return out;
        Matcher m = Pattern.compile("\\(((?:\\\\.|[^\\\\)])*)\\)\\s*'").matcher(new String(pdf, StandardCharsets.ISO_8859_1));
        while (m.find()) out.add(m.group(1).replaceAll("\\\\(.)", "$1"));
        return out;
    }

    private JsonObject guideOf(Req r) {
        return guides.guideline(r.lnum("guide_id", r.lnum("id", r.lnum("file_id", 0))));
    }

    /** The numbered headings of the PDF, with their page (from 1; a shipped PDF holds one content stream per page, in page order). */
    private Object toc(Req r) {
        JsonObject g = guideOf(r);
        if (g == null) return J.obj("status", false, "code", "404", "message", "指南不存在");
        JsonArray items = new JsonArray();
        byte[] pdf = Data.file(J.str(g, "file"));
        String[] pages = pdf == null ? new String[0] : new String(pdf, StandardCharsets.ISO_8859_1).split("\nstream\n");
        for (int page = 1; page < pages.length; page++) {
            for (String line : pdfLines(pages[page].getBytes(StandardCharsets.ISO_8859_1))) {
                if (line.matches("\\d+\\.\\s+.*")) items.add(J.obj("title", line, "page", page, "level", 1));
            }
        }
        // one directory per file of the guideline (its PDF): [{toc: [...]}]
        return result(J.arr(List.of(J.obj("toc", items))));
    }

    private Object summary(Req r) {
        JsonObject g = guideOf(r);
        if (g == null) return J.obj("status", false, "code", "404", "message", "指南不存在");
        StringBuilder text = new StringBuilder(J.str(g, "content"));
        for (String line : pdfLines(Data.file(J.str(g, "file")))) if (line.matches("\\d+\\.\\s+.*")) text.append("\n").append(line);
        return result(J.obj("summary_text", text.toString(), "relation_refer", new JsonArray(), "relation_refer_chunk", new JsonArray()));
    }

    // ---- answers from the guidelines ----

    /** AI access tokens (api/auth/login) and the user each speaks for. */
    private final Map<String, String> aiTokens = new ConcurrentHashMap<>();
    /** The question a token last submitted (query-analysis), which its next session answers. */
    private final Map<String, String> pendingQuestions = new ConcurrentHashMap<>();
    /** Chats by chat_group_uuid: token, query and the stage reached. */
    private final Map<String, JsonObject> chats = new ConcurrentHashMap<>();
    /** The stages a chat goes through, one per progress request. */
    private static final String[] STAGES = {"start", "question_analysis", "search", "answer", "end"};

    /** The app's user token gets an AI access token; an unknown user is refused. */
    private Object aiLogin(Req r) {
        JsonObject u = user(r);
        if (u == null) return J.obj("code", 401, "msg", "请先登录", "status", false);
        String token = UUID.randomUUID().toString().replace("-", "");
        aiTokens.put(token, J.str(u, "userid"));
        return result(J.obj("access_token", token, "token_type", "Bearer", "uuid", J.str(u, "userid"), "account_type", 1,
                "name", J.str(u, "nick"), "thumb", J.str(u, "avatar"), "dorvebex_id", J.str(u, "userid")));
    }

    /** The request's AI access token (the Authorization header), or null when the server did not issue it. */
    private String aiToken(Req r) {
        String a = r.authorization == null ? "" : r.authorization.replaceFirst("^Bearer ", "");
        return aiTokens.containsKey(a) ? a : null;
    }

    private static JsonObject refused(int code, String msg) {
        return J.obj("code", code, "msg", msg, "status", false);
    }

    private Object queryAnalysis(Req r) {
        String token = aiToken(r);
        if (token == null) return refused(401, "AI登录已失效");
        String q = r.get("query", "").trim();
        if (q.isEmpty()) return refused(400, "请输入问题");
        pendingQuestions.put(token, q);
        // one word (no space or punctuation) is a simple question
        return result(J.obj("analysis_result", q.matches("[^\\s\\p{Punct}，。？！、]+") ? "simple" : "complex"));
    }

    private Object newSession(Req r) {
        String token = aiToken(r);
        if (token == null) return refused(401, "AI登录已失效");
        String q = pendingQuestions.remove(token);
        if (q == null) return refused(400, "请先提交问题");
        String id = "cg" + store.nextId();
        chats.put(id, J.obj("token", token, "query", q, "stage", -1));
        return result(J.obj("chat_group_uuid", id));
    }

    /** The token's chat named by chat_group_uuid (or log_uuid), or null. */
    private JsonObject chatOf(Req r) {
        String token = aiToken(r);
        JsonObject chat = chats.get(r.any("chat_group_uuid", "log_uuid") == null ? "" : r.any("chat_group_uuid", "log_uuid"));
        return token == null || chat == null || !token.equals(J.str(chat, "token")) ? null : chat;
    }

    /** Each request moves the chat one stage on (start, question_analysis, search, answer, end). */
    private Object process(Req r) {
        JsonObject chat = chatOf(r);
        if (chat == null) return refused(404, "会话不存在");
        int stage = Math.min((int) J.num(chat, "stage") + 1, STAGES.length - 1);
        chat.addProperty("stage", stage);
        String q = J.str(chat, "query");
        int n = answerSources(q).size();
        String msg;
        switch (STAGES[stage]) {
            case "start": msg = "开始处理问题"; break;
            case "question_analysis": msg = "分析问题：" + q; break;
            case "search": msg = "检索到 " + n + " 部相关指南"; break;
            case "answer": msg = "根据 " + n + " 部指南生成回答"; break;
            default: msg = "回答完成";
        }
        return result(J.obj("query", q, "process", STAGES[stage], "msg", msg));
    }

    /** The chat's record once its answer is reached: the answer and the chunks it cites (refused before). */
    private Object chatRecord(Req r) {
        JsonObject chat = chatOf(r);
        if (chat == null) return refused(404, "会话不存在");
        if (J.num(chat, "stage") < 3) return refused(400, "回答生成中");
        String q = J.str(chat, "query");
        JsonArray chunks = new JsonArray();
        StringBuilder text = new StringBuilder();
        int i = 1;
        for (JsonObject g : answerSources(q)) {
            String date = J.str(g, "publish_date");
            text.append(J.str(g, "content")).append("[").append(i).append("]\n");
            JsonArray authors = new JsonArray();
            authors.add(J.str(g, "author"));
            JsonArray position = new JsonArray();
            position.add(J.obj("page_id", 1, "positions", new JsonArray()));
            chunks.add(J.obj("random_id", i, "chunk_id", String.valueOf(i), "chunk_origin_id", J.num(g, "id"),
                    "chunk_content", J.str(g, "content"), "chunk_title", J.str(g, "title"), "title", J.str(g, "title"),
                    "chunk_position", position, "sub_type", String.valueOf(J.num(g, "sub_type")),
                    "origin_id", String.valueOf(J.num(g, "id")), "author", authors, "show_datetime", date + " 00:00:00",
                    "drug_type", "", "is_yuanyan", "", "file_id", J.str(g, "file"), "from", "guide_rag_guide", "is_show", 1,
                    "url", "", "file_url", "", "refer_id", i, "year", date.length() >= 4 ? date.substring(0, 4) : "",
                    "magazine", "", "publish_type", J.str(g, "type"), "factor", "", "from_title", J.str(g, "author"),
                    "copyright_method", ""));
            i++;
        }
        if (chunks.size() == 0) text.append("未在指南中找到与该问题相关的内容。");
        return result(J.obj("share_uuid", "sh" + r.any("chat_group_uuid", "log_uuid"), "query", q,
                "content", text.toString().trim(), "relation_refer_chunk", chunks));
    }

    private Object evaluation(Req r) {
        if (chatOf(r) == null) return refused(404, "会话不存在");
        record(r, "ai_evaluation");
        return result(J.obj("evaluation_id", store.nextId()));
    }

    /** Whether the guideline may be shown from an answer: every shipped guideline may. */
    private Object checkGuide(Req r) {
        JsonObject g = guideOf(r);
        return result(J.obj("is_show", g == null ? 0 : 1, "is_download", 0, "download_url", "",
                "file_name", g == null ? "" : J.str(g, "file"), "user_sign", ""));
    }

    /** Up to three guidelines whose disease the question names, or whose text holds the question or one of its words. */
    private List<JsonObject> answerSources(String q) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject d : data.table("diseases")) {
            if (q.contains(J.str(d, "name"))) {
                for (JsonObject g : guides.guidelines()) if (J.num(g, "disease_id") == J.num(d, "id") && !found.contains(g)) found.add(g);
            }
        }
        for (JsonObject g : guides.findGuidelines(q)) if (!found.contains(g)) found.add(g);
        for (String w : q.split("[\\s\\p{Punct}，。？！、]+")) {
            if (w.length() < 2) continue;
            for (JsonObject g : guides.findGuidelines(w)) if (!found.contains(g)) found.add(g);
        }
        return J.page(found, 0, 3);
    }
}
