/*
 * Builds the advanced-search screen from three source tabs, a variable list of condition rows, a
 * year-range picker and a search button, all feeding one OdataBean. initView creates the bean and
 * keeps its Where in the where field. Each tab click, added or removed row and picked year range
 * then updates that Where, and begin_search hands the bean to ZhSearchResultActivity.
 * initHotContent only restyles the tabs from selectIndex, and initData logs a statistics event of
 * type 6 when the screen opens.
 */
package com.dramelor.sdk.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import app.core.ApiConfig;
import app.core.AppUtils;
import app.util.FileUtils;
import app.util.ToastUtils;

import com.dramelor.sdk.R;
import com.dramelor.sdk.entry.Content;
import com.dramelor.sdk.entry.Event;
import com.dramelor.sdk.entry.SearchData;
import com.dramelor.sdk.entry.SearchFiled;
import com.dramelor.sdk.entry.SearchFiledItem;
import com.dramelor.sdk.entry.Where;
import com.dramelor.sdk.http.cnki.OdataBean;
import com.dramelor.sdk.view.DoubleDatePickerDialog;
import com.dramelor.sdk.view.Zh_AdvanceSearch_Item_View;
import com.dramelor.sdk.view.Zh_AdvanceSearch_Item_ViewGroup;

import java.util.Calendar;
import java.util.Date;

public class ZhAdvancedSearchActivity extends ZhBaseActvity {


    public TextView tv_guide,tv_case,tv_alldb;
    /**
     * Tabs in the same order as dbFromNames, so one index picks both the tab and its source name.
     */
    public TextView[] arr;
    public TextView begin_search;
    public OdataBean odataBean;
    public Where where;
    public TextView start_time,endtime,durtime;
    public TextView add_searchlistview,minus_searchlistview;
    public Zh_AdvanceSearch_Item_ViewGroup listsearchview;
    public String[] dbFromNames = new String[]{"指南", "病例报告", "" };//"" 表示全部
    /**
     * Index of the highlighted tab and of the dbFromNames entry put in the query; read from the
     * starting intent and changed by tab clicks.
     */
    public int selectIndex = 0;
    /**
     * Tab text sizes in sp, for the selected tab and for the others.
     */
    public int bigsize = 20;
    public int smallsize = 16;
    public String selectedColor = "#333333";
    public String unselectedColor = "#666666";


    @Override
    public int getLayout() {
        return R.layout.zh_activity_senior_search;
    }

    @Override
    public void initData() {
        Event event=new Event();
        event.setType(6);
        event.setCreateTime(new Date(System.currentTimeMillis()));
        FileUtils.reportStatistics(event);
    }
    /**
     * Each call makes a new row view on this activity's context; both the starting rows and the
     * add button use it.
     */
    public final Zh_AdvanceSearch_Item_View createItemView() {
        return new Zh_AdvanceSearch_Item_View(mContext);
    }
/**
 * Restyles every tab from selectIndex: the selected tab gets bigsize, selectedColor and the
 * indicator drawable below it, and the others get smallsize, unselectedColor and no drawable. With
 * selectIndex 1, tv_case is 20sp with the indicator while tv_guide and tv_alldb are 16sp.
 */
public final void initHotContent(){
    Drawable drawableTop = getResources().getDrawable(R.drawable.zh_advancesearch_zhishiqi);

        /// 这一步必须要做,否则不会显示.
    int minimum_width = drawableTop.getMinimumWidth();
    int minimum_height = drawableTop.getMinimumHeight();

    // Bounds are the drawable's own minimum size, placed at origin 0,0.
    drawableTop.setBounds(0, 0, minimum_width, minimum_height);
    for (int i = 0; i < arr.length; i++) {
        if (selectIndex == i) {
            arr[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, bigsize);
            arr[i].setTextColor(Color.parseColor(selectedColor));
            arr[i].setCompoundDrawables(null, null, null, drawableTop);
            arr[i].setCompoundDrawablePadding(10);
        } else {
            arr[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, smallsize);
            arr[i].setTextColor(Color.parseColor(unselectedColor));
            arr[i].setCompoundDrawables(null, null, null, null);
        }
    }
}
    @Override

