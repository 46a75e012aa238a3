/*
 * Shows the pregnancy or nursing grading of one drug, chosen by the "type" intent extra:
 * "gestation" selects the pregnancy extras and any other value, null included, selects the nursing
 * extras. onCreate reads the chosen extras into fields, then initViews looks up the views, then
 * renderLevels fills them. renderLevels needs both of those steps done first. Each of the four
 * sections (grading box, medication level, source, description) is made visible only when its
 * string is non-empty; otherwise the layout's own visibility stands. Tapping the grading icon
 * opens DrugLevelBottomSheetFragment with the same type.
 */
package cn.dorvebex.drug.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util2.AccountValidator;

import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class DrugClassificationActivity extends BaseActivity {
    private TextView drugNameView, levelTitle, levelContent, drugLevelTitle, drugLevelContent, fromTitle, fromContent, descTitle, descContent;
    private LinearLayout levelLayout;
    private ImageView levelIcon;
    /**
     * Only one group is filled per screen: the gestation strings when type is "gestation", the
     * lactation strings otherwise, so the other group stays null.
     */
    private String gestationLevel, gestationFdaLevel, gestationFrom, gestationDesc, type, drugName;
    private String lactationLevel, lactationLevelDetail, lactationFrom, lactationDesc;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drug_classification);
        setHeaderBack();
        // type picks the header title, which extras are read, which branch renderLevels takes and
        // which text the bottom sheet shows.
        type = getIntent().getStringExtra("type");
        drugName = getIntent().getStringExtra("drug_name");
        if ("gestation".equals(type)) {
            setHeaderTitle("妊娠分级");
            gestationLevel = getIntent().getStringExtra("drug_gestation_level");
            gestationFdaLevel = getIntent().getStringExtra("drug_gestation_fda_level");
            gestationFrom = getIntent().getStringExtra("drug_gestation_from");
            gestationDesc = getIntent().getStringExtra("drug_gestation_desc");
        } else {
            setHeaderTitle("哺乳分级");
            lactationLevel = getIntent().getStringExtra("drug_lactation_level");
            // The "drug_lactation_l_level" extra feeds the grading box, while
            // "drug_lactation_level" feeds the medication-level row below it.
            lactationLevelDetail = getIntent().getStringExtra("drug_lactation_l_level");
            lactationFrom = getIntent().getStringExtra("drug_lactation_from");
            lactationDesc = getIntent().getStringExtra("drug_lactation_desc");
        }
        // initViews must run before renderLevels, because renderLevels dereferences every view
        // field it assigns.
        initViews();
        renderLevels();
    }

    private void renderLevels() {
        drugNameView.setText(drugName);
        // set gestation or lactation data
        if ("gestation".equals(type)) {
            if (!TextUtils.isEmpty(gestationFdaLevel)) {
                levelLayout.setVisibility(View.VISIBLE);
                levelTitle.setVisibility(View.VISIBLE);
                // Keeps the text after the first full-width colon "："; with no colon indexOf gives
                // -1, so the start is 0 and the whole string is kept, e.g. "x：y" gives "y" and "y"
                // stays "y".
                String tmp = gestationFdaLevel.substring(gestationFdaLevel.indexOf("：") + 1);
                levelTitle.setText("FDA妊娠分级");
                levelContent.setText(AccountValidator.filterHtml(tmp));
            }
            if (!TextUtils.isEmpty(gestationLevel)) {
                drugLevelTitle.setVisibility(View.VISIBLE);
                drugLevelContent.setVisibility(View.VISIBLE);
                drugLevelTitle.setText("妊娠用药等级");
                // Html.fromHtml parses the extra as HTML, so tags in it render as styling instead
                // of showing as literal text.
                drugLevelContent.setText(Html.fromHtml(gestationLevel));
            }
            if (!TextUtils.isEmpty(gestationFrom)) {
                fromTitle.setVisibility(View.VISIBLE);
                fromContent.setVisibility(View.VISIBLE);
                fromTitle.setText("妊娠期资料来源");
                fromContent.setText(Html.fromHtml(gestationFrom));
            }
            if (!TextUtils.isEmpty(gestationDesc)) {
                descTitle.setVisibility(View.VISIBLE);
                descContent.setVisibility(View.VISIBLE);
                descTitle.setText("妊娠期资料说明");
                descContent.setText(Html.fromHtml(gestationDesc));
            }
        } else {
            if (!TextUtils.isEmpty(lactationLevelDetail)) {
                levelLayout.setVisibility(View.VISIBLE);
                levelTitle.setVisibility(View.VISIBLE);
                // Same cut as the gestation branch but at the ASCII colon ":", so "x:y" gives "y";
                // a string containing only a full-width colon is kept whole.
                String tmp = lactationLevelDetail.substring(lactationLevelDetail.indexOf(":") + 1);
                levelTitle.setText("哺乳分级");
                levelContent.setText(AccountValidator.filterHtml(tmp));
            }
            if (!TextUtils.isEmpty(lactationLevel)) {
                drugLevelTitle.setVisibility(View.VISIBLE);
                drugLevelContent.setVisibility(View.VISIBLE);
                drugLevelTitle.setText("哺乳用药等级");
                drugLevelContent.setText(Html.fromHtml(lactationLevel));
            }
            if (!TextUtils.isEmpty(lactationFrom)) {
                fromTitle.setVisibility(View.VISIBLE);
                fromContent.setVisibility(View.VISIBLE);
                fromTitle.setText("哺乳期资料来源");
                fromContent.setText(Html.fromHtml(lactationFrom));
            }
            if (!TextUtils.isEmpty(lactationDesc)) {
                descTitle.setVisibility(View.VISIBLE);
                descContent.setVisibility(View.VISIBLE);
                descTitle.setText("哺乳期资料说明");
                descContent.setText(Html.fromHtml(lactationDesc));
            }
        }
    }

    private void initViews() {
        drugNameView = findViewById(R.id.tv_drug_name);
        levelTitle = findViewById(R.id.tv_level_title);
        levelContent = findViewById(R.id.tv_level_content);
        drugLevelTitle = findViewById(R.id.tv_drug_level_title);
        drugLevelContent = findViewById(R.id.tv_drug_level_content);
        fromTitle = findViewById(R.id.tv_from_title);
        fromContent = findViewById(R.id.tv_from_content);
        descTitle = findViewById(R.id.tv_desc_title);
        descContent = findViewById(R.id.tv_desc_content);
        levelLayout = findViewById(R.id.rl_level);
        levelIcon = findViewById(R.id.img_level);
        // Each tap builds a new sheet from the current type and shows it under the tag "dialog";
        // the analytics call after show records the click.
        levelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                DrugLevelBottomSheetFragment bottomSheetFragment = new DrugLevelBottomSheetFragment(type);
                bottomSheetFragment.show(getSupportFragmentManager(), "dialog");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }
}
