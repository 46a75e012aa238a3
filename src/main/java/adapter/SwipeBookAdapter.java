/*
 * Binds saved Content items as swipe-to-reveal cards on top of SelectableAdapter. Each bind
 * registers the card's SwipeRevealLayout with one SwipeGroupManager under the content id. It
 * closes the card unless its position is the adapter's selectedIndex, and attaches listeners for
 * the front, the delete area, the swipe, and the move and delete buttons. The move button's label
 * and handler depend on getIs_inguide(), and the button shows only for "指南" documents.
 * onItemRemoved, overridden from SelectableAdapter, deletes the content through DramelorSdkImpl.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dramelor.sdk.R;
import com.dramelor.sdk.adapter.swipe.SwipeRevealLayout;
import com.dramelor.sdk.entry.Content;

import java.util.List;

import app.download.DramelorSdkImpl;
import swipe.SwipeGroupManager;

public class SwipeBookAdapter extends SelectableAdapter {
    /**
     * One manager for the whole adapter; every card is bound to it with its item's content_id as
     * the key.
     */
    public final SwipeGroupManager viewBinderHelper = new SwipeGroupManager();
    public LayoutInflater inflater;

    public SwipeBookAdapter(Context context, List items) {
        super(context, items);
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void bindItem(@NonNull SelectViewHolder holder, Object data, int position) {
        SwipeBookHolder adapterHolder = (SwipeBookHolder) holder;
        Content content = (Content) data;
        // A null items list or an out-of-range position leaves the holder as it was; the row is
        // read from items by position, not from the data argument.
        if (items == null || position < 0 || position >= items.size()) {
            return;
        }
        final Content item = (Content) items.get(position);

        viewBinderHelper.bindLayout(adapterHolder.getSwipeLayout(adapterHolder), item.content_id + "");
        adapterHolder.frontLayout.setOnClickListener(new ContentClickListener2(adapterHolder, position));

        // Only the card at selectedIndex keeps its swipe state through a rebind; every other
        // reused card is closed.
        if (adapterHolder.adapter.selectedIndex != position) {
            adapterHolder.swipeLayout.close(true);
        }

        adapterHolder.swipeLayout.setSwipeListener(new SwipeListener(adapterHolder, position));

        adapterHolder.deleteLayout.setOnClickListener(new DeleteContentClickListener(adapterHolder));
        // An is_inguide value of 1 gets the move_to_myjourcn label with
        // RemoveContentClickListener; any other value gets move_to_mygui with DeleteContentAction.
        if (item.getIs_inguide() == 1) {
            adapterHolder.moveButton.setText(adapterHolder.adapter.context.getResources().getString(R.string.move_to_myjourcn));
            adapterHolder.moveButton.setOnClickListener(new RemoveContentClickListener(adapterHolder, item));
        } else {
            adapterHolder.moveButton.setText(adapterHolder.adapter.context.getResources().getString(R.string.move_to_mygui));
            adapterHolder.moveButton.setOnClickListener(new DeleteContentAction(adapterHolder, item));
        }
        adapterHolder.titleView.setText(item.getTitle());
        // Builds "journal  doctype year,vol(issue)    start--end" with no space between doc type
        // and year, for example "J  指南2020,12(3)    45--52".
        StringBuilder date = new StringBuilder().
                append(item.getJournal_cn()).append("  ").append(item.getDoc_type()).append(item.getYear() + ","
                        + item.getVol() + "(" + item.getIssue() + ")"
                        + "    " + item.getArt_start_page() + "--" + item.getArt_end_page());
        adapterHolder.journalView.setText(date.toString());
        // equals is called on the literal, so a null doc type just hides the button; INVISIBLE
        // keeps the button's space in the layout.
        if ("指南".equals(item.getDoc_type())) {
            adapterHolder.moveButton.setVisibility(View.VISIBLE);
        } else {
            adapterHolder.moveButton.setVisibility(View.INVISIBLE);
        }
        // 删除期刊卡片
        adapterHolder.deleteButton.setOnClickListener(new DeleteClickListener(adapterHolder, item));
    }

    @Override
    public int getItemCount() {
        // A null items list counts as empty.
        return items == null ? 0 : items.size();

    }

    @Override
    public void onItemRemoved(Object data) {
        Content content = (Content) data;
        DramelorSdkImpl.getInstance().delectContent(content);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the card view itself.
        View inflaterView = inflater.inflate(R.layout.zh_item_swipebook, parent, false);
        SwipeBookHolder viewHolder = new SwipeBookHolder(inflaterView);

        return viewHolder;
    }

    /**
     * An inner class, so each holder reaches its adapter through the adapter field;
     * DeleteClickListener uses that field to change items and notify removal.
     */
    public class SwipeBookHolder extends SelectViewHolder {
        // The adapter this holder was created by
        public final SwipeBookAdapter adapter = SwipeBookAdapter.this;
        public TextView titleView;
        public TextView journalView;
        public TextView moveButton;
        public TextView deleteButton;
        public SwipeRevealLayout swipeLayout;
        public View frontLayout;
        public View deleteLayout;

        public SwipeBookHolder(@NonNull View itemView) {
            super(itemView);
            swipeLayout = itemView.findViewById(R.id.swipe_layout);
            deleteLayout = itemView.findViewById(R.id.delete_layout);
            titleView = itemView.findViewById(R.id.title);
            journalView = itemView.findViewById(R.id.journal_name);
            moveButton = itemView.findViewById(R.id.move);
            deleteButton = itemView.findViewById(R.id.delect);
            frontLayout = itemView.findViewById(R.id.front_layout);
        }

        public static SwipeRevealLayout getSwipeLayout(SwipeBookHolder swipeBookHolder) {
            return swipeBookHolder.swipeLayout;
        }
    }
}
