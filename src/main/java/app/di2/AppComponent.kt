/*
 * Declares how the app's objects get their dependencies: a Builder takes a base URL string and a
 * Retrofit converter factory, and build() yields the component. Objects then pass themselves to
 * the inject overload for their own type. Every inject returns Unit, so it works only by writing
 * into the instance it is given. Kotlin picks the overload at compile time from the argument's
 * static type. A new class therefore needs its own overload here unless it extends a listed type,
 * in which case it falls back to that parent's overload.
 */
package app.di2

import app.ad.AdRepository
import app.coupon.CouponPresenter
import app.ui.GuidelineAttachmentPopup
import app.ui.TranslatePopupWindow
import app.ui.VipMailTaskDialog
import cn.dorvebex.android.account.certify.DoctorCertifyUserInfoEditActivity
import cn.dorvebex.android.account.certify.DoctorOccupationLicenceEditActivity
import cn.dorvebex.android.account.certify.StudentLicenceEditActivity
import cn.dorvebex.android.account.certify.UserCertifyActivity
import cn.dorvebex.android.activity.PolicyDialogActivity
import cn.dorvebex.drug.ui.ClinicalDrugFragment
import cn.dorvebex.drug.ui.CorrectionActivity
import cn.dorvebex.drug.ui.CorrectionV2Activity
import cn.dorvebex.drug.ui.DrugCategoryFragment
import cn.dorvebex.drug.ui.DrugDetailActivity
import cn.dorvebex.drug.ui.DrugFootPrintFragment
import cn.dorvebex.drug.ui.DrugGuidelineListActivity
import cn.dorvebex.drug.ui.DrugHomeFragment
import cn.dorvebex.drug.ui.DrugHomeFragment2
import cn.dorvebex.drug.ui.DrugHotActivity
import cn.dorvebex.drug.ui.DrugMedCaseListActivity
import cn.dorvebex.drug.ui.DrugNewsListActivity
import cn.dorvebex.drug.ui.DrugNoticeDrugFragment
import cn.dorvebex.drug.ui.DrugNoticeFragment
import cn.dorvebex.drug.ui.DrugNoticeSearchFragment
import cn.dorvebex.drug.ui.DrugSearchActivity
import cn.dorvebex.drug.ui.DrugSearchAllFragment
import cn.dorvebex.drug.ui.DrugSearchFDAFragment
import cn.dorvebex.drug.ui.DrugSearchFragment
import cn.dorvebex.drug.ui.DrugsFromCategoryFragment
import cn.dorvebex.drug.ui.faq.FaqActivity
import cn.dorvebex.drug.ui.faq.FaqListActivity
import cn.dorvebex.group.fragment.GuidelineGroupFragment
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.activity.ClinicBranchFragment
import cn.dorvebex.guideline.activity.DramelorReadActivity
import cn.dorvebex.guideline.activity.EditTranslateActivity
import cn.dorvebex.guideline.activity.FeedbackV2Activity
import cn.dorvebex.guideline.activity.GuidelineDetailActivity
import cn.dorvebex.guideline.activity.GuidelineDirectoryActivity
import cn.dorvebex.guideline.activity.GuidelinePriviTroFragment
import cn.dorvebex.guideline.activity.GuidelinePublisherListActivity
import cn.dorvebex.guideline.activity.GuidelineResourceDetailsActivity
import cn.dorvebex.guideline.activity.GuidelineTaskActivity
import cn.dorvebex.guideline.activity.GuidelineTaskCenterActivity
import cn.dorvebex.guideline.activity.GuidelineTaskCenterV1Activity
import cn.dorvebex.guideline.activity.GuidelineUnscrambleWordDetailsActivity
import cn.dorvebex.guideline.activity.GuidelineWebActivity
import cn.dorvebex.guideline.activity.LatestGuidelineV2Activity
import cn.dorvebex.guideline.activity.LoadingActivity
import cn.dorvebex.guideline.activity.MainActivity
import cn.dorvebex.guideline.activity.PreviewPDFActivity
import cn.dorvebex.guideline.activity.PriviTroDetailActivity
import cn.dorvebex.guideline.activity.PushBridgeActivity
import cn.dorvebex.guideline.activity.SettingActivity
import cn.dorvebex.guideline.activity.TaskGetCouponActivity
import cn.dorvebex.guideline.activity.TaskGetMailiActivity
import cn.dorvebex.guideline.activity.TaskGetVIPActivity
import cn.dorvebex.guideline.activity.WebViewActivity
import cn.dorvebex.guideline.android.wxapi.WXEntryActivity
import cn.dorvebex.guideline.cloud.v2.activity.CloudV2ChooseLocalPdfActivity
import cn.dorvebex.guideline.cloud.v2.activity.CloudV2SubFolderActivity
import cn.dorvebex.guideline.cloud.v2.activity.Save2CloudActivity
import cn.dorvebex.guideline.cloud.v2.fragment.CloudFileFragment
import cn.dorvebex.guideline.cloud.v2.fragment.CloudHomeFragment
import cn.dorvebex.guideline.cloud.v2.fragment.CloudSearchAllFragment
import cn.dorvebex.guideline.cloud.v2.fragment.CloudSearchFileFragment
import cn.dorvebex.guideline.cloud.v2.fragment.CloudSearchFolderFragment
import cn.dorvebex.guideline.cloud.v2.fragment.CloudV2MoveDialogFragment
import cn.dorvebex.guideline.dailyqa.DailyQaActivity
import cn.dorvebex.guideline.fragment.GuidePodcastDialogFragment
import cn.dorvebex.guideline.fragment.GuidePodcastHistoryDialogFragment
import cn.dorvebex.guideline.fragment.GuidelineBranchListNewFragment
import cn.dorvebex.guideline.fragment.GuidelineDiseaseTreeViewFragment
import cn.dorvebex.guideline.fragment.GuidelineListFragment
import cn.dorvebex.guideline.fragment.GuidelineSpecificBranchFragment
import cn.dorvebex.guideline.fragment.GuidelineUnscrambleFragment
import cn.dorvebex.guideline.fragment.HomeGuidelineAllFragment
import cn.dorvebex.guideline.fragment.HomeGuidelineRecommendFragment
import cn.dorvebex.guideline.fragment.HomeGuidelineSubscribeFragment
import cn.dorvebex.guideline.fragment.HomeHotRankFragment
import cn.dorvebex.guideline.fragment.NewsFragment
import cn.dorvebex.guideline.home.HomeFragment
import cn.dorvebex.guideline.knowledge_base.ui.AuthorActivity
import cn.dorvebex.guideline.knowledge_base.ui.KnowledgeBaseCatalogFragment
import cn.dorvebex.guideline.knowledge_base.ui.KnowledgeBaseCollectFragment
import cn.dorvebex.guideline.knowledge_base.ui.KnowledgeBaseDetailActivity
import cn.dorvebex.guideline.knowledge_base.ui.KnowledgeBaseFragment
import cn.dorvebex.guideline.knowledge_base.ui.KnowledgeDetailsActivity
import cn.dorvebex.guideline.knowledge_base.ui.KnowledgeFootPrintFragment
import cn.dorvebex.guideline.knowledge_base.ui.KnowledgeFragment
import cn.dorvebex.guideline.knowledge_base.ui.KnowledgeSubmitError
import cn.dorvebex.guideline.knowledge_base.ui.detail.AbsKnowledgeBaseWebDetailFragment
import cn.dorvebex.guideline.knowledge_base.ui.search.SearchKnowledgeBaseFragment
import cn.dorvebex.guideline.my.activity.NoteActivity
import cn.dorvebex.guideline.my.activity.SearchNoteActivity
import cn.dorvebex.guideline.my.activity.UserCenterFragment
import cn.dorvebex.guideline.my.activity.checkin.CheckInActivity
import cn.dorvebex.guideline.my.activity.checkin.CheckInSuccessActivity
import cn.dorvebex.guideline.my.activity.wxbind.WxOfficialBindActivity
import cn.dorvebex.guideline.my.fragment.AnnotNoteFragment
import cn.dorvebex.guideline.my.fragment.PickNoteFragment
import cn.dorvebex.guideline.my.fragment.UnscrambleFavFragment
import cn.dorvebex.guideline.my.fragment.UserCollectFragment
import cn.dorvebex.guideline.my.memorycard.activity.MemoryCardDetailActivity
import cn.dorvebex.guideline.my.memorycard.activity.MemoryCardSearchActivity
import cn.dorvebex.guideline.my.memorycard.activity.MemoryCardStudyActivity
import cn.dorvebex.guideline.my.memorycard.fragment.MemoryCardFindFragment
import cn.dorvebex.guideline.my.memorycard.fragment.MemoryCardHomeFragment
import cn.dorvebex.guideline.my.memorycard.fragment.MemoryCardItemFragment
import cn.dorvebex.guideline.my.viewhistory.SearchLogViewHistroyFragment
import cn.dorvebex.guideline.my.viewhistory.ViewHistoryFragment
import cn.dorvebex.guideline.search.DiseasePromptFragment
import cn.dorvebex.guideline.search.GuidelineSearchActivity
import cn.dorvebex.guideline.search.SearchGuidelineFragment
import cn.dorvebex.guideline.search.all.SearchAllFragment
import cn.dorvebex.guideline.search.classical.ClassicalSearchFragment
import cn.dorvebex.guideline.search.drug.MedDrugFDASearchFragment
import cn.dorvebex.guideline.search.drug.MedDrugSearchFragment
import cn.dorvebex.guideline.search.notice.MedDrugNoticeSearchFragment
import cn.dorvebex.guideline.search.privitro.PriviTroSearchFragment
import cn.dorvebex.guideline.search.privitro.SearchPriviTro
import cn.dorvebex.guideline.search.research.ResearchSearchFragment
import cn.dorvebex.guideline.search.unscramble.MedUnscrambleSearchFragment
import cn.dorvebex.guideline.translate.ToBeTranslatedFragment
import cn.dorvebex.guideline.translate.TranslateTaskCorrectionFragment
import cn.dorvebex.guideline.translate.receive.ReceiveActivity
import cn.dorvebex.guideline.week.activity.WeekDateActivity
import cn.dorvebex.guideline.week.activity.WeekUpdateActivity
import cn.dorvebex.message.push.PushMsgTypeManagerActivity
import cn.dorvebex.message.push.MsgTypeManagerActivity
import cn.dorvebex.mytree.activity.TextGuideInfoActivity
import cn.dorvebex.news.activity.GuidelineBillBoardListFragment
import cn.dorvebex.news.activity.NewsDetailActivity
import cn.dorvebex.subscribe.activity.SubscribeActivity
import cn.dorvebex.subscribe.activity.SubscribeGuidelineV2Activity
import cn.dorvebex.subscribe.activity.SubscribeManageActivity
import cn.dorvebex.subscribe.activity.SubscribeManageV2Activity
import cn.dorvebex.subscribe.activity.SubscribeV2Activity
import cn.dorvebex.view.TranslateView
import cn.dorvebex.vip.AdDialogActivity
import cn.dorvebex.vip.OrderFragment
import cn.dorvebex.vip.PlusExchangeActivity
import cn.dorvebex.vip.VipExchangeActivity
import cn.dorvebex.vip.ui.ActivitySuperVipPay
import cn.dorvebex.vip.ui.GiftVipCardFragment
import cn.dorvebex.vip.ui.GiftVipCouponActivity
import cn.dorvebex.vip.ui.GiftVipPayActivity
import cn.dorvebex.vip.ui.GuidelineDrugVipFragment
import cn.dorvebex.vip.ui.GuidelineKnowledgeVipFragment
import cn.dorvebex.vip.ui.GuidelineVipFragment
import cn.dorvebex.vip.ui.SuperVipFragment
import cn.dorvebex.vip.ui.VipActivity
import cn.dorvebex.vip.ui.VipAutoRenewMgmtActivity
import cn.dorvebex.vip.ui.VipCenterActivity
import com.artifex.mupdfdemo.DorvebexPDFActivity
import com.bririzo.CloudComPDFActivity
import com.bririzo.DorvebexComPDFActivity
import com.bririzo.tools.common.pdf.CPDFDocumentFragment
import vipstatus.VipManager

