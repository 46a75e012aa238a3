/*
 * Renders a filter bar whose order, series, subject and time controls edit the search criteria of
 * an OdataBean: the order string on the bean itself, and the series, subject list and date range
 * on its Where object. setOdataBean, and setIsRememberLastSearchCriteria once a bean is present,
 * run initSearch_Order_view, which seeds each criterion from a value saved in PrefsStore or from a
 * cleared default, then attaches click handlers and refreshes the indicator icons. Each handler
 * opens a popup or dialog and writes the choice back to the bean or Where. It may also save the
 * choice, then sends message 0 to the handler given through setmHandler and redraws its icon.
 */
package com.dramelor.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.FileUtils;
import app.util.ToastUtils;

import com.dramelor.sdk.R;
import com.dramelor.sdk.admin.OnLoadListener;
import com.dramelor.sdk.entry.Buy_Subject_Data;
import com.dramelor.sdk.entry.SearchFiled;
import com.dramelor.sdk.entry.Series;
import com.dramelor.sdk.entry.Where;
import com.dramelor.sdk.http.cnki.OdataBean;
import com.google.gson.JsonIOException;

import adapter.ContentAdapter2;
import adapter.SearchOrderAdapter;
import adapter.SeriesAdapter;

import app.download.DramelorSdkImpl;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.internal.Streams;

import app.core.PrefsStore;

import com.google.gson.reflect.TypeToken;

/**
 * Click listeners exist only after setOdataBean (or setIsRememberLastSearchCriteria with a bean
 * present) has run initSearch_Order_view. The series, subject and time handlers send to mHandler
 * directly, so setmHandler must be called before the user can tap them.
 */
public class Zh_subject_Seies_Time_View extends LinearLayout {
    public TextView tv_series, tv_xueke, tv_time;
    public View v_order;
    public Context mContext;
    public OdataBean odataBean;
    public SeriesAdapter adapter_xilie;
    public Handler mHandler;
    public Where where;
    /**
     * Subjects currently selected. initXukeView restores them from the saved JSON, and they become
     * the initial selection of the subject popup when that popup is first built.
     */
    public List<Buy_Subject_Data> list;
    public List<Buy_Subject_Data> subjectZhList;//定制数据库中包含的学科列表
    /**
     * Built on the first showOrderView call and reused after that, so its adapter and listeners
     * are set up only once.
     */
    public PopupWindow order_PopupWindow;
    public SearchOrderAdapter zhSearchFiledAdapter;
    public ZhPopWindow_ChooseContentXueke zhPopWindow_chooseXueke;

    public ZhPopWindow_ChooseXilie zhPopWindow_chooseXilie;
    /**
     * Holds Series.list as it was when the series popup was first built. The adapter's
     * selectedPosition indexes into this list.
     */
    public List<Series> list_serier;

    public ContentAdapter2 zhContentListAdapter;


