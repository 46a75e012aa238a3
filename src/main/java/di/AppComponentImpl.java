/*
 * Builds the app's object graph and hands its parts to screens. A Builder takes a base URL and a
 * converter factory, and the private constructor wires lazily cached providers for one
 * OkHttpClient, two Retrofit instances that differ only in converter factory, and the Api
 * interfaces made from them. Each public inject method then fills one screen, handler or
 * repository through a private helper. The Api objects, the client and UserManager are cached once
 * per component, while repositories, SignUtil objects and local data sources come from private
 * getters that build new ones on every call. Network objects are created on whichever thread first
 * asks for them.
 */
package di;

import android.content.Context;
import app.di2.AppComponent;

import vipstatus.VipManager;
import vipstatus.VipManagerInjector;

import privitro.PriviTroSearchFragment_MembersInjector;
import privitro.SearchPriviTro_MembersInjector;

import cloudfragment.CloudFileFragment_MembersInjector;
import cloudfragment.CloudHomeFragment_MembersInjector;
import cloudfragment.CloudSearchAllFragment_MembersInjector;
import cloudfragment.CloudSearchFileFragment_MembersInjector;
import cloudfragment.CloudSearchFolderFragment_MembersInjector;
import cloudfragment.CloudV2MoveDialogFragment_MembersInjector;

import cn.dorvebex.android.account.certify.DoctorCertifyUserInfoEditActivity;
import cn.dorvebex.android.account.certify.DoctorOccupationLicenceEditActivity;
import cn.dorvebex.android.account.certify.StudentLicenceEditActivity;
import cn.dorvebex.android.account.certify.UserCertifyActivity;
import cn.dorvebex.android.activity.PolicyDialogActivity;
import cn.dorvebex.android.api.AdLoader;
import cn.dorvebex.android.api.ErrorInfoApi;
import cn.dorvebex.android.api.ErrorInfoRepository;
import cn.dorvebex.android.api.AdApi;
import cn.dorvebex.android.api.DrugApi;
import cn.dorvebex.android.api.GuidelineApi;
import cn.dorvebex.android.api.GoldApi;
import cn.dorvebex.android.api.PushSwitchApi;
import cn.dorvebex.android.api.SwitchRepository;
import cn.dorvebex.android.api.MrService;
import cn.dorvebex.android.api.GuideRepository;
import cn.dorvebex.android.api.UrlApi;
import cn.dorvebex.android.api.GuideApi;
import cn.dorvebex.drug.ui.ClinicalDrugFragment;
import cn.dorvebex.drug.ui.CorrectionActivity;
import cn.dorvebex.drug.ui.CorrectionV2Activity;
import cn.dorvebex.drug.ui.DrugCategoryFragment;
import cn.dorvebex.drug.ui.DrugDetailActivity;
import cn.dorvebex.drug.ui.DrugFootPrintFragment;
import cn.dorvebex.drug.ui.DrugGuidelineListActivity;
import cn.dorvebex.drug.ui.DrugHomeFragment;
import cn.dorvebex.drug.ui.DrugHomeFragment2;
import cn.dorvebex.drug.ui.DrugHotActivity;
import cn.dorvebex.drug.ui.DrugMedCaseListActivity;
import cn.dorvebex.drug.ui.DrugNewsListActivity;
import cn.dorvebex.drug.ui.DrugNoticeDrugFragment;
import cn.dorvebex.drug.ui.DrugNoticeFragment;
import cn.dorvebex.drug.ui.DrugNoticeSearchFragment;
import cn.dorvebex.drug.ui.DrugSearchActivity;
import cn.dorvebex.drug.ui.DrugSearchAllFragment;
import cn.dorvebex.drug.ui.DrugSearchFDAFragment;
import cn.dorvebex.drug.ui.DrugSearchFragment;
import cn.dorvebex.drug.ui.DrugsFromCategoryFragment;
import cn.dorvebex.drug.ui.faq.FaqActivity;
import cn.dorvebex.drug.ui.faq.FaqListActivity;
import cn.dorvebex.group.fragment.GuidelineGroupFragment;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.activity.ClinicBranchFragment;
import cn.dorvebex.guideline.activity.PriviTroDetailActivity;
import cn.dorvebex.guideline.activity.EditTranslateActivity;
import cn.dorvebex.guideline.activity.FeedbackV2Activity;
import cn.dorvebex.guideline.activity.GuidelinePriviTroFragment;
import cn.dorvebex.guideline.activity.GuidelineDetailActivity;
import cn.dorvebex.guideline.activity.GuidelineDirectoryActivity;
import cn.dorvebex.guideline.activity.GuidelinePublisherListActivity;
import cn.dorvebex.guideline.activity.GuidelineResourceDetailsActivity;
import cn.dorvebex.guideline.activity.GuidelineTaskActivity;
import cn.dorvebex.guideline.activity.GuidelineTaskCenterActivity;
import cn.dorvebex.guideline.activity.GuidelineTaskCenterV1Activity;
import cn.dorvebex.guideline.activity.GuidelineUnscrambleWordDetailsActivity;
import cn.dorvebex.guideline.activity.GuidelineWebActivity;
import cn.dorvebex.guideline.activity.LatestGuidelineV2Activity;
import cn.dorvebex.guideline.activity.LoadingActivity;
import cn.dorvebex.guideline.activity.MainActivity;
import cn.dorvebex.guideline.activity.PreviewPDFActivity;
import cn.dorvebex.guideline.activity.PushBridgeActivity;
import cn.dorvebex.guideline.activity.SettingActivity;
import cn.dorvebex.guideline.activity.TaskGetCouponActivity;
import cn.dorvebex.guideline.activity.TaskGetMailiActivity;
import cn.dorvebex.guideline.activity.TaskGetVIPActivity;
import cn.dorvebex.guideline.activity.WebViewActivity;
import cn.dorvebex.guideline.activity.DramelorReadActivity;
import cn.dorvebex.guideline.android.wxapi.WXEntryActivity;
import cn.dorvebex.guideline.cloud.v2.activity.CloudV2ChooseLocalPdfActivity;
import cn.dorvebex.guideline.cloud.v2.activity.CloudV2SubFolderActivity;
import cn.dorvebex.guideline.cloud.v2.activity.Save2CloudActivity;
import cn.dorvebex.guideline.cloud.v2.fragment.CloudFileFragment;
import cn.dorvebex.guideline.cloud.v2.fragment.CloudHomeFragment;
import cn.dorvebex.guideline.cloud.v2.fragment.CloudSearchAllFragment;
import cn.dorvebex.guideline.cloud.v2.fragment.CloudSearchFileFragment;
import cn.dorvebex.guideline.cloud.v2.fragment.CloudSearchFolderFragment;
import cn.dorvebex.guideline.cloud.v2.fragment.CloudV2MoveDialogFragment;
import cn.dorvebex.guideline.dailyqa.DailyQaActivity;
import cn.dorvebex.guideline.fragment.GuidePodcastDialogFragment;
import cn.dorvebex.guideline.fragment.GuidePodcastHistoryDialogFragment;
import cn.dorvebex.guideline.fragment.GuidelineBranchListNewFragment;
import cn.dorvebex.guideline.fragment.GuidelineDiseaseTreeViewFragment;
import cn.dorvebex.guideline.fragment.GuidelineListFragment;
import cn.dorvebex.guideline.fragment.GuidelineSpecificBranchFragment;
import cn.dorvebex.guideline.fragment.GuidelineUnscrambleFragment;
import cn.dorvebex.guideline.fragment.HomeGuidelineAllFragment;
import cn.dorvebex.guideline.fragment.HomeGuidelineRecommendFragment;
import cn.dorvebex.guideline.fragment.HomeGuidelineSubscribeFragment;
import cn.dorvebex.guideline.fragment.HomeHotRankFragment;
import cn.dorvebex.guideline.fragment.NewsFragment;
import cn.dorvebex.guideline.home.HomeFragment;
import cn.dorvebex.guideline.knowledge_base.ui.AuthorActivity;
import cn.dorvebex.guideline.knowledge_base.ui.KnowledgeBaseCatalogFragment;
import cn.dorvebex.guideline.knowledge_base.ui.KnowledgeBaseCollectFragment;
import cn.dorvebex.guideline.knowledge_base.ui.KnowledgeBaseDetailActivity;
import cn.dorvebex.guideline.knowledge_base.ui.KnowledgeDetailsActivity;
import cn.dorvebex.guideline.knowledge_base.ui.KnowledgeDetailsInjector;
import cn.dorvebex.guideline.knowledge_base.ui.KnowledgeBaseFragment;
import cn.dorvebex.guideline.knowledge_base.ui.KnowledgeFootPrintFragment;
import cn.dorvebex.guideline.knowledge_base.ui.KnowledgeFootPrintFragment_MembersInjector;
import cn.dorvebex.guideline.knowledge_base.ui.KnowledgeFragment;
import cn.dorvebex.guideline.knowledge_base.ui.KnowledgeSubmitError;
import cn.dorvebex.guideline.knowledge_base.ui.detail.AbsKnowledgeBaseWebDetailFragment;
import cn.dorvebex.guideline.knowledge_base.ui.search.SearchKnowledgeBaseFragment;
import cn.dorvebex.guideline.my.activity.NoteActivity;
import cn.dorvebex.guideline.my.activity.SearchNoteActivity;
import cn.dorvebex.guideline.my.activity.UserCenterFragment;
import cn.dorvebex.guideline.my.activity.checkin.CheckInActivity;
import cn.dorvebex.guideline.my.activity.checkin.CheckInActivityMembersInjector;
import cn.dorvebex.guideline.my.activity.checkin.CheckInSuccessActivity;
import cn.dorvebex.guideline.my.activity.wxbind.WxOfficialBindActivity;
import cn.dorvebex.guideline.my.fragment.AnnotNoteFragment;
import cn.dorvebex.guideline.my.fragment.PickNoteFragment;
import cn.dorvebex.guideline.my.fragment.UnscrambleFavFragment;
import cn.dorvebex.guideline.my.fragment.UserCollectFragment;
import cn.dorvebex.guideline.my.memorycard.activity.MemoryCardDetailActivity;
import cn.dorvebex.guideline.my.memorycard.activity.MemoryCardSearchActivity;
import cn.dorvebex.guideline.my.memorycard.activity.MemoryCardStudyActivity;
import cn.dorvebex.guideline.my.memorycard.fragment.MemoryCardFindFragment;
import cn.dorvebex.guideline.my.memorycard.fragment.MemoryCardHomeFragment;
import cn.dorvebex.guideline.my.memorycard.fragment.MemoryCardItemFragment;
import cn.dorvebex.guideline.my.viewhistory.SearchLogViewHistroyFragment;
import cn.dorvebex.guideline.my.viewhistory.ViewHistoryFragment;
import cn.dorvebex.guideline.search.DiseasePromptFragment;
import cn.dorvebex.guideline.search.GuidelineSearchActivity;
import cn.dorvebex.guideline.search.SearchGuidelineFragment;
import cn.dorvebex.guideline.search.all.SearchAllFragment;
import cn.dorvebex.guideline.search.classical.ClassicalSearchFragment;
import cn.dorvebex.guideline.search.privitro.PriviTroSearchFragment;
import cn.dorvebex.guideline.search.privitro.SearchPriviTro;
import cn.dorvebex.guideline.search.drug.MedDrugFDASearchFragment;
import cn.dorvebex.guideline.search.drug.MedDrugSearchFragment;
import cn.dorvebex.guideline.search.notice.MedDrugNoticeSearchFragment;
import cn.dorvebex.guideline.search.research.ResearchSearchFragment;
import cn.dorvebex.guideline.search.unscramble.MedUnscrambleSearchFragment;
import cn.dorvebex.guideline.translate.ToBeTranslatedFragment;
import cn.dorvebex.guideline.translate.TranslateTaskCorrectionFragment;
import cn.dorvebex.guideline.translate.receive.ReceiveActivity;
import cn.dorvebex.guideline.week.activity.WeekDateActivity;
import cn.dorvebex.guideline.week.activity.WeekUpdateActivity;
import cn.dorvebex.message.push.PushMsgTypeManagerActivity;
import cn.dorvebex.message.push.MsgTypeManagerActivity;
import cn.dorvebex.mytree.activity.TextGuideInfoActivity;
import cn.dorvebex.news.activity.GuidelineBillBoardListFragment;
import cn.dorvebex.news.activity.NewsDetailActivity;
import cn.dorvebex.news.activity.NewsDetailActivityInjector;
import cn.dorvebex.subscribe.activity.SubscribeActivity;
import cn.dorvebex.subscribe.activity.SubscribeGuidelineV2Activity;
import cn.dorvebex.subscribe.activity.SubscribeManageActivity;
import cn.dorvebex.subscribe.activity.SubscribeManageV2Activity;
import cn.dorvebex.subscribe.activity.SubscribeV2Activity;
import cn.dorvebex.view.TranslateView;
import cn.dorvebex.vip.AdDialogActivity;
import cn.dorvebex.vip.OrderFragment;
import cn.dorvebex.vip.PlusExchangeActivity;
import cn.dorvebex.vip.VipExchangeActivity;
import cn.dorvebex.vip.ui.ActivitySuperVipPay;
import cn.dorvebex.vip.ui.GiftVipCardFragment;
import cn.dorvebex.vip.ui.GiftVipCouponActivity;
import cn.dorvebex.vip.ui.GiftVipPayActivity;
import cn.dorvebex.vip.ui.GuidelineDrugVipFragment;
import cn.dorvebex.vip.ui.GuidelineKnowledgeVipFragment;
import cn.dorvebex.vip.ui.GuidelineVipFragment;
import cn.dorvebex.vip.ui.SuperVipFragment;
import cn.dorvebex.vip.ui.VipActivity;
import cn.dorvebex.vip.ui.VipAutoRenewMgmtActivity;
import cn.dorvebex.vip.ui.VipCenterActivity;

import com.artifex.mupdfdemo.DorvebexPDFActivity;
import com.artifex.mupdfdemo.DorvebexPDFActivity_MembersInjector;
import com.bririzo.CloudComPDFActivity;
import com.bririzo.DorvebexComPDFActivity;
import com.bririzo.CloudComPDFActivity_MembersInjector;
import com.bririzo.tools.common.pdf.CPDFDocumentFragment;
import com.bririzo.tools.common.pdf.CPDFDocumentFragment_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import app.storage.GuidelineOfflineDb;
import app.storage.LocalDataStore;
import datasource.SharedPreferenceDataSource_Factory;

import app.ad.AdRepository;
import dict.DictSearchRepoImpl_Factory;
import app.ad.ItemMembersInjector;

import medcase.MedCaseRepository;

import app.fennenor.FenneNorApi;

import drugsearch.MedDrugFDASearchFragment_MembersInjector;
import drugsearch.MedDrugSearchFragment_MembersInjector;

import drugui.ClinicalDrugFragment_MembersInjector;
import drugui.CorrectionActivity_MembersInjector;
import drugui.CorrectionV2Activity_MembersInjector;
import drugui.DrugCategoryFragment_MembersInjector;
import drugui.DrugDetailActivity_MembersInjector;
import drugui.DrugFootPrintFragment_MembersInjector;
import drugui.DrugHomeFragment2_MembersInjector;
import drugui.DrugHotActivity_MembersInjector;
import drugui.DrugNoticeDrugFragment_MembersInjector;
import drugui.DrugNoticeFragment_MembersInjector;
import drugui.DrugNoticeSearchFragment_MembersInjector;
import drugui.DrugSearchActivity_MembersInjector;
import drugui.DrugSearchAllFragment_MembersInjector;
import drugui.DrugSearchFDAFragment_MembersInjector;
import drugui.DrugSearchFragment_MembersInjector;
import drugui.DrugsFromCategoryFragment_MembersInjector;

import faq.FaqActivity_MembersInjector;
import faq.FaqListActivity_MembersInjector;

import interceptor.ErrorInterceptor_Factory;
import app.interceptor.HostHeaderInterceptor;
import app.interceptor.AuthorizationInterceptor;
import interceptor.RequestInterceptor_Factory;
import app.interceptor.RequestHeaderInterceptor;

