package com.dramelor.sdk.entry;

/** Answer of the read-permission check; code "-1102" grants the trial only. */
public class Permission {
    public boolean success;
    public String code;

    public boolean getSuccess() {
        return success;
    }

    public String getCode() {
        return code;
    }
}
