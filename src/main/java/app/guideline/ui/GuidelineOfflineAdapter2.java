/*
 * Binds a flat list of offline guideline records to rows that show a type tag, title, author and a
 * download/open button, plus a delete button in delete mode. The constructor registers a download
 * broadcast receiver. It also creates a PdfDownloadHelper whose callbacks act on openButton, the
 * button clicked most recently. getView records each row's button and list position in
 * positionViews under the guideline URL. The receiver uses this to show progress, and on
 * completion it reloads the record from the store into the list and redraws. Deleting marks the
 * record deleted in the store, removes its PDF file and drops it from the list.
 */
package app.guideline.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.GuidelineOffline;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.adapter4.GuidelineListAdapter2;

import app.common.prefs.GuidelineUtil;

import app.push.BroadcastUtil;

import app.storage.GuidelineOfflineDb;
import app.storage.LocalDataStore;

import app.pdfdownload.DownloadListener;
import app.pdfdownload.PdfDownloadHelper;
import app.pdfdownload.PdfStorage;

import app.ui.CenteredImageSpan;
import app.ui.RoundedLabelSpan;

import app.util4.ToastUtils;

/**
 * 指南ListView的适配器
 *
 */
public class GuidelineOfflineAdapter2 extends BaseAdapter {
    private Context context;
    // 数据的数组
    private ArrayList<GuidelineOffline> guidelines;
    private LocalDataStore helper;
    private GuidelineOfflineDb store;
    private LayoutInflater inflater;
    /**
     * Set by the row click handler just before startDownloadOrOpen, so the download callbacks act
     * on the button of the latest click; it is null until the first click.
     */
    private TextView openButton;
    private PdfDownloadHelper downloader;
    private OfflineDownloadReceiver receiver;
    private boolean deleteMode = false;
    // 按url记录列表位置与下载按钮
    private Map<String, Map<Integer, TextView>> positionViews = new HashMap<>();

