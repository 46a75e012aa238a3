package signstatus;

/**
 * Stand-in for the PDF SDK tools' signature status (outside code, not in this tree): the overall state of the document's digital signatures
 */
public enum SignStatus {
    NONE, VALID, INVALID, UNKNOWN
}
