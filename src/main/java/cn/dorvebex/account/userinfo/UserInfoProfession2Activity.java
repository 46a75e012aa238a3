/*
 * Second step of the profession picker, open only to a user with a stored token. It loads the
 * second-level list for the level-1 id carried in the "profession" extra. A tap stores profession2
 * and runs NextLevelLoadTask, which fetches that entry's children. If there are any, the level-3
 * screen opens with both the ProfessionInfo and the fetched list. If there are none,
 * ProfessionSaveTask sends the token and both ids through updateUserInfo and closes this screen on
 * success. onDestroy cancels all three tasks.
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

/**
 * 修改用户信息--职称 level 2
 *
 */
public class UserInfoProfession2Activity extends BaseActivity {

	private Context context;
	private String u;

	private ListView listView;
	private ProfessionLoadTask loadTask;
	private View progressView;
	private LinearLayout noNetView;
	private NextLevelLoadTask nextLevelTask;
	private ProfessionSaveTask saveTask;

	private ProfessionAdapter adapter;

	private ArrayList<ProfessionInfo> professions;
	private ProfessionInfo profession;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_user_info_list);
		context = this;

		// An empty token sends the user to login and closes this screen before any view or task is
		// set up. That is why the return is needed.
		u = AppPrefs.prefs.getString("user_token", "");
		if(TextUtils.isEmpty(u)){
			LoginHelper.startLogin(context);
			finish();
			return;
		}
		Intent intent = getIntent();
		if(intent != null){
			Bundle bundle= intent.getExtras();
			profession = (ProfessionInfo) bundle.getSerializable("profession");
		}

		initViews();
		bindListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each of the three tasks is cancelled so that none of their onPostExecute callbacks run
		// against this closed screen.
		if(loadTask!=null){
			loadTask.cancel(true);
			loadTask=null;
		}
		if(nextLevelTask!=null){
			nextLevelTask.cancel(true);
			nextLevelTask=null;
		}
		if(saveTask!=null){
			saveTask.cancel(true);
			saveTask=null;
		}
	}

	private void initViews(){
		setHeaderTitle("专业背景");
		setHeaderBack();
		setWin4TransparentStatusBar();

		listView = (ListView)findViewById(R.id.us_list);
		adapter = new ProfessionAdapter(context, professions);
		listView.setAdapter(adapter);
		progressView = findViewById(com.dramelor.sdk.R.id.progress);
		noNetView = (LinearLayout) findViewById(R.id.layout_no_net);
		// The level-1 id chosen on the previous screen is the parent of the list fetched here.
		loadTask = new ProfessionLoadTask(String.valueOf(profession.profession1));
		loadTask.execute();
	}

	private void bindListeners(){
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				// profession2 is set before the lookup, so both the level-3 screen and the save
				// task read the new value.
				profession.profession2 = professions.get(position).id; // 设置二级职称
				nextLevelTask = new NextLevelLoadTask(String.valueOf(profession.profession2));
				nextLevelTask.execute();
                SensorsDataAutoTrackHelper.trackListView(adapterView,view, position);
			}
		});
		noNetView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(loadTask!=null){
					loadTask.cancel(true);
				}
				// A retry repeats the same request with the same level-1 id.
				loadTask = new ProfessionLoadTask(String.valueOf(profession.profession1));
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
			if(NetworkUtil.getNetworkType(context)==0){
				connected = false;
			}else{
				connected = true;
			}
			if(connected){
				progressView.setVisibility(View.VISIBLE);
				noNetView.setVisibility(View.GONE);
			}
		}

		@Override
		protected String doInBackground(Object... arg0) {
			String str = null;
			try {
				if(connected) {
					// Unlike the save task, an empty reply is not turned into an error here;
					// showResult then leaves the list unchanged.
					str = ApiClient.getProfessionList(url);
				}
			} catch (Exception e) {
				error = e;
			}
			return str;
		}

		@Override
		protected void onPostExecute(String str) {
			showResult(str);
		}
		protected void showResult(String str){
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
					// After a parse failure, professions keeps its earlier value, and that value
					// is given to the adapter again below.
					professions = CarclassParser.parseProfessionList(str);
				} catch (Exception e) {
					e.printStackTrace();
					showToast("服务器开小差了，请耐心等待一会儿");
				}

				adapter.setData(professions);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Sends the chosen ids to the server and reads the JSON reply. The connection check is made on
	 * the UI thread in onPreExecute.
	 */
	private class ProfessionSaveTask extends AsyncTask<String, Void, String> {

		private Exception error;
		private boolean connected = false;

		protected void onPreExecute() {
			if(NetworkUtil.getNetworkType(context)==0){
				connected = false;
			}else{
				connected = true;
			}
		}

		@Override
		protected String doInBackground(String... arg0) {
			String str = null;
			try {
				if(connected) {
					HashMap<String, Object> params = new HashMap<String, Object>();
					// u is the token read in onCreate. The level ids are read from the shared
					// profession object on the background thread.
					params.put("token", u);
					params.put("profession", profession.profession1);
					params.put("profession2", profession.profession2);
					str = ApiClient.updateUserInfo(params, null);
				}
			} catch(Exception e) {
				error = e;
			}
            // An empty reply while connected counts as a failure, so showSaveResult never parses
            // an empty string.
            if(connected && error==null && TextUtils.isEmpty(str)) {
                error = new Exception("服务器开小差了，请耐心等待一会儿");
            }
			return str;
		}

		@Override
		protected void onPostExecute(String str) {
			showSaveResult(str);
		}

		protected void showSaveResult(String str) {
			if(!connected){
				showToast("当前网络不可用，请检查网络设置");
				return;
			}
			if(error!=null){
				showToast(error.getMessage());
				return;
			}
			try {
				JSONObject jo = new JSONObject(str);
				// optString gives an empty string when err_msg is missing, so {"ok":1} and
				// {"err_msg":""} both count as success, while {"err_msg":"bad"} shows "bad".
				if (!TextUtils.isEmpty(jo.optString("err_msg"))) {
					String err = jo.getString("err_msg");
					showToast(err);
				} else {
					showToast("修改成功");
					// RESULT_OK is reported to whatever started this activity, and the screen
					// closes.
					setResult(RESULT_OK);
					finish();
				}
			}catch (Exception e){
				// A reply that is not valid JSON lands here and shows the parser's message.
				showToast(e.getMessage());
			}
		}
	}

	/**
	 * Looks up the children of the chosen level-2 id to decide whether a third step is needed. It
	 * does no network check and shows no progress.
	 */
	class NextLevelLoadTask extends AsyncTask<Object, Void, String> {

		private String url;
		private Exception error;

		NextLevelLoadTask(String str){
			url = str;
		}

		@Override
		protected String doInBackground(Object... arg0) {
			String str = null;
			try {
				str = ApiClient.getProfessionList(url); // 终于进来三级职称
			} catch (Exception e) {
				error = e;
			}
			return str;
		}

		@Override
		protected void onPostExecute(String str) {
			openNextLevel(str);
		}
		protected void openNextLevel(String str){
			// An error shows a toast. An empty reply triggers neither branch, and the user stays
			// on this list.
			if(error!=null){
				showToast(error.getMessage());
				return;
			}
			if(!TextUtils.isEmpty(str)){
				ArrayList<ProfessionInfo> pro3List = null;
				try {
					// A parse failure leaves pro3List null, which takes the save branch below.
					pro3List = CarclassParser.parseProfessionList(str);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// For example, a reply with three entries opens the level-3 screen, while zero
				// entries or a failed parse save the two ids at once.
				if(pro3List!=null && pro3List.size()>0) {
					// 有职称详细分类
					Bundle bundle = new Bundle();
					bundle.putSerializable("profession", profession);
					bundle.putSerializable("pro3List", pro3List);
					Intent intent = new Intent(context, UserInfoProfession3Activity.class);
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				}else{
					// 无职称详细分类，保存并返回用户信息
					saveTask = new ProfessionSaveTask();
					saveTask.execute();
				}
			}
		}
	}
}
