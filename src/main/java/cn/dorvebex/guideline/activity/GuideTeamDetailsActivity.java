/*
 * Shows an expert team's details from the GuideTranslatorBean passed in the "trans" extra: the
 * lead expert's avatar, name, company and introduction, then one inflated card per team member,
 * then a list of other guidelines. onCreate must run initViews before initData, because initData
 * writes into the view fields that initViews looks up. The lead introduction and every member
 * introduction use the same expand and collapse pattern. A posted check shows the "查看详细" link only
 * when the text was cut off, and the link's click toggles between full height and three lines.
 * Tapping a guideline row opens GuidelineDetailActivity with that guideline's id and sub type.
 */
package cn.dorvebex.guideline.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.GuideTranslatorBean;
import cn.dorvebex.guideline.model.GuideTranslatorOther;
import cn.dorvebex.guideline.model.GuideTranslatorTeam;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import app.glide2.Glides;
import app.util2.NetworkUtils;

public class GuideTeamDetailsActivity extends BaseActivity {

    private GuideTranslatorBean translator;
    private ImageView masterAvatarView;
    private TextView masterNameView;
    private TextView masterCompanyView;
    private TextView masterIntroView;
    private LinearLayout teamContainer;
    private LinearLayout guideContainer;
    private LinearLayout otherGuideLayout;
    private TextView moreView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_team_details);
        setHeaderBack();
        setHeaderTitle("专家团队介绍");

        Intent intent = getIntent();
        // The bean is read once here and kept in a field; every part of initData reads from it.
        translator = (GuideTranslatorBean) intent.getSerializableExtra("trans");

        initViews();
        initData();
    }

    private void initViews(){
        masterAvatarView = findViewById(R.id.iv_trans_detail_master_avatar);
        masterNameView = findViewById(R.id.tv_trans_detail_master_name);
        masterCompanyView = findViewById(R.id.tv_trans_detail_master_company);
        masterIntroView = findViewById(R.id.tv_trans_detail_master_introduction);
        teamContainer = findViewById(R.id.ll_team_view);
        guideContainer = findViewById(R.id.ll_other_guide_view);
        otherGuideLayout = findViewById(R.id.ll_other_show);
        moreView = findViewById(R.id.tv_more_introduction);
    }

    private void initData(){
        Glides.withFragmentActivity(this)
                .load(translator.masterAvatar)
                .into(masterAvatarView);
        masterNameView.setText(translator.masterName+" "+translator.masterCarclass);
        masterCompanyView.setText(translator.masterCompany);
        masterIntroView.setText(translator.masterIntroduction);

        // Posted so that it runs after the TextView has been laid out. Only then does getLayout
        // hold the final line breaks and ellipsis information.
        masterIntroView.post(() -> {
            Layout layout = masterIntroView.getLayout();
            // Checks the last displayed line: a positive ellipsis count means the text was cut
            // short, so the "查看详细" link is needed.
            int ellipsisCount = layout.getEllipsisCount(masterIntroView.getLineCount()-1);
            if (ellipsisCount > 0) {
                moreView.setVisibility(View.VISIBLE);
                moreView.setText("查看详细");
            }else {
                moreView.setVisibility(View.GONE);
            }
        });

        // Toggles the introduction. While it is cut off, setMaxHeight swaps the line limit for a
        // pixel limit the size of the screen, so the full text shows and the link reads "收起 ^".
        // Once nothing is cut off, the next click restores three lines.
        moreView.setOnClickListener(v -> {
            Layout layout = masterIntroView.getLayout();
            int ellipsisCount = layout.getEllipsisCount(masterIntroView.getLineCount()-1);
            if (ellipsisCount > 0){
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                masterIntroView.setMaxHeight(metrics.heightPixels);
                moreView.setText("收起 ^");
            }else {
                moreView.setText("查看详细");
                masterIntroView.setMaxLines(3);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Builds one card per team member, appended to teamContainer in list order.
        for (GuideTranslatorTeam team:translator.teamsList){
            // The card is inflated with no parent, so its layout params are built and set by hand
            // below.
            RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.team_detail_member_layout, null);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            // Each card gets a 15dp bottom margin to space it from the next one.
            params.setMargins(0, 0, 0, NetworkUtils.dpToPx(this, 15));
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layout.setLayoutParams(params);
            ImageView avatar = layout.findViewById(R.id.iv_trans_detail_team_avatar);
            TextView teamName = layout.findViewById(R.id.tv_trans_detail_team_name);
            TextView teamCompany = layout.findViewById(R.id.tv_trans_detail_team_company);
            TextView introduction = layout.findViewById(R.id.tv_trans_detail_team_introduction);
            TextView moreView2 = layout.findViewById(R.id.tv_member_more_introduction);
            Glides.withFragmentActivity(this)
                    .load(team.teamAvatar)
                    .into(avatar);
            teamName.setText(team.teamName+" "+team.teamCarclass);
            teamCompany.setText(team.teamCompany);
            introduction.setText(team.teamIntroduction);

            // Same posted ellipsis check as for the lead expert. The lambda captures this card's
            // own views, so each card decides its own link.
            introduction.post(() -> {
                Layout layout2 = introduction.getLayout();
                int ellipsisCount = layout2.getEllipsisCount(introduction.getLineCount()-1);
                if (ellipsisCount > 0) {
                    moreView2.setVisibility(View.VISIBLE);
                    moreView2.setText("查看详细");
                }else {
                    moreView2.setVisibility(View.GONE);
                }
            });

            // Same toggle as the lead introduction, scoped to this card's introduction and link.
            moreView2.setOnClickListener(v -> {
                Layout layout2 = introduction.getLayout();
                int ellipsisCount = layout2.getEllipsisCount(introduction.getLineCount()-1);
                if (ellipsisCount > 0){
                    DisplayMetrics metrics = getResources().getDisplayMetrics();
                    introduction.setMaxHeight(metrics.heightPixels);
                    moreView2.setText("收起 ^");
                }else {
                    moreView2.setText("查看详细");
                    introduction.setMaxLines(3);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            teamContainer.addView(layout);
        }

        // The whole "other guidelines" section stays hidden when the list is empty, so no empty
        // header is shown.
        if (translator.guideList.size()>0){
            // 有其他指南
            otherGuideLayout.setVisibility(View.VISIBLE);
            for (GuideTranslatorOther other:translator.guideList){
                View view = getLayoutInflater().inflate(R.layout.team_other_guide_layout, null);
                view.setPadding(0, NetworkUtils.dpToPx(this, 15), 0, NetworkUtils.dpToPx(this, 15));
                TextView guideTitle = view.findViewById(R.id.tv_team_guide_name);
                TextView guideDate = view.findViewById(R.id.tv_team_guide_date);
                guideTitle.setText(other.title);
                guideDate.setText("发布时间: "+other.publishDate);
                // The "from" value tags the detail screen as opened from the team page.
                // guideline_id travels as a long and sub_type as an int.
                view.setOnClickListener(v -> {
                    Bundle bundle = new Bundle();
                    bundle.putLong("guideline_id", other.guideId);
                    bundle.putInt("sub_type", other.subType);
                    bundle.putString("from", "translate_team");
                    Intent toGuide = new Intent(mContext, GuidelineDetailActivity.class);
                    toGuide.putExtras(bundle);
                    startActivity(toGuide);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                guideContainer.addView(view);
            }
        }else {
            otherGuideLayout.setVisibility(View.GONE);
        }
    }
}
