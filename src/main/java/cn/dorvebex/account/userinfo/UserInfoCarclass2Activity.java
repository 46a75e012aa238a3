/*
 * Shows the second-level carclass list for the entry chosen on the first screen and saves the pair
 * to the server. onCreate needs a non-empty "user_token" preference; without it, it opens login
 * and finishes without building views. CarclassLoadTask fetches the list with the carried
 * CarClassInfo id. Tapping a row stores its name in title2 and starts CarclassSaveTask, which
 * posts the token, title and title2. A reply with no "err_msg" text finishes the screen with
 * RESULT_OK.
 */
package cn.dorvebex.account.userinfo;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.dorvebex.account.adapter.CarclassAdapter;
import cn.dorvebex.account.certify.parser.CarclassParser;
import cn.dorvebex.account.model.CarClassInfo;
import cn.dorvebex.account.util.LoginHelper;
import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.common.util.AppPrefs;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class UserInfoCarclass2Activity extends BaseActivity {

	// 控件
	private Context context;
	private ListView listView;
	private View progressView;
	private LinearLayout noNetLayout;
	private CarclassLoadTask loadTask;
	private CarclassSaveTask saveTask;

	// 数据
	private CarclassAdapter adapter;
	private ArrayList<CarClassInfo> items;
	private CarClassInfo carclass;
	private String userToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_user_info_list);
		context = this;
		userToken = AppPrefs.sharedPreferences.getString("user_token", "");
		// On this path initView never runs, so the views and tasks stay null, and the null checks
		// in onDestroy cover that.
		if (TextUtils.isEmpty(userToken)) {
			LoginHelper.toLogin(context);
			finish();
		} else {
            Intent i = getIntent();
            if (i != null) {
                // carclass must carry the id and title set by UserInfoCarclass1Activity. The id
                // drives the load and the title is sent on save.
                carclass = (CarClassInfo) i.getExtras().getSerializable("carclass");
            }
            initView();
            initListener();
        }

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		if (saveTask != null) {
			saveTask.cancel(true);
			saveTask = null;
		}
	}

	private void initView() {
		setHeaderTitle("职称");
		setHeaderBack();
		setWin4TransparentStatusBar();

		listView = (ListView) findViewById(R.id.us_list);
		adapter = new CarclassAdapter(context, items);
		listView.setAdapter(adapter);

		progressView = (View) findViewById(com.dramelor.sdk.R.id.progress);
		noNetLayout = (LinearLayout) findViewById(R.id.layout_no_net);

		loadTask = new CarclassLoadTask(String
				.valueOf(carclass.id));
		loadTask.execute();
	}

	private void initListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				carclass.title2 = items.get(position).name;

				// 保存数据
				saveTask = new CarclassSaveTask();
				saveTask.execute();
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
		noNetLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (loadTask != null) {
					loadTask.cancel(true);
				}
				loadTask = new CarclassLoadTask(String
						.valueOf(carclass.id));
				loadTask.execute();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	private class CarclassSaveTask extends AsyncTask<String, Void, String> {

		private Exception error;
		private boolean online = false;

		/**
		 * Runs the request only if onPreExecute found a network, and keeps any exception in error
		 * for the UI thread. If the device is online, no exception occurred and the reply is
		 * empty, it stores a generic "server busy" error, so handleSaveResult reports that instead
		 * of parsing nothing.
		 */
		protected String saveInBackground(String... args) {
			String result = null;
			try {
				if (online) {
					HashMap<String, Object> params = new HashMap<>();
					params.put("token", userToken);
					params.put("title", carclass.title);// 第一级职称
					params.put("title2", carclass.title2);// 第二级职称
					result = ApiClient.updateCarclass(params, null);
				}
			} catch (Exception e) {
				error = e;
			}
			if (online && error == null && TextUtils.isEmpty(result)) {
				error = new Exception("服务器开小差了，请耐心等待一会儿");
			}
			return result;
		}

		/**
		 * Offline and stored errors return before JSON parsing, so new JSONObject only sees a
		 * non-empty reply. A non-empty err_msg is shown and the screen stays open; otherwise
		 * success is shown and RESULT_OK is returned. Malformed JSON shows the parser's message.
		 */
		protected void handleSaveResult(String result) {
			if (!online) {
				showToast("当前网络不可用，请检查网络设置");
				return;
			}
			if (null != error) {
				showToast(error.getMessage());
				return;
			}
			try {
				JSONObject json = new JSONObject(result);
				if (!TextUtils.isEmpty(json.optString("err_msg"))){
					showToast(json.getString("err_msg"));
				} else {
					showToast("修改成功");
					setResult(RESULT_OK);
					finish();
				}
			} catch (Exception e) {
				showToast(e.getMessage());
			}
		}

		@Override
		protected void onPreExecute() {
			// A network type of 0 means offline. The flag is set here on the UI thread before
			// doInBackground reads it.
			if (NetworkUtil.getNetworkType(context) == 0) {
				online = false;
			} else {
				online = true;
			}
		}

		@Override
		protected String doInBackground(String... args) {
			return saveInBackground(args);
		}

		@Override
		protected void onPostExecute(String result) {
			handleSaveResult(result);
		}
	}

	class CarclassLoadTask extends AsyncTask<Object, Void, String> {

		private String requestUrl;
		private boolean hasNetwork = false;
		private Exception error;

		CarclassLoadTask(String requestUrl){
			this.requestUrl = requestUrl;
		}

		@Override
		protected void onPreExecute() {
			hasNetwork = (NetworkUtil.getNetworkType(context) != 0);
			if (hasNetwork) {
				progressView.setVisibility(View.VISIBLE);
				noNetLayout.setVisibility(View.GONE);
			}
		}

		protected String fetchInBackground(final Object... params) {
			String responseContent = null;
			try {
				if (hasNetwork) {
					responseContent = ApiClient.getCarclassList(this.requestUrl);
				}
			} catch (Exception e) {
				error = e;
			}
			return responseContent;
		}

		/**
		 * Follows the same order as the first screen, except that a parse failure shows a generic
		 * message and returns before the adapter is touched, so the previous rows stay on screen.
		 */
		protected void handleResult(String result) {
			progressView.setVisibility(View.GONE);
			if (!hasNetwork) {
				noNetLayout.setVisibility(View.VISIBLE);
				return;
			}
			if (null != error) {
				showToast(error.getMessage());
				return;
			}
			if (TextUtils.isEmpty(result))
				return;
			try{
				// If parsing throws, items keeps its previous value and the user is told.
				items = CarclassParser.parseCarclassList(result);
			} catch (Exception e){
				e.printStackTrace();
				showToast("服务器开小差了，请耐心等待一会儿");
				return;
			}
			adapter.setData(items);
			adapter.notifyDataSetChanged();
		}

		protected String doInBackground(Object... params) {
			return fetchInBackground(params);
		}

		protected void onPostExecute(String result) {
			handleResult(result);
		}
	}
}
