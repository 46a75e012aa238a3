/*
 * Runs a three-step guide subscription screen in a three-column grid: departments (step 0),
 * fields/diseases (step 1), then guideline publishers (step 2). FirstSubscribeTask loads one
 * step's options into its list and the adapter. Item taps toggle each entry's isSubscribe flag.
 * The next button joins the flagged ids and posts them through AddSubscribeTask, whose success
 * raises the shared step field and starts the next load. Skipping or finishing sends the
 * action_push_notification_tab broadcast and closes the screen. On the last step a push preference
 * is saved first; then either the publisher ids are sent at once, or a completion dialog sets the
 * remote push switch and that request's callback sends them.
 */
package cn.dorvebex.subscribe.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannedString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.channel.SubscribeAdapter2;
import app.analytics.AnalyticsEvents;
import bean.SubscribeItem;
import app.utils.ListUtils;
import app.di.AppComponentHolder;
import app.ui.TipDialog;
import app.util4.LogUtil;
import app.network.gson.ApiObserver;
import app.common.prefs.ConfigPreferences;
import app.util2.DialogHelper;
import app.util2.NetworkUtils;

import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.api.ResultTransformers;
import cn.dorvebex.android.api.SwitchRepository;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.message.bean.PushTypeSwitchListBean;
import cn.dorvebex.subscribe.model.AddSubscribeBean;
import cn.dorvebex.subscribe.model.SubscribeSearchBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SubscribeV2Activity extends BaseActivity {

    private RecyclerView subscribeRecyclerView;

    private TextView tvImageSearch; //搜索
    private TextView tvNextAction; //下一步/完成订阅
    private TextView tvSkipAction; //跳过/完成订阅图标
    private TextView tvSubscribeCount; //订阅数量
    private TextView tvStepTitle;//第几步标题
    private TextView tvStepDomain;//领域标题

    private ImageView backImageView;// 返回按钮

    /**
     * Exit confirmation created in onCloseClicked only when the department selection differs from
     * the baseline; both dialog listeners dismiss it, so they rely on it having been created
     * there.
     */
    private Dialog dlg;
    /**
     * Latest list-loading task. Each new load cancels the previous one first, and cancel(true)
     * stops a cancelled AsyncTask's onPostExecute from running, so only the newest response fills
     * the adapter.
     */
    private FirstSubscribeTask firstSubscribeTask;
    /**
     * Option lists for the three steps; an entry's isSubscribe is 1 when selected and 0 otherwise,
     * and the adapter is handed whichever list matches the type being changed.
     */
    private ArrayList<SubscribeSearchBean> subscribeCategoryList;
    private ArrayList<SubscribeSearchBean> subscribeSpeciesList;
    private ArrayList<SubscribeSearchBean> subscribePublisherList;
    /**
     * Filled with the same entries as subscribeCategoryList but with every entry left unselected,
     * then compared with the live list when the user closes on step 0.
     */
    private ArrayList<SubscribeSearchBean> enterSubscribeCategoryList;// 选择订阅进入页面时订阅了的科室
    private SubscribeAdapter2 subscribeAdapter;

    /**
     * Type keys sent to the list API and passed back by the adapter and the search screen to
     * choose which list to change.
     */
    private final String typeCategory = "category";
    private final String typeSpecies = "species";
    private final String typePublisher = "publisher";
    /**
     * Switch list from fetchPushTypeSwitchList; it stays null if that request fails or returns
     * err_msg, and the completion dialog then falls back to the sub_guide key.
     */
    private PushTypeSwitchListBean pushTypeSwitchList = null;
    /**
     * Holds 0 or 1; it is saved under setting_push_guide and sent as the remote switch flag.
     */
    private int pushGuideSetting = 0;// 推送/接收消息
    //订阅完成弹窗
    private TipDialog completedDialog = null;

    /**
     * Latest submission task; each new submission cancels the previous one before starting.
     */
    private AddSubscribeTask addSubscribeTask;
    private String[] tabTitles = {"科室", "领域/病种", "指南制定者"};

    /**
     * 0 departments, 1 fields/diseases, 2 publishers. It is raised only by AddSubscribeTask after
     * a successful submit, and updateStepView resets any other value to 0.
     */
    private int step = 0;// 记录当前步骤索引
    /**
     * Operation type passed to every add request; nothing in this class changes it.
     */
    private String operateType = "add";
    /**
     * Built as id plus "," for each selected entry, so ids 5 and 9 give "5,9,". Senders cut at
     * lastIndexOf(",") to send "5,9". An empty string means nothing was chosen, and contains(",")
     * then blocks the request.
     */
    private String selectedCategoryIds = "";
    private String selectedSpeciesIds = "";
    private String selectedPublisherIds = "";
    /**
     * Selection counts recomputed by refreshCount for the count label and the next button state.
     */
    private int categoryCount = 0;
    private int speciesCount = 0;
    private int publisherCount = 0;
    /**
     * Used for both push-switch requests. This class never assigns it; onCreate runs the app
     * component's inject on this activity before any request is made.
     */
    SwitchRepository subscribeApi;

    // 首次订阅接口
    class FirstSubscribeTask extends AsyncTask<String, Integer, String> {

        /**
         * Type key and maximum item count sent to the list API. error keeps any exception from the
         * background call so onPostExecute can report it on the main thread.
         */
        private String type;
        private int limit;
        private Exception error;

        public FirstSubscribeTask(String type, int limit) {
            this.type = type;
            this.limit = limit;
            LogUtil.logInfo("首次订阅", "--> FirstSubscribeTask 首次订阅v2  type = " + type + " , limit = " + limit);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs the list request off the main thread; an exception is stored rather than thrown,
         * which leaves jsonStr null.
         */
        @Override
        protected String doInBackground(String... params) {

            String jsonStr = null;

            try {
                jsonStr = ApiClient.getSubscribeList(type, AppApplication.getUserToken(),
                        "subScribe", limit);

            } catch (Exception e) {
                error = e;
            }

            return jsonStr;
        }

        /**
         * Runs on the main thread. It reports a stored error, stops quietly on an empty body, and
         * otherwise parses data_list into the list for type, hands that list to the adapter and
         * refreshes the count. A non-empty err_msg becomes a toast, and any parse failure shows
         * the generic network error text.
         */
        @Override
        protected void onPostExecute(String jsonStr) {
            super.onPostExecute(jsonStr);

            LogUtil.logInfo("首次订阅", "--> FirstSubscribeTask 首次订阅 - jsonStr = " + jsonStr);

            if (error != null) {
                // 取消对话框
                dismissBusyProgress();

                showToast(error.getMessage());
                return;
            }

            if (TextUtils.isEmpty(jsonStr)) {
                // 取消对话框
                dismissBusyProgress();

                return;
            }

            try {
                org.json.JSONObject json = new org.json.JSONObject(jsonStr);
                String errMsg = json.optString("err_msg");

                // Any non-empty err_msg counts as failure; only an absent or empty one lets the
                // options be parsed.
                if (TextUtils.isEmpty(errMsg)) {
                    org.json.JSONObject data = json.optJSONObject("data");
                    // data carries the department preselection hint (branch_id); data_list carries
                    // the options themselves.
                    org.json.JSONArray dataList = json.optJSONArray("data_list");

                    ArrayList<SubscribeItem> categoryList = new ArrayList<>();
                    ArrayList<SubscribeItem> dataList2 = new ArrayList<>();
                    SubscribeItem model;

                    // A missing or empty data_list leaves both lists empty, and those empty lists
                    // still replace the current ones below.
                    if (dataList != null && dataList.length() != 0) {
                        for (int i = 0; i < dataList.length(); i++) {
                            model = new SubscribeItem(dataList.getJSONObject(i));
                            categoryList.add(model);
                            dataList2.add(model);
                        }
                    }

                    // categoryList和dataList的值是一样的
                    if (type.equals(typeCategory)) {
                        // Both department lists are rebuilt with every entry unselected before the
                        // preselection that follows.
                        subscribeCategoryList.clear();
                        enterSubscribeCategoryList.clear();
                        for (int i = 0; i < categoryList.size(); i++) {
                            SubscribeSearchBean bean = new SubscribeSearchBean(
                                    categoryList.get(i).id,
                                    categoryList.get(i).categoryName, 0,
                                    categoryList.get(i).extra);
                            subscribeCategoryList.add(bean);
                        }
                        // Indexing categoryList here works because both lists received the same
                        // items in the same order. This copy stays all unselected and is the
                        // baseline that onCloseClicked compares against.
                        for (int i = 0; i < dataList2.size(); i++) {
                            SubscribeSearchBean bean = new SubscribeSearchBean(
                                    categoryList.get(i).id,
                                    categoryList.get(i).categoryName, 0,
                                    categoryList.get(i).extra);
                            enterSubscribeCategoryList.add(bean);
                        }

                        // A branch_id of 0 preselects the first three departments returned: 10
                        // items mark items 0 to 2, while 2 items mark both. Any other value marks
                        // the departments whose id equals branch_id.
                        int branchId = data.optInt("branch_id");
                        if (branchId == 0) {

                            for (int i = 0; i < 3 && i < categoryList.size(); i++) {
                                // Finds the bean built from item i; it sits at the same index
                                // because the beans were created in order.
                                for (int j = 0; j < subscribeCategoryList.size(); j++) {
                                    int ids = subscribeCategoryList.get(j).id;
                                    if (ids == categoryList.get(i).id) {
                                        subscribeCategoryList.get(j).isSubscribe = 1;
                                        break;
                                    }
                                }
                            }
                        } else {
                            for (int i = 0; i < subscribeCategoryList.size(); i++) {
                                int ids = subscribeCategoryList.get(i).id;
                                // There is no break, so every entry carrying the matching id is
                                // marked.
                                if (ids == branchId) {
                                    subscribeCategoryList.get(i).isSubscribe = 1;
                                }
                            }
                        }

                        subscribeAdapter.setData(subscribeCategoryList);
                        subscribeAdapter.notifyDataSetChanged();
                    } else if (type.equals(typeSpecies)) {
                        // Fields and publishers load with nothing selected, so refreshCount leaves
                        // the next button disabled until one is chosen.
                        subscribeSpeciesList.clear();

                        for (int i = 0; i < categoryList.size(); i++) {
                            SubscribeSearchBean bean = new SubscribeSearchBean(
                                    categoryList.get(i).id,
                                    categoryList.get(i).speciesName, 0,
                                    categoryList.get(i).extra);
                            subscribeSpeciesList.add(bean);
                        }
                        subscribeAdapter.setData(subscribeSpeciesList);
                        subscribeAdapter.notifyDataSetChanged();
                    } else if (type.equals(typePublisher)) {
                        subscribePublisherList.clear();

                        for (int i = 0; i < categoryList.size(); i++) {
                            SubscribeSearchBean bean = new SubscribeSearchBean(
                                    categoryList.get(i).id,
                                    categoryList.get(i).publisherName, 0,
                                    categoryList.get(i).extra);
                            subscribePublisherList.add(bean);
                        }
                        subscribeAdapter.setData(subscribePublisherList);
                        subscribeAdapter.notifyDataSetChanged();
                    }

                    // Runs for each successfully parsed type so the count label and button state
                    // match the new list.
                    refreshCount(type);

                } else {
                    // 取消对话框
                    dismissBusyProgress();

                    showToast(errMsg);
                }
            } catch (Exception e) {
                // 取消对话框
                dismissBusyProgress();

                showToast("网络错误");
                LogUtil.logDebug("首次订阅", "--> 首次订阅v2 -网络错误- e = " + e);
            }
        }
    }

    // 新增订阅接口
    class AddSubscribeTask extends AsyncTask<String, Integer, String> {

        /**
         * step is the page step captured when the request was built, or -1 from the exit dialog's
         * continue button. It shadows the activity field, which is why the advance below writes
         * SubscribeV2Activity.this.step. from decides whether a step-2 success closes the screen.
         */
        private Exception error;
        private int step;
        private String type;
        private String category;
        private String species;
        private String publisher;
        private String from;

        public AddSubscribeTask(int step, String type, String category, String species, String publisher, String from) {
            this.step = step;
            this.type = type;
            this.category = category;
            this.species = species;
            this.publisher = publisher;
            this.from = from;
            LogUtil.logInfo("首次订阅", "--> 新增订阅 addSubScribeTask step = " + step + " , type = " + type + " , category = " + category + " , species = " + species + " , publisher = " + publisher + " , from = " + from);
        }

        /**
         * Posts the type, the three comma-separated id strings and the user token; callers leave
         * the strings of the other steps empty. Exceptions are kept in error.
         */
        @Override
        protected String doInBackground(String... params) {

            String jsonStr = null;

            try {
                jsonStr = ApiClient.addSubscribe(type, category, species, publisher,
                        AppApplication.getUserToken());

            } catch (Exception e) {
                error = e;
            }

            return jsonStr;
        }

        /**
         * Handles the special -1 step first, then checks error, empty body and err_msg before
         * dispatching on the captured step.
         */
        @Override
        protected void onPostExecute(String jsonStr) {

            LogUtil.logInfo("首次订阅", "--> 新增订阅 AddSubScribeTask - jsonStr = " + jsonStr);

            // Step -1 sends the broadcast and finishes before the result is examined, so the error
            // toasts below can still appear while the screen closes.
            if (step == -1) {
                //完成订阅跳转推送tab页
                Intent fl = new Intent("action_push_notification_tab");
                // setPackage keeps the broadcast inside this app, and
                // FLAG_RECEIVER_REGISTERED_ONLY limits it to receivers registered at run time.
                fl.setPackage(AppApplication.instance.getPackageName());
                fl.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                sendBroadcast(fl);
                finish();
                finish();
            }

            if (error != null) {

                showToast(error.getMessage());
                return;
            }

            if (TextUtils.isEmpty(jsonStr)) {

                return;
            }

            try {
                org.json.JSONObject json = new org.json.JSONObject(jsonStr);
                String errMsg = json.optString("err_msg");

                if (TextUtils.isEmpty(errMsg)) {

                    // A step 0 success moves to fields and loads up to 30 items; a step 1 success
                    // moves to publishers and loads up to 15. The page advances only here, so a
                    // failed submit leaves the user on the same step.
                    if (step == 0) {
                        //选择第二步
                        SubscribeV2Activity.this.step++;
                        updateStepView();

                        if (firstSubscribeTask != null) firstSubscribeTask.cancel(true);
                        firstSubscribeTask = new FirstSubscribeTask(typeSpecies, 30);
                        firstSubscribeTask.execute();
                    } else if (step == 1) {
                        //选择第三步
                        SubscribeV2Activity.this.step++;
                        updateStepView();

                        if (firstSubscribeTask != null) firstSubscribeTask.cancel(true);
                        firstSubscribeTask = new FirstSubscribeTask(typePublisher, 15);
                        firstSubscribeTask.execute();
                    } else if (step == 2) {
                        // Every caller shown passes "open", so a step-2 success broadcasts to the
                        // push tab and finishes.
                        if (from.equals("open")) {
                            //完成订阅跳转推送tab页
                            Intent fl = new Intent("action_push_notification_tab");
                            fl.setPackage(AppApplication.instance.getPackageName());
                            fl.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                            sendBroadcast(fl);
                            finish();
                        }
                    }
                } else {
                    showToast(errMsg);
                }
            } catch (Exception e) {

                showToast("网络错误");
                LogUtil.logDebug("首次订阅", "--> 新增订阅 -网络错误- e = " + e);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }


    /**
     * Sets one remote push switch. It sends the user id, the current time in whole epoch seconds
     * (5999 ms gives "5"), the key and the flag, and AutoDispose ties the request to this
     * activity's lifecycle. Both callbacks then submit the publisher ids with the current step, so
     * the last step is still saved when the switch call fails.
     */
    private void doPushTypeSwitch(String switchKey, int switchFlg) {
        subscribeApi.fetchSwitch(AppApplication.getUserId(), String.valueOf(System.currentTimeMillis() / 1000),
                switchKey, switchFlg).compose(ResultTransformers.schedulerTransformer()).as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(SubscribeV2Activity.this))).subscribe(new ApiObserver<String>() {
            @Override
            public void onApiError(int errorCode, String errorMessage) {
                super.onApiError(errorCode, errorMessage);
                LogUtil.logInfo("首次订阅", "--> doPushTypeSwitch 开启关闭 onApiError - code = " + errorCode + " , err = " + errorMessage);
                if (addSubscribeTask != null) addSubscribeTask.cancel(true);
                // With no publisher selected the id string is empty, nothing is submitted and the
                // screen stays open.
                if (selectedPublisherIds.contains(",")) {
                    addSubscribeTask = new AddSubscribeTask(step,
                            operateType,
                            selectedCategoryIds,
                            selectedSpeciesIds,
                            selectedPublisherIds.substring(0, selectedPublisherIds.lastIndexOf(",")),
                            "open");
                    addSubscribeTask.execute();
                }
            }

            @Override
            public void onSuccess(String data) {
                LogUtil.logInfo("首次订阅", "--> doPushTypeSwitch 开启关闭 onSuccess - switchKey = "
                        + switchKey + " , switchFlg = " + switchFlg + " , s = " + data);
                // A successful switch call submits the publisher selection, whatever flag was
                // requested.
                LogUtil.logInfo("首次订阅", "--> doPushTypeSwitch 开启关闭 onSuccess - step = "
                        + step + " , operateType = " + operateType + " , category = "
                        + selectedCategoryIds + " , species = "
                        + selectedSpeciesIds + " , publisher = " + selectedPublisherIds);


                if (addSubscribeTask != null) addSubscribeTask.cancel(true);
                if (selectedPublisherIds.contains(",")) {
                    addSubscribeTask = new AddSubscribeTask(step,
                            operateType,
                            selectedCategoryIds,
                            selectedSpeciesIds,
                            selectedPublisherIds.substring(0, selectedPublisherIds.lastIndexOf(",")),
                            "open");
                    addSubscribeTask.execute();
                }
            }
        });
    }

    /**
     * Registered in initOnBackPressedCallback and enabled from the start, so the system back key
     * goes through the header button's handler.
     */
    private androidx.activity.OnBackPressedCallback backPressCallback;

    /**
     * Wires the header, search, next and skip views. The two dialog listeners are built here and
     * passed to onCloseClicked, which uses them only when it shows the exit dialog.
     */
    private void bindClickListeners() {
        // 点击关闭按钮：检查无修改则直接关闭，否则弹出退出订阅提示。
        View.OnClickListener yesDialogListener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // AnalyticsEvents 继续订阅
                Map<String, Object> map = new HashMap<>();
                map.put("detail", "continue");
                AnalyticsEvents.trackEventWithParams(AnalyticsEvents.exitSubscriptionPopupClick, "退出订阅弹窗点击", map);
                // Continue rebuilds the department ids from the current flags and submits them
                // with step -1, so AddSubscribeTask broadcasts and finishes whatever the server
                // answers.
                dlg.dismiss();
                // 弹窗中继续订阅点击
                selectedCategoryIds = "";
                for (int i = 0; i < subscribeCategoryList.size(); i++) {
                    if (subscribeCategoryList.get(i).isSubscribe != 0) {
                        selectedCategoryIds += subscribeCategoryList.get(i).id + ",";
                    }
                }
                selectedSpeciesIds = "";
                selectedPublisherIds = "";

                LogUtil.logInfo("首次订阅", "--> 弹窗中 继续订阅 点击 category = " + selectedCategoryIds);

                // 继续订阅
                if (addSubscribeTask != null) addSubscribeTask.cancel(true);
                // If no department is selected the string is empty, nothing is sent and the screen
                // stays open after the dialog closes.
                if (selectedCategoryIds.contains(",")) {
                    addSubscribeTask = new AddSubscribeTask(-1,
                            operateType,
                            selectedCategoryIds.substring(0, selectedCategoryIds.lastIndexOf(",")),
                            selectedSpeciesIds,
                            selectedPublisherIds,
                            "open");
                    addSubscribeTask.execute();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
        View.OnClickListener noDialogListener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // AnalyticsEvents 退出订阅
                Map<String, Object> map = new HashMap<>();
                map.put("detail", "exit");
                AnalyticsEvents.trackEventWithParams(AnalyticsEvents.exitSubscriptionPopupClick, "退出订阅弹窗点击", map);
                // Exit closes the screen without submitting and without the push-tab broadcast.
                dlg.dismiss();
                // 结束当前页面，回到上个界面
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
        // The back key reaches this handler too, through performClick from the back callback.
        backImageView.setOnClickListener(view -> onCloseClicked(yesDialogListener, noDialogListener, view));//头部左侧按钮

        tvImageSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Search is offered on steps 1 and 2; updateStepView hides it for step 0. It opens
                // the search screen with an empty preselection and request code 12, which
                // onActivityResult matches.
                if (step == 1) {
                    Intent intent = new Intent(SubscribeV2Activity.this, SearchSubscribeV2Activity.class);
                    intent.putExtra("type", typeSpecies);
                    intent.putParcelableArrayListExtra("selectList", new ArrayList<AddSubscribeBean>());
                    intent.putExtra("classType", 1);
                    intent.putExtra("channelSize", 0);
                    startActivityForResult(intent, 12);
                } else if (step == 2) {
                    Intent intent = new Intent(SubscribeV2Activity.this, SearchSubscribeV2Activity.class);
                    intent.putExtra("type", typePublisher);
                    intent.putParcelableArrayListExtra("selectList", new ArrayList<AddSubscribeBean>());
                    intent.putExtra("classType", 1);
                    intent.putExtra("channelSize", 0);
                    startActivityForResult(intent, 12);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tvNextAction.setOnClickListener(view -> onNextStepClicked(view));

        tvSkipAction.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Skip records a step-specific event. Then, without submitting the current step,
                // it sends the push-tab broadcast and finishes.
                if (step == 1) {
                    // AnalyticsEvents 指南订阅-病种/领域-跳过并完成订阅点击
                    AnalyticsEvents.trackEvent(AnalyticsEvents.subscriptionDiseaseSkipClick, "指南订阅-病种/领域-跳过并完成订阅点击");
                } else if (step == 2) {
                    // AnalyticsEvents 指南订阅-指南制定者-跳过并完成订阅点击
                    AnalyticsEvents.trackEvent(AnalyticsEvents.subscriptionAuthorSkipClick, "指南订阅-指南制定者-跳过并完成订阅点击");
                }
                //完成订阅跳转推送tab页
                Intent fl = new Intent("action_push_notification_tab");
                fl.setPackage(AppApplication.instance.getPackageName());
                fl.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                sendBroadcast(fl);
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * On steps 1 and 2 closing behaves exactly like skip. On step 0 it shows the exit dialog only
     * when ListUtils.isEqual reports a difference between the baseline copy and the live
     * department list; otherwise it finishes without any request.
     */
    @SensorsDataInstrumented
    private void onCloseClicked(final View.OnClickListener yesDialogListener, final View.OnClickListener noDialogListener, View view) {
        if (step == 1) {
            // 跳过
            tvSkipAction.performClick();
        } else if (step == 2) {
            // 跳过
            tvSkipAction.performClick();
        } else {
            // 关闭
            // AnalyticsEvents 指南订阅-右上角×点击
            AnalyticsEvents.trackEvent(AnalyticsEvents.subscriptionCloseClick, "指南订阅-右上角×点击");
            boolean equalList = ListUtils.isEqual(enterSubscribeCategoryList, subscribeCategoryList);
            LogUtil.logInfo("首次订阅", "--> 右上角叉号点击 equalList = " + equalList);
            LogUtil.logInfo("首次订阅", "--> 右上角叉号点击 enterSubscribeCategoryList = " + enterSubscribeCategoryList);
            LogUtil.logInfo("首次订阅", "--> 右上角叉号点击 subscribeCategoryList = " + subscribeCategoryList);
            if (!equalList) {
                dlg = DialogHelper.createNoticeDialog(mContext, "退出订阅", "退出订阅，放弃第一时间获取关注的信息机会", "退出订阅", "继续订阅", yesDialogListener, noDialogListener);
                dlg.show();
            } else {
                finish();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    // 拦截返回键，交给返回按钮处理
    private void initOnBackPressedCallback() {
        // Forwards each back press to the header button's click listener. performClick still calls
        // that listener while the button is GONE on steps 1 and 2, so back there acts as skip.
        backPressCallback = new androidx.activity.OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                backImageView.performClick();
            }
        };
        // Added with this activity as lifecycle owner, so the dispatcher removes it when the
        // activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, backPressCallback);
    }

    /**
     * Must run before bindClickListeners and updateStepView, which use these views without null
     * checks.
     */
    private void initView() {
        subscribeRecyclerView = this.findViewById(R.id.rv_subscribe);

        tvNextAction = this.findViewById(R.id.tv_next_step);
        backImageView = this.findViewById(R.id.iv_back);

        tvImageSearch = this.findViewById(R.id.image_search);
        tvSkipAction = this.findViewById(R.id.tv_skip_done);
        tvStepTitle = this.findViewById(R.id.tv_title_step);
        tvStepDomain = this.findViewById(R.id.tv_title_domain);
        tvSubscribeCount = this.findViewById(R.id.tv_subscribe_count);
    }


    /**
     * Submits the current step's selection. Each branch rebuilds its id string from the
     * isSubscribe flags and clears the other two strings. It sends a request only if at least one
     * entry is selected, and advancing to the next step happens later, in AddSubscribeTask, on
     * success.
     */
    @SensorsDataInstrumented
    private void onNextStepClicked(View v) {
        if (step == 0) {
            // 下一步
            selectedCategoryIds = "";
            for (int i = 0; i < subscribeCategoryList.size(); i++) {
                if (subscribeCategoryList.get(i).isSubscribe != 0) {
                    selectedCategoryIds += subscribeCategoryList.get(i).id + ",";
                }
            }
            selectedSpeciesIds = "";
            selectedPublisherIds = "";

            if (addSubscribeTask != null) addSubscribeTask.cancel(true);
            // Department taps cannot clear the last selected department, and the first load
            // preselects up to three, so this check normally passes once the list has loaded.
            if (selectedCategoryIds.contains(",")) {
                // AnalyticsEvents 指南订阅-科室-下一步点击
                Map<String, Object> map = new HashMap<>();
                map.put("department", selectedCategoryIds.substring(0, selectedCategoryIds.lastIndexOf(",")));
                AnalyticsEvents.trackEventWithParams(AnalyticsEvents.subscriptionDepartmentNextClick, "指南订阅-科室-下一步点击", map);
                addSubscribeTask = new AddSubscribeTask(step,
                        operateType,
                        selectedCategoryIds.substring(0, selectedCategoryIds.lastIndexOf(",")),
                        selectedSpeciesIds,
                        selectedPublisherIds,
                        "open");
                addSubscribeTask.execute();
            }
        } else if (step == 1) {
            //选择第二步
            selectedSpeciesIds = "";
            for (int i = 0; i < subscribeSpeciesList.size(); i++) {
                if (subscribeSpeciesList.get(i).isSubscribe != 0) {
                    selectedSpeciesIds += subscribeSpeciesList.get(i).id + ",";
                }
            }
            selectedCategoryIds = "";
            selectedPublisherIds = "";

            if (addSubscribeTask != null) addSubscribeTask.cancel(true);
            if (selectedSpeciesIds.contains(",")) {
                // AnalyticsEvents 指南订阅-病种/领域-下一步点击
                Map<String, Object> map = new HashMap<>();
                map.put("disease", selectedSpeciesIds.substring(0, selectedSpeciesIds.lastIndexOf(",")));
                AnalyticsEvents.trackEventWithParams(AnalyticsEvents.subscriptionDiseaseNextClick, "指南订阅-病种/领域-下一步点击", map);
                addSubscribeTask = new AddSubscribeTask(step,
                        operateType,
                        selectedCategoryIds,
                        selectedSpeciesIds.substring(0, selectedSpeciesIds.lastIndexOf(",")),
                        selectedPublisherIds,
                        "open");
                addSubscribeTask.execute();
            }
        } else if (step == 2) {
            //完成订阅
            selectedPublisherIds = "";
            for (int i = 0; i < subscribePublisherList.size(); i++) {
                if (subscribePublisherList.get(i).isSubscribe != 0) {
                    selectedPublisherIds += subscribePublisherList.get(i).id + ",";
                }
            }
            selectedCategoryIds = "";
            selectedSpeciesIds = "";


            // The push-guide value comes from NetworkUtils.isFlagSet(): set gives 0, unset gives
            // 1.
            if (NetworkUtils.isFlagSet()) {
                pushGuideSetting = 0;
            } else {
                pushGuideSetting = 1;
            }
            //同步推送设置
            saveIntPreference("setting_push_guide", pushGuideSetting);


            // Read back right after the synchronous commit, so it equals the value just saved. A
            // value of 0 opens the completion dialog, whose buttons set the switch that then
            // submits; 1 submits the publishers directly.
            pushGuideSetting = ConfigPreferences.userSetting.getInt("setting_push_guide", 0);
            if (pushGuideSetting == 0) {//判断推送开关

                showGuideCompletedDialog();

            } else {
                if (addSubscribeTask != null) addSubscribeTask.cancel(true);
                if (selectedPublisherIds.contains(",")) {
                    // AnalyticsEvents 指南订阅-指南制定者-完成订阅点击
                    Map<String, Object> map = new HashMap<>();
                    map.put("author", selectedPublisherIds.substring(0, selectedPublisherIds.lastIndexOf(",")));
                    AnalyticsEvents.trackEventWithParams(AnalyticsEvents.subscriptionAuthorFinishClick, "指南订阅-指南制定者-完成订阅点击", map);
                    addSubscribeTask = new AddSubscribeTask(step,
                            operateType,
                            selectedCategoryIds,
                            selectedSpeciesIds,
                            selectedPublisherIds.substring(0, selectedPublisherIds.lastIndexOf(",")),
                            "open");
                    addSubscribeTask.execute();
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Toggles the tapped entry in the list for type, then refreshes the adapter and the count.
     * position comes from the adapter and indexes the list last handed to it.
     */
    private void onItemClick(int position, String type) {
        //点击切换选中状态
        if (type.equals(typeCategory)) {
            LogUtil.logInfo("首次订阅", "--> item点击 type = " + type + " , subscribeCategoryList.get(position).id = " + subscribeCategoryList.get(position).id);
            // Departments cannot drop to zero selected: an unselected item always becomes
            // selected, and a selected one is cleared only when more than one is selected. With
            // only item 2 selected, tapping it keeps it; with items 2 and 4 selected, tapping 2
            // clears it.
            int count = 0;
            for (int i = 0; i < subscribeCategoryList.size(); i++) {
                if (subscribeCategoryList.get(i).isSubscribe == 1) {
                    count = count + 1;
                }
            }
            if (subscribeCategoryList.get(position).isSubscribe == 0 || count <= 1) {
                subscribeCategoryList.get(position).isSubscribe = 1;
            } else {
                subscribeCategoryList.get(position).isSubscribe = 0;
            }
            subscribeAdapter.setData(subscribeCategoryList);
            subscribeAdapter.notifyDataSetChanged();
        } else if (type.equals(typeSpecies)) {
            LogUtil.logInfo("首次订阅", "--> item点击 type = " + type + " , subscribeSpeciesList.get(position).id = " + subscribeSpeciesList.get(position).id);
            // Fields and publishers toggle freely; reaching zero disables the next button through
            // refreshCount.
            if (subscribeSpeciesList.get(position).isSubscribe == 0) {
                subscribeSpeciesList.get(position).isSubscribe = 1;
            } else {
                subscribeSpeciesList.get(position).isSubscribe = 0;
            }
            subscribeAdapter.setData(subscribeSpeciesList);
            subscribeAdapter.notifyDataSetChanged();
        } else if (type.equals(typePublisher)) {
            LogUtil.logInfo("首次订阅", "--> item点击 type = " + type + " , subscribePublisherList.get(position).id = " + subscribePublisherList.get(position).id);
            if (subscribePublisherList.get(position).isSubscribe == 0) {
                subscribePublisherList.get(position).isSubscribe = 1;
            } else {
                subscribePublisherList.get(position).isSubscribe = 0;
            }
            subscribeAdapter.setData(subscribePublisherList);
            subscribeAdapter.notifyDataSetChanged();
        }
        refreshCount(type);
    }

    /**
     * Loads the push switch list once at startup into pushTypeSwitchList. Transport errors,
     * err_msg responses and JSON failures are only logged, leaving the field as it was.
     */
    private void fetchPushTypeSwitchList() {
        subscribeApi.fetchSwitchList(AppApplication.getUserId(), String.valueOf(System.currentTimeMillis() / 1000))
                .compose(ResultTransformers.schedulerTransformer())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(SubscribeV2Activity.this)))
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onEnd() {
                        super.onEnd();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.logInfo("首次订阅", "--> pushTypeSwitchList 推送类型开关--列表(新) onError - e = " + e);
                    }

                    @Override
                    public void onSuccess(String data) {

                        LogUtil.logInfo("首次订阅", "--> pushTypeSwitchList 列表 - onSuccess s = " + data);

                        try {

                            if (TextUtils.isEmpty(data)) return;

                            //推送类型开关列表
                            org.json.JSONObject response = new org.json.JSONObject(data);
                            String mErr_msg = response.optString("err_msg", "");
                            if (TextUtils.isEmpty(mErr_msg)) {
                                Gson gson4 = new Gson();
                                PushTypeSwitchListBean dataBean2 = gson4.fromJson(response.toString(), new TypeToken<PushTypeSwitchListBean>() {
                                }.getType());
                                pushTypeSwitchList = dataBean2;
                            } else {
                                LogUtil.logInfo("首次订阅", "--> pushTypeSwitchList 推送类型开关--列表(新) err_msg = " + response.optString("err_msg", ""));
                            }
                        } catch (org.json.JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * commit writes synchronously, so a read right after it sees the new value.
     */
    private void saveIntPreference(String key, int value) {
        SharedPreferences.Editor editor = ConfigPreferences.userSetting
                .edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Builds the completion dialog. Both buttons save their choice (negative 0, positive 1) and
     * set the remote switch. They use the first subscription entry's key when it is non-empty and
     * sub_guide otherwise, then close the dialog, and the switch request's callback submits the
     * publisher ids.
     */
    private void showGuideCompletedDialog() {
        SpannedString sstr = new SpannedString(getString(R.string.notice_to_subscribe_completed_content));
        completedDialog = new TipDialog(SubscribeV2Activity.this)
                .setTitleText(getString(R.string.notice_to_subscribe_completed_title))
                .setMessage(sstr)
                .setSingleButton(false)
                .setLeftText(getString(R.string.notice_to_subscribe_completed_left))
                .setRightText(getString(R.string.notice_to_subscribe_completed_right))
                .setListener(new TipDialog.TipDialogListener() {
                    @Override
                    public void onNegativeClick() {
                        pushGuideSetting = 0;
                        // 保存推送引导设置
                        saveIntPreference("setting_push_guide",
                                pushGuideSetting);
                        //同步推送开关
                        if (pushTypeSwitchList != null) {
                            doPushTypeSwitch(!TextUtils.isEmpty(pushTypeSwitchList.getDataList().getSubscriptions().get(0).getSwitchKey())
                                    ? pushTypeSwitchList.getDataList().getSubscriptions().get(0).getSwitchKey() : "sub_guide", pushGuideSetting);
                        } else {
                            doPushTypeSwitch("sub_guide", pushGuideSetting);
                        }

                        completedDialog.dismiss();
                    }

                    @Override
                    public void onPositiveClick() {
                        pushGuideSetting = 1;
                        // 保存推送引导设置
                        saveIntPreference("setting_push_guide",
                                pushGuideSetting);

                        //同步推送开关
                        if (pushTypeSwitchList != null) {
                            doPushTypeSwitch(!TextUtils.isEmpty(pushTypeSwitchList.getDataList().getSubscriptions().get(0).getSwitchKey())
                                    ? pushTypeSwitchList.getDataList().getSubscriptions().get(0).getSwitchKey() : "sub_guide", pushGuideSetting);
                        } else {
                            doPushTypeSwitch("sub_guide", pushGuideSetting);
                        }
                        completedDialog.dismiss();
                    }
                });
        // Shown only if it is not already showing; onPause dismisses it and drops the reference.
        if (!completedDialog.isShowing()) {
            completedDialog.show();
        }
    }

    /**
     * Steps 1 and 2 hide the back button and show skip and search; their next button label is left
     * to refreshCount. Any other value is treated as step 0: it resets step to 0 and re-enables
     * the next button with the label 下一步.
     */
    @SuppressLint("SetTextI18n")
    private void updateStepView() {
        if (step == 1) {
            backImageView.setVisibility(View.GONE);
            tvSkipAction.setVisibility(View.VISIBLE);
            tvImageSearch.setVisibility(View.VISIBLE);
            tvStepTitle.setText("二、选择您关注的");
            tvStepDomain.setText("病种/领域");
        } else if (step == 2) {
            backImageView.setVisibility(View.GONE);
            tvSkipAction.setVisibility(View.VISIBLE);
            tvImageSearch.setVisibility(View.VISIBLE);
            tvStepTitle.setText("三、选择您关注的");
            tvStepDomain.setText("指南制定者");
        } else {
            backImageView.setVisibility(View.VISIBLE);
            tvSkipAction.setVisibility(View.GONE);
            tvImageSearch.setVisibility(View.GONE);
            tvStepTitle.setText("一、选择您关注的");
            tvStepDomain.setText("科室");
            tvNextAction.setText("下一步");
            tvNextAction.setEnabled(true);
            step = 0;
        }
    }

    /**
     * Counts entries whose isSubscribe is not 0 in the list for type and shows that number. Fields
     * keep the label 下一步 and publishers show 完成订阅, and both disable the button at zero. A
     * department count only updates the label and leaves the button state alone.
     */
    @SuppressLint("SetTextI18n")
    private void refreshCount(String type) {
        if (type.equals(typeSpecies)) {
            //刷新数量
            speciesCount = 0;
            for (int i = 0; i < subscribeSpeciesList.size(); i++) {
                if (subscribeSpeciesList.get(i).isSubscribe != 0) {
                    speciesCount = speciesCount + 1;
                }
            }
            tvSubscribeCount.setText(speciesCount + "");

            tvNextAction.setText("下一步");
            if (speciesCount > 0) {
                tvNextAction.setEnabled(true);
            } else {
                tvNextAction.setEnabled(false);
            }
        } else if (type.equals(typePublisher)) {
            //刷新数量
            publisherCount = 0;
            for (int i = 0; i < subscribePublisherList.size(); i++) {
                if (subscribePublisherList.get(i).isSubscribe != 0) {
                    publisherCount = publisherCount + 1;
                }
            }
            tvSubscribeCount.setText(publisherCount + "");
            tvNextAction.setText("完成订阅");
            if (publisherCount > 0) {
                tvNextAction.setEnabled(true);
            } else {
                tvNextAction.setEnabled(false);
            }
        } else {
            //刷新数量
            categoryCount = 0;
            for (int i = 0; i < subscribeCategoryList.size(); i++) {
                if (subscribeCategoryList.get(i).isSubscribe != 0) {
                    categoryCount = categoryCount + 1;
                }
            }
            tvSubscribeCount.setText(categoryCount + "");
        }
    }

    /**
     * Handles search results for request 12 with RESULT_OK. Picked items are appended as selected,
     * then every unselected entry is removed, so afterwards the list holds only selections. [A
     * off, B on] plus picked [C] becomes [A off, B on, C on], then [B on, C on].
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12 & resultCode == Activity.RESULT_OK) {
            ArrayList<AddSubscribeBean> select = data.getParcelableArrayListExtra("selectList");
            String type = data.getStringExtra("type");
            LogUtil.logInfo("首次订阅", "--> onActivityResult - type = " + type);
            LogUtil.logInfo("首次订阅", "--> onActivityResult - select = " + select);
            if (type.equals(typeSpecies)) {
                // An empty pick list leaves the current list, adapter and count untouched.
                if (select.size() > 0) {
                    for (int i = 0; i < select.size(); i++) {
                        SubscribeSearchBean data1 = new SubscribeSearchBean(
                                select.get(i).id,
                                select.get(i).name, 1,
                                select.get(i).type);
                        subscribeSpeciesList.add(data1);
                    }
                    int len = subscribeSpeciesList.size();
                    // After remove(i) the later entries shift left, so len shrinks and i steps
                    // back to recheck the same index; with [A off, B off, C on], index 0 is
                    // checked twice before C remains.
                    for (int i = 0; i < len; i++) {
                        if (subscribeSpeciesList.get(i).isSubscribe == 0) {
                            subscribeSpeciesList.remove(i);
                            len = len - 1;
                            i = i - 1;
                        }
                    }
                    subscribeAdapter.setData(subscribeSpeciesList);
                    subscribeAdapter.notifyDataSetChanged();
                    refreshCount(type);
                }
            } else if (type.equals(typePublisher)) {
                if (select.size() > 0) {
                    for (int i = 0; i < select.size(); i++) {
                        SubscribeSearchBean data1 = new SubscribeSearchBean(
                                select.get(i).id,
                                select.get(i).name, 1,
                                select.get(i).type);
                        subscribePublisherList.add(data1);
                    }
                    int len = subscribePublisherList.size();
                    for (int i = 0; i < len; i++) {
                        if (subscribePublisherList.get(i).isSubscribe == 0) {
                            if (subscribePublisherList.get(i).isSubscribe == 0) {
                                subscribePublisherList.remove(i);
                                len = len - 1;
                                i = i - 1;
                            }
                        }
                    }

                    subscribeAdapter.setData(subscribePublisherList);
                    subscribeAdapter.notifyDataSetChanged();

                    refreshCount(type);
                }
            }
        }
    }

    /**
     * Order matters here: injection comes before any repository use, views before listeners, and
     * the lists are created before adapter callbacks or the first load can touch them. Startup
     * then starts the department load (up to 30 items) and the switch-list request, both
     * asynchronous.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_v2);
        AppComponentHolder.obtain().getAppComponent().inject(this);
        // AnalyticsEvents 指南首次订阅页-打开
        AnalyticsEvents.trackEvent("guide_firstsubs_open", "G-指南首次订阅页-打开");
        // 初始化手机屏幕返回键的事件拦截
        initOnBackPressedCallback();
        initView();
        subscribeCategoryList = new ArrayList<>();
        subscribeSpeciesList = new ArrayList<>();
        subscribePublisherList = new ArrayList<>();
        enterSubscribeCategoryList = new ArrayList<>();

        // 布局管理器
        GridLayoutManager linearLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        subscribeRecyclerView.setLayoutManager(linearLayoutManager);
        subscribeRecyclerView.setHasFixedSize(true);
        // 适配器
        subscribeAdapter = new SubscribeAdapter2();
        subscribeRecyclerView.setAdapter(subscribeAdapter);
        subscribeAdapter.setOnItemClickListener(((position, type) -> onItemClick(position, type)));
        bindClickListeners();

        // 首次订阅接口
        if (firstSubscribeTask != null) firstSubscribeTask.cancel(true);
        firstSubscribeTask = new FirstSubscribeTask(typeCategory, 30);
        firstSubscribeTask.execute();

        fetchPushTypeSwitchList();
    }

    /**
     * Cancels pending tasks so their onPostExecute does not run against the finished activity, and
     * drops the references.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 停止异步任务，清空变量
        if (firstSubscribeTask != null) {
            firstSubscribeTask.cancel(true);
            firstSubscribeTask = null;
        }
        // 停止异步任务，清空变量
        if (addSubscribeTask != null) {
            addSubscribeTask.cancel(true);
            addSubscribeTask = null;
        }
    }

    /**
     * Dismisses the completion dialog when the screen is paused; finishing step 2 again with
     * setting 0 builds a new one.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (completedDialog != null) {
            completedDialog.dismiss();
            completedDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
