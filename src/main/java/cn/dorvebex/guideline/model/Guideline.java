/*
 * Turns guideline records from server JSON into a serializable model that search and list adapters
 * show. The three static factories return RxJava Functions that parse a raw response string and
 * build each list entry through the JSON constructor. They differ in how errors surface: as a
 * Result2 wrapper, as an ApiException, or, for search, as an ApiException after search-tracking
 * values are written to user preferences. The JSON constructor normalizes sub_type and
 * guideline_id, falls back across titles and defaults the Y/N flags to "N". It parses a nested
 * list only when that list's flag is "Y". Attachments come from web_file_list, or else from a
 * single web_file_url, with names decoded out of the url.
 */
package cn.dorvebex.guideline.model;

import app.guideline.recommend.GuidelineItem;

import android.content.SharedPreferences;
import android.text.TextUtils;

import app.network.gson.ApiException;

import cn.dorvebex.guideline.AppApplication;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import app.adapter4.SearchResultAdapter;

import app.common.prefs.ConfigPreferences;

import app.login.SearchResultUtils;

import app.result.Result2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.functions.Function;

import app.util4.LogUtil;

/**
 * 指南对象
 */
public class Guideline implements Serializable, SearchResultAdapter.TypedItem, GuidelineItem, IMultiType {

    /**
     * Changing this value makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = -3673038929658414801L;

    public static final String ID = "id";
    public static final String GUIDELINE_ID = "guideline_id";
    public static final String GUIDELINE_SUB_ID = "guideline_sub_id";
    public static final String TITLE_CN = "title_cn";
    public static final String TITLE_EN = "title_en";
    public static final String TITLE = "title";
    public static final String CONTENT = "content";
    public static final String PUBLISH_DATE = "publish_date";
    public static final String AUTHOR = "author";
    public static final String FILE_SIZE = "file_size";
    public static final String FILE_URL = "file_url";
    public static final String SUB_TYPE = "sub_type";


    public long id;
    public int branch_id;
    public String branch_name;
    /**
     * Filled from the JSON "id", except when mixed PDF display is on and sub_type is 2 or 3; then
     * the JSON "guideline_id" is used instead.
     */
    public long guideline_id;
    /**
     * The JSON constructor always leaves this at 0.
     */
    public long guideline_sub_id;
    /**
     * After the JSON constructor this is 1, 2 or 3: any value other than 2 or 3 becomes 1.
     */
    public int sub_type;
    public String title;
    public String title_cn;
    public String title_en;
    public String content;
    public String publish_date;
    public String author;
    public String translate_file_flg;
    public String reference;
    public int reply_count;
    public int view_count;
    public String file_size;
    public String file_url;
    public String file_name;
    public String web_file_size;
    public String web_file_url;
    public String logo_url;
    /**
     * The has_* and *_flg fields hold "Y" or "N"; the JSON constructor defaults each to "N" when
     * its key is absent.
     */
    public String has_sub_info;
    public String has_back_ver;
    /**
     * Read from the JSON key "has_trans", and it gates parsing of sub_trans into translates;
     * has_trans below comes from "has_trans_flg" instead.
     */
    public String has_trans_info;
    /**
     * Read from "has_inter", and it gates parsing of sub_inter into inters; has_inter comes from
     * "has_inter_flg".
     */
    public String has_inter_info;
    public String has_inter;
    public String has_trans;
    public String has_relate;
    public String has_original;
    public String has_his_ver;
    public String has_txt_flg;
    /**
     * True when file_url is non-empty; web_file_url and the attachment list don't affect it.
     */
    public boolean has_app_attachement;//是否有附件

    public String pdf_review_flg;//是否有可浏览的PDF文件
    /**
     * Stays null when the JSON has no pdf_review_id array.
     */
    public String[] pdfs;//有可浏览的PDF文件的数组
    /**
     * optDouble gives NaN when pay_money is absent, and NaN <= 0 is false, so isOpenForUser then
     * depends on downloadFlg alone.
     */
    public double payMoney;                //文献价格
    public String downloadFlg;            //用户对应文献的购买状态的标志
    public String fileFullTextLink;
    /**
     * Values 2 and 4 make isCopyRightAvailable return false; an absent key reads as 0.
     */
    public int copyRight;                //copyright_method
    public String subscribe_ref;
    public String date_create;
    public String copyright_notice;

