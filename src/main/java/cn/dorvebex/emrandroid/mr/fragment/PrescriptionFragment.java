/*
 * Shows one medical record's prescription in a WebView. newInstance stores the record id in the
 * arguments, and onCreate reads it together with the saved user token. onCreateView sets up the
 * WebView with JavaScript and a "jsbridge" object, then calls lazyLoad, which starts a
 * LoadPrescriptionTask only once the view exists and the fragment is visible. The task fetches
 * JSON off the main thread, fills the title and content into the bundled HTML template, and loads
 * the result. onDestroy destroys the WebView and cancels any running task.
 */
package cn.dorvebex.emrandroid.mr.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.dorvebex.emrandroid.R;
import cn.dorvebex.emrandroid.base.BaseLazyFragment;
import cn.dorvebex.android.activity.ViewImageActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.json.JSONObject;

import api.ApiClient;
import constant.ErrorType;
import app.common.prefs.ConfigPreferences;
import app.util2.TextSizeUtils;
import util.ToastUtil;

/**
 * 电子病历处方内容页
 */
public class PrescriptionFragment extends BaseLazyFragment{
    /**
     * Record id read from the arguments in onCreate and passed to each LoadPrescriptionTask.
     */
    private long dorvebexId;
    private WebView webView;
    private View progressView;
	/**
	 * Shared by lazyLoad's tracking call and the bridge's openImage; set in onCreate and again by
	 * the JsBridge constructor.
	 */
	private Activity activity;
    /**
     * User token from userConfig, defaulting to an empty string, sent with every prescription
     * request.
     */
    private String token;
    class LoadPrescriptionTask extends AsyncTask<Object,Integer,String>{
        private long recordId;
        /**
         * Set on the background thread and read in onPostExecute; when non-null it takes
         * precedence over any result.
         */
        private Exception error;
        LoadPrescriptionTask(long recordId){
            this.recordId = recordId;
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                result = ApiClient.getPrescription(token,this.recordId);
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            progressView.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result) {
            // The progress view is hidden before every outcome check, so it never stays visible
            // after a finished task.
            progressView.setVisibility(View.GONE);
            if(error != null){
                ToastUtil.showError(getActivity(),error.getMessage(), ErrorType.NET);
                return;
            }
            // An empty or null body ends the task silently, with no toast.
            if(TextUtils.isEmpty(result)){
                return;
            }
            JSONObject jsonObject;
            try{
                jsonObject = new JSONObject(result);
                // A failed response stops here only if it carries a message; with no message,
                // parsing continues into datalist.
                if(!jsonObject.optBoolean("success")){
                    String msg = jsonObject.optString("msg");
                    if(!TextUtils.isEmpty(msg)){
                        ToastUtil.show(getActivity(),msg);
                        return;
                    }
                }
                // If datalist is missing, the next line throws a NullPointerException, and the
                // outer catch shows the "处方加载失败" toast.
                JSONObject datalist = jsonObject.optJSONObject("datalist");
                String title = datalist.optString("title");
                String content = datalist.optString("content");
                InputStreamReader input = null;
                BufferedReader reader = null;
                try {
                    input = new InputStreamReader(getResources().getAssets().open("mr/prescription_content.html"));
                    reader = new BufferedReader(input);
                    String line;
                    StringBuilder builder = new StringBuilder();
                    // Lines are concatenated without newlines. Each line gets at most one
                    // substitution, and the title placeholder is checked first.
                    while((line=reader.readLine()) != null){
                        if (line.indexOf("${NewsTitle}" ) > 0){
                            line = line.replace("${NewsTitle}" , title);
                        }  else  if (line.indexOf("${NewsContent}" ) > 0){
                            line = line.replace("${NewsContent}" , content);
                        }
                        builder.append(line);
                    }
                    WebView vv = webView;
                    String data = builder.toString();
                    vv.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
                    // The same page is also handed to the analytics SDK's JSHookAop, along with
                    // the WebView.
                    JSHookAop.loadDataWithBaseURL(vv, null, data, "text/html", "utf-8", null);
                }catch (Exception e){
                    // A template read or load error is only logged, and the user sees no toast.
                    Log.e(TAG,String.valueOf(e.getMessage()));
                }finally {
                    try {
                        if(input != null){
                            input.close();
                        }
                        if(reader != null){
                            reader.close();
                        }
                    }catch (Exception e){
                        Log.e(TAG,String.valueOf(e.getMessage()));
                    }
                }
            }catch (Exception e){
                ToastUtil.show(getActivity(),"处方加载失败");
                Log.e(TAG,String.valueOf(e.getMessage()));
            }
        }
    }
    private LoadPrescriptionTask loadTask;
    /**
     * Set at the end of onCreateView; lazyLoad does nothing until then, because webView and
     * progressView are still null.
     */
    private boolean viewReady;
    public class JsBridge{
        public JsBridge(Activity host){
			// Overwrites the fragment's activity field, which openImage later uses as the context
			// for starting ViewImageActivity.
			activity = host;
        }
        @JavascriptInterface
        public int getTextSize(){
            // Reads the user's text-size setting, defaulting to "中", and converts it to a code for
            // the page's script.
            return TextSizeUtils.textSizeToCode(ConfigPreferences.userSetting.getString("user_content_text_size","中"));
        }
        @JavascriptInterface
        public void openImage(String url){
            //大图
            Bundle bundle = new Bundle();
            bundle.putString("url",url);
            Intent intent = new Intent(activity,ViewImageActivity.class);
            intent.putExtras(bundle);
            // Opens the tapped image full screen, passing its url under the "url" extra.
            activity.startActivity(intent);
        }
    }

    public PrescriptionFragment(){

    }
    private void releaseWebView(){
        if(webView != null){
            // Hidden first, then destroyed; the WebView cannot be used again after this.
            webView.setVisibility(View.GONE);
            webView.destroy();
        }
    }
    /**
     * Preferred way to create the fragment, because onCreate reads "mr_dorvebex_id" from the
     * arguments that only this method sets.
     */
    public static PrescriptionFragment newInstance(long id){
        PrescriptionFragment pf = new PrescriptionFragment();
        Bundle ba = new Bundle();
        ba.putLong("mr_dorvebex_id", id);
        pf.setArguments(ba);
        return pf;
    }

    @Override
    protected void lazyLoad() {
        // Runs only when the view has been created and the fragment is visible. Every call that
        // passes this check starts a new task and logs one tracking event.
        if(!viewReady || !isVisibleToUser){
            return;
        }
        loadTask = new LoadPrescriptionTask(dorvebexId);
        loadTask.execute();

        SensorsDataAPI.sharedInstance(activity).track("emr_user_prescribe_click",null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        dorvebexId = args.getLong("mr_dorvebex_id");
        activity = getActivity();
        // Read once per creation, so a token saved later is picked up only by a new fragment
        // instance.
        token = ConfigPreferences.userConfig.getString("user_token","");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.mr_prescription_fm,container,false);
        progressView = v.findViewById(R.id.progress);
        webView = (WebView) v.findViewById(R.id.wv_content);
        WebSettings set = webView.getSettings();
        set.setJavaScriptEnabled(true);
        JsBridge jsBridge = new JsBridge(activity);
        webView.addJavascriptInterface(jsBridge,"jsbridge");
        viewReady = true;
        // Covers the case where the fragment was already visible before its view existed.
        lazyLoad();
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseWebView();
        if(loadTask != null){
            // Cancelling with interrupt means onPostExecute will not run, so the destroyed WebView
            // is not touched.
            loadTask.cancel(true);
            loadTask = null;
        }
    }

}
