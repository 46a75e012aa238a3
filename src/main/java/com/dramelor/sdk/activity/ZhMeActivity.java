/*
 * Shows three tabs of saved items: guides, documents and followed sites, in that order. Each tab
 * is a Zh_MeFragment hosted in R.id.fragment, and its adapter is created on the first visit. Items
 * are fetched from DramelorSdkImpl on a background thread and handed to the adapter on the UI
 * thread. The "管理" button toggles a manage mode in which items can be selected, all selected, or
 * removed; tab switching is blocked while it is on. An Event is stamped with a start time in
 * initView and reported with an end time in onDestroy. Shared state: selectIndex, manageMode,
 * allSelected and the TabItem list indexed by selectIndex.
 */
package com.dramelor.sdk.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dramelor.sdk.R;
import com.dramelor.sdk.entry.Event;
import com.dramelor.sdk.fragment.Zh_MeFragment;

import adapter.SelectableAdapter;
import adapter.SwipeBookAdapter;
import adapter.SwipeLikeAdapter;
import app.core.AppUtils;
import app.download.DramelorSdkImpl;
import app.util.FileUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 包含所有点击“我的……”tab栏之后进入的界面，处理管理点击事件和批量删除操作
 */
public class ZhMeActivity extends ZhBaseActvity {
    /**
     * True while the user is selecting items to remove. It is read through isManageMode and
     * written through setManageMode; tab clicks and empty-state buttons do nothing while it is
     * true.
     */
    public boolean manageMode = false;
    public FrameLayout bt_view;
    /**
     * Flipped by the select-all button. Reset to false by the delete button and by every
     * updateManageState call, so select-all always starts unchecked when manage mode is entered or
     * left.
     */
    public boolean allSelected = false;
    public TextView tv_site;
    public TextView tv_content;
    public TextView tv_guide;
    public View delect;
    public View select_all;

    /**
     * One TabItem per title, added in initView in the order guide, content, site, so an index here
     * equals selectIndex. It must be filled before showTab, loadCurrentList or updateManageState
     * read it.
     */
    public List<TabItem> list = new ArrayList<>();

    @Override
    public int getLayout() {
        return R.layout.zh_activity_me;
    }

    /**
     * 添加事件类型
     */
    public Event event = new Event();

    @Override
    public void initData() {}

