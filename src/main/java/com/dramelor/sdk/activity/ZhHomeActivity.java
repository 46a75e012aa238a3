/*
 * Builds the home feed as one list of typed entries that HomeAdapter renders. initData adds fixed
 * entries of types 1, 4 and 5 at once and starts three asynchronous loads. Recommendations add a
 * type 2 header and the first three items, but only when at least three arrive. The monthly
 * ranking adds its contents, or a type 7 placeholder on empty or error. The quarterly ranking only
 * hands its list to the adapter. refreshItems sorts the shared list by item type, so sections end
 * up in type order whichever load finishes first. initView must run before initData, which uses
 * homeAdapter.
 */
package com.dramelor.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.download.DramelorSdkImpl;
import app.util.FileUtils;

import adapter.HomeAdapter;
import adapter.RecommendPagerAdapter;

import com.dramelor.sdk.R;
import com.dramelor.sdk.admin.OnLoadListener;
import com.dramelor.sdk.admin.DramelorSDK;
import com.dramelor.sdk.entry.Content;
import com.dramelor.sdk.entry.Event;
import com.dramelor.sdk.entry.Itemtype;
import com.dramelor.sdk.entry.Recommend;
import com.dramelor.sdk.view.ZhRecyclerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ZhHomeActivity extends ZhBaseActvity {

    public ZhRecyclerView recyclerView;
    public HomeAdapter homeAdapter;
    public List<Itemtype> list = new ArrayList<>();

    @Override
    public int getLayout() {
        return R.layout.zh_activity_home;
    }

    @Override
    public void initData() {
        list.add(new Itemtype() {
            @Override
            public int getItemType() {
                return 1;
            }
        });
        // The adapter holds this same list object, so entries added later appear after the next
        // notify.
        homeAdapter.items = list;
        homeAdapter.notifyDataSetChanged();
        recyclerView.showListView();


        //列表
        DramelorSdkImpl.getInstance().getListRecommend(new OnLoadListener<Recommend>() {
            @Override
            public void onLoadSucceed(List<Recommend> list, int total) {
                // A null list or fewer than three recommendations leaves this section out
                // entirely.
                if(list!=null && list.size()>=3){
                    ZhHomeActivity.this.list.add(new Itemtype() {
                        @Override
                        public int getItemType() {
                            return 2;
                        }
                    });
                    // The first three recommendations are copied into the feed after their type 2
                    // header.
                    ZhHomeActivity.this.list.addAll(list.subList(0, 3));
                    refreshItems();
                }
            }

            @Override
            public void onLoadError(String msg) {
            }
        });

        list.add(new Itemtype() {
            @Override
            public int getItemType() {
                return 4;
            }
        });
        list.add(new Itemtype() {
            @Override
            public int getItemType() {
                return 5;
            }
        });


        //排行
        DramelorSdkImpl.getInstance().getMonthlyRankingList(new OnLoadListener<Content>() {
            @Override
            public void onLoadSucceed(List<Content> topRecommends, int total) {
                if(topRecommends.size()>0 ){
                    list.addAll(topRecommends);
                    refreshItems();
                    // The adapter also keeps the ranking list separately from the feed entries.
                    homeAdapter.topRecommends = topRecommends;
                }else{
                    // The type 7 item is sorted in and shown by refreshItems.
                    list.add(new Itemtype() {
                        @Override
                        public int getItemType() {
                            return 7;
                        }
                    });
                    refreshItems();
                }
            }

            @Override
            public void onLoadError(String msg) {
                // A load error gets the same placeholder as an empty ranking.
                list.add(new Itemtype() {
                    @Override
                    public int getItemType() {
                        return 7;
                    }
                });
                refreshItems();
            }
        });

        //季度排行
        DramelorSdkImpl.getInstance().getQuarterlyRankingList(new OnLoadListener<Content>() {
            @Override
            public void onLoadSucceed(List<Content> latestRecommends, int total) {
                // The quarterly list is only stored on the adapter; no refresh is triggered here.
                homeAdapter.latestRecommends = latestRecommends;
            }

            @Override
            public void onLoadError(String msg) {

            }
        });


    }

    @Override
    public void initView() {
        // Swipe-back is turned off on the home screen.
        setSwipeBackEnable(false);
        findViewById(R.id.toorbar).setBackgroundColor(DramelorSDK.getTingColor());
        recyclerView = (ZhRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.getSwipeToLoadLayout().setRefreshEnabled(false);
        recyclerView.getSwipeToLoadLayout().setLoadMoreEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        homeAdapter = new HomeAdapter(mContext);
        recyclerView.setAdapter(homeAdapter);
        findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context mContext = ZhHomeActivity.this.mContext;
                // Opens search and reports an event of type 2 stamped with the current time.
                mContext.startActivity(new Intent(mContext, ZhSearchActivity.class));
                Event event = new Event();
                event.setType(2);
                event.setCreateTime(new Date(System.currentTimeMillis()));
                FileUtils.reportStatistics(event);
            }
        });

        new RecommendPagerAdapter(getSupportFragmentManager());
    }

    /**
     * Bubble sort by ascending item type that swaps only on a strict greater-than, so entries of
     * equal type keep their insertion order and loaded items stay in server order. For example,
     * types [1,4,5,2] become [1,2,4,5]. The method is synchronized, so two callbacks cannot
     * interleave a sort.
     */
    public final synchronized void refreshItems() {
        // 使用冒泡排序算法对列表进行排序
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = 0; j < list.size() - 1 - i; j++) {
                if (list.get(j).getItemType() > list.get(j + 1).getItemType()) {
                    Itemtype temp = list.get(j);
                    list.set(j, list.get(j + 1));
                    list.set(j + 1, temp);
                }
            }
        }

        homeAdapter.items = list;
        homeAdapter.notifyDataSetChanged();
    }
}
