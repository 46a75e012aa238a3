/*
 * Shows a list of Content as rows with a title and a journal/issue line. Each row's click is
 * handled by a ContentClickListener, which opens the download screen with this adapter's context.
 * The caller's list is kept by reference, so changes to it appear only after a notify call on this
 * adapter.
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
import com.dramelor.sdk.entry.Content;

import java.util.ArrayList;
import java.util.List;

public class HotContentAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * The constructor replaces this empty list with the caller's list, which must not be null
     * because getItemCount reads it directly.
     */
    public List<Content> contents = new ArrayList<>();

    public HotContentAdapter(Context context, List<Content> contents) {
        this.context = context;
        this.contents = contents;
    }

    @Override
    public int getItemCount() {
        return contents.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HotContentHolder adapterHolder = (HotContentHolder) holder;
        adapterHolder.titleView.setText(contents.get(position).getTitle());
        Content content = contents.get(position);
        StringBuffer date = new StringBuffer();
        // Same format as HomeAdapter article rows: 《journal》   year,vol(issue)    start--end.
        date.append("《").append(content.getJournal_cn()).append("》").append("   ")
                .append(content.getYear() + "," + content.getVol() + "(" + content.getIssue() + ")" + "    " + content.getArt_start_page() + "--" + content.getArt_end_page());
        adapterHolder.journalView.setText(date.toString());
        // A new listener is made on each bind so it captures the Content now at this position.
        adapterHolder.itemView.setOnClickListener(new ContentClickListener(this, content));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View inflaterView = LayoutInflater.from(context).inflate(R.layout.zh_item_hotcontent, parent, false);
        HotContentHolder adapterHolder = new HotContentHolder(inflaterView);
        return adapterHolder;
    }

    public static class HotContentHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView journalView;

        public HotContentHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            journalView = itemView.findViewById(R.id.tv_site_time);
        }
    }
}
