package app.comment;

import org.json.JSONObject;

/**
 * An article related to a news item: its title and link.
 */
public class Article {
    public String title;
    public String url;

    public Article(JSONObject o) {
        if (o != null) {
            title = o.optString("title");
            url = o.optString("url");
        }
    }
}
