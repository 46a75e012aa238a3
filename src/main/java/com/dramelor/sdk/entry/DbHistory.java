package com.dramelor.sdk.entry;

import annotation.Table;

/** One stored search: its words, the database searched, when (ms) and the kind of row. */
@Table("tb_history")
public class DbHistory {
    public String history;
    public String dbform;
    public Long creat;
    public int type;

    public int getItemType() {
        return type;
    }
}
