/*
 * Shows a popup listing a guideline's PDF attachments, with each row offering either to open a
 * file already downloaded or to start a download. The popup is built either from a given Guideline
 * or by fetching one, plus an optional sub-guideline id, through the injected repository. After
 * that, renderAttachmentList builds one row per attachment from the offline database records.
 * Download clicks go to the action listener first and fall back to PdfDownloadHelper. Progress for
 * rows not yet downloaded arrives as broadcasts, matched to the row by file URL through
 * downloadViews. A LifecycleRegistry makes the popup a LifecycleOwner, so the fetch subscription
 * ends when dismiss moves it to DESTROYED; dismiss also unregisters the receiver.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import app.network.gson.ApiObserver;
import app.storage.DbManager;
import app.storage.GuidelineOfflineDb;
import app.pdfdownload.PdfDownloadHelper;
import app.pdfdownload.DownloadListener;
import repository.GuidelineRepository;
import app.push.BroadcastUtil;
import app.util2.AppUtils;
import app.util4.ToastUtils;
import app.di.AppComponentHolder;

import cn.dorvebex.android.api.ResultTransformers;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.Guideline;
import cn.dorvebex.guideline.model.GuidelineAttachment;
import cn.dorvebex.guideline.model.GuidelineOffline;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import io.reactivex.Observable;
import com.uber.autodispose.AutoDispose;

import org.json.JSONObject;

public class GuidelineAttachmentPopup extends PopupWindow implements LifecycleOwner{
    private final Context context;
    private final LayoutInflater inflater;
    private final View contentView;
    /**
     * Set right after the download receiver is registered in the base constructor; dismiss checks
     * it before unregistering.
     */
    private final boolean receiverRegistered;

    /**
     * Drives the AutoDispose scope of the guideline fetch; dismiss moves it to DESTROYED, which
     * ends that subscription.
     */
    private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    /**
     * 0 hides the status icon on every row; 1 shows a downloaded or not-downloaded icon and
     * registers progress views for rows still to download; other values leave the icon visible and
     * untouched.
     */
    private int displayMode = 0;
    /**
     * Set by the Dagger members injector that runs at the start of the base constructor; only
     * loadGuideline uses it.
     */
    GuidelineRepository presenter;
    /**
     * Keyed by file URL; each value maps the role keys ic_status, progressBar, progressText and
     * waitProgressBar to one row's views. Entries are added only in display mode 1 for rows not
     * yet downloaded, and removed when a finish broadcast arrives.
     */
    private final Map<String, Map<String, View>> downloadViews = new HashMap<>();
    private final View progressBar;
    private AttachmentActionListener actionListener;
    private GuidelineLoadListener loadListener;
    private GuidelineOfflineDb offlineManager;
    private Guideline guideline;
    /**
     * Passed through to onLoaded; the fetch path switches it on when a positive sub-guideline id
     * comes back.
     */
    private boolean autoDownload;
    private final PdfDownloadHelper downloader;
    /**
     * On a download click, false (or no listener at all) makes the popup start the download
     * itself, while true means the listener handled it; on open clicks the return value is
     * ignored.
     */
    public interface AttachmentActionListener {
        boolean onGuidelineAction(Guideline guideline, boolean isDownload);
        boolean onAttachmentAction(GuidelineAttachment attachment, boolean isDownload, int position);
    }

    /**
     * Called only after a fetch: onLoaded with the fetched guideline, or onLoadError with the
     * error text, or with an empty string when the fetch parsed no guideline.
     */
    public interface GuidelineLoadListener {
        void onLoaded(Guideline guideline, boolean isAutoDownload, long subId);
        void onLoadError(String err_msg);
    }
    /**
     * Shared setup for both public constructors; injection runs first because the fetch
     * constructor calls presenter as soon as this returns.
     */
    private GuidelineAttachmentPopup(Context context) {
        AppComponentHolder.obtain().getAppComponent().inject(this);

        lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);

        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.layout_guideline_detail_attachment, null, false);
        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.popwin_anim_style);
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#5f000000"));
        setBackgroundDrawable(dw);

        // Since a background drawable is set, touches outside the popup dismiss it, and
        // focusability lets it receive key events such as back.
        setOutsideTouchable(true);
        setFocusable(true);
        progressBar = contentView.findViewById(R.id.progressBar);
        // Failing to open the offline database is only logged; offlineManager then stays null and
        // every row is rendered with the download action.
        try {
            offlineManager = DbManager.getUserGuidelineDatabase(context.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Registered for the popup's whole life and unregistered in dismiss; each broadcast names
        // the file URL it is about in its mUrl extra.
        BroadcastUtil.registerReceiver(this.context, downloadReceiver, "cn.dorvebex.download.adapter.to.detail.BROADCAST");
        receiverRegistered = true;
        // The helper's callbacks are left empty; row state here changes only through broadcasts
        // handled by downloadReceiver.
        downloader = new PdfDownloadHelper(this.context, offlineManager, new DownloadListener() {
            @Override
            public void fileIsNull() {
            }
            @Override
            public void openPdf(String fileName) {
            }

            @Override
            public void setTextviewDownloaded() {
            }

            @Override
            public void setTextviewEnable() {
            }
        });

        lifecycleRegistry.setCurrentState(Lifecycle.State.INITIALIZED);
    }

    /**
     * For a guideline already in hand: the list is rendered at once and the load listener is never
     * called.
     */
    public GuidelineAttachmentPopup(Context context, Guideline guideline, boolean autoDownload, long subId) {
        this(context);

        this.guideline = guideline;
        this.autoDownload = autoDownload;
        this.subId = subId;

        renderAttachmentList();
    }

    /**
     * For when only ids are known: the spinner stays visible until the fetch ends, and then the
     * list is rendered.
     */
    public GuidelineAttachmentPopup(Context context, long guidelineId, long subId, int subType) {
        this(context);

        progressBar.setVisibility(View.VISIBLE);
        loadGuideline(guidelineId, subId, subType);
    }

    private void showDownloading(ProgressBar waitProgressBar, ImageView icArrow) {
        waitProgressBar.setVisibility(View.VISIBLE);
        icArrow.setVisibility(View.GONE);
    }

    /**
     * Resets the row to icon shown, progress hidden, then applies displayMode; e.g. mode 1 with
     * downloaded false sets the not-downloaded icon and stores the row's four views under mUrl.
     */
    private void bindAttachmentViews(View item, boolean downloaded, String mUrl) {
        ProgressBar waitProgressBar = item.findViewById(R.id.waitProgressBar);
        ImageView icArrow = item.findViewById(R.id.icDownloadStatus);
        ProgressBar progressBar = item.findViewById(R.id.downloadProgressBar);
        TextView textProgress = item.findViewById(R.id.textProgress);

        icArrow.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        textProgress.setVisibility(View.INVISIBLE);

        switch (displayMode) {
            case 0:
                icArrow.setVisibility(View.GONE);
                break;
            case 1:
                if (downloaded) {
                    icArrow.setImageResource(R.mipmap.ic_downloaded);
                } else {
                    icArrow.setImageResource(R.mipmap.ic_not_download);
                    progressBar.setTag(textProgress);
                    Map<String, View> views = new HashMap<>();
                    views.put("ic_status", icArrow);
                    views.put("progressBar", progressBar);
                    views.put("progressText", textProgress);
                    views.put("waitProgressBar", waitProgressBar);
                    // A later call with the same URL, such as after a re-render, replaces the
                    // entry, so broadcasts always reach the current row's views.
                    downloadViews.put(mUrl, views);
                }
                break;
            default:
                break;
        }
    }

    private void setIconResource(ImageView imageView, int resId) {
        imageView.setImageResource(resId);
    }
    private void setTextColorRes(TextView textView, int resId) {
        textView.setTextColor(ContextCompat.getColor(context, resId));
    }
    public void setDisplayMode(int mode) {
        displayMode = mode;
    }

    public void setLoadListener(GuidelineLoadListener listener) {
        this.loadListener = listener;
    }

    public void setActionListener(AttachmentActionListener listener) {
        actionListener = listener;
    }

    /**
     * Ends the lifecycle, closes the window, then drops the receiver; unregister errors are only
     * logged.
     */
    @Override
    public void dismiss() {
        // Raising INITIALIZED to CREATED first lets the next step move the state on to DESTROYED.
        if (lifecycleRegistry.getCurrentState() == Lifecycle.State.INITIALIZED) {
            lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
        }
        if (lifecycleRegistry.getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
            lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
        }
        super.dismiss();
        try {
            if (receiverRegistered)
                BroadcastUtil.unregisterReceiver(context, downloadReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }
    private void loadGuideline(long guidelineId, long subId, final int subType) {
        // A positive subId wins: subId 12 with guidelineId 5 fetches 12, while subId 0 fetches 5.
        final long id;
        if (subId > 0) {
            id = subId;
        } else {
            id = guidelineId;
        }
        // concat runs the guideline request to completion before the sub-id request, so onSuccess
        // sees a Guideline first and then a Long.
        Observable.concat(
                presenter.getGuideByThirdId(id, subType, AppApplication.getUserId(), 1, "", "", AppUtils.getVersionName(AppApplication.instance)).map(s -> GuidelineAttachmentPopup.this.parseGuideline(s)),
                presenter.getSubGuidelineId(id, subType).map(s -> GuidelineAttachmentPopup.this.parseSubId(s)))
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<Object>() {

                    @Override
                    public void onEnd() {
                        super.onEnd();
                        // Reports the fetched guideline, or an empty error message when none was
                        // parsed, then hides the spinner and builds the list.
                        if (loadListener != null) {
                            if (guideline != null) {
                                loadListener.onLoaded(guideline, autoDownload, GuidelineAttachmentPopup.this.subId);
                            } else {
                                loadListener.onLoadError("");
                            }
                        }

                        progressBar.setVisibility(View.GONE);
                        renderAttachmentList();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Any failure closes the popup; a null from parseGuideline also lands
                        // here, because RxJava's map rejects null results.
                        GuidelineAttachmentPopup.this.dismiss();
                        if (loadListener != null)
                            loadListener.onLoadError(throwable.getLocalizedMessage());
                    }

                    @Override
                    public void onSuccess(Object o) {
                        // Two value types arrive from the concatenated streams: a Guideline from
                        // parseGuideline and a Long from parseSubId.
                        if (o instanceof Guideline) {
                            guideline = (Guideline) o;
                        } else if (o instanceof Long) {
                            long sub = (long) o;
                            // -1 from a response with an error message, or 0 from a missing id,
                            // leaves subId and autoDownload as they were.
                            if (sub > 0) {
                                GuidelineAttachmentPopup.this.subId = sub;
                                autoDownload = true;
                            }
                        }
                    }
                });
    }
    /**
     * Reads guideline directly, so it must be set before this runs; it clears the list first so it
     * can be called again to rebuild every row, as the receiver does when a download finishes.
     */
    private void renderAttachmentList() {
        TextView title = contentView.findViewById(R.id.tv_article_title);
        LinearLayout llContent = contentView.findViewById(R.id.ll_content);
        llContent.removeAllViews();
        title.setText(guideline.title);
        // Taps on the popup body that no row consumes close the popup.
        contentView.setOnClickListener(this::onCloseClick);
        View openPDF = inflater.inflate(R.layout.item_guideline_detail_attachment, llContent, false);
        TextView okTextView = openPDF.findViewById(R.id.tv_article_title);
        ImageView okImage = openPDF.findViewById(R.id.image_icon);
        int size;
        if (guideline.list_attachment == null) {
            size = 0;
        } else {
            size = guideline.list_attachment.size();
        }
        if (size > 0) {
            // The count is added only for more than one attachment: with 3 attachments the title
            // gains " (3" plus the attachment suffix, and the rows read 1, 2 and 3; with exactly
            // one attachment, neither the title nor the row gets a number.
            if (size > 1) {
                title.append(" (");
                title.append(String.valueOf(size));
                title.append("个附件)");
            }
            GuidelineAttachment attach = guideline.list_attachment.get(0);
            // The first attachment stands for the guideline itself: its row opens or downloads
            // through the Guideline, not the attachment, which is why it does not get the id
            // copying done for the later rows.
            GuidelineOffline towOffline = offlineManager == null ? null : offlineManager.findByUrl(attach.file_url);
            okImage.setImageResource(R.drawable.pop_pdf_icon);

            // Only an offline record whose download_flag is 2 counts as downloaded here; no
            // record, or any other flag, gives the download action.
            if (towOffline != null && towOffline.download_flag == 2) {
                okTextView.setText(R.string.guideline_detail_open_pdf);
                if (size > 1) {
                    okTextView.append(String.valueOf(1));
                }
                setTextColorRes(okTextView, R.color.col_btn);
                setIconResource(okImage, R.drawable.pop_pdf_icon_download);
                openPDF.setOnClickListener(this::onOpenClick);
                bindAttachmentViews(openPDF, true, attach.file_url);
            } else {
                okTextView.setText(R.string.guideline_detail_download_pdf);
                if (size > 1) {
                    okTextView.append(String.valueOf(1));
                }
                setTextColorRes(okTextView, R.color.col_text_title);
                setIconResource(okImage, R.drawable.pop_pdf_icon);
                openPDF.setOnClickListener(view -> {
                    onDownloadClick(openPDF, view);
                });
                bindAttachmentViews(openPDF, false, attach.file_url);
            }
            llContent.addView(openPDF);
            // Rows for the remaining attachments start at index 1, and each row is labelled with j
            // + 1 so the numbering continues after the first row.
            for (int j = 1; guideline.list_attachment != null && size > 0 && j < size; j++) {
                View attachView = inflater.inflate(R.layout.item_guideline_detail_attachment, llContent, false);
                TextView attachTextView = attachView.findViewById(R.id.tv_article_title);
                ImageView attachImageView = attachView.findViewById(R.id.image_icon);
                attachImageView.setImageResource(R.drawable.pop_pdf_icon);
                GuidelineAttachment attachment = guideline.list_attachment.get(j);
                // Copies the parent guideline's ids onto the attachment before it is handed to the
                // listener or the downloader.
                attachment.guideline_id = guideline.guideline_id;
                attachment.guideline_sub_id = guideline.guideline_sub_id;
                attachment.sub_type = guideline.sub_type;
                GuidelineOffline offline = offlineManager == null ? null : offlineManager.findByUrl(attachment.file_url);
                attachTextView.setText(R.string.guideline_detail_download_pdf);
                attachTextView.append(String.valueOf(j + 1));

                if (offline != null && offline.download_flag == 2) {
                    attachTextView.setText(R.string.guideline_detail_open_pdf);
                    attachTextView.append(String.valueOf(j + 1));
                    setTextColorRes(attachTextView, R.color.col_btn);
                    setIconResource(attachImageView, R.drawable.pop_pdf_icon_download);
                    // The loop counter is copied because a lambda can capture only effectively
                    // final locals; the position passed on is the list index, one less than the
                    // row label.
                    int finalJ = j;
                    attachView.setOnClickListener(view -> onOpenAttachmentClick(attachment, finalJ, view));
                    bindAttachmentViews(attachView, true, attachment.file_url);
                } else {
                    setTextColorRes(attachTextView, R.color.col_text_title);
                    setIconResource(attachImageView, R.drawable.pop_pdf_icon);
                    int finalJ1 = j;
                    attachView.setOnClickListener(view -> onDownloadAttachmentClick(attachment, finalJ1, attachView, view));
                    bindAttachmentViews(attachView, false, attachment.file_url);
                }
                llContent.addView(attachView);
            }
        }
    }
    /**
     * Ignores URLs with no registered row, so rows already downloaded or not shown in mode 1 get
     * no updates.
     */
    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String mUrl = intent.getStringExtra("mUrl");
            Map<String, View> views = downloadViews.get(mUrl);
            if (views == null) return;

            boolean error = intent.getBooleanExtra("error", false);
            String msg = intent.getStringExtra("msg");
            int key = intent.getIntExtra("key", 0);
            int finish = intent.getIntExtra("finish", 0);
            // A download error shows the message and closes the whole popup instead of resetting
            // the row.
            if (error) {
                ToastUtils.showShort(msg);
                dismiss();
                return;
            }

            ImageView icStatus = (ImageView) views.get("ic_status");
            ProgressBar progressBar = (ProgressBar) views.get("progressBar");
            ProgressBar waitProgressBar = (ProgressBar) views.get("waitProgressBar");
            TextView progressText = (TextView) views.get("progressText");
            if (icStatus == null || progressBar == null || progressText == null || waitProgressBar == null) {
                return;
            }

            waitProgressBar.setVisibility(View.GONE);
            // A nonzero finish marks the row downloaded, drops its entry and re-renders, so the
            // row switches to the open action once the offline record qualifies as downloaded.
            if (finish != 0) {
                icStatus.setVisibility(View.VISIBLE);
                icStatus.setImageResource(R.mipmap.ic_downloaded);
                progressBar.setVisibility(View.INVISIBLE);
                progressText.setVisibility(View.INVISIBLE);

                downloadViews.remove(mUrl);
                renderAttachmentList();
            } else {
                // key is shown as a percentage: a key of 42 sets the bar to 42 and the text to
                // "42%".
                icStatus.setVisibility(View.INVISIBLE);
                icStatus.setImageResource(R.mipmap.ic_downloaded);
                progressBar.setVisibility(View.VISIBLE);

                progressText.setVisibility(View.VISIBLE);
                progressBar.setProgress(key);
                progressText.setText(String.format(Locale.CHINA, "%d%%", key));
            }
        }
    };
    /**
     * Sub-guideline id passed to onLoaded; it comes from the constructor or is replaced by a
     * positive id from the sub-id request.
     */
    private long subId;

    /**
     * Returns data.id when err_msg is empty, e.g. {"err_msg":"","data":{"id":57}} gives 57; any
     * error message gives -1.
     */
    private static Long parseSubId(String s) throws Exception {
        JSONObject json = new JSONObject(s);
        String err_msg = json.optString("err_msg");
        if (TextUtils.isEmpty(err_msg)) {
            // 获取data参数
            return json.optJSONObject("data").optLong("id");
        }
        return -1L;
    }

    /**
     * Builds a Guideline from data when err_msg is empty; otherwise it returns null, which fails
     * the stream in loadGuideline.
     */
    private static Guideline parseGuideline(String s) throws Exception {
        JSONObject json = new JSONObject(s);
        String err_msg = json.optString("err_msg");
        if (TextUtils.isEmpty(err_msg)) {
            // 接口请求成功
            return new Guideline(json.getJSONObject("data"), 0);
        }
        return null;
    }

    @SensorsDataInstrumented
    private void onCloseClick(View view) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onOpenClick(View view) {
        if (actionListener != null)
            actionListener.onGuidelineAction(guideline, true);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * parent is the row view; whoever starts the download, the row swaps its status icon for the
     * wait spinner until broadcasts update it.
     */
    @SensorsDataInstrumented
    private void onDownloadClick(View parent, View view) {
        if (actionListener != null) {
            if (!actionListener.onGuidelineAction(guideline, false))
                downloader.downloadGuidelineChecked(guideline, 1);

        } else {
            downloader.downloadGuidelineChecked(guideline, 1);
        }
        ProgressBar waitProgressBar = parent.findViewById(R.id.waitProgressBar);
        ImageView icArrow = parent.findViewById(R.id.icDownloadStatus);
        showDownloading(waitProgressBar, icArrow);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onOpenAttachmentClick(GuidelineAttachment attachment, int position, View view) {
        if (actionListener != null)
            actionListener.onAttachmentAction(attachment, true, position);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Same flow as onDownloadClick for the later attachment rows, with downloadAttachmentChecked
     * as the fallback.
     */
    @SensorsDataInstrumented
    private void onDownloadAttachmentClick(GuidelineAttachment attachment, int position, View parent, View view) {
        if (actionListener != null) {
            if (!actionListener.onAttachmentAction(attachment, false, position))
                downloader.downloadAttachmentChecked(attachment);
        } else {
            downloader.downloadAttachmentChecked(attachment);
        }
        ProgressBar waitProgressBar = parent.findViewById(R.id.waitProgressBar);
        ImageView icArrow = parent.findViewById(R.id.icDownloadStatus);
        showDownloading(waitProgressBar, icArrow);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
