/*
 * Serializable branch record, either parsed from JSON or built from an id and a name, with a
 * mapper that turns a response body into a Result2 Success list or an Error carrying err_msg.
 */
package cn.dorvebex.guideline.model;

import android.text.TextUtils;

import app.result.Result2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import io.reactivex.functions.Function;

/**
 * 分支数据
 */
public class BranchBean implements Serializable {
    public int branch_id;
    public int id;
    public String name;

    public BranchBean(JSONObject json) {
        if (json != null) {
            this.branch_id = json.optInt("branch_id");
            this.id = json.optInt("id");
            this.name = json.optString("name");
        }
    }

    public static Function<String, Result2<List<BranchBean>>> mapToList() {
        return body -> {
            // A JSONException is not caught here, so it leaves the Function and reaches the Rx
            // stream as an error.
            JSONObject json = new JSONObject(body);
            String err_msg = json.optString("err_msg");
            if (TextUtils.isEmpty(err_msg)) {
                List<BranchBean> list = new ArrayList<>();
                JSONArray data_list = json.optJSONArray("data_list");
                // A success body must contain data_list, because the loop reads its length
                // directly.
                for (int i = 0; i < data_list.length(); i++) {
                    // optJSONObject returns null for an entry that is not an object, and the
                    // constructor turns that into a bean with default fields.
                    JSONObject json_item = data_list.optJSONObject(i);
                    BranchBean bean = new BranchBean(json_item);
                    list.add(bean);
                }
                return new Result2.Success(list);
            } else {
                return new Result2.Error(err_msg);
            }

        };
    }

    /**
     * Leaves id at 0, because only branch_id and name are supplied.
     */
    public BranchBean(int branch_id, String name) {
        this.branch_id = branch_id;
        this.name = name;
    }
}
