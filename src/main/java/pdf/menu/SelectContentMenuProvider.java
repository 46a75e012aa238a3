/*
 * Builds the long-press menu for selected text on a page: copy, highlight, translate when the
 * selection qualifies, note, and share image. collectSelectedText rebuilds the text from the page
 * view's live selections, once when the menu is built and again inside most actions. Copy,
 * highlight, note and share report that text to the track listener. The static listeners and
 * singleWordMode are shared by every instance and by the markup menu, while the share fields
 * belong to each instance and feed only shareAction.
 */
package pdf.menu;

import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.dorvebex.guideline.android.R;

import com.bririzo.core.document.CPDFDocumentPermissionInfo;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.page.CPDFTextPage;
import com.bririzo.core.page.CPDFTextSelection;
import com.bririzo.tools.common.contextmenu.provider.ContextMenuView;
import com.bririzo.ui.reader.CPDFPageView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import app.analytics.AnalyticsEvents;
import app.common.prefs.ConfigPreferences;
import app.util4.LogUtil;
import app.util4.ToastUtils;
import kitutil.KitLog;
import cn.dorvebex.view.ShareImageGenerator;
import menuhost.PdfMenuHost;
import pdfmenu.SimplePageViewFactory;

/**
 * 针对划词（文本选区）长按弹出菜单进行提供。
 */
public class SelectContentMenuProvider implements SimplePageViewFactory {

    /**
     * Set by the translate actions here and in MarkupMenuProvider. It is true when the last
     * translated text had no space, and false after a phrase or a copy.
     */
    public static boolean singleWordMode;
    /**
     * These three listeners are static, so a setter called on any instance replaces the listener
     * for all instances. Each use checks for null, and a missing listener just skips that step.
     */
    public static TrackListener trackListener;
    public static AnnotListener annotListener;
    public static TranslateListener translateListener;
    /**
     * Share details for ShareImageGenerator, set only by the four-argument constructor. With the
     * no-argument constructor the title and author stay null, the id is zero and sourceActivity is
     * empty, so no share URL is attached.
     */
    public String shareTitle;
    public String shareAuthor;
    public int shareId;
    public String sourceActivity = "";

    @Override
    public View createPageView(PdfMenuHost menuHost, CPDFPageView cpdfPageView) {
        ContextMenuView menuView = new ContextMenuView(menuHost.getPdfView().getContext());
        // Permissions are read once when the menu is built and captured by the copy lambda, so
        // copy decides using the state at that moment.
        CPDFDocumentPermissionInfo permissions = menuHost.getPdfView().getPDFDocument().getPermissionsInfo();
        AnalyticsEvents.trackEvent(
                "pdf_floatingmenu_show", "指南PDF页-悬浮菜单曝光"
        );
        {
            // Reports the long press with the selected text before any item is chosen. The text is
            // collected in its own block because a second collection below is captured by the
            // translate lambda.
            StringBuilder markedText = collectSelectedText(menuHost, cpdfPageView);
            if (trackListener != null) {
                trackListener.onAction("long_press", markedText.toString());
            }
        }

        // 复制
        menuView.a(R.string.tools_copy, v -> copyAction(menuHost, cpdfPageView, permissions, v));
        // 高亮
        menuView.a(R.string.tools_annot_highlight, v -> highlightAction(menuHost, cpdfPageView, v));
        // 翻译（仅当选中文本不含汉字时）
        StringBuilder markedText = collectSelectedText(menuHost, cpdfPageView);
        // Same rule as in the markup menu: translate appears only for non-empty text with no
        // character from U+4E00 to U+9FA5. So "stent thrombosis" qualifies, and any text
        // containing a Chinese character does not.
        if (!TextUtils.isEmpty(markedText) &&
                markedText.toString().matches("[^\\u4e00-\\u9fa5]+")) {
            menuView.a(R.string.tools_translate, v -> translateAction(menuHost, markedText, v));
        }
        // 笔记
        menuView.a(R.string.tools_annot_note_m, v -> noteAction(menuHost, cpdfPageView, v));
        // 分享
        menuView.a(R.string.tools_share_img, v -> shareAction(menuHost, cpdfPageView, v));
        return menuView;
    }

