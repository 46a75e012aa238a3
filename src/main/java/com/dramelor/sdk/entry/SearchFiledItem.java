package com.dramelor.sdk.entry;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One search condition: field, value, comparison ("like" unless set) and the operator joining it to
 * the next ("and" unless set), e.g. "title like 'x' or ". Without a value it is blank.
 */
public class SearchFiledItem implements Serializable {
    public String filedcode;
    public String filedname;
    public String filedvalue;
    public String eq_or_like = "like";
    public String and_Or_Not = "and";

    public SearchFiledItem() {
    }

    public SearchFiledItem(SearchFiled filed) {
        this.filedcode = filed.getFiledcode();
        this.filedname = filed.getFiledname();
    }

    public void setFiledcode(String filedcode) {
        this.filedcode = filedcode;
    }

    public String getFiledname() {
        return filedname;
    }

    public String getFiledvalue() {
        return filedvalue;
    }

    public void setFiledvalue(String filedvalue) {
        this.filedvalue = filedvalue;
    }

    public void setEq_or_like(String eq_or_like) {
        this.eq_or_like = eq_or_like;
    }

    public void setAnd_Or_Not(String and_Or_Not) {
        this.and_Or_Not = and_Or_Not;
    }

    @Override
    public String toString() {
        if (TextUtils.isEmpty(filedcode) || TextUtils.isEmpty(filedvalue)) {
            return "";
        }
        return filedcode + " " + eq_or_like + " '" + filedvalue.replace("'", "''") + "' " + and_Or_Not + " ";
    }
}
