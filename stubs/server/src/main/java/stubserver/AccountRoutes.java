package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Start-up (version check, privacy policy, start report) and the account: codes, login, registration, password, profile. */
final class AccountRoutes extends Routes {

    AccountRoutes(StubServer server) {
        super(server);
    }

    @Override
    void register() {
        route("v2/user/advert/get_app_version_cdn.php", this::version);
        route("api.appvendor.example/v2/user/advert/app_new_version.php", this::version);
        route("promotion-api/privacy-api/get-detail-url", this::privacy);
        route("privacy/guide_android.html", r -> J.str(data.object("app"), "privacy_html"));
        route("app/start.php", r -> J.ok());

        route("v2/user/slide_code/user_open_mobile_code.php", this::sendLoginCode);
        route("user/get_reg_mobile_code_v2.php", this::sendLoginCode);
        route("user/user_open_mobile_check.php", this::login);
        route("user/user_reg_check.php", this::regCheck);
        route("user/user_reg.php", this::reg);
        route("v2/user/slide_code/pwd_mobile_get_code.php", this::sendPwdCode);
        route("user/pwd/edit_by_mobile.php", this::resetPwd);

        route("user/check_userinfo_complete.php", this::complete);
        route("user/get_user_info.php", this::userInfo);
        route("user/user_token.php", this::tokenStatus);
        route("user/user_info_edit_v3.ajax.php", this::editInfo);
        route("user/user_avatar_edit.php", this::avatar);
        route("user/get_ext_profession.php", r -> options("profession", r));
        route("user/get_ext_hospital.php", this::hospitals);
        route("user/get_ext_school.php", r -> options("school", r));
        route("user/get_ext_carclass.php", r -> options("carclass", r));
    }

