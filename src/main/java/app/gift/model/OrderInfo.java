/*
 * Order header parsed from JSON together with its line items. Top-level fields map one-to-one to
 * keys, except tel, which comes from "tel1". Each entry of "order_item_list" becomes an OrderItem
 * with a price, a count and a reduced GiftInfo built from just six gift keys. The other GiftInfo
 * fields stay null or 0, so checks that unbox useStock or isValid need a full GiftInfo instead.
 */
package app.gift.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderInfo implements Serializable {
    public long orderId;
    public long userId;
    public int totalGoldCoin;
    public int totalQuantity;
    public String orderTime;
    public String name;
    public String address;
    public String tel;
    public int orderState;
    public int sendState;
    public int receiveState;
    public int commentState;
    public int orderEndState;
    public int isValid;
    public String autoReceiveLeft;
    public String sendTime;
    public String thirdType;

    /**
     * Starts empty, so an order without items still has a non-null list.
     */
    public ArrayList<OrderItem> items = new ArrayList<OrderItem>();

    public OrderInfo() {
    }

    public OrderInfo(JSONObject jsonObj) {
        if (jsonObj != null) {
            orderId = jsonObj.optLong("orderid");
            userId = jsonObj.optLong("userid");
            totalGoldCoin = jsonObj.optInt("total_gold_coin");
            totalQuantity = jsonObj.optInt("total_quantity");
            orderTime = jsonObj.optString("order_time");
            sendTime = jsonObj.optString("send_time");
            name = jsonObj.optString("name");
            address = jsonObj.optString("address");
            tel = jsonObj.optString("tel1");
            orderState = jsonObj.optInt("order_state");
            sendState = jsonObj.optInt("send_state");
            receiveState = jsonObj.optInt("receive_state");
            commentState = jsonObj.optInt("comment_state");
            orderEndState = jsonObj.optInt("order_end_state");
            isValid = jsonObj.optInt("isvalid");
            autoReceiveLeft = jsonObj.optString("auto_receive_left");
            thirdType = jsonObj.optString("third_type");
            JSONArray jsonArr = jsonObj.optJSONArray("order_item_list");
            if (jsonArr != null && jsonArr.length() > 0) {
                // A fresh list replaces the initial one. This only happens when the array has at
                // least one entry.
                items = new ArrayList<OrderItem>();
                for (int i = 0; i < jsonArr.length(); i++) {
                    // Each entry must be a JSON object that holds a "gift" object; otherwise the
                    // calls below throw NullPointerException.
                    JSONObject tmpJsonObj = jsonArr.optJSONObject(i);
                    JSONObject giftObj = tmpJsonObj.optJSONObject("gift");
                    OrderItem temp = new OrderItem();
                    GiftInfo tmpGiftInfo = new GiftInfo();
                    tmpGiftInfo.giftId = giftObj.optLong("giftid");
                    tmpGiftInfo.giftName = giftObj.optString("giftname");
                    tmpGiftInfo.img = giftObj.optString("img");
                    tmpGiftInfo.thumbIndex = giftObj.optString("thumb_index");
                    tmpGiftInfo.cateId = giftObj.optInt("cateid");
                    tmpGiftInfo.virtualTypeId = giftObj.optInt("virtual_typeid");
                    temp.gift = tmpGiftInfo;
                    // Price and count come from the item entry, not from the gift. The item's id
                    // is not read and stays 0.
                    temp.priceGoldCoin = tmpJsonObj.optInt("price_gold_coin");
                    temp.count = tmpJsonObj.optInt("count");
                    items.add(temp);
                }
            }
        }
    }
}
