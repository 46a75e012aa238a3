package cn.dorvebex.guideline.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.dorvebex.android.api.ResultTransformers;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.model.GuideInterSpecialInfoBean;
import cn.dorvebex.guideline.model.Guideline;
import cn.dorvebex.guideline.model.GuidelineOffline;
import cn.dorvebex.guideline.model.InterVTransBean;
import cn.dorvebex.guideline.model.MedCaseBean;
import cn.dorvebex.guideline.model.RelevantGuideline;
import cn.dorvebex.guideline.promotion.PromotionActivity;
import cn.dorvebex.news.activity.NewsDetailActivity;
import cn.dorvebex.news.model.News;
import cn.dorvebex.vip.bean.Ad;
import com.google.gson.GsonBuilder;
import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickWebLoader;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.dramelor.sdk.entry.Content;
import com.dramelor.sdk.entry.MyCagegory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapter4.GuidelineDirectoryAdapter;
import app.adapter4.MedCaseAdapter;
import app.adapter4.NewsListAdapter;
import app.ad.ResourceParams;
import app.analytics.AnalyticsEvents;
import collect.UserRepo;
import app.storage.LocalDataStore;
import app.find.model.GuidelineRepo;
import app.util4.LogUtil;
import app.login.SearchResultUtils;
import app.network.gson.ApiObserver;
import app.network.gson.ApiResult;
import org.json.JSONException;
import org.json.JSONObject;
import app.common.prefs.ConfigPreferences;
import app.result.Result2;
import ui.StateLayoutManager;
import app.util2.AppUtils;

public class GuidelineDetailActivity extends BaseActivity {
    private int chapterIndex;
    private LinearLayout contentLayout;
    private Content dramelorContent;
    private DetailLoadTask detailLoadTask;
    private Handler handler;
    private String titleText;
    private ApplyTask applyTask;
    private DataLoadTask dataLoadTask;
    private Long guidelineIdLong;
    private Dialog loadingDialog;
    private boolean collected2;
    private StateLayoutManager stateLayoutManager;
    private TextView titleView;
    private LinearLayout bottomLayout;
    private Dialog shareDialog;
    private Dialog tipDialog;
    private String userToken;
    private String shareContent;
    private String fileUrl;
    private String filePath;
    private TextView authorView;
    private TextView publishDateView;
    private String userId;
    private LinearLayout authorLayout;
    private TextView branchView;
    private Activity hostActivity;
    private TextView sourceView;
    private LocalDataStore localDataStore;
    private RelativeLayout catalogLayout;
    private String source;
    private ListView relatedListView;
    private String shareUrl;
    private Guideline guideline;
    private View tipView;
    private String pageKey;
    private ListView newsListView;
    private MyCagegory chapterCategory;
    private View maskView;
    private String shareTitle;
    private RelativeLayout memoryCardLayout;
    private String sourceTag;
    private ListView attachmentListView;
    GuidelineRepo guidelineApi;
    UserRepo guidelineApi2;
    private long guidelineId;
    private int subType = 1;
    private int pageIndex = 0;
    private boolean firstLoad = true;
    private GuideInterSpecialInfoBean specialInfo = null;
    private int loadCount = 0;
    private String searchKeyword = "";
    String guidelineSubtitle = null;
    private boolean firstResume = true;
    private boolean isVersionsShown = false;
    private int catalogPage = 0;
    private Dialog vipDialog = null;
    private boolean pdfLoaded = false;
    private int pageState = 0;
    private String caseUrl = "";

    private void handleCollectResult(Result2 result) throws Exception {
        dismissBusyProgress();
        if (result instanceof Result2.Success) {
            // The collect state flips only on Success, so an Error or any other result leaves the
            // icon as it was. The busy progress is dismissed first in every case.
            collected2 ^= true;
            if (collected2) {
                showToast("收藏成功");
            } else {
                showToast("取消收藏");
            }
            setCollectStatus(collected2);
        } else if (result instanceof Result2.Error) {
            showToast(((Result2.Error) result).getMessage());
        }
    }

