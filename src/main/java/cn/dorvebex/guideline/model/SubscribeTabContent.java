/*
 * Holds one guideline row of a subscription tab, parsed from JSON, with two helpers that turn "Y"
 * flags into booleans.
 */
package cn.dorvebex.guideline.model;

import org.json.JSONObject;

public class SubscribeTabContent {
    //指南列表
    public int id; //指南id
    public int subType; //指南的子类型
    public String branchId; //指南分类id
    public String branchName; //指南分类名称
    public String title; //指南标题
    public String author;
    public String reference;
    public double payMoney;
    public int publishDate;
    public String hasPdfFlg;
    public String hasTxtFlg;
    public String cnFileFlg;
    public String translateFileFlg;


    public SubscribeTabContent(JSONObject obj) {
        if (obj != null) {
            this.id = obj.optInt("id");
            this.subType = obj.optInt("sub_type");
            this.branchId = obj.optString("branch_id");
            this.branchName = obj.optString("branch_name");
            this.title = obj.optString("title");
            this.author = obj.optString("author");
            this.reference = obj.optString("reference");
            // optDouble gives NaN when pay_money is missing or not a number. publishDate is read
            // as an int, 0 when missing.
            this.payMoney = obj.optDouble("pay_money");
            this.publishDate = obj.optInt("publish_date");
            this.hasPdfFlg = obj.optString("has_pdf_flg");
            this.hasTxtFlg = obj.optString("has_txt_flg");
            this.cnFileFlg = obj.optString("cn_file_flg");
            this.translateFileFlg = obj.optString("translate_file_flg");

        }
    }
    /**
     * True only when hasTxtFlg is exactly "Y"; a missing key was read as an empty string and gives
     * false. Requires hasTxtFlg to be non-null, which holds after the constructor ran with a
     * non-null object.
     */
    public boolean getFlg(){
        if (hasTxtFlg.equals("Y")){
            return true;
        } else {
            return false;
        }

    }

    /**
     * Same rule for cnFileFlg: true only for exactly "Y", and the field must be non-null.
     */
    public boolean getCnFileFlg(){
        if (cnFileFlg.equals("Y")){
            return true;
        } else {
            return false;
        }

    }



}