    public void initView() {
        Intent intent = getIntent();
        // Defaults to 0, the first tab, when no index is passed; callers must pass 0 to 2 because
        // the value indexes arr and dbFromNames.
        selectIndex = intent.getIntExtra("intent_select_index", 0);
        tv_title.setText(mContext.getString(R.string.zh_advance_search));
        // Hides the base header's advanced-search link, which would otherwise open this same
        // screen again.
        tv_advance.setVisibility(View.GONE);
        Content content = new Content();
        odataBean = new OdataBean();
        where = odataBean.getWhere();
        // Asks for the first page of 10 results, with the type and fields taken from a default
        // Content.
        odataBean.start = 0;
        odataBean.length = 10;
        odataBean.type = content.getDbname();
        odataBean.fields = content.getFiled();
        tv_guide = (TextView) findViewById(R.id.tv_guide);
        tv_case = (TextView) findViewById(R.id.tv_case);
        tv_alldb = (TextView) findViewById(R.id.tv_alldb);
        arr = new TextView[]{tv_guide, tv_case, tv_alldb};
        for (int i = 0; i < arr.length; i++) {
            // Copied into a final local so each listener keeps its own tab index rather than the
            // loop variable.
            final int position = i;
            arr[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectIndex = position;
                    where.setDbFrom(dbFromNames[selectIndex]);
                    initHotContent();
                }
            });
        }
        where.setSearchData(new SearchData("year"));
        listsearchview = (Zh_AdvanceSearch_Item_ViewGroup) findViewById(R.id.listsearchview);
        add_searchlistview = (TextView) findViewById(R.id.add_searchlistview);
        add_searchlistview.setBackground(
                AppUtils.roundedBackground(FileUtils.dipToPixels(mContext,18.0F),
                        mContext.getResources().getColor(R.color.zh_blue),false, FileUtils.dpToPx(mContext,1.0F)));
        add_searchlistview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rows are capped at ApiConfig.searchWhereCount. The new row's field is the
                // listSearchWhere entry at the current row count, so with 3 rows the fourth uses
                // entry 3, and the list needs an entry for every allowed row.
                if (listsearchview.getChildCount() < ApiConfig.searchWhereCount) {
                    Zh_AdvanceSearch_Item_View itemView = createItemView();
                    SearchFiledItem searchFiledItem = new SearchFiledItem(SearchFiled.listSearchWhere.get(listsearchview.getChildCount()));
                    itemView.setSearchFiled(searchFiledItem);
                    where.addSearchField(searchFiledItem);
                    listsearchview.add_Zh_AdvanceSearch_Item_View(itemView);
                }
            }
        });
        minus_searchlistview = (TextView) findViewById(R.id.minus_searchlistview);
        minus_searchlistview.setBackground(
                AppUtils.roundedBackground(FileUtils.dipToPixels(mContext,18.0F),
                        Color.parseColor("#FF8400"), false, FileUtils.dpToPx(mContext,1.0F)));
        minus_searchlistview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Never drops below the three starting rows, and a search field and a row are
                // removed together to keep their counts equal.
                if (listsearchview.getChildCount() > 3) {
                    where.removeSearchField();
                    listsearchview.Remove_Zh_AdvanceSearch_Item_View();
                }
            }
        });
        start_time=findViewById(R.id.start_time);
        durtime=findViewById(R.id.durtime);
        endtime=findViewById(R.id.endtime);
        begin_search = (TextView) findViewById(R.id.begin_search);
        begin_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole odataBean is passed as an extra, so it must be Parcelable or
                // Serializable for putExtra to accept it.
                Intent intent = new Intent(mContext, ZhSearchResultActivity.class);
                intent.putExtra("intent_odata", odataBean);
                mContext.startActivity(intent);

            }
        });
        // Seeds rows from listSearchWhere entries 0 to 2, the same way the add button builds a
        // row, which matches the minus button's floor of 3.
        for (int i = 0; i < 3; i++) {
            Zh_AdvanceSearch_Item_View itemView = createItemView();
            SearchFiledItem searchFiledItem = new SearchFiledItem(SearchFiled.listSearchWhere.get(i));
            itemView.setSearchFiled(searchFiledItem);
            where.addSearchField(searchFiledItem);
            listsearchview.add_Zh_AdvanceSearch_Item_View(itemView);
        }
        // Runs after arr is filled, applying the starting selectIndex styling.
        initHotContent();
        start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDateRangePicker();
            }
        });
        endtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDateRangePicker();
            }
        });
        where.setDbFrom(dbFromNames[selectIndex]);

    }
    /**
     * Opens one dialog for both ends of the range, starting at today's date, and both start_time
     * and endtime call it. Only the years are used: a range from 2015 to 2020 shows 2015, 2020 and
     * a duration of 5, and writes both years into where as strings.
     */
    public final void showDateRangePicker() {
        Calendar calendar = Calendar.getInstance();
        DoubleDatePickerDialog.OnDateSetListener listener = new DoubleDatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker startDatePicker, int startYear, int startMonth, int startDayOfMonth,
                                  DatePicker endDatePicker, int endYear, int endMonth, int endDayOfMonth) {
                // Only an end year earlier than the start year is rejected, and the earlier range
                // is then left as it was. Equal years pass and give a duration of 0.
                if(endYear<startYear){
                    ToastUtils.showToast(mContext,"结束时间不能小于或等于开始时间！");
                    return;
                }
                start_time.setText( "" + startYear );
                endtime.setText( "" + endYear );
                where.setStartAndEndYear(startYear+"",endYear+"");
                durtime.setText(""+(endYear-startYear));
            }
        };
        DoubleDatePickerDialog dialog = new DoubleDatePickerDialog(mContext, AlertDialog.THEME_HOLO_LIGHT, listener,
                calendar.get( Calendar.YEAR ), calendar.get( Calendar.MONTH ), calendar.get( Calendar.DAY_OF_MONTH ), false, false, R.string.fabiao_time_ );
        dialog.show();
    }
}
