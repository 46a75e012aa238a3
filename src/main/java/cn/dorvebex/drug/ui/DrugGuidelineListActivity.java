/*
 * Searches guidelines by the drug name passed in the "drug_name" extra and lists the results.
 * onCreate injects guidelineApi, builds the adapter over the guidelines list, attaches it to the
 * recycler view and then calls loadGuidelines, which sends one search request. The mapped results
 * are appended to that same list and the adapter is notified. An empty result or an error shows
 * emptyView instead. The subscription is bound to the activity's lifecycle through AutoDispose,
 * and bindData launches GuidelineDetailActivity for a row's guideline.
 */
package cn.dorvebex.drug.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.network.gson.ApiObserver;
import app.util2.AppUtils;
import app.util2.DeviceInfo;
import app.util4.LogUtil;
import app.util2.AccountValidator;
import app.di.AppComponentHolder;
import repository.GuidelineRepository;
import app.ui.CenteredImageSpan;
import app.ui2.SingleTypeAdapter;
import com.uber.autodispose.AutoDispose;

import cn.dorvebex.android.api.ResultTransformers;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.activity.GuidelineDetailActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.Guideline;
import cn.dorvebex.view.AppRecyclerView;

import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

public class DrugGuidelineListActivity extends BaseActivity {

    /**
     * Null until the inject call in onCreate; loadGuidelines depends on that call having run
     * first.
     */
    @Inject
    GuidelineRepository guidelineApi;
    private LinearLayout emptyView;
    /**
     * The same list instance is handed to the adapter, so appending to it and calling
     * notifyDataSetChanged is how rows appear; replacing the field after initAdapter would detach
     * it from the adapter.
     */
    private ArrayList<Guideline> guidelines;
    private AppRecyclerView recyclerView;
    private SingleTypeAdapter<Guideline> adapter;
    private final String keyword = "";
    private String drugName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drug_guideline_list);
        // Injection must come before loadGuidelines, which calls guidelineApi.
        AppComponentHolder.obtain().getAppComponent().inject(this);
        drugName = getIntent().getStringExtra("drug_name");
        LogUtil.logInfo("用药指南", "搜索得药品名称：" + drugName);
        setHeaderBack();
        setHeaderTitle("用药指南");

        // Created before initAdapter because the adapter is constructed with this reference.
        guidelines = new ArrayList<>();
        initAdapter();
        // find views and set up the list
        recyclerView = findViewById(R.id.lv_drug_guide);
        emptyView = findViewById(R.id.ll_empty);
        // loadGuidelines only ever asks for page 1, so item decoration, load-more and
        // pull-to-refresh are all turned off for this list.
        recyclerView.setItemDecoration(null);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setAdapter(adapter);
        loadGuidelines();
    }


    private void loadGuidelines() {
        // The busy progress started here is dismissed in both onSuccess and onError, so each
        // outcome ends it.
        showBusyProgress();
        // Request form: the drug name as "q", the first page with a page size of 100, the fixed
        // "type" and "is_suggest" values, plus the app version, user token and device uuid.
        HashMap<String, Object> mFields = new HashMap<>();
        mFields.put("app_version", AppUtils.getVersionName(AppApplication.instance));
        mFields.put("q", drugName);
        mFields.put("page", 1);
        mFields.put("pagesize", 100);
        mFields.put("type", "3");
        mFields.put("token", AppApplication.getUserToken());
        mFields.put("uuid", DeviceInfo.ConfigLoader.getUuid());
        mFields.put("is_suggest", 1);
        mFields.put("resource", "app");
        mFields.put("app_name", "guide_android");
        // The raw response is converted to a Guideline list by Guideline.searchList(), and the
        // autoDisposable wrapper disposes the subscription at the lifecycle event matching where
        // it was made.
        guidelineApi.postParamsB(mFields)
                .compose(ResultTransformers.schedulerTransformer())
                .map(Guideline.searchList())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<List<Guideline>>() {
                    @Override
                    public void onSuccess(List<Guideline> guidelineList) {
                        // Results are appended, not swapped in; loadGuidelines runs once per
                        // onCreate, so the list is empty before this add.
                        if (guidelineList.size() > 0) {
                            guidelines.addAll(guidelineList);
                            adapter.notifyDataSetChanged();
                            recyclerView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        dismissBusyProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Lets ApiObserver's own error handling run before the screen falls back
                        // to the empty state.
                        super.onError(e);
                        LogUtil.logInfo("用药指南", "--> getDrugGuideline onError e = " + e);
                        dismissBusyProgress();
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);

                    }
                });
    }

    private void initAdapter() {
        // Each Guideline is bound into home_subscribe_guide_item_layout: bindItem builds the
        // title, author and date text, and bindData launches the detail screen.
        adapter = new SingleTypeAdapter<Guideline>(mContext, R.layout.home_subscribe_guide_item_layout, guidelines) {
            @Override
            public void bindItem(ViewHolder holder, int position, Guideline guideline, int itemCount) {
                TextView tvTitle = (TextView) holder.findView(R.id.tv_title);
                TextView tvAuthor = (TextView) holder.findView(R.id.tv_author);
                TextView tvTime = (TextView) holder.findView(R.id.tv_time);
                // A null item leaves the row untouched. For a non-null item, tv_title and tv_time
                // are reset to empty before being built with append, because rows are reused and
                // appending would otherwise stack text from earlier binds.
                if (guideline != null) {
                    ((TextView) holder.findView(R.id.tv_title)).setText("");
                    String mCn = "";
                    SpannableString spec = null;
                    // Exactly "Y" selects the Chinese flag drawable; null, empty or any other
                    // value selects the English one.
                    if (!TextUtils.isEmpty(guideline.cn_file_flg) && guideline.cn_file_flg.equals("Y")) {
                        mCn = "中文";
                        spec = new SpannableString(mCn);
                        Drawable drawable = ContextCompat.getDrawable(DrugGuidelineListActivity.this.mContext, R.mipmap.ic_flg_cn);
                        // Bounds are set to the drawable's minimum size because an image span
                        // draws the drawable within its bounds, and unset bounds are zero-sized.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        CenteredImageSpan span = new CenteredImageSpan(drawable);
                        // The span covers the whole label, from 0 to its length, so the drawable
                        // is attached to the entire word.
                        spec.setSpan(span, 0, mCn.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        mCn = "英文";
                        spec = new SpannableString(mCn);
                        Drawable drawable = ContextCompat.getDrawable(DrugGuidelineListActivity.this.mContext, R.mipmap.ic_flg_en);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        CenteredImageSpan span = new CenteredImageSpan(drawable);
                        spec.setSpan(span, 0, mCn.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // mCn is reused for the filtered title; the row title becomes the flag span, a
                    // space, then this text, e.g. title "X" shows the flag followed by " X".
                    mCn = AccountValidator.filterHtml(guideline.title);
                    ((TextView) holder.findView(R.id.tv_title)).append(spec);
                    ((TextView) holder.findView(R.id.tv_title)).append(" " + mCn);
                    ((TextView) holder.findView(R.id.tv_author)).setText(guideline.author);
                    ((TextView) holder.findView(R.id.tv_time)).setText("");
                    // A positive payMoney puts a VIP icon and " · " before the publish date; zero
                    // or less leaves only the date.
                    if (guideline.payMoney > 0) {
                        String vip = "VIP";
                        spec = new SpannableString(vip);
                        Drawable drawable = ContextCompat.getDrawable(DrugGuidelineListActivity.this.mContext, R.mipmap.ic_flg_vip);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        CenteredImageSpan span = new CenteredImageSpan(drawable);
                        spec.setSpan(span, 0, vip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ((TextView) holder.findView(R.id.tv_time)).setText(spec);
                        ((TextView) holder.findView(R.id.tv_time)).append(" · ");
                    }
                    ((TextView) holder.findView(R.id.tv_time)).append(guideline.publish_date);
                }
            }

            @Override
            public void bindData(Guideline guideline, int position) {
                // Passes -1 and the source "drug_guideline" together with the guideline's id, sub
                // id and sub type.
                GuidelineDetailActivity.launchDetailWithSource(DrugGuidelineListActivity.this.mContext, -1,
                        "drug_guideline", guideline.guideline_id, guideline.guideline_sub_id, guideline.sub_type);
            }
        };
    }
}