    /**
     * Walks the current selections, skips null entries and appends the page text of each
     * selection's range with no separator. Two selections reading "left" and "ventricle" therefore
     * give "leftventricle". With no selections it returns an empty builder.
     */
    private static StringBuilder collectSelectedText(PdfMenuHost menuHost, CPDFPageView cpdfPageView) {
        List<CPDFTextSelection> selections = cpdfPageView.getSelectionHelper().getSelections();
        RectF pageSize = menuHost.getPdfView().getPageNoZoomSize(cpdfPageView.getPageNum());
        CPDFPage pdfPage = menuHost.getPdfView().getPDFDocument().pageAtIndex(cpdfPageView.getPageNum());
        CPDFTextPage textPage = pdfPage.getTextPage();
        int size = selections.size();
        RectF selectUnionRect = new RectF();
        RectF[] selectRects = new RectF[selections.size()];
        StringBuilder markedText = new StringBuilder();
        for (int i = 0; i < size; i++) {
            CPDFTextSelection textSelection = selections.get(i);
            if (textSelection != null) {
                RectF rectF = new RectF(textSelection.getRectF());
                RectF tempSelectedRect = pdfPage.convertRectFromPage(menuHost.getPdfView().isCropMode(), pageSize.width(),
                        pageSize.height(), rectF);
                if (selectUnionRect.isEmpty()) {
                    selectUnionRect.set(tempSelectedRect);
                } else {
                    selectUnionRect.union(tempSelectedRect);
                }
                selectRects[i] = new RectF(textSelection.getRectF());
                String markText = textPage.getText(textSelection.getTextRange());
                if (!TextUtils.isEmpty(markText)) {
                    markedText.append(markText);
                }
            }

        }
        return markedText;
    }

