package signwidget;

import com.bririzo.ui.proxy.CPDFBaseAnnotImpl;
import pdfmode.PreviewMode;

/**
 * Stand-in for the PDF SDK tools' signature field proxy (outside code, not in this tree): the view-side proxy of a signature field; it keeps the reader mode it works in
 */
public class SignatureWidgetImpl extends CPDFBaseAnnotImpl {
    public static PreviewMode currentMode = PreviewMode.Viewer;
}
