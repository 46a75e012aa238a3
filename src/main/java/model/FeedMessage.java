package model;

import org.json.JSONObject;

import cn.dorvebex.mr.model.MrMessage;

/** An MR article in the user's feed, with whether the user has read it and whether reading it still earns its award. */
public class FeedMessage extends MrMessage {

    public int readStatus;

    /** 1 while the article's award waits for the user. */
    public int rewardStatus;

    public FeedMessage(JSONObject json) {
        super(json);
        readStatus = json.optInt("read_status");
        rewardStatus = json.optInt("reward_status");
    }
}