import javax.inject.Provider;

import injector.knowledge.AbsKnowledgeBaseWebDetailFragmentInjector;

import knowledge.KnowledgeRepository;

import memorycard.MemoryCardDetailActivity_MembersInjector;
import memorycard.MemoryCardSearchActivity_MembersInjector;
import memorycard.MemoryCardStudyActivity_MembersInjector;

import app.di3.NetworkModule;
import module.AppModule_ProvideApiConverterFactoryFactory;
import module.AppModule_ProvideApiRetrofitFactory;
import module.AppModule_ProvideCallAdapterFactoryFactory;
import module.AppModule_ProvideConverterFactoryFactory;
import module.AppModule_ProvideHeaderInterceptorFactory;
import module.AppModule_ProvideLoggingInterceptorFactory;
import module.AppModule_ProvideOkHttpClientFactory;
import module.AppModule_ProvideResponseInterceptorFactory;
import module.AppModule_ProvideRetrofitFactory;
import app.di3.AppContextProvider;
import module.DataModule_ProvideContextFactory;
import app.di3.ApiServiceModule;
import app.di3.ConfigRepositoryFactory;
import app.di3.ApiServiceFactory;
import app.di3.UserRepositoryFactory;
import app.di3.OrderApiFactory;
import module.HttpModule_ProvideApiUserApiFactory;
import module.HttpModule_ProvideCorrectionApiFactory;
import module.HttpModule_ProvideDictSearchApiFactory;
import module.HttpModule_ProvideDrugApiFactory;
import app.di3.ApiClientFactory;
import app.di3.ApiAdapterFactory;
import module.HttpModule_ProvideLoginApiFactory;
import app.di3.PaymentApiFactory;
import app.di3.AccountApiFactory;
import module.HttpModule_ProvideTranslateApiFactory;
import module.HttpModule_ProvideUserApiFactory;

import app.inject3.ReceiveActivityInjector;

import repository.GuidelineRepository;
import app.find.model.ApiGuidelineSource;

import research.ResearchSearchFragment_MembersInjector;

import app.pay.SignUtil;
import scheduler.SchedulerProvider_Factory;

import searchall.SearchAllFragment_MembersInjector;

import app.collect.UserGoldRepository;
import app.collect.UserRepo;
import user.UserRepo_Factory;

import usercenter.UserCenterFragment_MembersInjector;

import app.util4.UserManager;
import app.util4.DependencyFactory;

import vip.AdDialogActivity_MembersInjector;
import vip.OrderFragment_MembersInjector;
import vip.PlusExchangeActivity_MembersInjector;
import vip.VipExchangeActivity_MembersInjector;

import app.coupon.CouponPresenter;
import app.coupon.CouponPresenter_MembersInjector;
import app.ui.GuidelineAttachmentPopup;
import app.ui.GuidelineAttachmentPopupInjector;
import app.ui.VipMailTaskDialog;
import app.ui.ApiFieldInjector;
import app.ui.TranslatePopupWindow;
import app.ui.TranslatePopupWindowInjector;

import app.pay2.PaymentManager;

import week.WeekDateActivity_MembersInjector;
import week.WeekUpdateActivity_MembersInjector;

import cn.dorvebex.guideline.my.activity.wxbind.WxOfficialBindActivityMembersInjector;
import app.cloud.inject.CloudV2ChooseLocalPdfActivityInjector;
import app.cloud.inject.CloudV2SubFolderActivityInjector;
import app.cloud.inject.Save2CloudActivityInjector;
import app.dorvebex.inject.AnnotNoteFragmentInjector;
import app.dorvebex.inject.PickNoteFragmentInjector;
import app.dorvebex.inject.UserCollectFragmentInjector;
import app.inject.AuthorActivityInjector;
import app.inject.KnowledgeBaseCatalogFragmentInjector;
import app.inject.KnowledgeBaseCollectFragmentInjector;
import app.inject.KnowledgeBaseDetailActivityInjector;
import app.inject.KnowledgeFragmentInjector;
import app.inject.KnowledgeSubmitErrorInjector;
import app.inject.dailyqa.DailyQaActivityMembersInjector;
import app.inject2.UnscrambleSearchFragmentInjector;
import app.inject4.ClassicalSearchFragmentInjector;
import app.injection.DoctorCertifyUserInfoEditActivityMembersInjector;
import app.injection.DoctorOccupationLicenceEditActivityMembersInjector;
import app.injection.StudentLicenceEditActivityMembersInjector;
import app.injection.UserCertifyActivityMembersInjector;
import app.injection2.MedDrugNoticeSearchFragmentInjector;
import app.injection3.SearchLogViewHistroyFragmentInjector;
import app.injection3.ViewHistoryFragmentInjector;
import app.injection4.HomeFragmentInjector;
import app.injector.MemoryCardFindFragmentInjector;
import app.injector.MemoryCardHomeFragmentInjector;
import app.injector.MemoryCardItemFragmentInjector;
import app.vip.inject.ActivitySuperVipPayInjector;
import app.vip.inject.GiftVipCardFragmentInjector;
import app.vip.inject.GiftVipCouponActivityInjector;
import app.vip.inject.GiftVipPayActivityInjector;
import app.vip.inject.GuidelineDrugVipFragmentInjector;
import app.vip.inject.GuidelineKnowledgeVipFragmentInjector;
import app.vip.inject.GuidelineVipFragmentInjector;
import app.vip.inject.SuperVipFragmentInjector;
import app.vip.inject.VipActivityInjector;
import app.vip.inject.VipAutoRenewMgmtActivityInjector;
import app.vip.inject.VipCenterActivityInjector;
import cn.dorvebex.android.activity.PolicyDialogActivity_MembersInjector;
import cn.dorvebex.drug.ui.DrugGuidelineListActivityInjector;
import cn.dorvebex.drug.ui.DrugMedCaseListActivityInjector;
import cn.dorvebex.drug.ui.DrugNewsListActivityInjector;
import cn.dorvebex.guideline.activity.ClinicBranchFragmentMembersInjector;
import cn.dorvebex.guideline.activity.DramelorReadActivityMembersInjector;
import cn.dorvebex.guideline.activity.EditTranslateActivityMembersInjector;
import cn.dorvebex.guideline.activity.FeedbackV2ActivityMembersInjector;
import cn.dorvebex.guideline.activity.GuidelineDetailActivityMembersInjector;
import cn.dorvebex.guideline.activity.GuidelineDirectoryActivityMembersInjector;
import cn.dorvebex.guideline.activity.GuidelinePriviTroFragmentMembersInjector;
import cn.dorvebex.guideline.activity.GuidelinePublisherListActivityMembersInjector;
import cn.dorvebex.guideline.activity.GuidelineResourceDetailsActivityMembersInjector;
import cn.dorvebex.guideline.activity.GuidelineTaskActivityMembersInjector;
import cn.dorvebex.guideline.activity.GuidelineTaskCenterActivityMembersInjector;
import cn.dorvebex.guideline.activity.GuidelineTaskCenterV1ActivityMembersInjector;
import cn.dorvebex.guideline.activity.GuidelineUnscrambleWordDetailsActivityMembersInjector;
import cn.dorvebex.guideline.activity.GuidelineWebActivityMembersInjector;
import cn.dorvebex.guideline.activity.LatestGuidelineV2ActivityMembersInjector;
import cn.dorvebex.guideline.activity.LoadingActivityMembersInjector;
import cn.dorvebex.guideline.activity.MainActivityMembersInjector;
import cn.dorvebex.guideline.activity.PreviewPdfActivityMembersInjector;
import cn.dorvebex.guideline.activity.PriviTroDetailActivityMembersInjector;
import cn.dorvebex.guideline.activity.PushBridgeActivityMembersInjector;
import cn.dorvebex.guideline.activity.SettingActivityMembersInjector;
import cn.dorvebex.guideline.activity.TaskGetCouponActivityMembersInjector;
import cn.dorvebex.guideline.activity.TaskGetMailiActivityMembersInjector;
import cn.dorvebex.guideline.activity.TaskGetVIPActivityMembersInjector;
import cn.dorvebex.guideline.activity.WebViewActivityMembersInjector;
import cn.dorvebex.guideline.android.wxapi.WXEntryActivityMembersInjector;
import cn.dorvebex.guideline.fragment.GuidePodcastDialogFragmentInjector;
import cn.dorvebex.guideline.fragment.GuidePodcastHistoryDialogFragmentInjector;
import cn.dorvebex.guideline.fragment.GuidelineBranchListNewFragmentInjector;
import cn.dorvebex.guideline.fragment.GuidelineDiseaseTreeViewFragmentInjector;
import cn.dorvebex.guideline.fragment.GuidelineListFragmentInjector;
import cn.dorvebex.guideline.fragment.GuidelineSpecificBranchFragmentInjector;
import cn.dorvebex.guideline.fragment.GuidelineUnscrambleFragmentInjector;
import cn.dorvebex.guideline.fragment.HomeGuidelineAllFragmentInjector;
import cn.dorvebex.guideline.fragment.HomeGuidelineRecommendFragmentInjector;
import cn.dorvebex.guideline.fragment.HomeGuidelineSubscribeFragmentInjector;
import cn.dorvebex.guideline.fragment.HomeHotRankFragmentInjector;
import cn.dorvebex.guideline.fragment.NewsFragmentInjector;
import cn.dorvebex.guideline.my.fragment.UnscrambleFavFragment_MembersInjector;
import cn.dorvebex.message.push.PushMsgTypeManagerActivityMembersInjector;
import cn.dorvebex.message.push.MsgTypeManagerActivityMembersInjector;
import cn.dorvebex.mytree.activity.TextGuideInfoActivityMembersInjector;
import cn.dorvebex.news.activity.GuidelineBillBoardListFragmentInjector;
import cn.dorvebex.subscribe.activity.SubscribeActivityInjector;
import cn.dorvebex.subscribe.activity.SubscribeManageActivityInjector;
import cn.dorvebex.subscribe.activity.SubscribeV2ActivityInjector;
import cn.dorvebex.view.TranslateViewInjector;
import com.bririzo.DorvebexComPDFActivity_MembersInjector;
import inject.DiseasePromptInjector;
import inject.GuidelineSearchActivityInjector;
import inject.SearchGuidelineFragmentInjector;
import injector.guideline.GuidelineGroupFragmentInjector;
import knowledge.injection.SearchKnowledgeBaseFragmentInjector;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import translate.injection.ToBeTranslatedFragmentInjector;
import translate.injection.TranslateTaskCorrectionFragmentInjector;

/**
 * Reachable only through builder(), because the constructor is private. Each build() yields a
 * separate component with its own cached client, Retrofit instances, Api objects and UserManager,
 * so nothing cached is shared between two components.
 */
public final class AppComponentImpl implements AppComponent {
    /**
     * Kept after construction because getSharedPreferenceDataSource and getSearchHistoryDataSource
     * read the context from it on every call. The other two modules are used only while
     * _AppComponent wires the providers and are not stored.
     */
    private final AppContextProvider dataModule;

    /**
     * Not wrapped in DoubleCheck, so each get() yields a new AuthorizationInterceptor. It is handed only
     * to the client factory, and the client provider is cached, so the client is built just once
     * per component.
     */
    private Provider<AuthorizationInterceptor> requestInterceptorProvider;
    /**
     * Cached logging interceptor. It, the cached header and response interceptors, the unscoped
     * request interceptor and the error interceptor all go into the one OkHttpClient. The client
     * is cached too, so each of these is requested only when the client is first built.
     */
    private Provider<HttpLoggingInterceptor> loggingInterceptorProvider;
    private Provider<HostHeaderInterceptor> headerInterceptorProvider;
    private Provider<RequestHeaderInterceptor> responseInterceptorProvider;
    /**
     * Cached, so both Retrofit instances share one client. With it they share one connection pool
     * and one chain of interceptors, and every Api in the component sends its requests through the
     * same interceptors.
     */
    private Provider<OkHttpClient> okHttpClientProvider;
    /**
     * Converter for retrofitProvider only. apiRetrofitProvider takes apiConverterFactoryProvider
     * in its place, and that converter is the only input in which the two Retrofit instances
     * differ.
     */
    private Provider<Converter.Factory> converterFactoryProvider;
    /**
     * One call adapter factory, cached and passed to both Retrofit instances, so Api methods from
     * either instance return the same kinds of call types.
     */
    private Provider<CallAdapter.Factory> callAdapterFactoryProvider;
    /**
     * Holds the base URL given to Builder.baseUrl. Both Retrofit providers read this one provider,
     * so the two Retrofit instances are always built with the same key.
     */
    private Provider<String> sessionKeyProvider;
    /**
     * Retrofit built from the shared client, converterFactoryProvider, the call adapter and the
     * base URL. Four Api providers are built from it: userApiProvider, guidelineApiProvider,
     * taskApiProvider and knowledgeBaseApiProvider.
     */
    private Provider<Retrofit> retrofitProvider;
    /**
     * Created from retrofitProvider. apiUserApiProvider has the same type but comes from
     * apiRetrofitProvider. Because both are GuideApi, the compiler cannot catch a swapped pair of
     * arguments.
     */
    private Provider<GuideApi> userApiProvider;
    /**
     * Converter factory read only by apiRetrofitProvider. It must be assigned before that provider
     * is created, which _AppComponent does on the line just before.
     */
    private Provider<Converter.Factory> apiConverterFactoryProvider;
    /**
     * Second Retrofit, the same as retrofitProvider except for its converter factory. Eleven of
     * the fifteen Api providers are built from it, so it is usually the first of the two instances
     * to be created.
     */
    private Provider<Retrofit> apiRetrofitProvider;
    /**
     * The second GuideApi. getUserRepo and userRepoProvider both pass it as their second argument,
     * after the retrofitProvider-backed userApiProvider.
     */
    private Provider<GuideApi> apiUserApiProvider;
    /**
     * GoldApi from apiRetrofitProvider. Its only reader is getSessionRepoImpl, which wraps it in a
     * new UserGoldRepository on each call, so every screen with a UserGoldRepository shares this
     * one GoldApi.
     */
    private Provider<GoldApi> loginApiProvider;
    /**
     * AdApi from apiRetrofitProvider. It reaches an AdRepository only through
     * injectDictSearchRepoImpl, never through a constructor argument.
     */
    private Provider<AdApi> dictSearchApiProvider;
    /**
     * From apiRetrofitProvider, while guidelineApiProvider below comes from retrofitProvider.
     * ApiGuidelineSource takes this one first.
     */
    private Provider<GuidelineApi> apiGuidelineApiProvider;
    /**
     * GuidelineApi built from retrofitProvider, and the second argument of every
     * ApiGuidelineSource that getTempNetworkRepoImpl builds.
     */
    private Provider<GuidelineApi> guidelineApiProvider;
    /**
     * DrugApi from apiRetrofitProvider. Every FenneNorApi built by getDrugRepoImpl wraps this one
     * object.
     */
    private Provider<DrugApi> drugApiProvider;
    /**
     * Unscoped, so every get() asks AppContextProvider again. Its only consumer is
     * sharedPreferenceDataSourceProvider.
     */
    private Provider<Context> contextProvider;
    /**
     * Unscoped LocalDataStore factory over contextProvider, so each get() builds a new store. The
     * store that UserManager keeps is fixed when the cached userUtilProvider first runs.
     */
    private Provider<LocalDataStore> sharedPreferenceDataSourceProvider;
    /**
     * Unscoped UserRepo factory. Its only consumer is the cached UserManager, so that UserManager keeps
     * the single UserRepo it was built with. That UserRepo is never the object that getUserRepo
     * hands to screens.
     */
    private Provider<UserRepo> userRepoProvider;
    /**
     * Cached by DoubleCheck. Every target that has mUserUtil receives the same UserManager, and with
     * it the same LocalDataStore and UserRepo.
     */
    private Provider<UserManager> userUtilProvider;
    /**
     * app.api.ApiService from apiRetrofitProvider. getDrugCacheRepo is its only reader, and it
     * wraps it in a new MedCaseRepository each time.
     */
    private Provider<app.api.ApiService> apiDrugCacheApiProvider;
    /**
     * Unlike the user, knowledge and drug cache pairs, the api-prefixed task provider is the one
     * that GuideRepository takes first.
     */
    private Provider<MrService> apiTaskApiProvider;
    /**
     * MrService built from retrofitProvider. It is paired with apiTaskApiProvider in every
     * GuideRepository that getTaskRepo creates.
     */
    private Provider<MrService> taskApiProvider;
    /**
     * knowledgeBaseApiProvider comes from retrofitProvider and apiKnowledgeBaseApiProvider from
     * apiRetrofitProvider. KnowledgeRepository takes them in that order.
     */
    private Provider<app.api2.ApiService> knowledgeBaseApiProvider;
    private Provider<app.api2.ApiService> apiKnowledgeBaseApiProvider;
    /**
     * ErrorInfoApi from apiRetrofitProvider. getCorrectionRepo is its only reader, and that getter
     * serves only CorrectionActivity.
     */
    private Provider<ErrorInfoApi> correctionApiProvider;
    private Provider<UrlApi> translateApiProvider;
    /**
     * PushSwitchApi from apiRetrofitProvider. Every SwitchRepository from getSubscribeRepo wraps
     * this one object, so the subscription and message-type screens share the Api but each hold a
     * separate repository.
     */
    private Provider<PushSwitchApi> subscribeApiProvider;

