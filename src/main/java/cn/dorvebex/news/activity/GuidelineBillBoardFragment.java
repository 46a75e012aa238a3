/*
 * Shows a two-tab board, week and all, for one branch. onCreateView builds the title list, the
 * pager adapter and the tab strip; onActivityCreated then reads branchId and branchName from the
 * arguments set by newInstance. Each page is a GuidelineBillBoardListFragment built with the
 * current branchId. A result for BRANCH_REQUEST_CODE swaps the branch and rebuilds both pages
 * through refreshPages.
 */
package cn.dorvebex.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import cn.dorvebex.android.common.base.BaseFragment;
import cn.dorvebex.android.view.HorizontalScrollBillBoardTabView;
import cn.dorvebex.android.view.MyViewPager;
import cn.dorvebex.guideline.android.R;

import java.util.ArrayList;

public class GuidelineBillBoardFragment extends BaseFragment {

	/**
	 * Request code matched in onActivityResult; a result under any other code is ignored.
	 */
	public static int BRANCH_REQUEST_CODE = 1;
	private HorizontalScrollBillBoardTabView tabView;
	private ArrayList<String> titles;
	private BillBoardPagerAdapter pagerAdapter;
	private int branchId;
	private String branchName;

	protected MyViewPager viewPager;
	private View rootView;

	public static GuidelineBillBoardFragment newInstance(int branchId, String branchName) {
		GuidelineBillBoardFragment fragment = new GuidelineBillBoardFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("branchId", branchId);
		bundle.putString("branchName", branchName);
		fragment.setArguments(bundle);
		return fragment;
	}

	private void initViews(View rootView) {
		titles = new ArrayList<>();
		titles.add("周榜");
		titles.add("总榜");
		viewPager = (MyViewPager) rootView.findViewById(R.id.view_pager);
		tabView = (HorizontalScrollBillBoardTabView) rootView.findViewById(R.id.scroll_view);
		// Tab setup is posted so that getWidth is read after layout; during onCreateView the view
		// has not been measured yet and would report 0.
		tabView.post(new Runnable() {
			@Override
			public void run() {
				tabView.setWidth(tabView.getWidth());//设置tab的宽度
				tabView.setViewPager(viewPager);//绑定ViewPager
				tabView.setAnim(true);//开启动画
				tabView.setAllTitle(titles);
			}
		});
		// Uses the child fragment manager so the page fragments are owned by this fragment.
		pagerAdapter = new BillBoardPagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(pagerAdapter);
	}

	private void loadData() {
	}

	protected void readArguments() {
		Bundle args = getArguments();
		if (args != null) {
			branchId = args.getInt("branchId");
			branchName = args.getString("branchName");
		}
	}

	protected void refreshPages() {
		pagerAdapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.readArguments();
		this.loadData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == BRANCH_REQUEST_CODE && data!=null) {
			// Missing extras give branchId 0 and a null branchName.
			branchId = data.getIntExtra("branch_id", 0);
			branchName = data.getStringExtra("branch_name");
			refreshPages();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.guideline_bill_board_activity,
			container, false);
		initViews(rootView);
		return rootView;
	}

	public class BillBoardPagerAdapter extends FragmentStatePagerAdapter {
		@Override
		public int getItemPosition(Object object) {
			// Every page reports POSITION_NONE, so notifyDataSetChanged in refreshPages drops the
			// existing pages. getItem() then builds them again with the new branchId.
			return POSITION_NONE;
		}

		public BillBoardPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Fixed at 2 to match the two titles added in initViews; the two must be changed together.
		 */
		@Override
		public int getCount() {
			//Title的数量
			return 2;
		}

		@Override
		public Fragment getItem(int position) {
			// Position 0 gets the "week" list and every other position the "all" list. branchId is
			// read when each page is built, not when the adapter is created.
			if (position == 0) {
				return GuidelineBillBoardListFragment.newInstance("week", branchId);
			}
			return GuidelineBillBoardListFragment.newInstance("all", branchId);
		}

	}
}
