/*
 * Holds a detail view's header fields and its menu list, parsed from a JSON object. Each menu_list
 * entry becomes an UnscrambleMenu built with its array index, and only menus whose detail is
 * non-null are kept.
 */
package cn.dorvebex.guideline.model;

import unscramble.UnscrambleMenu;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuidelineUnscrambleDetails{
    public int id;
    public String title;
    public String expertName;
    public String expertImage;
    public String coverImage;
    public int isCollection; //是否收藏
    public int guideId;	 //指南id
    public int typeAssociation;
    /**
     * Null after the no-argument constructor or a null object. Otherwise it is a list, empty when
     * menu_list is missing.
     */
    public ArrayList<UnscrambleMenu> menuList;

    public GuidelineUnscrambleDetails(){}

    public GuidelineUnscrambleDetails(JSONObject obj){
        if (obj != null) {
            this.menuList = new ArrayList<>();
            this.id = obj.optInt("id");
            this.title = obj.optString("title");
            this.expertName= obj.optString("expert_name");
            this.expertImage  = obj.optString("expert_image");
            this.coverImage  = obj.optString("cover_image");
            this.isCollection =  obj.optInt("is_collection");
            this.guideId  = obj.optInt("guide_id");
            this.typeAssociation   =  obj.optInt("type_association");

            JSONArray mJSONArray = obj.optJSONArray("menu_list");
            if (mJSONArray != null){
                for (int i = 0 ; i < mJSONArray.length();i++){
                    // The index passed is the position in the JSON array. Once entries without a
                    // detail are dropped, it can differ from the menu's position in menuList; for
                    // example, if entry 0 is dropped, entry 1 sits at list index 0.
                    UnscrambleMenu unscrambleMenu = new UnscrambleMenu(mJSONArray.optJSONObject(i),i);
                    // 只保留有详情的菜单
                    if (unscrambleMenu.detail != null) {
                        this.menuList.add(unscrambleMenu);
                    }

                }

            }

        }
    }



}
