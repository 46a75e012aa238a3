/*
 * First of three screens for choosing the user's professional background. On start it reads the
 * ProfessionInfo passed in the "profession" extra and runs ProfessionLoadTask, which fetches the
 * top-level list on a background thread and hands the parsed entries to the list adapter. Tapping
 * an entry writes its id into profession1 and passes the same ProfessionInfo on to
 * UserInfoProfession2Activity, then closes this screen. When there is no network, the no-network
 * view is shown and tapping it starts a fresh load.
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

import cn.dorvebex.account.adapter.ProfessionAdapter;
import cn.dorvebex.account.model.ProfessionInfo;
import cn.dorvebex.account.certify.parser.CarclassParser;
import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

/**
 * 修改用户信息--职称 level 1
 *
 */
public class UserInfoProfession1Activity extends BaseActivity {

	private Context context;

	private ListView listView;
	private ProfessionLoadTask loadTask;
	private View progressView;
	private LinearLayout noNetView;

	private ProfessionAdapter adapter;

	private ArrayList<ProfessionInfo> professions;
	private ProfessionInfo profession;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_user_info_list);
		context = this;

		Intent intent = getIntent();
		if(intent != null){
			Bundle bundle= intent.getExtras();
			// This object collects the ids chosen at each level and is handed to every following
			// screen.
			profession = (ProfessionInfo) bundle.getSerializable("profession");
		}

		initViews();
		bindListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// cancel(true) stops AsyncTask from calling onPostExecute, so showResult never touches the
		// views of a destroyed activity.
		if(loadTask!=null){
			loadTask.cancel(true);
			loadTask=null;
		}
	}

	private void initViews(){
		setHeaderTitle("专业背景");
		setHeaderBack();
		setWin4TransparentStatusBar();

		listView = (ListView)findViewById(R.id.us_list);
		// professions has not been loaded yet, so the real list reaches the adapter later through
		// setData in showResult.
		adapter = new ProfessionAdapter(context, professions);
		listView.setAdapter(adapter);
		progressView = findViewById(com.dramelor.sdk.R.id.progress);
		noNetView = (LinearLayout) findViewById(R.id.layout_no_net);
		// A null argument asks getProfessionList for the first level; the later screens pass the
		// parent level's id instead.
		loadTask = new ProfessionLoadTask(null);
		loadTask.execute();
	}

	private void bindListeners(){
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				// position indexes professions, the same list last given to the adapter.
				profession.profession1 = professions.get(position).id; // 设置一级职称
				Bundle bundle = new Bundle();
				bundle.putSerializable("profession", profession);
				Intent intent = new Intent(context, UserInfoProfession2Activity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				// Removes this screen from the back stack once the level-2 screen is started.
				finish();
                SensorsDataAutoTrackHelper.trackListView(adapterView,view, position);
			}
		});
		noNetView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// An AsyncTask instance runs only once, so a retry cancels any running load and
				// creates a new task.
				if(loadTask!=null){
					loadTask.cancel(true);
				}
				loadTask = new ProfessionLoadTask(null);
				loadTask.execute();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
	}

	class ProfessionLoadTask extends AsyncTask<Object, Void, String> {

		private String url;
		private Exception error;
		private boolean connected = false;

		ProfessionLoadTask(String str){
			url = str;
		}

		@Override
		protected void onPreExecute() {
			// Network type 0 means no connection. The result is taken on the UI thread before
			// doInBackground runs and is read again there and in showResult.
			if(NetworkUtil.getNetworkType(context)==0){
				connected = false;
			}else{
				connected = true;
			}
			if(connected){
				// Without a connection, neither view changes here; showResult then reveals the
				// no-network view.
				progressView.setVisibility(View.VISIBLE);
				noNetView.setVisibility(View.GONE);
			}
		}

		@Override
		protected String doInBackground(Object... arg0) {
			String str = null;
			try {
				if(connected) {
					str = ApiClient.getProfessionList(url); // 初始进来是一级职称
				}
			} catch (Exception e) {
				error = e;
			}
            // A connected request that returns nothing becomes an error, so the user gets a toast
            // instead of an empty list and no message.
            if(connected && error==null && TextUtils.isEmpty(str)) {
                error = new Exception("服务器开小差了，请耐心等待一会儿");
            }
			return str;
		}

		@Override
		protected void onPostExecute(String str) {
			showResult(str);
		}
		protected void showResult(String str){
			// The checks run in a set order: no network shows the retry view, a stored error shows
			// a toast, and only a non-empty reply is parsed.
			progressView.setVisibility(View.GONE);
			if(!connected){
				noNetView.setVisibility(View.VISIBLE);
				return;
			}
			if(error!=null){
				showToast(error.getMessage());
				return;
			}
			if(!TextUtils.isEmpty(str)){
				try {
					// If parsing throws, the method returns before the adapter is touched, so the
					// list already on screen stays as it was.
					professions = CarclassParser.parseProfessionList(str);
				} catch (Exception e) {
					e.printStackTrace();
					showToast("服务器开小差了，请耐心等待一会儿");
					return;
				}

				adapter.setData(professions);
				adapter.notifyDataSetChanged();
			}
		}
	}
}
