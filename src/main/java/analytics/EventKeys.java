package analytics;

/**
 * Analytics event keys of the app rating dialog and the guideline detail invite.
 */
public class EventKeys {
    public static final String appraiseShow = "appraise_show";
    public static final String appraiseGoodClick = "appraise_good_click";
    public static final String appraiseFeedbackClick = "appraise_feedback_click";
    public static final String appraiseLaterClick = "appraise_later_click";
    public static final String guideDetailInviteFriendClick = "guide_detail_invite_friend_click";
}
