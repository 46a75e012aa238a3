/*
 * Hosts the guideline history-version list. It reads "guideline_id" from the launch extras, sets
 * the header title and back button, and adds a GuidelineBackVerListFragment for that id into
 * layout_fragment.
 */
package cn.dorvebex.guideline.activity;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.fragment.GuidelineBackVerListFragment;

public class GuidelineBackVerListActivity extends BaseActivity {
	
	private ImageView backButton;
	private long guidelineId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guideline_list);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			// getLong yields 0 when the key is absent; with no extras at all the field keeps its
			// default of 0.
			guidelineId = bundle.getLong("guideline_id");
		}
		initHeader();
		setListeners();
		// On recreation the fragment manager restores the existing fragment, so adding it only on
		// first creation avoids a second copy.
		if(savedInstanceState == null){
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.layout_fragment, GuidelineBackVerListFragment.newInstance(guidelineId));
			ft.commit();
		}
	}

	private void initHeader() {
		setHeaderTitle("历史版本");
		backButton = (ImageView) findViewById(R.id.app_header_left);
		backButton.setBackgroundResource(R.drawable.header_btn_back);
		backButton.setVisibility(View.VISIBLE);
	}
	
	private void setListeners() {
		if(backButton != null){
			backButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}
	
}
