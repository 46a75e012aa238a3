/*
 * Holds a subject of a site as a ys_id and a ys_name, each with a getter and setter, and returns
 * "site_subject" from its getDbname override.
 */
package com.dramelor.sdk.entry;

public class Site_Subject extends AbsOdataBean {
    public String ys_id;
    public String ys_name;

    @Override
    public String getDbname() {
        return "site_subject";
    }

    public String getYs_id() {
        return ys_id;
    }

    public void setYs_id(String ys_id) {
        this.ys_id = ys_id;
    }

    public String getYs_name() {
        return ys_name;
    }

    public void setYs_name(String ys_name) {
        this.ys_name = ys_name;
    }
}