    /**
     * Built from web_file_list, or from web_file_url only if that list yields nothing; empty when
     * neither is present.
     */
    public ArrayList<GuidelineAttachment> list_attachment = new ArrayList<>();//多附件

    public ArrayList<Guideline> backVers = new ArrayList<>();//更新版本列表
    public ArrayList<Guideline> inters = new ArrayList<>();//注释指南
    public ArrayList<Guideline> translates = new ArrayList<>();//翻译指南列表
    public ArrayList<Guideline> relates = new ArrayList<>();//关联指南列表
    public ArrayList<GuidelineAuthor> authors = new ArrayList<>();//作者列表
    /**
     * Stays null when species is absent.
     */
    public String[] spcies;//适用物种
    /**
     * Filled only when has_txt_flg is "Y"; getRelativeContents builds its result from it.
     */
    public List<SearchAllGuidelineMenu> menus = new ArrayList<>();//专题指南目录列表
    /**
     * Keeps insertion order, and getMenuIndex returns its entries in that order.
     */
    public LinkedHashMap<String, String> menus_index = new LinkedHashMap<>();//专题指南 原文目录

    public int interspecial_id;                    //原文指南ID interspecial_id

    public String content_type;
    public int department_id;
    public String publish_time;
    public String guide_id;
    public String guide_title;
    public String created_at;
    public String detail_url;

    public String cn_file_flg;
    public String guide_chunk;

    public int cma_content_id;

    public int is_important;

    /**
     * 获取数据列表 data_list
     * err_msg  失败说明
     */
    public static Function<String, Result2<List<Guideline>>> asDataList() {
        // A missing or empty err_msg counts as success, and data_list is then read without a null
        // check, so it has to be present; a missing array ends in an exception, not an empty list.
        // Unparseable JSON throws JSONException from the first line.
        return response -> {
            JSONObject jsonObject = new JSONObject(response);
            List<Guideline> list = new ArrayList<>();
            String errMsg = jsonObject.optString("err_msg");
            if (TextUtils.isEmpty(errMsg)) {
                JSONArray data_list = jsonObject.optJSONArray("data_list");
                for (int i = 0; i < data_list.length(); i++) {
                    JSONObject objItem = data_list.getJSONObject(i);
                    // The two-argument constructor passes pdfSupportMixDisplay 0, so guideline_id
                    // here always equals the entry's own id.
                    Guideline guideline = new Guideline(objItem, 0);
                    list.add(guideline);
                }
                return new Result2.Success<>(list);
            } else {
                return new Result2.Error(errMsg);
            }
        };
    }

    /**
     * 指南列表 data_list，err_msg 不为空时抛出异常
     */
    public static Function<String, List<Guideline>> list() {
        // Same parsing as asDataList, but a non-empty err_msg is raised as ApiException with code
        // -1, so it reaches the subscriber's error path; on success the plain list is returned.
        return response -> {
            JSONObject jsonObject = new JSONObject(response);
            List<Guideline> list = new ArrayList<>();

            if (!TextUtils.isEmpty(jsonObject.optString("err_msg"))) {
                throw new ApiException(-1, jsonObject.optString("err_msg"));
            }

            JSONArray data_list = jsonObject.optJSONArray("data_list");
            for (int i = 0; i < data_list.length(); i++) {
                JSONObject objItem = data_list.getJSONObject(i);
                Guideline guideline = new Guideline(objItem, 0);
                list.add(guideline);
            }
            return list;
        };
    }


