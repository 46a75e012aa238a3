/*
 * Builds the long-press menu for a text markup annotation: copy, properties, delete, and translate
 * when the marked text qualifies. The marked text is read from the annotation each time it is
 * needed. Translate shares the static singleWordMode flag and the translate listener owned by
 * SelectContentMenuProvider, so this menu and the selection menu drive the same translation
 * handler. Every action logs a click event, closes the host menu and reports the click to Sensors
 * Data; only delete also calls the shared annotation listener's onDone.
 */
package pdf.menu;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import cn.dorvebex.guideline.android.R;

import com.bririzo.tools.common.contextmenu.provider.ContextMenuView;
import com.bririzo.tools.common.views.pdfproperties.pdfstyle.CStyleDialogFragment;
import com.bririzo.ui.proxy.CPDFMarkupAnnotImpl;
import com.bririzo.ui.reader.CPDFPageView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.analytics.AnalyticsEvents;

import kitutil.KitLog;
import style.AnnotStyleHelper;

import menuhost.PdfMenuHost;

import pdfmenu.MarkupAnnotViewFactory;

import annotstyle.AnnotColors;

/**
 * 针对文本标记类标注长按弹出菜单进行提供。
 */
public class MarkupMenuProvider implements MarkupAnnotViewFactory {
    @Override
    public View createView(
            PdfMenuHost menuHost,
            CPDFPageView cpdfPageView,
            CPDFMarkupAnnotImpl cpdfHighlightAnnotation) {
        ContextMenuView menuView = new ContextMenuView(menuHost.getPdfView().getContext());
        menuHost.getPdfView().getPDFDocument().getPermissionsInfo();
        AnalyticsEvents.trackEvent(
                "pdf_floatingmenu_show", "指南PDF页-悬浮菜单曝光"
        );

        // 复制
        menuView.a(R.string.tools_copy, v -> copyAction(cpdfHighlightAnnotation, menuHost, v));
        // 属性
        menuView.a(R.string.tools_context_menu_properties, v -> propertiesAction(cpdfHighlightAnnotation, cpdfPageView, menuHost, v));
        // 删除
        menuView.a(R.string.tools_delete, v -> deleteAction(cpdfPageView, cpdfHighlightAnnotation, menuHost, v));

        // Translate is offered only for non-empty text in which no character falls between U+4E00
        // and U+9FA5, the common CJK ideograph block. For example "beta blocker" qualifies, while
        // any text containing a Chinese character does not. The text captured here is the one the
        // translate item later sends.
        String markedText = cpdfHighlightAnnotation.onGetAnnotation().getMarkedText();
        // 翻译（仅当标记文本不含汉字时）
        if (!TextUtils.isEmpty(markedText) &&
                markedText.toString().matches("[^\\u4e00-\\u9fa5]+")) {
            menuView.a(R.string.tools_translate, v -> translateAction(menuHost, markedText, v));
        }

        return menuView;
    }

    /**
     * Newlines become spaces before copying, so "acute\nstroke" lands on the clipboard as "acute
     * stroke". Empty text skips the replace but is still set as the clip, and the success toast
     * still shows.
     */
    private void copyToClipboard(Context context, String markedText) {
        if (!TextUtils.isEmpty(markedText)) {
            markedText = markedText.replace("\n", " ");
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("临床指南", markedText);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
    }

    @SensorsDataInstrumented
    private void copyAction(CPDFMarkupAnnotImpl cpdfHighlightAnnotation, PdfMenuHost menuHost, View it) {
        AnalyticsEvents.trackEvent(
                "pdf_floatingmenu_copy_click", "指南PDF页-悬浮菜单-复制点击"
        );
        // Copying resets the shared single-word flag that the translate actions set.
        SelectContentMenuProvider.singleWordMode = false;

        // The text is read again from the annotation at click time rather than reusing the value
        // captured in createView. The menu closes before the clipboard is written.
        String markedText = cpdfHighlightAnnotation.onGetAnnotation().getMarkedText();
        menuHost.dismissContextMenu();
        copyToClipboard(it.getContext(), markedText.toString());
        SensorsDataAutoTrackHelper.trackViewOnClick(it);
    }

    @SensorsDataInstrumented
    private static void propertiesAction(CPDFMarkupAnnotImpl cpdfHighlightAnnotation, CPDFPageView cpdfPageView, PdfMenuHost menuHost, View it) {
        AnalyticsEvents.trackEvent(
                "pdf_floatingmenu_colour_click", "指南PDF页-悬浮菜单-颜色点击"
        );
        AnnotStyleHelper styleHelper = new AnnotStyleHelper(cpdfHighlightAnnotation, cpdfPageView);
        // Colour choices come from AnnotColors for this annotation's type. The dialog is shown
        // only when the PDF view's context is a FragmentActivity, while the menu closes either
        // way.
        CStyleDialogFragment styleDialogFragment = CStyleDialogFragment.v1(styleHelper.buildArgs(AnnotColors.forType(cpdfHighlightAnnotation.getAnnotType())));
        styleHelper.setupFragment(styleDialogFragment);
        styleHelper.attachToView(styleDialogFragment, menuHost.getPdfView());
        if (menuHost.getPdfView().getContext() instanceof FragmentActivity) {
            styleDialogFragment.show(((FragmentActivity) menuHost.getPdfView().getContext()).getSupportFragmentManager(), "noteEditDialog");
        }
        menuHost.dismissContextMenu();
        SensorsDataAutoTrackHelper.trackViewOnClick(it);
    }

    @SensorsDataInstrumented
    private static void deleteAction(CPDFPageView cpdfPageView, CPDFMarkupAnnotImpl cpdfHighlightAnnotation, PdfMenuHost menuHost, View it) {
        AnalyticsEvents.trackEvent(
                "pdf_floatingmenu_delete_click", "指南PDF页-悬浮菜单-删除点击"
        );
        cpdfPageView.deleteAnnotation(cpdfHighlightAnnotation);
        menuHost.dismissContextMenu();
        if (SelectContentMenuProvider.annotListener != null) {
            SelectContentMenuProvider.annotListener.onDone();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(it);
    }

    @SensorsDataInstrumented
    private static void translateAction(PdfMenuHost menuHost, String markedText, View it) {
        AnalyticsEvents.trackEvent(
                "pdf_floatingmenu_translate_click", "指南PDF页-悬浮菜单-翻译点击"
        );
        menuHost.dismissContextMenu();

        KitLog.info("BririZo", "--> CMarkupContextMenuView translate markedText: " + markedText);
        // A space marks the text as a phrase. "heart failure" sends type 1 and clears
        // singleWordMode, while "aspirin" sends type 0 and sets it. With no translate listener
        // registered, only the flag changes.
        if (markedText.toString().contains(" ")) {
            SelectContentMenuProvider.singleWordMode = false;
            if (SelectContentMenuProvider.translateListener != null) {
                SelectContentMenuProvider.translateListener.onTranslate(1, markedText);
            }
        } else {
            SelectContentMenuProvider.singleWordMode = true;
            if (SelectContentMenuProvider.translateListener != null) {
                SelectContentMenuProvider.translateListener.onTranslate(0, markedText);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(it);
    }

}