    private GuidelineOffline toOfflineGuideline(Guideline g) {
        GuidelineOffline guideOffline = new GuidelineOffline();

        // The first attachment supplies the URL, so list_attachment must hold at least one entry.
        // An empty list throws here.
        guideOffline.url = g.list_attachment.get(0).file_url;
        guideOffline.branch_id = g.branch_id;
        guideOffline.branch_name = g.branch_name;
        // Offline records built here are always type 1, download_flag 1 and file_type "web".
        // sub_type and the ids are copied from the guideline.
        guideOffline.type = 1;
        guideOffline.sub_type = g.sub_type;
        guideOffline.guideline_id = g.guideline_id;
        guideOffline.guideline_sub_id = g.guideline_sub_id;
        // With more than one attachment, the title comes from the first file's name. With exactly
        // one, the guideline title is used.
        if (g.list_attachment.size() > 1) {
            guideOffline.title = g.list_attachment.get(0).file_name;
        } else {
            guideOffline.title = g.title;
        }
        guideOffline.author = g.author;
        guideOffline.publish_date = g.publish_date;
        guideOffline.download_flag = 1;
        // When no user_id is stored, the record is saved under "0".
        guideOffline.userid = ConfigPreferences.userConfig.getString("user_id","0");
        guideOffline.file_type = "web";
        return guideOffline;
    }

    static String getSourceTag(GuidelineDetailActivity activity) {
        return activity.sourceTag;
    }

    static void setPageKey(GuidelineDetailActivity activity, String pageKey) {
        activity.pageKey = pageKey;
    }

    static void callHandleCommand(GuidelineDetailActivity activity, String s1) {
        activity.handleCommand(s1);
    }

