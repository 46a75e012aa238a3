/*
 * Hosts a news list for one branch or category: it reads branch id, name and category from the
 * Intent, closes at once when neither a positive branch id nor a category is given, and otherwise
 * adds NewsListFragment and sets the header title.
 */
package cn.dorvebex.news.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import cn.dorvebex.android.common.base.BaseFragment;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.news.fragment.NewsListFragment;

public class NewsListActivity extends BaseActivity {
	private int branchId;

	private String branchName;

	private String category;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_list);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			branchId = bundle.getInt("branch_id");
			branchName = bundle.getString("branch_name");
			category = bundle.getString("cat");
		}
		// Example: branch_id 0 with an empty "cat" finishes; branch_id 0 with a category still
		// proceeds.
		if (branchId <= 0 && TextUtils.isEmpty(category)) {
			finish();
			return;
		}
		// On recreation the fragment manager restores the existing fragment, so adding only when
		// there is no saved state avoids a second copy.
		if (savedInstanceState == null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			BaseFragment newFragment = NewsListFragment.newInstance(branchId, branchName, category);
			newFragment.setUserVisibleHint(true);
			ft.add(R.id.layout_fragment, newFragment);
			ft.commit();
		}
		// A missing branch name gives a title of just the suffix.
		setHeaderTitle((branchName == null ? "" : branchName) + "资讯");
		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
	}
}
