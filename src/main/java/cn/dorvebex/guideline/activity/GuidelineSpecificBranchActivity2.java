/*
 * Shows a chosen branch in two switchable forms inside one container: a branch list fragment and a
 * disease tree fragment. Only one is visible at a time, and showBranchList records which one. The
 * header's share button is reused as the switch, showing ic_tree while the list is shown and ic_az
 * while the tree is shown. Selections in the list either open a per-disease screen through
 * ActivityFragmentContainer or open GuidelineListActivity for the whole branch. start builds the
 * intent with the branchId and branchName extras that onCreate reads.
 */
package cn.dorvebex.guideline.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import app.util4.LogUtil;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.base.ActivityFragmentContainer;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.fragment.GuidelineBranchListNewFragment;
import cn.dorvebex.guideline.fragment.GuidelineDiseaseTreeViewFragment;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class GuidelineSpecificBranchActivity2 extends BaseActivity {
    private TextView titleView;
    private String branchName;
    private int branchId;
    private GuidelineBranchListNewFragment branchListFragment;
    private GuidelineDiseaseTreeViewFragment diseaseTreeFragment;
    private ImageView switchButton;
    private boolean showBranchList = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disease_list);

        Intent intent = getIntent();
        branchName = intent.getStringExtra("branchName");
        // A missing branchId falls back to 0.
        branchId = intent.getIntExtra("branchId", 0);

        initHeader();
        initFragments();

    }

    private void initHeader() {
        View view = findViewById(R.id.included_layout_header);
        titleView = view.findViewById(R.id.app_header_title);
        titleView.setText(branchName);
        titleView.setTextColor(getResources().getColor(R.color.text_color_333));
        // Back navigation is only wired when the included header is a Toolbar.
        if (view instanceof Toolbar) {
            Toolbar toolbar = (Toolbar) view;
            toolbar.setNavigationIcon(R.mipmap.ic_back);
            toolbar.setNavigationOnClickListener(this::onHeaderBackClick);
        }

        // The header's share slot serves as the list/tree switch rather than a share action.
        switchButton = view.findViewById(R.id.header_share);
        switchButton.setVisibility(View.VISIBLE);
        switchButton.setImageResource(R.mipmap.ic_tree);
        switchButton.setOnClickListener(this::onHeaderShareClick);
    }

    @SensorsDataInstrumented
    private void onHeaderBackClick(View v) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    @SensorsDataInstrumented
    private void onHeaderShareClick(View v) {
        toggleView();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public static void start(Context context, int branchId, String branchName) {
        Intent intent = new Intent(context, GuidelineSpecificBranchActivity2.class);
        intent.putExtra("branchId", branchId);
        intent.putExtra("branchName", branchName);
        context.startActivity(intent);
    }

    private void initFragments() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Fragments are looked up by tag first, so that after recreation the restored instances
        // are reused instead of added twice. Only the missing ones are added in this transaction.
        branchListFragment = (GuidelineBranchListNewFragment) getSupportFragmentManager().findFragmentByTag("GuidelineBranchListNewFragment");
        if (branchListFragment == null) {
            branchListFragment = GuidelineBranchListNewFragment.newInstance(branchId, branchName);
            transaction.add(R.id.container, branchListFragment, "GuidelineBranchListNewFragment");
        }

        diseaseTreeFragment = (GuidelineDiseaseTreeViewFragment) getSupportFragmentManager().findFragmentByTag("GuidelineDiseaseTreeViewFragment");
        if (diseaseTreeFragment == null) {
            diseaseTreeFragment = new GuidelineDiseaseTreeViewFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("branchId", branchId);
            bundle.putString("branchName", branchName);
            diseaseTreeFragment.setArguments(bundle);
            // The tree is added hidden, so a fresh start shows the branch list first.
            transaction.add(R.id.container, diseaseTreeFragment, "GuidelineDiseaseTreeViewFragment");

            transaction.hide(diseaseTreeFragment);
        }
        transaction.commit();
        // The starting state comes from the list fragment itself. A restored fragment may already
        // be hidden, and in that case the icon is switched to ic_az to match.
        showBranchList = !branchListFragment.isHidden();
        if (!showBranchList) {
            switchButton.setImageResource(R.mipmap.ic_az);
        }

        // The listener is set on every creation, including when the fragment was reused from a
        // lookup.
        branchListFragment.setListener(new GuidelineBranchListNewFragment.OnBranchSelectedListener() {
            @Override
            public void onDiseaseSelected(String disease, String diseaseId) {
                // 处理病种选择
                Bundle bundle = new Bundle();
                // The bundle keys "disease" and "disease_id" match the keys GuidelineListActivity
                // reads for its disease mode.
                bundle.putString("disease", disease);
                bundle.putString("disease_id", diseaseId);
                ActivityFragmentContainer.start(GuidelineSpecificBranchActivity2.this, disease, 0, bundle);

            }

            @Override
            public void onAllSelected(int branchId, String branchName) {
                LogUtil.logInfo("全部科室", "--> GuidelineSpecificBranchActivity2 onAllClick branchId = " + branchId + " , branchName = " + branchName);
                // 全部点击，跳到Guideline_list界面
                Intent intent = new Intent(GuidelineSpecificBranchActivity2.this, GuidelineListActivity.class);
                // The keys "branch_id" and "branch_name" put GuidelineListActivity into branch
                // mode, as long as no publisher or disease extras are present.
                intent.putExtra("branch_id", branchId);
                intent.putExtra("branch_name", branchName);
                startActivity(intent);
            }
        });


    }

    /**
     * Flips the flag first and then shows the fragment it names and hides the other, so the flag,
     * the visible fragment and the icon change together in one commit.
     */
    private void toggleView() {
        showBranchList = !showBranchList;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (showBranchList) {
            transaction.hide(diseaseTreeFragment);
            transaction.show(branchListFragment);
            switchButton.setImageResource(R.mipmap.ic_tree);
        } else {
            transaction.hide(branchListFragment);
            transaction.show(diseaseTreeFragment);
            switchButton.setImageResource(R.mipmap.ic_az);
        }
        transaction.commit();
    }
}
