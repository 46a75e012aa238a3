/*
 * A user's rating of an order item, parsed from JSON. It holds a free-text note, three separate
 * integer scores for goods, logistics and service, and audit and validity flags.
 */
package app.gift.model;

import java.io.Serializable;

import org.json.JSONObject;

public class OrderComment implements Serializable {

    public long commentId;
    public long userId;
    public String username;
    public long orderId;
    public long orderItemId;
    public String note;
    public int goodsScore;
    public int logisticsScore;
    public int serviceScore;
    public int isAudit;
    public int isValid;

    public OrderComment() {
    }

    public OrderComment(JSONObject jsonObj) {
        if (jsonObj != null) {
            commentId = jsonObj.optLong("comment_id");
            userId = jsonObj.optLong("userid");
            username = jsonObj.optString("username");
            orderId = jsonObj.optLong("orderid");
            orderItemId = jsonObj.optLong("order_itemid");
            note = jsonObj.optString("note");
            goodsScore = jsonObj.optInt("goods_score");
            logisticsScore = jsonObj.optInt("logistics_score");
            serviceScore = jsonObj.optInt("service_score");
            // The flag is read from the key "is_auit" as it stands; a missing key gives 0.
            isAudit = jsonObj.optInt("is_auit");
            isValid = jsonObj.optInt("isvalid");
        }
    }
}