    /**
     * Each call returns a new, empty Builder. Nothing is shared between builders or between the
     * components they build.
     */
    public static AppComponent.Builder builder() {
        return new Builder();
    }

    /**
     * Called only from Builder.build, after both required values have been checked, with three
     * newly created modules.
     */
    private AppComponentImpl(NetworkModule appModuleParam, ApiServiceModule httpModuleParam, AppContextProvider dataModuleParam,
                            String sessionKeyParam, Converter.Factory builderParam) {
        // Stored before _AppComponent runs. The providers do not read this field; only the two
        // local data source getters do, long after construction.
        this.dataModule = dataModuleParam;
        // Assigns every provider field inside the constructor, so a caller of build() only ever
        // receives a component whose providers are all set.
        _AppComponent(appModuleParam, httpModuleParam, dataModuleParam, sessionKeyParam, builderParam);
    }

    /**
     * New AdLoader on each call, wrapping its own GuidelineRepository. Targets that take both mRepo and
     * adRepo, such as MainActivity, LoadingActivity and DorvebexPDFActivity, therefore hold two
     * unrelated GuidelineRepository objects.
     */
    private AdLoader getAdRepo() {
        // Calls getApiRepoImpl, so each AdLoader also brings its own new ApiGuidelineSource and
        // SignUtil. Screens such as PreviewPDFActivity receive their GuidelineRepository only
        // through this wrapper.
        return new AdLoader(getApiRepoImpl());
    }

    /**
     * Takes the context straight from the module instead of from contextProvider. The object
     * returned here is a new one on each call and is never the data source held inside UserManager.
     */
    private LocalDataStore getSharedPreferenceDataSource() {
        // Calls provideContext on the stored module on each invocation, not through
        // contextProvider. Both read the same module, but nothing here is cached, so two calls
        // give two stores.
        return new LocalDataStore(DataModule_ProvideContextFactory.provideContext(dataModule));
    }

    /**
     * New ErrorInfoRepository per call. Only the ErrorInfoApi underneath is shared, and it comes from
     * apiRetrofitProvider.
     */
    private ErrorInfoRepository getCorrectionRepo() {
        // Needs only apiRetrofitProvider. In a component where no earlier call has touched that
        // provider, this call creates the OkHttpClient and that Retrofit instance first.
        return new ErrorInfoRepository(correctionApiProvider.get());
    }

    /**
     * New FenneNorApi per call around the cached DrugApi, which is created from
     * apiRetrofitProvider.
     */
    private FenneNorApi getDrugRepoImpl() {
        // Touches only apiRetrofitProvider, so in a new component it can build that Retrofit
        // instance without ever creating the retrofitProvider one.
        return new FenneNorApi(drugApiProvider.get());
    }

    /**
     * New UserGoldRepository per call. GoldApi is created from apiRetrofitProvider.
     */
    private UserGoldRepository getSessionRepoImpl() {
        // Like getDrugRepoImpl, this reaches only the apiRetrofitProvider side of the graph.
        return new UserGoldRepository(loginApiProvider.get());
    }

    /**
     * Pairs the two cached GuidelineApi objects, the apiRetrofitProvider-backed one first. The
     * ApiGuidelineSource itself is new on every call and is never cached.
     */
    private ApiGuidelineSource getTempNetworkRepoImpl() {
        return new ApiGuidelineSource(
                apiGuidelineApiProvider.get(),
                guidelineApiProvider.get()
        );
    }

    /**
     * This is the most widely injected dependency. Each call builds a fresh chain: a new
     * ApiGuidelineSource and a new SignUtil. A target with several GuidelineRepository fields
     * gets a separate object for each field. Only the two GuidelineApi objects underneath are
     * shared across the app.
     */
    private GuidelineRepository getApiRepoImpl() {
        // Java evaluates the arguments left to right, so the Api lookups run before the SignUtil
        // is made. For example, the first call in a new component creates the OkHttpClient, both
        // Retrofit instances, both GuidelineApi objects, one ApiGuidelineSource, one SignUtil and
        // one GuidelineRepository. A second call creates only the last three.
        return new GuidelineRepository(
                getTempNetworkRepoImpl(),
                new SignUtil()
        );
    }

    /**
     * Passes both cached app.api2.ApiService objects, one per Retrofit instance. The
     * KnowledgeRepository is new on every call, so each screen that takes one gets its own object.
     */
    private KnowledgeRepository getKnowledgeBaseRepo() {
        return new KnowledgeRepository(knowledgeBaseApiProvider.get(), apiKnowledgeBaseApiProvider.get());
    }

    /**
     * Built on the apiRetrofitProvider-backed Api: the case list comes back as text (Observable<String>),
     * which only the scalars converter hands over.
     */
    private MedCaseRepository getDrugCacheRepo() {
        return new MedCaseRepository(apiDrugCacheApiProvider.get());
    }

    /**
     * The apiRetrofitProvider-backed MrService goes first (the news statistics come back as text,
     * which only the scalars converter hands over), the retrofitProvider-backed one second (its
     * task lists come back as beans, which only the Gson converter reads).
     */
    private GuideRepository getTaskRepo() {
        return new GuideRepository(apiTaskApiProvider.get(), taskApiProvider.get());
    }

    /**
     * New PaymentManager over a new UserRepo on each call. A screen that also takes a UserRepo
     * directly, such as GiftVipPayActivity, ends up holding two UserRepo objects over the same
     * pair of GuideApi instances.
     */
    private PaymentManager getVipRepoImp() {
        return new PaymentManager(getUserRepo());
    }

    /**
     * Created with no arguments and only then given its Api through field injection. The object
     * lacks its AdApi until injectDictSearchRepoImpl returns, so it must not be handed out
     * before that.
     */
    private AdRepository getDictSearchRepoImpl() {
        return injectDictSearchRepoImpl(DictSearchRepoImpl_Factory.newInstance());
    }

    /**
     * New SwitchRepository per call. PushSwitchApi is created from apiRetrofitProvider.
     */
    private SwitchRepository getSubscribeRepo() {
        return new SwitchRepository(subscribeApiProvider.get());
    }

    /**
     * New GuidelineOfflineDb on each call, built from the module's context like
     * getSharedPreferenceDataSource. Its callers are SearchAllFragment, SearchGuidelineFragment
     * and DrugSearchAllFragment.
     */
    private GuidelineOfflineDb getSearchHistoryDataSource() {
        return new GuidelineOfflineDb(DataModule_ProvideContextFactory.provideContext(dataModule));
    }

    /**
     * The retrofitProvider-backed GuideApi goes first and the apiRetrofitProvider-backed one
     * second. This matches the order used by userRepoProvider inside UserManager.
     */
    private UserRepo getUserRepo() {
        return new UserRepo(userApiProvider.get(), apiUserApiProvider.get(), new SignUtil());
    }

    // Builds the provider graph; the two Retrofit instances share the client and call adapter factory.
    private void _AppComponent(
            NetworkModule appModuleParam,
            ApiServiceModule httpModuleParam,
            AppContextProvider dataModuleParam,
            String sessionKeyParam,
            Converter.Factory builderParam) {
        // Must be assigned before okHttpClientProvider, because the client factory captures this
        // field's current value. If the assignment moved below it, the client factory would be
        // handed null. The same rule holds for every provider that a later line passes on.
        this.requestInterceptorProvider = RequestInterceptor_Factory.create(SchedulerProvider_Factory.create());
        this.loggingInterceptorProvider = DoubleCheck.provider(
                AppModule_ProvideLoggingInterceptorFactory.create(appModuleParam));
        // Cached, but the client is its only consumer and is cached too, so in practice it is
        // requested only once.
        this.headerInterceptorProvider = DoubleCheck.provider(
                AppModule_ProvideHeaderInterceptorFactory.create(appModuleParam));
        this.responseInterceptorProvider = DoubleCheck.provider(
                AppModule_ProvideResponseInterceptorFactory.create(appModuleParam));
        // One OkHttpClient per component. ErrorInterceptor_Factory.create() is passed unscoped,
        // like the request interceptor. DoubleCheck builds the client on the first get() and locks
        // so that concurrent first calls still get one instance.
        this.okHttpClientProvider = DoubleCheck.provider(
                AppModule_ProvideOkHttpClientFactory.create(appModuleParam, requestInterceptorProvider,
                        loggingInterceptorProvider, headerInterceptorProvider, responseInterceptorProvider,
                        ErrorInterceptor_Factory.create()));
        this.converterFactoryProvider = DoubleCheck.provider(
                AppModule_ProvideConverterFactoryFactory.create(appModuleParam));
        this.callAdapterFactoryProvider = DoubleCheck.provider(
                AppModule_ProvideCallAdapterFactoryFactory.create(appModuleParam));
        // InstanceFactory holds the Builder's String directly, so every get() returns that same
        // value; no laziness or caching is involved.
        this.sessionKeyProvider = InstanceFactory.create(sessionKeyParam);
        // Arguments are client, converter, call adapter and base URL. apiRetrofitProvider below
        // passes the same list with only the converter swapped.
        this.retrofitProvider = DoubleCheck.provider(
                AppModule_ProvideRetrofitFactory.create(appModuleParam, okHttpClientProvider,
                        converterFactoryProvider, callAdapterFactoryProvider, sessionKeyProvider));
        // First Api provider, assigned right after retrofitProvider, which it captures. Built
        // lazily on the first getUserRepo or UserManager request.
        this.userApiProvider = DoubleCheck.provider(
                HttpModule_ProvideUserApiFactory.create(httpModuleParam, retrofitProvider));
        this.apiConverterFactoryProvider = DoubleCheck.provider(
                AppModule_ProvideApiConverterFactoryFactory.create(appModuleParam));
        // Shares okHttpClientProvider, callAdapterFactoryProvider and sessionKeyProvider with
        // retrofitProvider, so both instances use the same base URL and client. Being cached, it
        // is built on the first get() of any of its eleven Api providers.
        this.apiRetrofitProvider = DoubleCheck.provider(
                AppModule_ProvideApiRetrofitFactory.create(appModuleParam, okHttpClientProvider,
                        apiConverterFactoryProvider, callAdapterFactoryProvider, sessionKeyProvider));
        // The api-prefixed field names do not tell you which Retrofit a provider uses. GoldApi,
        // AdApi, DrugApi, ErrorInfoApi, UrlApi and PushSwitchApi also come from
        // apiRetrofitProvider, while GuidelineApi, DrugCacheApi, MrService and KnowledgeBaseApi have
        // one provider of each kind.
        this.apiUserApiProvider = DoubleCheck.provider(
                HttpModule_ProvideApiUserApiFactory.create(httpModuleParam, apiRetrofitProvider));
        this.loginApiProvider = DoubleCheck.provider(
                HttpModule_ProvideLoginApiFactory.create(httpModuleParam, apiRetrofitProvider));
        this.dictSearchApiProvider = DoubleCheck.provider(
                HttpModule_ProvideDictSearchApiFactory.create(httpModuleParam, apiRetrofitProvider));
        // ApiServiceFactory here yields the apiRetrofitProvider-backed GuidelineApi that
        // ApiGuidelineSource takes as its first argument.
        this.apiGuidelineApiProvider = DoubleCheck.provider(
                ApiServiceFactory.create(httpModuleParam, apiRetrofitProvider));
        // ApiClientFactory yields the retrofitProvider-backed GuidelineApi, ApiGuidelineSource's
        // second argument.
        this.guidelineApiProvider = DoubleCheck.provider(
                ApiClientFactory.create(httpModuleParam, retrofitProvider));
        this.drugApiProvider = DoubleCheck.provider(
                HttpModule_ProvideDrugApiFactory.create(httpModuleParam, apiRetrofitProvider));
        // Unscoped. This provider and sharedPreferenceDataSourceProvider exist only to feed the
        // UserManager factory below.
        this.contextProvider = DataModule_ProvideContextFactory.create(dataModuleParam);
        // Captures contextProvider, so it must stay below the line that assigns it.
        this.sharedPreferenceDataSourceProvider = SharedPreferenceDataSource_Factory.create(contextProvider);
        // Passes the same two GuideApi providers, in the same order, as getUserRepo. The
        // SignUtil factory is unscoped.
        this.userRepoProvider = UserRepo_Factory.create(userApiProvider, apiUserApiProvider,
                SchedulerProvider_Factory.create());
        // Cached, so the first get() decides which data source and which UserRepo UserManager holds
        // for the rest of the component's life.
        this.userUtilProvider = DoubleCheck.provider(
                DependencyFactory.create(sharedPreferenceDataSourceProvider, userRepoProvider));
        // ConfigRepositoryFactory yields the apiRetrofitProvider-backed app.api.ApiService, which
        // only getDrugCacheRepo reads.
        this.apiDrugCacheApiProvider = DoubleCheck.provider(
                ConfigRepositoryFactory.create(httpModuleParam, apiRetrofitProvider));
        // OrderApiFactory yields the apiRetrofitProvider-backed MrService, the first argument of
        // every GuideRepository.
        this.apiTaskApiProvider = DoubleCheck.provider(
                OrderApiFactory.create(httpModuleParam, apiRetrofitProvider));
        // From retrofitProvider. GuideRepository takes this as its second argument (getTaskRepo).
        this.taskApiProvider = DoubleCheck.provider(
                AccountApiFactory.create(httpModuleParam, retrofitProvider));
        // From retrofitProvider. KnowledgeRepository takes this as its first argument.
        this.knowledgeBaseApiProvider = DoubleCheck.provider(
                ApiAdapterFactory.create(httpModuleParam, retrofitProvider));
        // UserRepositoryFactory yields the apiRetrofitProvider-backed app.api2.ApiService, the
        // second argument of KnowledgeRepository.
        this.apiKnowledgeBaseApiProvider = DoubleCheck.provider(
                UserRepositoryFactory.create(httpModuleParam, apiRetrofitProvider));
        // ErrorInfoApi, UrlApi and PushSwitchApi are bound only to apiRetrofitProvider and
        // have no retrofitProvider counterpart.
        this.correctionApiProvider = DoubleCheck.provider(
                HttpModule_ProvideCorrectionApiFactory.create(httpModuleParam, apiRetrofitProvider));
        this.translateApiProvider = DoubleCheck.provider(
                HttpModule_ProvideTranslateApiFactory.create(httpModuleParam, apiRetrofitProvider));
        // PaymentApiFactory yields the PushSwitchApi that every SwitchRepository wraps. It is the
        // last field assigned, and it needs apiRetrofitProvider, which is already set.
        this.subscribeApiProvider = DoubleCheck.provider(
                PaymentApiFactory.create(httpModuleParam, apiRetrofitProvider));
    }

