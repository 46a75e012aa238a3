/*
 * Shows the first-level list of carclass entries fetched from the server and passes the chosen one
 * to the second-level screen. onCreate takes the CarClassInfo from the "carclass" extra, and
 * initView builds an empty adapter and starts a CarclassLoadTask, which fills the adapter on the
 * UI thread. Picking a row writes its id and name into that same CarClassInfo, hands it to
 * UserInfoCarclass2Activity, and finishes. The no-network layout retries the load.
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
import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

public class UserInfoCarclass1Activity extends BaseActivity {

	// 控件
	private Context context;
	private ListView listView;
	private View progressView;
	private LinearLayout noNetLayout;
	/**
	 * Holds the running load task so that retry and onDestroy can cancel it. With cancel(true),
	 * AsyncTask skips onPostExecute, so a stale result never reaches the views.
	 */
	private CarclassLoadTask loadTask;

	// 数据
	private CarclassAdapter adapter;
	private ArrayList<CarClassInfo> items;
	private CarClassInfo carclass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_user_info_list);
		context = this;

		Intent i = getIntent();
		if (i != null) {
			carclass = (CarClassInfo) i.getExtras().getSerializable("carclass");
		}

		initView();
		initListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
	}

	private void initView() {
		setHeaderTitle("职称");
		setHeaderBack();
		setWin4TransparentStatusBar();

		listView = findViewById(R.id.us_list);
		// items is still null here; the list arrives later through adapter.setData in
		// handleResult.
		adapter = new CarclassAdapter(context, items);
		listView.setAdapter(adapter);

		progressView = (View) findViewById(com.dramelor.sdk.R.id.progress);
		noNetLayout = findViewById(R.id.layout_no_net);

		// Passes null as the request argument, unlike the second screen, which passes the chosen
		// entry's id.
		loadTask = new CarclassLoadTask(null);
		loadTask.execute();
	}

	private void initListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's id and name go into carclass.id and carclass.title, so the next screen
				// gets both the id it queries with and the first-level name it later saves.
				carclass.id = items.get(position).id;
				carclass.title = items.get(position).name;
				Bundle bundle = new Bundle();
				bundle.putSerializable("carclass", carclass);
				Intent i = new Intent(context, UserInfoCarclass2Activity.class);
				i.putExtras(bundle);
				startActivity(i);
				finish();
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
		noNetLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (loadTask != null) {
					loadTask.cancel(true);
				}
				loadTask = new CarclassLoadTask(null);
				loadTask.execute();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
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
			// A network type of 0 counts as offline. This runs on the UI thread before
			// doInBackground, so fetchInBackground sees the flag already set.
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
		 * The checks run in order: offline shows the retry layout, a stored request exception
		 * shows its message, and an empty response leaves the list unchanged, each returning
		 * early. Otherwise the adapter is refreshed.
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
				// If parsing throws, items keeps its previous value and the error is shown.
				items = CarclassParser
						.parseCarclassList(result);
			} catch (Exception e){
				e.printStackTrace();
				showToast(e.getMessage());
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
