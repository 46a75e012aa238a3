/*
 * Binds navigation menu entries from BaseListAdapter into rows that show a name, an icon loaded by
 * Glide and a hint view. The hint text depends on the entry's name, and the hint is set to GONE in
 * every branch that touches it. A click on the check-in entry persists a flag so it takes the
 * other path afterwards. Each click is then passed to the registered listener with the item and
 * its position, and recorded by the analytics helper.
 */
package app.adapter4;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.Nav;

import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;
import java.util.Locale;

import app.base.BaseListAdapter;

import app.common.prefs.ConfigPreferences;

/**
 * 导航适配器
 */
public class NavAdapter extends BaseListAdapter<Nav> {

    private Context context;

    // 消息数
    private int availableCount = -1;

    // vip会员信息
    private String vipHint;

    public NavAdapter(int layoutResId, List<Nav> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    public void bindView(View view, int position, final Nav nav) {
        TextView textView = view.findViewById(R.id.tv_menu_text);
        ImageView iconView = view.findViewById(R.id.iv_menu_icon);
        final TextView hintView = view.findViewById(R.id.checkInHint);
        textView.setText(nav.getName());
        // The placeholder stays visible while the thumbnail loads.
        Glide.with(context)
                .load(nav.getThumb())
                .placeholder(R.mipmap.app_default_thumb)
                .into(iconView);
        // 增加签到消息提示
        if (nav.getName().equals("签到")) {
            // The stored flag defaults to true until the first click on this entry writes false.
            boolean showCheckInHint = ConfigPreferences.appConfig.getBoolean("should_show_check_in_hint", true);
            if (showCheckInHint) {
                // 不展示bubble、badge
                hintView.setText(R.string.text_check_in_get_coupon);
                hintView.setVisibility(View.GONE);
            } else {
                hintView.setVisibility(View.GONE);
            }
        } else if (nav.getName().equals("有奖任务")) {
            hintView.setText("赚麦粒、下载券");
            hintView.setVisibility(View.GONE);
        } else if (nav.getName().equals("e信使") && availableCount > 0) {
            // Locale.CHINA fixes the number format used when availableCount is put into the
            // resource string.
            hintView.setText(String.format(Locale.CHINA, context.getString(R.string.text_maili_available), availableCount));
            hintView.setVisibility(View.GONE);
        } else if (nav.getName().equals("VIP会员")) {
            hintView.setText(vipHint);
            hintView.setVisibility(View.GONE);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (nav.getName().equals("签到")) {
                    // Hides the hint right away and persists the choice, so later binds take the
                    // false path.
                    hintView.setVisibility(View.GONE);
                    ConfigPreferences.appConfig.edit()
                            .putBoolean("should_show_check_in_hint", false)
                            .apply();
                }
                // No listener set means the click only updates the hint state and is tracked.
                if (listener != null) {
                    listener.onItemClick(nav, position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void setListener(NavItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Optional receiver of clicks, checked for null before each call.
     */
    private NavItemClickListener listener;

    public interface NavItemClickListener {
        void onItemClick(Nav nav, int positon);
    }

}
