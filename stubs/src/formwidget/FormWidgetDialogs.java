package formwidget;

import androidx.fragment.app.FragmentManager;
import com.bririzo.ui.proxy.CPDFBaseAnnotImpl;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;

/**
 * Stand-in for the PDF SDK tools' form widget dialogs (outside code, not in this tree): the option lists of list, combo and push button fields; this stand-in reads no form fields, so none is shown
 */
public class FormWidgetDialogs {
    public void showListBoxOptions(FragmentManager fragmentManager, CPDFBaseAnnotImpl widget, CPDFPageView pageView, boolean multiple) {
    }

    public void showComboBoxOptions(FragmentManager fragmentManager, CPDFBaseAnnotImpl widget, CPDFPageView pageView, boolean editable) {
    }

    public void showPushButtonAction(FragmentManager fragmentManager, CPDFReaderView readerView, CPDFBaseAnnotImpl widget, CPDFPageView pageView) {
    }
}
