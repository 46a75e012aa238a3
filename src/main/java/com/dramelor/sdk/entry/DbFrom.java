package com.dramelor.sdk.entry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A document type to search in (the doc_type of a content); code "" searches all. */
public class DbFrom implements Serializable {
    public String code;
    public String title;

    public static final List<DbFrom> list = new ArrayList<>();

    static {
        list.add(new DbFrom("指南", "指南"));
        list.add(new DbFrom("病例报告", "病例报告"));
        list.add(new DbFrom("", "全部"));
    }

    public DbFrom(String code, String title) {
        this.code = code;
        this.title = title;
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }
}
