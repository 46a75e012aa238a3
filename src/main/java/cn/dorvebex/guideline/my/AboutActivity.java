/*
 * Builds the About screen: it shows the installed version name and wires click handlers. These
 * open the public filing-record site in an external app, run a version check, open feedback, and
 * show the user agreement or privacy policy in an in-app web page. Two more handlers copy the
 * shown phone number or email to the clipboard. The only state kept is the current version-check
 * task, which a new click or onDestroy cancels.
 */
package cn.dorvebex.guideline.my;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import app.analytics.PrefKeys;
import app.common.prefs.ConfigPreferences;
import app.task2.VersionCheckTask;
import app.util2.AppUtils;

import cn.dorvebex.android.account.activity.ViewWebActivity;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.activity.FeedbackV2Activity;
import cn.dorvebex.guideline.android.R;

/**
 * 关于页面
 */
public class AboutActivity extends BaseActivity {

    /**
     * Null until the first update click; it is replaced by a new instance on every click rather
     * than reused.
     */
    private VersionCheckTask updateTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        setHeaderBack();
        setHeaderTitle("关于我们");

        // 本地版本号
        TextView localVersionTv = findViewById(R.id.tv_local_version);
        // The version name is read from the installed package at creation, so it always reflects
        // the running build.
        localVersionTv.setText("本地版本 V" + AppUtils.getVersionName(mContext));

        // 备案号
        final TextView tvFilingNumber = findViewById(R.id.tv_filing_number);
        tvFilingNumber.setOnClickListener(v -> {
            Intent intent = new Intent();
            // The plain action string equals Intent.ACTION_VIEW, so the system picks whichever app
            // handles the https URL.
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse("https://beian.miit.gov.cn/");
            intent.setData(content_url);
            startActivity(intent);
        });

        //检查新版本
        findViewById(R.id.tv_update).setOnClickListener(v -> {
            // Cancelling with true first keeps at most one check running when the button is tapped
            // repeatedly.
            if (updateTask != null) {
                updateTask.cancel(true);
            }
            updateTask = new VersionCheckTask(mContext);
            updateTask.execute();
        });

        //意见反馈
        findViewById(R.id.ll_feedback).setOnClickListener(v -> {
            startActivity(new Intent(mContext, FeedbackV2Activity.class));
        });

        // 用户协议
        findViewById(R.id.ll_user_agreement).setOnClickListener(v -> {
            Intent intent = new Intent(mContext, ViewWebActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", "安禾用户服务协议");
            // The agreement URL comes from a string resource, while the privacy URL below is read
            // from config.
            bundle.putString("url", getString(R.string.register_user_protocol));
            intent.putExtras(bundle);
            startActivity(intent);
        });

        // 隐私政策
        findViewById(R.id.ll_user_policy).setOnClickListener(v -> {
            // Read at click time so a config value stored after creation is used; if the key is
            // missing an empty URL is passed.
            String url = ConfigPreferences.appConfig.getString(PrefKeys.PRIVACY_POLICY_URL, "");
            Intent intent = new Intent(mContext, ViewWebActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", "隐私政策");
            bundle.putString("url", url);
            intent.putExtras(bundle);
            startActivity(intent);
        });

        // 电话
        final TextView phoneView = ((TextView) findViewById(R.id.tv_phone_num));
        // 邮箱
        final TextView emailView = ((TextView) findViewById(R.id.tv_email));

        // Copies whatever text the view shows at click time, so the layout text is the single
        // source for these contacts.
        phoneView.setOnClickListener(v -> copy(phoneView.getText().toString()));
        emailView.setOnClickListener(v -> copy(emailView.getText().toString()));
    }

    private void copy(String content) {
        // A context-level lookup of the system clipboard service; the label passed below is the
        // clip's description, not its content.
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        clipboard.setPrimaryClip(ClipData.newPlainText("临床指南", content));
        showToast("内容已复制到粘贴板");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a check still in progress so it does not outlive the screen, then drops the
        // reference.
        if (updateTask != null) {
            updateTask.cancel(true);
            updateTask = null;
        }
    }

}
