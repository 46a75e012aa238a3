/*
 * Shows a two-tab community screen, with a guideline list and hot topics swapped inside one
 * container by a fragment transaction that hides both fragments and then adds or shows the chosen
 * one. Each fragment is created on its first selection and tagged, so it can be found again in the
 * fragment manager after the activity is recreated. The post button sends a logged-out user to
 * login (request 1004, after which the user id is read again) and a logged-in user to the post
 * editor. Any child screen that returns result code 1 refreshes the guideline list. Tab
 * highlighting resets both tabs, then colors the chosen tab and its sibling underline.
 */
package cn.dorvebex.group.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dorvebex.android.account.activity.AccountLoginActivity;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.group.fragment.GuidelineGroupFragment;
import cn.dorvebex.group.fragment.HotTopicFragment;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;

/**
 * 圈子首页
 */
public class GroupHomeActivity extends BaseActivity{

    /**
     * Holds the activity itself, so the anonymous listeners can build intents and resolve colors
     * with it.
     */
    private Context context;

    private TextView postButton;//发贴按钮
    private HotTopicFragment hotTopicFragment;
    private GuidelineGroupFragment guidelineFragment;

    private TextView guidelineTab,hotTopicTab;//tab按钮
    private View guidelineTabBottom,hotTopicTabBottom;
    private String userId;
    /**
     * One bundle is reused for every login launch, and its "login_from" value is overwritten each
     * time.
     */
    private Bundle loginExtras;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group);

        context = this;
        loginExtras = new Bundle();
        userId = AppApplication.getUserId();

        initViews();
        initListeners();

        // After recreation the fragment manager restores the fragments itself. Finding them by the
        // tags used in selectTab stops selectTab from adding duplicates and lets hideFragments
        // hide them.
        if (savedInstanceState != null) {
            guidelineFragment = (GuidelineGroupFragment) getSupportFragmentManager().findFragmentByTag("guideline");
            hotTopicFragment = (HotTopicFragment) getSupportFragmentManager().findFragmentByTag("hot_topic");
        }

        // The guideline tab is shown first; on a fresh start this first call is what adds its
        // fragment to the container.
        selectTab(0);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1004 is the request code used when the post button sends a logged-out user to login.
        switch (requestCode){
            case 1004:
                //登录成功后重新获取用户ID
                if (resultCode == RESULT_OK) {
                    userId = AppApplication.getUserId();;
                }
                break;
            default:
                break;
        }
        //返回结果为1时刷新指南列表
        if (resultCode == 1){
            if (guidelineFragment == null) {
                guidelineFragment = new GuidelineGroupFragment();
            }
            guidelineFragment.refreshList();
        }
    }

    /**
     * 选择tab
     */
    private void selectTab(int index) {
        // Hiding both fragments and then adding or showing one, all in the same transaction,
        // leaves a single tab's content visible after the commit. An index other than 0 or 1 only
        // hides both and highlights nothing.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideFragments(transaction);
        switch (index) {

            case 0:
                // The first selection creates the fragment and adds it under the "guideline" tag,
                // which onCreate looks up after recreation. Later selections only show the
                // existing instance.
                if (guidelineFragment == null) {
                    guidelineFragment = new GuidelineGroupFragment();
                    transaction.add(R.id.layout_fragment, guidelineFragment, "guideline");
                } else {
                    transaction.show(guidelineFragment);
                }
                highlightTab(R.id.tv_guideline);
                break;
            case 1:
                if (hotTopicFragment == null) {
                    hotTopicFragment = new HotTopicFragment();
                    transaction.add(R.id.layout_fragment, hotTopicFragment, "hot_topic");
                } else {
                    transaction.show(hotTopicFragment);
                }
                highlightTab(R.id.tv_hot_topic);
                break;
        }
        transaction.commit();
    }

    /**
     * 隐藏所有fragment
     */
    private void hideFragments(FragmentTransaction transaction) {

        // The null checks cover fragments not created yet, such as the hot topic fragment before
        // its tab is first opened.
        if (guidelineFragment != null) {
            transaction.hide(guidelineFragment);
        }
        if (hotTopicFragment != null) {
            transaction.hide(hotTopicFragment);
        }
    }

    /**
     * 初始化控件变量
     */
    private void initViews(){
        TextView newsTitle = (TextView) findViewById(R.id.app_header_title);
        newsTitle.setText("圈子");

        postButton = (TextView) findViewById(R.id.tv_post);
        postButton.setVisibility(View.VISIBLE);

        guidelineTab = (TextView) findViewById(R.id.tv_guideline);
        hotTopicTab = (TextView) findViewById(R.id.tv_hot_topic);

        //底部线
        guidelineTabBottom = findViewById(R.id.header_tab_bottom_guideline);
        hotTopicTabBottom = findViewById(R.id.header_tab_bottom_hot_topic);
    }

    /**
     * 初始化监听
     */
    private void initListeners() {

        guidelineTab.setOnClickListener(tabClickListener);
        hotTopicTab.setOnClickListener(tabClickListener);

        // 发表帖子
        postButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // 判断是否登录
                userId = AppApplication.getUserId();
                if (TextUtils.isEmpty(userId)){
                    Intent intent = new Intent(context, AccountLoginActivity.class);
                    loginExtras.putString("login_from", "login_from_topic");
                    intent.putExtras(loginExtras);
                    // onActivityResult matches request code 1004 and reads the user id again on
                    // RESULT_OK.
                    startActivityForResult(intent, 1004);
                } else {
                    Intent intent = new Intent(context,PostEditActivity.class);
                    Bundle extras = new Bundle();
                    // The editor gets a fixed group id. Its request code 0 is not matched on
                    // return, so only a result code of 1 has an effect.
                    extras.putInt("group_id", 20000580);
                    intent.putExtras(extras);
                    startActivityForResult(intent, 0);
                }
            }

        });
    }

    /**
     * Both tabs share this listener. It dispatches on the clicked view's id and ignores any other
     * id.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_guideline:
                    selectTab(0);
                    break;
                case R.id.tv_hot_topic:
                    selectTab(1);
                    break;
                default:
                    break;
            }
        }
    };

    private void highlightTab(int id) {
        //设置所有的按钮和下划线最初始的颜色，用于切换时重置按钮
        guidelineTab.setTextColor(ContextCompat.getColor(context, R.color.header_tab_text_color_n));
        hotTopicTab.setTextColor(ContextCompat.getColor(context, R.color.header_tab_text_color_n));

        guidelineTabBottom.setBackgroundResource(R.color.header_tab_bottom_color_n);
        hotTopicTabBottom.setBackgroundResource(R.color.header_tab_bottom_color_n);

        // The view is looked up by id rather than taken from the fields, so the id passed in must
        // belong to a TextView in this layout.
        TextView currentFocusBtn = (TextView) findViewById(id);
        currentFocusBtn.setTextColor(ContextCompat.getColor(context, R.color.header_tab_text_color_s));
        //获得兄弟节点view

        RelativeLayout parentView = (RelativeLayout)currentFocusBtn.getParent();
        View bottomLine = parentView.getChildAt(1);
        bottomLine.setBackgroundResource(R.color.header_tab_bottom_color_s);
    }
}
