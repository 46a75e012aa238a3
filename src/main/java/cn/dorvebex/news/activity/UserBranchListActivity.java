/*
 * Lets the user pick which branches are theirs and reorder them, reading and writing everything
 * through the local guideline store. Two lists share the screen: the drag list shows the user's
 * own branches through UserBranchDragAdapter, and the plain list shows every branch through
 * BranchAdapter. The branches field is swapped between the full list and the user's list as tabs
 * change, and BranchAdapter reads it directly. Any change in the store sets result code 1 so the
 * calling screen knows to reload.
 */
package cn.dorvebex.news.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter3.UserBranchDragAdapter;
import app.storage.DbManager;
import app.storage.LocalDataStore;

import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.android.common.view.DragListView;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.UserBranch;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**
 * 用户分科列表
 * 
 */
public class UserBranchListActivity extends BaseActivity {

	private Context context;

	private LocalDataStore dataStore;

	private TextView addTab;

	private TextView manageTab;

	private ArrayList<UserBranch> branches;

	private Button backButton;

	private DragListView addList;

	private ListView manageList;

	private BranchAdapter addAdapter;

	private UserBranchDragAdapter manageAdapter;

	/**
	 * Branch ids currently marked as mine; seeded from is_mine when the add tab opens, so its size
	 * is the count used by the minimum check.
	 */
	private final SparseBooleanArray selectedBranches = new SparseBooleanArray();

	/**
	 * Starts as cancelled and becomes 1 once a reorder or toggle has changed the store.
	 */
	private int resultCode = RESULT_CANCELED;

	/**
	 * 0 while the add tab is active, 1 while the manage tab is active.
	 */
	private int currentTab = 0;

	private View addTabIndicator;

