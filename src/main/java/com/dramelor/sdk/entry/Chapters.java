package com.dramelor.sdk.entry;

import java.io.Serializable;

/** One heading of an article's catalogue: level "0" (top) to "4", its text and anchor id. */
public class Chapters implements Serializable {
    public String level;
    public String title;
    public String secId;

    public Chapters(String level, String title, String secId) {
        this.level = level;
        this.title = title;
        this.secId = secId;
    }

    public String getLevel() {
        return level;
    }

    public String getTitle() {
        return title;
    }

    public String getSecId() {
        return secId;
    }
}
