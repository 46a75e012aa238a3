/*
 * Holds a subject with its yb_id, yb_name and yb_key, and carries its Subject_Content entries in
 * list. It reports "subject" from getDbname.
 */
package com.dramelor.sdk.entry;

public class Subject_Zh extends AbsOdataBean {
    public String yb_id;
    public String yb_name;
    public String yb_key;
    /**
     * Null until setList is called or something fills the field; getList hands back this same list
     * object, not a copy.
     */
    public java.util.List<Subject_Content> list;

    @Override
    public String getDbname() {
        return "subject";
    }

    public String getYb_id() {
        return yb_id;
    }

    public void setYb_id(String yb_id) {
        this.yb_id = yb_id;
    }

    public String getYb_name() {
        return yb_name;
    }

    public void setYb_name(String yb_name) {
        this.yb_name = yb_name;
    }

    public String getYb_key() {
        return yb_key;
    }

    public void setYb_key(String yb_key) {
        this.yb_key = yb_key;
    }

    public java.util.List<Subject_Content> getList() {
        return list;
    }

    public void setList(java.util.List<Subject_Content> list) {
        this.list = list;
    }
}
