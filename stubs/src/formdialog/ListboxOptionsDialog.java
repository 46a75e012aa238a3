package formdialog;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import com.bririzo.ui.proxy.CPDFBaseAnnotImpl;
import com.bririzo.ui.reader.CPDFPageView;

/**
 * Stand-in for the PDF SDK tools' list box options dialog (outside code, not in this tree): the options of a list box field; this stand-in reads no form fields, so the list is empty
 */
public class ListboxOptionsDialog extends DialogFragment {
    private CPDFBaseAnnotImpl widget;
    private CPDFPageView pageView;

    public void show(FragmentManager fragmentManager, CPDFBaseAnnotImpl widget, CPDFPageView pageView, boolean multiple) {
        this.widget = widget;
        this.pageView = pageView;
        show(fragmentManager, "listboxOptions");
    }
}
