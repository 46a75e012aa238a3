/*
 * Shows one guideline list fragment for a branch, titled with the branch name. onCreate reads the
 * download_flag, branch_id and branch_name extras and adds the fragment only on a fresh start,
 * then sets up the toolbar and hides the sync button if the layout contains one.
 */
package cn.dorvebex.guideline.my.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.my.fragment.MyGuidelineListFragment;

/**
 * 我的下载列表
 */
public class MyGuidelineListActivity extends BaseActivity {

    private Toolbar toolbar;
    //标题：我的指南
    private TextView titleView;
    private String branchName;
    /**
     * Stays null when branch_id is missing or empty, and is passed to the fragment as null in that
     * case.
     */
    private Integer branchId;
    /**
     * Keeps the value 1 only when there are no extras at all; if there are extras but no
     * download_flag key, getInt returns 0.
     */
    private int downloadFlag = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置布局
        setContentView(R.layout.my_guideline_list);
        //获取Intent参数
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            downloadFlag = bundle.getInt("download_flag");
            String branchIdStr = bundle.getString("branch_id");
            if (!TextUtils.isEmpty(branchIdStr)) {
                // Integer.parseInt throws NumberFormatException when the text is not a decimal
                // integer.
                branchId = Integer.parseInt(branchIdStr);
            }
            branchName = bundle.getString("branch_name");
        }
        // After a restore, the fragment manager brings back the earlier fragment, so a new one is
        // added only on a first start.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            MyGuidelineListFragment fragment = MyGuidelineListFragment.newInstance(branchId, new Integer[]{downloadFlag});

            // Add the fragment to the fragment container
            transaction.replace(R.id.layout_fragment, fragment);
            // Commit the transaction
            transaction.commitAllowingStateLoss();
        }
        //初始化标题栏
        initToolbar();
        initPlaceholder();
    }

    /**
     * 标题Bar初始化
     */
    private void initToolbar() {
        // Example: with branchName "X" the title is "我的指南---X"; with a null or empty name it is
        // "我的指南---其他".
        String title = "";
        if (!TextUtils.isEmpty(branchName)) {
            title = "我的指南---" + branchName;
        } else {
            title = "我的指南" + "---其他";
        }
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.app_header_title);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        titleView.setText(title);
        TextView tvSync = (TextView) findViewById(R.id.btn_header_sync);
        // findViewById returns null when the layout has no view with this id, so the button is
        // hidden only when it is present.
        if (tvSync != null) {
            tvSync.setVisibility(View.GONE);
        }
    }
    /**
     * 占位
     */
    private void initPlaceholder() {
    }
}
