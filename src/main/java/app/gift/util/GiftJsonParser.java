/*
 * Static helpers for the gift shop screens, with no fields and no shared state. The parsers turn a
 * server JSON string into a list of model objects, reading failure either from an "err_msg" or
 * "error" key or from a "success"/"msg" pair, and throw an Exception carrying the server text.
 * They differ in whether an empty list comes back as null or as an empty list. Region helpers
 * build and read comma-separated id,name strings: fillDefaults relies on extractOddSegments. Order
 * helpers derive completion and status text, and showStarRating sets five star images through
 * setDrawable.
 */
package app.gift.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.mr.model.PromotionAdvertisement;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.gift.model.AddressInfo;
import app.gift.model.RegionInfo;
import app.gift.model.GiftCategory;
import app.gift.model.GiftCategoryGroup;
import app.gift.model.GiftExchangeRecord;
import app.gift.model.GiftInfo;
import app.gift.model.OrderInfo;
import app.gift.model.CartItem;
import goldcoin.GoldCoinDetail;
import cn.dorvebex.mr.model.GoldCoinTask;

public class GiftJsonParser {

    /**
     * Returns true only for a valid order that was sent and received with commentState 0. Null,
     * closed (isValid 0) and every other state give false; e.g. sendState 1, receiveState 1,
     * commentState 1 returns false.
     */
    public static boolean isCompletedOrder(OrderInfo orderInfo){
        if(orderInfo == null){
            return false;
        }

        if(orderInfo.isValid == 0){//已关闭
            return false;
        }
        if(orderInfo.sendState == 1 && orderInfo.receiveState == 1 && orderInfo.commentState == 0){//完成
            return true;
        }
        return false;
    }

    /**
     * 填充地区信息
     */
    public static void fillDefaults(AddressInfo address){
        if(address == null){
            return;
        }
        // Derives fullRegion from the names in region only when fullRegion is empty and region is
        // not; e.g. region "1,A,2,B" gives "AB". A non-empty fullRegion is never overwritten.
        if(TextUtils.isEmpty(address.fullRegion) && !TextUtils.isEmpty(address.region)){
            address.fullRegion = extractOddSegments(address.region);
        }
        // Reached with null when both fields were empty, so after this call fullRegion is never
        // null.
        if(address.fullRegion == null){
            address.fullRegion = "";
        }
        // Falls back to address whenever addressDetail is null or empty, so addressDetail stays
        // null if address is also null.
        if(TextUtils.isEmpty(address.addressDetail)){
            address.addressDetail = address.address;
        }
    }

    /**
     * 字符串 00,110000,0,110100,0,110112,1,110112021;详细地址 的抽取和拼接
     */
    public static String extractCode(String region) {
        // region must be non-null. Without a ";" the input is returned unchanged. With one, only
        // the first ";" splits it, and the prefix needs at least six comma-separated parts or the
        // index access throws ArrayIndexOutOfBoundsException.
        int offset = region.indexOf(";");
        if(offset < 0) {
            return region;
        } else {
            String code = region.substring(offset + 1);
            String[] codes = region.substring(0, offset).split(",");
            // Joins the parts at indexes 1, 3 and 5, plus index 7 only when there are exactly
            // eight parts, then appends the text after ";". For
            // "00,110000,0,110100,0,110112,1,110112021;X" that gives
            // "110000110100110112110112021X"; with seven parts only indexes 1, 3 and 5 are used.
            return codes[1]+codes[3]+codes[5] + (codes.length==8?codes[7]:"") + code;
        }
    }

    /**
     * 以逗号拼接省、市、区（及街道）的编号和名称
     */
    public static String buildKey(RegionInfo region) {
        if(region == null){
            return "";
        }
        // Lays out id,name pairs, so extractOddSegments can recover just the names from the odd
        // positions. Null ids or names are written as the text "null" by string concatenation.
        String location = region.provinceId+","+region.provinceName+","
                +region.cityId+","+region.cityName+","
                +region.districtId+","+region.districtName;
        // The street pair is added only for a non-null, positive streetId; e.g. province 1 "P",
        // city 2 "C", district 3 "D" with streetId 0 gives "1,P,2,C,3,D".
        return (region.streetId != null && region.streetId > 0)?(location+","+region.streetId+","+region.streetName):location;
    }

