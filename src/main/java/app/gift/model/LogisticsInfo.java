/*
 * Shipment record for an order item, parsed from JSON, with a list of tracking steps taken from a
 * nested document. The "logistic_data" value is itself a JSON string. It is parsed a second time
 * to reach its Traces array, and each object in that array becomes a LogisticsTrace.
 */
package app.gift.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 物流信息
public class LogisticsInfo {

    public long logisticsId;
    public long orderId;
    public long orderItemId;
    public String expressCompany;
    public String expressCode;
    public String logisticCode;
    public int state;
    public String stateStr;
    public int isValid;

    // 物流跟踪信息
    public List<LogisticsTrace> traces = new ArrayList<LogisticsTrace>();

    public LogisticsInfo(JSONObject object) {
        if (object != null) {
            logisticsId = object.optLong("logistics_id");
            orderId = object.optLong("orderid");
            orderItemId = object.optLong("order_itemid");
            expressCompany = object.optString("express_company");
            expressCode = object.optString("express_code");
            logisticCode = object.optString("logistic_code");
            state = object.optInt("state");
            stateStr = object.optString("state_str");
            isValid = object.optInt("isvalid");

            if (object.has("logistic_data")) {
                // 倒序加入跟踪记录
                String data = object.optString("logistic_data");
                if (!TextUtils.isEmpty(data)) {
                    try {
                        // A JSONException here is swallowed and traces stays empty. The other
                        // fields were read before this point, so they are unaffected.
                        JSONObject logJson = new JSONObject(data);
                        if (logJson.has("Traces")) {
                            JSONArray arr = logJson.optJSONArray("Traces");
                            if (arr != null) {
                                for (int i = arr.length() - 1; i >= 0; i--) {
                                    JSONObject json = arr.optJSONObject(i);
                                    // Array entries that are not objects are skipped, so traces
                                    // can be shorter than the array.
                                    if (json != null) {
                                        traces.add(new LogisticsTrace(json));
                                    }
                                }
                            }
                        }
                    } catch (JSONException e1) {
                    }
                }
            }
        }
    }
}
