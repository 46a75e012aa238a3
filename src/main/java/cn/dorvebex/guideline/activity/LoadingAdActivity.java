/*
 * Shows a full-screen launch ad image with a five-second countdown, then moves the user on to
 * MainActivity. onCreate reads the ad fields from the Intent extras and finishes at once when
 * there is no image URL. Otherwise it loads the image, wires up the skip, back and enter handlers,
 * reports a "show" event and starts the timer. Skip, back and the timer's end all go through
 * closeAd, which opens MainActivity and finishes. A tap on enter instead reports a "click" and
 * routes the link by openType to a WeChat mini program, the system browser or the in-app
 * QuickWebLoader page, then finishes without opening MainActivity.
 */
package cn.dorvebex.guideline.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;

import com.bumptech.glide.request.target.Target;
import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickWebLoader;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.analytics.AnalyticsEvents;
import com.bumptech.glide.load.engine.GlideException;
import app.glide2.Glides;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.RequestListener;
import app.task2.ApiRequestTask;
import app.util2.AccountValidator;
import app.util2.AppUtils;
import app.util4.LogUtil;

import java.util.HashMap;
import java.util.Locale;

/**
 * 启动广告
 */
public class LoadingAdActivity extends BaseActivity {

    /**
     * Both labels are made visible only in the image listener's onResourceReady, so neither can be
     * tapped while the ad image is missing.
     */
    private TextView skipView;
    private TextView enterView;
    /**
     * Identifies the ad to ApiRequestTask for both the "show" and the "click" report;
     * Bundle.getInt leaves it 0 when the "cover_id" extra is absent.
     */
    private int coverId;
    private String coverTitle;
    private String adImageUrl;
    private String adLinkUrl;
    /**
     * Chooses the enter route: "miniprogram" and "browser" are matched exactly, and any other
     * value opens the link in QuickWebLoader; miniProgram is the mini program user name sent with
     * the first route.
     */
    private String openType;
    private String miniProgram;

    private OnBackPressedCallback backCallback;