    public static ArrayList<PromotionAdvertisement> parseAdvertisements(String src) throws Exception{
        // Null or empty input returns null rather than an empty list; malformed JSON makes the
        // JSONObject constructor throw JSONException.
        if(TextUtils.isEmpty(src)){
            return null;
        }
        JSONObject obj = new JSONObject(src);
        // This parser reads its error from "error" and its entries from "data", unlike the
        // "err_msg" and "data_list" keys used by the list parsers below.
        String err_msg = obj.optString("error");
        if(!TextUtils.isEmpty(err_msg)){
            throw new Exception(err_msg);
        }
        JSONArray data_list = obj.optJSONArray("data");
        ArrayList<PromotionAdvertisement> resource = new ArrayList<>();
        // An empty "data" array yields an empty list here, not null. optJSONObject gives null for
        // an entry that is not a JSON object, and that null goes straight to the model
        // constructor.
        for(int i = 0; i < data_list.length(); i++){
            JSONObject item = data_list.optJSONObject(i);
            PromotionAdvertisement ad = new PromotionAdvertisement(item);
            resource.add(ad);
        }
        return resource;
    }

    /**
     * 解析地址列表
     *
     * @return ArrayList 对象
     */
    public static ArrayList<AddressInfo> parseItemList(String src)
            throws Exception {
        // Returns null for empty input and also for a missing or empty "data_list", so callers
        // must treat null as "no addresses" rather than expect an empty list.
        if (TextUtils.isEmpty(src)) {
            return null;
        }
        JSONObject obj = new JSONObject(src);
        String err_msg = obj.optString("err_msg");
        // Any non-empty err_msg aborts the parse with an Exception carrying that message, even if
        // data_list is present.
        if (!TextUtils.isEmpty(err_msg)) {
            throw new Exception(err_msg);
        }
        JSONArray data_list = obj.optJSONArray("data_list");
        if (data_list == null || data_list.length() == 0) {
            return null;
        }

        ArrayList<AddressInfo> resource = new ArrayList<AddressInfo>();
        for (int i = 0; i < data_list.length(); i++) {
            // getJSONObject is strict: an entry that is not a JSON object throws JSONException and
            // the whole parse fails, unlike the optJSONObject loops elsewhere in this class.
            JSONObject item = data_list.getJSONObject(i);
            AddressInfo address = new AddressInfo(item);
            resource.add(address);
        }
        return resource;
    }

    /**
     * 解析地区列表
     *
     * @return ArrayList 对象
     */
    public static ArrayList<RegionInfo> parseSkuList(String src)
            throws Exception {
        // Same contract as parseItemList but builds RegionInfo objects: null for empty input or a
        // missing or empty data_list, Exception on err_msg, JSONException on a non-object entry.
        if (TextUtils.isEmpty(src)) {
            return null;
        }
        JSONObject obj = new JSONObject(src);
        String err_msg = obj.optString("err_msg");
        if (!TextUtils.isEmpty(err_msg)) {
            throw new Exception(err_msg);
        }
        JSONArray data_list = obj.optJSONArray("data_list");
        if (data_list == null || data_list.length() == 0) {
            return null;
        }

        ArrayList<RegionInfo> resource = new ArrayList<RegionInfo>();
        for (int i = 0; i < data_list.length(); i++) {
            JSONObject item = data_list.getJSONObject(i);
            RegionInfo region = new RegionInfo(item);
            resource.add(region);
        }
        return resource;
    }

