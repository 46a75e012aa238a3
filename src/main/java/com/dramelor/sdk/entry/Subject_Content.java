/*
 * Holds one subject entry as ys_id, ys_yb_id, ys_subject_code and ys_name strings, each with a
 * getter and setter. Subject_Zh holds a list of these in its list field.
 */
package com.dramelor.sdk.entry;

public class Subject_Content extends AbsOdataBean {
    public String ys_id;
    public String ys_yb_id;
    public String ys_subject_code;
    public String ys_name;

    /**
     * Fixed name "subject_content", distinct from the "subject" that Subject_Zh reports for its
     * own records.
     */
    @Override
    public String getDbname() {
        return "subject_content";
    }

    public String getYs_id() {
        return ys_id;
    }

    public void setYs_id(String ys_id) {
        this.ys_id = ys_id;
    }

    public String getYs_yb_id() {
        return ys_yb_id;
    }

    public void setYs_yb_id(String ys_yb_id) {
        this.ys_yb_id = ys_yb_id;
    }

    public String getYs_subject_code() {
        return ys_subject_code;
    }

    public void setYs_subject_code(String ys_subject_code) {
        this.ys_subject_code = ys_subject_code;
    }

    public String getYs_name() {
        return ys_name;
    }

    public void setYs_name(String ys_name) {
        this.ys_name = ys_name;
    }
}
