/*
 * Hosts a list of items related to one guideline. The launch extras give the guideline id, a sub
 * id and a sub type, and the sub type picks the header title. A GuidelineRelationListFragment
 * built from all three values is added once, on first creation.
 */
package cn.dorvebex.guideline.activity;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.fragment.GuidelineRelationListFragment;

public class GuidelineRelationListActivity extends BaseActivity {
	
	private int subType = 1;
	private Button backButton;
	private long guidelineId, guidelineSubId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guideline_list);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			guidelineId = bundle.getLong("guideline_id");
			guidelineSubId = bundle.getLong("guideline_sub_id");
			// When extras exist but lack "sub_type", getInt returns 0, which overrides the field's
			// default of 1.
			subType = bundle.getInt("sub_type");
		}
		initHeader();
		setListeners();
		// Skipped on recreation because the restored fragment is already present in
		// layout_fragment.
		if(savedInstanceState == null){
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.layout_fragment, GuidelineRelationListFragment.newInstance(guidelineId, guidelineSubId, subType));
			ft.commit();
		}
	}
	
	private void initHeader() {
		// Only 1, 2 and 3 set a title; any other value, such as 0 above, leaves the header title
		// as it was.
		switch(subType){
		case 1:
			setHeaderTitle("相关指南");
			break;
		case 2:
			setHeaderTitle("相关解读");
			break;
		case 3:
			setHeaderTitle("指南翻译");
			break;
		}
		backButton = (Button) findViewById(R.id.app_header_left);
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
