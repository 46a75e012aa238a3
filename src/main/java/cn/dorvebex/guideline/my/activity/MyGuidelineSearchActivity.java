/*
 * Searches the user's locally downloaded guidelines and lists the matches, with a list of branches
 * shown before any search. onCreate opens the catalog and user databases, attaches a result
 * adapter and builds the branch list from per-branch counts. Each non-blank edit or search action
 * hides the branch list and reruns a first-page query of 50 rows; a footer row appears when a full
 * page comes back, and clicking it fetches the next page and appends it. Long-pressing a result
 * offers deletion, which updates the database, the PDF file and the shared results list together.
 */
package cn.dorvebex.guideline.my.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.GuidelineOffline;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;

import app.push.BroadcastUtil;
import app.guideline.ui.GuidelineOfflineAdapter2;
import app.analytics.AnalyticsEvents;
import app.common.prefs.GuidelineUtil;
import app.storage.DbManager;
import app.storage.GuidelineOfflineDb;
import app.storage.LocalDataStore;
import app.pdfdownload.PdfStorage;

/**
 * 我的指南检索
 */
public class MyGuidelineSearchActivity extends BaseActivity {

    /**
     * Tag used for the log message written when a database fails to open.
     */
    private static final String TAG = MyGuidelineSearchActivity.class.getName();

    private Context context;

    private EditText searchInput;
    private ImageView backButton;
    private ListView resultListView, branchListView;

    private LinearLayout footerView, noResultView;

    /**
     * Created once in onCreate and later handed each new results list through updateGuidelines; it
     * also owns a receiver that onDestroy unregisters.
     */
    private GuidelineOfflineAdapter2 searchResultAdapter;
    private BranchAdapter branchAdapter;

    /**
     * Each row is [branch id, branch name, guideline count], as built by loadBranches and read by
     * the branch click handler and BranchAdapter.
     */
    private ArrayList<ArrayList<Object>> branches;
    /**
     * Null until the first search; replaced by every first-page search and appended to by the
     * footer's load-more click.
     */
    private ArrayList<GuidelineOffline> results;

    private InputMethodManager inputMethodManager;
    /**
     * Zero-based page number; searchOffline turns it into a row offset of pageIndex * 50.
     */
    private int pageIndex = 0;
    private Dialog dialog;