    /**
     * Three fields, each a new object: a UserRepo, an AdRepository that already holds the cached
     * AdApi, and a GuidelineRepository. The calls run in order, so the AdRepository is complete
     * before the activity receives it.
     */
    private PriviTroDetailActivity injectPriviTroDetailActivity(PriviTroDetailActivity activity) {
        PriviTroDetailActivityMembersInjector.injectPathApi(activity, getUserRepo());
        PriviTroDetailActivityMembersInjector.injectHttpService(activity, getDictSearchRepoImpl());
        PriviTroDetailActivityMembersInjector.injectShareLogApi(activity, getApiRepoImpl());
        return activity;
    }

    /**
     * The UserRepo and the UserGoldRepository are both new. The UserGoldRepository wraps the shared
     * GoldApi.
     */
    private GuidelineKnowledgeVipFragment injectGuidelineKnowledgeVipFragment(GuidelineKnowledgeVipFragment fragment) {
        GuidelineKnowledgeVipFragmentInjector.injectUserRepo(fragment, getUserRepo());
        GuidelineKnowledgeVipFragmentInjector.injectGiftRepo(fragment, getSessionRepoImpl());
        return fragment;
    }

    /**
     * One field, a new GuidelineRepository. Injecting the same fragment again sets that field to
     * yet another new object.
     */
    private ResearchSearchFragment injectResearchSearchFragment(ResearchSearchFragment fragment) {
        ResearchSearchFragment_MembersInjector.injectGuidelineRepo(fragment, getApiRepoImpl());
        return fragment;
    }

    /**
     * A single new GuidelineRepository, the same pattern as ResearchSearchFragment.
     */
    private PriviTroSearchFragment injectPriviTroSearchFragment(PriviTroSearchFragment fragment) {
        PriviTroSearchFragment_MembersInjector.injectMGuidelineRepo(fragment, getApiRepoImpl());
        return fragment;
    }

    /**
     * The injector method named injectGuideApi receives a GuidelineRepository here, not an Api
     * object.
     */
    private GuidelineListFragment injectGuidelineListFragment(GuidelineListFragment fragment) {
        GuidelineListFragmentInjector.injectGuideApi(fragment, getApiRepoImpl());
        return fragment;
    }

    /**
     * One new UserRepo. Both GuideApi objects inside it are the cached ones shared with every
     * other UserRepo.
     */
    private Save2CloudActivity injectSave2CloudActivity(Save2CloudActivity activity) {
        Save2CloudActivityInjector.injectUserRepo(activity, getUserRepo());
        return activity;
    }

    /**
     * A single new GuidelineRepository.
     */
    private ClinicalDrugFragment injectClinicalDrugFragment(ClinicalDrugFragment fragment) {
        ClinicalDrugFragment_MembersInjector.injectMGuideRepo(fragment, getApiRepoImpl());
        return fragment;
    }

    /**
     * A single new GuidelineRepository, built through the same chain as every other.
     */
    private GuidelinePublisherListActivity injectGuidelinePublisherListActivity(GuidelinePublisherListActivity activity) {
        GuidelinePublisherListActivityMembersInjector.injectMGuidelineRepo(activity, getApiRepoImpl());
        return activity;
    }

    /**
     * Five fields. The SignUtil injected directly is a separate object from the ones
     * inside the GuidelineRepository and the GuideRepository. The search history source is built from the
     * module's context on each call.
     */
    private SearchAllFragment injectSearchAllFragment(SearchAllFragment fragment) {
        SearchAllFragment_MembersInjector.injectMRepo(fragment, getApiRepoImpl());
        // Objects created per call: one GuidelineRepository with its own SignUtil, this SignUtil,
        // one GuidelineOfflineDb, one AdRepository and one GuideRepository, so two SignUtil
        // objects in total.
        SearchAllFragment_MembersInjector.injectMSignUtil(fragment, new SignUtil());
        SearchAllFragment_MembersInjector.injectMSdcardDAO(fragment, getSearchHistoryDataSource());
        SearchAllFragment_MembersInjector.injectDictSearchRepo(fragment, getDictSearchRepoImpl());
        SearchAllFragment_MembersInjector.injectTaskRepo(fragment, getTaskRepo());
        return fragment;
    }

    /**
     * Only a new UserRepo, passed through the injector method named injectCloudApi.
     */
    private CloudComPDFActivity injectCloudComPDFActivity(CloudComPDFActivity activity) {
        CloudComPDFActivity_MembersInjector.injectCloudApi(activity, getUserRepo());
        return activity;
    }

    /**
     * A single new GuidelineRepository.
     */
    private GuidelineResourceDetailsActivity injectGuidelineResourceDetailsActivity(GuidelineResourceDetailsActivity activity) {
        GuidelineResourceDetailsActivityMembersInjector.injectGuidelineRepo(activity, getApiRepoImpl());
        return activity;
    }

    /**
     * Receives one new GuidelineRepository.
     */
    private SearchPriviTro injectSearchPriviTro(SearchPriviTro path) {
        SearchPriviTro_MembersInjector.injectMGuidelineRepo(path, getApiRepoImpl());
        return path;
    }

    /**
     * Like the other cloud fragments, a single new UserRepo.
     */
    private CloudFileFragment injectCloudFileFragment(CloudFileFragment fragment) {
        CloudFileFragment_MembersInjector.injectMUserRepo(fragment, getUserRepo());
        return fragment;
    }

    /**
     * Two fields: a new GuidelineRepository and an AdRepository whose AdApi is set before the
     * activity receives it.
     */
    private GuidelineSearchActivity injectGuidelineSearchActivity(GuidelineSearchActivity activity) {
        GuidelineSearchActivityInjector.injectRepo(activity, getApiRepoImpl());
        GuidelineSearchActivityInjector.injectPromotionRepo(activity, getDictSearchRepoImpl());
        return activity;
    }

    /**
     * mRepo, apiRepo and guidelineRepo are all GuidelineRepository, but they are three separate objects.
     * Each holds its own ApiGuidelineSource over the same two GuidelineApi objects.
     */
    private SearchGuidelineFragment injectSearchGuidelineFragment(SearchGuidelineFragment fragment) {
        SearchGuidelineFragmentInjector.injectMRepo(fragment, getApiRepoImpl());
        SearchGuidelineFragmentInjector.injectMGuideRepo(fragment, getApiRepoImpl());
        // Objects created per call: three GuidelineRepository objects bring three SignUtil
        // objects, and this direct one makes four, plus one GuidelineOfflineDb.
        SearchGuidelineFragmentInjector.injectMSign(fragment, new SignUtil());
        SearchGuidelineFragmentInjector.injectMSdcardDAO(fragment, getSearchHistoryDataSource());
        SearchGuidelineFragmentInjector.injectMGuidelineRepo(fragment, getApiRepoImpl());
        return fragment;
    }

    /**
     * A single new UserRepo, as for the other cloud screens.
     */
    private CloudHomeFragment injectCloudHomeFragment(CloudHomeFragment fragment) {
        CloudHomeFragment_MembersInjector.injectMUserRepo(fragment, getUserRepo());
        return fragment;
    }

    /**
     * The injector method named injectApiService receives a new GuidelineRepository.
     */
    private GuidelineSpecificBranchFragment injectGuidelineSpecificBranchFragment(GuidelineSpecificBranchFragment fragment) {
        GuidelineSpecificBranchFragmentInjector.injectApiService(fragment, getApiRepoImpl());
        return fragment;
    }

    /**
     * A new KnowledgeRepository and a new GuidelineRepository. Together they sit on four cached
     * Api objects, two from each Retrofit instance.
     */
    private SearchKnowledgeBaseFragment injectSearchKnowledgeBaseFragment(SearchKnowledgeBaseFragment fragment) {
        SearchKnowledgeBaseFragmentInjector.injectMRepo(fragment, getKnowledgeBaseRepo());
        SearchKnowledgeBaseFragmentInjector.injectGuidelineRepo(fragment, getApiRepoImpl());
        return fragment;
    }

    /**
     * A single new UserRepo.
     */
    private CloudSearchAllFragment injectCloudSearchAllFragment(CloudSearchAllFragment fragment) {
        CloudSearchAllFragment_MembersInjector.injectMUserRepo(fragment, getUserRepo());
        return fragment;
    }

    /**
     * mUserUtil is the cached instance shared by the whole component. mUserRepo is new and is not
     * the UserRepo held inside that UserManager.
     */
    private GuidelineTaskActivity injectGuidelineTaskActivity(GuidelineTaskActivity activity) {
        GuidelineTaskActivityMembersInjector.injectMrRepo(activity, getTaskRepo());
        // If no earlier call in the component requested the UserManager, it is built here, and its
        // LocalDataStore and UserRepo are fixed from then on.
        GuidelineTaskActivityMembersInjector.injectUserUtil(activity, userUtilProvider.get());
        GuidelineTaskActivityMembersInjector.injectMGuidelineRepo(activity, getApiRepoImpl());
        GuidelineTaskActivityMembersInjector.injectMUserRepo(activity, getUserRepo());
        return activity;
    }

    /**
     * mRepo and apiRepo receive two separate GuidelineRepository objects.
     */
    private SearchLogViewHistroyFragment injectSearchLogViewHistroyFragment(SearchLogViewHistroyFragment fragment) {
        SearchLogViewHistroyFragmentInjector.injectGuidelineRepo(fragment, getApiRepoImpl());
        SearchLogViewHistroyFragmentInjector.injectMGuidelineRepo(fragment, getApiRepoImpl());
        return fragment;
    }

    /**
     * A single new UserRepo.
     */
    private CloudSearchFileFragment injectCloudSearchFileFragment(CloudSearchFileFragment fragment) {
        CloudSearchFileFragment_MembersInjector.injectMUserRepo(fragment, getUserRepo());
        return fragment;
    }

    /**
     * Five fields, and only mUserUtil is shared with other screens. Every repository is rebuilt
     * here, including a UserGoldRepository over the cached GoldApi.
     */
    private GuidelineTaskCenterActivity injectGuidelineTaskCenterActivity(GuidelineTaskCenterActivity activity) {
        GuidelineTaskCenterActivityMembersInjector.injectUserManager(activity, userUtilProvider.get());
        GuidelineTaskCenterActivityMembersInjector.injectGuidelineRepo(activity, getApiRepoImpl());
        GuidelineTaskCenterActivityMembersInjector.injectGuideRepository(activity, getTaskRepo());
        GuidelineTaskCenterActivityMembersInjector.injectMGiftRepo(activity, getSessionRepoImpl());
        // The SwitchRepository wraps the cached PushSwitchApi that the subscription screens also
        // use.
        GuidelineTaskCenterActivityMembersInjector.injectSwitchRepository(activity, getSubscribeRepo());
        return activity;
    }

    /**
     * A single new GuidelineRepository, passed through the injector method named
     * injectAdSwitchApi.
     */
    private SettingActivity injectSettingActivity(SettingActivity activity) {
        SettingActivityMembersInjector.injectAdSwitchApi(activity, getApiRepoImpl());
        return activity;
    }

    /**
     * A single new UserRepo.
     */
    private CloudSearchFolderFragment injectCloudSearchFolderFragment(CloudSearchFolderFragment fragment) {
        CloudSearchFolderFragment_MembersInjector.injectMUserRepo(fragment, getUserRepo());
        return fragment;
    }

    /**
     * A single new GuidelineRepository.
     */
    private GuidelineUnscrambleFragment injectGuidelineUnscrambleFragment(GuidelineUnscrambleFragment fragment) {
        GuidelineUnscrambleFragmentInjector.injectGuidelineRepo(fragment, getApiRepoImpl());
        return fragment;
    }

    /**
     * A single new UserRepo over the shared GuideApi pair.
     */
    private StudentLicenceEditActivity injectStudentLicenceEditActivity(StudentLicenceEditActivity activity) {
        StudentLicenceEditActivityMembersInjector.injectUserRepo(activity, getUserRepo());
        return activity;
    }

    /**
     * A single new UserRepo.
     */
    private CloudV2ChooseLocalPdfActivity injectCloudV2ChooseLocalPdfActivity(CloudV2ChooseLocalPdfActivity activity) {
        CloudV2ChooseLocalPdfActivityInjector.injectUserRepo(activity, getUserRepo());
        return activity;
    }

    /**
     * Two new repositories, a UserRepo and a GuidelineRepository, so two SignUtil objects between
     * them.
     */
    private GuidelineUnscrambleWordDetailsActivity injectGuidelineUnscrambleWordDetailsActivity(GuidelineUnscrambleWordDetailsActivity activity) {
        GuidelineUnscrambleWordDetailsActivityMembersInjector.injectGuidelineApi(activity, getUserRepo());
        GuidelineUnscrambleWordDetailsActivityMembersInjector.injectLogApi(activity, getApiRepoImpl());
        return activity;
    }

    /**
     * One new SwitchRepository over the cached PushSwitchApi. This touches only
     * apiRetrofitProvider.
     */
    private SubscribeActivity injectSubscribeActivity(SubscribeActivity activity) {
        SubscribeActivityInjector.injectApiService(activity, getSubscribeRepo());
        return activity;
    }

    /**
     * A single new UserRepo.
     */
    private CloudV2MoveDialogFragment injectCloudV2MoveDialogFragment(CloudV2MoveDialogFragment fragment) {
        CloudV2MoveDialogFragment_MembersInjector.injectMUserRepo(fragment, getUserRepo());
        return fragment;
    }

    /**
     * Each of the three repositories is new per call. The UserRepo and the UserGoldRepository sit on
     * the shared GuideApi and GoldApi objects.
     */
    private GuidelineVipFragment injectGuidelineVipFragment(GuidelineVipFragment fragment) {
        GuidelineVipFragmentInjector.injectUserRepo(fragment, getUserRepo());
        GuidelineVipFragmentInjector.injectGiftRepo(fragment, getSessionRepoImpl());
        GuidelineVipFragmentInjector.injectGuidelineRepo(fragment, getApiRepoImpl());
        return fragment;
    }

    /**
     * This screen receives a GuidelineRepository, while SubscribeActivity and SubscribeV2Activity
     * receive SwitchRepository objects.
     */
    private SubscribeManageActivity injectSubscribeManageActivity(SubscribeManageActivity activity) {
        SubscribeManageActivityInjector.injectSubscribeHelper(activity, getApiRepoImpl());
        return activity;
    }

    /**
     * A single new UserRepo.
     */
    private CloudV2SubFolderActivity injectCloudV2SubFolderActivity(CloudV2SubFolderActivity activity) {
        CloudV2SubFolderActivityInjector.injectUserRepo(activity, getUserRepo());
        return activity;
    }

    /**
     * A single new GuidelineRepository.
     */
    private GuidelineWebActivity injectGuidelineWebActivity(GuidelineWebActivity activity) {
        GuidelineWebActivityMembersInjector.injectMGuideRepo(activity, getApiRepoImpl());
        return activity;
    }

    /**
     * Same arrangement as SubscribeActivity: one SwitchRepository, new on each call.
     */
    private SubscribeV2Activity injectSubscribeV2Activity(SubscribeV2Activity activity) {
        SubscribeV2ActivityInjector.injectSubscribeApi(activity, getSubscribeRepo());
        return activity;
    }

    /**
     * The only target filled by getCorrectionRepo. The ErrorInfoRepository is new, and the
     * ErrorInfoApi under it is cached.
     */
    private CorrectionActivity injectCorrectionActivity(CorrectionActivity activity) {
        CorrectionActivity_MembersInjector.injectMDrugMeddirRepo(activity, getCorrectionRepo());
        return activity;
    }

    /**
     * Seven fields. apiRepo and mRepo are two distinct GuidelineRepository objects. mUserUtil is the
     * shared instance, and its inner UserRepo differs from mUserRepo. The directly injected
     * SignUtil is separate from those inside the repositories.
     */
    private HomeFragment injectHomeFragment(HomeFragment fragment) {
        HomeFragmentInjector.injectPushRepo(fragment, getSubscribeRepo());
        HomeFragmentInjector.injectGuideRepo(fragment, getApiRepoImpl());
        HomeFragmentInjector.injectGuideApi(fragment, getTaskRepo());
        HomeFragmentInjector.injectMUserRepo(fragment, getUserRepo());
        // Counting SignUtil objects per call: one in each of the two GuidelineRepository objects,
        // one in the UserRepo, and this direct one, four in all.
        HomeFragmentInjector.injectSignUtil(fragment, new SignUtil());
        HomeFragmentInjector.injectGuidelineRepo(fragment, getApiRepoImpl());
        HomeFragmentInjector.injectUserRepo(fragment, userUtilProvider.get());
        return fragment;
    }