/**
 * Injects dependencies into the app's screens, dialogs and helpers.
 */
interface AppComponent {
    /**
     * Creates the component from a base URL and a converter factory.
     */
    interface Builder {
        /**
         * Each setter returns the Builder so the calls can be chained in one expression, e.g.
         * builder.baseUrl(url).converterFactory(factory).build().
         */
        fun baseUrl(baseUrl: String): Builder

        /**
         * A Retrofit Converter.Factory supplies the converters that turn HTTP request and response
         * bodies, and some parameter values, into objects and back; the name is written out in
         * full because retrofit2 is not imported.
         */
        fun converterFactory(converterFactory: retrofit2.Converter.Factory): Builder

        /**
         * Ends the chain; call it after the two setters so the returned component is built from
         * the values they supplied, and hand that component to the objects that call inject.
         */
        fun build(): AppComponent
    }

    /**
     * Popups and dialogs are injected the same way as screens; the popup must call this before it
     * first reads a member it expects to be supplied, since nothing is returned and the work
     * happens only on the instance passed in.
     */
    fun inject(pp: GuidelineAttachmentPopup)

    fun inject(pp: TranslatePopupWindow)

    /**
     * Kotlin forbids two overloads with the same parameter type, so each class appears once, and
     * the call site needs no cast as long as the argument's static type is exactly this activity.
     */
    fun inject(act: LoadingActivity)

