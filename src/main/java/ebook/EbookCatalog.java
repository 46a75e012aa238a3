package ebook;

import org.json.JSONObject;

/**
 * One entry of an e-book's catalog. index is the entry's position in the book, the order the
 * sections are laid out on the page.
 */
public class EbookCatalog {
    public String id;
    public String parentId;
    public int level;
    public String title;
    public int index;

    public EbookCatalog(JSONObject o, int index) {
        id = o.optString("id");
        parentId = o.optString("parent_id");
        level = o.optInt("level", 1);
        title = o.optString("title");
        this.index = index;
    }
}
