/*
 * A contributor row of the author panel: the name is the row text, and the row always reports type
 * 3, the type Author gives the contributor group. The type field holds the contributor's kind from
 * the sheet, not the row type.
 */
package com.dramelor.sdk.entry;

/** A contributor of an article: name, kind and affiliation. */
public class Contrib implements AuthorBean {
    public String name;
    public String type;
    public String aff;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAff() {
        return aff;
    }

    public void setAff(String aff) {
        this.aff = aff;
    }

    @Override
    public String getItemTitle() {
        return name;
    }

    @Override
    public int getItemType() {
        return 3;
    }
}