    /**
     * Injection is not limited to screens: VipManager, AdRepository, AppApplication and
     * TranslateView are passed in the same way as activities and fragments.
     */
    fun inject(vipUtil: VipManager)

    /**
     * Resolution uses the static type at the call site: if a shared base class calls inject(this),
     * the static type is the base, so an overload for a subclass is never reached from there even
     * when the runtime object is that subclass.
     */
    fun inject(act: MainActivity)

    /*Drug*/
    fun inject(frag: ClinicalDrugFragment)
    fun inject(frag: DrugCategoryFragment)
    fun inject(frag: DrugsFromCategoryFragment)
    fun inject(frag: DrugSearchFragment)
    /**
     * The parameter name act has no effect on dispatch; this fragment is matched purely by its
     * type, the same way as the neighbouring overloads named frag.
     */
    fun inject(act: DrugSearchAllFragment)
    fun inject(frag: DrugHomeFragment)
    /**
     * DrugHomeFragment and DrugHomeFragment2 are separate types with separate overloads; an
     * instance of one never reaches the other's overload unless one class extends the other, and
     * then the more specific overload wins.
     */
    fun inject(frag: DrugHomeFragment2)
    fun inject(frag: DrugSearchFDAFragment)
    fun inject(frag: DrugNoticeFragment)
    fun inject(frag: DrugNoticeSearchFragment)
    fun inject(frag: DrugNoticeDrugFragment)

