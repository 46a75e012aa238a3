/*
 * Shows the user's locally downloaded guidelines in an expandable list, grouped by year and month.
 * Rows are read from the user guideline database 50 at a time and sorted newest first. The flat
 * list in offlineList is regrouped by groupByMonth into groupList, and groupList is what the
 * adapter displays. A footer row loads further pages, a long press offers deletion, and a tap
 * opens the guideline: from the local file when the network state is 0, otherwise in a detail
 * activity. Double-tapping the host toolbar scrolls the list back to the top.
 */
package cn.dorvebex.guideline.my.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.common.base.BaseFragment;
import cn.dorvebex.guideline.activity.PriviTroDetailActivity;
import cn.dorvebex.guideline.activity.GuidelineDetailActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.GuidelineOffline;
import cn.dorvebex.guideline.my.activity.MyGuidelineHomeActivity;
import cn.dorvebex.guideline.my.activity.MyGuidelineSearchActivity;
import cn.dorvebex.guideline.my.model.GuidelineTimeYMGroup;

import app.guideline.ui.GuidelineGroupAdapter;
import app.analytics.AnalyticsEvents;
import app.common.prefs.ConfigPreferences;
import app.common.prefs.GuidelineUtil;
import app.pdfdownload.PdfStorage;
import app.push.BroadcastUtil;
import app.storage.DbManager;
import app.storage.GuidelineOfflineDb;
import app.storage.LocalDataStore;
import app.util2.AppUtils;
import app.util2.DateUtils;
import app.util2.NetworkUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * 本地指南Fragment
 */

@SensorsDataFragmentTitle(title = "我的下载-临床路径")
public class MyLocalGuidelineListFragment extends BaseFragment {
    private static final String TAG = MyLocalGuidelineListFragment.class.getName();

    private Activity activity;
    private Dialog dialog;
    private View toolbar;
    private TextView searchView;
    private View searchLayout;
    private ExpandableListView listView;
    private View emptyView;
    private LinearLayout footerView;

    private GestureDetector gestureDetector;

    private LocalDataStore guidelineDataStore;
    private GuidelineOfflineDb guidelineStore;
    private GuidelineGroupAdapter guidelineAdapter;

    /**
     * Zero-based page index for querySortedOfflineList. Only the footer click advances it.
     */
    private int page = 0;
    /**
     * Set from the arguments. 1 opens GuidelineDetailActivity and any other value opens
     * PriviTroDetailActivity; 2 also hides the search bar.
     */
    private int type;

    /**
     * Flat list of every row loaded so far, across all pages. It decides paging and the empty
     * state, and deleteGuideline removes from it.
     */
    private ArrayList<GuidelineOffline> offlineList;
    /**
     * Derived from offlineList by groupByMonth and handed to the adapter. It is null when
     * offlineList is empty.
     */
    private ArrayList<GuidelineTimeYMGroup> groupList;

    private Integer branchId;
    /**
     * Default filter, which onCreateView replaces whenever arguments exist.
     */
    private Integer[] downloadFlags = MyGuidelineHomeActivity.downloadFlags;

    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private String pdfConfig;

    /**
     * 指南不存在
     */
    private void showNotFound() {
        showToast("指南不存在");
    }

