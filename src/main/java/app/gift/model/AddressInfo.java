/*
 * Delivery address record filled from a JSON object by matching snake_case keys. fullRegion is
 * computed from region through GiftJsonParser.extractOddSegments.
 */
package app.gift.model;

import java.io.Serializable;

import org.json.JSONObject;

import app.gift.util.GiftJsonParser;

public class AddressInfo implements Serializable {
    public long id;
    public long userId;
    public String username;
    public String realName;
    public String mobile;
    public String region;
    public String fullRegion;
    public String address;
    public String addressDetail;
    public int isDefault;
    public int isValid;
    public String addressType;
    public RegionInfo area;

    public AddressInfo() {
        area = new RegionInfo();
    }

    /**
     * Missing keys fall back to org.json defaults: 0 for numbers and an empty string for text. A
     * null argument leaves every field at its Java default, so area stays null, whereas the no-arg
     * constructor always sets area.
     */
    public AddressInfo(JSONObject jsonObj) {
        if (jsonObj != null) {
            id = jsonObj.optLong("id");
            userId = jsonObj.optLong("userid");
            username = jsonObj.optString("username");
            realName = jsonObj.optString("real_name");
            mobile = jsonObj.optString("mobile");
            region = jsonObj.optString("region");
            // Must run after region is read, because region is its input.
            fullRegion = GiftJsonParser.extractOddSegments(region);
            address = jsonObj.optString("address");
            addressDetail = jsonObj.optString("address_detail");
            isDefault = jsonObj.optInt("is_default_address");
            isValid = jsonObj.optInt("isvalid");
            addressType = jsonObj.optString("address_type");
            // area is not read from the JSON; it starts as an empty RegionInfo for the caller to
            // fill.
            area = new RegionInfo();
        }
    }
}
