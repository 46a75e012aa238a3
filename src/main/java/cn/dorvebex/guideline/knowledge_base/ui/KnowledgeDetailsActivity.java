/*
 * Shows one knowledge-base entry, chosen by the "wikiId" intent extra, as HTML in a WebView.
 * onCreate injects the repositories and starts DetailsLoadTask, whose JSON result becomes details,
 * seeds the favourite flag and is turned by renderDetails into markup filled into an asset
 * template. loadCatalogs separately fills the drawer menu, whose rows call jumpToSection to scroll
 * the page through a script call. The favourite button sends addCollect or cancelCollect and lets
 * CollectResultObserver flip mCollected through the static accessors. The share button builds a
 * dialog whose link gets tracking parameters for the chosen platform and reports each share
 * through logRepository.
 */
package cn.dorvebex.guideline.knowledge_base.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.ui2.MultiTypeAdapter;
import app.ui2.SingleTypeAdapter;
import app.analytics.AnalyticsEvents;
import app.di.AppComponentHolder;
import repository.GuidelineRepository;
import knowledge.KnowledgeRepository;
import app.network.gson.ApiObserver;
import app.common.prefs.StorageDirs;
import app.util4.LogUtil;
import app.util2.DateUtils;
import app.util2.NetworkUtils;

import cn.dorvebex.android.activity.ViewImageActivity;
import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.api.ResultTransformers;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.knowledge_base.bean.Catalog;
import cn.dorvebex.guideline.knowledge_base.bean.CatalogTitle;
import cn.dorvebex.guideline.knowledge_base.bean.DetailsClass1;
import cn.dorvebex.guideline.knowledge_base.bean.DetailsClass10;
import cn.dorvebex.guideline.knowledge_base.bean.DetailsClass11;
import cn.dorvebex.guideline.knowledge_base.bean.DetailsClass2;
import cn.dorvebex.guideline.knowledge_base.bean.DetailsClass3;
import cn.dorvebex.guideline.knowledge_base.bean.DetailsClass4;
import cn.dorvebex.guideline.knowledge_base.bean.DetailsClass5;
import cn.dorvebex.guideline.knowledge_base.bean.DetailsClass6;
import cn.dorvebex.guideline.knowledge_base.bean.DetailsClass7;
import cn.dorvebex.guideline.knowledge_base.bean.DetailsClass8;
import cn.dorvebex.guideline.knowledge_base.bean.DetailsClass9;
import cn.dorvebex.guideline.knowledge_base.bean.KnowledgeDetails;
import cn.dorvebex.guideline.knowledge_base.bean.KnowledgeDetailsListBean;
import cn.dorvebex.view.AppRecyclerView;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.onekeyshare.customizeshare.CustomizedShareDialog;
import com.mob.onekeyshare.customizeshare.Platform;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.select.Elements;

public class KnowledgeDetailsActivity extends BaseActivity {

    /**
     * Null until DetailsLoadTask parses a response; showShareDialog returns early while it is
     * null, and reportShare and logWikiView read it only on paths reached after it is set.
     */
    private KnowledgeDetails details;
    /**
     * The single fetch in flight; initData cancels the previous one before replacing it, and
     * onDestroy cancels and clears it.
     */
    private DetailsLoadTask loadTask;
    /**
     * Read from the intent with 0 as the default when the extra is absent, then used alike for the
     * details fetch, catalog fetch, collect requests, share link and view log.
     */
    private int wikiId;
    private WebView webView;
    /**
     * The same list object is handed to menuAdapter, so loadCatalogs clears and refills it in
     * place; assigning a new list here would leave the adapter showing the old one.
     */
    private ArrayList<Catalog> catalogList = new ArrayList<>();
    private SingleTypeAdapter<Catalog> menuAdapter;
    private DrawerLayout drawerLayout;
    private RelativeLayout leftMenuLayout;
    private AppRecyclerView leftRecyclerView;
    private ImageView favImage;
    /**
     * Favourite state: seeded from details.isCollect and flipped only by CollectResultObserver
     * after a successful request; it picks both the next request and the icon.
     */
    private boolean mCollected;
    /**
     * shareImagePath is set by saveShareIcon just before the share dialog reads it, and stays null
     * if that step throws before the assignment.
     */
    private String from,shareImagePath;

