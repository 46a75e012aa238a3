/*
 * Holds an in-article link to related content and turns it into an Intent. For actionType
 * "activity_normal" the result opens url either in an external browser or in the in-app web view,
 * chosen by linkType. The other known action types open a news detail screen or a topic post list
 * with contentId passed in a Bundle, and any unrecognised type, or an unmatched linkType, gives
 * null. getType reports a fixed item type of 2 to GuidelineItem consumers.
 */
package app.result;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.guideline.recommend.GuidelineItem;

import cn.dorvebex.group.activity.TopicPostListActivity;
import cn.dorvebex.mr.activity.MrWebViewActivity;
import cn.dorvebex.news.activity.NewsDetailActivity;

import community.model.TopicInfo;

import java.io.Serializable;

/**
 * 文章内链相关内容实体
 */
public class ContentLink implements Serializable, GuidelineItem {

    public long id;

    public String cover;

    public String title;

    public String description;

    public String summary;

    public String topic;

    public String linkType;//链接类型：browser,webview

    public String actionType;//链接跳转类型：activity_normal,case_classical,info,group_topic,news_research

    public long contentId;

    public String image;

    public String url;

    public String realUrl;

    public String extra;

    public String getSummary() {
        return summary;
    }

    /**
     * 分为两种类型：网页内链（浏览器或内部网页打开），其他界面内容链（资讯、话题）
     * 无法识别的类型返回 null
     */
    public Intent buildIntent(Context context) {
        Intent intent = null;
        // actionType must be non-null here: both this equals call and the switch below dereference
        // it.
        if (actionType.equals("activity_normal")) {
            //点击web内部链接：linkType==webview 内部跳转，linkType==browser 外部跳转
            if (!TextUtils.isEmpty(linkType) && linkType.equals("browser")) {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
            } else if (!TextUtils.isEmpty(linkType) && linkType.equals("webview")) {
                intent = new Intent(context, MrWebViewActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("url", url);
            }
        } else {
            // The Intent is created before the switch, but an unknown actionType returns null
            // through the default branch instead of this empty Intent.
            intent = new Intent();
            Bundle bundle = new Bundle();
            switch (actionType) {
                // "case_classical" and "info" both open the news detail screen with cat "news";
                // "news_research" differs only in passing cat "research".
                case "case_classical": //经典案例
                case "info":
                    String info_cat = "news";
                    bundle.putString("cat", info_cat);
                    intent.setClass(context, NewsDetailActivity.class);
                    bundle.putLong("contentid", contentId);
                    intent.putExtras(bundle);
                    break;
                case "group_topic":
                    intent.setClass(context, TopicPostListActivity.class);
                    TopicInfo topicInfo = new TopicInfo();
                    topicInfo.topicId = contentId;
                    // The topic title is filled only when topic is non-empty; topicId is always
                    // set from contentId.
                    if (!TextUtils.isEmpty(topic)) {
                        topicInfo.title = topic;
                    }
                    bundle.putSerializable("topic", topicInfo);
                    intent.putExtras(bundle);
                    break;
                case "news_research": //最新研究
                    String news_cat = "research";
                    bundle.putString("cat", news_cat);
                    intent.setClass(context, NewsDetailActivity.class);
                    bundle.putLong("contentid", contentId);
                    intent.putExtras(bundle);
                    break;
                default:
                    return null;
            }
        }
        return intent;
    }

    @Override
    public int getType() {
        // Fixed type value reported for every content link.
        return 2;
    }
}
