/*
 * Holds the four unread-message counts read from a JSON object; a null object or a missing key
 * leaves the count at 0.
 */
package cn.dorvebex.message.bean;

import org.json.JSONObject;

/**
 * 消息未读数量接口数据实体
 */
public class MsgCountBean {
    public int noticeCount;     //  未读通知
    public int activityCount;   //  未读活动
    public int interactiveCount; //  未读互动
    public int emailCount;      //   未读邮件

    public MsgCountBean(JSONObject jsonObject) {
        if (null == jsonObject)
            return ;
        this.noticeCount = jsonObject.optInt("new_notice_cnt");
        this.activityCount = jsonObject.optInt("new_activity_cnt");
        this.interactiveCount = jsonObject.optInt("new_interactive_cnt");
        this.emailCount = jsonObject.optInt("new_email_cnt");
    }
}
