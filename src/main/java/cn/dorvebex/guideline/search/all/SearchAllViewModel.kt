/*
 * Backs a search screen: searchAllByType and searchAllDrug fetch one combined result from
 * GuidelineRepository, turn each non-empty category into a Title row followed by its items in one
 * IMultiType list, and publish that list plus each raw category list through LiveData. The general
 * search then runs GuidelineSearchTask with q and puts any ads it returns in front before posting
 * searchResults. openGuideline opens a guideline from its GuidelineOfflineDb copy when one exists;
 * otherwise it downloads the guideline in two chained requests, stores it and then opens it,
 * reporting progress through listLive. Only the download subscriptions are held in
 * downloadDisposables, which onCleared clears.
 */
package cn.dorvebex.guideline.search.all

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.MutableLiveData
import repository.GuidelineRepository
import app.network.gson.ApiException
import app.network.gson.ApiObserver
import app.pay.SignUtil
import app.result.Result2
import app.storage.GuidelineOfflineDb
import app.ui2.DetailViewModel
import app.ui2.Status
import app.util4.LogUtil
import async.GuidelineSearchTask
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.drug.bean.Drug
import cn.dorvebex.guideline.knowledge_base.bean.SearchKnowledge
import cn.dorvebex.guideline.model.ClassicalSearchBean
import cn.dorvebex.guideline.model.DrugNoticeSearchBean
import cn.dorvebex.guideline.model.GuidePriviTroSearchBean
import cn.dorvebex.guideline.model.GuidelineOffline
import cn.dorvebex.guideline.model.IMultiType
import cn.dorvebex.guideline.model.SearchAll
import cn.dorvebex.guideline.model.SearchAllGuideline
import cn.dorvebex.guideline.model.Title
import cn.dorvebex.guideline.model.UnscrambleSearchBean
import cn.dorvebex.mytree.activity.TextGuideInfoActivity
import cn.dorvebex.news.model.News
import cn.dorvebex.vip.bean.Ad
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import listener.ResultCallback
import org.json.JSONObject
import io.reactivex.functions.Function
import io.reactivex.functions.Consumer
import ebook.EbookInfo
import io.reactivex.ObservableSource
import io.reactivex.disposables.CompositeDisposable
import com.google.gson.JsonParseException

