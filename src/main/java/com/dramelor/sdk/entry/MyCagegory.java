/*
 * Holds a loaded article's chapter headings; the list starts empty rather than null, so callers
 * can iterate it directly.
 */
package com.dramelor.sdk.entry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The catalogue of a loaded article. */
public class MyCagegory implements Serializable {
    public List<Chapters> list_chapters = new ArrayList<>();

    public List<Chapters> getList_chapters() {
        return list_chapters;
    }
}