    public static Function<String, List<Guideline>> searchList() {
        // The preference writes happen before the info check, so even an error response that
        // carries a data object updates the stored search id and correction.
        return response -> {
            //保存医搜统计相关信息
            JSONObject jsonObject = new JSONObject(response);
            JSONObject contentJSONObject = jsonObject.optJSONObject("data");

            if (contentJSONObject != null) {
                // optString gives "" for a missing search_id, and only a non-empty one overwrites
                // the stored value, so an earlier id survives a response without one.
                String search_id = contentJSONObject.optString("search_id");
                LogUtil.logInfo("上传医搜统计", "--> Guideline searchList 存sp searchId: " + search_id);
                if (!TextUtils.isEmpty(search_id)) {
                    SharedPreferences.Editor editor = ConfigPreferences.userConfig.edit();
                    editor.putString("med_search_search_id", search_id);
                    editor.apply();
                }
                String originalKeyWord = contentJSONObject.optString("original_keyword");
                String keyWord = contentJSONObject.optString("keyword");

                SharedPreferences.Editor editor = ConfigPreferences.userConfig.edit();
                // The corrected keyword is stored only when it differs from the query: keyword
                // "heart" with original_keyword "haert" stores "heart". An equal or empty keyword
                // removes the key, so an earlier correction isn't kept for a new search.
                if (!keyWord.isEmpty() && !keyWord.equals(originalKeyWord)) {
                    editor.putString("med_search_error_correction", keyWord);
                } else {
                    editor.remove("med_search_error_correction");
                }
                editor.apply();
            }

            List<Guideline> list = new ArrayList<>();
            String info = jsonObject.optString("info");
            // An empty info marks success; a missing data or data_list then gives an empty list
            // rather than an error.
            if (TextUtils.isEmpty(info)) {
                JSONArray data_list = null;
                if (contentJSONObject != null) {
                    data_list = contentJSONObject.optJSONArray("data_list");
                }
                if (data_list != null) {
                    for (int i = 0; i < data_list.length(); i++) {
                        JSONObject objItem = data_list.getJSONObject(i);
                        Guideline guideline = new Guideline(objItem, 0);
                        list.add(guideline);
                    }
                }
                return list;
            } else {
                String result_code = jsonObject.optString("result_code");
                // Result code "20002" calls SearchResultUtils.logout2 with the application
                // instance before the ApiException is thrown.
                if (result_code.equals("20002")) {
                    SearchResultUtils.logout2(AppApplication.instance);
                }
                throw new ApiException(-1, info);
            }
        };
    }

    /**
     * Empty instance with all lists empty, as used by getSimpleGuideline and
     * getSimpleInterOrTrans.
     */
    public Guideline() {

    }

    /**
     * Same as the three-argument constructor with pdfSupportMixDisplay 0.
     */
    public Guideline(JSONObject json) {
        this(json, null);
    }

    /**
     * Delegates with both counts 0, so mixed PDF display is off.
     */
    public Guideline(JSONObject json, Integer index) {
        this(json, 0, 0);
    }

