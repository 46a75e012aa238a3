package push;

import android.os.AsyncTask;

import java.util.HashMap;

import app.util2.HttpUtil;
import app.util4.LogUtil;

/**
 * Reports a push that arrived on this device: posts the encrypted "info" parameter to the push log.
 */
public class PushReportTask extends AsyncTask<String, Integer, String> {
    private static final String URL = "https://api.appvendor.example/apppush/add_push_log.php";
    private final HashMap<String, Object> params;

    public PushReportTask(HashMap<String, Object> params) {
        this.params = params;
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            return HttpUtil.httpPostMultipart(URL, params);
        } catch (Exception e) {
            LogUtil.logDebug("PushReportTask", e.getMessage());
            return null;
        }
    }
}
