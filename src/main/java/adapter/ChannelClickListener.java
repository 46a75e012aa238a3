/*
 * Handles a tap on a channel label: it records the label's position as the adapter's selection,
 * redraws the list, opens ZhDetialChannelActivity with the channel and the adapter's site as
 * extras, and reports the click to Sensors analytics.
 */
package adapter;

import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dramelor.sdk.activity.ZhDetialChannelActivity;
import com.dramelor.sdk.entry.Channel;

public class ChannelClickListener implements View.OnClickListener {
    public final ChannelAdapter adapter;
    public final int position;
    public final Channel channel;

    public ChannelClickListener(ChannelAdapter adapter, int position, Channel channel) {
        this.adapter = adapter;
        this.position = position;
        this.channel = channel;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        // 处理点击事件
        adapter.selectedPosition = position;
        // A full refresh repaints both the new row and the previously highlighted one, since the
        // old position is not kept.
        adapter.notifyDataSetChanged();
        Intent intent = new Intent(adapter.context, ZhDetialChannelActivity.class);
        intent.putExtra("intent_channel", channel);
        intent.putExtra("intent_site", adapter.site);
        adapter.context.startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