    public Zh_subject_Seies_Time_View(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public Zh_subject_Seies_Time_View(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public Zh_subject_Seies_Time_View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();

    }

    /**
     * 提供需要隐藏的视图ID
     */
    public interface GetViewIds {
        int[] getHideIds();
    }

    public GetViewIds getViewIds;

    /**
     * Hides every view in the inflated layout whose id the callback returns, and skips ids that
     * are not found. Views hidden by an earlier callback are not shown again.
     */
    public void setGetViewIds(GetViewIds getViewIds) {
        this.getViewIds = getViewIds;
        if (getViewIds != null) {
            int[] ids = getViewIds.getHideIds();
            for (int id : ids) {
                View view = findViewById(id);
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

    public interface IsRememberLastSearchCriteria {
        //排序
        boolean isRememberLastSearchCriteriaOrder();

        //系列
        boolean isRememberLastSearchCriteriaXilie();

        //学科
        boolean isRememberLastSearchCriteriaXueke();

        //时间
        boolean isRememberLastSearchCriteriaTime();
    }

    public IsRememberLastSearchCriteria isRememberLastSearchCriteria;

    /**
     * Re-running initSearch_Order_view lets the new flags take effect at once, either restoring
     * saved values or clearing them. It also replaces the click listeners set by an earlier run.
     */
    public void setIsRememberLastSearchCriteria(IsRememberLastSearchCriteria isRememberLastSearchCriteria) {
        this.isRememberLastSearchCriteria = isRememberLastSearchCriteria;
        //记住上一次搜索条件
        if (where != null && odataBean != null)
            initSearch_Order_view();

    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.zh_subject_series_time, this);
        tv_series = (TextView) findViewById(R.id.tv_series);
        v_order = (View) findViewById(R.id.order);
        tv_xueke = (TextView) findViewById(R.id.tv_xueke);
        tv_time = (TextView) findViewById(R.id.tv_time);
    }


    /**
     * getWhere is called before any null check, so the bean passed in must not be null.
     * Initialisation runs only when the bean carries a Where, because every init step below writes
     * into it.
     */
    public void setOdataBean(OdataBean odataBean) {
        this.odataBean = odataBean;
        where = odataBean.getWhere();
        if (where != null) {
            initSearch_Order_view();
        }

    }

    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    /**
     * initOrderView works on odataBean, and the other three steps need where to be non-null. Both
     * callers check this before calling.
     */
    private void initSearch_Order_view() {
        initOrderView();
        initSeriesView();
        initTimeView();
        initXukeView();
    }

    private void initOrderView() {
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.zh_paixu);
        Drawable drawable2 = mContext.getResources().getDrawable(R.drawable.zh_paixu);
        // A saved order is used only when remembering is enabled and a non-empty field code was
        // stored under "search_order". The code is stored without a direction and always gets "
        // desc" appended here.
        if (isRememberLastSearchCriteria != null && isRememberLastSearchCriteria.isRememberLastSearchCriteriaOrder() && !TextUtils.isEmpty(PrefsStore.instance.getString("search_order", ""))) {
            v_order.setBackground(drawable);
            if (odataBean != null)
                odataBean.order = PrefsStore.instance.getString("search_order", "") + " desc";
            RefreshOrderView();
        } else {
            v_order.setBackground(drawable2);
            // Without a remembered order, the bean's order is cleared to an empty string, which
            // RefreshOrderView treats as "no ordering".
            if (odataBean != null)
                odataBean.order = "";
        }
        v_order.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrderView();
            }
        });
        RefreshOrderView();
    }

    /**
     * The icon depends only on whether odataBean.order is empty, so it stays in step with both the
     * remembered value and popup choices.
     */
    private void RefreshOrderView() {
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.zh_paixu1);
        Drawable drawable2 = mContext.getResources().getDrawable(R.drawable.zh_paixu);
        if (TextUtils.isEmpty(odataBean.order))
            v_order.setBackground(drawable2);
        else
            v_order.setBackground(drawable);
    }

    private void initSeriesView() {
        if (isRememberLastSearchCriteria != null && isRememberLastSearchCriteria.isRememberLastSearchCriteriaXilie()) {
            // -1 is the default when nothing was saved. RefreshSeriesView and showXilie both treat
            // -1 as "no series filter".
            int series = PrefsStore.instance.getInt("search_series", -1);
            where.setSeries(series);
        } else {
            where.setSeries(-1);
        }
        RefreshSeriesView();
        tv_series.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showXilie();
            }
        });
    }

    private void RefreshSeriesView() {
        // A series code other than -1 means a filter is active, which the highlighted icon shows.
        if (where.getSeries() != -1) {
            setDrawLeft(tv_series);
        } else {
            setNullDrawLeft(tv_series);
        }
    }

    private void initTimeView() {
        if (isRememberLastSearchCriteria != null && isRememberLastSearchCriteria.isRememberLastSearchCriteriaTime()) {
            // When time is not remembered, this block leaves the Where's existing date range as it
            // is.
            if (TextUtils.isEmpty(PrefsStore.instance.getStringOrEmpty("time_where"))) {
                where.setStartAndEndYear("", "");
            } else {
                String time_where = PrefsStore.instance.getStringOrEmpty("time_where");
                // The saved value has the "start,end" form written by the date dialog below. Index
                // 0 is the start string and index 1 is the end string.
                String[] time = time_where.split(",");
                where.setStartAndEndYear(time[0], time[1]);
            }

        }
        tv_time.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The control toggles. If both start and end are set, a tap clears the range (and
                // the saved copy when remembering) and starts a new search. Only when the range is
                // incomplete does a tap open the date dialog.
                if (where.getSearchData() != null && !TextUtils.isEmpty(where.getSearchData().startTime) && !TextUtils.isEmpty(where.getSearchData().endTime)) {
                    if (isRememberLastSearchCriteria != null && isRememberLastSearchCriteria.isRememberLastSearchCriteriaTime()) {
                        PrefsStore.instance.putString("time_where", "");
                    }
                    where.setStartAndEndYear("", "");
                    mHandler.sendEmptyMessage(0);
                    RefreshTimeView();
                } else {
                    Calendar now = Calendar.getInstance();
                    DoubleDatePickerDialog doubleDatePickerDialog = new DoubleDatePickerDialog(mContext, 3,
                            new DoubleDatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth, DatePicker endDatePicker, int endYear, int endMonthOfYear, int endDayOfMonth) {
                                    // The end date is compared with the start field by field: year
                                    // first, then month, then day. For example, equal years with
                                    // start month index 4 and end month index 3 are rejected here.
                                    if (endYear < startYear || (endYear == startYear && startMonthOfYear > endMonthOfYear) ||
                                            (endYear == startYear && startMonthOfYear == endMonthOfYear && startDayOfMonth > endDayOfMonth)) {
                                        ToastUtils.showToast(mContext, "结束时间不能小于开始时间！");
                                    } else if (endYear == startYear && startMonthOfYear == endMonthOfYear && startDayOfMonth == endDayOfMonth) {
                                        ToastUtils.showToast(mContext, "结束时间不能等于开始时间！");
                                    } else {
                                        if (where != null) {
                                            // DatePicker months are zero-based, hence the +1. The
                                            // numbers are not zero-padded, so month index 2 and
                                            // day 5 give "-3-5 00:00:00" after the year.
                                            String startYearString = String.format("%d-%d-%d 00:00:00", startYear, startMonthOfYear + 1, startDayOfMonth);
                                            String endYearString = String.format("%d-%d-%d 00:00:00", endYear, endMonthOfYear + 1, endDayOfMonth);
                                            if (isRememberLastSearchCriteria != null && isRememberLastSearchCriteria.isRememberLastSearchCriteriaTime())
                                                PrefsStore.instance.putString("time_where", startYearString + "," + endYearString);
                                            where.setStartAndEndYear(startYearString, endYearString);
                                            mHandler.sendEmptyMessage(0);
                                            RefreshTimeView();
                                        }
                                    }
                                }
                            }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), true, R.string.start_time_);
                    doubleDatePickerDialog.show();
                }
            }
        });
        RefreshTimeView();
    }

    private void RefreshTimeView() {
        // The time icon is highlighted only when both ends of the range are non-empty, matching
        // the toggle test in the click handler.
        if (where.getSearchData() != null && !TextUtils.isEmpty(where.getSearchData().endTime) && !TextUtils.isEmpty(where.getSearchData().startTime)) {
            setDrawLeft(tv_time);
        } else {
            setNullDrawLeft(tv_time);
        }
    }

    private void initXukeView() {
        if (isRememberLastSearchCriteria != null && isRememberLastSearchCriteria.isRememberLastSearchCriteriaXueke()) {
            String str = PrefsStore.instance.getString("search_subject","");
            // Gson returns null for an empty string, which is what gets stored when the selection
            // is cleared. The null check below turns that into an empty list.
            list = new Gson().fromJson(str, new TypeToken<List<Buy_Subject_Data>>() {
            }.getType());
            if (list == null) {
                list = new ArrayList<>();
            }
            where.setSubject_zhList(list);
        } else {
            list = new ArrayList<>();
            where.setSubject_zhList(null);
        }
        RefreshSubjectView();
        tv_xueke.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full list of subjects to choose from is fetched only when none was provided
                // through setSubjectZhList or an earlier fetch. Later taps reuse it.
                if (subjectZhList == null || subjectZhList.size() == 0) {
                    //获取所有已定制的学科
                    DramelorSdkImpl.getInstance().getBuyAllSubject(new OnLoadListener<Buy_Subject_Data>() {
                        @Override
                        public void onLoadError(String msg) {
                            // Any load error is reported to the user as having no custom subjects.
                            ToastUtils.showToast(mContext, "您没有定制学科！");
                        }

                        @Override
                        public void onLoadSucceed(List<Buy_Subject_Data> list, int code) {
                            // A null result becomes an empty list, so the next tap fetches again
                            // because the size is still zero.
                            if (list == null)
                                subjectZhList = new ArrayList<>();
                            else
                                subjectZhList = list;
                            showXuekKeWindow();
                        }
                    });
                } else {
                    showXuekKeWindow();
                }

            }
        });
    }

    private void RefreshSubjectView() {
        // The current subject selection is also pushed into the content adapter's filteredSubjects
        // whenever the adapter has been supplied, keeping that list's filtering in step with this
        // bar.
        if (zhContentListAdapter != null){
            zhContentListAdapter.filteredSubjects = where.getSubject_zhList();
        }
        if (where.getSubject_zhList() != null && where.getSubject_zhList().size() > 0) {
            setDrawLeft(tv_xueke);
        } else {
            setNullDrawLeft(tv_xueke);
        }
    }

    private void setDrawLeft(TextView tv) {
        Drawable topDrawable = mContext.getResources().getDrawable(R.drawable.zh_zhishiqied);
        // setCompoundDrawables uses the drawable's bounds as they are. Without setBounds the icon
        // would have empty bounds and would not be drawn at its natural size.
        topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
        // Despite the method name, the indicator goes in the right-hand compound slot.
        // setNullDrawLeft uses the same slot, so the two simply swap icons.
        tv.setCompoundDrawables(null, null, topDrawable, null);
        tv.setCompoundDrawablePadding(15);
    }

    private void setNullDrawLeft(TextView tv) {
        Drawable topDrawable = mContext.getResources().getDrawable(R.drawable.zh_zhishiqi);
        topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
        tv.setCompoundDrawables(null, null, topDrawable, null);
        tv.setCompoundDrawablePadding(15);
    }


    private void showOrderView() {
        if (order_PopupWindow == null) {
            order_PopupWindow = new PopupWindow();
            RecyclerView recyclerView = new RecyclerView(mContext);
            recyclerView.setBackgroundColor(Color.parseColor("#F4F4F4"));
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            // The adapter receives the remember callback along with the shared
            // SearchFiled.listSearchOrder list of sortable fields.
            zhSearchFiledAdapter = new SearchOrderAdapter(mContext, SearchFiled.listSearchOrder, isRememberLastSearchCriteria);
            zhSearchFiledAdapter.itemListener = new SearchOrderAdapter.OrderClickListener() {
                @Override
                public void onClick(int position, SearchFiled searchFiled) {
                    // A null field means the user picked "no ordering". Otherwise the field code
                    // is sorted descending, the same form that initOrderView restores.
                    if (searchFiled == null) {
                        odataBean.order = "";
                    } else
                        odataBean.order = searchFiled.getFiledcode() + " desc";
                    if (mHandler != null)
                        mHandler.sendEmptyMessage(0);
                    // Closing the popup triggers the dismiss listener, which redraws the order
                    // icon from the new value.
                    order_PopupWindow.dismiss();
                }
            };
            recyclerView.setAdapter(zhSearchFiledAdapter);
            order_PopupWindow.setContentView(recyclerView);
            order_PopupWindow.setOutsideTouchable(true);
            order_PopupWindow.setFocusable(true);
            order_PopupWindow.setWidth(FileUtils.dpToPx(mContext, 80.0F));
            order_PopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            order_PopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    RefreshOrderView();
                }
            });
        }
        // The popup drops down below this whole bar, aligned to its right edge.
        order_PopupWindow.showAsDropDown(this, 0, 0, Gravity.RIGHT);

    }

    private void showXilie() {
        if (zhPopWindow_chooseXilie == null) {
            zhPopWindow_chooseXilie = new ZhPopWindow_ChooseXilie(mContext, R.style.ActionSheetDialogStyle);
            adapter_xilie = new SeriesAdapter(mContext, isRememberLastSearchCriteria);
            list_serier = Series.list;
            // The adapter is told the current series code so it can mark the matching entry.
            adapter_xilie.updateSeries(list_serier, where.getSeries());
            zhPopWindow_chooseXilie.setAdapter(new GridLayoutManager(mContext, 1), adapter_xilie);
            zhPopWindow_chooseXilie.setOnClickSure(new ZhPopWindow_ChooseXilie.OnClickSure() {
                @Override
                public void onClickSure() {
                    int series;
                    // selectedPosition -1 means nothing is selected and maps to the "no filter"
                    // code -1. Any other position is looked up in list_serier to get that series'
                    // code.
                    if (adapter_xilie.selectedPosition != -1)
                        series = list_serier.get(adapter_xilie.selectedPosition).getCode();
                    else
                        series = -1;
                    if (isRememberLastSearchCriteria != null && isRememberLastSearchCriteria.isRememberLastSearchCriteriaXilie())
                        PrefsStore.instance.putInt("search_series", series);
                    where.setSeries(series);
                    mHandler.sendEmptyMessage(0);
                    RefreshSeriesView();
                }
            });
        } else {
            // When the popup already exists, the adapter is re-synced with the Where's current
            // series. That value may have changed through a restore since the popup was last
            // shown.
            adapter_xilie.updateSeries(list_serier, where.getSeries());
        }
        zhPopWindow_chooseXilie.show();
    }

    private void showXuekKeWindow() {
        if (zhPopWindow_chooseXueke == null) {
            // The available subjects and the current selection are handed over only here, when the
            // popup is first created. Later calls just show the existing popup.
            zhPopWindow_chooseXueke = new ZhPopWindow_ChooseContentXueke(mContext, R.style.ActionSheetDialogStyle, subjectZhList, list);
            zhPopWindow_chooseXueke.setOnClickSure(new ZhPopWindow_ChooseContentXueke.OnClickSure() {
                @Override
                public void onClickSure(List<Buy_Subject_Data> truelist) {
                    if (isRememberLastSearchCriteria != null && isRememberLastSearchCriteria.isRememberLastSearchCriteriaXueke()){
                        if (truelist.size() > 0) {
                            PrefsStore prefsStore = PrefsStore.instance;
                            Gson gson = new Gson();
                            // Serialising with the list's runtime class writes the same JSON array
                            // that initXukeView reads back as List<Buy_Subject_Data>.
                            Class listClass = truelist.getClass();
                            StringWriter writer = new StringWriter();
                            try {
                                gson.toJson(truelist, listClass, gson.newJsonWriter(Streams.writerForAppendable(writer)));
                            } catch (IOException e) {
                                // A write failure into the in-memory StringWriter is rethrown as
                                // Gson's unchecked JsonIOException.
                                throw new JsonIOException(e);
                            }
                            prefsStore.putString("search_subject", writer.toString());
                        } else {
                            // An empty selection is stored as an empty string. On restore, Gson
                            // turns that into null and initXukeView turns null into an empty list.
                            PrefsStore.instance.putString("search_subject", "");
                        }

                    }
                    where.setSubject_zhList(truelist);
                    mHandler.sendEmptyMessage(0);
                    RefreshSubjectView();
                }
            });
        }
        zhPopWindow_chooseXueke.show();
    }

    /**
     * Supplying the list here lets the subject control skip the network fetch on tap, as long as
     * the list is not empty.
     */
    public void setSubjectZhList(List<Buy_Subject_Data> subjectZhList) {
        this.subjectZhList = subjectZhList;
    }

    /**
     * Once this adapter is set, it receives the subject selection on every RefreshSubjectView.
     */
    public void setZhContentListAdapter(ContentAdapter2 zhContentListAdapter) {
        this.zhContentListAdapter = zhContentListAdapter;
    }
}
