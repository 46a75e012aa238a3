package constant;

/** What kind of failure a message tells of. */
public enum ErrorType {
    /** The request did not reach the server or got no usable reply. */
    NET
}
