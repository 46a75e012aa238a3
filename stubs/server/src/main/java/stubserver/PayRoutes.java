package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * VIP and purchases (serv/pay/*). Every user is unpaid: payment itself is the billing SDK's step, whose stand-in
 * never pays, so a charge leaves an unpaid order and no VIP; only a test sets a VIP (Store.setVip). Points
 * (Maili) are 0 for everyone, and no redeem code is valid.
 */
final class PayRoutes extends Routes {
    private static final String[] MODULES = {"guide", "wholevip", "medkb", "drug"};

    PayRoutes(StubServer server) {
        super(server);
    }

    @Override
    void register() {
        for (String m : MODULES) {
            route("serv/pay/" + m + "/goods", r -> goods(m));
            route("serv/pay/" + m + "/vip/check", r -> vipCheck(r, m, "medkb".equals(m) || "drug".equals(m)));
            route("serv/pay/" + m + "/orders", r -> orders(r, m));
            route("serv/pay/" + m + "/charge", r -> charge(r, m));
            route("serv/pay/" + m + "/paytype", r -> payTypes());
            route("serv/pay/" + m + "/cdkhtml", r -> J.obj("error_msg", "", "err_msg", "", "data", J.obj("url", "https://" + r.host + "/serv/pay/" + m + "/cdkpage")));
            route("serv/pay/" + m + "/cdkpage", r -> cdkPage(m));
        }
        route("serv/pay/medref/vip", r -> vipCheck(r, "medkb", false));
        route("serv/pay/cdk/exchange", r -> J.obj("error_msg", "兑换码无效或已被使用", "err_msg", "兑换码无效或已被使用", "code", "40001"));
        route("serv/pay/guide/maili", r -> J.obj("error_msg", "麦粒余额不足", "code", "40002"));
        route("serv/pay/guide/agreement/list", r -> uid(r) == null ? notLoggedIn() : J.obj("error_msg", "", "data", new com.google.gson.JsonArray()));
        route("serv/pay/guide/agreement/cancel", r -> J.obj("error_msg", "没有可取消的自动续费", "code", "40003"));
        route("serv/pay/guide/success_order_list", r -> J.obj("error_msg", "", "data", J.arr(data.table("order_dynamics"))));
        route("serv/pay/guide/download/check", this::guideAccess);
        route("serv/pay/guide/order/check", this::guideAccess);
        route("serv/pay/guide/discount/check", r -> J.obj("error_msg", "", "data", J.obj("is_discount", "N", "discount", 0)));
        route("serv/pay/guide/upgrade", this::upgrade);
        route("serv/pay/vipcoupon/goods", r -> goods("vipcoupon"));
        route("serv/pay/vipcoupon/list", this::vipCouponList);
        route("serv/pay/vipcoupon/charge", r -> charge(r, "vipcoupon"));
        route("serv/pay/vipcoupon/handselhtml", r -> J.obj("error_msg", "", "data", J.obj("total", 0, "url", "")));
        route("serv/pay/cashcoupon/count", r -> J.obj("error_msg", "", "err_msg", "", "data", J.obj("count", 0)));
    }

    private Object goods(String module) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : data.table("vip_goods")) if (module.equals(J.str(g, "module"))) out.add(g);
        return J.obj("error_msg", "", "data", J.arr(out));
    }

    private boolean vip(String uid, String module) {
        return uid != null && (store.isVip(uid, module) || store.isVip(uid, "wholevip"));
    }

    /**
     * Not VIP: error_msg "尚未开通VIP服务"; VIP: the end date and is_valid 1, with data the end date alone where the
     * app reads it as text (dateOnly: the knowledge base's and the drug library's checks), else its times.
     */
    private Object vipCheck(Req r, String module, boolean dateOnly) {
        String uid = uid(r);
        if (uid == null) return J.obj("error_msg", "尚未开通VIP服务", "code", "20002");
        if (!vip(uid, module)) return J.obj("error_msg", "尚未开通VIP服务", "data", "", "data_list", J.obj("is_valid", 0));
        long end = System.currentTimeMillis() / 1000 + 365L * 24 * 3600;
        String date = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(end * 1000));
        Object data = dateOnly ? date : J.obj("end_time", String.valueOf(end), "end_date", date, "is_expired", 0, "expire_time", end);
        return J.obj("error_msg", "", "data", data, "data_list", J.obj("is_valid", 1));
    }

    /** The user's paid orders of the module (all with null), of one order_type ("vip", "buy": one guideline) where type names it. */
    private List<JsonObject> paidOrders(String uid, String module, String type) {
        List<JsonObject> out = new ArrayList<>();
        if (uid == null) return out;
        List<JsonObject> list = store.saved(uid, "orders");
        synchronized (list) {
            for (JsonObject o : list) {
                if ("paid".equals(J.str(o, "status")) && (module == null || module.equals(J.str(o, "module")))
                        && (type == null || type.equals(J.str(o, "order_type")))) out.add(o);
            }
        }
        return out;
    }

    private Object orders(Req r, String module) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        return J.obj("error_msg", "", "err_msg", "", "data", J.arr(paidOrders(uid, module, r.get("order_type"))));
    }

    /**
     * Opens an unpaid order and hands back the charge the payment SDK takes. Good 1004 buys the one guideline that
     * resource_id names, at its price (order_type "buy"); resource_type is the guideline's sub type as sent, and
     * created_at is in epoch seconds, as the purchase history reads them.
     */
    private Object charge(Req r, String module) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        int goodId = r.num("good_id", r.num("goods_id", r.num("id", 0)));
        JsonObject good = null;
        for (JsonObject g : data.table("vip_goods")) if (J.num(g, "id") == goodId) good = g;
        JsonObject guide = data.byId("guidelines", r.lnum("resource_id", 0));
        if (goodId == 1004 && guide != null) good = J.obj("id", 1004, "subject", J.str(guide, "title"), "amount", J.str(guide, "price"));
        if (good == null) {
            for (JsonObject g : data.table("vip_goods")) if (module.equals(J.str(g, "module")) && good == null) good = g;
        }
        if (good == null) return J.obj("error_msg", "商品不存在");
        String orderId = "GD" + System.currentTimeMillis() + store.nextId();
        String channel = r.get("channel", r.get("pay_channel", "alipay"));
        JsonObject order = J.obj("orderid", orderId, "user_id", Long.parseLong(uid), "good_id", J.num(good, "id"), "pay_channel", channel,
                "amount", Float.parseFloat(J.str(good, "amount")), "subject", J.str(good, "subject"),
                "resource_id", r.get("resource_id", ""), "resource_type", r.get("resource_type", "0"), "cdkey", "", "resource", "app",
                "app_name", "guide_android", "created_at", System.currentTimeMillis() / 1000, "count", 1, "module", module,
                "order_type", J.num(good, "id") == 1004 ? "buy" : "vip", "status", "unpaid");
        store.saved(uid, "orders").add(order);
        long cents = Math.round(Float.parseFloat(J.str(good, "amount")) * 100);
        JsonObject charge = J.obj("id", "ch_" + orderId, "object", "charge", "order_no", orderId, "amount", cents, "channel", channel,
                "currency", "cny", "subject", J.str(good, "subject"), "body", J.str(good, "subject"), "paid", false, "credential", new JsonObject());
        // points (maili) are paid through serv/pay/guide/maili with the order id, which data then holds
        Object payData = "maili".equals(channel) ? J.obj("orderid", orderId, "amount", J.str(good, "amount")) : charge;
        return J.obj("error_msg", "", "err_msg", "", "data", payData, "order_id", orderId);
    }

    /** Which ways to open the VIP the page offers besides paying: the redeem code (cdkey_show), whose page cdkhtml names. */
    private Object payTypes() {
        return J.obj("error_msg", "", "err_msg", "", "data", J.obj("cdkey_show", "Y"));
    }

    /** The redeem-code form (cdkhtml answers its address); what it posts (serv/pay/cdk/exchange) refuses every code. */
    private Object cdkPage(String module) {
        String html = "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"></head><body>"
                + "<form method=\"post\" action=\"https://api.guideapp.example/serv/pay/cdk/exchange\">"
                + "<input type=\"hidden\" name=\"module\" value=\"" + module + "\"/>"
                + "<input name=\"cdkey\" placeholder=\"请输入兑换码\"/><button type=\"submit\">兑换</button></form></body></html>";
        return html;
    }

    /** Whether the user may have this guideline: bought (VIP for VIP guidelines, free ones for all), coupon, cloud. */
    private Object guideAccess(Req r) {
        String uid = uid(r);
        JsonObject g = data.byId("guidelines", r.lnum("guide_id", 0));
        if (g == null) return J.obj("error_msg", "指南不存在");
        boolean free = !"Y".equals(J.str(g, "vip"));
        boolean buy = free || vip(uid, "guide");
        boolean coupon = false;
        boolean cloud = false;
        if (uid != null) {
            for (JsonObject c : store.saved(uid, "coupon_used")) if (J.num(c, "guide_id") == J.num(g, "id")) coupon = true;
            for (JsonObject f : store.saved(uid, "cloud")) if (J.num(f, "guide_id") == J.num(g, "id")) cloud = true;
        }
        boolean may = buy || coupon;
        return J.obj("error_msg", "", "err_msg", "", "data", J.obj("buy_flg", buy ? "Y" : "N", "coupon_flg", coupon ? "Y" : "N",
                "cloud_flg", cloud ? "Y" : "N", "download_flg", may ? "Y" : "N", "is_download", may ? 1 : 0, "is_vip", vip(uid, "guide") ? "Y" : "N"));
    }

    private Object upgrade(Req r) {
        if (uid(r) == null) return notLoggedIn();
        JsonObject goods = null;
        for (JsonObject g : data.table("vip_goods")) if ("wholevip".equals(J.str(g, "module")) && goods == null) goods = g;
        return J.obj("error_msg", "", "data", J.obj("numbers", 0, "goods", goods));
    }

    private Object vipCouponList(Req r) {
        String uid = uid(r);
        if (uid == null) return notLoggedIn();
        return J.obj("error_msg", "", "err_msg", "", "data", J.arr(store.saved(uid, "vipcoupon")), "data_list", J.arr(store.saved(uid, "vipcoupon")));
    }
}
