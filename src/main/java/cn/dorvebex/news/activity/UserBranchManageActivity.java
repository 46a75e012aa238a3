/*
 * Shows two lists of branches: the followed ones in a drag-sortable list and the rest in a plain
 * list. Both are loaded from the local data store at creation and sized to their full height
 * inside one ScrollView. Tapping an item moves it between the lists and calls the store to record
 * the change. Dragging reorders followed branches, persists the new order, then reloads them.
 * Which store calls are used depends on whether the app has a user token. The shared listChanged
 * and orderChanged flags make both the toolbar home button and the back key return result code 1
 * before finishing.
 */
package cn.dorvebex.news.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.Toolbar;

import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.UserBranch;

import app.analytics.PrefKeys;
import app.storage.DbManager;
import app.storage.LocalDataStore;

import com.baidu.mobstat.StatService;
import com.mobeta.android.dslv.DragSortListView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**
 * 用户科室管理
 */
public class UserBranchManageActivity extends BaseActivity {
    /**
     * Followed branches, reorderable by dragging through the drop listener registered in
     * initListeners.
     */
    private DragSortListView userListView;
    private ListView otherListView;
    private Context context;
    private UserBranchAdapter userAdapter;
    private OtherBranchAdapter otherAdapter;
    /**
     * Back the two adapters; a tapped branch is removed from one list and appended to the other,
     * and userBranches is replaced by a fresh list after every drag, which is why
     * UserBranchAdapter has setBranches.
     */
    private ArrayList<UserBranch> userBranches, otherBranches;
    private LocalDataStore branchService;
    private Toolbar toolbar;
    /**
     * Used as 0/1 flags, and each is only ever set to 1 here, so once any change happens the
     * activity returns result 1 on exit.
     */
    private int listChanged = 0,orderChanged = 0; //列表状态是否改变
    private OnBackPressedCallback backPressedCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_user_branch_manage);
        this.context = this;
        // The store must be assigned before the two load calls below, which query it.
        branchService = DbManager.getGuidelineDatabase(getApplicationContext());
        //获取数据库数据
        userBranches = loadUserBranches();
        // Both lists are loaded before initViews because their sizes fix the initial list heights.
        otherBranches = loadOtherBranches();

        //注册返回键监听
        initOnBackPressedCallback();
        //初始化界面
        initViews();
        //初始化监听
        initListeners();
    }

    private void initUserList() {
        // 设置列表视图的高度基于子类的数目
        userListView = (DragSortListView) this.findViewById(R.id.dslv_data_list_user);
        // Height is item count times the item-height dimension, e.g. 5 branches at 48px give
        // 240px, so every row is laid out inside the outer ScrollView.
        int height = this.userBranches.size() * (int)getResources().getDimension(R.dimen.listview_item_height);
        ViewGroup.LayoutParams listViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        userListView.setLayoutParams(listViewParams);
        // 修改listview分隔线高度
        userListView.setDividerHeight(1);
        userListView.setScrollContainer(false);

        userAdapter = new UserBranchAdapter(this.context, this.userBranches);
        userListView.setAdapter(userAdapter);

    }

    private void initOtherList() {
        // 设置列表视图的高度基于子类的数目
        otherListView = (ListView) this.findViewById(R.id.lv_data_list_other);
        // Same sizing rule as the followed list, based on the count of other branches.
        int height = this.otherBranches.size() * (int)getResources().getDimension(R.dimen.listview_item_height);
        ViewGroup.LayoutParams listViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        otherListView.setScrollContainer(false);
        otherListView.setLayoutParams(listViewParams);
        // 修改listview分隔线高度
        otherListView.setDividerHeight(1);

        otherAdapter = new OtherBranchAdapter(this.context, this.otherBranches);
        otherListView.setAdapter(otherAdapter);

    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Either flag set gives the caller result code 1; otherwise no result is set
                // before finishing.
                if (listChanged == 1 || orderChanged == 1) {
                    setResult(1);
                }
                finish();
                // Tracking runs on both branches after the item is handled.
                SensorsDataAutoTrackHelper.trackMenuItem(this, item);
                return true;
            default:
                boolean consumed = super.onOptionsItemSelected(item);
                SensorsDataAutoTrackHelper.trackMenuItem(this, item);
                return consumed;
        }

    }

    private ArrayList<UserBranch> loadOtherBranches() {
        ArrayList<UserBranch> branches = new ArrayList<UserBranch>();
        // Without a user token the list comes from getUserBranches; with one, from
        // queryUserBranches, which differs from loadUserBranches only in passing 0 instead of 1 as
        // the last argument.
        if (TextUtils.isEmpty(AppApplication.getUserToken())) {
            branches = branchService.getUserBranches(false);
        } else {
            branches = branchService.queryUserBranches(2, null, null, 0);
        }
        return branches;
    }

    private ArrayList<UserBranch> loadUserBranches() {
        ArrayList<UserBranch> branches = new ArrayList<UserBranch>();

        if (TextUtils.isEmpty(AppApplication.getUserToken())) {
            branches = branchService.getUserBranches(true);
        } else {
            // 查询已关注的科室分类
            branches = branchService.queryUserBranches(2, null, null, 1);
        }

        // Drops the first branch whose branch_id is 9999 from the followed list; the break right
        // after remove ends the for-each before it iterates the modified list again.
        for (UserBranch branch: branches) {
            if (branch.branch_id == 9999) {
                branches.remove(branch);
                break;
            }
        }
        return branches;
    }
    // 初始化监控事件
    private void initListeners() {
        // Tapping a row in the other list follows that branch; position indexes otherBranches
        // directly, the same list that adapter shows.
        otherListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                UserBranch branch = otherBranches.get(position);
                moveToUser(branch);
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
            }

        });

        userListView.setDropListener(new DragSortListView.DropListener() {

            @Override
            public void drop(int from, int to) {

                // Ignores drops outside the current list bounds or back onto the same row, leaving
                // the order and orderChanged untouched.
                if (to < 0 || to >= userAdapter.getCount()) {
                    return;
                }

                if (from == to) {
                    return;
                }
                // Both order_id values are read before the in-memory move, since afterwards the
                // indexes point at different items; e.g. dragging from 0 to 2 over order_ids 10,
                // 20, 30 passes 10 and 30 to reorderBranch.
                UserBranch item = userBranches.get(from);

                //记录当前移动item对应的order_id值
                int moveOrderId = item.order_id;

                //获取目标item对应的order_id值
                int targetPosOrderId = userBranches.get(to).order_id;

                // Moves the row in memory and refreshes at once, so the list reflects the drop
                // before the store is updated.
                userBranches.remove(from);
                userBranches.add(to,item);
                userAdapter.notifyDataSetChanged();

                // Persists the new order, then reloads followed branches from the store; the
                // reload yields a new list object, so the adapter is pointed at it with
                // setBranches before refreshing.
                branchService.reorderBranch(item.branch_id, moveOrderId, targetPosOrderId);
                //获取更新过的列表
                userBranches = loadUserBranches();
                userAdapter.setBranches(userBranches);
                userAdapter.notifyDataSetChanged();
                orderChanged = 1;

            }

        });

    }

    // 初始化视图内容
    private void initViews() {
        setHeaderTitle("更多");
        toolbar = findViewById(R.id.toolbar);
        // The visible title comes from setHeaderTitle; the toolbar's own title is blanked before
        // it becomes the action bar.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // 初始化用户关注科室列表
        initUserList();
        // 初始化其他科室分类列表
        initOtherList();

        // The lists are made non-focusable and the ScrollView is paged upward toward its top.
        userListView.setFocusable(false);
        otherListView.setFocusable(false);
        ScrollView scroller = (ScrollView)findViewById(R.id.scroll_view);
        scroller.pageScroll(ScrollView.FOCUS_UP);
    }


    /**
     * Adapter for followed branches; each row's icon unfollows the branch by moving it to the
     * other list.
     */
    class UserBranchAdapter extends BaseAdapter {
        private final Context context;
        private ArrayList<UserBranch> branches;

        public UserBranchAdapter(Context context, ArrayList<UserBranch> branches) {
            this.context = context;
            this.branches = branches;
        }

        public void setBranches(ArrayList<UserBranch> branches) {
            this.branches = branches;
        }

        @Override
        public int getCount() {
            return branches.size();
        }

        @Override
        public Object getItem(int position) {
            return branches.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id, so ids change when rows move.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UserBranchHolder holder;
            // Recycled rows reuse the holder stored in the view's tag instead of looking up their
            // child views again.
            if (convertView == null) {
                convertView = LayoutInflater.from(this.context).inflate(R.layout.news_user_branch_list_item, parent, false);

                holder = new UserBranchHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_like);
                holder.title = (TextView) convertView.findViewById(R.id.app_header_title);
                convertView.setTag(holder);
            } else {
                holder = (UserBranchHolder) convertView.getTag();
            }
            final UserBranch branch = userBranches.get(position);
            holder.title.setText(branch.branch_name);
            holder.icon.setTag(Integer.valueOf(branch.branch_id));

            // The listener is set again on each bind because a recycled row may now show a
            // different branch.
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // The store is updated first; then the branch leaves the followed list and is
                    // appended to the end of the other list.
                    syncBranchToServer(branch);
                    userBranches.remove(branch);
                    otherBranches.add(branch);
                    // 更新Adapter并重新度量ListView的高度
                    userAdapter.notifyDataSetChanged();
                    otherAdapter.notifyDataSetChanged();
                    // Both heights are re-measured because the lists have fixed heights that do
                    // not follow their content by themselves.
                    updateListHeight(userListView);
                    updateListHeight(otherListView);
                    listChanged = 1;
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);

                }
            });
            return convertView;
        }
    }

    /**
     * Follows a branch: logs a statistics event, updates the store, appends the branch to the
     * followed list, removes it from the other list, then refreshes and re-measures both lists the
     * same way the unfollow path does.
     */
    private void moveToUser(UserBranch branch) {
        StatService.onEvent(context.getApplicationContext(), PrefKeys.NEWS_BRANCH_MANAGE, "资讯_分类管理_分科点击", 1);
        syncBranchToServer(branch);
        userBranches.add(branch);
        otherBranches.remove(branch);
        // 更新Adapter并重新度量ListView的高度
        userAdapter.notifyDataSetChanged();
        otherAdapter.notifyDataSetChanged();
        updateListHeight(userListView);
        updateListHeight(otherListView);
        listChanged = 1;
    }

    /**
     * Without a user token this calls updateBranchUser, otherwise toggleBranchMine, each with the
     * branch id; follow and unfollow both go through this same call.
     */
    private void syncBranchToServer(UserBranch branch) {
        if (TextUtils.isEmpty(AppApplication.getUserToken())) {
            // 修改用户关注科室
            branchService.updateBranchUser(branch.branch_id);
        } else {
            // 切换对应科室ID的关注状态
            branchService.toggleBranchMine(branch.branch_id);
        }
    }

    /**
     * Adapter for branches not yet followed; tapping either the row or its icon leads to
     * moveToUser.
     */
    class OtherBranchAdapter extends BaseAdapter {
        private final Context context;
        private ArrayList<UserBranch> branches;

        public OtherBranchAdapter(Context context, ArrayList<UserBranch> branches) {
            this.context = context;
            this.branches = branches;
        }

        @Override
        public int getCount() {
            return branches.size();
        }

        @Override
        public Object getItem(int position) {
            return branches.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OtherBranchHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(this.context).inflate(R.layout.news_other_branch_list_item, parent, false);

                holder = new OtherBranchHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_like);
                holder.title = (TextView) convertView.findViewById(R.id.app_header_title);
                convertView.setTag(holder);
            } else {
                holder = (OtherBranchHolder) convertView.getTag();
            }
            final UserBranch branch = otherBranches.get(position);
            holder.title.setText(branch.branch_name);
            holder.icon.setTag(Integer.valueOf(branch.branch_id));

            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    moveToUser(branch);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            return convertView;
        }
    }

    /**
     * Row views cached in each convertView's tag.
     */
    static class UserBranchHolder {
        private ImageView icon;
        private TextView title;

    }
    static class OtherBranchHolder {
        private ImageView icon;
        private TextView title;

    }
    /**
     * Sums each row's measured height and adds one divider between adjacent rows; e.g. 3 rows of
     * 50px with divider height 1 give 150 + 2 = 152px, and an empty list gives 0.
     */
    private void updateListHeight(ListView listView) {
        Adapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // A new row view is built for each position; measure(0, 0) passes unspecified specs,
            // so each row reports its natural height.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }
    // 初始化OnBackPressedCallback
    private void initOnBackPressedCallback() {
        // Enabled from creation, so this callback takes every back press and finishes the
        // activity, first setting result 1 when either flag shows a change.
        backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                //列表或排序有改动时返回结果码1
                if (listChanged == 1 || orderChanged == 1) {
                    setResult(1);
                }
                // 关闭当前Activity
                finish();

            }
        };
        // 使用 OnBackPressedDispatcher 添加回调
        getOnBackPressedDispatcher().addCallback(this,backPressedCallback);

    }

}
