package com.artifex.mupdfdemo;

/**
 * Stand-in for MuPDF's OutlineItem (outside code, not in this tree): one outline entry, its depth,
 * title and page index.
 */
public class OutlineItem {
    public final int level;
    public final String title;
    public final int page;

    public OutlineItem(int level, String title, int page) {
        this.level = level;
        this.title = title;
        this.page = page;
    }
}
