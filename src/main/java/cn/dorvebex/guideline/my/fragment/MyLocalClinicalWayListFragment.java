/*
 * Lists the user's locally stored guidelines for one branch in an expandable list, with one
 * section per month. loadGuidelines reads one page of 50 rows from the user guideline database,
 * merges in pending download tasks and sorts the result newest first. groupByMonth then cuts that
 * flat list into month groups. The fields guidelines and groups are kept in step when the footer
 * loads another page and when the long-press dialog deletes an entry. Tapping a row opens it
 * offline or in the detail screen, depending on the network type. Double-tapping the hosting
 * activity's toolbar scrolls the list back to the top.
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
import cn.dorvebex.android.common.util.DateUtil;
import cn.dorvebex.android.common.util.DeviceUtil;
import app.util2.AppUtils;
import cn.dorvebex.guideline.activity.GuidelineDetailActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.common.analytics.EventTracker;
import cn.dorvebex.guideline.common.util.AppPrefs;
import cn.dorvebex.guideline.common.util.DiseaseListParser;
import app.storage.DbManager;
import app.storage.LocalDataStore;
import app.storage.GuidelineOfflineDb;
import cn.dorvebex.guideline.download.DownloadPaths;
import cn.dorvebex.guideline.model.GuidelineRecord;
import cn.dorvebex.guideline.my.activity.MyGuidelineHomeActivity;
import cn.dorvebex.guideline.my.activity.MyGuidelineSearchActivity;
import cn.dorvebex.guideline.my.adapter.GuidelineGroupAdapter;
import cn.dorvebex.guideline.my.model.GuidelineGroup;
import cn.dorvebex.view.RecentReadPdfView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class MyLocalClinicalWayListFragment extends BaseFragment {
    private static final String TAG = MyLocalClinicalWayListFragment.class.getName();

    private Activity activity;
    /**
     * Stays null if opening the database fails; loadGuidelines then returns an empty list.
     */
    private GuidelineOfflineDb guidelineDao;
    private View emptyView;
    private TextView searchView;
    private Dialog dialog;
    /**
     * Read from the "pdf_config" preference. A non-empty value is one of the two conditions that
     * let the recent-PDF view load.
     */
    private String pdfConfig;
    private LocalDataStore guidelineStore;

    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    /**
     * Every record loaded so far across all pages, sorted newest first. groups is always rebuilt
     * from this list, never edited apart from it, except on delete.
     */
    private ArrayList<GuidelineRecord> guidelines;
    /**
     * Null rather than empty when there are no records, because groupByMonth returns null for
     * empty input.
     */
    private ArrayList<GuidelineGroup> groups;
    private GuidelineGroupAdapter groupAdapter;
    private LinearLayout footerView;
    /**
     * Taken from the "branch_id" argument and passed unchanged as a query filter; it may be null.
     */
    private Integer branchId;
    /**
     * Starts as the home activity's shared array and is replaced by the "downloadFlags" argument
     * when a bundle is present.
     */
    private Integer[] downloadFlags = MyGuidelineHomeActivity.downloadFlags;

    //提供基础手势方法，比如长按事件，双击事件，滑动事件，
    private GestureDetector gestureDetector;

    private View toolbarView;

    private ExpandableListView listView;

    private RecentReadPdfView recentPdfView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_local_guideline_list_fm, container, false);

        Bundle bdl2 = getArguments();
        activity = getActivity();
        // Both casts sit in one try block. If the second cast fails, branchId keeps its new value
        // and downloadFlags keeps the default.
        if (bdl2 != null) {
            try {
                branchId = (Integer) bdl2.getSerializable("branch_id");
                downloadFlags = (Integer[]) bdl2.getSerializable("downloadFlags");
            } catch (Exception e) {
                Log.e(TAG, String.valueOf(e.getMessage()));
            }
        }

        LocalDataStore cacheStore;
        // If either database fails to open, the user sees a toast and gets the bare layout, with
        // no listeners, adapter or data bound.
        try {
            cacheStore = DbManager.getGuidelineDatabase(activity);
            guidelineDao = DbManager.getUserGuidelineDatabase(activity.getApplicationContext());
        } catch (Exception e) {
            showToast(e.getMessage());
            return view;
        }

        prefs = AppPrefs.preferences;
        prefsEditor = prefs.edit();
        pdfConfig = prefs.getString("pdf_config", "").toString();
        recentPdfView = (RecentReadPdfView) view.findViewById(R.id.pdf_recently_loacl_view);

        // Looked up in the hosting activity, not the fragment layout. bindListeners takes over its
        // touch events for the double-tap gesture.
        toolbarView = getActivity().findViewById(quick.com.core.R.id.toolbar);

        listView = (ExpandableListView) view.findViewById(R.id.elv_data_list);
        emptyView = view.findViewById(R.id.rl_empty);
        searchView = (TextView) view.findViewById(R.id.tv_search);
        // Inflated against listView only for layout params and not attached. It is added below
        // only when a full page is loaded.
        footerView = (LinearLayout) inflater.inflate(R.layout.list_footer, listView, false);

        // Must run after the view lookups above, because it dereferences searchView, listView,
        // footerView and toolbarView.
        bindListeners();

        guidelines = loadGuidelines();
        groups = groupByMonth(guidelines);

        groupAdapter = new GuidelineGroupAdapter(activity, cacheStore, guidelineDao, groups);
        listView.setAdapter(groupAdapter);

        if (groups != null && groups.size() > 0) {
            for (int i = 0; i < groups.size(); ++i) {
                listView.expandGroup(i);
            }
        }
        if (guidelines == null || guidelines.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            // The footer appears only when exactly 50 records are loaded. For example, 48 rows
            // plus 2 download tasks gives 50 and shows it, while 50 rows plus 2 tasks gives 52 and
            // does not.
            if (guidelines.size() == 50) {
                listView.addFooterView(footerView);
            }
        }

        // With at least 20 month groups the view stays visible, but it loads only if pdfConfig is
        // set or the view's enabled flag is on. With fewer groups, or with none, it is hidden.
        if (groups != null && groups.size() >= 20) {
            if (!TextUtils.isEmpty(pdfConfig) || RecentReadPdfView.enabled) {
                recentPdfView.load();
            }
        } else {
            recentPdfView.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != dialog) {
            dialog.dismiss();
            dialog = null;
        }
        // The receiver belongs to the adapter but is registered on the activity. The checks cover
        // a detached fragment and the early return that leaves groupAdapter null.
        if (getActivity() != null && groupAdapter != null && groupAdapter.getReceiver() != null) {
            getActivity().unregisterReceiver(groupAdapter.getReceiver());
        }
    }

    // 监听
    private void bindListeners() {
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.track(EventTracker.LOCAL_GUIDELINE_SEARCH, "G-本地指南检索点击");
                Intent it = new Intent(activity, MyGuidelineSearchActivity.class);
                startActivity(it);
            }
        });
        // 长按事件，用来删除条目
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                boolean handled = false;
                // position counts group headers too. Converting it to a packed position tells
                // header rows from child rows.
                long packedPos = listView.getExpandableListPosition(position);
                // Only child rows are handled. A long press on a month header returns false, so
                // default handling continues.
                if (ExpandableListView.getPackedPositionType(packedPos) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                    //点击是child的长按监听
                    int groupPosition = ExpandableListView.getPackedPositionGroup(packedPos);
                    int childPosition = ExpandableListView.getPackedPositionChild(packedPos);
                    GuidelineRecord guideline = groups.get(groupPosition).items.get(childPosition);
                    // The group index is passed so the delete can take the record out of that
                    // group and drop the group once it is empty.
                    showDeleteDialog(groupPosition, guideline);
                    handled = true;
                }
                return handled;
            }
        });
        // 子项点击
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                GuidelineRecord guideline = groups.get(groupPosition).items.get(childPosition);
                openGuideline(guideline);
                return false;
            }
        });

        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index advances before the query, so the offset moves on by 50. An empty
                // result leaves both the index advanced and the footer in place.
                pageIndex++;
                ArrayList<GuidelineRecord> moreGuidelines = loadGuidelines();
                if (moreGuidelines != null && moreGuidelines.size() > 0) {
                    if (guidelines == null) {
                        guidelines = new ArrayList<GuidelineRecord>();
                    }
                    guidelines.addAll(moreGuidelines);
                    // The whole list is regrouped instead of new groups being appended, because
                    // the new page's first month may continue the last group already shown.
                    groups = groupByMonth(guidelines);
                    groupAdapter.setGroups(groups);
                    groupAdapter.notifyDataSetChanged();
                    for (int i = 0; i < groups.size(); ++i) {
                        listView.expandGroup(i);
                    }
                    // A short page means there is nothing further to load. A full page of 50 keeps
                    // the footer.
                    if (moreGuidelines.size() < 50) {
                        listView.removeFooterView(footerView);
                    }
                }
            }
        });


        // 提供基础手势方法，比如长按事件，双击事件，滑动事件
        gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent ev) {
                AppUtils.scrollListToTop(listView);
                return true;
            }
        });

        toolbarView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every toolbar touch is fed to the detector and consumed, so the toolbar's own
                // touch handling never sees it.
                MyLocalClinicalWayListFragment.this.gestureDetector.onTouchEvent(event);
                return true;
            }
        });
    }

    private int pageIndex = 0;

    // 获取数据
    private ArrayList<GuidelineRecord> loadGuidelines() {
        // Returns an empty list, not null, so callers can add to or size the result directly.
        if (guidelineDao == null) {
            return new ArrayList<GuidelineRecord>();
        }
        // 本地指南下载任务
        ArrayList<GuidelineRecord> tasks = guidelineDao.getDownloadTasks();

        // The fetched page is kept in a local list.
        ArrayList<GuidelineRecord> guidelines = guidelineDao.queryGuidelines(null, 1, branchId, downloadFlags, pageIndex * 50, 50);
        for (GuidelineRecord task : tasks) {
            // For each task, the first page row with the same guidelineId and subType hands its
            // fileName and downloadId to the task and is removed, so the task stands in for that
            // row. The break right after remove is what keeps this for-each from throwing
            // ConcurrentModificationException.
            for (GuidelineRecord guideline : guidelines) {
                if (task.guidelineId == guideline.guidelineId && task.subType == guideline.subType) {
                    task.fileName = guideline.fileName;
                    task.downloadId = guideline.downloadId;
                    guidelines.remove(guideline);
                    break;
                }
            }
        }
        // Tasks are appended with the first page only, so the first page can hold more than 50 items.
        if (pageIndex == 0) {
            guidelines.addAll(tasks);
        }
        // newest first
        Collections.sort(guidelines, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                GuidelineRecord guideline1 = (GuidelineRecord) o1;
                GuidelineRecord guideline2 = (GuidelineRecord) o2;
                return compareByDate(guideline1, guideline2);
            }

            public int compareByDate(GuidelineRecord g1, GuidelineRecord g2) {
                // An unparsable or null date counts as time 0, so such records sort after all
                // dated ones.
                Date date1 = DateUtil.parse(g1.dateTime, "yyyy-MM-dd HH:mm:ss");
                long t1 = 0;
                if (date1 != null) {
                    t1 = date1.getTime();
                }
                Date date2 = DateUtil.parse(g2.dateTime, "yyyy-MM-dd HH:mm:ss");
                long t2 = 0;
                if (date2 != null) {
                    t2 = date2.getTime();
                }
                long diff = t1 - t2;
                // Returns the sign instead of casting the long difference to int, which could
                // overflow. For example, t1=2000 and t2=1000 give diff 1000, which returns -1, so
                // the later g1 sorts first.
                return diff == 0 ? 0 : (diff > 0 ? -1 : 1);
            }
        });
        return guidelines;
    }

    private void showDeleteDialog(final int position, final GuidelineRecord guideline) {
        // 删除操作对话框点击回调事件
        DialogInterface.OnClickListener deleteDialogAction = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index into the one-entry items array, so 0 is the only delete
                // choice.
                switch (which) {
                    case 0: // 删除
                        boolean remove = deleteGuideline(guideline);
                        if (remove) {
                            EventTracker.track(EventTracker.LOCAL_GUIDELINE_DELETE, "G-本地指南-删除指南");
                            showToast("删除成功");
                            // deleteGuideline may already have taken the record out of guidelines;
                            // the second remove then finds nothing and does no harm.
                            groups.get(position).items.remove(guideline);
                            guidelines.remove(guideline);
                            if (groups.get(position).items.size() == 0) {
                                // An emptied month group is dropped so no bare header remains. The
                                // later groups shift down one index.
                                groups.remove(position);
                            }
                            groupAdapter.setGroups(groups);
                            groupAdapter.notifyDataSetChanged();
                            // Emptiness is judged from guidelines, which is shrunk above on every
                            // successful delete.
                            if (guidelines == null || guidelines.size() <= 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }
                        } else {
                            showToast("删除失败");
                        }
                        break;
                }
            }
        };

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
        alertBuilder.setTitle("我的指南");
        alertBuilder.setItems(new String[]{"删除"}, deleteDialogAction);
        AlertDialog alertDialog = alertBuilder.create();
        // Tapping outside closes the dialog without deleting anything.
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    private boolean deleteGuideline(GuidelineRecord guideline) {
        int taskRemove = 0;
        int fileRemove = 0;
        // A downloadId of -1 marks a record with no download task, so only the local-guideline
        // branch below can delete it.
        if (guideline.downloadId != -1) {
            // 删除下载任务
            taskRemove = guidelineDao.deleteDownloadTask(guideline.downloadId);
            if (taskRemove > 0) {
                String pdfPath = guideline.fileName;
                if (!TextUtils.isEmpty(pdfPath)) {
                    // The path joins the download directory and the stored file name. The result
                    // of delete is ignored, and success is judged only by the database counts.
                    File f = new File(DownloadPaths.getDownloadDir() + "/" + pdfPath);
                    f.delete();
                }
                guidelines.remove(guideline);
            }
        }
        // 删除本地指南
        if (guidelineDao.hasLocalGuideline(guideline.guidelineId, guideline.subType)) {
            fileRemove = guidelineDao.deleteLocalGuideline(guideline.guidelineId, guideline.subType);
        }
        return taskRemove > 0 || fileRemove > 0 ? true : false;
    }

    // 打开指南
    private void openGuideline(GuidelineRecord guideline) {
        if (guideline == null) {
            showToast("指南不存在");
        } else {
            // A network type of 0 takes the offline path. The LocalDataStore is created on first
            // use and reused after that.
            if (DeviceUtil.getNetworkType(getContext()) == 0) {
                if (guidelineStore == null) {
                    guidelineStore = new LocalDataStore(getContext());
                }
                DiseaseListParser.openOffline(getContext(), guidelineStore, guideline, new DiseaseListParser.NotFoundCallback() {
                    @Override
                    public void onNotFound() {
                        showToast("指南不存在");
                    }
                });
            } else {
                Bundle bundle = new Bundle();
                bundle.putLong("guideline_id", guideline.guidelineId);
                bundle.putLong("guideline_sub_id", guideline.guidelineSubId);
                bundle.putInt("sub_type", guideline.subType);
                bundle.putString("from", "recent_local_list");
                Intent it = new Intent(activity, GuidelineDetailActivity.class);
                it.putExtras(bundle);
                startActivity(it);
            }
            // Tracked on both paths, even when the offline lookup later reports the guideline as
            // not found.
            EventTracker.track(EventTracker.LOCAL_FILE_OPEN, "G-本地文件-打开");
        }
    }

    // group by month
    private ArrayList<GuidelineGroup> groupByMonth(ArrayList<GuidelineRecord> list) {
        // Returns null, not an empty list, for empty input; onCreateView checks for this null.
        ArrayList<GuidelineGroup> results = null;
        if (list == null || list.size() == 0) {
            return results;
        }
        results = new ArrayList<GuidelineGroup>();
        // Takes the first 7 characters of dateTime, the year-month part of the "yyyy-MM-dd
        // HH:mm:ss" form. Each dateTime must be non-null and at least 7 characters long, or
        // substring throws.
        String month = list.get(0).dateTime.substring(0, 7);
        GuidelineGroup group = new GuidelineGroup();
        ArrayList<GuidelineRecord> group_list = new ArrayList<GuidelineRecord>();
        group.month = month;
        for (int i = 0; i < list.size(); i++) {
            GuidelineRecord g = list.get(i);
            String item = g.dateTime.substring(0, 7);
            // Only consecutive runs are merged, so this depends on the list being sorted. A month
            // that appears again later would start a second group.
            if (item.equals(month)) {
                group_list.add(g);
            } else {
                group.items = group_list;
                results.add(group);
                month = item;
                group = new GuidelineGroup();
                group.month = month;
                group_list = new ArrayList<GuidelineRecord>();
                group_list.add(g);
            }
            // The last element closes whatever group is open. For example, months A, A, B give
            // groups A with 2 items and B with 1 item.
            if (i == list.size() - 1) {
                group.items = group_list;
                results.add(group);
            }
        }
        return results;
    }
}
