package com.dramelor.sdk.entry;

/** Answer with the reader's advertisement. */
public class AdvertisementBeanRead {
    public Advertisement data;

    public Advertisement getData() {
        return data;
    }
}
