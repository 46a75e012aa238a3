/*
 * Shows locally stored guidelines in an expandable list, grouped under a year-month label, with an
 * open/download button on each child row. The constructor registers a broadcast receiver for
 * download events. It also builds a PdfDownloadHelper whose callbacks act on openButton, the
 * button clicked most recently. getChildView records each row's button in childViews under the
 * guideline URL, and the receiver looks buttons up there to show progress or re-enable them.
 * updateGroups swaps the data and empties childViews, which refills as getChildView binds rows
 * again.
 */
package app.guideline.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.GuidelineOffline;
import cn.dorvebex.guideline.my.model.GuidelineTimeYMGroup;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import app.common.prefs.GuidelineUtil;

import app.push.BroadcastUtil;

import app.storage.GuidelineOfflineDb;
import app.storage.LocalDataStore;

import app.pdfdownload.DownloadListener;
import app.pdfdownload.PdfDownloadHelper;

import app.util4.ToastUtils;

/**
 * 指南ListView的适配器
 */

public class GuidelineGroupAdapter extends BaseExpandableListAdapter {

    /**
     * May be null: the two count methods then report zero, and getGroup and getChild return null.
     */
    private ArrayList<GuidelineTimeYMGroup> groups;
    private Context context;
    private LocalDataStore helper;
    private GuidelineOfflineDb store;
    private LayoutInflater inflater;
    /**
     * Set by the row click handler just before startDownloadOrOpen runs, so every download
     * callback below acts on the button of the latest click; it is null until the first click.
     */
    private TextView openButton;
    private GroupDownloadReceiver receiver;
    private PdfDownloadHelper downloader;
    private boolean isDeleteMode = false;
    /**
     * Maps a guideline URL to the row and button that currently show it. A button sits under at
     * most one URL, because getChildView removes any earlier entry holding the same recycled
     * button before adding its own.
     */
    private Map<String, ChildInfo> childViews = new HashMap<>();

    public GuidelineGroupAdapter(Context context, LocalDataStore helper, GuidelineOfflineDb store,
                                 ArrayList<GuidelineTimeYMGroup> groups) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.helper = helper;
        this.store = store;
        this.groups = groups;

        // None of these callbacks receives a row, so each one reaches whichever button openButton
        // points to at that moment.
        downloader = new PdfDownloadHelper(this.context, store, new DownloadListener() {
            @Override
            public void setTextviewEnable() {
                GuidelineGroupAdapter.this.openButton.setEnabled(true);
            }

            @Override
            public void setTextviewDownloaded() {
                GuidelineGroupAdapter.this.openButton.setText(R.string.guideline_open);
                GuidelineGroupAdapter.this.openButton.setBackgroundResource(R.drawable.btn_guideline_open);
            }

            @Override
            public void openPdf(String url) {
                GuidelineGroupAdapter.this.openButton.setEnabled(true);
                // The button is re-enabled before this check, so it comes back even when opening
                // is skipped for a null store or helper.
                if (GuidelineGroupAdapter.this.store != null && GuidelineGroupAdapter.this.helper != null) {
                    GuidelineOffline model = GuidelineGroupAdapter.this.store.findByUrl(url);
                    GuidelineUtil.openOfflineGuidelineFileSimple(GuidelineGroupAdapter.this.context,
                            GuidelineGroupAdapter.this.helper, model, null);
                }
            }

            @Override
            public void fileIsNull() {
                ToastUtils.showWithDuration("指南文件不存在", Toast.LENGTH_SHORT);
            }
        });

