package edit;

/**
 * Stand-in for the PDF SDK tools' edit modes (outside code, not in this tree): what the style sheet edits
 */
public enum EditMode {
    UNKNOWN, ANNOT_TEXT, ANNOT_HIGHLIGHT, ANNOT_UNDERLINE, ANNOT_STRIKEOUT, ANNOT_SQUIGGLY, ANNOT_INK, EDIT_TEXT, EDIT_IMAGE, FORM_LIST_BOX, FORM_COMBO_BOX, FORM_TEXT_FIELD, FORM_CHECK_BOX, FORM_RADIO_BUTTON, FORM_PUSH_BUTTON, FORM_SIGN_FIELDS
}
