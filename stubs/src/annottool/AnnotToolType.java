package annottool;

/**
 * Stand-in for the PDF SDK tools' annotation tool types (outside code, not in this tree): the tools of the annotation toolbar
 */
public enum AnnotToolType {
    UNKNOWN, TEXT, HIGHLIGHT, UNDERLINE, SQUIGGLY, STRIKEOUT, INK, ARROW, LINE, SQUARE, CIRCLE, FREETEXT, SIGNATURE, STAMP, PIC, LINK, SOUND
}
