/*
 * Binds a list of SubscribeTabContent items into guideline_list_item2 rows showing a language flag
 * with the title, the author, a source line with an optional VIP tag, and the publish date, with
 * no download handling. The constructor applies the same spans as GuidelineListAdapter to the tag
 * builders shared through GuidelineListAdapter2. getView reuses the row's holder from its tag and
 * clears each field before writing it, so recycled rows keep nothing from earlier items.
 * updateItems swaps in a new list; redrawing is left to the caller.
 */
package app.adapter4;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.SubscribeTabContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.ui.CenteredImageSpan;
import app.ui.RoundedLabelSpan;

import app.storage.GuidelineOfflineDb;
import app.storage.LocalDataStore;

import app.util2.DateUtils;

public class SubscribeListAdapter  extends BaseAdapter {


    /**
     * Used for the inflater and for loading flag drawables in getView.
     */
    private Context context;


    private LayoutInflater inflater;
    /**
     * Backing list; getCount and getView read it directly, and updateItems replaces it.
     */
    private ArrayList<SubscribeTabContent> items;
    private GuidelineOfflineDb store;
    private LocalDataStore callback;

    public static String illListType = "ill_list";
    private String tabType;
    private Map<String,Map<Integer,TextView>> views=new HashMap<>();

    /**
     * Spans are set on static builders in GuidelineListAdapter2, so creating this adapter changes
     * the same objects other adapters use. VIP_TAG needs at least 3 characters for the span from 0
     * to 3.
     */
    public SubscribeListAdapter(Context context, LocalDataStore callback, GuidelineOfflineDb store, ArrayList<SubscribeTabContent> items, String type) {
        this.context = context;
        // Bounds are set to the icon's minimum size, since a drawable has empty bounds until set.
        Drawable rightVipIcon = ContextCompat.getDrawable(context, R.mipmap.ic_flg_vip);
        rightVipIcon.setBounds(0, 0, rightVipIcon.getMinimumWidth(), rightVipIcon.getMinimumHeight());
        GuidelineListAdapter2.VIP_TAG.setSpan(new CenteredImageSpan(rightVipIcon), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder builder=GuidelineListAdapter2.EBOOK_TAG;
        builder.setSpan(new RoundedLabelSpan(ContextCompat.getColor(context,R.color.tagBookColor), ContextCompat.getColor(context,R.color.white),0), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder rightGuide=GuidelineListAdapter2.GUIDE_TAG;
        rightGuide.setSpan(new RoundedLabelSpan(ContextCompat.getColor(context,R.color.col_btn), ContextCompat.getColor(context,R.color.white),0), 0, rightGuide.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.tabType =type;
        this.callback=callback;
        this.store = store;
        this.inflater = LayoutInflater.from(this.context);
        this.items=items;

    }

    /**
     * Replaces the list and empties views without calling notifyDataSetChanged, so the caller has
     * to request the redraw.
     */
    public void updateItems(ArrayList<SubscribeTabContent> items){
        this.items=items;
        views.clear();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * A recycled view without a SubscribeViewHolder tag is handled like no view, and a fresh row
     * is inflated.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        SubscribeViewHolder holder = null;

        if (convertView != null) {
            holder = (SubscribeViewHolder)convertView.getTag();
        }

        if (holder == null) {

            // The row layout is inflated with attachToRoot false, so parent supplies only layout
            // params.
            view =  inflater.inflate(R.layout.guideline_list_item2, parent, false);
            holder = new SubscribeViewHolder();
            // The layout's download view is not looked up, so this adapter never changes it.
            holder.setTitleView((TextView)view.findViewById(R.id.app_header_title));
            holder.setFlagView((ImageView) view.findViewById(R.id.is_download_flag));
            holder.setAuthorView((TextView)view.findViewById(R.id.tv_author));
            holder.setAttachmentLayout((LinearLayout)view.findViewById(R.id.layout_attachment));
            holder.setTimeView((TextView)view.findViewById(R.id.tv_time));
            holder.setReferenceView((TextView)view.findViewById(R.id.tv_reference));

            // Storing the holder as the tag lets a recycled row skip the findViewById calls.
            view.setTag(holder);

        }
        else{
            view=convertView;
        }

        // position must be below getCount; items is indexed without a check.
        SubscribeTabContent item = items.get(position);

        // Clearing first stops a reused row from keeping the previous title.
        holder.getTitleView().setText("");
        String titleText=" "+item.title;
        SpannableStringBuilder tag;
        // Only cnFileFlg exactly "Y" gives the Chinese flag; null, empty or any other value shows
        // English.
        if (TextUtils.isEmpty(item.cnFileFlg) || !item.cnFileFlg.equals("Y")){
            tag=new SpannableStringBuilder("英文");
            Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.ic_flg_en);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            // The image span covers both characters of the label, so the icon is drawn in their
            // place.
            tag.setSpan(new CenteredImageSpan(drawable), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else{
            tag=new SpannableStringBuilder("中文");
            Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.ic_flg_cn);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tag.setSpan(new CenteredImageSpan(drawable), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Flag first, then the title, whose leading space separates it from the icon.
        holder.getTitleView().append(tag);
        holder.getTitleView().append(titleText);


        //作者单独展示
        if (TextUtils.isEmpty(item.author)) {
            // A null or empty author clears any text left from a reused row.
            holder.getAuthorView().setText("");
        } else {
            // Keeps the text before the first "(", so "Li Wei (ed.)" shows "Li Wei ". An author of
            // only "(" characters gives an empty array, and the else branch clears the field.
            String authorParts[] = item.author.split("\\(");
            if (authorParts.length > 0) {
                holder.getAuthorView().setText(authorParts[0]);
            } else {
                holder.getAuthorView().setText("");
            }
        }

        // Cleared first because the parts below are appended. With payMoney above 0 the line reads
        // VIP icon, " · ", branch name, and otherwise just the branch name.
        holder.getReferenceView().setText("");
        if (item.payMoney>0) {
            holder.getReferenceView().append(GuidelineListAdapter2.VIP_TAG);
            holder.getReferenceView().append(" · ");
        }
        holder.getReferenceView().append(item.branchName);

        //日期单独展示
        holder.getTimeView().setText(DateUtils.formatSeconds(item.publishDate,"yyyy-MM-dd"));

        //清除之前可能有的子布局
        holder.getAttachmentLayout().removeAllViews();

        // By now the date was written through DateUtils.formatSeconds with the "yyyy-MM-dd"
        // pattern, and the attachment container was emptied so a reused row shows no old child
        // views.
        return view;
    }

    /**
     * View references found once when a row is inflated and kept as the row's tag for reuse.
     */
    static class SubscribeViewHolder {
        private TextView titleView;
        private TextView authorView;
        private TextView timeView;
        private TextView referenceView;
        private LinearLayout attachmentLayout;
        private ImageView flagView;

        public TextView getReferenceView() {
            return referenceView;
        }

        public void setReferenceView(TextView referenceView) {
            this.referenceView = referenceView;
        }

        public TextView getTitleView() {
            return titleView;
        }
        public void setTitleView(TextView titleView) {
            this.titleView = titleView;
        }
        public TextView getAuthorView() {
            return authorView;
        }
        public void setAuthorView(TextView authorView) {
            this.authorView = authorView;
        }
        public TextView getTimeView() {
            return timeView;
        }
        public void setTimeView(TextView timeView) {
            this.timeView = timeView;
        }
        public LinearLayout getAttachmentLayout() {
            return attachmentLayout;
        }
        public void setAttachmentLayout(LinearLayout attachmentLayout) {
            this.attachmentLayout = attachmentLayout;
        }
        public void setFlagView(ImageView flagView) {
            this.flagView = flagView;
        }
    }
}
