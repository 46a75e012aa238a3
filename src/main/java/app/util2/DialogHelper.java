/*
 * Builds the app's custom Android dialogs: notices, policy consent prompts, VIP upsell and renewal
 * summaries, update and rating prompts, and a list of apply reminders. Most factories start from a
 * base builder (createBasicDialog, createCancelableDialog or createNonCancelableDialog). They then
 * inflate a layout, fill its views, wire click listeners, set the layout as content and return the
 * dialog unshown, so the caller must call show(). Default button handlers dismiss the dialog and
 * report the click to Sensors Data through the private dismiss helpers at the end. The three
 * policy factories store their context in the static appContext, and PolicySpan reads that field
 * when a link is tapped, so a policy dialog must be built before any of its links can open a page.
 */
package app.util2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.dorvebex.android.account.activity.ViewWebActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.cloud.v2.activity.CloudV2MainActivity;
import cn.dorvebex.guideline.model.GuideApplyNoticeList;
import cn.dorvebex.vip.bean.SuperVip;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapter4.GuideApplyNoticeAdapter;
import app.analytics.AnalyticsEvents;
import app.analytics.PrefKeys;
import app.common.prefs.ConfigPreferences;
import ui.option.DialogAction;

public class DialogHelper {
    /**
     * Written only by createPrivacyPolicyDialog, createMemberPolicyDialog and
     * createAutoRenewPolicyDialog, and read by PolicySpan.onClick through getAppContext. It holds
     * the context from whichever of those ran last, so each new policy dialog replaces it. It
     * stays null until one of them runs.
     */
    private static Context appContext;

    /**
     * Returns the context stored by the most recent policy dialog, or null if no policy dialog has
     * been built yet; PolicySpan starts its web pages from this context.
     */
    static Context getAppContext() {
        return appContext;
    }

    /**
     * Builds a one- or two-button notice on the basic dialog. The title must be non-null because
     * isEmpty is called on it directly; an empty title hides the row. Null listeners fall back to
     * handlers that only dismiss and track, while a supplied listener replaces dismissal
     * completely. The returned dialog is not shown.
     */
    public static Dialog createNoticeDialog(final Context context, String title, String msg,
                                            final String cancelText, String confirmText, View.OnClickListener confirmClickListener,
                                            View.OnClickListener cancelClickListener) {
        final Dialog dialog = createBasicDialog(context);
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_notice_word_layout, null);

        TextView titleView = (TextView) layout.findViewById(R.id.tv_dia_notice_title);
        TextView messageView = (TextView) layout.findViewById(R.id.tv_dia_notice_msg);
        TextView cancelTextView = (TextView) layout.findViewById(R.id.tv_dia_notice_cancel);

        // msg is parsed as HTML, so markup such as <br> or <font color> in the text is rendered as
        // line breaks and colors rather than shown literally.
        messageView.setText(Html.fromHtml(msg));

