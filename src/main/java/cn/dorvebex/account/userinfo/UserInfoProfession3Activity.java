/*
 * Final step of the profession picker, again open only when a token is stored. The third-level
 * list is not fetched at start. It arrives in the "pro3List" extra from the level-2 screen and is
 * shown directly. A tap stores profession3, and ProfessionSaveTask sends the token and all three
 * ids through updateUserInfo. On success it sets RESULT_OK and closes. The no-network view reloads
 * the list from the server using the level-2 id.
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
 * 修改用户信息--职称 level 3
 *
 */
public class UserInfoProfession3Activity extends BaseActivity {

	private Context context;
	private String u;

	private ListView listView;
	private ProfessionLoadTask loadTask;
	private View progressView;
	private LinearLayout noNetView;
	private ProfessionSaveTask saveTask;

	private ProfessionAdapter adapter;

	private ArrayList<ProfessionInfo> professions;
	private ArrayList<ProfessionInfo> thirdLevelList;
	private ProfessionInfo profession;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_user_info_list);
		context = this;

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
			// The extra is cast without a check to a list of ProfessionInfo. professions and
			// thirdLevelList then refer to the same list.
			thirdLevelList = (ArrayList<ProfessionInfo>) bundle.getSerializable("pro3List");
			professions = thirdLevelList;
		}

		initViews();
		bindListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(loadTask!=null){
			loadTask.cancel(true);
			loadTask=null;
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
		// The list comes from the extras, so it is shown at once with no request and no progress
		// view.
		adapter.setData(professions);
		adapter.notifyDataSetChanged();
	}

	private void bindListeners(){
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				// professions may have been replaced by a reload, and position indexes whichever
				// list is on screen now.
				profession.profession3 = professions.get(position).id; // 设置三级职称
				saveTask = new ProfessionSaveTask();
				saveTask.execute();
                SensorsDataAutoTrackHelper.trackListView(adapterView,view, position);
			}
		});
		noNetView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(loadTask!=null){
					loadTask.cancel(true);
				}
				// The reload asks for the children of the level-2 id, which is the same request
				// the level-2 screen made to build pro3List.
				loadTask = new ProfessionLoadTask(String.valueOf(profession.profession2));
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
			// The progress view appears only on these reloads, since the first list needs no
			// loading.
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
			// Without a connection, the retry view is shown again so the user can tap it once
			// more.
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
					// If parsing throws, professions keeps its previous list and the user is told.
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

	/**
	 * Saves all three levels. On a network, server or parse error it shows a toast and leaves the
	 * screen open, so the user can tap an entry again.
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
					// The keys match the level-2 save, with profession3 added for the third level.
					params.put("token", u);
					params.put("profession", profession.profession1);
					params.put("profession2", profession.profession2);
					params.put("profession3", profession.profession3);
					str = ApiClient.updateUserInfo(params, null);
				}
			} catch(Exception e) {
				error = e;
			}
            // An empty reply while connected is turned into an error before showSaveResult tries
            // to parse it as JSON.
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
				// A missing or empty err_msg counts as success. Any other value is shown to the
				// user, and the screen stays open.
				if (!TextUtils.isEmpty(jo.optString("err_msg"))) {
					String err = jo.getString("err_msg");
					showToast(err);
				} else {
					showToast("修改成功");
					// RESULT_OK goes to whatever started this activity, then the screen closes.
					setResult(RESULT_OK);
					finish();
				}
			}catch (Exception e){
				showToast(e.getMessage());
			}
		}
	}
}
