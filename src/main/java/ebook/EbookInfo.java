package ebook;

import org.json.JSONObject;

/**
 * A text (e-book) guideline as the content response names it: the id its offline record keeps.
 */
public class EbookInfo {
    public long id;

    public EbookInfo(JSONObject data) {
        if (data == null) {
            return;
        }
        id = data.optLong("id");
    }
}
