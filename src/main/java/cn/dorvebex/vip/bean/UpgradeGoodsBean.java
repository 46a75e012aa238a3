/*
 * Holds one upgrade product; every value, prices included, is read as an int.
 */
package cn.dorvebex.vip.bean;

import org.json.JSONObject;

//升级商品
public class UpgradeGoodsBean {
    public int length;
    public int discount;
    public int amount;
    public int oldAmount;
    public int id;

    /**
     * A null object, or any missing key, leaves that field at 0.
     */
    public UpgradeGoodsBean(JSONObject jsonObject){
        if(jsonObject!=null){
            length = jsonObject.optInt("length");
            discount = jsonObject.optInt("discount");
            amount = jsonObject.optInt("amount");
            oldAmount = jsonObject.optInt("amount_old");
            id = jsonObject.optInt("id");
        }
    }
}
