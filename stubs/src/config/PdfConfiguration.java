package config;

import java.io.Serializable;
import pdfmode.PreviewMode;

/**
 * Stand-in for the PDF SDK tools' configuration model (outside code, not in this tree): the reader configuration handed to the document fragment: mode, annotations and toolbar
 */
public class PdfConfiguration implements Serializable {
    public ModeConfig modeConfig = new ModeConfig();
    public AnnotationsConfig annotationsConfig = new AnnotationsConfig();
    public ToolbarConfig toolbarConfig = new ToolbarConfig();

    public static class ModeConfig implements Serializable {
        public PreviewMode initialViewMode = PreviewMode.Viewer;
    }

    public static class AnnotationsConfig implements Serializable {
        public String annotationAuthor = "";
    }
}