    /**
     * 解析礼品商品
     */
    public static ArrayList<GiftCategoryGroup> parseGiftItems(String str) throws Exception {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        JSONObject jo = new JSONObject(str);
        String err_msg = jo.optString("err_msg");
        if (!TextUtils.isEmpty(err_msg)) {
            throw new Exception(err_msg);
        }
        // A missing data_list yields an empty list rather than null. Each entry becomes one group
        // whose category is built from the entry object itself.
        JSONArray dataList = jo.optJSONArray("data_list");
        ArrayList<GiftCategoryGroup> categoryList = new ArrayList<>();
        if (dataList != null) {
            for(int i = 0; i < dataList.length(); i++) {
                JSONObject itemJson = dataList.optJSONObject(i);
                GiftCategoryGroup group = new GiftCategoryGroup();
                GiftCategory category = new GiftCategory(itemJson);
                group.category = category;
                // gifts is always a non-null list, left empty when gift_list is missing, null or
                // empty. E.g. two entries, the first with three gifts and the second without
                // gift_list, give groups holding 3 and 0 gifts.
                List<GiftInfo> giftList = new ArrayList<>();
                if(itemJson.has("gift_list")){
                    JSONArray giftArray = itemJson.optJSONArray("gift_list");
                    if(giftArray != null && giftArray.length() > 0){
                        for(int j = 0; j < giftArray.length(); j++){
                            JSONObject giftJson = giftArray.optJSONObject(j);
                            GiftInfo gift = new GiftInfo(giftJson);
                            giftList.add(gift);
                        }
                    }
                }
                group.gifts = giftList;
                categoryList.add(group);
            }
        }
        return categoryList;
    }

    /**
     * 解析礼品商品
     */
    public static ArrayList<GiftInfo> parseGiftList(String src) throws Exception {
        if (TextUtils.isEmpty(src)) {
            return null;
        }
        JSONObject obj = new JSONObject(src);
        // A missing "success" counts as false. An error is thrown only when success is false and
        // msg is non-empty; with success false and no msg, parsing goes on, so
        // {"success":false,"data_list":[{}]} still returns one GiftInfo.
        boolean isSuccess = obj.optBoolean("success");
        if(!isSuccess){
            String err_msg = obj.optString("msg");
            if (!TextUtils.isEmpty(err_msg)) {
                throw new Exception(err_msg);
            }
        }
        JSONArray objs = obj.optJSONArray("data_list");
        // A missing or empty data_list returns null, not an empty list.
        if (objs == null || objs.length() == 0) {
            return null;
        }

        ArrayList<GiftInfo> resource = new ArrayList<GiftInfo>();
        for (int i = 0; i < objs.length(); i++) {
            JSONObject item = objs.getJSONObject(i);
            GiftInfo giftInfo = new GiftInfo(item);
            resource.add(giftInfo);
        }
        return resource;
    }

    /**
     * 解析礼品兑换记录列表
     */
    public static ArrayList<GiftExchangeRecord> parseCouponList(String str) throws Exception {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        JSONObject obj = new JSONObject(str);
        // Follows the err_msg convention: a non-empty err_msg throws, a missing or empty data_list
        // returns null, and each entry must be a JSON object.
        String err_msg = obj.optString("err_msg");
        if (!TextUtils.isEmpty(err_msg)) {
            throw new Exception(err_msg);
        }
        JSONArray data_list = obj.optJSONArray("data_list");
        if (data_list == null || data_list.length() == 0) {
            return null;
        }

        ArrayList<GiftExchangeRecord> resource = new ArrayList<GiftExchangeRecord>();
        for (int i = 0; i < data_list.length(); i++) {
            JSONObject item = data_list.getJSONObject(i);
            GiftExchangeRecord privilege = new GiftExchangeRecord(item);
            resource.add(privilege);
        }
        return resource;
    }

    /**
     * 解析订单列表
     */
    public static ArrayList<OrderInfo> parseMemberList(String src) throws Exception {
        if (TextUtils.isEmpty(src)) {
            return null;
        }
        JSONObject obj = new JSONObject(src);
        // Uses the success/msg convention of parseGiftList, so a failed response without msg still
        // falls through to data_list and gives null when that list is absent.
        boolean isSuccess = obj.optBoolean("success");
        if(!isSuccess){
            String err_msg = obj.optString("msg");
            if (!TextUtils.isEmpty(err_msg)) {
                throw new Exception(err_msg);
            }
        }
        JSONArray objs = obj.optJSONArray("data_list");
        if (objs == null || objs.length() == 0) {
            return null;
        }

        ArrayList<OrderInfo> resource = new ArrayList<OrderInfo>();
        for (int i = 0; i < objs.length(); i++) {
            JSONObject item = objs.getJSONObject(i);
            OrderInfo orderInfo = new OrderInfo(item);
            resource.add(orderInfo);
        }
        return resource;
    }

