/*
 * Holds an MR user's id and name, read from JSON or left at defaults by the no-argument
 * constructor.
 */
package model;

import java.io.Serializable;

import org.json.JSONObject;

/** An MR (medical representative) user. */
public class MrInfo implements Serializable {

    public long id;

    public String name;

    public MrInfo() {
    }

    public MrInfo(JSONObject json) {
        // optLong gives 0 instead of throwing when id is missing or not a number.
        id = json.optLong("id");
        name = json.optString("name");
    }
}