    /**
     * 查询已排好序的离线指南数组
     */
    private ArrayList<GuidelineOffline> querySortedOfflineList() {
        // Returns an empty list rather than null when the database could not be opened.
        if (guidelineStore == null) return new ArrayList<>();
        // Fetches one page of 50 rows, starting at page * 50 (page 2 reads rows 100 to 149).
        ArrayList<GuidelineOffline> pageList = guidelineStore.searchOffline(null, type, branchId, downloadFlags, page * 50, 50);
        // Sorting applies within the fetched page only, so order across pages follows the database
        // query. Newer times come first, and times that fail to parse count as 0, which puts them
        // last.
        Collections.sort(pageList, new Comparator<GuidelineOffline>() {
            @Override
            public int compare(GuidelineOffline go1, GuidelineOffline go2) {
                Date d1 = DateUtils.parseDate(go1.time, "yyyy-MM-dd HH:mm:ss");
                long s1 = d1 != null ? d1.getTime() : 0;
                Date d2 = DateUtils.parseDate(go2.time, "yyyy-MM-dd HH:mm:ss");
                long s2 = d2 != null ? d2.getTime() : 0;
                long diff = s1 - s2;
                if (diff > 0) {
                    return -1;
                } else if (diff == 0) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });
        return pageList;
    }

    /**
     * Keys are written only for non-null values. onCreateView reads them back with
     * getSerializable, so a missing key becomes null there.
     */
    public static MyLocalGuidelineListFragment newInstance(Integer branchId, Integer[] downloadFlags, int type) {
        MyLocalGuidelineListFragment f = new MyLocalGuidelineListFragment();
        Bundle args = new Bundle();
        if (branchId != null) {
            args.putSerializable("branch_id", branchId);
        }
        if (downloadFlags != null) {
            args.putSerializable("downloadFlags", downloadFlags);
        }
        args.putInt("type", type);
        f.setArguments(args);
        return f;
    }

    /**
     * 长按菜单
     */
    private void showItemMenu(final int group, final GuidelineOffline guidelineOffline) {
        // Only menu index 0 (delete) exists. The group index was captured when the menu opened and
        // is used to locate the row.
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {//删除
                    if (deleteGuideline(guidelineOffline)) {
                        AnalyticsEvents.trackEvent(AnalyticsEvents.recentLocalDeleteClick, "G-本地指南-删除指南");
                        showToast("删除成功");
                        // The row is removed from its month group, and the group itself goes once
                        // empty, so the adapter never shows an empty header.
                        groupList.get(group).guideline_offline_list.remove(guidelineOffline);
                        if (groupList.get(group).guideline_offline_list.size() == 0) {
                            groupList.remove(group);
                        }
                        guidelineAdapter.updateGroups(groupList);
                        guidelineAdapter.notifyDataSetChanged();
                        // The empty view follows offlineList, which deleteGuideline has already
                        // shrunk when the database row was marked deleted.
                        if (!(offlineList == null || offlineList.size() <= 0)) {
                            emptyView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        showToast("删除失败");
                    }
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("我的指南");
        builder.setItems(new String[]{"删除"}, onClickListener);
        // Kept in a field so that onDestroy can dismiss a dialog that is still showing.
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 打开指南
     */
    private void openOffline(GuidelineOffline offline) {
        if (offline == null) {
            showToast("指南不存在");
            return;
        }
        // A network state of 0 opens the stored file directly and reports a missing file through
        // showNotFound. Any other state passes the ids and sub_type to a detail screen.
        if (NetworkUtils.getNetworkState(getContext()) == 0) {
            if (guidelineDataStore == null) {
                guidelineDataStore = new LocalDataStore(getContext());
            }
            GuidelineUtil.openOfflineGuidelineFileSimple(getContext(), guidelineDataStore, offline,
                    this::showNotFound);
        } else {
            Bundle mBundle = new Bundle();
            mBundle.putLong("guideline_id", offline.guideline_id);
            mBundle.putLong("guideline_sub_id", offline.guideline_sub_id);
            mBundle.putInt("sub_type", offline.sub_type);
            mBundle.putString("from", "recent_local_list");
            Intent intent;
            if (type == 1) {
                intent = new Intent(activity, GuidelineDetailActivity.class);
            } else {
                intent = PriviTroDetailActivity.createIntent(activity, offline.guideline_id);
            }
            intent.putExtras(mBundle);
            startActivity(intent);
        }
        // Tracked on both branches, including when the file turns out to be missing.
        AnalyticsEvents.trackEvent(AnalyticsEvents.recentLocalOpenClick, "G-本地文件-打开");
    }

    /**
     * 删除指南
     */
    private boolean deleteGuideline(GuidelineOffline offline) {

        // Requires guidelineStore to be non-null, which holds once onCreateView reached the
        // listeners. The PDF record and the ebook record are removed independently, and either
        // success counts as deleted.
        boolean hasDeleted = false;
        int result = 0;
        // An id of -1 skips the database row and the PDF, but the ebook check still runs.
        if (offline.id != -1) {
            result = guidelineStore.markDeleted(offline.id);
            if (result > 0) {
                String fileName = offline.file_name;
                // The PDF file is named by file_name inside PdfStorage's directory. Deleting it is
                // attempted only after the database update succeeded.
                if (!TextUtils.isEmpty(fileName)) {
                    File pdf = new File(PdfStorage.getStorageDir() + "/"
                            + fileName);
                    pdf.delete();
                }
                offlineList.remove(offline);
            }
        }

        int ebookResult = 0;
        if (guidelineStore.hasEbook(offline.guideline_id, offline.sub_type)) {
            ebookResult = guidelineStore.deleteEbook(offline.guideline_id, offline.sub_type);
        }

        if (result > 0 || ebookResult > 0) {
            hasDeleted = true;
        }
        return hasDeleted;
    }

    /**
     * 把指南按时间年月分组
     */
    private ArrayList<GuidelineTimeYMGroup> groupByMonth(ArrayList<GuidelineOffline> offlineList) {
        ArrayList<GuidelineTimeYMGroup> timeYMGroup;
        // The caller gets null, not an empty list, for empty input, and the adapter and the expand
        // loops must accept that.
        if (offlineList == null || offlineList.size() == 0) return null;
        timeYMGroup = new ArrayList<>();
        ArrayList<GuidelineOffline> tmpList = new ArrayList<>();
        // The first seven characters of "yyyy-MM-dd HH:mm:ss" are the "yyyy-MM" key, so every time
        // string needs at least seven characters. Only consecutive runs are merged, which makes
        // this rely on the input being sorted.
        String t = offlineList.get(0).time.substring(0, 7);
        GuidelineTimeYMGroup guideline = new GuidelineTimeYMGroup();
        guideline.time_ym = t;
        for (int i = 0; i < offlineList.size(); i++) {
            GuidelineOffline offline = offlineList.get(i);
            if (offline.time.substring(0, 7).equals(t)) {
                tmpList.add(offline);
            } else {
                guideline.guideline_offline_list = tmpList;
                timeYMGroup.add(guideline);
                t = offline.time.substring(0, 7);
                guideline = new GuidelineTimeYMGroup();
                guideline.time_ym = t;
                tmpList = new ArrayList<>();
                tmpList.add(offline);
            }
            // The last row always closes whichever group is open. In the example above that yields
            // a second group of 1.
            if (i == offlineList.size() - 1) {
                guideline.guideline_offline_list = tmpList;
                timeYMGroup.add(guideline);
            }
        }
        return timeYMGroup;
    }

    private void setupListeners() {
        // 跳转到搜索Activity
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvents.trackEvent(AnalyticsEvents.recentLocalSearchClick, "G-本地指南检索点击");
                Intent mIntent = new Intent(activity, MyGuidelineSearchActivity.class);
                startActivity(mIntent);
            }
        });

        //长按弹出菜单(删除)
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                GuidelineOffline offline = null;
                // The flat position is converted to a packed group/child position, because the
                // adapter is grouped.
                long packedPos = listView.getExpandableListPosition(position);
                int itemType = ExpandableListView.getPackedPositionType(packedPos);
                int groupPosition = ExpandableListView.getPackedPositionGroup(packedPos);
                int childPosition = ExpandableListView.getPackedPositionChild(packedPos);
                if (itemType == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                    offline = groupList.get(groupPosition).guideline_offline_list.get(childPosition);
                    showItemMenu(groupPosition, offline);
                    return true;
                }
                // Group headers return false so that their default long-press handling still
                // happens.
                return false;
            }
        });

        // 指南点击事件监听
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // Returning false afterwards leaves the list's own click handling in place.
                GuidelineOffline offline = groupList.get(groupPosition).guideline_offline_list.get(childPosition);
                if (offline != null) {
                    openOffline(offline);
                }
                return false;
            }
        });


        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page advances even if the query returns nothing. In that case the lists stay
                // unchanged and the footer remains.
                page += 1;
                ArrayList<GuidelineOffline> tempOfflineList;
                tempOfflineList = querySortedOfflineList();
                if (tempOfflineList != null && tempOfflineList.size() > 0) {
                    if (offlineList == null) {
                        offlineList = new ArrayList<>();
                    }
                    offlineList.addAll(tempOfflineList);
                    // Grouping runs over the whole accumulated list, not just the new page. Every
                    // group is then re-expanded, because the adapter receives fresh group objects.
                    groupList = groupByMonth(offlineList);
                    guidelineAdapter.updateGroups(groupList);
                    guidelineAdapter.notifyDataSetChanged();
                    if (groupList != null) {
                        for (int i = 0; i < groupList.size(); i++) {
                            listView.expandGroup(i);
                        }
                    }
                    //如果当前ArrayList大小小于50×(page+1)，则已是最后一页，移除footerView
                    if (offlineList.size() < (page + 1) * 50) {
                        listView.removeFooterView(footerView); // 最后一页出现。
                    }
                }
            }
        });

        gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            // 双击
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                AppUtils.scrollListToTop(listView);
                return true;
            }
        });
        // Returning true consumes every touch on the toolbar, which is owned by the host activity.
        // All of these touches go to the gesture detector.
        toolbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.my_local_guideline_list_fm, container, false);

        activity = getActivity();

        Bundle arguments = getArguments();

        if (arguments != null) {
            try {
                branchId = (Integer) arguments.getSerializable("branch_id");
                // When a key was absent, these casts yield null and overwrite the field defaults.
                downloadFlags = (Integer[]) arguments.getSerializable("downloadFlags");
                type = arguments.getInt("type");
            } catch (Exception e) {
                Log.e(TAG, String.valueOf(e.getMessage()));
            }
        }

        LocalDataStore adapterDataStore;
        try {
            // If either database fails to open, the bare layout is returned without listeners or
            // an adapter. guidelineAdapter then stays null and onDestroy skips unregistering.
            adapterDataStore = DbManager.getGuidelineDatabase(activity);
            guidelineStore = DbManager.getUserGuidelineDatabase(activity.getApplicationContext());
        } catch (Exception ex) {
            showToast(ex.getMessage());
            return mView;
        }

        prefs = ConfigPreferences.pdfConfig;
        prefsEditor = prefs.edit();
        //获取阅读配置
        pdfConfig = prefs.getString("pdf_config", "").toString();

        toolbar = getActivity().findViewById(R.id.toolbar);
        listView = (ExpandableListView) mView.findViewById(R.id.elv_data_list);
        emptyView = mView.findViewById(R.id.rl_empty);
        searchView = (TextView) mView.findViewById(R.id.tv_search);
        searchLayout = mView.findViewById(R.id.ll_search);
        if (type == 2) {
            searchLayout.setVisibility(View.GONE);
        }
        // The footer has to exist before setupListeners runs, because that method attaches its
        // click handler.
        footerView = (LinearLayout) inflater.inflate(R.layout.list_footer, listView, false);

        // Runs after every view lookup, since each listener dereferences those fields.
        setupListeners();

        // This is the first page (page 0). Grouping has to finish before the adapter is built,
        // because the adapter takes groupList at construction.
        offlineList = querySortedOfflineList();
        groupList = groupByMonth(offlineList);

        guidelineAdapter = new GuidelineGroupAdapter(activity, adapterDataStore, guidelineStore, groupList);
        listView.setAdapter(guidelineAdapter);


        if (groupList != null && groupList.size() > 0) {// 展开所有分组
            for (int i = 0; i < groupList.size(); i++) {
                listView.expandGroup(i);
            }
        }

        if (offlineList == null || offlineList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            // Only a full page of exactly 50 suggests more rows, so only then is the load-more
            // footer attached.
            if (offlineList.size() == 50) {
                listView.addFooterView(footerView);
            }
        }

        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != dialog) {
            dialog.dismiss();
            dialog = null;
        }
        if (guidelineAdapter != null) {
            // The adapter's broadcast receiver is unregistered here so it does not outlive the
            // fragment.
            BroadcastUtil.unregister(activity, guidelineAdapter.getReceiver());
        }
    }
}
