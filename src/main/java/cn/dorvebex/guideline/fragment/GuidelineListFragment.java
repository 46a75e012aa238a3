/*
 * Shows a paged list of guidelines for one id, chosen by display type: category, publisher, sorted
 * by creation or publish date, or species, where species rows are SubscribeTabContent items.
 * newInstance stores the arguments, and onCreateView reads them, builds the adapter and header,
 * then calls loadContent. loadContent, pull-to-refresh and load-more each start a
 * GuidelineListTask, and these tasks share pageIndex and append each page to guidelines or
 * subscribeTabs. In species, publisher and category headers the shared subscribed flag is first
 * set by SubscribeQueryTask and then changed by SubscribeChangeTask on button taps. Taps made
 * while logged out start a quick-login check that reports back through MessageHandler. In
 * publisher mode the header is only shown after publisher info loads, and its HTML description
 * goes into a WebView with a collapse toggle.
 */
package cn.dorvebex.guideline.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import javax.inject.Inject;

import app.adapter4.GuidelineListAdapter;
import app.adapter4.SubscribeListAdapter;
import app.analytics.AnalyticsEvents;
import app.analytics.PrefKeys;
import async.QuickLoginUnionCheckTask;
import app.push.BroadcastUtil;
import app.common.prefs.ConfigPreferences;
import app.common.prefs.GuidelineUtil;
import app.di.AppComponentHolder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import app.glide2.Glides;
import app.util4.LogUtil;
import app.login.LoginHelper;
import app.network.gson.ApiObserver;
import repository.GuidelineRepository;
import app.storage.DbManager;
import app.storage.GuidelineOfflineDb;
import app.storage.LocalDataStore;
import app.util2.AppUtils;
import app.util2.DeviceInfo;
import app.util2.DialogHelper;

import cn.dorvebex.android.account.activity.UserLoginQuickUnionActivity;
import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.api.ResultTransformers;
import cn.dorvebex.android.common.base.BaseFragment;
import cn.dorvebex.android.view.PullToRefreshListView;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.activity.GuidelineDetailActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.GuidePublisherInfoBean;
import cn.dorvebex.guideline.model.Guideline;
import cn.dorvebex.guideline.model.SubscribeTabContent;
import cn.dorvebex.guideline.model.UserInfo;
import cn.dorvebex.subscribe.model.AddSubscribeBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

/**
 * 读取指定并显示在页面
 */
@SensorsDataFragmentTitle(title = "按制定者-指南列表")
public class GuidelineListFragment extends BaseFragment {

    /**
     * Argument keys used by both newInstance and onCreateView. The year, guideline-type and
     * Chinese-only filters use literal keys instead.
     */
    private static final String ARG_ID = "id";
    private static final String ARG_DISPLAY_TYPE = "display_type";
    private static final String ARG_NAME = "name";

    /**
     * Read once in onCreateView and sent by the category, publisher and sorted list requests.
     * Species lists and all subscribe calls read AppApplication.getUserToken() at call time, so a
     * login made after creation only reaches those calls.
     */
    private String userToken;
    private Context context;

    /**
     * Filled from ARG_NAME. Set as the name text of whichever header setupHeader inflates.
     */
    private String title;// 指南类别
    /**
     * newInstance skips null filters, and bundle.getInt returns 0 for a missing key. So after
     * onCreateView this field and onlyChinese hold 0, not null, when no value was given.
     */
    private Integer guidelineType;
    /**
     * Optional year bounds from the arguments. They are passed into every GuidelineListTask.
     */
    private String yearStart, yearEnd;
    private Integer onlyChinese;

    private View progressView;
    private LinearLayout emptyLayout;
    private TextView subscribeButton;
    private PullToRefreshListView listView;
    private LinearLayout footerView;
    /**
     * Either database may stay null if DbManager throws in onCreateView. localCache is
     * null-checked before each sync.
     */
    private LocalDataStore localStore;
    private GuidelineOfflineDb localCache;

    /**
     * Filled by the inject(this) call in onCreateView. That call must run before setupHeader,
     * because publisher mode calls loadPublisherInfo, which uses this repository.
     */
    @Inject
    GuidelineRepository guideApi;

    /**
     * Next page to request. onPreExecute resets it to 0 for first and refresh loads, and
     * onPostExecute only increments it when a non-empty page arrives, so a failed load-more asks
     * for the same page again.
     */
    private int pageIndex = 0;
    /**
     * Passed unchanged to GuidelineUtil.parseGuidelinesWithId; this class never assigns it again.
     */
    private int listType = 0; // 0 默认指南首页列表
    /**
     * Picks the request kind, the adapter, the header layout and the header offset used in item
     * clicks. The default is replaced by the ARG_DISPLAY_TYPE argument.
     */
    private int displayType = PrefKeys.TYPE_CATEGORY;
    /**
     * Raw ListView position of the last opened row, header rows included. onActivityResult
     * subtracts the header offset of the current mode to get the list index back.
     */
    private int selectedPosition = 0;//选中Item position
    /**
     * Id of the shown category, publisher or species, kept as a string. Every list load passes it
     * through Integer.valueOf, so it must be a decimal integer. Subscribe queries and the
     * publisher-info request use it as-is.
     */
    private String contentId = "";

    private GuidelineListAdapter guidelineAdapter;
    private SubscribeListAdapter diseaseAdapter;
    /**
     * Pages collected so far in non-species modes. The adapter also gets this list when it is
     * built. First and refresh loads set it to null and then rebuild it from the new page.
     */
    private ArrayList<Guideline> guidelines = new ArrayList<>();
    /**
     * Species-mode counterpart of guidelines, filled and reset by the same rules.
     */
    private ArrayList<SubscribeTabContent> subscribeTabs = new ArrayList<>();
    private GestureDetector gestureDetector;

    private View headerView;
    /**
     * Each task field holds the latest task of its kind. Starting a new task cancels the previous
     * one, and onDestroy cancels all three.
     */
    private SubscribeChangeTask subscribeChangeTask;
    private SubscribeQueryTask subscribeQueryTask;
    private GuidelineListTask guidelineListTask;
    /**
     * Shared subscription state. The query task, the change task and the click handlers read and
     * write it, and each change is pushed to the header button through updateSubscribeButton.
     */
    private boolean subscribed = false;
    /**
     * Kept in fields so their own click listeners can dismiss them, and so onDestroy can close any
     * still showing.
     */
    private Dialog unsubscribeDialog = null;
    private Dialog permissionDialog = null;

    /**
     * Passed to QuickLoginUnionCheckTask by ensureLoggedIn. onDestroy drops its pending messages.
     */
    private MessageHandler handler;

    /**
     * Handles messages on the main thread through a WeakReference, so a queued message does not
     * keep a destroyed fragment in memory. Code 1000 opens the quick union login screen with the
     * sent UserInfo, and code 1001 opens the code-login screen.
     */
    private static class MessageHandler extends Handler {

        private WeakReference<GuidelineListFragment> fragmentRef;

        private MessageHandler(WeakReference<GuidelineListFragment> guidelineListFragment) {
            fragmentRef = guidelineListFragment;
        }

