/*
 * Builds a long-press menu with a single delete item for an annotation. Unlike the other providers
 * here, it sends no custom analytics event and does not notify SelectContentMenuProvider's
 * annotation listener. Deleting removes the annotation through its page view, closes the host menu
 * and reports the click to Sensors Data.
 */
package pdf.menu;

import android.view.View;

import cn.dorvebex.guideline.android.R;

import com.bririzo.tools.common.contextmenu.provider.ContextMenuView;
import com.bririzo.ui.proxy.CPDFBaseAnnotImpl;
import com.bririzo.ui.reader.CPDFPageView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import menuhost.PdfMenuHost;

import pdfmenu.BaseAnnotViewFactory;

/**
 * 提供仅含删除项的标注长按弹出菜单视图。
 */
public class DeleteMenuProvider implements BaseAnnotViewFactory {
    @Override
    public View createView(
            PdfMenuHost menuHost,
            CPDFPageView cpdfPageView,
            CPDFBaseAnnotImpl cpdfAnnotation) {
        // Uses the page view's own context rather than the PDF view's context.
        ContextMenuView menuView = new ContextMenuView(cpdfPageView.getContext());
        // 删除
        menuView.a(R.string.tools_delete,
                v -> deleteAction(cpdfPageView, cpdfAnnotation, menuHost, v));
        return menuView;
    }

    @SensorsDataInstrumented
    private static void deleteAction(CPDFPageView cpdfPageView, CPDFBaseAnnotImpl cpdfAnnotation, PdfMenuHost menuHost, View it) {
        cpdfPageView.deleteAnnotation(cpdfAnnotation);
        menuHost.dismissContextMenu();
        SensorsDataAutoTrackHelper.trackViewOnClick(it);
    }
}
