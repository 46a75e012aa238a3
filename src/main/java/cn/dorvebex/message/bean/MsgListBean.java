/*
 * Holds one entry of a message list read from a JSON object. The extra arguments in MsgArg are
 * parsed only for one sub type.
 */
package cn.dorvebex.message.bean;

import org.json.JSONObject;

/**
 * 消息列表数据实体
 */
public class MsgListBean {

    public int dateSend;       // 时间戳
    public String content;     // 内容
    public String outUrl;      // 跳转链接
    public String jumpType;    // 跳转类型
    public String subType;     // 通知类型
    public MsgArg msgArg;      // 附加参数

    public MsgListBean(JSONObject messageJson) {
        if (messageJson == null)
            return ;
        this.dateSend = messageJson.optInt("date_send");
        this.content = messageJson.optString("content");
        this.outUrl = messageJson.optString("out_url");
        this.jumpType = messageJson.optString("jump_type");
        // optString returns an empty string for a missing key, so subType is never null past this
        // point.
        this.subType = messageJson.optString("sub_type");
        // 准备参数
        if (this.subType.equals("guide_apply")) {
            // msgArg is filled only when sub_type is "guide_apply" and stays null for every other
            // type. If "arg" is missing, the MsgArg built from null keeps its default field
            // values.
            JSONObject jsonObject = messageJson.optJSONObject("arg");
            this.msgArg = new MsgArg(jsonObject);
        }

    }


}
