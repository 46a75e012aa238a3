/*
 * Fills a RecyclerView with a mixed list of author-panel entries, each shown as one of seven row
 * kinds. getItemViewType hands back each bean's own type code, and onCreateViewHolder turns codes
 * 0 to 5 into fixed layouts and holders, with every other code falling to the history holder.
 * onBindViewHolder then branches on the holder's class, casting the bean to Fn, Contrib or History
 * where that row needs their fields. The Author is used only to locate images named in footnote
 * HTML, and the Context for inflation and dp conversion.
 */
package adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.AppUtils;
import app.util.FileUtils;
import com.dramelor.sdk.R;
import com.dramelor.sdk.entry.Author;
import com.dramelor.sdk.entry.AuthorBean;
import com.dramelor.sdk.entry.Contrib;
import com.dramelor.sdk.entry.Fn;
import com.dramelor.sdk.entry.History;
import com.dramelor.sdk.view.MyLineTextView;

import java.util.List;

public class AuthorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each bean's item type must match its class, because binding casts to Fn for type 2, Contrib
     * for type 3 and History for any type outside 0 to 5; a mismatch throws ClassCastException.
     */
    public List<AuthorBean> items;
    public Context context;
    public Author author;

    public AuthorAdapter(Author author, Context context, List<AuthorBean> items) {
        this.author = author;
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's code is passed through unchanged, so one list can hold every row kind in any
        // order.
        return items.get(position).getItemType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AuthorBean authorBean = items.get(position);
        // Dispatch is on the holder class that was created for this position's type, so each
        // branch knows which bean fields to read.
        if (holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).titleView.setText(authorBean.getItemTitle());
        } else if (holder instanceof LineTitleViewHolder) {
            ((LineTitleViewHolder) holder).titleView.setListStr(authorBean.getItemTitle());
        } else if (holder instanceof FootnoteViewHolder) {
            Fn fn = (Fn) authorBean;
            TextView nameView = ((FootnoteViewHolder) holder).nameView;
            TextView hostView = ((FootnoteViewHolder) holder).hostView;
            // The next statement replaces this text with the rendered HTML.
            hostView.setText("但是");
            // Html.fromHtml calls the image getter once for each img tag, passing its src; the
            // null tag handler leaves unknown tags to default handling.
            hostView.setText(Html.fromHtml(fn.getContent(), new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    // Images are loaded from the author's local folder
                    Drawable drawable = Drawable.createFromPath(AppUtils.articleDir(author.getId()) + "/" + source);
                    // Drawable.createFromPath returns null for a file it cannot open or decode,
                    // and that null is returned without bounds.
                    if (drawable != null) {
                        // Images are drawn 12dp tall with their width kept in proportion: if
                        // dpToPx gives 24 for 12dp, a 60 by 30 image gets width 24 * 60 / 30 = 48,
                        // and integer division drops any fraction.
                        int height = FileUtils.dpToPx(context, 12.0F);
                        int width = height * drawable.getMinimumWidth() / drawable.getMinimumHeight();
                        drawable.setBounds(0, 0, width, height);
                    }
                    return drawable;
                }
            }, null));
            nameView.setText(fn.getBold());
        } else if (holder instanceof ContribViewHolder) {
            TextView nameView = ((ContribViewHolder) holder).nameView;
            TextView hostView = ((ContribViewHolder) holder).hostView;
            // A null element casts to null, and the check then leaves both views as they were.
            Contrib contrib = (Contrib) authorBean;
            if (contrib != null) {
                nameView.setText(contrib.getName());
                hostView.setText(contrib.getAff());
            }
        } else if (holder instanceof AffiliationViewHolder) {
            TextView nameView = ((AffiliationViewHolder) holder).nameView;
            TextView hostView = ((AffiliationViewHolder) holder).hostView;
            // Affiliation titles pack name and host as "name!host", so "A!B" shows A and B. Parts
            // after the second are ignored. Without a "!", both fields are cleared.
            String[] nameHostTitles = authorBean.getItemTitle().split("!");
            if (nameHostTitles != null && nameHostTitles.length > 1) {
                nameView.setText(nameHostTitles[0]);
                hostView.setText(nameHostTitles[1]);
            } else {
                nameView.setText("");
                hostView.setText("");
            }
        } else if (holder instanceof NameViewHolder) {
            ((NameViewHolder) holder).nameView.setText(authorBean.getItemTitle());
        } else if (holder instanceof HistoryViewHolder) {
            // The date type picks the label: the four known values map to fixed Chinese labels,
            // and any other value leaves the prefix empty, so the row reads ": " followed by the
            // date.
            History history = (History) authorBean;
            StringBuffer pre = new StringBuffer();
            if (history.getDate_type().equals("received")) {
                pre.append("收稿日期");
            } else if (history.getDate_type().equals("accepted")) {
                pre.append("录用日期");
            } else if (history.getDate_type().equals("revised")) {
                pre.append("修回日期");
            } else if (history.getDate_type().equals("published")) {
                pre.append("发表日期");
            }
            ((HistoryViewHolder) holder).titleView.setText(pre + ": " + history.getDate());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 3 and 4 inflate the same layout into different holders, as do type 5 and the
        // fallback, so those layouts must carry tv_name, and tv_hostoal for type 3.
        if (viewType == 0) {
            View view = View.inflate(context, R.layout.zh_item_authorwindow0, null);
            return new TitleViewHolder(view);
        } else if (viewType == 1) {
            View view = View.inflate(context, R.layout.zh_item_authorwindow1, null);
            return new LineTitleViewHolder(view);
        } else if (viewType == 2) {
            View view = View.inflate(context, R.layout.zh_item_authorwindow2, null);
            return new FootnoteViewHolder(view);
        } else if (viewType == 3) {
            View view = View.inflate(context, R.layout.zh_item_authorwindow3, null);
            return new ContribViewHolder(view);
        } else if (viewType == 4) {
            View view = View.inflate(context, R.layout.zh_item_authorwindow3, null);
            return new AffiliationViewHolder(view);
        } else if (viewType == 5) {
            View view = View.inflate(context, R.layout.zh_item_authorwindow5, null);
            return new NameViewHolder(view);
        } else {
            View view = View.inflate(context, R.layout.zh_item_authorwindow5, null);
            return new HistoryViewHolder(view);
        }
    }

    /**
     * Plain one-line row; it shares its layout with HistoryViewHolder, and both read tv_name.
     */
    static class NameViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public NameViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
    static class HistoryViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * Footnote row: tv_name gets the bold text and tv_hostoal the HTML content with inline images.
     */
    static class FootnoteViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView hostView;

        public FootnoteViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            hostView = (TextView) itemView.findViewById(R.id.tv_hostoal);
        }
    }

    static class ContribViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView hostView;

        public ContribViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            hostView = (TextView) itemView.findViewById(R.id.tv_hostoal);
        }
    }

    /**
     * Same layout and views as ContribViewHolder, but filled by splitting the item title instead
     * of reading a Contrib.
     */
    static class AffiliationViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView hostView;

        public AffiliationViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            hostView = (TextView) itemView.findViewById(R.id.tv_hostoal);
        }
    }

    /**
     * The type 1 layout's tv_title must be a MyLineTextView or this cast fails; it is filled
     * through setListStr rather than setText.
     */
    static class LineTitleViewHolder extends RecyclerView.ViewHolder {
        public MyLineTextView titleView;

        public LineTitleViewHolder(View itemView) {
            super(itemView);
            titleView = (MyLineTextView) itemView.findViewById(R.id.tv_title);
        }
    }

    static class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

}