    /**
     * 解析购物车
     */
    public static ArrayList<CartItem> parseInfoList(String src) throws Exception {
        if (TextUtils.isEmpty(src)) {
            return null;
        }
        JSONObject obj = new JSONObject(src);
        String err_msg = obj.optString("err_msg");
        if (!TextUtils.isEmpty(err_msg)) {
            throw new Exception(err_msg);
        }
        JSONArray data_list = obj.optJSONArray("data_list");
        // Unlike parseItemList, a missing or empty data_list gives an empty cart list rather than
        // null; only empty input returns null.
        ArrayList<CartItem> resource = new ArrayList<CartItem>();
        if(data_list != null ) {
            for (int i = 0; i < data_list.length(); i++) {
                JSONObject item = data_list.optJSONObject(i);
                CartItem cartItem = new CartItem(item);
                resource.add(cartItem);
            }
        }
        return resource;
    }

    /**
     * 解析金币任务列表
     */
    public static ArrayList<GoldCoinTask> parseReviewList(String src) throws Exception {
        if (TextUtils.isEmpty(src)) {
            return null;
        }
        JSONObject obj = new JSONObject(src);
        boolean isSuccess = obj.optBoolean("success");
        // When success is false, msg is checked first and err_msg second; the first non-empty one
        // becomes the Exception message, and if both are empty parsing goes on.
        if(!isSuccess){
            String err_msg = obj.optString("msg");
            if (!TextUtils.isEmpty(err_msg)) {
                throw new Exception(err_msg);
            }
            err_msg = obj.optString("err_msg");
            if (!TextUtils.isEmpty(err_msg)) {
                throw new Exception(err_msg);
            }
        }
        // The key here is "datalist" with no underscore, and its absence gives an empty list
        // rather than null.
        JSONArray objs = obj.optJSONArray("datalist");
        ArrayList<GoldCoinTask> resource = new ArrayList<GoldCoinTask>();
        if(objs != null){
            for (int i = 0; i < objs.length(); i++) {
                JSONObject item = objs.optJSONObject(i);
                GoldCoinTask privilege = new GoldCoinTask(item);
                resource.add(privilege);
            }
        }
        return resource;
    }

    /**
     * 解析金币明细列表
     */
    public static List<GoldCoinDetail> parseRecordList(String src)
            throws Exception {
        if (TextUtils.isEmpty(src)) {
            return null;
        }
        JSONObject obj = new JSONObject(src);
        // Same err_msg and null-on-empty contract as parseItemList, but the result is declared as
        // List rather than ArrayList.
        String err_msg = obj.optString("err_msg");
        if (!TextUtils.isEmpty(err_msg)) {
            throw new Exception(err_msg);
        }
        JSONArray data_list = obj.optJSONArray("data_list");
        if (data_list == null || data_list.length() == 0) {
            return null;
        }

        List<GoldCoinDetail> resource = new ArrayList<GoldCoinDetail>();
        for (int i = 0; i < data_list.length(); i++) {
            JSONObject item = data_list.getJSONObject(i);
            GoldCoinDetail detail = new GoldCoinDetail(item);
            resource.add(detail);
        }
        return resource;
    }

    /**
     * info must be non-null. The first matching rule wins, so order matters: a closed order
     * (isValid 0) reports closed whatever its other states.
     */
    public static String orderStatusText(OrderInfo info){
        if(info.isValid == 0){//已关闭
            return "交易关闭";
        }
        if(info.sendState == 0){//等待卖家发货
            return "等待卖家发货";
        }
        if(info.sendState == 1 && info.receiveState == 0){//已经发货,待收货
            return "卖家已发货";
        }
        if(info.orderEndState == 1){//交易完成
            return "交易成功";
        }
        // Reached only when sendState is not 0, sent-but-not-received is already handled and
        // orderEndState is not 1. A received order that has not ended gets the shipped text; e.g.
        // sendState 1, receiveState 1, orderEndState 0 returns "卖家已发货".
        if(info.receiveState == 1){//receiveState 0， 待收货，1收货完成
            return "卖家已发货";
        }
        // States no rule covers return an empty string, e.g. sendState 2 with receiveState 0 and
        // orderEndState 0.
        return "";
    }

