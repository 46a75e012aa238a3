/*
 * Builds the long-press menu for a generic annotation with two items, properties and delete, and
 * logs an exposure event each time the menu is built. Each item's lambda passes the page view, the
 * annotation, the host and the clicked view to a static action method. Both actions close the
 * host's context menu. Each then calls onDone on the annotation listener that
 * SelectContentMenuProvider holds statically, when one is set, and finally reports the click to
 * Sensors Data auto-tracking.
 */
package pdf.menu;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import cn.dorvebex.guideline.android.R;

import com.bririzo.tools.common.contextmenu.provider.ContextMenuView;
import com.bririzo.tools.common.views.pdfproperties.pdfstyle.CStyleDialogFragment;
import com.bririzo.ui.proxy.CPDFBaseAnnotImpl;
import com.bririzo.ui.reader.CPDFPageView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.analytics.AnalyticsEvents;

import style.AnnotStyleHelper;

import menuhost.PdfMenuHost;

import pdfmenu.GenericAnnotViewFactory;

import annotstyle.AnnotColors;

/**
 * 针对标注长按弹出菜单进行提供。
 */
public class AnnotMenuProvider implements GenericAnnotViewFactory {
    @Override
    public View createView(
            PdfMenuHost menuHost,
            CPDFPageView cpdfPageView,
            CPDFBaseAnnotImpl cpdfAnnotation) {
        ContextMenuView menuView = new ContextMenuView(menuHost.getPdfView().getContext());
        AnalyticsEvents.trackEvent(
                "pdf_floatingmenu_show", "指南PDF页-悬浮菜单曝光"
        );
        // 属性
        menuView.a(R.string.tools_context_menu_properties,
                v -> propertiesAction(cpdfAnnotation, cpdfPageView, menuHost, v));
        // 删除
        menuView.a(R.string.tools_delete,
                v -> deleteAction(cpdfPageView, cpdfAnnotation, menuHost, v));
        return menuView;
    }

    @SensorsDataInstrumented
    private static void propertiesAction(CPDFBaseAnnotImpl cpdfAnnotation, CPDFPageView cpdfPageView, PdfMenuHost menuHost, View it) {
        AnalyticsEvents.trackEvent(
                "pdf_floatingmenu_colour_click", "指南PDF页-悬浮菜单-颜色点击"
        );
        AnnotStyleHelper styleHelper = new AnnotStyleHelper(cpdfAnnotation, cpdfPageView);
        // The style arguments use the colour set that AnnotColors picks for this annotation's
        // type, so the choices offered follow the kind of annotation pressed.
        CStyleDialogFragment styleDialogFragment = CStyleDialogFragment.v1(styleHelper.buildArgs(AnnotColors.forType(cpdfAnnotation.getAnnotType())));
        styleHelper.attachToView(styleDialogFragment, menuHost.getPdfView());
        styleHelper.setupFragment(styleDialogFragment);
        // The dialog is shown only when the PDF view's context is a FragmentActivity, because a
        // fragment manager is needed. Otherwise nothing appears, yet the menu below still closes
        // and onDone still fires.
        if (menuHost.getPdfView().getContext() instanceof FragmentActivity) {
            styleDialogFragment.show(((FragmentActivity) menuHost.getPdfView().getContext()).getSupportFragmentManager(), "noteEditDialog");
        }

        menuHost.dismissContextMenu();
        if (SelectContentMenuProvider.annotListener != null) {
            SelectContentMenuProvider.annotListener.onDone();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(it);
    }

    @SensorsDataInstrumented
    private static void deleteAction(CPDFPageView cpdfPageView, CPDFBaseAnnotImpl cpdfAnnotation, PdfMenuHost menuHost, View it) {
        AnalyticsEvents.trackEvent(
                "pdf_floatingmenu_delete_click", "指南PDF页-悬浮菜单-删除点击"
        );
        // Removal happens before the menu closes and before the listener hears onDone.
        cpdfPageView.deleteAnnotation(cpdfAnnotation);
        menuHost.dismissContextMenu();
        if (SelectContentMenuProvider.annotListener != null) {
            SelectContentMenuProvider.annotListener.onDone();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(it);
    }
}
