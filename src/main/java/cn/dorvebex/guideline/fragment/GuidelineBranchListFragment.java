/*
 * Shows the subject branches from the local cache and gives each one a sublist of diseases, headed
 * by a "全部" entry, taken first from cached text and then from a fresh server response.
 * onCreateView reads the cache, fills the adapter and starts DiseaseListTask. The task runs the
 * same parsing on the response and updates the same Branch objects in the shared branches list. It
 * then refreshes the adapter and overwrites the cache entry. A tap on a branch opens the guideline
 * list only when that branch has no disease sublist, and onDestroy cancels any task still running.
 */
package cn.dorvebex.guideline.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.common.base.BaseFragment;
import cn.dorvebex.guideline.adapter.BranchListAdapter;
import cn.dorvebex.guideline.activity.GuidelineListActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.cache.CacheManager;
import cn.dorvebex.guideline.cache.CacheStore;
import cn.dorvebex.guideline.common.util.DiseaseListParser;
import cn.dorvebex.guideline.model.Branch;

import java.util.ArrayList;

public class GuidelineBranchListFragment extends BaseFragment {
    private Context activity;
    private CacheStore cacheHelper;
    private ArrayList<Branch> branches;
    private BranchListAdapter adapter;
    private ListView listView;
    private DiseaseListTask loadTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.guideline_branch_list_fm, container,
                false);
        this.activity = getActivity();
        cacheHelper = CacheManager.getInstance(activity.getApplicationContext());

        // 获取学科分支列表
        branches = cacheHelper.loadBranches(1, null, null, null);
        // This is the key DiseaseListTask writes after a successful load, so the last good server
        // response is shown before the network call returns.
        String temp = cacheHelper.getString("guideline_disease_list");
        if (!TextUtils.isEmpty(temp)) {
            // If parsing throws, the error is ignored and branches not yet reached keep their
            // current disease lists.
            try {
                SparseArray<ArrayList<String>> diseases = DiseaseListParser
                        .parse(temp);
                for (int i = 0; i < branches.size(); i++) {
                    Branch branch = branches.get(i);
                    // Every branch gets a fresh list starting with "全部". For a branch with parsed
                    // diseases [a, b] the list becomes [全部, a, b], and a branch missing from the
                    // parse result gets [全部] alone, so none of them will navigate on tap.
                    ArrayList<String> d1 = new ArrayList<>();
                    d1.add("全部");
                    ArrayList<String> d2 = diseases.get(branch.id);
                    if (d2 != null && d2.size() > 0) {
                        d1.addAll(d2);
                    }
                    branch.diseases = d1;
                    branch.expanded = false;
                }
            } catch (Exception e) {
            }
        }

        // todo 是否使用缓存

        bindViews(v);
        // bindViews has to run first, because this method and setAdapter both use listView.
        setItemClickListener();
        adapter = new BranchListAdapter(activity);
        adapter.setData(branches);
        this.listView.setAdapter(adapter);

        //加载疾病列表
        loadTask = new DiseaseListTask();
        // The result is applied in onPostExecute on the UI thread, so it can change branches and
        // the adapter directly.
        loadTask.execute();

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            // After cancel, AsyncTask does not call onPostExecute, so showResult does not run once
            // the fragment is destroyed.
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * 绑定界面控件
     */
    private void bindViews(View v) {
        listView = (ListView) v.findViewById(R.id.lv_data_list);
    }

    /**
     * 列表点击事件监听
     */
    private void setItemClickListener() {
        this.listView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // The position indexes branches directly, because the adapter was given
                        // this same list.
                        Branch branch = branches.get(position);
                        // Branches that already carry a disease list do nothing here.
                        if (branch.diseases == null || branch.diseases.size() == 0) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("branch_id", branch.id);
                            bundle.putString("branch_name", branch.name);
                            Intent intent = new Intent(activity, GuidelineListActivity.class);
                            intent.putExtras(bundle);
                            // If GuidelineListActivity is already in the task, the activities
                            // above it are closed instead of adding another copy.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }
                });
    }


    /**
     * 加载各学科分支的疾病列表
     */
    class DiseaseListTask extends AsyncTask<Object, Object, String> {
        /**
         * Set on the background thread and read in onPostExecute. When it is set, the response is
         * not applied and its message is shown instead.
         */
        private Exception error;

        @Override
        protected String doInBackground(Object... params) {
            return fetchDiseaseList(params);
        }

        @Override
        protected void onPostExecute(String str) {
            showResult(str);
        }

        protected String fetchDiseaseList(Object... params) {
            String ret = null;
            try {
                ret = ApiClient.getDiseaseList(null, null);
            } catch (Exception e) {
                error = e;
            }
            return ret;
        }

        protected void showResult(String str) {
            if (error != null) {
                showMessage(error.getMessage());
            } else if (!TextUtils.isEmpty(str)) {
                try {
                    SparseArray<ArrayList<String>> diseases = DiseaseListParser
                            .parse(str);
                    for (int i = 0; i < branches.size(); i++) {
                        Branch branch = branches.get(i);
                        // Unlike the cache path, a branch missing from the response keeps its
                        // existing list, and no list holding only "全部" is created.
                        ArrayList<String> d1 = diseases.get(branch.id);
                        if (d1 != null && d1.size() > 0) {
                            ArrayList<String> d2 = new ArrayList<>();
                            d2.add("全部");
                            d2.addAll(d1);
                            branch.diseases = d2;
                            branch.expanded = false;
                        }
                    }
                } catch (Exception e) {
                    // Returning here skips the adapter refresh and the cache write, so text that
                    // fails to parse is never cached.
                    showMessage("网络错误");
                    return;
                }
                // The cache is rewritten only after a parse succeeds, so the next start reads the
                // data shown now.
                adapter.setData(branches);
                adapter.notifyDataSetChanged();
                //保存列表到缓存
                cacheHelper.put("guideline_disease_list", str);
            }
        }

    }
}
