/*
 * Builds a post from a JSON object by copying its scalar fields and then parsing three nested
 * parts: the creating user, the article_info array of AttachmentInfo objects, and a reply_info
 * object for the post being answered. The answered post is a bare PostInfo holding only content
 * and level. Its author is stored in this object's replyUser rather than on reply. flags, ident
 * and alias are not set by this constructor.
 */
package community.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostInfo implements Serializable
{
    public long postId; //帖子id
    public String content; //内容
    public String dateCreate; //发表时间
    public int level; //楼层
    public int goodNumber; //赞数量
    public String isTop;
    public String isStar;
    public UserInfo2 userCreate; //发表用户
    public String tag;
    public ArrayList<AttachmentInfo> attachments; //附件信息
    public PostInfo reply; //回复的帖子
    public UserInfo2 replyUser; //回复的用户

    public int flags;
    public long ident;
    public String alias;
    public Long postIdValue;

    public PostInfo(){}

    public PostInfo(JSONObject jsonObject)
    {
        if(jsonObject != null)
        {
            this.postId = jsonObject.optLong("post_id");
            this.content = jsonObject.optString("content");
            this.dateCreate = jsonObject.optString("date_create");
            this.isTop = jsonObject.optString("is_top");
            this.isStar = jsonObject.optString("is_star");
            this.level = jsonObject.optInt("level");
            this.goodNumber = jsonObject.optInt("good_number");
            // Holds the same post_id as postId, boxed as a Long; optLong gives 0 for a missing
            // key, so this is not null after this line.
            this.postIdValue = jsonObject.optLong("post_id");

            JSONObject userCreateJson = jsonObject.optJSONObject("user_create");
            if(userCreateJson != null)
            {
                this.userCreate = new UserInfo2();
                this.userCreate.userId = userCreateJson.optLong("user_id");
                this.userCreate.nick = userCreateJson.optString("nick");
                this.userCreate.thumb = userCreateJson.optString("thumb");
            }

            //附件解析
            JSONArray attachmentsJson = jsonObject.optJSONArray("article_info");
            // attachments stays null, not an empty list, when article_info is missing or empty, so
            // callers must check for null.
            if(attachmentsJson != null && attachmentsJson.length() > 0)
            {
                this.attachments = new ArrayList<AttachmentInfo>();
                for(int i=0; i<attachmentsJson.length(); i++)
                {
                    // optJSONObject gives null for an entry that is not an object, and
                    // AttachmentInfo then keeps its defaults, so every array slot still adds one
                    // entry.
                    AttachmentInfo attachmentInfo = new AttachmentInfo(attachmentsJson.optJSONObject(i));
                    this.attachments.add(attachmentInfo);
                }
            }

            //被回复的帖子解析
            JSONObject replyJson = jsonObject.optJSONObject("reply_info");
            if(replyJson != null)
            {
                // Built with the no-argument constructor, so only content and level are set and
                // the answered post's postId and userCreate keep their defaults.
                this.reply = new PostInfo();
                this.reply.content = replyJson.optString("content");
                this.reply.level = replyJson.optInt("level");

                JSONObject replyUserCreateJson = replyJson.optJSONObject("user_create");
                if(replyUserCreateJson != null)
                {
                    // The answered post's author goes into this object's replyUser, not into
                    // reply.userCreate.
                    this.replyUser = new UserInfo2();
                    this.replyUser.userId = replyUserCreateJson.optLong("user_id");
                    this.replyUser.nick = replyUserCreateJson.optString("nick");
                    this.replyUser.thumb = replyUserCreateJson.optString("thumb");
                }
            }
        }
    }
}
