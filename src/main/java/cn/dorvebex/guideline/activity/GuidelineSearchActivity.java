/*
 * Runs a guideline search screen: the user types a query, gets live suggestions, and runs paged
 * searches that fill a pull-to-load results list, with optional sort, publication-year and
 * article-type filters picked from a drop-down popup. Before any search it shows tappable hot
 * keywords and the user's saved search history, and searches write the trimmed query to a local
 * store keyed by user id. Network work runs in two AsyncTask subclasses that read shared fields
 * (query text, filter values, page index) on the UI thread and write parsed results back into the
 * shared guidelines list. When no user token is saved, it also starts a device-based quick-login
 * check whose reply goes to a static Handler that holds the activity weakly.
 */
package cn.dorvebex.guideline.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.adapter4.GuidelineSearchAdapter;
import app.adapter4.SearchPopAdapter;
import app.analytics.AnalyticsEvents;
import app.common.prefs.ConfigPreferences;
import app.login.LoginHelper;
import app.storage.DbManager;
import app.storage.LocalDataStore;
import app.util2.DateUtils;
import app.util2.DeviceInfo;

import async.QuickLoginUnionCheckTask;

import cn.dorvebex.android.account.activity.UserLoginQuickUnionActivity;
import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.common.view.SwipeBackActivity;
import cn.dorvebex.android.view.PullToRefreshListView;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.Guideline;
import cn.dorvebex.guideline.model.SearchLog;
import cn.dorvebex.guideline.model.UserInfo;
import cn.dorvebex.guideline.search.SearchPresenterImpl.FilterOption;
import cn.dorvebex.guideline.view.TagLayoutView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuidelineSearchActivity extends SwipeBackActivity {
    /**
     * Built in onCreate over the same promptItems list instance, so refilling promptItems and
     * calling notifyDataSetChanged is enough to refresh the suggestion list.
     */
    private PromptAdapter promptAdapter;   //搜索提示适配器
    /**
     * Cleared and refilled by each PromptLoadTask that finishes without error; shared by reference
     * with promptAdapter.
     */
    private ArrayList<String> promptItems = new ArrayList<String>(); //搜索提示项目
    /**
     * Set to false just before the search box text is changed from a history or suggestion row, so
     * the next text change skips the suggestion request; the text watcher sets it back to true
     * after that one change.
     */
    private boolean promptEnabled = true;   //控制搜索提示的显示

    /**
     * Loaded in onCreate for the current user id; emptied in place by the clear dialog and set to
     * null by clearSearchLogs.
     */
    private ArrayList<SearchLog> searchLogs; //搜索历史记录项目
    /**
     * Results gathered across pages; null before the first page of a search, reset to null by each
     * first-page load and grown by each page that returns rows.
     */
    private ArrayList<Guideline> guidelines; //搜索结果项目

    private ListView historyListView;
    private SearchHistoryAdapter historyAdapter; //搜索历史记录列表适配器
    private InputMethodManager inputMethodManager;

    private LocalDataStore searchLogStore;

    private String userId;

    /**
     * Passed to every Guideline built from a result row; nothing here changes it from 0.
     */
    private int listType = 0; //列表类型
    /**
     * The same one-shot suppression as promptEnabled, used by the hot and history tag clicks.
     */
    private boolean promptRequested = true;
    /**
     * Footer row for the results list; parseSearchResult attaches it only after a full page of 20
     * and detaches it when a page comes back short or empty.
     */
    protected LinearLayout loadMoreFooter;
    private View progressView;

    /**
     * The clear-history dialog, kept so onDestroy can dismiss it.
     */
    private Dialog dialog;

    private TextView clearSearchButton, searchButton;
    protected LinearLayout conditionsLayout;
    private LinearLayout searchContentLayout, searchHistoryLayout;
    private TagLayoutView hotTagLayout, historyTagLayout;
    /**
     * Maps a department name to a comma-separated keyword string; initDiseaseMap replaces this
     * empty map with a filled one.
     */
    private Map<String, Object> diseaseMap = new HashMap<String, Object>();
    private EditText searchEdit;
    private ListView promptListView;
    private GuidelineSearchAdapter resultAdapter;
    protected PullToRefreshListView resultListView;
    protected LinearLayout noResultLayout;

    /**
     * Number of pages already appended; the next request starts at pageIndex * 20.
     */
    private int pageIndex = 0;
    /**
     * Weak handle given to LoginResultHandler so a late login reply does not keep a destroyed
     * activity reachable.
     */
    private WeakReference<GuidelineSearchActivity> activityRef;
    private String deviceId;
    private String searchType;
    private String userToken;
    private TextView shadowView;

    /**
     * Only one search runs at a time: each new search or load-more cancels the previous task
     * before replacing it.
     */
    private SearchLoadTask searchTask;
    /**
     * Replaced on every non-blank text change, cancelling the previous one; also cancelled when
     * the box is emptied.
     */
    private PromptLoadTask promptTask;

    private TextView sortTypeText, pubDateText, guidelineTypeText;
    /**
     * Selected row per popup tab (-1 means nothing chosen yet), plus the tab the popup belongs to:
     * 0 none, 1 sort, 2 publication date, 3 article type.
     */
    private int sortSelection = -1, pubDateSelection = -1, typeSelection = -1, activeTab = 0;
    /**
     * True when the popup is already open for a different tab and should switch to the new tab
     * instead of closing.
     */
    private boolean tabSwitching;
    /**
     * Year read when the date options are built; also used to compute the year sent for the last
     * ("earlier") date row.
     */
    private int currentYear;
    private PopupWindow popupWindow;
    private ListView popupListView;
    private SearchPopAdapter popupAdapter;
    /**
     * Option list of whichever tab last opened the popup; popup item clicks index into it.
     */
    private ArrayList<FilterOption> popupItems;

    private ArrayList<FilterOption> sortOptions, typeOptions, dateOptions;
    /**
     * Request filters; null means the parameter is left out of the search request.
     */
    private Integer sort, subType;
    /**
     * Publication-year filter as text, or null for no year filter.
     */
    private String year;


    /**
     * Shows the keywords stored under this one fixed key as hot tags. initDiseaseMap must run
     * first; otherwise get returns null and the cast-and-split throws a NullPointerException.
     */
    public void initDiseaseHotTags() {
        List<String> diseaseHotTags = new ArrayList<String>();
        String department = "无科室";
        diseaseHotTags.addAll(Arrays.asList(((String) diseaseMap.get(department)).split(",")));
        showHotTags(diseaseHotTags);
    }

    /**
     * Rebuilds the hot tag area: each keyword becomes a black 14sp TextView with 10 px margins on
     * every side, and tapping a tag fills the search box and searches at once.
     */
    public void showHotTags(List<String> tags) {
        hotTagLayout.removeAllViews();
        // An empty list leaves the area empty after removeAllViews.
        if (!tags.isEmpty() && tags.size() > 0) {
            for (int i = 0; i < tags.size(); i++) {
                final String content = tags.get(i);
                final TextView tv = new TextView(this);
                tv.setText(content);
                tv.setTextSize(14f);
                tv.setTextColor(Color.BLACK);
                LinearLayout.LayoutParams hlp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                hlp.setMargins(10, 10, 10, 10);
                tv.setLayoutParams(hlp);
                tv.setBackgroundResource(R.drawable.contact_text_background);
                hotTagLayout.addView(tv);
                tv.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        // Cleared before setText so the text watcher fired by setText does not
                        // fetch suggestions for a query that is about to be searched anyway.
                        promptRequested = false;
                        searchEdit.setText(tv.getText().toString());
                        goSearch(v);
                        AnalyticsEvents.trackEvent(AnalyticsEvents.searchHotClick, "G-检索-热门");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
        hotTagLayout.invalidate();
    }

    /**
     * Builds the department-to-keywords table. Each value is one comma-joined string, split only
     * when shown; in this code only the entry read by initDiseaseHotTags is used.
     */
    public void initDiseaseMap() {
        diseaseMap = new HashMap<String, Object>();
        String wukeshiName = "无科室";
        String wukeshi = "糖尿病,高血压,妊娠,乳腺癌,肺癌,房颤,肺栓塞,胃癌,肝硬化,痛风,癫痫,肺炎,心肺复苏,脑出血,冠心病";
        diseaseMap.put(wukeshiName, wukeshi);

        String xinxueguanName = "心血管内科";
        String xinxueguanNeike = "高血压,房颤,肺栓塞,心肺复苏,冠心病,心衰,心力衰竭,血脂,心肌梗死,华法林,心律失常,肺动脉高压,抗凝,阿司匹林,急性心肌梗死";
        diseaseMap.put(xinxueguanName, xinxueguanNeike);

        String shenjingName = "神经内科";
        String shenjingNeike = "癫痫,脑梗死,脑卒中,重症肌无力,头痛,溶栓,脑膜炎,多发性硬化,脑炎,偏头痛,病毒性脑炎,缺血性脑卒中,自身免疫性脑炎,痴呆,视神经脊髓炎";
        diseaseMap.put(shenjingName, shenjingNeike);

        String xiaohuaName = "消化科";
        String xiaohuaNeike = "胰腺炎,急性胰腺炎,消化道出血,幽门螺杆菌,炎症性肠病,肠梗阻,上消化道出血,溃疡性结肠炎,腹泻,便秘,溃疡,消化性溃疡,胃炎,慢性胃炎,胆囊炎";
        diseaseMap.put(xiaohuaName, xiaohuaNeike);

        String ganbingName = "肝病科";
        String ganyan = "肝硬化,肝衰竭,肝性脑病,肝炎,脂肪肝,黄疸,自身免疫性肝炎,慢性乙型肝炎,药物性肝损伤,病毒性肝炎,肝移植,胆汁淤积,肝损伤,酒精性肝病,胆管炎";
        diseaseMap.put(ganbingName, ganyan);

        String neifenmiName = "内分泌科";
        String neifenmi = "糖尿病,甲亢,胰岛素,2型糖尿病,糖尿病肾病,甲状腺结节,糖尿病足,糖尿病酮症,激素,二甲双胍,甲减,糖尿病酮症酸中毒,甲状腺功能减退,儿童糖尿病,高血糖";
        diseaseMap.put(neifenmiName, neifenmi);

        String zhongliuName = "肿瘤科";
        String zhongliu = "乳腺癌,肺癌,胃癌,淋巴瘤,多发性骨髓瘤,宫颈癌,肝癌,食管癌,卵巢癌,直肠癌,前列腺癌,甲状腺癌,结肠癌,胰腺癌,化疗";
        diseaseMap.put(zhongliuName, zhongliu);

        String xueyekeName = "血液科";
        String xueyekeZhongliu = "输血,贫血,白血病,缺铁性贫血,急性白血病,地中海贫血,急性髓系白血病,急性淋巴细胞白血病,血液净化,溶血性贫血,慢性粒细胞白血病,血友病,骨髓增生异常综合征,血小板增多,再生障碍性贫血";
        diseaseMap.put(xueyekeName, xueyekeZhongliu);

        String jingshenkeName = "精神科";
        String jingshenke = "睡眠,抑郁症,焦虑,睡眠障碍,谵妄,精神分裂症,焦虑症,阻塞性睡眠呼吸暂停,自闭症,孤独症,焦虑抑郁症,阿片类物质,多动症,精神病,抑郁障碍";
        diseaseMap.put(jingshenkeName, jingshenke);

        String hxName = "呼吸科";
        String hx = "肺炎,哮喘,结核,咳嗽,社区获得性肺炎,支气管哮喘,肺结核,重症肺炎,支气管扩张,雾化,慢性阻塞性肺疾病,呼吸衰竭,肺功能,机械通气,慢性咳嗽";
        diseaseMap.put(hxName, hx);

        String shenhuaName = "肾内科";
        String shenhua = "肾病,肾病综合征,高尿酸,慢性肾脏病,透析,高尿酸血症,急性肾损伤,紫癜性肾炎,肾结石,腹膜炎,膜性肾病,腹膜透析,尿毒症,肾性贫血,肾衰竭";
        diseaseMap.put(shenhuaName, shenhua);

        String fengshiName = "风湿免疫科";
        String fengshi = "痛风,过敏性紫癜,系统性红斑狼疮,糖皮质激素,风湿,狼疮,类风湿性关节炎,强直性脊柱炎,紫癜,干燥综合征,皮肌炎,风湿性心脏病,骨关节炎,白塞病,风湿热";
        diseaseMap.put(fengshiName, fengshi);

        String ganranName = "感染科";
        String ganran = "感染,感染性休克,禽流感,感染性心内膜炎,艾滋病,H7N9,手足口病,巨细胞病毒,败血症,水痘,念珠菌,上呼吸道感染,流感,真菌感染,破伤风";
        diseaseMap.put(ganranName, ganran);

        String pungwaikeName = "普通外科";
        String pungwaike = "血管炎,痔疮,血管瘤,动脉瘤,腹腔镜,肾移植,下肢静脉曲张,疝,颈动脉狭窄,腹股沟疝,腹主动脉瘤,肛裂,肛周脓肿,海绵状血管瘤,食管裂孔疝";
        diseaseMap.put(pungwaikeName, pungwaike);

        String shenjingwaikeName = "神经外科";
        String shenjingwaike = "颅脑损伤,静脉窦血栓,脑损伤,糖尿病,高血压,妊娠,乳腺癌,肺癌,房颤,肺栓塞,胃癌,肝硬化,痛风,癫痫,肺炎";
        diseaseMap.put(shenjingwaikeName, shenjingwaike);

        String xiongxinwaikeName = "胸心外科";
        String xiongxinwaike = "主动脉夹层,膈疝,心脏移植,冠状动脉旁路移植术,,糖尿病,高血压,妊娠,乳腺癌,肺癌,房颤,肺栓塞,胃癌,肝硬化,痛风";
        diseaseMap.put(xiongxinwaikeName, xiongxinwaike);

        String niaoshenwaikeName = "泌尿外科";
        String niaoshenwaike = "尿路感染,泌尿系感染,性早熟,前列腺增生,前列腺炎,血尿,早泄,尿失禁,遗尿,泌尿系结石,压力性尿失禁,精索静脉曲张,神经源性膀胱,儿童尿路感染,男性不育";
        diseaseMap.put(niaoshenwaikeName, niaoshenwaike);

        String guweikeName = "骨科";
        String guweike = "骨质疏松,颈椎病,骨折,股骨头坏死,腰痛,骨盆骨折,股骨颈骨折,腰椎间盘突出症,肋骨骨折,脊柱侧弯,原发性骨质疏松,腕管综合征,椎管狭窄,腰背痛,糖尿病";
        diseaseMap.put(guweikeName, guweike);

        String zhengxinwaikeName = "整形外科";
        String zhengxinwaike = "烧伤,糖尿病,高血压,妊娠,乳腺癌,肺癌,房颤,肺栓塞,胃癌,肝硬化,痛风,癫痫,肺炎,心肺复苏,脑出血";
        diseaseMap.put(zhengxinwaikeName, zhengxinwaike);

        String mazuikeName = "麻醉科";
        String mazuike = "疼痛,镇静,麻醉,气管插管,镇痛镇静,术后镇痛,气道管理,产科麻醉,术前评估,术前禁食,困难气道,小儿麻醉,穿刺术,椎管内麻醉,神经病理性疼痛";
        diseaseMap.put(mazuikeName, mazuike);

        String fuchankeName = "妇产科";
        String fuchanke = "妊娠,妊娠期,妊娠期糖尿病,早产,子宫内膜癌,子宫肌瘤,胎膜早破,产后出血,剖宫产,引产,前置胎盘,异位妊娠,流产,妊娠剧吐,呕吐";
        diseaseMap.put(fuchankeName, fuchanke);

        String erkeName = "儿科";
        String erke = "发热,川崎病,新生儿黄疸,新生儿复苏,新生儿窒息,儿童发热,新生儿败血症,新生儿溶血,佝偻病,不明原因发热,新生儿喂养,新生儿高胆红素血症,新生儿输血,抽动障碍,糖尿病";
        diseaseMap.put(erkeName, erke);

        String yankeName = "眼科";
        String yanke = "白内障,青光眼,结膜炎,激光角膜屈光手术,近视,沙眼,干眼症,弱视,角膜炎,斜视,沙眼衣原体,Graves眼病,屈光不正,翼状胬肉,眼科手术";
        diseaseMap.put(yankeName, yanke);

        String eebhkeName = "耳鼻咽喉科";
        String eebhke = "过敏,鼻窦炎,出血,鼻炎,过敏性鼻炎,中耳炎,耳鸣,扁桃体炎,突发性耳聋,耳聋,梅尼埃病,慢性鼻窦炎,鼻出血,变应性鼻炎,儿童鼻窦炎";
        diseaseMap.put(eebhkeName, eebhke);

        String kouqiangName = "口腔科";
        String kouqiang = "龋齿,牙周病,根管治疗,口腔健康,糖尿病,高血压,妊娠,乳腺癌,肺癌,房颤,肺栓塞,胃癌,肝硬化,痛风,癫痫";
        diseaseMap.put(kouqiangName, kouqiang);

        String piefuName = "皮肤性病科";
        String piefu = "梅毒,带状疱疹,湿疹,荨麻疹,银屑病,痤疮,皮炎,压疮,麻疹,白癜风,淋病,尖锐湿疣,婴儿湿疹,天疱疮,脂溢性皮炎";
        diseaseMap.put(piefuName, piefu);

        String jiuzhenName = "急诊/重症";
        String jiuzheng = "脑出血,脓毒症,休克,阑尾炎,中毒,创伤,凝血,胸痛,心源性休克,酒精中毒,蛛网膜下腔出血,一氧化碳中毒,急救,急性阑尾炎,有机磷中毒";
        diseaseMap.put(jiuzhenName, jiuzheng);

        String yingxiangName = "影像科";
        String yingxiang = "超声,超声心动图,CT扫描,心脏超声,磁共振,冠状动脉造影,血管超声,超声造影,胎儿超声,甲状腺超声,MRI,x线,糖尿病,高血压,妊娠";
        diseaseMap.put(yingxiangName, yingxiang);

        String jianyanName = "检验科";
        String jianyan = "肌钙蛋白,肿瘤标志物,抗磷脂综合征,抗磷脂抗体,免疫组化,基因检测,活检,流式细胞,糖尿病,高血压,妊娠,乳腺癌,肺癌,房颤,肺栓塞";

        diseaseMap.put(jianyanName, jianyan);

        String yaoxueName = "药学";
        String yaoxue = "抗生素,抗菌药物,硫酸镁,氯吡格雷,超说明书,药物过敏,中药注射剂,预防性抗生素,糖尿病,高血压,妊娠,乳腺癌,肺癌,房颤,肺栓塞";

        diseaseMap.put(yaoxueName, yaoxue);

        String yingyangxueName = "营养学";
        String yingyangxue = "营养,维生素,肠内营养,肠外营养,营养不良,肌营养不良,膳食指南,糖尿病,高血压,妊娠,乳腺癌,肺癌,房颤,肺栓塞,胃癌";
        diseaseMap.put(yingyangxueName, yingyangxue);

        String huliName = "护理";
        String huli = "护理,口腔护理,新生儿护理,临终关怀,围手术期护理,临床护理,老年护理,糖尿病,高血压,妊娠,乳腺癌,肺癌,房颤,肺栓塞,胃癌";
        diseaseMap.put(huliName, huli);
    }

    /**
     * 基于AsyncTask的异步任务，执行搜索或加载更多操作
     */
    private class SearchLoadTask extends AsyncTask<Object, Integer, String> {
        /**
         * Captured in onPreExecute on the UI thread, so doInBackground never reads the views or
         * filter fields.
         */
        private String keyword;
        private Map<String, Object> params;
        /**
         * Either "load_first", which resets paging and shows the progress view, or "load_more",
         * which shows the footer; any other value skips both UI steps.
         */
        private String loadType;

        /**
         * Set when the request throws; onPostExecute then shows its message instead of parsing.
         */
        private Exception error;

        SearchLoadTask(String loadType) {
            this.loadType = loadType;
        }

        @Override
        protected void onPreExecute() {
            // A first-page load drops earlier results and paging, so parseSearchResult starts a
            // new list at offset 0.
            if ("load_first".equals(loadType)) {
                progressView.setVisibility(View.VISIBLE);
                guidelines = null;
                pageIndex = 0;
            } else if ("load_more".equals(loadType)) {
                loadMoreFooter.setVisibility(View.VISIBLE);
            }
            keyword = searchEdit.getText().toString().trim();
            // Builds request parameters from the current filter fields; year, subType and sort are
            // each added only when not null, and pay_flg is always sent as "Y".
            params = new HashMap<String, Object>();
            if (year != null) {
                params.put("year", year);
            }
            if (subType != null) {
                params.put("sub_type", subType);
            }
            if (sort != null) {
                params.put("sort", sort);
            }
            params.put("pay_flg", "Y");
        }

        /**
         * Runs off the UI thread; an exception is stored rather than thrown so onPostExecute can
         * report it.
         */
        protected String doInBackground(Object... obj) {
            String strResult = null;
            try {
                strResult = requestSearch(keyword, params);
            } catch (Exception e) {
                error = e;
            }
            return strResult;
        }

        /**
         * Removes the loading indicator for the matching load type before looking at the result,
         * so a failed or empty reply still hides it.
         */
        protected void onPostExecute(String strResult) {
            if ("load_first".equals(loadType)) {
                progressView.setVisibility(View.GONE);
            } else if ("load_more".equals(loadType)) {
                resultListView.removeFooterView(loadMoreFooter);
                resultListView.setLoading(false);
            }
            if (error != null) {
                showToast(error.getMessage());
                return;
            }
            // A null or empty body changes nothing further.
            if (TextUtils.isEmpty(strResult)) {
                return;
            }
            parseSearchResult(strResult);
        }
    }

    /**
     * Fetches one page of 20 results at offset pageIndex * 20. For example, after two full pages
     * pageIndex is 2 and the request asks for rows 40 to 59. Called from
     * SearchLoadTask.doInBackground off the UI thread.
     */
    protected String requestSearch(String q, Map<String, Object> params) throws Exception {
        return ApiClient.searchGuidelines(null, q, params, pageIndex * 20, 20);
    }

    /**
     * 解析返回结果，并将返回结果转换成相应的列表数据
     */
    protected void parseSearchResult(String json) {
        // The result adapter is created on the first reply and reused for every later one.
        if (resultAdapter == null) {
            resultAdapter = new GuidelineSearchAdapter(mContext);
            resultListView.setAdapter(resultAdapter);
        }
        try {
            JSONObject jsonObj = new JSONObject(json);
            // 判断是否有错误信息
            String errMsg = jsonObj.optString("err_msg");
            // A non-empty err_msg means the reply carries no list. The text "没有数据" is treated as
            // an empty result and shows the no-result view unless earlier pages are already shown;
            // any other message is shown as a toast.
            if (!TextUtils.isEmpty(errMsg)) {
                //加载首页为空
                if (errMsg.equals("没有数据")) {
                    // During a load-more, earlier pages stay on screen and nothing changes.
                    if (guidelines != null && guidelines.size() > 0) {
                        return;
                    }
                    // Otherwise the list is emptied and the no-result layout becomes its empty
                    // view.
                    resultAdapter.setGuidelines(null);
                    resultAdapter.notifyDataSetChanged();
                    resultListView.setEmptyView(noResultLayout);
                    return;
                }
                showToast(errMsg);
                return;
            }

            if (guidelines == null) {
                guidelines = new ArrayList<Guideline>();
            }

            // This page's rows are parsed into a separate list first. A missing data_list makes
            // getJSONArray throw, which lands in the catch below before guidelines is touched.
            ArrayList<Guideline> list = new ArrayList<Guideline>();
            JSONArray jsonList = jsonObj.getJSONArray("data_list");
            if (jsonList != null && jsonList.length() > 0) {
                for (int i = 0; i < jsonList.length(); i++) {
                    list.add(new Guideline(jsonList.getJSONObject(i), listType));
                }
            }

            // Paging rule: a full page of 20 keeps or adds the load-more footer, while fewer rows
            // mean the end and the footer goes. For example, a first page of 20 rows adds the
            // footer and sets pageIndex to 1; a later page of 7 rows removes it and sets pageIndex
            // to 2.
            if (list.size() > 0) {
                //如果当前页的列表少于每页限制条数则移除页尾控件
                if (list.size() < 20) {
                    resultListView.removeFooterView(loadMoreFooter);
                } else if (resultListView.getFooterViewsCount() == 0) {
                    resultListView.addFooterView(loadMoreFooter, null, false);
                }
                guidelines.addAll(list);
                // Only pages that returned rows advance the offset, so an empty page is never
                // counted.
                pageIndex++;
            } else {
                resultListView.removeFooterView(loadMoreFooter);
            }

            // The adapter gets the whole gathered list each time, not just the new page.
            resultAdapter.setGuidelines(guidelines);
            resultAdapter.notifyDataSetChanged();
            resultListView.setLoading(false);
            if (guidelines == null || guidelines.size() == 0) {
                resultListView.setEmptyView(noResultLayout);
            }
        } catch (Exception e) {
            // Parse and JSON errors show up as a toast with the exception's message.
            showToast(e.getMessage());
        }
    }

    /**
     * 加载搜索提示并控制搜索提示列表显示或隐藏的异步任务
     */
    class PromptLoadTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        private String keyword; //用于查询的关键词

        public PromptLoadTask(String keyword) {
            this.keyword = keyword;
        }

        /**
         * Requests suggestions for the keyword captured at construction, passing 6 along with it;
         * errors are stored for onPostExecute.
         */
        protected String doInBackground(Object... obj) {
            String strResult = null;
            try {
                strResult = ApiClient.getSearchSuggestions(keyword, 6);
            } catch (Exception e) {
                error = e;
            }
            return strResult;
        }

        /**
         * Errors and empty replies leave the previous suggestions in place.
         */
        protected void onPostExecute(String strResult) {
            if (error != null) {
                showToast(error.getMessage());
                return;
            }
            if (TextUtils.isEmpty(strResult)) {
                return;
            }
            // Cleared before parsing, so a reply that then fails to parse leaves the suggestion
            // list empty.
            promptItems.clear();
            try {
                JSONObject jsonObj = new JSONObject(strResult);
                //判断是否有错误信息
                String errMsg = jsonObj.optString("err_msg");
                if (TextUtils.isEmpty(errMsg)) {
                    JSONArray jsonArray = jsonObj.optJSONArray("data_list");
                    // optJSONArray gives null when data_list is missing; length() then throws and
                    // the catch shows the network-error toast.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.optJSONObject(i);
                        promptItems.add(item.optString("keyword"));
                    }

                    // The suggestion list is shown only when at least one keyword came back.
                    if (promptItems.size() == 0) {
                        promptListView.setVisibility(View.GONE);//隐藏弹出区域
                    } else {
                        promptListView.setVisibility(View.VISIBLE);//显示弹出区域
                    }
                    promptAdapter.notifyDataSetChanged();
                } else {
                    showToast(errMsg);
                }
            } catch (Exception e) {
                showToast("网络错误");
            }
        }
    }

    /**
     * Builds tags the same way showHotTags does, but each tag shows a stored query; tapping one
     * suppresses suggestions for that text change and runs a search.
     */
    public void showSearchHistoryTags(ArrayList<SearchLog> logs) {
        historyTagLayout.removeAllViews();
        if (!logs.isEmpty() && logs.size() > 0) {
            for (int i = 0; i < logs.size(); i++) {
                SearchLog log = logs.get(i);
                final String content = log.q;
                final TextView tv = new TextView(this);
                tv.setText(content);
                tv.setTextSize(14f);
                tv.setTextColor(Color.BLACK);
                LinearLayout.LayoutParams hlp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                hlp.setMargins(10, 10, 10, 10);
                tv.setLayoutParams(hlp);
                tv.setBackgroundResource(R.drawable.contact_text_background);
                historyTagLayout.addView(tv);
                tv.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        promptRequested = false;
                        searchEdit.setText(tv.getText().toString());
                        goSearch(v);
                        AnalyticsEvents.trackEvent(AnalyticsEvents.searchHistroyClick, "G-检索-历史");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
    }

    /**
     * Entry point for a fresh search from the search button, the keyboard search key and tag taps.
     * Blank or whitespace-only input does nothing; otherwise it hides the keyboard and
     * suggestions, records the query in history, cancels any running search and starts a
     * first-page load.
     */
    public void goSearch(View v) {
        if (searchEdit.getText().toString().trim().length() > 0) {
            searchEdit.clearFocus();
            hidenSoftInput(inputMethodManager, v);
            promptListView.setVisibility(View.GONE);
            // saveSearchLog reads the same trimmed text, so the saved query matches the one the
            // task will search.
            saveSearchLog();
            if (searchTask != null) {
                searchTask.cancel(true);
            }
            searchTask = new SearchLoadTask("load_first");
            searchTask.execute();
        }
    }

    /**
     * 关闭出现的提示信息，恢复原始显示效果
     */
    private void resetPopupState() {
        // Restores the closed arrow on all three filter tabs and hides the shade; runs as the
        // popup's dismiss listener.
        sortTypeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pull_down_icon, 0);
        pubDateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pull_down_icon, 0);
        guidelineTypeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pull_down_icon, 0);
        shadowView.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: searchType and userToken are read before initViews, which uses both;
        // views exist before bindListeners attaches to them; and the history store is opened
        // before the saved logs are read.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guideline_search2);

        mContext = this;

        Intent intent = getIntent();
        if (intent != null) {
            searchType = intent.getStringExtra("type");
        }

        // An empty token counts as not logged in, which makes initViews start the quick-login
        // check.
        userToken = ConfigPreferences.userConfig.getString("user_token", "");
        inputMethodManager = (InputMethodManager) mContext.getSystemService(
                Context.INPUT_METHOD_SERVICE);

        userId = AppApplication.getUserId();

        //初始化界面信息
        initViews();
        bindListeners();

        searchLogStore = DbManager.getGuidelineDatabase(getApplicationContext());
        searchLogs = loadSearchLogs();
        showSearchHistoryTags(searchLogs);

        // The history list adapter is created only when saved logs exist; it adds a trailing
        // clear-button row.
        if (searchLogs != null && searchLogs.size() > 0) {
            historyAdapter = new SearchHistoryAdapter(mContext, searchLogs);
            historyAdapter.setShowClearButton(true);
            historyListView.setAdapter(historyAdapter);
        }
        promptAdapter = new PromptAdapter(mContext, promptItems);
        promptListView.setAdapter(promptAdapter);

        // Flag 2 is InputMethodManager.SHOW_FORCED, asking for the keyboard to open for the search
        // box.
        inputMethodManager.showSoftInput(searchEdit, 2);
    }

    /**
     * Looks up all views, then sets up the filter options, the keyword table and the hot tags;
     * initDiseaseMap has to come before initDiseaseHotTags.
     */
    private void initViews() {
        setHeaderTitle("指南检索");
        setHeaderBack();
        shadowView = (TextView) findViewById(R.id.id_tv_shadow);
        progressView = findViewById(R.id.progress);
        searchEdit = (EditText) findViewById(R.id.et_search);
        historyListView = (ListView) findViewById(R.id.lv_search_history);
        historyListView.setFooterDividersEnabled(false);
        resultListView = (PullToRefreshListView) findViewById(R.id.lv_search_result);
        noResultLayout = (LinearLayout) findViewById(R.id.layout_search_noresult);
        // Inflated with the result list as parent only for layout params (attach is false);
        // parseSearchResult attaches and detaches it.
        loadMoreFooter = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.list_footer, resultListView, false);
        loadMoreFooter.setEnabled(false);
        loadMoreFooter.setClickable(false);
        promptListView = (ListView) findViewById(R.id.lv_prompt_result);
        searchContentLayout = (LinearLayout) findViewById(R.id.search_content);
        historyTagLayout = (TagLayoutView) findViewById(R.id.search_histroy_tag);
        hotTagLayout = (TagLayoutView) findViewById(R.id.hot_tag);
        hotTagLayout.setMaxLines(3);
        clearSearchButton = (TextView) findViewById(R.id.clear_search_btn);
        searchButton = (TextView) findViewById(R.id.search_guideline_btn);
        conditionsLayout = (LinearLayout) findViewById(R.id.search_conditions_lay);
        // Clinical-pathway searches change the hint and hide the filter bar.
        if (!TextUtils.isEmpty(searchType) && searchType.equals("clinicalWayType")) {
            searchEdit.setHint("搜索临床路径");
            conditionsLayout.setVisibility(View.GONE);
        }
        searchHistoryLayout = (LinearLayout) findViewById(R.id.search_history_lin);
        initFilterTabs();
        initDiseaseMap();
        // 未登录时按设备检查快捷登录
        if (TextUtils.isEmpty(userToken)) {
            // Starts the device-based quick-login check with a handler that holds the activity
            // weakly; replies arrive in LoginResultHandler.
            activityRef = new WeakReference<GuidelineSearchActivity>(this);
            deviceId = DeviceInfo.INSTANCE.getDeviceId();
            new QuickLoginUnionCheckTask(new LoginResultHandler(activityRef)).execute(new String[]{deviceId});
        }
        initDiseaseHotTags();
    }

    private void initFilterTabs() {
        sortTypeText = (TextView) findViewById(R.id.tv_guideline_sort_type);
        pubDateText = (TextView) findViewById(R.id.tv_pub_date);
        guidelineTypeText = (TextView) findViewById(R.id.tv_guideline_type);
        initFilterOptions();
    }

    /**
     * Builds the three option lists. A null key on the first row means the filter is not applied.
     * For dates, with current year Y the six rows are: all (null), Y, Y-1, Y-2, Y-3, and earlier
     * (null key, mapped to Y-4 when chosen).
     */
    private void initFilterOptions() {
        sortOptions = new ArrayList<FilterOption>();
        sortOptions.add(new FilterOption(null, "综合排序"));
        sortOptions.add(new FilterOption(1, "最新发布"));
        sortOptions.add(new FilterOption(2, "最多下载"));

        typeOptions = new ArrayList<FilterOption>();
        typeOptions.add(new FilterOption(null, "全部"));
        typeOptions.add(new FilterOption(1, "指南"));
        typeOptions.add(new FilterOption(2, "解读"));
        typeOptions.add(new FilterOption(3, "翻译"));
        typeOptions.add(new FilterOption(4, "中文指南"));

        dateOptions = new ArrayList<FilterOption>();
        currentYear = DateUtils.getCurrentYear(new Date());
        // 全部、最近四年、更早
        for (int i = 0; i < 6; i++) {
            if (i == 0) {
                dateOptions.add(new FilterOption(null, "全部"));
            } else if (i == 5) {
                dateOptions.add(new FilterOption(null, "更早"));
            } else {
                // Row i shows year currentYear - (i - 1), so row 1 is the current year and row 4
                // is three years back.
                int offset = i - 1;
                dateOptions.add(new FilterOption(currentYear - offset, String.valueOf(currentYear - offset)));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private ArrayList<SearchLog> loadSearchLogs() {
        // Reads the history for the current user id from the store opened in onCreate.
        return searchLogStore.getSearchLogs(userId);
    }

    /**
     * Adds one history entry for the trimmed query with the current time in milliseconds; empty
     * text is not saved. It is called on each search and on each result tap, and nothing here
     * skips a query that is already stored.
     */
    private void saveSearchLog() {
        String q = searchEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(q)) {
            SearchLog sl = new SearchLog();
            sl.q = q;
            sl.userid = userId;
            sl.time = System.currentTimeMillis();
            searchLogStore.addSearchLog(sl);
        }
    }

    /**
     * Deletes the user's logs and empties the history list by giving the adapter null, which makes
     * its getCount return 0.
     */
    private void clearSearchLogs() {
        searchLogStore.deleteSearchLogs(userId);
        this.searchLogs = null;
        historyAdapter.setLogs(searchLogs);
        historyAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Releases what the screen started: the dialog, both tasks (cancel(true) also interrupts a
        // request in progress) and the popup.
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }
        if (promptTask != null) {
            promptTask.cancel(true);
            promptTask = null;
        }

        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        dealInputLeak();
    }


    /**
     * Wires the search box, buttons and lists; each path that starts a search cancels the current
     * searchTask first.
     */
    private void bindListeners() {
        clearSearchButton.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                //创建AlertDialog对话框
                if (searchLogs != null && !searchLogs.isEmpty() && searchLogs.size() > 0) {
                    // The confirm dialog appears only when history exists.
                    showClearHistoryDialog();
                } else {
                    showToast("暂无搜索历史！");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                goSearch(v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Runs the search on the keyboard's search action; returning false leaves the
                // editor's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    goSearch(v);
                }
                return false;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every edit, including setText calls from tags, history rows and
                // suggestions.
                String prefix_val = searchEdit.getText().toString().trim();
                // Clinical-pathway mode always hides the filter bar; with no type, non-blank text
                // shows it; any other type leaves it as it is.
                if (!TextUtils.isEmpty(searchType) && searchType.equals("clinicalWayType")) {
                    conditionsLayout.setVisibility(View.GONE);
                } else if (searchType == null) {
                    if (prefix_val != null && prefix_val.length() >= 1) {
                        conditionsLayout.setVisibility(View.VISIBLE);
                    }
                }
                // Any non-blank text switches from the history view to the results view and asks
                // for suggestions, unless one of the two suppress flags was set for this change.
                if (prefix_val != null && prefix_val.length() >= 1) {
                    searchContentLayout.setVisibility(View.GONE);
                    historyListView.setVisibility(View.GONE);
                    resultListView.setVisibility(View.VISIBLE);

                    noResultLayout.setVisibility(View.GONE);
                    searchEdit.clearFocus();

                    if (promptEnabled && promptRequested) {
                        if (promptTask != null) {
                            promptTask.cancel(true);
                        }
                        promptTask = new PromptLoadTask(prefix_val);
                        promptTask.execute();
                    }
                    // Both flags are reset after each change, so a suppression lasts exactly one
                    // text change.
                    promptEnabled = true;
                    promptRequested = true;
                } else {
                    //隐藏搜索提示
                    promptListView.setVisibility(View.GONE);
                    // Emptying the box hides the suggestions and cancels a pending fetch, so its
                    // onPostExecute does not run and cannot show them again.
                    if (promptTask != null) {
                        promptTask.cancel(true);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a result also saves the current query to history.
                hidenSoftInput(inputMethodManager, searchEdit);
                saveSearchLog();

                if (guidelines == null || guidelines.size() == 0) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }

                // Results are read at position - 1, so list position 1 maps to guidelines[0]. The
                // detail screen receives the two ids, sub_type and a "search" origin.
                Guideline gl = guidelines.get(position - 1);

                Bundle bundle = new Bundle();
                bundle.putLong("guideline_id", gl.guideline_id);
                bundle.putLong("guideline_sub_id", gl.guideline_sub_id);
                bundle.putInt("sub_type", gl.sub_type);
                bundle.putString("from", "search");

                Intent i = new Intent(mContext, GuidelineDetailActivity.class);
                i.putExtras(bundle);
                startActivity(i);

                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }

        });

        resultListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the results hides the keyboard; returning false lets the list
                // handle the touch normally.
                hidenSoftInput(inputMethodManager, searchEdit);
                return false;
            }

        });

        resultListView.setOnLoadListener(new PullToRefreshListView.OnLoadListener2() {

            @Override
            public void onLoad() {
                //读取数据
                if (searchTask != null) {
                    searchTask.cancel(true);
                }
                searchTask = new SearchLoadTask("load_more");
                searchTask.execute();
            }

        });

        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // History row tap: fills the box with suggestions suppressed and starts a
                // first-page search; unlike goSearch it does not save the query again or hide the
                // suggestion list.
                SearchLog sl = searchLogs.get(position);
                if (sl != null && !TextUtils.isEmpty(sl.q)) {
                    promptEnabled = false;
                    searchEdit.setText(sl.q);
                    searchEdit.setSelection(sl.q.length());
                }
                hidenSoftInput(inputMethodManager, searchEdit);
                if (searchTask != null) {
                    searchTask.cancel(true);
                }
                searchTask = new SearchLoadTask("load_first");
                searchTask.execute();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        promptListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Suggestion tap: same steps as a history tap, and it also hides the suggestion
                // list.
                String q = promptItems.get(position);
                if (!TextUtils.isEmpty(q)) {
                    promptEnabled = false;
                    searchEdit.setText(q);
                    searchEdit.setSelection(searchEdit.getText().length());
                }
                hidenSoftInput(inputMethodManager, searchEdit);
                promptListView.setVisibility(View.GONE);
                if (searchTask != null) {
                    searchTask.cancel(true);
                }
                searchTask = new SearchLoadTask("load_first");
                searchTask.execute();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }

        });

        bindFilterTabListeners();
    }

    private void bindFilterTabListeners() {
        // Each tab opens the shared popup with its own options; the number passed becomes
        // activeTab (1 sort, 2 date, 3 type).
        findViewById(R.id.layout_tab_guideline_sort_type).setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                showFilterPopup(sortOptions, 1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        findViewById(R.id.layout_tab_pub_date).setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                showFilterPopup(dateOptions, 2);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        findViewById(R.id.layout_tab_guideline_type).setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                showFilterPopup(typeOptions, 3);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 查询条件点击
     */
    private void showFilterPopup(ArrayList<FilterOption> options, int tabType) {
        // Once the popup exists there are three cases: open on another tab, where it resets the
        // arrows, shows again under the new tab and swaps the items; open on the same tab, where
        // it closes; or closed, where it shows for this tab. The first call builds the popup and
        // its listeners instead.
        popupItems = options;
        // Evaluated before activeTab is updated. On the first call activeTab is 0, so the
        // still-null popupWindow is not touched.
        tabSwitching = activeTab != 0 && activeTab != tabType && popupWindow.isShowing();
        activeTab = tabType;
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                if (tabSwitching) {
                    sortTypeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pull_down_icon, 0);  //更改筛选项目标签的指示图标样式
                    pubDateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pull_down_icon, 0);
                    guidelineTypeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pull_down_icon, 0);
                    showPopup();
                    popupAdapter.setItems(options);
                    popupAdapter.notifyDataSetChanged();
                } else {
                    popupWindow.dismiss();
                }
            } else {
                showPopup();
                popupAdapter.setItems(options);
                popupAdapter.notifyDataSetChanged();
            }
            return;
        }

        popupAdapter = new SearchPopAdapter(options, mContext);
        LayoutInflater layInflater = LayoutInflater.from(mContext);
        View popupView = layInflater.inflate(R.layout.dialog_branch, null);
        popupListView = popupView.findViewById(R.id.dialog_listview);
        popupListView.setAdapter(popupAdapter);
        //进行弹出框的各项设置
        popupWindow = new PopupWindow(popupView);
        // Full screen width, with height fitted to the rows.
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        ColorDrawable cd = new ColorDrawable(getResources().getColor(android.R.color.transparent));
        popupWindow.setBackgroundDrawable(cd);
        showPopup();
        bindPopupListeners();
    }

    /**
     * 显示筛选项列表
     */
    private void showPopup() {
        // Shows the shade, marks the active tab's arrow as open, restores that tab's earlier
        // selection in the adapter, anchors the popup under the tab and logs an analytics event.
        // activeTab values other than 1 and 2 fall through to the article-type branch.
        shadowView.setVisibility(View.VISIBLE);
        if (activeTab == 1) {  // 默认搜索排序
            popupAdapter.setSelectedPosition(sortSelection);
            sortTypeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pull_down_icon_close, 0); // 更改筛选项目标签的指示图标样式
            popupWindow.showAsDropDown(sortTypeText, 0, 0);
            AnalyticsEvents.trackEvent(AnalyticsEvents.searchComRankClick, "G-检索-综合排序");
        } else if (activeTab == 2) {
            popupAdapter.setSelectedPosition(pubDateSelection);
            pubDateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pull_down_icon_close, 0); // 更改筛选项目标签的指示图标样式
            popupWindow.showAsDropDown(pubDateText, 0, 0);
            AnalyticsEvents.trackEvent(AnalyticsEvents.searchYearsClick, "G-检索-发布时间");
        } else {
            popupAdapter.setSelectedPosition(typeSelection);
            guidelineTypeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pull_down_icon_close, 0); // 更改筛选项目标签的指示图标样式
            popupWindow.showAsDropDown(guidelineTypeText, 0, 0);
            AnalyticsEvents.trackEvent(AnalyticsEvents.searchGuideTypeClick, "G-检索-文章类别");
        }
    }

    /**
     * 筛选项选择事件监听
     */
    private void bindPopupListeners() {
        // Touching the shade closes the popup; the dismiss listener then resets the arrows and
        // hides the shade.
        shadowView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
        popupWindow.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
            public void onDismiss() {
                resetPopupState();
            }
        });
        popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the chosen row and filter value for the active tab and labels the tab
                // with the choice in the accent colour. It then runs the search again if the query
                // has at least two characters.
                FilterOption option = popupItems.get(position);
                if (activeTab == 1) {
                    sortSelection = position;
                    // Row 0 is the catch-all option, so the filter is cleared.
                    if (position == 0) {
                        sort = null;
                    } else {
                        sort = option.getKey();
                    }
                    sortTypeText.setText(option.getLabel());
                    sortTypeText.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
                } else if (activeTab == 2) {
                    pubDateSelection = position;
                    if (position == 0) {
                        year = null;
                    } else if (position == dateOptions.size() - 1) {
                        year = String.valueOf(currentYear - 4);
                    } else {
                        year = String.valueOf(option.getKey());
                    }
                    pubDateText.setText(option.getLabel());
                    pubDateText.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
                } else {
                    typeSelection = position;
                    if (position == 0) {
                        subType = null;
                    } else {
                        subType = option.getKey();
                    }
                    // Row 4 of the type list is its fifth option (key 4), which gets its own
                    // analytics event.
                    if (position == 4) {
                        AnalyticsEvents.trackEvent(AnalyticsEvents.searchGuideTypeChineseClick, "G-检索-文章类别-中文指南");
                    }
                    guidelineTypeText.setText(option.getLabel());
                    guidelineTypeText.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
                }
                String q = searchEdit.getText().toString().trim();
                // Shorter queries only record the filter, which then applies to the next search;
                // goSearch itself needs only one character.
                if (q != null && q.length() >= 2) {
                    if (searchTask != null) {
                        searchTask.cancel(true);
                    }
                    searchTask = new SearchLoadTask("load_first");
                    searchTask.execute();
                }
                shadowView.setVisibility(View.GONE);
                popupWindow.dismiss();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }

        });
    }

    /**
     * Handler for the quick-login check. It reaches the activity only through a weak reference and
     * ignores messages once the activity is gone. Message 1000 carries a UserInfo and opens the
     * quick union login screen for a result (request code 12) with the device id; 1001 opens the
     * code login screen; other codes are ignored.
     */
    private static class LoginResultHandler extends Handler {
        private WeakReference<GuidelineSearchActivity> activityRef;

        public LoginResultHandler(WeakReference<GuidelineSearchActivity> activityRef) {
            this.activityRef = activityRef;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() == null) {
                return;
            }
            switch (msg.what) {
                case 1000:
                    UserInfo userInfo = (UserInfo) msg.obj;
                    Intent intent = new Intent(activityRef.get(), UserLoginQuickUnionActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("userInfo", userInfo);
                    bundle.putString("deviceId", activityRef.get().deviceId);
                    intent.putExtras(bundle);
                    activityRef.get().startActivityForResult(intent, 12);
                    break;
                case 1001:
                    LoginHelper.startLoginCodeActivity(activityRef.get(), "");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows a custom confirm dialog at 85% of screen width, for example 918 px on a 1080 px wide
     * screen. OK deletes the user's history from the store, empties the in-memory list and hides
     * the history section; cancel only closes the dialog.
     */
    private void showClearHistoryDialog() {
        dialog = new AlertDialog.Builder(this).create();//创建对话框
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        window.setContentView(R.layout.show_clear_dialog);
        WindowManager.LayoutParams params = window.getAttributes();
        DisplayMetrics dsm = getResources().getDisplayMetrics();
        params.width = (int) (dsm.widthPixels * 0.85);
        window.setAttributes(params);
        TextView ok = window.findViewById(R.id.btn_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Unlike clearSearchLogs, this clears the same list object in place, so
                // historyAdapter, if it holds that list, sees zero logs.
                searchLogStore.deleteSearchLogs(userId);
                searchLogs.clear();
                historyTagLayout.removeAllViews();
                searchHistoryLayout.setVisibility(View.GONE);
                dialog.cancel();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        TextView cancel = window.findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dialog.cancel();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });
    }

    /**
     * Row holder shared by both adapters, which inflate the same item layout.
     */
    static class ViewHolder {
        private TextView titleView;
    }

    /**
     * History list adapter. With the clear button on, it reports one extra row: 3 logs give a
     * count of 4, and position 3 is the clear-button footer. A null list gives a count of 0.
     */
    class SearchHistoryAdapter extends BaseAdapter {

        private ArrayList<SearchLog> logs;
        private Context context;
        private LayoutInflater inflater;

        private boolean showClearButton;

        public SearchHistoryAdapter(Context context, ArrayList<SearchLog> logs) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.logs = logs;
        }

        public void setLogs(ArrayList<SearchLog> logs) {
            this.logs = logs;
        }

        public void setShowClearButton(boolean show) {
            this.showClearButton = show;
        }

        @Override
        public int getCount() {
            int count = 0;
            if (logs != null) {
                count += logs.size();
                if (showClearButton) {
                    count++;
                }
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            // getItemId returns the position, so the item is the log at that position; the footer
            // position equals logs.size() and yields null.
            int index = (int) getItemId(position);
            if (index >= 0 && index < logs.size()) {
                return logs.get(index);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            // The footer row is inflated each time and given no tag, so if it later comes back as
            // convertView the item branch finds no holder and inflates a new row.
            if (showClearButton && position == getCount() - 1) {
                view = inflater.inflate(R.layout.guideline_search_list_footer, historyListView, false);
                Button btn = (Button) view.findViewById(R.id.btn_clear_search_log);
                btn.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        clearSearchLogs();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);

                    }
                });
            } else {
                // 本条显示的内容
                ViewHolder holder = null;
                // A recycled row is reused only when it carries a holder tag.
                if (convertView != null) {
                    holder = (ViewHolder) convertView.getTag();
                }
                if (holder == null) {
                    view = inflater.inflate(R.layout.guideline_search_list_item, historyListView, false);
                    holder = new ViewHolder();
                    holder.titleView = (TextView) view.findViewById(R.id.app_header_title);
                    view.setTag(holder);
                } else {
                    view = convertView;
                }
                // 设置本条数据
                SearchLog log = logs.get(position);
                holder.titleView.setText(log.q);
            }
            return view;
        }
    }

    /**
     * Adapter over the promptItems list instance, drawn with the history item layout.
     */
    class PromptAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        private ArrayList<String> items;

        public PromptAdapter(Context context, ArrayList<String> items) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            {
                // 本条显示的内容
                ViewHolder holder = null;
                if (convertView != null) {
                    holder = (ViewHolder) convertView.getTag();
                }
                if (holder == null) {
                    view = inflater.inflate(R.layout.guideline_search_list_item, historyListView, false);
                    holder = new ViewHolder();
                    holder.titleView = (TextView) view.findViewById(R.id.app_header_title);
                    view.setTag(holder);
                } else {
                    view = convertView;
                }
                // 设置本条数据
                String item = items.get(position);
                holder.titleView.setText(item);
            }
            return view;
        }
    }

}
