/*
 * Routes a tap on a push notification: it gathers the push fields (type, id, task id, url, title)
 * from the intent's data URI, else from its extras bundle, and reads plain string extras again if
 * no type was found. It clears the launcher badge, packs the fields into a JSON string for
 * PushUtil.getDetailIntent, starts the returned screen or MainActivity, and finishes at once. When
 * a numeric task id is present, it first starts a request for the push-task info and reports the
 * read. It then shows the task progress in a custom toast, using values stored on the activity by
 * static setters.
 */
package cn.dorvebex.guideline.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.common.prefs.PushUtil;
import app.collect.UserRepo;
import app.di.AppComponentHolder;
import app.login.SearchResultUtils;
import app.network.gson.ApiException;
import app.util4.LogUtil;
import cn.jpush.android.api.JPushInterface;
import cn.dorvebex.android.api.ResultTransformers;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.PushTaskInfo;
import cn.dorvebex.network.Result;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.ScopeProvider;
import org.json.JSONObject;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

public class PushBridgeActivity extends BaseActivity {
    /**
     * The push fields from the launching intent, filled by onCreate and packed into the JSON that
     * picks the target screen.
     */
    private String type;
    private String taskId;
    private String url;
    private String title;
    private long pushId;
    /**
     * Filled by the inject call in onCreate, which must run before loadPushTaskInfo uses it.
     */
    UserRepo taskRepository;
    /**
     * Task values copied from the push-task response inside the request chain, then read back by
     * onPushTaskLoaded to build the toast.
     */
    private String taskTitle;
    private String taskReward;
    private String taskDescription;
    private int readTotal;
    private int readCompleted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.logInfo("推送配置", "--> PushBridgeActivity onCreate ");
        // Injection comes first so taskRepository is set before any branch below can start the
        // task request.
        AppComponentHolder.obtain().getAppComponent().inject(this);
        Intent intent = getIntent();
        // With no intent there are no push fields to route on, so the main screen is opened
        // directly.
        if (intent == null) {
            LogUtil.logInfo("推送配置", "--> PushBridgeActivity onCreate intent空 ，跳首页");
            startActivity(new Intent(this, MainActivity.class));
        } else {
            // Opening a push resets the JPush badge count on the launcher icon to 0.
            JPushInterface.setBadgeNumber(AppApplication.appContext, 0);
            Bundle bundle = intent.getExtras();
            LogUtil.logInfo("推送配置", "--> PushBridgeActivity onCreate bundle = " + bundle);
            Intent targetIntent = null;
            LogUtil.logInfo("推送配置", "--> PushBridgeActivity onCreate targetIntent = " + targetIntent);
            LogUtil.logInfo("推送配置", "--> PushBridgeActivity onCreate getIntent() = " + getIntent());
            // The data URI has priority: its query parameters are used, and the extras bundle is
            // read only when there is no URI.
            Uri uri = getIntent().getData();
            LogUtil.logInfo("推送配置", "--> PushBridgeActivity onCreate uri = " + uri);
            if (uri != null) {
                String idStr = uri.getQueryParameter("id");
                // A missing or non-numeric id becomes 0 rather than null.
                pushId = parsePushId(idStr);
                type = uri.getQueryParameter("type");
                taskId = uri.getQueryParameter("task_id");
                url = uri.getQueryParameter("url");
                title = uri.getQueryParameter("title");
                LogUtil.logInfo("推送配置", "--> PushBridgeActivity onCreate uri不空" +
                         " id = " + pushId+ " , type = " + type+ ", task_id = " + taskId+ " , url = " + url+ " , push_title = " + title);
            } else if (bundle != null) {
                type = bundle.getString("type");
                taskId = bundle.getString("task_id");
                String idStr = bundle.getString("id");
                pushId = parsePushId(idStr);
                url = bundle.getString("url");
                title = bundle.getString("title");
                LogUtil.logInfo("推送配置", "--> PushBridgeActivity onCreate uri空" +
                         " id = " + pushId+ " , type = " + type+ ", task_id = " + taskId+ " , url = " + url+ " , push_title = " + title);
            }
            // An empty type means neither source gave one, so every field is read again from
            // string extras. This overwrites values already taken from the URI; for example, a URI
            // with id=5 but no type ends with pushId taken from the "id" extra, or 0 if that extra
            // is absent.
            if (TextUtils.isEmpty(type)) {
                type = intent.getStringExtra("type");
                taskId = intent.getStringExtra("task_id");
                String idStr = intent.getStringExtra("id");
                pushId = parsePushId(idStr);
                title = intent.getStringExtra("title");
                url = intent.getStringExtra("url");
                LogUtil.logInfo("推送配置", "--> PushBridgeActivity onCreate type空" +
                         " id = " + pushId+ " , idStr = " + idStr + " , + type = " + type+ ", task_id = " + taskId+ " , url = " + url+ " , push_title = " + title);
            }
            JSONObject jsonObject = new JSONObject();
            // A task id such as "abc" fails to parse. It is only logged, so no task request is
            // made, but navigation below still happens.
            if (!TextUtils.isEmpty(taskId)) {
                LogUtil.logInfo("推送配置", "--> PushBridgeActivity onCreate task_id不空 ， 即将getPushTaskInfo---- ");
                try {
                    loadPushTaskInfo(Integer.parseInt(taskId), type);
                } catch (NumberFormatException e) {
                    LogUtil.logDebug("推送配置", "task_id parse error: " + taskId);
                }
            }
            try {
                // On Android, org.json removes a key when given a null value, so absent fields are
                // simply left out. The id is always written as a long, 0 when it was missing.
                jsonObject.put("type", type);
                jsonObject.put("id", pushId);
                jsonObject.put("task_id", taskId);
                jsonObject.put("url", url);
                jsonObject.put("title", title);
                // Any exception while building leaves targetIntent null, which sends the user to
                // MainActivity instead.
                targetIntent = PushUtil.getDetailIntent(this, jsonObject.toString());
            } catch (Exception e) {
                LogUtil.logInfo("推送配置", "--> PushBridgeActivity onCreate catch e = " + e.getMessage());
            }
            if (targetIntent != null) {
                LogUtil.logInfo("推送配置", "--> PushBridgeActivity onCreate targetIntent不空，跳转 targetIntent = " + targetIntent);
                startActivity(targetIntent);
            } else {
                LogUtil.logInfo("推送配置", "--> PushBridgeActivity onCreate targetIntent空，跳首页 ");
                startActivity(new Intent(this, MainActivity.class));
            }
            LogUtil.logInfo("推送配置", "--> PushBridgeActivity onCreate 即将finish()----- ");
            // The bridge finishes right after starting the next screen and stays out of the back
            // stack. A task request started above keeps running because it is not bound to this
            // activity's lifecycle.
            finish();
        }
    }

    /**
     * A null string is parsed as "0", and any unparsable text also gives 0. For example, "12"
     * gives 12, while null and "x1" give 0.
     */
    private static long parsePushId(String idStr) {
        try {
            return Long.parseLong(idStr != null ? idStr : "0");
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // Reports the read for a task whose push types include this push, then shows the task progress
    private void loadPushTaskInfo(int taskId, String pushType) {
        LogUtil.logInfo("推送配置", "--> PushBridgeActivity getPushTaskInfo ----- ");
        // The request uses the current user token. Only a successful result whose push types
        // contain this push's type passes the filter. For example, types ["a","b"] with type "c"
        // are dropped, so no read is reported and no toast appears.
        taskRepository.getPushTaskInfo(AppApplication.getUserToken())
                .filter(new Predicate<Result<PushTaskInfo>>() {
                    @Override
                    public boolean test(Result<PushTaskInfo> pushTaskInfoResult) throws Exception {
                        if (pushTaskInfoResult.success()) {
                            LogUtil.logInfo("推送配置", "--> PushBridgeActivity getPushTaskInfo test success ");
                            return pushTaskInfoResult.getData().getPushTypes().contains(pushType);
                        }
                        LogUtil.logInfo("推送配置", "--> PushBridgeActivity getPushTaskInfo test return false ");
                        return false;
                    }
                })
                .flatMap(new Function<Result<PushTaskInfo>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Result<PushTaskInfo> pushTaskInfoResult) throws Exception {
                        LogUtil.logInfo("推送配置", "--> PushBridgeActivity getPushTaskInfo apply pushTaskInfoResult.getResultCode() = " + pushTaskInfoResult.getResultCode());
                        // Result code "20002" triggers SearchResultUtils.logout2 before the
                        // success check.
                        if (pushTaskInfoResult.getResultCode().equals("20002")) {
                            SearchResultUtils.logout2(AppApplication.appContext);
                        }
                        if (pushTaskInfoResult.success()) {
                            PushTaskInfo info = pushTaskInfoResult.getData();
                            // Task values are stored on the activity before the read is reported,
                            // because onPushTaskLoaded shows these stored values and ignores the
                            // addPushTask response.
                            PushBridgeActivity.setTitle(PushBridgeActivity.this, info.getTitle());
                            PushBridgeActivity.setReward(PushBridgeActivity.this, info.getReward());
                            PushBridgeActivity.setDescription(PushBridgeActivity.this, info.getDescription());
                            PushBridgeActivity.setReadTotal(PushBridgeActivity.this, info.getReadTotal());
                            PushBridgeActivity.setReadCompleted(PushBridgeActivity.this, info.getReadCompleted());
                            LogUtil.logInfo("推送配置", "--> PushBridgeActivity getPushTaskInfo apply success getReadId = " + pushTaskInfoResult.getData().getReadId() +" , taskId = " + taskId );
                            // The read is reported with the response's read id and the task id as
                            // text. Whatever this call emits triggers onPushTaskLoaded.
                            return taskRepository.addPushTask(AppApplication.getUserToken(), pushTaskInfoResult.getData().getReadId(), String.valueOf(taskId));
                        } else {
                            // A result that is not successful becomes an ApiException, which
                            // reaches the error consumer and only prints the stack trace.
                            throw new ApiException(-1, "");
                        }
                    }
                })
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(ScopeProvider.UNBOUND))
                .subscribe(o -> onPushTaskLoaded(o),Throwable::printStackTrace);
    }

    /**
     * The emitted value is not used. The toast is built only from the fields set earlier in the
     * chain.
     */
    private void onPushTaskLoaded(Object o) throws Exception {

        showPushTaskInfo(taskTitle, taskReward, taskDescription, readTotal, readCompleted);
    }

    private void showPushTaskInfo(String pushTaskTitle, String pushTaskReward, String pushTaskDescription
            , int pushTaskReadTotal, int pushTaskReadCompleted) {
        LogUtil.logInfo("推送配置", "--> PushBridgeActivity showPushTaskInfo ----- ");
        LayoutInflater inflater = getLayoutInflater();
        // The decor view is passed only so the layout's parameters resolve. The false argument
        // keeps the view detached, and the toast hosts it instead.
        View pushFinishedView = inflater.inflate(R.layout.layout_push_task, (ViewGroup) getWindow().getDecorView(), false);
        TextView textCount = (TextView) pushFinishedView.findViewById(R.id.textCount);
        TextView text0 = (TextView) pushFinishedView.findViewById(R.id.text0);
        TextView textDesc = (TextView) pushFinishedView.findViewById(R.id.textDesc);
        // The remaining count is total minus completed. For example, a total of 5 with 2 completed
        // shows 3 reads left.
        textDesc.setText("再阅读" + (pushTaskReadTotal - pushTaskReadCompleted) + "次推送即可领取1张VIP下载券\n（每日仅第一次阅读推送可累计任务进度）");
        // When every read is done, the progress text is replaced by the completion message.
        if (pushTaskReadTotal == pushTaskReadCompleted) {
            textDesc.setText("恭喜您完成阅读推送任务，送1张VIP下载券！\n（本任务可重复完成，次日任务将重新开始）");
        }
        // The empty text is never shown, because setView replaces the toast's content with the
        // inflated task layout.
        Toast toast = Toast.makeText(this, "", Toast.LENGTH_LONG);
        toast.setView(pushFinishedView);
        toast.show();
    }

    /**
     * These static setters take the activity explicitly, and the anonymous function in the request
     * chain uses them to store task values on it.
     */
    static void setTitle(PushBridgeActivity activity, String title) {
        activity.taskTitle = title;
    }

    static void setReward(PushBridgeActivity activity, String reward) {
        activity.taskReward = reward;
    }

    static void setDescription(PushBridgeActivity activity, String description) {
        activity.taskDescription = description;
    }

    static void setReadTotal(PushBridgeActivity activity, int readTotal) {
        activity.readTotal = readTotal;
    }

    static void setReadCompleted(PushBridgeActivity activity, int readCompleted) {
        activity.readCompleted = readCompleted;
    }
}