    /**
     * Reads every field with opt* getters, so absent keys give 0, "" or the stated fallback
     * instead of throwing, and a null json leaves all defaults. Each nested array is parsed in its
     * own try block, so a malformed one leaves its list partly filled without stopping the rest.
     */
    public Guideline(JSONObject json, Integer finishCount, Integer pdfSupportMixDisplay) {
        if (json != null) {
            long guidelineId = json.optLong("id");
            long guidelineSubId = 0;
            int subType = json.optInt("sub_type");

            long pGuidelineId = json.optLong("guideline_id");


            // With mixed display (1), sub_type 2 or 3 keeps its type and takes guideline_id from
            // the JSON "guideline_id": id 10, guideline_id 5, sub_type 2 gives guideline_id 5. In
            // every other case guideline_id stays the JSON "id", and any sub_type other than 2 or
            // 3 becomes 1, so 0 becomes 1.
            if (pdfSupportMixDisplay == 1) {
                if (subType == 2 || subType == 3) {
                    guidelineId = pGuidelineId;
                } else {
                    subType = 1;
                }
            } else {
                if (subType != 2 && subType != 3) {
                    subType = 1;
                }
            }

            // id always keeps the raw JSON "id", even when guideline_id was swapped above.
            this.id = json.optLong("id");
            this.guideline_id = guidelineId;
            this.guideline_sub_id = guidelineSubId;
            this.sub_type = subType;

            this.branch_id = json.optInt("branch_id");
            this.branch_name = json.optString("branch_name");
            // The null fallback leaves these fields null, not "", when the key is absent; the
            // title fallback below checks them with TextUtils.isEmpty.
            this.author = json.optString("author", null);
            this.translate_file_flg = json.optString("translate_file_flg", null);
            this.title = json.optString("title", null);
            this.title_cn = json.optString("title_cn", null);
            this.title_en = json.optString("title_en", null);
            this.date_create = json.optString("date_create", null);
            this.cma_content_id = json.optInt("cma_content_id");
            // Title falls back to title_cn, then to title_en: title absent, title_cn "" and
            // title_en "Guide" give "Guide".
            if (TextUtils.isEmpty(this.title)) {
                this.title = this.title_cn;
                if (TextUtils.isEmpty(this.title)) {
                    this.title = this.title_en;
                }
            }

            this.payMoney = json.optDouble("pay_money");
            this.downloadFlg = json.optString("download_flg");
            this.content = json.optString("content");
            this.fileFullTextLink = json.optString("file_full_text_link");
            this.copyRight = json.optInt("copyright_method");
            this.publish_date = json.optString("publish_date");
            this.reference = json.optString("reference");
            this.reply_count = json.optInt("reply_count");
            this.view_count = json.optInt("view_count");
            this.file_size = json.optString("file_size");
            this.file_url = json.optString("file_url");
            this.file_name = json.optString("file_name");
            this.web_file_size = json.optString("web_file_size");
            this.web_file_url = json.optString("web_file_url");
            this.subscribe_ref = json.optString("subscribe_ref");
            this.copyright_notice = json.optString("copyright_notice");
            this.logo_url = json.optString("logo_url");
            this.interspecial_id = json.optInt("interspecial_id");
            this.has_sub_info = json.optString("has_sub_info", "N");
            this.has_back_ver = json.optString("has_back_ver", "N");
            this.has_trans_info = json.optString("has_trans", "N");
            this.has_inter_info = json.optString("has_inter", "N");
            this.has_inter = json.optString("has_inter_flg", "N");
            this.has_trans = json.optString("has_trans_flg", "N");
            this.has_relate = json.optString("has_relate", "N");
            this.has_original = json.optString("has_original_flg", "N");
            this.has_his_ver = json.optString("has_his_ver_flg", "N");
            this.has_txt_flg = json.optString("has_txt_flg", "N");

            this.content_type = json.optString("content_type");
            this.department_id = json.optInt("department_id");
            this.publish_time = json.optString("publish_time");
            this.guide_id = json.optString("guide_id");
            this.guide_title = json.optString("guide_title");
            this.created_at = json.optString("created_at");
            this.detail_url = json.optString("detail_url");
            this.cn_file_flg = json.optString("cn_file_flg");
            this.guide_chunk = json.optString("guide_chunk");

            this.is_important = json.optInt("is_important");


            // Menus are read only when has_txt_flg is "Y" and the key exists; each entry passes 0
            // as the last constructor argument.
            if ("Y".equals(this.has_txt_flg)) {
                try {
                    if (json.has("menus")) {
                        JSONArray menuArr = json.getJSONArray("menus");
                        for (int i = 0; i < menuArr.length(); i++) {
                            JSONObject o = menuArr.getJSONObject(i);
                            String guide_struct_content = o.optString("guide_struct_content");
                            String guide_struct_id = o.optString("guide_struct_id");
                            String guide_struct_menus_id = o.optString("guide_struct_menus_id");
                            String guide_struct_menus_name = o.optString("guide_struct_menus_name");
                            String guide_struct_original_id = o.optString("guide_struct_original_id");
                            String guide_struct_tag_name = o.optString("guide_struct_tag_name");
                            menus.add(new SearchAllGuidelineMenu(guide_struct_content, guide_struct_id, guide_struct_menus_id, guide_struct_menus_name, guide_struct_original_id, guide_struct_tag_name, 0));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // back_ver is read with getJSONArray, so a "Y" flag without the array throws
            // JSONException; the catch leaves backVers empty. An entry lacking id or sub_type
            // stops the loop and keeps the entries added before it.
            if ("Y".equals(this.has_back_ver)) {
                /*back_ver*/
                try {
                    JSONArray back_ver = json.getJSONArray("back_ver");
                    for (int i = 0; i < back_ver.length(); i++) {
                        JSONObject backItem = back_ver.getJSONObject(i);
                        Guideline backGuideline = getSimpleGuideline(backItem);
                        backVers.add(backGuideline);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Same pattern as back_ver; entries use the title_cn/title_en fallback of
            // getSimpleGuideline.
            if ("Y".equals(this.has_relate)) {
                /*relat_guide_info*/
                try {
                    JSONArray relat_guide_info = json.getJSONArray("relat_guide_info");
                    for (int i = 0; i < relat_guide_info.length(); i++) {
                        JSONObject relateItem = relat_guide_info.getJSONObject(i);
                        Guideline relateGuideline = getSimpleGuideline(relateItem);
                        relates.add(relateGuideline);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Gated by has_inter_info (JSON "has_inter"), not has_inter; entries keep only title,
            // id and sub_type.
            if ("Y".equals(this.has_inter_info)) {
                /*sub_inter*/
                try {
                    JSONArray sub_inter = json.getJSONArray("sub_inter");
                    for (int i = 0; i < sub_inter.length(); i++) {
                        JSONObject interItem = sub_inter.getJSONObject(i);
                        Guideline interGuide = getSimpleInterOrTrans(interItem);
                        inters.add(interGuide);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if ("Y".equals(this.has_trans_info)) {
                /*sub_trans*/
                try {
                    JSONArray sub_trans = json.getJSONArray("sub_trans");
                    for (int i = 0; i < sub_trans.length(); i++) {
                        JSONObject transItem = sub_trans.getJSONObject(i);
                        Guideline transGuide = getSimpleInterOrTrans(transItem);
                        translates.add(transGuide);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                // Uses the normalized local subType, so authors are read only for type 1 entries,
                // including those whose raw sub_type was coerced to 1.
                if (subType == 1 && json.has("author_list")) {
                    /*author_list*/
                    JSONArray author_list = json.getJSONArray("author_list");
                    for (int i = 0; i < author_list.length(); i++) {
                        JSONObject authorItem = author_list.getJSONObject(i);
                        GuidelineAuthor guidelineAuthor = new GuidelineAuthor(authorItem);
                        authors.add(guidelineAuthor);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONArray species = json.optJSONArray("species");
            if (species != null) {
                try {
                    // Each element is cast to String, so a non-string element throws
                    // ClassCastException, caught here; that slot and all later ones stay null in
                    // an array of full length.
                    this.spcies = new String[species.length()];
                    for (int i = 0; i < species.length(); i++) {
                        spcies[i] = (String) species.get(i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            this.pdf_review_flg = json.optString("pdf_review_flg", "N");

            JSONArray pdf_review_id = json.optJSONArray("pdf_review_id");
            if (pdf_review_id != null) {
                try {
                    // The same cast rule as for species applies here.
                    this.pdfs = new String[pdf_review_id.length()];
                    for (int i = 0; i < pdf_review_id.length(); i++) {
                        this.pdfs[i] = (String) pdf_review_id.get(i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            has_app_attachement = !TextUtils.isEmpty(this.file_url);

            JSONArray fileList = json.optJSONArray("web_file_list");
            // Every element becomes an attachment, even one with an empty url, whose file_name
            // then stays null.
            if (fileList != null && fileList.length() > 0) {
                for (int i = 0; i < fileList.length(); i++) {
                    JSONObject obj = fileList.optJSONObject(i);
                    String url = obj.optString("url");
                    GuidelineAttachment guidelineAttachment = new GuidelineAttachment();
                    guidelineAttachment.file_size = obj.optString("size");
                    guidelineAttachment.file_url = url;
                    guidelineAttachment.file_id = obj.optString("id");
                    guidelineAttachment.fullTextLink = obj.optString("full_text_link");
                    if (!TextUtils.isEmpty(url)) {
                        // The file name is the text between "&n=" and "&k=", URL-decoded as UTF-8.
                        // Example: "...&n=guide%20v2.pdf&k=..." gives "guide v2.pdf". If decoding
                        // fails, or the url lacks those markers, file_name stays null.
                        try {
                            String file_name_temp = url.substring(url.indexOf(start) + start.length(), url.indexOf(end));
                            guidelineAttachment.file_name = URLDecoder.decode(file_name_temp, "utf-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    list_attachment.add(guidelineAttachment);
                }
            }

            // The fallback runs only when web_file_list gave no attachments; it carries size, url
            // and name but no file_id or fullTextLink.
            if (list_attachment.size() == 0) {
                if (!TextUtils.isEmpty(this.web_file_url)) {
                    GuidelineAttachment guidelineAttachment = new GuidelineAttachment();
                    guidelineAttachment.file_size = web_file_size;
                    guidelineAttachment.file_url = this.web_file_url;
                    if (!TextUtils.isEmpty(guidelineAttachment.file_url)) {
                        try {
                            String file_name_temp = this.web_file_url.substring(this.web_file_url.indexOf(start) + start.length(), this.web_file_url.indexOf(end));
                            guidelineAttachment.file_name = URLDecoder.decode(file_name_temp, "utf-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    list_attachment.add(guidelineAttachment);
                }
            }

        }
    }

    /**
     * Markers around the encoded file name inside attachment urls; as compile-time constants they
     * can be used in the constructor above.
     */
    private static final String start = "&n=";
    private static final String end = "&k=";

    /**
     * Nested lists print through their own toString, so each back version, translation and
     * attachment appears in full; null arrays print as "null" via Arrays.toString.
     */
    @Override
    public String toString() {
        return "Guideline{" +
                "id=" + id +
                ", branch_id=" + branch_id +
                ", branch_name='" + branch_name + '\'' +
                ", guideline_id=" + guideline_id +
                ", guideline_sub_id=" + guideline_sub_id +
                ", sub_type=" + sub_type +
                ", title='" + title + '\'' +
                ", title_cn='" + title_cn + '\'' +
                ", title_en='" + title_en + '\'' +
                ", content='" + content + '\'' +
                ", publish_date='" + publish_date + '\'' +
                ", author='" + author + '\'' +
                ", translate_file_flg='" + translate_file_flg + '\'' +
                ", reference='" + reference + '\'' +
                ", reply_count=" + reply_count +
                ", view_count=" + view_count +
                ", file_size='" + file_size + '\'' +
                ", file_url='" + file_url + '\'' +
                ", file_name='" + file_name + '\'' +
                ", web_file_size='" + web_file_size + '\'' +
                ", web_file_url='" + web_file_url + '\'' +
                ", logo_url='" + logo_url + '\'' +
                ", has_sub_info='" + has_sub_info + '\'' +
                ", has_back_ver='" + has_back_ver + '\'' +
                ", has_trans_info='" + has_trans_info + '\'' +
                ", has_inter_info='" + has_inter_info + '\'' +
                ", has_inter='" + has_inter + '\'' +
                ", has_trans='" + has_trans + '\'' +
                ", has_relate='" + has_relate + '\'' +
                ", has_original='" + has_original + '\'' +
                ", has_his_ver='" + has_his_ver + '\'' +
                ", has_app_attachement=" + has_app_attachement +
                ", pdf_review_flg='" + pdf_review_flg + '\'' +
                ", pdfs=" + Arrays.toString(pdfs) +
                ", payMoney=" + payMoney +
                ", downloadFlg='" + downloadFlg + '\'' +
                ", fileFullTextLink='" + fileFullTextLink + '\'' +
                ", copyRight=" + copyRight +
                ", has_txt_flg='" + has_txt_flg + '\'' +
                ", cma_content_id=" + cma_content_id +
                ", subscribe_ref='" + subscribe_ref + '\'' +
                ", date_create='" + date_create + '\'' +
                ", copyright_notice='" + copyright_notice + '\'' +
                ", list_attachment=" + list_attachment +
                ", backVers=" + backVers +
                ", inters=" + inters +
                ", translates=" + translates +
                ", relates=" + relates +
                ", authors=" + authors +
                ", spcies=" + Arrays.toString(spcies) +
                ", menus=" + menus +
                ", menus_index=" + menus_index +
                ", interspecial_id=" + interspecial_id +
                ", content_type='" + content_type + '\'' +
                ", department_id=" + department_id +
                ", publish_time='" + publish_time + '\'' +
                ", guide_id='" + guide_id + '\'' +
                ", guide_title='" + guide_title + '\'' +
                ", created_at='" + created_at + '\'' +
                ", detail_url='" + detail_url + '\'' +
                ", cn_file_flg='" + cn_file_flg + '\'' +
                ", guide_chunk='" + guide_chunk + '\'' +
                ", is_important='" + is_important + '\'' +
                '}';
    }

    /**
     * 获取简单指南对象（用于更新版本和关联指南）
     */
    private Guideline getSimpleGuideline(JSONObject item) throws JSONException {
        // Uses no instance state. title_en is read only when title_cn is absent, so a present but
        // empty title_cn gives "". getInt throws JSONException when id or sub_type is missing or
        // not numeric, and the constructor's catch handles it; id is read as an int, then widened
        // into the long field.
        Guideline guideline = new Guideline();
        String title = item.optString("title_cn", item.optString("title_en", ""));

        guideline.title = title;
        guideline.guideline_id = item.getInt("id");
        guideline.sub_type = item.getInt("sub_type");
        return guideline;
    }

    /**
     * 指南翻译 || 指南注释
     */
    private Guideline getSimpleInterOrTrans(JSONObject item) throws JSONException {
        // Like getSimpleGuideline, but takes the plain "title", defaulting to "".
        Guideline guideline = new Guideline();
        String title = item.optString("title", "");
        guideline.title = title;
        guideline.guideline_id = item.getInt("id");
        guideline.sub_type = item.getInt("sub_type");
        return guideline;
    }


    /**
     * 已购买（download_flg 为 Y）或免费
     */
    public boolean isOpenForUser() {
        // payMoney 0 is open whatever the flag; payMoney 12.5 is open only when downloadFlg is
        // "Y".
        return "Y".equals(downloadFlg) || payMoney <= 0;
    }


    /**
     * Returns the text before the first "(": "Author A(ed.)" gives "Author A". A null author gives
     * "", and a name without "(" is returned whole.
     */
    public String getAuthor() {
        if (author == null) return "";
        return author.split("\\(")[0];
    }

    public String getGuideTitle() {
        // Only with more than one attachment, the first attachment's name is cut between "】" and
        // the last ".pdf": "【A】Title.pdf" gives "Title". Without "】", the cut starts at index 0;
        // without ".pdf", it runs to the end of the name. A null name gives the title.
        if (list_attachment.size() > 1 && list_attachment.get(0).file_name != null) {
            String fileName = list_attachment.get(0).file_name;
            int pdfIndex = fileName.lastIndexOf(".pdf");
            return fileName.substring(fileName.indexOf("】") + 1, pdfIndex < 0 ? fileName.length() : pdfIndex);
        }
        return this.title;
    }

    /**
     * 原文目录
     */
    public List<TextBookMenuIndex> getMenuIndex() {
        // Walks menus_index in insertion order, passing each value as the first argument and its
        // key as the second.
        ArrayList<TextBookMenuIndex> datas = new ArrayList<>();
        for (String key : menus_index.keySet()) {
            TextBookMenuIndex item = new TextBookMenuIndex(menus_index.get(key), key);
            datas.add(item);
        }
        return datas;
    }

    public boolean isCopyRightAvailable() {
        return !(copyRight == 2 || copyRight == 4);
    }

    /**
     * 专题指南目录对应的关联内容
     */
    public List<SearchAllGuideline.RelativeContent> getRelativeContents() {
        // One entry per menu, in menus order, built from the menu's name and id; the result is
        // empty when has_txt_flg wasn't "Y" or no menus were given.
        List<SearchAllGuideline.RelativeContent> relativeContents = new ArrayList<>();
        if (this.menus.size() > 0) {
            for (int i = 0; i < this.menus.size(); i++) {
                String guide_struct_menus_name = this.menus.get(i).getGuideStructMenusName();
                String guide_struct_menus_id = this.menus.get(i).getGuideStructMenusId();

                SearchAllGuideline.RelativeContent content = new SearchAllGuideline.RelativeContent(guide_struct_menus_name, guide_struct_menus_id);
                relativeContents.add(content);
            }
        }
        return relativeContents;
    }


    /**
     * These type codes are fixed, so every Guideline reports the same values whatever its
     * sub_type.
     */
    @Override
    public int getType() {
        return 0;
    }

    @Override
    public int groupType() {
        return 0x001;
    }

    @Override
    public int type() {
        return 0x000;
    }
}
