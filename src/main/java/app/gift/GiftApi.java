/*
 * Builds a request parameter map for each gift shop call and sends it through HttpUtil, returning
 * whatever String HttpUtil returns without parsing it. Every method follows the same path: put the
 * arguments into a new HashMap, call either httpGetWithAppParams or httpPostForm with a fixed
 * endpoint, and pass getUserId(), inherited from BaseAdApi, as the third argument. Optional
 * arguments are left out of the map when they are null, empty or outside a checked range, so the
 * request carries no key at all rather than a placeholder. Any exception, including a
 * NullPointerException from a null model object, is logged under TAG and rethrown unchanged. The
 * only state shared between methods is the static TAG and GOLD_URL fields, so the methods can be
 * called in any order.
 */
package app.gift;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.ad.stats.BaseAdApi;
import app.gift.model.AddressInfo;
import app.gift.model.OrderComment;
import app.gift.model.OrderInfo;
import app.gift.model.OrderItem;
import app.util2.HttpUtil;

/**
 *
 * 礼品api接口
 */
public class GiftApi extends BaseAdApi {
    /**
     * Log tag that every catch block in this class uses.
     */
    private static final String TAG = "GiftApi";

    /**
     * Endpoint for getMyGoldList, held in a public non-final static field rather than an inline
     * literal. Any code that assigns it changes where the next getMyGoldList request goes, because
     * the field is read on each call and never cached here.
     */
    public static String GOLD_URL = "https://gift.shop.example/api/my_gold.do";

    // 金币支付记录列表
    public static String getPayRecordGoldList(String token,
                                                int page, int pageSize) throws Exception {
        try {
            // A new map is built on each call, so concurrent requests never share a parameter map.
            // page and page_size are sent as given, with no check that they are positive.
            HashMap<String, Object> params = new HashMap<>();
            params.put("token", token);
            params.put("page", page);
            params.put("page_size", pageSize);
            // Sent as a GET with the app parameters. As in every method here, getUserId() is
            // passed as the third argument.
            return HttpUtil.httpGetWithAppParams( "https://gift.shop.example/api/pay_record_gold_list.do", params, getUserId());
        } catch (Exception e) {
            // String.valueOf turns a null exception message into the text "null", so Log.e always
            // gets a non-null message before the exception is rethrown.
            Log.e(TAG, String.valueOf(e.getMessage()));
            // 直接抛出异常，由调用方处理
            throw e;
        }
    }

