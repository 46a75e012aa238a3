/*
 * Lists every liked Site in one column with SwipeLikeAdapter. The data is read once from the like
 * DAO in initView, and pull-to-refresh and load-more are turned off, so the list is not refreshed
 * while the screen is open.
 */
package com.dramelor.sdk.activity;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dramelor.sdk.R;
import com.dramelor.sdk.admin.DramelorSDK;
import com.dramelor.sdk.entry.Site;
import com.dramelor.sdk.view.ZhRecyclerView;

import adapter.SwipeLikeAdapter;
import db.DaoProvider;

import java.util.ArrayList;
import java.util.List;

public class ZhMyLikeActivity extends ZhBaseActvity {
    public ZhRecyclerView listview;
    public List<Site> list = new ArrayList<Site>();
    public SwipeLikeAdapter adapter;



    @Override
    public int getLayout() {
        return R.layout.zh_activity_mybook;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        ((View) findViewById(R.id.toorbar))
                .setBackgroundColor(DramelorSDK.getTingColor());
        listview = (ZhRecyclerView) findViewById(R.id.listview);
        listview.setLayoutManager(new LinearLayoutManager(
                mContext));
        // Replaces the empty initial list with the whole table, read on the calling thread.
        list = DaoProvider.getLikeDao().queryAll();
        adapter = new SwipeLikeAdapter(mContext , list);
        listview.setAdapter(adapter);
        listview.getSwipeToLoadLayout().setRefreshEnabled(false);
        listview.getSwipeToLoadLayout().setLoadMoreEnabled(false);
        listview.showListView();



    }


}
