/*
 * Holds one journal site as public string fields, each with a getter and setter, and overrides
 * AbsOdataBean's getDbname to return "site". That value is separate from the "tb_like" name on the
 * @Table annotation. The field names match codes used elsewhere: journal_cn and xueke_name are the
 * search field codes listed in SearchFiled.listSearchSiteWhere.
 */
package com.dramelor.sdk.entry;

import annotation.Table;

/** A journal site of the content SDK; followed sites are stored in tb_like. */
@Table("tb_like")
public class Site extends AbsOdataBean {
    public String site_id;
    public String journal_cn;
    public String image_url;
    public String domain;
    /**
     * Kept as a string, while Series.code is an int, so matching a site to a Series entry needs a
     * conversion, e.g. "2" against 2.
     */
    public String journal_series;
    public String xueke_name;
    public String xilie_name;
    public String update_mode;
    public String update_style;

    @Override
    public String getDbname() {
        return "site";
    }

    public String getSite_id() {
        return site_id;
    }

    public void setSite_id(String site_id) {
        this.site_id = site_id;
    }

    public String getJournal_cn() {
        return journal_cn;
    }

    public void setJournal_cn(String journal_cn) {
        this.journal_cn = journal_cn;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getJournal_series() {
        return journal_series;
    }

    public void setJournal_series(String journal_series) {
        this.journal_series = journal_series;
    }

    public String getXueke_name() {
        return xueke_name;
    }

    public void setXueke_name(String xueke_name) {
        this.xueke_name = xueke_name;
    }

    public String getXilie_name() {
        return xilie_name;
    }

    public void setXilie_name(String xilie_name) {
        this.xilie_name = xilie_name;
    }

    public String getUpdate_mode() {
        return update_mode;
    }

    public void setUpdate_mode(String update_mode) {
        this.update_mode = update_mode;
    }

    public String getUpdate_style() {
        return update_style;
    }

    public void setUpdate_style(String update_style) {
        this.update_style = update_style;
    }
}