    /** Update offered when the app's version is older than the one the data names. */
    private Object version(Req r) {
        JsonObject app = data.object("app");
        String latest = J.str(app, "latest_version");
        String mine = r.any("version", "app_version");
        boolean older = mine != null && compare(mine, latest) < 0;
        return J.data(J.obj("is_pop", older ? 1 : 0, "version_status", older ? 1 : 0, "version", latest,
                "title", older ? "发现新版本 " + latest : "", "image", "", "description", older ? J.str(app, "latest_notes") : "",
                "url", older ? J.str(app, "download_url") : "", "package_size", J.str(app, "package_size")));
    }

    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0;
            int q = i < y.length ? parse(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The current policy; is_show_again when the app last agreed to another version. */
    private Object privacy(Req r) {
        JsonObject app = data.object("app");
        String current = J.str(app, "privacy_version");
        String seen = r.get("privacy_version");
        boolean changed = seen != null && !seen.isEmpty() && !seen.equals(current);
        return J.data(J.obj("version", current, "popup_desc", J.str(app, "privacy_change"), "is_show_again", changed ? 1 : 0,
                "url", "https://static.example/privacy/guide_android.html"));
    }

    private static boolean isMobile(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    private Object sendLoginCode(Req r) {
        String mobile = r.get("mobile");
        if (!isMobile(mobile)) return J.err("请输入正确的手机号码");
        store.sendCode(mobile);
        return J.ok();
    }

    private Object sendPwdCode(Req r) {
        String mobile = r.get("mobile");
        if (!isMobile(mobile)) return J.err("请输入正确的手机号码");
        if (store.userByMobile(mobile) == null) return J.err("该手机号尚未注册");
        store.sendCode(mobile);
        return J.ok();
    }

    /** type=code: phone + SMS code (a new number gets an account); type=pass: account (mobile, e-mail or name) + password. */
    private Object login(Req r) {
        String mobile = r.get("mobile");
        String pass = r.get("passcode");
        if (mobile == null || mobile.isEmpty()) return J.err("参数错误！");
        JsonObject user;
        if ("code".equals(r.get("type"))) {
            if (!store.checkCode(mobile, pass)) return J.err("验证码错误");
            user = store.userByMobile(mobile);
            if (user == null) user = store.createUser(mobile, "");
        } else {
            user = store.userByMobile(mobile);
            if (user == null || pass == null || J.str(user, "password").isEmpty() || !J.str(user, "password").equals(pass)) {
                return J.err("账号或密码错误");
            }
        }
        store.newToken(user, r.get("vid"), r.get("device_type"));
        return J.data(loginInfo(user));
    }

    static JsonObject loginInfo(JsonObject u) {
        return J.obj("userid", J.str(u, "userid"), "user_id", J.str(u, "userid"), "nick", J.str(u, "nick"), "email", J.str(u, "email"),
                "token", J.str(u, "token"), "avatar", J.str(u, "avatar"), "mobile", J.str(u, "mobile"),
                "user_profile_complete", complete(u) ? 1 : 0, "user_profession_branchid", J.num(u, "branch_id"), "is_app_self", 1);
    }

    private Object regCheck(Req r) {
        String mobile = r.get("mobile");
        if (!isMobile(mobile)) return J.err("请输入正确的手机号码");
        if (store.userByMobile(mobile) != null) return J.err("该手机号已注册，请直接登录");
        return J.ok();
    }

    private Object reg(Req r) {
        String mobile = r.get("mobile");
        String password = r.get("password");
        if (!isMobile(mobile) || password == null || password.isEmpty()) return J.err("参数错误！");
        if (store.userByMobile(mobile) != null) return J.err("该手机号已注册，请直接登录");
        if (!store.checkCode(mobile, r.get("mobilecode"))) return J.err("验证码错误");
        JsonObject u = store.createUser(mobile, password);
        return J.data(J.obj("user", J.num(u, "userid")));
    }

    private Object resetPwd(Req r) {
        String mobile = r.get("mobile");
        JsonObject u = mobile == null ? null : store.userByMobile(mobile);
        if (u == null) return J.err("该手机号尚未注册");
        if (!store.checkCode(mobile, r.get("code"))) return J.err("验证码错误");
        String password = r.get("password");
        if (password == null || password.length() < 6) return J.err("密码至少6位");
        synchronized (store) {
            u.addProperty("password", password);
        }
        return J.ok();
    }

    /** Complete once the profile names a profession and a workplace or school. */
    static boolean complete(JsonObject u) {
        return !J.str(u, "profession").isEmpty() && (!J.str(u, "company_name").isEmpty() || !J.str(u, "school_name").isEmpty());
    }

    private Object complete(Req r) {
        JsonObject u = user(r);
        if (u == null) return notLoggedIn();
        return J.data(J.obj("is_complete", complete(u) ? "Y" : "N"));
    }

    private Object userInfo(Req r) {
        JsonObject u = user(r);
        if (u == null) return notLoggedIn();
        return J.data(profile(u));
    }

    /** The profile as the app's UserProfile reads it. */
    JsonObject profile(JsonObject u) {
        JsonObject p = J.obj("user_id", J.num(u, "userid"), "userid", J.str(u, "userid"), "nick", J.str(u, "nick"), "thumb", J.str(u, "avatar"),
                "avatar", J.str(u, "avatar"), "name", J.str(u, "name"), "gender", J.str(u, "gender"), "email", J.str(u, "email"),
                "mobile", J.str(u, "mobile"), "ismobilebind", J.str(u, "mobile").isEmpty() ? 0 : 1, "branch_id", J.num(u, "branch_id"),
                "certify_flg", J.str(u, "certify_flg"), "is_certifing", "Y".equals(J.str(u, "is_certifing")) ? "Y" : "N", "company_name", J.str(u, "company_name"), "school_name", J.str(u, "school_name"),
                "carclass", J.str(u, "carclass"), "carclass2", J.str(u, "carclass2"), "reg_time", J.str(u, "reg_time"), "is_edit", "Y",
                "is_vip", store.isVip(J.str(u, "userid"), "guide") ? "Y" : "N", "maili", J.num(u, "maili"));
        JsonObject prof = new JsonObject();
        for (String k : new String[]{"profession", "profession2", "profession3"}) {
            JsonObject o = option("profession", J.str(u, k));
            if (o != null) prof.addProperty(J.str(o, "id"), J.str(o, "name"));
        }
        p.add("profession", prof);
        JsonObject school = J.obj("school", J.num(u, "school"), "school2", J.num(u, "school2"), "school_other", J.str(u, "school_other"));
        p.add("school_info", school);
        return p;
    }

    private Object tokenStatus(Req r) {
        JsonObject u = store.userByToken(r.get("token"));
        if (u == null) return notLoggedIn();
        return J.data(J.obj("user_id", J.str(u, "userid"), "token", J.str(u, "token"), "status", "Y"));
    }

    /** Changes the fields sent; option ids are turned into their names. */
    private Object editInfo(Req r) {
        JsonObject u = user(r);
        if (u == null) return notLoggedIn();
        synchronized (store) {
            for (String k : new String[]{"nick", "name", "email", "mobile", "gender", "school", "school2", "school_other",
                    "profession", "profession2", "profession3", "carclass", "carclass2", "title", "title2", "company_other"}) {
                String v = r.get(k);
                if (v != null) u.addProperty(k, v);
            }
            String company = r.any("company_other");
            for (String k : new String[]{"company4", "company3", "company2", "company1"}) {
                if (company != null) break;
                JsonObject o = option("hospital", r.get(k));
                if (o != null) company = J.str(o, "name");
            }
            if (company != null) u.addProperty("company_name", company);
            String school = r.get("school_other");
            if (school == null || school.isEmpty()) {
                JsonObject o = option("school", r.any("school2", "school"));
                if (o != null) school = J.str(o, "name");
            }
            if (school != null && !school.isEmpty()) u.addProperty("school_name", school);
            JsonObject prof = option("profession", r.any("profession3", "profession2", "profession"));
            if (prof != null) u.addProperty("branch_id", J.num(prof, "branch_id"));
            // The job title comes as its names (title, title2), which the profile gives back as carclass and carclass2.
            if (r.get("title") != null) u.addProperty("carclass", r.get("title"));
            if (r.get("title2") != null) u.addProperty("carclass2", r.get("title2"));
            if (r.files.containsKey("file")) u.addProperty("avatar", saveAvatar(u, r.files.get("file")));
        }
        return J.data(profile(u));
    }

    private Object avatar(Req r) {
        JsonObject u = user(r);
        if (u == null) return notLoggedIn();
        byte[] img = r.files.get("file_name");
        if (img == null || img.length == 0) return J.err("请选择图片");
        String url;
        synchronized (store) {
            url = saveAvatar(u, img);
            u.addProperty("avatar", url);
        }
        return J.data(J.obj("thumb", url, "avatar", url));
    }

    private String saveAvatar(JsonObject u, byte[] img) {
        String name = "avatar_" + J.str(u, "userid") + "_" + store.nextId() + ".jpg";
        store.putFile(name, img);
        return "https://upload.example/avatar/" + name;
    }

    private JsonObject option(String kind, String id) {
        if (id == null || id.isEmpty()) return null;
        for (JsonObject o : data.table("options_" + kind)) if (id.equals(J.str(o, "id"))) return o;
        return null;
    }

    /**
     * The hospital tree's children of {@code id} (data) and the address regions one level below the region {@code id}
     * names, provinces when none (data_list): the gift address picker asks this path for its regions level by level.
     */
    private Object hospitals(Req r) {
        JsonObject o = (JsonObject) options("hospital", r);
        long parent = r.lnum("id", 0);
        JsonObject p = data.byId("regions", parent);
        long level = p == null ? 1 : J.num(p, "level") + 1;
        List<JsonObject> regions = new ArrayList<>();
        for (JsonObject a : data.table("regions")) {
            if (J.num(a, "level") == level && J.num(a, "parent_id") == parent) {
                regions.add(J.obj("id", J.num(a, "id"), "code", J.num(a, "id"), "name", J.str(a, "name"), "parent_id", parent, "level", level));
            }
        }
        o.add("data_list", J.arr(regions));
        return o;
    }

    /** The children of option {@code id} (0 or none: the top level). */
    private Object options(String kind, Req r) {
        String parent = r.get("id", "0");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : data.table("options_" + kind)) {
            if (parent.equals(J.str(o, "parent_id").isEmpty() ? "0" : J.str(o, "parent_id"))) {
                JsonObject c = J.copy(o);
                c.addProperty("code", J.num(o, "id"));
                out.add(c);
            }
        }
        JsonArray a = J.arr(out);
        return J.data(a);
    }
}