    /*author*/
    fun inject(act: AuthorActivity)

    /**
     * DorvebexComPDFActivity, DorvebexPDFActivity and CloudComPDFActivity come from different
     * packages and each has its own overload, so adding members to one of them does not change how
     * the others are filled.
     */
    fun inject(act: DorvebexComPDFActivity)
    fun inject(act: DrugDetailActivity)

    /**
     * A fragment from the PDF library package is injected here as well, so the library fragment
     * itself relies on this component being built first.
     */
    fun inject(frag: CPDFDocumentFragment)

    fun inject(act: GuidelineDetailActivity)

    fun inject(act: DorvebexPDFActivity)

    /*Cloud*/
    fun inject(frag: CloudHomeFragment)
    /**
     * The cloud fragments each get their own entry; a fragment created before the component exists
     * cannot call this, so the component has to be built before these screens are shown.
     */
    fun inject(frag: CloudFileFragment)
    fun inject(frag: CloudSearchFileFragment)
    fun inject(frag: CloudSearchFolderFragment)
    fun inject(frag: CloudSearchAllFragment)

    /*Search*/
    fun inject(act: SearchAllFragment)

    /*Guideline*/
    fun inject(act: GuidelineWebActivity)

    /**
     * Named act, but the argument is a fragment; only the type GuidelineListFragment decides that
     * this overload is chosen.
     */
    fun inject(act: GuidelineListFragment)

    fun inject(frag: GuidelineSpecificBranchFragment)

    fun inject(frag: GuidelineUnscrambleFragment)

    /*User*/
    fun inject(frag: UserCenterFragment)

    fun inject(act: NoteActivity)

    fun inject(act: SearchNoteActivity)

    fun inject(frag: UserCollectFragment)

    fun inject(act: SettingActivity)

