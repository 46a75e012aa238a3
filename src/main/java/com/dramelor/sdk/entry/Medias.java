package com.dramelor.sdk.entry;

import java.io.Serializable;

/** An image of an article: its address and caption. */
public class Medias implements Serializable {
    public String imgurl;
    public String title;

    public String getImgurl() {
        return imgurl;
    }

    public String getTitle() {
        return title;
    }
}
