/*
 * Shows a guideline PDF in a document fragment and adds the guideline's own tools around it.
 * onCreate checks the extras, builds the fragment from them and the saved page, wires the bottom
 * bar, and then asks for the favourite state and the AI summary. pdfViewCtrl arrives later through
 * a callback, so the catalogue and page jumps have to wait for it. The static
 * isPDFPickNoteDialogShow flag and the PickNoteEvent posts on EventBus drive the note panel. The
 * package-private static methods near the end let other classes of this package reach the source,
 * the context, the coupon dialog, the VIP centre and the coupon download.
 */
package com.bririzo;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.bririzo.tools.common.basic.activity.CBasicPDFActivity;
import com.bririzo.tools.common.pdf.CPDFDocumentFragment;
import com.bririzo.tools.common.views.pdfview.CPDFViewCtrl;
import com.bririzo.tools.viewer.pdfnote.PDFPickNoteDialogFragment;
import com.bririzo.tools.viewer.pdfoutline.bean.COutlineData;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quick.core.util.io.FileUtil;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.binding.DorvebexCompdfBinding;
import app.collect.UserRepo;
import app.common.prefs.ConfigPreferences;
import app.di.AppComponentHolder;
import app.network.gson.ApiObserver;
import app.result.Result2;
import app.ui.SharePopupWindow;
import app.util2.DialogHelper;
import app.util4.ToastUtils;
import app.util4.UserManager;
import cn.dorvebex.android.api.AdLoader;
import cn.dorvebex.android.api.ResultTransformers;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.activity.GuidelineSendMailActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.fragment.AISummaryDataHolder;
import cn.dorvebex.guideline.fragment.GuidePDFCatalogueFragment;
import cn.dorvebex.guideline.fragment.PDFCatalogueDialogFragment;
import cn.dorvebex.guideline.model.ResponseBean;
import cn.dorvebex.guideline.search.all.bean.AIRelationReferChunk;
import cn.dorvebex.guideline.search.all.bean.ChunkPosition;
import cn.dorvebex.vip.ui.VipCenterActivity;
import config.PdfConfiguration;
import outline.OutlineUtils;
import picknote.PickNoteEvent;
import repository.GuidelineRepository;
import viewer.ConfigReader;

/**
 * Reads a downloaded guideline PDF. GuidelineUtil starts it with the file's folder ("path"), name
 * ("file_name"), guideline id ("id"), sub type, category, publisher, file id, source ("from") and,
 * from the AI answers, a chunk position to highlight. The page last read is kept by the document
 * fragment under "page" + file name. The bottom bar opens the catalogue and the mail page, marks
 * the guideline a favourite, shares the file and, under more, opens the note panel; paid files are
 * bought with a download coupon or through the VIP centre.
 */
public class DorvebexComPDFActivity extends CBasicPDFActivity implements GuidePDFCatalogueFragment.OnCatalogueItemClickListener {

    /** True while the note panel of the reader is open. */
    public static boolean isPDFPickNoteDialogShow = false;

    /**
     * Filled by the inject call in onCreate, through DorvebexComPDFActivity_MembersInjector. None
     * of them may be used before that call.
     */
    AdLoader adRepo;
    GuidelineRepository mRepo;
    UserRepo mUserRepo;
    UserManager mUserUtil;

    /**
     * Read from the extras, so they are 0 when the intent carries no id or sub_type.
     */
    long mId;
    int mSubType;
    private String from = "";
    private String fileName = "";
    private String fileId = "";
    private String category = "";
    private String filePath = "";
    private boolean isCollected = false;
    private boolean hasAISummary = false;
    private String aiSummary = "";
    /**
     * Raw JSON text of the summary's references. It is passed on unparsed to AISummaryDataHolder.
     */
    private String relationRefer = "";
    private String relationReferChunk = "";
    private DorvebexCompdfBinding viewBinding;
    private CPDFViewCtrl pdfViewCtrl;
    private Dialog couponCountDialog;
    private Dialog busyDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Subclasses add extras before calling this method, so by the time the extras are read
        // here, those extras are already present.
        super.onCreate(savedInstanceState);
        viewBinding = DorvebexCompdfBinding.inflate(getLayoutInflater());
        setContentView(viewBinding.getRoot());
        AppComponentHolder.obtain().getAppComponent().inject(this);
        // Registered before the extras check, so an early finish still reaches onDestroy, which
        // unregisters.
        EventBus.getDefault().register(this);