    public static void showStarRating(Context context, ImageView view1, ImageView view2, ImageView view3, ImageView view4, ImageView view5, int rate) {
        // A rate from 1 to 5 shows that many gift_order_star_s images from the left and
        // gift_order_star_n for the rest. 0, negative values and values above 5 show all five as
        // gift_order_star_n. Each branch sets all five views, so stars left from an earlier rating
        // on the same views are always replaced.
        switch (rate) {
            case 1: {
                setDrawable(context, view1, R.drawable.gift_order_star_s);
                setDrawable(context, view2, R.drawable.gift_order_star_n);
                setDrawable(context, view3, R.drawable.gift_order_star_n);
                setDrawable(context, view4, R.drawable.gift_order_star_n);
                setDrawable(context, view5, R.drawable.gift_order_star_n);
                break;
            }
            case 2: {
                setDrawable(context, view1, R.drawable.gift_order_star_s);
                setDrawable(context, view2, R.drawable.gift_order_star_s);
                setDrawable(context, view3, R.drawable.gift_order_star_n);
                setDrawable(context, view4, R.drawable.gift_order_star_n);
                setDrawable(context, view5, R.drawable.gift_order_star_n);
                break;
            }
            case 3: {
                setDrawable(context, view1, R.drawable.gift_order_star_s);
                setDrawable(context, view2, R.drawable.gift_order_star_s);
                setDrawable(context, view3, R.drawable.gift_order_star_s);
                setDrawable(context, view4, R.drawable.gift_order_star_n);
                setDrawable(context, view5, R.drawable.gift_order_star_n);
                break;
            }
            case 4: {
                setDrawable(context, view1, R.drawable.gift_order_star_s);
                setDrawable(context, view2, R.drawable.gift_order_star_s);
                setDrawable(context, view3, R.drawable.gift_order_star_s);
                setDrawable(context, view4, R.drawable.gift_order_star_s);
                setDrawable(context, view5, R.drawable.gift_order_star_n);
                break;
            }
            case 5: {
                setDrawable(context, view1, R.drawable.gift_order_star_s);
                setDrawable(context, view2, R.drawable.gift_order_star_s);
                setDrawable(context, view3, R.drawable.gift_order_star_s);
                setDrawable(context, view4, R.drawable.gift_order_star_s);
                setDrawable(context, view5, R.drawable.gift_order_star_s);
                break;
            }
            default: {
                setDrawable(context, view1, R.drawable.gift_order_star_n);
                setDrawable(context, view2, R.drawable.gift_order_star_n);
                setDrawable(context, view3, R.drawable.gift_order_star_n);
                setDrawable(context, view4, R.drawable.gift_order_star_n);
                setDrawable(context, view5, R.drawable.gift_order_star_n);
            }
        }
    }

    public static void setDrawable(Context context, ImageView target, int resId){
        // ContextCompat.getDrawable resolves the resource against the given context's theme, and
        // target must be non-null.
        target.setImageDrawable(ContextCompat.getDrawable(context, resId));
    }

    /**
     * 获取逗号分隔字符串中奇数位置的项并拼接
     * 例如："460000,海南省,460200,三亚市" -> "海南省三亚市"
     */
    public static String extractOddSegments(String src) {
        if (TextUtils.isEmpty(src)) {
            return "";
        }
        // Input without a comma is returned whole, so a single name passes through unchanged.
        if (!src.contains(",")) {
            return src;
        }
        // split drops trailing empty strings, and only the odd indexes are kept, so the ids at
        // even indexes are discarded; e.g. "1,A,2,B,3" gives "AB" and "1,,2,B" gives "B".
        String[] items = src.split(",");
        StringBuilder res = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (i % 2 == 1) {
                res.append(items[i]);
            }
        }
        return res.toString();
    }
}