    private LocalDataStore catalog;
    private GuidelineOfflineDb offlineDb;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_guideline_search);
        context = this;
        inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);

        bindViews();
        bindListeners();

        // A failure here is only logged, so the activity carries on with whichever database
        // references were assigned before the exception.
        try {
            catalog = DbManager.getGuidelineDatabase(getApplicationContext());
            offlineDb = DbManager.getUserGuidelineDatabase(getApplicationContext());

        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }

        // results is still null at this point, so the adapter has nothing to show until the first
        // search calls updateGuidelines.
        searchResultAdapter = new GuidelineOfflineAdapter2(context, catalog, offlineDb, results);
        resultListView.setAdapter(searchResultAdapter);

        branches = loadBranches();

        branchAdapter = new BranchAdapter(context, branches);
        branchListView.setAdapter(branchAdapter);
    }

    private void bindViews() {
        searchInput = findViewById(R.id.et_search);

        backButton = findViewById(R.id.app_header_left);

        branchListView = findViewById(R.id.lv_guideline_cate);
        resultListView = findViewById(R.id.lv_search_result);

        // Inflated against the result list without attaching, so it gets list layout parameters;
        // it is added as a footer only when a full page of 50 arrives.
        footerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.list_footer, resultListView, false);
        noResultView = findViewById(R.id.layout_search_noresult);
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //点击搜索按钮
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Blank or whitespace-only input is ignored, so pressing search on an empty
                    // box keeps the branch list visible.
                    if (searchInput.getText().toString().trim().length() > 0) {
                        //隐藏分科列表,显示搜索结果列表
                        branchListView.setVisibility(View.GONE);
                        pageIndex = 0;// 分页参数，返回第一页
                        results = searchOffline();// 检索结果

                        searchResultAdapter.updateGuidelines(results);
                        searchResultAdapter.notifyDataSetChanged();

                        if (results == null || results.size() == 0) {
                            noResultView.setVisibility(View.VISIBLE);// 显示检索结果为空
                        } else {
                            // A page of exactly 50 rows may have more behind it, so the load-more
                            // footer is shown; the footer count check keeps it from being added
                            // twice. For example, 50 rows adds the footer, while 37 rows does not.
                            if (results.size() == 50 && resultListView.getFooterViewsCount() == 0) {
                                resultListView.addFooterView(footerView);
                            }
                        }
                    }
                }
                // Returning false leaves the editor action unconsumed, so the keyboard's default
                // handling still runs.
                return false;
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit that leaves non-blank text starts a fresh first-page search; clearing
                // the text to blank leaves the last results shown and does not bring the branch
                // list back.
                if (searchInput.getText().toString().trim().length() >= 1) {
                    //显示搜索结果列表
                    resultListView.setVisibility(View.VISIBLE);
                    noResultView.setVisibility(View.GONE);
                    //隐藏分科列表
                    branchListView.setVisibility(View.GONE);
                    //取消et的焦点
                    searchInput.clearFocus();
                    pageIndex = 0;// 分页参数，返回第一页
                    results = searchOffline();// 检索结果

                    searchResultAdapter.updateGuidelines(results);
                    searchResultAdapter.notifyDataSetChanged();

                    // Removed first so that a footer left by an earlier full-page search does not
                    // stay under a new, shorter result set.
                    resultListView.removeFooterView(footerView);
                    if (results == null || results.size() == 0) {
                        noResultView.setVisibility(View.VISIBLE);// 显示检索结果为空
                    } else {
                        if (results.size() == 50 && resultListView.getFooterViewsCount() == 0) {
                            resultListView.addFooterView(footerView);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map straight onto results, which matches what the adapter was last
                // given through updateGuidelines.
                GuidelineOffline offline = results.get(position);
                GuidelineUtil.openOfflineGuidelineFileSimple(context, catalog, offline, null);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        resultListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                GuidelineOffline offline = results.get(position);
                promptDelete(offline);
                // Returning true consumes the long press so a normal item click does not also open
                // the guideline.
                return true;
            }
        });

        resultListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 隐藏键盘
                hidenSoftInput(inputMethodManager, searchInput);
                // Returning false lets the list still scroll and deliver item clicks after the
                // keyboard is hidden.
                return false;
            }
        });

        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // 加载更多
                pageIndex++;// 下一页
                // pageIndex is incremented before the query, so the first click fetches offset 50,
                // the second offset 100, and so on.
                ArrayList<GuidelineOffline> more = searchOffline();
                if (more != null && more.size() > 0) {
                    // A short page is the last one, so the footer goes away; a full page keeps or
                    // restores it, and an empty page also removes it in the else branch.
                    if (more.size() < 50) {// 加载最后一页的分页
                        resultListView.removeFooterView(footerView);
                    } else {// 不是最后一页
                        if (resultListView.getFooterViewsCount() == 0) {
                            resultListView.addFooterView(footerView);
                        }
                    }
                    // Load-more can only be clicked after a search has filled results, but a null
                    // list is replaced so addAll has a target.
                    if (results == null) {
                        results = new ArrayList<>();
                    }
                    results.addAll(more);
                } else {
                    //移除加载更多
                    resultListView.removeFooterView(footerView);
                }
                searchResultAdapter.updateGuidelines(results);
                searchResultAdapter.notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        branchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //分科点击
                Object temp = parent.getAdapter().getItem(position);
                if (temp instanceof ArrayList) {
                    @SuppressWarnings("unchecked")
                    ArrayList<Object> array = (ArrayList<Object>) temp;
                    // Slot 2 holds the branch's guideline count; branches with a null or zero
                    // count do not open the list screen.
                    Integer count = (Integer) array.get(2);

                    if (count != null && count != 0) {
                        Bundle bundle = new Bundle();
                        // The branch id is passed only when present, so the list activity may
                        // receive a name without an id.
                        if (array.get(0) != null) {
                            bundle.putString("branch_id", array.get(0).toString());
                        }
                        bundle.putString("branch_name", array.get(1) == null ? "其他" : array.get(1).toString());
                        // The same download flag value of 2 is sent for every branch click.
                        bundle.putInt("download_flag", 2);
                        Intent intent = new Intent(context, MyGuidelineListActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        AnalyticsEvents.trackEvent(AnalyticsEvents.recentLocalSearchDepaClick, "G-本地指南检索-分科点击");
                    }
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    /**
     * 获取分科列表
     *
     * @return results
     */
    private ArrayList<ArrayList<Object>> loadBranches() {
        // Each returned row is a mutable list whose slot 0 must be an Integer branch id; slot 1 is
        // then overwritten with the catalog's name for that id, so the names come from the catalog
        // and not from the user database.
        ArrayList<ArrayList<Object>> results = offlineDb.countByBranch(1, 2);
        if (results != null && results.size() > 0) {
            for (int i = 0; i < results.size(); ++i) {
                ArrayList<Object> temp = results.get(i);
                temp.set(1, this.catalog.getBranchName((Integer) temp.get(0)));
            }
        }
        return results;
    }

    /**
     * 检索本地指南
     *
     * @return results
     */
    private ArrayList<GuidelineOffline> searchOffline() {
        String key = searchInput.getText().toString().trim();
        // Fetches at most 50 rows starting at pageIndex * 50 for the trimmed text; for example,
        // pageIndex 3 reads rows 150 to 199.
        return offlineDb.searchOffline(key, 1, null, new Integer[]{0, 2}, pageIndex * 50, 50);
    }

    /**
     * 删除提示框
     *
     * @param offline 指南
     */
    private void promptDelete(final GuidelineOffline offline) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int position) {
                // The dialog has only the one item, so index 0 is the delete choice and any other
                // index does nothing.
                switch (position) {
                    case 0:// 删除
                        int rs = removeOfflineRecord(offline);

                        String msg = "删除失败";
                        if (rs > 0) {
                            msg = "删除成功";
                            // removeOfflineRecord has already taken the entry out of results, so
                            // only a redraw is needed here.
                            searchResultAdapter.notifyDataSetChanged();
                        }
                        showToast(msg);
                        break;
                    default:
                        break;
                }
                SensorsDataAutoTrackHelper.trackDialog(dialog, position);
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("我的指南");
        builder.setItems(new String[]{"删除"}, listener);

        // Kept in a field so onDestroy can dismiss it; each long press replaces the previous
        // reference.
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 删除本地指南
     *
     * @param offline 指南
     * @return 删除的记录数
     */
    private int removeOfflineRecord(GuidelineOffline offline) {
        // Returns the number of records marked deleted; the file and the list entry are removed
        // only when at least one record changed.
        int rs = offlineDb.markDeleted(offline.id);
        if (rs > 0) {
            // 删除本地文件
            String file_new_name = offline.file_new_name;
            if (!TextUtils.isEmpty(file_new_name)) {
                // The PDF path is the storage directory joined with the stored file name; the
                // result of delete is not checked, so the toast reflects only the database update.
                File file = new File(PdfStorage.getStorageDir() + File.separator + file_new_name);
                file.delete();
            }
            // Removes the object that the long press took from results, so the same entry leaves
            // the displayed list.
            results.remove(offline);
        }
        return rs;
    }

    /**
     * 分科适配器
     */
    private class BranchAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;

        /**
         * The same list object the activity built in loadBranches; the branch click handler reads
         * its rows back through getItem.
         */
        private ArrayList<ArrayList<Object>> items;

        public BranchAdapter(Context context, ArrayList<ArrayList<Object>> items) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);

            this.items = items;
        }

        @Override
        public int getCount() {
            // A null branch list, as loadBranches may return, shows as zero rows.
            return this.items == null ? 0 : this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, since branch rows have no stable id of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BranchAdapter.ViewHolder holder;

            // Rows are recycled: a new view is inflated only when there is none to reuse, and the
            // holder in its tag avoids repeated findViewById calls.
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.my_branch_list_item, parent, false);
                holder = new ViewHolder();

                holder.titleView = convertView.findViewById(R.id.tv_branch_name);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ArrayList<Object> r = this.items.get(position);

            if (r != null) {

                // Slot 1 holds the catalog name that loadBranches stored, so it must be a String
                // or this cast fails.
                String title = (String) r.get(1);

                if (TextUtils.isEmpty(title)) {
                    title = "其他";
                }

                // For example, a branch named "A" with 12 guidelines shows as "A(12)".
                holder.titleView.setText(title + "(" + r.get(2) + ")");

            }
            return convertView;
        }

        class ViewHolder {
            private TextView titleView;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissing the delete dialog here keeps it from outliving the activity's window.
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }

        // The adapter is created in onCreate, so this guard matters only if onCreate failed before
        // creating it; unregistering stops its receiver from outliving the activity.
        if (searchResultAdapter != null) {
            BroadcastUtil.unregisterReceiver(context, searchResultAdapter.getReceiver());
        }
    }
}