    /**
     * Two new repositories, a UserRepo and a GuidelineRepository.
     */
    private SuperVipFragment injectSuperVipFragment(SuperVipFragment fragment) {
        SuperVipFragmentInjector.injectMUserRepo(fragment, getUserRepo());
        SuperVipFragmentInjector.injectMGuidelineRepo(fragment, getApiRepoImpl());
        return fragment;
    }

    /**
     * Gets a FenneNorApi over the cached DrugApi, unlike CorrectionActivity, which gets an
     * ErrorInfoRepository.
     */
    private CorrectionV2Activity injectCorrectionV2Activity(CorrectionV2Activity activity) {
        CorrectionV2Activity_MembersInjector.injectDrugRepo(activity, getDrugRepoImpl());
        return activity;
    }

    /**
     * A single new GuidelineRepository.
     */
    private HomeGuidelineAllFragment injectHomeGuidelineAllFragment(HomeGuidelineAllFragment fragment) {
        HomeGuidelineAllFragmentInjector.injectGuidelineRepo(fragment, getApiRepoImpl());
        return fragment;
    }

    /**
     * A single new UserRepo.
     */
    private TaskGetCouponActivity injectTaskGetCouponActivity(TaskGetCouponActivity activity) {
        TaskGetCouponActivityMembersInjector.injectMUserRepo(activity, getUserRepo());
        return activity;
    }

    /**
     * mRepo and apiRepo receive separate GuidelineRepository objects. The GuideRepository gets its own
     * SignUtil.
     */
    private HomeGuidelineRecommendFragment injectHomeGuidelineRecommendFragment(HomeGuidelineRecommendFragment fragment) {
        HomeGuidelineRecommendFragmentInjector.injectGuideRepo(fragment, getApiRepoImpl());
        HomeGuidelineRecommendFragmentInjector.injectMrRepo(fragment, getTaskRepo());
        HomeGuidelineRecommendFragmentInjector.injectGuidelineRepo(fragment, getApiRepoImpl());
        return fragment;
    }

    /**
     * A single new GuidelineRepository, through the injector method named injectDependencyOne.
     */
    private TaskGetVIPActivity injectTaskGetVIPActivity(TaskGetVIPActivity activity) {
        TaskGetVIPActivityMembersInjector.injectDependencyOne(activity, getApiRepoImpl());
        return activity;
    }

    /**
     * A single new GuidelineRepository.
     */
    private DailyQaActivity injectDailyQaActivity(DailyQaActivity activity) {
        DailyQaActivityMembersInjector.injectMGuideRepo(activity, getApiRepoImpl());
        return activity;
    }

    /**
     * Same three fields as HomeGuidelineRecommendFragment, and likewise two separate GuidelineRepository
     * objects.
     */
    private HomeGuidelineSubscribeFragment injectHomeGuidelineSubscribeFragment(HomeGuidelineSubscribeFragment fragment) {
        HomeGuidelineSubscribeFragmentInjector.injectGuidelineRepo(fragment, getApiRepoImpl());
        HomeGuidelineSubscribeFragmentInjector.injectApi(fragment, getTaskRepo());
        HomeGuidelineSubscribeFragmentInjector.injectCacheRepo(fragment, getApiRepoImpl());
        return fragment;
    }

    /**
     * mUserUtil is shared across the component; the UserRepo and GuidelineRepository are new.
     */
    private TextGuideInfoActivity injectTextGuideInfoActivity(TextGuideInfoActivity activity) {
        TextGuideInfoActivityMembersInjector.injectCollectRepo(activity, getUserRepo());
        TextGuideInfoActivityMembersInjector.injectService(activity, userUtilProvider.get());
        TextGuideInfoActivityMembersInjector.injectGuidelineApi(activity, getApiRepoImpl());
        return activity;
    }

    /**
     * A single new GuidelineRepository.
     */
    private DiseasePromptFragment injectDiseasePromptFragment(DiseasePromptFragment fragment) {
        DiseasePromptInjector.injectMGuidelineRepo(fragment, getApiRepoImpl());
        return fragment;
    }

    /**
     * Three new objects: a GuidelineRepository, a GuideRepository and an AdRepository. The
     * AdRepository has its AdApi before the fragment receives it.
     */
    private HomeHotRankFragment injectHomeHotRankFragment(HomeHotRankFragment fragment) {
        HomeHotRankFragmentInjector.injectMGuidelineRepo(fragment, getApiRepoImpl());
        HomeHotRankFragmentInjector.injectMrRepo(fragment, getTaskRepo());
        HomeHotRankFragmentInjector.injectPromotionRepository(fragment, getDictSearchRepoImpl());
        return fragment;
    }

    /**
     * A single new GuidelineRepository.
     */
    private ToBeTranslatedFragment injectToBeTranslatedFragment(ToBeTranslatedFragment fragment) {
        ToBeTranslatedFragmentInjector.injectMGuidelineRepo(fragment, getApiRepoImpl());
        return fragment;
    }

    /**
     * A single new UserRepo.
     */
    private DoctorCertifyUserInfoEditActivity injectDoctorCertifyUserInfoEditActivity(DoctorCertifyUserInfoEditActivity activity) {
        DoctorCertifyUserInfoEditActivityMembersInjector.injectUserRepo(activity, getUserRepo());
        return activity;
    }

    /**
     * One new KnowledgeRepository over both cached knowledge Api objects.
     */
    private KnowledgeBaseCatalogFragment injectKnowledgeBaseCatalogFragment(KnowledgeBaseCatalogFragment fragment) {
        KnowledgeBaseCatalogFragmentInjector.injectRepo(fragment, getKnowledgeBaseRepo());
        return fragment;
    }

    /**
     * Receives the cached UrlApi directly, with no repository around it. TranslatePopupWindow,
     * TranslateView and EditTranslateActivity all hold the same Api object.
     */
    private TranslatePopupWindow injectTranslateHandler(TranslatePopupWindow handler) {
        TranslatePopupWindowInjector.injectApi(handler, translateApiProvider.get());
        return handler;
    }

    /**
     * A single new UserRepo.
     */
    private DoctorOccupationLicenceEditActivity injectDoctorOccupationLicenceEditActivity(DoctorOccupationLicenceEditActivity activity) {
        DoctorOccupationLicenceEditActivityMembersInjector.injectMUserRepo(activity, getUserRepo());
        return activity;
    }

    /**
     * Same pair as SearchKnowledgeBaseFragment: a KnowledgeRepository and a GuidelineRepository,
     * both new.
     */
    private KnowledgeBaseCollectFragment injectKnowledgeBaseCollectFragment(KnowledgeBaseCollectFragment fragment) {
        KnowledgeBaseCollectFragmentInjector.injectMRepo(fragment, getKnowledgeBaseRepo());
        KnowledgeBaseCollectFragmentInjector.injectGuidelineRepo(fragment, getApiRepoImpl());
        return fragment;
    }

    /**
     * A single new GuidelineRepository.
     */
    private TranslateTaskCorrectionFragment injectTranslateTaskCorrectionFragment(TranslateTaskCorrectionFragment fragment) {
        TranslateTaskCorrectionFragmentInjector.injectMRepo(fragment, getApiRepoImpl());
        return fragment;
    }

    /**
     * One FenneNorApi, which needs only apiRetrofitProvider.
     */
    private DrugCategoryFragment injectDrugCategoryFragment(DrugCategoryFragment fragment) {
        DrugCategoryFragment_MembersInjector.injectDrugRepo(fragment, getDrugRepoImpl());
        return fragment;
    }

    /**
     * A new KnowledgeRepository and a new GuidelineRepository.
     */
    private KnowledgeBaseDetailActivity injectKnowledgeBaseDetailActivity(KnowledgeBaseDetailActivity activity) {
        KnowledgeBaseDetailActivityInjector.injectMRepo(activity, getKnowledgeBaseRepo());
        KnowledgeBaseDetailActivityInjector.injectMGuideRepo(activity, getApiRepoImpl());
        return activity;
    }

    /**
     * Same cached UrlApi as TranslatePopupWindow and EditTranslateActivity.
     */
    private TranslateView injectTranslateView(TranslateView view) {
        TranslateViewInjector.injectApi(view, translateApiProvider.get());
        return view;
    }

    /**
     * Four repositories, all new. FenneNorApi and MedCaseRepository reach both Retrofit instances
     * through their Apis.
     */
    private DrugDetailActivity injectDrugDetailActivity(DrugDetailActivity activity) {
        DrugDetailActivity_MembersInjector.injectDrugRepo(activity, getDrugRepoImpl());
        DrugDetailActivity_MembersInjector.injectMUserRepo(activity, getUserRepo());
        // MedCaseRepository reads the apiRetrofitProvider-backed app.api.ApiService.
        DrugDetailActivity_MembersInjector.injectMedCaseRepo(activity, getDrugCacheRepo());
        return activity;
    }

    /**
     * The same pair as KnowledgeBaseDetailActivity, passed through differently named injector
     * methods.
     */
    private KnowledgeDetailsActivity injectKnowledgeDetailsActivity(KnowledgeDetailsActivity activity) {
        KnowledgeDetailsInjector.injectCatalogRepository(activity, getKnowledgeBaseRepo());
        KnowledgeDetailsInjector.injectLogRepository(activity, getApiRepoImpl());
        return activity;
    }

    /**
     * Six fields, as in GuidelineTaskCenterActivity. mUserUtil is the shared instance; the five
     * repositories are new per call.
     */
    private GuidelineTaskCenterV1Activity injectGuidelineTaskCenterV1Activity(GuidelineTaskCenterV1Activity activity) {
        GuidelineTaskCenterV1ActivityMembersInjector.injectMGuidelineRepo(activity, getApiRepoImpl());
        GuidelineTaskCenterV1ActivityMembersInjector.injectMUserRepo(activity, getUserRepo());
        GuidelineTaskCenterV1ActivityMembersInjector.injectMGiftRepo(activity, getSessionRepoImpl());
        GuidelineTaskCenterV1ActivityMembersInjector.injectPushRepo(activity, getSubscribeRepo());
        GuidelineTaskCenterV1ActivityMembersInjector.injectMrRepo(activity, getTaskRepo());
        GuidelineTaskCenterV1ActivityMembersInjector.injectUserUtil(activity, userUtilProvider.get());
        return activity;
    }

    /**
     * Three new repositories: a GuideRepository, a GuidelineRepository and a UserRepo. No cached
     * object is injected directly.
     */
    private TaskGetMailiActivity injectTaskGetMailiActivity(TaskGetMailiActivity activity) {
        TaskGetMailiActivityMembersInjector.injectMrRepo(activity, getTaskRepo());
        TaskGetMailiActivityMembersInjector.injectMGuidelineRepo(activity, getApiRepoImpl());
        TaskGetMailiActivityMembersInjector.injectMUserRepo(activity, getUserRepo());
        return activity;
    }

    /**
     * Its only field is the shared UserManager, so it sees the same instance as MainActivity,
     * HomeFragment and the PDF screens.
     */
    private CheckInActivity injectCheckInActivity(CheckInActivity activity) {
        CheckInActivityMembersInjector.injectUserUtil(activity, userUtilProvider.get());
        return activity;
    }

    /**
     * Two new repositories, a UserRepo and a GuidelineRepository.
     */
    private DrugFootPrintFragment injectDrugFootPrintFragment(DrugFootPrintFragment fragment) {
        DrugFootPrintFragment_MembersInjector.injectMRepo(fragment, getUserRepo());
        DrugFootPrintFragment_MembersInjector.injectMGuidelineRepo(fragment, getApiRepoImpl());
        return fragment;
    }

    /**
     * mGuidelineRepo and guidelineRepo receive two separate GuidelineRepository objects.
     */
    private KnowledgeFootPrintFragment injectKnowledgeFootPrintFragment(KnowledgeFootPrintFragment fragment) {
        // Four fields and four new repositories, and all four reach both Retrofit instances
        // through their cached Api objects.
        KnowledgeFootPrintFragment_MembersInjector.injectMRepo(fragment, getKnowledgeBaseRepo());
        KnowledgeFootPrintFragment_MembersInjector.injectMUserRepo(fragment, getUserRepo());
        KnowledgeFootPrintFragment_MembersInjector.injectMGuidelineRepo(fragment, getApiRepoImpl());
        KnowledgeFootPrintFragment_MembersInjector.injectGuidelineRepo(fragment, getApiRepoImpl());
        return fragment;
    }

    /**
     * A presenter is filled like a screen: one new GuidelineRepository.
     */
    private CouponPresenter injectCouponPresenter(CouponPresenter presenter) {
        CouponPresenter_MembersInjector.injectMRepo(presenter, getApiRepoImpl());
        return presenter;
    }

    /**
     * A single new UserRepo, through the injector method named injectService.
     */
    private UnscrambleFavFragment injectUnscrambleFavFragment(UnscrambleFavFragment fragment) {
        UnscrambleFavFragment_MembersInjector.injectService(fragment, getUserRepo());
        return fragment;
    }

    /**
     * A single new GuidelineRepository.
     */
    private DrugGuidelineListActivity injectDrugGuidelineListActivity(DrugGuidelineListActivity activity) {
        DrugGuidelineListActivityInjector.injectGuidelineApi(activity, getApiRepoImpl());
        return activity;
    }

    /**
     * A new KnowledgeRepository and a new UserRepo.
     */
    private KnowledgeFragment injectKnowledgeFragment(KnowledgeFragment fragment) {
        KnowledgeFragmentInjector.injectMKnowledgeRepo(fragment, getKnowledgeBaseRepo());
        KnowledgeFragmentInjector.injectMUserRepo(fragment, getUserRepo());
        return fragment;
    }

    /**
     * Three new repositories. Of these, only the UserGoldRepository is limited to
     * apiRetrofitProvider.
     */
    private UserCenterFragment injectUserCenterFragment(UserCenterFragment fragment) {
        UserCenterFragment_MembersInjector.injectMUserRepo(fragment, getUserRepo());
        UserCenterFragment_MembersInjector.injectMGuidelineRepo(fragment, getApiRepoImpl());
        UserCenterFragment_MembersInjector.injectMGiftRepo(fragment, getSessionRepoImpl());
        return fragment;
    }

    /**
     * A single new UserRepo.
     */
    private DrugHomeFragment2 injectDrugHomeFragment2(DrugHomeFragment2 fragment) {
        DrugHomeFragment2_MembersInjector.injectMRepo(fragment, getUserRepo());
        return fragment;
    }

    /**
     * A single new UserRepo.
     */
    private UserCertifyActivity injectUserCertifyActivity(UserCertifyActivity activity) {
        UserCertifyActivityMembersInjector.injectMUserRepo(activity, getUserRepo());
        return activity;
    }

    /**
     * A single new GuidelineRepository.
     */
    private DrugHotActivity injectDrugHotActivity(DrugHotActivity activity) {
        DrugHotActivity_MembersInjector.injectMGuidelineRepo(activity, getApiRepoImpl());
        return activity;
    }

    /**
     * One new KnowledgeRepository. KnowledgeSubmitError is filled like a screen.
     */
    private KnowledgeSubmitError injectKnowledgeSubmitError(KnowledgeSubmitError submitError) {
        KnowledgeSubmitErrorInjector.injectMRepo(submitError, getKnowledgeBaseRepo());
        return submitError;
    }

    /**
     * A new UserRepo and a new GuidelineRepository.
     */
    private UserCollectFragment injectUserCollectFragment(UserCollectFragment fragment) {
        UserCollectFragmentInjector.injectUserRepo(fragment, getUserRepo());
        UserCollectFragmentInjector.injectGuidelineRepo(fragment, getApiRepoImpl());
        return fragment;
    }

    /**
     * One new MedCaseRepository over the cached app.api.ApiService.
     */
    private DrugMedCaseListActivity injectDrugMedCaseListActivity(DrugMedCaseListActivity activity) {
        DrugMedCaseListActivityInjector.injectCaseService(activity, getDrugCacheRepo());
        return activity;
    }

