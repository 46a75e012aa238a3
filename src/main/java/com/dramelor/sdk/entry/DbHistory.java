package com.dramelor.sdk.entry;

import annotation.Table;

/** One stored search: its words, the database searched, when (ms) and the kind of row. */
@Table("tb_history")
public class DbHistory implements AuthorBean {
    public String history;
    public String dbform;
    public Long creat;
    public int type;

    @Override
    public String getItemTitle() {
        return history;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
