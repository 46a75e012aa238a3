/*
 * Gift category whose id and name are read from the "cateid" and "catename" keys.
 */
package app.gift.model;

import java.io.Serializable;

import org.json.JSONObject;

public class GiftCategory implements Serializable {
    public Integer id;
    public String name;

    public GiftCategory() {
    }

    public GiftCategory(JSONObject jsonObj) {
        if (jsonObj != null) {
            // optInt gives 0 for a missing key, so id is non-null whenever JSON was passed in.
            this.id = jsonObj.optInt("cateid");
            this.name = jsonObj.optString("catename");
        }
    }
}
