package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The gift shop (gift.shop.example/api/*.do): gifts paid in gold coins, each user's cart, favourites, delivery
 * addresses and orders. A user's coin balance is what their account holds (0 unless earned), so only gifts within
 * it can be ordered.
 */
final class GiftRoutes extends Routes {

    GiftRoutes(StubServer server) {
        super(server);
    }

    @Override
    void register() {
        String p = "gift.shop.example/api/";
        route(p + "gift_cate_list.do", r -> J.list(categories(false, 0)));
        route(p + "gift_cate_list_with_item_v2.do", r -> J.list(categories(true, r.num("top_count", 4))));
        route(p + "gift_hot_list_v2.do", this::hotList);
        route(p + "gift_list_v2.do", this::giftList);
        route(p + "gift_detail_v2.do", this::giftDetail);
        route(p + "gift_info_buy_again.do", this::buyAgain);
        route(p + "gift_collect.do", this::collect);
        route(p + "gift_collect_cancel.do", this::uncollect);
        route(p + "my_gift_collect_list.do", this::collectList);
        route(p + "gift_arrive_tip_save.do", this::arriveTip);
        route(p + "gift_cart_item_save.do", this::cartSave);
        route(p + "gift_cart_item_list.do", this::cartList);
        route(p + "gift_cart_item_del.do", this::cartDelete);
        route(p + "order_address_list.do", this::addressList);
        route(p + "order_address_detail.do", this::addressDetail);
        route(p + "order_address_save.do", this::addressSave);
        route(p + "order_address_del.do", this::addressDelete);
        route(p + "order_address_default_set.do", this::addressDefault);
        route(p + "jd_area_list.do", this::areas);
        route(p + "jd_product_stock_info.do", this::stock);
        route(p + "direct_order_save_v2.do", this::directOrder);
        route(p + "cart_order_save.do", this::cartOrder);
        route(p + "my_gift_order_list_v2.do", this::orderList);
        route(p + "my_gift_order_detail.do", this::orderDetail);
        route(p + "order_cancel.do", r -> orderState(r, "cancel"));
        route(p + "order_del.do", r -> orderState(r, "delete"));
        route(p + "order_receive_confirm.do", r -> orderState(r, "receive"));
        route(p + "order_comment_save.do", this::commentSave);
        route(p + "order_comment_detail.do", this::commentDetail);
        route(p + "order_logistics_detail.do", this::logistics);
        route(p + "my_gold.do", this::gold);
        route(p + "pay_record_gold_list.do", this::goldRecords);
    }

    private static JsonObject ok() {
        return J.obj("success", true, "msg", "", "err_msg", "", "success_msg", "操作成功", "result_code", "200");
    }

    private static JsonObject fail(String msg) {
        return J.obj("success", false, "msg", msg, "err_msg", msg, "result_code", "500");
    }

    private static JsonObject okList(List<JsonObject> items) {
        JsonObject o = ok();
        o.add("data_list", J.arr(items));
        return o;
    }

    private JsonObject giftRecord(JsonObject g, String uid) {
        boolean collected = false;
        if (uid != null) for (JsonObject c : store.saved(uid, "gift_collect")) if (J.num(c, "giftid") == J.num(g, "giftid")) collected = true;
        return J.obj("giftid", J.num(g, "giftid"), "id", J.num(g, "giftid"), "third_giftid", 0, "third_type", "", "cateid", J.num(g, "cateid"),
                "catename", J.str(g, "catename"), "giftname", J.str(g, "giftname"), "note", J.str(g, "note"), "readme_before_order", "",
                "img", "", "thumb_index", "", "score", 0, "gold_coin", J.num(g, "gold_coin"), "gold_coin_old", J.num(g, "gold_coin_old"),
                "price_gold_coin", J.num(g, "gold_coin"), "order_quantity", orderedCount(J.num(g, "giftid")), "property_cd", "",
                "use_stock", 1, "stock_quantity_purchase", J.num(g, "stock") - orderedCount(J.num(g, "giftid")), "isvalid", 1,
                "is_allow_add_cart", J.num(g, "virtual") == 1 ? "N" : "Y", "virtual_typeid", J.num(g, "virtual"),
                "is_collect", collected ? "Y" : "N", "slide_images", new JsonArray());
    }

    private long orderedCount(long giftId) {
        long n = 0;
        for (JsonObject o : store.allSaved("gift_order")) {
            if (J.num(o, "isvalid") == 0) continue;
            for (com.google.gson.JsonElement i : o.getAsJsonArray("order_item_list")) {
                if (J.num(i.getAsJsonObject(), "giftid") == giftId) n += J.num(i.getAsJsonObject(), "count");
            }
        }
        return n;
    }

    private JsonObject gift(long id) {
        for (JsonObject g : data.table("gifts")) if (J.num(g, "giftid") == id) return g;
        return null;
    }

    private List<JsonObject> categories(boolean withItems, int top) {
        List<JsonObject> out = new ArrayList<>();
        List<Long> seen = new ArrayList<>();
        for (JsonObject g : data.table("gifts")) {
            if (seen.contains(J.num(g, "cateid"))) continue;
            seen.add(J.num(g, "cateid"));
            JsonObject c = J.obj("cateid", J.num(g, "cateid"), "catename", J.str(g, "catename"));
            if (withItems) {
                List<JsonObject> items = new ArrayList<>();
                for (JsonObject x : data.table("gifts")) if (J.num(x, "cateid") == J.num(g, "cateid")) items.add(giftRecord(x, null));
                c.add("gift_list", J.arr(J.page(items, 0, top)));
            }
            out.add(c);
        }
        return out;
    }

    private Object hotList(Req r) {
        List<JsonObject> gifts = new ArrayList<>(data.table("gifts"));
        gifts.sort(Comparator.comparingLong(g -> -orderedCount(J.num(g, "giftid"))));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : gifts) out.add(giftRecord(g, uid(r)));
        return okList(out);
    }

    /** By category and coin range; sort "gold_coin" or "order_quantity", sort_asc 1 ascending. */
    private Object giftList(Req r) {
        int cate = r.num("cateid", 0);
        int from = r.num("gold_coin_start", 0);
        int to = r.num("gold_coin_end", Integer.MAX_VALUE);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : data.table("gifts")) {
            if (cate != 0 && J.num(g, "cateid") != cate) continue;
            if (J.num(g, "gold_coin") < from || J.num(g, "gold_coin") > to) continue;
            out.add(giftRecord(g, uid(r)));
        }
        String sort = r.get("sort", "");
        if (!sort.isEmpty()) {
            Comparator<JsonObject> c = Comparator.comparingLong(g -> J.num(g, sort.contains("quantity") ? "order_quantity" : "gold_coin"));
            if (r.num("sort_asc", 1) != 1) c = c.reversed();
            out.sort(c);
        }
        int size = r.num("page_size", 20);
        return okList(J.page(out, (Math.max(1, r.num("page", 1)) - 1) * size, size));
    }

    private Object giftDetail(Req r) {
        JsonObject g = gift(r.lnum("giftid", 0));
        if (g == null) return fail("礼品不存在");
        JsonObject o = ok();
        o.add("data", giftRecord(g, uid(r)));
        return o;
    }

    private Object buyAgain(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (String id : r.all("giftids")) for (String x : id.split(",")) {
            JsonObject g = gift(Long.parseLong(x.trim()));
            if (g != null) out.add(giftRecord(g, uid(r)));
        }
        return okList(out);
    }

    private Object collect(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        JsonObject g = gift(r.lnum("giftid", 0));
        if (g == null) return fail("礼品不存在");
        List<JsonObject> list = store.saved(uid, "gift_collect");
        synchronized (list) {
            list.removeIf(c -> J.num(c, "giftid") == J.num(g, "giftid"));
            list.add(0, J.obj("id", store.nextId(), "giftid", J.num(g, "giftid"), "gift", giftRecord(g, null), "collect_time", UserRoutes.now()));
        }
        return ok();
    }

    private Object uncollect(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        List<String> ids = new ArrayList<>();
        for (String v : r.all("ids")) for (String x : v.replaceAll("[\\[\\]\\s]", "").split(",")) ids.add(x);
        store.saved(uid, "gift_collect").removeIf(c -> ids.contains(String.valueOf(J.num(c, "id"))));
        return ok();
    }

    private Object collectList(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        int size = r.num("page_size", 20);
        return okList(J.page(new ArrayList<>(store.saved(uid, "gift_collect")), (Math.max(1, r.num("page", 1)) - 1) * size, size));
    }

    private Object arriveTip(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        store.saved(uid, "gift_tip").add(J.obj("giftid", r.lnum("giftid", 0), "mobile", r.get("mobile", "")));
        return ok();
    }

    // ---- cart ----

    private Object cartSave(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        JsonObject g = gift(r.lnum("giftid", 0));
        if (g == null) return fail("礼品不存在");
        int count = Math.max(1, r.num("item_count", 1));
        List<JsonObject> cart = store.saved(uid, "gift_cart");
        synchronized (cart) {
            long id = r.lnum("id", 0);
            for (JsonObject c : cart) {
                if (J.num(c, "id") == id || (id == 0 && J.num(c.getAsJsonObject("gift"), "giftid") == J.num(g, "giftid"))) {
                    c.addProperty("count", id == 0 ? J.num(c, "count") + count : count);
                    return ok();
                }
            }
            cart.add(J.obj("id", store.nextId(), "userid", uid, "username", J.str(store.user(uid), "nick"), "count", count, "gift", giftRecord(g, null)));
        }
        return ok();
    }

    private Object cartList(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        return okList(new ArrayList<>(store.saved(uid, "gift_cart")));
    }

    private Object cartDelete(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        List<String> ids = new ArrayList<>();
        for (String v : r.all("id")) for (String x : v.replaceAll("[\\[\\]\\s]", "").split(",")) ids.add(x);
        store.saved(uid, "gift_cart").removeIf(c -> ids.contains(String.valueOf(J.num(c, "id"))));
        return ok();
    }

    // ---- addresses ----

    private Object addressList(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        String type = r.get("address_type", "");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : store.saved(uid, "address")) if (type.isEmpty() || type.equals(J.str(a, "address_type"))) out.add(a);
        return okList(out);
    }

    private Object addressDetail(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        String type = r.get("address_type", "");
        JsonObject found = null;
        for (JsonObject a : store.saved(uid, "address")) {
            if (!type.isEmpty() && !type.equals(J.str(a, "address_type"))) continue;
            if (found == null || "Y".equals(J.str(a, "is_default_address"))) found = a;
        }
        JsonObject o = ok();
        o.add("data", found == null ? new JsonObject() : found);
        return o;
    }

    private Object addressSave(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        String name = r.get("real_name", "").trim();
        String mobile = r.get("mobile", "").trim();
        String address = r.get("address", "").trim();
        if (name.isEmpty() || !mobile.matches("1\\d{10}") || address.isEmpty()) return fail("请填写完整的收货人、手机号和地址");
        List<JsonObject> list = store.saved(uid, "address");
        synchronized (list) {
            long id = r.lnum("address_id", 0);
            JsonObject a = null;
            for (JsonObject x : list) if (J.num(x, "id") == id) a = x;
            if (a == null) {
                a = J.obj("id", store.nextId(), "userid", uid, "username", J.str(store.user(uid), "nick"), "isvalid", "Y",
                        "is_default_address", list.isEmpty() ? "Y" : "N");
                list.add(a);
            }
            a.addProperty("real_name", name);
            a.addProperty("mobile", mobile);
            a.addProperty("region", r.get("region", ""));
            a.addProperty("address", address);
            a.addProperty("address_detail", r.get("region", "") + address);
            a.addProperty("address_type", r.get("address_type", "normal"));
            JsonObject o = ok();
            o.add("data", a.deepCopy());
            o.addProperty("address_id", J.num(a, "id"));
            return o;
        }
    }

    private Object addressDelete(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        List<JsonObject> list = store.saved(uid, "address");
        synchronized (list) {
            boolean wasDefault = false;
            for (JsonObject a : list) if (J.num(a, "id") == r.lnum("address_id", 0) && "Y".equals(J.str(a, "is_default_address"))) wasDefault = true;
            list.removeIf(a -> J.num(a, "id") == r.lnum("address_id", 0));
            if (wasDefault && !list.isEmpty()) list.get(0).addProperty("is_default_address", "Y");
        }
        return ok();
    }

    private Object addressDefault(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        List<JsonObject> list = store.saved(uid, "address");
        synchronized (list) {
            boolean found = false;
            for (JsonObject a : list) if (J.num(a, "id") == r.lnum("address_id", 0)) found = true;
            if (!found) return fail("地址不存在");
            for (JsonObject a : list) a.addProperty("is_default_address", J.num(a, "id") == r.lnum("address_id", 0) ? "Y" : "N");
        }
        return ok();
    }

    private Object areas(Req r) {
        int level = r.num("area_level", 1);
        long parent = r.lnum("parent_area_id", 0);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : data.table("regions")) {
            if (J.num(a, "level") == level && (level == 1 || J.num(a, "parent_id") == parent)) {
                out.add(J.obj("id", J.num(a, "id"), "code", String.valueOf(J.num(a, "id")), "area_id", J.num(a, "id"), "name", J.str(a, "name"),
                        "area_name", J.str(a, "name"), "parent_id", J.num(a, "parent_id"), "level", level));
            }
        }
        return okList(out);
    }

    private Object stock(Req r) {
        JsonObject g = gift(r.lnum("skuId", 0));
        long left = g == null ? 0 : J.num(g, "stock") - orderedCount(J.num(g, "giftid"));
        JsonObject o = ok();
        o.add("data", J.obj("stock_state", left >= r.num("num", 1) ? 33 : 34, "stock_num", left));
        return o;
    }

    // ---- orders ----

    private long balance(String uid) {
        return J.num(store.user(uid), "gold_coin");
    }

    private Object placeOrder(String uid, Req r, List<long[]> items) {
        String name = r.get("name", "").trim();
        String address = r.get("address", "").trim();
        String tel = r.get("tel1", "").trim();
        if (items.isEmpty()) return fail("请选择礼品");
        long total = 0;
        int quantity = 0;
        JsonArray list = new JsonArray();
        boolean physical = false;
        for (long[] it : items) {
            JsonObject g = gift(it[0]);
            if (g == null) return fail("礼品不存在");
            if (J.num(g, "stock") - orderedCount(it[0]) < it[1]) return fail(J.str(g, "giftname") + " 库存不足");
            total += J.num(g, "gold_coin") * it[1];
            quantity += (int) it[1];
            if (J.num(g, "virtual") != 1) physical = true;
            list.add(J.obj("giftid", it[0], "giftname", J.str(g, "giftname"), "img", "", "thumb_index", "", "cateid", J.num(g, "cateid"),
                    "virtual_typeid", J.num(g, "virtual"), "price_gold_coin", J.num(g, "gold_coin"), "count", it[1], "gift", giftRecord(g, null)));
        }
        if (physical && (name.isEmpty() || address.isEmpty() || tel.isEmpty())) return fail("请填写收货地址");
        JsonObject u = store.user(uid);
        synchronized (store) {
            if (balance(uid) < total) return fail("金币不足");
            u.addProperty("gold_coin", balance(uid) - total);
        }
        JsonObject order = J.obj("orderid", store.nextId(), "userid", uid, "total_gold_coin", total, "total_quantity", quantity,
                "order_time", UserRoutes.now(), "send_time", "", "name", name, "address", address, "tel1", tel,
                "order_state", 0, "send_state", 0, "receive_state", 0, "comment_state", 0, "order_end_state", 0,
                "isvalid", 1, "auto_receive_left", 15, "third_type", r.get("third_type", ""), "order_item_list", list);
        store.saved(uid, "gift_order").add(0, order);
        store.saved(uid, "gold_record").add(0, J.obj("id", store.nextId(), "gold_coin", -total, "note", "兑换礼品", "time", System.currentTimeMillis()));
        JsonObject o = ok();
        o.add("data", J.obj("orderid", J.num(order, "orderid")));
        o.addProperty("orderid", J.num(order, "orderid"));
        return o;
    }

    private Object directOrder(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        List<long[]> items = new ArrayList<>();
        String[] ids = String.join(",", r.all("giftid")).replaceAll("[\\[\\]\\s]", "").split(",");
        String[] counts = String.join(",", r.all("order_count")).replaceAll("[\\[\\]\\s]", "").split(",");
        for (int i = 0; i < ids.length; i++) {
            if (ids[i].isEmpty()) continue;
            items.add(new long[]{Long.parseLong(ids[i]), i < counts.length && !counts[i].isEmpty() ? Long.parseLong(counts[i]) : 1});
        }
        return placeOrder(uid, r, items);
    }

    private Object cartOrder(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        List<String> ids = new ArrayList<>();
        for (String v : r.all("cart_itemid")) for (String x : v.replaceAll("[\\[\\]\\s]", "").split(",")) ids.add(x);
        List<JsonObject> cart = store.saved(uid, "gift_cart");
        List<long[]> items = new ArrayList<>();
        synchronized (cart) {
            for (JsonObject c : cart) {
                if (ids.contains(String.valueOf(J.num(c, "id")))) items.add(new long[]{J.num(c.getAsJsonObject("gift"), "giftid"), J.num(c, "count")});
            }
            Object result = placeOrder(uid, r, items);
            if (result instanceof JsonObject && ((JsonObject) result).get("success").getAsBoolean()) {
                cart.removeIf(c -> ids.contains(String.valueOf(J.num(c, "id"))));
            }
            return result;
        }
    }

    private JsonObject order(String uid, long id) {
        for (JsonObject o : store.saved(uid, "gift_order")) if (J.num(o, "orderid") == id) return o;
        return null;
    }

    private Object orderList(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : store.saved(uid, "gift_order")) {
            if (r.get("is_delivered") != null && !r.get("is_delivered").equals(J.str(o, "send_state"))) continue;
            if (r.get("is_received") != null && !r.get("is_received").equals(J.str(o, "receive_state"))) continue;
            if (r.get("is_commented") != null && !r.get("is_commented").equals(J.str(o, "comment_state"))) continue;
            out.add(o);
        }
        int size = r.num("page_size", 20);
        return okList(J.page(out, (Math.max(1, r.num("page", 1)) - 1) * size, size));
    }

    private Object orderDetail(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        JsonObject o = order(uid, r.lnum("orderid", 0));
        if (o == null) return fail("订单不存在");
        JsonObject res = ok();
        res.add("data", o);
        return res;
    }

    /** cancel (before sending; coins back), delete (finished or cancelled), receive (after sending). */
    private Object orderState(Req r, String action) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        List<JsonObject> list = store.saved(uid, "gift_order");
        synchronized (list) {
            JsonObject o = order(uid, r.lnum("orderid", 0));
            if (o == null) return fail("订单不存在");
            switch (action) {
                case "cancel":
                    if (J.num(o, "send_state") != 0 || J.num(o, "isvalid") == 0) return fail("订单已发货，无法取消");
                    o.addProperty("isvalid", 0);
                    o.addProperty("order_end_state", 1);
                    synchronized (store) {
                        store.user(uid).addProperty("gold_coin", balance(uid) + J.num(o, "total_gold_coin"));
                    }
                    break;
                case "delete":
                    if (J.num(o, "order_end_state") != 1) return fail("订单未完成，无法删除");
                    list.remove(o);
                    break;
                default:
                    if (J.num(o, "send_state") != 1) return fail("订单尚未发货");
                    o.addProperty("receive_state", 1);
                    o.addProperty("order_end_state", 1);
            }
        }
        return ok();
    }

    private Object commentSave(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        JsonObject o = order(uid, r.lnum("orderid", 0));
        if (o == null) return fail("订单不存在");
        if (J.num(o, "receive_state") != 1) return fail("确认收货后才能评价");
        o.add("comment", J.obj("goods_score", r.num("goods_score", 5), "logistics_score", r.num("logistics_score", 5),
                "service_score", r.num("service_score", 5), "note", r.get("note", ""), "time", UserRoutes.now()));
        o.addProperty("comment_state", 1);
        return ok();
    }

    private Object commentDetail(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        JsonObject o = order(uid, r.lnum("orderid", 0));
        if (o == null || !o.has("comment")) return fail("暂无评价");
        JsonObject res = ok();
        res.add("data", o.get("comment"));
        return res;
    }

    /** Orders not yet sent have no trace; the shop here sends nothing itself. */
    private Object logistics(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        JsonObject o = order(uid, r.lnum("orderid", 0));
        if (o == null) return fail("订单不存在");
        JsonObject res = ok();
        res.add("data", J.obj("orderid", J.num(o, "orderid"), "state", J.str(o, "send_state"), "trace_list", new JsonArray()));
        return res;
    }

    private Object gold(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        JsonObject o = ok();
        o.add("data", J.obj("user_account_gold", balance(uid), "gold_last_year", 0));
        return o;
    }

    private Object goldRecords(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        int size = r.num("page_size", 20);
        return okList(J.page(new ArrayList<>(store.saved(uid, "gold_record")), (Math.max(1, r.num("page", 1)) - 1) * size, size));
    }
}
