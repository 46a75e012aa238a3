package picknote;

/**
 * Event-bus message between the PDF reader and its note panel: either a new picked note (as JSON,
 * which also asks for the panel) or a request to close the panel.
 */
public class PickNoteEvent {
    private final String annotationJson;
    private final boolean showDialog;

    public PickNoteEvent(String annotationJson) {
        this.annotationJson = annotationJson;
        this.showDialog = true;
    }

    public PickNoteEvent(boolean showDialog) {
        this.annotationJson = "";
        this.showDialog = showDialog;
    }

    public String getAnnotationJson() {
        return annotationJson;
    }

    public boolean isShowDialog() {
        return showDialog;
    }

    @Override
    public String toString() {
        return "PickNoteEvent{showDialog=" + showDialog + ", annotationJson=" + annotationJson + "}";
    }
}