    /**
     * 构造方法
     *
     * @param context    上下文
     * @param guidelines 列表的数据
     */
    public GuidelineOfflineAdapter2(Context context, LocalDataStore helper, GuidelineOfflineDb store,
                                    ArrayList<GuidelineOffline> guidelines) {
        // 设置电子书标签背景
        GuidelineListAdapter2.EBOOK_TAG.setSpan(new RoundedLabelSpan(ContextCompat.getColor(context, R.color.tagBookColor), ContextCompat.getColor(context, R.color.white), 0),
                0, GuidelineListAdapter2.EBOOK_TAG.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // EBOOK_TAG is reached through the class, so the span above is applied to one shared
        // object each time an adapter is built.
        this.context = context;
        this.helper = helper;
        this.store = store;
        // 初始化LayoutInflate
        this.inflater = LayoutInflater.from(context);
        this.guidelines = guidelines;

        this.receiver = new OfflineDownloadReceiver();
        BroadcastUtil.registerReceiver(context, receiver, "cn.dorvebex.download.adapter.to.detail.BROADCAST");

        // The callbacks carry no row of their own, so each one reaches whichever button openButton
        // points to at that moment.
        this.downloader = new PdfDownloadHelper(this.context, store, new DownloadListener() {
            @Override
            public void setTextviewEnable() {
                GuidelineOfflineAdapter2.this.openButton.setEnabled(true);
            }

            @Override
            public void setTextviewDownloaded() {
                GuidelineOfflineAdapter2.this.openButton.setText(R.string.guideline_open);
                GuidelineOfflineAdapter2.this.openButton.setBackgroundResource(R.drawable.btn_guideline_open);
            }

            @Override
            public void openPdf(String url) {
                GuidelineOfflineAdapter2.this.openButton.setEnabled(true);
                if (GuidelineOfflineAdapter2.this.store != null && GuidelineOfflineAdapter2.this.helper != null) {
                    GuidelineOffline model = GuidelineOfflineAdapter2.this.store.findByUrl(url);
                    GuidelineUtil.openOfflineGuidelineFileSimple(GuidelineOfflineAdapter2.this.context,
                            GuidelineOfflineAdapter2.this.helper, model, null);
                }
            }

            @Override
            public void fileIsNull() {
                ToastUtils.showWithDuration("指南文件不存在", Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Returns the store's count of records marked deleted. The PDF file is removed only when that
     * count is positive and the record has a stored file name. For a file_new_name of "a.pdf", the
     * path is the storage directory followed by "/a.pdf". The result of File.delete is not
     * checked, so the caller's message depends on r alone.
     */
    private int deleteOffline(GuidelineOffline model) {
        int r = this.store.markDeleted(model.id);
        if (r > 0) {
            String fileName = model.file_new_name;
            if (!TextUtils.isEmpty(fileName)) {
                File file = new File(PdfStorage.getStorageDir() + "/" + fileName);
                file.delete();
            }
        }

        return r;
    }

    /**
     * 获取数据
     */
    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never asked for a position.
        return guidelines == null ? 0 : guidelines.size();
    }

    /**
     * 获取数据
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * 获取数据ID
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        OfflineViewHolder vh = null;
        if (view != null) {
            // 复用view时取出缓存的viewHolder
            vh = (OfflineViewHolder) view.getTag();
        }

        // viewHolder为空，则用inflate方法加载view
        if (vh == null) {
            vh = new OfflineViewHolder();
            // A view with no holder in its tag is replaced by a newly inflated row, and its holder
            // is built once here.
            view = inflater.inflate(R.layout.my_guideline_list_item, viewGroup, false);
            // 初始化控件并放置于viewHolder中
            vh.typeIcon = (ImageView) view.findViewById(R.id.iv_guideline_type);
            vh.title = (TextView) view.findViewById(R.id.app_header_title);
            vh.author = (TextView) view.findViewById(R.id.tv_author);
            vh.downloadStatus = (TextView) view.findViewById(R.id.tv_guideline_download);
            vh.editButton = (Button) view.findViewById(R.id.btn_edit_del);
            vh.tagText = (TextView) view.findViewById(R.id.text_article_tag);
            // 将完成初始化后的viewHolder放置在view中
            view.setTag(vh);
        }

        // The list passed in has no bounds check; position comes from the ListView and stays below
        // getCount.
        final GuidelineOffline guideline = guidelines.get(position);
        final TextView button = vh.downloadStatus;
        // Removes any URL whose map holds this recycled button, so a broadcast for a row that
        // scrolled away cannot update the view now reused for this position.
        for (Iterator<Map<Integer, TextView>> it = positionViews.values().iterator(); it.hasNext(); ) {
            if (it.next().containsValue(button)) it.remove();
        }
        // Each URL maps to a one-entry map from position to button; a later row with the same URL
        // replaces the earlier one.
        Map<Integer, TextView> dl = new HashMap<>();
        dl.put(position, button);
        positionViews.put(guideline.url, dl);

        // 先设置类型标签不可见，再设置
        vh.typeIcon.setVisibility(View.GONE);

        // Clearing comes first because the tag is built with append; without it, a recycled row
        // would keep the previous row's tag.
        vh.tagText.setText("");

        // Only sub types 2 and 3 get a tag, each shown as three spaces followed by an icon; any
        // other value leaves the tag text empty.
        if (guideline.sub_type == 2) {
            SpannableString keyword = new SpannableString("解读");
            Drawable tagCBJD = ContextCompat.getDrawable(context, R.mipmap.ic_flg_jiedu);
            tagCBJD.setBounds(0, 0,
                    tagCBJD.getMinimumWidth(),
                    tagCBJD.getMinimumHeight());
            CenteredImageSpan imgSpan = new CenteredImageSpan(tagCBJD);
            // The span covers both characters, so the icon is drawn in place of the two-character
            // word at the drawable's minimum size.
            keyword.setSpan(imgSpan, 0, 2, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            vh.tagText.append("   ");
            vh.tagText.append(keyword);
        } else if (guideline.sub_type == 3) {
            SpannableString keyword = new SpannableString("翻译");
            Drawable tagFY = ContextCompat.getDrawable(context, R.mipmap.ic_flg_fanyi);
            tagFY.setBounds(0, 0,
                    tagFY.getMinimumWidth(),
                    tagFY.getMinimumHeight());
            CenteredImageSpan imgSpan = new CenteredImageSpan(tagFY);
            keyword.setSpan(imgSpan, 0, 2, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            vh.tagText.append("   ");
            vh.tagText.append(keyword);
        }

        // 设置标题
        vh.title.setText(guideline.title);
        // 设置作者
        vh.author.setText(guideline.author);
        // 实现按钮文字变化
        if (TextUtils.isEmpty(guideline.file_new_name)) {
            // A record with no stored file name shows the start-download image and no text; any
            // other record shows the open text and background.
            vh.downloadStatus.setText("");
            vh.downloadStatus.setBackgroundResource(R.mipmap.down_start);
        } else {
            vh.downloadStatus.setText(R.string.guideline_open);
            vh.downloadStatus.setBackgroundResource(R.drawable.btn_guideline_open);
        }
        // If the store reports an ebook for this guideline id and sub type, the open look
        // overrides the choice above, even when no file name is stored.
        if (store.hasEbook(guideline.guideline_id, guideline.sub_type)) {
            vh.downloadStatus.setText(R.string.guideline_open);
            vh.downloadStatus.setBackgroundResource(R.drawable.btn_guideline_open);
        }
        // 为按钮设置监听器
        vh.downloadStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                final TextView tv = button;
                // Stays disabled until a helper callback or a finish broadcast enables it again.
                tv.setEnabled(false);
                // This assignment must come before startDownloadOrOpen, whose callbacks read
                // openButton.
                GuidelineOfflineAdapter2.this.openButton = tv;

                downloader.startDownloadOrOpen(guideline.url, guideline.file_name, guideline);

                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // The delete button's visibility is set on every bind, so recycled rows follow the current
        // mode.
        if (deleteMode) {
            vh.editButton.setVisibility(View.VISIBLE);
        } else {
            vh.editButton.setVisibility(View.GONE);
        }
        vh.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The row leaves the list only when the store marked at least one record.
                // remove(Object) drops the first element equal to guideline.
                int r = deleteOffline(guideline);
                if (r > 0) {
                    guidelines.remove(guideline);
                    // The redraw rebinds rows, and each getView call records its button in
                    // positionViews again.
                    GuidelineOfflineAdapter2.this.notifyDataSetChanged();
                    ToastUtils.showWithDuration("删除成功", Toast.LENGTH_SHORT);
                } else {
                    ToastUtils.showWithDuration("删除失败", Toast.LENGTH_SHORT);
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        return view;
    }

    public OfflineDownloadReceiver getReceiver() {
        return receiver;
    }

    /**
     * Replaces the list and forgets every recorded button; entries come back as getView binds
     * rows. The receiver calls notifyDataSetChanged right after this.
     */
    public void updateGuidelines(ArrayList<GuidelineOffline> guidelines) {
        this.guidelines = guidelines;
        positionViews.clear();
    }

    public class OfflineDownloadReceiver extends BroadcastReceiver {
        OfflineDownloadReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String url = intent.getStringExtra("mUrl");

            // Broadcasts for URLs that have no bound row are ignored.
            if (positionViews.containsKey(url)) {
                Map<Integer, TextView> dl = positionViews.get(url);
                // getView puts exactly one entry in each inner map, so the first entry gives the
                // row's position and button.
                Map.Entry entry = dl.entrySet().iterator().next();
                Integer position = (Integer) entry.getKey();
                final TextView button = (TextView) entry.getValue();

                // finish为0表示下载进度更新，否则表示下载完成
                if (intent.getIntExtra("finish", 0) == 0) {
                    // For example, key 42 shows "42%", while 100 replaces the percentage with the
                    // open text.
                    int progress = intent.getIntExtra("key", 0);
                    button.setBackgroundResource(R.drawable.btn_guideline_download);
                    button.setTextColor(GuidelineOfflineAdapter2.this.context.getResources().getColor(R.color.main_color));
                    button.setText(progress + "%");
                    if (progress == 100) button.setText("打开");
                } else {
                    // On completion the button is enabled again; the row refresh below runs only
                    // when both store and helper are set.
                    button.setEnabled(true);
                    if (store != null && GuidelineOfflineAdapter2.this.helper != null) {
                        GuidelineOffline model = store.findByUrl(url);
                        // Overwrites the row at its recorded position with the store's current
                        // record for this URL, so the next bind reads file_new_name and ebook
                        // state from fresh data.
                        guidelines.set(position, model);

                        // Passing the same list back only clears positionViews, so old buttons are
                        // dropped before the redraw rebinds every visible row.
                        updateGuidelines(guidelines);
                        GuidelineOfflineAdapter2.this.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * 视图Holder类，用于获取缓存
     */
    static class OfflineViewHolder {
        private ImageView typeIcon;
        private TextView title;
        private TextView author;
        private TextView downloadStatus;
        private Button editButton;
        private TextView tagText;
    }
}
