/*
 * Shows one department's diseases as an alphabetical list with a letter side bar, loading the flat
 * disease tree from the server or, for the all-departments entry, from a local cache. onCreateView
 * injects the repository, binds the views and calls initData, which either starts a
 * ParseDiseaseTreeTask on cached JSON or calls loadTree. loadTree starts the same task on the
 * server response. The task parses on a worker thread, and buildItems groups rows by the first
 * pinyin letter. onPostExecute then swaps the rows into the shared items list and the side bar.
 * onStop cancels an unfinished parse and onStart restarts it with the same inputs, while row
 * clicks go to OnBranchSelectedListener.
 */
package cn.dorvebex.guideline.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import javax.inject.Inject;

import repository.GuidelineRepository;

import app.contacts.ContactAdapter;
import contacts.ContactCacheUtil;
import app.contacts.ContactComparator;
import app.contacts.ContactSortModel;
import app.di.AppComponentHolder;
import app.network.gson.ApiObserver;
import app.storage.DbManager;
import app.storage.LocalDataStore;
import app.util2.AppUtils;
import app.util4.LogUtil;

import cn.dorvebex.android.api.ResultTransformers;
import cn.dorvebex.android.common.base.BaseFragment;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.common.util.letter.SideBar;
import cn.dorvebex.guideline.model.BranchBean;
import cn.dorvebex.guideline.model.DiseaseFlatBean;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.uber.autodispose.AutoDispose;

/**
 * 树形平铺Fragment
 */
@SensorsDataFragmentTitle(title = "")
public class GuidelineBranchListNewFragment extends BaseFragment {
    /**
     * The hosting activity, captured in onCreateView and used for system services, the cache
     * database, the version name and the adapter.
     */
    private Context context;
    /**
     * Filled by the inject(this) call in onCreateView, which must run before initData because
     * loadTree uses it.
     */
    @Inject
    GuidelineRepository api;
    /**
     * May be null, in which case row clicks are tracked but not reported.
     */
    private OnBranchSelectedListener listener;

    private View rootView;
    private ListView listView;
    private ContactAdapter adapter;
    private LinearLayout emptyLayout;
    private ProgressBar progressBar;
    private RelativeLayout letterLayout;
    private TextView dialogText, shadowText;
    private SideBar sideBar;

    // 字母排序相关
    private List<ContactSortModel> items = new ArrayList<>();
    /**
     * Rows whose first pinyin letter is not A–Z, rebuilt by buildItems and appended after the
     * sorted lettered rows.
     */
    private List<ContactSortModel> hashItems = new ArrayList<>();
    /**
     * Letters handed to the side bar, copied from sectionLetters in onPostExecute.
     */
    private ArrayList<String> indexLetters = new ArrayList<>();
    /**
     * Distinct section letters in display order, possibly starting with "*" and ending with "#".
     */
    private ArrayList<String> sectionLetters = new ArrayList<>();
    private boolean hasHashItems = false;

    private LocalDataStore cache;
    private String cachedTreeJson;
    /**
     * The running parse; stoppedParseTask keeps one that onStop interrupted so that onStart can
     * run it again with the same json, source and branch.
     */
    private ParseDiseaseTreeTask parseTask;
    private ParseDiseaseTreeTask stoppedParseTask;

    private int branchId = 0;
    private String branchName = "";
    private BranchBean branch;

    /**
     * The argument keys written here are read back in initData, which needs these arguments to be
     * present; branchId 0 with the name "全部科室" turns on the cache path.
     */
    public static GuidelineBranchListNewFragment newInstance(int branchId, String branchName) {
        GuidelineBranchListNewFragment fragment = new GuidelineBranchListNewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("branchId", branchId);
        bundle.putString("branchName", branchName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.guideline_type_activity, container, false);
        this.context = getActivity();
        // Injection comes before initData, and bindViews before initData, because the parse task's
        // onPostExecute writes to the side bar and the adapter created there.
        AppComponentHolder.obtain().getAppComponent().inject(this);

        WindowManager manager = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        cache = DbManager.getGuidelineDatabase(context.getApplicationContext());

        bindViews(rootView);
        initData();
        setupListeners();

        return rootView;
    }

