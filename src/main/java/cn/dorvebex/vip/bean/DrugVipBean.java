/*
 * Holds one clinical-drug VIP product and turns a response string whose "data" is an array of
 * objects into a list of these beans. Each field is read with optInt or optString, so a missing
 * key becomes 0 or an empty string, not an error.
 */
package cn.dorvebex.vip.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 临床用药VIP
 */

public class DrugVipBean implements Serializable{

    public int id;//商品ID
    public String subject;//名称
    public String amount;//	价格
    public String amountOld;//	原价
    public int length;//	时长

    /**
     * A null object leaves id and length at 0 and the strings null.
     */
    public DrugVipBean(JSONObject jsonObject){
        if(jsonObject!=null){
            id = jsonObject.optInt("id");
            subject = jsonObject.optString("subject");
            amount = jsonObject.optString("amount");
            amountOld = jsonObject.optString("amount_old");
            length = jsonObject.optInt("length");
        }
    }

    /**
     * Returns an empty list for null or empty input, or when there is no "data" array.
     */
    public static ArrayList<DrugVipBean> getVipList(String jsonString){
        ArrayList<DrugVipBean> result = new ArrayList<>();
        if(TextUtils.isEmpty(jsonString)){
            return result;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray data = jsonObject.optJSONArray("data");
            JSONObject child;
            if(data != null){
                for (int index = 0;index < data.length();index++){
                    // getJSONObject throws if an element is not an object; the catch below then
                    // stops the loop, and beans parsed before it are still returned.
                    child = data.getJSONObject(index);
                    if(child != null){
                        DrugVipBean bean = new DrugVipBean(child);
                        result.add(bean);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