	private View manageTabIndicator;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.news_user_branch_list);

		context = this;

		initViews();
		bindListeners();
		dataStore = DbManager.getGuidelineDatabase(getApplicationContext());

		// The drag list is filled with the user's branches before any tab is chosen.
		branches = getMyBranches();
		manageAdapter = new UserBranchDragAdapter(context);
		manageAdapter.setBranches(branches);
		addList.setAdapter(manageAdapter);

		// performClick runs tabClickListener, which loads all branches and shows the plain list
		// instead of the drag list.
		addTab.performClick();
		switchTab(R.id.btn_add);
	}

    /**
     * Reads every branch from the store and drops the one whose id is 9999.
     */
    private ArrayList<UserBranch> getAllBranches(){
        ArrayList<UserBranch> allBranches = dataStore
                .queryUserBranches(2, null, null, null);

        for (UserBranch branch : allBranches){
            // 排除 branch_id 为 9999 的分科
            if(branch.branch_id == 9999){
                // Breaking right after the removal stops the for-each loop before its iterator
                // sees the modified list; only the first match is removed.
                allBranches.remove(branch);
                break;
            }
        }

        return allBranches;
    }

    /**
     * Same query and filtering as getAllBranches except the last argument, which yields the user's
     * own branches.
     */
    private ArrayList<UserBranch> getMyBranches(){
        ArrayList<UserBranch> myBranches = dataStore
                .queryUserBranches(2, null, null, 1);

        for (UserBranch branch : myBranches){
            // 排除 branch_id 为 9999 的分科
            if(branch.branch_id == 9999){
                myBranches.remove(branch);
                break;
            }
        }

        return myBranches;
    }

	private void bindListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				// The back button always reports result 1, whether or not anything changed.
				setResult(1);
				finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
		});
		addTab.setOnClickListener(tabClickListener);
		manageTab.setOnClickListener(tabClickListener);
		addList.setDropListener(new DragListView.DropListener() {
			@Override
			public void onDrop(int from, int to) {
				// Ignores drops outside the list or onto the same row.
				if (to >= 0 && to < manageAdapter.getCount() && from != to) {
					// The two order_id values are read before the move, because the store reorders
					// by these saved positions.
					UserBranch branch = branches.get(from);
					int fromMyOrder = branch.order_id;
					int toMyOrder = branches.get(to).order_id;
					branches.remove(from);
					branches.add(to, branch);
					manageAdapter.notifyDataSetChanged();
					addList.setAdapter(manageAdapter);
					dataStore.reorderBranch(branch.branch_id, fromMyOrder, toMyOrder);

					// Reloads from the store so the list and its order_id values match what
					// reorderBranch saved.
					branches = getMyBranches();
					manageAdapter.setBranches(branches);
					manageAdapter.notifyDataSetChanged();

					resultCode = 1;
					setResult(resultCode);
				}
			}
		});
	}

	private void initViews() {
		setHeaderTitle("更多");
		backButton = (Button) findViewById(R.id.app_header_left);
		backButton.setVisibility(View.VISIBLE);
		addTab = (TextView) this.findViewById(R.id.btn_add);
		manageTab = (TextView) this.findViewById(R.id.btn_manage);
		addList = (DragListView) this.findViewById(R.id.lv_data_list_add);
		manageList = (ListView) this.findViewById(R.id.lv_data_list_manage);
		addTabIndicator = this.findViewById(R.id.header_tab_bottom1);
		manageTabIndicator = this.findViewById(R.id.header_tab_bottom2);
	}

	/**
	 * Switches the tab styling first, then repopulates and shows the list that belongs to the
	 * chosen tab.
	 */
	View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			int resId = v.getId();
			switchTab(resId);
			if (resId == R.id.btn_add) {
				// Replaces branches with the full list, which the new BranchAdapter reads through
				// this field.
				branches = getAllBranches();
				if (branches != null)
					for (UserBranch branch : branches) {
						if (branch.is_mine == 1)
							selectedBranches.put(branch.branch_id, true);
					}
				addAdapter = new BranchAdapter(context);
				manageList.setAdapter(addAdapter);
				manageList.setItemsCanFocus(true);

				addList.setVisibility(View.GONE);
				manageList.setVisibility(View.VISIBLE);
			} else if (resId == R.id.btn_manage) {
                // Rebuilds the user's list from the store so changes made on the add tab appear
                // here.
                branches = getMyBranches();
				manageAdapter.setBranches(branches);
				manageAdapter.notifyDataSetChanged();
				addList.setVisibility(View.VISIBLE);
				manageList.setVisibility(View.GONE);
			}

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
	};

	/**
	 * Only the ids of the two tab views change anything; any other id leaves the styling and
	 * currentTab untouched.
	 */
	private void switchTab(int resId) {
		if (resId == R.id.btn_add) {
			addTab.setTextColor(getResources().getColor(R.color.main_color));
			addTabIndicator.setBackgroundResource(R.color.main_color);
			manageTab.setTextColor(getResources().getColor(
					R.color.header_tab_text_color_n));
			manageTabIndicator
					.setBackgroundResource(R.color.header_tab_bottom_color_n);
			currentTab = 0;
		} else if (resId == R.id.btn_manage) {
			addTab.setTextColor(getResources().getColor(
					R.color.header_tab_text_color_n));
			addTabIndicator
					.setBackgroundResource(R.color.header_tab_bottom_color_n);
			manageTab.setTextColor(getResources().getColor(R.color.main_color));
			manageTabIndicator.setBackgroundResource(R.color.main_color);
			currentTab = 1;
		}
	}

	/**
	 * Keeps selectedBranches and the store in step when a branch checkbox changes; the button's
	 * tag must hold the branch id as an Integer.
	 */
	CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		@SensorsDataInstrumented
		public void onCheckedChanged(CompoundButton button, boolean checked) {

			int branchId = (Integer) button.getTag();
			Boolean origin = selectedBranches.get(branchId);
			// 不能低于5个
			if (origin && !checked && selectedBranches.size() - 1 < 5) {
				showToast("不能少于5个分科");
				// Rechecking fires this listener again with checked true; origin is true then, so
				// the toggle below is skipped.
				button.setChecked(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(button);
                return;
			}

			// toggleBranchMine flips the stored flag, so it runs only when the state really
			// differs from what is recorded.
			if (origin != checked) {
				dataStore.toggleBranchMine(branchId);
				if (checked) {
					selectedBranches.put(branchId, true);
				} else {
					selectedBranches.delete(branchId);
				}
				resultCode = 1;
                setResult(resultCode);
			}

            SensorsDataAutoTrackHelper.trackViewOnClick(button);
        }
	};

	/**
	 * Reads the outer branches field on every call, so it shows whichever list that field holds at
	 * the time.
	 */
	class BranchAdapter extends BaseAdapter {

		private final Context context;

		public BranchAdapter(Context context) {
			super();
			this.context = context;
		}

		@Override
		public int getCount() {
			return branches.size();
		}

		@Override
		public Object getItem(int i) {
			return branches.get(i);
		}

		@Override
		public long getItemId(int i) {
			// The row position doubles as the item id.
			return i;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TitleHolder holder;
			// A new row is inflated only when no recycled view is offered; recycled rows reuse
			// their holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.news_user_branch_list_item, parent, false);
				holder = new TitleHolder();
				holder.titleView = (TextView) convertView
						.findViewById(R.id.app_header_title);
				convertView.setTag(holder);
			} else {
				holder = (TitleHolder) convertView.getTag();
			}
			UserBranch branch = branches.get(position);
			holder.titleView.setText(branch.branch_name);
			return convertView;
		}
	}

	/**
	 * Caches the title view so findViewById runs once per inflated row.
	 */
	static class TitleHolder {
		private TextView titleView;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child screen that returns 1 makes this screen reload the user's branches and pass
		// result 1 on to its own caller.
		if (resultCode == 1) {
            branches = getMyBranches();
			manageAdapter.setBranches(branches);
			manageAdapter.notifyDataSetChanged();

			this.resultCode = resultCode;
			setResult(1);
		}
	}

}
