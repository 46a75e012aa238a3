/*
 * Builds an RxJava mapping function that parses a JSON response string into a Result2. A non-empty
 * err_msg becomes an error result, otherwise download_url is returned as a success.
 */
package cn.dorvebex.guideline.model;

import android.text.TextUtils;

import app.result.Result2;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.functions.Function;

public class TranslateUrlBean {

    public static Function<String, Result2<String>> mapToString() {
        return s -> {
            try {
                JSONObject jsonObj = new JSONObject(s);
                String errMsg = jsonObj.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    return new Result2.Error(errMsg);
                }
                // optString gives an empty string when download_url is absent, so a success may
                // carry an empty URL.
                String downloadUrl = jsonObj.optString("download_url");
                return new Result2.Success<>(downloadUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Unparseable JSON is caught above and also ends as a success with an empty string.
            return new Result2.Success<>("");
        };
    }
}
