package ebook;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A text (e-book) guideline: its title, its catalog in book order and each section's HTML by
 * catalog id ("catalogs": [{id, parent_id, level, title}], "contents": [{id, content}]).
 */
public class EbookDetail {
    public String title;
    public ArrayList<EbookCatalog> catalogs = new ArrayList<>();
    public HashMap<String, String> contents = new HashMap<>();

    public EbookDetail(JSONObject data) {
        if (data == null) {
            return;
        }
        title = data.optString("title");
        JSONArray catalogArray = data.optJSONArray("catalogs");
        for (int i = 0; catalogArray != null && i < catalogArray.length(); i++) {
            JSONObject item = catalogArray.optJSONObject(i);
            if (item != null) {
                catalogs.add(new EbookCatalog(item, catalogs.size()));
            }
        }
        JSONArray contentArray = data.optJSONArray("contents");
        for (int i = 0; contentArray != null && i < contentArray.length(); i++) {
            JSONObject item = contentArray.optJSONObject(i);
            if (item != null) {
                contents.put(item.optString("id"), item.optString("content"));
            }
        }
    }
}
