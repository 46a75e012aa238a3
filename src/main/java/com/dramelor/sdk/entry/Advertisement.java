package com.dramelor.sdk.entry;

import java.io.Serializable;

/** An advertisement of the SDK: its title and image address. */
public class Advertisement implements Serializable {
    public String title;
    public String mdownloadurl;

    public String getTitle() {
        return title;
    }

    public String getMdownloadurl() {
        return mdownloadurl;
    }
}