        if (title.isEmpty()) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        // A null or empty cancelText hides both the cancel view and dia_notice_middle_line,
        // leaving the confirm button alone without a stray divider beside it.
        if (!TextUtils.isEmpty(cancelText)) {
            cancelTextView.setText(cancelText);
        } else {
            layout.findViewById(R.id.tv_dia_notice_cancel).setVisibility(View.GONE);
            layout.findViewById(R.id.dia_notice_middle_line).setVisibility(View.GONE);
        }
        TextView confirmTextView = (TextView) layout.findViewById(R.id.tv_dia_notice_confirm);
        // The col_btn_new color is applied only together with custom confirm text; with null or
        // empty confirmText the layout's own label and color stay.
        if (!TextUtils.isEmpty(confirmText)) {
            confirmTextView.setText(confirmText);
            confirmTextView.setTextColor(context.getResources().getColor(R.color.col_btn_new));
        }
        // A caller's listener does not dismiss automatically, so it has to close the dialog itself
        // if that is wanted.
        if (confirmClickListener != null) {
            confirmTextView.setOnClickListener(confirmClickListener);
        } else {
            confirmTextView.setOnClickListener(view -> dismissOnConfirm(dialog, view));
        }
        if (cancelClickListener != null) {
            cancelTextView.setOnClickListener(cancelClickListener);
        } else {
            cancelTextView.setOnClickListener(view -> dismissOnCancel(dialog, view));
        }
        dialog.setContentView(layout);
        return dialog;
    }

    /**
     * Reuses the notice layout, but noticeType drives the message width, the checkbox visibility,
     * the stored preference and the cancel-button navigation. keyword is checked only against
     * null: when it is non-null, the message gets styled text and the cancel button also sends an
     * analytics event. Unlike createNoticeDialog, the title is tested for null rather than
     * emptiness, and the confirm color is left unchanged.
     */
    public static Dialog createCheckboxNoticeDialog(final Context context, String title, String msg,
                                                    final String cancelText, String confirmText, String keyword,
                                                    final String noticeType,
                                                    View.OnClickListener confirmClickListener) {
        final Dialog dialog = createBasicDialog(context);
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_notice_word_layout, null);

        TextView messageView = (TextView) layout.findViewById(R.id.tv_dia_notice_msg);
        TextView cancelTextView = (TextView) layout.findViewById(R.id.tv_dia_notice_cancel);
        TextView titleView = (TextView) layout.findViewById(R.id.tv_dia_notice_title);

        RelativeLayout rlCheckbox = (RelativeLayout) layout.findViewById(R.id.rlCheckbox);
        CheckBox cbCheck = (CheckBox) layout.findViewById(R.id.cbCheck);
        TextView tvCheck = (TextView) layout.findViewById(R.id.tvCheck);


        // The two *_cloud types stretch the message to full width. Every other type, including
        // null, sets the width to WRAP_CONTENT. Both branches edit the existing LayoutParams and
        // then set them back.
        if ("DorvebexComPDFActivity_cloud".equals(noticeType) || "DramelorReadActivity_cloud".equals(noticeType)) {
            ViewGroup.LayoutParams layoutParams = messageView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            messageView.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = messageView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            messageView.setLayoutParams(layoutParams);
        }

        // The "don't remind again" checkbox is visible only for the ebook and podcast types, the
        // same two types for which the listener below writes a key.
        if ("DorvebexComPDFActivity_ebook".equals(noticeType) || "DorvebexComPDFActivity_podcast".equals(noticeType)) {
            rlCheckbox.setVisibility(View.VISIBLE);
        } else {
            rlCheckbox.setVisibility(View.GONE);
        }
        // Each toggle writes the checked state straight to userConfig under the type's own key.
        // For example, checking the box for DorvebexComPDFActivity_podcast stores
        // not_remind_again_podcast_disclaimer_dialog=true, and unchecking it stores false. For any
        // other type, apply() runs with nothing put.
        cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = ConfigPreferences.userConfig.edit();
                if ("DorvebexComPDFActivity_ebook".equals(noticeType)) {
                    if (isChecked) {
                        editor.putBoolean("not_remind_again_ebook_disclaimer_dialog", true);
                    } else {
                        editor.putBoolean("not_remind_again_ebook_disclaimer_dialog", false);
                    }
                } else if ("DorvebexComPDFActivity_podcast".equals(noticeType)) {
                    if (isChecked) {
                        editor.putBoolean("not_remind_again_podcast_disclaimer_dialog", true);
                    } else {
                        editor.putBoolean("not_remind_again_podcast_disclaimer_dialog", false);
                    }
                }
                editor.apply();
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
        // When keyword is non-null, characters 19 to 23 of msg get a 60-pixel size and the color
        // #01C6B1, whatever keyword contains. msg must then be at least 24 characters long, or
        // setSpan throws IndexOutOfBoundsException.
        if (keyword != null) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(msg);
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(60), 19, 24, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#01C6B1")), 19, 24, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            messageView.setText(spannableStringBuilder);
        } else {
            // With a null keyword, the message is set as plain text, without the HTML parsing that
            // createNoticeDialog applies.
            messageView.setText(msg);
        }

        // A null title hides the row, but an empty string keeps it visible with no text.
        if (title != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // Same rule as in createNoticeDialog: with no cancel text, the cancel view and its divider
        // are both hidden, so the cancel handler below can't be reached.
        if (!TextUtils.isEmpty(cancelText)) {
            cancelTextView.setText(cancelText);
        } else {
            layout.findViewById(R.id.tv_dia_notice_cancel).setVisibility(View.GONE);
            layout.findViewById(R.id.dia_notice_middle_line).setVisibility(View.GONE);
        }
        TextView confirmTextView = (TextView) layout.findViewById(R.id.tv_dia_notice_confirm);
        if (!TextUtils.isEmpty(confirmText)) {
            confirmTextView.setText(confirmText);
        }
        // Without a caller listener, the confirm button only dismisses and tracks the click.
        if (confirmClickListener != null) {
            confirmTextView.setOnClickListener(confirmClickListener);
        } else {
            confirmTextView.setOnClickListener(view -> dismissOnConfirmNotice(dialog, view));
        }
        // The cancel handler is always installed and cannot be replaced by the caller. It
        // dismisses first, then sends optional analytics, then optionally navigates, and finally
        // tracks the click.
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(final View view) {
                dialog.dismiss();
                // The free-view cancel event goes only with the keyword variant, so plain notices
                // built with a null keyword never report it.
                if (keyword != null) {
                    AnalyticsEvents.trackEvent(AnalyticsEvents.guideDetailFreeCancelClick, "G-指南详情-请好友免费看-取消点击");
                }
                if (cancelTextView.getText() != null) {
                    // Navigation happens only when the cancel button text is exactly 查看备份. In that
                    // case noticeType must be non-null, or equals throws. Only the exact type
                    // DramelorReadActivity reports detail_from dramelor. Every other type,
                    // DramelorReadActivity_cloud included, reports pdf. Both branches open the same
                    // cloud page with cloudSelectIndex 2.
                    if (cancelTextView.getText().toString().equals("查看备份")) {
                        if (noticeType.equals("DramelorReadActivity")) {
                            Map<String, Object> prop = new HashMap<>();
                            prop.put("detail", "查看备份");
                            prop.put("detail_from", "dramelor");
                            AnalyticsEvents.trackEventWithParams(AnalyticsEvents.guideDetailCloudSendTanchuangClick, "指南正文页-已同步到指南云盘弹窗点击", prop);
                            // The context passed to the factory is captured by this listener and
                            // used to start CloudV2MainActivity, so it must still be able to start
                            // activities when the button is tapped.
                            Intent intent = new Intent(context, CloudV2MainActivity.class);
                            intent.putExtra("cloudSelectIndex", 2);
                            intent.putExtra("gotoGuidePage", true);
                            context.startActivity(intent);
                        } else {
                            Map<String, Object> prop = new HashMap<>();
                            prop.put("detail", "查看备份");
                            prop.put("detail_from", "pdf");
                            AnalyticsEvents.trackEventWithParams(AnalyticsEvents.guideDetailCloudSendTanchuangClick, "指南正文页-已同步到指南云盘弹窗点击", prop);
                            Intent intent = new Intent(context, CloudV2MainActivity.class);
                            intent.putExtra("cloudSelectIndex", 2);
                            intent.putExtra("gotoGuidePage", true);
                            context.startActivity(intent);
                        }
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        dialog.setContentView(layout);
        return dialog;
    }

    /**
     * Shows a prompt with a close icon and an open action. A null or empty title hides the title
     * row. Without a confirmClickListener, the open action only dismisses; the close icon always
     * dismisses and tracks, whatever listener is given.
     */
    public static Dialog createOpenNoticeDialog(final Context context, String title,
                                                View.OnClickListener confirmClickListener) {
        final Dialog dialog = createBasicDialog(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // 自定义布局
        View layout = inflater.inflate(R.layout.dialog_open_notice_layout, null);

        ImageView ivClose = (ImageView) layout.findViewById(R.id.ivClose);
        TextView tvOpenNotice = (TextView) layout.findViewById(R.id.tvOpenNotice);
        TextView txTitle = (TextView) layout.findViewById(R.id.tvTitle);

        if (!TextUtils.isEmpty(title)) {
            txTitle.setVisibility(View.VISIBLE);
            txTitle.setText(title);
        } else {
            txTitle.setVisibility(View.GONE);
        }

        if (confirmClickListener != null) {
            tvOpenNotice.setOnClickListener(confirmClickListener);
        } else {
            tvOpenNotice.setOnClickListener(view -> dismissOnClose(dialog, view));
        }
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(final View view) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        dialog.setContentView(layout);
        return dialog;
    }

    /**
     * 隐私政策弹窗
     *
     * @param context      Context
     * @param msg          内容
     * @param confirmClick View.OnClickListener
     * @return Dialog
     */
    public static Dialog createPrivacyPolicyDialog(final Context context, String msg,
                                                   View.OnClickListener confirmClick) {
        // Stores this context for PolicySpan before any link exists, so a tap on a link in this
        // dialog opens its page from this context. A later policy dialog will replace it.
        appContext = context;
        final Dialog dialog = createBasicDialog(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // 自定义布局
        View layout = inflater.inflate(R.layout.dialog_login_policy, null);
        TextView msgContent = (TextView) layout.findViewById(R.id.msg_content_text);
        TextView tvConfirm = (TextView) layout.findViewById(R.id.tv_confirm);
        TextView tvCancel = (TextView) layout.findViewById(R.id.tv_cancel);
        // confirmClick is attached as given, with no dismissal added, so the caller's listener
        // must close the dialog; the cancel button below always dismisses.
        tvConfirm.setOnClickListener(confirmClick);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Each agreement phrase is located with indexOf and covered for 8 characters, the length
        // of both 临床指南用户协议 and 临床指南隐私协议. Only the first occurrence becomes a link. If a phrase is
        // missing, indexOf returns -1 and setSpan throws, so msg must contain both phrases.
        SpannableStringBuilder ss = new SpannableStringBuilder(msg);
        int userAgreementIndex = msg.indexOf("临床指南用户协议");
        int privateAgreementIndex = msg.indexOf("临床指南隐私协议");
        // Type 0 opens the user service agreement and type 1 opens the privacy policy; the mapping
        // is in PolicySpan.onClick.
        PolicySpan spanGeneral = new PolicySpan(0);
        PolicySpan spanPrivate = new PolicySpan(1);
        ss.setSpan(spanGeneral, userAgreementIndex, userAgreementIndex + 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(spanPrivate, privateAgreementIndex, privateAgreementIndex + 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        msgContent.setText(ss);
        // LinkMovementMethod is what routes taps on the text to the ClickableSpans; without it,
        // the links would be drawn but would not respond.
        msgContent.setMovementMethod(LinkMovementMethod.getInstance());
        dialog.setContentView(layout);

        return dialog;
    }

    /**
     * @param context      Context
     * @param msg          内容
     * @param confirmClick View.OnClickListener
     * @param cancelClick  View.OnClickListener
     * @return Dialog
     * 会员服务协议弹窗
     */
    public static Dialog createMemberPolicyDialog(final Context context, String msg,
                                                  View.OnClickListener confirmClick, View.OnClickListener cancelClick) {
        // Same context handoff as the privacy dialog; every later policy dialog overwrites it.
        appContext = context;
        final Dialog dialog = createBasicDialog(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // 自定义布局
        View layout = inflater.inflate(R.layout.dialog_login_policy, null);
        TextView msgContent = (TextView) layout.findViewById(R.id.msg_content_text);
        TextView tvConfirm = (TextView) layout.findViewById(R.id.tv_confirm);
        TextView tvCancel = (TextView) layout.findViewById(R.id.tv_cancel);
        tvConfirm.setOnClickListener(confirmClick);
        // Both buttons take the caller's listeners as given, so neither dismisses on its own. A
        // null listener leaves that button without an action.
        tvCancel.setOnClickListener(cancelClick);

        SpannableStringBuilder ss = new SpannableStringBuilder(msg);
        // 《会员服务协议》 is 8 characters including the book-title marks, so the link covers the marks
        // too. msg must contain the phrase, or the -1 index makes setSpan throw.
        int userAgreementIndex = msg.indexOf("《会员服务协议》");
        // Type 3 opens the member service agreement page with the vip_url string resource.
        PolicySpan spanAgreement = new PolicySpan(3);
        ss.setSpan(spanAgreement, userAgreementIndex, userAgreementIndex + 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        msgContent.setText(ss);
        msgContent.setMovementMethod(LinkMovementMethod.getInstance());
        dialog.setContentView(layout);

        return dialog;
    }

    /**
     * 申请开通消息通知
     */
    public static Dialog createMessageDialog(final Context context, String title, String msg,
                                             View.OnClickListener cancelListener, View.OnClickListener openListener) {
        // Builds its own Dialog instead of using a base builder, so that it can use the
        // shape_dialog_bg background. Clearing the layout's background leaves only the window
        // shape visible.
        final Dialog dialog = new Dialog(context);
        Window mWindow = dialog.getWindow();
        // requestFeature has to run before any content is set on the window, so it comes before
        // setContentView.
        mWindow.requestFeature(Window.FEATURE_NO_TITLE);
        mWindow.setBackgroundDrawableResource(R.drawable.shape_dialog_bg);
        dialog.setCanceledOnTouchOutside(true);
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_msg, null);
        layout.setBackground(null);
        TextView msgTitle = (TextView) layout.findViewById(R.id.msg_title_text);
        msgTitle.setText(title);
        TextView msgContent = (TextView) layout.findViewById(R.id.msg_content_text);
        // A null or empty msg hides the content view, leaving only the title and buttons.
        if (!TextUtils.isEmpty(msg)) {
            msgContent.setText(msg);
        } else {
            msgContent.setVisibility(View.GONE);
        }

        // The variable names are crossed. The tv_confirm view, labelled 立即开启, runs cancelListener
        // (the fourth argument). The tv_cancel view, labelled 取消, runs openListener (the fifth
        // argument).
        TextView tvCancel = (TextView) layout.findViewById(R.id.tv_confirm);
        TextView tvOpen = (TextView) layout.findViewById(R.id.tv_cancel);

        tvCancel.setText("立即开启");
        tvCancel.setTextColor(Color.parseColor("#36BBCB"));
        tvOpen.setText("取消");
        // Both buttons dismiss before calling their listener, so the listeners run with the dialog
        // already closed; a null listener just closes it.
        tvCancel.setOnClickListener(view -> confirmAndDismiss(dialog, cancelListener, view));
        tvOpen.setOnClickListener(view -> cancelAndDismiss(dialog, openListener, view));
        dialog.setContentView(layout);
        return dialog;
    }

    /**
     * The first row always shows guideline VIP with endTime1. type picks the second row: 1 shows
     * drug VIP, 2 shows the literature tool's premium plan, and any other value shows
     * knowledge-base VIP, each with endTime2. The end-time strings are shown as given, without
     * formatting.
     */
    public static Dialog createSuperVipItemsDialog(final Context mContext, int type, String endTime1, String endTime2, View.OnClickListener confirmClick) {
        final Dialog dialog = createCancelableDialog(mContext);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // 自定义布局
        View layout = inflater.inflate(R.layout.super_vip_items_dialog_layout,
                null);
        ImageView logo1 = (ImageView) layout.findViewById(R.id.iv_super_vip_items_logo1);
        ImageView logo2 = (ImageView) layout.findViewById(R.id.iv_super_vip_items_logo2);
        TextView tvTitle1 = (TextView) layout.findViewById(R.id.tv_super_items_title1);
        TextView tvTitle2 = (TextView) layout.findViewById(R.id.tv_super_items_title2);
        TextView tvContent1 = (TextView) layout.findViewById(R.id.tv_super_items_time1);
        TextView tvContent2 = (TextView) layout.findViewById(R.id.tv_super_items_time2);
        TextView know = (TextView) layout.findViewById(R.id.tv_super_items_know);
        if (type == 1) {
            logo1.setBackgroundResource(R.mipmap.ic_supe_vip_guideline_logo);
            tvTitle1.setText("指南VIP有效期延长至");
            tvContent1.setText(endTime1);
            logo2.setBackgroundResource(R.mipmap.ic_supe_vip_drug_logo);
            tvTitle2.setText("临床用药VIP有效期延长至");
            tvContent2.setText(endTime2);
        } else if (type == 2) {
            logo1.setBackgroundResource(R.mipmap.ic_supe_vip_guideline_logo);
            tvTitle1.setText("指南VIP有效期延长至");
            tvContent1.setText(endTime1);
            logo2.setBackgroundResource(R.mipmap.ic_supe_vip_literature_logo);
            tvTitle2.setText("文献王高级版有效期延长至");
            tvContent2.setText(endTime2);
        } else {
            logo1.setBackgroundResource(R.mipmap.ic_supe_vip_guideline_logo);
            tvTitle1.setText("指南VIP有效期延长至");
            tvContent1.setText(endTime1);
            logo2.setBackgroundResource(R.mipmap.ic_supe_vip_knowledge_logo);
            tvTitle2.setText("知识库VIP有效期延长至");
            tvContent2.setText(endTime2);
        }
        // The "know" button takes confirmClick as given, so closing the dialog is up to that
        // listener, or to back or an outside touch, since the dialog is cancelable.
        know.setOnClickListener(confirmClick);
        dialog.setContentView(layout);
        return dialog;
    }

    /**
     * Three fixed rows: guideline, drug and knowledge-base VIP, each with its own end time. It
     * uses a separate three-row layout instead of the type switch in createSuperVipItemsDialog.
     */
    public static Dialog createSuperVipThreeItemsDialog(final Context mContext, String endTime1, String endTime2, String threeEndTime, View.OnClickListener confirmClick) {
        final Dialog dialog = createCancelableDialog(mContext);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View layout = inflater.inflate(R.layout.super_vip_items_dialog_layout_new,
                null);
        ImageView logo1 = (ImageView) layout.findViewById(R.id.iv_super_vip_items_logo1);
        ImageView logo2 = (ImageView) layout.findViewById(R.id.iv_super_vip_items_logo2);
        ImageView logo3 = (ImageView) layout.findViewById(R.id.iv_super_vip_items_logo3);

        TextView tvTitle1 = (TextView) layout.findViewById(R.id.tv_super_items_title1);
        TextView tvTitle2 = (TextView) layout.findViewById(R.id.tv_super_items_title2);
        TextView tvTitle3 = (TextView) layout.findViewById(R.id.tv_super_items_title3);

        TextView tvContent1 = (TextView) layout.findViewById(R.id.tv_super_items_time1);
        TextView tvContent2 = (TextView) layout.findViewById(R.id.tv_super_items_time2);
        TextView tvContent3 = (TextView) layout.findViewById(R.id.tv_super_items_time3);

        TextView know = (TextView) layout.findViewById(R.id.tv_super_items_know);

        logo1.setBackgroundResource(R.mipmap.ic_supe_vip_guideline_logo);
        tvTitle1.setText("指南VIP有效期延长至");
        tvContent1.setText(endTime1);
        logo2.setBackgroundResource(R.mipmap.ic_supe_vip_drug_logo);
        tvTitle2.setText("临床用药VIP有效期延长至");
        tvContent2.setText(endTime2);
        logo3.setBackgroundResource(R.mipmap.ic_supe_vip_knowledge_logo);
        tvTitle3.setText("知识库VIP有效期延长至");
        tvContent3.setText(threeEndTime);

        know.setOnClickListener(confirmClick);
        dialog.setContentView(layout);
        return dialog;
    }

    //新版本更新提示
    public static Dialog createUpdateVersionDialog(final Context mContext, String title, String msg, String confirmText,
                                                   View.OnClickListener confirmClickListener) {
        // Built as non-cancelable, so back and outside touches are ignored. confirmClickListener
        // is the only action on the layout and must close the dialog or act on it itself.
        final Dialog dialog = createNonCancelableDialog(mContext);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View layout = inflater.inflate(R.layout.dialog_update_version,
                null);
        TextView tvContent = (TextView) layout.findViewById(R.id.tv_message);
        tvContent.setText(msg);
        TextView tvTitle = (TextView) layout.findViewById(R.id.app_header_title);
        // A null or empty title hides the header. A null or empty confirmText keeps the layout's
        // default button label.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        TextView btnConfirm = (TextView) layout.findViewById(R.id.tv_confirm);
        if (!TextUtils.isEmpty(confirmText)) {
            btnConfirm.setText(confirmText);
        }

        btnConfirm.setOnClickListener(confirmClickListener);

        dialog.setContentView(layout);
        return dialog;
    }

    /**
     * type 1 produces the monthly offer, and any other value the yearly one. The saving is
     * originPrice minus discountPrice: for example, origin 30 and discount 25 give 5, shown as
     * "30-5=25元" and "减免 5 元". buyNum is only displayed, not used in the price.
     */
    public static Dialog createSingleVipDialog(final Context context, int type, int discountPrice, int originPrice, int buyNum,
                                               View.OnClickListener upgradeClick, View.OnClickListener singleBuyClick) {
        final Dialog dialog = createCancelableDialog(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // 自定义布局
        View layout = inflater.inflate(R.layout.guide_vip_single_dialog_layout,
                null);
        TextView tvTimeDes = (TextView) layout.findViewById(R.id.tv_single_time_des);
        TextView tvPriceAlg = (TextView) layout.findViewById(R.id.tv_single_price_alg);
        TextView tvPriceDes = (TextView) layout.findViewById(R.id.tv_single_price_des);
        TextView tvPrice = (TextView) layout.findViewById(R.id.tv_single_price);
        TextView tvUpgrade = (TextView) layout.findViewById(R.id.btn_upgrade_buy);
        TextView tvSingle = (TextView) layout.findViewById(R.id.btn_single_buy);

        int diffPrice = (originPrice - discountPrice);
        if (type == 1) {
            tvTimeDes.setText("1" + "个月" + "临床指南VIP");
            tvPriceAlg.setText(originPrice + "-" + diffPrice + "=" + discountPrice + "元");
            // Html.fromHtml renders the font tags, coloring buyNum and the saving #DE5757, and
            // <br> splits the description into two lines.
            tvPriceDes.setText(Html.fromHtml("您此前已购买 <font color = '#DE5757'>" + buyNum + "</font>"
                    + "  篇单篇指南" + "<br>" + "本次购买" + "1" + "个月VIP可"
                    + "<font color = '#DE5757'>" + "减免 " + diffPrice + " 元</font>"));
            tvPrice.setText("特惠价:" + discountPrice + "元");
            tvUpgrade.setText("购买月度VIP");
        } else {
            tvTimeDes.setText("1" + "年" + "临床指南VIP");
            tvPriceAlg.setText(originPrice + "-" + diffPrice + "=" + discountPrice + "元");
            tvPriceDes.setText(Html.fromHtml("您此前已购买 <font color = '#DE5757'>" + buyNum + "</font>"
                    + "  篇单篇指南" + "<br>" + "本次购买" + "1" + "年VIP可"
                    + "<font color = '#DE5757'>" + "减免 " + diffPrice + " 元</font>"));
            tvPrice.setText("特惠价:" + discountPrice + "元");
            tvUpgrade.setText("购买年度VIP");
        }
        tvUpgrade.setOnClickListener(upgradeClick);
        tvSingle.setOnClickListener(singleBuyClick);
        dialog.setContentView(layout);
        return dialog;
    }

    /**
     * Same content and price arithmetic as createSingleVipDialog, except that the secondary button
     * is relabelled 算了; its listener still comes from singleBuyClick.
     */
    public static Dialog createSingleVipDialogWithSkip(final Context context, int type, int discountPrice, int originPrice, int buyNum,
                                                       View.OnClickListener upgradeClick, View.OnClickListener singleBuyClick) {
        final Dialog dialog = createCancelableDialog(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // 自定义布局
        View layout = inflater.inflate(R.layout.guide_vip_single_dialog_layout,
                null);
        TextView tvTimeDes = (TextView) layout.findViewById(R.id.tv_single_time_des);
        TextView tvPriceAlg = (TextView) layout.findViewById(R.id.tv_single_price_alg);
        TextView tvPriceDes = (TextView) layout.findViewById(R.id.tv_single_price_des);
        TextView tvPrice = (TextView) layout.findViewById(R.id.tv_single_price);
        TextView tvUpgrade = (TextView) layout.findViewById(R.id.btn_upgrade_buy);
        TextView tvSingle = (TextView) layout.findViewById(R.id.btn_single_buy);
        // The label is set before the type branch, and neither branch touches tvSingle, so 算了
        // holds for both the monthly and yearly offers.
        tvSingle.setText("算了");
        int diffPrice = (originPrice - discountPrice);
        if (type == 1) {
            tvTimeDes.setText("1" + "个月" + "临床指南VIP");
            tvPriceAlg.setText(originPrice + "-" + diffPrice + "=" + discountPrice + "元");
            tvPriceDes.setText(Html.fromHtml("您此前已购买 <font color = '#DE5757'>" + buyNum + "</font>"
                    + "  篇单篇指南" + "<br>" + "本次购买" + "1" + "个月VIP可"
                    + "<font color = '#DE5757'>" + "减免 " + diffPrice + " 元</font>"));
            tvPrice.setText("特惠价:" + discountPrice + "元");
            tvUpgrade.setText("购买月度VIP");
        } else {
            tvTimeDes.setText("1" + "年" + "临床指南VIP");
            tvPriceAlg.setText(originPrice + "-" + diffPrice + "=" + discountPrice + "元");
            tvPriceDes.setText(Html.fromHtml("您此前已购买 <font color = '#DE5757'>" + buyNum + "</font>"
                    + "  篇单篇指南" + "<br>" + "本次购买" + "1" + "年VIP可"
                    + "<font color = '#DE5757'>" + "减免 " + diffPrice + " 元</font>"));
            tvPrice.setText("特惠价:" + discountPrice + "元");
            tvUpgrade.setText("购买年度VIP");
        }
        tvUpgrade.setOnClickListener(upgradeClick);
        tvSingle.setOnClickListener(singleBuyClick);
        dialog.setContentView(layout);
        return dialog;

    }

    //药品临床VIP推荐
    public static Dialog createDrugVipDialog(final Context context, View.OnClickListener confirmClickListener) {
        // Confirm goes entirely to the caller. Cancel only dismisses and tracks, and back or an
        // outside touch also close the dialog.
        final Dialog dialog = createCancelableDialog(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.dialog_drug_vip,
                null);
        TextView btnConfirm = (TextView) layout.findViewById(R.id.tv_confirm_drug_vip);
        TextView btnCancel = (TextView) layout.findViewById(R.id.tv_cancel_drug_vip);
        btnConfirm.setOnClickListener(confirmClickListener);
        btnCancel.setOnClickListener(view -> dismissOnDrugCancel(dialog, view));
        dialog.setContentView(layout);
        return dialog;
    }

    /**
     * Uses the translucent style with no title bar and window alpha 1.0. The width wraps its
     * content while the height keeps the window's current attribute value. Outside touches cancel
     * it. It sets no content, so the caller must set its own view.
     */
    public static Dialog createTransparentDialog(Context context) {
        final Dialog mDialog = new Dialog(context, R.style.dialog_translucent);
        Window window = mDialog.getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);                                               // 无title
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 1.0f;
        window.setAttributes(lp);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, lp.height);                                        // 设置宽高
        mDialog.setCanceledOnTouchOutside(true);                                                   // 外部点击取消
        return mDialog;
    }

    /**
     * Same setup as createTransparentDialog, but neither outside touches nor back cancel it, so
     * only code calling dismiss() can close it.
     */
    public static Dialog createNonCancelableDialog(Context context) {
        final Dialog mDialog = new Dialog(context, R.style.dialog_translucent);
        Window window = mDialog.getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);                                               // 无title
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 1.0f;
        window.setAttributes(lp);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, lp.height);                                        // 设置宽高
        mDialog.setCanceledOnTouchOutside(false);                                                   // 外部点击不取消
        mDialog.setCancelable(false);                                                   // 不可取消
        return mDialog;
    }

    /**
     * Default-theme dialog with no title bar, a bg_edittext window background, and cancel on
     * outside touch. The getAttributes/setAttributes pair writes the attributes back unchanged.
     * Notice, policy, confirm, friend-help and apply-list dialogs are built on it.
     */
    public static Dialog createBasicDialog(Context context) {
        final Dialog mDialog = new Dialog(context);
        Window window = mDialog.getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(R.drawable.bg_edittext);
        mDialog.setCanceledOnTouchOutside(true);
        return mDialog;
    }

    /**
     * Same as createBasicDialog, plus an explicit setCancelable(true), so back presses close it as
     * well as outside touches; the VIP and offer dialogs use it.
     */
    public static Dialog createCancelableDialog(Context context) {
        final Dialog mDialog = new Dialog(context);
        Window window = mDialog.getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(R.drawable.bg_edittext);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        return mDialog;
    }

    //确认提示
    public static Dialog createConfirmDialog(final Context mContext, String title, String msg, String confirmText, String cancelText,
                                             View.OnClickListener confirmClickListener, View.OnClickListener cancelClickListener) {
        // Title and msg are set as plain text, with no HTML parsing. Null or empty button texts
        // keep the layout labels. The confirm listener is attached as given, while a null cancel
        // listener falls back to dismiss-and-track.
        final Dialog dialog = createBasicDialog(mContext);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // 自定义布局
        View layout = inflater.inflate(R.layout.dialog_msg, null);
        TextView tv_messageTitle = (TextView) layout.findViewById(R.id.msg_title_text);
        tv_messageTitle.setText(title);
        TextView tv_messageContent = (TextView) layout.findViewById(R.id.msg_content_text);
        tv_messageContent.setText(msg);
        TextView tv_confirm = (TextView) layout.findViewById(R.id.tv_confirm);
        TextView tv_cancel = (TextView) layout.findViewById(R.id.tv_cancel);

        if (!TextUtils.isEmpty(confirmText)) {
            tv_confirm.setText(confirmText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            tv_cancel.setText(cancelText);
        }

        tv_confirm.setOnClickListener(confirmClickListener);
        if (cancelClickListener != null) {
            tv_cancel.setOnClickListener(cancelClickListener);
        } else {
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(final View view) {
                    dialog.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        dialog.setContentView(layout);
        return dialog;
    }

    // 好友助力弹窗
    public static Dialog createFriendHelpDialog(final Context mContext, int differ_num, int apply_num, int progress, View.OnClickListener onclickListener) {
        // differ_num is joined with "" only to turn the int into text. progress feeds both the bar
        // and the label: for example, 40 puts the bar at 40 and shows 申请进度:40%.
        final Dialog dialog = createBasicDialog(mContext);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // 自定义布局
        View layout = inflater.inflate(R.layout.friend_help_dialog_layout, null);
        TextView differ_num1 = layout.findViewById(R.id.tv_differ_num);
        differ_num1.setText(differ_num + "");
        TextView progress_num = layout.findViewById(R.id.tv_progress);
        TextView apply_num1 = layout.findViewById(R.id.tv_apply_num);
        TextView tvCancel = layout.findViewById(R.id.tv_cancel);

        SeekBar seek_bar = layout.findViewById(R.id.seek_bar);
        // setProgress clamps values outside the bar's range, so the bar tops out at its max even
        // if the label shows a larger percentage.
        seek_bar.setProgress(progress);
        //可以防止进度条不灵思,屏蔽进度条的事件
        seek_bar.setClickable(false);
        // Disabling the bar and removing focus and click handling makes it display-only, so users
        // can't drag or tap it.
        seek_bar.setEnabled(false);
        seek_bar.setSelected(false);
        seek_bar.setFocusable(false);

        String progress_text = "申请进度:" + progress + "%";
        progress_num.setText(progress_text);
        // apply_num is passed to String.format as a string, so the guideline_apply_num resource
        // needs a placeholder that accepts a string, such as %s, for the count to appear.
        String apply_num_text = String.format(mContext.getResources().getString(R.string.guideline_apply_num), apply_num + "");
        apply_num1.setText(apply_num_text);

        TextView help = layout.findViewById(R.id.tv_friend_help);
        // The help button takes the caller's listener as given and does not dismiss; only the
        // cancel view closes the dialog here besides an outside touch.
        help.setOnClickListener(onclickListener);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(final View view) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        dialog.setContentView(layout);
        return dialog;
    }

    /**
     * Clickable link whose type picks the page to open. Type 0 is the user service agreement, type
     * 1 the privacy policy, type 2 the auto-renewal agreement and type 3 the member service
     * agreement; any other value only tracks the click. Each page opens in ViewWebActivity with
     * title and url extras, using the context stored in DialogHelper.appContext, so a policy
     * factory must have run first.
     */
    public static class PolicySpan extends ClickableSpan {
        private final int mType;

        public PolicySpan(int type) {
            mType = type;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View widget) {
            switch (mType) {
                case 0:
                    Intent intent0 = new Intent(DialogHelper.getAppContext(), ViewWebActivity.class);
                    Bundle bundle0 = new Bundle();
                    bundle0.putString("title", "康桥用户服务协议");
                    bundle0.putString("url", DialogHelper.getAppContext().getString(R.string.register_user_protocol));
                    intent0.putExtras(bundle0);
                    DialogHelper.getAppContext().startActivity(intent0);
                    break;
                case 1:
                    // The privacy URL is read from appConfig at click time, so a value updated
                    // after the dialog was built still takes effect. An unset key passes an empty
                    // url.
                    String privateProtocol = ConfigPreferences.appConfig.getString(PrefKeys.privacyPolicyUrlKey, "");
                    Intent intent1 = new Intent(DialogHelper.getAppContext(), ViewWebActivity.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("title", "隐私政策");
                    bundle1.putString("url", privateProtocol);
                    intent1.putExtras(bundle1);
                    DialogHelper.getAppContext().startActivity(intent1);
                    break;
                case 2:
                    Intent intent2 = new Intent(DialogHelper.getAppContext(), ViewWebActivity.class);
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("title", "自动续费服务协议");
                    bundle2.putString("url", DialogHelper.getAppContext().getString(R.string.automatic_url));
                    intent2.putExtras(bundle2);
                    DialogHelper.getAppContext().startActivity(intent2);
                    break;
                case 3:
                    Intent intent3 = new Intent(DialogHelper.getAppContext(), ViewWebActivity.class);
                    Bundle bundle3 = new Bundle();
                    bundle3.putString("title", "会员服务协议");
                    bundle3.putString("url", DialogHelper.getAppContext().getString(R.string.vip_url));
                    intent3.putExtras(bundle3);
                    DialogHelper.getAppContext().startActivity(intent3);
                    break;
                default:
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        }

        /**
         * Removes the default link underline and paints the link #36BBCB, the same color as the
         * enable button in createMessageDialog.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(Color.parseColor("#36BBCB"));
        }

    }

    /***
     * 描述：升级指南PLUS查看详情
     ***/
    public static Dialog createPlusUpgradeDialog(final Context context, SuperVip superVip,
                                                 View.OnClickListener upgradeClick,
                                                 View.OnClickListener singleBuyClick) {
        // The offer price is superVip's amount, truncated to an int by intValue. The comparison
        // rows are filled only when getLength() is 12; any other length leaves the layout's
        // defaults in place. getMode() must be non-null for a 12-month plan, because equals is
        // called on it.
        final Dialog dialog = createCancelableDialog(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // 自定义布局
        View layout = inflater.inflate(R.layout.guide_vip_upgrade_drug_dialog_layout, null);
        TextView singleTitle = layout.findViewById(R.id.tv_single_title);
        TextView btnUpgrade = layout.findViewById(R.id.btn_upgrade_guide_buy);
        TextView tvDesc2 = layout.findViewById(R.id.tv_desc2);
        TextView btnCancel = layout.findViewById(R.id.btn_guide_buy);
        TextView tvUpgradeTimeDes = layout.findViewById(R.id.tv_upgrade_time_des);
        TextView tvUpgradeTime = layout.findViewById(R.id.tv_upgrade_time);
        TextView tvUpgradePriceAll = layout.findViewById(R.id.tv_upgrade_price_all);
        TextView tvPriceOld = layout.findViewById(R.id.tv_price_old);
        TextView tvPrice = layout.findViewById(R.id.tv_price);


        singleTitle.setText("PLUS特惠");
        tvPrice.setText("特惠:" + Double.valueOf(superVip.getAmount()).intValue() + "元");

        if (superVip.getLength() == 12) {
            String guidePrice;
            // Mode "single" uses the one-off yearly guide price from price_guide_pack_year
            // (default 158). Any other mode uses the yearly auto-renewal price from
            // price_guide_annually_pack_year (default 138), along with the matching button label.
            if (superVip.getMode().equals("single")) {
                btnUpgrade.setText("优惠购买指南PLUS会员");
                guidePrice = ConfigPreferences.userConfig.getString("price_guide_pack_year", "158");
            } else {
                btnUpgrade.setText("优惠购买指南PLUS连续包年会员");
                guidePrice = ConfigPreferences.userConfig.getString("price_guide_annually_pack_year", "138");
            }
            tvDesc2.setText("1000+条常见临床疾病词条且持续更新");
            String drugPrice = ConfigPreferences.userConfig.getString("price_drug_pack_year", "98");
            String medkbPrice = ConfigPreferences.userConfig.getString("price_medkb_pack_year", "98");

            // The extra charge is the truncated amount minus the guide price. For example, an
            // amount of 236 with the default single price 158 shows 多付78元. The stored price must
            // parse as an int, or NumberFormatException is thrown.
            tvUpgradeTimeDes.setText("多付" + (Double.valueOf(superVip.getAmount()).intValue() - Integer.parseInt(guidePrice)) + "元");
            tvUpgradeTime.setText("即可额外获得\n1年用药VIP+1年知识库VIP权益");

            tvUpgradePriceAll.setText("1年指南VIP(" + guidePrice + "元)+" + "1年用药VIP(" + drugPrice + "元)+" + "1年知识库VIP(" + medkbPrice + "元)");
            // The struck-through total comes from superVip's amountOld, truncated, rather than
            // from adding up the three listed prices. The StrikethroughSpan covers the whole text,
            // for example 原价合计354元.
            SpannableStringBuilder builder2 = new SpannableStringBuilder("原价合计" + Double.valueOf(superVip.getAmountOld()).intValue() + "元");
            StrikethroughSpan strikethroughSpan2 = new StrikethroughSpan();
            builder2.setSpan(strikethroughSpan2, 0, builder2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvPriceOld.setText(builder2);
        }

        btnUpgrade.setOnClickListener(upgradeClick);
        btnCancel.setOnClickListener(singleBuyClick);
        dialog.setContentView(layout);
        return dialog;
    }

    /***
     * 描述：升级药品VIP查看详情
     ***/
    public static Dialog createUpgradeDrugVipDialog(final Context context, SuperVip superVip,
                                                    View.OnClickListener upgradeClick, View.OnClickListener singleBuyClick) {
        // A length of 1 shows fixed monthly figures. Any other length reads the yearly guide and
        // drug prices from userConfig and computes the totals from them.
        final Dialog dialog = createCancelableDialog(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // 自定义布局
        View layout = inflater.inflate(R.layout.guide_vip_upgrade_drug_dialog_layout, null);
        TextView btnUpgrade = layout.findViewById(R.id.btn_upgrade_guide_buy);
        TextView btnCancel = layout.findViewById(R.id.btn_guide_buy);
        TextView tvUpgradeTimeDes = layout.findViewById(R.id.tv_upgrade_time_des);
        TextView tvUpgradeTime = layout.findViewById(R.id.tv_upgrade_time);
        TextView tvUpgradePriceAll = layout.findViewById(R.id.tv_upgrade_price_all);
        TextView tvPriceOld = layout.findViewById(R.id.tv_price_old);
        TextView tvPrice = layout.findViewById(R.id.tv_price);
        TextView tvDesc2 = layout.findViewById(R.id.tv_desc2);
        tvPrice.setText("特惠:" + Double.valueOf(superVip.getAmount()).intValue() + "元");
        if (superVip.getLength() == 1) {
            // The monthly numbers are literals: 25 for the guide plus 18 for the drug gives the
            // struck total of 43. The 6 extra is not derived from superVip.
            tvUpgradeTimeDes.setText("多付6元");
            tvUpgradeTime.setText("即可额外获得1个月用药VIP权益");

            tvUpgradePriceAll.setText("1个月指南VIP(25元)+1个月用药VIP(18元)=");
            SpannableStringBuilder builder1 = new SpannableStringBuilder("原价合计43元");
            StrikethroughSpan strikethroughSpan1 = new StrikethroughSpan();
            builder1.setSpan(strikethroughSpan1, 0, builder1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvPriceOld.setText(builder1);
        } else {
            String guidePrice = ConfigPreferences.userConfig.getString("price_guide_pack_year", "158");
            String drugPrice = ConfigPreferences.userConfig.getString("price_drug_pack_year", "98");
            // With the defaults, 158 + 98 = 256 appears struck through as 原价合计256元. An amount of
            // 198 would then show 多付40元. Both stored prices must parse as ints.
            int totalPrice = Integer.parseInt(guidePrice) + Integer.parseInt(drugPrice);

            tvUpgradeTimeDes.setText("多付" + (Double.valueOf(superVip.getAmount()).intValue() - Integer.parseInt(guidePrice)) + "元");
            tvUpgradeTime.setText("即可额外获得1年用药VIP权益");

            tvUpgradePriceAll.setText("1年指南VIP(" + guidePrice + "元)+" + "1年用药VIP(" + drugPrice + "元)=");
            SpannableStringBuilder builder1 = new SpannableStringBuilder("原价合计" + totalPrice + "元");
            StrikethroughSpan strikethroughSpan1 = new StrikethroughSpan();
            builder1.setSpan(strikethroughSpan1, 0, builder1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvPriceOld.setText(builder1);
            tvDesc2.setText("特殊人群、超药品说明书查询");
            btnUpgrade.setText("优惠购买指南PLUS会员");
        }

        btnUpgrade.setOnClickListener(upgradeClick);
        btnCancel.setOnClickListener(singleBuyClick);
        dialog.setContentView(layout);
        return dialog;

    }

    /**
     * 描述：material design封装的对话框
     *
     * @param context           Context
     * @param title             title
     * @param message           message
     * @param positiveText      positiveText
     * @param negativeText      negativeText
     * @param confirmListener   confirmListener
     * @param cancelListener    cancelListener
     */
    public static Dialog createMaterialDialog(Context context, String title, String message, String positiveText, String negativeText,
                                              final View.OnClickListener confirmListener,
                                              final View.OnClickListener cancelListener) {
        // Empty or null button labels fall back to 确认 and 取消. Both callbacks are optional and
        // receive dialog.getView() rather than the tapped button.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .title(title)
                .content(message);
        if (TextUtils.isEmpty(positiveText)) {
            positiveText = "确认";
        }
        if (TextUtils.isEmpty(negativeText)) {
            negativeText = "取消";
        }
        builder.positiveText(positiveText)
                .negativeText(negativeText)
                .contentColor(ContextCompat.getColor(context, R.color.black))
                .titleColor(ContextCompat.getColor(context, R.color.black))
                .backgroundColor(ContextCompat.getColor(context, R.color.white))
                .negativeColor(ContextCompat.getColor(context, R.color.col_text_title))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (confirmListener != null) {
                            confirmListener.onClick(dialog.getView());
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (cancelListener != null) {
                            cancelListener.onClick(dialog.getView());
                        }
                    }
                });
        // Unlike the other factories, this one returns a dialog that builder.show() has already
        // displayed, so the caller does not need to show it.
        return builder.show();
    }

    public static Dialog createAppraiseDialog(final Context context, View.OnClickListener goodClick, View.OnClickListener feedbackClick, View.OnClickListener laterClick) {
        // Non-cancelable, so one of the three buttons has to close it. Each null listener falls
        // back to dismiss-and-track. A supplied listener replaces that fallback and must dismiss
        // the dialog itself.
        final Dialog dialog = createNonCancelableDialog(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // 自定义布局
        View layout = inflater.inflate(R.layout.dialog_appraise_app, null);
        Button btnGood = layout.findViewById(R.id.btn_good);
        Button btnFeedback = layout.findViewById(R.id.btn_feedback);
        Button btnLater = layout.findViewById(R.id.btn_later);
        if (goodClick != null) {
            btnGood.setOnClickListener(goodClick);
        } else {
            btnGood.setOnClickListener(view -> dismissOnGood(dialog, view));
        }
        if (feedbackClick != null) {
            btnFeedback.setOnClickListener(feedbackClick);
        } else {
            btnFeedback.setOnClickListener(view -> dismissOnFeedback(dialog, view));
        }
        if (laterClick != null) {
            btnLater.setOnClickListener(laterClick);
        } else {
            btnLater.setOnClickListener(view -> dismissOnLater(dialog, view));
        }
        dialog.setContentView(layout);
        return dialog;
    }

    /*
     * 自动续费政策弹窗
     *
     * @param context      Context
     * @param msg          内容
     * @param confirmClick View.OnClickListener
     * @return Dialog
     */
    public static Dialog createAutoRenewPolicyDialog(final Context context, String msg,
                                                     View.OnClickListener confirmClick,
                                                     View.OnClickListener cancelClick) {
        // Same context handoff as the other policy dialogs. It is stored before the spans below
        // can be tapped.
        appContext = context;
        final Dialog dialog = createBasicDialog(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // 自定义布局
        View layout = inflater.inflate(R.layout.dialog_login_policy, null);
        TextView msgContent = (TextView) layout.findViewById(R.id.msg_content_text);
        TextView tvConfirm = (TextView) layout.findViewById(R.id.tv_confirm);
        TextView tvCancel = (TextView) layout.findViewById(R.id.tv_cancel);

        tvConfirm.setOnClickListener(confirmClick);
        tvCancel.setOnClickListener(cancelClick);

        SpannableStringBuilder ss = new SpannableStringBuilder(msg);
        // The auto-renewal phrase is 17 characters including its 《》 marks, and the member phrase
        // is 8. msg must contain both, or the -1 index makes setSpan throw. They map to PolicySpan
        // types 2 and 3.
        int userAgreementIndex = msg.indexOf("《临床指南VIP自动续费服务协议》");
        int memberServiceAgreementIndex = msg.indexOf("《会员服务协议》");
        PolicySpan spanGeneral = new PolicySpan(2);
        PolicySpan memberAgreement = new PolicySpan(3);
        ss.setSpan(spanGeneral, userAgreementIndex, userAgreementIndex + 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(memberAgreement, memberServiceAgreementIndex, memberServiceAgreementIndex + 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        msgContent.setText(ss);
        msgContent.setMovementMethod(LinkMovementMethod.getInstance());
        dialog.setContentView(layout);

        return dialog;
    }

    //指南列表申领提醒弹窗
    public static Dialog createApplyNoticeListDialog(final Context mContext, List<GuideApplyNoticeList> list, AdapterView.OnItemClickListener onItemClickListener) {
        // The list goes straight into GuideApplyNoticeAdapter. Item taps reach the caller's
        // listener without dismissing the dialog; only the cancel view and outside touches close
        // it.
        final Dialog dialog = createBasicDialog(mContext);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // 自定义布局
        View layout = inflater.inflate(R.layout.home_apply_notice_list_layout, null);
        TextView tvCancel = (TextView) layout.findViewById(R.id.tv_cancel);//取消按钮

        ListView notice_list = (ListView) layout.findViewById(R.id.notice_list);
        GuideApplyNoticeAdapter adapter = new GuideApplyNoticeAdapter(list, mContext);
        notice_list.setAdapter(adapter);
        notice_list.setOnItemClickListener(onItemClickListener);

        tvCancel.setOnClickListener(view -> dismissOnListCancel(dialog, view));

        dialog.setContentView(layout);
        return dialog;
    }

    /**
     * Each dismiss* helper has the same body: it closes the dialog and then reports the tapped
     * view to Sensors Data. The separate names only identify which button's default handler called
     * it.
     */
    @SensorsDataInstrumented
    private static void dismissOnLater(Dialog dialog, View view) {
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private static void dismissOnGood(Dialog dialog, View view) {
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private static void dismissOnFeedback(Dialog dialog, View view) {
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private static void dismissOnListCancel(Dialog dialog, View view) {
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private static void dismissOnDrugCancel(Dialog dialog, View view) {
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private static void dismissOnConfirm(Dialog dialog, View view) {
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private static void dismissOnCancel(Dialog dialog, View view) {
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private static void dismissOnConfirmNotice(Dialog dialog, View view) {
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private static void dismissOnClose(Dialog dialog, View view) {
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    // 关闭弹窗后再回调
    @SensorsDataInstrumented
    private static void confirmAndDismiss(Dialog dialog, View.OnClickListener listener, View view) {
        // Tracking runs after the listener, so if the listener throws, the click is never
        // reported. Here the listener is the caller's enable action from createMessageDialog.
        dialog.dismiss();
        if (listener != null) {
            listener.onClick(view);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    // 关闭弹窗后再回调
    @SensorsDataInstrumented
    private static void cancelAndDismiss(Dialog dialog, View.OnClickListener listener, View view) {
        // Same order as confirmAndDismiss; here the listener is the one wired to the 取消 button in
        // createMessageDialog.
        dialog.dismiss();
        if (listener != null) {
            listener.onClick(view);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
