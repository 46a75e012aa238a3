/*
 * Carries a subscribed item between JSON, Parcels and the subscribe lists. Identity is id plus
 * type: equals and hashCode ignore name, listOrder and selectState, so sets and contains treat a
 * renamed or reordered item as the same one. selectState never comes from JSON and starts at 0;
 * only the Parcel form keeps it.
 */
package cn.dorvebex.subscribe.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A subscribed item (category, species, publisher or channel) as the subscribe lists keep and submit it.
 */
public class AddSubscribeBean implements Parcelable {

    public int id;
    public String type;
    public String name;
    public int listOrder;
    public int selectState;

    public AddSubscribeBean(int id, String type, String name, int listOrder) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.listOrder = listOrder;
    }

    /**
     * Reads one entry of the subscribed list: content_id, content_type, content_name, list_order.
     */
    public AddSubscribeBean(JSONObject o) {
        // A null object leaves id and listOrder at 0 and type and name null instead of throwing.
        if (o != null) {
            id = o.optInt("content_id");
            type = o.optString("content_type");
            name = o.optString("content_name");
            listOrder = o.optInt("list_order");
        }
    }

    /**
     * Reads in the exact order writeToParcel writes, so a new field must be added at the same
     * place in both.
     */
    protected AddSubscribeBean(Parcel in) {
        this.id = in.readInt();
        this.type = in.readString();
        this.name = in.readString();
        this.listOrder = in.readInt();
        this.selectState = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.type);
        dest.writeString(this.name);
        dest.writeInt(this.listOrder);
        dest.writeInt(this.selectState);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** The same subscribed content: the same id and type. */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AddSubscribeBean)) return false;
        AddSubscribeBean other = (AddSubscribeBean) o;
        // Null types are equal only to each other.
        return id == other.id && (type == null ? other.type == null : type.equals(other.type));
    }

    @Override
    public int hashCode() {
        // Consistent with equals: id 2 with type "a" gives 31 * 2 + 97 = 159.
        return 31 * id + (type != null ? type.hashCode() : 0);
    }

    public static final Creator<AddSubscribeBean> CREATOR = new Creator<AddSubscribeBean>() {
        @Override
        public AddSubscribeBean createFromParcel(Parcel source) {
            return new AddSubscribeBean(source);
        }

        @Override
        public AddSubscribeBean[] newArray(int size) {
            return new AddSubscribeBean[size];
        }
    };
}