    /**
     * Both repositories are filled by the inject call in onCreate and are null before it.
     */
    @Inject KnowledgeRepository catalogRepository;
    @Inject GuidelineRepository logRepository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_details);
        // Injection has to come before loadCatalogs and before any click handler can run, since
        // those use the injected repositories.
        AppComponentHolder.obtain().getAppComponent().inject(this);

        // intent
        Intent intent = getIntent();
        wikiId = intent.getIntExtra("wikiId", 0);
        from = intent.getStringExtra("from");

        // The "from" extra goes into the analytics event as "detail_from" and may be null when the
        // caller did not set it.
        Map<String, Object> detailTraceInfo = new HashMap<>();
        detailTraceInfo.put("detail_from", from);
        AnalyticsEvents.trackEventWithParams("disease_detail","G-知识库详情页", detailTraceInfo);
        // Order matters: the adapter must exist before initViews hands it to the list, and the
        // views must exist before fetch results arrive to fill them.
        initMenuAdapter();
        initViews();
        initData();
        loadCatalogs();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling with interruption tries to stop the blocking fetch; a cancelled AsyncTask
        // gets onCancelled instead of onPostExecute, so no rendering is attempted on the destroyed
        // activity's views.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    // 供 CollectResultObserver 读写收藏状态
    static boolean isCollected(KnowledgeDetailsActivity activity) {
        return activity.mCollected;
    }

    /**
     * Changes only the flag; callers follow it with updateFavIconWrapper so the icon matches.
     */
    static void setCollected(KnowledgeDetailsActivity activity, boolean collected) {
        activity.mCollected = collected;
    }

    /**
     * Gives the observer, which shares the package, access to the private updateFavIcon.
     */
    static void updateFavIconWrapper(KnowledgeDetailsActivity activity) {
        activity.updateFavIcon();
    }

    /**
     * Object exposed to page script under the name "knowledgeDetailsListener" in initViews. As an
     * inner class with no field of its own, its constructor assigns the enclosing activity's
     * mContext; initViews passes the activity itself.
     */
    public class JsBridge {
        public JsBridge(Context context) {
            mContext = context;
        }

        /**
         * Opens ViewImageActivity with the tapped image's URL in the "url" extra.
         * JavascriptInterface methods are invoked from page script on a WebView thread rather than
         * the main thread.
         */
        @JavascriptInterface
        public void openImage(String url) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            Intent intent = new Intent(mContext, ViewImageActivity.class);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }

    }

    /**
     * Parses the markup with jsoup and removes the href attribute from every anchor that has one,
     * so anchor text stays but no longer links. doc.html() returns the whole parsed document, so
     * the result wraps the fragment in html, head and body elements. Example: "<a
     * href='x'>see</a>" comes back inside body as "<a>see</a>".
     */
    public String removeLinks(String htmlStr) {
        //获取 当前的document
        org.jsoup.nodes.Document doc = org.jsoup.Jsoup.parse(htmlStr);
        //获取 a 标签 elements
        Elements elements = doc.select("a[href]");

        for (org.jsoup.nodes.Element element : elements) {
            // 去掉href 属性
            element.removeAttr("href");
        }
        return doc.html();
    }

    /**
     * Script must be on because the rendered images carry onload and onclick handlers and the
     * drawer jumps run through javascript: URLs.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        setHeaderBack();
        this.setHeaderTitle("诊疗知识库");
        drawerLayout = findViewById(R.id.drawer_layout);
        leftMenuLayout = findViewById(R.id.rl_left);
        leftRecyclerView = findViewById(R.id.rv_left);
        favImage = findViewById(R.id.image_fav);
        leftRecyclerView.setItemDecoration(null);
        leftRecyclerView.setBackgroundResource(R.drawable.dialog_word_menu_bg);
        leftRecyclerView.setPullRefreshEnabled(false);
        leftRecyclerView.setLoadingMoreEnabled(false);
        // menuAdapter has to be built by initMenuAdapter before this call, which the order in
        // onCreate ensures.
        leftRecyclerView.setAdapter(menuAdapter);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED); //禁止菜单侧滑打开
        webView = findViewById(R.id.wb_knowledge_detail);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // Page script reaches JsBridge only through this exact name.
        webView.addJavascriptInterface(new JsBridge(this), "knowledgeDetailsListener");
        findViewById(R.id.ll_collect).setOnClickListener(this::onCollectClick);
        findViewById(R.id.ll_share).setOnClickListener(this::onShareClick);
        findViewById(R.id.knowledge_menu).setOnClickListener(this::onMenuClick);
    }

    /**
     * Restarts the details load. The busy indicator shown here is dismissed in renderDetails, or
     * in onPostExecute when the load fails.
     */
    private void initData() {
        showBusyProgress();
        // The old task is only cancelled here, not nulled, because the field is overwritten right
        // after.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new DetailsLoadTask();
        // doInBackground ignores its params and reads wikiId directly, so none are passed.
        loadTask.execute();
    }

    /**
     * Builds two strings from the parsed entry: nameList with one tab per chapter, and content
     * with one wrapper per chapter holding a block per item laid out by its classId. content then
     * has its images rewritten and links removed before both are placed into the asset template
     * and loaded into the WebView. Runs on the main thread, called from onPostExecute.
     */
    private void renderDetails(KnowledgeDetails details) {
        // Returns with the spinner dismissed when there is nothing to show; past this check the
        // nested lists are read directly.
        if (details == null || details.knowledgeDetailsLists == null) {
            dismissBusyProgress();
            return;
        }

        StringBuilder nameList = new StringBuilder();
        StringBuilder content = new StringBuilder();
        String html = "";
        for (int i = 0; i < details.knowledgeDetailsLists.size(); i++) {
            String firstName = details.knowledgeDetailsLists.get(i).chapter;
            // Only the first chapter tab gets the 'active' class. Example: chapters "A" and "B"
            // give tabs linking to '#id-0' and '#id-1', matching the wrapper ids 'id-0' and 'id-1'
            // written into content.
            if (i == 0) {
                nameList.append("<div class='swiper-slide active'> <a href='${hrefId}'>${hrefName}<span class='bar'></span> </a> </div>"
                        .replace("${hrefId}", "#id-" + i)
                        .replace("${hrefName}", firstName));
            } else {
                nameList.append("<div class='swiper-slide'> <a href='${hrefId}'>${hrefName}<span class='bar'></span> </a> </div>"
                        .replace("${hrefId}", "#id-" + i)
                        .replace("${hrefName}", firstName));
            }
            for (int m = 0; m < details.knowledgeDetailsLists.get(i).knowledgeDetailsListBeans.size(); m++) {
                ArrayList<KnowledgeDetailsListBean> item2s = details.knowledgeDetailsLists.get(i).knowledgeDetailsListBeans;
                // The chapter wrapper opens before the first item and is closed after the item
                // loop, so all of a chapter's items sit inside one element carrying its '#id-'
                // target.
                if (m == 0){
                    content.append("<div class='module_sign'" + " id='id-"+i + "'>");
                }

                // classId picks the layout; every branch starts a details_block with an h2 whose
                // element id is the item's detailId and ends by closing that block. An id outside
                // 1 to 11 gets no block, but its references are still appended below.
                if (item2s.get(m).classId == 1) {
                    content.append("<div class='details_block'><div class='h2' id='");
                    content.append(item2s.get(m).detailId);
                    content.append("'>");
                    content.append(item2s.get(m).name);
                    content.append("</div>");
                    for (int x3 = 0; x3 < item2s.get(m).detailsClass1s.size(); x3++) {
                        DetailsClass1 item3 = item2s.get(m).detailsClass1s.get(x3);
                        content.append("<div class='txt'>");
                        // Class 1 shows one line per entry: content when non-empty, otherwise
                        // cnName, otherwise an empty txt div.
                        if (!item3.content.isEmpty()) {
                            content.append(item3.content);
                            content.append("</div>");
                        } else if (!item3.cnName.isEmpty()) {
                            content.append(item3.cnName);
                            content.append("</div>");
                        } else {
                            content.append("</div>");
                        }

                    }
                    content.append("</div>");
                } else if (item2s.get(m).classId == 2) {
                    // Class 2: an h3 per group, then an h4 per entry with an optional marker icon
                    // and, when content is non-empty, a txt-2 paragraph.
                    content.append("<div class='details_block'><div class='h2' id='");
                    content.append(item2s.get(m).detailId);
                    content.append("'>");
                    content.append(item2s.get(m).name);
                    content.append("</div>");
                    for (int x3 = 0; x3 < item2s.get(m).detailsClass2s.size(); x3++) {
                        DetailsClass2 item3 = item2s.get(m).detailsClass2s.get(x3);
                        content.append("<div class='h3'>");
                        content.append(item3.name);
                        content.append("</div>");
                        for (int x4 = 0; x4 < item3.classList2s.size(); x4++) {
                            content.append("<div class='h4'>");
                            content.append(item3.classList2s.get(x4).name);
                            // At most one icon per entry, with isCommon taking priority:
                            // riskDegree is consulted only when isCommon is neither value.
                            // Example: isCommon "常见" with riskDegree "强" shows only the green
                            // icon. These img tags go through the later image pass like any other.
                            if (item3.classList2s.get(x4).isCommon.equals("常见")) { //常见
                                content.append("<img class='icon_green' src='file:///android_asset/knowledgeBase/res/img/sign_green.png' />");
                            } else if (item3.classList2s.get(x4).isCommon.equals("不常见")) { //不常见
                                content.append("<img class='icon_gray' src='file:///android_asset/knowledgeBase/res/img/sign_gray.png' />");
                            } else if (item3.classList2s.get(x4).riskDegree.equals("强")) { //强
                                content.append("<img class='icon_red' src='file:///android_asset/knowledgeBase/res/img/sign_red.png' />");
                            } else if (item3.classList2s.get(x4).riskDegree.equals("中")) { //中
                                content.append("<img class='icon_yellow' src='file:///android_asset/knowledgeBase/res/img/sign_yellow.png' />");
                            } else if (item3.classList2s.get(x4).riskDegree.equals("弱")) { //弱
                                content.append("<img class='icon_blue' src='file:///android_asset/knowledgeBase/res/img/sign_blue.png' />");
                            }
                            content.append(" </div>");
                            if (!item3.classList2s.get(x4).content.isEmpty()) {
                                content.append("<div class='txt-2'>");
                                content.append(item3.classList2s.get(x4).content);
                                content.append(" </div>");
                            }
                        }

                    }
                    content.append("</div>");
                } else if (item2s.get(m).classId == 3) {
                    // Class 3 nests three levels: h3 per group, h4 per entry, and a txt-2 per
                    // sub-entry whose name and content are joined with no separator.
                    content.append("<div class='details_block'><div class='h2' id='");
                    content.append(item2s.get(m).detailId);
                    content.append("'>");
                    content.append(item2s.get(m).name);
                    content.append("</div>");
                    for (int x3 = 0; x3 < item2s.get(m).detailsClass3s.size(); x3++) {
                        DetailsClass3 item3 = item2s.get(m).detailsClass3s.get(x3);
                        content.append("<div class='h3'>");
                        content.append(item3.name);
                        content.append("</div>");
                        for (int x4 = 0; x4 < item3.classList3s.size(); x4++) {
                            content.append("<div class='h4'>");
                            content.append(item3.classList3s.get(x4).name);
                            content.append(" </div>");
                            for (int x5 = 0; x5 < item3.classList3s.get(x4).classList3s.size(); x5++) {
                                content.append("<div class='txt-2'>");
                                content.append(item3.classList3s.get(x4).classList3s.get(x5).name);
                                content.append(item3.classList3s.get(x4).classList3s.get(x5).content);
                                content.append(" </div>");
                            }

                        }
                    }
                    content.append("</div>");
                } else if (item2s.get(m).classId == 4) {
                    // Class 4 gives each group up to two name/content pairs; a pair that is null
                    // is skipped entirely.
                    content.append("<div class='details_block'><div class='h2' id='");
                    content.append(item2s.get(m).detailId);
                    content.append("'>");
                    content.append(item2s.get(m).name);
                    content.append("</div>");
                    for (int x3 = 0; x3 < item2s.get(m).detailsClass4s.size(); x3++) {
                        DetailsClass4 item3 = item2s.get(m).detailsClass4s.get(x3);
                        content.append("<div class='h3'>");
                        content.append(item3.name);
                        content.append("</div>");
                        if (item3.classBean41 != null) {
                            content.append("<div class='h4'>");
                            content.append(item3.classBean41.name);
                            content.append(" </div>");
                            content.append("<div class='txt-2'>");
                            content.append(item3.classBean41.content);
                            content.append(" </div>");
                        }
                        if (item3.classBean42 != null) {
                            content.append("<div class='h4'>");
                            content.append(item3.classBean42.name);
                            content.append(" </div>");
                            content.append("<div class='txt-2'>");
                            content.append(item3.classBean42.content);
                            content.append(" </div>");
                        }

                    }
                    content.append("</div>");
                } else if (item2s.get(m).classId == 5) {
                    // Classes 5, 6 and 11 show the item's summary right under the h2 when it is
                    // non-empty; in each, empty names and contents produce no element.
                    content.append("<div class='details_block'><div class='h2' id='");
                    content.append(item2s.get(m).detailId);
                    content.append("'>");
                    content.append(item2s.get(m).name);
                    content.append("</div>");
                    if (!TextUtils.isEmpty(item2s.get(m).summary)) {
                        content.append("<div class='txt'>");
                        content.append(item2s.get(m).summary);
                        content.append("</div>");
                    }

                    // Class 5 groups: an optional h3 name, then for each entry an optional h4 name
                    // and an optional txt-2 content.
                    if (item2s.get(m).detailsClass5s.size() > 0) {
                        for (int x3 = 0; x3 < item2s.get(m).detailsClass5s.size(); x3++) {
                            DetailsClass5 item3 = item2s.get(m).detailsClass5s.get(x3);
                            if (!TextUtils.isEmpty(item3.name)) {
                                content.append("<div class='h3'>");
                                content.append(item3.name);
                                content.append("</div>");
                            }

                            for (int x4 = 0; x4 < item3.classList5s.size(); x4++) {
                                if (!TextUtils.isEmpty(item3.classList5s.get(x4).name)) {
                                    content.append("<div class='h4'>");
                                    content.append(item3.classList5s.get(x4).name);
                                    content.append(" </div>");
                                }
                                if (!TextUtils.isEmpty(item3.classList5s.get(x4).content)) {
                                    content.append("<div class='txt-2'>");
                                    content.append(item3.classList5s.get(x4).content);
                                    content.append(" </div>");
                                }
                            }
                        }
                    }
                    content.append("</div>");
                } else if (item2s.get(m).classId == 6) {
                    // Class 6 entries are flat: an optional h3 and an optional txt-2 per entry,
                    // with no deeper list.
                    content.append("<div class='details_block'><div class='h2' id='");
                    content.append(item2s.get(m).detailId);
                    content.append("'>");
                    content.append(item2s.get(m).name);
                    content.append("</div>");
                    if (!TextUtils.isEmpty(item2s.get(m).summary)) {
                        content.append("<div class='txt'>");
                        content.append(item2s.get(m).summary);
                        content.append("</div>");
                    }

                    if (item2s.get(m).detailsClass6s.size() > 0) {
                        for (int x3 = 0; x3 < item2s.get(m).detailsClass6s.size(); x3++) {
                            DetailsClass6 item3 = item2s.get(m).detailsClass6s.get(x3);
                            if (!TextUtils.isEmpty(item3.name)) {
                                content.append("<div class='h3'>");
                                content.append(item3.name);
                                content.append("</div>");
                            }

                            if (!TextUtils.isEmpty(item3.content)) {
                                content.append("<div class='txt-2'>");
                                content.append(item3.content);
                                content.append(" </div>");
                            }
                        }
                    }
                    content.append("</div>");
                } else if (item2s.get(m).classId == 7) {
                    // Class 7 has no item-level summary; each group may show its own summary after
                    // its name.
                    content.append("<div class='details_block'><div class='h2' id='");
                    content.append(item2s.get(m).detailId);
                    content.append("'>");
                    content.append(item2s.get(m).name);
                    content.append("</div>");
                    if (item2s.get(m).detailsClass7s.size() > 0) {
                        for (int x3 = 0; x3 < item2s.get(m).detailsClass7s.size(); x3++) {
                            DetailsClass7 item3 = item2s.get(m).detailsClass7s.get(x3);
                            if (!TextUtils.isEmpty(item3.name)) {
                                content.append("<div class='h3'>");
                                content.append(item3.name);
                                content.append("</div>");
                            }

                            if (!TextUtils.isEmpty(item3.summary)) {
                                content.append("<div class='txt'>");
                                content.append(item3.summary);
                                content.append("</div>");
                            }

                            // A group named exactly "问诊与症状" is rendered from
                            // classListConsultation7s; any other group name is rendered from
                            // classListCheck7s, so a renamed group switches source lists.
                            if (item3.name.equals("问诊与症状")) {
                                if (item3.classListConsultation7s.size() > 0) {
                                    for (int x4 = 0; x4 < item3.classListConsultation7s.size(); x4++) {
                                        if (!TextUtils.isEmpty(item3.classListConsultation7s.get(x4).name)) {
                                            content.append("<div class='h4'>");
                                            content.append(item3.classListConsultation7s.get(x4).name);
                                            content.append(" </div>");
                                        }
                                        if (item3.classListConsultation7s.get(x4).classListConsultationBeans.size() > 0) {
                                            DetailsClass7.ClassListConsultation item4 = item3.classListConsultation7s.get(x4);
                                            for (int x5 = 0; x5 < item4.classListConsultationBeans.size(); x5++) {
                                                // Each consultation info becomes one txt-2 with its
                                                // name and content joined.
                                                if (item4.classListConsultationBeans.get(x5).infos.size() > 0) {
                                                    for (int x6 = 0; x6 < item4.classListConsultationBeans.get(x5).infos.size(); x6++) {
                                                        content.append("<div class='txt-2'>");
                                                        content.append(item4.classListConsultationBeans.get(x5).infos.get(x6).name);
                                                        content.append(item4.classListConsultationBeans.get(x5).infos.get(x6).content);
                                                        content.append(" </div>");
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Check groups flatten two levels: each info under each check
                                // becomes an optional h4 and an optional txt-2.
                                if (item3.classListCheck7s.size() > 0) {
                                    for (int x4 = 0; x4 < item3.classListCheck7s.size(); x4++) {
                                        if (item3.classListCheck7s.get(x4).classListCheckInfos.size() > 0) {
                                            for (int x5 = 0; x5 < item3.classListCheck7s.get(x4).classListCheckInfos.size(); x5++) {
                                                DetailsClass7.ClassListCheckInfo infoChild = item3.classListCheck7s.get(x4).classListCheckInfos.get(x5);
                                                if (!TextUtils.isEmpty(infoChild.name)) {
                                                    content.append("<div class='h4'>");
                                                    content.append(infoChild.name);
                                                    content.append(" </div>");
                                                }
                                                if (!TextUtils.isEmpty(infoChild.content)) {
                                                    content.append("<div class='txt-2'>");
                                                    content.append(infoChild.content);
                                                    content.append(" </div>");
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    content.append("</div>");
                } else if (item2s.get(m).classId == 8) {
                    // Class 8 entries carry up to three optional beans, each rendered as a txt-2
                    // with name and content joined; a null bean is skipped.
                    content.append("<div class='details_block'><div class='h2' id='");
                    content.append(item2s.get(m).detailId);
                    content.append("'>");
                    content.append(item2s.get(m).name);
                    content.append("</div>");
                    if (item2s.get(m).detailsClass8s.size() > 0) {
                        for (int x3 = 0; x3 < item2s.get(m).detailsClass8s.size(); x3++) {
                            DetailsClass8 item3 = item2s.get(m).detailsClass8s.get(x3);
                            if (!TextUtils.isEmpty(item3.name)) {
                                content.append("<div class='h3'>");
                                content.append(item3.name);
                                content.append("</div>");
                            }

                            for (int x4 = 0; x4 < item3.classList8s.size(); x4++) {
                                if (!TextUtils.isEmpty(item3.classList8s.get(x4).name)) {
                                    content.append("<div class='h4'>");
                                    content.append(item3.classList8s.get(x4).name);
                                    content.append("</div>");
                                }
                                if (item3.classList8s.get(x4).classBean81 != null) {
                                    content.append("<div class='txt-2'>");
                                    content.append(item3.classList8s.get(x4).classBean81.name);
                                    content.append(item3.classList8s.get(x4).classBean81.content);
                                    content.append(" </div>");
                                }
                                if (item3.classList8s.get(x4).classBean82 != null) {
                                    content.append("<div class='txt-2'>");
                                    content.append(item3.classList8s.get(x4).classBean82.name);
                                    content.append(item3.classList8s.get(x4).classBean82.content);
                                    content.append(" </div>");
                                }
                                if (item3.classList8s.get(x4).classBean83 != null) {
                                    content.append("<div class='txt-2'>");
                                    content.append(item3.classList8s.get(x4).classBean83.name);
                                    content.append(item3.classList8s.get(x4).classBean83.content);
                                    content.append(" </div>");
                                }

                            }

                        }
                    }
                    content.append("</div>");
                } else if (item2s.get(m).classId == 9) {
                    // Class 9 branches on whether the item has groups: with groups, the item's own
                    // summary is not shown; without them, only that summary appears.
                    content.append("<div class='details_block'><div class='h2' id='");
                    content.append(item2s.get(m).detailId);
                    content.append("'>");
                    content.append(item2s.get(m).name);
                    content.append("</div>");
                    if (item2s.get(m).detailsClass9s.size() > 0) {
                        for (int x3 = 0; x3 < item2s.get(m).detailsClass9s.size(); x3++) {
                            DetailsClass9 item3 = item2s.get(m).detailsClass9s.get(x3);
                            // Unlike the other classes, the group h3 here is written even when the
                            // name is empty.
                            content.append("<div class='h3'>");
                            content.append(item3.name);
                            content.append("</div>");
                            if (!TextUtils.isEmpty(item3.summary)) {
                                content.append("<div class='txt'>");
                                content.append(item3.summary);
                                content.append("</div>");
                            }
                            // Group names pick the sub-layout: "诊断标准" reads diagnostics,
                            // "风险评估和危险分层" reads risks, "并发症诊断" reads complications; any other name
                            // shows only its heading and summary.
                            if (item3.name.equals("诊断标准")) {
                                if (item3.diagnostics.size() > 0) {
                                    for (int x4 = 0; x4 < item3.diagnostics.size(); x4++) {
                                        if (item3.diagnostics.get(x4).diagnosticInfos.size() > 0) {
                                            for (int x5 = 0; x5 < item3.diagnostics.get(x4).diagnosticInfos.size(); x5++) {
                                                DetailsClass9.DiagnosticInfo infoChild = item3.diagnostics.get(x4).diagnosticInfos.get(x5);
                                                if (!TextUtils.isEmpty(infoChild.name)) {
                                                    content.append("<div class='h4'>");
                                                    content.append(infoChild.name);
                                                    content.append("</div>");
                                                }
                                                if (!TextUtils.isEmpty(infoChild.summary)) {
                                                    content.append("<div class='txt-2'>");
                                                    content.append(infoChild.summary);
                                                    content.append(" </div>");
                                                }
                                                if (!TextUtils.isEmpty(infoChild.content)) {
                                                    content.append("<div class='txt-2'>");
                                                    content.append(infoChild.content);
                                                    content.append(" </div>");
                                                }
                                            }
                                        }
                                    }
                                }
                            } else if (item3.name.equals("风险评估和危险分层")) {
                                // Each risk info shows its name and index as h4 lines, then up to
                                // two beans whose name and content become separate txt-2
                                // paragraphs, unlike class 8 where they are joined.
                                if (item3.risks.size() > 0) {
                                    for (int x4 = 0; x4 < item3.risks.size(); x4++) {
                                        if (item3.risks.get(x4).riskInfos.size() > 0) {
                                            for (int x5 = 0; x5 < item3.risks.get(x4).riskInfos.size(); x5++) {
                                                DetailsClass9.RiskInfo infoChild = item3.risks.get(x4).riskInfos.get(x5);
                                                if (!TextUtils.isEmpty(infoChild.name)) {
                                                    content.append("<div class='h4'>");
                                                    content.append(infoChild.name);
                                                    content.append("</div>");
                                                }

                                                if (!TextUtils.isEmpty(infoChild.index)) {
                                                    content.append("<div class='h4'>");
                                                    content.append(infoChild.index);
                                                    content.append("</div>");
                                                }

                                                if (infoChild.riskInfoBean1 != null) {
                                                    if (!TextUtils.isEmpty(infoChild.riskInfoBean1.name)) {
                                                        content.append("<div class='txt-2'>");
                                                        content.append(infoChild.riskInfoBean1.name);
                                                        content.append(" </div>");
                                                    }
                                                    if (!TextUtils.isEmpty(infoChild.riskInfoBean1.content)) {
                                                        content.append("<div class='txt-2'>");
                                                        content.append(infoChild.riskInfoBean1.content);
                                                        content.append(" </div>");
                                                    }
                                                }
                                                if (infoChild.riskInfoBean2 != null) {
                                                    if (!TextUtils.isEmpty(infoChild.riskInfoBean2.name)) {
                                                        content.append("<div class='txt-2'>");
                                                        content.append(infoChild.riskInfoBean2.name);
                                                        content.append(" </div>");
                                                    }
                                                    if (!TextUtils.isEmpty(infoChild.riskInfoBean2.content)) {
                                                        content.append("<div class='txt-2'>");
                                                        content.append(infoChild.riskInfoBean2.content);
                                                        content.append(" </div>");
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } else if (item3.name.equals("并发症诊断")) {
                                // Complications show only non-empty content, one txt-2 each.
                                if (item3.complications.size() > 0) {
                                    for (int x4 = 0; x4 < item3.complications.size(); x4++) {
                                        if (!TextUtils.isEmpty(item3.complications.get(x4).content)) {
                                            content.append("<div class='txt-2'>");
                                            content.append(item3.complications.get(x4).content);
                                            content.append(" </div>");
                                        }
                                    }
                                }

                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(item2s.get(m).summary)) {
                            content.append("<div class='txt'>");
                            content.append(item2s.get(m).summary);
                            content.append("</div>");
                        }
                    }

                    content.append("</div>");
                }else if(item2s.get(m).classId == 10)
                {
                    // Class 10: group names and entry names are both written as h3, so entries sit
                    // at the same heading level as their group; each entry has up to two optional
                    // beans with name and content joined.
                    content.append("<div class='details_block'><div class='h2' id='");
                    content.append(item2s.get(m).detailId);
                    content.append("'>");
                    content.append(item2s.get(m).name);
                    content.append("</div>");
                    if (item2s.get(m).detailsClass10s.size() > 0) {
                        for (int x3 = 0; x3 < item2s.get(m).detailsClass10s.size(); x3++) {
                            DetailsClass10 item3 = item2s.get(m).detailsClass10s.get(x3);
                            if (!TextUtils.isEmpty(item3.name)) {
                                content.append("<div class='h3'>");
                                content.append(item3.name);
                                content.append("</div>");
                            }

                            if (item3.classBeanList10.size() > 0) {
                                for (int x4 = 0; x4 < item3.classBeanList10.size(); x4++) {
                                    if (!TextUtils.isEmpty(item3.classBeanList10.get(x4).name)) {
                                        content.append("<div class='h3'>");
                                        content.append(item3.classBeanList10.get(x4).name);
                                        content.append("</div>");
                                    }
                                    if (item3.classBeanList10.get(x4).classBean101 != null) {
                                        content.append("<div class='txt-2'>");
                                        content.append(item3.classBeanList10.get(x4).classBean101.name);
                                        content.append(item3.classBeanList10.get(x4).classBean101.content);
                                        content.append(" </div>");
                                    }

                                    if (item3.classBeanList10.get(x4).classBean102 != null) {
                                        content.append("<div class='txt-2'>");
                                        content.append(item3.classBeanList10.get(x4).classBean102.name);
                                        content.append(item3.classBeanList10.get(x4).classBean102.content);
                                        content.append(" </div>");
                                    }
                                }
                            }
                        }
                    }
                    content.append("</div>");
                }else if(item2s.get(m).classId == 11)
                {
                    // Class 11 has one list level under each group: an optional h4 name and an
                    // optional txt-2 content per entry.
                    content.append("<div class='details_block'><div class='h2' id='");
                    content.append(item2s.get(m).detailId);
                    content.append("'>");
                    content.append(item2s.get(m).name);
                    content.append("</div>");
                    if (!TextUtils.isEmpty(item2s.get(m).summary)) {
                        content.append("<div class='txt'>");
                        content.append(item2s.get(m).summary);
                        content.append("</div>");
                    }
                    if (item2s.get(m).detailsClass11s.size() > 0) {
                        for (int x3 = 0; x3 < item2s.get(m).detailsClass11s.size(); x3++) {
                            DetailsClass11 item3 = item2s.get(m).detailsClass11s.get(x3);
                            if (!TextUtils.isEmpty(item3.name)) {
                                content.append("<div class='h3'>");
                                content.append(item3.name);
                                content.append("</div>");
                            }

                            if (item3.classList11s.size() > 0) {
                                for (int x4 = 0; x4 < item3.classList11s.size(); x4++) {
                                    DetailsClass11.ClassList11 infoListChild = item3.classList11s.get(x4);
                                    if (!TextUtils.isEmpty(infoListChild.name)) {
                                        content.append("<div class='h4'>");
                                        content.append(infoListChild.name);
                                        content.append("</div>");
                                    }

                                    if (!TextUtils.isEmpty(infoListChild.content)) {
                                        content.append("<div class='txt-2'>");
                                        content.append(infoListChild.content);
                                        content.append(" </div>");
                                    }
                                }
                            }
                        }
                    }
                    content.append("</div>");
                }

                // References are appended after every item regardless of classId, one paragraph
                // per document source, and only when the list is non-empty.
                if (item2s.get(m).documents.size() > 0) {
                    content.append("<div class='reference'><p>参考文献</p>");
                    for (int x3 = 0; x3 < item2s.get(m).documents.size(); x3++) {
                        content.append("<p>");
                        content.append(item2s.get(m).documents.get(x3).source);
                        content.append("</p>");
                    }
                    content.append("</div>");
                }
            }
            // Closes the chapter wrapper opened before the first item.
            content.append("</div>");
        }

        // 图片
        String content_text = content.toString();
        // The image pass is skipped for empty content; link removal below runs either way.
        if (!TextUtils.isEmpty(content_text)) {
            //规则
            String regex = "<img ([^>]+)>";
            // Matches every img tag written as "<img " followed by attributes up to the first ">",
            // case-insensitively, and captures the attributes. Example: <img src="a.png"
            // title="t"> captures src="a.png" title="t"; online it becomes <img src="a.png"
            // onload='resizeImage(this);' onclick='openImage(this.src)' /> once the title is
            // dropped.
            Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(content_text);
            boolean result = m.find();
            StringBuffer sb = new StringBuffer();
            while (result) {
                String src = m.group(1);
                // Checked for each match; when getNetworkType returns 0, every img, the local
                // asset icons included, is replaced by the placeholder text.
                boolean ifNetWork = NetworkUtils.getNetworkType(mContext) != 0;
                if (ifNetWork) {
                    StringBuilder imgReplase = new StringBuilder();
                    // 去掉所有title属性
                    src = src.replaceAll("title=\"(.*?)\"", "");
                    // Only double-quoted title attributes are removed; the lazy match stops at the
                    // first closing quote, and single-quoted titles are left as they are.
                    imgReplase.append("<img ").append(src).append(" onload='resizeImage(this);' onclick='openImage(this.src)' />");
                    // quoteReplacement keeps any $ or backslash in the rebuilt tag from being read
                    // as a group reference or escape by appendReplacement.
                    m.appendReplacement(sb, Matcher.quoteReplacement(imgReplase.toString()));
                } else {
                    m.appendReplacement(sb, "[连网查看原图]");
                }
                result = m.find();
            }
            // appendTail copies everything after the last match; without it the text after the
            // final image would be lost, and with no matches it copies the whole string.
            m.appendTail(sb);
            content_text = sb.toString();
        }
        // Only content loses its hrefs; the chapter tabs in nameList keep their '#id-' links.
        content_text = removeLinks(content_text);
        html = content_text;
        // 读取assets中的knowledge_detail.html模板文件
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        try {
            // Placeholders are replaced line by line, so each must sit whole on one template line;
            // readLine drops line terminators and the lines are joined with no breaks.
            inputReader = new InputStreamReader(getResources().getAssets().open("knowledgeBase/knowledge_detail.html"));
            bufReader = new BufferedReader(inputReader);
            String line = "";
            StringBuffer buffer = new StringBuffer();
            while ((line = bufReader.readLine()) != null) {
                // A null wikiName or wikiNameEn makes replace throw; the catch below then logs the
                // message and dismisses the spinner, and the page is not loaded.
                if (line.indexOf("${WikiName}") >= 0) {
                    line = line.replace("${WikiName}", details.wikiName);
                }
                if (line.indexOf("${WikiNameEn}") >= 0) {
                    line = line.replace("${WikiNameEn}", details.wikiNameEn);
                }
                // The placeholder text must match the template's spelling exactly, as it stands.
                if (line.indexOf("${WikiFristNameList}") >= 0) {
                    line = line.replace("${WikiFristNameList}", nameList.toString());
                }
                if (line.indexOf("${content}") >= 0) {
                    line = line.replace("${content}", html);
                }
                buffer.append(line);
            }
            JSHookAop.loadDataWithBaseURL(this.webView,null, buffer.toString(), "text/html", "utf-8", null);
            webView.loadDataWithBaseURL(null, buffer.toString(), "text/html", "utf-8", null);
            dismissBusyProgress();
        } catch (Exception e) {
            // Any failure reading or filling the template ends here; the spinner is still
            // dismissed so the screen does not stay busy.
            Log.e(TAG, String.valueOf(e.getMessage()));
            dismissBusyProgress();
        } finally {
            // Each reader is closed separately, and a failure while closing is only logged.
            try {
                if (inputReader != null) {
                    inputReader.close();
                }
                if (bufReader != null) {
                    bufReader.close();
                }
            } catch (Exception e) {
                Log.e(TAG, String.valueOf(e.getMessage()));
            }
        }
    }


    /**
     * Runs the blocking fetch off the main thread and parses the JSON back on it. As an inner
     * class it writes the activity's details and mCollected directly.
     */
    class DetailsLoadTask extends AsyncTask<String, Integer, String> {

        /**
         * Holds the fetch failure for onPostExecute, since doInBackground cannot touch the UI.
         */
        private Exception e;

        DetailsLoadTask() {
        }

        /**
         * Uses the wikiId field and the current user id rather than params; any exception is
         * stored and null returned.
         */
        @Override
        protected String doInBackground(String... params) {

            String responseJson = null;
            try {
                responseJson = ApiClient.getKnowledgeDetails(wikiId, AppApplication.getUserId());
            } catch (Exception e) {
                // this is needed because the catch parameter shadows the field of the same name.
                this.e = e;
                return null;
            }
            return responseJson;
        }

        /**
         * Three outcomes: a stored exception dismisses the spinner and toasts its message; an
         * empty or null response only dismisses the spinner; otherwise the data is parsed and
         * rendered.
         */
        @Override
        protected void onPostExecute(String responseJson) {
            if (e != null) {
                dismissBusyProgress();
                showToast(e.getMessage());
                return;
            } else if (TextUtils.isEmpty(responseJson)) {
                dismissBusyProgress();
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(responseJson);
                //将JSON的String 转成一个JsonObject对象
                jsonObject = jsonObject.optJSONObject("data");
                // jsonObject is null here when "data" is absent or not an object, because
                // optJSONObject returns null instead of throwing.
                details = new KnowledgeDetails(jsonObject);
                // The flag and icon are set before rendering, so the icon reflects the server
                // state even when renderDetails returns early.
                mCollected = details.isCollect;
                updateFavIcon();
                renderDetails(details);
                // Logged only after details is set, since logWikiView reads details.wikiName.
                logWikiView();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            //该方法在doInBackground执行之前被调用，用于线程执行前的一些准备工作,选输
        }
    }

    /**
     * Sends cancelCollect when the entry is currently a favourite and addCollect otherwise;
     * mCollected changes only when CollectResultObserver receives a Success. AutoDispose ties the
     * subscription to the activity lifecycle, so a response arriving after the matching end event
     * is dropped.
     */
    @SensorsDataInstrumented
    private void onCollectClick(View view) {
        AnalyticsEvents.trackEvent("disease_detaial_collect_click","G-知识库-疾病详情-收藏点击");

        (mCollected ? catalogRepository.cancelCollect(AppApplication.getUserId(),wikiId, "guide_android")
                : catalogRepository.addCollect(AppApplication.getUserId(), wikiId, "guide_android"))
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new CollectResultObserver(this));
        // The click is reported to the auto-tracking helper after the handler's own work, as in
        // the other click handlers.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onShareClick(View view) {
        AnalyticsEvents.trackEvent("disease_detaial_share_click","G-知识库-疾病详情-分享点击");
        // Nothing opens before details has loaded, since showShareDialog returns while it is null.
        showShareDialog();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onMenuClick(View view) {
        // The drawer is locked closed in initViews, so this button is the only way the menu opens.
        drawerLayout.openDrawer(leftMenuLayout);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Builds a javascript: URL calling the page's jump function; id is inserted unquoted and level
     * is the adapter position of the menu row. Example: id "12" from row 3 gives
     * "javascript:jump(12,3)". The drawer closes afterwards.
     */
    private void jumpToSection(String id,int level) {
        StringBuilder jumpStr = new StringBuilder();
        jumpStr.append("javascript:jump(");
        jumpStr.append(id);
        jumpStr.append(",");
        jumpStr.append(level);
        jumpStr.append(")");
        JSHookAop.loadUrl(this.webView,jumpStr.toString());
        webView.loadUrl(jumpStr.toString());
        drawerLayout.closeDrawers();
    }

    /**
     * Each menu row shows a catalog's name, which jumps to its detailId, and, when it has titles,
     * a list of second-level TextViews that jump to their own detailIds while passing the row's
     * position.
     */
    private void initMenuAdapter() {
        menuAdapter = new SingleTypeAdapter<Catalog>(mContext, R.layout.knowledge_menu_item_layout, catalogList) {

            @Override
            public void bindData(Catalog data, int position) {

            }


            @Override
            public void bindItem(MultiTypeAdapter<Catalog>.ViewHolder viewHolder, int position, Catalog data, int dataSize) {
                viewHolder.findView(R.id.tv_menu_name);
                viewHolder.findView(R.id.ll_second_name_layout);
                if (data != null) {
                    ((TextView) viewHolder.findView(R.id.tv_menu_name)).setText(data.getDetailName());
                    ((TextView) viewHolder.findView(R.id.tv_menu_name)).setOnClickListener(new View.OnClickListener() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View v) {
                            jumpToSection(data.getDetailId(),position);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    // Rows are recycled, so the sub-list is emptied before refilling and hidden
                    // when a catalog has no titles; otherwise titles from an earlier binding would
                    // remain.
                    if (data.getTitleList().size() > 0) {
                        ((LinearLayout) viewHolder.findView(R.id.ll_second_name_layout)).setVisibility(View.VISIBLE);
                        ((LinearLayout) viewHolder.findView(R.id.ll_second_name_layout)).removeAllViews();
                        for (int x = 0; x < data.getTitleList().size(); x++) {
                            TextView textView = new TextView(KnowledgeDetailsActivity.this.mContext);
                            // Each title view spans the width, uses 16sp text, and has 10dp left
                            // and 16dp top and bottom padding converted with dip2px.
                            LinearLayout.LayoutParams tv_name_LayoutParams = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            textView.setLayoutParams(tv_name_LayoutParams);
                            textView.setPadding(NetworkUtils.dip2px(KnowledgeDetailsActivity.this.mContext, 10),
                                    NetworkUtils.dip2px(KnowledgeDetailsActivity.this.mContext, 16), 0,
                                    NetworkUtils.dip2px(KnowledgeDetailsActivity.this.mContext, 16));
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                            textView.setTextColor(ContextCompat.getColor(KnowledgeDetailsActivity.this.mContext, R.color.col_text_title));
                            textView.setText(((CatalogTitle) data.getTitleList().get(x)).getDetailName());
                            // finalX is a per-iteration copy because a lambda can only capture
                            // effectively final locals.
                            int finalX = x;
                            textView.setOnClickListener(v -> onTitleClick(data, finalX, position, v));
                            ((LinearLayout) viewHolder.findView(R.id.ll_second_name_layout)).addView(textView);
                        }
                    } else {
                        ((LinearLayout) viewHolder.findView(R.id.ll_second_name_layout)).setVisibility(View.GONE);
                    }
                }
            }

            // Jumps to the chosen second-level title, using the parent row's position as level.
            @SensorsDataInstrumented
            private void onTitleClick(Catalog data, int finalX, int position, View v) {
                jumpToSection(((CatalogTitle) data.getTitleList().get(finalX)).getDetailId(),position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
    }

    /**
     * Called after the first load and after each successful toggle so the icon follows mCollected.
     */
    private void updateFavIcon() {
        if (mCollected) {
            favImage.setImageResource(R.mipmap.ic_fav_checked);
        } else {
            favImage.setImageResource(R.mipmap.ic_fav_normal);
        }
    }

    /**
     * Writes the share icon to cache first so shareImagePath is set for the builder. The share
     * link is the fixed base plus wikiId; tracking parameters are appended only when a platform is
     * picked.
     */
    private void showShareDialog() {
        if (details == null) {
            return;
        }
        Context context = mContext;
        saveShareIcon(context);
        StringBuilder lMedicineUrl = new StringBuilder();
        lMedicineUrl.append("https://wiki.example/html/wiki-share?wiki_id=");
        lMedicineUrl.append(wikiId);
        // Only the two WeChat targets are offered.
        List<Platform> platFormList = new ArrayList<>(2);
        platFormList.add(new Platform(R.drawable.ssdk_oks_classic_wechat, "微信", Wechat.NAME, false));
        platFormList.add(new Platform(R.drawable.ssdk_oks_classic_wechatmoments, "朋友圈", WechatMoments.NAME, false));
        // show() returns the dialog, whose window is styled after it is shown.
        Window window = new CustomizedShareDialog.Companion.Builder(this)
                .platforms(platFormList)
                .imagePath(shareImagePath)
                .title(details.wikiName)
                .titleUrl(lMedicineUrl.toString())
                .url(lMedicineUrl.toString())
                .text("点击查看该疾病最新诊治、研究进展，下载APP阅览更多疾病知识以及2万+份指南")
                .site(getString(R.string.app_name))
                .siteUrl(getString(R.string.app_name))
                .wxPath("")
                .isNetImage("0")
                .onPlatformClick(new CustomizedShareDialog.Companion.OnPlatformClickListener() {
                    @Override
                    public void onPlatformClick(CustomizedShareDialog.Companion.ShareParam param, Platform platform, CustomizedShareDialog dialog) {
                        LogUtil.logInfo("分享回流", "--> onPlatformClick - param = " + param + " , platform = " + platform);
                        String shareChannel = "";
                        // The moments tag maps to "wechat_moments"; any other tag is lowercased
                        // into the channel name.
                        if ("WechatMoments".equals(platform.getTag())) {
                            shareChannel = "wechat_moments";
                        } else {
                            shareChannel = platform.getTag().toLowerCase();
                        }
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(lMedicineUrl.toString());
                        // The base already contains "?", so the emptiness check always passes and
                        // "&" is always chosen. Example: wikiId 42, channel "wechat_moments" and
                        // user "7" give the base ending in
                        // 42&sw=wechat_moments&su=7&sr=app&sa=guide_android&ts=<seconds>, where
                        // seconds is currentTimeMillis divided by 1000.
                        if (!TextUtils.isEmpty(lMedicineUrl)) {
                            if (lMedicineUrl.toString().contains("?")) {
                                stringBuilder.append("&");
                            } else {
                                stringBuilder.append("?");
                            }
                            // sw = share way 分享渠道
                            stringBuilder.append("sw=" + shareChannel);
                            // su = share user 分享用户，分享者在本平台的userId
                            stringBuilder.append("&su=" + AppApplication.getUserId());
                            // sr = share type 分享的媒介
                            stringBuilder.append("&sr=app");
                            // sa = share action 分享是哪一个模块的行为
                            stringBuilder.append("&sa=guide_android");
                            // ts = timestamp 分享的时间时间戳，精确到 s
                            stringBuilder.append("&ts=" + System.currentTimeMillis() / 1000);
                        }
                        LogUtil.logInfo("分享回流", "--> onPlatformClick - urlShareParam = " + stringBuilder.toString());
                        // Both link fields are overwritten before sharing, so the tracked link
                        // replaces the plain one set on the builder.
                        param.titleUrl = stringBuilder.toString();
                        param.url = stringBuilder.toString();
                        dialog.share(param, platform);
                        dialog.dismiss();
                        // Reported after the dialog closes, with the same channel string used in
                        // the sw parameter.
                        reportShare(shareChannel);
                    }
                })
                .show()
                .getWindow();
        //去除背景颜色
        window.setBackgroundDrawable(null);
        // Docks the dialog at the bottom and sets its width to the default display's width.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        lp.width = windowManager.getDefaultDisplay().getWidth();
        window.setAttributes(lp);
    }

    /**
     * Records the share against details.wikiId and wikiName. Integer.valueOf throws
     * NumberFormatException when the user id is not numeric, and that exception leaves the
     * platform click handler. Only success is logged.
     */
    private void reportShare(String shareChannel) {
        logRepository.addShareLog("disease_wiki", details.wikiId,-1,details.wikiName,
                Integer.valueOf(AppApplication.getUserId()), shareChannel)
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                        LogUtil.logInfo("分享回流", KnowledgeDetailsActivity.this.TAG + "--> addGuideShareLog 分享统计 onSuccess - s = " + s);
                    }
                });
    }

    /**
     * Copies the share_icon_gray image into the cache directory as ic_launcher.png the first time
     * and reuses the existing file after that. A failure while writing deletes the partial file so
     * the next share tries again; the outer catch only prints the error.
     */
    private void saveShareIcon(Context mContext) {
        try {
            //文件路径
            shareImagePath = StorageDirs.getCacheDirectory()
                    .toString() + "/ic_launcher.png";
            File imagePath = new File(shareImagePath);
            if (!imagePath.exists()) {
                imagePath.createNewFile();
                try (FileOutputStream fileOutputStream = new FileOutputStream(imagePath)) {
                    Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.share_icon_gray);
                    String filetype = shareImagePath.substring(shareImagePath.lastIndexOf(".")+1);
                    // The path always ends in .png, so the PNG branch is taken; PNG compression is
                    // lossless and ignores the quality value.
                    if(!filetype.toUpperCase().contains("PNG")){
                        //非PNG按JPEG压缩,质量50
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fileOutputStream);
                    }else{
                        bitmap.compress(Bitmap.CompressFormat.PNG, 50, fileOutputStream);
                    }

                    fileOutputStream.flush();
                } catch (Throwable e) {
                    imagePath.delete();
                    throw e;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the menu only when the response has at least one catalog, dropping entries named
     * "编者"; an empty result leaves the current menu as it is. The subscription is disposed with
     * the lifecycle like the other requests.
     */
    private void loadCatalogs(){
        catalogRepository.getCatalog(wikiId)
                .map(ResultTransformers.knowledgeResultTransformer())
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<List<Catalog>>() {
                    @Override
                    public void onSuccess(List<Catalog> catalogs) {
                        if (catalogs.size()>0){
                            catalogList.clear();
                            for (int i = 0; i < catalogs.size(); i++) {
                                if (!catalogs.get(i).getDetailName().equals("编者")) {
                                    catalogList.add(catalogs.get(i));
                                }
                            }
                            // The adapter holds catalogList itself, so a notify is all that is
                            // needed after the in-place change.
                            menuAdapter.notifyDataSetChanged();
                        }

                    }
                });
    }

    /**
     * Skipped when the user id is the string "0". Records the view with a "yyyy-MM-dd HH:mm:ss"
     * timestamp of now, the entry name and wikiId; the remaining fixed arguments are passed as
     * they are, and the response is ignored.
     */
    private void logWikiView() {
        if("0".equals(AppApplication.getUserId())) {
            return;
        }
        logRepository.addViewHistory(
                DateUtils.formatDate(new Date(),"yyyy-MM-dd HH:mm:ss"),
                AppApplication.getUserId(), //用户ID
                details.wikiName, //疾病名称
                "guidewiki",
                "detail",
                String.valueOf(wikiId),
                0,
                0,
                0.0,
                "",
                "",
                "",
                ""
        ).compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    public void onSuccess(Object o) {

                    }
                });
    }
}
