package bean;

import org.json.JSONObject;

/**
 * One entry of the first-subscribe lists (a category, a species or a publisher). extra holds the
 * entry's kind, from "type" or else from the name key it carries, as SubscribeSearchBean reads it.
 */
public class SubscribeItem {
    public int id;
    public String categoryName;
    public String speciesName;
    public String publisherName;
    public String extra;

    public SubscribeItem(JSONObject o) {
        id = o.optInt("id");
        categoryName = o.optString("name");
        speciesName = o.optString("species_name");
        publisherName = o.optString("name_cn") + o.optString("abb_en");
        if (o.has("type")) {
            extra = o.optString("type");
        } else if (o.has("name")) {
            extra = "category";
        } else if (o.has("name_cn")) {
            extra = "publisher";
        } else if (o.has("species_name")) {
            extra = "species";
        } else {
            extra = "";
        }
    }
}