        Bundle extras = getIntent().getExtras();
        // Missing extras or an empty file_name show a toast and close the screen before any
        // fragment is created.
        if (extras == null || TextUtils.isEmpty(extras.getString("file_name"))) {
            ToastUtils.showShort("本地路径不存在");
            finish();
            return;
        }
        fileName = extras.getString("file_name", "");
        fileId = extras.getString("file_id", "");
        category = extras.getString("category", "");
        from = extras.getString("from", "");
        mId = extras.getLong("id");
        mSubType = extras.getInt("sub_type");
        String path = extras.getString("path", "");
        // The path and the name are joined with no separator, so path must end with one;
        // DorvebexPDFActivity adds a trailing "/" for this reason.
        filePath = path + fileName;
        String chunkPosition = extras.getString("chunkPositionJsonStr", "");

        PdfConfiguration configuration = ConfigReader.readFromAssets(this, "tools_default_configuration.json");
        CPDFDocumentFragment documentFragment = CPDFDocumentFragment.newGuidelineInstanceWithPath(from,
                String.valueOf(mId), mSubType, category, extras.getString("publisher", ""), fileId, fileName,
                ConfigPreferences.pdfPage.getInt("page" + fileName, 0), chunkPosition, path + fileName, "", configuration);
        // commitNow attaches the fragment at once, so later findFragmentByTag("documentFragment")
        // calls find it.
        getSupportFragmentManager().beginTransaction()
                .replace(viewBinding.fragmentContainerView.getId(), documentFragment, "documentFragment")
                .commitNow();
        // pdfViewCtrl stays null until the fragment reports its view controller. Every use checks
        // for null.
        documentFragment.setViewCtrlListener(viewCtrl -> pdfViewCtrl = viewCtrl);

