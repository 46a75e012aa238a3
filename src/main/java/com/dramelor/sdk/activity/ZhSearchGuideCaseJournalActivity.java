/*
 * Hosts a ZhSearchFragment for a guide, case or journal search and lets the title switch the
 * source. initView reads a DbFrom and an OdataBean from the intent, falling back to the first
 * DbFrom and a fresh Content query, sets publication-date search data on the query's Where and
 * adds the fragment. Tapping the title opens a popup of DbFrom.list; applyDbFrom writes the chosen
 * source's code into where and its title onto the toolbar, so where must be set before the first
 * call.
 */
package com.dramelor.sdk.activity;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.FileUtils;

import com.dramelor.sdk.R;
import com.dramelor.sdk.admin.DramelorSDK;
import com.dramelor.sdk.entry.Content;
import com.dramelor.sdk.entry.DbFrom;
import com.dramelor.sdk.entry.SearchData;
import com.dramelor.sdk.entry.Where;
import com.dramelor.sdk.fragment.ZhSearchFragment;
import com.dramelor.sdk.http.cnki.OdataBean;

import adapter.DbFromAdapter;

import callback.PopupDismissListener;
import listener.DbFromSelectListener;

import java.util.List;

public class ZhSearchGuideCaseJournalActivity extends ZhBaseActvity {

    /**
     * Picks the initial title only; applyDbFrom replaces it at the end of initView.
     */
    public int type = 0;

    public OdataBean odataBean;
    public DbFrom dbFrom;
    /**
     * The same list the popup shows and ZhSearchActivity indexes.
     */
    public List<DbFrom> dbFromList = DbFrom.list;
    public FragmentManager fragmentManager;
    public FragmentTransaction transaction;

    public ZhSearchFragment searchFragment;


    public PopupWindow popupWindow;

    public Where where;

    public DbFromAdapter dbFromAdapter;

    @Override
    public int getLayout() {
        return R.layout.zh_activity_searchcaseguide;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        this.dbFrom = (DbFrom) getIntent().getSerializableExtra("intent_dbfrom");
        this.odataBean = (OdataBean) getIntent().getSerializableExtra("intent_odata");
        // Without an extra the first entry of DbFrom.list is used.
        if (this.dbFrom == null) {
            this.dbFrom = DbFrom.list.get(0);
        }
        findViewById(R.id.toorbar).setBackgroundColor(DramelorSDK.getTingColor());
        this.tv_title.setText(this.type == 0 ? "指南库" : "病例库");

        setDrawDown();

        this.tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDbFromPopup();
                setBlueArrowDown();
            }

        });

        // Without a query a new one is built from Content with an empty query and order, starting
        // at 0 with pages of 10.
        if (this.odataBean == null) {
            this.odataBean = new OdataBean();

            where = odataBean.getWhere();
            Content content = new Content();
            odataBean.fields = content.getFiled();
            odataBean.type = content.getDbname();
            odataBean.start = 0;

            odataBean.order = "";
            odataBean.length = 10;
            odataBean.query = "";
            where.setSearchData(new SearchData("art_pub_date"));
            searchFragment = ZhSearchFragment.newInstance(this.odataBean);

        } else {
            where = odataBean.getWhere();
            where.setSearchData(new SearchData("art_pub_date"));
            searchFragment = ZhSearchFragment.newInstance(this.odataBean);
        }


        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.framelayout, searchFragment);
        transaction.commit();
        // Runs after where is assigned above, since it writes the source code into it.
        applyDbFrom();
    }

    public final void setDrawDown() {

        Drawable drawable = mContext.getResources().getDrawable(R.drawable.zh_arrow_down);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        this.tv_title.setCompoundDrawables(null, null, drawable, null);
        this.tv_title.setCompoundDrawablePadding(10);
    }

    public final void setBlueArrowDown() {
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.zh_arrow_down_blue);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        this.tv_title.setCompoundDrawables(null, null, drawable, null);
        this.tv_title.setCompoundDrawablePadding(10);
    }

    public final void showDbFromPopup() {

        // The popup and its adapter are built once and reused on later taps.
        if (popupWindow == null) {

            popupWindow = new PopupWindow();


            RecyclerView listview = new RecyclerView(mContext);

            // The adapter gets dbFrom as it is now, so the entry shown as current is the one at
            // first open.
            dbFromAdapter = new DbFromAdapter(mContext, dbFromList, dbFrom);
            listview.setLayoutManager(new LinearLayoutManager(mContext));
            listview.setAdapter(dbFromAdapter);
            dbFromAdapter.itemListener = new DbFromSelectListener(this);

            popupWindow.setOnDismissListener(new PopupDismissListener(this));
            popupWindow.setContentView(listview);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setWidth(FileUtils.dpToPx(mContext, 131.0F));
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        }

        // centre the popup horizontally under the title
        popupWindow.showAsDropDown(tv_title, tv_title.getWidth() / 2 - FileUtils.dpToPx(mContext, 131.0F) / 2, 20);
    }


    /**
     * Keeps the query and the toolbar on the same source.
     */
    public final void applyDbFrom() {

        where.setDbFrom(dbFrom.getCode());
        tv_title.setText(dbFrom.getTitle());
    }

}
