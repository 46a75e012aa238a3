/*
 * Holds one search history record (id, user id, time as a long and query string q), with string
 * constants that name each field.
 */
package cn.dorvebex.guideline.model;

import java.io.Serializable;

public class SearchLog implements Serializable {
    private static final long serialVersionUID = -4791652007408533452L;

    public String id;
    public String userid;
    public long time;
    public String q;

    public static final String ID = "id";
    public static final String USERID = "userid";
    public static final String TIME = "time";
    public static final String Q = "q";

    public SearchLog() {

    }
}
