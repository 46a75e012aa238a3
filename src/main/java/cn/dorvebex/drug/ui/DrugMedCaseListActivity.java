/*
 * Lists classic medical cases tied to one drug concept and opens a tapped case as a web page.
 * onCreate injects caseService, reads the concept id, creates caseList, builds the adapter over
 * that list, wires the recycler view and finally calls loadMedCases. loadMedCases signs a
 * timestamp, nonce and channel map and requests one page of up to 100 cases. handleResponse parses
 * the JSON string with Gson, appends the items to caseList and switches between the list and
 * emptyView, while handleError shows emptyView. The adapter binds each row, and its bindData
 * builds the case URL and starts QuickWebLoader.
 */
package cn.dorvebex.drug.ui;

import cn.dorvebex.android.api.ResultTransformers;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.android.view.RoundCornerImageView;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.MedCaseBean;
import cn.dorvebex.view.AppRecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickWebLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import app.ui2.MultiTypeAdapter;
import app.ui2.SingleTypeAdapter;
import app.di.AppComponentHolder;
import app.glide2.Glides;
import app.util4.LogUtil;
import medcase.MedCaseRepository;
import com.uber.autodispose.AutoDispose;
import app.pay.SignUtil;
import app.util2.AccountValidator;
import app.util2.AppUtils;

public class DrugMedCaseListActivity extends BaseActivity {

    /**
     * 当前界面下获取到的病例数据
     */
    private ArrayList<MedCaseBean.Data.CaseItem> caseList;

    /**
     * 经典病例列表容器
     */
    private AppRecyclerView recyclerView;

    /**
     * 经典病例列表Adapter
     */
    private SingleTypeAdapter<MedCaseBean.Data.CaseItem> adapter;

    /**
     * Concept id read from the intent extra kosIdForDrugSubstance and sent as concept_ids; it is
     * null when the extra is absent.
     */
    private String kosId;

    /**
     * Shown in place of the list when the request fails, returns an empty body or parses to no
     * cases.
     */
    private LinearLayout emptyView;

    /**
     * Filled by the app component's inject call in onCreate, which runs before loadMedCases uses
     * it.
     */
    @Inject
    MedCaseRepository caseService;

