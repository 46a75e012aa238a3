package com.dramelor.sdk.http.cnki;

import com.dramelor.sdk.entry.Where;

import java.io.Serializable;

/**
 * One OData query: table (type), fields, filter (query, and the search conditions of where),
 * order, group and page (start, length).
 */
public class OdataBean implements Serializable {
    public String type;
    public String fields;
    public String query;
    public String order;
    public String group;
    public int start;
    public int length;
    public Where where = new Where();

    public Where getWhere() {
        return where;
    }
}
