/*
 * Shows a paged list of guidelines for the user's saved department, fetched by a background task
 * and drawn through a single-type adapter. onCreateView loads the stored click history, builds the
 * adapter, wires the views and starts a refresh. onResume starts a new refresh whenever the saved
 * department id has changed. Every LoadGuidelinesTask reads and advances the shared page counter,
 * so only one is kept in loadTask and the previous one is cancelled before another starts. Opening
 * an item adds it to the in-memory history so its title is drawn in the muted colour, and a
 * broadcast hides or shows the department header.
 */
package cn.dorvebex.guideline.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.common.base.BaseFragment;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.activity.GuidelineDetailActivity;
import cn.dorvebex.guideline.activity.VipBranchActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.Guideline;
import cn.dorvebex.guideline.model.RecomendHis;
import cn.dorvebex.view.AppRecyclerView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.util.ArrayList;

import app.common.prefs.ConfigPreferences;
import app.common.prefs.GuidelineUtil;
import app.push.BroadcastUtil;
import app.storage.DbManager;
import app.storage.LocalDataStore;
import app.ui.CenteredImageSpan;
import app.ui2.MultiTypeAdapter;
import app.ui2.SingleTypeAdapter;

@SensorsDataFragmentTitle(title = "首页-VIP指南tab")
public class HomeVipGuidelineListFragment
        extends BaseFragment {

    /**
     * Backed directly by the guidelines list, so new rows appear by changing that list and then
     * calling notifyDataSetChanged.
     */
    private SingleTypeAdapter<Guideline> adapter;
    private AppRecyclerView listView;
    private LinearLayout emptyView;
    private View progressView;
    private boolean folded = false;
    /**
     * Shared with the adapter: it is cleared on refresh loads and appended to on load-more.
     */
    private ArrayList<Guideline> guidelines = new ArrayList<>();
    private Context context;
    /**
     * Zero-based page index; the offset sent to the server is page * pageSize, so page 2 with a
     * size of 50 asks for offset 100.
     */
    private int page = 0;
    private int pageSize = 50;

    private TextView branchNameView;
    private LocalDataStore branchStore;
    private LinearLayout branchTitleLayout;

    /**
     * The single load kept by the fragment; refresh, load-more and a department change each cancel
     * it before replacing it.
     */
    private LoadGuidelinesTask loadTask;

    /**
     * Department id used by the last load started; 0 is shown as all departments.
     */
    private int branchId;

    /**
     * Copy of the stored history that grows each time an item is opened; bindItem reads it to
     * choose the title colour.
     */
    private ArrayList<RecomendHis> recommendHistory;
    private LocalDataStore guidelineStore;

    private void initAdapter() {
        adapter = new SingleTypeAdapter<Guideline>(context, R.layout.home_guide_item_layout, guidelines) {


            @Override
            public void bindItem(MultiTypeAdapter<Guideline>.ViewHolder holder, int position, Guideline guideline, int viewType) {
                TextView titleView = (TextView) holder.findView(R.id.tv_title);
                TextView authorView = (TextView) holder.findView(R.id.tv_author);
                TextView publishTimeView = (TextView) holder.findView(R.id.tv_time);
                ImageView translateFlag = (ImageView) holder.findView(R.id.ivTagCnEn);
                TextView tvImportantTag = (TextView) holder.findView(R.id.tvImportantTag);

                // Recycled rows keep their old text, and the VIP branch appends rather than sets,
                // so without this clear the previous title would stay in front.
                titleView.setText("");

                if (guideline.payMoney > 0) {
                    SpannableString spannableString = new SpannableString("VIP");
                    Drawable drawable = HomeVipGuidelineListFragment.this.getContext().getResources().getDrawable(R.mipmap.ic_flg_vip);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    // The span covers characters 0 to 3, exactly the placeholder "VIP", so the
                    // badge image is drawn in place of that text; the bounds set above give the
                    // drawable its minimum size.
                    spannableString.setSpan(new CenteredImageSpan(drawable), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    titleView.append(spannableString);
                    titleView.append(" ");
                    titleView.append(guideline.title);
                } else {
                    titleView.setText(guideline.title);
                }
                authorView.setText(guideline.author);

                // 检查是否为重复，加载样式
                if (isInHistory(guideline)) {
                    ((TextView) holder.findView(R.id.tv_title)).setTextColor(HomeVipGuidelineListFragment.this.getResources().
                            getColor(R.color.col_text_aux));
                } else {
                    ((TextView) holder.findView(R.id.tv_title)).setTextColor(HomeVipGuidelineListFragment.this.getResources().
                            getColor(R.color.text_color_333));
                }

                if (!TextUtils.isEmpty(guideline.publish_date)) {
                    publishTimeView.setText(guideline.publish_date);
                }

                // Tag rules: a translated file shows the Chinese tag, a Chinese original hides the
                // tag, and anything else shows the English tag.
                if ("Y".equals(guideline.translate_file_flg)) {
                    translateFlag.setVisibility(View.VISIBLE);
                    translateFlag.setImageResource(R.mipmap.ic_tag_cn);
                } else {
                    String cn_file_flg = guideline.cn_file_flg;
                    if (!TextUtils.isEmpty(cn_file_flg) && "Y".equals(cn_file_flg)) {
                        translateFlag.setVisibility(View.GONE);
                    } else {
                        translateFlag.setVisibility(View.VISIBLE);
                        translateFlag.setImageResource(R.mipmap.ic_tag_en);
                    }
                }

                // Only an is_important value of exactly 1 shows the tag.
                tvImportantTag.setVisibility(guideline.is_important == 1 ? View.VISIBLE : View.GONE);
            }


            @Override
            public void bindData(Guideline guideline, final int i) {
                // Records the opened item, starts the detail screen, then redraws so the opened
                // title turns muted at once.
                addHistory(guideline);
                Bundle b = new Bundle();
                b.putLong("guideline_id", guideline.guideline_id);
                b.putLong("guideline_sub_id", 0L);
                b.putInt("sub_type", guideline.sub_type);
                b.putString("from", "home_recommend_vip");
                // Location is one-based, so the first row sends 1.
                b.putInt("location", i + 1);
                Intent it = new Intent(context,
                        GuidelineDetailActivity.class);
                it.putExtras(b);
                startActivity(it);

                notifyDataSetChanged();
            }

            // Appends to the in-memory list only; opening the same item twice adds a second entry,
            // which isInHistory tolerates because it needs just one match.
            private void addHistory(Guideline item) {
                RecomendHis his = new RecomendHis(guidelineStore, item.guideline_id, item.sub_type,
                        item.guideline_sub_id);
                recommendHistory.add(his);
            }

            // Matches when the ids are equal and sub_type, written as a decimal string, equals the
            // stored type, so sub_type 1 matches "1"; the loop stops at the first match and an
            // empty history gives false.
            private boolean isInHistory(Guideline item) {
                boolean bool = false;
                for (RecomendHis rh : recommendHistory) {
                    if (item.sub_type == 1) {
                        if (item.guideline_id == rh.getItemId() && String.valueOf(item.sub_type)
                                .equals(rh.getItemType())) {
                            bool = true;
                            break;
                        }
                    } else {
                        if (item.guideline_id == rh.getItemId() && String.valueOf(item.sub_type)
                                .equals(rh.getItemType())) {
                            bool = true;
                            break;
                        }

                    }
                }
                return bool;
            }

        };
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // 加载fragment布局
        View view = inflater
                .inflate(R.layout.guideline_case_list_fm, container, false);

        // Set before initAdapter because the adapter constructor and the detail intent both use
        // it.
        context = getActivity();
        branchStore = DbManager.getGuidelineDatabase(getContext());

        // 注册广播
        registerFoldReceiver();

        // History must be loaded before the adapter binds any row, since bindItem reads it.
        recommendHistory = new ArrayList<>();
        guidelineStore = DbManager.getGuidelineDatabase(AppApplication.instance);
        recommendHistory.addAll(guidelineStore.getRecomendHistory());
        //初始化适配器
        initAdapter();
        // 初始化控件
        initViews(view);

        //设置下拉刷新监听器
        setupRefreshListener();

        // Remembered so onResume can tell whether the saved department has changed since this
        // load.
        branchId = ConfigPreferences.userConfig.getInt("user_profession_branchid", 0);
        loadTask = new LoadGuidelinesTask("load_pull_refresh", branchId);
        loadTask.execute();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask does not run onPostExecute, so the pending result will not touch
        // views after the fragment is destroyed.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        listView.destroy();

        // 注销广播
        BroadcastUtil.unregister(getActivity(), foldReceiver);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Read again on every resume, so a department change saved while this screen was hidden is
        // picked up.
        int prof_branch_id = ConfigPreferences.userConfig.getInt("user_profession_branchid", 0);
        if (prof_branch_id != 0) {
            branchNameView.setText(branchStore.getBranchName(prof_branch_id));
        } else {
            branchNameView.setText("全部科室");
        }
        // With 0 saved at creation and 12 now, branchId becomes 12, page resets to 0, the old task
        // is cancelled and a refresh for 12 starts.
        if (prof_branch_id != branchId) {
            branchId = prof_branch_id;
            page = 0;
            if (loadTask != null) {
                loadTask.cancel(true);
            }
            loadTask = new LoadGuidelinesTask("load_pull_refresh", branchId);
            loadTask.execute();
        }
    }

    /**
     * Copies the department id at construction, so changing the fragment field later does not
     * change a request already running; page belongs to the fragment.
     */
    class LoadGuidelinesTask extends AsyncTask<String, Integer, String> {

        private String mode = null;
        private Exception error;
        private int branchId;

        LoadGuidelinesTask(String mode, int branchId) {
            this.mode = mode;
            this.branchId = branchId;
        }

        @Override
        protected void onPreExecute() {
            // Refresh modes reset page to 0 before fetching, while load_more keeps it; load_first
            // alone shows the spinner.
            if ("load_first".equals(mode)) {
                progressView.setVisibility(View.VISIBLE);
                page = 0;
            } else if ("load_pull_refresh".equals(mode)) {
                progressView.setVisibility(View.GONE);
                page = 0;
            } else if ("load_more".equals(mode)) {
                progressView.setVisibility(View.GONE);
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Runs off the main thread; any exception is kept and null returned so the error
                // is handled on the UI thread.
                return ApiClient.fetchGuidelines(branchId, page * pageSize, pageSize);
            } catch (Exception e) {
                error = e;
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            if ("load_first".equals(mode)) {
                progressView.setVisibility(View.GONE);
            }

            // On failure the message is shown, both loading indicators stop and the current rows
            // stay.
            if (error != null) {
                showToast(error.getMessage());
                listView.refreshComplete();
                listView.loadMoreComplete();
                return;
            }

            // An empty response only stops the indicators and leaves the list as it was.
            if (TextUtils.isEmpty(s)) {
                listView.refreshComplete();
                listView.loadMoreComplete();
                return;
            }

            ArrayList<Guideline> data;
            // If parsing fails, the existing rows are simply redrawn.
            try {
                data = GuidelineUtil.parseGuidelines(s);
            } catch (Exception e) {
                listView.refreshComplete();
                listView.loadMoreComplete();
                adapter.notifyDataSetChanged();
                return;
            }

            // Refresh modes replace the list, and the empty view shows when the new page has no
            // rows.
            if ("load_first".equals(mode) || "load_pull_refresh".equals(mode)) {
                // 刷新清空list
                guidelines.clear();
                if (data.size() <= 0) {
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
            }

            // page advances only when rows arrived, so a later load-more asks for the same offset
            // again.
            if (data != null && data.size() > 0) {
                guidelines.addAll(data);
                page++;
            }

            listView.loadMoreComplete();
            // A short page marks the end: 50 rows keeps load-more on, 37 turns it off.
            listView.setNoMore(data.size() < pageSize);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Both callbacks cancel the running task first so two loads never move page at once, then
     * start a new one with the current branchId.
     */
    private void setupRefreshListener() {
        listView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                loadTask = new LoadGuidelinesTask("load_pull_refresh", branchId);
                loadTask.execute();
            }

            @Override
            public void onLoadMore() {
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                loadTask = new LoadGuidelinesTask("load_more", branchId);
                loadTask.execute();
            }
        });
    }

    private void initViews(View view) {
        progressView = view.findViewById(R.id.progress);
        listView = view.findViewById(R.id.alv_data_list);
        emptyView = view.findViewById(R.id.ll_empty);

        branchNameView = view.findViewById(R.id.tv_branch_name);

        // Pull-to-refresh is switched off, so refreshes come from onCreateView and onResume rather
        // than from the gesture.
        listView.setPullRefreshEnabled(false);
        // The adapter must already exist here, which is why initAdapter runs before initViews.
        listView.setAdapter(adapter);
        listView.setBackgroundColor(Color.parseColor("#F8F8F8"));
        listView.setItemDecoration(null);

        branchTitleLayout = view.findViewById(R.id.branch_title);

        // Opens the department picker; a change to the saved department id is applied by onResume
        // on return.
        view.findViewById(R.id.btn_select_department).setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), VipBranchActivity.class);
                startActivity(intent);
                // Reports the click to analytics after the picker has been started.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    private void registerFoldReceiver() {
        // The action registered here is the same one onReceive checks.
        BroadcastUtil.register(getActivity(), foldReceiver,
                "cn.dorvebex.guideline.broadcast.BROADCAST_HOME_FOLD_REGION_SCROLL");
    }

    /**
     * Created with the fragment, so the same instance is passed to both register and unregister.
     */
    private final BroadcastReceiver foldReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this,context,intent);
            String action = intent.getAction();
            // Broadcasts without an action are ignored.
            if (action == null) {
                return;
            }

            if (action.equals("cn.dorvebex.guideline.broadcast.BROADCAST_HOME_FOLD_REGION_SCROLL")) {
                // isFold defaults to false, so a broadcast without it shows the header.
                folded = intent.getBooleanExtra("isFold", false);

                if (folded) {
                    branchTitleLayout.setVisibility(View.GONE);
                } else {
                    branchTitleLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    };
}
