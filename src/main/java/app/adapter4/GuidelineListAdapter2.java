/*
 * Binds a list of guidelines to rows of one shared layout and mixes in up to six ad rows at fixed
 * 0-based positions taken from the start of a default slot table. getCount adds every ad slot the
 * list reaches. getView decides for each position whether the row is an ad or a guideline, and
 * uses the adOffset field to map a row back to a guideline index. Guideline rows show the date and
 * paid marker, a title, a rank, a gray title for items in the recommend history read once at
 * construction, and the download state of the first attachment. The constructor also builds a PDF
 * download helper whose callbacks drive openButton.
 */
package app.adapter4;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import cn.dorvebex.guideline.model.RecomendHis;
import cn.dorvebex.view.FixedTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util2.NetworkUtils;

import app.ui.RoundedLabelSpan;

import app.storage.GuidelineOfflineDb;
import app.storage.LocalDataStore;

import app.pdfdownload.DownloadListener;
import app.pdfdownload.PdfDownloadHelper;

import app.common.prefs.GuidelineUtil;

import app.analytics.AnalyticsEvents;

import app.glide2.Glides;

import app.util4.ToastUtils;
import app.util4.TrademarkFormatter;

import app.result.ContentLink;

/**
 * 指南列表采用自定义的adapter
 */
public class GuidelineListAdapter2 extends BaseAdapter {

    /**
     * Guidelines in display order; a row position maps onto this list once the ad rows above it
     * are subtracted.
     */
    private ArrayList<Guideline> guidelines;
    private ArrayList<ContentLink> adItems;
    /**
     * Row positions where ads appear, in ascending order; stays null when there are no ads, so
     * every use is guarded by hasAds.
     */
    public int[] adSlotPositions;     // 0-based positions
    private final int[] defaultAdPositions = new int[]{3, 8, 13, 18, 23, 28};
    private boolean hasAds = false;
    /**
     * Number of ad rows above the row that getView is binding; each getView call rewrites it when
     * ads exist, and setGuidelines resets it to 0.
     */
    private int adOffset = 0;
    private LayoutInflater inflater;
    private LocalDataStore historyManager;
    private GuidelineOfflineDb offlineManager;
    private String listType;
    /**
     * Maps a first attachment's file URL to a one-entry map of row position to download button; a
     * later row with the same URL replaces the entry.
     */
    private Map<String, Map<Integer, TextView>> downloadButtons;
    public static String HOME_LIST_TYPE = "home_list";
    public static String RANK_WEEK_TYPE = "rank_week";
    public static String RANK_TOTAL_TYPE = "rank_total";
    private Context context;
    private int screenWidth;
    private PdfDownloadHelper downloadHelper;
    /**
     * These builders are shared by all adapter instances; each constructor call adds a rounded
     * colored label span to GUIDE_TAG and EBOOK_TAG, while VIP_TAG gets none here.
     */
    public static final SpannableStringBuilder VIP_TAG = new SpannableStringBuilder("VIP");
    public static final SpannableStringBuilder GUIDE_TAG = new SpannableStringBuilder("指南");
    // 书籍标签
    public static final SpannableStringBuilder EBOOK_TAG = new SpannableStringBuilder("电子书");
    /**
     * Button whose text, background and enabled state the download listener callbacks change.
     */
    private TextView openButton;
    /**
     * Snapshot of the recommend history taken in the constructor; highlightVisited checks each
     * guideline row against it.
     */
    private List<RecomendHis> recommendHistory;

