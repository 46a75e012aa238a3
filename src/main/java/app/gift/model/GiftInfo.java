/*
 * Gift catalog entry parsed from JSON, plus two checks made before an exchange. isPurchasable
 * decides from useStock and stockQuantityPurchase whether a given amount may be exchanged.
 * isInvalid reads isValid. Both checks unbox Integer fields, so they need an instance that was
 * built from JSON or had those fields set.
 */
package app.gift.model;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftInfo implements Serializable {
    public Long giftId;
    public long thirdGiftId;
    public String thirdType;
    public Integer cateId;
    public String giftName;
    public String note;
    public String img;
    public String thumbIndex;
    public Integer score;
    public Integer goldCoin;
    public Integer goldCoinOld;
    public int orderQuantity;
    public String propertyCd;
    public Integer useStock;
    public Integer stockQuantityPurchase; // 剩余库存或最大兑换数量
    public Integer isValid;
    public Integer isAllowAddCart;
    public Integer virtualTypeId;
    public Integer isCollect;
    public String readmeBeforeOrder;

    public String[] slideImages;

    /**
     * 限制兑换的数量
     *
     * @param shouldBuyAmount 当前需要兑换的数量
     * @return 如果返回为TRUE则允许兑换
     */
    public boolean isPurchasable(int shouldBuyAmount) {
        if (useStock == 0) { // 当前礼品不管库存
            return true;
        }
        if (useStock == 1) { // 需要管库存时使用剩余库存值
            // A stock-managed gift passes only when the amount is strictly below the remaining
            // stock. With stockQuantityPurchase at 5, an amount of 4 passes and an amount of 5
            // fails.
            return !(shouldBuyAmount >= stockQuantityPurchase);
        }
        // Any useStock value other than 0 or 1 refuses the exchange.
        return false;
    }

    /**
     * 是否无效礼品
     *
     * @return true 无效 false 有效
     */
    public boolean isInvalid() {
        return isValid == 0;
    }

    public GiftInfo() {
    }

    /**
     * Every numeric field is set through optInt or optLong, so a missing key becomes 0 rather than
     * null. With a null argument the boxed fields stay null.
     */
    public GiftInfo(JSONObject jsonObj) {
        if (jsonObj != null) {
            giftId = jsonObj.optLong("giftid");
            thirdGiftId = jsonObj.optLong("third_giftid");
            thirdType = jsonObj.optString("third_type");
            cateId = jsonObj.optInt("cateid");
            giftName = jsonObj.optString("giftname");
            note = jsonObj.optString("note");
            readmeBeforeOrder = jsonObj.optString("readme_before_order");
            img = jsonObj.optString("img");
            thumbIndex = jsonObj.optString("thumb_index");
            score = jsonObj.optInt("score");
            goldCoin = jsonObj.optInt("gold_coin");
            goldCoinOld = jsonObj.optInt("gold_coin_old");
            orderQuantity = jsonObj.optInt("order_quantity");
            propertyCd = jsonObj.optString("property_cd");
            useStock = jsonObj.optInt("use_stock");
            stockQuantityPurchase = jsonObj.optInt("stock_quantity_purchase");
            isValid = jsonObj.optInt("isvalid");
            isAllowAddCart = jsonObj.optInt("is_allow_add_cart");
            virtualTypeId = jsonObj.optInt("virtual_typeid");
            isCollect = jsonObj.optInt("is_collect");
            JSONArray jsonArr = jsonObj.optJSONArray("slide_images");
            // slideImages stays null when the array is absent or empty. Otherwise each element is
            // converted to text with toString, keeping the array order.
            if (jsonArr != null && jsonArr.length() > 0) {
                slideImages = new String[jsonArr.length()];
                for (int i = 0; i < jsonArr.length(); i++) {
                    slideImages[i] = jsonArr.opt(i).toString();
                }
            }
        }
    }
}