    /**
     * A single new GuidelineRepository.
     */
    private LatestGuidelineV2Activity injectLatestGuidelineV2Activity(LatestGuidelineV2Activity activity) {
        LatestGuidelineV2ActivityMembersInjector.injectMGuidelineRepo(activity, getApiRepoImpl());
        return activity;
    }

    /**
     * VipMailTaskDialog gets one new GuideRepository through ApiFieldInjector.
     */
    private VipMailTaskDialog injectTaskHandler(VipMailTaskDialog handler) {
        ApiFieldInjector.injectMrRepo(handler, getTaskRepo());
        return handler;
    }

    /**
     * Gets a FenneNorApi, the same kind the drug fragments receive.
     */
    private DrugNewsListActivity injectDrugNewsListActivity(DrugNewsListActivity activity) {
        DrugNewsListActivityInjector.injectNewsService(activity, getDrugRepoImpl());
        return activity;
    }

    /**
     * The AdLoader carries its own GuidelineRepository, separate from mRepo.
     */
    private LoadingActivity injectLoadingActivity(LoadingActivity activity) {
        LoadingActivityMembersInjector.injectApiService(activity, getApiRepoImpl());
        LoadingActivityMembersInjector.injectWikiApi(activity, getAdRepo());
        return activity;
    }

    /**
     * A single new GuidelineRepository.
     */
    private ViewHistoryFragment injectViewHistoryFragment(ViewHistoryFragment fragment) {
        ViewHistoryFragmentInjector.injectMGuidelineRepo(fragment, getApiRepoImpl());
        return fragment;
    }

    /**
     * A new FenneNorApi and a new GuidelineRepository.
     */
    private DrugNoticeDrugFragment injectDrugNoticeDrugFragment(DrugNoticeDrugFragment fragment) {
        DrugNoticeDrugFragment_MembersInjector.injectDrugRepo(fragment, getDrugRepoImpl());
        DrugNoticeDrugFragment_MembersInjector.injectMGuidelineRepo(fragment, getApiRepoImpl());
        return fragment;
    }

    /**
     * The AdLoader carries its own GuidelineRepository, separate from mRepo. mUserUtil is shared, and
     * mUserRepo is a fresh UserRepo.
     */
    private MainActivity injectMainActivity(MainActivity activity) {
        MainActivityMembersInjector.injectApiService(activity, getApiRepoImpl());
        MainActivityMembersInjector.injectApiService2(activity, userUtilProvider.get());
        MainActivityMembersInjector.injectDrugService(activity, getUserRepo());
        // Counting SignUtil objects per call: one in each of the two GuidelineRepository objects
        // and one in the UserRepo, three in all.
        MainActivityMembersInjector.injectAdApiService(activity, getAdRepo());
        return activity;
    }

    /**
     * A new UserRepo and a new UserGoldRepository over the cached GoldApi.
     */
    private VipActivity injectVipActivity(VipActivity activity) {
        VipActivityInjector.injectUserRepo(activity, getUserRepo());
        VipActivityInjector.injectGiftRepo(activity, getSessionRepoImpl());
        return activity;
    }

    /**
     * A single new FenneNorApi.
     */
    private DrugNoticeFragment injectDrugNoticeFragment(DrugNoticeFragment fragment) {
        DrugNoticeFragment_MembersInjector.injectDrugRepo(fragment, getDrugRepoImpl());
        return fragment;
    }

    /**
     * A single new GuidelineRepository.
     */
    private MedDrugFDASearchFragment injectMedDrugFDASearchFragment(MedDrugFDASearchFragment fragment) {
        MedDrugFDASearchFragment_MembersInjector.injectGuidelineRepo(fragment, getApiRepoImpl());
        return fragment;
    }

    /**
     * A single new UserRepo.
     */
    private VipAutoRenewMgmtActivity injectVipAutoRenewMgmtActivity(VipAutoRenewMgmtActivity activity) {
        VipAutoRenewMgmtActivityInjector.injectUserRepo(activity, getUserRepo());
        return activity;
    }

    /**
     * The LocalDataStore is built directly from the module's context and is not the
     * one inside UserManager.
     */
    private DrugNoticeSearchFragment injectDrugNoticeSearchFragment(DrugNoticeSearchFragment fragment) {
        DrugNoticeSearchFragment_MembersInjector.injectConfigHelper(fragment, getSharedPreferenceDataSource());
        DrugNoticeSearchFragment_MembersInjector.injectRepository(fragment, getApiRepoImpl());
        return fragment;
    }

    /**
     * A single new GuidelineRepository.
     */
    private MedDrugNoticeSearchFragment injectMedDrugNoticeSearchFragment(MedDrugNoticeSearchFragment fragment) {
        MedDrugNoticeSearchFragmentInjector.injectGuidelineRepo(fragment, getApiRepoImpl());
        return fragment;
    }

    /**
     * Three new repositories. Unlike VipActivity, this screen gets a GuidelineRepository and a
     * GuideRepository but no UserGoldRepository.
     */
    private VipCenterActivity injectVipCenterActivity(VipCenterActivity activity) {
        VipCenterActivityInjector.injectUserRepo(activity, getUserRepo());
        VipCenterActivityInjector.injectGuidelineRepo(activity, getApiRepoImpl());
        VipCenterActivityInjector.injectMrRepo(activity, getTaskRepo());
        return activity;
    }

    /**
     * Same arrangement as DrugNoticeSearchFragment: the LocalDataStore is new and the
     * GuidelineRepository is fresh.
     */
    private DrugSearchActivity injectDrugSearchActivity(DrugSearchActivity activity) {
        DrugSearchActivity_MembersInjector.injectAppDAO(activity, getSharedPreferenceDataSource());
        DrugSearchActivity_MembersInjector.injectMRepo(activity, getApiRepoImpl());
        return activity;
    }

    /**
     * A single new GuidelineRepository.
     */
    private MedDrugSearchFragment injectMedDrugSearchFragment(MedDrugSearchFragment fragment) {
        MedDrugSearchFragment_MembersInjector.injectGuidelineRepo(fragment, getApiRepoImpl());
        return fragment;
    }

    /**
     * A single new GuidelineRepository.
     */
    private VipExchangeActivity injectVipExchangeActivity(VipExchangeActivity activity) {
        VipExchangeActivity_MembersInjector.injectMRepo(activity, getApiRepoImpl());
        return activity;
    }

    /**
     * SignUtil is injected directly as a new object. The search history source is rebuilt
     * from the module's context.
     */
    private DrugSearchAllFragment injectDrugSearchAllFragment(DrugSearchAllFragment fragment) {
        DrugSearchAllFragment_MembersInjector.injectMRepo(fragment, getApiRepoImpl());
        DrugSearchAllFragment_MembersInjector.injectMSignUtil(fragment, new SignUtil());
        DrugSearchAllFragment_MembersInjector.injectMSdcardDAO(fragment, getSearchHistoryDataSource());
        return fragment;
    }

    /**
     * A single new GuidelineRepository.
     */
    private MedUnscrambleSearchFragment injectMedUnscrambleSearchFragment(MedUnscrambleSearchFragment fragment) {
        UnscrambleSearchFragmentInjector.injectGuidelineRepo(fragment, getApiRepoImpl());
        return fragment;
    }

    /**
     * A single new GuidelineRepository.
     */
    private DrugSearchFDAFragment injectDrugSearchFDAFragment(DrugSearchFDAFragment fragment) {
        DrugSearchFDAFragment_MembersInjector.injectGuidelineRepo(fragment, getApiRepoImpl());
        return fragment;
    }

    /**
     * The four calls each pass a single dependency: b gets a fresh GuidelineRepository, c a fresh
     * UserRepo, d the shared UserManager, and a an AdLoader with its own GuidelineRepository.
     */
    private DorvebexComPDFActivity injectDorvebexComPDFActivity(DorvebexComPDFActivity activity) {
        DorvebexComPDFActivity_MembersInjector.injectMRepo(activity, getApiRepoImpl());
        DorvebexComPDFActivity_MembersInjector.injectMUserRepo(activity, getUserRepo());
        DorvebexComPDFActivity_MembersInjector.injectMUserUtil(activity, userUtilProvider.get());
        // The AdLoader brings a second GuidelineRepository, so this call creates three SignUtil
        // objects: two in GuidelineRepository objects and one in the UserRepo.
        DorvebexComPDFActivity_MembersInjector.injectAdRepo(activity, getAdRepo());
        return activity;
    }

    /**
     * A single new GuidelineRepository, through the injector method named injectShareApi.
     */
    private WXEntryActivity injectWXEntryActivity(WXEntryActivity activity) {
        WXEntryActivityMembersInjector.injectShareApi(activity, getApiRepoImpl());
        return activity;
    }

    /**
     * A single new GuidelineRepository.
     */
    private DrugSearchFragment injectDrugSearchFragment(DrugSearchFragment fragment) {
        DrugSearchFragment_MembersInjector.injectGuidelineRepo(fragment, getApiRepoImpl());
        return fragment;
    }

    /**
     * Four fields. The AdLoader's inner GuidelineRepository differs from mRepo, and mUserUtil is the shared
     * instance.
     */
    private DorvebexPDFActivity injectDorvebexPDFActivity(DorvebexPDFActivity activity) {
        DorvebexPDFActivity_MembersInjector.injectMRepo(activity, getApiRepoImpl());
        DorvebexPDFActivity_MembersInjector.injectMUserRepo(activity, getUserRepo());
        DorvebexPDFActivity_MembersInjector.injectAdRepo(activity, getAdRepo());
        DorvebexPDFActivity_MembersInjector.injectMUserUtil(activity, userUtilProvider.get());
        return activity;
    }

    /**
     * A single new GuidelineRepository.
     */
    private WebViewActivity injectWebViewActivity(WebViewActivity activity) {
        WebViewActivityMembersInjector.injectRepository(activity, getApiRepoImpl());
        return activity;
    }

    /**
     * A single new FenneNorApi.
     */
    private DrugsFromCategoryFragment injectDrugsFromCategoryFragment(DrugsFromCategoryFragment fragment) {
        DrugsFromCategoryFragment_MembersInjector.injectDrugRepo(fragment, getDrugRepoImpl());
        return fragment;
    }

    /**
     * A single new UserRepo.
     */
    private MemoryCardDetailActivity injectMemoryCardDetailActivity(MemoryCardDetailActivity activity) {
        MemoryCardDetailActivity_MembersInjector.injectMUserRepo(activity, getUserRepo());
        return activity;
    }

    /**
     * A single new GuidelineRepository.
     */
    private WeekDateActivity injectWeekDateActivity(WeekDateActivity activity) {
        WeekDateActivity_MembersInjector.injectMGuidelineRepo(activity, getApiRepoImpl());
        return activity;
    }

    /**
     * Reads translateApiProvider on each injection but always gets the same cached UrlApi.
     */
    private EditTranslateActivity injectEditTranslateActivity(EditTranslateActivity activity) {
        EditTranslateActivityMembersInjector.injectUrlApi(activity, translateApiProvider.get());
        return activity;
    }

    /**
     * A new UserRepo and a new GuidelineRepository.
     */
    private MemoryCardFindFragment injectMemoryCardFindFragment(MemoryCardFindFragment fragment) {
        MemoryCardFindFragmentInjector.injectMUserRepo(fragment, getUserRepo());
        MemoryCardFindFragmentInjector.injectMGuidelineRepo(fragment, getApiRepoImpl());
        return fragment;
    }

    /**
     * A single new GuidelineRepository.
     */
    private WeekUpdateActivity injectWeekUpdateActivity(WeekUpdateActivity activity) {
        WeekUpdateActivity_MembersInjector.injectGuidelineRepo(activity, getApiRepoImpl());
        return activity;
    }

    /**
     * A single new GuidelineRepository.
     */
    private FaqActivity injectFaqActivity(FaqActivity activity) {
        FaqActivity_MembersInjector.injectMRepo(activity, getApiRepoImpl());
        return activity;
    }

    /**
     * A single new UserRepo.
     */
    private MemoryCardHomeFragment injectMemoryCardHomeFragment(MemoryCardHomeFragment fragment) {
        MemoryCardHomeFragmentInjector.injectMUserRepo(fragment, getUserRepo());
        return fragment;
    }

    /**
     * A single new GuidelineRepository.
     */
    private WxOfficialBindActivity injectWxOfficialBindActivity(WxOfficialBindActivity activity) {
        WxOfficialBindActivityMembersInjector.injectMGuidelineRepo(activity, getApiRepoImpl());
        return activity;
    }

    /**
     * A single new GuidelineRepository.
     */
    private FaqListActivity injectFaqListActivity(FaqListActivity activity) {
        FaqListActivity_MembersInjector.injectMGuideRepo(activity, getApiRepoImpl());
        return activity;
    }

    /**
     * A single new UserRepo.
     */
    private MemoryCardItemFragment injectMemoryCardItemFragment(MemoryCardItemFragment fragment) {
        MemoryCardItemFragmentInjector.injectMUserRepo(fragment, getUserRepo());
        return fragment;
    }

    /**
     * mUserUtil is shared; the UserRepo and GuidelineRepository are new per call.
     */
    private DramelorReadActivity injectDramelorReadActivity(DramelorReadActivity activity) {
        DramelorReadActivityMembersInjector.injectCollectApi(activity, getUserRepo());
        DramelorReadActivityMembersInjector.injectApiService(activity, getApiRepoImpl());
        DramelorReadActivityMembersInjector.injectShareHelper(activity, userUtilProvider.get());
        return activity;
    }

    /**
     * A single new GuidelineRepository.
     */
    private FeedbackV2Activity injectFeedbackV2Activity(FeedbackV2Activity activity) {
        FeedbackV2ActivityMembersInjector.injectApiService(activity, getApiRepoImpl());
        return activity;
    }

    /**
     * A single new UserRepo.
     */
    private MemoryCardSearchActivity injectMemoryCardSearchActivity(MemoryCardSearchActivity activity) {
        MemoryCardSearchActivity_MembersInjector.injectMUserRepo(activity, getUserRepo());
        return activity;
    }

    /**
     * vipRepo wraps its own UserRepo, so this fragment holds two UserRepo objects over the same
     * pair of GuideApi instances.
     */
    private GiftVipCardFragment injectGiftVipCardFragment(GiftVipCardFragment fragment) {
        GiftVipCardFragmentInjector.injectPayUtil(fragment, getVipRepoImp());
        GiftVipCardFragmentInjector.injectUserRepo(fragment, getUserRepo());
        return fragment;
    }

    /**
     * A single new UserRepo.
     */
    private MemoryCardStudyActivity injectMemoryCardStudyActivity(MemoryCardStudyActivity activity) {
        MemoryCardStudyActivity_MembersInjector.injectMUserRepo(activity, getUserRepo());
        return activity;
    }

    /**
     * A single new UserRepo.
     */
    private GiftVipCouponActivity injectGiftVipCouponActivity(GiftVipCouponActivity activity) {
        GiftVipCouponActivityInjector.injectMUserRepo(activity, getUserRepo());
        return activity;
    }

    /**
     * A new UserRepo and a new GuidelineRepository.
     */
    private NewsDetailActivity injectNewsDetailActivity(NewsDetailActivity activity) {
        NewsDetailActivityInjector.injectUserRepo(activity, getUserRepo());
        NewsDetailActivityInjector.injectLogService(activity, getApiRepoImpl());
        return activity;
    }

    /**
     * Same as GiftVipCardFragment: the PaymentManager holds its own UserRepo, separate from the
     * UserRepo injected next.
     */
    private GiftVipPayActivity injectGiftVipPayActivity(GiftVipPayActivity activity) {
        GiftVipPayActivityInjector.injectPayUtil(activity, getVipRepoImp());
        GiftVipPayActivityInjector.injectUserRepo(activity, getUserRepo());
        return activity;
    }

    /**
     * A single new GuidelineRepository.
     */
    private NewsFragment injectNewsFragment(NewsFragment fragment) {
        NewsFragmentInjector.injectMGuidelineRepo(fragment, getApiRepoImpl());
        return fragment;
    }

