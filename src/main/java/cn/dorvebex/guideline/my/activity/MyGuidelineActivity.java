/*
 * Shows the account screen: it reflects login state read from AppApplication and
 * AppPrefs.sharedPrefs, sends menu taps to other screens, and runs background tasks for device
 * login, token refresh, VIP expiry, reward count and avatar upload. onCreate binds views and
 * listeners, registers a global logout receiver and a local pay receiver, and may start a device
 * login. onResume redraws the login UI through refreshUserState and reloads VIP expiry.
 * Login-gated items call openLoginPage, whose LoginHandler opens one of two login screens by
 * message code. Avatar changes run from onActivityResult through the crop intent to
 * AvatarUploadTask, which stores the returned URL.
 */
package cn.dorvebex.guideline.my.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorvebex.account.activity.MeddicSettingActivity;
import cn.dorvebex.account.activity.UserInfoActivity;
import cn.dorvebex.account.activity.UserLoginActivity;
import cn.dorvebex.account.activity.UserLoginQuickUnionActivity;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.android.common.util.DeviceUtil;
import cn.dorvebex.android.view.CircleImageView;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.activity.FeedbackActivity;
import cn.dorvebex.guideline.activity.SettingActivity;
import cn.dorvebex.guideline.activity.WebViewActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.cache.CacheManager;
import cn.dorvebex.guideline.cache.CacheStore;
import cn.dorvebex.guideline.common.analytics.EventTracker;
import cn.dorvebex.guideline.common.util.AppPrefs;
import cn.dorvebex.guideline.common.util.StorageUtil;
import cn.dorvebex.guideline.model.UserProfile;
import cn.dorvebex.guideline.task.DeviceLoginTask;
import cn.dorvebex.guideline.task.TokenRefreshTask;
import cn.dorvebex.mr.activity.GoldCoinTaskListActivity;
import cn.dorvebex.mr.activity.MailiMallActivity;
import cn.dorvebex.mr.api.MrApi;
import cn.dorvebex.view.BounceScrollView;
import cn.dorvebex.view.RecentReadPdfView;
import cn.dorvebex.vip.BasePayActivity;
import cn.dorvebex.vip.OrderActivity;
import cn.dorvebex.vip.VipCallback;
import cn.dorvebex.vip.VipCenterActivity;
import cn.dorvebex.vip.task.VipCheckTask;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.util.DateUtil;
import cn.util.ToastUtil;

import com.d.a.b.d_2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Locale;

import org.json.JSONObject;

public class MyGuidelineActivity extends BaseActivity {
    private Context context;
    private LinearLayout loggedInLayout;
    private TextView userNameText;
    private TextView logoutText;
    private TextView loginText;

    private ImageView perfectInfoIcon;
    private static final String TAG = MyGuidelineActivity.class.getName();
    private TextView editInfoText;
    private LinearLayout userInfoLayout;
    private CircleImageView avatarView;
    /**
     * Passed to DeviceLoginTask in openLoginPage and loginByDevice; its handleMessage picks which
     * login screen to open.
     */
    private LoginHandler handler;
    /**
     * Assigned only in initDeviceId, on the path where phone-state permission is already granted;
     * otherwise it stays null and the login tasks receive a null id.
     */
    private String deviceId;
    /**
     * Cached login token, re-read from AppApplication in onResume, refreshUserState, loginByDevice
     * and onActivityResult; the favorite, order, setup and VIP menu items and the login text open
     * the login flow while it is empty.
     */
    private String sessionToken;
    /**
     * Parsed from the "user_id" preference with a default of "0", so a missing key (for example
     * after logout clears all preferences) yields 0.
     */
    private Long userId;
    /**
     * Filled by saveShareIcon just before shareApp passes it to the share dialog as the image
     * path.
     */
    private String shareIconPath;
    /**
     * Requested by shareApp when the share icon cannot yet be written to storage.
     */
    private static final String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private AvatarUploadTask avatarUploadTask;
    /**
     * File uploaded by AvatarUploadTask; it is read on the background thread at upload time and
     * set to null after a successful upload.
     */
    private String avatarPath;
    private File photoFile;
    /**
     * Resolved once, when the class is initialised, from StorageUtil.getPhotoDir().
     */
    private static final File cacheDir = StorageUtil.getPhotoDir();

