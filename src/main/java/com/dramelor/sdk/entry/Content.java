/*
 * An article record with three roles: an OData bean for table "content", a stored row of
 * tb_download through the Table annotation, and a home-feed row of type 6. The server strings
 * cover ids, the PDF path and page range, up to nine authors, the journal issue and counters.
 * type, isZan, is_inguide and isInBook hold device-side state. Articles sort numerically by sort
 * through Channel.compareNumbers, and getListSubject_id splits the comma-separated subject list.
 */
package com.dramelor.sdk.entry;

import annotation.Table;

/**
 * An article of the content SDK. The String fields come from the server; type (the permission
 * answer: 0 full HTML, 1 trial HTML, 2 full PDF, 3 trial PDF, -1 none), isZan, is_inguide and
 * isInBook are kept on the device.
 */
@Table("tb_download")
public class Content extends AbsOdataBean implements Itemtype, Comparable<Content> {
    /**
     * The inherited getFiled names every non-static String field declared here, so adding or
     * renaming one changes the fields asked for; the int and Integer fields below are left out.
     */
    public String content_id;
    public String title;
    public String doc_type;
    public String site_id;
    public String subject_id;
    public String column_id;
    public String tpl_content;
    public String art_pdf_path;
    public String art_start_page;
    public String art_end_page;
    public String author_1;
    public String author_2;
    public String author_3;
    public String author_4;
    public String author_5;
    public String author_6;
    public String author_7;
    public String author_8;
    public String author_9;
    public String year;
    public String vol;
    public String issue;
    public String journal_cn;
    public String column_cn;
    /**
     * Kept as text; compareTo reads it as a number.
     */
    public String sort;
    public String app;
    public String download_num;
    public String read_num;
    public String support_num;
    /**
     * Being a primitive, an unset value reads 0, which is the code for full HTML rather than -1.
     */
    public int type;
    /**
     * These three are Integer, so they stay null until set, unlike type.
     */
    public Integer isZan;
    public Integer is_inguide;
    public Integer isInBook;

    @Override
    public String getDbname() {
        return "content";
    }

    /** The subject ids of subject_id, comma-separated on the server; null without any. */
    public String[] getListSubject_id() {
        // Example: "12,34" gives ["12","34"]; null or "" gives null, so callers must check for it;
        // "12," gives ["12"] because split drops trailing empty strings, while "12,,34" keeps an
        // empty middle entry.
        return subject_id == null || subject_id.isEmpty() ? null : subject_id.split(",");
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDoc_type() {
        return doc_type;
    }

    public void setDoc_type(String doc_type) {
        this.doc_type = doc_type;
    }

    public String getSite_id() {
        return site_id;
    }

    public void setSite_id(String site_id) {
        this.site_id = site_id;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }

    public String getColumn_id() {
        return column_id;
    }

    public void setColumn_id(String column_id) {
        this.column_id = column_id;
    }

    public String getTpl_content() {
        return tpl_content;
    }

    public void setTpl_content(String tpl_content) {
        this.tpl_content = tpl_content;
    }

    public String getArt_pdf_path() {
        return art_pdf_path;
    }

    public void setArt_pdf_path(String art_pdf_path) {
        this.art_pdf_path = art_pdf_path;
    }

    public String getArt_start_page() {
        return art_start_page;
    }

    public void setArt_start_page(String art_start_page) {
        this.art_start_page = art_start_page;
    }

    public String getArt_end_page() {
        return art_end_page;
    }

    public void setArt_end_page(String art_end_page) {
        this.art_end_page = art_end_page;
    }

    public String getAuthor_1() {
        return author_1;
    }

    public void setAuthor_1(String author_1) {
        this.author_1 = author_1;
    }

    public String getAuthor_2() {
        return author_2;
    }

    public void setAuthor_2(String author_2) {
        this.author_2 = author_2;
    }

    public String getAuthor_3() {
        return author_3;
    }

    public void setAuthor_3(String author_3) {
        this.author_3 = author_3;
    }

    public String getAuthor_4() {
        return author_4;
    }

    public void setAuthor_4(String author_4) {
        this.author_4 = author_4;
    }

    public String getAuthor_5() {
        return author_5;
    }

    public void setAuthor_5(String author_5) {
        this.author_5 = author_5;
    }

    public String getAuthor_6() {
        return author_6;
    }

    public void setAuthor_6(String author_6) {
        this.author_6 = author_6;
    }

    public String getAuthor_7() {
        return author_7;
    }

    public void setAuthor_7(String author_7) {
        this.author_7 = author_7;
    }

    public String getAuthor_8() {
        return author_8;
    }

    public void setAuthor_8(String author_8) {
        this.author_8 = author_8;
    }

    public String getAuthor_9() {
        return author_9;
    }

    public void setAuthor_9(String author_9) {
        this.author_9 = author_9;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getVol() {
        return vol;
    }

    public void setVol(String vol) {
        this.vol = vol;
    }

    public String getIssue() {
        return issue;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public String getJournal_cn() {
        return journal_cn;
    }

    public void setJournal_cn(String journal_cn) {
        this.journal_cn = journal_cn;
    }

    public String getDownload_num() {
        return download_num;
    }

    public void setDownload_num(String download_num) {
        this.download_num = download_num;
    }

    public String getRead_num() {
        return read_num;
    }

    public void setRead_num(String read_num) {
        this.read_num = read_num;
    }

    public String getSupport_num() {
        return support_num;
    }

    public void setSupport_num(String support_num) {
        this.support_num = support_num;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Integer getIsZan() {
        return isZan;
    }

    public void setIsZan(Integer isZan) {
        this.isZan = isZan;
    }

    public Integer getIs_inguide() {
        return is_inguide;
    }

    public void setIs_inguide(Integer is_inguide) {
        this.is_inguide = is_inguide;
    }

    public Integer getIsInBook() {
        return isInBook;
    }

    public void setIsInBook(Integer isInBook) {
        this.isInBook = isInBook;
    }

    public String getColumn_cn() {
        return column_cn;
    }

    public String getApp() {
        // A null app reads as "", so callers can compare the result without a null check.
        return app == null ? "" : app;
    }

    /** By sort, the position in its issue (numbers compared as numbers). */
    @Override
    public int compareTo(Content other) {
        // Example: sort "3" comes before "12", and a missing or unreadable sort comes last.
        return Channel.compareNumbers(sort, other.sort);
    }

    @Override
    public int getItemType() {
        // Selects the article row view of the home feed, where Recommend rows use 3.
        return 6;
    }
}