class SearchAllViewModel(
    private val repo: GuidelineRepository,
    private val mSdcardDAO: GuidelineOfflineDb,
    private val mSign: SignUtil
) : DetailViewModel() {

    /**
     * Flattened list for the general search, set by SearchCallback's AdListCallback only after the
     * ad lookup finishes or fails, so ads (if any) come first.
     */
    val searchResults = MutableLiveData<List<IMultiType>>()
    /**
     * Flattened list for searchAllDrug, set by DrugSearchCallback on success and on error; on
     * error it is an empty list.
     */
    val drugSearchResults = MutableLiveData<List<IMultiType>>()
    /**
     * Each of these per-category holders gets the raw list from the latest response, but only when
     * that category is non-null and non-empty. An empty category leaves the holder at whatever
     * value an earlier search put there.
     */
    val guidelines = MutableLiveData<List<SearchAllGuideline>?>()
    val drugs = MutableLiveData<List<Drug>?>()
    val fdaDrugs = MutableLiveData<List<Drug>?>()
    val guideInterpretations = MutableLiveData<List<UnscrambleSearchBean>?>()
    val drugNotices = MutableLiveData<List<DrugNoticeSearchBean>?>()
    val knowledgeBase = MutableLiveData<List<SearchKnowledge>?>()
    val clinicalPaths = MutableLiveData<List<GuidePriviTroSearchBean>?>()
    val researchNews = MutableLiveData<List<News>?>()
    val classicalCases = MutableLiveData<List<ClassicalSearchBean>?>()

    /**
     * Holds only the download chains started by downloadEbook. Clearing it disposes any request
     * still running, so its callbacks no longer post status or start an activity.
     */
    private val downloadDisposables = CompositeDisposable()

    override fun onCleared() {
        downloadDisposables.clear()
        super.onCleared()
    }

    /**
     * Calls hasEbook with subType widened to Long. On a hit, it opens the stored copy with a sub
     * id of 0. On a miss, it starts a download that ends by opening the same screen.
     */
    fun openGuideline(
        context: Context,
        guidelineId: Long,
        subType: Int,
        menuIndex: String,
        payMoney: Double
    ) {
        if (mSdcardDAO.hasEbook(guidelineId, subType.toLong())) {
            openGuidelineInfo(context, guidelineId, 0, subType, menuIndex)
        } else {
            downloadEbook(context, guidelineId, subType, menuIndex, payMoney)
        }
    }

    /**
     * Builds the intent through TextGuideInfoActivity.createIntent and starts it on the given
     * context, passing fixed 0.0 and 0 for two of the arguments.
     */
    private fun openGuidelineInfo(
        context: Context,
        guidelineId: Long,
        guidelineSubId: Long,
        subType: Int,
        menuIndex: String?
    ) {
        val intent = TextGuideInfoActivity.createIntent(
            context,
            guidelineId,
            guidelineSubId,
            subType,
            0.0,
            0,
            menuIndex
        )
        context.startActivity(intent)
    }

    /**
     * Two chained requests: getContentDetail returns JSON whose data.id is fed to getById, and the
     * second response is what gets stored. listLive shows Pending first, then ends at Done (from
     * saveOfflineGuideline) or at Failure(-1, message).
     */
    private fun downloadEbook(
        context: Context,
        guidelineId: Long,
        subType: Int,
        menuIndex: String?,
        payMoney: Double
    ) {
        listLive.postValue(Status.Pending())

        downloadDisposables.add(repo.getContentDetail(guidelineId, subType)
            .flatMap(object :
                Function<String, ObservableSource<String>> {
                // Exceptions thrown here, whether ApiException or a JSONException from unparsable
                // text, end the stream and reach the error Consumer below, so the user sees
                // Failure with that message.
                override fun apply(t: String): ObservableSource<String> {
                    val ebookJson = JSONObject(t)
                    val errMsg = ebookJson.optString("err_msg")
                    // A non-empty err_msg in the body is turned into an error even though the
                    // request itself succeeded.
                    if (!TextUtils.isEmpty(errMsg)) {
                        throw ApiException(-1, errMsg)
                    }
                    val ebookJsonData = ebookJson.optJSONObject("data")
                    if (ebookJsonData == null) {
                        throw ApiException(-1, "没有电子书")
                    }
                    // A data object without an id yields 0, so getById is then called with "0".
                    val noticeId = ebookJsonData.optLong("id", 0)
                    return repo.getById(noticeId.toString())
                }
            })
            .compose(ResultTransformers.schedulerTransformer())
            .subscribe(Consumer<String> { t ->
                saveOfflineGuideline(guidelineId, subType, this, context, menuIndex, t)
            }, Consumer<Throwable> { err ->
                listLive.postValue(
                    Status.Failure(
                        -1,
                        err.localizedMessage ?: "下载失败"
                    )
                )
            }))
    }

    /**
     * Expects a data object that has title and publisher. getJSONObject and getString throw when
     * either is missing, and RxJava 2 sends an exception thrown in the onNext Consumer to the
     * error Consumer, so a malformed body ends as Failure rather than Done. The whole response
     * text t is stored as ebook_content, so the row keeps the full envelope, not just data.
     */
    private fun saveOfflineGuideline(
        guidelineId: Long,
        subType: Int,
        viewModel: SearchAllViewModel,
        context: Context,
        menuIndex: String?,
        t: String
    ) {
        val json = JSONObject(t).getJSONObject("data")
        val ebookInfo = EbookInfo(json)
        val guidelineOffline = GuidelineOffline()
        guidelineOffline.run {
            guideline_id = guidelineId
            title = json.getString("title")
            author = json.getString("publisher")
            sub_type = subType
            ebook_content = t
            ebook_id = ebookInfo.id.toLong()
        }
        // Insert before posting Done and opening the screen, so the next openGuideline for this id
        // and subType finds the stored ebook and skips the download.
        viewModel.mSdcardDAO.insertEbook(guidelineOffline)
        viewModel.listLive.postValue(Status.Done())
        openGuidelineInfo(context, guidelineId, 0, subType, menuIndex)
    }

    /**
     * A new empty list is created for each call and handed to the callback. searchType picks the
     * section order: "drug" and "medkb" have their own orders, and any other value uses the
     * default order. q is passed on to the callback for the ad lookup.
     */
    fun searchAllByType(
        token: String,
        uuid: String,
        app_version: String,
        q: String,
        pageSize: Int,
        isGroup: Int,
        isSuggest: Int,
        searchType: String
    ) {
        val list: MutableList<IMultiType> = ArrayList()
        repo.getSearchAll(token, uuid, app_version, q, pageSize, isGroup, isSuggest)
            .compose(ResultTransformers.schedulerTransformer())
            .subscribe(
                SearchCallback(
                    searchType,
                    this,
                    list,
                    q
                )
            )
    }

    /**
     * Uses the same getSearchAll request as searchAllByType but reads only the drug notice, drug
     * and FDA categories, and posts to drugSearchResults without an ad step.
     */
    fun searchAllDrug(
        token: String,
        uuid: String,
        app_version: String,
        q: String,
        pageSize: Int,
        isGroup: Int,
        isSuggest: Int
    ) {
        val list: MutableList<IMultiType> = ArrayList()
        repo.getSearchAll(token, uuid, app_version, q, pageSize, isGroup, isSuggest)
            .compose(ResultTransformers.schedulerTransformer())
            .subscribe(
                DrugSearchCallback(
                    list,
                    this
                )
            )
    }

    /**
     * On Success, fills list using the order chosen by searchType. On Error, it only logs, leaving
     * list empty. Both cases then run the ad task, so searchResults is always set once per
     * response that arrives.
     */
    private class SearchCallback internal constructor(
        private val searchType: String,
        private val viewModel: SearchAllViewModel,
        private val list: MutableList<IMultiType>,
        private val q: String
    ) :
        ApiObserver<Result2<SearchAll>>() {
        override fun onSuccess(t: Result2<SearchAll>) {
            when (t) {
                is Result2.Success -> {
                    if ("drug" == searchType) {
                        viewModel.addDrugSections(t, list)
                    } else if ("medkb" == searchType) {
                        viewModel.addMedkbSections(t, list)
                    } else {
                        viewModel.addDefaultSections(t, list)
                    }
                }

                is Result2.Error -> {
                    LogUtil.logInfo(
                        "首页搜索",
                        "--> SearchAllViewModel search onSuccess Data.Error t.msg = ${t.msg}"
                    )
                }
            }
            // Ads are loaded after the search and put in front of the results
            val postExecuteCallback = AdListCallback(
                list,
                viewModel
            )
            val task = GuidelineSearchTask(q, postExecuteCallback)
            task.execute()
        }

        /**
         * Receives the raw ad response text. Text that parses as a list of Ad is put at the front.
         * For example, [Title, g1, g2] with ads [a1] becomes [a1, Title, g1, g2].
         */
        private class AdListCallback internal constructor(
            private val list: MutableList<IMultiType>,
            private val viewModel: SearchAllViewModel
        ) :
            ResultCallback() {
            override fun onSuccess(resut: String) {
                val adType = object : TypeToken<MutableList<Ad>?>() {}.type
                // Only JsonParseException, including Gson's JsonSyntaxException, is caught and
                // treated as "no ads". Any other exception from fromJson propagates.
                val ads: MutableList<Ad>? = try {
                    Gson().fromJson(resut, adType)
                } catch (e: JsonParseException) {
                    null
                }
                if (ads != null) list.addAll(0, ads)
                viewModel.searchResults.setValue(list)
            }

            /**
             * A failed ad lookup still posts the search results, just without ads.
             */
            override fun onFail(msg: String) {
                viewModel.searchResults.setValue(list)
            }
        }
    }

    /**
     * Builds sections in a fixed order: drug notices, then drug labels, then FDA labels, each only
     * when non-empty. The error branch posts the empty list, so observers still get a result and
     * can stop loading.
     */
    private class DrugSearchCallback internal constructor(
        private val list: MutableList<IMultiType>,
        private val viewModel: SearchAllViewModel
    ) :
        ApiObserver<Result2<SearchAll>>() {
        override fun onSuccess(t: Result2<SearchAll>) {
            when (t) {
                is Result2.Success -> {
                    val data = t.data
                    if (data.drug_notice != null && data.drug_notice.isNotEmpty()) {
                        list.add(Title("用药须知", "更多用药须知"))
                        list.addAll(data.drug_notice)
                        viewModel.drugNotices.setValue(data.drug_notice)
                    }
                    if (data.drug != null && data.drug.isNotEmpty()) {
                        list.add(Title("用药说明书", "更多说明书"))
                        list.addAll(data.drug)
                        viewModel.drugs.setValue(data.drug)
                    }
                    if (data.fda != null && data.fda.isNotEmpty()) {
                        list.add(Title("FDA说明书", "更多FDA说明书"))
                        list.addAll(data.fda)
                        viewModel.fdaDrugs.setValue(data.fda)
                    }
                    viewModel.drugSearchResults.setValue(list)
                }

                is Result2.Error -> {
                    viewModel.drugSearchResults.setValue(list)
                    LogUtil.logInfo(
                        "首页搜索",
                        "--> SearchAllViewModel searchAllDrug onSuccess Data.Error t.msg = ${t.msg}"
                    )
                }
            }
        }
    }


    /**
     * Order for the "medkb" type: wiki, guide, drug, fda, drug_notice, guideline_int, research,
     * classical, clinical. For example, a response with only wiki and drug filled gives [Title,
     * wiki items..., Title, drug items...].
     */
    private fun addMedkbSections(response: Result2.Success<SearchAll>, result: MutableList<IMultiType>) {
        // run makes the SearchAll fields the receiver, while the LiveData names still resolve to
        // this view model.
        response.data.run {
            if (wiki != null && wiki.isNotEmpty()) {
                result.add(Title("诊疗知识库", "更多诊疗知识"))
                result.addAll(wiki)
                knowledgeBase.setValue(wiki)
            }
            if (guide != null && guide.isNotEmpty()) {
                result.add(Title("临床指南", "更多指南"))
                result.addAll(guide)
                guidelines.setValue(guide)
            }
            if (drug != null && drug.isNotEmpty()) {
                result.add(Title("用药说明书", "更多说明书"))
                result.addAll(drug)
                drugs.setValue(drug)
            }
            if (fda != null && fda.isNotEmpty()) {
                result.add(Title("FDA说明书", "更多FDA说明书"))
                result.addAll(fda)
                fdaDrugs.setValue(fda)
            }
            if (drug_notice != null && drug_notice.isNotEmpty()) {
                result.add(Title("用药须知", "更多用药须知"))
                result.addAll(drug_notice)
                drugNotices.setValue(drug_notice)
            }
            if (guideline_int != null && guideline_int.isNotEmpty()) {
                result.add(Title("指南解读", "更多解读"))
                result.addAll(guideline_int)
                guideInterpretations.setValue(guideline_int)
            }
            if (research != null && research.isNotEmpty()) {
                result.add(Title("医学进展", "更多进展"))
                result.addAll(research)
                researchNews.setValue(research)
            }
            if (classical != null && classical.isNotEmpty()) {
                result.add(Title("病例分享", "更多病例分享"))
                // Gives each case a beanType only while it is still -1: contentid > 0 gives 0,
                // otherwise case_id > 0 gives 1. A bean with contentid 5 becomes 0, one with
                // contentid 0 and case_id 3 becomes 1, and one with both at 0 stays -1. Beans are
                // changed in place, so the same objects in classicalCases carry the new type.
                for (bean in classical) {
                    if (bean.beanType == -1) {
                        if (bean.contentid > 0) {
                            bean.beanType = 0
                        } else if (bean.case_id > 0) {
                            bean.beanType = 1
                        }
                    }
                }
                result.addAll(classical)
                classicalCases.setValue(classical)
            }
            if (clinical != null && clinical.isNotEmpty()) {
                result.add(Title("临床路径", "更多临床路径"))
                result.addAll(clinical)
                clinicalPaths.setValue(clinical)
            }
        }
    }

    /**
     * Default order used for any searchType other than "drug" or "medkb": guide, drug, fda,
     * drug_notice, wiki, guideline_int, research, classical, clinical. Titles and the classical
     * beanType rule are the same as in addMedkbSections.
     */
    private fun addDefaultSections(response: Result2.Success<SearchAll>, result: MutableList<IMultiType>) {
        response.data.run {
            if (guide != null && guide.isNotEmpty()) {
                result.add(Title("临床指南", "更多指南"))
                result.addAll(guide)
                guidelines.setValue(guide)
            }
            if (drug != null && drug.isNotEmpty()) {
                result.add(Title("用药说明书", "更多说明书"))
                result.addAll(drug)
                drugs.setValue(drug)
            }
            if (fda != null && fda.isNotEmpty()) {
                result.add(Title("FDA说明书", "更多FDA说明书"))
                result.addAll(fda)
                fdaDrugs.setValue(fda)
            }
            if (drug_notice != null && drug_notice.isNotEmpty()) {
                result.add(Title("用药须知", "更多用药须知"))
                result.addAll(drug_notice)
                drugNotices.setValue(drug_notice)
            }
            if (wiki != null && wiki.isNotEmpty()) {
                result.add(Title("诊疗知识库", "更多诊疗知识"))
                result.addAll(wiki)
                knowledgeBase.setValue(wiki)
            }
            if (guideline_int != null && guideline_int.isNotEmpty()) {
                result.add(Title("指南解读", "更多解读"))
                result.addAll(guideline_int)
                guideInterpretations.setValue(guideline_int)
            }
            if (research != null && research.isNotEmpty()) {
                result.add(Title("医学进展", "更多进展"))
                result.addAll(research)
                researchNews.setValue(research)
            }
            if (classical != null && classical.isNotEmpty()) {
                result.add(Title("病例分享", "更多病例分享"))
                for (bean in classical) {
                    if (bean.beanType == -1) {
                        if (bean.contentid > 0) {
                            bean.beanType = 0
                        } else if (bean.case_id > 0) {
                            bean.beanType = 1
                        }
                    }
                }
                result.addAll(classical)
                classicalCases.setValue(classical)
            }
            if (clinical != null && clinical.isNotEmpty()) {
                result.add(Title("临床路径", "更多临床路径"))
                result.addAll(clinical)
                clinicalPaths.setValue(clinical)
            }
        }
    }

    /**
     * Order for the "drug" type: drug, fda, drug_notice, guide, wiki, guideline_int, research,
     * classical, clinical. Its wiki section uses a different title text from the other two orders.
     */
    private fun addDrugSections(response: Result2.Success<SearchAll>, result: MutableList<IMultiType>) {
        response.data.run {
            if (drug != null && drug.isNotEmpty()) {
                result.add(Title("用药说明书", "更多说明书"))
                result.addAll(drug)
                drugs.setValue(drug)
            }
            if (fda != null && fda.isNotEmpty()) {
                result.add(Title("FDA说明书", "更多FDA说明书"))
                result.addAll(fda)
                fdaDrugs.setValue(fda)
            }
            if (drug_notice != null && drug_notice.isNotEmpty()) {
                result.add(Title("用药须知", "更多用药须知"))
                result.addAll(drug_notice)
                drugNotices.setValue(drug_notice)
            }
            if (guide != null && guide.isNotEmpty()) {
                result.add(Title("临床指南", "更多指南"))
                result.addAll(guide)
                guidelines.setValue(guide)
            }
            if (wiki != null && wiki.isNotEmpty()) {
                result.add(Title("知识库", "更多诊疗知识"))
                result.addAll(wiki)
                knowledgeBase.setValue(wiki)
            }
            if (guideline_int != null && guideline_int.isNotEmpty()) {
                result.add(Title("指南解读", "更多解读"))
                result.addAll(guideline_int)
                guideInterpretations.setValue(guideline_int)
            }
            if (research != null && research.isNotEmpty()) {
                result.add(Title("医学进展", "更多进展"))
                result.addAll(research)
                researchNews.setValue(research)
            }
            if (classical != null && classical.isNotEmpty()) {
                result.add(Title("病例分享", "更多病例分享"))
                for (bean in classical) {
                    if (bean.beanType == -1) {
                        if (bean.contentid > 0) {
                            bean.beanType = 0
                        } else if (bean.case_id > 0) {
                            bean.beanType = 1
                        }
                    }
                }
                result.addAll(classical)
                classicalCases.setValue(classical)
            }
            if (clinical != null && clinical.isNotEmpty()) {
                result.add(Title("临床路径", "更多临床路径"))
                result.addAll(clinical)
                clinicalPaths.setValue(clinical)
            }
        }
    }



    /**
     * Passes the three dependencies straight to a new SearchAllViewModel whatever modelClass is
     * asked for. The unchecked cast only holds when the caller requests SearchAllViewModel.
     */
    class SearchAllViewModelFactory(
        private val repo: GuidelineRepository,
        private val sd: GuidelineOfflineDb,
        private val mSign: SignUtil
    ) :
        ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return SearchAllViewModel(repo, sd, mSign) as T
        }
    }
}
