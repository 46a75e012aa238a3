/*
 * Shows drug-safety notices for the drug whose id arrives in the "id" extra, with pull-to-refresh
 * and load-more. onCreate injects newsService, builds the adapter over newsList, registers a
 * loading listener and calls refresh() to start the first load. onRefresh loads from offset 0, and
 * onLoadMore loads from the number of notices already in newsList. loadNews replaces the list at
 * offset 0, appends otherwise, and switches between the list and emptyView. Tapping a notice opens
 * NewsDetailActivity with its content id.
 */
package cn.dorvebex.drug.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.drug.bean.DrugNews;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.news.activity.NewsDetailActivity;
import cn.dorvebex.view.AppRecyclerView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import app.ui2.MultiTypeAdapter;
import app.ui2.SingleTypeAdapter;
import app.di.AppComponentHolder;
import app.fennenor.FenneNorApi;
import app.util4.LogUtil;
import com.uber.autodispose.AutoDispose;
import app.result.Result2;
import io.reactivex.functions.Consumer;
import app.util2.DateUtils;

/**
 * APP - 药品通知列表
 */
public class DrugNewsListActivity extends BaseActivity {
    // 当前页号
    private int page = 0;

    // 当前药品 id
    private String drugId;

    // 当前界面下获取到的【药品通知】列表数据
    private ArrayList<DrugNews> newsList;
    private AppRecyclerView recyclerView;
    private LinearLayout emptyView;

    // 【药品通知】列表 Adapter
    private SingleTypeAdapter<DrugNews> adapter;

    @Inject
    FenneNorApi newsService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drug_news_list);
        AppComponentHolder.obtain().getAppComponent().inject(this);
        // 给标题栏赋值
        setHeaderBack();
        setHeaderTitle("用药警戒");
        newsList = new ArrayList<>();
        initAdapter();
        recyclerView = (AppRecyclerView) findViewById(R.id.lv_drug_news);
        emptyView = (LinearLayout) findViewById(R.id.ll_empty);

        //不显示分割线
        recyclerView.setItemDecoration(null);
        // 设置列表的adapter
        recyclerView.setAdapter(adapter);
        // 设置上拉加载下拉刷新监听器
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The field is reset, but the request itself is made with offset 0 passed
                // directly.
                page = 0;
                loadNews(0);
            }

            @Override
            public void onLoadMore() {
                // Worked case: with 20 notices loaded, load-more calls loadNews(20); a reply of 10
                // leaves 30 in newsList.
                page++;
                // 以已加载的条数作为偏移量
                loadNews(newsList.size());
            }
        });
        // drugId must be set before refresh(), since the refresh triggers onRefresh and thus
        // loadNews, which sends drugId.
        drugId = getIntent().getStringExtra("id");
        // 立即自动刷新
        recyclerView.refresh();
    }

    /**
     * Inside this method and its callbacks, page is the offset parameter, not the field. Every
     * Success, Error and throwable path dismisses the busy progress and ends refresh and load-more
     * on the list. emptyView is shown only for offset 0.
     */
    private void loadNews(int page) {
        showBusyProgress();
        newsService.getDrugNews(drugId, page)
                .as(AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new Consumer<Result2<List<DrugNews>>>() {
                    @Override
                    public void accept(Result2<List<DrugNews>> result2) throws Exception {
                        if (result2 instanceof Result2.Success) {
                            List<DrugNews> data = ((Result2.Success<List<DrugNews>>) result2).getData();
                            // First page with no notices: show emptyView and stop early, after
                            // closing the refresh and load-more states.
                            if (page == 0 && data.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                                recyclerView.refreshComplete();
                                recyclerView.loadMoreComplete();
                                dismissBusyProgress();
                                return;
                            } else if (data.size() > 0) {
                                emptyView.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                // Offset 0 means a refresh, so old notices are cleared and the
                                // reply replaces them.
                                if (page == 0) {
                                    newsList.clear();
                                }
                                newsList.addAll(data);
                                adapter.notifyDataSetChanged();
                            }
                            recyclerView.refreshComplete();
                            recyclerView.loadMoreComplete();
                            dismissBusyProgress();
                        } else if (result2 instanceof Result2.Error) {
                            LogUtil.logDebug("drug", ((Result2.Error) result2).getMsg());
                            dismissBusyProgress();
                            if (page == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                            recyclerView.refreshComplete();
                            recyclerView.loadMoreComplete();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A thrown failure gets the same handling as an Error result.
                        throwable.printStackTrace();
                        dismissBusyProgress();
                        if (page == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();
                    }
                });
    }

    private void initAdapter() {
        // Binds title and input time per row. newsList must exist before this runs because the
        // adapter shares it.
        adapter = new SingleTypeAdapter<DrugNews>(mContext, R.layout.item_drug_news_layout, newsList) {
            @Override
            public void bindItem(MultiTypeAdapter<DrugNews>.ViewHolder holder, int position, DrugNews data, int itemType) {
                TextView tvTitle = (TextView) holder.findView(R.id.tv_drug_news_title);
                TextView tvTime = (TextView) holder.findView(R.id.tv_drug_news_time);
                // inputtime is formatted with formatSeconds to yyyy-MM-dd. A null item leaves the
                // row's text unchanged.
                if (data != null) {
                    ((TextView) holder.findView(R.id.tv_drug_news_title)).setText(data.getTitle());
                    ((TextView) holder.findView(R.id.tv_drug_news_time)).setText(DateUtils.formatSeconds(data.getInputtime(), "yyyy-MM-dd"));
                }
            }

            @Override
            public void bindData(DrugNews news, int position) {
                Bundle bundle = new Bundle();
                // contentid must be a decimal long string; null or non-numeric text makes
                // Long.parseLong throw NumberFormatException.
                bundle.putLong("contentid", Long.parseLong(news.getContentid()));
                bundle.putString("title", "药物警戒");
                Intent intent = new Intent(DrugNewsListActivity.this.mContext, NewsDetailActivity.class);
                intent.putExtras(bundle);
                DrugNewsListActivity.this.startActivity(intent);
            }
        };
    }
}
