package stubserver;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What users do while the server runs: accounts, login codes, sessions, and per user the things they save
 * (favourites, history, notes, cloud files and folders, subscriptions, orders, addresses, ...), kept in memory.
 */
public final class Store {
    private final SecureRandom random = new SecureRandom();
    private final Map<String, JsonObject> usersById = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String[]> tokenDevices = new HashMap<>();
    private final Map<String, Map<String, String>> devices = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Map<String, List<JsonObject>>> saved = new HashMap<>();
    private final Map<String, Set<String>> vip = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Long> counters = new HashMap<>();
    private long nextUserId = 10001;
    private long nextId = 1;

    Store(Data data) {
        // accounts the data ships (account + password login)
        for (JsonObject u : data.table("users")) {
            JsonObject copy = u.deepCopy();
            usersById.put(J.str(copy, "userid"), copy);
            nextUserId = Math.max(nextUserId, J.num(copy, "userid") + 1);
        }
    }

    // ---- test-only controls (not reachable over HTTP) ----

    /** The last login/registration code sent to this mobile number, or null. */
    public synchronized String lastCode(String mobile) {
        return codes.get(mobile);
    }

    /** Sets (or clears) a VIP kind ("guide", "wholevip", "medkb", "drug") for a user; every user starts unpaid. */
    public synchronized void setVip(String userId, String kind, boolean paid) {
        Set<String> s = vip.computeIfAbsent(userId, k -> new HashSet<>());
        if (paid) s.add(kind); else s.remove(kind);
    }

    /** What the server keeps of one kind for a user ("" for records of no user), oldest first. */
    public List<JsonObject> savedOf(String userId, String kind) {
        // The list is copied under its own lock alone: a route holds it while asking for the next id.
        List<JsonObject> list = saved(userId, kind);
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    // ---- used by the routes ----

    synchronized boolean isVip(String userId, String kind) {
        Set<String> s = vip.get(userId);
        return s != null && s.contains(kind);
    }

    /** Makes, keeps and logs a 6-digit code for the number. */
    synchronized String sendCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(mobile, code);
        StubServer.log("SMS code for " + mobile + ": " + code);
        return code;
    }

    /** True when the code is the one last sent to this number; a matched code is used up. */
    synchronized boolean checkCode(String mobile, String code) {
        String sent = codes.get(mobile);
        if (sent == null || code == null || !sent.equals(code.trim())) return false;
        codes.remove(mobile);
        return true;
    }

    synchronized JsonObject userByMobile(String mobile) {
        for (JsonObject u : usersById.values()) {
            if (mobile.equals(J.str(u, "mobile")) || mobile.equals(J.str(u, "email")) || mobile.equals(J.str(u, "user_name"))) return u;
        }
        return null;
    }

    synchronized JsonObject user(String userId) {
        return userId == null ? null : usersById.get(userId);
    }

    synchronized JsonObject userByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        String id = tokens.get(token);
        return id == null ? null : usersById.get(id);
    }

    synchronized JsonObject createUser(String mobile, String password) {
        String id = String.valueOf(nextUserId++);
        JsonObject u = J.obj("userid", id, "mobile", mobile, "user_name", mobile, "nick", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)),
                "email", "", "avatar", "", "password", password == null ? "" : password, "user_profile_complete", 0,
                "user_profession_branchid", 0);
        usersById.put(id, u);
        return u;
    }

    /** A new session token for the user (older ones stay valid, as with several devices). */
    synchronized String newToken(JsonObject user) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        String token = sb.toString();
        tokens.put(token, J.str(user, "userid"));
        user.addProperty("token", token);
        return token;
    }

    /**
     * A new session token for a login from a device (its id and its kind, guide_aphone or guide_apad, as the login
     * names them): a user is logged in on one device of each kind, so this device takes its kind's place.
     * A login that names no device counts none.
     */
    synchronized String newToken(JsonObject user, String device, String kind) {
        String token = newToken(user);
        if (device == null || device.isEmpty()) return token;
        tokenDevices.put(token, new String[]{device, kind == null ? "" : kind});
        devices.computeIfAbsent(J.str(user, "userid"), k -> new HashMap<>()).put(kind == null ? "" : kind, device);
        return token;
    }

    /** False when a later login on another device of the same kind took the place of this token's device. */
    synchronized boolean deviceInPlace(String token) {
        String[] d = tokenDevices.get(token);
        return d == null || d[0].equals(devices.get(tokens.get(token)).get(d[1]));
    }

    synchronized void dropToken(String token) {
        tokens.remove(token);
    }

    /** The user's saved items of one kind (live list; lock on it to change it). */
    synchronized List<JsonObject> saved(String userId, String kind) {
        return saved.computeIfAbsent(userId, k -> new HashMap<>())
                .computeIfAbsent(kind, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    /** A file a user uploaded (avatar, cloud PDF, notes), served back by name. */
    synchronized void putFile(String name, byte[] bytes) {
        files.put(name, bytes);
    }

    synchronized byte[] file(String name) {
        return files.get(name);
    }

    /** Every user's saved items of one kind, together. */
    synchronized List<JsonObject> allSaved(String kind) {
        List<JsonObject> out = new ArrayList<>();
        for (Map<String, List<JsonObject>> m : saved.values()) {
            List<JsonObject> l = m.get(kind);
            if (l == null) continue;
            synchronized (l) {
                out.addAll(l);
            }
        }
        return out;
    }

    /** Users' subscriptions of one kind ("species", "category", "publisher") to one id. */
    synchronized List<JsonObject> subscribers(String type, String contentId) {
        List<JsonObject> out = new ArrayList<>();
        for (Map<String, List<JsonObject>> m : saved.values()) {
            List<JsonObject> subs = m.get("subscribe");
            if (subs == null) continue;
            synchronized (subs) {
                for (JsonObject x : subs) {
                    if (type.equals(J.str(x, "type")) && contentId.equals(J.str(x, "content_id"))) out.add(x);
                }
            }
        }
        return out;
    }

    /** Adds one to a named counter (views of a guideline, ...) and returns it. */
    synchronized long bump(String counter) {
        long n = counters.getOrDefault(counter, 0L) + 1;
        counters.put(counter, n);
        return n;
    }

    synchronized long nextId() {
        return nextId++;
    }
}
