/*
 * One tracking step with a time, a station and a remark, read from capitalized keys. A null object
 * leaves all three fields null.
 */
package app.gift.model;

import org.json.JSONObject;

// 物流信息的跟踪详情
public class LogisticsTrace {

    public String acceptTime;
    public String acceptStation;
    public String remark;

    public LogisticsTrace() {
    }

    public LogisticsTrace(JSONObject object) {
        if (object != null) {
            acceptTime = object.optString("AcceptTime");
            acceptStation = object.optString("AcceptStation");
            remark = object.optString("Remark");
        }
    }
}
