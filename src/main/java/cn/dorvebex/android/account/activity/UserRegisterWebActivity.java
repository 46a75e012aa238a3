/*
 * Hosts the registration web fragment inside the content container, under a header with a title
 * and a back action.
 */
package cn.dorvebex.android.account.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import cn.dorvebex.android.account.fragment.UserRegisterWebFragment;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;

public class UserRegisterWebActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_register_web);
        // After recreation the fragment manager restores the existing fragment, so it is added
        // only on first creation to avoid stacking a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            UserRegisterWebFragment fragment = new UserRegisterWebFragment();
            ft.add(R.id.content, fragment);
            ft.commit();
        }
        initHeader();
        doNothing();
    }

    private void initHeader(){
        setHeaderTitle("注册康讯账号");
        setHeaderBack();
    }

    private void doNothing() {

    }

}