    // 订单保存
    public static String saveDirectOrder(String token, OrderInfo orderInfo) throws Exception {
        // orderInfo and its items list must be non-null. Otherwise the NullPointerException is
        // caught, logged and rethrown like any other failure.
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("token", token);
            params.put("third_type", orderInfo.thirdType);
            // The same fixed app_name literal is also sent by saveCartOrder, getMyGiftOrderList
            // and getMyGiftOrderDetail.
            params.put("app_name", "guide_android");
            params.put("name", orderInfo.name);
            params.put("address", orderInfo.address);
            params.put("tel1", orderInfo.tel);

            // With one item, giftid and order_count are sent as single strings. For example, one
            // item with giftId 12 and count 3 gives giftid "12" and order_count "3".
            if (orderInfo.items.size() == 1) {
                OrderItem item = orderInfo.items.get(0);
                params.put("giftid", String.valueOf(item.gift.giftId));
                params.put("order_count", String.valueOf(item.count));
            } else {
                // With two or more items, the two lists run in parallel: position i in giftid and
                // position i in order_count describe the same item. For example, items (12, 3) and
                // (40, 1) give giftid ["12","40"] and order_count ["3","1"]. An empty items list
                // also ends up in this branch and sends two empty lists.
                List<String> giftIds = new ArrayList<>();
                List<String> counts = new ArrayList<>();
                for (int index = 0; index < orderInfo.items.size(); index++) {
                    OrderItem item = orderInfo.items.get(index);
                    giftIds.add(String.valueOf(item.gift.giftId));
                    counts.add(String.valueOf(item.count));
                }
                params.put("giftid", giftIds);
                params.put("order_count", counts);
            }
            // The order is submitted as a form POST.
            return HttpUtil.httpPostForm( "https://gift.shop.example/api/direct_order_save_v2.do", params, getUserId());
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
            // 直接抛出异常，由调用方处理
            throw e;
        }
    }

    // 根据礼品id和下单数目，返回最新的礼品信息
    public static String getGiftInfoBuyAgain(String token,
                                             OrderInfo orderInfo) throws Exception {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("token", token);

            // Uses the same single-versus-list split as saveDirectOrder, but with the plural keys
            // giftids and order_counts. It is also sent as a GET and carries no app_name or
            // address fields.
            if (orderInfo.items.size() == 1) {
                OrderItem item = orderInfo.items.get(0);
                params.put("giftids", String.valueOf(item.gift.giftId));
                params.put("order_counts", String.valueOf(item.count));
            } else {
                // Both lists are filled in the same loop, so their positions line up. Items (5, 2)
                // and (7, 1) give giftids ["5","7"] and order_counts ["2","1"].
                List<String> giftIds = new ArrayList<>();
                List<String> counts = new ArrayList<>();
                for (int index = 0; index < orderInfo.items.size(); index++) {
                    OrderItem item = orderInfo.items.get(index);
                    giftIds.add(String.valueOf(item.gift.giftId));
                    counts.add(String.valueOf(item.count));
                }
                params.put("giftids", giftIds);
                params.put("order_counts", counts);
            }

            return HttpUtil.httpGetWithAppParams( "https://gift.shop.example/api/gift_info_buy_again.do", params, getUserId());
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
            // 直接抛出异常，由调用方处理
            throw e;
        }
    }

    // 订单保存
    public static String saveCartOrder(String token, OrderInfo orderInfo) throws Exception {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("token", token);
            // Cart orders name their lines only by cart item id. Unlike saveDirectOrder, no gift
            // ids, counts or third_type are sent.
            params.put("app_name", "guide_android");
            params.put("name", orderInfo.name);
            params.put("address", orderInfo.address);
            params.put("tel1", orderInfo.tel);

            // A single item passes its id as is, while the list branch converts each id with
            // String.valueOf. An empty items list falls through to the list branch and sends an
            // empty list.
            if (orderInfo.items.size() == 1) {
                params.put("cart_itemid", orderInfo.items.get(0).id);
            } else {
                List<String> cartItemIds = new ArrayList<>();
                for (int index = 0; index < orderInfo.items.size(); index++) {
                    cartItemIds.add(String.valueOf(orderInfo.items.get(index).id));
                }
                params.put("cart_itemid", cartItemIds);
            }

            return HttpUtil.httpPostForm( "https://gift.shop.example/api/cart_order_save.do", params, getUserId());
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
            // 直接抛出异常，由调用方处理
            throw e;
        }
    }

    // 收藏礼品
    public static String collectGift(String token, long giftId, long thirdGiftId, String thridType) throws Exception {
        try {
            // All four arguments are put as given, with no null or range checks, and sent by POST.
            HashMap<String, Object> params = new HashMap<>();
            params.put("token", token);
            params.put("giftid", giftId);
            params.put("third_giftid", thirdGiftId);
            params.put("third_type", thridType);
            return HttpUtil.httpPostForm( "https://gift.shop.example/api/gift_collect.do", params, getUserId());
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
            // 直接抛出异常，由调用方处理
            throw e;
        }
    }

    // 检查商品库存（京东）
    public static String getJdProductStockInfo(String token, long skuId, Integer num,
                                               Long areaLevel1Id, Long areaLevel2Id, Long areaLevel3Id) throws Exception {
        try {
            // A null quantity defaults to 1, so the stock check is for a single unit.
            if (num == null) {
                num = 1;
            }
            HashMap<String, Object> params = new HashMap<>();
            params.put("skuId", skuId);
            params.put("num", num);
            // The area keys are gated on the first level alone. When areaLevel1Id is non-null, all
            // three keys are added, even if the second or third level is null. When areaLevel1Id
            // is null, none of the three is added, whatever the other two hold.
            if (areaLevel1Id != null) {
                params.put("area_level1_id", areaLevel1Id);
                params.put("area_level2_id", areaLevel2Id);
                params.put("area_level3_id", areaLevel3Id);
            }
            // Unlike most methods here, the token is optional. It is added only when it is
            // non-null and non-empty.
            if (!TextUtils.isEmpty(token)) {
                params.put("token", token);
            }
            return HttpUtil.httpGetWithAppParams("https://gift.shop.example/api/jd_product_stock_info.do", params, getUserId());
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
            // 直接抛出异常，由调用方处理
            throw e;
        }
    }

    // 京东地址列表
    public static String getJdAreaList(String token, Integer areaLevel, Long parentAreaId) throws Exception {
        try {
            // A null level defaults to 1, the first level.
            if (areaLevel == null) {
                areaLevel = 1;
            }
            HashMap<String, Object> params = new HashMap<>();
            params.put("area_level", areaLevel);
            // The parent id is left out when null, as for a level 1 request that has no parent.
            // The token is optional here as well.
            if (parentAreaId != null) {
                params.put("parent_area_id", parentAreaId);
            }
            if (!TextUtils.isEmpty(token)) {
                params.put("token", token);
            }
            // Sent as a form POST, unlike the stock query above, which uses GET.
            return HttpUtil.httpPostForm("https://gift.shop.example/api/jd_area_list.do", params, getUserId());
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
            // 直接抛出异常，由调用方处理
            throw e;
        }
    }

    // 礼品物流信息
    public static String getOrderLogisticsDetail(String token, long orderId) throws Exception {
        try {
            // Needs only the token and the order id and is sent as a GET.
            HashMap<String, Object> params = new HashMap<>();
            params.put("token", token);
            params.put("orderid", orderId);
            return HttpUtil.httpGetWithAppParams( "https://gift.shop.example/api/order_logistics_detail.do", params, getUserId());
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
            // 直接抛出异常，由调用方处理
            throw e;
        }
    }

    // 订单列表 v2
    public static String getMyGiftOrderList(String token, String timeStart,
                                            String timeEnd, Integer isDelivered,
                                            Integer isReceived, Integer isCommented,
                                            int page, int pageSize) throws Exception {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("token", token);
            params.put("app_name", "guide_android");
            // The time bounds are passed through as unparsed strings. Each one is added only when
            // it is non-empty, so either end can be left open.
            if (!TextUtils.isEmpty(timeStart)) {
                params.put("time_start", timeStart);
            }
            if (!TextUtils.isEmpty(timeEnd)) {
                params.put("time_end", timeEnd);
            }
            // A null or negative filter value means no filter. For example, isDelivered of -1
            // leaves the key out, while 0 or 1 is sent as given. The same rule applies to
            // is_received and is_commented.
            if (isDelivered != null && isDelivered >= 0) {
                params.put("is_delivered", isDelivered);
            }
            if (isReceived != null && isReceived >= 0) {
                params.put("is_received", isReceived);
            }
            if (isCommented != null && isCommented >= 0) {
                params.put("is_commented", isCommented);
            }
            // Paging is always sent, whichever filters are set.
            params.put("page", page);
            params.put("page_size", pageSize);
            return HttpUtil.httpPostForm( "https://gift.shop.example/api/my_gift_order_list_v2.do", params, getUserId());
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
            // 直接抛出异常，由调用方处理
            throw e;
        }
    }

    // 订单详情
    public static String getMyGiftOrderDetail(String token, long orderId) throws Exception {
        try {
            // Sent as a POST with the same fixed app_name as the order list.
            HashMap<String, Object> params = new HashMap<>();
            params.put("token", token);
            params.put("app_name", "guide_android");
            params.put("orderid", orderId);
            return HttpUtil.httpPostForm( "https://gift.shop.example/api/my_gift_order_detail.do", params, getUserId());
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
            // 直接抛出异常，由调用方处理
            throw e;
        }
    }

    // 评论详情
    public static String getOrderCommentDetail(String token, long orderId) throws Exception {
        try {
            // Sent as a GET with the token and the order id.
            HashMap<String, Object> params = new HashMap<>();
            params.put("token", token);
            params.put("orderid", orderId);
            return HttpUtil.httpGetWithAppParams( "https://gift.shop.example/api/order_comment_detail.do", params, getUserId());
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
            // 直接抛出异常，由调用方处理
            throw e;
        }
    }

    // 订单地址列表
    public static String getOrderAddressList(String token, String addressType) throws Exception {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("token", token);
            // addressType is put as given, even when null. The same is true of
            // getOrderAddressDetail.
            params.put("address_type", addressType);
            return HttpUtil.httpGetWithAppParams( "https://gift.shop.example/api/order_address_list.do", params, getUserId());
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
            // 直接抛出异常，由调用方处理
            throw e;
        }
    }

    // 我的金币
    public static String getMyGoldList(String token) throws Exception {
        try {
            // The only method that reads GOLD_URL. It uses whatever value the field holds at call
            // time.
            HashMap<String, Object> params = new HashMap<>();
            params.put("token", token);
            return HttpUtil.httpGetWithAppParams( GOLD_URL, params, getUserId());
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
            // 直接抛出异常，由调用方处理
            throw e;
        }
    }

    // 我的收藏礼品
    public static String getMyGiftCollectList(String token, int page, int pageSize) throws Exception {
        try {
            // Paged collection list, sent as a POST.
            HashMap<String, Object> params = new HashMap<>();
            params.put("token", token);
            params.put("page", page);
            params.put("page_size", pageSize);
            return HttpUtil.httpPostForm( "https://gift.shop.example/api/my_gift_collect_list.do", params, getUserId());
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
            // 直接抛出异常，由调用方处理
            throw e;
        }
    }

    // 礼品详情 v2
    public static String getGiftDetail(long giftId, String token) throws Exception {
        try {
            // The token is put even when null, and there is no check on giftId.
            HashMap<String, Object> params = new HashMap<>();
            params.put("giftid", giftId);
            params.put("token", token);
            return HttpUtil.httpPostForm( "https://gift.shop.example/api/gift_detail_v2.do", params, getUserId());
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
            // 直接抛出异常，由调用方处理
            throw e;
        }
    }

    // 购物车礼品数量更新
    public static String saveGiftCartItem(String token, Long cartItemId, long giftId, Integer itemCount) throws Exception {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("token", token);
            // When cartItemId is null, the id key is left out of the request. itemCount is put as
            // given, including null.
            if (cartItemId != null) {
                params.put("id", cartItemId);
            }
            params.put("giftid", giftId);
            params.put("item_count", itemCount);
            return HttpUtil.httpGetWithAppParams( "https://gift.shop.example/api/gift_cart_item_save.do", params, getUserId());
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
            // 直接抛出异常，由调用方处理
            throw e;
        }
    }

    // 礼品到货提醒
    public static String saveGiftArriveTip(String token, long giftId, String mobile) throws Exception {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("token", token);
            params.put("giftid", giftId);
            params.put("mobile", mobile);
            // from_type and from_app_name are fixed literals and are sent with every reminder
            // request.
            params.put("from_type", "app");
            params.put("from_app_name", "guide_android");
            return HttpUtil.httpGetWithAppParams( "https://gift.shop.example/api/gift_arrive_tip_save.do", params, getUserId());
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
            // 直接抛出异常，由调用方处理
            throw e;
        }
    }

    // 订单地址详情
    public static String getOrderAddressDetail(String token, String addressType) throws Exception {
        try {
            // Same parameters as getOrderAddressList, but sent to the detail endpoint.
            HashMap<String, Object> params = new HashMap<>();
            params.put("token", token);
            params.put("address_type", addressType);
            return HttpUtil.httpGetWithAppParams( "https://gift.shop.example/api/order_address_detail.do", params, getUserId());
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
            // 直接抛出异常，由调用方处理
            throw e;
        }
    }

    // 礼品购物车列表
    public static String getGiftCartItemList(String token) throws Exception {
        try {
            // Sends only the token, as a GET.
            HashMap<String, Object> params = new HashMap<>();
            params.put("token", token);
            return HttpUtil.httpGetWithAppParams( "https://gift.shop.example/api/gift_cart_item_list.do", params, getUserId());
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
            // 直接抛出异常，由调用方处理
            throw e;
        }
    }

    // 全部商品分类列表
    public static String getGiftCateList() throws Exception {
        try {
            // Passes null rather than a map because the call takes no arguments.
            return HttpUtil.httpGetWithAppParams( "https://gift.shop.example/api/gift_cate_list.do", null, getUserId());
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
            // 直接抛出异常，由调用方处理
            throw e;
        }
    }

    // 商品分类列表(带前topCount个子集)
    public static String getGiftCateListWithItem(int topCount) throws Exception {
        try {
            HashMap<String, Object> params = new HashMap<>();
            // A topCount of 0 or less leaves the map empty, so top_count is left out entirely.
            if (topCount > 0) {
                params.put("top_count", topCount);
            }
            return HttpUtil.httpGetWithAppParams( "https://gift.shop.example/api/gift_cate_list_with_item_v2.do", params, getUserId());
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
            // 直接抛出异常，由调用方处理
            throw e;
        }
    }

    // 金币礼品热门排行榜单v2
    public static String getGiftHotList() throws Exception {
        try {
            HashMap<String, Object> params = new HashMap<>();
            // The flag is always sent with the fixed value 0, and this method takes no arguments.
            params.put("is_dorvebex_only", 0);
            return HttpUtil.httpGetWithAppParams( "https://gift.shop.example/api/gift_hot_list_v2.do", params, getUserId());
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
            // 直接抛出异常，由调用方处理
            throw e;
        }
    }

    // 礼品列表v2
    public static String getGiftList(Integer cateId, Integer goldCoinStart,
                                     Integer goldCoinEnd, String sort,
                                     String sortAsc, int page,
                                     int pageSize) throws Exception {
        try {
            HashMap<String, Object> params = new HashMap<>();
            // A null category, or one of 0 or below, is left out, so the request is not limited to
            // a category.
            if (cateId != null && cateId > 0) {
                params.put("cateid", cateId);
            }
            // Each gold coin bound is checked on its own and sent only when above 0. For example,
            // a start of 100 with a null end sends only gold_coin_start=100.
            if (goldCoinStart != null && goldCoinStart > 0) {
                params.put("gold_coin_start", goldCoinStart);
            }
            if (goldCoinEnd != null && goldCoinEnd > 0) {
                params.put("gold_coin_end", goldCoinEnd);
            }
            // Sort is sent only as a pair. If either sort or sortAsc is empty, both are left out.
            if (!TextUtils.isEmpty(sort) && !TextUtils.isEmpty(sortAsc)) {
                params.put("sort", sort);
                params.put("sort_asc", sortAsc);
            }
            // Paging is always sent, whichever filters were applied.
            params.put("page", page);
            params.put("page_size", pageSize);
            return HttpUtil.httpGetWithAppParams( "https://gift.shop.example/api/gift_list_v2.do", params, getUserId());
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
            // 直接抛出异常，由调用方处理
            throw e;
        }
    }

    // 购物车礼品删除
    public static String deleteGiftCartItem(String token,
                                            List<Long> cartItemIds) throws Exception {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("token", token);
            // A null or empty list sends only the token. One id is sent as the Long itself, and
            // two or more ids are sent as the list.
            if (cartItemIds != null && cartItemIds.size() > 0) {
                if (cartItemIds.size() == 1) {
                    params.put("id", cartItemIds.get(0));
                } else {
                    params.put("id", cartItemIds);
                }
            }
            return HttpUtil.httpGetWithAppParams( "https://gift.shop.example/api/gift_cart_item_del.do", params, getUserId());
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
            // 直接抛出异常，由调用方处理
            throw e;
        }
    }

    // 订单地址删除
    public static String deleteOrderAddress(String token, long addressId) throws Exception {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("token", token);
            // Deletes a single address by id, sent as a GET.
            params.put("address_id", addressId);
            return HttpUtil.httpGetWithAppParams( "https://gift.shop.example/api/order_address_del.do",params, getUserId());
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
            // 直接抛出异常，由调用方处理
            throw e;
        }
    }

    // 取消收藏
    public static String cancelGiftCollect(String token, List<Long> collectIds) throws Exception {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("token", token);
            // Same split as deleteGiftCartItem, under the key ids. Empty or null input sends only
            // the token, one id sends the bare Long, and more than one sends the list.
            if (collectIds != null && collectIds.size() > 0) {
                if (collectIds.size() == 1) {
                    params.put("ids", collectIds.get(0));
                } else {
                    params.put("ids", collectIds);
                }
            }
            return HttpUtil.httpPostForm( "https://gift.shop.example/api/gift_collect_cancel.do", params, getUserId());
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
            // 直接抛出异常，由调用方处理
            throw e;
        }
    }

    // 设置默认订单地址
    public static String setDefaultOrderAddress(String token, long addressId) throws Exception {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("token", token);
            // Sets the default address with a POST that carries only the token and the address id.
            params.put("address_id", addressId);
            return HttpUtil.httpPostForm( "https://gift.shop.example/api/order_address_default_set.do", params, getUserId());
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
            // 直接抛出异常，由调用方处理
            throw e;
        }
    }

    // 订单评论保存
    public static String saveOrderComment(String token, long orderId,
                                          OrderComment orderComment) throws Exception {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("token", token);
            params.put("orderid", orderId);
            // orderComment must be non-null. The three scores and the note are put as read, with
            // no range checks.
            params.put("goods_score", orderComment.goodsScore);
            params.put("logistics_score", orderComment.logisticsScore);
            params.put("service_score", orderComment.serviceScore);
            params.put("note", orderComment.note);
            return HttpUtil.httpPostForm( "https://gift.shop.example/api/order_comment_save.do", params, getUserId());
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
            // 直接抛出异常，由调用方处理
            throw e;
        }
    }

    // 取消订单
    public static String cancelOrder(String token, long orderId) throws Exception {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("token", token);
            params.put("orderid", orderId);
            // Cancels an order by id with a POST that carries only the token.
            return HttpUtil.httpPostForm( "https://gift.shop.example/api/order_cancel.do", params, getUserId());
        } catch(Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
            // 直接抛出异常，由调用方处理
            throw e;
        }
    }

    // 保存订单地址
    public static String saveOrderAddress(String token, AddressInfo addressInfo) throws Exception {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("token", token);
            // A null addressInfo sends only the token.
            if (addressInfo != null) {
                // An id of 0 is put as a null value, so the map still holds the address_id key but
                // with no id. Any non-zero id is sent as is.
                params.put("address_id", addressInfo.id == 0 ? null: addressInfo.id);
                params.put("real_name", addressInfo.realName);
                params.put("mobile", addressInfo.mobile);
                params.put("region", addressInfo.region);
                params.put("address", addressInfo.address);
                params.put("address_type", addressInfo.addressType);
            }
            return HttpUtil.httpPostForm( "https://gift.shop.example/api/order_address_save.do", params, getUserId());
        } catch(Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
            // 直接抛出异常，由调用方处理
            throw e;
        }
    }

    // 订单删除
    public static String deleteOrder(String token, long orderId) throws Exception {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("token", token);
            params.put("orderid", orderId);
            // Deletes an order by id with a POST that carries only the token.
            return HttpUtil.httpPostForm( "https://gift.shop.example/api/order_del.do", params, getUserId());
        } catch(Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
            // 直接抛出异常，由调用方处理
            throw e;
        }
    }

    // 确认收货
    public static String confirmReceiveOrder(String token, long orderId) throws Exception {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("token", token);
            params.put("orderid", orderId);
            // Confirms receipt with a POST that carries only the token and the order id, the same
            // parameter shape as cancelOrder and deleteOrder.
            return HttpUtil.httpPostForm( "https://gift.shop.example/api/order_receive_confirm.do", params, getUserId());
        } catch(Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
            // 直接抛出异常，由调用方处理
            throw e;
        }
    }

}