    /**
     * 请求经典病例接口
     */
    private void loadMedCases() {
        LogUtil.logInfo("病例库", "--> DrugMedCaseListActivity getMedCaseData " + "kosIdForDrugSubstance = " + kosId);
        // One request for page 1 with page_size 100 and case_type 1. Load-more is switched off in
        // onCreate, so cases beyond the first 100 are never fetched.
        Map<String, Object> param = new HashMap<>();
        param.put("concept_ids", kosId);
        param.put("case_type",1);
        param.put("page",1);
        param.put("page_size", 100);
        LogUtil.logInfo("病例库", "--> DrugMedCaseListActivity getMedCaseData " + "请求参数 param = " + param);

        Map<String, String> auth = new HashMap<>();
        // Unix time in whole seconds, e.g. 12,345 ms becomes "12". The same time and nonce strings
        // go into the signed map and are also passed beside the signature, so both must come from
        // these variables.
        String time = String.valueOf(System.currentTimeMillis() / 1000L);
        String nonce = AccountValidator.generateNonce(16);
        auth.put("timestamp", time);
        auth.put("nonce", nonce);
        auth.put("channel", "app");
        SignUtil sign = new SignUtil();
        // The signature covers only timestamp, nonce and channel; the query map param is not part
        // of it.
        String signVal = sign.sign(auth);

        LogUtil.logInfo("病例库", "--> DrugMedCaseListActivity getMedCaseData " + "请求参数 auth = " + auth);

        // Either callback, handleResponse or handleError, dismisses this progress.
        showBusyProgress();
        // schedulerTransformer is applied before as(), and AutoDispose binds the subscription to
        // this activity's lifecycle scope so it is disposed at the matching lifecycle event.
        // Success goes to handleResponse and failure to handleError.
        caseService.fetchMedCases(signVal, nonce, time, param)
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::handleResponse, this::handleError);
    }

    /**
     * Receives the raw response body. An empty or null string, a bean with no data, a null list or
     * a list of zero cases all show emptyView; otherwise the cases are appended and the list is
     * shown. TextUtils.isEmpty treats null and "" alike.
     */
    private void handleResponse(String it) throws Exception {
        dismissBusyProgress();

        LogUtil.logInfo("病例库", "--> DrugMedCaseListActivity getMedCaseData " + "onSuccess it = " + it);
        if (!TextUtils.isEmpty(it)) {
            Gson gson = new GsonBuilder().create();
            MedCaseBean object = gson.fromJson(it, MedCaseBean.class);
            if (object != null && object.getData() != null && object.getData().getList() != null && object.getData().getList().size() > 0) {
                // Appends rather than replaces. caseList starts empty in onCreate and only one
                // request is made, so it holds just this response's cases.
                this.caseList.addAll(object.getData().getList());
                adapter.notifyDataSetChanged();
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                LogUtil.logDebug("病例库", "--> DrugMedCaseListActivity getMedCaseData " + "onSuccess 数据空1 ");
            }
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            LogUtil.logDebug("病例库", "--> DrugMedCaseListActivity getMedCaseData " + "onSuccess 数据空2 ");
        }
    }

    /**
     * Any failure of the request hides the list and shows emptyView; the error is only logged.
     */
    private void handleError(Throwable e) throws Exception {
        dismissBusyProgress();
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        LogUtil.logDebug("病例库", "--> DrugMedCaseListActivity getMedCaseData " + "onError e = " + e);
    }

    /**
     * Builds the row adapter over caseList, so caseList must already exist. The adapter shares
     * that list, and changes made to it appear after notifyDataSetChanged.
     */
    private void initAdapter() {
        SingleTypeAdapter<MedCaseBean.Data.CaseItem> adapter = new SingleTypeAdapter<MedCaseBean.Data.CaseItem>(mContext, R.layout.item_drug_med_case, caseList) {
            @Override
            public void bindItem(MultiTypeAdapter<MedCaseBean.Data.CaseItem>.ViewHolder holder, int position,
                                 MedCaseBean.Data.CaseItem item, int itemType) {
                //病例插图
                RoundCornerImageView imageView = (RoundCornerImageView) holder.findView(R.id.rivThumb);
                //病例标题
                TextView textTitle = (TextView) holder.findView(R.id.tvTitle);
                //级别标签1
                TextView textLevelLabelSub1 = (TextView) holder.findView(R.id.tvLevelLabel);
                //级别标签2
                TextView textLevelLabelSub2 = (TextView) holder.findView(R.id.tvLevelLabel2);
                //发表日期
                TextView textDate = (TextView) holder.findView(R.id.tvDate);
                //临床表现1
                TextView textDiseaseTag1 = (TextView) holder.findView(R.id.tvDiseaseTag1);
                //临床表现2
                TextView textDiseaseTag2 = (TextView) holder.findView(R.id.tvDiseaseTag2);
                //临床表现3
                TextView textDiseaseTag3 = (TextView) holder.findView(R.id.tvDiseaseTag3);

                if (item != null) {
                    String imagePath;
                    // Only the first image becomes the thumbnail. A case with an empty image list
                    // gets an empty path and relies on the placeholder.
                    if (item.getImgList().size() > 0) {
                        imagePath = item.getImgList().get(0).getImagePath();
                    } else {
                        imagePath = "";
                    }
                    Glides.withView(imageView).load(imagePath).placeholder(R.mipmap.app_default_thumb).into(imageView);
                    textTitle.setText(item.getContentTitle());

                    // Only the first two labels are shown and any further ones are ignored. A null
                    // or empty list hides both label views.
                    if (item.getLevelLabel() != null && !item.getLevelLabel().isEmpty()){
                        if (item.getLevelLabel().size() == 1){
                            textLevelLabelSub1.setVisibility(View.VISIBLE);
                            textLevelLabelSub1.setText(item.getLevelLabel().get(0));
                            textLevelLabelSub2.setVisibility(View.GONE);
                        } else if (item.getLevelLabel().size() >=2){
                            textLevelLabelSub1.setVisibility(View.VISIBLE);
                            textLevelLabelSub1.setText(item.getLevelLabel().get(0));
                            textLevelLabelSub2.setVisibility(View.VISIBLE);
                            textLevelLabelSub2.setText(item.getLevelLabel().get(1));
                        } else {
                            textLevelLabelSub1.setVisibility(View.GONE);
                            textLevelLabelSub2.setVisibility(View.GONE);
                        }
                    } else {
                        textLevelLabelSub1.setVisibility(View.GONE);
                        textLevelLabelSub2.setVisibility(View.GONE);
                    }

                    // The publish time is shown as given, with no formatting.
                    textDate.setText(item.getContentPublishTime());

                    // One to three diseases fill that many tags. Four or more fall to default and
                    // show no tag. All tags are hidden first, then the needed ones made visible.
                    textDiseaseTag1.setVisibility(View.GONE);
                    textDiseaseTag2.setVisibility(View.GONE);
                    textDiseaseTag3.setVisibility(View.GONE);
                    if (item.getDiseases() != null && !item.getDiseases().isEmpty()){
                        switch (item.getDiseases().size()){
                            case 1:
                                textDiseaseTag1.setVisibility(View.VISIBLE);
                                textDiseaseTag1.setText(item.getDiseases().get(0));
                                break;
                            case 2:
                                textDiseaseTag1.setVisibility(View.VISIBLE);
                                textDiseaseTag1.setText(item.getDiseases().get(0));
                                textDiseaseTag2.setVisibility(View.VISIBLE);
                                textDiseaseTag2.setText(item.getDiseases().get(1));
                                break;
                            case 3:
                                textDiseaseTag1.setVisibility(View.VISIBLE);
                                textDiseaseTag1.setText(item.getDiseases().get(0));
                                textDiseaseTag2.setVisibility(View.VISIBLE);
                                textDiseaseTag2.setText(item.getDiseases().get(1));
                                textDiseaseTag3.setVisibility(View.VISIBLE);
                                textDiseaseTag3.setText(item.getDiseases().get(2));
                                break;
                            default:
                                break;
                        }
                    }
                }
            }

            // Builds the detail URL and opens it. Case types 3, 5 and 6 use the video path and
            // every other type uses the plain path, e.g. type 5 with id 42 gives
            // .../m/case/video/42?from=drug_detail&token=.... The user token, app name and app
            // version are appended in both cases. It reads caseList at position rather than the
            // item argument.
            @Override
            public void bindData(MedCaseBean.Data.CaseItem item, int position) {
                String url;
                if (caseList.get(position).getCaseType() == 3
                        || caseList.get(position).getCaseType() == 5
                        || caseList.get(position).getCaseType() == 6){
                    url = "https://cases.example/m/case/video/" + caseList.get(position).getId() + "?from=drug_detail" +
                            "&token=" + AppApplication.getUserToken() +
                            "&app_name=guide_android" +
                            "&app_version=" + AppUtils.getVersionName(DrugMedCaseListActivity.this);
                } else {
                    url = "https://cases.example/m/case/" + caseList.get(position).getId() + "?from=drug_detail" +
                            "&token=" + AppApplication.getUserToken() +
                            "&app_name=guide_android" +
                            "&app_version=" + AppUtils.getVersionName(DrugMedCaseListActivity.this);
                }

                // 只记录不含 token 的地址部分
                LogUtil.logInfo("病例库", "--> DrugMedCaseListActivity setAdapter " + "onItemClick url = " + url.substring(0, url.indexOf('?')));
                // QuickBean wraps the full URL, token included, and is passed to QuickWebLoader as
                // the "bean" extra.
                QuickBean quickBean = new QuickBean(url);

                // 打开病例详情页
                Intent intent = new Intent(DrugMedCaseListActivity.this, QuickWebLoader.class);
                intent.putExtra("bean", quickBean);
                DrugMedCaseListActivity.this.startActivity(intent);
            }
        };

        // The field is set only here, so onCreate must call initAdapter before setAdapter.
        this.adapter = adapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is activity_drug_guideline_list; it must contain lv_drug_guide and ll_empty,
        // which are looked up below.
        setContentView(R.layout.activity_drug_guideline_list);
        AppComponentHolder.obtain().getAppComponent().inject(this);
        // title
        setHeaderBack();
        setHeaderTitle("经典病例");

        kosId = getIntent().getStringExtra("kosIdForDrugSubstance");
        LogUtil.logInfo("病例库", "--> DrugMedCaseListActivity onCreate " + "kosIdForDrugSubstance = " + kosId);

        this.caseList = new ArrayList<>();
        initAdapter();

        // Views are looked up before loadMedCases, since both callbacks touch recyclerView and
        // emptyView.
        recyclerView = findViewById(R.id.lv_drug_guide);
        emptyView = findViewById(R.id.ll_empty);

        // 不显示分割线
        recyclerView.setItemDecoration(null);
        // 关闭上拉加载功能
        recyclerView.setLoadingMoreEnabled(false);
        //关闭下拉刷新功能
        recyclerView.setPullRefreshEnabled(false);
        // 设置列表的adapter
        recyclerView.setAdapter(adapter);

        // Loads once per onCreate. Nothing reloads the list afterwards, because pull refresh and
        // load-more are off.
        loadMedCases();
    }
}
