package model;

/** Bytes received so far of a download, and its length (-1 when the server didn't say). */
public class Progress {
    public long currentSize;
    public long totalSize;
}
