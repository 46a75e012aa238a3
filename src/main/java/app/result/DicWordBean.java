/*
 * Serializable word entry for the dictionary tool, holding ids, position data, title and English
 * title, content, source dictionary, date, pronunciation and display flags, with toString listing
 * every field.
 */
package app.result;

import java.io.Serializable;

/**
 * 词典工具-单词
 */

public class DicWordBean implements Serializable {

    public Integer dictionaryId;

    public Integer keyId;

    public Integer dataOff;

    public Integer viewPos;

    public String title = null;

    public String titleEn = null;

    public String content = null;

    public String dictionary = null;

    public String date = null;

    public boolean editDelFlag = false;

    /**
     * Defaults to 2 for each new entry.
     */
    public Integer fontSize = 2;

    public String soundmark;

    /**
     * New entries start as present in the dictionary.
     */
    public boolean isInDic = true;

    @Override
    public String toString() {
        // The English title is labelled "title_en" in this output, not by its field name.
        return "DicWordBean{" +
                "dictionaryId=" + dictionaryId +
                ", keyId=" + keyId +
                ", dataOff=" + dataOff +
                ", viewPos=" + viewPos +
                ", title='" + title + '\'' +
                ", title_en='" + titleEn + '\'' +
                ", content='" + content + '\'' +
                ", dictionary='" + dictionary + '\'' +
                ", date='" + date + '\'' +
                ", editDelFlag=" + editDelFlag +
                ", fontSize=" + fontSize +
                ", soundmark='" + soundmark + '\'' +
                ", isInDic=" + isInDic +
                '}';
    }
}
