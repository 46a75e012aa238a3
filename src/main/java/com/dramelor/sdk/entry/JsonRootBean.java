/*
 * Outer wrapper of the recommendation answer; callers reach articles through
 * getData().getResultList(), and either level is null when never set.
 */
package com.dramelor.sdk.entry;

import java.util.List;

/** Answer of the recommendation service: data.resultList. */
public class JsonRootBean {
    public Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        public List<Recommend> resultList;

        public List<Recommend> getResultList() {
            return resultList;
        }
    }
}
