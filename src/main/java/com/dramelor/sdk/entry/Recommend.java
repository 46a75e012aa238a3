package com.dramelor.sdk.entry;

/** A recommended article of the home feed (row type 3); its content is fetched on first open. */
public class Recommend implements Itemtype {
    public int articleId;
    public String title;
    public String journal_cn;
    public String imageurl;
    public String url;
    public Content content;

    public int getArticleId() {
        return articleId;
    }

    public String getTitle() {
        return title;
    }

    public String getJournal_cn() {
        return journal_cn;
    }

    public String getImageurl() {
        return imageurl;
    }

    public String getUrl() {
        return url;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    @Override
    public int getItemType() {
        return 3;
    }
}