        viewBinding.llCatalogue.setOnClickListener(this::onCatalogueClick);
        viewBinding.llEmail.setOnClickListener(this::onEmailClick);
        viewBinding.llFav.setOnClickListener(view -> toggleCollect());
        viewBinding.llShare.setOnClickListener(view -> showShareMenu());
        viewBinding.llMore.setOnClickListener(view -> showMorePopup());
        // The note panel's mask: a tap closes the panel, as in the cloud reader.
        viewBinding.llNoteContainer.setOnClickListener(view -> EventBus.getDefault().post(new PickNoteEvent(false)));
        mUserRepo.fetchCollectStatus(AppApplication.getUserId(), mId)
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(result -> {
                    // Only a success result changes the icon; errors leave the guideline shown as
                    // not a favourite.
                    if (result instanceof Result2.Success) setCollectStatus((Boolean) ((Result2.Success) result).getData());
                }, Throwable::printStackTrace);
        getAISummary();
    }

    /** The guideline's AI summary, the catalogue's AI side, as the article reader asks for it. */
    private void getAISummary() {
        mRepo.getAISummary(mId, mSubType, fileId)
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                        ResponseBean response = new Gson().fromJson(s, ResponseBean.class);
                        // A false status or missing data gives an empty object, so every summary
                        // string falls back to "". The catalogue then shows no AI side.
                        hasAISummary = response != null && response.getStatus();
                        JsonObject data = hasAISummary && response.getData() != null && response.getData().isJsonObject() ? response.getData().getAsJsonObject() : new JsonObject();
                        // summary_text is read as a string. relation_refer and
                        // relation_refer_chunk are kept as their JSON text through toString.
                        aiSummary = data.has("summary_text") && !data.get("summary_text").isJsonNull() ? data.get("summary_text").getAsString() : "";
                        relationRefer = data.has("relation_refer") && !data.get("relation_refer").isJsonNull() ? data.get("relation_refer").toString() : "";
                        relationReferChunk = data.has("relation_refer_chunk") && !data.get("relation_refer_chunk").isJsonNull() ? data.get("relation_refer_chunk").toString() : "";
                    }
                });
    }

    private void setCollectStatus(boolean collected) {
        isCollected = collected;
        viewBinding.ivFav.setImageResource(collected ? R.mipmap.ic_fav_checked : R.mipmap.ic_fav_normal);
    }

    /** Adds the guideline to the user's favourites or takes it out, as the guideline's other readers do. */
    private void toggleCollect() {
        String token = AppApplication.getUserToken();
        (isCollected ? mUserRepo.deCollectGuideline(token, mId, mSubType) : mUserRepo.collectGuideline(token, mId, mSubType, fileName))
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(result -> {
                    if (result instanceof Result2.Success) {
                        // The state flips before the toast, so the toast reads the new value.
                        // Collecting gives "收藏成功", and removing gives "取消收藏".
                        setCollectStatus(!isCollected);
                        ToastUtils.showShort(isCollected ? "收藏成功" : "取消收藏");
                    } else if (result instanceof Result2.Error) {
                        ToastUtils.showShort(((Result2.Error) result).getMsg());
                    }
                }, Throwable::printStackTrace);
    }

    /** Offers the apps that open PDFs and sends the file to the one chosen, as the cloud reader shares its file. */
    private void showShareMenu() {
        SharePopupWindow sharePopupWindow = new SharePopupWindow(this, "分享", FileUtil.getPdfFileIntent(filePath), new ArrayList<>());
        sharePopupWindow.setOnAppClickListener(info -> {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            // The file is shared as a content URI from the FileProvider authority packageName plus
            // ".provider". The read grant flag lets the receiving app open it.
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(filePath)));
            shareIntent.setType("application/*");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(shareIntent);
            sharePopupWindow.dismiss();
        });
        sharePopupWindow.showAtLocation(viewBinding.getRoot(), Gravity.BOTTOM, 0, 0);
    }

    /** The reader's more menu: its note entry opens the note panel; favourite has its own button here. */
    private void showMorePopup() {
        View view = getLayoutInflater().inflate(R.layout.dialog_pdf_more_layout, viewBinding.getRoot(), false);
        PopupWindow morePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Favourite, full-text translation and ebook are hidden in this menu; only the note entry
        // is given a click action here.
        view.findViewById(R.id.llFav).setVisibility(View.GONE);
        view.findViewById(R.id.llFullTextTranslate).setVisibility(View.GONE);
        view.findViewById(R.id.llEbook).setVisibility(View.GONE);
        ((ImageView) view.findViewById(R.id.ivNote)).setImageResource(R.mipmap.ic_note_pick);
        ((TextView) view.findViewById(R.id.tvNote)).setText("笔记");
        view.findViewById(R.id.llNote).setOnClickListener(v -> {
            morePopup.dismiss();
            showNotePanel("");
        });
        morePopup.showAtLocation(viewBinding.getRoot(), Gravity.BOTTOM, 0, 0);
    }

    /** The excerpt-note page of this file, in the panel the cloud reader shows its notes in; a picked note, if any, is added to it. */
    private void showNotePanel(String annotationJson) {
        // Each query value is passed through Uri.encode, so a file name with spaces or an
        // ampersand does not break the query.
        String noteUrl = "https://guide-cloud.example/cloud/mobile/notes-extract?file_id=" + Uri.encode(fileId)
                + "&file_name=" + Uri.encode(fileName) + "&token=" + Uri.encode(AppApplication.getUserToken());
        // Replacing the panel with commitNow means a new call swaps in a fresh panel. An empty
        // annotation opens it with no picked note.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_dialog,
                PDFPickNoteDialogFragment.newInstance(annotationJson, noteUrl), "pickNoteDialogFragment").commitNow();
        // The flag and the visible mask are set together, and onEventMainThread clears both
        // together.
        isPDFPickNoteDialogShow = true;
        viewBinding.llNoteContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded so unregistering does not throw if registration never took place.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /** Opens the outline of the open document and the guideline's AI summary as the catalogue. */
    private void onCatalogueClick(View view) {
        if (pdfViewCtrl == null) {
            return;
        }
        ArrayList<COutlineData> outline = new ArrayList<>();
        // The outline tree is flattened depth-first, with each entry placed before the items of
        // its b(). For example, A with A1 and A2 followed by B gives A, A1, A2, B.
        for (COutlineData data : OutlineUtils.getOutlineList(pdfViewCtrl, 10)) {
            addOutlineData(outline, data);
        }
        // Neither an outline nor an AI summary: nothing to show, as in the article reader.
        if (outline.isEmpty() && !hasAISummary) {
            ToastUtils.showShort("此指南暂时未添加目录和AI大纲!");
            return;
        }
        // The holder is filled before the dialog is created, and this class's name is recorded as
        // the source.
        AISummaryDataHolder.INSTANCE.setData(aiSummary, relationReferChunk, relationRefer, "DorvebexComPDFActivity");
        // The two flags say which sides the catalogue has; a missing outline and a summary that
        // exists still open it.
        PDFCatalogueDialogFragment.newInstance(outline, !outline.isEmpty(), hasAISummary, mId)
                .show(getSupportFragmentManager(), "catalogueDialog");
    }

    private static void addOutlineData(List<COutlineData> into, COutlineData data) {
        into.add(data);
        // Recursion follows the nesting to any depth, and a deep tree uses a matching depth of
        // stack.
        for (COutlineData child : data.b()) {
            addOutlineData(into, child);
        }
    }

    private void onEmailClick(View view) {
        Intent intent = new Intent(this, GuidelineSendMailActivity.class);
        // The dialog receives the guideline's id, type, file name, category and file id, so it
        // needs no further lookup.
        intent.putExtra("is_dramelor", "N");
        intent.putExtra("guide_id", mId);
        intent.putExtra("guide_type", mSubType);
        intent.putExtra("title", fileName);
        intent.putExtra("cat", category);
        intent.putExtra("file_id", fileId);
        startActivity(intent);
    }

    /** The document reports a picked note; it is added to the note panel, as in the cloud reader. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PickNoteEvent event) {
        // A hide event removes the panel fragment and its mask. With commit, the removal runs
        // after this method returns.
        isPDFPickNoteDialogShow = event.isShowDialog();
        if (!isPDFPickNoteDialogShow) {
            Fragment notePanel = getSupportFragmentManager().findFragmentByTag("pickNoteDialogFragment");
            if (notePanel != null) {
                getSupportFragmentManager().beginTransaction().remove(notePanel).commit();
            }
            viewBinding.llNoteContainer.setVisibility(View.GONE);
        }
        // A non-empty annotation opens the panel with that note, even right after a hide in the
        // same event, because the hide step runs first.
        if (!TextUtils.isEmpty(event.getAnnotationJson())) {
            showNotePanel(event.getAnnotationJson());
        }
    }

    /**
     * Does nothing when the document fragment is not attached.
     */
    public void sendDataToDocumentFragment(String data) {
        CPDFDocumentFragment documentFragment = (CPDFDocumentFragment) getSupportFragmentManager().findFragmentByTag("documentFragment");
        if (documentFragment != null) {
            documentFragment.receiveDataFromPickNoteDialog(data);
        }
    }

    /**
     * Marks a chunk of the AI summary in the open document: its page comes into view with the
     * chunk's rectangles drawn; a chunk without a page goes to the first page.
     */
    public void setHighlightParams(AIRelationReferChunk chunk) {
        CPDFDocumentFragment documentFragment = (CPDFDocumentFragment) getSupportFragmentManager().findFragmentByTag("documentFragment");
        if (documentFragment == null) {
            return;
        }
        List<ChunkPosition> positions = chunk.getChunkPositionList();
        // Page ids are treated as 1-based. A pageId of 5 scrolls to index 4, and an empty list or
        // a null page id gives index 0.
        Integer pageId = positions.isEmpty() ? null : positions.get(0).getPageId();
        documentFragment.applyHighlightFromAIData(new Gson().toJson(positions), (pageId == null ? 1 : pageId) - 1);
    }

    /** A catalogue entry shows its page and closes the catalogue. */
    @Override
    public void onCatalogueItemClick(int pageIndex) {
        // The jump happens only once the view controller exists, but the catalogue is closed
        // either way.
        if (pdfViewCtrl != null) {
            pdfViewCtrl.getCPdfReaderView().setDisplayPageIndex(pageIndex);
        }
        closeCatalogueDialog();
    }

    public void closeCatalogueDialog() {
        Fragment dialog = getSupportFragmentManager().findFragmentByTag("catalogueDialog");
        // The instanceof check also covers a missing fragment, which is null.
        if (dialog instanceof DialogFragment) {
            ((DialogFragment) dialog).dismiss();
        }
    }

    /** Milliseconds between the reader's checks of what is on screen. */
    public long getReportInterval() {
        return 3000;
    }

    /** Whether the reader reports reading behaviour; this screen does not. */
    public boolean isReportReadBehavior() {
        return false;
    }

    /**
     * Cleared after dismissing, so a second call, for example from both the error and success
     * paths, does nothing.
     */
    void dismissBusyProgress() {
        if (busyDialog != null) {
            busyDialog.dismiss();
            busyDialog = null;
        }
    }

    /**
     * Package-private static accessors. They let other classes in com.bririzo read and set this
     * activity's private state and start its coupon download.
     */
    static String getFrom(DorvebexComPDFActivity activity) {
        return activity.from;
    }

    static Context getContext(DorvebexComPDFActivity activity) {
        return activity;
    }

    static Dialog getCouponCountDialog(DorvebexComPDFActivity activity) {
        return activity.couponCountDialog;
    }

    static void setCouponCountDialog(DorvebexComPDFActivity activity, Dialog dialog) {
        activity.couponCountDialog = dialog;
    }

    /**
     * Opens the VIP centre with the guideline and the given source, place and page.
     */
    static void toPayFrom(DorvebexComPDFActivity activity, long guideId, int guideType, String from, String place, String page) {
        VipCenterActivity.launchWithExtras(activity, guideId, guideType, from, place, page);
    }

    static void downloadWithCouponFor(DorvebexComPDFActivity activity, int type) {
        activity.downloadWithCoupon(type);
    }

    /** Spends one download coupon on this guideline; the server answers with the outcome. */
    private void downloadWithCoupon(int type) {
        // A dialog that cannot be cancelled blocks the screen until the request ends. Both the
        // error path and the success path dismiss it first.
        busyDialog = DialogHelper.createNonCancelableDialog(this);
        busyDialog.show();
        mRepo.getGuideInfo(AppApplication.getUserToken(), mId, mSubType, "guide_android", "app")
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onError(Throwable e) {
                        dismissBusyProgress();
                        super.onError(e);
                    }

                    @Override
                    public void onSuccess(String response) {
                        dismissBusyProgress();
                        try {
                            JSONObject json = new JSONObject(response);
                            String errMsg = json.optString("err_msg");
                            // A non-empty err_msg is shown as it is. Otherwise success_msg is
                            // shown, or the default deduction text when success_msg is absent. A
                            // body that is not JSON is only printed, with no toast.
                            ToastUtils.showShort(TextUtils.isEmpty(errMsg) ? json.optString("success_msg", "下载券扣除成功") : errMsg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
