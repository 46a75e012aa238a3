/*
 * Record of one gift exchange by a user, parsed from JSON, with the exchanged gift nested inside.
 */
package app.gift.model;

import org.json.JSONObject;

public class GiftExchangeRecord {
    public long id;
    public long giftId;
    public long thirdGiftId;
    public long userId;
    public String status;
    public String userFrom;

    public GiftInfo gift;

    public GiftExchangeRecord(JSONObject jsonObj) {
        if (jsonObj != null) {
            id = jsonObj.optLong("id");
            giftId = jsonObj.optLong("giftid");
            thirdGiftId = jsonObj.optLong("third_giftid");
            userId = jsonObj.optLong("userid");
            status = jsonObj.optString("status");
            userFrom = jsonObj.optString("user_from");
            // Unlike in CartItem, gift stays null when the JSON has no "gift" object, so readers
            // have to check it.
            JSONObject giftObj = jsonObj.optJSONObject("gift");
            if (giftObj != null) {
                gift = new GiftInfo(giftObj);
            }
        }
    }

}
