/*
 * A date row of the author panel holding a date kind and the date text; the row shows only the
 * date and reports type 6, so date_type never appears in the row text.
 */
package com.dramelor.sdk.entry;

/** A date in an article's history (received, revised, accepted, published). */
public class History implements AuthorBean {
    public String date_type;
    public String date;

    public String getDate_type() {
        return date_type;
    }

    public void setDate_type(String date_type) {
        this.date_type = date_type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public String getItemTitle() {
        return date;
    }

    @Override
    public int getItemType() {
        return 6;
    }
}
