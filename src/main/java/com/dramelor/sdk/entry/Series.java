package com.dramelor.sdk.entry;

import java.util.ArrayList;
import java.util.List;

/** A journal series (the journal_series code of a site) with its name. */
public class Series {
    public int code;
    public String name;

    /** The series a site list can be narrowed to. */
    public static final List<Series> list = new ArrayList<>();

    static {
        list.add(new Series(1, "中华系列"));
        list.add(new Series(2, "中国系列"));
        list.add(new Series(3, "其他系列"));
    }

    public Series(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