    @Override
    public void initView() {
        //添加统计
        event.setType(10);
        // Type 10 and the creation time open the viewing record; onDestroy adds the end time and
        // reports this same Event.
        event.setCreateTime(new Date());

        // Must be set before showTab at the end of initView starts a transaction on it.
        fragmentManager = getSupportFragmentManager();
        // 全选与删除按钮
        select_all = findViewById(R.id.select_all);
        select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Each click flips the flag. Turning it on fills selectedPositions with every
                // index, so three items give {0, 1, 2}; turning it off empties the set. Outside
                // selection mode only the button background changes.
                allSelected = !allSelected;
                if (allSelected) {
                    TabItem item = list.get(selectIndex);
                    SelectableAdapter adapter = item.adapter;
                    if (adapter.selectionMode) {
                        adapter.selectedPositions.clear();
                        for (int i = 0; i < adapter.items.size(); i++) {
                            adapter.selectedPositions.add(i);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    select_all.setBackground(mContext.getResources().getDrawable(R.drawable.zh_me_select_state));
                } else {
                    select_all.setBackground(mContext.getResources().getDrawable(R.drawable.zh_me_unselect_state));
                    TabItem item = list.get(selectIndex);
                    SelectableAdapter adapter = item.adapter;
                    if (adapter.selectionMode) {
                        adapter.selectedPositions.clear();
                        adapter.notifyDataSetChanged();
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        bt_view = (FrameLayout) findViewById(R.id.bt_view);
        // 删除按钮
        delect = findViewById(R.id.delect);
        delect.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Manage mode is switched off first, but the adapter's selectionMode stays true
                // until updateManageState below, so the loop still runs over the chosen positions
                // before they are cleared.
                setManageMode(ZhMeActivity.this, false);
                allSelected = false;
                TabItem item = list.get(selectIndex);
                SelectableAdapter adapter = item.adapter;
                if (adapter.selectionMode) {
                    // Each selected position is looked up in the adapter's items and handed to
                    // onItemRemoved; the adapter decides what removal does.
                    for (Iterator iterator = adapter.selectedPositions.iterator(); iterator.hasNext(); ) {
                        int position = (Integer) iterator.next();
                        adapter.onItemRemoved(adapter.items.get(position));
                    }
                }
                // updateManageState now finds selectionMode true against manageMode false, so it
                // clears the selection and hides bt_view. reloadList then refetches the current
                // tab so the list reflects the removals.
                updateManageState(ZhMeActivity.this);
                reloadList(ZhMeActivity.this);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        //标题栏
        tv_guide = (TextView) findViewById(R.id.tv_guide);
        tv_content = (TextView) findViewById(R.id.tv_contnet);
        tv_site = (TextView) findViewById(R.id.tv_site);
        // This order fixes the indexes the click handlers and loadCurrentList rely on: 0 guide, 1
        // content, 2 site.
        list.add(new TabItem(tv_guide));
        list.add(new TabItem(tv_content));
        list.add(new TabItem(tv_site));
        //添加点击监听
        tv_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Switching is ignored in manage mode, so the selection set always belongs to the
                // tab on screen. A click on the tab already shown does nothing.
                if (!isManageMode(ZhMeActivity.this)) {
                    if (selectIndex != 0) {
                        selectIndex = 0;
                        updateTabStyles(ZhMeActivity.this);
                        switchTab(ZhMeActivity.this, selectIndex);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (!isManageMode(ZhMeActivity.this)) {
                    if (selectIndex != 1) {
                        selectIndex = 1;
                        updateTabStyles(ZhMeActivity.this);
                        switchTab(ZhMeActivity.this, selectIndex);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tv_site.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (!isManageMode(ZhMeActivity.this)) {
                    if (selectIndex != 2) {
                        selectIndex = 2;
                        updateTabStyles(ZhMeActivity.this);
                        switchTab(ZhMeActivity.this, selectIndex);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // tv_advance comes from the base class. Each click toggles manage mode, and
        // updateManageState relabels it "完成" or "管理".
        tv_advance.setText("管理");
        tv_advance.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                setManageMode(ZhMeActivity.this, !isManageMode(ZhMeActivity.this));
                updateManageState(ZhMeActivity.this);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Shows the starting tab, creating its fragment and adapter and starting its first load.
        showTab(selectIndex);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //添加浏览数据统计
        event.setEndTime(new Date());
        // Sends the Event built in initView, which now carries both the start and the end time.
        FileUtils.reportStatistics(event);
    }

    /**
     * Cleared after the first onResume, so returning from another screen does not refetch. Later
     * loads come only from showTab and reloadList.
     */
    public boolean firstResume = true;

    /**
     * 启动后立刻加载一次，以后不再加载
     */
    @Override
    public void onResume() {
        super.onResume();
        if (firstResume)
            loadCurrentList();
        firstResume = false;
    }


    /**
     * Picks the fetch for selectIndex, runs it off the UI thread, then posts setItems back to the
     * UI thread. The target TabItem index is fixed inside each branch, so a load that finishes
     * after a tab switch still fills the adapter it was started for. A selectIndex outside 0..2
     * loads nothing.
     */
    public final void loadCurrentList() {
        if (selectIndex == 0) {
            AppUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    final List list = DramelorSdkImpl.getInstance().getMyGuideDownloadList();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The class name qualifies list because the local result variable of
                            // the same name shadows the field.
                            TabItem item = ZhMeActivity.this.list.get(0);
                            SelectableAdapter adapter = item.adapter;
                            adapter.setItems(list);
                        }
                    });

                }
            });

        } else if (selectIndex == 1) {
            AppUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    final List list = DramelorSdkImpl.getInstance().getMyDocumentDownloadList();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TabItem item = ZhMeActivity.this.list.get(1);
                            SelectableAdapter adapter = item.adapter;
                            adapter.setItems(list);
                        }
                    });

                }
            });
        } else if (selectIndex == 2) {
            AppUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    final List list = DramelorSdkImpl.getInstance().getMySiteList();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TabItem item = ZhMeActivity.this.list.get(2);
                            SelectableAdapter adapter = item.adapter;
                            adapter.setItems(list);
                        }
                    });

                }
            });
        }
    }

    /**
     * Per-tab state handed to the fragment's initList: the fragment, its adapter, the empty-state
     * title, message, button text and image, and the empty-state button listener. All of these are
     * filled in showTab on the tab's first visit.
     */
    public class TabItem {
        public Zh_MeFragment fragment;
        public SelectableAdapter adapter;
        public String emptyTitle;
        public String emptyMessage;
        public String emptyButtonText;
        public int emptyImageRes;
        public View.OnClickListener onClickListener;

        public TabItem(TextView view) {}
    }

    /**
     * Index of the visible tab in list, 0 to 2. Tab clicks set it before calling updateTabStyles
     * and switchTab.
     */
    public int selectIndex = 0;
    public FragmentTransaction fragmentTransaction;
    public FragmentManager fragmentManager;

    /**
     * The selected title gets the indicator drawable below its text, with 10 px padding, at
     * bigsize. The other two lose the drawable and drop to smallsize. Any index other than 0 or 1
     * styles the site tab as selected.
     */
    public static void updateTabStyles(ZhMeActivity activity) {
        Resources resources = activity.getResources();
        Drawable drawable = resources.getDrawable(R.drawable.zh_home_indicator);
        // setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
        // minimum width and height.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        if (activity.selectIndex == 0) {
            //指南处于选中状态，标题字号放大
            activity.tv_guide.setCompoundDrawables(null, null, null, drawable);
            activity.tv_guide.setCompoundDrawablePadding(10);
            activity.tv_guide.setTextSize(TypedValue.COMPLEX_UNIT_SP, activity.bigsize);
            activity.tv_content.setCompoundDrawables(null, null, null, null);
            activity.tv_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, activity.smallsize);
            activity.tv_site.setCompoundDrawables(null, null, null, null);
            activity.tv_site.setTextSize(TypedValue.COMPLEX_UNIT_SP, activity.smallsize);
        } else if (activity.selectIndex == 1) {
            //文献处于选中状态，标题字号放大
            activity.tv_content.setCompoundDrawables(null, null, null, drawable);
            activity.tv_content.setCompoundDrawablePadding(10);
            activity.tv_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, activity.bigsize);
            activity.tv_guide.setCompoundDrawables(null, null, null, null);
            activity.tv_guide.setTextSize(TypedValue.COMPLEX_UNIT_SP, activity.smallsize);
            activity.tv_site.setCompoundDrawables(null, null, null, null);
            activity.tv_site.setTextSize(TypedValue.COMPLEX_UNIT_SP, activity.smallsize);
        } else {
            //关注处于选中状态，标题字号放大
            activity.tv_site.setCompoundDrawables(null, null, null, drawable);
            activity.tv_site.setCompoundDrawablePadding(10);
            activity.tv_site.setTextSize(TypedValue.COMPLEX_UNIT_SP, activity.bigsize);
            activity.tv_guide.setCompoundDrawables(null, null, null, null);
            activity.tv_guide.setTextSize(TypedValue.COMPLEX_UNIT_SP, activity.smallsize);
            activity.tv_content.setCompoundDrawables(null, null, null, null);
            activity.tv_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, activity.smallsize);
        }
    }

    /**
     * Sizes in sp used by updateTabStyles: the selected title is drawn at 20 and the others at 16.
     */
    public int bigsize = 20;
    public int smallsize = 16;


    /**
     * Builds one transaction. It hides every fragment created so far, creates and adds this tab's
     * fragment on the first visit, starts a load, shows the fragment and commits. position must be
     * 0..2, or list.get throws.
     */
    public final void showTab(int position) {
        fragmentTransaction = fragmentManager.beginTransaction();

        // Every fragment built so far is hidden, not only the one shown last.
        for (TabItem tabItem : list) {
            if (tabItem.fragment != null) {
                fragmentTransaction.hide(tabItem.fragment);
            }
        }

        TabItem item = list.get(position);
        if (item.fragment == null) {
            Zh_MeFragment meFragment = new Zh_MeFragment();
            item.fragment = meFragment;
        }
        // Adapter, empty state, selection listener and the add happen only on the first visit
        // to this tab.
        if (item.adapter == null) {
            // Tabs 0 and 1 use SwipeBookAdapter in a vertical list; tab 2 uses SwipeLikeAdapter in
            // a three-column grid. Every empty-state button opens its screen only outside manage
            // mode.
            if (position == 0) {
                SwipeBookAdapter swipeBookAdapter = new SwipeBookAdapter(mContext, new ArrayList<>());
                item.adapter = swipeBookAdapter;
                item.emptyTitle = "当前无相关指南";
                item.emptyMessage = "当前无相关指南";
                item.emptyButtonText = "去“指南库”";
                item.emptyImageRes = R.drawable.listview_empty1;
                item.onClickListener = new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if (!isManageMode(ZhMeActivity.this)) {
                            mContext.startActivity(new Intent(mContext, ZhSearchGuideCaseJournalActivity.class));
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                };
                item.fragment.initList(swipeBookAdapter,
                        new LinearLayoutManager(mContext), item);
            } else if (position == 1) {
                SwipeBookAdapter swipeBookAdapter = new SwipeBookAdapter(mContext, new ArrayList<>());
                item.adapter = swipeBookAdapter;
                item.emptyTitle = "当前无相关文献";
                item.emptyMessage = "您还没有保存过任何文献";
                item.emptyButtonText = "去搜索";
                item.emptyImageRes = R.drawable.listview_empty1;
                item.onClickListener = new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if (!isManageMode(ZhMeActivity.this)) {
                            Intent intent = new Intent(ZhMeActivity.this.mContext, ZhAdvancedSearchActivity.class);
                            intent.putExtra("intent_select_index", 2);
                            mContext.startActivity(intent);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                };
                item.fragment.initList(swipeBookAdapter,
                        new LinearLayoutManager(mContext), item);
            } else if (position == 2) {
                SwipeLikeAdapter swipeLikeAdapter = new SwipeLikeAdapter(mContext, new ArrayList<>());
                item.adapter = swipeLikeAdapter;
                item.emptyTitle = "当前无关注杂志";
                item.emptyMessage = "您还没有关注过任何杂志";
                item.emptyButtonText = "去“杂志库”";
                item.emptyImageRes = R.drawable.listview_empty1;
                item.onClickListener = new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if (!isManageMode(ZhMeActivity.this)) {
                            mContext.startActivity(new Intent(mContext, ZhSiteListActivity.class));
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                };
                item.fragment.initList(swipeLikeAdapter, new GridLayoutManager(mContext, 3), item);
            }
            // onItemUnselected does nothing here.
            SelectableAdapter.SelectionListener selectionListener = new SelectableAdapter.SelectionListener() {
                @Override
                public void onItemUnselected() {
                }
            };
            item.adapter.selectionListener = selectionListener;
            // The add happens only inside this first-visit block, so a fragment is never added to
            // the container twice. Later visits only show it.
            fragmentTransaction.add(R.id.fragment, item.fragment);
        }

        // Runs on every show, so returning to a tab refetches its data.
        loadCurrentList();
        fragmentTransaction.show(item.fragment);
        // commit schedules the hide, add and show together; they take effect on the main thread
        // afterwards.
        fragmentTransaction.commit();
    }

    /**
     * Thin static wrappers over loadCurrentList and showTab, used from the click handlers.
     */
    public static void reloadList(ZhMeActivity activity) {
        activity.loadCurrentList();
    }

    public static void switchTab(ZhMeActivity activity, int position) {
        activity.showTab(position);
    }

    public static boolean isManageMode(ZhMeActivity activity) {
        return activity.manageMode;
    }

    /**
     * 设置管理模式
     */
    public static boolean setManageMode(ZhMeActivity activity, boolean manageMode) {
        // Returns the value just stored, not the previous one.
        activity.manageMode = manageMode;
        return manageMode;
    }

    /**
     * 更新管理状态的UI
     */
    public static void updateManageState(ZhMeActivity activity) {
        // Works on the current tab's adapter, so showTab must already have built it for
        // selectIndex.
        activity.tv_advance.setText(activity.manageMode ? "完成" : "管理");
        TabItem item = activity.list.get(activity.selectIndex);
        SelectableAdapter adapter = item.adapter;
        boolean manageMode = activity.manageMode;
        // selectedIndex is reset to -1 on every call. The selection is cleared only when the mode
        // actually flips.
        adapter.selectedIndex = -1;
        if (adapter.selectionMode != manageMode) {
            adapter.selectedPositions.clear();
            adapter.selectionMode = manageMode;
            adapter.notifyDataSetChanged();
        }
        // Every call leaves select-all unchecked, whichever way the mode went.
        activity.allSelected = false;
        activity.select_all.setBackground(activity.getResources().getDrawable(R.drawable.zh_me_unselect_state));
        // bt_view is visible only while manage mode is on.
        if (activity.manageMode) {
            activity.bt_view.setVisibility(View.VISIBLE);
        } else {
            activity.bt_view.setVisibility(View.GONE);
        }

    }

}
