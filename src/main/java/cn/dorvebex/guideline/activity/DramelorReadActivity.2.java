package cn.dorvebex.guideline.activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.fragment.GuideDramelorCatalogueFragment;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import com.mob.onekeyshare.customizeshare.CustomizedShareDialog;
import com.mob.onekeyshare.customizeshare.Platform;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.signseekbar.SignSeekBar;
import com.dramelor.sdk.admin.ZhHtmlView;
import com.dramelor.sdk.admin.ZhPdfView;
import com.dramelor.sdk.entry.Content;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.analytics.AnalyticsEvents;
import app.common.prefs.ConfigPreferences;
import app.find.model.GuidelineRepo;
import app.result.Result2;
import app.util2.AccountValidator;
import app.util2.TextSizeUtils;
import app.util4.LogUtil;
import app.util4.ThemeManager;
import app.util4.ToastUtils;
import cn.dorvebex.android.api.ResultTransformers;
import reactive.Observable;

/**
 * Reader screen that shows content in either an HTML view or a PDF view. It reacts to theme
 * changes and to clicks in the catalogue list, and offers text size, sharing and sending the PDF
 * by email.
 */
public class DramelorReadActivity extends BaseActivity implements ThemeManager.ThemeListener, ScreenAutoTracker, GuideDramelorCatalogueFragment.OnCatalogueItemClickListener {

    private String shareImagePath;
    private ImageView menuButton;
    private ImageView transferButton;
    private ImageView pdfModeButton;
    private ImageView commentButton;
    protected PopupWindow emailPopup;
    private Dialog confirmDialog;
    private String emailAddress;
    private int subType;
    private String pdfPath;
    private String pageFrom;
    private View bottomBar;
    private ImageView arrowUpIcon;
    private PopupWindow cloudPopup;
    private ImageView arrowDownIcon;
    private EditText feedbackInput;
    private LinearLayout popupParent;
    private ZhHtmlView htmlView;
    protected SignSeekBar seekBar;
    private ZhPdfView pdfView;
    private View menuPanel;
    private Content content;
    private LinearLayout leftLayout;
    private LinearLayout rightLayout;
    private ImageView coverImage;
    private ImageView fontSizePlusIcon;
    GuidelineRepo apiService;
    private TextView titleView;
    private TextView fontSizeView;
    private long guideId;
    private String title;
    private TextView searchTextView;
    private TextView contentMenuView;
    private TextView shareView;
    private TextView aiView;
    private TextView bookmarkView;
    private String cachedHtml;
    private String pdfUrl;
    private boolean dialogShown;
    private boolean fullScreen;
    CountDownTimer countDownTimer;

