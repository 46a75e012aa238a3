package pdfmode;

/**
 * Stand-in for the PDF SDK tools' PreviewMode (outside code, not in this tree): the reader modes
 */
public enum PreviewMode {
    Viewer, Annotation, Edit, Form, Signature
}
