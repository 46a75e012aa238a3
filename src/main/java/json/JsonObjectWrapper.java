/*
 * Keeps the map it is given, without copying it, and turns each lookup into text, so later changes
 * to that map show in later reads.
 */
package json;

import java.util.Map;

/**
 * 按键读取一条 map 形式的 JSON 数据。键不存在时返回 null，非字符串的值按其文本返回。
 */
public class JsonObjectWrapper {
    private final Map<String, ?> map;

    public JsonObjectWrapper(Map<String, ?> map) {
        this.map = map;
    }

    public String getString(String key) {
        Object value = map.get(key);
        // A key mapped to null reads the same as a missing key. An Integer 3 comes back as "3".
        return value == null ? null : String.valueOf(value);
    }
}
