package com.dramelor.sdk.entry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A field that can be searched or ordered by: its code on the server and its name on screen. */
public class SearchFiled implements Serializable {
    public String filedcode;
    public String filedname;

    /** Fields of the advanced article search, in the order its rows take them. */
    public static final List<SearchFiled> listSearchWhere = new ArrayList<>();
    /** Fields a journal (site) search looks in. */
    public static final List<SearchFiled> listSearchSiteWhere = new ArrayList<>();
    /** Orders of a result list (each descending). */
    public static final List<SearchFiled> listSearchOrder = new ArrayList<>();

    static {
        listSearchWhere.add(new SearchFiled("title", "题名"));
        listSearchWhere.add(new SearchFiled("author_1", "作者"));
        listSearchWhere.add(new SearchFiled("journal_cn", "刊名"));
        listSearchWhere.add(new SearchFiled("doc_type", "文献类型"));
        listSearchSiteWhere.add(new SearchFiled("journal_cn", "刊名"));
        listSearchSiteWhere.add(new SearchFiled("xueke_name", "学科"));
        listSearchOrder.add(new SearchFiled("seniority", "发表时间"));
        listSearchOrder.add(new SearchFiled("read_num", "阅读量"));
        listSearchOrder.add(new SearchFiled("download_num", "下载量"));
    }

    public SearchFiled(String filedcode, String filedname) {
        this.filedcode = filedcode;
        this.filedname = filedname;
    }

    /** The field a plain search looks in. */
    public static SearchFiled getSearchFiled() {
        return listSearchWhere.get(0);
    }

    public String getFiledcode() {
        return filedcode;
    }

    public String getFiledname() {
        return filedname;
    }
}
