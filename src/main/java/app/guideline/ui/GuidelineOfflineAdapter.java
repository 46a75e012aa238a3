/*
 * Backs a list of saved offline guidelines, binding each row's title, author, a download-or-open
 * button and a delete button shown only in edit mode. Tapping the button disables it, stores it in
 * currentButton and hands the item to a PdfDownloadHelper, whose listener callbacks then restyle
 * or re-enable that stored button. The constructor registers a broadcast receiver that takes
 * progress and finish broadcasts keyed by url and finds the matching row through downloadViews,
 * which getView rebuilds on every bind. On finish the receiver reloads the record by url, writes
 * it into the list slot recorded for that url and refreshes the list.
 */
package app.guideline.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.pdfdownload.DownloadListener;
import app.pdfdownload.PdfDownloadHelper;
import app.pdfdownload.PdfStorage;
import app.push.BroadcastUtil;
import app.storage.GuidelineOfflineDb;
import app.storage.LocalDataStore;
import app.util4.ToastUtils;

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

public class GuidelineOfflineAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Activity activity;
    private ArrayList<GuidelineOffline> guidelines;
    private GuidelineOfflineDb guidelineDb;
    private LocalDataStore listener;
    /**
     * The download view tapped most recently; every downloader callback acts on this single view,
     * so only the last tapped row reflects those callbacks.
     */
    private TextView currentButton;

    /**
     * Read in getView to decide whether each row's delete button is visible.
     */
    private boolean editMode = false;

    private PdfDownloadHelper downloader;

    private DownloadReceiver receiver;

    /**
     * Maps a guideline url to a one-entry map from list position to that row's download view; the
     * receiver needs the view to show progress and the position to replace the list entry on
     * finish.
     */
    private Map<String, Map<Integer, TextView>> downloadViews = new HashMap<String, Map<Integer, TextView>>();

    public GuidelineOfflineAdapter(Activity activity, LocalDataStore listener, GuidelineOfflineDb db, ArrayList<GuidelineOffline> guidelines) {
        this.activity = activity;
        this.listener = listener;
        this.guidelineDb = db;
        this.inflater = LayoutInflater.from(activity);
        this.guidelines = guidelines;
        this.receiver=new DownloadReceiver();

        // Registered as soon as the adapter is built; getReceiver returns this same instance.
        BroadcastUtil.registerReceiver(activity,receiver,"cn.dorvebex.download.adapter.to.detail.BROADCAST");

        // All four callbacks use currentButton, which the row click handler assigns before calling
        // startDownloadOrOpen.
        downloader = new PdfDownloadHelper(activity, db, new DownloadListener() {
            @Override
            public void fileIsNull() {
                ToastUtils.showWithDuration("指南文件不存在", Toast.LENGTH_SHORT);
            }

            @Override
            public void openPdf(String url) {
                // Re-enables the button that the click handler disabled before starting the
                // download or open.
                currentButton.setEnabled(true);
                if (db != null && listener != null) {
                    db.findByUrl(url);
                }
            }

            @Override
            public void setTextviewDownloaded() {
                // Gives the tapped button the same open label and background that getView uses for
                // items already saved.
                currentButton.setText(R.string.guideline_open);
                currentButton.setBackgroundResource(R.drawable.btn_guideline_open);
            }

            @Override
            public void setTextviewEnable() {
                currentButton.setEnabled(true);
            }
        });
    }


    /**
     * 本地删除离线PDF文件
     *
     * @param item 删除的离线对象
     */
    private int deleteOfflineFile(GuidelineOffline item) {
        // 删除数据库数据

        int rows = guidelineDb.markDeleted(item.id);
        // The file is removed only when the database marks at least one row; with an empty
        // file_name the disk is left alone but the row count is still returned, so the caller
        // reports success.
        if (rows > 0) {
            String filename = item.file_name;
            if (TextUtils.isEmpty(filename)) {
                return rows;
            }
            // The path is the storage directory plus "/" plus file_name; the result of delete is
            // not checked, so the returned count reflects only the database update.
            File file = new File(PdfStorage.getStorageDir() + "/" + filename);
            file.delete();
        }
        return rows;
    }

    @Override
    public int getCount() {
        // A null list is shown as an empty list.
        return (guidelines == null) ? 0 : guidelines.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are read straight from guidelines by position in getView, so this method and
        // getItemId are not used for binding.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GuidelineViewHolder holder = null;
        if (convertView != null) {
            // A recycled row carries its holder in the view tag, so the child views are looked up
            // only when a new row is inflated.
            holder = (GuidelineViewHolder) convertView.getTag();
        }
        if (holder == null) {
            holder = new GuidelineViewHolder();
            convertView = inflater.inflate(R.layout.my_guideline_list_item, parent, false);
            holder.typeIcon = (ImageView) convertView.findViewById(R.id.iv_guideline_type);
            holder.titleView = (TextView) convertView.findViewById(R.id.app_header_title);
            holder.authorView = (TextView) convertView.findViewById(R.id.tv_author);
            holder.downloadView = (TextView) convertView.findViewById(R.id.tv_guideline_download);
            holder.editButton = (Button) convertView.findViewById(R.id.btn_edit_del);
            convertView.setTag(holder);
        }

        final GuidelineOffline item = guidelines.get(position);

        final TextView downloadView = holder.downloadView;
        // Each bind replaces the url's entry with a one-entry map of this position and view, so
        // only the most recently bound row per url gets progress updates.
        // A recycled view drops the mapping it held for the item it showed before.
        for (Iterator<Map<Integer, TextView>> it = downloadViews.values().iterator(); it.hasNext(); ) {
            if (it.next().containsValue(downloadView)) {
                it.remove();
            }
        }
        // Example: binding position 3 with url A stores A to {3: view}; if the same view is later
        // rebound at position 7 for url B, the loop above drops A's entry and B to {7: view} is
        // added.
        Map<Integer, TextView> map = new HashMap<Integer, TextView>();
        map.put(position, downloadView);
        downloadViews.put(item.url, map);

        holder.titleView.setText(item.title);
        holder.authorView.setText(item.author);
        holder.downloadView.setVisibility(View.GONE);



        // An empty file_new_name shows the start-download icon with no text; any other value shows
        // the open label.
        if (TextUtils.isEmpty(item.file_new_name)) {
            holder.downloadView.setText("");
            holder.downloadView.setBackgroundResource(R.mipmap.down_start);
        } else {
            holder.downloadView.setText(R.string.guideline_open);
            holder.downloadView.setBackgroundResource(R.drawable.btn_guideline_open);
        }

        // A stored ebook for this guideline id and sub type forces the open appearance even when
        // file_new_name is empty.
        if (guidelineDb.hasEbook(item.guideline_id, item.sub_type)) {
            holder.downloadView.setText(R.string.guideline_open);
            holder.downloadView.setBackgroundResource(R.drawable.btn_guideline_open);
        }

        holder.downloadView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // The button stays disabled until a downloader callback or a finish broadcast
                // enables it again, so repeated taps cannot start another call meanwhile.
                downloadView.setEnabled(false);
                currentButton = downloadView;
                downloader.startDownloadOrOpen(item.url, item.file_name, item);

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        if (editMode) {
            holder.editButton.setVisibility(View.VISIBLE);
        } else {
            holder.editButton.setVisibility(View.GONE);
        }

        //单条删除我的离线中临床指南
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // On success the item is removed from the backing list and the list redrawn; a row
                // count of zero leaves the list unchanged and shows the failure toast.
                int rows = deleteOfflineFile(item);
                if (rows > 0) {
                    guidelines.remove(item);
                    notifyDataSetChanged();
                    ToastUtils.showWithDuration("删除成功", Toast.LENGTH_SHORT);
                } else {
                    ToastUtils.showWithDuration("删除失败", Toast.LENGTH_SHORT);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return convertView;
    }

    static class GuidelineViewHolder {
        private ImageView typeIcon;
        private TextView titleView;
        private TextView authorView;
        private TextView downloadView;
        private Button editButton;

    }
    /**
     * Receives download broadcasts and updates the row bound to the broadcast's url, either with a
     * progress percentage or, on finish, by reloading that guideline from the database.
     */
    public class DownloadReceiver extends BroadcastReceiver {

        DownloadReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String url = intent.getStringExtra("mUrl");
            // Broadcasts for urls with no currently bound row are ignored.
            if (downloadViews.containsKey(url)) {
                Map<Integer, TextView> map = downloadViews.get(url);
                // getView always stores exactly one entry per url, so the first entry is that
                // row's position and view.
                Map.Entry<Integer, TextView> m = map.entrySet().iterator().next();
                Integer key = m.getKey();
                TextView downloadView = m.getValue();

                // Any nonzero "finish" extra counts as finished; a missing extra counts as still
                // in progress.
                boolean isFinish = (intent.getIntExtra("finish",0)==0)? false:true;

                if (!isFinish){
                    // Example: a "key" of 42 shows "42%" on the download background; at 100 the
                    // text is replaced by the open label.
                    int p = intent.getIntExtra("key",0);
                    // 设置进度按钮
                    downloadView.setBackgroundResource(R.drawable.btn_guideline_download);
                    downloadView.setTextColor(activity.getResources().getColor(R.color.main_color));
                    downloadView.setText(p+"%");
                    if (p == 100) {
                        downloadView.setText("打开");
                    }

                }else {
                    downloadView.setEnabled(true);
                    if (guidelineDb != null && listener != null) {
                        GuidelineOffline offline2 = guidelineDb.findByUrl(url);
                        // The record is written at the position saved at bind time, then
                        // setGuidelines clears every mapping so the redraw from
                        // notifyDataSetChanged rebuilds them.
                        guidelines.set(key, offline2);
                        setGuidelines(guidelines);
                        notifyDataSetChanged();
                    }
                }
            }
        }
    }

    public GuidelineOfflineAdapter.DownloadReceiver getReceiver() {
        return receiver;
    }

    public void setGuidelines(ArrayList<GuidelineOffline> guidelines) {
        // Clearing the mappings drops positions and views tied to the previous list; they are
        // rebuilt as rows bind again.
        this.guidelines = guidelines;
        downloadViews.clear();
    }
}
