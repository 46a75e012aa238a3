/*
 * Serializable holder for a user's id, nick and thumb, filled field by field by PostInfo and
 * TopicInfo.
 */
package community.model;

import java.io.Serializable;

public class UserInfo2 implements Serializable
{
    public long userId;
    public String nick;
    public String thumb;

}
