/*
 * Serializable pair of a title and a URL, set once by the constructor and only read through its
 * getters.
 */
package app.model;

import java.io.Serializable;

public class LinkItem implements Serializable {
    private String title;
    private String url;

    public LinkItem(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUrl() {
        return this.url;
    }
}
