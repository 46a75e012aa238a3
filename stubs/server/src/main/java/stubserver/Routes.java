package stubserver;

import com.google.gson.JsonObject;

/** Base of each area's routes: access to the data, the store and the requesting user. */
abstract class Routes {
    final StubServer server;
    final Data data;
    final Store store;

    Routes(StubServer server) {
        this.server = server;
        this.data = server.data();
        this.store = server.store0();
    }

    abstract void register();

    void route(String path, StubServer.Handler h) {
        server.route(path, h);
    }

    /** The user a request speaks for: its token, else its user id parameter, else its ymtinfo cookie; null when none. */
    JsonObject user(Req r) {
        JsonObject u = store.userByToken(r.any("token", "user_token", "Token"));
        if (u == null) u = store.user(r.any("user_id", "userid", "uid"));
        if (u == null) u = store.user(r.cookieUid());
        return u;
    }

    String uid(Req r) {
        JsonObject u = user(r);
        return u == null ? null : J.str(u, "userid");
    }

    static JsonObject notLoggedIn() {
        return J.err("20002", "登录已过期，请重新登录");
    }
}
