/*
 * Holds an article's parsed author sheet and flattens it into one list of rows for the author
 * panel. getListObject visits the groups in a fixed order. Each group that has rows gets a heading
 * row of type 0 followed by its rows. Plain strings are wrapped in Row objects with a type chosen
 * per group, while contributors, notes and history dates supply their own types. A null or empty
 * group leaves no heading.
 */
package com.dramelor.sdk.entry;

import java.util.ArrayList;
import java.util.List;

/**
 * The author sheet of an article (author.xml): contributors, corresponding authors ("name!email"),
 * keywords, funding, author notes, history dates and editors.
 */
public class Author {
    public String id;
    public List<Contrib> list_contrib;
    public List<String> list_corresp;
    public List<String> list_kwd;
    public List<String> list_funding;
    public List<Fn> list_author_notes;
    public List<History> list_history;
    public List<String> list_editor;

    public String getId() {
        return id;
    }

    public void setList_contrib(List<Contrib> list_contrib) {
        this.list_contrib = list_contrib;
    }

    public void setList_corresp(List<String> list_corresp) {
        this.list_corresp = list_corresp;
    }

    public void setList_kwd(List<String> list_kwd) {
        this.list_kwd = list_kwd;
    }

    public void setList_funding(List<String> list_funding) {
        this.list_funding = list_funding;
    }

    public void setList_author_notes(List<Fn> list_author_notes) {
        this.list_author_notes = list_author_notes;
    }

    public void setList_history(List<History> list_history) {
        this.list_history = list_history;
    }

    public void setList_editor(List<String> list_editor) {
        this.list_editor = list_editor;
    }

    /**
     * The panel's rows: each non-empty group under its heading (type 0); contributors (3),
     * corresponding authors (4), keywords (1), funding and editors (5), notes (2), dates (6).
     */
    public List<AuthorBean> getListObject() {
        // Example: contributors A and B, no keywords and every other list null give three rows:
        // heading "作者" (0), A (3), B (3).
        List<AuthorBean> list = new ArrayList<>();
        addGroup(list, "作者", list_contrib);
        addGroup(list, "通信作者", texts(list_corresp, 4));
        addGroup(list, "关键词", texts(list_kwd, 1));
        addGroup(list, "基金项目", texts(list_funding, 5));
        addGroup(list, "作者注释", list_author_notes);
        addGroup(list, "历史", list_history);
        addGroup(list, "编辑", texts(list_editor, 5));
        return list;
    }

    /**
     * A null list and an empty list are treated alike, so no heading is ever shown without rows
     * under it.
     */
    private static void addGroup(List<AuthorBean> list, String heading, List<? extends AuthorBean> rows) {
        if (rows != null && !rows.isEmpty()) {
            list.add(new Row(heading, 0));
            list.addAll(rows);
        }
    }

    /**
     * A null input gives an empty list, which addGroup then skips; every string becomes one row
     * carrying the given type.
     */
    private static List<AuthorBean> texts(List<String> values, int type) {
        List<AuthorBean> rows = new ArrayList<>();
        if (values != null) {
            for (String value : values) {
                rows.add(new Row(value, type));
            }
        }
        return rows;
    }

    /**
     * An immutable text row, used both for headings and for plain string entries.
     */
    private static class Row implements AuthorBean {
        private final String title;
        private final int type;

        Row(String title, int type) {
            this.title = title;
            this.type = type;
        }

        @Override
        public String getItemTitle() {
            return title;
        }

        @Override
        public int getItemType() {
            return type;
        }
    }
}
