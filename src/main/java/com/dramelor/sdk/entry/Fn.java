package com.dramelor.sdk.entry;

/** A footnote of the author notes: its bold label and its HTML content. */
public class Fn implements AuthorBean {
    public String bold;
    public String content;

    public String getBold() {
        return bold;
    }

    public void setBold(String bold) {
        this.bold = bold;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String getItemTitle() {
        return bold;
    }

    @Override
    public int getItemType() {
        return 2;
    }
}