    /**
     * Held so loadVipExpireDate can cancel a still-running check before starting a new one.
     */
    private VipCheckTask vipExpireTask;
    private View vipMenu;
    private TextView vipExpireText;
    private View orderMenu;
    private View mallMenu;
    private View taskMenu;
    private TextView mailiText;
    private MailiAwardTask mailiTask;
    //PDF布局
    private RecentReadPdfView recentPdfView;
    private BounceScrollView scrollView;

    private CacheStore userSession;
    private BroadcastReceiver logoutReceiver;

    private LocalBroadcastManager localBroadcastManager;

    private final String dorvebexAppPackage = "cn.dorvebex.android";
    private final String kingyeeDicPackage = "com.kingyee.med.dic";
    private final String medicalRefPackage = "com.ky.medical.reference";

    /**
     * 菜单列表点击监听
     */
    View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches by view id. Favorite, order, setup and VIP are gated: with an empty
            // sessionToken they call openLoginPage instead of opening their screen. Ids registered
            // in setupListeners with no case here, such as the collect, group and setting text
            // views, fall through with no action.
            int buttonId = v.getId();
            switch (buttonId) {
                case R.id.tv_menu_translation:
                    Intent translationIntent = new Intent(context, MeddicSettingActivity.class);
                    MyGuidelineActivity.this.startActivity(translationIntent);
                    break;
                case R.id.ll_menu_favorite://我的收藏
                    if (TextUtils.isEmpty(sessionToken)) {
                        openLoginPage();
                    } else {
                        Intent favIntent = new Intent(context, MyGuidelineFavActivity.class);
                        MyGuidelineActivity.this.startActivity(favIntent);

                        //用户点击“我的收藏”次数
                        EventTracker.track(EventTracker.FAVORITE_CLICK, "G-我的收藏");
                    }
                    break;
                case R.id.ll_menu_order://我的订单
                    if (TextUtils.isEmpty(sessionToken)) {
                        openLoginPage();
                    } else {
                        Intent orderIntent = new Intent(context, OrderActivity.class);
                        startActivity(orderIntent);
                    }
                    break;
                case R.id.ll_menu_setup:
                    if (TextUtils.isEmpty(sessionToken)) {
                        openLoginPage();
                    } else {
                        Intent settingIntent = new Intent(context, SettingActivity.class);
                        MyGuidelineActivity.this.startActivity(settingIntent);

                        //用户进入一次“设置”界面
                        EventTracker.track(EventTracker.SETTING_CLICK, "G-设置");
                    }
                    break;
                case R.id.ll_menu_feedback://意见反馈
                    Intent feedbackIntent = new Intent(context, FeedbackActivity.class);
                    MyGuidelineActivity.this.startActivity(feedbackIntent);
                    break;
                case R.id.ll_menu_help:
                    // Help and about both reuse WebViewActivity and differ only in the "title" and
                    // "url" extras read from string resources.
                    Intent helpIntent = new Intent(context, WebViewActivity.class);
                    Bundle helpBundle = new Bundle();
                    helpBundle.putString("title", getResources().getString(cn.dorvebex.emrandroid.R.string.more_help));
                    helpBundle.putString("url", getResources().getString(R.string.more_help_url));
                    helpIntent.putExtras(helpBundle);
                    MyGuidelineActivity.this.startActivity(helpIntent);
                    break;
                case R.id.ll_menu_about://关于
                    Intent aboutIntent = new Intent(context, WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", getResources().getString(cn.dorvebex.emrandroid.R.string.more_about));
                    bundle.putString("url", getResources().getString(R.string.more_about_url));
                    aboutIntent.putExtras(bundle);
                    MyGuidelineActivity.this.startActivity(aboutIntent);
                    break;
                case R.id.ll_menu_softcore: //给我评分
                    // Passes this app's own package name so the market opens this app's page for
                    // rating.
                    String apppkgName = context.getPackageName();
                    DeviceUtil.openAppMarket(context, apppkgName);
                    break;
                case R.id.ll_menu_invite_user: //推荐给医生朋友
                    shareApp("http://share.example/index.php");
                    break;
                case R.id.ll_menu_vip:
                    if (TextUtils.isEmpty(sessionToken)) {
                        openLoginPage();
                    } else {
                        Intent vipIntent = new Intent(context, VipCenterActivity.class);
                        startActivity(vipIntent);

                        EventTracker.track(EventTracker.VIP_CLICK, "G-我的-vip-点击");
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here: bindViews must run before setupListeners, which reads vipMenu,
        // orderMenu, scrollView and recentPdfView, and both must finish before onResume, which
        // calls refreshUserState and writes to vipExpireText.
        super.onCreate(savedInstanceState);
        MyGuidelineActivity.this.setContentView(R.layout.main_menu);

        // 用户登录处理的Handler
        handler = new LoginHandler(new WeakReference(MyGuidelineActivity.this));
        // 注册广播接收者
        logoutReceiver = new LogoutReceiver();
        // The logout receiver is registered globally, so it also receives the broadcast this
        // activity sends from its own logout button; onDestroy unregisters it.
        IntentFilter logoutFilter = new IntentFilter("android.action.LOGIN.OUT");
        MyGuidelineActivity.this.registerReceiver(logoutReceiver, logoutFilter);

        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // The pay result is delivered through LocalBroadcastManager, so only broadcasts sent
        // inside this app reach vipPayReceiver.
        IntentFilter vipPayFilter = new IntentFilter(BasePayActivity.Companion.getPayAction());
        localBroadcastManager.registerReceiver(vipPayReceiver, vipPayFilter);

        // context must be set before initDeviceId, which passes it to DeviceUtil.getDeviceId and,
        // through loginByDevice, may start a login task.
        context = this;
        //获取IMEI
        initDeviceId(this);

        //绑定视图
        bindViews();

        //设置监听器
        setupListeners();

        //获取麦粒数量
        String userIdStr = AppApplication.getUserId();
        // The reward count is fetched only for a real user: an empty id or the string "0" means
        // nobody is logged in, so no MailiAwardTask starts.
        if (TextUtils.isEmpty(userIdStr) || userIdStr.equals("0")) {
            // 用户未登录
        } else {
            mailiTask = new MailiAwardTask(userIdStr);
            mailiTask.execute();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so login, logout or profile edits made elsewhere are
        // redrawn here.
        this.refreshUserState();
        sessionToken = AppApplication.getSessionToken();
        // The token refresh starts only when a session token exists; a logged-out user triggers no
        // network call.
        if (!TextUtils.isEmpty(sessionToken)) {
            new TokenRefreshTask().execute();
        }

        // This local userId shadows the field and is a string; "0" or empty counts as logged out
        // and shows the fixed no-VIP text instead of querying.
        String userId = AppApplication.getUserId();
        if (TextUtils.isEmpty(userId) || userId.equals("0")) {
            //未登录
            vipExpireText.setText("尚未开通VIP服务");
        } else {
            loadVipExpireDate();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0: {
                // Request code 0 only reloads the cached token and user id; the redraw itself
                // happens in onResume.
                sessionToken = AppApplication.getSessionToken();
                userId = Long.parseLong(AppPrefs.sharedPrefs.getString("user_id", "0"));
                break;
            }
            // 相册
            case 3:
                if (data != null) {
                    // A picked gallery image is not uploaded directly; it is sent to the crop
                    // screen, whose result arrives as request code 5.
                    startCrop(data.getData());
                }
                break;
            // 拍照
            case 4:
                avatarPath = photoFile.getAbsolutePath();
                startCrop(Uri.fromFile(new File(cacheDir, "face.jpg")));
                if (avatarUploadTask != null) {
                    avatarUploadTask.cancel(true);
                }
                avatarUploadTask = new AvatarUploadTask();
                avatarUploadTask.execute();
                break;
            // 裁剪
            case 5:
                if (data != null) {

                    // The bitmap comes back in the "data" extra because startCrop sets
                    // "return-data" to true, so it is already scaled to 120 by 120.
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap photo = extras.getParcelable("data");

                        try {
                            // The cropped bitmap is written as a JPEG at quality 100 to "face.jpg"
                            // in the storage directory; that path becomes avatarPath for the
                            // upload.
                            avatarPath = StorageUtil.getStorageDir() + File.separator + "face.jpg";
                            FileOutputStream avatarOut = new FileOutputStream(avatarPath);
                            try {
                                photo.compress(Bitmap.CompressFormat.JPEG, 100, avatarOut);
                            } finally {
                                // The stream is closed in finally so the file handle is released
                                // even if compress throws; a close failure is only logged.
                                try {
                                    avatarOut.close();
                                } catch (IOException closeError) {
                                    closeError.printStackTrace();
                                }
                            }
                            // Any upload still running is cancelled first, so only the newest
                            // avatar is sent.
                            if (avatarUploadTask != null) {
                                avatarUploadTask.cancel(true);
                            }
                            avatarUploadTask = new AvatarUploadTask();
                            avatarUploadTask.execute();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
    }

    private void bindViews() {
        avatarView = findViewById(R.id.iv_user_avatar);
        loggedInLayout = findViewById(R.id.ll_has_login);
        userNameText = findViewById(R.id.tv_user_name);
        logoutText = findViewById(R.id.tv_login_out);
        loginText = findViewById(R.id.tv_login);
        editInfoText = findViewById(R.id.tv_edit_user_info);
        perfectInfoIcon = findViewById(R.id.iv_perfect_user_info);
        userInfoLayout = findViewById(R.id.user_info_ll);
        vipMenu = findViewById(R.id.ll_menu_vip);
        vipExpireText = findViewById(R.id.text_expire_date);
        orderMenu = findViewById(R.id.ll_menu_order);
        mallMenu = findViewById(R.id.ll_menu_mall);
        taskMenu = findViewById(R.id.ll_menu_task);
        mailiText = findViewById(R.id.text_maili);
        recentPdfView = findViewById(R.id.pdf_my_view);
        scrollView = findViewById(R.id.id_scrollView);
        // Both scroll bars are hidden on the bounce scroll view; the view is also used in
        // setupListeners for scroll callbacks.
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);
    }

    private void loadVipExpireDate() {
        // Cancelling the previous check stops two callbacks from writing to vipExpireText in the
        // wrong order when onResume and the pay broadcast both trigger a reload.
        if (vipExpireTask != null) {
            vipExpireTask.cancel(true);
        }
        vipExpireTask = new VipCheckTask(new VipCallback() {
            @Override
            public void onSuccess(String expiredTime) {
                // The expiry is expected in seconds since the epoch: it must be non-empty and all
                // digits, then it is multiplied by 1000 to milliseconds, formatted as yyyy-MM-dd
                // and followed by the expiry suffix. Any other value leaves the text unchanged.
                if (!TextUtils.isEmpty(expiredTime) && TextUtils.isDigitsOnly(expiredTime)) {
                    String expireDate = DateUtil.format(Long.parseLong(expiredTime) * 1000, "yyyy-MM-dd");
                    vipExpireText.setText(String.format("%s%s", expireDate, "到期"));
                }
            }

            @Override
            public void onError(String msg) {
                // A server error message replaces the expiry text, while an exception in
                // onException leaves the current text as it is.
                vipExpireText.setText(msg);
            }

            @Override
            public void onException(Exception e) {

            }
        });
        vipExpireTask.execute();
    }

    /***
     * 设置监听器
     */
    private void setupListeners() {
        // The text views and layouts are looked up here only to attach menuClickListener; the
        // translate layout is looked up but is given no listener.
        final TextView collectText = findViewById(R.id.tv_menu_collect);
        final TextView translationText = findViewById(R.id.tv_menu_translation);
        final TextView groupText = findViewById(R.id.tv_menu_group);
        final TextView settingText = findViewById(R.id.tv_menu_setting);
        vipMenu.setOnClickListener(menuClickListener);
        RelativeLayout favLayout = findViewById(R.id.ll_menu_favorite);
        RelativeLayout translationLayout = findViewById(R.id.ll_menu_translate);
        RelativeLayout inviteLayout = findViewById(R.id.ll_menu_invite_user);
        RelativeLayout softcoreLayout = findViewById(R.id.ll_menu_softcore);
        RelativeLayout helpLayout = findViewById(R.id.ll_menu_help);
        RelativeLayout feedbackLayout = findViewById(R.id.ll_menu_feedback);
        RelativeLayout aboutLayout = findViewById(R.id.ll_menu_about);
        RelativeLayout settingLayout = findViewById(R.id.ll_menu_setup);
        collectText.setOnClickListener(menuClickListener);
        translationText.setOnClickListener(menuClickListener);
        groupText.setOnClickListener(menuClickListener);
        settingText.setOnClickListener(menuClickListener);
        favLayout.setOnClickListener(menuClickListener);
        inviteLayout.setOnClickListener(menuClickListener);
        softcoreLayout.setOnClickListener(menuClickListener);
        feedbackLayout.setOnClickListener(menuClickListener);
        aboutLayout.setOnClickListener(menuClickListener);
        helpLayout.setOnClickListener(menuClickListener);
        settingLayout.setOnClickListener(menuClickListener);
        orderMenu.setOnClickListener(menuClickListener);
        scrollView.setCallBack(new BounceScrollView.ScrollCallback() {
            @Override
            public void onBounce() {

            }

            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldy) {
                // The flag passed to toggleViewOnScroll is true only when the vertical offset
                // grew; an equal or smaller offset passes false.
                if (y > oldy) {
                    toggleViewOnScroll(true, recentPdfView);
                } else {
                    toggleViewOnScroll(false, recentPdfView);
                }
            }
        });
        // The open-button listener is an empty anonymous implementation, while the close button
        // calls recentPdfView.closeView.
        recentPdfView.setOpenButtonClick(new RecentReadPdfView.OnOpenButtonClickListener() {
        });
        recentPdfView.setCloseViewButtonClick(new RecentReadPdfView.OnCloseButtonClickListener() {
            @Override
            public void onCloseClick(View view) {
                recentPdfView.closeView();
            }
        });
    }

    /**
     * 更新用户登陆信息
     */
    private void refreshUserState() {
        // The login state is decided only by whether the session token is empty; the user id is
        // reloaded alongside it from preferences with "0" as the default.
        this.sessionToken = AppApplication.getSessionToken();
        this.userId = Long.parseLong(AppPrefs.sharedPrefs.getString("user_id", "0"));
        // 是否已登录
        final boolean loginFlag = !TextUtils.isEmpty(sessionToken) ? true
                : false;
        // Listeners are re-attached on every call and replace the previous ones, so each one sees
        // the loginFlag of the latest refresh. The avatar event is tracked whether or not the user
        // is logged in.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!loginFlag) {
                    openLoginPage();
                }
                /**
                 * 用户点击“头像”
                 */
                EventTracker.track(EventTracker.AVATAR_CLICK, "G-我的头像");
            }
        });
        if (loginFlag) {
            final String userAvatar = AppPrefs.sharedPrefs
                    .getString("user_avatar", "");
            // The avatar URL and nickname come from preferences; an empty string is used when a
            // key is missing.
            d_2.a().a(userAvatar, avatarView);
            final String userNick = AppPrefs.sharedPrefs.getString("user_nick", "");
            userNameText.setText(userNick);
            logoutText.setText(Html.fromHtml("<u>注销登录</u>"));
            // A stored value of 0, which is also the default when the key is missing, shows both
            // the complete-your-profile icon and the edit text.
            final int isUserProfileComplete = AppPrefs.sharedPrefs.getInt("is_user_profile_complete", 0);
            if (isUserProfileComplete == 0) {
                perfectInfoIcon.setVisibility(View.VISIBLE);
                editInfoText.setVisibility(View.VISIBLE);
            } else {
                perfectInfoIcon.setVisibility(View.GONE);
                editInfoText.setVisibility(View.GONE);
            }
            loggedInLayout.setVisibility(View.VISIBLE);
            loginText.setVisibility(View.GONE);
            logoutText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        EventTracker.track(EventTracker.LOGOUT_CLICK, "G-注销登录");
                        // Logout clears the cache store and every key in AppPrefs.sharedPrefs,
                        // including "deviceId" saved by initDeviceId, before redrawing the UI, so
                        // refreshUserState then finds no token and takes the logged-out branch.
                        userSession = CacheManager
                                .getCacheStore(getApplicationContext());
                        userSession.clearUserCache();
                        // 清空用户所有信息
                        SharedPreferences.Editor editor = AppPrefs.sharedPrefs.edit();
                        editor.clear();
                        editor.apply();
                        // 更新用户登录相关的界面
                        refreshUserState();
                        // 发送注销通知
                        Intent i2 = new Intent(
                                "android.action.LOGIN.OUT");
                        // The broadcast also reaches this activity's own LogoutReceiver, which
                        // runs refreshUserState a second time. Any exception in the sequence is
                        // shown as a toast instead of the success message.
                        context.sendBroadcast(i2);
                        Toast.makeText(context, "注销成功", Toast.LENGTH_SHORT)
                                .show();
                    } catch (Exception e) {
                        Toast.makeText(context, e.getMessage(),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // 个人信息界面
            userInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context,
                            UserInfoActivity.class);
                    startActivity(intent);
                }
            });
            // Mall and task entries are made visible only in the logged-in branch; the logged-out
            // branch does not change their visibility.
            mallMenu.setVisibility(View.VISIBLE);
            taskMenu.setVisibility(View.VISIBLE);
        } else {
            avatarView.setImageResource(R.mipmap.default_user_avatar_middle);
            loginText.setText(Html.fromHtml("<u>立即登录</u>"));
            loginText.setVisibility(View.VISIBLE);
            loggedInLayout.setVisibility(View.GONE);
            loginText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The token is checked again at click time because sessionToken may have been
                    // reloaded since this listener was attached.
                    if (TextUtils.isEmpty(sessionToken)) {
                        openLoginPage();
                    }
                    EventTracker.track(EventTracker.LOGIN_CLICK, "G-我的-立即登录点击");
                }
            });
        }
        mallMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.track("account_gift_click", "G-麦粒商城");
                Intent mallIntent = new Intent(MyGuidelineActivity.this, MailiMallActivity.class);
                startActivity(mallIntent);
            }
        });
        taskMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.track("account_task_click", "G-有奖任务");
                Intent taskIntent = new Intent(MyGuidelineActivity.this, GoldCoinTaskListActivity.class);
                startActivity(taskIntent);
            }
        });
    }

    /**
     * 用户登陆或注册界面
     */
    private void openLoginPage() {
        // No login screen is opened directly; DeviceLoginTask runs with the device id and posts to
        // handler, whose message code decides between the quick-union screen and the plain login
        // screen.
        new DeviceLoginTask(context, handler).execute(new String[]{deviceId});
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    public void startCrop(Uri uri) {
        // Asks the system crop activity for a 1:1 crop scaled to 120 by 120 and returned as a
        // bitmap extra; the result comes back to onActivityResult as request code 5.
        final Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 120);
        intent.putExtra("outputY", 120);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 5);
    }

    /**
     * 接收用户注销的广播接收器
     */
    private class LogoutReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // The action is checked again even though the filter only matches this action, so a
            // stray intent delivered here cannot trigger a redraw.
            if ("android.action.LOGIN.OUT".equals(action)) {
                // 更新用户登录相关的界面
                refreshUserState();
            }
        }
    }

    //VIP支付广播
    private BroadcastReceiver vipPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A completed payment reloads the VIP expiry so the new date shows without leaving the
            // screen.
            if (BasePayActivity.Companion.getPayAction().equals(intent.getAction())) {
                loadVipExpireDate();
            }
        }
    };

    /**
     * 注销广播需要销毁
     */
    @Override
    protected void onDestroy() {
        // Both receivers registered in onCreate are released here: the logout receiver from the
        // activity context and the pay receiver from LocalBroadcastManager.
        super.onDestroy();
        // 销毁注销时的广播
        if (logoutReceiver != null) {
            this.unregisterReceiver(logoutReceiver);
        }

        if(vipPayReceiver != null && localBroadcastManager != null){
            localBroadcastManager.unregisterReceiver(vipPayReceiver);
        }
    }

    private void loginByDevice() {
        // A device login is started only when no session token is stored yet, so an already
        // logged-in user starts no task on launch.
        sessionToken = AppApplication.getSessionToken();
        if (TextUtils.isEmpty(sessionToken)) {
            new DeviceLoginTask(this, handler).execute(new String[]{deviceId});
        }
    }

    /**
     * 获取IMEI
     *
     * @param activity
     */
    private void initDeviceId(Activity activity) {
        // With READ_PHONE_STATE granted, the device id is read, saved under "deviceId" and, if
        // non-empty, used for loginByDevice. Otherwise permission is requested with code 1 and
        // nothing else happens here.
        int readPhoneStatePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);

        if (readPhoneStatePermission == PackageManager.PERMISSION_GRANTED) {
            deviceId = DeviceUtil.getDeviceId(context);
            if (!TextUtils.isEmpty(deviceId)) {
                AppPrefs.sharedPrefs.edit().putString("deviceId", deviceId).apply();
                loginByDevice();
            }
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
        }
    }

    private static class LoginHandler extends Handler {
        /**
         * A weak reference lets a message still queued after the activity is destroyed find a null
         * referent and be ignored instead of keeping the activity alive.
         */
        private WeakReference<MyGuidelineActivity> activityRef;

        public LoginHandler(WeakReference<MyGuidelineActivity> activityRef) {
            this.activityRef = activityRef;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() != null) {
                switch (msg.what) {
                    // Code 1000 carries a UserProfile in obj and opens the quick-union screen for
                    // result with request code 12, passing the user and the device id; code 1001
                    // opens the plain login screen; any other code is ignored.
                    case 1000:
                        final UserProfile user = (UserProfile) msg.obj;
                        final Intent intent = new Intent(activityRef.get(), UserLoginQuickUnionActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("userInfo", user);
                        bundle.putString("deviceId", activityRef.get().deviceId);
                        intent.putExtras(bundle);
                        activityRef.get().startActivityForResult(intent, 12);
                        break;
                    case 1001:
                        final Intent intent2 = new Intent(activityRef.get(),
                                UserLoginActivity.class);
                        activityRef.get().startActivity(intent2);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /***
     * 分享给朋友
     *
     * @param url
     */
    private void shareApp(String url) {
        // The share icon must be written to storage first, so without WRITE_EXTERNAL_STORAGE
        // permission is requested with code 1 and no share dialog opens on this tap.
        int writeExternalStoragePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (writeExternalStoragePermission == PackageManager.PERMISSION_GRANTED) {
            saveShareIcon(context);
            OnekeyShare oks = new OnekeyShare();
            oks.disableSSOWhenAuthorize();
            oks.setTitle("临床指南，助力中国医生临床决策");
            oks.setTitleUrl(url);
            String shareText = "推荐你一款专业的临床指南查询、下载、阅读APP";
            // The constant text still goes through cleanShareText; with this input it only trims,
            // and a blank result would become null.
            shareText = cleanShareText(shareText);
            oks.setText(shareText);
            oks.setImagePath(shareIconPath);
            oks.setUrl(url);
            // Both the site name and the site URL are set to the app name string.
            oks.setSite(getString(quick.com.core.R.string.app_name));
            oks.setSiteUrl(getString(quick.com.core.R.string.app_name));
            oks.show(MyGuidelineActivity.this);
        } else {
            ActivityCompat.requestPermissions(MyGuidelineActivity.this, storagePermissions, 1);
        }
    }

    /**
     * 分享图标
     *
     * @param context
     */
    private void saveShareIcon(Context context) {
        try {
            // The icon path always ends in ".png", so the extension test below takes the PNG
            // branch, where the quality value 50 has no effect because PNG is lossless.
            shareIconPath = StorageUtil.getStorageDir().toString() + "/ic_launcher.png";
            File ShareIcon = new File(shareIconPath);
            // An icon already on disk is reused as is and is never rewritten. Any Throwable during
            // the write removes the file and is logged, and shareIconPath is still set.
            if (!ShareIcon.exists()) {
                ShareIcon.createNewFile();
                try (FileOutputStream fos = new FileOutputStream(ShareIcon)) {
                    Bitmap bt = BitmapFactory.decodeResource(context.getResources(),
                            R.mipmap.icon);

                    if (!shareIconPath.substring(
                                    shareIconPath.lastIndexOf(".") + 1).toUpperCase()
                            .contains("PNG")) {
                        bt.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                    } else {
                        bt.compress(Bitmap.CompressFormat.PNG, 50, fos);
                    }
                    fos.flush();
                } catch (Throwable e) {
                    ShareIcon.delete();
                    throw e;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Normalises text for sharing. It trims, turns CRLF into LF, replaces one pair of LFs with a
     * single LF per match, and swaps a fixed set of HTML entities for plain characters. Because
     * replaceAll does not rescan replaced text, "a\n\n\nb" becomes "a\n\nb". Null, empty or
     * whitespace-only input returns null: "  " trims to "", splits into one empty line, and
     * shareTextEmpty stays true.
     */
    private String cleanShareText(String shareText) {
        if (!TextUtils.isEmpty(shareText)) {
            shareText = shareText.trim();
            shareText = shareText.replaceAll("\r\n", "\n");
            shareText = shareText.replaceAll("\n\n", "\n");
            shareText = shareText.replaceAll("&nbsp;", " ");
            shareText = shareText.replaceAll("&ldquo;", "“");
            shareText = shareText.replaceAll("&rdquo;", "”");
            shareText = shareText.replaceAll("&Oslash;", "Φ");
            shareText = shareText.replaceAll("&middot;", ".");
            shareText = shareText.replaceAll("&gt;", ">");
            shareText = shareText.replaceAll("&lt;", "<");
            shareText = shareText.replaceAll("&ge;", ">=");
            shareText = shareText.replaceAll("&le;", "<=");
            shareText = shareText.replaceAll("&mdash;", "—");
            // The text counts as empty only if every line is blank after trimming; the first
            // non-blank line ends the scan.
            String[] shareTextStrs = shareText.trim().split("\n");
            boolean shareTextEmpty = true;
            for (String str : shareTextStrs) {
                if (str.trim().replaceAll("\n", "").length() != 0) {
                    shareTextEmpty = false;
                    break;
                }
            }
            if (shareTextEmpty) {
                shareText = null;
            }
        } else {
            shareText = null;
        }

        return shareText;
    }

    /**
     * 用户更换头像
     */
    class AvatarUploadTask extends AsyncTask {
        /**
         * Set on the background thread when the upload throws; showUploadResult checks it before
         * looking at the response.
         */
        private Exception error;

        @Override
        protected void onPreExecute() {
            // The avatar is disabled for the whole upload so it cannot be tapped again, and is
            // re-enabled in showUploadResult. A cancelled task skips onPostExecute, but the
            // replacing task re-enables it when it finishes.
            avatarView.setEnabled(false);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return uploadAvatar(params);
        }

        @Override
        protected void onPostExecute(Object o) {
            showUploadResult((String) o);
        }

        protected String uploadAvatar(Object... params) {
            String res = null;
            try {
                // Uses sessionToken and avatarPath as they are when the background thread runs,
                // not when the task was created.
                res = MrApi.uploadAvatar(sessionToken, avatarPath);
            } catch (Exception e) {
                error = e;
            }
            return res;
        }

        /**
         * An exception shows its message; an empty response only re-enables the avatar; a
         * non-empty "err_msg" is shown as it is. Otherwise the success toast appears and
         * avatarPath is cleared, even when "data" is missing and no new URL is stored.
         */
        protected void showUploadResult(String jsonStr) {
            avatarView.setEnabled(true);
            if (error != null) {
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
            } else if (!TextUtils.isEmpty(jsonStr)) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    String errMsg = jsonObject.optString("err_msg");
                    if (!TextUtils.isEmpty(errMsg)) {
                        Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        if (dataObj != null) {
                            String avatarUrl = dataObj.optString("avatar_url");
                            // Keeps everything up to and including the last "_" and appends
                            // "middle", so ".../abc_big.jpg" becomes ".../abc_middle". A URL with no
                            // "_" is kept as it is.
                            if (avatarUrl.lastIndexOf("_") >= 0) avatarUrl = avatarUrl.substring(0, avatarUrl.lastIndexOf("_") + 1) + "middle";
                            // The reduced URL is shown at once and saved as "user_avatar", so the
                            // next refreshUserState loads the same image.
                            d_2.a().a(avatarUrl, avatarView);
                            SharedPreferences.Editor editor = AppPrefs.sharedPrefs.edit();
                            editor.putString("user_avatar", avatarUrl);
                            editor.apply();
                        }
                        Toast.makeText(context, "头像更新成功", Toast.LENGTH_SHORT).show();
                        avatarPath = null;
                    }
                } catch (Exception e) {
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Fetches the unclaimed reward count for the user id given at construction and shows it in
     * mailiText; onCreate starts it only for a logged-in user.
     */
    public class MailiAwardTask extends AsyncTask {
        private Exception error;
        private String user_id;

        MailiAwardTask(String user_id) {
            this.user_id = user_id;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return getMailiInfo(params);
        }

        protected String getMailiInfo(Object... params) {
            String res = null;
            try {
                // Any failure is kept in error and shown as a toast on the UI thread instead of
                // the count.
                res = MrApi.getMailiAwardInfo(user_id);
            } catch (Exception e) {
                e.printStackTrace();
                error = e;
            }
            return res;
        }

        @Override
        protected void onPostExecute(Object o) {
            showMailiCount((String) o);
        }

        protected void showMailiCount(String res) {
            if (error != null) {
                ToastUtil.show(error.getMessage());
            } else {
                if (!TextUtils.isEmpty(res)) {
                    try {
                        if (mailiText != null) {
                            JSONObject jsonObject = new JSONObject(res);
                            if (jsonObject != null) {
                                // A missing "success" reads as false and leaves the text
                                // unchanged; a missing "detail" makes getJSONObject throw, which
                                // the catch below only logs.
                                boolean success = jsonObject.optBoolean("success");
                                if (success) {
                                    JSONObject detail = jsonObject.getJSONObject("detail");
                                    if (detail != null) {
                                        int mailiCount = detail.optInt("maili_award_counts");
                                        // A count of 0 hides the label; any other count shows it
                                        // followed by the unclaimed suffix, so 3 gives "3" plus
                                        // that suffix.
                                        mailiText.setVisibility(mailiCount == 0 ? View.GONE : View.VISIBLE);
                                        mailiText.setText(String.format(Locale.CHINA, "%d麦粒未领取", mailiCount));
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
