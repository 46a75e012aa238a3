/*
 * Binds article rows: title, joined authors, read, download and support counts, a support icon
 * chosen by the article's isZan flag, a citation line, and a separator hidden on the last row. A
 * tap on a row goes through ContentItemClickListener to DramelorSDK.goToZhWebActivity with that
 * article.
 */
package adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.AppUtils;
import com.dramelor.sdk.R;
import com.dramelor.sdk.entry.Content;

import java.util.ArrayList;
import java.util.List;

public class ContentAdapter extends RecyclerView.Adapter {

    /**
     * The constructor replaces this list, and getItemCount treats a null one as empty.
     */
    public List<Content> contents = new ArrayList<>();
    public Context context;

    public ContentAdapter(Context context, List<Content> contents) {
        this.context = context;
        this.contents = contents;
    }

    @Override
    public int getItemCount() {
        return contents == null ? 0 : contents.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position0) {
        int position = position0;
        ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
        Content content = contents.get(position);
        // 每个Item显示的view内容进行相关设置
        contentViewHolder.titleView.setText(content.getTitle());
        contentViewHolder.authorView.setText(AppUtils.joinAuthors(content));
        // TextUtils.isEmpty is true for null as well as "", so a missing count shows as a blank
        // field.
        contentViewHolder.readNumView.setText(TextUtils.isEmpty(content.getRead_num()) ? "" : content.getRead_num());
        contentViewHolder.downNumView.setText(TextUtils.isEmpty(content.getDownload_num()) ? "" : content.getDownload_num());
        contentViewHolder.zanNumView.setText(TextUtils.isEmpty(content.getSupport_num()) ? "" : content.getSupport_num());

        // Both icons are loaded on every bind; setCompoundDrawables draws them at their current
        // bounds, so each first gets its minimum size.
        Drawable drawable = context.getResources().getDrawable(R.drawable.zh_zan_num);
        Drawable draw = context.getResources().getDrawable(R.drawable.zh_zaned_num);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
        // An isZan of null or 0 shows zh_zan_num; any other value shows zh_zaned_num.
        contentViewHolder.zanNumView.setCompoundDrawables(content.getIsZan() == null || content.getIsZan() == 0 ? drawable : draw, null, null, null);
        contentViewHolder.itemView.setOnClickListener(new ContentItemClickListener(this, content));
        // The separator is made INVISIBLE rather than GONE, so the last row keeps its height, and
        // the else branch restores it for recycled views.
        if (position == contents.size() - 1) {
            contentViewHolder.bottomLine.setVisibility(View.INVISIBLE);
        } else {
            contentViewHolder.bottomLine.setVisibility(View.VISIBLE);
        }
        // Year Y, volume 5, issue 2 and pages 10 to 18 give "Y,5(2)    10--18" with four spaces,
        // and a null field prints as "null".
        StringBuffer sb = new StringBuffer()
                .append(content.getYear() + "," + content.getVol() + "(" + content.getIssue() + ")" +
                        "    " + content.getArt_start_page() + "--" + content.getArt_end_page());
        contentViewHolder.siteTimeView.setText(sb.toString());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.zh_item_columu_content, parent, false);
        return new ContentAdapter.ContentViewHolder(view);
    }

    /**
     * Holds the row's six text views and its separator, found once for each inflated row.
     */
    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        public View bottomLine;
        public TextView titleView;
        public TextView authorView;
        public TextView siteTimeView;
        public TextView readNumView;
        public TextView downNumView;
        public TextView zanNumView;
        public ContentViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            siteTimeView = (TextView) itemView.findViewById(R.id.tv_site_time);
            authorView = (TextView) itemView.findViewById(R.id.author);
            readNumView = (TextView) itemView.findViewById(R.id.tv_readnum);
            downNumView = (TextView) itemView.findViewById(R.id.tv_downnum);
            zanNumView = (TextView) itemView.findViewById(R.id.tv_zannum);
            bottomLine = itemView.findViewById(R.id.bottom_line);
        }
    }
}
