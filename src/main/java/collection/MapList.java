/*
 * An ArrayList of string maps that wraps the row at an index in a JsonObjectWrapper; get throws
 * for an index out of range.
 */
package collection;

import java.util.ArrayList;
import java.util.HashMap;

import json.JsonObjectWrapper;

/**
 * 由 map 组成的列表，按下标取出一条供 JsonObjectWrapper 读取。
 */
public class MapList extends ArrayList<HashMap<String, String>> {

    public JsonObjectWrapper getItemMap(int index) {
        return new JsonObjectWrapper(get(index));
    }
}
