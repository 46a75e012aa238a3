/*
 * Shows off-label usage entries for one drug that the caller passes in, with no network request.
 * onCreate takes the serializable "list" extra of string maps and the "drug_name" extra, and turns
 * each map into a DrugOffLabelMedicationBean through MapList.getItemMap. It then builds the
 * adapter over those beans and shows them in a fixed list with refresh and load-more off.
 */
package cn.dorvebex.drug.ui;

import android.os.Bundle;
import android.widget.TextView;

import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.drug.bean.DrugOffLabelMedicationBean;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.view.AppRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import app.ui2.MultiTypeAdapter;
import app.ui2.SingleTypeAdapter;
import collection.MapList;

/**
 * APP - 超说明书用药信息
 */
public class DrugOffLabelMedicationActivity extends BaseActivity {

    // 用药原始数据
    private ArrayList<HashMap<String, String>> medicationMaps;
    // 用药信息数据
    private ArrayList<DrugOffLabelMedicationBean> medicationBeans;

    // 用药信息 Adapter
    private SingleTypeAdapter<DrugOffLabelMedicationBean> adapter;

    /**
     * The adapter shares medicationBeans, so onCreate fills that list before calling this.
     */
    private void initAdapter() {
        adapter = new SingleTypeAdapter<DrugOffLabelMedicationBean>(mContext, R.layout.item_drug_medication_layout, medicationBeans) {
            @Override
            public void bindItem(MultiTypeAdapter<DrugOffLabelMedicationBean>.ViewHolder holder, int position, DrugOffLabelMedicationBean data, int itemType) {
                TextView tvIndictions = (TextView) holder.findView(R.id.tv_drug_indictions);
                TextView tvUsage = (TextView) holder.findView(R.id.tv_drug_usage);
                TextView tvEffect = (TextView) holder.findView(R.id.tv_drug_effect);
                TextView tvRecommend = (TextView) holder.findView(R.id.tv_drug_recommend);
                TextView tvStrength = (TextView) holder.findView(R.id.tv_drug_strength);
                TextView tvReference = (TextView) holder.findView(R.id.tv_drug_reference);
                if (data != null) {
                    ((TextView) holder.findView(R.id.tv_drug_indictions)).setText("【" + data.indications + "】");
                    ((TextView) holder.findView(R.id.tv_drug_usage)).setText(data.drugUsage);
                    ((TextView) holder.findView(R.id.tv_drug_effect)).setText(data.effectiveness);
                    ((TextView) holder.findView(R.id.tv_drug_recommend)).setText(data.recommendedLevel);
                    ((TextView) holder.findView(R.id.tv_drug_strength)).setText(data.strengthOfEvidence);
                    ((TextView) holder.findView(R.id.tv_drug_reference)).setText(data.reference);
                }
            }

            @Override
            public void bindData(DrugOffLabelMedicationBean data, int position) {

            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drug_off_label_medication);

        // title
        setHeaderBack();
        setHeaderTitle("超说明书");

        // 从 Intent 中获取 HashMap 列表
        medicationMaps = (ArrayList<HashMap<String, String>>)getIntent().getSerializableExtra("list");
        String drugName = getIntent().getStringExtra("drug_name");

        // 专门用来转化 ArrayList<HashMap<String, String>>
        MapList mapList = new MapList();

        medicationBeans = new ArrayList<>();

        // Maps are copied into MapList so each can be read back by index. Bean i comes from map i,
        // so 3 maps give 3 beans in the same order.
        mapList.addAll(medicationMaps);

        // With no maps, medicationBeans stays empty and the list shows no rows.
        if (mapList.size() > 0) {
            for (int i = 0; i < mapList.size(); i++) {
                DrugOffLabelMedicationBean medicationBean = new DrugOffLabelMedicationBean(mapList.getItemMap(i));
                medicationBeans.add(medicationBean);
            }
        }

        // initAdapter runs after the beans are built and before setAdapter, which needs the
        // adapter field set.
        initAdapter();

        AppRecyclerView recyclerView = (AppRecyclerView) findViewById(R.id.lv_drug_medication);
        // 药品名
        ((TextView) findViewById(R.id.tv_drug_name)).setText(drugName);

        //关闭上拉加载功能
        recyclerView.setLoadingMoreEnabled(false);
        //关闭下拉刷新功能
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setBackgroundResource(R.drawable.guideline_fillet_bg);

        //不显示分割线
        recyclerView.setItemDecoration(null);
        // 设置列表的adapter
        recyclerView.setAdapter(adapter);
    }
}
