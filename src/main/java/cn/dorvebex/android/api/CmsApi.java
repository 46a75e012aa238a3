/*
 * Wraps the content and comment endpoints as static calls. Each method packs its arguments with
 * params and hands the map to BaseApi's get for reads or post for the comment and like writes, so
 * the server address and the current user id are added in one place. Null object arguments such as
 * token, category or appName are left out of the request, while primitive ones like start, limit
 * and ids are always sent.
 */
package cn.dorvebex.android.api;

/**
 * 资讯与病例内容、评论。每个方法返回服务端的原始 JSON。
 */
public class CmsApi extends BaseApi {

    /**
     * branchId is an Integer, so passing null sends no branch_id at all. start and limit page the
     * list by offset.
     */
    public static String getContentList(String token, Integer branchId, String category, int start, int limit) throws Exception {
        return get("cms/content_list.php", params("token", token, "branch_id", branchId, "category", category, "start", start, "limit", limit));
    }

    public static String getContentDetail(String userId, String category, long contentId, String appName, String from, int fromListPos) throws Exception {
        return get("cms/content_detail.php", params("userid", userId, "category", category, "content_id", contentId,
                "app_name", appName, "from", from, "from_list_pos", fromListPos));
    }

    public static String getCommentList(String userId, long contentId, int start, int limit) throws Exception {
        return get("cms/comment_list.php", params("userid", userId, "content_id", contentId, "start", start, "limit", limit));
    }

    /**
     * Lists the replies under one comment, paged by start and limit like the top-level list.
     */
    public static String getCommentReplies(String userId, long contentId, long commentId, int start, int limit) throws Exception {
        return get("cms/comment_replies.php", params("userid", userId, "content_id", contentId, "comment_id", commentId, "start", start, "limit", limit));
    }

    /**
     * commentId 为被回复的评论，发表新评论时为 0
     */
    public static String addComment(String userId, long contentId, String content, long commentId) throws Exception {
        // commentId is a primitive long, so a new top-level comment still sends comment_id=0
        // rather than leaving the field out.
        return post("cms/add_comment.php", params("userid", userId, "content_id", contentId, "content", content, "comment_id", commentId));
    }

    public static String likeComment(String userId, long commentId) throws Exception {
        return post("cms/like_comment.php", params("userid", userId, "comment_id", commentId));
    }
}