    @SensorsDataInstrumented
    private static void copyAction(PdfMenuHost menuHost, CPDFPageView cpdfPageView, CPDFDocumentPermissionInfo permissions, View it) {
        AnalyticsEvents.trackEvent(
                "pdf_floatingmenu_copy_click", "指南PDF页-悬浮菜单-复制点击"
        );
        singleWordMode = false;
        {
            StringBuilder markedText = collectSelectedText(menuHost, cpdfPageView);
            if (trackListener != null) {
                trackListener.onAction("copy", markedText.toString());
            }
        }
        // When copying is permitted, the text is copied at once, a toast shows and the menu
        // closes. Otherwise the host is asked to confirm, and both the copy and the dismissal wait
        // for its callback, which shows no toast.
        if (permissions.isAllowsCopying()) {
            //拷贝文字
            cpdfPageView.operateSelections(CPDFPageView.SelectFuncType.COPY);
            ToastUtils.showWithDuration("复制成功", Toast.LENGTH_SHORT);
            menuHost.dismissContextMenu();
        } else {
            menuHost.requestCopyConfirm(
                    txt -> {
                        cpdfPageView.operateSelections(CPDFPageView.SelectFuncType.COPY);
                        menuHost.dismissContextMenu();
                    }
            );
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(it);
    }

    @SensorsDataInstrumented
    private void highlightAction(PdfMenuHost menuHost, CPDFPageView cpdfPageView, View it) {
        AnalyticsEvents.trackEvent(
                "pdf_floatingmenu_highlight_click", "指南PDF页-悬浮菜单-高亮点击"
        );
        StringBuilder markedText = collectSelectedText(menuHost, cpdfPageView);
        if (trackListener != null) {
            trackListener.onAction("highlight", markedText.toString());
        }
        // Highlighting is handed to the annotation listener with empty text. The menu is not
        // dismissed here, and without a listener the tap only logs and tracks.
        if (annotListener != null) {
            annotListener.onAnnotAction(menuHost, cpdfPageView, CPDFPageView.SelectFuncType.HIGHLIGHT, "");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(it);
    }

    @SensorsDataInstrumented
    private void translateAction(PdfMenuHost menuHost, StringBuilder markedText, View it) {
        AnalyticsEvents.trackEvent(
                "pdf_floatingmenu_translate_click", "指南PDF页-悬浮菜单-翻译点击"
        );
        menuHost.dismissContextMenu();

        KitLog.info("BririZo", "--> CSelectContentContextMenuView translate markedText: " + markedText);
        // Same split as in MarkupMenuProvider: text with a space, such as "heart failure", sends
        // type 1 and clears singleWordMode, while a single token sends type 0 and sets it. The
        // text is the one captured when the menu was built.
        if (markedText.toString().contains(" ")) {
            singleWordMode = false;
            if (translateListener != null) {
                translateListener.onTranslate(1, markedText.toString());
            }
        } else {
            singleWordMode = true;
            if (translateListener != null) {
                translateListener.onTranslate(0, markedText.toString());
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(it);
    }

    @SensorsDataInstrumented
    private void noteAction(PdfMenuHost menuHost, CPDFPageView cpdfPageView, View it) {
        AnalyticsEvents.trackEvent(
                "pdf_floatingmenu_note_click", "指南PDF页-悬浮菜单-笔记点击"
        );
        StringBuilder markedText = collectSelectedText(menuHost, cpdfPageView);
        if (trackListener != null) {
            trackListener.onAction("note", markedText.toString());
        }
        menuHost.dismissContextMenu();

        // A note uses the same HIGHLIGHT request as the highlight item but carries the selected
        // text, and the menu closes first.
        if (annotListener != null) {
            annotListener.onAnnotAction(menuHost, cpdfPageView, CPDFPageView.SelectFuncType.HIGHLIGHT, markedText.toString());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(it);
    }

    @SensorsDataInstrumented
    private void shareAction(PdfMenuHost menuHost, CPDFPageView cpdfPageView, View it) {
        AnalyticsEvents.trackEvent(
                "pdf_floatingmenu_share_click", "指南PDF页-悬浮菜单-分享点击"
        );
        StringBuilder markedText = collectSelectedText(menuHost, cpdfPageView);
        if (trackListener != null) {
            trackListener.onAction("share", markedText.toString());
        }
        menuHost.dismissContextMenu();

        String text = "";
        if (!TextUtils.isEmpty(markedText.toString())) {
            text = markedText.toString().replace("\n", " ");
        }

        // The text is collected above before selections are cancelled, because collectSelectedText
        // reads the live selection list.
        cpdfPageView.cancelSelections();

        String shareUrl = "";
        // A share URL is attached only when sourceActivity is "CloudComPDFActivity". It is read
        // from the user config key "cloud_v2_share_url" with an empty default, and every other
        // source shares with an empty URL.
        if (!TextUtils.isEmpty(sourceActivity) &&
                sourceActivity.equals("CloudComPDFActivity")) {
            shareUrl = ConfigPreferences.userConfig.getString(
                    "cloud_v2_share_url", ""
            );
        }
        LogUtil.logInfo(
                "指南云盘v2",
                "--> CSelectContentContextMenuView createSelectTextContentView 分享图片 shareUrl = " + shareUrl
        );
        new ShareImageGenerator(
                it.getContext(), text, shareTitle, shareAuthor, shareId,
                shareUrl
        ).prepareShareImage();
        SensorsDataAutoTrackHelper.trackViewOnClick(it);
    }

    public SelectContentMenuProvider() {
    }

    public SelectContentMenuProvider(
            String shareTitle,
            String shareAuthor,
            int shareId,
            String sourceActivity
    ) {
        this.shareTitle = shareTitle;
        this.shareAuthor = shareAuthor;
        this.shareId = shareId;
        this.sourceActivity = sourceActivity;
    }

    public interface TrackListener {
        void onAction(String type, String value);
    }

    public void setTrackListener(TrackListener l) {
        trackListener = l;
    }

    /**
     * onAnnotAction receives the highlight and note requests from this menu. onDone is called by
     * the annotation and markup menus after some of their properties and delete actions.
     */
    public interface AnnotListener {
        void onAnnotAction(
                PdfMenuHost menuHost,
                CPDFPageView cpdfPageView,
                CPDFPageView.SelectFuncType type,
                String text
        );

        void onDone();
    }

    public void setAnnotListener(AnnotListener l) {
        annotListener = l;
    }

    public interface TranslateListener {
        void onTranslate(int type, String text);
    }

    public void setTranslateListener(TranslateListener l) {
        translateListener = l;
    }

}
