/*
 * Supplies shared behaviour for the app's activities: window insets, analytics hooks, a floating
 * podcast player, progress dialogs, header and toolbar setup, and permission prompts. It relies on
 * lifecycle order. onCreate registers the activity with EventBus, which onDestroy undoes. Each
 * onResume reaches the NorlaLioGuide singleton by reflection, either showing the player or
 * rebinding it to this activity, and then installs a close listener tied to the current track. The
 * ProgressDialog and the holder's BusyDialog are dismissed in onStop and onDestroy so no window
 * outlives the activity. Subclasses opt out of inset padding by overriding
 * shouldApplySystemBarsPadding.
 */
package cn.dorvebex.android.common.base;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.fragment.GuidePodcastDialogFragment;
import cn.dorvebex.guideline.model.PodcastShowNorlaLioEvent;
import cn.dorvebex.mr.model.Advertisement;
import cn.dorvebex.view.BusyDialog;

import com.afollestad.materialdialogs.MaterialDialog;
import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.reflect.Field;
import java.util.List;

import app.analytics.PrefKeys;
import ui.option.DialogAction;
import app.login.LoginHelper;
import app.util2.NetworkUtils;
import app.common.prefs.ConfigPreferences;
import app.ui2.Status;
import app.util4.LogUtil;
import app.util4.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Receives the negative-button tap from showNeverAsk or showNeverAskStorage; the callback may
     * be null, in which case the tap does nothing here.
     */
    public interface NeverAskCallback {
        void onNeverAskNegative();
    }

    ObjectAnimator animator;
    /**
     * Uses the runtime class, so each subclass gets its own fully qualified name without
     * overriding it.
     */
    protected String TAG = this.getClass().getName();

    /**
     * Set in onCreate, so it is null if read before super.onCreate has run.
     */
    protected Context mContext;
    /**
     * Created on the first showDialog call and then reused; hideDialog dismisses it but keeps the
     * instance.
     */
    private ProgressDialog mDialog;

    /**
     * 判断是否需要给根 [android.R.id.content] 应用状态栏/导航栏 inset。
     * <p>
     * 子类可返回 false 来关闭该处理。
     *
     * @return true: 给 [android.R.id.content] 打底；false: 不打底
     */
    protected boolean shouldApplySystemBarsPadding() {
        return true;
    }

    @Override
    public void onContentChanged() {
        // The check runs after the framework finishes setContentView, when android.R.id.content is
        // populated, so findViewById in applySystemBarsPadding can find the root.
        super.onContentChanged();
        // Android 15 及以上版本，根据 shouldApplySystemBarsPadding() 决定是否处理 inset
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            if (shouldApplySystemBarsPadding()) {
                applySystemBarsPadding();
            }
        }
    }

    /**
     * 在根容器 [android.R.id.content] 上应用系统栏的 Inset，确保内容不被系统栏遮挡。
     */
    private void applySystemBarsPadding() {
        // A null root makes the method return without installing anything, so a window with no
        // content view gets no padding.
        View root = findViewById(android.R.id.content);
        if (root == null) return;

        // Each inset dispatch replaces the root's whole padding, so any padding set on that view
        // in XML is lost on Android 15 and above.
        ViewCompat.setOnApplyWindowInsetsListener(root, (v, insets) -> {
            Insets statusBarInsets = insets.getInsets(
                    WindowInsetsCompat.Type.statusBars());
            Insets navigationBarInsets = insets.getInsets(
                    WindowInsetsCompat.Type.navigationBars());

            // 每条边取两者中的最大值
            int left = Math.max(statusBarInsets.left, navigationBarInsets.left);
            int top = Math.max(statusBarInsets.top, navigationBarInsets.top);
            int right = Math.max(statusBarInsets.right, navigationBarInsets.right);
            int bottom = Math.max(statusBarInsets.bottom, navigationBarInsets.bottom);

            v.setPadding(left, top, right, bottom);

            // 已处理的 Insets 清零后再向下传递
            return new WindowInsetsCompat.Builder(insets)
                    .setInsets(WindowInsetsCompat.Type.statusBars(), Insets.NONE)
                    .setInsets(WindowInsetsCompat.Type.navigationBars(), Insets.NONE)
                    .build();
        });

        // The listener may be attached after the first inset pass has run, so a new pass is
        // requested to apply the padding right away.
        ViewCompat.requestApplyInsets(root);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.mContext = this;

        // 注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onResume() {
        // Analytics run only when the stored switch is exactly "Y"; a missing key reads as "N" and
        // disables them. onPause uses the same test, so resume and pause calls stay paired.
        if ("Y".equals(ConfigPreferences.appConfig.getString(PrefKeys.STAT_SWITCH, "N"))) {
            StatService.onResume(this);
        }
        super.onResume();
        // 检查是否需要显示悬浮播放器（所有页面都生效）
        checkAndShowNorlaLioGuide();
        // 设置FloatPlayerGuide的默认onClose回调（仅在有音频信息时设置）
        setupDefaultNorlaLioCloseListener();
    }

    @Override
    protected void onPause() {
        if ("Y".equals(ConfigPreferences.appConfig.getString(PrefKeys.STAT_SWITCH, "N"))) {
            StatService.onPause(this);
        }
        super.onPause();
    }

    /**
     * 检查是否需要显示悬浮播放器
     */
    private void checkAndShowNorlaLioGuide() {
        try {
            // The class is referenced directly, but its members are looked up by name. A renamed
            // method, a null return unboxed to boolean, or any other failure ends in the catch
            // block, and the player is left untouched.
            Class<?> norlaLioGuideClass = com.quick.core.ui.widget.NorlaLioGuide.class;
            java.lang.reflect.Method getInstanceMethod = norlaLioGuideClass.getMethod("getInstance");
            Object guide = getInstanceMethod.invoke(null);
            
            java.lang.reflect.Method isPlayerActiveMethod = norlaLioGuideClass.getMethod("isPlayerActive");
            boolean isPlayerActive = (Boolean) isPlayerActiveMethod.invoke(guide);
            
            java.lang.reflect.Method hasUiControllerMethod = norlaLioGuideClass.getMethod("hasUiController");
            boolean hasUiController = (Boolean) hasUiControllerMethod.invoke(guide);
            
            java.lang.reflect.Method isShowingMethod = norlaLioGuideClass.getMethod("isShowing");
            boolean isShowing = (Boolean) isShowingMethod.invoke(guide);
            
            LogUtil.logInfo("播客", "--> BaseActivity checkAndShowNorlaLioGuide: isPlayerActive=" + isPlayerActive 
                    + ", hasUiController=" + hasUiController + ", isShowing=" + isShowing);
            
            // 如果有UI控制器，不显示悬浮窗
            if (hasUiController) {
                LogUtil.logInfo("播客", "--> BaseActivity checkAndShowNorlaLioGuide: 有UI控制器，不显示悬浮窗");
                return;
            }
            
            // 如果有正在播放的音频，但悬浮窗未显示，则显示它
            if (isPlayerActive && !isShowing) {
                LogUtil.logInfo("播客", "--> BaseActivity checkAndShowNorlaLioGuide: 显示悬浮窗");
                java.lang.reflect.Method showMethod = norlaLioGuideClass.getMethod("show", Activity.class);
                showMethod.invoke(guide, this);
            } else if (isPlayerActive && isShowing) {
                // 悬浮窗已显示时，更新为当前页面的Context
                LogUtil.logInfo("播客", "--> BaseActivity checkAndShowNorlaLioGuide: 更新悬浮窗Context");
                java.lang.reflect.Method updateContextMethod = norlaLioGuideClass.getMethod("updateContext", Activity.class);
                updateContextMethod.invoke(guide, this);
            }
        } catch (Exception e) {
            LogUtil.logDebug("播客", "--> BaseActivity checkAndShowNorlaLioGuide error: " + e.getMessage() + " , e = " + e);
        }
    }

    /**
     * 设置FloatPlayerGuide的默认onClose回调
     * 点击悬浮窗关闭按钮时能够打开播客文稿页
     * 注意：会覆盖之前设置的onClose回调
     */
    private void setupDefaultNorlaLioCloseListener() {
        try {
            Class<?> norlaLioGuideClass = com.quick.core.ui.widget.NorlaLioGuide.class;
            java.lang.reflect.Method getInstanceMethod = norlaLioGuideClass.getMethod("getInstance");
            Object guide = getInstanceMethod.invoke(null);
            
            // 获取当前播放的音频信息
            java.lang.reflect.Method getCurrentGuideIdMethod = norlaLioGuideClass.getMethod("getCurrentGuideId");
            // Reads the current track before the check, so values from an earlier track are
            // captured by this resume's listener until the next resume replaces it.
            long guideId = (Long) getCurrentGuideIdMethod.invoke(guide);
            
            java.lang.reflect.Method getCurrentSubTypeMethod = norlaLioGuideClass.getMethod("getCurrentSubType");
            int subType = (Integer) getCurrentSubTypeMethod.invoke(guide);
            
            java.lang.reflect.Method getCurrentGuideTitleMethod = norlaLioGuideClass.getMethod("getCurrentGuideTitle");
            String title = (String) getCurrentGuideTitleMethod.invoke(guide);
            
            LogUtil.logInfo("播客", "--> BaseActivity setupDefaultNorlaLioCloseListener: 设置默认回调, guideId=" + guideId + ", subType=" + subType);
            
            // guideId 和 subType 不同时为0时，说明有音频信息，设置默认onClose回调
            if (guideId != 0 || subType != 0) {
                Class<?> onCloseListenerClass = com.quick.core.ui.widget.NorlaLioGuide.OnCloseListener.class;
                final long finalGuideId = guideId;
                final int finalSubType = subType;
                // A null title becomes an empty string, so newInstance below never receives null
                // for it.
                final String finalTitle = title != null ? title : "";
                
                // 创建动态代理，只处理六个参数的onClose调用
                Object onCloseListener = java.lang.reflect.Proxy.newProxyInstance(
                        getClass().getClassLoader(),
                        new Class<?>[] { onCloseListenerClass },
                        (proxy, method, args) -> {
                            String methodName = method.getName();
                            if ("onClose".equals(methodName)) {
                                if (args != null && args.length == 6) {
                                    boolean isOpen = (Boolean) args[4];
                                    boolean autoPlay = (Boolean) args[5];
                                    
                                    LogUtil.logInfo("播客", "--> BaseActivity NorlaLioGuide onClose: isOpen=" + isOpen);
                                    
                                    // 需要打开且当前页面未结束时，打开播客文稿页
                                    if (isOpen && !isFinishing() && !isDestroyed()) {
                                        LogUtil.logInfo("播客", "--> BaseActivity NorlaLioGuide onClose: 开始打开播客文稿页, guideId=" + finalGuideId + ", subType=" + finalSubType);
                                        try {
                                            Class<?> podcastDialogClass = GuidePodcastDialogFragment.class;
                                            java.lang.reflect.Method newInstanceMethod = podcastDialogClass.getMethod("newInstance",
                                                    long.class, int.class, String.class, boolean.class);
                                            Object podcastDialog = newInstanceMethod.invoke(null, finalGuideId, finalSubType, finalTitle, autoPlay);
                                            
                                            java.lang.reflect.Method showDialogMethod = podcastDialogClass.getMethod("showDialog", FragmentManager.class);
                                            // Inside the lambda, this is the enclosing activity,
                                            // so getClass() is the concrete subclass and getMethod
                                            // finds the inherited public
                                            // getSupportFragmentManager.
                                            FragmentManager fragmentManager = (FragmentManager) this.getClass().getMethod("getSupportFragmentManager").invoke(this);
                                            showDialogMethod.invoke(podcastDialog, fragmentManager);
                                            LogUtil.logInfo("播客", "--> BaseActivity NorlaLioGuide onClose: 已成功打开播客文稿页");
                                        } catch (Exception e) {
                                            LogUtil.logDebug("播客", "--> BaseActivity NorlaLioGuide onClose: 打开播客文稿页失败: " + e.getMessage() + " , e = " + e);
                                        }
                                    }
                                }
                            }
                            return null;
                        }
                );
                
                // 设置OnCloseListener到FloatPlayerGuide
                java.lang.reflect.Method setOnCloseListenerMethod = norlaLioGuideClass.getMethod("setOnCloseListener",
                        onCloseListenerClass);
                setOnCloseListenerMethod.invoke(guide, onCloseListener);
                LogUtil.logInfo("播客", "--> BaseActivity setupDefaultNorlaLioCloseListener: 已设置默认onClose回调");
            } else {
                LogUtil.logInfo("播客", "--> BaseActivity setupDefaultNorlaLioCloseListener: 没有正在播放的音频，跳过设置回调");
            }
        } catch (Exception e) {
            LogUtil.logInfo("播客", "--> BaseActivity setupDefaultNorlaLioCloseListener: 设置回调失败: " + e.getMessage());
        }
    }

    /**
     * 返回调用方的类名、方法名和行号
     */
    private String captureCallerInfo() {
        // Index 4 skips the stack-walking frames, this method's frame and its direct caller,
        // leaving the caller's caller; with fewer than five frames it returns a fixed text.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        if (stackTrace.length >= 5) {
            StackTraceElement caller = stackTrace[4];
            String className = caller.getClassName();
            String methodName = caller.getMethodName();
            int lineNumber = caller.getLineNumber();
            return className.substring(className.lastIndexOf('.') + 1) + "." + methodName + "() at line " + lineNumber;
        }
        return "Unknown caller";
    }

    /**
     * 替换常见的 HTML 实体并合并换行，内容为空时返回 null
     */
    private String formatContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // Each replaceAll is a single non-overlapping pass, so "\n\n" collapses one pair at a
        // time. Example: "a\r\n\r\nb&nbsp;c" becomes "a\n\nb&nbsp;c", then "a\nb&nbsp;c", then
        // "a\nb c"; three newlines in a row leave two.
        String formatted = content.trim().replaceAll("\r\n", "\n").replaceAll("\n\n", "\n").replaceAll("&nbsp;", " ")
                .replaceAll("&ldquo;", "\u201c").replaceAll("&rdquo;", "\u201d").replaceAll("&Oslash;", "\u03a6")
                .replaceAll("&middot;", ".").replaceAll("&gt;", ">").replaceAll("&lt;", "<").replaceAll("&ge;", ">=")
                .replaceAll("&le;", "<=").replaceAll("&mdash;", "\u2014");
        // Text made only of whitespace and newlines, such as "\n\n", trims to empty and yields
        // null, like the empty input above.
        return formatted.trim().replaceAll("\n", "").length() != 0 ? formatted : null;
    }

    protected void setWin4TransparentStatusBar() {
        // The header view is found and passed on, but the two-argument overload only sets the
        // light status bar and layout-fullscreen flags.
        View headerContainer = this.findViewById(R.id.header);
        setWin4TransparentStatusBar(headerContainer, true);
    }

    protected void setWin4TransparentStatusBar(int colorId) {
        Window window = getWindow();
        int systemUiFlags = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(systemUiFlags);
        window.setDecorFitsSystemWindows(true);
        // 由应用绘制状态栏背景
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // 设置状态栏背景色
        window.setStatusBarColor(getResources().getColor(colorId));
    }

    @SuppressWarnings("deprecation")
    protected void setWin4TransparentStatusBar(View headerContainer, boolean setSystemUiVisibility) {
        Window window = getWindow();
        if (setSystemUiVisibility) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, including configuration changes, so a dialog shown through
        // showDialog is not carried into the recreated activity.
        hideDialog();
        dismissBusyProgress();
        // 解注册EventBus
        if (EventBus.getDefault().isRegistered(this)) {
            // Unregistering pairs with the registration in onCreate; without it EventBus would
            // keep delivering events to, and holding, the destroyed activity.
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // During rotation and other configuration changes the busy dialog stays up; any other stop
        // dismisses it.
        if (!isChangingConfigurations()) {
            dismissBusyProgress();
        }
    }

    /**
     * 处理显示悬浮播放器事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PodcastShowNorlaLioEvent event) {
        // EventBus delivers this on the main thread to every BaseActivity registered between
        // onCreate and onDestroy, so each one runs the check and may pass itself to show.
        if (event != null) {
            LogUtil.logInfo("播客", "--> BaseActivity onEventMainThread 接收到显示悬浮播放器事件: guideId=" 
                    + event.getGuideId() + ", subType=" + event.getSubType() + ", audioUrl=" + event.getAudioUrl()
                    + ", position=" + event.getPosition() + ", isPlaying=" + event.isPlaying());
            
            try {
                Class<?> norlaLioGuideClass = com.quick.core.ui.widget.NorlaLioGuide.class;
                java.lang.reflect.Method getInstanceMethod = norlaLioGuideClass.getMethod("getInstance");
                Object guide = getInstanceMethod.invoke(null);
                
                // 检查播放器状态
                java.lang.reflect.Method isPlayerActiveMethod = norlaLioGuideClass.getMethod("isPlayerActive");
                boolean isPlayerActive = (Boolean) isPlayerActiveMethod.invoke(guide);
                
                java.lang.reflect.Method isShowingMethod = norlaLioGuideClass.getMethod("isShowing");
                boolean isShowing = (Boolean) isShowingMethod.invoke(guide);
                
                LogUtil.logInfo("播客", "--> BaseActivity onEventMainThread 悬浮播放器状态: isPlayerActive=" 
                        + isPlayerActive + ", isShowing=" + isShowing);
                
                // 显示悬浮播放器
                if (isPlayerActive && !isShowing) {
                    java.lang.reflect.Method showMethod = norlaLioGuideClass.getMethod("show", Activity.class);
                    showMethod.invoke(guide, this);
                    LogUtil.logInfo("播客", "--> BaseActivity onEventMainThread 已重新显示悬浮播放器");
                } else {
                    LogUtil.logInfo("播客", "--> BaseActivity onEventMainThread 无需显示悬浮播放器");
                }
            } catch (Exception e) {
                LogUtil.logDebug("播客", "--> BaseActivity onEventMainThread 处理事件失败: " + e.getMessage() + " , e = " + e);
            }
        }
    }

    protected void showDialog(String msg, DialogInterface.OnDismissListener onDismissListener) {
        // All calls share one ProgressDialog, so a new message replaces the previous one rather
        // than stacking dialogs.
        if (mDialog == null) {
            mDialog = new ProgressDialog(this);
        }
        mDialog.setMessage(msg);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // A null listener keeps whatever dismiss listener an earlier call set, and does not clear
        // it.
        if (onDismissListener != null) {
            mDialog.setOnDismissListener(onDismissListener);
        }
        // The message and style are set on the calling thread, but show is posted to the UI
        // thread, so callers on background threads can use this method.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getDialog(BaseActivity.this).show();
            }
        });
    }

    /**
     * The posted runnable reads the field through this accessor when it runs, so it shows whatever
     * dialog is stored at that moment.
     */
    static ProgressDialog getDialog(BaseActivity activity) {
        return activity.mDialog;
    }

    public void dealInputLeak() {
    }

    private void dealInputLeak(String mServedViewName) {

        // Looks up a private InputMethodManager field by the given name and clears it only when it
        // holds a view from this activity. Only NoSuchFieldException and IllegalAccessException
        // are caught and printed.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
//          拿到 InputMethodManager 中对应名称的私有成员变量
            Field mLastSrvView = InputMethodManager.class.getDeclaredField(mServedViewName);
//          私有成员变量，设置可访问
            mLastSrvView.setAccessible(true);
//          获取这个私有成员变量的值
            Object obj = mLastSrvView.get(imm);
//          如果它指向当前 Activity，则置空
            if (obj != null && ((View) obj).getContext() == this) {
                mLastSrvView.set(imm, null);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation finishes the activity and consumes the event; both paths record the item
        // with SensorsData before returning.
        if (item.getItemId() == android.R.id.home) {
            finish();
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return true;
        }
        boolean b = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return b;
    }

    protected void setHeaderTitle(String headerTitle) {
        TextView title = (TextView) this.findViewById(R.id.app_header_title);
        if (title != null) {
            title.setText(headerTitle);
        }
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        if (null != toolbar) {
            // Clears the toolbar's own title so that only the custom header TextView shows text
            // once the toolbar becomes the action bar.
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
        }
        if (null != getSupportActionBar()) {
            // With the up arrow enabled, tapping it is handled by onOptionsItemSelected, which
            // finishes the activity.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Behaves the same as the String overload, but reads the title from a string resource.
     */
    protected void setHeaderTitle(int resId) {
        TextView title = (TextView) this.findViewById(R.id.app_header_title);
        if (title != null) {
            title.setText(resId);
        }
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        if (null != toolbar) {
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
        }
        if (null != getSupportActionBar()) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    protected void setHeaderBack() {
        ImageView headerLeft = (ImageView) this.findViewById(R.id.app_header_left);
        if (headerLeft != null) {
            headerLeft.setVisibility(View.VISIBLE);
            headerLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Sets result code 99 before finishing; the toolbar up arrow finishes through
                    // onOptionsItemSelected without setting this result.
                    setResult(99);
                    finish();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        if (null != getSupportActionBar()) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    protected void hideHeaderBack() {
        View headerLeft = this.findViewById(R.id.app_header_left);
        if (headerLeft != null) {
            headerLeft.setVisibility(View.GONE);
        }
        if (null != getSupportActionBar()) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    public void showNeverAsk(String tipStr, final int requestCode, final NeverAskCallback callback) {
        // The dialog is not cancelable, so it closes only through its two buttons. tipStr fills
        // the format placeholder in the resource string.
        new MaterialDialog.Builder(this)
                .content(String.format(getString(R.string.text_never_ask), tipStr))
                .positiveText("去授权")
                .negativeText("取消")
                .cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        // The settings page is opened only if some activity resolves the intent,
                        // and the result returns with requestCode; the dialog is dismissed in
                        // either case.
                        List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        if (null != resolveInfos && resolveInfos.size() > 0) {
                            startActivityForResult(intent, requestCode);
                        }
                        dialog.dismiss();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (null != callback) {
                            callback.onNeverAskNegative();
                        }
                    }
                })
                .show();
    }

    /**
     * Same flow as showNeverAsk, only with the storage wording resource.
     */
    public void showNeverAskStorage(String tipStr, final int requestCode, final NeverAskCallback callback) {
        new MaterialDialog.Builder(this)
                .content(String.format(getString(R.string.text_never_ask_storage), tipStr))
                .positiveText("去授权")
                .negativeText("取消")
                .cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        if (null != resolveInfos && resolveInfos.size() > 0) {
                            startActivityForResult(intent, requestCode);
                        }
                        dialog.dismiss();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (null != callback) {
                            callback.onNeverAskNegative();
                        }
                    }
                })
                .show();
    }

    public void showToast(final String msg) {
        ToastUtils.showWithDuration(msg, 0);
    }

    public void showToast(int resId) {
        ToastUtils.showWithDuration(resId, 0);
    }

    protected void hideStatusBar() {
        final Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View decor = window.getDecorView();
        // 设置系统UI可见性，使状态栏隐藏
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN);

        // 设置窗口的布局参数以允许内容扩展到刘海区域
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        // API 35 and above passes 3, API 28 to 34 passes 1, and older versions leave the cutout
        // mode unchanged; setAttributes is needed afterwards for the changed parameters to take
        // effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) { // Android 15
            CutoutModeHelper.setDisplayCutoutMode(layoutParams, 3);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { // Android 9 (P)
            CutoutModeHelper.setDisplayCutoutMode(layoutParams, 1);
        }
        window.setAttributes(layoutParams);
    }

    protected void hidenSoftInput(InputMethodManager imm, View view) {
        // A null view is ignored, but imm must not be null.
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected void hideKeyboard(InputMethodManager imm) {

        // softInputMode holds both state and adjust bits, so a mode such as STATE_HIDDEN combined
        // with ADJUST_RESIZE does not equal STATE_HIDDEN and still hides the keyboard.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    protected boolean isNetAvailable() {
        // A network type of 0 counts as no connection; every other value counts as available.
        return NetworkUtils.getNetworkType(this) != 0;
    }

    protected void showBusyProgress() {
        BusyDialog mBusyDialog = BusyDialogHolder.getBusyDialog();
        // The dialog is shown only when it may be shown (BusyDialogHolder.canShow) and the activity
        // is not finishing.
        if (BusyDialogHolder.canShow() && !isFinishing()) {
            // A fresh transaction is built for each call; the dialog instance comes from
            // BusyDialogHolder.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setTransition(4099);
            mBusyDialog.show(ft, "BusyDialog");
        }
    }

    protected void dismissBusyProgress() {
        final BusyDialog mBusyDialog = BusyDialogHolder.getBusyDialog();
        // Does nothing unless the dialog is added. Dismissing with state loss allowed lets this
        // run from onStop and onDestroy, after the state has been saved.
        if (mBusyDialog.isAdded()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mBusyDialog.dismissAllowingStateLoss();
                }
            });
        }
    }

    /**
     * As an inner class it holds this activity and drives its busy dialog: Pending shows it, Done
     * hides it, and Failure hides it and toasts the message. Other values are ignored.
     */
    public class UiStateObserver<T> implements Observer<T> {
        @Override
        public void onChanged(T t) {
            if (t instanceof Status.Pending) {
                showBusyProgress();
            } else if (t instanceof Status.Done) {
                dismissBusyProgress();
            } else if (t instanceof Status.Failure) {
                Status.Failure f = (Status.Failure) t;
                dismissBusyProgress();
                showToast(f.getMessage());
            }
        }
    }

    protected void hideDialog() {
        // Dismisses only a dialog that is showing, and keeps the instance for later showDialog
        // calls.
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }

    protected void login() {

        // Uses mContext, so it must be called after onCreate.
        LoginHelper.startLoginCodeActivity(mContext, "");
    }

    protected void goAdDetail(Context context, Advertisement ad) {
        //判断点击后的跳转逻辑
        Intent i = null;
        // Only a non-empty URL produces an intent; otherwise nothing starts. ad must not be null,
        // and the intent starts from this activity.
        if (!TextUtils.isEmpty(ad.url)) {
            //url跳转
            i = new Intent();
            i.setAction(Intent.ACTION_VIEW);
            i.setData(Uri.parse(ad.url));
        }
        if (i != null) {
            startActivity(i);
        }
    }

}