        @Override
        public void handleMessage(Message msg) {
            // The fragment was already garbage-collected, so there is nothing to start an activity
            // from.
            if (fragmentRef.get() == null) return;
            super.handleMessage(msg);
            int what = msg.what;
            // The message object must be a UserInfo here; it is passed on as a serializable extra
            // together with the device id.
            if (what == 1000) {
                UserInfo userInfo = (UserInfo) msg.obj;
                Intent intent = new Intent(fragmentRef.get().context, UserLoginQuickUnionActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("userInfo", userInfo);
                bundle.putString("deviceId", DeviceInfo.instance.getDeviceId());
                bundle.putString("regSource", "");
                intent.putExtras(bundle);
                // Request code 12. onActivityResult only acts on request code 1.
                fragmentRef.get().startActivityForResult(intent, 12);
            } else if (1001 == what) {
                LoginHelper.startLoginCodeActivity(fragmentRef.get().context, "");
            }
        }
    }

    /**
     * Only checked after a successful subscribe add, to decide whether to show the permission
     * dialog.
     */
    private boolean isNotificationEnabled() {
        return NotificationManagerCompat.from(getContext()).areNotificationsEnabled();
    }

    /**
     * Loads one page for the given mode on a background thread, then updates views on the main
     * thread. The type string is "load_first", "load_pull_refresh" or "load_more". It controls
     * which loading indicator is shown and hidden, and whether earlier pages are dropped.
     */
    class GuidelineListTask extends AsyncTask<Object, Integer, String> {

        private String type;
        private int listMode;
        private Integer contentId;
        private Exception error;
        private String yearStart, yearEnd;
        private Integer guidelineType;
        private Integer onlyChinese;

        GuidelineListTask(String type, int listMode, Integer contentId, String yearStart, String yearEnd, Integer guidelineType, Integer onlyChinese) {
            this.type = type;
            this.listMode = listMode;
            this.contentId = contentId;
            this.yearStart = yearStart;
            this.yearEnd = yearEnd;
            this.guidelineType = guidelineType;
            this.onlyChinese = onlyChinese;
        }

        @Override
        protected String doInBackground(Object... params) {
            // Stays null if listMode matches none of the branches or the call throws.
            // onPostExecute treats null as an empty response.
            String jsonStr = null;
            try {
                if (listMode == PrefKeys.TYPE_CATEGORY) {
                    // These endpoints take an item offset and a limit of 20. For example,
                    // pageIndex 2 asks for items 40 to 59.
                    jsonStr = ApiClient.getCategoryGuidelines(userToken, contentId, pageIndex * 20, 20);
                } else if (listMode == PrefKeys.TYPE_PUBLISHER) {
                    jsonStr = ApiClient.getPublisherGuidelines(userToken, contentId, pageIndex * 20, 20, null);
                } else if (listMode == PrefKeys.TYPE_DATE_CREATE) {
                    jsonStr = ApiClient.getSortedGuidelines(userToken, contentId, "date_create", pageIndex * 20, 20);
                } else if (listMode == PrefKeys.TYPE_DATE_PUBLISH) {
                    jsonStr = ApiClient.getSortedGuidelines(userToken, contentId, "date_publish", pageIndex * 20, 20);
                } else if (listMode == PrefKeys.TYPE_SPECIES) {
                    // This local shadows the constructor's onlyChinese. The value comes from app
                    // config, with "N" as the default.
                    String onlyChinese = ConfigPreferences.appConfig.getString(PrefKeys.ONLY_CHINESE, "N");
                    // The species endpoint takes pageIndex itself rather than an offset, so page 2
                    // is sent as 2, not 40.
                    jsonStr = ApiClient.getSubscribeContents(AppApplication.getUserToken(), onlyChinese
                            , "species", contentId.toString(), pageIndex, 20);
                }

            } catch (Exception e) {
                // The exception is kept for onPostExecute, because doInBackground must not touch
                // views.
                error = e;
            }

            return jsonStr;
        }

        @Override
        protected void onPostExecute(String jsonStr) {
            // 隐藏进度条
            if ("load_first".equals(type)) {
                progressView.setVisibility(View.GONE);
            } else if ("load_more".equals(type)) {
                // 移除listview底部LinearLayout
                listView.removeFooterView(footerView);
            } else if ("load_pull_refresh".equals(type)) {
                // A finished pull-to-refresh also jumps the list back to the top.
                listView.onRefreshComplete();
                listView.setSelection(0);
            }

            // A thrown request shows its message and the empty layout, even if rows from earlier
            // pages are still on screen.
            if (error != null) {
                showToast(error.getMessage());
                listView.setLoading(false);
                emptyLayout.setVisibility(View.VISIBLE);
                LogUtil.logInfo(logTag, "--> GuidelineListFragment GuidelineListTask onPostExecute mException = " + error.getMessage());
                return;
            }

            if (TextUtils.isEmpty(jsonStr)) {
                listView.setLoading(false);
                emptyLayout.setVisibility(View.VISIBLE);
                LogUtil.logInfo(logTag, "--> GuidelineListFragment GuidelineListTask onPostExecute jsonStr 空 ");
                return;
            }
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(jsonStr);
                String err_msg = jsonObject.optString("err_msg");
                // A server err_msg is only logged and stops loading. The empty layout stays
                // hidden, so earlier rows stay visible.
                if (!TextUtils.isEmpty(err_msg)) {
                    LogUtil.logInfo(logTag, "--> 获取指南列表 err_msg = " + jsonObject.optString("err_msg"));
                    listView.setLoading(false);
                    return;
                }
            } catch (JSONException e) {
                listView.setLoading(false);
                emptyLayout.setVisibility(View.VISIBLE);
                LogUtil.logInfo(logTag, "--> GuidelineListFragment GuidelineListTask onPostExecute JSONException = " + e.getMessage());
                return;
            }

