/*
 * Lists guideline downloads still in progress, optionally for one branch, read from the user's
 * offline database with the status array {1}. onCreate parses the branch id extra, opens the
 * database, and fills a DownloadQueueAdapter. Long-pressing a row opens a one-item dialog that
 * soft-deletes the row through markDeleted and removes it from the shown list. loadOfflineList
 * reloads by category (all, {2} or {1}), refreshRunnable calls it for {1}, and onPause removes
 * that runnable from the handler.
 */
package cn.dorvebex.guideline.my.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.storage.DbManager;
import app.storage.GuidelineOfflineDb;
import app.util4.ToastUtils;

import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.GuidelineOffline;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**
 * 正在下载队列列表
 */

public class MyGuidelineDownloadQueueActivity extends BaseActivity {

    private Context context;
    private ListView listView;
    private TextView noResultView;

    /**
     * Shared with the adapter from onCreate on, until a reload hands the adapter a different list.
     */
    private ArrayList<GuidelineOffline> offlineList;// 离线下载列表

    private Handler handler;
    private DownloadQueueAdapter adapter;
    /**
     * Null means no branch filter is passed to searchOffline. It is set only when the branch_id
     * extra is non-empty, and a non-numeric value makes Integer.parseInt throw.
     */
    private Integer branchId;

