package com.dramelor.sdk.entry;

import java.util.List;

/** Answer with the home page's advertisements. */
public class AdvertisementBeanHome {
    public List<Advertisement> data;

    public List<Advertisement> getData() {
        return data;
    }
}
