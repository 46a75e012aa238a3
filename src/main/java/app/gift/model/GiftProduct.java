/*
 * Product details for a gift, read from JSON keys that mix camelCase names (imagePath, brandName)
 * with snake_case ones (dorvebex_giftid, intro_need_scale). This is the only constructor, so every
 * instance comes from this parse. A null argument leaves all fields at their Java defaults.
 */
package app.gift.model;

import java.io.Serializable;

import org.json.JSONObject;

public class GiftProduct implements Serializable {
    public long dorvebexGiftId;
    public String imagePath;
    public String imagePathList;
    public int state;
    public String brandName;
    public String name;
    public String productArea;
    public long sku; // 商品SKU编码
    public long upc; // 商品UPC编码
    public String saleUnit;
    public String category;
    public String introduction; // 礼品详情
    public String param; // 礼品参数
    public int isValid;
    public int introNeedScale;

    public GiftProduct(JSONObject jsonObj) {
        if (jsonObj != null) {
            // sku and upc are read as longs, so a missing key gives 0. imagePathList is kept as
            // one raw string and is not split.
            sku = jsonObj.optLong("sku");
            dorvebexGiftId = jsonObj.optLong("dorvebex_giftid");
            imagePath = jsonObj.optString("imagePath");
            imagePathList = jsonObj.optString("imagePathList");
            state = jsonObj.optInt("state");
            brandName = jsonObj.optString("brandName");
            name = jsonObj.optString("name");
            productArea = jsonObj.optString("productArea");
            upc = jsonObj.optLong("upc");
            saleUnit = jsonObj.optString("saleUnit");
            category = jsonObj.optString("category");
            introduction = jsonObj.optString("introduction");
            param = jsonObj.optString("param");
            isValid = jsonObj.optInt("isvalid");
            introNeedScale = jsonObj.optInt("intro_need_scale");
        }
    }
}
