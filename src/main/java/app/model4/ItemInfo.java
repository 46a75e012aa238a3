/*
 * Holds a plain bundle of ten text values, one count and six flags. Each is read and written
 * through its own getter and setter, with no checks and no links between them. A new instance
 * starts with null text, a count of zero and every flag false. It is Serializable and no field is
 * transient, so every value goes along when an instance is serialized.
 */
package app.model4;

import java.io.Serializable;

/**
 * A general item of labelled values: strings, a count and flags.
 */
public class ItemInfo implements Serializable {
    /**
     * Setters store the given strings as they are, including null and empty ones.
     */
    private String name;
    private String title;
    private String status;
    private String code;
    private String path;
    private String label;
    private String type;
    private String url;
    private String note;
    private String summary;
    /**
     * No range is enforced, so negative values are kept.
     */
    private int count;
    /**
     * The six flags are independent: setting one never changes another.
     */
    private boolean enabled;
    private boolean visible;
    private boolean checked;
    private boolean selectable;
    private boolean required;
    private boolean readOnly;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }
}