    /**
     * 绑定View
     */
    private void bindViews(View rootView) {
        letterLayout = (RelativeLayout) rootView.findViewById(R.id.rlLetterAZ);
        shadowText = (TextView) rootView.findViewById(R.id.id_tv_shadow);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
        sideBar = (SideBar) rootView.findViewById(R.id.sidrbar);
        dialogText = (TextView) rootView.findViewById(R.id.dialog);
        listView = (ListView) rootView.findViewById(R.id.lv_disease);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.llEmpty);

        sideBar.setTextView(dialogText);

        // The adapter is given the same items list that onPostExecute clears and refills before
        // calling updateContacts.
        adapter = new ContactAdapter(context, items);
        listView.setAdapter(adapter);
    }

    /**
     * 初始化
     */
    public void initData() {
        Bundle bundle = getArguments();
        branchName = bundle.getString("branchName");
        branchId = bundle.getInt("branchId", 0);
        branch = new BranchBean(branchId, branchName);
        // 判断本地缓存
        cachedTreeJson = cache.getCache("guideline_disease_list_tree_flat");
        showBusyDialog();
        // When the all-departments cache is non-empty, it is parsed with source "load_first" and
        // no server request is made; every other case goes to the network.
        if ("全部科室".equals(branchName) && branchId == 0) {
            if (!TextUtils.isEmpty(cachedTreeJson)) {
                parseTask = new ParseDiseaseTreeTask(cachedTreeJson, "load_first", branchId);
                parseTask.execute();
            } else {
                loadTree();
            }
        } else {
            loadTree();
        }

        if (listView != null) {
            listView.setSelection(0);

        }


        setupHeader(rootView, branchName, true);
    }

    private void setupListeners() {

        sideBar.setOnTouchingLetterChangedListener(
                new SideBar.OnLetterChangedListener() {
                    @Override
                    public void onLetterChanged(String s) {
                        // Jumps to the first row of the touched letter; -1 means no row has that
                        // section, so the list stays put. Touching "*" reaches the synthetic "全部"
                        // row.
                        int position = adapter.getPositionForSection(s
                                .charAt(0));
                        if (position != -1) {
                            listView.setSelection(position);
                        }
                    }
                });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The synthetic "全部" row is recognised by its name alone and carries no id, so the
                // branch's own id and name are reported for it.
                String title = ((ContactSortModel) adapter.getItem(position)).getName();
                String diseaseId = ((ContactSortModel) adapter.getItem(position)).getId();
                if (title.equals("全部")) {
                    // 点击全部
                    if (null != listener) {
                        listener.onAllSelected(branch.branch_id, branch.name);
                    }
                } else {
                    // 点击普通的Item
                    if (null != listener) {
                        listener.onDiseaseSelected(title, diseaseId);
                    }
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 加载 树形指南列表
     */
    private void loadTree() {
        // Requests the flat form of the tree for this department via category_id, with the user
        // token and app identification.
        final Map<String, Object> param = new HashMap<>();
        param.put("category_id", branchId);
        param.put("token", AppApplication.getUserToken());
        param.put("resource", "app");
        param.put("app_name", "guide_android");
        param.put("app_version", AppUtils.getVersionName(context));  // 版本号
        param.put("order", "");
        param.put("mode", "flat");

        // 日志中不输出token
        Map<String, Object> logParam = new HashMap<>(param);
        logParam.put("token", "***");
        LogUtil.logInfo("标签树", "--> 树形平铺接口 getGuideDiseaseLabelTreeData 请求参数 param = " + logParam);
        // Results arrive on the thread chosen by the scheduler transformer, and AutoDispose ties
        // the subscription to this fragment's lifecycle, so callbacks stop once it is disposed.
        api.postParamsC(param)
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LogUtil.logInfo("标签树", "--> 树形平铺接口 getGuideDiseaseLabelTreeData onError e = " + e);
                        dismissBusyDialog();
                        // 显示空白页
                        emptyLayout.setVisibility(View.VISIBLE);
                        letterLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(String res) {
                        try {
                            // An empty body, a non-empty err_msg, an empty data_list or any
                            // exception all lead to the same empty page: busy dialog dismissed,
                            // empty layout shown, letter layout hidden.
                            if (TextUtils.isEmpty(res)) {
                                dismissBusyDialog();
                                // 显示空白页
                                emptyLayout.setVisibility(View.VISIBLE);
                                letterLayout.setVisibility(View.GONE);
                            } else {
                                JSONObject obj = new JSONObject(res);
                                String errMsg = obj.optString("err_msg");
                                if (!TextUtils.isEmpty(errMsg)) {
                                    dismissBusyDialog();
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    letterLayout.setVisibility(View.GONE);
                                } else {
                                    // 接口返回的正常数据
                                    JSONArray dataList = obj.getJSONArray("data_list");
                                    if (dataList == null || dataList.length() == 0) {
                                        dismissBusyDialog();
                                        // 显示空白页
                                        emptyLayout.setVisibility(View.VISIBLE);
                                        letterLayout.setVisibility(View.GONE);
                                    } else {
                                        emptyLayout.setVisibility(View.GONE);
                                        letterLayout.setVisibility(View.VISIBLE);

                                        // Cancels any earlier parse so that two tasks don't both
                                        // refill items; the whole response is parsed again on the
                                        // worker thread.
                                        if (null != parseTask) {
                                            parseTask.cancel(true);
                                        }
                                        parseTask = new ParseDiseaseTreeTask(res, "", branchId);
                                        parseTask.execute();

                                        // 保存数据
                                        if (0 == branchId) {
                                            cache.saveCache("guideline_disease_list_tree_flat", res);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            LogUtil.logInfo("标签树", "--> 树形平铺接口 getGuideDiseaseLabelTreeData catch e = " + e);
                            dismissBusyDialog();
                            // 显示空白页
                            emptyLayout.setVisibility(View.VISIBLE);
                            letterLayout.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * 解析疾病树据
     */
    class ParseDiseaseTreeTask extends AsyncTask<Object, Integer, String> {

        /**
         * source is not used in parsing; it is only carried over when onStart recreates the task.
         */
        private String json = "";
        private String source = "";
        private int branchId;
        /**
         * Becomes true only when Gson returns a non-empty list; otherwise onPostExecute keeps the
         * old rows and only dismisses the dialog.
         */
        private boolean hasResult = false;
        private List<ContactSortModel> parsedItems;

        /**
         * 构造函数
         */
        public ParseDiseaseTreeTask(String json, String source, int branchId) {
            this.json = json;
            this.source = source;
            this.branchId = branchId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
        @Override
        protected String doInBackground(Object... ojb) {

            try {
                JSONObject dataObj = new JSONObject(json);
                JSONArray dataList = dataObj.getJSONArray("data_list");
                // 接口返回的正常数据
                if (dataList != null && dataList.length() != 0) {
                    // 解析json，将接口返回的json转换为列表
                    Gson gson = new Gson();
                    // 对泛型声明为List<？>的类型声明
                    Type listType = new TypeToken<List<DiseaseFlatBean>>() {
                    }.getType();
                    List<DiseaseFlatBean> diseaseInfoList = null;
                    try {
                        // Malformed entries raise JsonSyntaxException, which is only logged,
                        // leaving hasResult false.
                        diseaseInfoList = gson.fromJson(dataList.toString(), listType);
                        if (diseaseInfoList.size() > 0) {
                            hasResult = true;
                            parsedItems = buildItems(diseaseInfoList, branchId);
                        }
                    } catch (JsonSyntaxException e) {
                        LogUtil.logDebug(logTag, "--> UpdataTask doInBackground JsonSyntaxException: " + e.getMessage());
                    }
                }
            } catch (JSONException e) {
                LogUtil.logDebug(logTag, "--> UpdataTask doInBackground catch e = " + e.getMessage());
            }

            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread and is skipped by AsyncTask when the task was cancelled,
            // which is why onStop dismisses the busy dialog itself.
            if (hasResult) {
                // Resets the flag that buildItems may have just set to true while collecting "#"
                // rows.
                hasHashItems = false;
                indexLetters.clear();
                indexLetters.addAll(sectionLetters);
                sideBar.setIndexText(indexLetters);

                items.clear();
                items.addAll(parsedItems);

                adapter.updateContacts(items);
            }
            dismissBusyDialog();
        }
    }

    /**
     * Builds the display rows. For example, with branchId 5 and names whose pinyin start with A, B
     * and a non-letter, the result is ["全部", A rows, B rows, # rows] with sections ["*", "A", "B",
     * "#"].
     */
    private List<ContactSortModel> buildItems(List<DiseaseFlatBean> diseaseInfoList, int branchId) {
        List<ContactSortModel> items = new ArrayList<>();
        hashItems.clear();
        sectionLetters.clear();

        for (int i = 0; i < diseaseInfoList.size(); i++) {
            ContactSortModel contact = new ContactSortModel();
            contact.setId(diseaseInfoList.get(i).getId());
            contact.setName(diseaseInfoList.get(i).getSpeciesName());

            String pinyin = ContactCacheUtil.getPinYin(diseaseInfoList.get(i).getSpeciesName());
            // Only the first pinyin character decides the section; anything that isn't an
            // uppercase A–Z after toUpperCase goes to "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();
            if (!sortString.matches("[A-Z]")) {
                contact.setSortLetters("#");
                hashItems.add(contact);
                hasHashItems = true;
            } else {
                contact.setSortLetters(sortString.toUpperCase());
                // Each letter is recorded once, however many names share it.
                if (!sectionLetters.contains(sortString)) {
                    sectionLetters.add(sortString);
                }
                items.add(contact);
            }
        }

        // Lettered rows are sorted with ContactComparator, and the letters are sorted
        // alphabetically before "*" is prepended and "#" appended, so those two stay at the ends.
        Collections.sort(items, new ContactComparator());
        Collections.sort(sectionLetters);

        // 科室id在1~28之间时添加“全部”
        if (branchId >= 1 && branchId <= 28) {
            ContactSortModel other = new ContactSortModel();
            other.setName("全部");
            other.setSortLetters("*");
            items.add(0, other);
            sectionLetters.add(0, "*");
        }

        // "#" rows keep their input order because they are appended after sorting.
        if (!hashItems.isEmpty()) {
            items.addAll(hashItems);
            sectionLetters.add("#");
        }

        // The all-departments list (branch id 0) also gets a leading "全部" row, but no "*" letter
        // is added to the side bar for it.
        if (branch.branch_id == 0) {
            // 全部科室数据特殊处理（需要加全部专区）
            ContactSortModel other = new ContactSortModel();
            other.setName("全部");
            other.setSortLetters("*");
            items.add(0, other);
        }
        return items;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts an interrupted parse only if no new task has been started since; a fresh task
        // is built because an AsyncTask can execute only once.
        if (stoppedParseTask != null && parseTask == null) {
            parseTask = new ParseDiseaseTreeTask(stoppedParseTask.json, stoppedParseTask.source, stoppedParseTask.branchId);
            showBusyDialog();
            parseTask.execute();
        }
        // Cleared in every case, so an interrupted parse is restarted at most once.
        stoppedParseTask = null;
    }

    @Override
    public void onStop() {
        super.onStop();

        // 结束异步任务
        if (parseTask != null) {
            // Only unfinished tasks are remembered, since a finished one has already delivered its
            // rows.
            if (parseTask.getStatus() != AsyncTask.Status.FINISHED) {
                stoppedParseTask = parseTask;
            }
            // After cancel, onPostExecute never runs for this task, so the busy dialog is
            // dismissed below instead.
            parseTask.cancel(true);
            parseTask = null;
        }

        // Skips dismissing the dialog when the activity is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        dismissBusyDialog();
    }

    public void setListener(OnBranchSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The host receives either a disease's name and id, or, for the "全部" row, the current
     * department's id and name.
     */
    public interface OnBranchSelectedListener {
        void onDiseaseSelected(String name, String id);

        void onAllSelected(int branchId, String branchName);

    }

}
