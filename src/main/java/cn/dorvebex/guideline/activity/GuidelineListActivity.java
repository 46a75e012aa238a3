/*
 * Shows a guideline list filtered by one category: a branch, a publisher or a disease. The
 * category type, id and name are read from the intent extras and passed to a single
 * GuidelineListFragment. Later checks in onCreate override earlier ones, so when several extras
 * are present the disease wins over the publisher, which wins over the branch. For example,
 * branch_id 5 together with a non-empty "disease" gives the disease type, with diseaseId as the
 * id.
 */
package cn.dorvebex.guideline.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentTransaction;

import app.analytics.PrefKeys;
import app.util4.LogUtil;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.fragment.GuidelineListFragment;

/**
 * 按科室、发布者或病种显示指南列表
 *
 */
public class GuidelineListActivity extends BaseActivity {
    private Context context;
	/**
	 * Stays at the branch type when no extras arrive, leaving the id and name null.
	 */
	private int displayType = PrefKeys.DISPLAY_TYPE_BRANCH;
	private GuidelineListFragment listFragment;
	private String categoryId;
	private String categoryName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guideline_list);
		context = this;

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			int branchId = bundle.getInt("branch_id");
			String publisherId = bundle.getString("publisher_id");
			String diseaseId = bundle.getString("disease_id");
			String disease = bundle.getString("disease");

			if (branchId > 0) {
				categoryId = Integer.toString(branchId);
				categoryName = bundle.getString("branch_name");
				displayType = PrefKeys.DISPLAY_TYPE_BRANCH;
			}

			// The publisher id arrives as a string and is parsed as an integer, so it must hold
			// digits.
			if (!TextUtils.isEmpty(publisherId)
					&& Integer.valueOf(publisherId) > 0) {
				categoryId = publisherId;
				categoryName = bundle.getString("publisher_name");
				displayType = PrefKeys.DISPLAY_TYPE_PUBLISHER;
			}

			if (!TextUtils.isEmpty(disease)) {
				// 病种名称
				categoryId = diseaseId;
				categoryName = disease;
				displayType = PrefKeys.DISPLAY_TYPE_DISEASE;
			}
		}
		LogUtil.logInfo("主题全部", "--> GuidelineListActivity onCreate display_type = " + displayType + " , id = " + categoryId + " , name = " + categoryName);

		// The fragment is only added on a fresh start; after recreation the fragment manager
		// restores it, and adding it again would stack a duplicate. listFragment is only assigned
		// here, which is why loadBranch checks it for null.
		if (savedInstanceState == null) {
			// 创建列表fragment
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			listFragment = GuidelineListFragment.newInstance(displayType, categoryId, categoryName, null, null, null, null);
			ft.replace(R.id.layout_fragment, listFragment);
			ft.commitAllowingStateLoss();
		}
	}

	/**
	 * Changes the stored category name and the header title together.
	 */
	protected void updateBranchName(String branchName) {
		categoryName = branchName;
		setHeaderTitle(branchName);
	}

	/**
	 * Asks the existing fragment to reload with the new branch id turned into a string.
	 */
	protected void loadBranch(int branchId) {
		categoryId = Integer.toString(branchId);
		if (listFragment != null) {
			listFragment.loadContent(categoryId);
		}
	}
}
