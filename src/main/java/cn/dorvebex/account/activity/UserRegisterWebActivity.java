/*
 * Shows the account registration screen: on a fresh start, with no saved state, it builds a
 * fragment transaction holding a new RegisterWebFragment for the content container, then sets the
 * header title and the back action.
 */
package cn.dorvebex.account.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import cn.dorvebex.account.fragment.RegisterWebFragment;
import cn.dorvebex.android.common.base.BaseFragmentActivity;
import cn.dorvebex.guideline.android.R;

/**
 * 注册账户
 * */
public class UserRegisterWebActivity extends BaseFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_register_web);
        if (savedInstanceState == null) {
            FragmentTransaction mFragmentTransaction = getSupportFragmentManager().a();
            mFragmentTransaction.a(R.id.content, new RegisterWebFragment());
            mFragmentTransaction.b();
        }
        setupHeader();
        setupEmpty();
    }

    /**
     * Sets the header title to the registration text and enables the back action.
     */
    private void setupHeader() {
        setHeaderTitle("注册示例平台账号");
        setHeaderBack();
    }

    private void setupEmpty() {

    }

}
