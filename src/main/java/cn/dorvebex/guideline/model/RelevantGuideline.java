/*
 * Parses related guideline entries from a list response and labels each one by its sub type.
 * mapToList builds a function that turns a response string into a Result2: an Error for a
 * non-empty err_msg, otherwise a list holding one bean per data_list entry.
 */
package cn.dorvebex.guideline.model;

import android.text.TextUtils;

import app.result.Result2;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RelevantGuideline {
    public int id;
    public int sub_type;
    public String title;
    public String title_en;
    public String reference;
    public String author;

    /**
     * Declared to throw JSONException because reading the author array for sub_type 1 can fail.
     * The other fields use opt getters and default to 0 or an empty string.
     */
    public RelevantGuideline(JSONObject obj) throws JSONException {
        if (obj != null) {
            this.id = obj.optInt("id");
            this.sub_type = obj.optInt("sub_type");
            this.title = obj.optString("title");
            this.title_en = obj.optString("title_en");
            this.reference = obj.optString("reference");
            // For sub_type 1, the author is the "name" of the first entry in the "author" array.
            // For other types it is a plain string. getJSONObject throws when that first entry is
            // not an object. A missing or plain-string "author" is read as a plain string.
            if (sub_type == 1){
                JSONArray author1 = obj.optJSONArray("author");
                this.author = author1 == null ? obj.optString("author") : author1.getJSONObject(0).optString("name");
            }else {
                this.author = obj.optString("author");
            }

        }
    }

    public static Function<String, Result2<List<RelevantGuideline>>> mapToList() {
        return s -> {
            try {
                JSONObject jsonObject = new JSONObject(s);
                String msg = jsonObject.optString("err_msg");
                // An empty err_msg, including a missing one, counts as success.
                if (TextUtils.isEmpty(msg)) {
                    List<RelevantGuideline> list;
                    int l = 0;
                    JSONArray array = jsonObject.optJSONArray("data_list");
                    if (array == null) {
                        l = 0;
                    } else {
                        l = array.length();
                    }
                    // Sized to the entry count, which is 0 when data_list is missing; that case
                    // gives Success with an empty list.
                    list = new ArrayList<>(l);
                    for (int i = 0; i < l; i++) {
                        // getJSONObject throws for a non-object entry, and so can the author
                        // lookup in the constructor.
                        RelevantGuideline bean = new RelevantGuideline(array.getJSONObject(i));
                        list.add(bean);
                    }
                    return new Result2.Success<>(list);
                } else {
                    return new Result2.Error(msg);
                }
            } catch (JSONException e) {
                // Any JSON failure, whether in the whole string or in one entry, yields Success
                // with an empty list rather than an Error. Callers therefore see it the same way
                // as no results.
                e.printStackTrace();
                return new Result2.Success<>(Collections.emptyList());
            }
        };
    }

    /**
     * Maps sub_type to a label: 1 gives "指南", 2 gives "解读", and every other value, including 0,
     * gives "翻译".
     */
    public String getSubName() {
        if (sub_type == 1) {
            return "指南";
        } else if (sub_type == 2) {
            return "解读";
        } else {
            return "翻译";
        }
    }
}