    private void showPDFtoCloudDialog(boolean flag) {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_pdf_to_cloud_layout, this.popupParent, false);
        // Measures with unspecified constraints (spec 0), so the content gets its natural size
        // before the popup is created around it.
        dialogView.measure(0, 0);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, as tall as the content.
        PopupWindow popupWindow = new PopupWindow(dialogView, -1, -2);
        this.cloudPopup = popupWindow;
        // A non-null background is needed for the outside-touch dismissal set below to take
        // effect.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        this.cloudPopup.setOutsideTouchable(true);
        this.cloudPopup.setFocusable(true);
        // 80 is Gravity.BOTTOM, so the sheet appears at the bottom edge, anchored via
        // rightLayout's window.
        this.cloudPopup.showAtLocation(this.rightLayout, 80, 0, 0);
        // Runs on every dismissal, whether from an outside touch, back, or code, and hands the
        // caller's flag on.
        this.cloudPopup.setOnDismissListener(() -> onPdfDialogDismissed(flag));
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Dims the whole activity window to 70% while the popup is up. Nothing in this method
        // restores it.
        attributes.alpha = 0.7f;
        getWindow().setAttributes(attributes);
        LinearLayout linearLayout = dialogView.findViewById(R.id.pop_pdf_cloud);
        LinearLayout linearLayout2 = dialogView.findViewById(R.id.ll_pdf);
        TextView textView = dialogView.findViewById(R.id.tv_pdf_title);
        TextView btn_copy = dialogView.findViewById(R.id.tv_pdf_cloud_copy);
        TextView btn_see = dialogView.findViewById(R.id.tv_pdf_cloud_see);
        textView.setText(title + ".pdf");
        // The night look comes from the stored preference, not from the ThemeManager mode.
        if (ConfigPreferences.userSetting.getBoolean("user_content_night", false)) {
            linearLayout.setBackgroundResource(R.drawable.pdf_dialog_night_bg);
            textView.setTextColor(Color.parseColor("#FFFFFF"));
            linearLayout2.setBackgroundResource(R.drawable.pdf_line_night_bg);
        } else {
            linearLayout.setBackgroundResource(R.drawable.user_info_edit_bg);
            textView.setTextColor(Color.parseColor("#333333"));
            linearLayout2.setBackgroundResource(R.drawable.guideline_fillet_bg);
        }
        btn_copy.setOnClickListener(view -> onPdfCloudCopy(view));
        btn_see.setOnClickListener(view -> onPdfCloudSee(view));
    }

    /**
     * Static accessors give the listeners and callbacks of this class a way to reach private
     * state.
     */
    static int getSubType(DramelorReadActivity activity) {
        return activity.subType;
    }

    static void checkWeworkFriend(DramelorReadActivity activity) {
        activity.isWeworkFriend();
    }

    /**
     * A null mode leaves every view untouched. Otherwise all view fields used below must already
     * be bound, or this throws.
     */
    private void applyReadTheme(ThemeManager.ThemeMode mode) {
        if (mode == null) {
            return;
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        RelativeLayout rl_title = findViewById(R.id.rl_title);
        Drawable drawable1 = ContextCompat.getDrawable(mContext,R.mipmap.ic_back);
        // Only DAY gets the day tint. Every other mode falls through to the night colour.
        if(mode.equals(ThemeManager.ThemeMode.DAY)){
            drawable1.setColorFilter(getResources().getColor(R.color.bookTitleTextColorPrimary), PorterDuff.Mode.SRC_ATOP);
        }else{
            drawable1.setColorFilter(getResources().getColor(R.color.bookTitleTextColorPrimary_night), PorterDuff.Mode.SRC_ATOP);
        }

        toolbar.setNavigationIcon(drawable1);
        toolbar.setBackgroundColor(getThemeColor(R.color.bookColorPrimary));
        rl_title.setBackgroundColor(getThemeColor(R.color.bookColorPrimary));
        rightLayout.setBackgroundColor(getThemeColor(R.color.bookColorPrimary));
        getWindow().setStatusBarColor(getThemeColor(R.color.bookColorPrimary));
        pdfModeButton.setImageResource(getThemeIconRes(R.mipmap.ic_ebook_search));
        transferButton.setImageResource(getThemeIconRes(R.mipmap.ic_transfer));
        commentButton.setImageResource(getThemeIconRes(R.mipmap.ic_ebook_font_size));
        menuButton.setImageResource(getThemeIconRes(R.mipmap.ic_pdf_more));
        arrowUpIcon.setImageResource(getThemeIconRes(R.mipmap.ic_arrow_up));
        arrowDownIcon.setImageResource(getThemeIconRes(R.mipmap.ic_arrow_down));
        coverImage.setImageResource(getThemeIconRes(R.mipmap.ic_font_size_reduce));
        fontSizePlusIcon.setImageResource(getThemeIconRes(R.mipmap.ic_font_size_plus));
        applyTopDrawable(R.mipmap.ic_ebook_content_menu, contentMenuView);
        applyTopDrawable(R.mipmap.ic_share, shareView);
        applyTopDrawable( R.mipmap.ic_original,fontSizeView);
        applyTopDrawable(R.mipmap.ic_pdf_ai, aiView);
        applyTopDrawable(R.mipmap.ic_pdf_more2, bookmarkView);
        titleView.setTextColor(getThemeColor(R.color.bookTitleTextColorPrimary));
        contentMenuView.setTextColor(getThemeColor(R.color.bookTextColorPrimary));
        shareView.setTextColor(getThemeColor(R.color.bookTextColorPrimary));
        aiView.setTextColor(getThemeColor(R.color.bookTextColorPrimary));
        bookmarkView.setTextColor(getThemeColor(R.color.bookTextColorPrimary));
        fontSizeView.setTextColor(getThemeColor(R.color.bookTextColorPrimary));
        searchTextView.setTextColor(getThemeColor(R.color.bookSearchTextColorPrimary));
        fontSizeView.setTextColor(getThemeColor(R.color.bookTextColorPrimary));
        leftLayout.setBackgroundColor(getThemeColor(R.color.bookColorPrimary));
        bottomBar.setBackgroundColor(getThemeColor(R.color.bookColorPrimary));
        feedbackInput.setBackground(ContextCompat.getDrawable(this, ThemeManager.getThemedResId(this, R.drawable.bg_knowledge_edittext)));
        applyLeftDrawable(R.mipmap.ic_search_btn,feedbackInput);
    }
    private void initTextSizeSeekBar() {
        String UserTextSize = ConfigPreferences.userSetting.getString("user_content_text_size", "中号字");
        int userTextSize = TextSizeUtils.textSizeToCode(UserTextSize);
        // Seek bar progress is zero-based and size codes are one-based. If the stored name maps to
        // code 3, the bar starts at progress 2.
        seekBar.setProgress(userTextSize - 1);
        seekBar.setOnProgressChangedListener(new SignSeekBar.OnProgressChangedListener() {
            @Override
            public void a(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUserTouch) {
                // Inverse of the mapping above: progress 2 becomes code 3, which is turned back
                // into a size name for storage.
                String textSz = TextSizeUtils.textSizeCodeToName(signSeekBar.getProgress() + 1);
                getPreferencesEditor(DramelorReadActivity.this).putString("user_content_text_size", textSz);
                // commit writes synchronously. It has to finish before the next line, which reads
                // the size back from preferences.
                getPreferencesEditor(DramelorReadActivity.this).commit();
                float userTextSize = TextSizeUtils.getUserTextSize(mContext);
                LogUtil.logInfo("字体大小", "--> 字体大小 = " + userTextSize);
                // The float size is truncated to int, so a fractional size is rounded down.
                getHtmlView(DramelorReadActivity.this).setTextSize((int) userTextSize);

            }

            @Override
            public void b(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUserTouch) {
            }

            @Override
            public void c(SignSeekBar signSeekBar, int progress, float progressFloat) {
            }
        });
    }

    static String getCloudLink(DramelorReadActivity activity) {
        return activity.cachedHtml;
    }

    static void openWeWorkMiniProgram(DramelorReadActivity activity) {
        activity.jumpToWeWorkMiniProgram();
    }

    private void showShareDialog( final String invite_id){
        StringBuilder url = new StringBuilder();
        url.append("https://guide.example/invite_free/index.php?");
        // invite_id is appended as given. The current user id fills both give_userid and
        // share_userid.
        url.append("invite_id="+invite_id);
        url.append("&give_userid="+ AppApplication.getUserId());
        url.append("&share_userid="+AppApplication.getUserId());
        url.append("&source=app");
        url.append("&app_name=guide_android");
        url.append("&guide_id="+guideId);
        url.append("&sub_type="+subType);
        String nickname = ConfigPreferences.userConfig.getString("user_nick", "");

        //保存分享图片
        saveSharePicture();

        List<Platform> list = new ArrayList<>(2);
        list.add(new Platform(R.drawable.ssdk_oks_classic_wechat, "微信", Wechat.NAME, false));
        list.add(new Platform(R.drawable.ssdk_oks_classic_wechatmoments, "朋友圈", WechatMoments.NAME, false));
        Dialog dialog=  new CustomizedShareDialog.Companion.Builder(DramelorReadActivity.this)
                .platforms(list)
                .imagePath(shareImagePath).title(nickname+" 邀请您免费浏览VIP指南：《"+title+"》").titleUrl(url.toString()).url(url.toString()).text("仅前5名用户可免费领取VIP指南阅读权限，先到先得！").site(getString(R.string.app_name)).siteUrl(getString(R.string.app_name)).wxPath("")
                .isNetImage("0")
                .isShowShareTips(true)
                .callback(new PlatformActionListener() {
                    @Override
                    public void onComplete(cn.sharesdk.framework.Platform platform, int action, HashMap<String, Object> res) {
                        showToast("分享成功");
                        String case_type="wechat";
                        // Any platform whose name is not exactly "Wechat" is tracked as moments.
                        if (!"Wechat".equals(platform.getName())) {
                            case_type="moments";
                        }
                        Map<String, Object> map = new HashMap<>();
                        map.put("case_type", case_type);
                        map.put("title", getTitle(DramelorReadActivity.this));
                        AnalyticsEvents.trackEventWithParams(AnalyticsEvents.guideDetailFreeShareClick,
                                "G-指南详情-请好友免费看-分享路径点击", map);

                    }

                    @Override
                    public void onError(cn.sharesdk.framework.Platform platform, int i, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(cn.sharesdk.framework.Platform platform, int i) {
                        showToast("取消分享");
                    }
                }).show();

        // The window is adjusted after show(), so these layout changes apply to the dialog already
        // on screen.
        Window window = dialog.getWindow();
        // Removes the default window background so only the dialog's own layout is drawn.
        window.setBackgroundDrawable(null);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;//设置显示在底部
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // Uses the full display width, so the sheet spans edge to edge at the bottom.
        params.width = display.getWidth();
        window.setAttributes(params);
    }

    /**
     * Only the bottom bar toggles. The left layout and the menu panel are always hidden, whichever
     * way the bar goes.
     */
    private void toggleBottomBar() {
        if (bottomBar.getVisibility() == View.GONE) {
            bottomBar.setVisibility(View.VISIBLE);
        }else {
            bottomBar.setVisibility(View.GONE);
        }
        leftLayout.setVisibility(View.GONE);
        menuPanel.setVisibility(View.GONE);
    }

    static String getPageFrom(DramelorReadActivity activity) {
        return activity.pageFrom;
    }

    static void savePodcastPosition(DramelorReadActivity activity, long progress, int duration, float speed) {
        activity.savePodcastPositionData(progress, duration, speed);
    }

    private Observable fetchGuideContent(final String diseaseId) throws Exception {
        // Requests the coupon count for the given id. The transformer turns the wrapped response
        // into the stream's result.
        return apiService.getCouponCount(diseaseId)
                .compose(ResultTransformers.resultTransformer());
    }


    //填写邮箱，发送邮件
    private void showSendEmailDialog(){
        // Closes the email popup first so it and the new dialog are never shown together.
        if (emailPopup != null && emailPopup.isShowing()) {
            emailPopup.dismiss();
        }
        View adbView = LayoutInflater.from(mContext).inflate(R.layout.dialog_pdf_email_layout, null);
        // Each call builds a new dialog and replaces the previous reference in confirmDialog.
        confirmDialog = new Dialog(mContext,R.style.dialog_translucent);
        Window window = confirmDialog.getWindow();
        window.setContentView(adbView);
        WindowManager.LayoutParams attr= window.getAttributes();
        // Width and gravity are set before show(), so the dialog opens as a full-width bottom
        // sheet.
        attr.width=ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(attr);
        window.setGravity(Gravity.BOTTOM);
        confirmDialog.show();
        // Any dismissal, including cancel, hides the soft keyboard.
        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hideKeyboardFrom(DramelorReadActivity.this);
            }
        });
        TextView tv_cancel = adbView.findViewById(R.id.tv_cancel);
        TextView tv_send = adbView.findViewById(R.id.tv_send);
        EditText et_email_address = adbView.findViewById(R.id.et_email_address);
        CheckBox checkBox = adbView.findViewById(R.id.cb_dramelor_auth);
        LinearLayout ll_dramelor_auth = adbView.findViewById(R.id.ll_dramelor_auth);
        TextView title = adbView.findViewById(R.id.tv_send_email_title);
        LinearLayout dialog_send_email_layout = adbView.findViewById(R.id.pop_send_email_layout);
        TextView tv_dramelor_grant_auth = adbView.findViewById(R.id.tv_dramelor_grant_auth);
        LinearLayout pop_send_email_layout = adbView.findViewById(R.id.ll_input_email);
        ll_dramelor_auth.setVisibility(View.VISIBLE);
        // In both modes the input text stays #333333. Only the surrounding colours and backgrounds
        // switch.
        if (ConfigPreferences.userSetting.getBoolean("user_content_night", false)) {
            et_email_address.setTextColor(Color.parseColor("#333333"));
            et_email_address.setHintTextColor(Color.parseColor("#333333"));
            title.setTextColor(Color.parseColor("#C1C1C1"));
            tv_cancel.setTextColor(Color.parseColor("#FFFFFF"));
            tv_dramelor_grant_auth.setTextColor(Color.parseColor("#FFFFFF"));
            dialog_send_email_layout.setBackgroundResource(R.drawable.pdf_dialog_night_bg);
            pop_send_email_layout.setBackgroundResource(R.drawable.pdf_send_email_edit_night_bg);
        } else {
            et_email_address.setTextColor(Color.parseColor("#333333"));
            et_email_address.setHintTextColor(Color.parseColor("#333333"));
            title.setTextColor(Color.parseColor("#333333"));
            tv_cancel.setTextColor(Color.parseColor("#999999"));
            tv_dramelor_grant_auth.setTextColor(Color.parseColor("#333333"));
            dialog_send_email_layout.setBackgroundResource(R.drawable.user_info_edit_bg);
            pop_send_email_layout.setBackgroundResource(R.drawable.pdf_send_email_edit_bg);
        }
        //EditText 复制emailAddress
        if (!TextUtils.isEmpty(emailAddress)) {
            et_email_address.setText(emailAddress);
        }
        checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only reports the tap for tracking. The checked state is read when send is
                // pressed.
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
        et_email_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //发送邮件时，保存当前输入
                setEmailAddress(DramelorReadActivity.this,et_email_address.getText().toString().trim());

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                getGuideDialog(DramelorReadActivity.this).dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The send event is tracked on every tap, before the consent and address checks,
                // so rejected attempts are counted too.
                Map<String, Object> map = new HashMap<>();
                map.put("cat", "guide");
                map.put("title", getTitle(DramelorReadActivity.this));
                map.put("guide_id",getGuideId(DramelorReadActivity.this));
                map.put("branch_id", 0);
                map.put("branch_name", "");
                int is_free = 1;
                // is_free is reported as 0 while the PDF is showing, otherwise 1.
                if (isPdfShowing(DramelorReadActivity.this)) {
                    is_free = 0;
                }
                map.put("is_free", is_free);
                AnalyticsEvents.trackEventWithParams(AnalyticsEvents.guideEmailSendClick,
                        "G-邮件-发送点击", map);

                // Consent is checked before the address format. Neither failure closes the dialog.
                if(!checkBox.isChecked()){
                    //未点击“已阅读并同意邮件发送”
                    ToastUtils.showShort(getString(R.string.dialog_send_pdf_email_dramelor_grant_auth_prompt));
                }else{
                    if (AccountValidator.isEmail(getInputEmail(DramelorReadActivity.this))) {

                        getGuideDialog(DramelorReadActivity.this).dismiss();
                        // TextUtils.isEmpty covers both null and "". Only then is a link
                        // requested.
                        if(TextUtils.isEmpty(getCloudLink(DramelorReadActivity.this))){
                            //向平台申请长链接
                            requestCloudLink(DramelorReadActivity.this,getTitle(DramelorReadActivity.this));
                        }
                        // Runs right after the link request, without this method waiting for that
                        // request's result.
                        sendPdfEmail(DramelorReadActivity.this, getInputEmail(DramelorReadActivity.this));
                    } else {
                        ToastUtils.showShort(getString(R.string.dialog_send_pdf_email_input_error));
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);

            }
        });
    }

    static String getPdfPath(DramelorReadActivity activity) {
        return activity.pdfPath;
    }

    static void sendPdfEmail(DramelorReadActivity activity, String email) {
        activity.requestPdfEmail(email);
    }

    private void handleCloudResult(Result2 result) throws Exception {
        // The busy indicator is cleared for every result, including types that match neither
        // branch.
        dismissBusyProgress();
        if (result instanceof Result2.Success) {
            // Success data must be a non-null Boolean. Any other type throws ClassCastException,
            // and null throws on unboxing.
            boolean boolean_data  = (Boolean)((Result2.Success) result).getData();
            if (boolean_data ) {
                // true opens the email dialog, false shows the cloud error. An Error result only
                // shows its message.
                showSendEmailDialog();
            } else {
                showCloudError();
            }
        } else if(result instanceof Result2.Error) {
            showToast(((Result2.Error) result).getMessage());
        }
    }

}
