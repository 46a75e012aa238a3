package com.dramelor.sdk.entry;

/** An operator joining two search conditions: its code ("and", "or", "not") and its name on screen. */
public class And_Or_Not_Bean {
    public String filedcode;
    public String filedname;

    public And_Or_Not_Bean(String filedcode, String filedname) {
        this.filedcode = filedcode;
        this.filedname = filedname;
    }

    public String getFiledname() {
        return filedname;
    }
}
