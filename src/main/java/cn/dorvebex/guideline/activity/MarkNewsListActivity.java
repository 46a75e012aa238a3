/*
 * Hosts a MarkListFragment, built with the arguments 2 and 1, under a titled header whose back
 * button closes the activity.
 */
package cn.dorvebex.guideline.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentTransaction;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.my.fragment.MarkListFragment;
import cn.dorvebex.android.common.view.SwipeBackActivity;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 资讯收藏
 */
public class MarkNewsListActivity extends SwipeBackActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mark_news_list);
        initTitle();
        initBackButton();
        // On recreation the fragment manager restores the fragment itself, so it is added only on
        // a fresh start to avoid stacking a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            MarkListFragment fragment = MarkListFragment.newInstance(2, 1);
            fragmentTransaction.replace(R.id.layout_fragment, fragment);
            // Unlike commit, this does not throw if the activity state is already saved, but in
            // that case the transaction can be lost.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    private void initTitle() {
        setHeaderTitle("资讯收藏");
    }

    /**
     * 初始化顶部后退按钮
     */
    private void initBackButton() {
        ImageView btnBack = (ImageView) findViewById(R.id.app_header_left);
        btnBack.setBackgroundResource(R.drawable.header_btn_back);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The screen closes first, and the click is then reported to the analytics helper.
                MarkNewsListActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
