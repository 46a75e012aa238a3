/*
 * Shows a paged list of journal sites from a remote query and lets the user narrow it by keyword,
 * series and subject. initView builds the shared Where filter from the intent's OdataBean or from
 * a default one. It also wires the search box, pull-to-refresh, load-more and the popup triggers,
 * and prefetches the subject list. initData asks for ten rows at offset start and appends them to
 * list, which the adapter displays. reloadData resets list and start before a fresh query,
 * load-more moves start forward by ten, and a failed load moves it back; popup choices go to
 * listener objects that receive this activity.
 */
package com.dramelor.sdk.activity;

import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.core.AppUtils;
import app.util.FileUtils;
import app.util.ToastUtils;
import adapter.SeriesAdapter;
import adapter.SiteListAdapter;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dramelor.sdk.R;
import com.dramelor.sdk.admin.OnLoadListener;
import com.dramelor.sdk.admin.DramelorManager;
import com.dramelor.sdk.admin.DramelorSDK;
import com.dramelor.sdk.entry.Event;
import com.dramelor.sdk.entry.SearchFiled;
import com.dramelor.sdk.entry.SearchFiledItem;
import com.dramelor.sdk.entry.Series;
import com.dramelor.sdk.entry.Site;
import com.dramelor.sdk.entry.Site_Subject;
import com.dramelor.sdk.entry.Where;
import com.dramelor.sdk.http.cnki.OdataBean;
import com.dramelor.sdk.view.SpacesItemDecoration;
import com.dramelor.sdk.view.ZhPopWindow_ChooseSiteXueke;
import com.dramelor.sdk.view.ZhPopWindow_ChooseXilie;
import com.dramelor.sdk.view.ZhRecyclerView;
import com.dramelor.sdk.view.swipetoloadlayout.OnLoadMoreListener;
import com.dramelor.sdk.view.swipetoloadlayout.OnRefreshListener;

import listener.SeriesSureListener;
import listener.SubjectSureListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 杂志检索
 */
public class ZhSiteListActivity extends ZhBaseActvity {
    public ZhPopWindow_ChooseXilie zhPopWindow_chooseXilie;
    public ZhPopWindow_ChooseSiteXueke zhPopWindow_chooseXueke;
    /**
     * Supplies the field list and database name for the default OdataBean when the intent carries
     * none.
     */
    public Site site = new Site();
    public ZhRecyclerView zhRecyclerView;
    /**
     * Row count from the last successful load; load-more compares start + 10 against it to decide
     * whether another page exists.
     */
    public int total = 0;
    public OdataBean odataBean;
    public List<Series> list_serier;
    public List<Site_Subject> list_site_subject;
    public SiteListAdapter adapter;
    public SeriesAdapter adapter_xilie;
    /**
     * Rows from every page loaded so far; after each successful load the adapter's sites is
     * pointed at this same list.
     */
    public List<Site> list = new ArrayList<Site>();
    /**
     * Offset of the page last requested, moved in steps of 10 to match the page size passed to
     * getListSite.
     */
    public int start = 0;
    public EditText editText;
    /**
     * Filter whose toString() is sent as the query text on every load; the search box, cancel
     * button and refreshDrawables all read or change it.
     */
    public Where where;
    public View toorbar;
    public View searchview;
    public TextView tv_xueke;
    public TextView tv_series;

    /**
     * Clears the loaded rows and returns to offset 0 so the next initData fetches the first page
     * again; refresh, search and cancel all go through here.
     */
    public void reloadData() {
        list.clear();
        start=0;
        initData();
    }
    @Override
    public int getLayout() {
        return R.layout.zh_activity_sitelist;
    }

    @Override
    public void initData() {
        // Requests 10 rows from offset start against "ysj_index", with the current filter as the
        // query.
        DramelorSDK.getDramelorApiInstance().getListSite(new OnLoadListener<Site>() {
            @Override
            public void onLoadSucceed(List<Site> datas, int total) {
                DramelorManager.Log("返回的长度：" + datas.size());
                stopRefreshing();
                // Stored for the load-more check, e.g. total 25 allows pages at offsets 0, 10 and
                // 20.
                ZhSiteListActivity.this.total = total;
                // A non-empty page is appended and shown; an empty page switches the view to the
                // empty state.
                if (datas.size() > 0) {
                    list.addAll(datas);
                    zhRecyclerView.showListView();
                    adapter.sites = list;
                    adapter.notifyDataSetChanged();
                } else  zhRecyclerView.showEmptyView();
            }

            @Override
            public void onLoadError(String msg) {
                DramelorSDK.Log("msg" + msg);
                stopRefreshing();
                // Undoes the +10 that load-more applied, so the next attempt asks for the same
                // page again; e.g. a failed load at 20 leaves start at 10, and start stays at 0
                // when it is already 0.
                if (start > 0) start = start - 10;
                // The empty state is shown only when nothing has loaded yet, so rows from earlier
                // pages stay visible after a failed later page.
                if (list.isEmpty()) zhRecyclerView.showEmptyView();
                DramelorManager.Log("返回失败");
            }
        }, where.toString(), "ysj_index", start, 10);
    }