    fun inject(act: FeedbackV2Activity)

    /*VIP*/
    fun inject(frag: SuperVipFragment)

    /*knowledge_base*/
    fun inject(repo: SearchKnowledgeBaseFragment)

    fun inject(act: KnowledgeBaseDetailActivity)

    fun inject(act: SubscribeActivity)

    /*guideline task*/
    fun inject(act: GuidelineTaskActivity)

    /*用户认证*/
    fun inject(act: DoctorOccupationLicenceEditActivity)

    fun inject(act: StudentLicenceEditActivity)

    fun inject(act: DoctorCertifyUserInfoEditActivity)

    fun inject(frag: GuidelineBillBoardListFragment)
    fun inject(act: KnowledgeDetailsActivity)

    fun inject(act: VipCenterActivity)
    fun inject(act: GuidelineVipFragment)
    fun inject(act: GuidelineKnowledgeVipFragment)
    fun inject(act: GuidelineDrugVipFragment)

    fun inject(act: VipActivity)

    fun inject(act: OrderFragment)

    /**
     * As with the knowledge-base search fragment, repo is only a name; GiftVipCardFragment is
     * matched by type.
     */
    fun inject(repo: GiftVipCardFragment)

    fun inject(act: GiftVipCouponActivity)

    fun inject(act: TaskGetCouponActivity)

    fun inject(act: AdDialogActivity)

    fun inject(act: GiftVipPayActivity)

    fun inject(act: ActivitySuperVipPay)

    /**
     * A repository is an injection target rather than only a provided dependency, so AdRepository
     * has to call this on itself before its first use of any member meant to be supplied.
     */
    fun inject(repo: AdRepository)

    fun inject(act: VipExchangeActivity)

    fun inject(act: PlusExchangeActivity)

    fun inject(act: TaskGetVIPActivity)

    /**
     * HomeFragment is matched exactly; a subclass of it without its own overload would still
     * compile against this one and get only the members HomeFragment declares or inherits.
     */
    fun inject(frag: HomeFragment)

    fun inject(act: GuidelineSearchActivity)

    fun inject(act: GuidelineDiseaseTreeViewFragment)

    fun inject(act: DramelorReadActivity)

    fun inject(act: ViewHistoryFragment)

    fun inject(frag: SearchLogViewHistroyFragment)

    fun inject(frag: PickNoteFragment)

    fun inject(act: UnscrambleFavFragment)

    fun inject(act: VipAutoRenewMgmtActivity)

    fun inject(act: GuidelineTaskCenterActivity)

    /*订阅相关专题的界面*/
    fun inject(act: SubscribeGuidelineV2Activity)

    fun inject(act: PreviewPDFActivity)

    fun inject(act: WXEntryActivity)

    fun inject(act: CheckInSuccessActivity)

    /**
     * TranslateView is injected like a fragment even though the parameter is named frag; a view
     * created before the component is built cannot be filled through this call.
     */
    fun inject(frag: TranslateView)

    fun inject(act: GuidelineBranchListNewFragment)

    fun inject(act: LatestGuidelineV2Activity)

    fun inject(act: UserCertifyActivity)

    fun inject(act: PolicyDialogActivity)

    fun inject(frag: ClinicBranchFragment)

    /**
     * SearchPriviTro and PriviTroSearchFragment are different types, each with its own overload,
     * so the similar names do not make one cover the other.
     */
    fun inject(frag: SearchPriviTro)

    fun inject(act: PriviTroDetailActivity)

    fun inject(frag: GuidelinePriviTroFragment)

    fun inject(frag: PriviTroSearchFragment)

    fun inject(act: SubscribeManageActivity)

    fun inject(frag: SearchGuidelineFragment)

    fun inject(act: DrugGuidelineListActivity)

    fun inject(act: GuidelineDirectoryActivity)

    fun inject(frag: DiseasePromptFragment)

    fun inject(act: SubscribeManageV2Activity)

    fun inject(act: TextGuideInfoActivity)

    /**
     * Both SubscribeActivity and SubscribeV2Activity keep separate overloads, so each version is
     * filled on its own and a change to one entry leaves the other's injection as it was.
     */
    fun inject(act: SubscribeV2Activity)

    fun inject(act: WebViewActivity)

