/*
 * Shows a ranked list of guidelines for one branch, either the weekly or the overall ranking,
 * chosen by the "type" argument. onCreateView reads the arguments, opens two local stores and
 * fills the adapter from a cached JSON response so the list can show before the network answers.
 * onActivityCreated then runs injection and calls loadData, which fetches up to 100 entries and
 * replaces the list contents. loadData also writes the raw response back under the same cache key
 * that onCreateView reads. Tapping a row opens GuidelineDetailActivity with that entry's ids and a
 * source tag derived from the type.
 */
package cn.dorvebex.news.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.adapter4.GuidelineListAdapter2;
import app.common.prefs.GuidelineUtil;
import app.di.AppComponentHolder;
import app.network.gson.ApiObserver;
import app.storage.DbManager;
import app.storage.GuidelineOfflineDb;
import app.storage.LocalDataStore;

import cn.dorvebex.android.api.ResultTransformers;
import cn.dorvebex.android.common.base.BaseFragment;
import cn.dorvebex.guideline.activity.GuidelineDetailActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.Guideline;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;

import com.uber.autodispose.AutoDispose;

import repository.GuidelineRepository;

public class GuidelineBillBoardListFragment extends BaseFragment {
    private static final String TAG = GuidelineBillBoardListFragment.class.getName();

    private Context context;

    private String type;

    /**
     * Stays 0 when the fragment was created without arguments.
     */
    private int branchId = 0;

    /**
     * Never assigned in this class; it must be filled by the inject call in onActivityCreated
     * before loadData uses it.
     */
    GuidelineRepository guidelineApi;

    /**
     * Built from the cache in onCreateView and handed to the adapter, so the adapter and the click
     * handler index the same list.
     */
    private ArrayList<Guideline> guidelines;

    private GuidelineListAdapter2 adapter;

    private View progressView;

    private ListView listView;

    private LocalDataStore dataCache;

    private GuidelineOfflineDb listStore;

    private final int defaultOffset = 0;

    /**
     * Depends on onCreateView having run first, because progressView, adapter and dataCache are
     * all set there.
     */
    private void loadData () {
        progressView.setVisibility(View.VISIBLE);
        // AutoDispose ties the subscription to this fragment's lifecycle, so callbacks stop once
        // the fragment's lifecycle ends.
        guidelineApi.getBranchCoupons(branchId, type,100, "Y")
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onEnd() {
                        super.onEnd();
                        // The spinner is hidden in onEnd and onError, not in onSuccess, so the
                        // early returns below still clear it.
                        progressView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        progressView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(String result) {
                        // An empty body leaves the cached list on screen and does not overwrite
                        // the cache.
                        if (TextUtils.isEmpty(result)) {
                            return;
                        }

                        ArrayList<Guideline> temp;
                        try {
                            temp = GuidelineUtil.parseGuidelinesWithId(result, 0);
                        } catch (Exception e) {
                            // A parse failure shows the exception message and skips both the list
                            // update and the cache write.
                            showToast(e.getMessage());
                            return;
                        }

                        // Only a non-empty result replaces the list; clear plus addAll keeps the
                        // instance the adapter already holds.
                        if (temp != null && temp.size() > 0) {
                            if (listStore != null) {
                                listStore.fillGuidelineAttachments(temp);
                            }
                            if (guidelines == null) {
                                guidelines = new ArrayList<Guideline>();
                            }
                            guidelines.clear();
                            guidelines.addAll(temp);
                        }

                        // Runs even when the result parsed to nothing, so the adapter is refreshed
                        // with whatever list is current.
                        adapter.setGuidelines(guidelines);
                        adapter.notifyDataSetChanged();

                        // Keys match the reads in onCreateView: "6" for week, "7" for all; other
                        // types are not written back.
                        if (type.equals("week")) {
                            dataCache.saveCache("6", result);
                        } else if (type.equals("all")) {
                            dataCache.saveCache("7", result);
                        }
                    }
                });
    }

    private void bindListeners() {
        listView.setOnItemClickListener((adapterView, view, i, l) -> {
            // Row position i is used directly as the index into guidelines.
            Guideline guideline = guidelines.get(i);
            Bundle bundle = new Bundle();
            bundle.putLong("guideline_id", guideline.guideline_id);
            bundle.putLong("guideline_sub_id", guideline.guideline_sub_id);
            bundle.putInt("sub_type", guideline.sub_type);
            // The "from" extra is only added for the two known types; any other type sends no
            // source tag.
            if ("week".equals(type)) {
                bundle.putString("from", "rank_week_list");
            } else if ("all".equals(type)) {
                bundle.putString("from", "rank_list");
            }
            Intent intent = new Intent(context, GuidelineDetailActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);

            SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
        });
    }

    public GuidelineBillBoardListFragment() {
    }

    /**
     * Arguments go through a Bundle so they survive the fragment being recreated by the system.
     */
    public static GuidelineBillBoardListFragment newInstance(String type, int branchId) {
        GuidelineBillBoardListFragment fm = new GuidelineBillBoardListFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putInt("branch_id", branchId);
        fm.setArguments(args);
        return fm;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //注入@Inject
        AppComponentHolder.obtain().getAppComponent().inject(this);

        // Runs after injection so guidelineApi is set before the request is built.
        loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.guideline_bill_board_list_fm, container, false);

        // Kept for building the adapter, the footer inflater and the detail Intent.
        context = getActivity();

        Bundle args = getArguments();

        if (args != null) {
            type = args.getString("type");
            branchId = args.getInt("branch_id");
        }

        // 读取缓存
        try {
            // Both stores are opened with the application context so they are not bound to this
            // activity.
            dataCache = DbManager.getGuidelineDatabase(context
                    .getApplicationContext());
            listStore = DbManager.getUserGuidelineDatabase(context.getApplicationContext());
            String jsonText;
            // Any type other than "week" reads the "7" entry.
            if ("week".equals(type)) {
                jsonText = dataCache.getCache("6");
            }else {
                jsonText = dataCache.getCache("7");
            }
            guidelines = GuidelineUtil.parseGuidelinesWithId(jsonText, 0);
        } catch (Exception e) {
            // If the cache is missing or unreadable, guidelines may stay null until loadData fills
            // it.
            Log.e(TAG, String.valueOf(e.getMessage()));
        }

        // The adapter mode follows the same week-or-else split as the cache key.
        if ("week".equals(type)) {
            adapter = new GuidelineListAdapter2(context, dataCache, listStore,guidelines,null, GuidelineListAdapter2.RANK_WEEK_TYPE);
        } else {
            adapter = new GuidelineListAdapter2(context, dataCache, listStore,guidelines,null, GuidelineListAdapter2.RANK_TOTAL_TYPE);
        }

        progressView = view.findViewById(R.id.progress);
        listView = (ListView) view.findViewById(R.id.plv_data_list);
        listView.setAdapter(adapter);
        LinearLayout footer_layout = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.listview_footer, listView, false);

        footer_layout.setEnabled(false);
        footer_layout.setClickable(false);

        bindListeners();
        listView.setSelection(0);
        return view;
    }
}
