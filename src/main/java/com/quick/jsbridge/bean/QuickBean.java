/*
 * Holds a serializable description of a page to open: its URL, a page style and an orientation,
 * with both constructors setting style and orientation to 1.
 */
package com.quick.jsbridge.bean;

import java.io.Serializable;

public class QuickBean implements Serializable {

    public static final String PAGE_FROM_LINK = "link";
    public static final String PAGE_FROM_PUSH = "push";
    public static final String PAGE_FROM_AD_LOADING = "ad_loading";

    public QuickBean() {
        pageUrl = "about:blank";
        pageStyle = 1;
        orientation = 1;
    }

    public QuickBean(String pageUrl) {
        pageStyle = 1;
        orientation = 1;
        this.pageUrl = pageUrl;
    }

    public String pageUrl;

    public int pageStyle;

    public int orientation;

    /**
     * Returns a new bean carrying the same three field values, so reassigning a field on either
     * bean later leaves the other unchanged.
     */
    public QuickBean copy() {
        QuickBean bean = new QuickBean();
        bean.orientation = orientation;
        bean.pageStyle = pageStyle;
        bean.pageUrl = pageUrl;
        return bean;
    }
}