    /**
     * historyManager must be non-null, because the recommend history is read from it right away;
     * offlineManager may be null, and then openPdf opens nothing.
     */
    public GuidelineListAdapter2(Context context,
                          LocalDataStore historyManager,
                          GuidelineOfflineDb offlineManager,
                          ArrayList<Guideline> guideline,
                          ArrayList<ContentLink> adItems,
                          String type) {
        this.downloadButtons = new HashMap<>();
        this.context = context;
        // 电子书标签样式设置
        EBOOK_TAG.setSpan(
                new RoundedLabelSpan(
                        ContextCompat.getColor(context, R.color.tagBookColor),
                        ContextCompat.getColor(context, R.color.white),
                        0), 0, EBOOK_TAG.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 指南标签样式设置
        GUIDE_TAG.setSpan(
                new RoundedLabelSpan(
                        ContextCompat.getColor(context, R.color.col_btn),
                        ContextCompat.getColor(context, R.color.white),
                        0), 0, GUIDE_TAG.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.listType = type;
        this.historyManager = historyManager;
        this.offlineManager = offlineManager;
        inflater = LayoutInflater.from(context);

        // 获取推荐历史记录
        recommendHistory = this.historyManager.getRecomendHistory();

        this.guidelines = guideline;
        this.adItems = adItems;
        // With ads, the slot table takes as many default positions as there are ads, capped at
        // six: two ads give slots {3, 8}, ten ads give all six.
        if (adItems != null && adItems.size() > 0) {
            hasAds = true;
            adSlotPositions = new int[Math.min(adItems.size(), defaultAdPositions.length)];
            System.arraycopy(defaultAdPositions, 0, adSlotPositions, 0, adSlotPositions.length);
        }
        // The helper reports download progress back through these callbacks, and all of them act
        // on openButton.
        downloadHelper = new PdfDownloadHelper(
                context,
                offlineManager,
                new DownloadListener() {
                    @Override
                    public void setTextviewDownloaded() {
                        // 让按钮显示（查看）功能
                        openButton.setText(R.string.guideline_open);
                        openButton.setBackgroundResource(R.drawable.btn_guideline_open);
                    }

                    @Override
                    public void setTextviewEnable() {
                        // 让按钮可以重新点击
                        openButton.setEnabled(true);
                    }

                    // Re-enables the button, looks up the stored offline record for the URL and
                    // opens its local file; nothing opens unless both stores exist.
                    @Override
                    public void openPdf(String pdfUrl) {
                        // 让按钮可以重新点击
                        openButton.setEnabled(true);
                        // 打开指定url的pdf
                        if (offlineManager != null && historyManager != null) {
                            GuidelineOffline guidelineOffline = offlineManager.findByUrl(pdfUrl);
                            GuidelineUtil.openOfflineGuidelineFileSimple(context, historyManager, guidelineOffline, null);
                        }
                    }

                    @Override
                    public void fileIsNull() {
                        ToastUtils.showWithDuration("指南文件不存在", Toast.LENGTH_SHORT);
                    }
                });
    }

    /**
     * Replaces the data without notifying the list, so a refresh has to follow. The ad slots stay
     * as the constructor built them, and the button map is cleared because its positions belong to
     * the old list.
     */
    public void setGuidelines(ArrayList<Guideline> d) {
        this.guidelines = d;
        // 重置广告偏移
        this.adOffset = 0;
        downloadButtons.clear();
    }

    @Override
    public int getCount() {
        // Each ad whose slot the list reaches adds one row, e.g. 10 guidelines and 2 ads give 12
        // rows.
        int listCount = this.guidelines == null ? 0 : this.guidelines.size();
        // An ad counts only if its slot lies within the rows counted so far, earlier ads included:
        // with 3 guidelines and slots {3, 8}, slot 3 makes 4 rows and slot 8 lies past them, so
        // the count is 4; with no guidelines no ad shows.
        int adCount = 0;
        if (hasAds) {
            for (int i = 0; i < adSlotPositions.length; i++) {
                if (adSlotPositions[i] <= listCount + adCount) adCount++;
            }
        }
        listCount = listCount + adCount;

        return listCount;

    }

    @Override
    public long getItemId(int position) {
        return 0;

    }

    @Override
    public Object getItem(int position) {

        // Rows expose no item object; this returns null for every position.
        return null;

    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        Guideline g;
        ViewHolder viewHolder;
        // A reused view carries its ViewHolder as its tag, so the child views are looked up only
        // once per inflated row.
        if (v != null) {
            viewHolder = (ViewHolder) v.getTag();
        } else {
            v = inflater.inflate(R.layout.guideline_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.setRankingIconView(v.findViewById(R.id.iv_guideline_ranking));
            viewHolder.setRankingNumberView(v.findViewById(R.id.tv_guideline_ranking));
            viewHolder.setDownloadView(v.findViewById(R.id.tv_guideline_download));
            viewHolder.setTitleView(v.findViewById(R.id.app_header_title));
            viewHolder.setAuthorView(v.findViewById(R.id.tv_author));
            viewHolder.setThumbView(v.findViewById(R.id.iv_thumb));
            viewHolder.setDownloadFlagView(v.findViewById(R.id.is_download_flag));
            // 附件列表
            viewHolder.setAttachmentLayout(v.findViewById(R.id.layout_attachment));
            // 发布时间
            viewHolder.setTagView(v.findViewById(R.id.tv_article_tag));
            // VIP标签
            viewHolder.setVipTagView(v.findViewById(R.id.iv_vip_tag));
            v.setTag(viewHolder);
        }

        // Recycled rows keep the previous row's state, so the title color, tag text and
        // visibility, and the download flag are reset before binding.
        viewHolder.getTitleView().setTextColor(ContextCompat.getColor(context, R.color.col_text_title));
        // 动态展示文章发布时间和付费标签
        viewHolder.getTagView().setText("");
        viewHolder.getTagView().setVisibility(View.VISIBLE);
        viewHolder.getDownloadFlagView().setVisibility(View.GONE);

        boolean isAd = false;
        int adIndex = 0;
        if (this.hasAds) {
            // adOffset ends as the number of slots strictly above the position: with slots {3, 8},
            // position 5 gives 1 and position 10 gives 2. A position equal to slot i makes the row
            // ad number i and stops the scan.
            if (position < adSlotPositions[0]) {
                adOffset = 0;
            }
            for (int i = 0; i < adSlotPositions.length; i++) {
                int index = adSlotPositions[i];
                if (position > index) adOffset = i + 1;
                if (position == index) {
                    isAd = true;
                    adIndex = i;
                    break;
                }
            }
        }

        // 广告标记处理
        if (isAd) {
            // 广告位适配
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHolder.getThumbView().getLayoutParams();
            // The thumbnail is widened to the screen width less 32dp, at 16:9 height, only when
            // screenWidth is non-zero; otherwise the layout's size stays.
            if (this.screenWidth != 0) {
                lp.width = this.screenWidth - NetworkUtils.dpToPx(context, 32);
                lp.height = this.screenWidth * 9 / 16;
            }
            viewHolder.getThumbView().setLayoutParams(lp);
            // 广告数据
            ContentLink item = adItems.get(adIndex);
            // The summary picks the ad kind. "dorvebex_ad" uses image and title; "e_ad" uses cover
            // and topic.
            if ("dorvebex_ad".equals(item.getSummary())) {
                Glides.withContext(context).load(item.image)
                        .placeholder(R.mipmap.app_default_thumb).into(viewHolder.getThumbView());
                viewHolder.getThumbView().setVisibility(View.VISIBLE);
                viewHolder.getRankingNumberView().setVisibility(View.GONE);
                viewHolder.getTagView().setVisibility(View.GONE);
                viewHolder.getDownloadView().setVisibility(View.GONE);
                viewHolder.getTitleView().setText(item.title);

            } else if ("e_ad".equals(item.getSummary())) {
                // Each bind of an e_ad row logs an exposure event with the ad's id, so scrolling
                // the row back into view logs it again.
                Map<String, Object> params = new HashMap<>();
                params.put("emr_id", item.id);
                AnalyticsEvents.trackEventWithParams(AnalyticsEvents.homeMrAdShow,
                        "G-首页-信息流中e信使曝光数据", params);
                Glides.withContext(context).load(item.cover)
                        .placeholder(R.mipmap.app_default_thumb).into(viewHolder.getThumbView());
                viewHolder.getThumbView().setVisibility(View.VISIBLE);
                viewHolder.getRankingNumberView().setVisibility(View.GONE);
                viewHolder.getTagView().setVisibility(View.GONE);
                viewHolder.getDownloadView().setVisibility(View.GONE);
                viewHolder.getTitleView().setText(item.topic);

            }
            // Both ad kinds show the same promotion label in the author line, rendered from HTML.
            viewHolder.getAuthorView().setText(Html.fromHtml(TrademarkFormatter.formatTrademark("推广")));
            return v;
        }

        // Maps the row back to a guideline index by subtracting the ads above it: with slots {3,
        // 8}, row 5 reads guideline 4 and row 10 reads guideline 8. Without ads adOffset stays 0
        // and the row number is the index.
        if (position > adOffset) position = position - adOffset;
        if (guidelines != null) {
            g = guidelines.get(position);
            // 获取下载按钮
            TextView downloadButton = viewHolder.getDownloadView();
            // 设置文章标签
            if (0 >= g.payMoney) {
                viewHolder.getTagView().append(g.publish_date);
                viewHolder.getVipTagView().setVisibility(View.GONE);
            } else {
                // 付费标签
                viewHolder.getVipTagView().setVisibility(View.VISIBLE);
                viewHolder.getTagView().append("  \u00B7  " + g.publish_date);
            }

            viewHolder.getThumbView().setVisibility(View.GONE);
            viewHolder.getDownloadView().setVisibility(View.GONE);
            // 如果有多个附件，取新标题
            if (g.list_attachment != null && 0 < g.list_attachment.size() - 1) {
                String fileName = g.list_attachment.get(0).file_name;
                int pdfIndex = fileName.lastIndexOf(".pdf");
                String newTitle = fileName.substring(fileName.indexOf("】") + 1, pdfIndex < 0 ? fileName.length() : pdfIndex);
                viewHolder.getTitleView().setText(newTitle);
            } else {
                viewHolder.getTitleView().setText(g.title);
            }
            // 作者
            if (TextUtils.isEmpty(g.author)) {
                viewHolder.getAuthorView().setText("");
            } else{
                // Keeps the part before the first '(', so 'Li (ed.)' gives 'Li '. An author made
                // only of '(' characters splits into an empty array, and the else branch clears
                // the text.
                String[] authorAry = g.author.split("\\(");
                if (0 < authorAry.length) {
                    viewHolder.getAuthorView().setText(authorAry[0]);
                } else {
                    viewHolder.getAuthorView().setText("");
                }
            }
            // Clears attachment views and button icons left from the recycled row.
            viewHolder.getAttachmentLayout().removeAllViews();
            viewHolder.getDownloadView().setCompoundDrawables(null, null, null, null);

            // The rank follows the guideline index after ads are removed, so ads take no rank
            // number; any other list type leaves the ranking views as they were.
            if (this.listType.equals(GuidelineListAdapter2.RANK_WEEK_TYPE)) {
                setRankingIcon(position, viewHolder);
            }
            if (this.listType.equals(GuidelineListAdapter2.RANK_TOTAL_TYPE)) {
                setRankingIcon(position, viewHolder);
            }
            if (this.listType.equals(GuidelineListAdapter2.HOME_LIST_TYPE)) {
                setRankingIcon(position, viewHolder);
            }
            // Runs after the title color reset above, so only history matches end up gray.
            highlightVisited(recommendHistory, viewHolder, g);
            // 附件列表
            if (g.list_attachment != null && 0 < g.list_attachment.size()) {
                // 第一个附件
                GuidelineAttachment ga = g.list_attachment.get(0);
                // Stores this row's button under the attachment's file URL, each URL holding a
                // one-entry map of position to button.
                Map<Integer, TextView> downloadButtonSet = new HashMap<>();
                downloadButtonSet.put(position, downloadButton);
                this.downloadButtons.put(ga.file_url, downloadButtonSet);
                // 判断附件是有下载
                if (ga.guideline_offline != null && ga.guideline_offline.download_flag == 2) {
                    viewHolder.getDownloadView().setText(R.string.guideline_open);
                    viewHolder.getDownloadView().setBackgroundResource(R.drawable.btn_guideline_open);
                    viewHolder.getDownloadFlagView().setVisibility(View.GONE);
                }
                // 判断附件是有下载
                if (ga.guideline_offline != null && ga.guideline_offline.download_flag == 0 || ga.guideline_offline == null) {
                    viewHolder.getDownloadView().setBackgroundResource(R.mipmap.down_start);
                    viewHolder.getDownloadView().setTextColor(context.getResources().getColor(R.color.main_color));
                    viewHolder.getDownloadView().setText("");
                }
            }
        }

        return v;
    }

    /**
     * The top three positions get medal images and hide the number; from position 3 on, the number
     * shown is position + 1, so position 3 shows '4'.
     */
    public void setRankingIcon(int position, ViewHolder viewHolder) {
        if (position == 0) {
            viewHolder.getRankingNumberView().setVisibility(View.GONE);
            viewHolder.getRankingIconView().setVisibility(View.VISIBLE);
            viewHolder.getRankingIconView().setImageResource(R.drawable.ic_ranking_1);
        } else if (position == 1) {
            viewHolder.getRankingNumberView().setVisibility(View.GONE);
            viewHolder.getRankingIconView().setVisibility(View.VISIBLE);
            viewHolder.getRankingIconView().setImageResource(R.drawable.ic_ranking_2);
        } else if (position == 2) {
            viewHolder.getRankingNumberView().setVisibility(View.GONE);
            viewHolder.getRankingIconView().setVisibility(View.VISIBLE);
            viewHolder.getRankingIconView().setImageResource(R.drawable.ic_ranking_3);
        } else {
            viewHolder.getRankingIconView().setVisibility(View.GONE);
            viewHolder.getRankingNumberView().setVisibility(View.VISIBLE);
            viewHolder.getRankingNumberView().setText(String.valueOf(position + 1));
        }
    }

    /**
     * Holds the row's child views so getView looks them up only when a row is inflated.
     */
    static class ViewHolder {
        // 指南标题标签
        private FixedTextView tagView;
        // 排名图标
        private ImageView rankingIconView;
        // 排名数字
        private TextView rankingNumberView;
        // vip标签
        private ImageView vipTagView;
        // 下载按钮标识
        private ImageView downloadFlagView;
        // 指南标题
        private FixedTextView titleView;
        // 指南作者
        private FixedTextView authorView;
        // 指南封面
        private ImageView thumbView;
        // 线上pdf附件列表
        private LinearLayout attachmentLayout;
        // 线上pdf附件按钮
        private TextView downloadView;

        public ViewHolder() {
        }

        FixedTextView getTagView() {
            return this.tagView;
        }

        public void setTagView(FixedTextView tagView) {
            this.tagView = tagView;
        }

        TextView getRankingNumberView() {
            return this.rankingNumberView;
        }

        public void setRankingNumberView(TextView rankingNumberView) {
            this.rankingNumberView = rankingNumberView;
        }

        ImageView getRankingIconView() {
            return this.rankingIconView;
        }

        public void setRankingIconView(ImageView rankingIconView) {
            this.rankingIconView = rankingIconView;
        }

        ImageView getVipTagView() {
            return this.vipTagView;
        }

        public void setVipTagView(ImageView vipTagView) {
            this.vipTagView = vipTagView;
        }

        TextView getDownloadView() {
            return this.downloadView;
        }

        public void setDownloadView(TextView downloadView) {
            this.downloadView = downloadView;
        }

        ImageView getDownloadFlagView() {
            return this.downloadFlagView;
        }

        public void setDownloadFlagView(ImageView downloadFlagView) {
            this.downloadFlagView = downloadFlagView;
        }

        ImageView getThumbView() {
            return this.thumbView;
        }

        public void setThumbView(ImageView thumbView) {
            this.thumbView = thumbView;
        }

        FixedTextView getTitleView() {
            return this.titleView;
        }

        public void setTitleView(FixedTextView titleView) {
            this.titleView = titleView;
        }

        FixedTextView getAuthorView() {
            return this.authorView;
        }

        public void setAuthorView(FixedTextView authorView) {
            this.authorView = authorView;
        }

        LinearLayout getAttachmentLayout() {
            return this.attachmentLayout;
        }

        public void setAttachmentLayout(LinearLayout attachmentLayout) {
            this.attachmentLayout = attachmentLayout;
        }
    }

    /**
     * For sub_type 1 the history item id is matched against guideline_id, and for any other
     * sub_type against guideline_sub_id; in both cases the history item type must equal sub_type
     * as text. Example: sub_type 1 with guideline_id 42 matches an entry with id 42 and type '1'.
     * The list must be non-null, every entry is checked, and a match only ever sets the gray
     * color.
     */
    public void highlightVisited(List<RecomendHis> recomendHistories, ViewHolder holder, Guideline guideline) {
        // 推荐历史中已有的条目，标题置灰
        if (!recomendHistories.isEmpty() && recomendHistories.size() != 0) {
            for (int i = 0; i < recomendHistories.size(); i++) {
                RecomendHis recomendHis = recomendHistories.get(i);
                if (guideline.sub_type == 1) {
                    if (guideline.guideline_id == recomendHis.getItemId()
                            && String.valueOf(guideline.sub_type).equals(recomendHis.getItemType())) {
                        holder.getTitleView().setTextColor(ContextCompat.getColor(context, R.color.col_text_aux));
                    }
                } else if (guideline.guideline_sub_id == recomendHis.getItemId()
                        && String.valueOf(guideline.sub_type).equals(recomendHis.getItemType())) {
                    holder.getTitleView().setTextColor(ContextCompat.getColor(context, R.color.col_text_aux));
                }
            }
        }
    }
}
