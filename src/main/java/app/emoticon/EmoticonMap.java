package app.emoticon;

import java.util.ArrayList;
import java.util.HashMap;

import cn.dorvebex.guideline.android.R;

/**
 * The group emoticons kept in the app: each has a number, a local image, and the image tag a post
 * carries for it ({@code <img src='…/img/1/N.gif' />}).
 */
public class EmoticonMap {
    private static final String TAG_PREFIX = "<img src='https://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/";
    private static final int[] RES_IDS = {
            R.drawable.emoticon_1, R.drawable.emoticon_2, R.drawable.emoticon_3, R.drawable.emoticon_4,
            R.drawable.emoticon_5, R.drawable.emoticon_6, R.drawable.emoticon_7, R.drawable.emoticon_8
    };

    /** Image tag → local image. */
    public static HashMap<String, Integer> getEmoticons() {
        HashMap<String, Integer> map = new HashMap<>();
        for (int i = 0; i < RES_IDS.length; i++) {
            map.put(TAG_PREFIX + (i + 1) + ".gif' />", RES_IDS[i]);
        }
        return map;
    }

    /** Emoticon number → local image. */
    public static HashMap<String, Integer> getNameToResIdMap() {
        HashMap<String, Integer> map = new HashMap<>();
        for (int i = 0; i < RES_IDS.length; i++) {
            map.put(String.valueOf(i + 1), RES_IDS[i]);
        }
        return map;
    }

    public static ArrayList<Integer> getResIds() {
        ArrayList<Integer> list = new ArrayList<>();
        for (int resId : RES_IDS) {
            list.add(resId);
        }
        return list;
    }
}
