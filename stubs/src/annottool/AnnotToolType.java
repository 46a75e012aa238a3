package annottool;

/**
 * Stand-in for the PDF SDK tools' annotation tool types (outside code, not in this tree): the tools of the annotation toolbar
 */
public enum AnnotToolType {
    UNKNOWN, NOTE, HIGHLIGHT, UNDERLINE, SQUIGGLY, STRIKEOUT, INK, SHAPE, FREETEXT, SIGNATURE, STAMP, PIC, LINK, SOUND
}
