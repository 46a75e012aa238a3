/*
 * Shows MessageItem articles in a RecyclerView between an optional header view and an optional
 * footer view, which the caller builds and passes in. All three share one adapter position space.
 * getItemViewType splits positions into header, article and footer rows using headerCount and
 * itemCount. onCreateViewHolder hands back the given header or footer view or inflates an article
 * row, and onBindViewHolder fills article rows only. The click callbacks turn the adapter position
 * back into an index in items by subtracting the header.
 */
package adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import cn.dorvebex.emrandroid.R;
import cn.dorvebex.mr.model.MrMessage;

/**
 * The articles of an MR account (its messages or its debates) in a RecyclerView, with an optional header and footer
 * row around them. Taps report the article's index in the list.
 */
public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** One row: an article and the kind of list it belongs to (1 messages, 2 debates). */
    public static class MessageItem {

        public int type;

        public MrMessage message;

        public MessageItem(int type, MrMessage message) {
            this.type = type;
            this.message = message;
        }
    }

    public interface OnItemClickListener {

        void onItemClick(int position);

        boolean onItemLongClick(int position);
    }

    private static final int ROW_HEADER = 0;
    private static final int ROW_ITEM = 1;
    private static final int ROW_FOOTER = 2;

    private final Context context;
    /**
     * setItems replaces this list without sending a change notification. A null list counts as
     * zero articles, not as an error.
     */
    private ArrayList<MessageItem> items;
    private final View headerView;
    private final View footerView;
    private OnItemClickListener listener;

    public MessageListAdapter(Context context, ArrayList<MessageItem> items, View headerView, View footerView) {
        this.context = context;
        this.items = items;
        this.headerView = headerView;
        this.footerView = footerView;
    }

    public void setItems(ArrayList<MessageItem> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private int headerCount() {
        return headerView != null ? 1 : 0;
    }

    private int itemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemCount() {
        // Example: with a header, three items and a footer, the count is 1 + 3 + 1 = 5.
        return headerCount() + itemCount() + (footerView != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return ROW_HEADER;
        }
        // Continuing the example, position 0 is the header, 1 to 3 are articles and 4 is the
        // footer. Without a header, articles start at 0. With a null footer, no position reaches
        // the footer type.
        return position - headerCount() < itemCount() ? ROW_ITEM : ROW_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == ROW_HEADER) {
            view = headerView;
        } else if (viewType == ROW_FOOTER) {
            view = footerView;
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.mr_message_item, parent, false);
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Header and footer views arrive already filled by the caller, so only article rows are
        // bound here.
        if (getItemViewType(position) != ROW_ITEM) {
            return;
        }
        // With a header present, adapter position 1 maps to items index 0.
        MrMessage message = items.get(position - headerCount()).message;
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.tv_title)).setText(Html.fromHtml(message.title));
        ((TextView) view.findViewById(R.id.tv_date)).setText(message.date);
        ((TextView) view.findViewById(R.id.tv_content)).setText(message.readFlag == 0 ? "未读" : "");
        ImageView thumb = (ImageView) view.findViewById(R.id.iv_thumb);
        // Rows without a thumbnail URL hide the image view, and only rows that have one start a
        // load.
        thumb.setVisibility(TextUtils.isEmpty(message.thumb) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(message.thumb)) {
            ImageLoader.getInstance().displayImage(message.thumb, thumb);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read when the tap happens, not at bind time, so it stays
                    // correct after rows shift. The listener is also read at tap time, so one set
                    // after binding still receives taps.
                    listener.onItemClick(holder.getAdapterPosition() - headerCount());
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // With no listener set, this returns false, which leaves the long press
                // unconsumed.
                return listener != null && listener.onItemLongClick(holder.getAdapterPosition() - headerCount());
            }
        });
    }
}