    /**
     * A single new UserRepo.
     */
    private GuidePodcastDialogFragment injectGuidePodcastDialogFragment(GuidePodcastDialogFragment fragment) {
        GuidePodcastDialogFragmentInjector.injectUserRepo(fragment, getUserRepo());
        return fragment;
    }

    /**
     * A single new UserRepo.
     */
    private OrderFragment injectOrderFragment(OrderFragment fragment) {
        OrderFragment_MembersInjector.injectMUserRepo(fragment, getUserRepo());
        return fragment;
    }

    /**
     * A single new UserRepo.
     */
    private GuidePodcastHistoryDialogFragment injectGuidePodcastHistoryDialogFragment(GuidePodcastHistoryDialogFragment fragment) {
        GuidePodcastHistoryDialogFragmentInjector.injectUserRepo(fragment, getUserRepo());
        return fragment;
    }

    /**
     * A single new UserRepo.
     */
    private PickNoteFragment injectPickNoteFragment(PickNoteFragment fragment) {
        PickNoteFragmentInjector.injectUserRepo(fragment, getUserRepo());
        return fragment;
    }

    /**
     * The popup's presenter field receives a new GuidelineRepository.
     */
    private GuidelineAttachmentPopup injectGuidelineHandler(GuidelineAttachmentPopup handler) {
        GuidelineAttachmentPopupInjector.injectPresenter(handler, getApiRepoImpl());
        return handler;
    }

    /**
     * A single new GuidelineRepository.
     */
    private PlusExchangeActivity injectPlusExchangeActivity(PlusExchangeActivity activity) {
        PlusExchangeActivity_MembersInjector.injectMRepo(activity, getApiRepoImpl());
        return activity;
    }

    /**
     * A single new KnowledgeRepository.
     */
    private AbsKnowledgeBaseWebDetailFragment injectAbsKnowledgeBaseWebDetailFragment(AbsKnowledgeBaseWebDetailFragment fragment) {
        AbsKnowledgeBaseWebDetailFragmentInjector.injectKnowledgeRepository(fragment, getKnowledgeBaseRepo());
        return fragment;
    }

    /**
     * A single new GuidelineRepository.
     */
    private GuidelineBillBoardListFragment injectGuidelineBillBoardListFragment(GuidelineBillBoardListFragment fragment) {
        GuidelineBillBoardListFragmentInjector.injectGuidelineApi(fragment, getApiRepoImpl());
        return fragment;
    }

    /**
     * A single new GuidelineRepository.
     */
    private PolicyDialogActivity injectPolicyDialogActivity(PolicyDialogActivity activity) {
        PolicyDialogActivity_MembersInjector.injectGuidelineRepo(activity, getApiRepoImpl());
        return activity;
    }

    /**
     * A single new UserRepo.
     */
    private ActivitySuperVipPay injectActivitySuperVipPay(ActivitySuperVipPay pay) {
        ActivitySuperVipPayInjector.injectMUserRepo(pay, getUserRepo());
        return pay;
    }

    /**
     * A single new GuidelineRepository.
     */
    private GuidelineBranchListNewFragment injectGuidelineBranchListNewFragment(GuidelineBranchListNewFragment fragment) {
        GuidelineBranchListNewFragmentInjector.injectApi(fragment, getApiRepoImpl());
        return fragment;
    }

    /**
     * Only an AdLoader, so this activity's GuidelineRepository sits inside the AdLoader rather
     * than in a field of its own.
     */
    private PreviewPDFActivity injectPreviewPDFActivity(PreviewPDFActivity activity) {
        PreviewPdfActivityMembersInjector.injectAdRequester(activity, getAdRepo());
        return activity;
    }

    /**
     * A single new GuidelineRepository.
     */
    private AdDialogActivity injectAdDialogActivity(AdDialogActivity activity) {
        AdDialogActivity_MembersInjector.injectMRepo(activity, getApiRepoImpl());
        return activity;
    }

    /**
     * A single new GuidelineRepository.
     */
    private GuidelinePriviTroFragment injectGuidelinePriviTroFragment(GuidelinePriviTroFragment fragment) {
        GuidelinePriviTroFragmentMembersInjector.injectMGuidelineRepo(fragment, getApiRepoImpl());
        return fragment;
    }

    /**
     * A single new UserRepo.
     */
    private AnnotNoteFragment injectAnnotNoteFragment(AnnotNoteFragment fragment) {
        AnnotNoteFragmentInjector.injectUserRepo(fragment, getUserRepo());
        return fragment;
    }

    /**
     * Seven fields; only mUserUtil is shared with other screens. AdRepository is created and
     * then field-injected before it is handed over.
     */
    private GuidelineDetailActivity injectGuidelineDetailActivity(GuidelineDetailActivity activity) {
        GuidelineDetailActivityMembersInjector.injectDrugApi(activity, getDrugRepoImpl());
        GuidelineDetailActivityMembersInjector.injectEventTracker(activity, getDictSearchRepoImpl());
        GuidelineDetailActivityMembersInjector.injectGuidelineApi(activity, getApiRepoImpl());
        GuidelineDetailActivityMembersInjector.injectCouponService(activity, userUtilProvider.get());
        GuidelineDetailActivityMembersInjector.injectGuidelineApi2(activity, getUserRepo());
        GuidelineDetailActivityMembersInjector.injectAccountManager(activity, getDrugCacheRepo());
        // Six of the seven objects are new: FenneNorApi, AdRepository, GuidelineRepository,
        // UserRepo, MedCaseRepository and GuideRepository. The GuidelineRepository and the
        // UserRepo carry one SignUtil each.
        GuidelineDetailActivityMembersInjector.injectApiService(activity, getTaskRepo());
        return activity;
    }

    /**
     * Used in two ways. getDictSearchRepoImpl passes objects it has just created, and the public
     * inject overload passes objects created elsewhere. Injecting the same object again sets the
     * same cached AdApi a second time.
     */
    private AdRepository injectDictSearchRepoImpl(AdRepository instance) {
        // Reads dictSearchApiProvider on each call. The first read builds the AdApi, and
        // apiRetrofitProvider too if nothing has built it yet.
        ItemMembersInjector.injectApiService(instance, dictSearchApiProvider.get());
        return instance;
    }

    /**
     * A single new KnowledgeRepository.
     */
    private AuthorActivity injectAuthorActivity(AuthorActivity activity) {
        AuthorActivityInjector.injectMRepo(activity, getKnowledgeBaseRepo());
        return activity;
    }

    /**
     * A new GuidelineRepository, a new UserRepo and the shared UserManager, whose own UserRepo is
     * a different object.
     */
    private GuidelineDirectoryActivity injectGuidelineDirectoryActivity(GuidelineDirectoryActivity activity) {
        GuidelineDirectoryActivityMembersInjector.injectGuidelineRepo(activity, getApiRepoImpl());
        GuidelineDirectoryActivityMembersInjector.injectUserRepo(activity, getUserRepo());
        GuidelineDirectoryActivityMembersInjector.injectUserUtil(activity, userUtilProvider.get());
        return activity;
    }

    /**
     * A single new UserRepo, through the injector method named injectTaskRepository.
     */
    private PushBridgeActivity injectPushBridgeActivity(PushBridgeActivity activity) {
        PushBridgeActivityMembersInjector.injectTaskRepository(activity, getUserRepo());
        return activity;
    }

    /**
     * The fragment's history service gets a fresh GuidelineRepository and its api service a fresh UserRepo.
     */
    private CPDFDocumentFragment injectCPDFDocumentFragment(CPDFDocumentFragment fragment) {
        CPDFDocumentFragment_MembersInjector.injectHistoryService(fragment, getApiRepoImpl());
        CPDFDocumentFragment_MembersInjector.injectApiService(fragment, getUserRepo());
        return fragment;
    }

    /**
     * A single new GuidelineRepository.
     */
    private GuidelineDiseaseTreeViewFragment injectGuidelineDiseaseTreeViewFragment(GuidelineDiseaseTreeViewFragment fragment) {
        GuidelineDiseaseTreeViewFragmentInjector.injectApiService(fragment, getApiRepoImpl());
        return fragment;
    }

    /**
     * One new SwitchRepository, as for MsgTypeManagerActivity.
     */
    private PushMsgTypeManagerActivity injectPushMsgTypeManagerActivity(PushMsgTypeManagerActivity activity) {
        PushMsgTypeManagerActivityMembersInjector.injectApiService(activity, getSubscribeRepo());
        return activity;
    }

    /**
     * One new SwitchRepository over the cached PushSwitchApi.
     */
    private MsgTypeManagerActivity injectMsgTypeManagerActivity(MsgTypeManagerActivity activity) {
        MsgTypeManagerActivityMembersInjector.injectPushApi(activity, getSubscribeRepo());
        return activity;
    }

    /**
     * A single new GuidelineRepository.
     */
    private ClassicalSearchFragment injectClassicalSearchFragment(ClassicalSearchFragment fragment) {
        ClassicalSearchFragmentInjector.injectGuidelineRepo(fragment, getApiRepoImpl());
        return fragment;
    }

    /**
     * The UserRepo and the UserGoldRepository are both new per call.
     */
    private GuidelineDrugVipFragment injectGuidelineDrugVipFragment(GuidelineDrugVipFragment fragment) {
        GuidelineDrugVipFragmentInjector.injectUserRepo(fragment, getUserRepo());
        GuidelineDrugVipFragmentInjector.injectGiftRepo(fragment, getSessionRepoImpl());
        return fragment;
    }

    /**
     * The GuidelineRepository and the UserRepo are both new per call.
     */
    private ReceiveActivity injectReceiveActivity(ReceiveActivity activity) {
        ReceiveActivityInjector.injectMRepo(activity, getApiRepoImpl());
        ReceiveActivityInjector.injectMUserRepo(activity, getUserRepo());
        return activity;
    }

    /**
     * A single new GuidelineRepository.
     */
    private ClinicBranchFragment injectClinicBranchFragment(ClinicBranchFragment fragment) {
        ClinicBranchFragmentMembersInjector.injectMGuidelineRepo(fragment, getApiRepoImpl());
        return fragment;
    }

    /**
     * A single new GuidelineRepository.
     */
    private GuidelineGroupFragment injectGuidelineGroupFragment(GuidelineGroupFragment fragment) {
        GuidelineGroupFragmentInjector.injectGuidelineRepo(fragment, getApiRepoImpl());
        return fragment;
    }

    /**
     * VipManager is filled like a screen: one new UserRepo.
     */
    private VipManager injectUserHandler(VipManager handler) {
        VipManagerInjector.injectMUserRepo(handler, getUserRepo());
        return handler;
    }

    /**
     * Each public inject method hands the target to its private helper and drops the returned
     * reference. Calling it again on the same target sets the fields again, so repositories become
     * new objects while cached ones such as UserManager stay the same.
     */
    @Override
    public void inject(DailyQaActivity activity) {
        injectDailyQaActivity(activity);
    }

    @Override
    public void inject(TaskGetVIPActivity activity) {
        injectTaskGetVIPActivity(activity);
    }

    @Override
    public void inject(VipExchangeActivity activity) {
        injectVipExchangeActivity(activity);
    }

    @Override
    public void inject(GuidelineResourceDetailsActivity activity) {
        injectGuidelineResourceDetailsActivity(activity);
    }

    @Override
    public void inject(KnowledgeBaseDetailActivity activity) {
        injectKnowledgeBaseDetailActivity(activity);
    }

    @Override
    public void inject(GuidelineDiseaseTreeViewFragment fragment) {
        injectGuidelineDiseaseTreeViewFragment(fragment);
    }

    @Override
    public void inject(OrderFragment fragment) {
        injectOrderFragment(fragment);
    }

    @Override
    public void inject(EditTranslateActivity activity) {
        injectEditTranslateActivity(activity);
    }

    @Override
    public void inject(GiftVipCardFragment fragment) {
        injectGiftVipCardFragment(fragment);
    }

    /**
     * Sets no fields and touches no provider. DrugHomeFragment2, by contrast, receives a UserRepo.
     */
    @Override
    public void inject(DrugHomeFragment fragment) {
    }

    @Override
    public void inject(CloudSearchAllFragment fragment) {
        injectCloudSearchAllFragment(fragment);
    }

    @Override
    public void inject(AbsKnowledgeBaseWebDetailFragment fragment) {
        injectAbsKnowledgeBaseWebDetailFragment(fragment);
    }

    @Override
    public void inject(StudentLicenceEditActivity activity) {
        injectStudentLicenceEditActivity(activity);
    }

    @Override
    public void inject(MemoryCardItemFragment fragment) {
        injectMemoryCardItemFragment(fragment);
    }

    @Override
    public void inject(KnowledgeFragment fragment) {
        injectKnowledgeFragment(fragment);
    }

    @Override
    public void inject(CorrectionActivity activity) {
        injectCorrectionActivity(activity);
    }

    @Override
    public void inject(WXEntryActivity activity) {
        injectWXEntryActivity(activity);
    }

    @Override
    public void inject(MemoryCardFindFragment fragment) {
        injectMemoryCardFindFragment(fragment);
    }

    @Override
    public void inject(GuidelinePublisherListActivity activity) {
        injectGuidelinePublisherListActivity(activity);
    }

    @Override
    public void inject(DrugHotActivity activity) {
        injectDrugHotActivity(activity);
    }

    @Override
    public void inject(NewsDetailActivity activity) {
        injectNewsDetailActivity(activity);
    }

    @Override
    public void inject(MedUnscrambleSearchFragment fragment) {
        injectMedUnscrambleSearchFragment(fragment);
    }

    /**
     * Handlers are filled the same way as screens. This one receives only the cached UrlApi.
     */
    @Override
    public void inject(TranslatePopupWindow handler) {
        injectTranslateHandler(handler);
    }

    @Override
    public void inject(MedDrugFDASearchFragment fragment) {
        injectMedDrugFDASearchFragment(fragment);
    }

    @Override
    public void inject(DrugCategoryFragment fragment) {
        injectDrugCategoryFragment(fragment);
    }

    @Override
    public void inject(GiftVipCouponActivity activity) {
        injectGiftVipCouponActivity(activity);
    }

    @Override
    public void inject(TranslateView view) {
        injectTranslateView(view);
    }

    @Override
    public void inject(LatestGuidelineV2Activity activity) {
        injectLatestGuidelineV2Activity(activity);
    }

    @Override
    public void inject(GuidelineUnscrambleWordDetailsActivity activity) {
        injectGuidelineUnscrambleWordDetailsActivity(activity);
    }

    @Override
    public void inject(PlusExchangeActivity activity) {
        injectPlusExchangeActivity(activity);
    }

    @Override
    public void inject(Save2CloudActivity activity) {
        injectSave2CloudActivity(activity);
    }

    @Override
    public void inject(PushBridgeActivity activity) {
        injectPushBridgeActivity(activity);
    }

    @Override
    public void inject(DrugSearchActivity activity) {
        injectDrugSearchActivity(activity);
    }

    @Override
    public void inject(DrugSearchAllFragment fragment) {
        injectDrugSearchAllFragment(fragment);
    }

    @Override
    public void inject(PickNoteFragment fragment) {
        injectPickNoteFragment(fragment);
    }

    @Override
    public void inject(ResearchSearchFragment fragment) {
        injectResearchSearchFragment(fragment);
    }

    @Override
    public void inject(GuidelineSearchActivity activity) {
        injectGuidelineSearchActivity(activity);
    }

    @Override
    public void inject(HomeGuidelineSubscribeFragment fragment) {
        injectHomeGuidelineSubscribeFragment(fragment);
    }

    /**
     * Sets no fields on the activity. SubscribeV2Activity, by contrast, receives a SwitchRepository.
     */
    @Override
    public void inject(SubscribeGuidelineV2Activity activity) {
    }

    @Override
    public void inject(DrugSearchFragment fragment) {
        injectDrugSearchFragment(fragment);
    }

    @Override
    public void inject(GuidelineBranchListNewFragment fragment) {
        injectGuidelineBranchListNewFragment(fragment);
    }

    @Override
    public void inject(SearchLogViewHistroyFragment fragment) {
        injectSearchLogViewHistroyFragment(fragment);
    }

