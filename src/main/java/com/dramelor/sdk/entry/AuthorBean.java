package com.dramelor.sdk.entry;

/** A row of the author panel or the search history: its text and the kind of row. */
public interface AuthorBean {
    String getItemTitle();

    int getItemType();
}
