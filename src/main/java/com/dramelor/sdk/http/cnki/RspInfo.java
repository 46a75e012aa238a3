package com.dramelor.sdk.http.cnki;

import java.util.List;

/** Answer of an OData query: total count and one row per record. */
public class RspInfo {
    public int Count;
    public List<RowInfo> Rows;
}
