/*
 * Parses a guideline upgrade response: a count and one upgrade product read from the "data"
 * object's "numbers" and "goods" entries.
 */
package cn.dorvebex.vip.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideUpgradeBean {
    public int numbers;
    public UpgradeGoodsBean upgradeGoodsBean;

    /**
     * Never returns null; for empty input, unparsable JSON or a missing "data" object, numbers
     * stays 0 and upgradeGoodsBean stays null.
     */
    public static GuideUpgradeBean getVipList(String jsonString){
        GuideUpgradeBean bean = new GuideUpgradeBean();
        if(TextUtils.isEmpty(jsonString)){
            return bean;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject data = jsonObject.optJSONObject("data");
            if(data == null){
                return bean;
            }
            bean.numbers = data.optInt("numbers");
            JSONObject upgradeGoods = data.optJSONObject("goods");
            // A missing "goods" object still yields a bean, with all fields 0, so upgradeGoodsBean
            // is non-null whenever "data" exists.
            bean.upgradeGoodsBean = new UpgradeGoodsBean(upgradeGoods);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }
}