    /**
     * The callback is tied to this activity's lifecycle by addCallback, so it stops receiving back
     * presses once the activity is destroyed.
     */
    private void initOnBackPressedCallback() {
        backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // 关闭广告
                setEnabled(false);
                // Cancelling first stops onFinish from calling closeAd a second time after back
                // has already done so.
                countDownTimer.cancel();
                // The callback is disabled just before this re-dispatch, so the press goes to the
                // next handler or the default finish instead of looping back into this callback.
                getOnBackPressedDispatcher().onBackPressed();
                closeAd();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backCallback);
    }

    private void setSkipClickListener() {
        skipView.setOnClickListener(this::onSkipClick);
    }

    @SensorsDataInstrumented
    private void onSkipClick(View view) {
        // A skip tap logs the bypass event, then leaves through the same exit as the countdown;
        // the timer is cancelled so MainActivity is not started twice.
        AnalyticsEvents.trackEvent(AnalyticsEvents.homeKaipingBypassClick, "B-开屏跳过");
        countDownTimer.cancel();
        closeAd();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Single exit shared by skip, back and the end of the countdown, so they all land on the same
     * screen.
     */
    private void closeAd() {
        // 打开App首页
        openMainActivity();
    }

    private static boolean isClinicHost(String url) {
        String host = Uri.parse(url).getHost();
        return host != null && host.toLowerCase(Locale.ROOT).endsWith(".clinic.example");
    }

    /**
     * finish removes the splash after MainActivity is started, so back from MainActivity does not
     * return to the ad.
     */
    private void openMainActivity() {
        Intent it = new Intent(this, MainActivity.class);
        startActivity(it);
        finish();
    }

    // 倒计时 5s
    CountDownTimer countDownTimer = new CountDownTimer(5000, 500) {

        // Shows whole seconds rounded up: 4600 ms left gives 4 + 1 = 5, and 900 ms gives 0 + 1 =
        // 1, so the label never reads 0 before onFinish.
        @Override
        public void onTick(long millisUntilFinished) {
            skipView.setText(String.format(Locale.CHINA, "%s %d",
                    getString(R.string.text_skip), ((int) (millisUntilFinished / 1000) + 1)));
        }

        // Runs only if nothing cancelled the timer, meaning the user neither skipped, pressed back
        // nor tapped enter.
        @Override
        public void onFinish() {
            closeAd();
        }
    };

    /**
     * Must run after setContentView, since it looks up the views from the loading_ad layout.
     */
    private void initViews() {
        skipView = findViewById(R.id.textSkip);
        enterView = findViewById(R.id.textEnter);
        ImageView imageView = findViewById(R.id.iv_ad);
        // The listener only reveals the controls; returning false in both callbacks lets Glide go
        // on with its own handling, so on success the drawable is still put into imageView.
        Glides.withFragmentActivity(this)
                .load(adImageUrl)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The enter label appears only when there is a link to open, so a
                        // link-less ad offers just skip and the countdown.
                        skipView.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(adLinkUrl)) {
                            enterView.setVisibility(View.VISIBLE);
                        }
                        return false;
                    }
                })
                .into(imageView);
        LogUtil.logInfo("启动广告", "--> LoadingAd initViews - url_loading_ad_img = " + adImageUrl);
        // Tapping enter leaves the ad for the linked target and finishes this activity without
        // opening MainActivity.
        enterView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                //点击
                AnalyticsEvents.trackEvent("home_kaiping_click", "G-首页-开屏点击");
                // Cancelling here stops the countdown from opening MainActivity on top of the
                // linked page.
                countDownTimer.cancel();
                new ApiRequestTask(coverId, "guide", "click").execute();
                if (openType.equals("miniprogram")) {
                    // adLinkUrl serves as the page path inside the mini program, and miniProgram
                    // names which one to launch.
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.path = adLinkUrl;
                    req.userName = miniProgram;
                    req.miniprogramType = 0;
                    IWXAPI api = WXAPIFactory.createWXAPI(LoadingAdActivity.this, "YOUR_WX_APP_ID");
                    api.sendReq(req);
                } else if (openType.equals("browser")) {
                    // Opens the link in an external browser with resource and app_name query
                    // parameters added by AppUtils.buildUrl.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("resource", "app");
                    params.put("app_name", "guide_android");
                    // The user token is attached only for clinic subdomains, so other hosts never
                    // receive it.
                    if (isClinicHost(adLinkUrl)) {
                        params.put("token", AppApplication.getUserToken());
                    }
                    String targetUrl = AppUtils.buildUrl(adLinkUrl, params);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(targetUrl));
                    startActivity(intent);
                } else {
                    // When AccountValidator rejects the link it is cleared, so the isEmpty check
                    // below skips every launch and the tap just finishes the activity.
                    if (!AccountValidator.isValidUrl(adLinkUrl)) {
                        adLinkUrl = null;
                    }
                    if (!TextUtils.isEmpty(adLinkUrl)) {
                        // This substring test runs before isClinicHost on purpose: a
                        // records.clinic.example link would also pass isClinicHost, but here it
                        // gets only from=guide_app and no token.
                        if (adLinkUrl.contains("https://records.clinic.example")) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("from", "guide_app");
                            QuickBean bean = new QuickBean(AppUtils.buildUrl(adLinkUrl, params));
                            Intent jsIntent = new Intent(LoadingAdActivity.this, QuickWebLoader.class);
                            // web页面参数，对象实例为QuickBean
                            jsIntent.putExtra("bean", bean);
                            // 用来区分从何处跳转至web页面
                            jsIntent.putExtra("from", "ad_loading");
                            startActivity(jsIntent);
                        } else if (isClinicHost(adLinkUrl)) {
                            // Other clinic subdomains open in-app with resource, app_name and the
                            // user token.
                            HashMap<String, String> params = new HashMap<>();
                            params.put("resource", "app");
                            params.put("app_name", "guide_android");
                            params.put("token", AppApplication.getUserToken());
                            QuickBean bean = new QuickBean(AppUtils.buildUrl(adLinkUrl, params));
                            Intent jsIntent = new Intent(LoadingAdActivity.this, QuickWebLoader.class);
                            // web页面参数，对象实例为QuickBean
                            jsIntent.putExtra("bean", bean);
                            // 用来区分从何处跳转至web页面
                            jsIntent.putExtra("from", "ad_loading");
                            startActivity(jsIntent);
                        } else {
                            // Links on any other host open in-app unchanged, with no extra
                            // parameters.
                            QuickBean bean = new QuickBean(adLinkUrl);
                            Intent jsIntent = new Intent(LoadingAdActivity.this, QuickWebLoader.class);
                            // web页面参数，对象实例为QuickBean
                            jsIntent.putExtra("bean", bean);
                            // 用来区分从何处跳转至web页面
                            jsIntent.putExtra("from", "ad_loading");
                            startActivity(jsIntent);
                        }
                    }
                }
                // Reached on every route, including when nothing was launched.
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Extras are read before anything else, since both the early exit and the views depend on
     * adImageUrl.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            coverId = bundle.getInt("cover_id");
            coverTitle = bundle.getString("cover_title");
            adImageUrl = bundle.getString("url_loading_ad_img");
            adLinkUrl = bundle.getString("url_loading_ad_link");
            openType = bundle.getString("open_type");
            miniProgram = bundle.getString("miniprogram");
            LogUtil.logInfo("启动广告", "--> LoadingAd onCreate - url_loading_ad_img = " + adImageUrl);
            LogUtil.logInfo("启动广告", "--> LoadingAd onCreate - url_loading_ad_link = " + adLinkUrl);
        }
        // With no extras or an empty image URL the activity finishes without a layout, timer or
        // "show" report.
        if (TextUtils.isEmpty(adImageUrl)) {
            // 没有广告图片时直接关闭
            finish();
        } else {
            setContentView(R.layout.loading_ad);
            hideStatusBar();
            mContext = this;
            initViews();
            setSkipClickListener();
            initOnBackPressedCallback();
            // Reports the impression only on the path where the ad is actually shown.
            new ApiRequestTask(coverId, "guide", "show").execute();
            // 倒计时开始
            countDownTimer.start();
        }
    }

}
