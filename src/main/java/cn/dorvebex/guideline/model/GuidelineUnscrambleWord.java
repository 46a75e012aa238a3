/*
 * Builds a tree of named content nodes from JSON. Each node reads its own id, parent id, name,
 * content and optional tag, then recursively builds one child node for each entry of its child
 * array.
 */
package cn.dorvebex.guideline.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuidelineUnscrambleWord {
    public int id;	//id
    public int parentId;	//上级id
    public String name;	//名字
    public String content;	//内容
    public GuidelineUnscrambleTag guidelineUnscrambleTag;	//标签
    /**
     * Always a list, possibly empty, when built from a non-null object; null otherwise.
     */
    public List<GuidelineUnscrambleWord>  child;//子目录

    public GuidelineUnscrambleWord(){}
    public GuidelineUnscrambleWord(JSONObject obj){
        if (obj != null) {
            this.id = obj.optInt("id");
            this.parentId = obj.optInt("parent_id");
            this.name = obj.optString("name");
            this.content = obj.optString("content");
            JSONObject tag = obj.optJSONObject("tag");
            if (tag != null){
                this.guidelineUnscrambleTag = new GuidelineUnscrambleTag(tag);
            }
            // child is assigned before the loop, so it is non-null even when parsing a child
            // fails.
            try {
                JSONArray mJSONArray = obj.optJSONArray("child");
                this.child = new ArrayList<>();
                if (mJSONArray != null && mJSONArray.length() != 0){
                    for (int i = 0 ; i< mJSONArray.length();i++){
                        // getJSONObject throws when an entry is not an object. The catch then ends
                        // the loop, keeping the children added before that entry and dropping the
                        // rest.
                        GuidelineUnscrambleWord  mGuidelineUnscrambleWord = new GuidelineUnscrambleWord(mJSONArray.getJSONObject(i));
                        child.add(mGuidelineUnscrambleWord);
                    }
                }
            }catch (JSONException mE){
                mE.printStackTrace();
            }
        }
    }



}
