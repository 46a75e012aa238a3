/*
 * Lists guideline departments for selection. onCreateView reads the limitId argument, sets up the
 * pull-to-refresh list, restores the saved choice from preferences and requests the branches.
 * Every result or error ends the refresh indicator. A Success result refills the branches list,
 * which the adapter also holds, up to the limit. A tap stores the chosen branch's name and id,
 * sends an analytics event, and passes the branch to the host's listener when one is set.
 */
package cn.dorvebex.guideline.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.adapter4.BranchAdapter;
import app.analytics.AnalyticsEvents;
import app.di.AppComponentHolder;
import app.common.prefs.ConfigPreferences;
import repository.GuidelineRepository;
import app.result.Result2;

import cn.dorvebex.android.api.ResultTransformers;
import cn.dorvebex.android.common.base.BaseFragment;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.BranchBean;
import cn.dorvebex.view.AppRecyclerView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import com.uber.autodispose.AutoDispose;

/**
 * 【 指 南 】 -- 指南科室分类选择界面 Fragment
 *
 */
@SensorsDataFragmentTitle(title = "科室分类")
public class GuidelineSpecificBranchFragment extends BaseFragment {

    @Inject
    GuidelineRepository apiService;
    /**
     * Optional. When it is null, a tap only saves the choice and records the event.
     */
    private BranchSelectListener branchSelectListener;      // 科室点击事件
    private BranchBean selectedBranch;                      // 当前选中的科室
    private Context context;
    private AppRecyclerView recyclerView;                   // 科室列表
    private BranchAdapter branchAdapter;                    // V7.RecycleView适配器
    /**
     * The same list object is given to BranchAdapter, so it is cleared and refilled in place
     * rather than replaced.
     */
    private ArrayList<BranchBean> branches = new ArrayList<BranchBean>();       // 特定科室(根据科室限制)
    /**
     * Stays -1 unless onCreateView finds arguments; newInstance always supplies them.
     */
    private int limitId = -1;                               // 科室限制-可显示到哪个科室编号

    /**
     * 请求指南科室分类
     */
    private void loadBranches() {
        // Called on the first view creation and on every pull-to-refresh. Success and failure are
        // both handled in this fragment.
        apiService.getBranches().compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe((result) -> onBranchesResult(result),
                        (error) -> onBranchesError(error));
    }

    /**
     * 获得实例
     *
     * @param limitId 科室限制-可显示到哪个科室编号
     * @return 特定科室Fragment实例
     */
    public static GuidelineSpecificBranchFragment newInstance(int limitId) {
        // The limit travels in the arguments Bundle, so onCreateView reads it back from there.
        GuidelineSpecificBranchFragment fragment = new GuidelineSpecificBranchFragment();
        Bundle args = new Bundle();
        args.putInt("limitId", limitId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 显示科室分类
     *
     * @param list 科室分类
     */
    private void showBranches(List<BranchBean> list) {
        // A null or empty result keeps the current entries and skips the adapter notification.
        if (list != null && list.size() > 0) {
            branches.clear();
            // Beans are taken in list order, and the loop stops at the first bean whose branch_id
            // is above limitId, so later smaller ids are dropped as well. For example, limitId 5
            // with ids 0, 3, 7, 4 keeps only 0 and 3.
            for (int idx = 0; idx < list.size(); ++idx) {
                BranchBean bean = list.get(idx);
                // 无有效限制或超出限制编号时停止添加
                if (limitId <= 0 || limitId < bean.branch_id) break;
                branches.add(bean);
            }
            branchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 读取已保存的科室设置
     */
    private void loadSavedBranch() {
        // When nothing has been saved yet, the choice defaults to the all-departments label with
        // id 0.
        String branchName = ConfigPreferences.userSetting.getString(
                "user_setting_branch_name",
                "全部科室"
        );
        int branchId = ConfigPreferences.userSetting.getInt("user_setting_branch_id", 0);
        selectedBranch = new BranchBean(branchId, branchName);
    }

    // 绑定数据点击
    private void bindItemClick() {
        // The adapter reports the tapped position, which onBranchChosen uses as an index into
        // branches.
        this.branchAdapter.setOnItemClickListener((position) -> this.onBranchChosen(position));
    }

    /**
     * 初始化RecyclerView
     *
     * @param view 父布局视图
     */
    private void initRecyclerView(View view) {
        recyclerView = (AppRecyclerView) view.findViewById(R.id.lv_disease);
        // Load-more is disabled, so pull-to-refresh, which calls loadBranches, is the only way to
        // reload.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setItemDecoration(null);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                GuidelineSpecificBranchFragment.this.loadBranches();
            }

            @Override
            public void onLoadMore() {
            }
        });
        // The adapter receives the branches field itself, which is why showBranches only needs to
        // notify it after refilling.
        branchAdapter = new BranchAdapter(branches);
        recyclerView.setAdapter(branchAdapter);
    }

    /**
     * 处理回调-请求指南科室分类
     *
     * @param result
     */
    private void onBranchesResult(Result2 result) throws Exception {
        // The refresh indicator is stopped before the type check, so a non-Success result still
        // ends it while leaving the list unchanged.
        recyclerView.refreshComplete();
        if (result instanceof Result2.Success) {
            // The Success payload is cast to a raw List and handed to showBranches as branch
            // beans.
            showBranches((List) ((Result2.Success) result).getData());
        }
    }

    /**
     * 处理错误-请求指南科室分类
     *
     * @param error
     * @throws Exception
     */
    private void onBranchesError(Throwable error) throws Exception {
        // A failure ends the refresh indicator and prints the stack trace, leaving the shown list
        // as it was.
        recyclerView.refreshComplete();
        error.printStackTrace();
    }

    /**
     * 处理科室点击
     *
     * @param position 点击位置
     */
    private void onBranchChosen(int position) {
        // Position 0 is tracked as the all-departments button. Any other position sends the branch
        // id and name as event parameters.
        selectedBranch = branches.get(position);
        if (position == 0) {  // 点击-全部科室
            AnalyticsEvents.trackEvent(AnalyticsEvents.typeDepartmentsButtonClick, "G-科室筛选-全部科室按钮点击");
        } else {
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("branch_id", selectedBranch.branch_id);
            param.put("branch_name", selectedBranch.name);
            AnalyticsEvents.trackEventWithParams(AnalyticsEvents.typeDepartmentsClick, "G-科室筛选-科室点击", param); //埋点
        }

        // apply writes in the background. These are the same keys loadSavedBranch reads on the
        // next view creation.
        SharedPreferences.Editor editor = ConfigPreferences.userSetting.edit();
        editor.putString("user_setting_branch_name", selectedBranch.name);
        editor.putInt("user_setting_branch_id", selectedBranch.branch_id);
        editor.apply();
        if (branchSelectListener != null) {
            branchSelectListener.onBranchSelected(selectedBranch);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guideline_specific_branch, container, false);
        AppComponentHolder.obtain().getAppComponent().inject(this);
        context = getActivity();

        // Without arguments, limitId keeps its initial value of -1.
        Bundle args = getArguments();
        if (args != null) {
            limitId = args.getInt("limitId");
        }

        initRecyclerView(view);
        loadSavedBranch();
        bindItemClick();
        this.loadBranches();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The list view set up in initRecyclerView is released once the fragment itself is
        // destroyed.
        recyclerView.destroy();
    }

    public void setBranchSelectListener(BranchSelectListener branchSelectListener) {
        this.branchSelectListener = branchSelectListener;
    }

    public interface BranchSelectListener {
        void onBranchSelected(BranchBean branch);
    }
}