    private void loadNews() {
        // 添加相关news内容
        guidelineApi.getGuideSubList(guidelineIdLong,subType,0,20).d(ResultTransformers.schedulerTransformer())
                .D(News.mapToList())
                .b(mh.d_2.b(AndroidLifecycleScopeProvider.from(this)))
                .a(new ApiObserver<Result2<List<News>>>() {
                    @Override
                    public void onError(Throwable e) {
                        getShareContainer(GuidelineDetailActivity.this).setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(Result2<List<News>> result) {
                        // The share container is shown only for a Success with at least one item.
                        // A non-Success result, an empty list or an error all hide it.
                        if(result instanceof Result2.Success) {
                            Result2.Success<List<News>> response = (Result2.Success<List<News>>) result;
                            if (response.getData().size() > 0) {
                                getShareContainer(GuidelineDetailActivity.this).setVisibility(View.VISIBLE);
                                callUpdateAuthors(GuidelineDetailActivity.this, response.getData());
                            } else {
                                getShareContainer(GuidelineDetailActivity.this).setVisibility(View.GONE);
                            }
                        }else{
                            getShareContainer(GuidelineDetailActivity.this).setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Dismissing the busy progress here means a failed request does not leave the spinner on
     * screen.
     */
    private void handleRequestError2(Throwable e) throws Exception {
        e.printStackTrace();
        dismissBusyProgress();
    }

    private void showNewsList(List<News> myList2) {
        NewsListAdapter adapter = new NewsListAdapter(hostActivity, myList2);
        newsListView.setAdapter(adapter);
        newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				Bundle bundle = new Bundle();

				// The row position indexes the list captured by this listener. Adapter and
				// listener must therefore be given the same list.
				bundle.putLong("contentid", myList2.get(arg2).contentid);
				bundle.putString("cat", "classical");
				bundle.putString("title","指南要点");
				Intent intent = new Intent(getHostActivity(GuidelineDetailActivity.this), NewsDetailActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
                AnalyticsEvents.trackEvent("guide_detail_more_view", "G-指南详情-要点列表点击");
                SensorsDataAutoTrackHelper.trackListView(arg0, arg1, arg2);
            }

        });
    }

    static String getPageKey(GuidelineDetailActivity activity) {
        return activity.pageKey;
    }

    static void setCaseUrl(GuidelineDetailActivity activity, String caseUrl) {
        activity.caseUrl = caseUrl;
    }

    static void callHandleCommandWithArgs(GuidelineDetailActivity activity, String s1, String s5, String s6, String s7) {
        activity.handleCommandWithArgs(s1, s5, s6, s7);
    }

    private void loadInterAndTrans() {
        // 获取相关数据
        guidelineApi.getGuidePayInfo(guidelineIdLong, "Y", "app", "guide_android", userId)
                .d(ResultTransformers.schedulerTransformer())
                .D(InterVTransBean.mapToBean())
                .b(mh.d_2.b(AndroidLifecycleScopeProvider.from(this)))
                .a(new ApiObserver<Result2<InterVTransBean>>() {

                    @Override
                    public void onError(Throwable e) {
                        // On a request error, both the interpretation and the translation sections
                        // are hidden.
                        getInterView(GuidelineDetailActivity.this).setVisibility(View.GONE);
                        getTransView(GuidelineDetailActivity.this).setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(Result2<InterVTransBean> result) {
                        // Each section becomes visible only when its own list is non-empty. Empty
                        // lists and non-Success results leave the current visibility unchanged.
                        if(result instanceof Result2.Success) {
                            Result2.Success<InterVTransBean> data = (Result2.Success<InterVTransBean>) result;
                            if (data.getData().inters.size() > 0) {
                                getInterView(GuidelineDetailActivity.this).setVisibility(View.VISIBLE);
                                showBackVersions(GuidelineDetailActivity.this, data.getData().inters, getRelatedLayout(GuidelineDetailActivity.this), "detail_inter");
                            }
                            if (data.getData().trans.size() > 0) {
                                getTransView(GuidelineDetailActivity.this).setVisibility(View.VISIBLE);
                                showBackVersions(GuidelineDetailActivity.this, data.getData().trans, getHistoryLayout(GuidelineDetailActivity.this), "detail_trans");
                            }

                        }
                    }
                });
    }

    private void handleMedCaseData(String it) throws Exception {
        LogUtil.logInfo("病例库", "--> 指南详情页 getMedCaseData onSuccess it = " + it);
        // An empty string, a null bean, null data, a null list or an empty list all hide the case
        // section.
        if (!TextUtils.isEmpty(it)) {
            GsonBuilder gson = new GsonBuilder();
            MedCaseBean caseBean = gson.create().fromJson(it, MedCaseBean.class);
            if (caseBean != null && caseBean.getData() != null
                    && caseBean.getData().getList() != null && caseBean.getData().getList().size() > 0) {
                maskView.setVisibility(View.VISIBLE);
                // 最多展示 3 条病例
                int size = Math.min(3, caseBean.getData().getList().size());
                List<MedCaseBean.Data.CaseItem> dataList = caseBean.getData().getList().subList(0, size);
                showMedCaseList(dataList);
            } else {
                maskView.setVisibility(View.GONE);
            }
        } else {
            maskView.setVisibility(View.GONE);
        }
    }

    private void showCatalog(List<String> myList2) {
        GuidelineDirectoryAdapter adapter = new GuidelineDirectoryAdapter(hostActivity, myList2);
        relatedListView.setAdapter(adapter);
        // This branch finishes a catalog tap made before chapter data existed. The flag is cleared
        // first, so the directory opens only once per tap.
        if(isVersionsShown&&dramelorContent!=null){
            if(chapterCategory!=null && chapterCategory.getList_chapters()!=null && chapterCategory.getList_chapters().size()>0){
                isVersionsShown = false;
                GuidelineDirectoryActivity.launchDramelorStatic(GuidelineDetailActivity.this, isFreeGuideline()?0:1, guidelineId, subType, "指南目录", guideline, guidelineSubtitle,
                       chapterIndex, catalogPage, dramelorContent, chapterCategory.getList_chapters());
            }

        }
        relatedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
                AnalyticsEvents.trackEvent("guide_detail_catalog_click", "指南详情页-目录点击");
                if(getContent(GuidelineDetailActivity.this)!=null){
                    prepareDramelorCatalog(GuidelineDetailActivity.this);
                    if(getChapterCategory(GuidelineDetailActivity.this)!=null && getChapterCategory(GuidelineDetailActivity.this).getList_chapters()!=null && getChapterCategory(GuidelineDetailActivity.this).getList_chapters().size()>0){
                        // A catalog tap with chapter data already loaded opens the directory
                        // straight away, passing the tapped row position.
                        GuidelineDirectoryActivity.launchDramelorStatic(GuidelineDetailActivity.this, 1,  getSavedTime(GuidelineDetailActivity.this),
                                getSubType(GuidelineDetailActivity.this), "指南目录", getGuideline(GuidelineDetailActivity.this),
                                guidelineSubtitle,getPdfAttachmentIndex(GuidelineDetailActivity.this), arg2, getContent(GuidelineDetailActivity.this), getChapterCategory(GuidelineDetailActivity.this).getList_chapters());
                    } else {
                        // 目录数据尚未加载，记下点击位置，加载完成后再打开
                        LogUtil.logInfo(TAG, "--> onItemClick 中华医学会目录数据为空");
                        showBusyProgress();
                        setVersionsShown(GuidelineDetailActivity.this, true);
                        setCatalogIndex(GuidelineDetailActivity.this, arg2);
                        if(isPageLoaded(GuidelineDetailActivity.this))
                        loadDramelorCatalog(GuidelineDetailActivity.this);
                    }
                }else{
                    LogUtil.logInfo(TAG, "--> onItemClick dramelorContent 空，pdfStart ");
                    GuidelineDirectoryActivity.launchPdfStatic(GuidelineDetailActivity.this, 0, getSavedTime(GuidelineDetailActivity.this), getSubType(GuidelineDetailActivity.this),
                            "指南目录", getGuideline(GuidelineDetailActivity.this), getPdfPath(GuidelineDetailActivity.this),
                            getPdfName(GuidelineDetailActivity.this), guidelineSubtitle,getPdfAttachmentIndex(GuidelineDetailActivity.this), arg2, getSearchKeyword(GuidelineDetailActivity.this));
                }
                SensorsDataAutoTrackHelper.trackListView(arg0, arg1, arg2);
            }
        });
    }

    static LinearLayout getContentLayout(GuidelineDetailActivity activity) {
        return activity.contentLayout;
    }

    static void setChapterCategory(GuidelineDetailActivity activity, MyCagegory chapterCategory) {
        activity.chapterCategory = chapterCategory;
    }

    static void callHandleQuery(GuidelineDetailActivity activity, String s1) {
        activity.handleQuery(s1);
    }

    private void loadGuidelineMeta() {
        // Logged-out users never trigger the memory-card request, and the card is hidden. The null
        // check covers a layout that has not been bound.
        if (TextUtils.isEmpty(userId)) {
            if (memoryCardLayout != null) {
                memoryCardLayout.setVisibility(View.GONE);
            }
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("guide_id", guidelineId);
        params.put("sub_type", subType);
        params.put("data_type", "simple");
        // Only page 1 with a page size of 1 is requested, so at most one memory-card entry comes
        // back.
        params.put("page_num", 1);
        params.put("page_size", 1);
        ((mh.m_2) guidelineApi2.fetchMemoryCardCollectionList(params).d(
                        ResultTransformers.schedulerTransformer())
                .b(mh.d_2.b(AndroidLifecycleScopeProvider.from(this))))
                .b((si.f_2<ApiResult>) result -> handleMemoryCardResult(result),
                        (si.f_2<Throwable>) t -> handleMemoryCardError(t));
    }

    /**
     * A case-library failure only hides the section and logs the error, so the rest of the page is
     * unaffected.
     */
    private void handleMedCaseError(Throwable e) throws Exception {
        maskView.setVisibility(View.GONE);
        LogUtil.logDebug("病例库", "--> 指南详情页 getMedCaseData onError e = " + e);
    }

    private void refreshCatalog() {
        // The catalog row is shown only when chapter data has at least one chapter. The adapter
        // always gets exactly one "目录" entry.
        if (chapterCategory != null && chapterCategory.getList_chapters() != null && chapterCategory.getList_chapters().size() > 0) {
            catalogLayout.setVisibility(View.VISIBLE);
            List<String> list = new ArrayList<>(1);
            list.add("目录");
            showCatalog(list);
        } else {
            catalogLayout.setVisibility(View.GONE);
            LogUtil.logInfo(TAG, "--> 中华医学会目录数据为空");
        }
    }

    static StateLayoutManager getStateLayoutManager(GuidelineDetailActivity activity) {
        return activity.stateLayoutManager;
    }

    static void setPageState(GuidelineDetailActivity activity, int pageState) {
        activity.pageState = pageState;
    }

    static void callRefreshState(GuidelineDetailActivity activity) {
        activity.refreshState();
    }

    private void loadRelated(String title) {
        // 添加相关指南内容
        guidelineApi.getSpeciesGuides(title, guideline.guideline_id+","+guideline.sub_type,"app","guide_android")
                .d(ResultTransformers.schedulerTransformer())
                .D(RelevantGuideline.mapToList())
                .b(mh.d_2.b(AndroidLifecycleScopeProvider.from(this)))
                .a(new ApiObserver<Result2<List<RelevantGuideline>>>() {
                    @Override
                    public void onError(Throwable e) {

                        // When the related-guideline request fails, the notice section is hidden.
                        getNoticeView(GuidelineDetailActivity.this).setVisibility(View.GONE);

                    }

                    @Override
                    public void onSuccess(Result2<List<RelevantGuideline>> result) {
                        if(result instanceof Result2.Success) {
                            Result2.Success<List<RelevantGuideline>> data = (Result2.Success<List<RelevantGuideline>>) result;
                            if (data.getData().size() > 0) {
                                // 去掉当前指南本身
                                for (int i = 0; i < data.getData().size(); i++) {
                                    if (data.getData().get(i).id == getSavedTime(GuidelineDetailActivity.this)) {
                                        data.getData().remove(data.getData().get(i));
                                    }
                                }
                                if (data.getData().size() > 0) {
                                    getNoticeView(GuidelineDetailActivity.this).setVisibility(View.VISIBLE);
                                    showRelatedGuidelines(GuidelineDetailActivity.this,data.getData());
                                }
                                // This early return skips the final hide, even when removal left
                                // the list empty.
                                return;
                            }
                        }
                        // This line is reached for non-Success results and for an empty list
                        // returned by the server.
                        getNoticeView(GuidelineDetailActivity.this).setVisibility(View.GONE);
                    }
                });
    }

    @SensorsDataInstrumented
    private void onTipCloseClick(View view) {
        // Hiding the tip view is the whole effect of this close tap. The click is still reported
        // to Sensors tracking.
        tipView.setVisibility(View.GONE);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void showMedCaseList(List<MedCaseBean.Data.CaseItem> myList2) {
        MedCaseAdapter adapter = new MedCaseAdapter(hostActivity, myList2);
        attachmentListView.setAdapter(adapter);
        attachmentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
                // Case types 3, 5 and 6 open the video case page, and all other types open the
                // plain case page. Both URLs carry the user token and the app version name.
                if (myList2.get(arg2).getCaseType() == 3||myList2.get(arg2).getCaseType() == 5 || myList2.get(arg2).getCaseType() == 6){
                    setCaseUrl(GuidelineDetailActivity.this, "https://medcase.example/m/case/video/"+myList2.get(arg2).getId()+"?from=guide_detail"+"&token="+AppApplication.getUserToken()+"&app_name="+"guide_android"+"&app_version="+AppUtils.getVersionName(GuidelineDetailActivity.this));
                } else {
                    setCaseUrl(GuidelineDetailActivity.this, "https://medcase.example/m/case/"+myList2.get(arg2).getId()+"?from=guide_detail"+"&token="+ AppApplication.getUserToken()+"&app_name="+"guide_android"+"&app_version="+AppUtils.getVersionName(GuidelineDetailActivity.this));
                }
                LogUtil.logInfo("病例库", "--> setGuidelineMedCaseView onItemClick caseId = " + myList2.get(arg2).getId());
                Map<String, Object> data = new HashMap<>();
                data.put("content_id", myList2.get(arg2).getId());
                data.put("title", myList2.get(arg2).getContentTitle());
                AnalyticsEvents.trackEventWithParams("guide_detail_case_click", "指南详情页-经典病例点击", data);

                // The URL is read back through the static accessor, so caseUrl always holds the
                // last case that was clicked.
                QuickBean bean = new QuickBean(getCaseUrl(GuidelineDetailActivity.this));
                Intent intent = new Intent(GuidelineDetailActivity.this, QuickWebLoader.class);
                intent.putExtra("bean", bean);
                startActivity(intent);

                SensorsDataAutoTrackHelper.trackListView(arg0, arg1, arg2);
            }

        });
    }

    /**
     * The request is returned without scheduler or lifecycle binding. The caller is expected to
     * subscribe and pass the result to handleCollectResult.
     */
    private ni.i_2<Result2<Object>> addCollect() {
        return guidelineApi2.submitGuidelineNote(
                AppApplication.getUserToken(), guidelineIdLong, subType, guideline.title);
    }

    private void addShare() {
        // The share is recorded with the guideline id and sub_type as strings, together with the
        // app version name.
        guidelineApi.postShareRecord(AppApplication.getUserToken(), "detail_share", String.valueOf(guideline.guideline_id),
                String.valueOf(guideline.sub_type), AppUtils.getVersionName(AppApplication.instance))
                .d(ResultTransformers.schedulerTransformer())
                .b(mh.d_2.b(AndroidLifecycleScopeProvider.from(this)))
                .a(new ApiObserver<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.logDebug(TAG, "添加分享 s = " + s);
                try {
                    // An empty response body is ignored without any parsing.
                    if (!TextUtils.isEmpty(s)) {
                        JSONObject json = new JSONObject(s);
                        // An empty err_msg means success. In that case success_msg must be
                        // present, otherwise getString throws and the catch below only prints the
                        // error.
                        if (TextUtils.isEmpty(json.optString("err_msg"))) {
                            String successMsg = json.getString("success_msg");
                            LogUtil.logDebug(TAG, "添加分享 成功 success_msg = " + successMsg);
                        } else {
                            // 登录已失效
                            if (json.optString("result_code").equals("20002")) {
                                SearchResultUtils.logout2(AppApplication.instance);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    static int getPageIndex(GuidelineDetailActivity activity) {
        return activity.pageIndex;
    }

    static void setTipDialog(GuidelineDetailActivity activity, Dialog dialog) {
        activity.tipDialog = dialog;
    }

    static void callOpenVipCenter(GuidelineDetailActivity activity, String s1, String s5, String s6) {
        activity.openVipCenter(s1, s5, s6);
    }

    private boolean isCopyRightAvailable() {
        return guideline.isCopyRightAvailable();
    }

    @SensorsDataInstrumented
    private void onAdClick(Ad ad, View view) {
        // Only logged-in users open the promotion page. The click is tracked either way.
        if (isLogin()) {
            String url = PromotionActivity.buildPromotionUrl(ad.getRealUrl(), ResourceParams.create("android_xiangqing", AppApplication.getUserToken()));
            QuickBean bean = new QuickBean(url);
            Intent intent = new Intent(this, QuickWebLoader.class);
            intent.putExtra("bean", bean);
            startActivity(intent);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
