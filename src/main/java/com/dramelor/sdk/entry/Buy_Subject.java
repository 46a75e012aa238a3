package com.dramelor.sdk.entry;

import java.util.List;

/** Answer listing the subjects bought: success and data. */
public class Buy_Subject {
    public boolean success;
    public List<Buy_Subject_Data> data;

    public boolean isSuccess() {
        return success;
    }

    public List<Buy_Subject_Data> getData() {
        return data;
    }
}
