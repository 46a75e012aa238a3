/*
 * A parcelable search result for subscriptions, holding an id, a display name, a subscribed flag
 * and a type tag. It can be built from a JSON object, from explicit values, or read back from a
 * Parcel. writeToParcel and the Parcel constructor must keep the same field order: int, string,
 * int, string.
 */
package cn.dorvebex.subscribe.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class SubscribeSearchBean implements Parcelable {

    public int id;
    public String name;
    public int isSubscribe;
    public String type;

    public SubscribeSearchBean() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "SubscribeSearchBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", isSubscribe=" + isSubscribe +
                ", type='" + type + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.isSubscribe);
        dest.writeString(this.type);
    }

    /**
     * Tests name, name_cn, species_name and channel_name in that order and uses the first key
     * present. For example, an object with name_cn and abb_en gets the two strings joined and type
     * publisher. A null object leaves every field at its default. An object with none of these
     * keys leaves name null, and type stays null unless a type key is present.
     */
    public SubscribeSearchBean(JSONObject o) {
        if (o != null) {
            id = o.optInt("id");
            isSubscribe = o.optInt("is_subscribe");

            if (o.has("name")) {
                name = o.optString("name");
                type = "category";
            } else if (o.has("name_cn")) {
                name = o.optString("name_cn") + o.optString("abb_en");
                type = "publisher";
            } else if (o.has("species_name")) {
                name = o.optString("species_name");
                type = "species";
            } else if (o.has("channel_name")) {
                name = o.optString("channel_name");
                type = "channel";
            }

            // This runs after the name branch, so a type key wins even when no name key matched.
            if (o.has("type")) { // 组合类型数据，重新定义type为数据中的type
                type = o.optString("type");
            }
        }
    }

    public SubscribeSearchBean(int id, String name, int isSubscribe, String type) {
        this.id = id;
        this.name = name;
        this.isSubscribe = isSubscribe;
        this.type = type;
    }

    /**
     * Reads the fields in the order writeToParcel writes them. Changing the order on one side
     * alone shifts every later field.
     */
    protected SubscribeSearchBean(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.isSubscribe = in.readInt();
        this.type = in.readString();
    }

    public static final Creator<SubscribeSearchBean> CREATOR = new Creator<SubscribeSearchBean>() {
        @Override
        public SubscribeSearchBean createFromParcel(Parcel source) {
            return new SubscribeSearchBean(source);
        }

        @Override
        public SubscribeSearchBean[] newArray(int size) {
            return new SubscribeSearchBean[size];
        }
    };

}
