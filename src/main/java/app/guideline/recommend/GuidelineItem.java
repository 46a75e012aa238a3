/*
 * Lets items of different kinds share one recommendation list, told apart by an integer type.
 */
package app.guideline.recommend;

/**
 * 推荐列表中的一项（标题、指南、广告、内容链接），getType 决定用哪种视图显示
 */
public interface GuidelineItem {
    int getType();
}
