/*
 * Looks up a word through SearchApi on a background thread. On the main thread it parses the JSON
 * reply into a list of DicWordBean and hands the list to the listener. Request errors and parse
 * errors are shown as short toasts.
 */
package app.task2;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import app.result.DicWordBean;
import app.util4.ToastUtils;

import cn.dorvebex.android.api.SearchApi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WordSearchTask extends AsyncTask<String, Integer, String> {

    private final Context context;
    private Exception exception;
    private final String word;
    private final WordSearchListener listener;

    public WordSearchTask(Context c, String word, WordSearchListener l) {
        context = c;
        this.word = word;
        this.listener = l;
    }

    @Override
    protected String doInBackground(String... arg0) {
        String s = null;
        try {
            // On failure, the exception is kept for onPostExecute and the result is null.
            s = SearchApi.search(word);
        } catch (Exception e) {
            exception = e;
        }
        return s;
    }

    @Override
    protected void onPostExecute(String result) {
        // Checked in order: a stored exception is shown as a toast, an empty result is ignored
        // silently, and anything else is parsed.
        if (exception != null) {
            ToastUtils.showWithDuration(exception.getMessage(), Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(result)) {
            return;
        } else {
            //解析json数据
            try {
                JSONObject json_root = new JSONObject(result);
                JSONObject jsonObject = null;
                // With success false and a non-empty msg, the message is shown and parsing stops.
                // With success false and an empty msg, parsing continues into data.
                if (!json_root.optBoolean("success")) {
                    //操作失败
                    String errMsg = json_root.optString("msg");
                    if (!TextUtils.isEmpty(errMsg)) {
                        ToastUtils.showWithDuration(errMsg, Toast.LENGTH_SHORT);
                        return;
                    }
                }
                jsonObject = json_root.optJSONObject("data");
                // Without a data object the method returns and the listener is not called.
                if (jsonObject == null) return;
                // When items is missing, dicArray is null. The exception at length() is caught
                // below and shown as a toast.
                JSONArray dicArray = jsonObject.optJSONArray("items");
                ArrayList<DicWordBean> mData = new ArrayList<>();

                JSONObject word_jsonobj = null;
                for (int i = 0; i < dicArray.length(); i++) {
                    word_jsonobj = dicArray.getJSONObject(i);
                    DicWordBean dicword_info = new DicWordBean();
                    // optString yields "" and optInt yields 0 for missing keys, so a partial item
                    // still produces a bean.
                    dicword_info.title = word_jsonobj.optString("word");
                    dicword_info.content = word_jsonobj.optString("expl");
                    dicword_info.soundmark = word_jsonobj.optString("phoneticSymbol");
                    dicword_info.dictionaryId = word_jsonobj.optInt("dicIdentifier");
                    dicword_info.dictionary = word_jsonobj.optString("dicName");

                    mData.add(dicword_info);
                }
                // Called on the main thread, even when items is empty.
                listener.onTaskSuccessListener(mData);
            } catch (Exception e) {
                ToastUtils.showWithDuration(e.getMessage(), Toast.LENGTH_SHORT);
            }
        }
    }

    public interface WordSearchListener {
        void onTaskSuccessListener(ArrayList<DicWordBean> result);
    }
}
