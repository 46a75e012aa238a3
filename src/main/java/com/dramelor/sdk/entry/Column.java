/*
 * An OData column record (table "column") holding its id, its name, its parent channel's id and
 * its site id as text; these four String fields are what the inherited getFiled lists.
 */
package com.dramelor.sdk.entry;

public class Column extends AbsOdataBean {
    public String column_id;
    public String column_name;
    public String channel_id;
    public String site_id;

    @Override
    public String getDbname() {
        return "column";
    }

    public String getColumn_id() {
        return column_id;
    }

    public void setColumn_id(String column_id) {
        this.column_id = column_id;
    }

    public String getColumn_name() {
        return column_name;
    }

    public void setColumn_name(String column_name) {
        this.column_name = column_name;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getSite_id() {
        return site_id;
    }

    public void setSite_id(String site_id) {
        this.site_id = site_id;
    }
}
