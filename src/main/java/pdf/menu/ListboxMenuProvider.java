/*
 * Builds the menu shown when a list box form field is tapped, with options, properties and delete
 * items. Each action closes the host's context menu after its work and reports the click to
 * Sensors Data. None of them logs a custom analytics event or calls any listener held by
 * SelectContentMenuProvider.
 */
package pdf.menu;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import cn.dorvebex.guideline.android.R;

import com.bririzo.tools.common.contextmenu.provider.ContextMenuView;
import com.bririzo.tools.common.views.pdfproperties.pdfstyle.CStyleDialogFragment;
import com.bririzo.ui.proxy.form.CPDFListboxWidgetImpl;
import com.bririzo.ui.reader.CPDFPageView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import edit.EditMode;

import formdialog.ListboxOptionsDialog;

import style.AnnotStyleHelper;

import menuhost.PdfMenuHost;

import pdfmenu.ListboxWidgetViewFactory;

/**
 * 针对点击列表框控件弹出的菜单进行提供。
 */
public class ListboxMenuProvider implements ListboxWidgetViewFactory {
    @Override
    public View createView(
            PdfMenuHost menuHost,
            CPDFPageView cpdfPageView,
            CPDFListboxWidgetImpl cpdfListBoxWidget) {
        ContextMenuView menuView = new ContextMenuView(cpdfPageView.getContext());
        // 选项
        menuView.a(R.string.tools_options, v -> optionsAction(menuHost, cpdfListBoxWidget, cpdfPageView, v));
        // 属性
        menuView.a(R.string.tools_context_menu_properties, v -> propertiesAction(cpdfListBoxWidget, cpdfPageView, menuHost, v));
        // 删除
        menuView.a(R.string.tools_delete, v -> deleteAction(cpdfPageView, cpdfListBoxWidget, menuHost, v));

        return menuView;
    }

    @SensorsDataInstrumented
    private static void optionsAction(PdfMenuHost menuHost, CPDFListboxWidgetImpl cpdfListBoxWidget, CPDFPageView cpdfPageView, View it) {
        // The dialog receives the widget and its page view. When the PDF view's context is not a
        // FragmentActivity the dialog is never shown, but the menu still closes.
        ListboxOptionsDialog optionsDialog = new ListboxOptionsDialog();
        if (menuHost.getPdfView().getContext() instanceof FragmentActivity) {
            optionsDialog.show(((FragmentActivity) menuHost.getPdfView().getContext()).getSupportFragmentManager(), cpdfListBoxWidget, cpdfPageView, false);
        }
        menuHost.dismissContextMenu();
        SensorsDataAutoTrackHelper.trackViewOnClick(it);
    }

    @SensorsDataInstrumented
    private static void propertiesAction(CPDFListboxWidgetImpl cpdfListBoxWidget, CPDFPageView cpdfPageView, PdfMenuHost menuHost, View it) {
        AnnotStyleHelper styleHelper = new AnnotStyleHelper(cpdfListBoxWidget, cpdfPageView);
        // Style arguments are built for the fixed FORM_LIST_BOX edit mode, not from a colour set
        // looked up by annotation type as the annotation menus do.
        CStyleDialogFragment styleDialogFragment = CStyleDialogFragment.v1(styleHelper.buildArgs(EditMode.FORM_LIST_BOX));
        // Here setupFragment runs before attachToView, the reverse of the order in
        // AnnotMenuProvider. Both calls finish before the next line passes the view's context to
        // the fragment.
        styleHelper.setupFragment(styleDialogFragment);
        styleHelper.attachToView(styleDialogFragment, menuHost.getPdfView());
        styleDialogFragment.B1(menuHost.getPdfView().getContext());
        menuHost.dismissContextMenu();
        SensorsDataAutoTrackHelper.trackViewOnClick(it);
    }

    @SensorsDataInstrumented
    private static void deleteAction(CPDFPageView cpdfPageView, CPDFListboxWidgetImpl cpdfListBoxWidget, PdfMenuHost menuHost, View it) {
        // The widget is removed through the same page view call that the annotation menus use for
        // deletion.
        cpdfPageView.deleteAnnotation(cpdfListBoxWidget);
        menuHost.dismissContextMenu();
        SensorsDataAutoTrackHelper.trackViewOnClick(it);
    }
}
