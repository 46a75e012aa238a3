/*
 * Shows a bottom-anchored popup with the discount breakdown for a VIP purchase (limited-time
 * reduction, cash coupons and maili credits), a confirm-payment button and clickable agreement
 * links. The host activity builds it with a listener, then pushes values in through the setters;
 * each setter rewrites the matching texts and calls update() so a showing popup refreshes.
 * toggleDetails shows or hides the popup and dims the activity window while it is open. Row clicks
 * flip the coupon and maili checkboxes only while their enabled flags are set, and report the new
 * state to the listener. Every dismissal restores full window alpha and reports the stored
 * confirmed flag through onDismissed.
 */
package cn.dorvebex.vip.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.analytics.AnalyticsEvents;
import app.common.prefs.ConfigPreferences;
import cn.dorvebex.android.account.activity.ViewWebActivity;
import cn.dorvebex.guideline.android.R;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 优惠明细弹窗
 *
 */
public class DiscountDetailsPopup extends PopupWindow implements PopupWindow.OnDismissListener {

    /**
     * May be null; every callback site checks for null before calling it.
     */
    private final DiscountDetailsListener listener;
    // 上下文
    private final Activity activity;
    // 布局视图
    private final View contentView;
    // 优惠总价
    private int discountAmount = 0;
    // 支付金额
    private int price = 0;
    /**
     * Stored by setPrice together with the price; nothing else in this class reads it.
     */
    private double rate = 0.00;
    // 限时立减
    private int limitedTimeReduction = 0;
    // 现金券总数量
    private int cashCouponCount = 0;
    // 可使用现金券数量
    private int usableCashCouponCount = 0;
    // 可使用现金券总价
    private int usableCashCouponValue = 0;
    // 是否勾选抵用券
    private boolean cashCouponChecked = true;
    // 是否可选抵用券
    private boolean cashCouponEnabled = true;
    // 脉粒总数量
    private int mailiCount = 0;
    // 可使用脉粒数量
    private int usableMailiCount = 0;
    // 可使用脉粒总价
    private int usableMailiValue = 0;
    // 是否勾选脉粒
    private boolean mailiChecked = true;
    // 是否可选脉粒
    private boolean mailiEnabled = true;
    // 脉粒不可使用提示
    private String mailiHint = "";
    // VIP限时优惠内容
    private String vipPromotion = "";

    // 优惠明细
    private RelativeLayout discountDetailsLayout;
    // 现金券
    private RelativeLayout cashCouponLayout;
    // 脉粒
    private RelativeLayout mailiLayout;
    // 限时立减
    private RelativeLayout limitedTimeLayout;

    // 确认支付
    private TextView confirmButton;
    // 优惠明细
    private TextView discountDetailsText;
    // 限时立减
    private TextView limitedTimeText;
    // 标题
    private TextView titleText;
    // 脉粒描述
    private TextView mailiDescText;
    // 限时立减
    private TextView limitedTimeDescText;
    // 现金券描述
    private TextView cashCouponDescText;
    // 协议勾选框
    private CheckBox agreementBox;
    // 协议文字框
    private TextView agreementText;

    // 现金券勾选框
    private CheckBox cashCouponBox;
    // 脉粒勾选框
    private CheckBox mailiBox;
    // 是否确认支付
    private boolean confirmed = false;
    // 套餐类型
    private String payType = "";

    /**
     * All views are inflated and bound here, so every public setter may be called right after
     * construction, even before the popup is shown.
     */
    @SuppressLint("InflateParams")
    public DiscountDetailsPopup(Activity activity, DiscountDetailsListener listener) {

        this.listener = listener;
        this.activity = activity;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.layout_pop_window_discount_details, null);

        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // Focusable plus outside-touchable lets a tap outside the popup dismiss it, which still
        // runs onDismiss.
        this.setOutsideTouchable(true);
        this.update();

