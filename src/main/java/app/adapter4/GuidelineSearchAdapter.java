/*
 * Shows guideline search results, with one row per Guideline set through setGuidelines. Each row
 * shows an HTML-formatted title, the author text before any "(", and a tag line. The tag line gets
 * a paid label when payMoney is positive and an image label when sub_type is 2 or 3. The
 * constructor also styles the shared EBOOK_TAG once, using this adapter's colours.
 */
package app.adapter4;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.Guideline;

import java.util.ArrayList;

import app.ui.CenteredImageSpan;
import app.ui.RoundedLabelSpan;

import static app.adapter4.GuidelineListAdapter2.EBOOK_TAG;
import static app.adapter4.GuidelineListAdapter2.VIP_TAG;

public class GuidelineSearchAdapter extends BaseAdapter {

    private ArrayList<Guideline> guidelines;
    private LayoutInflater inflater;
    private Context context;

    public GuidelineSearchAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        // EBOOK_TAG is a static shared through GuidelineListAdapter2, so the span set here applies
        // wherever that tag is used, not only in this adapter. Its colours are resolved from this
        // adapter's context.
        EBOOK_TAG.setSpan(new RoundedLabelSpan(ContextCompat.getColor(this.context, R.color.tagBookColor),
                        ContextCompat.getColor(this.context, R.color.white), 0),
                0, EBOOK_TAG.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public void setGuidelines(ArrayList<Guideline> guidelines) {
        // Only swaps the reference. The list view picks up the new rows after
        // notifyDataSetChanged.
        this.guidelines = guidelines;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is not reached before setGuidelines is called.
        return guidelines == null ? 0 : guidelines.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A missing view or missing tag both lead to inflating a fresh row below.
        SearchResultViewHolder viewHolder = convertView != null ? (SearchResultViewHolder) convertView.getTag() : null;
        if (viewHolder == null) {
            viewHolder = new SearchResultViewHolder();
            convertView = inflater.inflate(R.layout.guideline_search_result_list_item, parent, false);
            viewHolder.setTypeIconView((ImageView) convertView.findViewById(R.id.iv_guideline_type));
            viewHolder.setTitleView((TextView) convertView.findViewById(R.id.app_header_title));
            viewHolder.setAuthorView((TextView) convertView.findViewById(R.id.tv_author));
            viewHolder.setTagView((TextView) convertView.findViewById(R.id.text_article_tag));
            convertView.setTag(viewHolder);
        }
        Guideline guideline = guidelines.get(position);
        String title = guideline.title;
        // Swaps one literal for another in the title's markup before it is parsed.
        title = title.replace("f08200", "01c6b1");
        viewHolder.getTitleView().setText(Html.fromHtml(title, Html.FROM_HTML_MODE_COMPACT));
        if (TextUtils.isEmpty(guideline.author)) {
            viewHolder.getAuthorView().setText("");
        } else {
            // Keeps the text before the first "(", so "Li Wei (ed.)" gives "Li Wei ". An author
            // made only of "(" characters gives an empty array, which the else branch handles.
            String[] authorArr = guideline.author.split("\\(");
            if (authorArr.length > 0) {
                viewHolder.getAuthorView().setText(authorArr[0]);
            } else {
                viewHolder.getAuthorView().setText("");
            }
        }
        // Cleared first because the spans below are appended, and a reused row would otherwise
        // keep the previous row's labels.
        viewHolder.getTagView().setText("");
        // 增加付费标签
        if (guideline.payMoney > 0) {
            // VIP_TAG is a shared styled text from GuidelineListAdapter2, appended as it is.
            viewHolder.getTagView().append(VIP_TAG);
        }
        // 增加指南类型标签
        if (guideline.sub_type == 2) {
            // The span covers both characters (0 to 2), so the drawable is drawn in place of the
            // word. The three spaces appended before it separate it from any earlier label.
            SpannableString typeString = new SpannableString("解读");
            Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.ic_flg_jiedu);
            // A drawable used in a span needs bounds, so it is given its minimum size here.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            Object span = new CenteredImageSpan(drawable);
            typeString.setSpan(span, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.getTagView().append(TextUtils.concat("   ", typeString));
        } else if (guideline.sub_type == 3) {
            SpannableString typeString = new SpannableString("翻译");
            Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.ic_flg_fanyi);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            Object span = new CenteredImageSpan(drawable);
            typeString.setSpan(span, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.getTagView().append(TextUtils.concat("   ", typeString));
        }
        return convertView;
    }

    /**
     * Caches the row's child views so each reuse skips findViewById. The type icon view is stored
     * but not read in getView.
     */
    static class SearchResultViewHolder {

        private TextView titleView;

        private TextView authorView;

        private TextView tagView;

        private ImageView typeIconView;

        public TextView getTitleView() {
            return titleView;
        }

        public TextView getAuthorView() {
            return authorView;
        }

        public TextView getTagView() {
            return tagView;
        }

        public void setTitleView(TextView titleView) {
            this.titleView = titleView;
        }

        public void setAuthorView(TextView authorView) {
            this.authorView = authorView;
        }

        public void setTagView(TextView tagView) {
            this.tagView = tagView;
        }

        public void setTypeIconView(ImageView typeIconView) {
            this.typeIconView = typeIconView;
        }
    }
}
