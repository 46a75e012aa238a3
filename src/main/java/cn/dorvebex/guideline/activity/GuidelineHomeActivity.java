/*
 * Shows a home screen with two text tabs that swap a branch list and a publisher list inside one
 * container, plus a header search button that opens the search screen. onCreate binds the views
 * and listeners, then clicks the branch tab so that its fragment is shown first. The shared tab
 * listener finds each fragment by tag, adds it on first use and only shows or hides it after that.
 * Hidden fragments therefore stay alive instead of being rebuilt on every switch. updateTabs
 * resets both indicators and then highlights the one next to the tapped tab.
 */
package cn.dorvebex.guideline.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.fragment.GuidelineBranchListNewFragment;
import cn.dorvebex.guideline.fragment.GuidelinePublisherListFragment;

public class GuidelineHomeActivity extends BaseActivity {
    private Context context;

    private Button searchButton;

    private FragmentManager fragmentManager;
    private GuidelineBranchListNewFragment branchFragment;
    private GuidelinePublisherListFragment publisherFragment;

    private TextView branchTab;
    private TextView authorTab;
    private View branchTabIndicator;
    private View authorTabIndicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guideline_home);
        context = this;

        fragmentManager = getSupportFragmentManager();

        initViews();
        initListeners();

        // This must run after initListeners; without the listener the click would do nothing and
        // the container would stay empty.
        branchTab.performClick();
    }

    private void initViews() {
        searchButton = (Button) findViewById(R.id.app_header_right);
        searchButton.setBackgroundResource(cn.dorvebex.emrandroid.R.drawable.header_btn_search);
        searchButton.setVisibility(View.VISIBLE);

        branchTab = (TextView) findViewById(R.id.tv_by_branch);
        authorTab = (TextView) findViewById(R.id.tv_by_author);
        branchTabIndicator = (View) findViewById(R.id.header_tab_bottom_branch);
        authorTabIndicator = (View) findViewById(R.id.header_tab_bottom_author);
    }

    private void initListeners() {
        branchTab.setOnClickListener(tabClickListener);
        authorTab.setOnClickListener(tabClickListener);

        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GuidelineSearchActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Shared by both tabs; it picks the branch by the clicked view's id, and all changes for one
     * tap go into a single transaction.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            int id = v.getId();
            // The indicator is updated before the fragments are swapped, so the highlight follows
            // the tap even while the transaction is still pending.
            updateTabs(id);
            switch (id) {
                case R.id.tv_by_branch:
                    // Looking up by tag rather than trusting the field lets a fragment that the
                    // manager restored be reused, which avoids adding a second copy to the
                    // container.
                    branchFragment = (GuidelineBranchListNewFragment) fragmentManager.findFragmentByTag("guideline_branch");
                    if (branchFragment == null) {
                        branchFragment = new GuidelineBranchListNewFragment();
                        transaction.add(R.id.layout_fragment, branchFragment, "guideline_branch");
                    } else {
                        transaction.show(branchFragment);
                    }
                    // The other fragment field stays null until its tab has been opened once or
                    // the fragment manager restores it, so it is hidden only when it exists.
                    if (publisherFragment == null) {
                        publisherFragment = (GuidelinePublisherListFragment) fragmentManager.findFragmentByTag("guideline_publisher");
                    }
                    if (publisherFragment != null) {
                        transaction.hide(publisherFragment);
                    }
                    break;
                case R.id.tv_by_author:
                    // Looked up again on every tap, so a restored publisher fragment is shown
                    // rather than added twice.
                    publisherFragment = (GuidelinePublisherListFragment) fragmentManager.findFragmentByTag("guideline_publisher");
                    if (publisherFragment == null) {
                        publisherFragment = new GuidelinePublisherListFragment();
                        transaction.add(R.id.layout_fragment, publisherFragment, "guideline_publisher");
                    } else {
                        transaction.show(publisherFragment);
                    }
                    // onCreate's performClick always runs the branch case first and assigns this
                    // field, so it is set by the time the author tab can be tapped.
                    if (branchFragment != null) {
                        transaction.hide(branchFragment);
                    }
                    break;
                default:
                    break;
            }
            // One commit applies the add or show and the hide together, so both fragments are
            // never visible at once.
            transaction.commit();
        }
    };

    private void updateTabs(int layoutId) {

        // Both tab texts are set to the same colour here; only the indicator marks the selected
        // tab.
        branchTab.setTextColor(getResources().getColor(quick.com.jsbridge.R.color.white));
        authorTab.setTextColor(getResources().getColor(quick.com.jsbridge.R.color.white));
        branchTabIndicator.setBackgroundResource(R.color.main_color);
        authorTabIndicator.setBackgroundResource(R.color.main_color);
        TextView v = (TextView) findViewById(layoutId);
        LinearLayout layoutBar = (LinearLayout) v.getParent();// 获得父布局
        // This relies on the layout placing each tab in a LinearLayout whose second child is its
        // indicator; if that order changes, a different view gets highlighted, and if the parent
        // is not a LinearLayout the cast above fails.
        View indicator = layoutBar.getChildAt(1);
        indicator.setBackgroundResource(R.color.header_tab_bottom_color_s_type);

    }

}
