/*
 * Turns a drug-instruction response into an HTML page for the detail view, and handles the
 * collect/uncollect action. requestDetail parses the response into a string-keyed map and stores
 * it in detailData. It then fetches one classic medical case, and either result of that call leads
 * to renderDetailPage, then showEmptyState, then the collect-status query. renderDetailPage takes
 * one of two paths. Data whose instructionsType is "fda" is built from the lateinit BaseDrugNetFDA
 * bean. Other data is built from a fixed label-to-field table. Both paths fill htmlContent and
 * sectionKeys, and feed merges htmlContent into an asset template. The accessor methods read
 * detailData, or the FDA fields filled during rendering, so they should be called after a
 * successful load.
 */
package app.contract2

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.collect.UserRepo
import app.fennenor.FenneNorApi
import app.fennenor.FenneNorParser
import app.login.SearchResultUtils
import medcase.MedCaseRepository
import app.network.gson.ApiObserver
import app.pay.SignUtil
import app.util2.AccountValidator
import app.util2.AppUtils
import app.util2.NetworkUtils
import app.util4.LogUtil
import app.util4.bindLifecycle
import app.util4.bindUntilDestroy
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.drug.bean.BaseDrugNetFDA
import cn.dorvebex.drug.bean.DrugDetailValueHolder
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.model.MedCaseBean
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import org.json.JSONObject
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.regex.Pattern

/**
 * Uses the view as a LifecycleOwner for every subscription, so the view passed in must implement
 * LifecycleOwner or each request throws a ClassCastException when it is made.
 */
