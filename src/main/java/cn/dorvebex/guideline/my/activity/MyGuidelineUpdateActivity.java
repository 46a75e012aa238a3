/*
 * Hosts the available-updates screen: it sets the header title and back button and places a
 * MyGuidelineUpdateFragment in the layout_fragment container.
 */
package cn.dorvebex.guideline.my.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.my.fragment.MyGuidelineUpdateFragment;

public class MyGuidelineUpdateActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_guideline_update);

        // Added only on first creation; after recreation the fragment manager restores the
        // existing fragment, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment fragment = new MyGuidelineUpdateFragment();
            transaction.add(R.id.layout_fragment, fragment);
            transaction.commit();
        }

        // 标题栏
        setHeaderTitle("可用更新");
        setHeaderBack();
    }
}