    private GuidelineOfflineDb offlineManager;
    private AlertDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_guideline_downloading_list);

        context = this;

        // 显示指定的离线列表
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            String branchIdStr = bundle.getString("branch_id");
            if (!TextUtils.isEmpty(branchIdStr)) {
                branchId = Integer.parseInt(branchIdStr);
            }
        }
        initViews();
        setupItemListeners();
        // If the database cannot be opened, the message is shown and onCreate returns early.
        // handler, offlineList and adapter then stay null.
        try {
            offlineManager = DbManager.getUserGuidelineDatabase(getApplicationContext());
        } catch (Exception e) {
            showToast(e.getMessage());
            return;
        }
        // Created on the main thread here, so anything it runs executes there and may touch the
        // views.
        handler = new Handler();
        // 显示下载队列
        offlineList = offlineManager.searchOffline(null,
                1, branchId, new Integer[]{
                        1}, 0, 50);

        // The adapter receives the same list object, so removals from offlineList show up in the
        // list view after a notify.
        adapter = new DownloadQueueAdapter(context, offlineList);
        listView.setAdapter(adapter);

        // This is the only place the empty view is made visible; loadOfflineList only ever hides
        // it.
        if (offlineList == null || offlineList.size() == 0) {
            noResultView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Needed because handler stays null when the database failed to open in onCreate.
        if (handler != null) {
            handler.removeCallbacks(refreshRunnable);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Reloads the in-progress list through case 2 of loadOfflineList.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            loadOfflineList(2);
        }
    };


    /**
     * 设置各种listener
     */
    private void setupItemListeners() {
        AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view,
                                           int i, long l) {
                GuidelineOffline guidelineOffline = offlineList.get(i);
                showDeleteDialog(guidelineOffline);
                return false;
            }
        };
        listView.setOnItemLongClickListener(onItemLongClickListener);

        // setOnItemLongClickListener keeps a single listener, so this one is what runs on a long
        // press.
        onItemLongClickListener = new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view,
                                           int position, long id) {
                // The position indexes offlineList, which matches the adapter's rows only while
                // both hold the same list.
                final GuidelineOffline offline = offlineList.get(position);
                showDeleteDialog(offline);
                // Returning true consumes the long press so no ordinary item click follows it.
                return true;
            }
        };
        listView.setOnItemLongClickListener(onItemLongClickListener);

    }

    private void initViews() {
        setHeaderTitle("下载队列");
        // 设置标题栏左侧按钮
        setHeaderBack();
        // 隐藏标题栏右侧按钮
        TextView edit = (TextView) findViewById(R.id.btn_header_sync);
        edit.setVisibility(View.GONE);

        listView = (ListView) findViewById(R.id.lv_data_list);
        noResultView = (TextView) findViewById(R.id.tv_noresult);
    }


    /**
     * 删除本地离线数据
     */
    private void showDeleteDialog(final GuidelineOffline offline) {
        // which is the index of the tapped item, and index 0 is the only item, the delete entry.
        DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    // 删除
                    if (offlineManager.markDeleted(offline.id) > 0) {
                        offlineList.remove(offline);
                        adapter.notifyDataSetChanged();

                        showToast("删除成功");
                    } else {
                        showToast("删除失败");
                    }
                }
            }
        };
        // Uses the activity itself, stored in context during onCreate, as the dialog's context.
        AlertDialog.Builder builder = new AlertDialog.Builder(MyGuidelineDownloadQueueActivity.this.context);
        builder.setTitle("我的指南");
        builder.setItems(new String[]{"删除"}, dialogListener);
        // Kept in a field so the last dialog stays referenced after it is shown.
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }


    /**
     * 读取本地离线数据
     */
    private void loadOfflineList(int fromType) {
        // Cleared first, so an unknown fromType leaves it null. The check below then treats null
        // as a mismatch and hands null to the adapter, which shows 0 rows.
        offlineList = null;
        switch (fromType) {
            case 0:// 全部
                // Passing null instead of a status array means no status filter.
                offlineList = offlineManager.searchOffline(null,
                        1, branchId, null, 0, 50);
                break;
            case 1:// 已下载，读取本地所有离线列表
                offlineList = offlineManager.searchOffline(null,
                        1, branchId, new Integer[]{
                                2}, 0, 50);
                break;
            case 2:// 正在下载，读取本地所有离线列表
                offlineList = offlineManager.searchOffline(null,
                        1, branchId, new Integer[]{
                                1}, 0, 50);

                // For case 2 the adapter already holds the new list, so when the list is non-null
                // the size check below always matches and only notifies again.
                adapter.setOfflineItems(offlineList);
                adapter.notifyDataSetChanged();
                break;
        }

        // Example: with 3 rows shown, a reload returning 3 only notifies and hides the empty view.
        // In cases 0 and 1 the adapter then keeps its previous list object. A reload returning 5
        // rows, or null, swaps the adapter's list and leaves the empty view's visibility as it
        // was.
        if (offlineList != null && offlineList.size() == adapter.getCount()) {
            // 仅仅通知更新
            adapter.notifyDataSetChanged();

            noResultView.setVisibility(View.GONE);
        } else {
            adapter.setOfflineItems(offlineList);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Renders titles for a list of offline rows that it may share with the activity. getItem and
     * getItemId return null and 0, so row lookups go through the list directly.
     */
    class DownloadQueueAdapter extends BaseAdapter {
        private ArrayList<GuidelineOffline> offlineItems;

        private Context context;
        private LayoutInflater inflater;
        /**
         * Starts false, and inside this class it is only ever set to false again, so the per-row
         * delete buttons stay hidden.
         */
        private boolean deleteMode;

        DownloadQueueAdapter(Context context, ArrayList<GuidelineOffline> offlineItems) {
            this.deleteMode = false;
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.offlineItems = offlineItems;
        }

        public void setOfflineItems(ArrayList<GuidelineOffline> offlineItems) {
            this.offlineItems = offlineItems;
        }

        @Override
        public int getCount() {
            // Treats a null list as empty, which is what a reload returning null leaves behind.
            return offlineItems == null ? 0 : offlineItems.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View viewConvert, ViewGroup arg2) {
            ViewHolder holder = null;
            // A recycled row is reused only when its tag is a ViewHolder; otherwise a new row is
            // inflated and its views are cached in the tag.
            if (viewConvert != null) {
                holder = (ViewHolder) viewConvert.getTag();
            }
            if (holder == null) {
                viewConvert = inflater.inflate(R.layout.my_guideline_downloading_queue_item, null);
                holder = new ViewHolder();
                holder.titleView = (TextView) viewConvert.findViewById(R.id.app_header_title);
                holder.deleteButton = (Button) viewConvert.findViewById(R.id.btn_edit_del);
                viewConvert.setTag(holder);
            }
            final GuidelineOffline offline = offlineItems.get(position);
            holder.titleView.setText(offline.title);
            if (deleteMode) {
                holder.deleteButton.setVisibility(View.VISIBLE);
            } else {
                holder.deleteButton.setVisibility(View.GONE);
            }
            // A new listener is attached on each bind so it captures this position's item rather
            // than one from the row's earlier use.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // 假删除
                    if (offlineManager.markDeleted(offline.id) > 0) {
                        offlineItems.remove(offline);
                        DownloadQueueAdapter.this.notifyDataSetChanged();
                        ToastUtils.showWithDuration("删除成功", Toast.LENGTH_SHORT);
                        if (offlineItems.size() == 0) {
                            deleteMode = false;
                        }
                    } else {
                        ToastUtils.showWithDuration("删除失败", Toast.LENGTH_SHORT);
                    }

                    // Reports the click to the Sensors Data analytics helper after the delete has
                    // been handled.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            return viewConvert;
        }


        class ViewHolder {
            private TextView titleView;
            private Button deleteButton;
        }
    }
}
