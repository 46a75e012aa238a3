/*
 * Holds one membership product read from JSON, or built in code from a name and price. getVipList
 * turns a response whose "data" is an array of objects into a list, skipping nothing but stopping
 * at the first element that is not an object. The JSON constructor maps "subject" to channel and
 * "amount" to price. hasDiscount and isSingle derive flags from the discount and mode fields.
 */
package cn.dorvebex.vip.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员商品
 */

public class VipBean implements Serializable {
    /**商品ID*/
    public int id;
    /**商品模块*/
    public String module;
    /**商品类型*/
    public String type;
    /**商品模式*/
    public String mode;
    /**商品名称*/
    public String channel;//subject
    /**商品价格*/
    public String price;
    /**商品时长*/
    public int length;
    /**商品最大时长*/
    public int max_length;
    /**商品最小时长*/
    public int min_length;
    /**商品原价格*/
    public String priceOld;
    /**商品是否优惠*/
    private static final int HAS_DISCOUNT = 1;
    /**商品是否有优惠*/
    public int discount;
    /**
     * Read from "convert_maili", default 0.
     */
    public int convertMaili;
    /**商品转换价格*/
    public int convertPrice;
    /**商品转换ID*/
    public int convertChannelId;

    /**
     * Product ID given to every bean built with the two-argument constructor.
     */
    public static final int CHANNAL_SINGLE_PAGE = 1004;
    public String consignOfferPeriod;


    /**
     * Builds a local product; apart from channel, price and id, the fields keep Java defaults, so
     * mode is null and discount is 0.
     */
    public VipBean(String channel, String price) {
        this.channel = channel;
        this.price = price;
        this.id = CHANNAL_SINGLE_PAGE;
    }

    /**
     * Returns an empty list for null or empty input, or when "data" is absent or not an array.
     */
    public static ArrayList<VipBean> getVipList(String jsonString){
        ArrayList<VipBean> result = new ArrayList<>();
        if(TextUtils.isEmpty(jsonString)){
            return result;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray data = jsonObject.optJSONArray("data");
            JSONObject child;
            if(data != null){
                for (int index = 0;index < data.length();index++){
                    // A non-object element throws here, ending the loop through the catch; beans
                    // already added are kept.
                    child = data.getJSONObject(index);
                    if(child != null){
                        VipBean bean = new VipBean(child);
                        result.add(bean);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 是否有优惠
     */
    public boolean hasDiscount() {
        // True only when discount is exactly 1; 0 (the default when the key is missing) or 2 both
        // give false.
        return discount == HAS_DISCOUNT;
    }

    public boolean isSingle(){
        // Calling equals on the literal means a null mode, as in the two-argument constructor,
        // gives false without throwing.
        return "single".equals(mode);
    }

    /**
     * A null object leaves the strings null and the numbers 0; otherwise missing strings become
     * empty and missing numbers 0.
     */
    public VipBean(JSONObject jsonObject){
        if(jsonObject!=null){
            id = jsonObject.optInt("id");
            module = jsonObject.optString("module");
            type = jsonObject.optString("type");
            mode = jsonObject.optString("mode");
            channel = jsonObject.optString("subject");
            price = jsonObject.optString("amount");
            length = jsonObject.optInt("length");
            max_length = jsonObject.optInt("max_length");
            min_length = jsonObject.optInt("min_length");
            priceOld = jsonObject.optString("amount_old");
            discount = jsonObject.optInt("discount",0);
            convertMaili = jsonObject.optInt("convert_maili",0);
            convertPrice = jsonObject.optInt("convert_price",0);
            convertChannelId = jsonObject.optInt("convert_channel_id",0);
            consignOfferPeriod = jsonObject.optString("consign_offer_period");
        }
    }
}
