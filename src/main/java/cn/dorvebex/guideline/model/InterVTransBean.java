/*
 * Splits a JSON data object into two lists of BackVersBean, one from sub_inter and one from
 * sub_trans. It also supplies a function that turns a raw response string into a Result2 holding
 * that bean or an error.
 */
package cn.dorvebex.guideline.model;

import android.text.TextUtils;

import app.result.Result2;
import app.login.SearchResultUtils;
import cn.dorvebex.guideline.AppApplication;
import io.reactivex.functions.Function;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterVTransBean {
    /**
     * Both lists start empty, so they are non-null and empty when the object is null or an array
     * is missing.
     */
    public ArrayList<BackVersBean> inters = new ArrayList<>();
    public ArrayList<BackVersBean> trans = new ArrayList<>();

    public InterVTransBean(JSONObject jsonObject) {
        if (jsonObject == null)
            return;

        int l = 0;
        JSONArray array = jsonObject.optJSONArray("sub_inter");
        if (array != null) {
            l= array.length();
        }
        for (int i = 0; i < l; i++) {
            // An entry that is not an object is passed on to BackVersBean as null.
            BackVersBean bean = new BackVersBean(array.optJSONObject(i));
            inters.add(bean);
        }

        l = 0;
        array = jsonObject.optJSONArray("sub_trans");
        if (array != null) {
            l= array.length();
        }
        for (int i = 0; i < l; i++) {
            BackVersBean bean = new BackVersBean(array.optJSONObject(i));
            trans.add(bean);
        }
    }

    /**
     * In the returned function, a non-empty err_msg gives an Error with that message. A present
     * data object gives Success. A missing data object or unparsable JSON gives an Error with an
     * empty message.
     */
    public static Function<String, Result2<InterVTransBean>> mapToBean() {
        return s -> {
            try {
                JSONObject object = new JSONObject(s);
                String msg = object.optString("err_msg");
                if (!TextUtils.isEmpty(msg)) {
                    String code=object.optString("result_code");
                    // optString gives an empty string for a missing result_code, so this
                    // comparison never sees null. When it matches "20002", logout2 runs before the
                    // Error is returned.
                    if(code.equals("20002")){
                        SearchResultUtils.logout2(AppApplication.instance);
                    }
                    return new Result2.Error(msg);
                }
                JSONObject data = object.optJSONObject("data");
                if (data != null) {
                    InterVTransBean bean = new InterVTransBean(data);
                    return new Result2.Success<>(bean);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new Result2.Error("");
        };
    }

}
