package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The cloud drive (v2/cloud/*): each user's folders and PDF files, kept per user; and the PDF annotations (xfdf)
 * and excerpt notes kept for each file (portal.example api/cloud/*).
 */
final class CloudRoutes extends Routes {

    CloudRoutes(StubServer server) {
        super(server);
    }

    @Override
    void register() {
        route("v2/cloud/list.php", this::list);
        route("v2/cloud/mkdir.php", this::mkdir);
        route("v2/cloud/rename.php", this::rename);
        route("v2/cloud/move.php", this::move);
        route("v2/cloud/delete.php", this::delete);
        route("v2/cloud/upload.php", this::upload);
        route("v2/cloud/save.php", this::save);
        route("v2/cloud/download.php", this::dlinks);
        route("v2/cloud/exists.php", this::exists);
        route("v2/cloud/share.php", this::share);
        route("v2/cloud/last_download.php", this::lastDownloads);
        route("guide-cloud.example/cloud/file/*", this::fileBody);

        route("api/cloud/upload/xpdf", this::uploadXfdf);
        route("api/cloud/download/xpdf", this::xfdfUrl);
        route("api/cloud/list/xpdf", this::annotList);
        route("api/cloud/annotation/check", this::noteCheck);
        route("api/cloud/upload/notes", this::uploadNote);
        route("api/cloud/list/notes", this::noteList);
        route("guide-cloud.example/cloud/mobile/notes-extract", this::notesPage);
        route("portal.example/cloud/xfdf/*", this::xfdfBody);
        route("portal.example/cloud/notes/*", r -> J.data(J.obj("file_url", fileUrl(fileRecord(uid(r), r.path.substring(r.path.lastIndexOf('/') + 1))))));
    }

    private List<JsonObject> drive(String uid) {
        return store.saved(uid, "cloud");
    }

    private JsonObject find(List<JsonObject> drive, long id) {
        for (JsonObject f : drive) if (J.num(f, "resource_id") == id) return f;
        return null;
    }

    /** "[1,2]", "1,2" or "1" */
    private static List<Long> ids(String s) {
        List<Long> out = new ArrayList<>();
        if (s == null) return out;
        for (String x : s.replaceAll("[\\[\\]\"\\s]", "").split(",")) {
            if (!x.isEmpty()) {
                try {
                    out.add(Long.parseLong(x));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return out;
    }

    private JsonObject newEntry(long parent, String category, String origin, String name, long size) {
        long now = System.currentTimeMillis() / 1000;
        long id = store.nextId();
        return J.obj("resource_id", id, "parent_id", parent, "category", category, "origin", origin,
                "file_id", "folder".equals(category) ? "" : "cf" + id, "file_name", name, "origin_name", name, "size", size,
                "created_at", now, "updated_at", now, "is_system_folder", 0);
    }

    private Object list(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        long folder = r.lnum("folder_id", 0);
        String category = r.get("category", "");
        String origin = r.get("origin", "");
        String keyword = r.get("keyword", "");
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> drive = drive(uid);
        synchronized (drive) {
            for (JsonObject f : drive) {
                if (keyword.isEmpty() && J.num(f, "parent_id") != folder) continue;
                if (!category.isEmpty() && !category.equals(J.str(f, "category"))) continue;
                if (!origin.isEmpty() && !origin.equals(J.str(f, "origin"))) continue;
                if (!J.matches(keyword, J.str(f, "file_name"))) continue;
                out.add(f.deepCopy());
            }
        }
        String order = r.get("order", "updated_at");
        Comparator<JsonObject> c = "file_name".equals(order) ? Comparator.comparing(f -> J.str(f, "file_name"))
                : Comparator.comparingLong(f -> J.num(f, order.equals("created_at") ? "created_at" : "updated_at"));
        if (!"ASC".equalsIgnoreCase(r.get("sort", "DESC"))) c = c.reversed();
        out.sort(Comparator.comparing((JsonObject f) -> !"folder".equals(J.str(f, "category"))).thenComparing(c));
        int size = r.num("page_size", 50);
        return J.list(J.page(out, (Math.max(1, r.num("page", 1)) - 1) * size, size));
    }

    private boolean nameTaken(List<JsonObject> drive, long parent, String name, long except) {
        for (JsonObject f : drive) {
            if (J.num(f, "parent_id") == parent && J.str(f, "file_name").equals(name) && J.num(f, "resource_id") != except) return true;
        }
        return false;
    }

    private Object mkdir(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        long parent = r.lnum("folder_id", 0);
        String name = r.get("name", "").trim();
        if (name.isEmpty()) return J.err("请输入文件夹名称");
        List<JsonObject> drive = drive(uid);
        synchronized (drive) {
            if (parent != 0 && find(drive, parent) == null) return J.err("目标文件夹不存在");
            if (nameTaken(drive, parent, name, -1)) return J.err("该文件夹已存在");
            JsonObject f = newEntry(parent, "folder", "", name, 0);
            drive.add(f);
            return J.data(J.obj("id", J.num(f, "resource_id"), "name", name, "parent_id", parent));
        }
    }

    private Object rename(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        String name = r.get("name", "").trim();
        if (name.isEmpty()) return J.err("名称不能为空");
        List<JsonObject> drive = drive(uid);
        synchronized (drive) {
            JsonObject f = find(drive, r.lnum("resource_id", 0));
            if (f == null) return J.err("文件不存在");
            if (nameTaken(drive, J.num(f, "parent_id"), name, J.num(f, "resource_id"))) return J.err("名称已存在");
            f.addProperty("file_name", name);
            f.addProperty("updated_at", System.currentTimeMillis() / 1000);
        }
        return J.data(J.obj());
    }

    private boolean inside(List<JsonObject> drive, long id, long ancestor) {
        while (id != 0) {
            if (id == ancestor) return true;
            JsonObject f = find(drive, id);
            if (f == null) return false;
            id = J.num(f, "parent_id");
        }
        return false;
    }

    private Object move(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        long target = r.lnum("folder_id", r.lnum("target_id", 0));
        List<JsonObject> drive = drive(uid);
        synchronized (drive) {
            if (target != 0 && find(drive, target) == null) return J.err("目标文件夹不存在");
            for (long id : ids(r.any("resource_ids", "resource_id"))) {
                JsonObject f = find(drive, id);
                if (f == null) continue;
                if (inside(drive, target, id)) return J.err("不能移动到自身或其子文件夹");
                f.addProperty("parent_id", target);
                f.addProperty("updated_at", System.currentTimeMillis() / 1000);
            }
        }
        return J.data(J.obj());
    }

    private Object delete(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        List<JsonObject> drive = drive(uid);
        synchronized (drive) {
            List<Long> gone = ids(r.any("resource_ids", "resource_id"));
            drive.removeIf(f -> {
                for (long id : gone) if (inside(drive, J.num(f, "resource_id"), id)) return true;
                return false;
            });
        }
        return J.data(J.obj());
    }

    /** PDFs only; each file is answered under its own name: its record, or {error}. */
    private Object upload(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        long folder = r.lnum("folder_id", 0);
        JsonObject result = new JsonObject();
        List<JsonObject> drive = drive(uid);
        synchronized (drive) {
            if (folder != 0 && find(drive, folder) == null) return J.err("目标文件夹不存在");
            if (r.files.isEmpty()) return J.err("请选择要上传的文件");
            for (String part : r.files.keySet()) {
                byte[] bytes = r.files.get(part);
                String name = r.fileNames.get(part);
                if (bytes.length < 5 || !new String(bytes, 0, 5, java.nio.charset.StandardCharsets.ISO_8859_1).equals("%PDF-")) {
                    result.add(name, J.obj("error", "仅支持上传PDF文件"));
                    continue;
                }
                JsonObject f = newEntry(folder, "pdf", "upload", name, bytes.length);
                store.putFile(J.str(f, "file_id"), bytes);
                drive.add(f);
                result.add(name, f.deepCopy());
            }
        }
        return J.ok("data_list", result);
    }

    /** Saves a guideline's PDF into the user's drive (a VIP right, like the file itself for VIP guidelines). */
    private Object save(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        if (!(store.isVip(uid, "guide") || store.isVip(uid, "wholevip"))) return J.err("40004", "开通会员后可转存到云盘");
        JsonObject g = data.byId("guidelines", r.lnum("guide_id", r.lnum("id", 0)));
        if (g == null) return J.err("指南不存在");
        List<JsonObject> drive = drive(uid);
        synchronized (drive) {
            JsonObject f = newEntry(r.lnum("folder_id", 0), "pdf", "guide", J.str(g, "title") + ".pdf", Data.file(J.str(g, "file")).length);
            f.addProperty("guide_id", J.num(g, "id"));
            store.putFile(J.str(f, "file_id"), Data.file(J.str(g, "file")));
            drive.add(f);
            return J.data(f.deepCopy());
        }
    }

    static String fileUrl(String fileId) {
        return "https://guide-cloud.example/cloud/file/" + fileId;
    }

    /** A file's link as the drive list and the download give it: under its name (n), the name the app keeps the download under. */
    static String fileUrl(JsonObject f) {
        return fileUrl(J.str(f, "file_id")) + "?n=" + java.net.URLEncoder.encode(J.str(f, "file_name"), java.nio.charset.StandardCharsets.UTF_8);
    }

    private Object dlinks(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        JsonObject out = new JsonObject();
        List<JsonObject> drive = drive(uid);
        List<JsonObject> recent = store.saved(uid, "cloud_recent");
        synchronized (drive) {
            for (long id : ids(r.any("resource_ids", "resource_id"))) {
                JsonObject f = find(drive, id);
                if (f == null || "folder".equals(J.str(f, "category"))) continue;
                // keyed by the file's name, which the link also names (n): the app keeps the download under that name
                out.add(J.str(f, "file_name"), J.obj("dlink", fileUrl(f)));
                synchronized (recent) {
                    recent.removeIf(x -> J.num(x, "resource_id") == id);
                    JsonObject copy = f.deepCopy();
                    copy.addProperty("updated_at", System.currentTimeMillis() / 1000);
                    recent.add(0, copy);
                }
            }
        }
        return J.ok("data_list", out);
    }

    /**
     * A cloud file's download link (…/cloud/file/&lt;file_id&gt;): a redirect to the file under its name in the drive
     * (…/cloud/file/&lt;file_id&gt;/&lt;name&gt;, the name the app's downloader keeps), which answers the bytes. A file id
     * that is a guideline's (notes taken in a guideline) stands for that guideline's PDF, downloaded as the guideline's
     * own link is: only by users who may read it.
     */
    private Object fileBody(Req r) {
        String[] parts = r.path.split("/");
        String fileId = parts.length > 2 ? parts[2] : "";
        byte[] b = store.file(fileId);
        String name = fileId + ".pdf";
        JsonObject g = b == null ? data.byId("guidelines", parseLong(fileId)) : null;
        if (g != null && parts.length == 3) {
            String uid = uid(r);
            boolean vip = uid != null && (store.isVip(uid, "guide") || store.isVip(uid, "wholevip"));
            if ("Y".equals(J.str(g, "vip")) && !vip) return J.obj("code", 55001, "err_msg", "该指南为会员专享，请开通会员后下载");
            return GuidelineRoutes.ticketRedirect(store, J.str(g, "file"), J.str(g, "title"));
        }
        if (b == null) return StubServer.Raw.refuse(404, J.err("文件不存在"));
        if (parts.length > 3) return new StubServer.Raw("application/pdf", b);
        for (JsonObject f : store.allSaved("cloud")) if (fileId.equals(J.str(f, "file_id"))) name = J.str(f, "file_name");
        return StubServer.Raw.redirect("https://guide-cloud.example/cloud/file/" + fileId + "/"
                + java.net.URLEncoder.encode(name, java.nio.charset.StandardCharsets.UTF_8));
    }

    /** For each file name asked (original_name / file_name, one or a JSON list), the drive entry of that name. */
    private Object exists(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        List<String> names = new ArrayList<>();
        String n = r.any("original_name", "file_name", "name");
        if (n != null && n.startsWith("[")) {
            for (com.google.gson.JsonElement e : com.google.gson.JsonParser.parseString(n).getAsJsonArray()) names.add(e.getAsString());
        } else if (n != null) {
            names.add(n);
        }
        JsonObject out = new JsonObject();
        List<JsonObject> drive = drive(uid);
        synchronized (drive) {
            for (String name : names) {
                for (JsonObject f : drive) {
                    if (name.equals(J.str(f, "origin_name")) || name.equals(J.str(f, "file_name"))) {
                        JsonObject o = new JsonObject();
                        for (String k : f.keySet()) o.addProperty(k, J.str(f, k));
                        out.add(name, o);
                        break;
                    }
                }
            }
        }
        return J.ok("data_list", out);
    }

    private Object share(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        List<Long> ids = ids(r.get("resource_ids"));
        if (ids.isEmpty()) return J.err("请选择要分享的文件");
        String token = Long.toHexString(store.nextId() * 7919 + System.nanoTime());
        String password = String.format("%04d", Math.abs(token.hashCode()) % 10000);
        long days = r.lnum("expire_day", 30);
        String expire = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() + days * 86400_000L));
        store.saved(uid, "cloud_share").add(J.obj("share_token", token, "password", password, "resource_ids", ids.toString(), "expire_at", expire));
        return J.data(J.obj("share_link", "https://guide-cloud.example/cloud/share/" + token, "share_token", token,
                "password", password, "expire_at", expire));
    }

    private Object lastDownloads(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        List<JsonObject> recent = store.saved(uid, "cloud_recent");
        synchronized (recent) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject f : recent) if (find(drive(uid), J.num(f, "resource_id")) != null) out.add(f);
            int size = r.num("page_size", 20);
            return J.list(J.page(out, (Math.max(1, r.num("page", 1)) - 1) * size, size));
        }
    }

    // ---- annotations (xfdf) and excerpt notes, per user and file ----

    private JsonObject fileRecord(String uid, String fileId) {
        for (JsonObject f : drive(uid)) if (fileId.equals(J.str(f, "file_id"))) return f;
        JsonObject g = data.byId("guidelines", parseLong(fileId));
        if (g != null) return J.obj("file_id", fileId, "file_name", J.str(g, "title") + ".pdf", "guide_title", J.str(g, "title"));
        return J.obj("file_id", fileId, "file_name", fileId + ".pdf", "guide_title", "");
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Object uploadXfdf(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        String fileId = r.get("file_id");
        byte[] xfdf = r.files.get("xfdfFile");
        if (fileId == null || xfdf == null) return J.err("参数错误");
        String name = "xfdf_" + uid + "_" + fileId;
        store.putFile(name, xfdf);
        List<JsonObject> notes = store.saved(uid, "annotations");
        synchronized (notes) {
            notes.removeIf(n -> fileId.equals(J.str(n, "file_id")));
            JsonObject f = fileRecord(uid, fileId);
            int count = countAnnotations(xfdf);
            notes.add(0, J.obj("guide_title", J.str(f, "guide_title").isEmpty() ? J.str(f, "file_name") : J.str(f, "guide_title"),
                    "file_id", fileId, "file_name", J.str(f, "file_name"), "file_download", "https://portal.example/cloud/notes/" + fileId,
                    "file_url", fileUrl(f), "annotation_url", "https://portal.example/cloud/xfdf/" + name,
                    "annotation_num", String.valueOf(count), "created_at", UserRoutes.now(), "updated_at", UserRoutes.now()));
        }
        return J.data(J.obj());
    }

    /** Annotation elements in an xfdf document (the element children of its annots element). */
    private static int countAnnotations(byte[] xfdf) {
        try {
            javax.xml.parsers.DocumentBuilderFactory f = javax.xml.parsers.DocumentBuilderFactory.newInstance();
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            org.w3c.dom.NodeList annots = f.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(xfdf)).getElementsByTagName("annots");
            int n = 0;
            for (int i = 0; i < annots.getLength(); i++) {
                org.w3c.dom.NodeList c = annots.item(i).getChildNodes();
                for (int j = 0; j < c.getLength(); j++) if (c.item(j).getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) n++;
            }
            return n;
        } catch (Exception e) {
            return 0;
        }
    }

    private Object xfdfUrl(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        String name = "xfdf_" + uid + "_" + r.get("file_id", "");
        if (store.file(name) == null) return J.data(J.obj("xfdf_url", ""));
        return J.data(J.obj("xfdf_url", "https://portal.example/cloud/xfdf/" + name));
    }

    private Object xfdfBody(Req r) {
        byte[] b = store.file(r.path.substring(r.path.lastIndexOf('/') + 1));
        return b == null ? StubServer.Raw.refuse(404, J.err("文件不存在")) : new StubServer.Raw("application/xml", b);
    }

    private Object annotList(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        String keyword = r.get("keyword", "");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : store.saved(uid, "annotations")) if (J.matches(keyword, J.str(n, "guide_title"), J.str(n, "file_name"))) out.add(n);
        int size = r.num("page_size", 20);
        return J.data(J.obj("list", J.arr(J.page(out, (Math.max(1, r.num("page", 1)) - 1) * size, size)), "total", out.size()));
    }

    private Object noteCheck(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        String fileId = r.get("file_id", "");
        int notes = 0;
        int annots = 0;
        for (JsonObject n : store.saved(uid, "notes")) if (fileId.equals(J.str(n, "file_id"))) notes++;
        for (JsonObject n : store.saved(uid, "annotations")) if (fileId.equals(J.str(n, "file_id"))) annots += parseLong(J.str(n, "annotation_num"));
        return J.data(J.obj("note", notes, "annotation", annots));
    }

    /** Adds an excerpt note, or changes one (note_id). */
    private Object uploadNote(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        String fileId = r.get("file_id");
        String content = r.any("content", "notes", "note");
        if (fileId == null || content == null) return J.err("参数错误");
        List<JsonObject> notes = store.saved(uid, "notes");
        synchronized (notes) {
            String id = r.get("note_id", r.get("id", ""));
            for (JsonObject n : notes) {
                if (!id.isEmpty() && id.equals(J.str(n, "id"))) {
                    n.addProperty("content", content);
                    n.addProperty("updated_at", UserRoutes.now());
                    return J.data(J.obj("id", id));
                }
            }
            JsonObject f = fileRecord(uid, fileId);
            JsonObject n = J.obj("id", String.valueOf(store.nextId()), "guide_title", J.str(f, "guide_title").isEmpty() ? J.str(f, "file_name") : J.str(f, "guide_title"),
                    "file_id", fileId, "file_name", J.str(f, "file_name"), "file_download", "https://portal.example/cloud/notes/" + fileId,
                    "file_url", fileUrl(f), "content", content, "created_at", UserRoutes.now(), "updated_at", UserRoutes.now());
            notes.add(0, n);
            return J.data(J.obj("id", J.str(n, "id")));
        }
    }

    /**
     * The reader's excerpt-note page (file_id, token): the user's notes of the file, and an editor that the reader adds
     * highlights to (addAnnotationToEditor, whose entries hand the highlight back through Android.onEditorAnnotationClick)
     * and whose text is saved as a note of the file (posted back here).
     */
    private Object notesPage(Req r) {
        String uid = uid(r);
        if (uid == null) return "<!DOCTYPE html><html><body><p>登录已过期，请重新登录</p></body></html>";
        if ("POST".equals(r.method) && r.any("content") != null) uploadNote(r);
        String fileId = r.get("file_id", "");
        StringBuilder notes = new StringBuilder();
        for (JsonObject n : store.saved(uid, "notes")) if (fileId.equals(J.str(n, "file_id"))) notes.append("<li>").append(html(J.str(n, "content"))).append("</li>");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>摘录笔记</title></head>"
                + "<body><h3>" + html(J.str(fileRecord(uid, fileId), "file_name")) + "</h3><ul id=\"notes\">" + notes + "</ul><ul id=\"quotes\"></ul>"
                + "<form method=\"post\"><input type=\"hidden\" name=\"file_id\" value=\"" + html(fileId) + "\"><input type=\"hidden\" name=\"token\" value=\""
                + html(r.get("token", "")) + "\"><textarea id=\"editor\" name=\"content\" rows=\"6\" style=\"width:100%\"></textarea><button type=\"submit\">保存</button></form>"
                + "<script>function addAnnotationToEditor(a){var e=document.getElementById('editor');e.value+=(e.value?'\\n':'')+a.text;"
                + "var li=document.createElement('li');li.textContent=a.text;li.onclick=function(){Android.onEditorAnnotationClick(JSON.stringify(a));};"
                + "document.getElementById('quotes').appendChild(li);}"
                + "function handleKeyboardHeight(h){document.body.style.paddingBottom=h+'px';}</script></body></html>";
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private Object noteList(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        String keyword = r.get("keyword", "");
        String fileId = r.get("file_id", "");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : store.saved(uid, "notes")) {
            if (!fileId.isEmpty() && !fileId.equals(J.str(n, "file_id"))) continue;
            if (J.matches(keyword, J.str(n, "content"), J.str(n, "guide_title"))) out.add(n);
        }
        int size = r.num("page_size", 20);
        return J.data(J.obj("list", J.arr(J.page(out, (Math.max(1, r.num("page", 1)) - 1) * size, size)), "total", out.size()));
    }
}
