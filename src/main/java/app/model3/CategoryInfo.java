/*
 * Holds one category's id and name, read from category_id and category_name when the object is not
 * null.
 */
package app.model3;

import org.json.JSONObject;

public class CategoryInfo {

    public int categoryId;
    public String categoryName;

    public CategoryInfo() {
    }

    public CategoryInfo(JSONObject object) {
        if (object != null) {
            this.categoryId = object.optInt("category_id");
            this.categoryName = object.optString("category_name");
        }
    }

}
