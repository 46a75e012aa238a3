/*
 * Lets a signed-in user search employers by keyword and pick one, either from the server's paged
 * results or as typed free text, and hands the chosen company info back to the calling screen as
 * the activity result. onCreate reads the token and the caller's extras, and initListeners wires
 * the search box and list to three AsyncTasks. SearchTask fills the shared companies list page by
 * page. A list tap starts DetailTask and SaveTask for the picked company, and SaveTask's callbacks
 * set the result and finish. The page, hasMore and companies fields are shared between the
 * listeners and SearchTask, all on the main thread.
 */
package cn.dorvebex.android.account.certify;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.api.DorvebexApi;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.view.ClearableEditText;
import com.paging.listview.PagingListView;
import com.paging.listview.PullToRefreshPagingListView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.adapter2.HighlightListAdapter;
import app.analytics.AnalyticsEvents;
import app.login.LoginHelper;
import model2.Category;
import model2.UserProfile;
import app.util2.NetworkUtils;
import parser.CompanyParser;
import app.common.prefs.ConfigPreferences;
import constant.ErrorType;
import util.ToastUtil;
import app.util4.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 查询工作单位搜索：完善资料、修改资料
 */
public class CompanySearchActivity extends BaseActivity {
    private Context context;
    /**
     * Compared in the save paths, where every value leads to the same result extras; it defaults
     * to user_certify when the extras carry no search_from.
     */
    private String searchFrom;              //入口来源
    /**
     * Profile passed in by the caller; its companyInfo is written by the save button, the list tap
     * and SaveTask, and then returned as the result.
     */
    private UserProfile user;
    private String certifyFromSpread;
    private String jobType;                 //职业code
    /**
     * Stored login token. SaveTask sends it with every profile edit, and an empty value sends the
     * user to login before any view is built.
     */
    private String token;                   //用户token

    private ClearableEditText searchEdit;
    private TextView cancelView;
    private View progressView;
    private LinearLayout noNetLayout, noDataLayout;
    private TextView saveView;            // 保存
    private PullToRefreshPagingListView listView;
    private HighlightListAdapter adapter;
    private InputMethodManager inputMethodManager;
    /**
     * At most one task of each kind is kept. A new one cancels the previous task first, so only
     * the newest callbacks run.
     */
    private SearchTask searchTask;
    private DetailTask detailTask;
    private SaveTask saveTask;

    private String keyword;                                // 搜索关键字
    /**
     * Number of result pages already appended to companies. The next request asks for page + 1, so
     * 0 means the next request fetches page 1.
     */
    private int page = 0;                       // 分页加载的页码
    /**
     * True only when the last page filled all 20 rows; the paging listener checks it before
     * starting a load_more search.
     */
    private boolean hasMore = false;            // 分页加载是否有更多数据
    /**
     * Set by typing-triggered searches so the next list scroll hides the keyboard once, instead of
     * hiding it while the user is still typing.
     */
    private boolean shouldHideKeyboard = false; // 是否需要隐藏键盘
    /**
     * Backing list for the adapter and the list-tap lookup; it stays null until the first search
     * returns and is cleared on each fresh search.
     */
    private ArrayList<Category> companies;               // 搜索到的单位列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.account_hospital_search);
        context = this;

        // 获取用户token
        this.token = ConfigPreferences.userConfig.getString("user_token", "");

