/*
 * Shows downloaded guidelines grouped by branch, each row labelled with the branch name and its
 * guideline count, and opens that branch's guideline list on tap. onCreate reads the list kind
 * from the launching intent, opens two databases, then fills groups through loadData. The adapter
 * reads groups directly, so groups is the state shared between loading and display. Each group is
 * a list of branch id, name and count, in that order. A matching broadcast received after the
 * first resume reloads groups and redraws the list.
 */
package cn.dorvebex.guideline.my.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;
import app.storage.DbManager;
import app.storage.LocalDataStore;
import app.storage.GuidelineOfflineDb;

import java.util.ArrayList;

// 下载列表
public class MyGuidelineGroupActivity extends BaseActivity {

    private ListView listView;

    private GroupAdapter groupAdapter;
    /**
     * Rows from countByBranch: index 0 is the branch id (Integer), index 1 the branch name, index
     * 2 the item count (Integer).
     */
    private ArrayList<ArrayList<Object>> groups;

    /**
     * 1 or 2 selects which countByBranch query loadData runs; it is passed on unchanged to the
     * guideline list screen.
     */
    private int downloadFlag;       // 下载列表类别

    private BroadcastReceiver refreshReceiver;
    private GuidelineOfflineDb branchService;
    private LocalDataStore guidelineDao;

    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_guideline_group);

        context = this;
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            // If extras exist but carry no download_flag, getInt yields 0, which neither branch of
            // loadData handles, so the list stays empty.
            downloadFlag = bundle.getInt("download_flag");
        }else{
            // With no extras at all, the first list kind is assumed.
            downloadFlag = 1;
        }

        // 绑定控件
        bindComponents();
        // 注册监听事件
        registerListener();
        // If either database cannot be opened, the method returns before the adapter is created;
        // the receiver checks for that null adapter before reloading.
        try {
            guidelineDao = DbManager.getGuidelineDatabase(getApplicationContext());
            branchService = DbManager.getUserGuidelineDatabase(getApplicationContext());
        } catch (Exception e) {
            showToast(e.getMessage());
            return;
        }
        groupAdapter = new GroupAdapter(context);
        listView.setAdapter(groupAdapter);
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check keeps repeated resumes from registering a second receiver; the single
        // receiver stays until onDestroy unregisters it.
        if (refreshReceiver == null) {
            refreshReceiver = new RefreshReceiver();
            IntentFilter intentFilter = new IntentFilter("cn.dorvebex.guideline.broadcast.GUIDELINE_DOWNLOAD");
            registerReceiver(refreshReceiver, intentFilter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshReceiver);
    }

    private void bindComponents() {
        setHeaderTitle("分科");
        setHeaderBack();
        listView = (ListView) findViewById(R.id.lv_data_list);
    }

    private void registerListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object object = parent.getAdapter().getItem(position);
                if (object instanceof ArrayList) {
                    ArrayList<Object> list = (ArrayList<Object>) object;
                    // Index 2 holds the count; a branch with no count or zero guidelines does
                    // nothing on tap.
                    Integer itemCount = (Integer) list.get(2);
                    if (itemCount == null || itemCount == 0) {
                        return;
                    }

                    Bundle bundle = new Bundle();
                    // A null branch id is left out of the extras rather than sent as text.
                    if (list.get(0) != null) {
                        bundle.putString("branch_id", list.get(0).toString());
                    }
                    bundle.putString("branch_name", list.get(1).toString());
                    bundle.putInt("download_flag", downloadFlag);
                    Intent intent = new Intent(context, MyGuidelineListActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    private void loadData() {
        // Flag 1 loads countByBranch(1, 1) and flag 2 loads countByBranch(1, 2). Any other flag leaves
        // groups as it was.
        if (downloadFlag == 1) {
            groups = branchService.countByBranch(1, 1);
        } else if (downloadFlag == 2) {
            groups = branchService.countByBranch(1, 2);
        }
        // Turns a null query result, or an unhandled flag on first load, into an empty list so
        // getCount and the loop below need no null checks.
        if (groups == null) {
            groups = new ArrayList<ArrayList<Object>>();
        }
        for (int i = 0; i < groups.size(); i++) {
            ArrayList<Object> group = groups.get(i);
            // The name slot is overwritten with the name looked up in the guideline database by
            // branch id; the id must be a non-null Integer for the unboxing to succeed.
            int branchId = (Integer) group.get(0);
            group.set(1, guidelineDao.getBranchName(branchId));
        }
    }

    static class ViewHolder {
        private TextView label;
    }

    private class GroupAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;

        public GroupAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }

        public int getCount() {
            return groups == null ? 0 : groups.size();
        }

        public Object getItem(int position) {
            return groups.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.my_branch_list_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.label = (TextView) convertView.findViewById(R.id.tv_branch_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            ArrayList<Object> group = groups.get(position);
            if (group != null) {
                String name = (String) group.get(1);
                // Groups without a resolved name fall back to a generic label; for a branch named
                // X with count 3 the row reads X(3).
                if (TextUtils.isEmpty(name)) {
                    name = "其他";
                }
                viewHolder.label.setText(name + "(" + group.get(2) + ")");
            }
            return convertView;
        }
    }

    private class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Nothing to refresh if onCreate returned early on a database error.
            if (groupAdapter == null) {
                return;
            }
            // Reloading replaces groups first, then the adapter is told to rebuild its rows from
            // the new list.
            loadData();
            groupAdapter.notifyDataSetChanged();
        }
    }
}