        // An ARGB value with zero alpha, so the popup window itself paints no background and only
        // the inflated layout is seen.
        ColorDrawable dw = new ColorDrawable(0x0000000);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.AnimationPop);

        // 绑定视图
        bindViews(contentView);
        // 绑定事件
        bindListeners(listener);
    }

    /**
     * 绑定视图
     *
     * @param view 视图
     */
    private void bindViews(View view) {
        // Each view is looked up once here and cached in a field; the click handlers and setters
        // use these fields directly.
        cashCouponBox = view.findViewById(R.id.cbCashCoupon);
        mailiBox = view.findViewById(R.id.cbMailiCash);
        discountDetailsLayout = view.findViewById(R.id.rlDiscountDetails);
        cashCouponLayout = view.findViewById(R.id.rlCashCoupon);
        mailiLayout = view.findViewById(R.id.rlMailiCash);
        confirmButton = view.findViewById(R.id.textConfirm);
        discountDetailsText = view.findViewById(R.id.tvDiscountDetails);
        titleText = view.findViewById(R.id.tvTitle);
        mailiDescText = view.findViewById(R.id.tvMailiCashDes);
        limitedTimeText = view.findViewById(R.id.tvLimitedTime);
        limitedTimeLayout = view.findViewById(R.id.rlLimitedTime);
        limitedTimeDescText = view.findViewById(R.id.tvLimitedTimeDes);
        cashCouponDescText = view.findViewById(R.id.tvCashCouponDes);
        agreementBox = view.findViewById(R.id.cb_agreement);
        agreementText = view.findViewById(R.id.tv_agreement);
    }

    /**
     * 绑定事件
     *
     * @param listener 事件
     */
    private void bindListeners(DiscountDetailsListener listener) {
        // The popup is its own dismiss listener, so every way of closing it, including outside
        // taps, goes through onDismiss.
        setOnDismissListener(this);

        discountDetailsLayout.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Tapping the summary row only closes the popup; the listener hears of it through
                // onDismissed rather than a separate callback.
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        cashCouponLayout.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                // While disabled, a click changes nothing and is only auto-tracked;
                // setCashCouponInfo or setCashCouponEnabled decide this flag.
                if (cashCouponEnabled) {
                    // 神策点击事件：抵现券点击
                    AnalyticsEvents.trackEvent("guide_VIP_disconnect_coupon_click", "G-VIP-优惠明细-抵现券点击");
                    // The new state is the inverse of what the checkbox shows now, and it is
                    // written to both the field and the box so they stay in step before the
                    // listener is told.
                    cashCouponChecked = !cashCouponBox.isChecked();
                    cashCouponBox.setChecked(cashCouponChecked);
                    if (listener != null) {
                        listener.onCashCouponToggled(cashCouponChecked);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        mailiLayout.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                // Mirrors the coupon row: no effect while setMailiInfo or setMailiEnabled has left
                // this flag false.
                if (mailiEnabled) {
                    // 神策点击事件：麦粒抵现点击
                    AnalyticsEvents.trackEvent("guide_VIP_disconnect_maili_click", "G-VIP-优惠明细-麦粒抵现点击");
                    mailiChecked = !mailiBox.isChecked();
                    mailiBox.setChecked(mailiChecked);
                    if (listener != null) {
                        listener.onMailiToggled(mailiChecked);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // 确认支付
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                // Tapping confirm counts as accepting the agreement, so an unticked box is ticked
                // before the listener is called.
                if (!agreementBox.isChecked()) {
                    // 未勾选协议时自动勾选
                    agreementBox.setChecked(true);
                }
                if (listener != null) {
                    // onConfirmClick runs before dismiss, so a listener that calls
                    // setConfirmed(true) inside it will receive true in the onDismissed call that
                    // dismiss triggers.
                    listener.onConfirmClick();
                }
                // 关闭弹窗
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * 设置窗口的透明度
     *
     * @param f 透明度
     */
    private void setWindowAlpha(float f) {
        // Changes nothing when the activity or its window is null.
        if (activity != null) {
            if (activity.getWindow() != null) {
                Window window = activity.getWindow();
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = f;
                window.setAttributes(params);
                // The dim flag is added on every call, including the call with 1.0f that restores
                // full opacity.
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
    }

    /**
     * 设置套餐类型
     *
     * @param payType 套餐类型
     */
    public void setPayType(String payType) {
        this.payType = payType;

        // The two recurring-plan types need the auto-renewal agreement as well, and their
        // agreement box starts unticked; every other type starts ticked and shows only the
        // membership agreement.
        if ("连续包月".equals(payType) || "连续包年".equals(this.payType)) {
            agreementBox.setChecked(false);
            SpannableStringBuilder spString1 = new SpannableStringBuilder("开通前请阅读《自动续费服务协议》和《会员服务协议》");
            // Offsets follow the literal: the book-title bracket sits at index 6 and its closing
            // bracket at 15, so span 6 to 16 covers the whole bracketed auto-renewal title.
            spString1.setSpan(new AgreementSpan(1), 6, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The second bracketed title runs from index 17 to its closing bracket at 24, so the
            // span end is 25.
            spString1.setSpan(new AgreementSpan(2), 17, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            agreementText.setText(spString1);
            // Without LinkMovementMethod the TextView would not pass taps on to the AgreementSpan
            // click handlers.
            agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            agreementBox.setChecked(true);
            SpannableStringBuilder spString1 = new SpannableStringBuilder("开通前请阅读《会员服务协议》");
            // In the shorter text the bracketed title occupies indexes 6 to 13, so the span end is
            // 14.
            spString1.setSpan(new AgreementSpan(2), 6, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            agreementText.setText(spString1);
            agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        }

        this.update();
    }

    @Override
    public void onDismiss() {
        // Undoes the dimming from toggleDetails no matter how the popup was closed.
        setWindowAlpha(1.0f);
        if (listener != null) {
            // Reports whatever setConfirmed last stored; the field starts false and only
            // setConfirmed changes it.
            listener.onDismissed(confirmed);
        }
    }

    public void setPrice(int price, double rate) {
        this.price = price;
        this.rate = rate;
        // For a price of 198 the button reads "￥198 立即开通".
        confirmButton.setText("￥" + price + " 立即开通");
        this.update();
    }

    public void setDiscountAmount(int discountAmount) {
        this.discountAmount = discountAmount;
        // For an amount of 30 the summary row reads "优惠￥30元 收起明细", and the title below shows 30 in
        // red through an HTML font tag.
        discountDetailsText.setText("优惠￥" + discountAmount + "元 收起明细");
        titleText.setText(Html.fromHtml("优惠明细（共优惠<font color='#DE5757'>" + discountAmount + "</font>元）"));
        this.update();
    }

    public void setCashCouponInfo(int count, int usableCount, int usableValue) {
        this.cashCouponCount = count;
        this.usableCashCouponCount = usableCount;
        this.usableCashCouponValue = usableValue;

        // Which branch runs depends on the total coupon count, not the usable count, so a user
        // with coupons but none usable still gets an enabled row.
        if (this.cashCouponCount > 0) {
            cashCouponDescText.setText(Html.fromHtml("您拥有" + this.cashCouponCount + "张抵现券，可使用" + this.usableCashCouponCount + "张抵现<font color = '#DE5757'>" + this.usableCashCouponValue + "元</font>"));
            cashCouponBox.setChecked(cashCouponChecked);
            // This branch re-enables the box even if setCashCouponEnabled(false) was called
            // earlier.
            cashCouponEnabled = true;
            cashCouponBox.setEnabled(true);
            cashCouponLayout.setVisibility(View.VISIBLE);
        } else {
            cashCouponDescText.setText(activity.getString(R.string.vip_cash_coupon_not_enough_discount_pop));
            // With no coupons the row stays visible but is forced unchecked and disabled, so its
            // click handler ignores taps.
            cashCouponChecked = false;
            cashCouponEnabled = false;
            cashCouponBox.setEnabled(false);
            cashCouponLayout.setVisibility(View.VISIBLE);
        }
        this.update();
    }

    public void setCashCouponChecked(boolean checked) {
        this.cashCouponChecked = checked;
        cashCouponBox.setChecked(checked);
    }

    public void setCashCouponEnabled(boolean enabled) {
        cashCouponEnabled = enabled;
        cashCouponBox.setEnabled(enabled);
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public void setLimitedTimeReduction(int limitedTimeReduction) {
        this.limitedTimeReduction = limitedTimeReduction;
        // The promotion label is re-read from user preferences on every call, so later calls pick
        // up a changed value.
        this.vipPromotion = ConfigPreferences.userConfig.getString("vipPromotion", "");
        // Zero or a negative value hides the row with GONE, so it takes no space; a positive value
        // shows the row, titled "限时优惠" plus "-" and the label when the label is non-empty.
        if (this.limitedTimeReduction > 0) {
            limitedTimeLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(vipPromotion)) {
                limitedTimeText.setText("限时优惠-" + vipPromotion);
            } else {
                limitedTimeText.setText("限时优惠");
            }
            limitedTimeDescText.setText(Html.fromHtml("限时活动，立减<font color = '#DE5757'>" + this.limitedTimeReduction + "元</font>"));
        } else {
            limitedTimeLayout.setVisibility(View.GONE);
        }
        this.update();
    }

    public void setMailiInfo(int count, int usableCount, int usableValue, String hint) {
        this.mailiCount = count;
        this.usableMailiCount = usableCount;
        this.usableMailiValue = usableValue;
        this.mailiHint = hint;

        // Once maili is disabled it stays disabled on later calls, even with a positive usable
        // count, until setMailiEnabled(true) is called. A usable count of 0 shows the given hint
        // and forces the box unchecked.
        if (!mailiEnabled || usableCount <= 0) {
            mailiDescText.setText(hint);
            mailiChecked = false;
            mailiEnabled = false;
            mailiBox.setEnabled(false);
        } else {
            mailiDescText.setText(Html.fromHtml("您拥有" + this.mailiCount + "麦粒，可使用" + this.usableMailiCount + "麦粒抵现<font color = '#DE5757'>" + this.usableMailiValue + "元</font>"));
            mailiEnabled = true;
            mailiBox.setEnabled(true);
        }
        // Runs on both paths, so in the enabled path the box keeps the user's previous choice,
        // while the disabled path always shows it unchecked.
        mailiBox.setChecked(mailiChecked);
        this.update();
    }

    public void setMailiChecked(boolean checked) {
        this.mailiChecked = checked;
        mailiBox.setChecked(checked);
    }

    public void setMailiEnabled(boolean enabled) {
        mailiEnabled = enabled;
        mailiBox.setEnabled(enabled);
    }

    public void toggleDetails(View parentView, float alpha, int horizontalOffset, int verticalOffset) {
        if (!isShowing()) {
            // 神策点击事件：查看优惠明细点击
            AnalyticsEvents.trackEvent("guide_VIP_disconnect_detail_expand", "G-VIP-查看优惠明细点击");
            // The vertical offset is negated before it is passed, so a verticalOffset of 120 is
            // passed as -120 relative to the bottom edge.
            showAtLocation(parentView, Gravity.BOTTOM, horizontalOffset, -verticalOffset);
            setWindowAlpha(alpha);
        } else {
            AnalyticsEvents.trackEvent("guide_VIP_disconnect_detail_retract", "G-VIP-收起优惠明细点击");
            // dismiss already restores alpha through onDismiss; the extra call here sets the same
            // 1.0f again.
            dismiss();
            setWindowAlpha(1.0f);
        }
    }

    /**
     * 优惠明细弹窗监听器
     */
    public interface DiscountDetailsListener {
        /**
         * 抵现券选择事件
         *
         * @param used 是否使用
         */
        void onMailiToggled(boolean used);

        /**
         * 点击支付按钮事件
         */
        void onConfirmClick();

        /**
         * 优惠明细收起或弹窗关闭
         *
         * @param confirmed 是否已确认
         */
        void onDismissed(boolean confirmed);

        /**
         * 抵现券选择事件
         *
         * @param used 是否使用
         */
        void onCashCouponToggled(boolean used);
    }

    /**
     * 协议点击事件
     */
    class AgreementSpan extends ClickableSpan {

        /**
         * Value 1 opens the auto-renewal agreement; any other value opens the membership
         * agreement.
         */
        private final int type;

        /**
         * @param type 类型 1-自动续费服务协议，2-会员服务协议
         */
        public AgreementSpan(int type) {
            this.type = type;
        }

        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            if (type == 1) {
                // The web activity receives the page title and the URL string resource through the
                // "title" and "url" extras.
                Intent intent = new Intent(activity, ViewWebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "自动续费服务协议");
                bundle.putString("url", activity.getString(R.string.automatic_url));
                intent.putExtras(bundle);
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent(activity, ViewWebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "会员服务协议");
                bundle.putString("url", activity.getString(R.string.vip_url));
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The super call sets up the default link styling first; the underline and colour are
            // then overridden so the agreement titles match the button colour.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);   //去掉下划线
            ds.setColor(ContextCompat.getColor(activity, R.color.col_btn));  //设置文字颜色
        }
    }
}