    /**
     * Clears both the refresh and the load-more spinners, because callers do not track which
     * gesture started the load.
     */
    public void stopRefreshing() {
        zhRecyclerView.getSwipeToLoadLayout().setRefreshing(false);
        zhRecyclerView.getSwipeToLoadLayout().setLoadingMore(false);
    }

    @Override
    public void initView() {
        // When the "intent_odata" extra is absent, a default bean is built with page length 10,
        // offset 0, and fields and type taken from a new Site.
        odataBean = (OdataBean) getIntent().getSerializableExtra("intent_odata");
        if (odataBean == null) {
            odataBean = new OdataBean();
            odataBean.length = 10;
            odataBean.start = 0;
            odataBean.fields = site.getFiled();
            odataBean.type = site.getDbname();
            odataBean.order = "";
            odataBean.group = "";
        }
        where = odataBean.getWhere();
        // A filter without search fields gets one "or" item for each entry in listSearchSiteWhere,
        // so a keyword can match any of those fields.
        if (where.getListSearchField() == null || where.getListSearchField().size() == 0) {
            List<SearchFiled> list = SearchFiled.listSearchSiteWhere;
            for (SearchFiled searchFile : list) {
                SearchFiledItem item = new SearchFiledItem(searchFile);
                item.setAnd_Or_Not("or");
                where.addSearchField(item);
            }
        }
        tv_title.setText("杂志库");
        tv_advance.setText("");
        // The advance button shows only a search icon; tapping it hides the toolbar, shows the
        // search bar and opens the keyboard on the input.
        tv_advance.setBackground(mContext.getResources().getDrawable(R.drawable.zh_search));
        tv_advance.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          @SensorsDataInstrumented
                                          public void onClick(View v) {
                                              toorbar.setVisibility(View.GONE);
                                              searchview.setVisibility(View.VISIBLE);
                                              editText.setFocusable(true);
                                              editText.setFocusableInTouchMode(true);
                                              editText.requestFocus();
                                              FileUtils.showSoftInput(editText, mContext);
                                              SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                          }
                                      }
        );
        editText = (EditText) findViewById(R.id.ed_search);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the unspecified and search editor actions start a search.
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED ||actionId == EditorInfo.IME_ACTION_SEARCH) {

                    // The search runs for an action without a key event, or on the key press.
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        // Blank or whitespace-only input shows a toast and sends no query.
                        if (!TextUtils.isEmpty(editText.getText().toString().trim())) {

                            where.setSearchField_And_Value("","");
                            // The OR list of fields is rebuilt after setSearchField_And_Value("",
                            // ""), and each item then gets the trimmed text, so the keyword is
                            // tried against every site field.
                            List<SearchFiled> list = SearchFiled.listSearchSiteWhere;
                            for (SearchFiled searchFile : list) {
                                SearchFiledItem item = new SearchFiledItem(searchFile);
                                item.setAnd_Or_Not("or");
                                where.addSearchField(item);
                            }
                            List<SearchFiledItem> list_searchfiled = where.getListSearchField();
                            for (SearchFiledItem t : list_searchfiled) {
                                t.setFiledvalue(editText.getText().toString().trim());
                            }

                            // Paging is reset so the filtered results start from the first page.
                            reloadData();
                            editText.clearFocus();
                            FileUtils.hideSoftInput(editText, mContext);
                            //上传统计
                            Event e = new Event();
                            e.setType(8);
                            e.setCreateTime(new Date());
                            e.setDbtype(3);
                            e.setSearchvalue(editText.getText().toString().trim());
                            e.setSearchfiled("刊名");
                            FileUtils.reportStatistics(e);
                        } else
                            ToastUtils.showToast(mContext, "搜索不能为空");
                    }
                }
                // Returning false leaves the event unconsumed, so the editor's default handling of
                // the action still runs.
                return false;
            }
        });
        // Input passes through the two AppUtils reject filters and is capped at 50 characters.
        editText.setFilters(new InputFilter[]{AppUtils.rejectMatchFilter, AppUtils.rejectFullMatchFilter, new InputFilter.LengthFilter(50)});
        toorbar = findViewById(R.id.toorbar);
        searchview = findViewById(R.id.searchview);
        zhRecyclerView = findViewById(R.id.listview);
        zhRecyclerView.getSwipeToLoadLayout().setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                reloadData();

            }
        });
        zhRecyclerView.getSwipeToLoadLayout().setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Stops when the next offset would reach total; e.g. total 25 and start 20 gives
                // 30 >= 25, so only the toast appears, while start 10 gives 20 < 25 and the page
                // at 20 is fetched.
                if (start + 10 >= total)
                {

                    ToastUtils.showToast(mContext, mContext.getResources().getString(R.string.zh_nodata));
                    stopRefreshing();
                } else {
                    start = start + 10;
                    initData();
                }
            }
        });
        zhRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter starts with an empty list; initData points it at list once data arrives.
        adapter = new SiteListAdapter(mContext, new ArrayList<>());
        zhRecyclerView.addItemDecoration(new SpacesItemDecoration(FileUtils.dpToPx(mContext, 30.0F)));
        zhRecyclerView.setAdapter(adapter);
        // The loading view stays until the first initData callback switches to the list or to the
        // empty state.
        zhRecyclerView.showLoadingView();//显示加载中
        tv_xueke = (TextView) findViewById(R.id.tv_xueke);
        tv_series = (TextView) findViewById(R.id.tv_series);
        // Must run after where is set and both text views are found, since it reads the filter and
        // updates both views.
        refreshDrawables();
        tv_series.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                showSeriesPopup();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tv_xueke.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                showSubjectPopup();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        findViewById(R.id.cannel_search).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Cancel restores the toolbar, clears the input, resets the filter with
                // setSearchField_And_Value("", "") and reloads from the first page.
                searchview.setVisibility(View.GONE);
                toorbar.setVisibility(View.VISIBLE);
                FileUtils.hideSoftInput(editText, mContext);
                editText.setText("");
                where.setSearchField_And_Value("","");
                reloadData();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Subjects are fetched once here; on error an empty list is stored, so the subject popup
        // can still open.
        DramelorSDK.getDramelorApiInstance().getListSite_Subject(new OnLoadListener<Site_Subject>() {
            @Override
            public void onLoadSucceed(List<Site_Subject> datas, int total) {
                list_site_subject = datas;
            }

            @Override
            public void onLoadError(String msg) {
                list_site_subject = new ArrayList<Site_Subject>();
            }
        });
    }

    /**
     * Does nothing while the subject list is still null, i.e. before the fetch in initView has
     * answered. The popup is built on first use and reused afterwards, keeping the list it was
     * built with.
     */
    public void showSubjectPopup() {
        if (zhPopWindow_chooseXueke == null) {
            if (list_site_subject == null) return;

            zhPopWindow_chooseXueke = new ZhPopWindow_ChooseSiteXueke(mContext, R.style.ActionSheetDialogStyle, list_site_subject);

            zhPopWindow_chooseXueke.setOnClickSure(new SubjectSureListener(this));
        }
        zhPopWindow_chooseXueke.show();
    }



    /**
     * The series popup is created lazily with a one-column grid. Every later opening reloads the
     * adapter from Series.list, passing -1 as its second argument.
     */
    public void showSeriesPopup() {
        if (zhPopWindow_chooseXilie == null) {
            zhPopWindow_chooseXilie = new ZhPopWindow_ChooseXilie(mContext, R.style.ActionSheetDialogStyle);
            adapter_xilie = new SeriesAdapter(mContext, null);
            list_serier = Series.list;
            adapter_xilie.updateSeries(list_serier, -1);
            zhPopWindow_chooseXilie.setAdapter(new GridLayoutManager(mContext, 1), adapter_xilie);
            zhPopWindow_chooseXilie.setOnClickSure(new SeriesSureListener(this));
        } else
            adapter_xilie.updateSeries(Series.list, -1);
        zhPopWindow_chooseXilie.show();
    }


    /**
     * Sets the arrow icon on the series and subject labels: the "zhishiqied" drawable when where
     * has a series other than -1 or a non-empty subject list, and the "zhishiqi" drawable
     * otherwise.
     */
    public final void refreshDrawables() {
        Drawable drawabler = getResources().getDrawable(R.drawable.zh_zhishiqied);
        // setCompoundDrawables draws nothing without bounds, so each drawable is sized to its
        // minimum width and height first.
        drawabler.setBounds(0, 0, drawabler.getMinimumWidth(), drawabler.getMinimumHeight());
        Drawable drawable = getResources().getDrawable(R.drawable.zh_zhishiqi);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        if (where.getSeries() != -1) {
            tv_series.setCompoundDrawables(null, null, drawabler, null);
            tv_series.setCompoundDrawablePadding(15);
        } else {
            tv_series.setCompoundDrawables(null, null, drawable, null);
            tv_series.setCompoundDrawablePadding(15);
        }
        if (where.getList_site_subject().size() != 0) {
            tv_xueke.setCompoundDrawables(null, null, drawabler, null);
            tv_xueke.setCompoundDrawablePadding(15);
        } else {
            tv_xueke.setCompoundDrawables(null, null, drawable, null);
            tv_xueke.setCompoundDrawablePadding(15);
        }
    }
}