    @Override
    public void inject(DrugDetailActivity activity) {
        injectDrugDetailActivity(activity);
    }

    @Override
    public void inject(CloudHomeFragment fragment) {
        injectCloudHomeFragment(fragment);
    }

    @Override
    public void inject(HomeHotRankFragment fragment) {
        injectHomeHotRankFragment(fragment);
    }

    @Override
    public void inject(VipManager handler) {
        injectUserHandler(handler);
    }

    @Override
    public void inject(ToBeTranslatedFragment fragment) {
        injectToBeTranslatedFragment(fragment);
    }

    @Override
    public void inject(VipCenterActivity activity) {
        injectVipCenterActivity(activity);
    }

    @Override
    public void inject(KnowledgeDetailsActivity activity) {
        injectKnowledgeDetailsActivity(activity);
    }

    @Override
    public void inject(CloudV2SubFolderActivity activity) {
        injectCloudV2SubFolderActivity(activity);
    }

    @Override
    public void inject(DoctorCertifyUserInfoEditActivity activity) {
        injectDoctorCertifyUserInfoEditActivity(activity);
    }

    @Override
    public void inject(DramelorReadActivity activity) {
        injectDramelorReadActivity(activity);
    }

    @Override
    public void inject(GuidelineListFragment fragment) {
        injectGuidelineListFragment(fragment);
    }

    @Override
    public void inject(DoctorOccupationLicenceEditActivity activity) {
        injectDoctorOccupationLicenceEditActivity(activity);
    }

    /**
     * Lets a AdRepository created outside the component receive its AdApi. Until
     * that happens its Api field is not set by this component.
     */
    @Override
    public void inject(AdRepository repo) {
        injectDictSearchRepoImpl(repo);
    }

    @Override
    public void inject(GiftVipPayActivity activity) {
        injectGiftVipPayActivity(activity);
    }

    @Override
    public void inject(CPDFDocumentFragment fragment) {
        injectCPDFDocumentFragment(fragment);
    }

    @Override
    public void inject(DrugNewsListActivity activity) {
        injectDrugNewsListActivity(activity);
    }

    /**
     * Sets no fields on the application and touches no provider, so this call creates nothing in
     * the graph.
     */
    @Override
    public void inject(AppApplication application) {
    }

    @Override
    public void inject(TranslateTaskCorrectionFragment fragment) {
        injectTranslateTaskCorrectionFragment(fragment);
    }

    @Override
    public void inject(KnowledgeBaseCollectFragment fragment) {
        injectKnowledgeBaseCollectFragment(fragment);
    }

    @Override
    public void inject(PriviTroDetailActivity activity) {
        injectPriviTroDetailActivity(activity);
    }

    @Override
    public void inject(MainActivity activity) {
        injectMainActivity(activity);
    }

    @Override
    public void inject(DorvebexPDFActivity activity) {
        injectDorvebexPDFActivity(activity);
    }

    @Override
    public void inject(FeedbackV2Activity activity) {
        injectFeedbackV2Activity(activity);
    }

    @Override
    public void inject(FaqListActivity activity) {
        injectFaqListActivity(activity);
    }

    @Override
    public void inject(AnnotNoteFragment fragment) {
        injectAnnotNoteFragment(fragment);
    }

    @Override
    public void inject(ViewHistoryFragment fragment) {
        injectViewHistoryFragment(fragment);
    }

    @Override
    public void inject(DrugNoticeFragment fragment) {
        injectDrugNoticeFragment(fragment);
    }

    @Override
    public void inject(PolicyDialogActivity activity) {
        injectPolicyDialogActivity(activity);
    }

    @Override
    public void inject(MemoryCardDetailActivity activity) {
        injectMemoryCardDetailActivity(activity);
    }

    @Override
    public void inject(DrugNoticeSearchFragment fragment) {
        injectDrugNoticeSearchFragment(fragment);
    }

    @Override
    public void inject(GuidelineDirectoryActivity activity) {
        injectGuidelineDirectoryActivity(activity);
    }

    /**
     * Sets no fields on the activity. SearchNoteActivity is handled the same way.
     */
    @Override
    public void inject(NoteActivity activity) {
    }

    @Override
    public void inject(UserCenterFragment fragment) {
        injectUserCenterFragment(fragment);
    }

    @Override
    public void inject(GuidePodcastHistoryDialogFragment fragment) {
        injectGuidePodcastHistoryDialogFragment(fragment);
    }

    @Override
    public void inject(GuidelineVipFragment fragment) {
        injectGuidelineVipFragment(fragment);
    }

    @Override
    public void inject(GuidePodcastDialogFragment fragment) {
        injectGuidePodcastDialogFragment(fragment);
    }

    /**
     * Sets no fields, unlike SubscribeManageActivity, which receives an GuidelineRepository.
     */
    @Override
    public void inject(SubscribeManageV2Activity activity) {
    }

    @Override
    public void inject(CloudComPDFActivity activity) {
        injectCloudComPDFActivity(activity);
    }

    @Override
    public void inject(SearchGuidelineFragment fragment) {
        injectSearchGuidelineFragment(fragment);
    }

    @Override
    public void inject(ClinicBranchFragment fragment) {
        injectClinicBranchFragment(fragment);
    }

    @Override
    public void inject(SearchAllFragment fragment) {
        injectSearchAllFragment(fragment);
    }

    @Override
    public void inject(VipActivity activity) {
        injectVipActivity(activity);
    }

    @Override
    public void inject(HomeFragment fragment) {
        injectHomeFragment(fragment);
    }

    @Override
    public void inject(DiseasePromptFragment fragment) {
        injectDiseasePromptFragment(fragment);
    }

    @Override
    public void inject(ClassicalSearchFragment fragment) {
        injectClassicalSearchFragment(fragment);
    }

    @Override
    public void inject(TaskGetCouponActivity activity) {
        injectTaskGetCouponActivity(activity);
    }

    @Override
    public void inject(CloudFileFragment fragment) {
        injectCloudFileFragment(fragment);
    }

    @Override
    public void inject(WxOfficialBindActivity activity) {
        injectWxOfficialBindActivity(activity);
    }

    @Override
    public void inject(ActivitySuperVipPay pay) {
        injectActivitySuperVipPay(pay);
    }

    @Override
    public void inject(MemoryCardStudyActivity activity) {
        injectMemoryCardStudyActivity(activity);
    }

    @Override
    public void inject(GuidelineGroupFragment fragment) {
        injectGuidelineGroupFragment(fragment);
    }

    @Override
    public void inject(HomeGuidelineAllFragment fragment) {
        injectHomeGuidelineAllFragment(fragment);
    }

    @Override
    public void inject(VipAutoRenewMgmtActivity activity) {
        injectVipAutoRenewMgmtActivity(activity);
    }

    @Override
    public void inject(NewsFragment fragment) {
        injectNewsFragment(fragment);
    }

    @Override
    public void inject(ReceiveActivity activity) {
        injectReceiveActivity(activity);
    }

    @Override
    public void inject(PushMsgTypeManagerActivity activity) {
        injectPushMsgTypeManagerActivity(activity);
    }

    @Override
    public void inject(MsgTypeManagerActivity activity) {
        injectMsgTypeManagerActivity(activity);
    }

    @Override
    public void inject(UserCollectFragment fragment) {
        injectUserCollectFragment(fragment);
    }

    @Override
    public void inject(CloudV2ChooseLocalPdfActivity activity) {
        injectCloudV2ChooseLocalPdfActivity(activity);
    }

    @Override
    public void inject(MedDrugNoticeSearchFragment fragment) {
        injectMedDrugNoticeSearchFragment(fragment);
    }

    @Override
    public void inject(GuidelineBillBoardListFragment fragment) {
        injectGuidelineBillBoardListFragment(fragment);
    }

    @Override
    public void inject(WebViewActivity activity) {
        injectWebViewActivity(activity);
    }

    @Override
    public void inject(SuperVipFragment fragment) {
        injectSuperVipFragment(fragment);
    }

    @Override
    public void inject(AuthorActivity activity) {
        injectAuthorActivity(activity);
    }

    @Override
    public void inject(SearchKnowledgeBaseFragment fragment) {
        injectSearchKnowledgeBaseFragment(fragment);
    }

    @Override
    public void inject(DorvebexComPDFActivity activity) {
        injectDorvebexComPDFActivity(activity);
    }

    @Override
    public void inject(SubscribeActivity activity) {
        injectSubscribeActivity(activity);
    }

    @Override
    public void inject(LoadingActivity activity) {
        injectLoadingActivity(activity);
    }

    @Override
    public void inject(GuidelineTaskActivity activity) {
        injectGuidelineTaskActivity(activity);
    }

    @Override
    public void inject(MedDrugSearchFragment fragment) {
        injectMedDrugSearchFragment(fragment);
    }

    @Override
    public void inject(SettingActivity activity) {
        injectSettingActivity(activity);
    }

    @Override
    public void inject(DrugSearchFDAFragment fragment) {
        injectDrugSearchFDAFragment(fragment);
    }

    @Override
    public void inject(KnowledgeSubmitError submitError) {
        injectKnowledgeSubmitError(submitError);
    }

    @Override
    public void inject(DrugHomeFragment2 fragment) {
        injectDrugHomeFragment2(fragment);
    }

    @Override
    public void inject(HomeGuidelineRecommendFragment fragment) {
        injectHomeGuidelineRecommendFragment(fragment);
    }

    @Override
    public void inject(SearchPriviTro path) {
        injectSearchPriviTro(path);
    }

    @Override
    public void inject(DrugGuidelineListActivity activity) {
        injectDrugGuidelineListActivity(activity);
    }

    @Override
    public void inject(GuidelineWebActivity activity) {
        injectGuidelineWebActivity(activity);
    }

    @Override
    public void inject(AdDialogActivity activity) {
        injectAdDialogActivity(activity);
    }

    @Override
    public void inject(MemoryCardSearchActivity activity) {
        injectMemoryCardSearchActivity(activity);
    }

    @Override
    public void inject(WeekDateActivity activity) {
        injectWeekDateActivity(activity);
    }

    @Override
    public void inject(CloudSearchFolderFragment fragment) {
        injectCloudSearchFolderFragment(fragment);
    }

    @Override
    public void inject(CorrectionV2Activity activity) {
        injectCorrectionV2Activity(activity);
    }

    @Override
    public void inject(DrugNoticeDrugFragment fragment) {
        injectDrugNoticeDrugFragment(fragment);
    }

    @Override
    public void inject(TextGuideInfoActivity activity) {
        injectTextGuideInfoActivity(activity);
    }

    @Override
    public void inject(DrugMedCaseListActivity activity) {
        injectDrugMedCaseListActivity(activity);
    }

    @Override
    public void inject(ClinicalDrugFragment fragment) {
        injectClinicalDrugFragment(fragment);
    }

    @Override
    public void inject(CloudV2MoveDialogFragment fragment) {
        injectCloudV2MoveDialogFragment(fragment);
    }

    @Override
    public void inject(DrugsFromCategoryFragment fragment) {
        injectDrugsFromCategoryFragment(fragment);
    }

    @Override
    public void inject(GuidelineUnscrambleFragment fragment) {
        injectGuidelineUnscrambleFragment(fragment);
    }

    @Override
    public void inject(MemoryCardHomeFragment fragment) {
        injectMemoryCardHomeFragment(fragment);
    }

    @Override
    public void inject(GuidelineDrugVipFragment fragment) {
        injectGuidelineDrugVipFragment(fragment);
    }

    @Override
    public void inject(GuidelineSpecificBranchFragment fragment) {
        injectGuidelineSpecificBranchFragment(fragment);
    }

    @Override
    public void inject(VipMailTaskDialog handler) {
        injectTaskHandler(handler);
    }

    @Override
    public void inject(WeekUpdateActivity activity) {
        injectWeekUpdateActivity(activity);
    }

    @Override
    public void inject(UserCertifyActivity activity) {
        injectUserCertifyActivity(activity);
    }

    @Override
    public void inject(GuidelineAttachmentPopup handler) {
        injectGuidelineHandler(handler);
    }

    @Override
    public void inject(GuidelineTaskCenterActivity activity) {
        injectGuidelineTaskCenterActivity(activity);
    }

    @Override
    public void inject(KnowledgeBaseCatalogFragment fragment) {
        injectKnowledgeBaseCatalogFragment(fragment);
    }

    @Override
    public void inject(SubscribeV2Activity activity) {
        injectSubscribeV2Activity(activity);
    }

    @Override
    public void inject(GuidelineDetailActivity activity) {
        injectGuidelineDetailActivity(activity);
    }

    /**
     * Sets no fields, unlike CheckInActivity, which receives the shared UserManager.
     */
    @Override
    public void inject(CheckInSuccessActivity activity) {
    }

    @Override
    public void inject(PreviewPDFActivity activity) {
        injectPreviewPDFActivity(activity);
    }

    @Override
    public void inject(GuidelinePriviTroFragment fragment) {
        injectGuidelinePriviTroFragment(fragment);
    }

    @Override
    public void inject(PriviTroSearchFragment fragment) {
        injectPriviTroSearchFragment(fragment);
    }

    @Override
    public void inject(UnscrambleFavFragment fragment) {
        injectUnscrambleFavFragment(fragment);
    }

    @Override
    public void inject(FaqActivity activity) {
        injectFaqActivity(activity);
    }

    @Override
    public void inject(GuidelineTaskCenterV1Activity activity) {
        injectGuidelineTaskCenterV1Activity(activity);
    }

    @Override
    public void inject(TaskGetMailiActivity activity) {
        injectTaskGetMailiActivity(activity);
    }

    @Override
    public void inject(CheckInActivity activity) {
        injectCheckInActivity(activity);
    }

    @Override
    public void inject(DrugFootPrintFragment fragment) {
        injectDrugFootPrintFragment(fragment);
    }

    @Override
    public void inject(KnowledgeFootPrintFragment fragment) {
        injectKnowledgeFootPrintFragment(fragment);
    }

    /**
     * Sets no fields on the fragment.
     */
    @Override
    public void inject(KnowledgeBaseFragment fragment) {
    }

    @Override
    public void inject(CouponPresenter presenter) {
        injectCouponPresenter(presenter);
    }

    /**
     * Sets no fields on the activity and touches no provider.
     */
    @Override
    public void inject(SearchNoteActivity activity) {
    }

    @Override
    public void inject(SubscribeManageActivity activity) {
        injectSubscribeManageActivity(activity);
    }

    @Override
    public void inject(CloudSearchFileFragment fragment) {
        injectCloudSearchFileFragment(fragment);
    }

    @Override
    public void inject(GuidelineKnowledgeVipFragment fragment) {
        injectGuidelineKnowledgeVipFragment(fragment);
    }

    /**
     * Collects the two values that build() needs. build() itself creates the three modules, so a
     * caller cannot supply them.
     */
    private static final class Builder implements AppComponent.Builder {
        /**
         * Base URL set by baseUrl(). It stays null until then, and build() rejects a null value.
         */
        private String sessionKey;
        /**
         * Set by converterFactory(). build() refuses to run while it is null.
         */
        private Converter.Factory builder;

        /**
         * Calling build() twice on the same Builder gives two fully separate components from the
         * same two values.
         */
        @Override
        public AppComponent build() {
            // Throws IllegalStateException naming the missing type if baseUrl() was never
            // called.
            Preconditions.checkBuilderRequirement(sessionKey, String.class);
            // Same check for converterFactory(). Both values must be set before anything is
            // constructed.
            Preconditions.checkBuilderRequirement(builder, Converter.Factory.class);
            // The modules are created with no arguments here. The String becomes
            // sessionKeyProvider's fixed value for the component's whole life.
            return new AppComponentImpl(new NetworkModule(), new ApiServiceModule(), new AppContextProvider(), sessionKey, builder);
        }

        @Override
        public Builder baseUrl(String sessionKeyParam) {
            this.sessionKey = Preconditions.checkNotNull(sessionKeyParam);
            return this;
        }

        @Override
        public Builder converterFactory(Converter.Factory builderParam) {
            this.builder = Preconditions.checkNotNull(builderParam);
            return this;
        }
    }
}
