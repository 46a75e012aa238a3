/*
 * A plain pair of public strings, key and value; the empty constructor leaves both null.
 */
package cn.dorvebex.drug.bean;

public class BaseKeyValueHolder {
    public String value;
    public String key;

    public BaseKeyValueHolder(){}
    public BaseKeyValueHolder(String key, String value){
        this.key = key;
        this.value = value;
    }
}