    fun inject(frag: HomeGuidelineSubscribeFragment)

    fun inject(frag: HomeGuidelineAllFragment)
    fun inject(frag: HomeGuidelineRecommendFragment)
    fun inject(frag: KnowledgeFragment)
    fun inject(frag: HomeHotRankFragment)
    fun inject(act: DailyQaActivity)
    fun inject(frag: KnowledgeBaseCollectFragment)
    fun inject(frag: KnowledgeBaseCatalogFragment)
    fun inject(act: GuidelineResourceDetailsActivity)
    fun inject(pp: VipMailTaskDialog)
    fun inject(act: TranslateTaskCorrectionFragment)
    fun inject(act: EditTranslateActivity)
    /**
     * A subclass of AbsKnowledgeBaseWebDetailFragment that has no overload of its own and calls
     * inject(this) resolves here, so members declared only in that subclass stay unset, while
     * those declared on this type are filled.
     */
    fun inject(frag: AbsKnowledgeBaseWebDetailFragment)
    fun inject(frag: MemoryCardItemFragment)
    fun inject(act: CorrectionActivity)
    fun inject(frag: MemoryCardFindFragment)
    fun inject(act: GuidelinePublisherListActivity)
    fun inject(act: DrugHotActivity)
    fun inject(act: NewsDetailActivity)
    fun inject(frag: MedUnscrambleSearchFragment)
    fun inject(frag: MedDrugFDASearchFragment)
    fun inject(act: GuidelineUnscrambleWordDetailsActivity)
    fun inject(act: Save2CloudActivity)
    fun inject(act: PushBridgeActivity)
    fun inject(act: DrugSearchActivity)
    fun inject(frag: ResearchSearchFragment)
    fun inject(act: ToBeTranslatedFragment)
    fun inject(act: CloudV2SubFolderActivity)
    fun inject(act: DrugNewsListActivity)
    /**
     * The application object is itself a target, so it must call this on itself after the
     * component has been built by the Builder above.
     */
    fun inject(app: AppApplication)
    fun inject(act: FaqListActivity)
    fun inject(frag: AnnotNoteFragment)
    fun inject(act: MemoryCardDetailActivity)
    fun inject(frag: GuidePodcastHistoryDialogFragment)
    fun inject(frag: GuidePodcastDialogFragment)
    /**
     * The cloud PDF activity has its own entry apart from the other two PDF activities, so it can
     * be filled without going through either of their overloads.
     */
    fun inject(act: CloudComPDFActivity)
    fun inject(frag: ClassicalSearchFragment)
    fun inject(act: WxOfficialBindActivity)
    fun inject(act: MemoryCardStudyActivity)
    fun inject(frag: GuidelineGroupFragment)
    fun inject(frag: NewsFragment)
    fun inject(act: ReceiveActivity)
    fun inject(act: PushMsgTypeManagerActivity)
    fun inject(act: MsgTypeManagerActivity)
    fun inject(act: CloudV2ChooseLocalPdfActivity)
    fun inject(frag: MedDrugNoticeSearchFragment)
    fun inject(frag: MedDrugSearchFragment)
    fun inject(act: KnowledgeSubmitError)
    fun inject(act: MemoryCardSearchActivity)
    /**
     * WeekDateActivity and WeekUpdateActivity are separate entries; each screen must call its own
     * overload before it reads any supplied member.
     */
    fun inject(act: WeekDateActivity)
    fun inject(act: CorrectionV2Activity)
    fun inject(act: DrugMedCaseListActivity)
    fun inject(frag: CloudV2MoveDialogFragment)
    fun inject(frag: MemoryCardHomeFragment)
    fun inject(act: WeekUpdateActivity)
    fun inject(act: FaqActivity)
    fun inject(act: GuidelineTaskCenterV1Activity)
    fun inject(act: TaskGetMailiActivity)
    fun inject(act: CheckInActivity)
    fun inject(frag: DrugFootPrintFragment)
    fun inject(frag: KnowledgeFootPrintFragment)
    fun inject(frag: KnowledgeBaseFragment)
    /**
     * A presenter is injected directly rather than receiving its dependencies from its screen, so
     * CouponPresenter must call this before it uses any member meant to be supplied.
     */
    fun inject(presenter: CouponPresenter)
}