        // Without a token the profile edit cannot be sent, so the activity opens login and closes
        // before any view or listener is set up.
        if (TextUtils.isEmpty(token)) {
            LoginHelper.startLoginCodeActivity(context, "");
            finish();
            return;
        }
        // 其它入口
        if(TextUtils.isEmpty(this.searchFrom)){
            this.searchFrom = "user_certify";
        }
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // Reads user, certifyFromSpread, jobType and search_from from the extras Bundle that
            // the caller supplies.
            user = (UserProfile) bundle.getSerializable("dorvebex_user");
            certifyFromSpread = bundle.getString("certify_from_spread");
            jobType = bundle.getString("job_type");
            // 入口来源
            searchFrom = bundle.getString("search_from", searchFrom);
        }
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        initViews();
        initListeners();
    }

    /**
     * 初始化UI
     */
    private void initViews() {
        // 设置沉浸式状态栏颜色
        setWin4TransparentStatusBar();

        searchEdit = findViewById(R.id.et_search);
        // Focuses the search box on open so the user can type a keyword right away.
        searchEdit.requestFocus();

        cancelView = findViewById(R.id.tv_cancel);
        progressView = findViewById(R.id.progress);
        // 列表view
        listView = findViewById(R.id.paging_list_view);
        // Paging stays off until a search returns a full page.
        listView.setHasMoreItems(false);

        // 网络连接出错时，优先显示此布局
        noNetLayout = findViewById(R.id.layout_no_net);
        // 数据为空显示此布局
        noDataLayout = findViewById(R.id.layout_no_data);

        saveView = findViewById(R.id.tv_save_edit);

        // companies is still null here; each SearchTask later passes the list and current box text
        // in through setItemsAndKeyword.
        adapter = new HighlightListAdapter(context, companies, searchEdit.getText().toString());
        listView.setAdapter(adapter);
    }

    private void initListeners() {
        // Cancel leaves without calling setResult, so the caller gets no company result.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                AnalyticsEvents.trackEvent("user_information_hospital_searchcancel_click","我的-个人信息-在职单位搜索取消点击");
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Saves the typed text as a free-form company without a server call; blank or
        // whitespace-only text does nothing except the click tracking.
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                String keyword= searchEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(keyword)) {
                    Bundle bundle=new Bundle();
                    // Only companyOther changes here; the id and level fields keep whatever the
                    // profile or an earlier tap left in them.
                    user.companyInfo.companyOther = keyword;

                    if("user_complete_info".equals(searchFrom)){
                        bundle.putSerializable("company", user.companyInfo);
                        Intent data=new Intent();
                        data.putExtras(bundle);
                        setResult(RESULT_OK, data);
                    }else if("user_info_edit".equals(searchFrom)){
                        bundle.putSerializable("company", user.companyInfo);
                        Intent data=new Intent();
                        data.putExtras(bundle);
                        setResult(RESULT_OK, data);
                    } else {
                        bundle.putSerializable("company", user.companyInfo);
                        Intent data=new Intent();
                        data.putExtras(bundle);
                        setResult(RESULT_OK, data);
                    }
                    // The activity closes only when text was present; the click is tracked in both
                    // cases.
                    finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // The keyboard's search action runs a fresh first-page search for the trimmed text and
        // hides the keyboard.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView textView, int imeOptions, KeyEvent keyEvent) {
                switch (imeOptions) {
                    case EditorInfo.IME_ACTION_SEARCH: // 搜索
                        keyword = searchEdit.getText().toString().trim();
                        // An empty or whitespace-only keyword leaves focus and the keyboard as
                        // they are.
                        if (TextUtils.isEmpty(keyword)) {
                            break;
                        }
                        searchEdit.clearFocus();
                        hideKeyboard(inputMethodManager);

                        if (searchTask != null) {
                            searchTask.cancel(true);
                        }
                        searchTask = new SearchTask("load_first", keyword);
                        searchTask.execute();
                        break;
                }
                // Returning false lets the editor's default handling of the action run as well.
                return false;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // The check counts raw characters, so "ab" starts a search but "a" does not, and
                // two spaces start one with an empty trimmed keyword. Each edit cancels the
                // pending search so only the newest text's results are shown.
                if (s.length() >= 2) {
                    keyword = searchEdit.getText().toString().trim();
                    if (searchTask != null) {
                        searchTask.cancel(true);
                    }
                    searchTask = new SearchTask("load_first", keyword);
                    searchTask.execute();

                    // The keyboard is left up while typing; the scroll listener hides it on the
                    // first scroll after this search.
                    shouldHideKeyboard = true;
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // List positions include header rows, so headers are subtracted to index
                // companies. With one header, position 3 maps to companies.get(2); a tap on the
                // header gives a negative index and only tracks the click.
                final int index = position - listView.getHeaderViewsCount();
                if(index<0){
                    SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
                    return;
                }
                // The index is used against companies directly, which is the same list the adapter
                // received in the last SearchTask.
                Category company = companies.get(index);
                user.companyInfo.companyOther=company.name;
                user.companyInfo.id=company.id;
                // A picked search result is identified by id and companyOther alone; the
                // three level fields are cleared and go to the server as null in SaveTask.
                user.companyInfo.sortOrder=null;
                user.companyInfo.level=null;
                user.companyInfo.childCount=null;

                Map<String, Object> params = new HashMap<>();
                params.put("detail", company.name);
                AnalyticsEvents.trackEventWithParams("user_information_hospital_searchresult_click", "我的-个人信息-在职单位搜索结果点击", params);

                    // The detail request runs alongside the save and does not change the activity
                    // result.
                    if (detailTask != null) {
                        detailTask.cancel(true);
                    }

                    detailTask = new DetailTask(company);
                    detailTask.execute();

                // Starting the save ends the flow. Cancelling an older save triggers its
                // onCancelled, which also returns the result and finishes.
                if(saveTask!=null) saveTask.cancel(true);
                saveTask = new SaveTask();
                saveTask.execute(company.name);

                SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
            }
        });

        // Called by the paging list near the bottom; it loads the next page for the last searched
        // keyword, or ends the loading footer when no more pages exist.
        listView.setPagingableListener(new PagingListView.Pagingable() {
            public void onLoadMoreItems() {
                if (hasMore) {
                    if (searchTask != null) {
                        searchTask.cancel(true);
                    }
                    searchTask = new SearchTask("load_more", keyword);
                    searchTask.execute();
                } else {
                    // Passing false with no items removes the footer without appending rows.
                    listView.onFinishLoading(false, null);
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Any scroll state change, including the start of a drag, hides the keyboard once
                // after a typed search and then clears the flag.
                if (shouldHideKeyboard) {
                    searchEdit.clearFocus();
                    hideKeyboard(inputMethodManager);
                    shouldHideKeyboard = false;
                }
            }

            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    // 搜索工作单位
    private class SearchTask extends AsyncTask<Object, Integer, String> {
        /**
         * Set in onPreExecute only when a network is present; both later steps use it to skip the
         * request and the result handling offline.
         */
        private boolean succeeded = false;  // 成功标志，用以判断网络连接是否异常
        private Exception error;
        private final String loadType;      // 加载方式：首次加载，点击更多，下拉刷新
        private final String keyword;       // 搜索关键词

        SearchTask(String loadType, String keyword) {
            this.loadType = loadType;
            this.keyword = keyword;
        }

        /**
         * Runs on the main thread before the request. It hides the empty view, shows or hides the
         * no-network view, and resets paging for first loads and pull refreshes so page 1 is
         * requested.
         */
        @Override
        public void onPreExecute() {
            noDataLayout.setVisibility(View.GONE);
            if (NetworkUtils.getNetworkType(context) != 0) {
                succeeded = true;
                noNetLayout.setVisibility(View.GONE);

                if ("load_first".equals(loadType)) {
                    page = 0;
                } else if ("load_pull_refresh".equals(loadType)) {
                    // 重置搜索条件
                    progressView.setVisibility(View.GONE);
                    page = 0;
                }
            } else {
                noNetLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            // 网络未连接时，不再执行后台操作
            if (!succeeded) {
                return null;
            }
            String response = null;
            try {
                String provinceCode;
                String universityCode;
                // The current profile's company1Code and company2Code narrow the search, with
                // empty strings when there is no profile. The request asks for page + 1 with 20
                // rows; after two full pages, page is 2 and page 3 is fetched.
                if (user != null && user.companyInfo != null) {
                    provinceCode = user.companyInfo.company1Code;
                    universityCode = user.companyInfo.company2Code;
                } else {
                    provinceCode = "";
                    universityCode = "";
                }
                // 按关键字分页搜索单位
                response = ApiClient.searchCompany(provinceCode, universityCode, keyword, page + 1, 20);
            } catch (Exception e) {
                error = e;
            }
            return response;
        }

        /**
         * Not called for a search cancelled by a newer one, so stale results never replace the
         * current list.
         */
        @Override
        protected void onPostExecute(String jsonString) {
            // 网络未连接时，不再执行后台操作
            if (!succeeded) {
                // Offline, the footer is closed with the old hasMore and the list is left
                // unchanged.
                listView.onFinishLoading(hasMore, null);
                return;
            }
            progressView.setVisibility(View.GONE);

            // Request errors show a network toast and leave companies untouched.
            if (error != null) {
                ToastUtil.showError(CompanySearchActivity.this,error.getMessage(), ErrorType.NET);
                listView.onFinishLoading(hasMore, null);
                return;
            }
            // An empty response leaves the list, paging and empty view as they were.
            if (TextUtils.isEmpty(jsonString)) {
                return;
            }
            // A parse failure shows a toast and leaves list null, which is then handled like an
            // empty page.
            ArrayList<Category> list = null;
            try {
                list = CompanyParser.parseCompanyList(jsonString);
            } catch (Exception e) {
                ToastUtil.show(CompanySearchActivity.this,e.getMessage());
            }
            // Fresh searches replace earlier results; load_more appends to them.
            if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                if (companies == null) companies = new ArrayList<>();
                else companies.clear();
            }
            if (list != null && list.size() > 0) {
                // A full page of 20 means more may follow. For example, 20 rows set hasMore true
                // and raise page to 1, while 13 rows set hasMore false.
                hasMore = (list.size() >= 20);
                companies.addAll(list);
                page++;
                listView.onFinishLoading(hasMore, list);
            } else {
                hasMore = false;
            }
            listView.setHasMoreItems(hasMore);

            // The box text is passed so the adapter can highlight the current keyword in the rows.
            adapter.setItemsAndKeyword(companies, searchEdit.getText().toString());
            adapter.notifyDataSetChanged();

            // The empty view shows only when no rows are loaded at all, so an empty later page
            // keeps the existing rows on screen.
            if (companies == null || companies.size() == 0) {
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }
    // 点击单位后请求单位详情
    private class DetailTask extends AsyncTask<Object, Integer, String> {
        /**
         * Network state checked in onPreExecute; when it is false the detail request is skipped.
         */
        private boolean succeeded = false;  // 成功标志，用以判断网络连接是否异常
        private final Category company;
        private Exception error;

        DetailTask(Category company) {
            this.company = company;
        }

        @Override
        public void onPreExecute() {
            succeeded = (NetworkUtils.getNetworkType(context) != 0);
        }

        @Override
        protected String doInBackground(Object... params) {
            // 网络未连接时，不再执行后台操作
            if (!succeeded) {
                return null;
            }
            String response = null;
            try {
                // Sends the picked company's parentId, rootId, name and id with the entry source.
                // Any exception is stored in error rather than thrown.
                response = ApiClient.getCompanyDetail(company.parentId, company.rootId, company.name, company.id, searchFrom);
            } catch (Exception e) {
                error = e;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String jsonString) {}
    }
    // 保存所选工作单位
    private class SaveTask extends AsyncTask<String, Integer, String> {
        /**
         * Network state from onPreExecute; when false, doInBackground skips the request and
         * onPostExecute only shows a toast.
         */
        private boolean succeeded = false;
        private String companyName;
        private Exception error;

        @Override
        protected void onPreExecute() {
            succeeded = (NetworkUtils.getConnectionType(context) != 0);
        }
        @Override
        protected String doInBackground(String... strings) {
            if(!succeeded){
                return null;
            }
            String responseJSON=null;
            try {
                // The company name is passed as the single execute argument.
                companyName=strings[0];
                HashMap<String,Object> params=new HashMap<>();
                params.put("token", token);
                user.companyInfo.companyOther=strings[0];
                // company1 to company3 come from the three fields the list tap cleared, so they go
                // out as null, and company_other carries the picked name.
                params.put("company1", user.companyInfo.sortOrder);
                params.put("company2", user.companyInfo.level);
                params.put("company3", user.companyInfo.childCount);
                params.put("company_other", strings[0]);
                responseJSON=DorvebexApi.editUserInfo(params,null);
            } catch (Exception e) {
                error=e;
            }
            // A reachable network with no exception but an empty body is still treated as a
            // failure, with a server-busy message.
            if(succeeded&&error==null&&TextUtils.isEmpty(responseJSON)){
                error=new Exception("服务器开小差了，请耐心等待一会儿");
            }
            return responseJSON;
        }

        /**
         * Network problems, exceptions and a non-empty err_msg each show a toast and keep the
         * activity open. Only a clean response returns companyInfo and finishes.
         */
        @Override
        protected void onPostExecute(String s) {
            if(!succeeded){
                app.util4.ToastUtils.showShort("当前网络不可用，请检查网络设置");
                return;
            }
            if(error!=null){
                app.util4.ToastUtils.showShort(error.getMessage());
                return;
            }
            try {
                // A body that is not valid JSON throws here and is reported by the catch below as
                // a toast.
                JSONObject jsonObject=new JSONObject(s);
                String errorMessage= jsonObject.optString("err_msg");
                if(!TextUtils.isEmpty(errorMessage)){
                    app.util4.ToastUtils.showShort(jsonObject.getString("err_msg"));
                    return;
                }

                // Every entry source receives the same company extra with RESULT_OK.
                Bundle bundle=new Bundle();
                if("user_complete_info".equals(searchFrom)){
                    bundle.putSerializable("company", user.companyInfo);
                    Intent data=new Intent();
                    data.putExtras(bundle);
                    setResult(RESULT_OK, data);
                }else if("user_info_edit".equals(searchFrom)){
                    bundle.putSerializable("company", user.companyInfo);
                    Intent data=new Intent();
                    data.putExtras(bundle);
                    setResult(RESULT_OK, data);
                }else {
                    bundle.putSerializable("company", user.companyInfo);
                    Intent data=new Intent();
                    data.putExtras(bundle);
                    setResult(RESULT_OK, data);
                }
                finish();
            } catch (Exception e) {
                app.util4.ToastUtils.showShort(e.getMessage());
            }
        }

        /**
         * Runs instead of onPostExecute when the task is cancelled, as onDestroy and a newer list
         * tap do. It still returns the current companyInfo as RESULT_OK and closes the activity.
         */
        @Override
        protected void onCancelled(String s) {
            super.onCancelled(s);
            LogUtil.logDebug(TAG, " 院单位修改保存失败");
            Bundle bundle=new Bundle();
            if("user_complete_info".equals(searchFrom)){
                bundle.putSerializable("company", user.companyInfo);
                Intent data=new Intent();
                data.putExtras(bundle);
                setResult(RESULT_OK, data);
            }else if("user_info_edit".equals(searchFrom)){
                bundle.putSerializable("company", user.companyInfo);
                Intent data=new Intent();
                data.putExtras(bundle);
                setResult(RESULT_OK, data);
            }else {
                bundle.putSerializable("company", user.companyInfo);
                Intent data=new Intent();
                data.putExtras(bundle);
                setResult(RESULT_OK, data);
            }
            finish();
        }
    }

    /**
     * Cancels every pending task so none of their onPostExecute callbacks run after the activity
     * is destroyed; cancelling saveTask runs its onCancelled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing each reference after cancelling prevents a second cancel later.
        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }
        if (detailTask != null) {
            detailTask.cancel(true);
            detailTask = null;
        }
        if (saveTask != null) {
            saveTask.cancel(true);
            saveTask = null;
        }
    }

}