            // Uses the fragment's displayType rather than the task's listMode. Both come from the
            // same value when the task is built.
            if (displayType == PrefKeys.TYPE_SPECIES) {
                ArrayList<SubscribeTabContent> subscribeTabs;
                try {
                    subscribeTabs = parseSubscribeTabs(jsonStr);

                } catch (Exception e) {
                    listView.setLoading(false);
                    LogUtil.logInfo(logTag, "--> 获取指南列表 疾病类型 GuidelineListTask onPostExecute e.getMessage() = " + e.getMessage());

                    // Only an exception whose message is exactly this text shows the empty layout,
                    // and only when nothing was loaded before. Any other parse failure just stops
                    // loading.
                    if (e.getMessage().equals("指南内容为空")) {
                        if (GuidelineListFragment.this.subscribeTabs == null || GuidelineListFragment.this.subscribeTabs.size() == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    return;
                }

                // 刷新
                if ("load_first".equals(type)
                        || "load_pull_refresh".equals(type)) {
                    // First and refresh loads drop all earlier pages before the new page is
                    // appended.
                    GuidelineListFragment.this.subscribeTabs = null;
                }

                emptyLayout.setVisibility(View.GONE);

                if (subscribeTabs != null && subscribeTabs.size() > 0) {
                    // footerview 加载更多 按钮
                    if (subscribeTabs.size() < 20) {
                        // A page with fewer than 20 rows is taken as the last one. For example, 13
                        // rows removes the footer, while exactly 20 keeps or adds it so load-more
                        // can fire again.
                        listView.removeFooterView(footerView);
                    } else {
                        if (listView.getFooterViewsCount() == 0) {
                            listView.addFooterView(footerView, null, false);
                        }
                    }

                    if (GuidelineListFragment.this.subscribeTabs == null) {
                        GuidelineListFragment.this.subscribeTabs = new ArrayList<>();
                    }
                    GuidelineListFragment.this.subscribeTabs.addAll(subscribeTabs);

                    // Advances only after rows were appended, which keeps pageIndex equal to the
                    // number of pages loaded.
                    pageIndex += 1;
                } else {
                    // An empty page removes the footer. For a first or refresh load, the list was
                    // already cleared above.
                    listView.removeFooterView(footerView);
                }

                diseaseAdapter.updateItems(GuidelineListFragment.this.subscribeTabs);
                diseaseAdapter.notifyDataSetChanged();
                listView.setLoading(false);
            } else {
                ArrayList<Guideline> guidelines;
                try {
                    // Parse failures, including the empty-content message, go to the catch below.
                    guidelines = GuidelineUtil.parseGuidelinesWithId(jsonStr, listType);
                    if (guidelines != null && guidelines.size() > 0) {
                        if (localCache != null) {
                            // Each non-empty page is written to the user guideline database before
                            // it is appended to the list.
                            localCache.syncGuidelines(guidelines);
                        }
                    }
                } catch (Exception e) {
                    listView.setLoading(false);
                    LogUtil.logInfo(logTag, "--> 获取指南列表 GuidelineListTask onPostExecute e.getMessage() = " + e.getMessage());

                    if (e.getMessage().equals("指南内容为空")) {
                        if (GuidelineListFragment.this.guidelines == null || GuidelineListFragment.this.guidelines.size() == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    return;
                }

                // 刷新
                if ("load_first".equals(type)
                        || "load_pull_refresh".equals(type)) {
                    GuidelineListFragment.this.guidelines = null;
                }

                emptyLayout.setVisibility(View.GONE);

                if (guidelines != null && guidelines.size() > 0) {
                    // footerview 加载更多 按钮
                    if (guidelines.size() < 20) {
                        listView.removeFooterView(footerView);
                    } else {
                        if (listView.getFooterViewsCount() == 0) {
                            listView.addFooterView(footerView, null, false);
                        }
                    }

                    if (GuidelineListFragment.this.guidelines == null) {
                        GuidelineListFragment.this.guidelines = new ArrayList<>();
                    }
                    GuidelineListFragment.this.guidelines.addAll(guidelines);

                    pageIndex += 1;
                } else {
                    listView.removeFooterView(footerView);
                }

                guidelineAdapter.updateGuidelines(GuidelineListFragment.this.guidelines);
                guidelineAdapter.notifyDataSetChanged();
                listView.setLoading(false);
            }

        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the request. First and refresh loads restart at page
            // 0; load-more keeps the current pageIndex and shows the footer, which onPostExecute
            // removes again.
            if ("load_first".equals(type)) {
                // 显示进度条
                progressView.setVisibility(View.VISIBLE);
                pageIndex = 0;
            } else if ("load_pull_refresh".equals(type)) {
                progressView.setVisibility(View.GONE);
                pageIndex = 0;
            } else if ("load_more".equals(type)) {
                progressView.setVisibility(View.GONE);
                footerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Adds or removes one subscription; type is "add" or "del". Callers leave two of category,
     * species and publisher empty, and the non-empty one names the target. Failures only reset the
     * button for "add". For "del" they are only logged, so subscribed stays true.
     */
    class SubscribeChangeTask extends AsyncTask<String, Integer, String> {

        private String type;
        private String category;
        private String species;
        private String publisher;
        private Exception error;

        public SubscribeChangeTask(String type, String category, String species, String publisher) {
            this.type = type;
            this.category = category;
            this.species = species;
            this.publisher = publisher;
            LogUtil.logInfo(logTag, "--> 新增订阅 addSubScribeTask type = " + type + " , category = " + category + " , species = " + species + " , publisher = " + publisher);
        }

        @Override
        protected String doInBackground(String... arg0) {

            String jsonStr = null;

            try {
                jsonStr = ApiClient.changeSubscribe(type, category, species, publisher, AppApplication.getUserToken());
            } catch (Exception e) {
                error = e;
            }

            return jsonStr;
        }

        @Override
        protected void onPostExecute(String jsonStr) {

            // A failed add sets the button back to unsubscribed, because the button still reads
            // 去订阅 until success.
            if (error != null) {
                showToast(error.getMessage());
                if (type.equals("add")) {
                    LogUtil.logInfo(logTag, "--> 新增订阅 - mException.getMessage() = " + error.getMessage());
                    subscribed = false;
                    updateSubscribeButton(subscribeButton, subscribed);
                } else if (type.equals("del")) {
                    LogUtil.logInfo(logTag, "--> 取消订阅 - mException.getMessage() = " + error.getMessage());
                }
                return;
            }

            if (TextUtils.isEmpty(jsonStr)) {
                if (type.equals("add")) {
                    LogUtil.logInfo(logTag, "--> 新增订阅 - jsonStr is null");
                    subscribed = false;
                    updateSubscribeButton(subscribeButton, subscribed);
                } else if (type.equals("del")) {
                    LogUtil.logInfo(logTag, "--> 取消订阅 - jsonStr is null");
                }
                return;
            }

            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(jsonStr);
                String err_msg = jsonObject.optString("err_msg");
                if (TextUtils.isEmpty(err_msg)) {

                    if (type.equals("add")) {

                        // Success for add: mark as subscribed before checking notification
                        // permission.
                        subscribed = true;
                        updateSubscribeButton(subscribeButton, subscribed);
                        //新增订阅，如果没有开通消息权限，需弹框提示
                        if (!isNotificationEnabled()) {
                            if (!TextUtils.isEmpty(species)) {
                                showPermissionDialog("");
                            } else if (!TextUtils.isEmpty(publisher)) {
                                showPermissionDialog("别错过指南更新！");
                            }
                        }
                    } else if (type.equals("del")) {
                        subscribed = false;
                        updateSubscribeButton(subscribeButton, subscribed);
                    }
                } else {
                    if (type.equals("add")) {
                        LogUtil.logInfo(logTag, "--> 新增订阅 - err_msg = " + err_msg);
                        showToast(err_msg);
                        subscribed = false;
                        updateSubscribeButton(subscribeButton, subscribed);
                    } else if (type.equals("del")) {
                        LogUtil.logInfo(logTag, "--> 取消订阅 - err_msg = " + err_msg);
                    }
                }

            } catch (Exception e) {
                // Any exception while parsing shows a generic network-error toast. For "add" it
                // also sets the button back to unsubscribed.
                showToast("网络错误");
                LogUtil.logDebug(logTag, "--> 新增订阅 -网络错误- e = " + e);
                if (type.equals("add")) {

                    subscribed = false;
                    updateSubscribeButton(subscribeButton, subscribed);

                } else if (type.equals("del")) {

                    LogUtil.logDebug(logTag, "--> 取消订阅 -网络错误- e = " + e);

                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Asks whether the user is subscribed to the given target and sets subscribed from the answer.
     * Every failure path sets it to false.
     */
    class SubscribeQueryTask extends AsyncTask<String, Integer, String> {

        private String type;
        private String contentId;
        private Exception error;

        public SubscribeQueryTask(String type, String contentId) {
            this.type = type;
            this.contentId = contentId;
            LogUtil.logInfo(logTag, "--> 获取订阅 GetSubScribeTask type = " + type + " , contentId = " + contentId);
        }

        @Override
        protected String doInBackground(String... arg0) {

            String jsonStr = null;

            try {
                jsonStr = ApiClient.getSubscribe(type, AppApplication.getUserToken(), contentId);
            } catch (Exception e) {
                error = e;
            }

            return jsonStr;
        }

        @Override
        protected void onPostExecute(String jsonStr) {
            if (error != null) {
                LogUtil.logInfo(logTag, "--> 获取订阅 - mException.getMessage() = " + error.getMessage());
                subscribed = false;
                updateSubscribeButton(subscribeButton, subscribed);
                return;
            }

            if (TextUtils.isEmpty(jsonStr)) {
                subscribed = false;
                updateSubscribeButton(subscribeButton, subscribed);
                return;
            }

            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(jsonStr);
                String err_msg = jsonObject.optString("err_msg");
                if (TextUtils.isEmpty(err_msg)) {
                    //解析数据
                    List<AddSubscribeBean> beanList = parseAddSubscribeBeans(jsonStr);

                    // The user counts as subscribed exactly when data_list holds at least one
                    // entry. parseAddSubscribeBeans returns an empty list rather than null, so
                    // size() is safe here.
                    if (beanList.size() > 0) {
                        subscribed = true;
                    } else {
                        subscribed = false;
                    }

                } else { // 其他 加载失败
                    LogUtil.logInfo(logTag, "--> 获取订阅 - err_msg = " + err_msg);
                    subscribed = false;
                }

            } catch (Exception e) {
                LogUtil.logDebug(logTag, "--> 网络错误?? 获取已订阅的项目 getSubscribeV2 - e = " + e);
                subscribed = false;
            } finally {
                // Runs on every path through the try, so the button always shows the final value.
                updateSubscribeButton(subscribeButton, subscribed);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * 该 fragment 的创建方法
     */
    public static GuidelineListFragment newInstance(int displayType, String id, String name, String yearStart, String yearEnd, Integer guidelineType, Integer onlyChinese) {
        // A null id is not stored, so onCreateView reads null and loadContent skips the load. Null
        // guidelineType or onlyChinese are not stored either, and are then read back as 0.
        GuidelineListFragment fragment = new GuidelineListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_DISPLAY_TYPE, displayType);
        if (id != null) args.putString(ARG_ID, id);
        args.putString(ARG_NAME, name);
        args.putString("q_year_start", yearStart);
        args.putString("q_year_end", yearEnd);
        if (guidelineType != null) args.putInt("q_guideline_type", guidelineType);
        if (onlyChinese != null) args.putInt("q_only_chinese", onlyChinese);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; the
     * state comes back from the arguments Bundle.
     */
    public GuidelineListFragment() {
    }

    /**
     * Toggled by the collapse text's click listener and then passed to showDescription. It starts
     * as true.
     */
    private boolean expanded = true;

    // 收起时段落最多显示5行
    private static final String STYLE = "<style type=\"text/css\"> img {width:100%;height:auto;}" +
            "body {word-break:break-all;}"
            + "p {display: -webkit-box;-webkit-line-clamp: 5;-webkit-box-orient: vertical;overflow: hidden;}" +
            "</style>";

    // 展开时不限制行数
    private static final String EXPANDED_STYLE = "<style type=\"text/css\"> img {width:100%;height:auto;}" +
            "body {word-break:break-all;}" +
            "</style>";

    /**
     * 描述
     *
     * @param content 原内容
     */
    private void bindDescription(String content, LinearLayout llDescription, WebView wvDescription, TextView tvCollapse) {

        // Shows only the first paragraph of the HTML, or the first two when the first contains a
        // strong tag, in a WebView clamped to five lines. It then wires the toggle that switches
        // between clamped and unclamped rendering of that excerpt.
        if (!TextUtils.isEmpty(content)) {
            // Matches one p element with its content. Without DOTALL, a paragraph whose content
            // contains a line break does not match.
            String p_reg = "<p\\b[^>]*>(.*?)<\\/p>";
            Pattern pattern = Pattern.compile(p_reg);
            Matcher matcher = pattern.matcher(content);
            StringBuilder description = new StringBuilder();
            int p_count = 2;//匹配前2个<p>标签
            int i = 0;
            // For example, "<p><strong>A</strong></p><p>B</p><p>C</p>" collects the first two
            // paragraphs, while "<p>A</p><p>B</p>" stops after the first. At most p_count
            // paragraphs are taken.
            while (matcher.find() && i < p_count) {
                description.append(matcher.group());

                description.append(System.getProperty("line.separator"));
                i++;
                // Stops after the first paragraph unless the collected text contains a strong tag.
                if (!description.toString().contains("<strong")) {
                    break;
                }
            }
            //若没匹配出p标签集合，则显示原内容，此时若返回文字数量大于80则显示展开按钮
            if (TextUtils.isEmpty(description.toString())) {
                // Content without a matching paragraph is wrapped whole into one p element, so the
                // five-line clamp still applies to it.
                description.append(String.format("<p>%s</p>", content));
                // For example, a plain 90-character Chinese text counts 90 and shows the toggle.
                // 60 characters plus punctuation counts 60 and hides it.
                if (countChars(content) > 80) {
                    tvCollapse.setVisibility(View.VISIBLE);
                } else {
                    tvCollapse.setVisibility(View.GONE);
                }
            } else {
                // Extracted paragraphs always get the toggle, whatever their length.
                tvCollapse.setVisibility(View.VISIBLE);
            }
            // Builds a fixed-width, non-zoomable page. STYLE limits each paragraph to five lines,
            // makes images full width, and allows line breaks inside words. The asset script is
            // appended after the closing html tag.
            String source = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no\">" + STYLE + "</head><body>" + description.toString()
                    + "</body></html>" + "<script type='text/javascript' src=\"file:///android_asset/update_width.js\"></script>";
            JSHookAop.loadDataWithBaseURL(wvDescription, null, source, "text/html", "utf-8", null);
            wvDescription.loadDataWithBaseURL(null, source, "text/html", "utf-8", null);

            llDescription.setVisibility(View.VISIBLE);

            // From here on the excerpt replaces the raw content, so expanding shows the excerpt
            // without the clamp, not the full original text.
            content = description.toString();
        }

        // Copied into an effectively final local so the click listener can capture it.
        String finalContent = content;
        tvCollapse.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The text must match exactly, including the two spaces before ^. Any other text
                // leaves expanded unchanged and just redraws in its current state.
                if (tvCollapse.getText().toString().equals("查看全部")) {
                    tvCollapse.setText("收起  ^");
                    expanded = true;
                } else if (tvCollapse.getText().toString().equals("收起  ^")) {
                    tvCollapse.setText("查看全部");
                    expanded = false;
                }
                showDescription(expanded, finalContent, llDescription, wvDescription, tvCollapse);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * 根据是否展开，绑定相关数据
     */
    private void showDescription(boolean expanded, String content, LinearLayout llDescription, WebView wvDescription, TextView tvCollapse) {
        // Expanded state renders the content with EXPANDED_STYLE, which has no line clamp.
        // Collapsed state rebuilds through bindDescription, which reloads the clamped page and
        // puts a new click listener on the toggle.
        if (expanded) {
            if (!TextUtils.isEmpty(content)) {
                String source = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no\">" + EXPANDED_STYLE + "</head><body>" + content
                        + "</body></html>" + "<script type='text/javascript' src=\"file:///android_asset/update_width.js\"></script>";
                JSHookAop.loadDataWithBaseURL(wvDescription, null, source, "text/html", "utf-8", null);
                wvDescription.loadDataWithBaseURL(null, source, "text/html", "utf-8", null);
                llDescription.setVisibility(View.VISIBLE);
            }
        } else {
            // Before the call the content is already the excerpt. Matching it again yields the
            // same paragraphs.
            bindDescription(content, llDescription, wvDescription, tvCollapse);
        }
    }

    /**
     * 弹框提示
     */
    private void showPermissionDialog(String tips) {
        // The button opens this app's system details page, where notification permission can be
        // turned on.
        View.OnClickListener leftClickListener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                permissionDialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };

        // Kept in a field so the click listener and onDestroy can dismiss it.
        permissionDialog = DialogHelper.createOpenNoticeDialog(context, tips, leftClickListener);
        permissionDialog.show();
    }

    /**
     * 弹出取消订阅对话框
     */
    private void showUnsubscribeDialog(final TextView subscribeButton, final String category, final String species, final String publisher) {

        // The confirm button cancels any running change task and starts a "del" task for the same
        // target. The other button only closes the dialog.
        unsubscribeDialog = DialogHelper.createNoticeDialog(context, "", "取消订阅将无法接收消息通知，是否确认操作", "我再想想", "确定",
                new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        unsubscribeDialog.dismiss();

                        if (subscribeChangeTask != null) {
                            subscribeChangeTask.cancel(true);
                        }
                        subscribeChangeTask = new SubscribeChangeTask("del", category, species, publisher);
                        subscribeChangeTask.execute();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }, new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        unsubscribeDialog.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

        unsubscribeDialog.show();
    }

    /**
     * Encapsulate the logic to update a subscribe button
     */

    private void updateSubscribeButton(TextView subscribeButton, boolean subscribed) {
        // Nothing to update while no header with a subscribe button has been inflated.
        if (subscribeButton == null) {
            return;
        }
        if (subscribed) {
            // change the button text to: 已订阅
            subscribeButton.setText("已订阅");
            subscribeButton.setTextColor(ContextCompat.getColor(context, R.color.col_btn_new));
            subscribeButton.setBackgroundResource(R.drawable.btn_subscribed_bg);
        } else {
            // change the button text to: 去订阅
            subscribeButton.setText("去订阅");
            subscribeButton.setTextColor(ContextCompat.getColor(context, R.color.white));
            subscribeButton.setBackgroundResource(R.drawable.btn_subscribe_bg);
        }
    }

    /**
     * A helper: Encapsulate the logic to setup the header view
     */
    private void setupHeader(int displayType, String title) {
        // Inflates the header for the display type, binds the title and subscribe button, and
        // starts the subscription query. Species and category headers go into the list at once.
        // The publisher header is only added after loadPublisherInfo succeeds.
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        if (displayType == PrefKeys.TYPE_SPECIES) {
            // header view
            headerView = layoutInflater.inflate(R.layout.header_guideline_list_disease, null);
            // The click only records an analytics event.
            headerView.setOnClickListener(view -> trackDiseaseHeaderClick(view));

            // disease name
            TextView diseaseName = (TextView) headerView.findViewById(R.id.tvDiseaseName);
            diseaseName.setText(title);

            // subscribe button
            subscribeButton = (TextView) headerView.findViewById(R.id.tvSubscribe);

            // show the current subscribe state
            updateSubscribeButton(subscribeButton, subscribed);

            // Copied into a local so the lambda keeps the id from setup time, even if loadContent
            // changes the field later.
            String contentId = this.contentId;
            subscribeButton.setOnClickListener(view -> onDiseaseSubscribeClick(title, contentId, view));

            // Species and category headers take list position 0, which onItemClick skips.
            listView.addHeaderView(headerView);

            // start the query subscribe task
            startSubscribeQuery("species", contentId);
        } else if (displayType == PrefKeys.TYPE_PUBLISHER) {
            // header view
            headerView = layoutInflater.inflate(R.layout.header_guideline_list_publisher, null);

            // publisher name
            TextView publisherName = headerView.findViewById(R.id.tvPublisherName);
            publisherName.setText(title);

            // subscribe button
            subscribeButton = headerView.findViewById(R.id.tvSubscribe);

            // show the current subscribe state
            updateSubscribeButton(subscribeButton, subscribed);

            String contentId = this.contentId;
            // Before the publisher header is added, its button still reflects query results, but
            // it is not yet on screen.
            subscribeButton.setOnClickListener(view -> onPublisherSubscribeClick(title, contentId, view));

            // get publisher info; the header view is added once it is loaded
            loadPublisherInfo(contentId, headerView);

            // start the query subscribe task
            startSubscribeQuery("publisher", contentId);
        } else {
            // header view
            headerView = layoutInflater.inflate(R.layout.header_guideline_list_disease, null);
            // The category header reuses the species layout. Its click only records an analytics
            // event.
            headerView.setOnClickListener(view -> trackCategoryHeaderClick(view));
            // disease name
            TextView diseaseName = (TextView) headerView.findViewById(R.id.tvDiseaseName);
            diseaseName.setText(title);

            // subscribe button
            subscribeButton = (TextView) headerView.findViewById(R.id.tvSubscribe);

            // show the current subscribe state
            updateSubscribeButton(subscribeButton, subscribed);

            String contentId = this.contentId;
            subscribeButton.setOnClickListener(view -> onCategorySubscribeClick(title, contentId, view));

            listView.addHeaderView(headerView);

            // start the query subscribe task
            startSubscribeQuery("category", contentId);
        }
    }

    /**
     * 统计 中文，英文，数字
     */
    private int countChars(String content) {
        // Counts characters in the common CJK range, ASCII digits and ASCII letters, one match
        // each. For example, "abc 中文 12!" counts 3 + 2 + 2 = 7. Spaces and punctuation are not
        // counted.
        int count = 0;
        String chinese = "[\u4e00-\u9fa5]|[0-9]|[a-zA-Z]";
        Matcher matcher = Pattern.compile(chinese).matcher(content);
        while (matcher.find()) {
            count++;
        }
        return count;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (guidelineAdapter != null) {
            // Unregisters the broadcast receiver held by the guideline adapter. In species mode
            // guidelineAdapter is null and this is skipped.
            BroadcastUtil.unregister(getActivity(), guidelineAdapter.getReceiver());
        }

        // dispose the guideline list task
        if (guidelineListTask != null) {
            // Cancelling keeps onPostExecute from touching views after the fragment is gone.
            guidelineListTask.cancel(true);
            guidelineListTask = null;
        }

        // dispose the subscribe query task
        if (subscribeQueryTask != null) {
            subscribeQueryTask.cancel(true);
            subscribeQueryTask = null;
        }

        // dispose the subscribe change task
        if (subscribeChangeTask != null) {
            subscribeChangeTask.cancel(true);
            subscribeChangeTask = null;
        }

        // Dialogs still showing are dismissed here, so they do not outlive the fragment.
        if (unsubscribeDialog != null && unsubscribeDialog.isShowing()) {
            unsubscribeDialog.dismiss();
        }

        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }

        if (handler != null) {
            // A null token clears all pending messages, so a late login result cannot start an
            // activity after destroy.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Scrolls to the top, stores the id and starts a first-page load. Nothing is loaded for a null
     * or empty id. A non-numeric id throws NumberFormatException from Integer.valueOf.
     */
    public void loadContent(String id) {
        if (listView != null) {
            listView.setSelection(0);
        }

        contentId = id;

        if (!TextUtils.isEmpty(contentId)) {
            // The task snapshots displayType and the filters at this point.
            guidelineListTask = new GuidelineListTask("load_first", displayType, Integer.valueOf(contentId),
                    yearStart, yearEnd, guidelineType, onlyChinese);
            guidelineListTask.execute();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        //从指南详情页返回
        if (requestCode == 1 && resultCode == 1) {

            // The guard checks the guideline list in both modes. selectedPosition minus the header
            // offset of the current mode is the last clicked row's index.
            ArrayList<Guideline> data_00 = guidelines;
            if (data_00 != null && data_00.size() > 0) {

                if (displayType == PrefKeys.TYPE_SPECIES) {
                    ArrayList<SubscribeTabContent> data_disease = new ArrayList<>();
                    SubscribeTabContent item_disease = subscribeTabs.get(selectedPosition - 1);
                    data_disease.add(item_disease);
                    diseaseAdapter.updateItems(subscribeTabs);
                    diseaseAdapter.notifyDataSetChanged();
                    listView.setLoading(false);
                } else {
                    ArrayList<Guideline> opened = new ArrayList<>();
                    // Publisher mode subtracts one header row and other modes subtract two. For
                    // example, category position 5 maps to index 3.
                    int openedIndex = displayType == PrefKeys.TYPE_PUBLISHER ? selectedPosition - 1 : selectedPosition - 2;
                    Guideline item = guidelines.get(openedIndex);
                    opened.add(item);
                    if (localCache != null) {
                        // Writes the guideline that was just opened to the user database again,
                        // then redraws the list.
                        localCache.syncGuidelines(opened);
                    }
                    guidelineAdapter.updateGuidelines(guidelines);
                    guidelineAdapter.notifyDataSetChanged();
                    listView.setLoading(false);
                }
            }
        }
    }

    /**
     * Wires item clicks, pull-to-refresh, load-more, double-tap-to-top and the empty-layout click.
     * Must run after listView, footerView and emptyLayout are found in onCreateView.
     */
    private void initListeners() {
        // listview item click listener
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.logInfo("主题全部", "--> GuidelineListFragment onItemClick position = " + position
                        + " , position_current = " + selectedPosition);

                // Position 0 is the header row and the footer is the load-more row. Both are only
                // tracked.
                if (position == 0 || view == footerView) { //头部或加载更多
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                selectedPosition = position;

                Bundle data = new Bundle();

                if (displayType == PrefKeys.TYPE_SPECIES) {
                    // Species mode has one header row, so position 1 is subscribeTabs index 0.
                    // Out-of-range taps are ignored.
                    int subscribeTabPosition = position - 1;
                    if (subscribeTabPosition < 0 || subscribeTabPosition >= subscribeTabs.size()) {
                        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                        return;
                    }
                    SubscribeTabContent subscribeTabContent = subscribeTabs.get(subscribeTabPosition);
                    data.putLong("guideline_id", subscribeTabContent.id);
                    data.putLong("guideline_sub_id", 0L);
                    data.putInt("sub_type", subscribeTabContent.subType);

                    data.putString("from", "topic_detail");
                    data.putInt("location", subscribeTabPosition);
                } else if (displayType == PrefKeys.TYPE_PUBLISHER) {
                    int guidelinePosition = position - 1;
                    if (guidelinePosition < 0 || guidelinePosition >= guidelines.size()) {
                        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                        return;
                    }
                    Guideline guideline = guidelines.get(guidelinePosition);
                    data.putLong("guideline_id", guideline.guideline_id);
                    data.putLong("guideline_sub_id", guideline.guideline_sub_id);
                    data.putInt("sub_type", guideline.sub_type);

                    data.putString("from", "publish");
                    data.putInt("location", guidelinePosition);
                } else {
                    // Category mode subtracts two rows before indexing guidelines. For example,
                    // position 2 opens index 0, and position 1 falls out of range and is ignored.
                    int diseasPosition = position - 2;
                    if (diseasPosition < 0 || diseasPosition >= guidelines.size()) {
                        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                        return;
                    }
                    Guideline guideline = guidelines.get(diseasPosition);

                    data.putLong("guideline_id", guideline.guideline_id);
                    data.putLong("guideline_sub_id", guideline.guideline_sub_id);
                    data.putInt("sub_type", guideline.sub_type);

                    data.putString("from", "departments");
                    data.putInt("location", diseasPosition);
                }

                // start the guideline detail activity
                Intent intent = new Intent(context, GuidelineDetailActivity.class);
                intent.putExtras(data);
                // Request code 1 is the one onActivityResult matches, together with result code 1.
                startActivityForResult(intent, 1);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        // pull to refresh
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener2() {
            @Override
            public void onRefresh() {
                // Refresh cancels any running list task, and its onPreExecute resets pageIndex to
                // 0.
                if (!TextUtils.isEmpty(contentId)) {
                    // 取消已有的 Task
                    if (guidelineListTask != null) {
                        guidelineListTask.cancel(true);
                    }
                    guidelineListTask = new GuidelineListTask("load_pull_refresh", displayType,
                            Integer.valueOf(contentId), yearStart, yearEnd, guidelineType, onlyChinese);
                    guidelineListTask.execute();
                }
            }
        });

        // 加载更多
        listView.setOnLoadListener(new PullToRefreshListView.OnLoadListener2() {
            @Override
            public void onLoad() {
                // Load-more keeps pageIndex, so it asks for the page after the last non-empty one.
                if (!TextUtils.isEmpty(contentId)) {
                    // 取消已有的 Task
                    if (guidelineListTask != null) {
                        guidelineListTask.cancel(true);
                    }
                    guidelineListTask = new GuidelineListTask("load_more", displayType,
                            Integer.valueOf(contentId), yearStart, yearEnd, guidelineType, onlyChinese);
                    guidelineListTask.execute();
                }
            }
        });


        // 创建触屏手势
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // 双击回到顶部
                AppUtils.scrollListToTop(listView);
                return true;
            }
        });
        // Returning false passes every touch on to the list, so scrolling and clicks still work
        // while the detector watches for double taps.
        listView.setOnTouchListener((v, event) -> {
            gestureDetector.onTouchEvent(event);
            return false;
        });

        emptyLayout.setOnClickListener(view -> trackRootClick(view));

    }

    /**
     * Ordering matters: injection, context, token, databases and arguments must be in place before
     * setupHeader, initListeners and the adapter use them. loadContent then runs last and starts
     * the first page.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.guideline_list_fm, container, false);

        // Fills guideApi.
        AppComponentHolder.obtain().getAppComponent().inject(this);

        // Every later context use, including the databases, the dialogs and updateSubscribeButton,
        // uses this activity.
        context = getActivity();

        userToken = AppApplication.getUserToken();
        // 处理handler
        WeakReference mThis = new WeakReference(this);
        // If opening either database throws, the error is shown as a toast and the fragment
        // continues with a null store.
        try {
            localStore = DbManager.getGuidelineDatabase(context.getApplicationContext());
            localCache = DbManager.getUserGuidelineDatabase(context.getApplicationContext());
        } catch (Exception err) {
            showToast(err.getMessage());
        }
        // Must exist before a subscribe tap, because ensureLoggedIn hands it to the login check.
        handler = new MessageHandler(mThis);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // 获取 display type, id 等信息
            contentId = bundle.getString(ARG_ID);
            displayType = bundle.getInt(ARG_DISPLAY_TYPE);
            title = bundle.getString(ARG_NAME);

            LogUtil.logInfo("主题全部", "--> GuidelineListFragment bundle id_key = " + contentId);
            LogUtil.logInfo("主题全部", "--> GuidelineListFragment bundle name = " + title);
            LogUtil.logInfo("主题全部", "--> GuidelineListFragment bundle display_type = " + displayType);

            yearStart = bundle.getString("q_year_start");
            yearEnd = bundle.getString("q_year_end");
            // getInt returns 0 when newInstance skipped a null value.
            guidelineType = bundle.getInt("q_guideline_type");
            onlyChinese = bundle.getInt("q_only_chinese");
        }

        // 初始化
        progressView = view.findViewById(R.id.progress);
        emptyLayout = (LinearLayout) view.findViewById(R.id.llEmpty);
        listView = (PullToRefreshListView) view.findViewById(R.id.plv_data_list);

        // The footer is inflated against listView for layout params but not attached here. It is
        // added when a full page of 20 arrives.
        footerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.listview_footer,
                listView, false);

        // the footer view is not clickable
        footerView.setEnabled(false);
        // Disabled and not clickable, so tapping the load-more row does not act as an item.
        footerView.setClickable(false);

        setupHeader(view, title, true);
        initListeners();

        // Species mode starts with an empty list of its own. The other modes share the fragment's
        // guidelines list, with a list type for publisher or for other modes.
        if (displayType == PrefKeys.TYPE_SPECIES) {
            diseaseAdapter = new SubscribeListAdapter(context, localStore, localCache,
                    new ArrayList<SubscribeTabContent>(), SubscribeListAdapter.illListType);
            listView.setAdapter(diseaseAdapter);
        } else if (displayType == PrefKeys.TYPE_PUBLISHER) {
            guidelineAdapter = new GuidelineListAdapter(context, localStore, localCache,
                    guidelines, GuidelineListAdapter.publishListType);
            listView.setAdapter(guidelineAdapter);
        } else {
            guidelineAdapter = new GuidelineListAdapter(context, localStore, localCache,
                    guidelines, GuidelineListAdapter.illListType);
            listView.setAdapter(guidelineAdapter);
        }

        // Runs after setAdapter, so subscribeButton and the headers exist before any subscription
        // results arrive.
        setupHeader(displayType, title);

        // Starts the first page for the id taken from the arguments.
        loadContent(contentId);

        return view;
    }

    /**
     * Cancels any query still running, so only the latest one sets subscribed.
     */
    private void startSubscribeQuery(String type, String contentId) {
        if (subscribeQueryTask != null) {
            subscribeQueryTask.cancel(true);
        }
        subscribeQueryTask = new SubscribeQueryTask(type, contentId);
        subscribeQueryTask.execute();
    }

    /**
     * Turns a species response into rows. It throws with the server's err_msg when one is present,
     * and returns an empty list for an empty string.
     */
    private ArrayList<SubscribeTabContent> parseSubscribeTabs(String jsonStr) throws Exception {
        if (TextUtils.isEmpty(jsonStr)) return new ArrayList<>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        String errMsg = jsonObject.optString("err_msg");
        if (!TextUtils.isEmpty(errMsg)) throw new Exception(errMsg);
        JSONObject jsonData = jsonObject.getJSONObject("data_list");
        // Reads the first array found, checking publisher, then category, then species.
        JSONArray jsonArray =
                jsonData.has("publisher") ?
                        jsonData.optJSONArray("publisher") :
                        (jsonData.has("category") ?
                                jsonData.optJSONArray("category") :
                                jsonData.optJSONArray("species"));
        ArrayList<SubscribeTabContent> subscribeTabs = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jo = jsonArray.getJSONObject(i);
            SubscribeTabContent content = new SubscribeTabContent(jo);
            subscribeTabs.add(content);
        }
        return subscribeTabs;
    }

    /**
     * Returns an empty list rather than null on an empty string, a server error, a missing or
     * empty data_list, or malformed JSON, so callers can test size() directly.
     */
    private List<AddSubscribeBean> parseAddSubscribeBeans(String jsonStr) {

        if (TextUtils.isEmpty(jsonStr)) return Collections.emptyList();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String errMsg = jsonObject.optString("err_msg");
            if (!TextUtils.isEmpty(errMsg)) return Collections.emptyList();
            // data_list
            JSONArray jsonArray = jsonObject.optJSONArray("data_list");
            if (jsonArray == null || jsonArray.length() == 0) return Collections.emptyList();
            //把json数组转换成请求的Model的集合
            List<AddSubscribeBean> modelList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                AddSubscribeBean model = new AddSubscribeBean(jsonArray.getJSONObject(i));
                modelList.add(model);
            }
            return modelList;
        } catch (JSONException ex) {
            ex.printStackTrace();
            return Collections.emptyList();
        }
    }

    /**
     * Click handlers that only record an analytics view-click event.
     */
    @SensorsDataInstrumented
    private static void trackDiseaseHeaderClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private static void trackCategoryHeaderClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private static void trackRootClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Logged in and subscribed: record the click and ask before unsubscribing. Logged in and not
     * subscribed: record the click and start a species "add" at once. Logged out: ensureLoggedIn
     * starts the login check and nothing else happens besides tracking.
     */
    @SensorsDataInstrumented
    private void onDiseaseSubscribeClick(String diseaseName, String diseaseId, View view) {
        if (ensureLoggedIn()) {
            if (subscribed) {
                //统计 按钮 已订阅 点击
                Map<String, Object> diseaseDetailParam = new HashMap<>();
                diseaseDetailParam.put("detail", diseaseName);
                diseaseDetailParam.put("road", "取消订阅");
                diseaseDetailParam.put("type", "主题");
                AnalyticsEvents.trackEventWithParams("topic_detail_subscribe_click", "主题详情页-去订阅点击", diseaseDetailParam);
                // The species id goes in the species slot, and category and publisher stay empty.
                showUnsubscribeDialog(subscribeButton, "", diseaseId, "");
            } else {
                //统计 按钮 去订阅 点击
                Map<String, Object> diseaseDetailParam = new HashMap<>();
                diseaseDetailParam.put("detail", diseaseName);
                diseaseDetailParam.put("road", "订阅");
                diseaseDetailParam.put("type", "主题");
                AnalyticsEvents.trackEventWithParams("topic_detail_subscribe_click", "主题详情页-去订阅点击", diseaseDetailParam);
                if (subscribeChangeTask != null) {
                    subscribeChangeTask.cancel(true);
                }
                // Any earlier change task is cancelled first, so only the latest add or delete
                // updates the button.
                subscribeChangeTask = new SubscribeChangeTask("add", "", diseaseId, "");
                subscribeChangeTask.execute();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Same flow as the species handler, but the id goes in the publisher slot and the event uses
     * the publisher type label.
     */
    @SensorsDataInstrumented
    private void onPublisherSubscribeClick(String publisherName, String publisherId, View view) {
        if (ensureLoggedIn()) {
            if (subscribed) {
                // 统计 已订阅 点击
                Map<String, Object> publisherParam = new HashMap<>();
                publisherParam.put("detail", publisherName);
                publisherParam.put("road", "取消订阅");
                publisherParam.put("type", "制定者");
                AnalyticsEvents.trackEventWithParams("topic_detail_subscribe_click", "主题详情页-去订阅点击", publisherParam);
                showUnsubscribeDialog(subscribeButton, "", "", publisherId);
            } else {
                // 统计 去订阅 点击
                Map<String, Object> publisherParam = new HashMap<>();
                publisherParam.put("detail", publisherName);
                publisherParam.put("road", "订阅");
                publisherParam.put("type", "制定者");
                AnalyticsEvents.trackEventWithParams("topic_detail_subscribe_click", "主题详情页-去订阅点击", publisherParam);
                if (subscribeChangeTask != null) {
                    subscribeChangeTask.cancel(true);
                }
                subscribeChangeTask = new SubscribeChangeTask("add", "", "", publisherId);
                subscribeChangeTask.execute();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Same flow again, with the id in the category slot and a different event label. Because
     * species and publisher are empty, a successful add shows no permission dialog.
     */
    @SensorsDataInstrumented
    private void onCategorySubscribeClick(String departmentName, String departmentId, View view) {
        if (ensureLoggedIn()) {
            if (subscribed) {
                // 统计 已订阅 点击
                Map<String, Object> departmentParam = new HashMap<>();
                departmentParam.put("detail", departmentName);
                departmentParam.put("road", "取消订阅");
                departmentParam.put("type", "科室");
                AnalyticsEvents.trackEventWithParams("topic_detail_subscribe_click", "科室详情页-去订阅点击", departmentParam);
                showUnsubscribeDialog(subscribeButton, departmentId, "", "");
            } else {
                // 统计 去订阅 点击
                Map<String, Object> departmentParam = new HashMap<>();
                departmentParam.put("detail", departmentName);
                departmentParam.put("road", "订阅");
                departmentParam.put("type", "科室");
                AnalyticsEvents.trackEventWithParams("topic_detail_subscribe_click", "科室详情页-去订阅点击", departmentParam);
                if (subscribeChangeTask != null) {
                    subscribeChangeTask.cancel(true);
                }
                subscribeChangeTask = new SubscribeChangeTask("add", departmentId, "", "");
                subscribeChangeTask.execute();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 加载制定者信息
     */
    private void loadPublisherInfo(String publisherId, View header) {
        // Requests publisher details and, if data_list is non-empty, adds the header to the list
        // and fills its name, logo and description from the first entry. If the request fails or
        // returns nothing, the publisher header is never shown.
        Map<String, Object> param = new HashMap<>();
        param.put("id",publisherId);
        param.put("token", AppApplication.getUserToken());
        param.put("resource","app");
        param.put("app_name","guide_android");
        param.put("app_version", AppUtils.getVersionName(context));
        // 日志中不输出 token
        Map<String, Object> logParam = new HashMap<>(param);
        logParam.remove("token");
        LogUtil.logInfo("制定者详情","--> getGuidePublisherInfoData 请求参数 param = " + logParam);
        // AutoDispose ties the subscription to this fragment's lifecycle, so the callbacks stop
        // once it ends.
        guideApi.postParamsD(new HashMap<String, Object>(param))
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        LogUtil.logInfo("制定者详情","--> getGuidePublisherInfo onError e = " + throwable);
                    }

                    @Override
                    public void onSuccess(String jsonStr) {
                        try {
                            if (TextUtils.isEmpty(jsonStr)) {
                                return;
                            }

                            JSONObject jsonObj = new JSONObject(jsonStr);
                            String err_msg = jsonObj.optString("err_msg");

                            if (TextUtils.isEmpty(err_msg)) {
                                // getJSONArray throws when data_list is missing or not an array;
                                // the catch below only logs it.
                                JSONArray jsonArray = jsonObj.getJSONArray("data_list");
                                if (jsonArray == null || jsonArray.length() == 0) {
                                    return;
                                }

                                Gson gson = new Gson();
                                Type type = new TypeToken<List<GuidePublisherInfoBean>>() {}.getType();
                                // Gson maps each array entry onto GuidePublisherInfoBean.
                                List<GuidePublisherInfoBean> infoBeans = gson.fromJson(jsonArray.toString(), type);

                                if (header != null) {
                                    // add header into list view
                                    listView.addHeaderView(header);
                                    ImageView ivAvatar = header.findViewById(R.id.ivAvatar);
                                    TextView tvPublisherName = header.findViewById(R.id.tvPublisherName);
                                    TextView tvPublisherEn = header.findViewById(R.id.tvPublisherEn);
                                    LinearLayout llDescription = header.findViewById(R.id.llDescription);
                                    TextView tvCollapse = header.findViewById(R.id.tvCollapse);
                                    WebView wvDescription = header.findViewById(R.id.wvDescription);
                                    // JavaScript is enabled so the script tag appended to the
                                    // description page can run.
                                    wvDescription.getSettings().setJavaScriptEnabled(true);
                                    wvDescription.setWebChromeClient(new WebChromeClient());

                                    // Only the first entry is used; any further entries are
                                    // ignored.
                                    tvPublisherName.setText(infoBeans.get(0).getNameCn());
                                    tvPublisherEn.setText(infoBeans.get(0).getNameEn());
                                    Glides.withContext(context)
                                            .load(infoBeans.get(0).getLogoUrl())
                                            .placeholder(R.mipmap.app_default_thumb)
                                            .transform(new CenterCrop(), new RoundedCorners(20))
                                            .into(ivAvatar);

                                    bindDescription(infoBeans.get(0).getContent(), llDescription, wvDescription, tvCollapse);
                                }
                            }
                        } catch (Exception ex) {
                            LogUtil.logInfo("制定者详情","--> getGuidePublisherInfo catch e = " + ex);
                        }
                    }
                });
    }

    /**
     * With an empty token, it starts the quick-login check with the handler and device id and
     * returns false. Results come back as MessageHandler codes 1000 or 1001. With a token, it
     * returns true.
     */
    private boolean ensureLoggedIn() {
        if (TextUtils.isEmpty(AppApplication.getUserToken())) {
            QuickLoginUnionCheckTask checkTask = new QuickLoginUnionCheckTask(handler);
            checkTask.execute(DeviceInfo.instance.getDeviceId());
            return false;
        }
        return true;
    }
}
