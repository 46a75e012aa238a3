/*
 * Serializable attachment record that its users fill field by field. Guideline's JSON constructor
 * sets size, url and the decoded file name, plus file_id and fullTextLink when the entry comes
 * from web_file_list. It leaves sub_type, the ids and guideline_offline at their defaults.
 */
package cn.dorvebex.guideline.model;

import java.io.Serializable;

public class GuidelineAttachment implements Serializable {

    /**
     * Changing this value breaks deserialization of instances serialized under the old one.
     */
    private static final long serialVersionUID = 2574765864642723851L;

    public int sub_type;
    public long guideline_id;
    public long guideline_sub_id;
    public String file_size;
    public String file_url;
    public String file_name;
    public String file_id;
    public String fullTextLink;//全文链接

    public GuidelineOffline guideline_offline;

    @Override
    public String toString() {
        return "GuidelineAttachment{" +
                "sub_type=" + sub_type +
                ", guideline_id=" + guideline_id +
                ", guideline_sub_id=" + guideline_sub_id +
                ", file_size='" + file_size + '\'' +
                ", file_url='" + file_url + '\'' +
                ", file_name='" + file_name + '\'' +
                ", file_id='" + file_id + '\'' +
                ", fullTextLink='" + fullTextLink + '\'' +
                ", guideline_offline=" + guideline_offline +
                '}';
    }
}