        // Registered once per adapter under the download broadcast action; getReceiver hands back
        // this same instance.
        this.receiver = new GroupDownloadReceiver();
        BroadcastUtil.registerReceiver(context, receiver, "cn.dorvebex.download.adapter.to.detail.BROADCAST");
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Guards against a position past the end: with three groups, position 3 fails 2 >= 3 and
        // yields 0 instead of throwing. A null child list also counts as 0.
        if (groups != null && groups.size() != 0 && groups.size() - 1 >= groupPosition) {
            ArrayList<GuidelineOffline> guidelines = groups.get(groupPosition)
                    .guideline_offline_list;
            return guidelines == null ? 0 : guidelines.size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Unlike getChildrenCount, this does no range check, so an out-of-range position throws
        // from the list.
        return groups == null ? null : groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (groups == null) {
            return null;
        }
        ArrayList<GuidelineOffline> guidelines = groups.get(groupPosition).guideline_offline_list;
        if (guidelines == null) {
            return null;
        }
        return guidelines.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in every group, so they are unique only within a group, in line
        // with hasStableIds returning false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled group view is reused as is; only its label text is rebound.
        View view = convertView;
        if (convertView == null) {
            view = inflater.inflate(R.layout.my_local_guideline_timeym_group_item, parent, false);
        }
        TextView groupName = (TextView) view.findViewById(R.id.tv_guideline_offline_group_name);
        groupName.setText(groups.get(groupPosition).time_ym);
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        // The holder is read from the recycled view's tag, and a view without one is replaced by a
        // freshly inflated row.
        GroupOfflineViewHolder vh = null;
        if (convertView != null) {
            vh = (GroupOfflineViewHolder) convertView.getTag();
        }
        View view = convertView;

        if (vh == null) {
            vh = new GroupOfflineViewHolder();
            view = inflater.inflate(R.layout.my_local_guideline_list_item, parent, false);
            vh.typeIcon = (ImageView) view.findViewById(R.id.iv_guideline_type);
            vh.title = (TextView) view.findViewById(R.id.app_header_title);
            vh.author = (TextView) view.findViewById(R.id.tv_author);
            vh.downloadStatus = (TextView) view.findViewById(R.id.tv_guideline_download);
            vh.editButton = (Button) view.findViewById(R.id.btn_edit_del);
            view.setTag(vh);
        }

        // Relies on the group's child list being non-null, which holds whenever getChildrenCount
        // reported this row.
        final GuidelineOffline guideline = groups.get(groupPosition).guideline_offline_list.get(childPosition);

        // 设置标题
        vh.title.setText(guideline.title);
        // 设置作者
        vh.author.setText(guideline.author);
        // 实现按钮文字变化
        vh.downloadStatus.setVisibility(View.GONE);
        // The button's text and background are reset on every bind, so a recycled view keeps no
        // download progress from the row it showed before.
        vh.downloadStatus.setText(R.string.guideline_open);
        vh.downloadStatus.setBackgroundResource(R.drawable.btn_guideline_open);
        final TextView button = vh.downloadStatus;
        // Drops whichever URL pointed at this recycled button, so later progress broadcasts for
        // the old row no longer touch a view that now shows another guideline.
        for (Iterator<ChildInfo> it = childViews.values().iterator(); it.hasNext(); ) {
            if (it.next().view == button) it.remove();
        }
        // If two rows share a URL, put keeps only the row bound last.
        childViews.put(guideline.url, new ChildInfo(groupPosition, childPosition, button));

        // 为按钮设置监听器
        vh.downloadStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                final TextView tv = button;
                // Stays disabled until a helper callback or a finish broadcast enables it again,
                // which blocks repeat clicks while the download runs.
                tv.setEnabled(false);
                // This assignment must come before startDownloadOrOpen, whose callbacks read
                // openButton.
                GuidelineGroupAdapter.this.openButton = tv;

                downloader.startDownloadOrOpen(guideline.url, guideline.file_name, guideline);

                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public GroupDownloadReceiver getReceiver() {
        return receiver;
    }

    public void updateGroups(ArrayList<GuidelineTimeYMGroup> groups) {
        childViews.clear();
        this.groups = groups;
    }

    /**
     * Pairs a row's group and child positions with its status button, so a URL can be traced back
     * to its row.
     */
    class ChildInfo {
        private int groupIndex;
        private int childIndex;
        private TextView view;

        public ChildInfo(int groupIndex, int childIndex, TextView view) {
            this.groupIndex = groupIndex;
            this.childIndex = childIndex;
            this.view = view;
        }
    }

    public class GroupDownloadReceiver extends BroadcastReceiver {
        GroupDownloadReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            // A URL with no entry in childViews is ignored, for example a row not yet bound or one
            // dropped by updateGroups.
            String url = intent.getStringExtra("mUrl");
            // finish为0表示下载进度更新，否则表示下载完成
            int finish = intent.getIntExtra("finish", 0);

            if (childViews.containsKey(url)) {
                ChildInfo childInfo = childViews.get(url);
                final TextView view = childInfo.view;
                // A finish value of 0 marks a progress update, with the percentage under key. For
                // example, key 42 shows "42%", while 100 shows the open text instead.
                if (finish == 0) {
                    int progress = intent.getIntExtra("key", 0);
                    view.setBackgroundResource(R.drawable.btn_guideline_download);
                    view.setTextColor(ContextCompat.getColor(GuidelineGroupAdapter.this.context, R.color
                            .main_color));
                    view.setText(String.format(Locale.CHINA, "%d%%", progress));
                    if (progress == 100) view.setText("打开");
                } else {
                    // On completion only the button's enabled state changes; its text and
                    // background stay as the last progress update left them.
                    view.setEnabled(true);
                }
            }
        }
    }

    /**
     * 视图Holder类，用于获取缓存
     */
    static class GroupOfflineViewHolder {
        private ImageView typeIcon;
        private TextView title;
        private TextView author;
        private TextView downloadStatus;
        private Button editButton;
    }
}
