/*
 * Binds a list of Guideline records into rows of guideline_list_item2, each showing a language
 * flag with the title, the author, a source line, the date and a download/open button for the
 * first attachment. The constructor puts spans on tag builders shared through
 * GuidelineListAdapter2. It passes DownloadProgressReceiver to BroadcastUtil.registerReceiver with
 * an action string, and builds a PdfDownloadHelper whose listener acts on downloadButton, the
 * button clicked last. getView records each attachment URL with its row position and button in
 * views, and the receiver uses that map to show progress. When a download finishes, the receiver
 * reloads the offline record and rebinds the list.
 */
package app.adapter4;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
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
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.Guideline;
import cn.dorvebex.guideline.model.GuidelineAttachment;
import cn.dorvebex.guideline.model.GuidelineOffline;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.ui.CenteredImageSpan;
import app.ui.RoundedLabelSpan;

import app.storage.GuidelineOfflineDb;
import app.storage.LocalDataStore;

import app.pdfdownload.DownloadListener;
import app.pdfdownload.PdfDownloadHelper;

import app.push.BroadcastUtil;

import app.common.prefs.GuidelineUtil;

import app.util4.ToastUtils;

public class GuidelineListAdapter  extends BaseAdapter {


    /**
     * Used for inflating, resources and drawables, and handed to the download helper and to
     * GuidelineUtil when a PDF is opened.
     */
    private Context context;

    /**
     * Button of the row clicked last; the click handler sets it before starting a download, and
     * every DownloadListener callback changes this view, so callbacks always reach the most
     * recently clicked row.
     */
    private TextView downloadButton;

    private LayoutInflater inflater;
    private ArrayList<Guideline> guidelines;
    /**
     * Created and registered in the constructor; getReceiver returns this same instance.
     */
    private DownloadProgressReceiver receiver;
    /**
     * Offline download records: getView asks it whether an ebook copy exists, and the listener and
     * receiver look up a record by file URL after a download.
     */
    private GuidelineOfflineDb store;
    /**
     * Passed with the offline record to GuidelineUtil.openOfflineGuidelineFileSimple when a
     * downloaded PDF is opened.
     */
    private LocalDataStore callback;

    public static String illListType = "ill_list";
    public static String publishListType="publish_list";
    private String tabType;
    //	保存指南pdf url 和 对应的下载按钮
    private Map<String,Map<Integer,TextView>> views=new HashMap<>();

    /**
     * Built once in the constructor with the listener below; each download button's click calls
     * downloadGuidelineChecked on it.
     */
    private PdfDownloadHelper downloader;

