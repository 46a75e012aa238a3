/*
 * Lists channel issues as tappable rounded labels reading "vol卷issue期", highlighting the one at
 * selectedPosition. Each bind attaches a ChannelClickListener that moves the highlight and opens
 * the issue. The listener forwards the site field, which stays null unless a caller assigns it.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.AppUtils;
import app.util.FileUtils;
import com.dramelor.sdk.R;
import com.dramelor.sdk.entry.Channel;
import com.dramelor.sdk.entry.Site;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter extends RecyclerView.Adapter {

    public List<Channel> channels = new ArrayList<>();
    public Context context;
    /**
     * -1 highlights no row; ChannelClickListener writes the tapped position here.
     */
    public int selectedPosition = -1;
    public Site site;

    public ChannelAdapter(Context context, List<Channel> channels) {
        this.context = context;
        this.channels = channels;
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return channels == null ? 0 : channels.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position0) {
        int position = position0;
        ChannelViewHolder channelViewHolder = (ChannelViewHolder) holder;
        Channel ch = channels.get(position);
        // Every bind sets both background and text colour, so a recycled view never keeps the
        // other state: grey #DFDFDF with #999999 text normally, and the zh_blue colour with white
        // text when selected.
        if (selectedPosition != position) {
            channelViewHolder.titleView.setBackground(AppUtils.roundedBackground(FileUtils.dipToPixels(context, 18.0F), Color.parseColor("#DFDFDF"), false, 2));
            channelViewHolder.titleView.setTextColor(Color.parseColor("#999999"));
        } else {
            channelViewHolder.titleView.setBackground(AppUtils.roundedBackground(FileUtils.dipToPixels(context, 18.0F), context.getResources().getColor(R.color.zh_blue), true, 2));
            channelViewHolder.titleView.setTextColor(Color.WHITE);
        }
        // Volume 12, issue 3 gives "12卷3期".
        StringBuffer sb = new StringBuffer()
                .append(ch.getIssue_vol() + "卷" + ch.getIssue_issue() + "期");
        channelViewHolder.titleView.setText(sb.toString());

        // The listener keeps the position and the channel seen at this bind.
        channelViewHolder.titleView.setOnClickListener(new ChannelClickListener(this, position, ch));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.zh_item_channel, parent, false);
        return new ChannelAdapter.ChannelViewHolder(view);
    }

    public static class ChannelViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
