/*
 * Lets the user pick a fourth-level unit (hospital) under the third-level unit already chosen,
 * then saves the whole unit path. The activity receives a CompanyInfo whose company1 to company3
 * are filled in. LoadCompanyTask fetches the list for company3, and showCompanies appends an
 * "other" row with id -1. Tapping a real row sets company4 and runs SubmitCompanyTask, which sends
 * all four levels and finishes with RESULT_OK on success. Tapping "other" hands the same object to
 * UserInfoEditActivity as type 6 for manual entry.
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

import cn.dorvebex.account.adapter.CompanyAdapter;
import cn.dorvebex.account.model.CompanyInfo;
import cn.dorvebex.account.certify.parser.CarclassParser;
import cn.dorvebex.account.helper.LoginHelper;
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
 * 选择单位（第四级：院）
 */
public class UserInfoCompany4Activity extends BaseActivity {
  /**
   * The activity itself, used by both tasks for the network check and by the adapter and intents.
   */
  private Context context;
  /**
   * Read from AppPrefs; an empty value means the user is not logged in.
   */
  private String token; // 用户token

  private LoadCompanyTask loadTask; // 异步任务
  private SubmitCompanyTask submitTask;
  private CompanyAdapter adapter;
  private ListView listView;
  private View progressView; // 加载对话框
  private LinearLayout noNetLayout; // 没有网络
  /**
   * Null until the first load finishes; after showCompanies runs it is a list whose last entry is
   * the "other" row with id -1.
   */
  private ArrayList<CompanyInfo> companies; // 单位集合
  /**
   * Shared by the click handler and both tasks; carries levels 1 to 3 from earlier screens, and
   * company4 is written on each tap.
   */
  private CompanyInfo company; // 单位信息（完成后提交给服务器）

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.account_user_info_list);
    context = this;
    token = AppPrefs.prefs.getString("user_token", "");
    // With no token the user is sent to login and this screen closes; the return keeps initViews
    // from running.
    if (TextUtils.isEmpty(token)) {
      LoginHelper.startLogin(context);
      finish();
      return;
    }

    Intent intent = getIntent();
    if (intent != null) {
      company = (CompanyInfo) intent.getExtras().getSerializable("company");
    }

    initViews();
    bindListeners();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Cancelling means a late AsyncTask result goes to onCancelled instead of onPostExecute, so it
    // cannot update views of a finished activity.
    if (loadTask != null) {
      loadTask.cancel(true);
      loadTask = null;
    }
    if (submitTask != null) {
      submitTask.cancel(true);
      submitTask = null;
    }
  }

  /**
   * 初始化界面控件
   */
  private void initViews() {
    setHeaderTitle("选择医院");
    setHeaderBack();
    setWin4TransparentStatusBar();

    listView = (ListView) findViewById(R.id.us_list);
    // companies is still null here; rows arrive later through setData in showCompanies.
    adapter = new CompanyAdapter(context, companies);
    listView.setAdapter(adapter);

    progressView = findViewById(com.dramelor.sdk.R.id.progress);
    noNetLayout = (LinearLayout) findViewById(R.id.layout_no_net);

    // The list is keyed by the third-level id, passed as text.
    loadTask = new LoadCompanyTask(String.valueOf(company.company3));
    loadTask.execute();
  }

  /**
   * 绑定监听器
   */
  private void bindListeners() {
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes companies directly because the adapter was given this same list in
        // setData.
        company.company4 = companies.get(position).id;
        // Example: a list of 3 parsed units plus "other" has ids like 12, 15, 20, -1; tapping the
        // fourth row yields -1 and takes the manual-entry branch.
        if (company.company4 != -1) {
          submitTask = new SubmitCompanyTask();
          submitTask.execute();
        } else {
          // Type 6 tells the edit screen to send company1 to company3 plus the typed name; finish
          // keeps back navigation from returning here.
          Bundle bundle = new Bundle();
          bundle.putInt("type", 6);
          bundle.putSerializable("company", company);
          Intent intent = new Intent(context, UserInfoEditActivity.class);
          intent.putExtras(bundle);
          startActivity(intent);
          finish();
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
      }
    });

    // Retry for the no-network view; any running load is cancelled first so two loads never race
    // to fill the list.
    noNetLayout.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if (loadTask != null) {
          loadTask.cancel(true);
        }
        loadTask = new LoadCompanyTask(String.valueOf(company.company3));
        loadTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
  }

  /**
   * 搜索单位
   */
  class LoadCompanyTask extends AsyncTask<Object, Void, String> {

    private String companyId; // 单位 id
    private boolean networkAvailable = false; // 网络是否可用
    private Exception error; // 网络请求异常

    LoadCompanyTask(String companyId) {
      this.companyId = companyId;
    }

    @Override
    protected void onPreExecute() {
      // A network type of 0 is treated as offline; the spinner appears only when a request will
      // actually be made.
      networkAvailable = (NetworkUtil.getNetworkType(context) != 0);
      if (networkAvailable) {
        progressView.setVisibility(View.VISIBLE);
        noNetLayout.setVisibility(View.GONE);
      }
    }

    @Override
    protected String doInBackground(Object... params) {
      String response = null;
      try {
        if (networkAvailable) {
          response = ApiClient.getCompanyList(companyId);
        }
      } catch (Exception e) {
        error = e;
      }
      // An empty reply with no exception is turned into an error so the UI shows a message instead
      // of an empty list.
      if (networkAvailable && error == null && TextUtils.isEmpty(response)) {
        error = new Exception("服务器开小差了，请耐心等待一会儿");
      }
      return response;
    }

    @Override
    protected void onPostExecute(String result) {
      showCompanies(result);
    }

    protected void showCompanies(String result) {
      // The spinner is hidden on every path; offline shows the retry view and an error only
      // toasts, and neither adds the "other" row.
      progressView.setVisibility(View.GONE);
      if (!networkAvailable) {
        noNetLayout.setVisibility(View.VISIBLE);
        return;
      } else if (error != null) {
        showToast(error.getMessage());
        return;
      }

      if (TextUtils.isEmpty(result)) {
        return;
      }

      // A parse failure toasts and falls back to an empty list, so "other" is still offered and
      // the user can type the unit by hand.
      try {
        companies = CarclassParser.parseCompanyList(result);
      } catch (Exception e) {
        e.printStackTrace();
        companies = null;
        showToast("服务器开小差了，请耐心等待一会儿");
      }
      if (companies == null) {
        companies = new ArrayList<CompanyInfo>();
      }

      // 增加 【其他】选项用于手动填写
      CompanyInfo other = new CompanyInfo();
      other.id = -1L;
      other.name = "其他（手动填写）";
      companies.add(other);
      // setData swaps in the new list; notifyDataSetChanged then redraws the rows.
      adapter.setData(companies);
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * 提交用户信息
   */
  private class SubmitCompanyTask extends AsyncTask<String, Void, String> {

    private boolean networkAvailable = false; // 初始网络不可用

    private Exception error; // 网络请求异常

    @Override
    protected void onPreExecute() {
      int netType = NetworkUtil.getNetworkType(context);
      if (netType == 0) {
        networkAvailable = false;
      } else {
        networkAvailable = true;
      }
    }

    @Override
    protected String doInBackground(String... params) {
      String response = null;
      try {
        if (networkAvailable) {
          HashMap<String, Object> map = new HashMap<String, Object>();
          map.put("token", token);
          map.put("company1", company.company1);
          map.put("company2", company.company2);
          map.put("company3", company.company3);
          // Always a real unit id here, since a tap on the -1 row goes to the edit screen instead.
          map.put("company4", company.company4);
          response = ApiClient.updateUserInfo(map, null);
        }
      } catch (Exception e) {
        error = e;
      }
      // As in the load task, an empty reply counts as a server error.
      if (networkAvailable && error == null && TextUtils.isEmpty(response)) {
        error = new Exception("服务器开小差了，请耐心等待一会儿");
      }
      return response;
    }

    @Override
    protected void onPostExecute(String result) {
      showResult(result);
    }

    /**
     * Success needs valid JSON with an empty err_msg; then RESULT_OK is set and the screen closes,
     * otherwise a toast explains why.
     */
    protected void showResult(String result) {
      if (!networkAvailable) {
        showToast("当前网络不可用，请检查网络设置");
        return;
      } else if (error != null) {
        showToast(error.getMessage());
        return;
      }

      try {
        JSONObject json = new JSONObject(result);
        if (!TextUtils.isEmpty(json.optString("err_msg"))) {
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
  }
}