    /**
     * The span set-up changes static builders in GuidelineListAdapter2, so every adapter built
     * with this constructor applies spans again to the same shared objects. VIP_TAG gets a span
     * from 0 to 3, so that builder must hold at least 3 characters or setSpan throws.
     */
    public GuidelineListAdapter(Context context,LocalDataStore callback, GuidelineOfflineDb store, ArrayList<Guideline> guidelines, String type) {
        this.context = context;
        // A drawable has empty bounds until set, so the bounds are set to its minimum size before
        // the image span uses it.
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
        this.guidelines = guidelines;

        //注册广播
        receiver = new DownloadProgressReceiver();
        // The receiver is registered as soon as the adapter exists, so progress broadcasts can
        // arrive before any row has been bound; views is empty then and they are ignored.
        BroadcastUtil.registerReceiver(this.context, receiver, "cn.dorvebex.download.adapter.to.detail.BROADCAST");
        downloader=new PdfDownloadHelper(this.context, this.store, new DownloadListener() {
            @Override
            public void setTextviewEnable() {
                // Enables again the button that the click handler disabled.
                downloadButton.setEnabled(true);
            }

            @Override
            public void openPdf(String url) {
                // The button is enabled first, so it works again even when store or callback is
                // null and nothing is opened.
                downloadButton.setEnabled(true);
                if (store==null || callback==null) return;
                GuidelineOffline offline=store.findByUrl(url);
                GuidelineUtil.openOfflineGuidelineFileSimple(context,callback,offline,null);
            }

            @Override
            public void setTextviewDownloaded() {
                // Puts the last clicked button into its "open" look once the file is on the
                // device.
                downloadButton.setText(R.string.guideline_open);
                downloadButton.setBackgroundResource(R.drawable.btn_guideline_open);
            }

            @Override
            public void fileIsNull() {
                // Shows a short toast telling the user that the guideline file does not exist.
                ToastUtils.showWithDuration("指南文件不存在",Toast.LENGTH_SHORT);
            }
        });
    }
    @Override
    public int getCount() {
        // A null list is shown as an empty list.
        return guidelines == null ? 0 : guidelines.size();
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
     * Rows are reused: the holder comes from the recycled view's tag, and a recycled view without
     * a GuidelineViewHolder tag is treated like no view at all and a new row is inflated.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        GuidelineViewHolder holder = null;

        if (convertView != null) {
            holder = (GuidelineViewHolder)convertView.getTag();
        }

        if (holder == null) {

            // attachToRoot is false, so the row takes its layout params from parent but the
            // ListView adds it itself.
            view =  inflater.inflate(R.layout.guideline_list_item2, parent, false);
            holder = new GuidelineViewHolder();
            holder.setDownloadView((TextView)view.findViewById(R.id.tv_guideline_download));
            holder.setTitleView((TextView)view.findViewById(R.id.app_header_title));
            holder.setFlagView((ImageView) view.findViewById(R.id.is_download_flag));
            holder.setAuthorView((TextView)view.findViewById(R.id.tv_author));
            holder.setAttachmentLayout((LinearLayout)view.findViewById(R.id.layout_attachment));
            holder.setTimeView((TextView)view.findViewById(R.id.tv_time));
            holder.setReferenceView((TextView)view.findViewById(R.id.tv_reference));

            // Keeping the holder as the tag lets later calls skip findViewById for this row.
            view.setTag(holder);

        }
        else{
            view=convertView;
        }

        // position must be below getCount; the list is indexed directly.
        Guideline guideline = guidelines.get(position);

        // Final reference so the click listener below can reach this row's button.
        final TextView finalDownloadView = holder.getDownloadView();

        // With more than one attachment, the title is cut from the first file name: the text after
        // "】" up to the last ".pdf". For example, "【x】Abc.pdf" gives " Abc". Without "】" the cut
        // starts at 0, and a name without ".pdf" keeps the rest of the name. list_attachment must be
        // non-null here.
        if (guideline.list_attachment.size()>1) {
            String name=guideline.list_attachment.get(0).file_name;
            String titleText=" "+name.substring(name.indexOf("】")+1,name.lastIndexOf(".pdf")<0?name.length():name.lastIndexOf(".pdf"));
            // The title is cleared before the appends, because a reused row would otherwise keep
            // the previous row's text.
            holder.getTitleView().setText("");
            SpannableStringBuilder tag;
            // English is the default: only cn_file_flg exactly equal to "Y" gives the Chinese
            // flag, while null, empty or "y" all give English.
            if (TextUtils.isEmpty(guideline.cn_file_flg) || !guideline.cn_file_flg.equals("Y")){
                tag=new SpannableStringBuilder("英文");
                Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.ic_flg_en);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                // The image span covers both characters, so the two-character label is drawn as
                // the flag icon.
                tag.setSpan(new CenteredImageSpan(drawable), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else{
                tag=new SpannableStringBuilder("中文");
                Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.ic_flg_cn);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tag.setSpan(new CenteredImageSpan(drawable), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The flag goes first and the title text follows, its leading space separating it from
            // the icon.
            holder.getTitleView().append(tag);
            holder.getTitleView().append(titleText);
        }
        else {
            // Reached when there are zero or one attachments; the title comes straight from
            // guideline.title, with the same flag rule as above.
            holder.getTitleView().setText("");
            String titleText=" "+guideline.title;
            SpannableStringBuilder tag;
            if (TextUtils.isEmpty(guideline.cn_file_flg) || !guideline.cn_file_flg.equals("Y")){
                tag=new SpannableStringBuilder("英文");
                Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.ic_flg_en);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tag.setSpan(new CenteredImageSpan(drawable), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else{
                tag=new SpannableStringBuilder("中文");
                Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.ic_flg_cn);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tag.setSpan(new CenteredImageSpan(drawable), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.getTitleView().append(tag);
            holder.getTitleView().append(titleText);
        }

        //作者单独展示
        if (TextUtils.isEmpty(guideline.author)) {
            // Empty or null author clears text left from a reused row.
            holder.getAuthorView().setText("");
        } else {
            // Only the part before the first "(" is shown. For example "Smith J (Chair)" gives
            // "Smith J ". An author made only of "(" characters, such as "((", splits into an
            // empty array, which the else branch handles.
            String authorParts[] = guideline.author.split("\\(");
            if (authorParts.length > 0) {
                holder.getAuthorView().setText(authorParts[0]);
            } else {
                holder.getAuthorView().setText("");
            }
        }

        // Built as VIP tag, " · ", then branch name. For example, payMoney 10 with branch "ABC"
        // shows the VIP icon, " · ", "ABC", and payMoney 0 shows "ABC" alone.
        holder.getReferenceView().setText("");
        if (guideline.payMoney>0) {
            holder.getReferenceView().append(GuidelineListAdapter2.VIP_TAG);
            holder.getReferenceView().append(" · ");
        }
        holder.getReferenceView().append(guideline.branch_name);

        //日期单独展示
        if (!TextUtils.isEmpty(guideline.publish_date)) {
            // The date string is shown as stored. Null or empty clears any date left from a reused
            // row.
            holder.getTimeView().setText(guideline.publish_date);
        } else {
            holder.getTimeView().setText("");
        }

        //清除之前可能有的子布局
        holder.getAttachmentLayout().removeAllViews();

        //显示下载按钮，状态为未下载，部分指南没有附件，不展示下载按钮
        holder.getDownloadView().setCompoundDrawables(null, null,null, null);
        // The button and the downloaded flag start hidden on every bind, so a reused row whose
        // guideline has no attachment shows neither.
        holder.getDownloadView().setVisibility(View.GONE);
        holder.getFlagView().setVisibility(View.GONE);
        if (guideline.list_attachment != null
                && guideline.list_attachment.size() > 0) {
            // Only the first attachment drives the button and the progress link.
            final GuidelineAttachment att = guideline.list_attachment.get(0);
            finalDownloadView.setVisibility(View.VISIBLE);
            //保存url,便于广播通知更新进度
            for (Iterator<Map<Integer,TextView>> it=views.values().iterator(); it.hasNext();) {
                // A recycled button may still be linked to another row's URL. Removing every entry
                // holding it stops progress for that URL from landing on a row that now shows
                // another guideline. Iterator.remove is needed because removing through the map
                // while looping would throw ConcurrentModificationException.
                if (it.next().containsValue(finalDownloadView)) it.remove();
            }
            // Each URL maps to a one-entry map of row position to button. Binding another row with
            // the same URL replaces the entry, so only the last bound row for a URL gets progress.
            Map<Integer,TextView> tv=new HashMap<>();
            tv.put(position,finalDownloadView);
            views.put(att.file_url,tv);
            // download_flag 2 gives the "open" look and shows the downloaded flag icon.
            if (att.guideline_offline != null
                    && att.guideline_offline.download_flag == 2) {
                finalDownloadView.setText(R.string.guideline_open);
                finalDownloadView.setBackgroundResource(R.drawable.btn_guideline_open);
                holder.getFlagView().setVisibility(View.VISIBLE);
            }
            //未下载

            if ((att.guideline_offline != null && att.guideline_offline.download_flag == 0) || att.guideline_offline == null) {
                // download_flag 0 or no offline record gives the start-download icon with empty
                // text. Other flag values match neither branch, and the button keeps the look it
                // already had.
                finalDownloadView.setBackgroundResource(R.mipmap.down_start);
                finalDownloadView.setTextColor(context.getResources().getColor(R.color.main_color));
                finalDownloadView.setText("");
            }
            //已下载则显示为打开
            if (store.hasEbook(guideline.guideline_id,guideline.sub_type)){
                // This check runs last, so an ebook found in the store shows "open" whatever the
                // flag branches set.
                finalDownloadView.setText(R.string.guideline_open);
                finalDownloadView.setBackgroundResource(R.drawable.btn_guideline_open);
            }
            //下载按钮
            finalDownloadView.setOnClickListener(new View.OnClickListener() {
                // The anonymous listener uses guideline and position as they were when this row
                // was bound.
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    //防止点击多次
                    finalDownloadView.setEnabled(false);
                    // downloadButton has to be set before the download starts, since the listener
                    // callbacks act on it. The button was just disabled to stop repeat taps until
                    // setTextviewEnable or openPdf enables it.
                    downloadButton=finalDownloadView;
                    downloader.downloadGuidelineChecked(guideline,1);
                    // Reports the click to the Sensors Analytics auto-track helper after the
                    // download call.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        // The same row view is returned whether it was reused or newly inflated.
        return view;
    }

    /**
     * Returns the receiver that the constructor registered.
     */
    public DownloadProgressReceiver getReceiver() {
        return receiver;
    }

    /**
     * 用最新的数据更新列表
     * @param guidelines
     */
    public void updateGuidelines(ArrayList<Guideline> guidelines){
        // Positions in views refer to the old list, so the map is emptied and rebuilt as rows are
        // bound again. This does not call notifyDataSetChanged, so the caller must.
        this.guidelines = guidelines;
        views.clear();
    }


    /**
     * 处理指南离线下载进度广播
     */
    public class DownloadProgressReceiver extends BroadcastReceiver {

        DownloadProgressReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Passes the broadcast to the Sensors Analytics push tracking helper before it is
            // handled.
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            // The URL in the "mUrl" extra is the key into views; a URL of a row that is not bound,
            // or was dropped by updateGuidelines, is ignored.
            String url = intent.getStringExtra("mUrl");
            if (views.containsKey(url)){
                // getView builds each inner map with one entry, so its first entry is the row's
                // position and button.
                Map.Entry<Integer,TextView> entry=views.get(url).entrySet().iterator().next();
                Integer positon=entry.getKey();
                TextView textView=entry.getValue();
                //判断是完成还是开始或者进行中
                if (intent.getIntExtra("finish",0)==0){
                    // A missing or 0 "finish" extra means the download is starting or in progress,
                    // and "key" is the percent done. For example key 42 shows "42%", and key 100
                    // shows "打开" instead.
                    int key = intent.getIntExtra("key", 0);
                    // The progress look replaces the start icon set in getView.
                    textView.setBackgroundResource(R.drawable.btn_guideline_download);
                    textView.setTextColor(GuidelineListAdapter.this.context.getResources().getColor(R.color.main_color));
                    textView.setText(key + "%");
                    if (key == 100) {
                        textView.setText("打开");
                    }
                } else {
                    //完成设置button状态为可点击
                    textView.setEnabled(true);
                    // The button was enabled above; when store or callback is null the row is left
                    // as it is.
                    if (store==null || callback==null) return;
                    //更新完成后，重新绑定指南状态
                    GuidelineOffline offline=store.findByUrl(url);
                    // The position stored at bind time indexes the current list; writing the new
                    // offline record into the first attachment lets the next bind read its
                    // download_flag.
                    guidelines.get(positon).list_attachment.get(0).guideline_offline=offline;
                    // Passing the same list only empties views; notifyDataSetChanged then rebinds
                    // the visible rows, which sets the button states and URL links again.
                    updateGuidelines(guidelines);
                    notifyDataSetChanged();
                }
            }
        }

    }

    /**
     * View references found once when a row is inflated and kept as that row's tag.
     */
    static class GuidelineViewHolder {
        private TextView titleView;
        private TextView authorView;
        private TextView timeView;
        private TextView downloadView;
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
        public TextView getDownloadView() {
            return downloadView;
        }
        public void setDownloadView(TextView downloadView) {
            this.downloadView = downloadView;
        }

        public LinearLayout getAttachmentLayout() {
            return attachmentLayout;
        }
        public void setAttachmentLayout(LinearLayout attachmentLayout) {
            this.attachmentLayout = attachmentLayout;
        }
        public ImageView getFlagView() {
            return flagView;
        }
        public void setFlagView(ImageView flagView) {
            this.flagView = flagView;
        }
    }
}
