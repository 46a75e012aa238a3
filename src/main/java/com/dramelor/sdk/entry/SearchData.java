package com.dramelor.sdk.entry;

import android.text.TextUtils;

import java.io.Serializable;

/** A time range on one field (a year or a date field): "field ge 'start' and field le 'end'". */
public class SearchData implements Serializable {
    public String filed;
    public String startTime;
    public String endTime;

    public SearchData(String filed) {
        this.filed = filed;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(startTime)) {
            sb.append(filed).append(" ge '").append(startTime).append("'");
        }
        if (!TextUtils.isEmpty(endTime)) {
            sb.append(sb.length() > 0 ? " and " : "").append(filed).append(" le '").append(endTime).append("'");
        }
        return sb.toString();
    }
}
