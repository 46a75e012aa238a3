/*
 * Holds one statistics event: an int kind, the id of the item involved, a database type, the
 * searched field and value, and start and end times. It only stores and returns these values.
 * Nothing here fills a field or checks that endTime follows createTime.
 */
package com.dramelor.sdk.entry;

import java.util.Date;

/** One usage event of the SDK's statistics: its kind, the item or search, and its times. */
public class Event {
    /**
     * Both int fields read 0 when never set.
     */
    public int type;
    public String thirdId;
    public int dbtype;
    public String searchfiled;
    public String searchvalue;
    /**
     * Date is mutable and the getters return the stored object itself, so a caller changing it
     * changes the event's time.
     */
    public Date createTime;
    public Date endTime;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getThirdId() {
        return thirdId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    public int getDbtype() {
        return dbtype;
    }

    public void setDbtype(int dbtype) {
        this.dbtype = dbtype;
    }

    public String getSearchfiled() {
        return searchfiled;
    }

    public void setSearchfiled(String searchfiled) {
        this.searchfiled = searchfiled;
    }

    public String getSearchvalue() {
        return searchvalue;
    }

    public void setSearchvalue(String searchvalue) {
        this.searchvalue = searchvalue;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }
}
