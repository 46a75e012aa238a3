package com.bririzo.core.edit;

/**
 * Stand-in for the PDF SDK's CPDFEditManager (outside code, not in this tree): whether content editing is on and its look; editing itself is not in this stand-in
 */
public class CPDFEditManager {
    private boolean enabled;
    private boolean editMode;
    private int editType;
    private CPDFEditConfig config = new CPDFEditConfig();

    public void enable() {
        enabled = true;
    }

    public void beginEdit(int type) {
        if (enabled) {
            editMode = true;
            editType = type;
        }
    }

    public void endEdit() {
        editMode = false;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public CPDFEditConfig.Builder getEditConfigBuilder() {
        return new CPDFEditConfig.Builder();
    }

    public void updateEditConfig(CPDFEditConfig config) {
        this.config = config;
    }
}
