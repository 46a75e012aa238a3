package com.bririzo.tools.common.pdf.bean;

import java.util.List;

/**
 * Stand-in for the PDF SDK tools' PageData (outside code, not in this tree): one page of highlight positions read from JSON: the 1-based page id and its 8-number quads
 */
public class PageData {
    private int page_id;
    private List<List<Integer>> positions;

    public int getPage_id() {
        return page_id;
    }

    public List<List<Integer>> getPositions() {
        return positions;
    }
}
