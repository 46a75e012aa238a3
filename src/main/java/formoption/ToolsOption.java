package formoption;

/**
 * One choice of a form's option list: its label and whether it is the checked one.
 */
public class ToolsOption {

    private final String text;
    private boolean checked;

    public ToolsOption(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public boolean isSelected() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
