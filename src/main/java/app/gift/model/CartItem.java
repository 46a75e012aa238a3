/*
 * A cart line parsed from JSON, holding the owner, a count and the gift it refers to.
 */
package app.gift.model;

import java.io.Serializable;

import org.json.JSONObject;

public class CartItem implements Serializable {

    public long id;
    public long userId;
    public String username;
    public int count;
    public GiftInfo gift;

    public CartItem() {
    }

    public CartItem(JSONObject jsonObj) {
        if (jsonObj != null) {
            id = jsonObj.optLong("id");
            userId = jsonObj.optLong("userid");
            username = jsonObj.optString("username");
            count = jsonObj.optInt("count");
            // For any non-null JSON, gift ends up non-null: a missing or non-object "gift" value
            // yields an empty GiftInfo. A null argument leaves gift null.
            JSONObject obj = jsonObj.optJSONObject("gift");
            if (obj != null) {
                gift = new GiftInfo(obj);
            } else {
                gift= new GiftInfo();
            }
        }
    }
}