class DrugDetailPresenter(
    private val application: Application,
    private val view: DetailPageView,
    private val drugRepository: FenneNorApi,
    private val userRepository: UserRepo,
    private val medCaseRepository: MedCaseRepository,
) : DrugDetailView {

    // FDA
    private var isTranslate = false
    /**
     * Assigned only by parseDetailResponse when the response is FDA data, and read only on
     * renderDetailPage's FDA path. Non-FDA responses therefore never touch it, and the FDA path
     * must not run before a parse has assigned it.
     */
    private lateinit var baseDruNetFDA: BaseDrugNetFDA

    /**
     * Holds the page body from the most recent render. It is cleared and rebuilt on each render,
     * and feed copies it into the template.
     */
    private val htmlContent: StringBuilder = StringBuilder()
    /**
     * Seeded by fetchCollectStatus and flipped after each successful saveFavorite call. It decides
     * whether the next saveFavorite collects or uncollects.
     */
    private var isCollected: Boolean = false

    /**
     * These FDA-only values are filled by initFdaData during rendering. Until then they keep their
     * initial empty string, which is what getToken, getCorporationName and getDetailId return for
     * FDA data.
     */
    private var corporationName: String? = ""
    private var fdaInstructionList = arrayListOf<BaseDrugNetFDA.FdaData>()
    private var genericName: String? = ""
    private var trademarkFormat: String? = ""
    private var displayName: String? = ""
    /**
     * Section titles in the order their anchors a_0, a_1, … were written into the HTML. Entry i
     * names anchor a_i, so the list passed to showTitles can be used to jump to a section.
     */
    private val sectionKeys: MutableList<String> = mutableListOf()
    /**
     * Copy of the last successful parsed response, with the "success" marker removed. All public
     * getters read from it.
     */
    private val detailData = mutableMapOf<String, String>()
    /**
     * Written by the medical-case callbacks just before renderDetailPage, which reads them through
     * buildMedCaseHtml. They stay false and "" when no case is found.
     */
    private var showMedCaseView: Boolean = false

    private var medCaseTitle = ""

    /**
     * Stores the translate flag before the request so the later render and the FDA section-title
     * checks use the same language.
     */
    override fun requestDetail(detailId: String, translate: Boolean) {
        view.showProgress()
        this.isTranslate = translate
        LogUtil.logInfo("FDA说明书", "--> DrugDetailPresenter getDrugDetail detailId = $detailId , translate = $translate , isTranslate = $isTranslate")

        // Parsing runs in the map step, so the observer receives the map built by
        // parseDetailResponse. The subscription is bound to the view's ON_DESTROY event.
        drugRepository.getContent(detailId, translate)
            .compose(ResultTransformers.schedulerTransformer())
            .map { response -> parseDetailResponse(response) }
            .bindUntilDestroy(view as LifecycleOwner, Lifecycle.Event.ON_DESTROY)
        .subscribe(object : ApiObserver<MutableMap<String, String>>() {
            // A "false" marker, or a JSON error thrown during parsing, leaves detailData and the
            // page untouched. Only the progress indicator is hidden.
            override fun onSuccess(map: MutableMap<String, String>) {
                view.showEmpty()
                // The marker comes from parseDetailResponse. It is removed before the copy so that
                // detailData holds only response fields.
                if ("true" == map["success"]) {
                    map.remove("success")
                    view.setTitle("药品说明书")
                    // detailData is replaced here rather than merged, so fields from an earlier
                    // request never leak into a new drug. Rendering waits for the medical-case
                    // call that follows.
                    detailData.clear()
                    detailData.putAll(map)

                    //加载经典病例
                    loadMedCaseData(map, detailId)
                } else {
                    view.hideProgress2()
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                view.hideProgress2()
            }
        })
    }

    /**
     * Returns the "id" field, or "" when detailData has no such entry (including before any load).
     */
    override fun getName(): String = detailData["id"] ?: ""

    /**
     * For FDA data this returns the trademark chosen by initFdaData, which may come from the first
     * related FDA instruction. Otherwise it returns the raw trademarkFormat field.
     */
    override fun getDetailId(): String {
        return if (isFdaSource(detailData)) {
            trademarkFormat.toString()
        } else {
            detailData["trademarkFormat"] ?: ""
        }
    }

    override fun getTradeName(): String = detailData["noticeUrl"] ?: ""

    override fun getGeneralName(): String = detailData["checkEffectUrl"] ?: ""

    /**
     * Gson stores JSON arrays as lists even though the map is typed String to String, so the entry
     * is cast back here. The entry must be present, because a missing one makes the cast fail. The
     * menu's off-label entry is rendered only when this list is non-empty.
     */
    override fun getSpecList(): ArrayList<HashMap<String, String>> {
        return detailData["offLabelMedication"] as ArrayList<HashMap<String, String>>
    }

    /**
     * Same cast as getSpecList, for the chemParentNameList array. The guideline menu entry is
     * shown only when this list is non-empty.
     */
    override fun getTags(): ArrayList<String> {
        return detailData["chemParentNameList"] as ArrayList<String>
    }

    /**
     * For FDA data this returns the corporation chosen by initFdaData's fallback chain. Otherwise
     * it returns the raw corporationName field.
     */
    override fun getToken(): String {
        return if (isFdaSource(detailData)) {
            corporationName.toString()
        } else {
            detailData["corporationName"] ?: ""
        }
    }

    /**
     * For FDA data this returns the generic name resolved by initFdaData. Otherwise it returns the
     * raw genericName field.
     */
    override fun getCorporationName(): String {
        return if (isFdaSource(detailData)) {
            genericName.toString()
        } else {
            detailData["genericName"] ?: ""
        }
    }

    /**
     * The direction depends on isCollected at call time. Until fetchCollectStatus has answered it
     * is false, so a call made before then always goes to collectDrug.
     */
    override fun saveFavorite(token: String, detailId: String?, tradeName: String, generalName: String, corporationName: String) {
        val observable = if (isCollected) {
            userRepository.deCollectDrug(token, detailId)
                .compose(ResultTransformers.schedulerTransformer())
        } else {
            userRepository.collectDrug(token, detailId, tradeName, generalName, corporationName)
                .compose(ResultTransformers.schedulerTransformer())
        }
        observable.bindLifecycle(view as LifecycleOwner)
            .subscribe(object : ApiObserver<String>() {
                // An empty err_msg counts as success. The state flips only then, so a failed
                // request leaves the local collect flag as it was.
                override fun onSuccess(s: String) {
                    val json = JSONObject(s)
                        val errorMsg = json.optString("err_msg")
                        if (TextUtils.isEmpty(errorMsg)) {
                            if (isCollected) {
                                view.clearContent()
                                view.showMessage("取消收藏")
                            } else {
                                view.showProgress2()
                                view.showMessage("收藏成功")
                            }
                            isCollected = !isCollected
                        } else {
                            // When result_code equals that value, the user is logged out through
                            // SearchResultUtils before the server message is shown.
                            if (json.optString("result_code") == "20002") {
                                SearchResultUtils.logout2(AppApplication.instance)
                            }
                            view.showMessage(errorMsg)
                        }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    view.showMessage("请求失败,请重试")
                }
        })
    }

    /**
     * Returns kosIdForDrugSubstance as a string. parseDetailResponse always writes this key on
     * success ("0" when the response had none), and loadMedCaseData sends it as concept_ids.
     */
    override fun getShareUrl(): String {
        LogUtil.logInfo("病例库", "--> DrugDetailPresenter 经典病例 kosIdForDrugSubstance = " + detailData["kosIdForDrugSubstance"].toString())
        return detailData["kosIdForDrugSubstance"].toString()
    }

    /**
     * Builds the map that requestDetail consumes. On success it holds every top-level data field
     * plus "success"="true". Otherwise it holds only "success"="false". A missing "data" object or
     * invalid JSON throws, which reaches the observer's onError.
     */
    private fun parseDetailResponse(response: String): MutableMap<String, String> {
        val json = JSONObject(response)
        val result = mutableMapOf<String, String>()
        if (json.optBoolean("success", false)) {
            val dataJson = json.getJSONObject("data")
            val gson = Gson()
            @Suppress("UNCHECKED_CAST")
            val rawMap = gson.fromJson(dataJson.toString(), Map::class.java) as Map<String, Any?>
            // Gson parses untyped JSON numbers as Double, so an id of 123456 arrives as 123456.0.
            // toLong turns it back into "123456". A missing or null id becomes "0".
            val kosIdRaw = rawMap["kosIdForDrugSubstance"]
            LogUtil.logInfo("病例库", "--> DrugDetailPresenter map kosIdValue = $kosIdRaw")
            val targetKosId = when (kosIdRaw) {
                is Number -> kosIdRaw.toLong().toString()
                null -> "0"
                else -> kosIdRaw.toString()
            }
            // 先把 JSON 中 kosIdForDrugSubstance 的值改写成字符串，再整体解析成 Map
            val jsonStr = dataJson.toString()
            // Rewrites the id's raw JSON value (everything up to the next comma or closing brace)
            // as a quoted string. With the id as 123456, "kosIdForDrugSubstance":123456 becomes
            // "kosIdForDrugSubstance":"123456", so the second parse keeps the normalized form.
            val regex = "\"kosIdForDrugSubstance\":[^,}]+".toRegex()
            val jsonStrReplace = regex.replace(jsonStr, "\"kosIdForDrugSubstance\":\"$targetKosId\"")
            // Parses into the result map's own class. Only keys are checked. Nested arrays and
            // objects are stored as Gson lists and maps, which is why some getters cast their
            // entries back.
            val gsonMap = gson.fromJson(jsonStrReplace, result.javaClass)
            result.putAll(gsonMap)
            // Writes the normalized id again, so the key exists even when the regex found no match
            // in the JSON text.
            result["kosIdForDrugSubstance"] = targetKosId.toString()
            result["success"] = "true"
            // Reads the instructionsType field of the freshly built map. The FDA bean is parsed
            // from the original data JSON, not from the rewritten one.
            if (isFdaSource(result)) {
                baseDruNetFDA = gson.fromJson(dataJson.toString(), BaseDrugNetFDA::class.java)
            }
        } else {
            result["success"] = "false"
        }
        return result
    }

    /**
     * Must run after the medical-case callback has set showMedCaseView, and after isTranslate was
     * set for this request. Both paths leave the page in htmlContent and section titles in
     * sectionKeys before feed runs.
     */
    private fun renderDetailPage(detailMap: Map<String, String>) {
        val isFda = isFdaSource(detailMap)
        view.setLoadingVisible(isFda)

        // initFdaData has to come first, because renderDetailSections builds the header from the
        // corporation field that it fills.
        if (isFdaSource(detailMap)) {
            //渲染FDA说明书数据
            initFdaData(detailMap)
            // The translate flag picks the Chinese or the original section list, and the titles
            // used below change with it.
            val detailList: List<DrugDetailValueHolder> = if (isTranslate) {
                baseDruNetFDA.toChineseFDAList()
            } else {
                baseDruNetFDA.toFDAList()
            }
            // Sections are shown in ascending sortFDA order, whatever order the bean returns them
            // in.
            val sortedList = detailList.sortedWith(SortFdaComparator())
            renderDetailSections(sortedList, detailMap)
        } else {
            // The non-FDA path walks the label table in insertion order. A section is written only
            // when its value is non-empty, so anchors are numbered contiguously over the sections
            // actually shown.
            sectionKeys.clear()
            val builder = StringBuilder()

            var index = 0
            for (mapKey in getFieldKeyMap().entries) {
                val dataKey = mapKey.key
                var value: String = detailMap[mapKey.value] ?: ""

                // The name row maps to an empty field key, so its value is built from up to four
                // name fields. Each part after the first is preceded by <br/>.
                if ("药品名称" == dataKey) {
                    val nameBuffer = StringBuilder()
                    if (!TextUtils.isEmpty(detailMap["trademarkFormat"])) {
                        nameBuffer.append("商品名 : ").append(detailMap["trademarkFormat"].toString())
                    }
                    if (!TextUtils.isEmpty(detailMap["genericName"])) {
                        nameBuffer.append("<br/>")
                        nameBuffer.append("通用名 : ").append(detailMap["genericName"].toString())
                    }
                    if (!TextUtils.isEmpty(detailMap["englishNameFormat"])) {
                        nameBuffer.append("<br/>")
                        nameBuffer.append("英文名 : ").append(detailMap["englishNameFormat"].toString())
                    }
                    if (!TextUtils.isEmpty(detailMap["chinesePhoneticAlphabet"])) {
                        nameBuffer.append("<br/>")
                        nameBuffer.append("汉语拼音 : ").append(detailMap["chinesePhoneticAlphabet"].toString())
                    }
                    // Strips a leading break when the trademark is empty. For example, a
                    // genericName of X with no trademark yields "<br/>通用名 : X", which becomes "通用名
                    // : X". With no name fields at all the row is empty and skipped.
                    value = nameBuffer.removePrefix("<br/>").toString()
                }

                if (value.isNotEmpty()) {
                    var itemHtml = "<div class='item'><div class='item_title'>\${item_title}</div><div class='item_content'>\${item_content}</div></div>"
                    itemHtml = itemHtml.replace("\${item_title}", dataKey)
                    itemHtml = itemHtml.replace("\${item_content}", value)
                    // The anchor is written before its section, and sectionKeys grows at the same
                    // moment, which keeps anchor a_i paired with entry i.
                    builder.append("<a id='a_$index' name='a_$index'></a>")
                    builder.append(itemHtml)
                    sectionKeys.add(mapKey.key)
                    index++
                }
            }

            // The filtered HTML is scanned for img tags. Each tag is replaced in place while the
            // text between matches is kept, using appendReplacement and appendTail.
            var html: String? = builder.toString()
            val htmlObj = FenneNorParser.filterHtml(html)

            html = htmlObj.toString()
            if (!TextUtils.isEmpty(html)) {
                var title = ""
                //匹配img的模式
                val pattern = Pattern.compile("<img ([^>]+)>", Pattern.CASE_INSENSITIVE)
                val m = pattern.matcher(html)
                //获取到下一个和img匹配的地址
                var find = m.find()
                val sb = StringBuffer()
                while (find) {
                    // The network state is checked for each image. With no network, the whole tag
                    // becomes a text placeholder, so nothing is requested.
                    if (NetworkUtils.getNetworkState(application) == NetworkUtils.NETWORK_NONE) {
                        m.appendReplacement(sb, "[连网查看原图]")
                    } else {
                        // Group 1 holds the attributes after "<img ". Title attributes are
                        // removed, then the rest follows an added full-width style plus page
                        // handlers for resizing and opening. For example, src='a.png' becomes <img
                        // style='width:100%;'src='a.png' onload='resizeImage(this);'
                        // onclick='openImage(this.src)' />.
                        title = m.group(1)
                        val regex = Regex("title=\"(.*?)\"")
                        title = regex.replace(title, "")
                        m.appendReplacement(sb, ("<img style='width:100%;'$title" + " onload='resizeImage(this);'"
                                + " onclick='openImage(this.src)' />"))
                    }
                    find = m.find()
                }
                m.appendTail(sb)
                html = sb.toString()
            }
            // Page order is header, notice link, menu, classic-case entry, then the section body,
            // all inside the gray background wrapper.
            htmlContent.clear()
            htmlContent.append("<div class='gray_bg'>")
                .append(buildHeaderHtml(detailMap))
                .append("<div class='drug_box'>")
                .append(buildNoticeHtml(detailMap))
                .append(buildMenuHtml(detailMap))
                .append("</div>")
                .append(buildMedCaseHtml())
                .append("<div class='drug_box'>")
                .append(html)
                .append("</div>")
                .append("</div>")
        }
        // Shows the titles collected by whichever branch ran. The FDA branch excludes its
        // update-date section.
        view.showTitles(sectionKeys)
        try {
            feed(htmlContent)
        } catch (e: Exception) {
            e.printStackTrace()
            view.showMessage("")
        }
    }

    /**
     * Fills htmlContent with only the header and the sections, not the notice, menu or
     * classic-case blocks. A null list leaves both htmlContent and sectionKeys as they were.
     */
    private fun renderDetailSections(sections: List<DrugDetailValueHolder>?, detailMap: Map<String, String>) {
        // The Wi-Fi check is done once per render and handed to AppUtils.formatContentHtml for
        // every section.
        val isWifi = NetworkUtils.getWifiState(application) == NetworkUtils.NETWORK_WIFI
        val contentBuilder = StringBuilder()
        if (sections != null) {
            sectionKeys.clear()
            var sectionIndex = 0
            for (holder in sections) {
                val rawValue = holder.value
                // Skips null, empty and literal "null" values, so sections without content get
                // neither an anchor nor a title entry.
                if (rawValue != null && rawValue.isNotEmpty() && rawValue != "null") {
                    val title = holder.key
                    var sectionHtml = "<div class='item'><div class='item_title'>\${item_title}</div><div class='item_content'>\${item_content}</div></div>"
                    sectionHtml = sectionHtml.replace("\${item_title}", title)
                    val formattedContent = AppUtils.formatContentHtml(rawValue, isWifi)
                    sectionHtml = sectionHtml.replace("\${item_content}", formattedContent)

                    // The update-date section ("更新日期" when translated, "UPDATED" otherwise) gets
                    // no anchor and no entry in sectionKeys, which keeps anchor numbering aligned
                    // with the titles shown.
                    if ((isTranslate && holder.key != "更新日期") || (!isTranslate && holder.key != "UPDATED")) {
                        sectionKeys.add(holder.key)
                        contentBuilder.append("<a id='a_$sectionIndex' name='a_$sectionIndex'></a>")
                        sectionIndex++
                    }

                    // The same update-date exclusion is written here in negated form, so the
                    // section is also left out of the body.
                    if (
                        (!isTranslate || holder.key != "更新日期")
                        && (isTranslate || holder.key != "UPDATED")
                    ) {
                        // The boxed-warning and active-ingredient sections get their own block
                        // markup with a bold title. Every other section uses the plain item
                        // template built above.
                        if (
                            (isTranslate && holder.key == "黑框警告") ||
                            (!isTranslate && holder.key == "BOXED WARNING")
                        ) {
                            contentBuilder.append("<div class=\"infor_block\">")
                            contentBuilder.append("<div class=\"tit\">")
                            contentBuilder.append("<div class=\"flex-box item_title\">")
                            val title = if (isTranslate) "黑框警告" else "BOXED WARNING"
                            contentBuilder.append("<div class='flex-item bold tit-title'>$title</div>")
                            contentBuilder.append("</div>")
                            contentBuilder.append("</div>")
                            contentBuilder.append("<div class=\"infor_txt_cont boxSizing\">")
                            contentBuilder.append("<div class=\"infor_txt_text usage_con usage_p noWrap-one\">")
                            contentBuilder.append(AppUtils.formatContentHtml(rawValue, isWifi))
                            contentBuilder.append("</div>")
                            contentBuilder.append("</div>")
                            contentBuilder.append("</div>")
                        } else if (
                            (isTranslate && holder.key == "活性成分") ||
                            (!isTranslate && holder.key == "ACTIVE INGREDIENT")
                        ) {
                            contentBuilder.append("<div class=\"infor_block newOpen_block\">")
                            contentBuilder.append("<div class='tit'>")
                            contentBuilder.append("<div class='flex-box item_title'>")
                            val title = if (isTranslate) "活性成分" else "ACTIVE INGREDIENT"
                            contentBuilder.append("<div class='flex-item bold tit-title '>$title</div>")
                            contentBuilder.append("</div>")
                            contentBuilder.append("</div>")
                            contentBuilder.append("<div class=\"newOpen_cont usage_con\">")
                            contentBuilder.append(AppUtils.formatContentHtml(rawValue, isWifi))
                            contentBuilder.append("</div>")
                            contentBuilder.append("</div>")
                        } else {
                            contentBuilder.append(sectionHtml)
                        }
                    }
                }
            }


            // This local shadows the htmlContent field, which is why the field is addressed
            // through this below.
            var htmlContent: String? = contentBuilder.toString()
            val htmlObj = FenneNorParser.filterHtml(htmlContent)

            htmlContent = htmlObj.toString()
            if (!TextUtils.isEmpty(htmlContent)) {
                var src = ""
                //匹配img的模式
                val pattern = Pattern.compile("<img ([^>]+)>", Pattern.CASE_INSENSITIVE)
                val m = pattern.matcher(htmlContent)
                //获取到下一个和img匹配的地址
                var find = m.find()
                val sb = StringBuffer()
                // Same image rewriting as the non-FDA path: a text placeholder when offline, or a
                // stripped title plus full-width style and page handlers when online.
                while (find) {
                    if (NetworkUtils.getNetworkState(application) == NetworkUtils.NETWORK_NONE) {
                        m.appendReplacement(sb, "[连网查看原图]")
                    } else {
                        src = m.group(1)
                        val regex = Regex("title=\"(.*?)\"")
                        src = regex.replace(src, "")
                        m.appendReplacement(sb, ("<img style='width:100%;'$src" + " onload='resizeImage(this);'"
                                + " onclick='openImage(this.src)' />"))
                    }
                    find = m.find()
                }
                m.appendTail(sb)
                htmlContent = sb.toString()
            }
            this.htmlContent.clear()
            this.htmlContent.append("<div class='gray_bg'>")
                .append(buildHeaderHtml(detailMap))
                .append("<div class='drug_box'>")
                .append(htmlContent)
                .append("</div>")
        }
    }

    /**
     * Only the exact value "fda" selects the FDA path. A missing instructionsType counts as
     * non-FDA.
     */
    private fun isFdaSource(detailMap: Map<String, String>): Boolean {
        return getInstructionsType(detailMap) == "fda"
    }

    private fun getInstructionsType(dataMap: Map<String, String>): String {
        return dataMap["instructionsType"].orEmpty()
    }

    /**
     * The table is built once per presenter on first use. Its insertion order is the section order
     * of non-FDA pages.
     */
    private fun getFieldKeyMap(): Map<String, String> = fieldKeyMap.value

    /**
     * Requests only the first classic case for this drug's kosId. Both the success and the error
     * path go on to render the page, so a failed lookup never blocks the instructions.
     */
    private fun loadMedCaseData(detailMap: Map<String, String>, detailId: String) {
        LogUtil.logInfo("病例库", "--> DrugDetailPresenter getMedCaseData getKosIdForDrugSubstance() = " + getShareUrl())
        val param = mutableMapOf<String, Any>() // 获取经典病例列表参数
        param["concept_ids"] = getShareUrl()
        param["case_type"] = 1
        param["page"] = 1
        // Page 1 with a page size of 1 is enough, because onMedCaseLoaded looks only at the first
        // entry.
        param["page_size"] = 1
        LogUtil.logInfo("病例库", "--> DrugDetailPresenter getMedCaseData 请求参数 param = $param")

        val auth = mutableMapOf<String, String>()
        // The timestamp is in seconds. The signature covers timestamp, nonce and channel, and the
        // sign, nonce and timestamp are then sent along with the case parameters.
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        val nonce = AccountValidator.generateNonce(16)
        auth["timestamp"] = timestamp
        auth["nonce"] = nonce
        auth["channel"] = "app"

        LogUtil.logInfo("病例库", "--> DrugDetailPresenter getMedCaseData 请求参数 auth = $auth")
        val sign = SignUtil().sign(auth)

        medCaseRepository.fetchMedCases(sign, auth["nonce"]!!, auth["timestamp"]!!, param)
            .compose(ResultTransformers.schedulerTransformer())
            .bindUntilDestroy(view as LifecycleOwner, Lifecycle.Event.ON_DESTROY)
            .subscribe({
                onMedCaseLoaded(detailMap, detailId, it)
            }, {
                onMedCaseError(detailMap, detailId, it)
            })

    }

    /**
     * The first case is shown only when the list is non-empty and its id is not 0. Otherwise the
     * classic-case block is left out of the page. The render, the empty-state call and the
     * collect-status query follow in the same order as in onMedCaseError.
     */
    private fun onMedCaseLoaded(detailMap: Map<String, String>, detailId: String, it: String?) {
        LogUtil.logInfo("病例库", "--> DrugDetailPresenter getMedCaseData onSuccess it = $it")
        if (it != null && it.isNotEmpty()) {
            val gson = GsonBuilder().create()
            val medCaseBean = gson.fromJson(it, MedCaseBean::class.java)
            if (medCaseBean?.data?.list != null && medCaseBean.data.list.isNotEmpty()) {
                if (medCaseBean.data.list[0].id != 0) {//有值
                    showMedCaseView = true
                    medCaseTitle = medCaseBean.data.list[0].contentTitle
                } else {
                    showMedCaseView = false
                }
                LogUtil.logDebug("病例库", "--> DrugDetailPresenter getMedCaseData onSuccess isShowMedCaseView = " + showMedCaseView + " , mMedCaseTitle = " + medCaseTitle + " ")
            } else {
                showMedCaseView = false
                LogUtil.logDebug("病例库", "--> DrugDetailPresenter getMedCaseData onSuccess 数据空1 不展示经典病例 ")
            }
        } else {
            showMedCaseView = false
            LogUtil.logDebug("病例库", "--> DrugDetailPresenter getMedCaseData onSuccess 数据空2 不展示经典病例 ")
        }

        renderDetailPage(detailMap)
        view.showEmptyState()
        // Collect status is fetched only when AppApplication's user id is not "0". Otherwise
        // isCollected keeps its current value.
        if ("0" != AppApplication.getUserId()) {
            val userId = AppApplication.getUserId()
            fetchCollectStatus(userId, detailId)
        }
    }

    /**
     * Any failure of the classic-case call hides the block and still renders the page exactly as
     * the success path does.
     */
    private fun onMedCaseError(detailMap: Map<String, String>, detailId: String, e: Throwable) {
        showMedCaseView = false
        LogUtil.logDebug("病例库", "--> DrugDetailPresenter getMedCaseData onError 不展示经典病例 e = $e")
        renderDetailPage(detailMap)
        view.showEmptyState()
        if ("0" != AppApplication.getUserId()) {
            val userId = AppApplication.getUserId()
            fetchCollectStatus(userId, detailId)
        }
    }


    /*
     * 请求收藏信息
     */
    private fun fetchCollectStatus(userId: String, detailId: String) {
        // Only the success path is handled here. The boolean becomes the local collect flag that
        // saveFavorite relies on, and it is also pushed to the view.
        userRepository.fetchDrugCollectStatus(userId, detailId)
            .compose(ResultTransformers.schedulerTransformer())
            .bindLifecycle(view as LifecycleOwner)
            .subscribe(object : ApiObserver<Boolean>() {
                override fun onSuccess(t: Boolean) {
                    isCollected = t
                    view.setCollectStatus(t)
                }
            })
    }

    /**
     * Fills the FDA header fields before sections are rendered. The corporation falls back from
     * clientCorpName to corporationName to packageCorpName, skipping empty values for the first
     * two. For example, an empty clientCorpName with corporationName "A" gives "A".
     */
    private fun initFdaData(detailMap: Map<String, String>) {
        corporationName = detailMap["clientCorpName"]?.takeIf { it.isNotEmpty() }
            ?: detailMap["corporationName"]?.takeIf { it.isNotEmpty() }
            ?: detailMap["packageCorpName"]
                    ?: ""
        // An empty trademark becomes "". On the untranslated path it may be overwritten by the
        // first related instruction's value.
        trademarkFormat = detailMap["trademarkFormat"]?.takeIf { it.isNotEmpty() } ?: ""
        // Only valid for FDA data. If fdaRelatedInstructionList is absent, an empty list is used.
        fdaInstructionList = detailMap["fdaRelatedInstructionList"] as? ArrayList<BaseDrugNetFDA.FdaData> ?: arrayListOf()

        val fdaList = fdaInstructionList
        // In translated mode the related list is ignored, and the name comes from genericName,
        // falling back to englishNameFormat when genericName is empty.
        if (isTranslate) {
            genericName = detailMap["genericName"]?.takeIf { it.isNotEmpty() }
                ?: detailMap["englishNameFormat"]
                        ?: ""
        } else if (fdaList.isNotEmpty()) {
            // Entries come from Gson's generic parse, so the first one is read as a map. Its
            // trademarkFormat and genericName take precedence over the top-level fields whenever
            // they are present.
            val firstFda = fdaList[0] as Map<*, *>
            trademarkFormat = firstFda["trademarkFormat"]?.toString()
                ?: detailMap["trademarkFormat"]
                        ?: ""
            genericName = firstFda["genericName"]?.toString()
                ?: detailMap["genericName"]?.takeIf { it.isNotEmpty() }
                ?: detailMap["englishNameFormat"]
                        ?: ""
        } else {
            genericName = detailMap["genericName"]?.takeIf { it.isNotEmpty() }
                ?: detailMap["englishNameFormat"]
                        ?: ""
        }
        // Joins the trademark and the generic name with a hyphen. For example, "A" and "B" give
        // "A-B", and an empty trademark gives just the generic name.
        displayName = if (!trademarkFormat.isNullOrEmpty()) "$trademarkFormat-$genericName" else genericName
        LogUtil.logInfo("FDA说明书", "--> DrugDetailPresenter initDataFDA mTrademarkFormat = $trademarkFormat , mCorporationName = $corporationName , mGenericName = $genericName , mName = $displayName ")
    }

    /**
     * Returns the field as an Int only when it is non-empty and all digits. Missing or non-numeric
     * values become 0.
     */
    private fun parseTagValue(tagName: String?, detailMap: Map<String, String>): Int {
        val value = detailMap[tagName]
        return if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
            value!!.toInt()
        } else {
            0
        }
    }

    /**
     * FDA pages show only the OTC tag. The six category tags are added for non-FDA data, each only
     * when its flag parses to 1.
     */
    private fun buildDrugTypeHtml(detailMap: Map<String, String>): String {
        val s = StringBuilder("<div class = 'drug_type'>")
        val tag = parseTagValue("otcTag", detailMap)
        s.append(buildOtcTag(detailMap, tag))

        if (!isFdaSource(detailMap)) {
            s.append(buildEssentialTag(parseTagValue("essentialDrugsTag", detailMap)))
            s.append(buildToxicTag(parseTagValue("poisonousTag", detailMap)))
            s.append(buildNarcoticTag(parseTagValue("narcoticTag", detailMap)))
            s.append(buildRadioactiveTag(parseTagValue("radioTag", detailMap)))
            s.append(buildSportsBanTag(parseTagValue("bannedSubstancesTag", detailMap)))
            s.append(buildExternalUseTag(parseTagValue("topicTag", detailMap)))
        }

        s.append("</div>")
        return s.toString()
    }

    /**
     * Values 1 to 4 are OTC grades and 0 is prescription-only. FDA data shows the plain "OTC" or
     * "RX" labels instead. Any other value produces no tag.
     */
    private fun buildOtcTag(detailMap: Map<String, String>, tag: Int): String {
        return when (tag) {
            1 -> {
                var label = "OTC 甲"
                if (isFdaSource(detailMap)) {
                    label = "OTC"
                }
                "<span class='d_sign'>$label</span>"
            }

            2 -> {
                var label = "OTC 乙"
                if (isFdaSource(detailMap)) {
                    label = "OTC"
                }
                "<span class='d_sign'>$label</span>"
            }

            3 -> {
                var label = "OTC甲（双跨）"
                if (isFdaSource(detailMap)) {
                    label = "OTC"
                }
                "<span class='d_sign'>$label</span>"
            }

            4 -> {
                var label = "OTC乙（双跨）"
                if (isFdaSource(detailMap)) {
                    label = "OTC"
                }
                "<span class='d_sign'>$label</span>"
            }

            // Because parseTagValue turns a missing otcTag into 0, a drug without the field is
            // labelled as non-OTC, or as RX for FDA data.
            0 -> {
                var label = "非OTC"
                if (isFdaSource(detailMap)) {
                    label = "RX"
                }
                "<span class='d_sign'>$label</span>"
            }

            else -> ""
        }
    }

    /**
     * Each category tag appears only when its flag is exactly 1. Every other value renders
     * nothing.
     */
    private fun buildSportsBanTag(tag: Int): String {
        return if (tag == 1) "<span class='d_sign'>运动员禁用</span>" else ""
    }

    private fun buildNarcoticTag(tag: Int): String {
        return if (tag == 1) "<span class='d_sign'>麻醉药品</span>" else ""
    }

    private fun buildRadioactiveTag(tag: Int): String {
        return if (tag == 1) "<span class='d_sign'>放射性药品</span>" else ""
    }

    private fun buildExternalUseTag(tag: Int): String {
        return if (tag == 1) "<span class='d_sign'>外用</span>" else ""
    }

    private fun buildToxicTag(tag: Int): String {
        return if (tag == 1) "<span class='d_sign'>毒性药品</span>" else ""
    }

    private fun buildEssentialTag(tag: Int): String {
        return if (tag == 1) "<span class='d_sign'>基药</span>" else ""
    }

    /**
     * Returns "" unless the last classic-case lookup found a case. The block's onclick calls the
     * page function clickSpecification.
     */
    private fun buildMedCaseHtml(): String {
        return if (showMedCaseView) {
            val medCaseTitleStr = "\t\t\t\t<div class=\"flex1 overflow-normal\">" + medCaseTitle +  "</div>"
            val result = "<div class=\"drug_box pd12 fs14\" id=\"SuperAll\">" +
                    "\t\t\t<div class=\"flex-center gap10\" onclick=\"clickSpecification()\" id=\"div_med_case\">" +
                    "\t\t\t\t<div class=\"Iconnbb\">经典病例</div>" + medCaseTitleStr +
                    "\t\t\t\t<img class=\"jian-img1\" src=\"file:///android_asset/drugTags/right_icon.png\" alt=\"\">" +
                    "\t\t\t</div>" +
                    "\t\t</div>"
            result
        } else {
            ""
        }
    }

    /**
     * Each menu entry is added only when its source field is present, and each one calls a page
     * JavaScript function. The two list entries match the lists read by getTags and getSpecList.
     */
    private fun buildMenuHtml(detailMap: Map<String, String>): String {
        val s = StringBuilder("<div class = 'menu_box clearfix'>")
        if (!TextUtils.isEmpty(detailMap["gravidityGrading"])) {
            s.append("<div class='menu_block' id='div_gravidity_grading' onclick = 'openGestation()'><div class='m_pic'><img src='file:///android_asset/drugTags/menu1.png'/></div><div class='m_txt'>妊娠分级</div></div>")
        }
        if (!TextUtils.isEmpty(detailMap["nursingGrading"])) {
            s.append("<div class='menu_block' id='div_nursing_grading' onclick = 'openLactation()'><div class='m_pic'><img src='file:///android_asset/drugTags/menu2.png'/></div><div class='m_txt'>哺乳分级</div></div>")
        }
        if (!TextUtils.isEmpty(detailMap["checkEffectUrl"])) {
            s.append("<div class='menu_block' onclick = 'openExamination()'><div class='m_pic'><img src='file:///android_asset/drugTags/menu3.png'/></div><div class='m_txt'>药物审查</div></div>")
        }
        if (detailMap["chemParentNameList"] != null && (detailMap["chemParentNameList"] as ArrayList<*>).size > 0) {
            s.append("<div class='menu_block' onclick = 'openDrugGuideline()'><div class='m_pic'><img src='file:///android_asset/drugTags/menu4.png'/></div><div class='m_txt'>用药指南</div></div>")
        }
        if (detailMap["offLabelMedication"] != null && (detailMap["offLabelMedication"] as ArrayList<*>).size > 0) {
            s.append("<div class='menu_block' onclick = 'openDrugInstructions()'><div class='m_pic'><img src='file:///android_asset/drugTags/menu5.png'/></div><div class='m_txt'>超说明书</div></div>")
        }
        // The drug-alert entry is hidden only when type equals "中成药". A missing type is not equal,
        // so the entry is shown.
        if (!detailMap["type"].equals("中成药")) {
            s.append("<div class='menu_block' onclick = 'openDrugAlert()'><div class='m_pic'><img src='file:///android_asset/drugTags/menu6.png'/></div><div class='m_txt'>用药警戒</div></div>")
        }
        s.append("</div>")
        return s.toString()
    }

    /**
     * Adds the notice link only when noticeUrl is non-empty. The link text embeds the genericName
     * field.
     */
    private fun buildNoticeHtml(detailMap: Map<String, String>): String {
        val s = StringBuilder()
        if (!TextUtils.isEmpty(detailMap["noticeUrl"])) {
            s.append("<div class='view_box' onclick = 'openDrugNotice()'><div class='v_txt'>用药须知</div><div class='flex_item'>查看&nbsp;"
                    + detailMap["genericName"].toString()
                    + "&nbsp;最新临床研究进展</div></div>")
        }
        return s.toString()
    }

    /**
     * For FDA data the corporation line uses the field filled by initFdaData. Otherwise it uses
     * the raw corporationName, or the "暂无" placeholder when that is empty.
     */
    private fun buildHeaderHtml(detailMap: Map<String, String>): String {
        val corporationDiv: String? = when {
            isFdaSource(detailMap) -> corporationName
            !TextUtils.isEmpty(detailMap["corporationName"]) -> detailMap["corporationName"]
            isFdaSource(detailMap) && !TextUtils.isEmpty(detailMap["packageCorpName"]) -> detailMap["packageCorpName"]
            else -> "暂无"
        }
        LogUtil.logInfo("FDA说明书", "--> DrugDetailPresenter drugHeaderHtml 制药公司 corporationDiv = $corporationDiv ")

        val s = StringBuilder()
        // The trademark gets a trailing hyphen only when present, so the title reads
        // "trademark-generic" or just the generic name.
        val trademarkElement = if (!TextUtils.isEmpty(detailMap["trademarkFormat"])) "${detailMap["trademarkFormat"]}-" else ""

        var genericNameElement = detailMap["genericName"] ?: ""
        // For FDA data the generic name follows the same preference order as initFdaData.
        // Translated data uses the top-level names, and untranslated data prefers the first
        // related instruction's genericName.
        if (isFdaSource(detailMap) && detailMap["fdaRelatedInstructionList"] != null) {
            genericNameElement = if (isTranslate) {
                detailMap["genericName"]?.takeIf { it.isNotEmpty() } ?: detailMap["englishNameFormat"] ?: ""
            } else {
                val fdaList = detailMap["fdaRelatedInstructionList"] as ArrayList<*>
                if (fdaList.isNotEmpty()) {
                    val fdaData = fdaList[0] as Map<*, *>
                    val englishNameFormat = fdaData["genericName"]?.toString() ?: detailMap["genericName"]?.takeIf { it.isNotEmpty() } ?: detailMap["englishNameFormat"] ?: ""
                    englishNameFormat
                } else {
                    detailMap["genericName"]?.takeIf { it.isNotEmpty() } ?: detailMap["englishNameFormat"] ?: ""
                }
            }
        }
        LogUtil.logInfo("FDA说明书", "--> DrugDetailPresenter drugHeaderHtml genericName = $genericNameElement ")
        s.append("<div class='drug_box'>")
            .append("<div class='drug_tit' id='drug_title'>").append(trademarkElement).append(genericNameElement).append("</div>")
            .append("<div class='drug_comp' id='corporation_name'>").append(corporationDiv).append("</div>")
            .append(buildDrugTypeHtml(detailMap))
            .append("</div>")
        return s.toString()
    }

    /**
     * Loads the page template from assets and passes the merged page to the view. A missing or
     * unreadable asset is caught, and the view is shown a message instead.
     */
    private fun feed(stringBuilder: StringBuilder) {
        try {
            BufferedReader(InputStreamReader(application.resources.assets.open("drugs/drug_detail_more.html"))).use { reader ->
                val content = StringBuilder()
                // Each line is substituted separately and the lines are joined without line
                // breaks, so the content placeholder must sit on a single line of the template.
                val lines = reader.readLines()
                for (line in lines) {
                    var templateHtml = line
                    templateHtml = templateHtml.replace("\${content}", stringBuilder.toString())
                    content.append(templateHtml)
                }
                view.showHtmlContent(content.toString())
            }
        } catch (e: Exception) {
            e.printStackTrace()
            view.showMessage("")
        }
    }

    companion object {
        private val imgTagPattern: Pattern = Pattern.compile("<(img|IMG)(.*?)>")
        private val srcAttrPattern: Pattern = Pattern.compile("(src|SRC)='(.*?)'")

        /**
         * Maps each section label to its response field. The name row has an empty field key
         * because renderDetailPage composes its value from several fields.
         */
        private fun buildFieldKeyMap(): Map<String, String> {
            val map = linkedMapOf<String, String>()
            map["药品名称"] = ""
            map["成分"] = "ingredients"
            map["所属类别"] = "actionCategory"
            map["性状"] = "characters"
            map["适应症"] = "indications"
            map["规格"] = "specification"
            map["用法用量"] = "dosageAndAdministration"
            map["功能主治"] = "effectsAndIndications"
            map["不良反应"] = "adverseReactions"
            map["禁忌"] = "contraindications"
            map["注意事项"] = "cautions"
            map["孕妇及哺乳期妇女用药"] = "pregnancyAndNursingMothers"
            map["儿童用药"] = "pediatricUse"
            map["老年用药"] = "geriatricUse"
            map["药物相互作用"] = "interaction"
            map["药物过量"] = "overdosage"
            map["药理毒理"] = "toxicological"
            map["药代动力学"] = "pharmacokinetics"
            map["贮藏"] = "storage"
            map["包装"] = "package"
            map["有效期"] = "usefulLife"
            map["执行标准"] = "implementStandard"
            map["批准文号"] = "approvalNo"
            map["生产企业"] = "corporationName"
            map["妊娠分级"] = "gravidityGrading"
            map["哺乳期分级"] = "nursingGrading"
            return map
        }
    }

    private val fieldKeyMap = lazy { buildFieldKeyMap() }

    /**
     * Orders FDA sections by ascending sortFDA through compareValues.
     */
    class SortFdaComparator : Comparator<DrugDetailValueHolder> {
        override fun compare(o1: DrugDetailValueHolder, o2: DrugDetailValueHolder): Int {
            return compareValues(o1.sortFDA, o2.sortFDA)
        }
    }
}
